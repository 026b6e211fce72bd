package com.almefen.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.almefen.merchant.R;

/**
 * 对话框: the loading and photo dialogs of merchant.utils.DialogUtil, in the forms the native
 * screens call. The loading dialogs are returned unshown, callers show and dismiss them.
 */
public class DialogUtil {

	public static Dialog showLoadingDialog(Context context) {
		return com.almefen.merchant.utils.DialogUtil.showLoadingDialog(context, null);
	}

	/**
	 * 不可取消的加载框
	 */
	public static Dialog showLoadingDialogNew(Context context) {
		Dialog dlg = showLoadingDialog(context);
		dlg.setCancelable(false);
		return dlg;
	}

	/**
	 * 拍照/相册/取消; each button hands its id and the dialog to alertDo.deal
	 */
	public static Dialog showUserPhotoDialog(Activity activity, final BackCall alertDo,
			DialogInterface.OnCancelListener onCancelListener) {
		final Dialog dlg = com.almefen.merchant.utils.DialogUtil.showUserPhotoDialog(activity, alertDo, onCancelListener);
		dlg.findViewById(R.id.dialog_user_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDo.deal(R.id.dialog_user_cancel, dlg);
			}
		});
		return dlg;
	}
}
