// Stand-in for AndBase's AbSoapUtil (com.ab.soap): the shared SOAP client.
package com.ab.soap;

import android.content.Context;

/**
 * One instance per process; setTimeout and setDotNet apply to every later call.
 */
public class AbSoapUtil {

	private static AbSoapUtil mAbSoapUtil;

	private final AbSoapClient mClient;

	private AbSoapUtil(Context context) {
		mClient = new AbSoapClient(context);
	}

	public static synchronized AbSoapUtil getInstance(Context context) {
		if (mAbSoapUtil == null) {
			mAbSoapUtil = new AbSoapUtil(context);
		}
		return mAbSoapUtil;
	}

	public void call(String url, String nameSpace, String methodName, AbSoapParams params,
			AbSoapListener listener) {
		mClient.call(url, nameSpace, methodName, params, listener);
	}

	public void setTimeout(int millisecond) {
		mClient.setTimeout(millisecond);
	}

	public void setDotNet(boolean isDotNet) {
		mClient.setDotNet(isDotNet);
	}
}
