// Stand-in for Weex's OnWXScrollListener (org.apache.weex.common): scrolling of a page.
package org.apache.weex.common;

import android.view.View;

public interface OnWXScrollListener {

	void onScrolled(View view, int x, int y);

	void onScrollStateChanged(View view, int x, int y, int newState);
}
