/*
 * Sends one SOAP request in which a port name selects the remote operation and a string carries
 * its parameters, both passed to the single remote method "call" at Constants.URL. The caller's
 * AbSoapListener receives the result, and the log tags are public for use elsewhere.
 */
package com.almefen.utils;

import android.content.Context;
import android.util.Log;

import com.ab.soap.AbSoapListener;
import com.ab.soap.AbSoapParams;
import com.ab.soap.AbSoapUtil;
import com.almefen.configuration.Constants;

public class QsNetUtil {

	public static String LOG_RESPONSE = "RESPONSE";
	public static String LOG_REQUEST = "REQUEST_CONTENT";

	/**
	 * Non-.NET SOAP call with a 5000 ms timeout; the settings are applied to the instance
	 * getInstance returns, before each call.
	 */
	public static void requestDate(Context con, String portName, String param,
			AbSoapListener abs) {
		AbSoapUtil mAbSoapUtil = AbSoapUtil.getInstance(con);
		// the request body carries the login token, so only the port name is logged
		Log.e(LOG_REQUEST, portName + "-----");
		AbSoapParams mAbSoapParams = new AbSoapParams();
		mAbSoapParams.put("arg0", portName);
		mAbSoapParams.put("arg1", param);

		mAbSoapUtil.setDotNet(false);
		mAbSoapUtil.setTimeout(5000);
		mAbSoapUtil.call(Constants.URL, "http://webservice.corp.com/", "call",
				mAbSoapParams, abs);
	}

}
