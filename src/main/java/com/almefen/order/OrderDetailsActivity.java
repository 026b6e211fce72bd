/*
 * Shows the detail of one order whose id arrives as the "TASK_ID" intent extra. initData reads the
 * id, puts it after the title prefix and calls requestPost, which sends PROV_SID, TOKEN and
 * TASK_ID to the "buOrderDetail" service. When the reply has code 0, its "details" object is kept
 * in the object field, and refreshView copies its fields into the views and picks which sections
 * to show. The same stored object is what onClick hands on to MerchandiseMessageActivity. initView
 * has to run before bindListener and refreshView, because both use the views it looks up.
 */
package com.almefen.order;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.global.AbAppConfig;
import com.ab.soap.AbSoapListener;
import com.almefen.app.BaseActivity;
import com.almefen.merchant.R;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity {

	/**
	 * Order id read from the launching intent; it is both sent in the request and appended to the
	 * title.
	 */
	private String TASK_ID;
	private TextView tv_order_sum;
	private TextView tv_car_message;
	private TextView tv_car_number;
	private LinearLayout ll_car_message;
	private LinearLayout ll_merchandise_message;
	private TextView yewu;
	/**
	 * The "details" object of the last reply that had code 0; it stays null until such a reply
	 * arrives and is replaced on each reload.
	 */
	private JSONObject object;

	@Override
	protected int getMainViewResId() {
		return R.layout.order_details_activity;
	}

	@Override
	protected void initView() {
		super.initView();
		yewu = (TextView) findViewById(R.id.yewu);
		tv_order_sum = (TextView) findViewById(R.id.tv_order_sum);
		tv_car_message = (TextView) findViewById(R.id.tv_car_message);
		tv_car_number = (TextView) findViewById(R.id.tv_car_number);
		ll_car_message = (LinearLayout) findViewById(R.id.ll_car_message);
		ll_merchandise_message = (LinearLayout) findViewById(R.id.ll_merchandise_message);
	}

	@Override
	protected void bindListener() {
		super.bindListener();
		ll_merchandise_message.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		loading.setHintString(getString(R.string.loading_hint));
		intent = getIntent();
		TASK_ID = intent.getStringExtra("TASK_ID");
		tv_titlebar_middle.setText(getString(R.string.order_number) + TASK_ID);
		requestPost();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The timeout layout is hidden before asking again, so the loading dialog shown in onStart
		// takes its place.
		case R.id.btn_reload:// 网络异常点击重新加载
			network_timeout_layout.setVisibility(View.GONE);
			requestPost();
			break;
		case R.id.ll_merchandise_message:// 商品
			intent = new Intent(mContext, MerchandiseMessageActivity.class);
			// The whole details object is passed on as its JSON text under the key "jsonobject".
			intent.putExtra("jsonobject", object.toString());
			startActivity(intent);
			StartActivityAnimation();
			break;

		default:
			break;
		}
	}

	private void requestPost() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("PROV_SID", PROV_SID);
			json.put("TOKEN", TOKEN);
			// If the extra was missing, TASK_ID is null, and org.json's put with a null value
			// removes the key rather than sending it.
			json.put("TASK_ID", TASK_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestPostUtils.RequestPost("buOrderDetail",
				json, mAbSoapUtil, new AbSoapListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						loading.Dismiss();
						Log.e("content------", content);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(content);
							// A missing or non-numeric "code" yields -3, so such a reply takes the
							// error branch and toasts "message", or an empty string if there is
							// none.
							int iRet = jsonObject.optInt("code", -3);
							if (iRet == 0) {
								object = jsonObject.optJSONObject("details");
								refreshView();
							} else {
								ToastUtil.showDefultToastLong(mContext, jsonObject.optString("message", ""));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showDefultToastLong(mContext, "获取数据失败");
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						loading.Dismiss();
						// Only the connection-exception text swaps in the timeout layout with its
						// reload button; any other failure just toasts the content.
						if (AbAppConfig.CONNECT_EXCEPTION.equals(content)) {
							no_data_hint_layout.setVisibility(View.GONE);
							network_timeout_layout.setVisibility(View.VISIBLE);
						} else {
							ToastUtil.showDefultToastLong(mContext, content);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// The dialog is also dismissed here, so it closes whichever callback ends
						// the request.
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

	private void refreshView() {
		yewu.setText(object.optString("SRV_TYPE_NAME"));
		// ORDER_FEE is read as an int with 0 as the default, so a fee of "12.5" is shown as the
		// renminbi prefix followed by 12.
		tv_order_sum.setText(getString(R.string.renminbi)
				+ object.optInt("ORDER_FEE", 0));
		tv_car_message.setText(object.optString("CAR_TYPE"));
		tv_car_number.setText(object.optString("CAR_ID"));

		// SRV_TYPE is compared as text: "85" shows both the car and merchandise rows, "94" shows
		// only the car row, and any other value hides both, including a missing one, which
		// optString turns into "".
		if ("85".equals(object.optString("SRV_TYPE"))) {
			ll_car_message.setVisibility(View.VISIBLE);
			ll_merchandise_message.setVisibility(View.VISIBLE);
		} else if ("94".equals(object.optString("SRV_TYPE"))) {
			ll_car_message.setVisibility(View.VISIBLE);
			ll_merchandise_message.setVisibility(View.GONE);
		} else {
			ll_merchandise_message.setVisibility(View.GONE);
			ll_car_message.setVisibility(View.GONE);
		}
	}
}
