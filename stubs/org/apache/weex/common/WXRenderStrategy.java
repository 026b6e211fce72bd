// Stand-in for Weex's WXRenderStrategy (org.apache.weex.common): how a page is rendered.
package org.apache.weex.common;

public enum WXRenderStrategy {
	APPEND_ASYNC
}
