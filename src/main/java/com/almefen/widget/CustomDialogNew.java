/*
 * Builds a two-button hint dialog with content text only, no title, from custom_dialog_new. The
 * buttons forward clicks to a CustomDialogButtonClickListener along with the dialog, and it is
 * centred, shown and returned.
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

public class CustomDialogNew {

	public static Dialog showHintDialog(final Context context,
			boolean isCancelable, String content,
			String leftButtonText, String rightButtonText,
			final CustomDialogButtonClickListener customDialogButtonClickListener) {
		final Dialog dlg = new Dialog(context, R.style.DialogTheme);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.custom_dialog_new, null);
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		TextView dialog_cancle = (TextView) layout
				.findViewById(R.id.dialog_cancle);
		TextView choose_oks = (TextView) layout
				.findViewById(R.id.choose_oks);
		tv_content.setText(content);
		dialog_cancle.setText(leftButtonText);
		choose_oks.setText(rightButtonText);

		dialog_cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialogButtonClickListener.leftButtonOnClickListener(dlg);
			}
		});
		choose_oks.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialogButtonClickListener.rightButtonOnClickListener(dlg);
			}
		});
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		// Unlike CustomDialog, outside touches never cancel this dialog; only the back key can,
		// and only when isCancelable is true.
		dlg.setCanceledOnTouchOutside(false);
		dlg.setContentView(layout);
		// Must follow setCanceledOnTouchOutside, which can re-enable cancelling when given true;
		// with false here the order only keeps it consistent with the other dialogs.
		dlg.setCancelable(isCancelable);
		dlg.show();
		return dlg;
	}


	
}
