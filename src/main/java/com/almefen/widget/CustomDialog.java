/*
 * Factory methods that build, show and return a centred two-button hint dialog. Each method
 * inflates a layout, fills in the text views and wires the button clicks to a
 * CustomDialogButtonClickListener, passing the dialog so the listener can dismiss it. Because
 * setCancelable runs after setCanceledOnTouchOutside(true), a false isCancelable still blocks both
 * outside touches and the back key. The methods differ in layout, in styling and in which buttons
 * are wired.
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

public class CustomDialog {

	/**
	 * Standard variant using custom_dialog, with a title, content and both buttons.
	 */
	public static Dialog showHintDialog(final Context context,
			boolean isCancelable, String title, String content,
			String leftButtonText, String rightButtonText,
			final CustomDialogButtonClickListener customDialogButtonClickListener) {
		// DialogTheme supplies the window styling; the inflated layout becomes its whole content.
		final Dialog dlg = new Dialog(context, R.style.DialogTheme);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.custom_dialog, null);
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		TextView dialog_cancle = (TextView) layout
				.findViewById(R.id.dialog_cancle);
		TextView choose_oks = (TextView) layout
				.findViewById(R.id.choose_oks);
		tv_title.setText(title);
		tv_content.setText(content);
		dialog_cancle.setText(leftButtonText);
		choose_oks.setText(rightButtonText);

		// Clicks do not dismiss the dialog by themselves; the listener gets the dialog and
		// decides, and a null listener only fails once a button is clicked.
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
		// Centring is applied through the window attributes before the content is set and the
		// dialog shown.
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		// Dialog turns cancelable back on when this is given true, so this call must come before
		// setCancelable for isCancelable to win.
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.setCancelable(isCancelable);
		// The dialog is already visible when returned; callers keep the reference to dismiss it
		// later.
		dlg.show();
		return dlg;
	}

	/**
	 * 新的dialog 用于检测存入代办的提示
	 */
	public static Dialog showHintNewDialog(final Context context,
			boolean isCancelable, String title, String content,
			String leftButtonText, String rightButtonText,
			final CustomDialogButtonClickListener customDialogButtonClickListener) {
		final Dialog dlg = new Dialog(context, R.style.DialogTheme);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.custom_dialog_jiance, null);
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		TextView dialog_cancle = (TextView) layout
				.findViewById(R.id.dialog_cancle);
		TextView choose_oks = (TextView) layout
				.findViewById(R.id.choose_oks);
		tv_title.setText(title);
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
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.setCancelable(isCancelable);
		dlg.show();
		return dlg;
	}

	/**
	 * 新的dialog 用于检测存入待审核的提示
	 */
	public static Dialog showHintYiChangDialog(
			final Context context,
			boolean isCancelable,
			String title,
			String content,
			String leftButtonText,
			String rightButtonText,
			final CustomDialogButtonClickListener customDialogButtonClickListener) {
		final Dialog dlg = new Dialog(context, R.style.DialogTheme);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.custom_dialog_jiance, null);
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		TextView dialog_cancle = (TextView) layout
				.findViewById(R.id.dialog_cancle);
		TextView choose_oks = (TextView) layout
				.findViewById(R.id.choose_oks);
		tv_title.setText(title);
		tv_content.setText(content);
		dialog_cancle.setText(leftButtonText);
		choose_oks.setText(rightButtonText);

		// setTextSize takes scaled pixels, so content is 16sp and the buttons 17sp, with the left
		// button orange and the right one tint black.
		tv_content.setTextSize(16);
		tv_content.setTextColor(context.getResources().getColor(R.color.black));
		dialog_cancle.setTextSize(17);
		dialog_cancle.setTextColor(context.getResources()
				.getColor(R.color.orange_text));
		choose_oks.setTextSize(17);
		choose_oks.setTextColor(context.getResources()
				.getColor(R.color.tint_black));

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
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.setCancelable(isCancelable);
		dlg.show();
		return dlg;
	}

	/**
	 * Takes no title or content; the texts come from custom_dialog_yanma, and the button-text
	 * parameters are never applied.
	 */
	public static Dialog showHintYanMaDialog(final Context context,
			boolean isCancelable, String leftButtonText, String rightButtonText,
			final CustomDialogButtonClickListener customDialogButtonClickListener) {
		final Dialog dlg = new Dialog(context, R.style.DialogTheme);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.custom_dialog_yanma, null);
		// Only the left button is found and wired, so this dialog never calls
		// rightButtonOnClickListener.
		TextView dialog_cancle = (TextView) layout
				.findViewById(R.id.dialog_cancle);
		dialog_cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialogButtonClickListener.leftButtonOnClickListener(dlg);
			}
		});
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.setCancelable(isCancelable);
		dlg.show();
		return dlg;
	}
}
