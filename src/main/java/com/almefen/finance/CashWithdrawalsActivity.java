/*
 * Lets the user pick a withdrawal day, see how much can be withdrawn for it, and submit the
 * withdrawal. initData reads the latest allowed day and a first amount from the summary JSON
 * passed in the intent, shows that day and queries its amount; each accepted date pick repeats the
 * query. The query sets APPLY_FEE, which the submit button requires. Both requests read the day
 * from the date text view, so that text must be set before either is sent. A successful submit
 * closes the screen.
 */
package com.almefen.finance;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ab.soap.AbSoapListener;
import com.almefen.app.BaseActivity;
import com.almefen.configuration.UserMessage;
import com.almefen.merchant.R;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CashWithdrawalsActivity extends BaseActivity {

	private JSONObject jsonObjectData;
	private TextView tv_maximum_withdrawal_amount;
	private TextView tv_input_expiration_date;
	private Calendar calendar;
	private Date date;
	private Date maxDate;
	private DatePickerDialog datePickerDialog;
	/**
	 * Latest day that may be chosen, parsed with the pattern yyyy-MM-dd on every pick; a value
	 * that does not parse drops each pick after printing the stack trace.
	 */
	private String ALLOW_CASH_MAX_DATE;
	private Button btn_examine_coupons;
	private String APPLY_FEE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getMainViewResId() {
		return R.layout.cash_withdrawals_activity;
	}

	@Override
	protected void initView() {
		super.initView();
		// Used only for the date the picker first opens on, which is the day this screen was
		// built.
		calendar = Calendar.getInstance(Locale.CHINA);
		tv_maximum_withdrawal_amount = (TextView) findViewById(R.id.tv_maximum_withdrawal_amount);
		tv_input_expiration_date = (TextView) findViewById(R.id.tv_input_expiration_date);
		btn_examine_coupons = (Button) findViewById(R.id.btn_examine_coupons);
		// The dialog is built once and reused; onClick toggles it between shown and dismissed.
		datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// The picker's month is zero-based, hence the +1: the 5th of March arrives as
					// month 2 and becomes "...-3-5", which the pattern still parses, and format
					// below writes it back as "...-03-05".
					date = sdf.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
					maxDate = sdf.parse(ALLOW_CASH_MAX_DATE);
					// Only a strictly later instant is refused, so the maximum day itself is
					// accepted; both strings parse to midnight with the same formatter.
					if (date.getTime() > maxDate.getTime()) {
						ToastUtil.showDefultToastShort(mContext, getString(R.string.date_hint));
					} else {
						String selectDate = sdf.format(date);// 选择的日期
						tv_input_expiration_date.setText(selectDate);
						// Runs after the text is set, because requestPost reads DAY from that text
						// view.
						requestPost();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected void bindListener() {
		super.bindListener();
		tv_input_expiration_date.setOnClickListener(this);
		btn_examine_coupons.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_titlebar_middle.setText(getString(R.string.cash_withdrawals));
		initTopData();
		intent = getIntent();
		try {
			jsonObjectData = new JSONObject(intent.getStringExtra("jsonObjectData"));
			ALLOW_CASH_MAX_DATE = jsonObjectData.optString("ALLOW_CASH_MAX_DATE");
			tv_maximum_withdrawal_amount.setText(jsonObjectData.optString("CASH_FLOOR"));
			// The maximum day is shown first and queried at once, so the CASH_FLOOR amount set
			// above stays only until a successful answer for that day replaces it.
			tv_input_expiration_date.setText(ALLOW_CASH_MAX_DATE);
			requestPost();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_input_expiration_date:
			if (datePickerDialog.isShowing()) {
				datePickerDialog.dismiss();
			} else {
				datePickerDialog.show();
			}
			break;
		case R.id.btn_examine_coupons:
			// Submits the APPLY_FEE of the shown day. Until its amount query succeeds it is null,
			// and nothing is sent.
			if (APPLY_FEE == null) {
				ToastUtil.showDefultToastShort(mContext, getString(R.string.cash_amount_none));
				break;
			}
			buFinCashApplyRequestPost();
			break;
		default:
			break;
		}
	}

	/**
	 * 按所选日期查询可提现金额
	 */
	private void requestPost() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("PROV_SID", PROV_SID);
			jsonObject.put("DAY", tv_input_expiration_date.getText().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The fee of the day asked before no longer holds.
		APPLY_FEE = null;

		requestPostUtils.RequestPost("buApplyCashTotal", jsonObject, mAbSoapUtil, new AbSoapListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				loading.Dismiss();
				Log.e("content------", content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					// A response without "code" counts as -3, an error, so its "message" (or an
					// empty string) is shown and APPLY_FEE stays null.
					int code = jsonObject.optInt("code", -3);
					if (code == 0) {
						JSONObject jsoObject = jsonObject.optJSONObject("details");
						// Set only by an answer for the day shown, so no other day's fee is
						// submitted.
						APPLY_FEE = jsoObject.optString("CASH");
						tv_maximum_withdrawal_amount.setText(APPLY_FEE);
					} else {
						ToastUtil.showDefultToastLong(mContext, jsonObject.optString("message", ""));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				loading.Dismiss();
				ToastUtil.showDefultToastLong(mContext, content);
			}

			@Override
			public void onFinish() {
				// The loading view is dismissed in onSuccess, onFailure and onFinish alike, so it
				// closes whichever way the call ends.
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
				// An expired token sends the user to the login screen, with APPLY_FEE still null.
				CommunalUtil.intentLogin(mContext);
			}
		});
	}

	/**
	 * 我要提现请求数据
	 */
	private void buFinCashApplyRequestPost() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("USER_ID", UserMessage.getUserName(mContext));
			jsonObject.put("PROV_SID", PROV_SID);
			// The UUID comes from the stored login JSON; an absent key sends an empty string.
			jsonObject.put("PROV_UUID", loginMessageJsonObject.optString("PROV_UUID"));
			jsonObject.put("TOKEN", TOKEN);
			jsonObject.put("DAY", tv_input_expiration_date.getText().toString());
			jsonObject.put("APPLY_FEE", APPLY_FEE);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		requestPostUtils.RequestPost("buFinCashApply", jsonObject, mAbSoapUtil, new AbSoapListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				loading.Dismiss();
				Log.e("content------", content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					int code = jsonObject.optInt("code", -3);
					if (code == 0) {
						// The screen closes, and the finance screen below it requeries its summary
						// in onResume and shows the new figures.
						finish();
					} else {
						ToastUtil.showDefultToastLong(mContext, jsonObject.optString("message", ""));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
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
				CommunalUtil.intentLogin(mContext);
			}
		});
	}
}
