package com.almefen.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.almefen.merchant.R;

/**
 * 对话框: the loading dialogs are returned unshown, callers show and dismiss them.
 */
public class DialogUtil {

	public static Dialog showLoadingDialog(Context context) {
		final Dialog dlg = new Dialog(context, R.style.noDialogTheme);
		dlg.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_show_loading, null));
		dlg.setCanceledOnTouchOutside(false);
		return dlg;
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
		final Dialog dlg = new Dialog(activity, R.style.DialogTheme);
		View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_user_photo, null);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDo.deal(v.getId(), dlg);
			}
		};
		layout.findViewById(R.id.dialog_user_photo).setOnClickListener(listener);
		layout.findViewById(R.id.dialog_user_Album).setOnClickListener(listener);
		layout.findViewById(R.id.dialog_user_cancel).setOnClickListener(listener);
		Window window = dlg.getWindow();
		LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(wl);
		dlg.setCanceledOnTouchOutside(true);
		if (onCancelListener != null) {
			dlg.setOnCancelListener(onCancelListener);
		}
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}
}
