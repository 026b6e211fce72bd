/*
 * Shows the bank account and withdrawable amount passed in the "jsonObjectData" extra, and sends a
 * withdrawal request to the "buFinCashApply" service after the user confirms in a dialog. onCreate
 * calls initView before reading the extra because the extra fills the views found there. The
 * confirm button is clickable only when the bank name, account name and account number are all
 * non-empty. The amount shown in et_ke_tixian_num is exactly what is sent as APPLY_FEE. A code 0
 * response shows the server message as a toast and closes the screen; other codes and failures
 * only show a toast.
 */
package com.almefen.financecenter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.soap.AbSoapListener;
import com.ab.soap.AbSoapUtil;
import com.almefen.app.BaseActivity;
import com.almefen.app.MyApplication;
import com.almefen.configuration.UserMessage;
import com.almefen.merchant.R;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.RequestPostUtils;
import com.almefen.utils.ToastUtil;
import com.almefen.widget.CustomDialog;
import com.almefen.widget.CustomDialogButtonClickListener;
import com.almefen.widget.CustomLoading;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ApplyTixianActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout title_left;
	private TextView all_tixian_num;
	private TextView phone;
	private TextView ke_tixian_num;
	private TextView et_ke_tixian_num;
	private Button bt_card_ensure;
	private TextView tv_account_name;
	private TextView tv_name_branch;
	private TextView tv_receiving_bank_account;
	private LinearLayout ll_had;
	private RelativeLayout ll_no;
	/**
	 * The launching intent, stored in onCreate.
	 */
	Intent intent;
	/**
	 * The record parsed from the extra; it stays null if the extra is absent or malformed.
	 */
	private JSONObject jsonObjectData;
	protected MyApplication application;
	/**
	 * Fetched in onCreate through AbSoapUtil.getInstance, but only if it is still null.
	 */
	protected AbSoapUtil mAbSoapUtil;
	protected RequestPostUtils requestPostUtils;
	protected CustomLoading loading; // loading加载布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_tixian_activity);
		// The views must be found before the extra's values are written into them below.
		initView();
		requestPostUtils = new RequestPostUtils();
		intent = getIntent();
		if (mAbSoapUtil == null) {
			mAbSoapUtil = AbSoapUtil.getInstance(this);
		}
		if (intent != null) {
			if (intent.getStringExtra("jsonObjectData") != null) {
				try {
					// Malformed JSON is caught and only logged, which leaves the views and the
					// button as initView set them.
					jsonObjectData = new JSONObject(intent.getStringExtra("jsonObjectData"));
					tv_account_name.setText(jsonObjectData.optString("BANK_AC_NAME"));
					tv_name_branch.setText(jsonObjectData.optString("BANK_ALL_NAME"));
					tv_receiving_bank_account.setText(jsonObjectData.optString("BANK_ACCOUNT_NO"));
					// Strips the currency sign and the thousands separators, e.g. "￥1,200.50 "
					// becomes "1200.50", which is later sent as APPLY_FEE.
					et_ke_tixian_num.setText(jsonObjectData.optString("CASH_FLOOR").replace("￥", "").replace(",", "").trim());
					// All three bank fields must be non-empty to show ll_had and enable the
					// button; otherwise ll_no is shown and the button is disabled with a different
					// background.
					if (!jsonObjectData.optString("BANK_ALL_NAME").equals("") && !jsonObjectData.optString("BANK_AC_NAME").equals("") && !jsonObjectData.optString("BANK_ACCOUNT_NO").equals("")) {
						ll_had.setVisibility(View.VISIBLE);
						ll_no.setVisibility(View.GONE);
						bt_card_ensure.setClickable(true);
						bt_card_ensure.setBackground(getResources().getDrawable((R.drawable.btn_bac_selector_exit)));
					} else {
						ll_had.setVisibility(View.GONE);
						ll_no.setVisibility(View.VISIBLE);
						bt_card_ensure.setClickable(false);
						bt_card_ensure.setBackground(getResources().getDrawable((R.drawable.bg_tixian)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	protected int getMainViewResId() {
		return R.layout.apply_tixian_activity;
	}

	@Override
	protected void initView() {
		super.initView();
		// Created here so it exists before any request starts in buFinCashApplyRequestPost.
		loading = new CustomLoading(this, true, "");
		bt_card_ensure = (Button) findViewById(R.id.bt_card_ensure);
		bt_card_ensure.setOnClickListener(this);

		title_left = (LinearLayout) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);

		all_tixian_num = (TextView) findViewById(R.id.all_tixian_num);
		all_tixian_num.setOnClickListener(this);

		tv_account_name = (TextView) findViewById(R.id.tv_account_name);
		tv_name_branch = (TextView) findViewById(R.id.tv_name_branch);
		tv_receiving_bank_account = (TextView) findViewById(R.id.tv_receiving_bank_account);
		ke_tixian_num = (TextView) findViewById(R.id.ke_tixian_num);
		et_ke_tixian_num = (TextView) findViewById(R.id.et_ke_tixian_num);
		ll_had = (LinearLayout) findViewById(R.id.ll_had);
		ll_no = (RelativeLayout) findViewById(R.id.ll_no);

		phone = (TextView) findViewById(R.id.phone);
		phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.phone:
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
				startActivity(intent);
				break;
			case R.id.bt_card_ensure:
				// Only the right-hand button sends the request; the left one just closes the
				// dialog.
				CustomDialog.showHintDialog(this, false, "提示", "确认提现吗", "取消", "确认", new CustomDialogButtonClickListener() {
					@Override
					public void rightButtonOnClickListener(Dialog dialog) {
						dialog.dismiss();
						buFinCashApplyRequestPost();
					}

					@Override
					public void leftButtonOnClickListener(Dialog dialog) {
						dialog.dismiss();
					}
				});
				break;
		}
	}

	@Override
	protected void bindListener() {
		super.bindListener();
	}

	// 提交提现申请
	private void buFinCashApplyRequestPost() {
		// The body carries the user id, the inherited session fields, an empty DAY and the
		// displayed amount as APPLY_FEE.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("USER_ID", UserMessage.getUserName(this));
			jsonObject.put("PROV_SID", PROV_SID);
			jsonObject.put("PROV_UUID", PROV_UUID);
			jsonObject.put("TOKEN", TOKEN);
			jsonObject.put("DAY", "");
			jsonObject.put("APPLY_FEE", et_ke_tixian_num.getText().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		requestPostUtils.RequestPost("buFinCashApply", jsonObject, mAbSoapUtil, new AbSoapListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// Dismissal also happens on failure and in onFinish, so the loading view closes
				// whichever callbacks run.
				loading.Dismiss();
				Log.e("content------", content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					int code = jsonObject.optInt("code", -3);
					// code defaults to -3 when missing, so only an explicit 0 closes the screen;
					// any other code shows the message and leaves the user on this screen to try
					// again.
					if (code == 0) {
						ToastUtil.showDefultToastLong(ApplyTixianActivity.this, jsonObject.optString("message", ""));
						finish();
					} else {
						ToastUtil.showDefultToastLong(ApplyTixianActivity.this, jsonObject.optString("message", ""));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				loading.Dismiss();
				ToastUtil.showDefultToastLong(ApplyTixianActivity.this, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				loading.Dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				loading.Show();
			}

			@Override
			public void onTokenFail() {
				super.onTokenFail();
				CommunalUtil.intentLogin(ApplyTixianActivity.this);
			}
		});
	}
}
