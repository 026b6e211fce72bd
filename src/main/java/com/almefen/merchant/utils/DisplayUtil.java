/*
 * Converts dp values to pixels.
 */
package com.almefen.merchant.utils;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dpValue) {
		// The +0.5 rounds to nearest: 10 dp at density 1.5 gives 15.5, which becomes 15.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
