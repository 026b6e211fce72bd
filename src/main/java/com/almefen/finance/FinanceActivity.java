/*
 * Shows the merchant's finance summary and links to account details, withdrawal records and the
 * withdrawal screen. Each onResume posts buFinSumInfo. A code-0 answer stores its details in
 * jsonObjectData, and refreshWidget then lays out the amounts and picks which action row shows.
 * The same details object, turned into a string, is the intent extra that the account-information
 * and withdrawal screens parse, so those taps rely on a summary having arrived first. Because the
 * request runs on every resume, returning from the withdrawal screen refreshes the figures.
 */
package com.almefen.finance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.soap.AbSoapListener;
import com.almefen.app.BaseActivity;
import com.almefen.merchant.R;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财务
 */
public class FinanceActivity extends BaseActivity {

	private TextView tv_to_open_an_account_information;// 去开户信息
	private TextView tv_withdrawal_record;// 提现记录
	private TextView tv_income_increase;
	private TextView tv_can_carry_cash;// 可提现金
	private TextView tv_withdrawal_total_amount;// 提现总金额
	private TextView tv_cash_deposit; // 保证金
	private TextView tv_have_been_to_the_total_account; // 到账总金额
	private TextView tv_the_latest_withdrawal;// 最近提现
	private TextView tv_latest_withdrawal;
	private Button btn_cash_withdrawals;

	/**
	 * Details object of the latest code-0 summary answer; each later answer replaces it rather
	 * than merging into it.
	 */
	private JSONObject jsonObjectData;
	private TextView tv_to_verify_the_amount;
	/**
	 * Row shown only when ALLOW_CASH is true.
	 */
	private LinearLayout ll_btn;
	/**
	 * Row for the latest-withdrawal info, shown when withdrawal is not allowed; refreshWidget may
	 * hide it again when there is nothing to show.
	 */
	private LinearLayout ll_btn_latest_withdrawal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getMainViewResId() {
		return R.layout.finance_activity;
	}

	@Override
	protected void initView() {
		super.initView();
		tv_income_increase = (TextView) findViewById(R.id.tv_income_increase);
		tv_can_carry_cash = (TextView) findViewById(R.id.tv_can_carry_cash);
		tv_withdrawal_total_amount = (TextView) findViewById(R.id.tv_withdrawal_total_amount);
		tv_cash_deposit = (TextView) findViewById(R.id.tv_cash_deposit);
		tv_have_been_to_the_total_account = (TextView) findViewById(R.id.tv_have_been_to_the_total_account);
		tv_to_verify_the_amount = (TextView) findViewById(R.id.tv_to_verify_the_amount);
		tv_to_open_an_account_information = (TextView) findViewById(R.id.tv_to_open_an_account_information);
		tv_withdrawal_record = (TextView) findViewById(R.id.tv_withdrawal_record);
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		ll_btn_latest_withdrawal = (LinearLayout) findViewById(R.id.ll_btn_latest_withdrawal);
		btn_cash_withdrawals = (Button) findViewById(R.id.btn_cash_withdrawals);
		tv_latest_withdrawal = (TextView) findViewById(R.id.tv_latest_withdrawal);
		tv_the_latest_withdrawal = (TextView) findViewById(R.id.tv_the_latest_withdrawal);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_titlebar_middle.setText(getString(R.string.caiwu));
		initTopData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The hint is set before requestPost, whose onStart shows the loading view.
		loading.setHintString(getString(R.string.loading_hint));
		// Running here rather than in initData refetches the summary every time the screen comes
		// back to the front, for example after a withdrawal is submitted.
		requestPost();
	}

