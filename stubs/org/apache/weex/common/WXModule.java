// Stand-in for Weex's WXModule (org.apache.weex.common): the base of a native module JS pages call.
package org.apache.weex.common;

public abstract class WXModule {
}
