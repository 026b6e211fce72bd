// Stand-in for Weex's WXModule (org.apache.weex.common): the base of a native module JS pages call.
package org.apache.weex.common;

import org.apache.weex.WXSDKInstance;

public abstract class WXModule {

	/** The page instance whose JS called the module. */
	public WXSDKInstance mWXSDKInstance;
}