	@Override
	protected void bindListener() {
		super.bindListener();
		tv_to_open_an_account_information.setOnClickListener(this);
		tv_withdrawal_record.setOnClickListener(this);
		btn_cash_withdrawals.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_to_open_an_account_information:
			intent = new Intent(mContext, AccountInformationActivity.class);
			// Needs a prior successful buFinSumInfo. jsonObjectData is set only there, and its
			// string form is what both child screens parse; until then the tap opens nothing.
			if (jsonObjectData == null) {
				break;
			}
			intent.putExtra("jsonObjectData", jsonObjectData.toString());
			startActivity(intent);
			StartActivityAnimation();
			break;
		case R.id.tv_withdrawal_record:
			// The record screen gets no extra, so it opens whether or not a summary has arrived.
			intent = new Intent(mContext, WithdrawalRecordActivity.class);
			startActivity(intent);
			StartActivityAnimation();
			break;

		case R.id.btn_cash_withdrawals:
			intent = new Intent(mContext, CashWithdrawalsActivity.class);
			// CashWithdrawalsActivity reads the maximum day and the first amount from this string.
			intent.putExtra("jsonObjectData", jsonObjectData.toString());
			startActivity(intent);
			StartActivityAnimation();
			break;
		default:
			break;
		}
	}

	private void requestPost() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("PROV_SID", PROV_SID);
			jsonObject.put("PROV_UUID", PROV_UUID);
			jsonObject.put("TOKEN", TOKEN);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		requestPostUtils.RequestPost("buFinSumInfo", jsonObject, mAbSoapUtil, new AbSoapListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				loading.Dismiss();
				Log.e("content------", content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					// A missing "code" reads as -3, so the answer is treated as an error and its
					// message shown, leaving jsonObjectData and the screen as they were.
					int code = jsonObject.optInt("code", -3);
					if (code == 0) {
						jsonObjectData = jsonObject.optJSONObject("details");
						refreshWidget();
					} else {
						ToastUtil.showDefultToastLong(mContext, jsonObject.optString("message", ""));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					// A body that is not valid JSON leaves the previous data on screen and shows a
					// generic failure toast.
					ToastUtil.showDefultToastLong(mContext, "获取数据失败");
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				loading.Dismiss();
				ToastUtil.showDefultToastLong(mContext, content);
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
				// A toast is shown before the jump to the login screen.
				ToastUtil.showDefultToastLong(mContext, "操作超时，请重新登录");
				CommunalUtil.intentLogin(mContext);
			}
		});
	}

	/**
	 * 刷新数据显示
	 */
	private void refreshWidget() {
		// A missing or false HAS_ACCOUNT hides both action rows and leaves the four amount fields
		// with their previous text.
		if (jsonObjectData.optBoolean("HAS_ACCOUNT", false)) {
			tv_can_carry_cash.setText(jsonObjectData.optString("CASH_FLOOR"));// 可提现金
			tv_withdrawal_total_amount.setText(jsonObjectData.optString("ALL_GETCASH"));// 累计提现
			tv_have_been_to_the_total_account.setText(jsonObjectData.optString("TOTAL_FEE"));// 累计收入
			tv_cash_deposit.setText(jsonObjectData.optString("CASH_DEPOSIT"));
			// When ALLOW_CASH is true the button row shows; otherwise the latest-withdrawal row
			// shows, holding either APPLY_INFO or the last withdrawal.
			if (jsonObjectData.optBoolean("ALLOW_CASH", false)) {
				ll_btn_latest_withdrawal.setVisibility(View.GONE);
				ll_btn.setVisibility(View.VISIBLE);
			} else {
				ll_btn.setVisibility(View.GONE);
				ll_btn_latest_withdrawal.setVisibility(View.VISIBLE);
				// A non-empty APPLY_INFO is shown in place of the last withdrawal, and
				// tv_latest_withdrawal is hidden.
				if (!TextUtils.isEmpty(jsonObjectData.optString("APPLY_INFO"))) {
					tv_latest_withdrawal.setVisibility(View.GONE);
					tv_the_latest_withdrawal.setText(jsonObjectData.optString("APPLY_INFO"));
				} else {
					tv_latest_withdrawal.setVisibility(View.VISIBLE);
					JSONObject object = jsonObjectData.optJSONObject("LAST_GETCASH");
					// The row hides when LAST_GETCASH is missing or both fields are empty. If just
					// one is empty, the other still shows, with the two-space separator.
					if (object == null || TextUtils.isEmpty(object.optString("APPLY_TIME")) && TextUtils.isEmpty(object.optString("ACCOUNT_NAME"))) {
						ll_btn_latest_withdrawal.setVisibility(View.GONE);
					} else {
						ll_btn_latest_withdrawal.setVisibility(View.VISIBLE);
						// For example, APPLY_TIME "t" and ACCOUNT_NAME "n" give "t  n"; with an
						// empty name the text is "t  ".
						tv_the_latest_withdrawal.setText(object.optString("APPLY_TIME") + "  " + object.optString("ACCOUNT_NAME"));
					}

				}
			}
		} else {
			ll_btn.setVisibility(View.GONE);
			ll_btn_latest_withdrawal.setVisibility(View.GONE);
		}
	}
}
