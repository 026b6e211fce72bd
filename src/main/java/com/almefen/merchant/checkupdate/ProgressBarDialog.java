/*
 * Horizontal progress dialog whose max and progress are set in bytes and stored as whole
 * kilobytes.
 */
package com.almefen.merchant.checkupdate;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Horizontal progress dialog over a byte count (shown in KB).
 */
public class ProgressBarDialog extends ProgressDialog {

	public ProgressBarDialog(Context context) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		setProgressNumberFormat("%1dKB/%2dKB");
	}

	public void setDisplayProgressNumber(boolean display) {
		setProgressNumberFormat(display ? "%1dKB/%2dKB" : null);
	}

	/**
	 * Integer division: 5,242,880 bytes gives 5120. Max and progress use the same unit, so the
	 * bar's ratio stays correct.
	 */
	public void setDMax(long bytes) {
		setMax((int) (bytes / 1024));
	}

	public void setDProgress(long bytes) {
		setProgress((int) (bytes / 1024));
	}
}
