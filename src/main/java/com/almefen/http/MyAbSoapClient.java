/*
 * Runs SOAP calls through the com.ab AbSoapClient with token checking off. It relays the start,
 * success and failure callbacks to a MyAbSoapListener. onFinish is not overridden here, so the
 * listener hears only those three.
 */
package com.almefen.http;

import android.content.Context;

import com.ab.soap.AbSoapClient;
import com.ab.soap.AbSoapListener;
import com.ab.soap.AbSoapParams;

/**
 * 描述：Soap请求客户端，结果交给MyAbSoapListener.
 * The call itself is com.ab's; a reply with code 100 goes to onSuccess, since this listener has
 * no onTokenFail.
 */
public class MyAbSoapClient {

	private AbSoapClient mClient;

	public MyAbSoapClient(Context context) {
		mClient = new AbSoapClient(context);
		mClient.setTokenCheck(false);
	}

	public void call(String url, String nameSpace, String methodName, AbSoapParams abSoapParams,
			final MyAbSoapListener listener) {
		// Each call wraps the caller's listener in a new AbSoapListener. That wrapper is the only
		// link between the com.ab callbacks and MyAbSoapListener.
		mClient.call(url, nameSpace, methodName, abSoapParams, new AbSoapListener() {
			@Override
			public void onStart() {
				listener.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				listener.onSuccess(statusCode, content);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				listener.onFailure(statusCode, content, error);
			}
		});
	}

	/**
	 * Settings are passed straight to the single wrapped client, so they apply to every call made
	 * through this instance.
	 */
	public void setTimeout(int millisecond) {
		mClient.setTimeout(millisecond);
	}

	public void setDotNet(boolean isDotNet) {
		mClient.setDotNet(isDotNet);
	}
}
