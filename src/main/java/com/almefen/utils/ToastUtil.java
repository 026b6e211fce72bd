/*
 * Shows a toast of short or long duration with the given text and context.
 */
package com.almefen.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showDefultToastShort(Context context ,String title) {
		Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
		
	}
	
	public static void showDefultToastLong(Context context ,String title) {
		Toast.makeText(context, title, Toast.LENGTH_LONG).show();
		
	}
}
