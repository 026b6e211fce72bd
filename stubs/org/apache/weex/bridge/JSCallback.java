// Stand-in for Weex's JSCallback (org.apache.weex.bridge): the answer to a JS call.
package org.apache.weex.bridge;

public interface JSCallback {

	/** Hands the result back to the calling page. */
	void invoke(Object data);
}
