/*
 * Receives left and right button clicks from the CustomDialog dialogs, with the dialog itself so
 * it can be dismissed.
 */
package com.almefen.widget;

import android.app.Dialog;

public interface CustomDialogButtonClickListener {
	public void leftButtonOnClickListener(Dialog dialog);
	public void rightButtonOnClickListener(Dialog dialog);
}
