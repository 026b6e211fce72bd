/*
 * Builds the app's dialogs from static helpers and returns each one to the caller. Most helpers
 * inflate a layout into a Dialog styled with R.style.DialogTheme, fill its texts, wire its buttons
 * to a caller-supplied callback, set window gravity and cancel rules, and show it.
 * showProgressDialog, showLoadingDialog and showLoadingDialogImg only build the dialog and leave
 * showing it to the caller, and showAlertMsg returns nothing. Apart from the share, QR code and
 * wheel pickers' own cancel, exit and complete buttons, no click handler here dismisses the
 * dialog, so closing is up to the listener that receives it. The static progressBarDialog is the
 * only shared state: showProgressBarDialog fills it and closeProgressBarDialog clears it. The date
 * pickers share the private initDay and getDay month-length helpers.
 */
package com.almefen.merchant.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.almefen.merchant.R;
import com.almefen.merchant.checkupdate.ProgressBarDialog;
import com.almefen.merchant.ui.LuJiaBaoActivity;
import com.almefen.merchant.wheelview.OnWheelCallBack;
import com.almefen.merchant.wheelview.OnWheelScrollListener;
import com.almefen.merchant.wheelview.WheelView;
import com.almefen.merchant.wheelview.adapter.NumericWheelAdapter;
import com.almefen.utils.BackCall;

import java.util.Calendar;
import java.util.Map;

/**
 * Every member is static and the class keeps no instance state, so it is used only through its
 * static helpers.
 */
public class DialogUtil {

    /**
     * The shared progress bar dialog. showProgressBarDialog sets it and only
     * closeProgressBarDialog resets it to null, so callers share at most one instance at a time.
     */
    public static ProgressBarDialog progressBarDialog;

