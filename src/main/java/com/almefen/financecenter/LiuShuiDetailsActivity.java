/*
 * Shows one ledger entry, received as JSON text in the "jsonObject" extra, and rebuilds every view
 * from it in onResume. Which rows are shown and the title depend on FEE_TYPE, the sign of
 * ACCOUNT_AMOUNT, CAR_ID, BILL_STATE and MEMO. Tapping the order number sends "buOrderDetail_v221"
 * with the shown order and customer ids. On code 0, listener opens OrderDetailNewActivity with the
 * reply's details. order_num is disabled from onStart until the request ends, so taps cannot start
 * overlapping requests.
 */
package com.almefen.financecenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.soap.AbSoapListener;
import com.almefen.app.BActivity;
import com.almefen.app.MyApplication;
import com.almefen.merchant.R;
import com.almefen.ordernew.OrderDetailNewActivity;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.DialogUtil;
import com.almefen.utils.RequestPostUtils;
import com.almefen.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LiuShuiDetailsActivity extends BActivity implements View.OnClickListener {
	private LinearLayout title_left;
	private JSONObject jsonObject;

	private TextView order_num;
	private TextView phone;
	private TextView leixin;
	private TextView jiaoyi_money;
	private TextView jiaoyi_before;
	private TextView jiaoyi_after;
	private TextView xianmu;
	private TextView chepai;
	private TextView name;
	private TextView time;
	private TextView state;
	private TextView result_time;
	private TextView beizhu;
	private LinearLayout ll_chepai;
	private LinearLayout ll_time;
	private LinearLayout ll_beizhu;
	private LinearLayout ll_kong;
	private LinearLayout ll_car;
	private TextView title_middle;
	JSONObject jsonObjectData;
	/** 加载框 */
	private Dialog loading;
	protected Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initView, because its findViewById calls search this
		// layout.
		setContentView(R.layout.liushui_details);
		mContext=this;
		initView();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		try {
			// Parsed again on every resume, from the same extra. A parse error is only printed,
			// and jsonObject keeps its previous value.
			jsonObject = new JSONObject(intent.getStringExtra("jsonObject"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		order_num.setText(jsonObject.optString("TASK_ID"));
		phone.setText(jsonObject.optString("CUST_ID"));
		leixin.setText(jsonObject.optString("FEE_TYPE"));
		// Three cases: "服务收益" sets that title and shows the car row only when ACCOUNT_AMOUNT is
		// not negative (e.g. "-5.00" parses to -5.0 and hides it). "其它" hides the row and sets
		// that title. Every other type hides the row and uses the withdrawal title.
		if (jsonObject.optString("FEE_TYPE").equals("服务收益")){
			title_middle.setText("服务收益");
			String account_amount=jsonObject.optString("ACCOUNT_AMOUNT");
			Double acc=Double.parseDouble(account_amount);
			if (acc<0) {
				ll_car.setVisibility(View.GONE);
			} else {
				ll_car.setVisibility(View.VISIBLE);
			}
		}
		else if (jsonObject.optString("FEE_TYPE").equals("其它")) {
			ll_car.setVisibility(View.GONE);
			title_middle.setText("其它");
		}
		else {
			ll_car.setVisibility(View.GONE);
			title_middle.setText("账户提现");
		}
		Double ACCOUNT_NEW = jsonObject.optDouble("ACCOUNT_NEW");
		Double ACCOUNT_OLD = jsonObject.optDouble("ACCOUNT_OLD");
		
		// Same sign rule as the list row: the balance change picks "+" amount, plain amount or
		// "0", and a NaN from a missing field leaves the view unchanged.
		if (ACCOUNT_NEW - ACCOUNT_OLD > 0) {
			jiaoyi_money.setText("+" + jsonObject.optString("ACCOUNT_AMOUNT"));
		} else if (ACCOUNT_NEW - ACCOUNT_OLD < 0) {
			jiaoyi_money.setText(jsonObject.optString("ACCOUNT_AMOUNT"));
		} else if (ACCOUNT_NEW - ACCOUNT_OLD == 0) {
			jiaoyi_money.setText("0");
		}
		
		jiaoyi_before.setText(jsonObject.optString("ACCOUNT_OLD"));
		jiaoyi_after.setText(jsonObject.optString("ACCOUNT_NEW"));
		xianmu.setText(jsonObject.optString("SRV_TYPE"));
		// optString gives "" for a missing CAR_ID, so the plate row is hidden both when the key is
		// absent and when it is empty.
		if (jsonObject.optString("CAR_ID").equals("")) {
			ll_chepai.setVisibility(View.GONE);
		} else {
			ll_chepai.setVisibility(View.VISIBLE);
			chepai.setText(jsonObject.optString("CAR_ID"));
		}
		name.setText(jsonObject.optString("OPT_TYPE_NAME"));
		time.setText(jsonObject.optString("OPT_TIME"));
		state.setText(jsonObject.optString("BILL_STATE"));
		// An unsettled bill has no settlement time, so its row is hidden and ll_kong is shown in
		// its place. Any other state shows CHARGE_TIME.
		if (jsonObject.optString("BILL_STATE").equals("未结算")) {
			result_time.setText("");
			ll_time.setVisibility(View.GONE);
			ll_kong.setVisibility(View.VISIBLE);
		} else {
			result_time.setText(jsonObject.optString("CHARGE_TIME"));
			ll_time.setVisibility(View.VISIBLE);
			ll_kong.setVisibility(View.GONE);
		}
		// optString never returns null here, so the empty check alone decides whether the memo row
		// appears.
		if (jsonObject.optString("MEMO")==null||jsonObject.optString("MEMO").equals("")) {
			ll_beizhu.setVisibility(View.GONE);
			beizhu.setText("");
		}
		else {
			ll_beizhu.setVisibility(View.VISIBLE);
			beizhu.setText(jsonObject.optString("MEMO"));
		}
	}

	private void initView() {
		loading = DialogUtil.showLoadingDialog(this);
		title_left = (LinearLayout) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		order_num = (TextView) findViewById(R.id.order_num);
		// onClick has a case for taps on order_num and starts the order-detail request. There is
		// no case for phone, so taps on it do nothing.
		order_num.setOnClickListener(this);
		phone = (TextView) findViewById(R.id.phone);
		phone.setOnClickListener(this);
		leixin = (TextView) findViewById(R.id.leixin);
		jiaoyi_money = (TextView) findViewById(R.id.jiaoyi_money);
		jiaoyi_before = (TextView) findViewById(R.id.jiaoyi_before);
		jiaoyi_after = (TextView) findViewById(R.id.jiaoyi_after);
		xianmu = (TextView) findViewById(R.id.xianmu);
		chepai = (TextView) findViewById(R.id.chepai);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		state = (TextView) findViewById(R.id.state);
		result_time = (TextView) findViewById(R.id.result_time);
		beizhu = (TextView) findViewById(R.id.beizhu);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_beizhu = (LinearLayout) findViewById(R.id.ll_beizhu);
		ll_kong = (LinearLayout) findViewById(R.id.ll_kong);
		ll_chepai = (LinearLayout) findViewById(R.id.ll_chepai);
		ll_car=(LinearLayout) findViewById(R.id.ll_car);
		title_middle=(TextView) findViewById(R.id.title_middle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:// 返回键
			finish();
			break;
			
		case R.id.order_num:
			MyApplication.ordersAllCommentSuccess=false;
			// Uses the text onResume put into the views, which is TASK_ID and CUST_ID, as the
			// order and customer ids.
			RequestPostUtils.RequestHttp(this, "buOrderDetail_v221", RequestPostUtils.buOrderDetail_v221(this, order_num.getText().toString() , phone.getText().toString()), listener);
			break;
		}
	}
	
	
	// 网络请求接口
	AbSoapListener listener = new AbSoapListener() {
		@Override
		public void onTokenFail() {
			// The loading dialog is dismissed and the order number re-enabled before the base
			// handling and the switch to the login screen.
			loading.dismiss();
			order_num.setClickable(true);
			super.onTokenFail();
			ToastUtil.showDefultToastLong(mContext, "操作超时，请重新登录");
			CommunalUtil.intentLogin(mContext);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			loading.dismiss();
			order_num.setClickable(true);
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			loading.dismiss();
			Log.e("content------", content);
			try {
				JSONObject jsonObject = new JSONObject(content);
				int code = jsonObject.optInt("code", -3);
				if (code == 0) {
					 jsonObjectData = jsonObject.optJSONObject("details");
					 Intent intent = new Intent(mContext, OrderDetailNewActivity.class);
			         intent.putExtra("jsonObject", jsonObjectData.toString());
			         // The detail screen also gets the customer id taken from the phone view.
			         intent.putExtra("zhanghu","yes");
			         intent.putExtra("CUST_ID",phone.getText().toString());
			         // Re-enabled before leaving; onFinish does the same, so either path restores
			         // taps.
			         order_num.setClickable(true);
			         startActivity(intent);
				} else {
					ToastUtil.showDefultToastLong(mContext,jsonObject.optString("message", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// A failure only closes the dialog and re-enables taps, with no message to the user.
			loading.dismiss();
			order_num.setClickable(true);
		}

		@Override
		public void onStart() {
			super.onStart();
			loading.show();
			// Disabled while a request is running. onTokenFail, onFailure, onFinish and the code-0
			// branch of onSuccess turn it back on.
			order_num.setClickable(false);
		}

	};

}
