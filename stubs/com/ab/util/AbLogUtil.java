// Stand-in for AndBase's AbLogUtil (com.ab.util): debug log tagged with the class name.
package com.ab.util;

import android.util.Log;

public class AbLogUtil {

	public static void d(Class<?> clazz, String msg) {
		Log.d(clazz.getSimpleName(), msg);
	}
}
