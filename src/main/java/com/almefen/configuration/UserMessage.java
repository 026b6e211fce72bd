/*
 * Static accessors for one private preferences file holding the user name, password, a signing-in
 * flag and a message time, plus a device-identifier helper. Every accessor first calls
 * initUserInfoConfig, which opens the file once and caches it in a static field shared by all
 * later calls. Setters use commit, so the write finishes before they return.
 */
package com.almefen.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class UserMessage {
	//用户信息的存储
	private static SharedPreferences userInfoMessage;

	private static void initUserInfoConfig(Context context) {
		if (userInfoMessage == null) {
			userInfoMessage = context.getSharedPreferences("userInfoMessage", Context.MODE_PRIVATE);
		}
	}

	/**
	 * 用户信息
	 */
	public static String getUserName(Context context) {
		initUserInfoConfig(context);
		// Unset values come back as null for the name and as empty strings for the password and
		// message time.
		return userInfoMessage.getString("userName",null);
	}
	public static void setUserName(Context context, String userName) {
		initUserInfoConfig(context);
		SharedPreferences.Editor editor = userInfoMessage.edit();
		editor.putString("userName", userName);
		editor.commit();
	}
	public static String getUserPassword(Context context) {
		initUserInfoConfig(context);
		return userInfoMessage.getString("accountPassword", "");
	}
	public static void setUserPassword(Context context,String accountPassword) {
		initUserInfoConfig(context);
		SharedPreferences.Editor editor = userInfoMessage.edit();
		editor.putString("accountPassword", accountPassword);
		editor.commit();
	}

	public static boolean getIsSigningIn(Context context) {
		initUserInfoConfig(context);
		// Defaults to true when the flag was never stored.
		return userInfoMessage.getBoolean("isSigningIn", true);
	}
	public static void setIsSigningIn(Context context,boolean isSigningIn) {
		initUserInfoConfig(context);
		SharedPreferences.Editor editor = userInfoMessage.edit();
		editor.putBoolean("isSigningIn", isSigningIn);
		editor.commit();
	}
	public static String getMessageTime(Context context) {
		initUserInfoConfig(context);
		return userInfoMessage.getString("messageTime", "");
	}
	public static void setMessageTime(Context context,String messageTime) {
		initUserInfoConfig(context);
		SharedPreferences.Editor editor = userInfoMessage.edit();
		editor.putString("messageTime", messageTime);
		editor.commit();
	}
	public static void clearUserInfoMessage(Context context){
		initUserInfoConfig(context);
		SharedPreferences.Editor editor = userInfoMessage.edit();
		// Clearing removes every key, so the getters return their defaults afterwards, e.g.
		// getIsSigningIn gives true.
		editor.clear();
		editor.commit();
	}



	/**
	 * 功能：获取设备唯一标识，IMEI无效时使用无线网卡的mac地址。
	 * 参数：设备的上下文。
	 * 返回：（String）设备唯一标识。
	 */
	public static String getDeviceMsg(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// IMEI为null或者长度小于5，则认为无效，改为通过WifiManager获取物理地址
		String result = tm.getDeviceId();
		// An identifier under five characters counts as invalid, e.g. a four-character value falls
		// back to the Wi-Fi MAC address, which is prefixed with "mac" and has its colons removed,
		// giving "mac" plus 12 characters for six pairs.
		if (result == null || result.length() < 5) {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info.getMacAddress();
			/** 去掉MAC地址中的“:”号 */
			result = "mac" + mac.replace(":", "");
		}
		return result;
	}
}
