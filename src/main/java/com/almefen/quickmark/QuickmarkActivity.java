/*
 * Checks a coupon code against the server: the code is typed into the input box or copied there
 * from the scanner screen, then sent as an eticketUsed request when the check button is pressed.
 * The base class drives setup through getMainViewResId, initView, bindListener and initData, so
 * the views must be found in initView before bindListener makes this activity their click
 * listener. A reply with code 0 starts a second buSumInfo request whose details replace the
 * merchant data held by the application and redraw the top area. Each parsed reply, and a reply
 * that cannot be parsed, ends in the same hint dialog, while a transport failure only closes the
 * loading view.
 */
package com.almefen.quickmark;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ab.soap.AbSoapListener;
import com.almefen.app.BaseActivity;
import com.almefen.configuration.UserMessage;
import com.almefen.merchant.R;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.ToastUtil;
import com.almefen.widget.CustomDialog;
import com.almefen.widget.CustomDialogButtonClickListener;
import com.almefen.zbar.scan.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速验证 优惠券
 */
public class QuickmarkActivity extends BaseActivity {

	private ImageButton img_btn_saoma;
	private EditText et_input_frame;
	private Button btn_examine_coupons;
	/**
	 * Holds the last code read, from the input box on a check or from the scanner result;
	 * requestPost sends whatever it holds at the moment it is called.
	 */
	private String codeString;//扫描 码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getMainViewResId() {
		// The layout inflated by the base class must contain the three view ids looked up in
		// initView.
		return R.layout.quickmark_activity;
	}

	@Override
	protected void initView() {
		super.initView();
		//标题设置
		iv_titlebar_left.setVisibility(View.VISIBLE);
		tv_titlebar_middle.setText(getString(R.string.examine_code));
		
		//控件初始化
		img_btn_saoma = (ImageButton) findViewById(R.id.img_btn_saoma);
		et_input_frame = (EditText) findViewById(R.id.et_input_frame);
		btn_examine_coupons = (Button) findViewById(R.id.btn_examine_coupons);
	}

	@Override
	protected void bindListener() {
		super.bindListener();
		img_btn_saoma.setOnClickListener(this);
		btn_examine_coupons.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		initTopData();//初始化 顶部数据
	}

	/**
	 * Button点击事件
	 * @param v ==> id
	 */
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.img_btn_saoma:
			//拉起 相机扫码
			intent = new Intent(mContext, CaptureActivity.class);
			// Request code 100 must match the check in onActivityResult, otherwise the scanned
			// code is never copied into the input box.
			startActivityForResult(intent, 100);
			StartActivityAnimation();
			break;
		case R.id.btn_examine_coupons:
			//比较 验证优惠券
			codeString = et_input_frame.getText().toString().toString().trim();
			// Input that trims to nothing, e.g. "   " becoming "", stops here with a toast and
			// sends no request.
			if (TextUtils.isEmpty(codeString)) {
				ToastUtil.showDefultToastShort(mContext, getString(R.string.please_input));
			} else {
				// The hint text is set before requestPost so the loading view shown from onStart
				// carries the checking message.
				loading.setHintString(getString(R.string.examine));
				requestPost();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 扫码页面返回后的回调
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of the scanner leaves the input box as it was.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			
			//获取 code，并设置
			codeString = data.getStringExtra("resultCode");
			// Putting the scanned value into the box means the check button reads it back from
			// there, so the user can look at or edit it before it is sent.
			et_input_frame.setText(codeString);
		}
	}

	/**
	 * 网络请求
	 * 验证优惠券
	 */
	private void requestPost() {
		// The body carries the logged-in user name, the current codeString and the PROV_UUID of
		// the stored login data; optString gives an empty string if that key is absent.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("USER_ID", UserMessage.getUserName(mContext));
			jsonObject.put("BOOK_CODE", codeString);
			jsonObject.put("PROV_UUID", loginMessageJsonObject.optString("PROV_UUID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		requestPostUtils.RequestPost("eticketUsed", jsonObject, mAbSoapUtil, new AbSoapListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// The loading view is closed here as well as in onFinish and onFailure.
				loading.Dismiss();
				Log.e("content------", content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					// A missing or non-numeric code falls back to -3, which lands in the generic
					// failure branch; code 4 is the only case that shows the server's own message.
					int code = jsonObject.optInt("code", -3);
					if(code == 0){//请求成功
						//刷新数据
						refreshRequestPost();
						
						//提示验证成功
						ScanFindings(getString(R.string.examine_success));
					}else if (code == 4) {
						//提示服务端返回的信息
						ScanFindings(jsonObject.optString("message"));
					}else {//验证失败
						//提示验证失败
						ScanFindings(getString(R.string.examine_failure));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not valid JSON is reported to the user as a failed check.
					ScanFindings(getString(R.string.examine_failure));
				}
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// On a transport failure only the loading view is hidden; nothing else is shown.
				loading.Dismiss();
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
			public void onTokenFail(){
				super.onTokenFail();
				// When the token check fails the user is handed to CommunalUtil.intentLogin.
				CommunalUtil.intentLogin(mContext);
			}
		});
	}

	/**
	 * 显示 验证结果
	 * @param hint 显示内容
	 */
	private void ScanFindings(String hint) {
		// Both dialog buttons only dismiss it, and the input box keeps the code that was checked.
		CustomDialog.showHintDialog(mContext, true, getString(R.string.hint), 
				hint, 
				getString(R.string.confirm), getString(R.string.cancel), new CustomDialogButtonClickListener() {
					
					@Override
					public void rightButtonOnClickListener(Dialog dialog) {
						dialog.dismiss();
					}
					
					@Override
					public void leftButtonOnClickListener(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 刷新数据的网络请求
	 */
	private void refreshRequestPost() {
		// Called only after a reply with code 0, using the base-class PROV_SID, PROV_UUID and
		// TOKEN values, so the top area is redrawn from fresh merchant data after a coupon is
		// used.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("PROV_SID", PROV_SID);
			jsonObject.put("PROV_UUID", PROV_UUID);
			jsonObject.put("TOKEN", TOKEN);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		requestPostUtils.RequestPost("buSumInfo", jsonObject, mAbSoapUtil, new AbSoapListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("content------", content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					int code = jsonObject.optInt("code", -3);
					if (code == 0) {
						// The details object is stored in the application first, then initTopData
						// is called again to redraw the top area.
						application.setMerchantMessageJsonObject(jsonObject
								.optJSONObject("details"));
						//刷新顶部数据
						initTopData();
					} else {
						// A nonzero code toasts the server message, which is empty if the reply
						// has none.
						ToastUtil.showDefultToastLong(mContext, jsonObject.optString("message", ""));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onTokenFail(){
				super.onTokenFail();
				CommunalUtil.intentLogin(mContext);
			}
			
			// Failures of this refresh stay silent and it drives no loading view, so the check
			// dialog is the only feedback the user gets.
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {}
		});
	}

}
