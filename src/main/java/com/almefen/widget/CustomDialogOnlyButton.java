/*
 * Builds a single-button hint dialog from custom_dialog_only_button. Its nested listener interface
 * receives the one click together with the dialog, so the caller decides whether to dismiss it.
 */
package com.almefen.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almefen.merchant.R;

public class CustomDialogOnlyButton {

	/**
	 * Single-button counterpart of CustomDialogButtonClickListener, taking the dialog to allow
	 * dismissing it.
	 */
	public interface CustomDialogOnlyButtonClickListener {
		public void buttonOnClickListener(Dialog dialog);
	}

	public static Dialog showHintDialog(
			final Context context, boolean isCancelable, String content,
			String buttonText,
			final CustomDialogOnlyButtonClickListener customDialogOnlyButtonClickListener) {
		final Dialog dlg = new Dialog(context, R.style.DialogTheme);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.custom_dialog_only_button, null);
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		TextView tv_button = (TextView) layout.findViewById(R.id.tv_button);
		tv_content.setText(content);
		tv_button.setText(buttonText);

		// The click only forwards to the listener; the dialog stays open unless the listener
		// dismisses it.
		tv_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialogOnlyButtonClickListener.buttonOnClickListener(dlg);
			}
		});
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		// isCancelable, set after this, still decides whether outside touches and the back key
		// cancel the dialog.
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.setCancelable(isCancelable);
		dlg.show();
		return dlg;
	}

}
