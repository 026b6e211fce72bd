/*
 * Reads the SIM serial through TelephonyManager, turning a null answer or a SecurityException into
 * "". The model name comes from Build.MODEL.
 */
package com.almefen.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 手机信息
 */
public class PhoneInfoUtils {

	/**
	 * SIM卡序列号；读不到时为""
	 */
	public static String getSIMSerial(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String serial = tm.getSimSerialNumber();
			return serial == null ? "" : serial;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * 手机型号
	 */
	public static String getModelName() {
		return Build.MODEL;
	}
}