    /**
     * Builds a cancelable ProgressDialog without showing it, so the caller must call show(). A
     * null title_id skips setTitle, leaving only the message.
     */
    public static ProgressDialog showProgressDialog(Context context, Integer title_id, String msg) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setCancelable(true);
        if (title_id != null) {
            pd.setTitle(title_id);
        }
        pd.setMessage(msg);
        return pd;
    }

    // 通用菊花dialog
    public static Dialog showLoadingDialog(Context context, String msg) {
        // Returns the dialog unshown, so the caller is responsible for both show() and dismiss().
        final Dialog dlg = new Dialog(context, R.style.DialogTheme);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent, so its root layout params are ignored and the
        // dialog window decides its size.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_show_loading, null);

        ImageView ivContent = (ImageView) layout.findViewById(R.id.iv_content);
        try {
            // Glide loads loading_ecar into the image and falls back to loading_empty_square if
            // that load fails. An exception thrown while building the request is printed, and the
            // dialog is still returned without the image.
            Glide.with(context).load(R.mipmap.loading_ecar).error(R.mipmap.loading_empty_square).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Window window = dlg.getWindow();
        LayoutParams wl = window.getAttributes();
        // Gravity is set on the window's attribute object and then pushed with
        // onWindowAttributesChanged so the dialog sits centered.
        wl.gravity = Gravity.CENTER;
        dlg.onWindowAttributesChanged(wl);
        // A touch outside does not close the spinner. The back key can still cancel it, because
        // setCancelable is left at the Dialog default of true.
        dlg.setCanceledOnTouchOutside(false);

        // 设置内容视图
        dlg.setContentView(layout);

        return dlg;
    }

    // 通用菊花dialog
    public static Dialog showLoadingDialogImg(Context context, String msg) {
        // Builds the same layout, image and window settings as showLoadingDialog and likewise
        // returns the dialog without showing it.
        final Dialog dlg = new Dialog(context, R.style.DialogTheme);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_show_loading, null);

        ImageView ivContent = (ImageView) layout.findViewById(R.id.iv_content);
        try {
            Glide.with(context).load(R.mipmap.loading_ecar).error(R.mipmap.loading_empty_square).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Window window = dlg.getWindow();
        LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        dlg.onWindowAttributesChanged(wl);
        dlg.setCanceledOnTouchOutside(false);

        // 设置内容视图
        dlg.setContentView(layout);

        return dlg;
    }


    // 添加照片dialog
    public static Dialog showUserPhotoDialog(Context context, final BackCall alertDo, final DialogInterface.OnCancelListener onCancelListener) {
        // Both buttons share one BackCall. deal receives the clicked view's id
        // (R.id.dialog_user_photo or R.id.dialog_user_Album) together with the dialog, so the
        // caller branches on the id and decides whether to dismiss.
        final Dialog dlg = new Dialog(context, R.style.DialogTheme);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_user_photo, null);

        layout.findViewById(R.id.dialog_user_photo).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDo.deal(R.id.dialog_user_photo, dlg);
            }
        });
        layout.findViewById(R.id.dialog_user_Album).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDo.deal(R.id.dialog_user_Album, dlg);
            }
        });

        Window window = dlg.getWindow();
        LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        dlg.onWindowAttributesChanged(wl);

        // A touch outside cancels the dialog, which runs onCancelListener when one was given. A
        // null listener is simply not installed.
        dlg.setCanceledOnTouchOutside(true);
        if (onCancelListener != null) {
            dlg.setOnCancelListener(onCancelListener);
        }
        // 设置内容视图
        dlg.setContentView(layout);
        // Unlike the loading helpers, this one shows the dialog before returning it.
        dlg.show();

        return dlg;
    }

    public static Dialog showUpdateDialog(Context context, boolean isCancel, String strTitle, String strContent, String l_text, String r_text, final CustomDialogButtonClickListener customDialogButtonClickListener) {
        // The buttons only report through customDialogButtonClickListener and pass the dialog
        // along. Nothing in this method dismisses it, so the listener has to.
        final Dialog dlg = new Dialog(context, R.style.DialogTheme);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.custom_dialog_update_new, null);

        // 设置标题内容
        TextView tvTitleContent = (TextView) layout.findViewById(R.id.tv_title);
        TextView tvDialogContent = (TextView) layout.findViewById(R.id.tv_content);

        TextView tvLButton = (TextView) layout.findViewById(R.id.dialog_cancle);
        final TextView tvMidRButton = (TextView) layout.findViewById(R.id.choose_oks);

        final TextView chooseOkButton = (TextView) layout.findViewById(R.id.choose_ok);

        LinearLayout ll_one = (LinearLayout) layout.findViewById(R.id.ll_one);
        LinearLayout ll_two = (LinearLayout) layout.findViewById(R.id.ll_two);

        tvTitleContent.setText(strTitle);
        tvDialogContent.setText(strContent);

        // An empty l_text switches to the single-button row: ll_two is hidden and ll_one shows
        // choose_ok carrying r_text. Otherwise the two-button row keeps the layout's visibility
        // and gets l_text and r_text. The hidden row's listeners are still attached in either
        // case.
        if (AbStrUtil.isEmpty(l_text)) {
            ll_two.setVisibility(View.GONE);
            ll_one.setVisibility(View.VISIBLE);

            chooseOkButton.setText(r_text);

        } else {
            tvLButton.setText(l_text);
            tvMidRButton.setText(r_text);
        }

        // 取消按钮
        tvLButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                customDialogButtonClickListener.leftButtonOnClickListener(dlg);
            }
        });

        // 中间确认按钮
        tvMidRButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // choose_oks in the two-button row and choose_ok in the single-button row both
                // call rightButtonOnClickListener, so the listener sees the same event whichever
                // row is visible.
                customDialogButtonClickListener.rightButtonOnClickListener(dlg);
            }
        });

        //确认按钮
        chooseOkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogButtonClickListener.rightButtonOnClickListener(dlg);

            }
        });

        Window window = dlg.getWindow();
        LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        dlg.onWindowAttributesChanged(wl);
        // Outside touches never close this dialog. Whether the back key can is set by isCancel
        // below, so passing false forces the user to press a button.
        dlg.setCanceledOnTouchOutside(false);

        // 设置内容视图
        dlg.setContentView(layout);
        dlg.setCancelable(isCancel);
        dlg.show();

        return dlg;
    }

    public static ProgressBarDialog showProgressBarDialog(Context context, String msg, boolean isDisplayProgressNumber, long max) {
        // When a dialog is already held, it is returned untouched. The msg,
        // isDisplayProgressNumber and max of a second call are ignored until
        // closeProgressBarDialog clears the field.
        if (progressBarDialog != null) {
            return progressBarDialog;
        }
        progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.setTitle(msg);
        progressBarDialog.setIcon(R.mipmap.ic_launcher);
        progressBarDialog.setCancelable(false);
        progressBarDialog.setDisplayProgressNumber(isDisplayProgressNumber);
        progressBarDialog.setDMax(max);

        // An exception from show() is swallowed. The dialog stays in the field and is returned
        // anyway, so later calls get this same instance until closeProgressBarDialog runs.
        try {
            progressBarDialog.show();
        } catch (Exception e) {
        }
        return progressBarDialog;
    }

    /**
     * The one-button form. The positive button reads the common_confirm string, and null is passed
     * as both the negative text and the negative listener to the full overload.
     */
    public static void showAlertMsg(Context context, String title, String message, DialogInterface.OnClickListener PositiveClickListener) {
        showAlertMsg(context, title, message, context.getString(R.string.common_confirm), PositiveClickListener, null, null);
    }

    public static void showAlertMsg(Context context, String title, String message, String PositiveText, DialogInterface.OnClickListener PositiveClickListener, String NegativeText, DialogInterface.OnClickListener NegativeClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The back key cannot dismiss it, so the user has to press a button. AlertDialog buttons
        // close the dialog after running their listener, so listeners need not dismiss it.
        builder.setCancelable(false);
        builder.setPositiveButton(PositiveText, PositiveClickListener);
        builder.setNegativeButton(NegativeText, NegativeClickListener);
        // When the context is an Activity that is finishing, the method returns without showing
        // anything, and no listener ever runs. Any other kind of context goes straight to
        // builder.show().
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        builder.show();
    }

    /**
     * The field is cleared even when dismiss() throws, so the next
     * showProgressBarDialog builds a new dialog.
     */
    public static void closeProgressBarDialog() {
        if (progressBarDialog != null) {
            try {
                progressBarDialog.dismiss();
            } catch (Exception e) {
            }
            progressBarDialog = null;
        }
    }

    // 提示的dialog
    public static Dialog showHintDialog(Context context, boolean isCancel, String strTitle, String strContent, String alignLeft, String l_text, String r_text, final CustomDialogButtonClickListener customDialogButtonClickListener) {
        // Title, content and left button are each hidden when their text is empty and shown
        // otherwise. Passing an empty l_text therefore gives a dialog whose only button is
        // choose_oks.
        final Dialog dlg = new Dialog(context, R.style.DialogTheme);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.custom_dialog, null);

        // 设置标题内容
        TextView tvTitleContent = (TextView) layout.findViewById(R.id.tv_title);
        TextView tvDialogContent = (TextView) layout.findViewById(R.id.tv_content);

        TextView tvLButton = (TextView) layout.findViewById(R.id.dialog_cancle);
        final TextView tvMidRButton = (TextView) layout.findViewById(R.id.choose_oks);

        tvTitleContent.setText(strTitle);

        if (AbStrUtil.isEmpty(strTitle)) {
            tvTitleContent.setVisibility(View.GONE);
        } else {
            tvTitleContent.setVisibility(View.VISIBLE);
        }
        if (AbStrUtil.isEmpty(strContent)) {
            tvDialogContent.setVisibility(View.GONE);
        } else {
            tvDialogContent.setVisibility(View.VISIBLE);
        }
        if (AbStrUtil.isEmpty(l_text)) {
            tvLButton.setVisibility(View.GONE);
        } else {
            tvLButton.setVisibility(View.VISIBLE);
        }
        // Only the exact string "yes" left-aligns the content. Any other value keeps the gravity
        // set in the layout.
        if (!AbStrUtil.isEmpty(alignLeft) && alignLeft.equals("yes")) {
            tvDialogContent.setGravity(Gravity.LEFT);
        }
        tvDialogContent.setText(strContent);

        tvLButton.setText(l_text);
        tvMidRButton.setText(r_text);


        // 取消按钮
        tvLButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                customDialogButtonClickListener.leftButtonOnClickListener(dlg);
            }
        });

        // 中间确认按钮
        tvMidRButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                customDialogButtonClickListener.rightButtonOnClickListener(dlg);
            }
        });

        Window window = dlg.getWindow();

        // 设置内容视图
        dlg.setContentView(layout);
        dlg.setCancelable(isCancel);
        dlg.show();

        return dlg;
    }

    // 提示的dialog
    public static Dialog showHintDialog(Context context, boolean isCancel, String strTitle, String strContent, String alignLeft, String r_text, final CustomDialogButtonClickListener customDialogButtonClickListener) {
        // A single-button variant on custom_dialog_mile. It has no left button, and unlike the
        // longer overload it never hides the content row.
        final Dialog dlg = new Dialog(context, R.style.DialogTheme);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.custom_dialog_mile, null);

        // 设置标题内容
        TextView tvTitleContent = (TextView) layout.findViewById(R.id.tv_title);
        TextView tvDialogContent = (TextView) layout.findViewById(R.id.tv_content);

        final TextView tvMidRButton = (TextView) layout.findViewById(R.id.choose_oks);

        tvTitleContent.setText(strTitle);

        if (AbStrUtil.isEmpty(strTitle)) {
            tvTitleContent.setVisibility(View.GONE);
        } else {
            tvTitleContent.setVisibility(View.VISIBLE);
        }
        if (!AbStrUtil.isEmpty(alignLeft) && alignLeft.equals("yes")) {
            tvDialogContent.setGravity(Gravity.LEFT);
        }
        // "大于"与"以上"之间的文字变色
        SpannableStringBuilder style = new SpannableStringBuilder(strContent);
        // strContent must contain "大于" followed later by "以上". The span starts two characters
        // after "大于" (its length) and ends where "以上" begins. For "里程大于5000公里以上", indexOf("大于") is
        // 2, so the span covers indices 4 to 10, the text "5000公里".
        style.setSpan(new ForegroundColorSpan(Color.argb(0xFF, 0xFC, 0x79, 0x44)), strContent.indexOf("大于") + 2, strContent.indexOf("以上"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDialogContent.setText(style);

        tvMidRButton.setText(r_text);


        // 中间确认按钮
        tvMidRButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                customDialogButtonClickListener.rightButtonOnClickListener(dlg);
            }
        });

        Window window = dlg.getWindow();

        // 设置内容视图
        dlg.setContentView(layout);
        dlg.setCancelable(isCancel);
        dlg.show();

        return dlg;
    }

    // 提示的dialog
    public static Dialog showHintNewDialog(Context context, boolean isCancel, String strTitle, String strContent, String r_text, final CustomDialogButtonClickListener customDialogButtonClickListener) {
        final Dialog dlg = new Dialog(context, R.style.DialogTheme);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The title is always shown, and the content row is hidden only when strContent is empty.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.custom_dialog_tishi, null);

        // 设置标题内容
        TextView tvTitleContent = (TextView) layout.findViewById(R.id.tv_title);
        TextView tvDialogContent = (TextView) layout.findViewById(R.id.tv_content);

        final TextView tvMidRButton = (TextView) layout.findViewById(R.id.choose_oks);

        tvTitleContent.setText(strTitle);
        tvDialogContent.setText(strContent);

        if (AbStrUtil.isEmpty(strContent)) {
            tvDialogContent.setVisibility(View.GONE);
        }

        tvMidRButton.setText(r_text);


        // 中间确认按钮
        tvMidRButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                customDialogButtonClickListener.rightButtonOnClickListener(dlg);
            }
        });

        Window window = dlg.getWindow();

        // 设置内容视图
        dlg.setContentView(layout);
        dlg.setCancelable(isCancel);
        dlg.show();

        return dlg;
    }


    // 分享微信好友的dialog
    public static Dialog shareWxFriends(Context context, final BackCall alertDo, final DialogInterface.OnCancelListener onCancelListener) {
        // Builds a bottom share sheet. Its two share buttons report to the caller, and its own
        // cancel button closes it directly.
        final Dialog dlg = new Dialog(context, R.style.DialogTheme);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.share_wx_friends, null);
        // A minimum width far larger than a screen makes the sheet ask for the full width the
        // window allows.
        layout.setMinimumWidth(10000);

        // Both share targets report through one BackCall, passing the clicked view id
        // (R.id.wx_circle or R.id.wx_friends) and the dialog. The caller dismisses it if needed.
        layout.findViewById(R.id.wx_circle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDo.deal(R.id.wx_circle, dlg);
            }
        });
        layout.findViewById(R.id.wx_friends).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDo.deal(R.id.wx_friends, dlg);
            }
        });

        layout.findViewById(R.id.dialog_user_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button calls dismiss rather than cancel, so onCancelListener does not
                // run for it. That listener runs only when the dialog is cancelled by back or an
                // outside touch.
                dlg.dismiss();
            }
        });

        Window window = dlg.getWindow();
        // The window is anchored to the bottom edge and uses the PopupAnimationBottom animation
        // style. The x and y offsets are applied together with the gravity through
        // onWindowAttributesChanged.
        window.setWindowAnimations(R.style.PopupAnimationBottom);
        LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = -1000;
        wl.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(wl);

        dlg.setCanceledOnTouchOutside(true);
        if (onCancelListener != null) {
            dlg.setOnCancelListener(onCancelListener);
        }
        // 设置内容视图
        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }

    // 二维码dialog
    public static Dialog showQrcode(Context context, final BackCall alertDo) {
        // Uses noDialogTheme instead of DialogTheme, unlike the other helpers.
        final Dialog dlg = new Dialog(context, R.style.noDialogTheme);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_qr_code, null);
        layout.findViewById(R.id.cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        // The caller's BackCall is called before show(). It gets the QR image id, the image view
        // and the book_code_tv text view, so it can put the code and its text into them.
        alertDo.deal(R.id.qr_code_iv, layout.findViewById(R.id.qr_code_iv), layout.findViewById(R.id.book_code_tv));

        Window window = dlg.getWindow();
        LayoutParams wl = window.getAttributes();
        // The attributes are re-applied without changes, so the window placement follows
        // noDialogTheme.
        dlg.onWindowAttributesChanged(wl);
        window.setAttributes(wl);

        // Neither an outside touch nor the back key closes it, so the cancle button's dismiss is
        // the only way out.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }


    // 月选择
    public static Dialog showMonth(Context context, Map<String, Object> param, final OnWheelCallBack onWheelCallBack) {
        final Calendar c = Calendar.getInstance();
        // One-element arrays let the anonymous listeners update the selection, because captured
        // local variables must be final.
        final int[] n_year = new int[1];
        // Entries are read through toString and parseInt, so an Integer or a numeric String both
        // work. A missing max, min or value each default to 1, and a non-numeric entry throws
        // NumberFormatException.
        int max = param.get("max") != null ? Integer.parseInt(param.get("max").toString()) : 1;
        final int minYear = param.get("min") != null ? Integer.parseInt(param.get("min").toString()) : 1;
        final int cValue = param.get("value") != null ? Integer.parseInt(param.get("value").toString()) : 1;
        n_year[0] = cValue;

        final WheelView[] wheelView = new WheelView[1];
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Wheel items are zero-based, so the selected count is the item index plus
                // minYear. With min 1 and item 2 the result is 3.
                n_year[0] = wheelView[0].getCurrentItem() + minYear;
            }
        };
        final Dialog dlg = new Dialog(context, R.style.DialogTheme);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.wheel_date_picker, null);
        // Reuses the date picker layout with the month and day wheels hidden, leaving only the
        // year wheel to hold the count of months.
        layout.findViewById(R.id.month).setVisibility(View.GONE);
        layout.findViewById(R.id.day).setVisibility(View.GONE);
        wheelView[0] = (WheelView) layout.findViewById(R.id.year);
        // The adapter covers minYear through max, with the prefix and suffix labels set on the
        // next lines.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context, minYear, max);
        numericWheelAdapter1.setBeforeLabel("提前");
        numericWheelAdapter1.setLabel("个月");
        wheelView[0].setViewAdapter(numericWheelAdapter1);
        wheelView[0].setCyclic(false);
        wheelView[0].addScrollingListener(scrollListener);
        wheelView[0].setVisibleItems(7); //设置显示行数
        // The wheel opens on cValue: with min 1 and value 3 it starts at item 2. n_year[0] changes
        // only when a scroll finishes, so pressing complete without scrolling reports cValue
        // unchanged.
        wheelView[0].setCurrentItem(cValue - minYear);


        layout.findViewById(R.id.exit).setOnClickListener(new OnClickListener() {//退出
            @Override
            public void onClick(View v) {
                // Exit reports the current value with false and complete reports it with true.
                // Both dismiss only after the callback, so the callback runs while the dialog is
                // still open.
                onWheelCallBack.onWheelCallBack(n_year[0], 0, 0, false);
                dlg.dismiss();
            }
        });
        layout.findViewById(R.id.complete).setOnClickListener(new OnClickListener() {//完成
            @Override
            public void onClick(View v) {
                onWheelCallBack.onWheelCallBack(n_year[0], 0, 0, true);
                dlg.dismiss();
            }
        });

        Window window = dlg.getWindow();
        LayoutParams wl = window.getAttributes();
        // The picker is anchored to the bottom and stretched across the width, like a bottom
        // sheet.
        wl.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        dlg.onWindowAttributesChanged(wl);
        window.setAttributes(wl);

        // Neither an outside touch nor the back key closes the picker, so the exit and complete
        // buttons are the only user paths out, and both report to onWheelCallBack.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }

    // 日期选择
    public static Dialog showDate(Context context, Map<String, Object> param, final OnWheelCallBack onWheelCallBack) {
        final WheelView[] wheelView = new WheelView[3];
        final int[] n_year = new int[1];
        final int[] n_month = new int[1];
        final int[] n_day = new int[1];
        OnWheelScrollListener scrollListener = null;


        final Calendar c = Calendar.getInstance();// 当前时间
        int max = c.get(Calendar.YEAR);
        int min = 1950;
        // max and min take only the part before the first '-'. So "2030-06-01" and "2030" both
        // give 2030. A missing max defaults to the current year and a missing min to 1950.
        max = param.get("max") != null ? Integer.parseInt(param.get("max").toString().split("-")[0]) : max;
        min = param.get("min") != null ? Integer.parseInt(param.get("min").toString().split("-")[0]) : 1950;
        int cYear = c.get(Calendar.YEAR);
        int cMonth = c.get(Calendar.MONTH) + 1;
        int cDay = c.get(Calendar.DAY_OF_MONTH);
        // value must be a full year-month-day string with '-' separators. "2020-02-15" gives 2020,
        // 2 and 15, because parseInt drops the leading zero. Without value the current date is
        // used, and a value with fewer than three parts throws ArrayIndexOutOfBoundsException.
        cYear = param.get("value") != null ? Integer.parseInt(param.get("value").toString().split("-")[0]) : cYear;
        cMonth = param.get("value") != null ? Integer.parseInt(param.get("value").toString().split("-")[1]) : cMonth;
        cDay = param.get("value") != null ? Integer.parseInt(param.get("value").toString().split("-")[2]) : cDay;


        // The selection starts as the initial date, so exit or complete without any scroll reports
        // that date.
        n_year[0] = cYear;
        n_month[0] = cMonth;
        n_day[0] = cDay;

        final int minYear = min;
        scrollListener  = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The year is the item plus minYear and the month is the item plus one, because
                // the month items run 1 through 12 in order.
                int n_year1 = wheelView[0].getCurrentItem() + minYear;
                int n_month1 = wheelView[1].getCurrentItem() + 1;
                // The day wheel's adapter is rebuilt after every scroll so its length follows the
                // chosen year and month, for example 28 or 29 entries for month 2; the day is read
                // after that, so day 31 becomes the month's last day.
                initDay(context, n_year1, n_month1, wheelView[2]);
                int n_day1 = wheelView[2].getCurrentItem() + 1;
                n_year[0] = n_year1;
                n_month[0] = n_month1;
                n_day[0] = n_day1;
            }
        };


        final Dialog dlg = new Dialog(context, R.style.DialogTheme);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.wheel_date_picker, null);

        wheelView[0] = (WheelView) layout.findViewById(R.id.year);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context, min, max);
        numericWheelAdapter1.setLabel("年");
        wheelView[0].setViewAdapter(numericWheelAdapter1);
        wheelView[0].setCyclic(false);
        wheelView[0].addScrollingListener(scrollListener);

        wheelView[1] = (WheelView) layout.findViewById(R.id.month);
        // Months are shown as two digits through %02d and wrap around because this wheel is
        // cyclic.
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(context, 1, 12, "%02d");
        numericWheelAdapter2.setLabel("月");
        wheelView[1].setViewAdapter(numericWheelAdapter2);
        wheelView[1].setCyclic(true);
        wheelView[1].addScrollingListener(scrollListener);

        wheelView[2] = (WheelView) layout.findViewById(R.id.day);
        // The day wheel is sized for the initial year and month before setCurrentItem, so item
        // cDay - 1 exists. For 2020-02-15 it gets 29 entries and opens at item 14.
        initDay(context, cYear, cMonth, wheelView[2]);
        wheelView[2].setCyclic(true);
        wheelView[2].addScrollingListener(scrollListener);


        wheelView[0].setVisibleItems(7); //设置显示行数
        wheelView[1].setVisibleItems(7);
        wheelView[2].setVisibleItems(7);
        // The year item is offset by min: with min 1950 and year 2020 the wheel opens at item 70.
        wheelView[0].setCurrentItem(cYear - min);
        wheelView[1].setCurrentItem(cMonth - 1);
        wheelView[2].setCurrentItem(cDay - 1);


        layout.findViewById(R.id.exit).setOnClickListener(new OnClickListener() {//退出

            @Override
            public void onClick(View v) {

                // Exit and complete both pass the selection from the last finished scroll, and
                // only the boolean tells them apart.
                onWheelCallBack.onWheelCallBack(n_year[0], n_month[0], n_day[0], false);
                dlg.dismiss();
            }
        });
        layout.findViewById(R.id.complete).setOnClickListener(new OnClickListener() {//完成

            @Override
            public void onClick(View v) {
                onWheelCallBack.onWheelCallBack(n_year[0], n_month[0], n_day[0], true);
                dlg.dismiss();
            }
        });

        Window window = dlg.getWindow();
        LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        dlg.onWindowAttributesChanged(wl);
        window.setAttributes(wl);

        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }

    // 周选择
    public static Dialog showWeek(Context context, Map<String, Object> param, final OnWheelCallBack onWheelCallBack) {
        // Uses the same param parsing as showDate but the wheel_week_picker layout. The second
        // wheel is numbered 1 to 52 and the day wheel is hidden.
        final WheelView[] wheelView = new WheelView[3];
        final int[] n_year = new int[1];
        final int[] n_month = new int[1];
        final int[] n_day = new int[1];
        final Calendar c = Calendar.getInstance();// 当前时间
        int max = c.get(Calendar.YEAR);
        int min = 1950;
        max = param.get("max") != null ? Integer.parseInt(param.get("max").toString().split("-")[0]) : max;
        min = param.get("min") != null ? Integer.parseInt(param.get("min").toString().split("-")[0]) : min;
        int cYear = c.get(Calendar.YEAR);
        int cMonth = c.get(Calendar.MONTH) + 1;
        int cDay = c.get(Calendar.DAY_OF_MONTH);
        cYear = param.get("value") != null ? Integer.parseInt(param.get("value").toString().split("-")[0]) : cYear;
        cMonth = param.get("value") != null ? Integer.parseInt(param.get("value").toString().split("-")[1]) : cMonth;
        cDay = param.get("value") != null ? Integer.parseInt(param.get("value").toString().split("-")[2]) : cDay;

        n_year[0] = cYear;
        n_month[0] = cMonth;
        n_day[0] = cDay;
        final int minYear = min;
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {


            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Unlike showDate, all three values are read before initDay swaps the hidden day
                // wheel's adapter. n_day[0] therefore comes from the day wheel's position before
                // the swap.
                n_year[0] = wheelView[0].getCurrentItem() + minYear;
                n_month[0] = wheelView[1].getCurrentItem() + 1;
                n_day[0] = wheelView[2].getCurrentItem() + 1;
                initDay(context, n_year[0], n_month[0], wheelView[2]);
            }
        };
        final Dialog dlg = new Dialog(context, R.style.DialogTheme);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.wheel_week_picker, null);


        wheelView[0] = (WheelView) layout.findViewById(R.id.year);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context, min, max);
        numericWheelAdapter1.setLabel("");
        wheelView[0].setViewAdapter(numericWheelAdapter1);
        wheelView[0].setCyclic(false);
        wheelView[0].addScrollingListener(scrollListener);

        wheelView[1] = (WheelView) layout.findViewById(R.id.month);
        // The second wheel lists 1 through 52 as two-digit labels with no suffix, and its item
        // plus one is stored in n_month[0].
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(context, 1, 52, "%02d");
        numericWheelAdapter2.setLabel("");
        wheelView[1].setViewAdapter(numericWheelAdapter2);
        wheelView[1].setCyclic(true);
        wheelView[1].addScrollingListener(scrollListener);

        wheelView[2] = (WheelView) layout.findViewById(R.id.day);
        // The day wheel is hidden but still given an adapter, and its position still feeds
        // n_day[0] in the scroll callback.
        wheelView[2].setVisibility(View.GONE);
        initDay(context, cYear, cMonth, wheelView[2]);


        wheelView[0].setVisibleItems(7); //设置显示行数
        wheelView[1].setVisibleItems(7);
        // The second wheel opens at item cMonth - 1, which is the entry numbered cMonth.
        wheelView[0].setCurrentItem(cYear - min);
        wheelView[1].setCurrentItem(cMonth - 1);

        // Only a complete button is wired here. It reports the selection with true and then
        // dismisses the dialog.
        layout.findViewById(R.id.complete).setOnClickListener(new OnClickListener() {//完成

            @Override
            public void onClick(View v) {
                onWheelCallBack.onWheelCallBack(n_year[0], n_month[0], n_day[0], true);
                dlg.dismiss();
            }
        });

        Window window = dlg.getWindow();
        LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        dlg.onWindowAttributesChanged(wl);
        window.setAttributes(wl);

        // Unlike the other pickers, both an outside touch and the back key close this one, and
        // closing that way calls no onWheelCallBack.
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }

    // 初始化日期
    private static void initDay(Context context, int year, int month, WheelView wheelView) {
        // Replaces the wheel's adapter with days 1 through getDay(year, month), shown as two
        // digits with the 日 label. The month length therefore follows whatever year and month are
        // passed in.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(context, 1, getDay(year, month), "%02d");
        numericWheelAdapter.setLabel("日");
        wheelView.setViewAdapter(numericWheelAdapter);
    }

    // 日期计算
    private static int getDay(int year, int month) {
        // Leap years are decided by year % 4 alone: February of 2024 gets 29 days and February of
        // 2023 gets 28.
        int day = 30;
        boolean isLeapYear = false;
        switch (year % 4) {
            case 0:
                isLeapYear = true;
                break;
            default:
                isLeapYear = false;
                break;
        }
        // April, June, September, November and any value outside 1 to 12 reach the default branch
        // and get 30 days.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = isLeapYear ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }


    /**
     * 验码后提示对话框
     *
     * @param isCancel                 点击返回键是否可取消  是
     * @param strTitle                 title
     * @param strContent               内容
     * @param l_text                   左边显示文字
     * @param customDialogButtonClickListener 按钮回调
     */
    public static Dialog showHintYanMaDialog(Context context, boolean isCancel, String strTitle, String strContent, String l_text, final CustomDialogButtonClickListener customDialogButtonClickListener) {
        // Only the left button is wired, so leftButtonOnClickListener is the one callback this
        // dialog can send.
        final Dialog dlg = new Dialog(context, R.style.DialogTheme);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.custom_dialog_yanma, null);
        TextView tvLButton = (TextView) layout.findViewById(R.id.dialog_cancle);//取消按钮

        // 设置标题内容
        TextView tvTitleContent = (TextView) layout.findViewById(R.id.title);//title
        TextView tvDialogContent = (TextView) layout.findViewById(R.id.content);//内容


        tvTitleContent.setText(strTitle);
        tvDialogContent.setText(strContent);
        tvLButton.setText(l_text);//取消按钮显示

        // The title is always shown, and the content row is hidden only when strContent is empty.
        if (AbStrUtil.isEmpty(strContent)) {
            tvDialogContent.setVisibility(View.GONE);
        } else {
            tvDialogContent.setVisibility(View.VISIBLE);
        }


        // 取消按钮
        tvLButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                customDialogButtonClickListener.leftButtonOnClickListener(dlg);
            }
        });

        Window window = dlg.getWindow();
        LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        dlg.onWindowAttributesChanged(wl);

        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.setCancelable(isCancel);
        dlg.show();
        return dlg;
    }

    /**
     * 自费漆面 or 自费板金
     * @param isCancel                 点击返回键是否可取消  是
     * @param typeName                 标题
     * @param actualNum           实际修复数
     * @param freecnt                 免费数
     * @param l_text                   左边显示文字
     * @param r_text                   右边显示文字
     * @param customDialogQMorBjClickListener 按钮回调
     */
    public static Dialog showSelectQMorBJ(Context context, boolean isCancel, String typeName, String actualNum, String freecnt, String l_text, String r_text, final CustomDialogQMorBjClickListener customDialogQMorBjClickListener) {
        // actualNum and freecnt must be integer strings, because both are parsed while the dialog
        // is built and freecnt again on every click. A non-numeric value throws
        // NumberFormatException.
        final Dialog dlg = new Dialog(context, R.style.DialogTheme);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.custom_select_qmorbj, null);
        TextView tv_qmorbj = (TextView) layout.findViewById(R.id.tv_qmorbj);//标题显示
        TextView tv_shiji = (TextView) layout.findViewById(R.id.tv_shiji);//实际修复自费标题显示
        final TextView tv_num_shiji = (TextView) layout.findViewById(R.id.tv_num_shiji);//实际修复自费数显示
        final View v_pay = layout.findViewById(R.id.v_pay);//分隔线显示
        final RelativeLayout rl_pay = (RelativeLayout) layout.findViewById(R.id.rl_pay);//实际修复自费数layout
        TextView tv_free = (TextView) layout.findViewById(R.id.tv_free);//免费数标题显示
        TextView tv_free_num = (TextView) layout.findViewById(R.id.tv_free_num);//免费数显示
        TextView tv_pay = (TextView) layout.findViewById(R.id.tv_pay);//自费标题显示
        final TextView tv_pay_num = (TextView) layout.findViewById(R.id.tv_pay_num);//自费数显示
        TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);//取消按钮
        TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);//确定按钮
        //加减按钮
        Button btn_jia = (Button) layout.findViewById(R.id.btn_add);
        Button btn_jian = (Button) layout.findViewById(R.id.btn_jian);
        //最外层背景
        LinearLayout ll_qmorbj = (LinearLayout) layout.findViewById(R.id.ll_qmorbj);
        ImageView iv_qmorbj_top = (ImageView) layout.findViewById(R.id.iv_qmorbj_top);
        tv_cancel.setText(l_text);
        tv_ok.setText(r_text);
        //根据typeName设置标题
        tv_qmorbj.setText("请选择" + typeName + "实际修复数");
        // typeName is spliced into all four labels, so the same dialog serves both repair types.
        tv_shiji.setText("本次实际修复" + typeName + "数");
        tv_free.setText("免费" + typeName + "数");
        tv_pay.setText("自费" + typeName + "数");
        //赋值
        tv_num_shiji.setText(actualNum);//实际修复
        tv_free_num.setText(freecnt);//免费数
        //根据typeName设置背景颜色
        if ("漆面".equals(typeName)) {
            // Exactly "漆面" picks shadow4 and the paint icon. Any other typeName, including null,
            // picks shadow5 and the banjin icon.
            ll_qmorbj.setBackgroundResource(R.drawable.shadow4);
            //设置上面图标
            iv_qmorbj_top.setBackgroundResource(R.mipmap.left_dia_paint);
        } else {
            ll_qmorbj.setBackgroundResource(R.drawable.shadow5);
            //设置上面图标
            iv_qmorbj_top.setBackgroundResource(R.mipmap.left_dia_banjin);
        }
        // Sets the initial split. The self-paid count is actual minus free when actual exceeds
        // free; otherwise it is 0 and the pay row and divider are hidden. With actual 5 and free 3
        // the row shows 2, and with actual 2 and free 3 it is hidden and reads 0.
        if (Integer.parseInt(tv_num_shiji.getText().toString()) > Integer.parseInt(freecnt)) {
            rl_pay.setVisibility(View.VISIBLE);
            v_pay.setVisibility(View.VISIBLE);
            tv_pay_num.setText((Integer.parseInt(tv_num_shiji.getText().toString()) - Integer.parseInt(freecnt)) + "");
        } else {
            rl_pay.setVisibility(View.GONE);
            v_pay.setVisibility(View.GONE);
            tv_pay_num.setText("0");
        }
        //加减按钮绑定点击
        btn_jia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count lives only in tv_num_shiji's text, which is parsed and rewritten on
                // each click. Plus has no upper bound, and once the count passes freecnt the pay
                // row shows the difference: free 3 and count 4 shows 1. Below that threshold
                // nothing changes, because the row is already hidden there.
                int i = Integer.parseInt(tv_num_shiji.getText().toString());
                i++;
                tv_num_shiji.setText(i + "");
                if (i > Integer.parseInt(freecnt)) {
                    rl_pay.setVisibility(View.VISIBLE);
                    v_pay.setVisibility(View.VISIBLE);
                    tv_pay_num.setText((i - Integer.parseInt(freecnt)) + "");
                }
            }
        });
        btn_jian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus floors the count at 0. At or below freecnt the pay row hides and resets to
                // 0: with free 3, going from 4 to 3 hides it. Above freecnt the difference is
                // rewritten.
                int i = Integer.parseInt(tv_num_shiji.getText().toString());
                i--;
                if (i < 0) {
                    i = 0;
                    tv_num_shiji.setText("0");
                } else {
                    tv_num_shiji.setText(i + "");
                }
                if (i <= Integer.parseInt(freecnt)) {
                    rl_pay.setVisibility(View.GONE);
                    v_pay.setVisibility(View.GONE);
                    tv_pay_num.setText("0");
                } else {
                    tv_pay_num.setText((i - Integer.parseInt(freecnt)) + "");
                }
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogQMorBjClickListener.leftButtonOnClickListener(dlg);
            }
        });
        tv_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK hands back the displayed actual and self-paid counts as strings and leaves
                // dismissing to the listener.
                customDialogQMorBjClickListener.rightButtonOnClickListener(dlg, tv_num_shiji.getText().toString(), tv_pay_num.getText().toString());
            }
        });
        Window window = dlg.getWindow();
        LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        dlg.onWindowAttributesChanged(wl);

        // An outside touch cannot close it, and isCancel sets the back-key behavior.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setContentView(layout);
        dlg.setCancelable(isCancel);
        dlg.show();

        return dlg;
    }

    // 验码 公里数提示的dialog
    public static Dialog showHintMileDialog(Context context, boolean isCancel, String strTitle, String strContent, String highlight, String r_text, final CustomDialogButtonClickListener customDialogButtonClickListener) {
        // Uses the same custom_dialog_mile layout as the shorter showHintDialog, but the
        // highlighted part is passed in explicitly instead of being found by markers.
        final Dialog dlg = new Dialog(context, R.style.DialogTheme);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.custom_dialog_mile, null);

        // 设置标题内容
        TextView tvTitleContent = (TextView) layout.findViewById(R.id.tv_title);
        TextView tvDialogContent = (TextView) layout.findViewById(R.id.tv_content);

        final TextView tvMidRButton = (TextView) layout.findViewById(R.id.choose_oks);

        tvTitleContent.setText(strTitle);

        // 指定文字变色
        if (!AbStrUtil.isEmpty(highlight)) {
            // A non-empty highlight is colored with R.color.image_fail inside strContent through
            // StringFormatUtil. Otherwise the content is set as plain text.
            StringFormatUtil formatUtil = new StringFormatUtil(context, strContent, highlight, R.color.image_fail);
            tvDialogContent.setText(formatUtil.fillColor().getResult());
        } else {
            tvDialogContent.setText(strContent);
        }

        tvMidRButton.setText(r_text);


        // 中间确认按钮
        tvMidRButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                customDialogButtonClickListener.rightButtonOnClickListener(dlg);
            }
        });

        Window window = dlg.getWindow();

        // 设置内容视图
        dlg.setContentView(layout);
        dlg.setCancelable(isCancel);
        dlg.show();

        return dlg;
    }


    /**
     * 重新上传提示对话框
     *
     * @param isCancel                 点击返回键是否可取消  是
     * @param strTitle                 title
     * @param strContent               内容
     * @param l_text                   确认按钮显示文字
     * @param customDialogButtonClickListener 按钮回调
     */
    public static Dialog showReuploadDialog(Context context, boolean isCancel, String strTitle, String strContent, String l_text, final CustomDialogButtonClickListener customDialogButtonClickListener) {
        final Dialog dlg = new Dialog(context, R.style.DialogTheme);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.custom_dialog_reupload, null);

        // 设置标题内容
        TextView tvTitleContent = (TextView) layout.findViewById(R.id.tv_title);
        TextView tvDialogContent = (TextView) layout.findViewById(R.id.tv_content);

        // The left control is the iv_cancel image, and l_text labels the right button choose_oks.
        // Each calls the matching listener method.
        ImageView ivLButton = (ImageView) layout.findViewById(R.id.iv_cancel);
        final TextView tvRButton = (TextView) layout.findViewById(R.id.choose_oks);

        tvTitleContent.setText(strTitle);
        tvDialogContent.setText(strContent);
        tvRButton.setText(l_text);


        // 取消按钮
        ivLButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                customDialogButtonClickListener.leftButtonOnClickListener(dlg);
            }
        });

        // 中间确认按钮
        tvRButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                customDialogButtonClickListener.rightButtonOnClickListener(dlg);
            }
        });

        Window window = dlg.getWindow();
        LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        dlg.onWindowAttributesChanged(wl);
        // An outside touch may close it, and isCancel sets whether the back key can.
        dlg.setCanceledOnTouchOutside(true);

        // 设置内容视图
        dlg.setContentView(layout);
        dlg.setCancelable(isCancel);
        dlg.show();

        return dlg;
    }

    // 提示的dialog
    public static Dialog showPrivanceDialog(Context context, boolean isCancel, String strTitle, String l_text, String r_text, final CustomDialogButtonClickListener customDialogButtonClickListener) {
        // A two-button dialog with two tappable links that open pages in LuJiaBaoActivity. The
        // caller supplies the title and the two button texts.
        final Dialog dlg = new Dialog(context, R.style.DialogTheme);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.custom_privance_dialog, null);

        // 设置标题内容
        TextView tvTitleContent = (TextView) layout.findViewById(R.id.tv_title);
        TextView tvDialogContent = (TextView) layout.findViewById(R.id.tv_content);
        TextView tvDialogContent1 = (TextView) layout.findViewById(R.id.tv_content1);
        TextView tvDialogContent3 = (TextView) layout.findViewById(R.id.tv_content3);

        TextView tvLButton = (TextView) layout.findViewById(R.id.dialog_cancle);
        final TextView tvMidRButton = (TextView) layout.findViewById(R.id.choose_oks);

        tvTitleContent.setText(strTitle);
        if (AbStrUtil.isEmpty(strTitle)) {
            tvTitleContent.setVisibility(View.GONE);
        } else {
            tvTitleContent.setVisibility(View.VISIBLE);
        }

        // The main content row is always shown, and its text comes from the layout, since only the
        // title and button texts are set here.
        tvDialogContent.setVisibility(View.VISIBLE);
        if (AbStrUtil.isEmpty(l_text)) {
            tvLButton.setVisibility(View.GONE);
        } else {
            tvLButton.setVisibility(View.VISIBLE);
        }

        tvLButton.setText(l_text);
        tvMidRButton.setText(r_text);


        // 取消按钮
        tvLButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                customDialogButtonClickListener.leftButtonOnClickListener(dlg);
            }
        });

        // 中间确认按钮
        tvMidRButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                customDialogButtonClickListener.rightButtonOnClickListener(dlg);
            }
        });

        //用户协议
        tvDialogContent1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转webview界面
                Intent intent = new Intent(Constants.crtContext, LuJiaBaoActivity.class);
                // Both links start LuJiaBaoActivity from Constants.crtContext rather than from the
                // dialog's context. They pass the page address under "url" and a title under
                // "title", and the dialog is left open behind it.
                intent.putExtra("url", Constants.WXNETURLNEW + "/?page=./ecar/build/vue-web/view/comman/termsofuse_android.js");
                intent.putExtra("title", "用户协议");
                Constants.crtContext.startActivity(intent);
            }
        });

        //隐私政策
        tvDialogContent3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转webview界面
                Intent intent = new Intent(Constants.crtContext, LuJiaBaoActivity.class);
                intent.putExtra("url", Constants.WXNETURLNEW + "/?page=./ecar/build/vue-web/view/comman/privacy_android.js");
                intent.putExtra("title", "隐私政策");
                Constants.crtContext.startActivity(intent);

            }
        });

        Window window = dlg.getWindow();

        // 设置内容视图
        dlg.setContentView(layout);
        // Outside touch and back are both turned off here, so only the two buttons lead out, and
        // closing is left to the listener.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.show();

        return dlg;
    }
    // 只有确认按钮的dialog
    public static Dialog showOkDialog(Context context, boolean isCancel, String strContent, String r_text, final CustomDialogButtonClickListener customDialogButtonClickListener) {
        // A dialog with content and a single button but no title. The button calls
        // rightButtonOnClickListener with the dialog.
        final Dialog dlg = new Dialog(context, R.style.DialogTheme);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.custom_dialog_ok, null);

        // 内容
        TextView tvDialogContent = (TextView) layout.findViewById(R.id.tv_content);

        final TextView tvMidRButton = (TextView) layout.findViewById(R.id.choose_oks);

        tvDialogContent.setText(strContent);

        tvMidRButton.setText(r_text);


        // 中间确认按钮
        tvMidRButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                customDialogButtonClickListener.rightButtonOnClickListener(dlg);
            }
        });

        Window window = dlg.getWindow();

        // 设置内容视图
        dlg.setContentView(layout);
        // An outside touch never closes it, and isCancel sets the back-key behavior.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(isCancel);
        dlg.show();

        return dlg;
    }

}
