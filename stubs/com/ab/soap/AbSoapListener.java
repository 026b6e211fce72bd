// Stand-in for AndBase's AbSoapListener (com.ab.soap), with the app's onTokenFail.
package com.ab.soap;

/**
 * Callbacks of one SOAP call, all on the main thread: onStart, then onSuccess, onFailure or
 * onTokenFail, then onFinish.
 */
public abstract class AbSoapListener {

	/** The reply text (JSON), status 200. */
	public abstract void onSuccess(int statusCode, String content);

	/** 600 with AbAppConfig.CONNECT_EXCEPTION when the server can't be reached, else 900. */
	public abstract void onFailure(int statusCode, String content, Throwable error);

	public void onStart() {
	}

	public void onFinish() {
	}

	/** The reply's code was 100: the token is no longer valid. */
	public void onTokenFail() {
	}
}
