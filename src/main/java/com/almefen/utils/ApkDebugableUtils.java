/*
 * Reports whether an app was built with the debuggable flag, by testing
 * ApplicationInfo.FLAG_DEBUGGABLE in its application flags.
 */
package com.almefen.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApkDebugableUtils {

	/**
	 * Checks the calling app's own flags; any exception is swallowed and gives false.
	 */
	public static boolean isApkDebugable(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Looks up another installed package by name, so an unknown package (NameNotFoundException) or
	 * any other failure returns false.
	 */
	public static boolean isApkDebugable(Context context,
			String packageName) {
		try {
			PackageInfo pkginfo = context.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if (pkginfo != null) {
				ApplicationInfo info = pkginfo.applicationInfo;
				return ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
			}

		} catch (Exception e) {

		}
		return false;
	}
}
