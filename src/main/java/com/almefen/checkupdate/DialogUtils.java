/*
 * Shows the download progress dialog, titled with the version_down string.
 */
package com.almefen.checkupdate;

import android.content.Context;

import com.almefen.merchant.R;
import com.almefen.merchant.checkupdate.ProgressBarDialog;
import com.almefen.merchant.utils.DialogUtil;

/**
 * 下载进度框: progressBarDialog, closeProgressBarDialog and showAlertMsg are DialogUtil's.
 */
public class DialogUtils extends DialogUtil {

	/**
	 * Delegates to the inherited four-argument showProgressBarDialog, passing version_down from
	 * the caller's context as the text, with the same progress-number flag and byte maximum.
	 */
	public static ProgressBarDialog showProgressBarDialog(Context context, boolean isDisplayProgressNumber, long max) {
		return showProgressBarDialog(context, context.getString(R.string.version_down), isDisplayProgressNumber, max);
	}
}
