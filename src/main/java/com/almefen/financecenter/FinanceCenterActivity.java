/*
 * Shows a merchant's finance summary and links to the withdrawal, ledger and withdrawal-history
 * screens. Each onResume sends a "buFinSumInfo" request for PROV_UUID, and listener receives the
 * reply. On code 0, the reply's "details" object is kept in jsonObjectData and refreshWidget
 * copies its balances into the views. The monthly and total figures come from the launching
 * Intent's extras instead of the reply. Taps are routed in onClick, and the apply button only
 * opens ApplyTixianActivity once a reply has been stored.
 */
package com.almefen.financecenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.soap.AbSoapListener;
import com.almefen.app.BaseActivity;
import com.almefen.finance.WithdrawalRecordActivity;
import com.almefen.merchant.R;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.RequestPostUtils;
import com.almefen.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FinanceCenterActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout title_left;
	private Button tixian_jilv;
	private Button liu_shui;
	private TextView ke_tixian_num;
	private TextView had_tixian_num;
	private TextView yu_e_num;
	private TextView today_month_num;
	private TextView apply_tixian;
	private TextView today_month_dan;
	private TextView before_month_num;
	private TextView before_month_dan;
	private TextView zong_num;
	private TextView zong_dan;
	/**
	 * Holds the "details" object of the latest code-0 reply and is replaced on every such reply.
	 * It stays null until the first one, which is what the apply case in onClick checks.
	 */
	private JSONObject jsonObjectData;
	private LinearLayout ll_ketixian;
	private RelativeLayout relative_ketixian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getMainViewResId() {
		return R.layout.finance_center_activity;
	}

	@Override
	protected void initData() {
		super.initData();

		tv_titlebar_middle.setText(getString(R.string.caiwu));
		initTopData();
	}

	@Override
	protected void bindListener() {
		super.bindListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loading.setHintString(getString(R.string.loading_hint));
		// The request goes out on every resume, so coming back from the apply screen fetches fresh
		// balances and a fresh apply state. listener shows the loading dialog in onStart and hides
		// it again.
		RequestPostUtils.RequestHttp(this, "buFinSumInfo", RequestPostUtils.buFinSumInfo(this, PROV_UUID), listener);
	}

	@Override
	protected void initView() {
		super.initView();
		title_left = (LinearLayout) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		tixian_jilv = (Button) findViewById(R.id.tixian_jilv);
		tixian_jilv.setOnClickListener(this);
		liu_shui = (Button) findViewById(R.id.liu_shui);
		liu_shui.setOnClickListener(this);
		ke_tixian_num = (TextView) findViewById(R.id.ke_tixian_num);
		had_tixian_num = (TextView) findViewById(R.id.had_tixian_num);
		yu_e_num = (TextView) findViewById(R.id.yu_e_num);
		today_month_num = (TextView) findViewById(R.id.today_month_num);
		apply_tixian = (TextView) findViewById(R.id.apply_tixian);
		apply_tixian.setOnClickListener(this);
		today_month_dan = (TextView) findViewById(R.id.today_month_dan);
		before_month_num = (TextView) findViewById(R.id.before_month_num);
		before_month_dan = (TextView) findViewById(R.id.before_month_dan);
		zong_num = (TextView) findViewById(R.id.zong_num);
		zong_dan = (TextView) findViewById(R.id.zong_dan);
		ll_ketixian = (LinearLayout) findViewById(R.id.ll_ketixian);
		relative_ketixian = (RelativeLayout) findViewById(R.id.relative_ketixian);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left:// 返回键
			finish();
			break;
		case R.id.apply_tixian:
			// Until a buFinSumInfo reply arrived there is nothing to pass on, and the tap opens
			// nothing.
			if (jsonObjectData == null) {
				break;
			}
			Intent intent = new Intent(FinanceCenterActivity.this,
					ApplyTixianActivity.class);
			// Intent extras cannot carry a JSONObject, so the object is sent as its JSON text and
			// the receiver has to parse it again.
			intent.putExtra("jsonObjectData", jsonObjectData.toString());
			startActivity(intent);
			break;
		case R.id.liu_shui:
			Intent intent2 = new Intent(FinanceCenterActivity.this,
					LiuShuiActivity.class);
			startActivity(intent2);
			break;
		case R.id.tixian_jilv:
			Intent intent1 = new Intent(FinanceCenterActivity.this,
					WithdrawalRecordActivity.class);
			startActivity(intent1);
			break;
		}
	}

	// 网络请求接口
	AbSoapListener listener = new AbSoapListener() {
		@Override
		public void onTokenFail() {
			super.onTokenFail();
			ToastUtil.showDefultToastLong(mContext, "操作超时，请重新登录");
			CommunalUtil.intentLogin(mContext);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Success and failure also dismiss the dialog themselves, so it can be dismissed twice
			// for one request.
			loading.Dismiss();
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			loading.Dismiss();
			Log.e("content------", content);
			try {
				JSONObject jsonObject = new JSONObject(content);
				// A reply without "code" falls back to -3. That takes the else branch, which shows
				// "message", or an empty toast when there is none.
				int code = jsonObject.optInt("code", -3);
				if (code == 0) {
					jsonObjectData = jsonObject.optJSONObject("details");
					refreshWidget();
				} else {
					ToastUtil.showDefultToastLong(mContext,
							jsonObject.optString("message", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showDefultToastLong(mContext, "获取数据失败");
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			loading.Dismiss();
			ToastUtil.showDefultToastLong(mContext, content);
		}

		@Override
		public void onStart() {
			super.onStart();
			loading.Show();
		}
	};

	private void refreshWidget() {
		// optBoolean accepts a JSON true or the string "true". For any other value, or when the
		// key is missing, nothing below runs and every view keeps its earlier text.
		if (jsonObjectData.optBoolean("HAS_ACCOUNT", false)) {
			ke_tixian_num.setText(jsonObjectData.optString("CASH_FLOOR"));
			had_tixian_num.setText(jsonObjectData.optString("ALL_GETCASH"));
			yu_e_num.setText(jsonObjectData.optString("TOTAL_FEE"));
			// These figures are read from the extras the screen was started with, not from the
			// reply, so a refresh never changes them.
			Intent intent = getIntent();
			today_month_num.setText(intent.getStringExtra("MONTH_TOTAL"));
			today_month_dan.setText(intent.getStringExtra("MONTH_ORDERS")
					+ "单");
			before_month_num.setText(intent.getStringExtra("PREV_MONTH_TOTAL"));
			before_month_dan.setText(intent.getStringExtra("PREV_MONTH_ORDERS")
					+ "单");
			zong_num.setText(intent.getStringExtra("_TOTAL"));
			zong_dan.setText(intent.getStringExtra("_ORDERS") + "单");
			// optString returns "" for a missing key, so the empty check decides the case. With no
			// APPLY_INFO the button offers an application in orange and is clickable. Any other
			// value shows the pending label in gray.
			if (jsonObjectData.optString("APPLY_INFO") == null
					|| jsonObjectData.optString("APPLY_INFO").equals("")) {
				apply_tixian.setText("申请提现");
				apply_tixian.setTextColor(getResources().getColor(
						R.color.orange_text));
				apply_tixian.setClickable(true);
			} else {
				apply_tixian.setText("申请中");
				apply_tixian.setTextColor(getResources().getColor(
						R.color.gray_text));
				// initView's setOnClickListener made the view clickable, so this later call is
				// what stops taps while an application is pending.
				apply_tixian.setClickable(false);
			}
		}
	}
}
