/*
 * Shared Activity base for the merchant screens. onCreate hides the title bar, sets the layout
 * from getMainViewResId and caches the application and the request helpers. It then calls
 * initView, bindListener and initData in that order, so listeners attach to views that are already
 * looked up. initView finds the title bar, hint and merchant header views and reads TOKEN,
 * PROV_SID and PROV_UUID from the application's login JSON, and onResume reads them again.
 * initTopData and initTopDataNew fill the header or the title from the application's merchant
 * JSON, and the two animation helpers wrap overridePendingTransition.
 */
package com.almefen.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ab.soap.AbSoapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almefen.merchant.R;
import com.almefen.utils.RequestPostUtils;
import com.almefen.widget.CustomLoadingNew;

import org.json.JSONObject;

public class BaseActivity extends Activity implements View.OnClickListener{

	// 网络请求工具类
	protected RequestPostUtils requestPostUtils;

	protected AbSoapUtil mAbSoapUtil;
	// 加载
	protected CustomLoadingNew loading;

	// 上下文
	protected Context mContext;
	protected Intent intent;
	protected MyApplication application;
	protected JSONObject merchantMessageJsonObject;
	protected JSONObject loginMessageJsonObject;

	protected String TOKEN;
	protected String PROV_SID;
	protected String PROV_UUID;

	protected ImageView iv_titlebar_left;
	protected TextView tv_titlebar_middle;
	protected ImageView iv_titlebar_right;

	protected LinearLayout network_timeout_layout;
	protected LinearLayout no_data_hint_layout;
	protected ImageView iv_hint_image;
	protected TextView tv_hint_text;
	protected Button btn_reload;

	protected TextView tv_merchant_name;
	protected RatingBar rb_grade;
	protected TextView tv_grade;
	// 流水
	protected TextView tv_transaction_num;
	// 收益
	protected TextView tv_earnings;
	protected ImageView iv_merchant_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getMainViewResId());
		mContext = this;
		application = (MyApplication) mContext.getApplicationContext();
		requestPostUtils = new RequestPostUtils();
		// 获取实例
		if (mAbSoapUtil == null) {
			mAbSoapUtil = AbSoapUtil.getInstance(mContext);
		}
		initView();
		bindListener();
		initData();
	}

	/**
	 * Returns 0 unless overridden, and onCreate passes the result straight to setContentView
	 * before any view lookup.
	 */
	protected int getMainViewResId() {
		return 0;
	}


	protected void initView() {
		loading = new CustomLoadingNew(mContext, true, "");
		iv_titlebar_left = (ImageView) findViewById(R.id.iv_titlebar_left);
		tv_titlebar_middle = (TextView) findViewById(R.id.tv_titlebar_middle);
		iv_titlebar_right = (ImageView) findViewById(R.id.iv_titlebar_right);
		network_timeout_layout = (LinearLayout) findViewById(R.id.network_timeout_layout);
		no_data_hint_layout = (LinearLayout) findViewById(R.id.no_data_hint_layout);
		iv_hint_image = (ImageView) findViewById(R.id.iv_hint_image);
		tv_hint_text = (TextView) findViewById(R.id.tv_hint_text);
		btn_reload = (Button) findViewById(R.id.btn_reload);
		tv_merchant_name = (TextView) findViewById(R.id.tv_merchant_name);
		rb_grade = (RatingBar) findViewById(R.id.rb_grade);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_transaction_num = (TextView) findViewById(R.id.tv_transaction_num);
		tv_earnings = (TextView) findViewById(R.id.tv_earnings);
		iv_merchant_icon = (ImageView) findViewById(R.id.iv_merchant_icon);
		
		// The login JSON is read from the application at this point, and optString yields an empty
		// string instead of throwing when a key is absent.
		loginMessageJsonObject = application.getLoginMessageJsonObject();
		TOKEN = loginMessageJsonObject.optString("TOKEN");
		PROV_SID = loginMessageJsonObject.optString("PROV_SID");
		PROV_UUID = loginMessageJsonObject.optString("PROV_UUID");
		// The title starts as the login USER_ID, and initTopDataNew replaces it with the merchant
		// name when it is called.
		tv_titlebar_middle.setText(loginMessageJsonObject.optString("USER_ID"));
	}

	protected void bindListener() {
		// btn_reload clicks also arrive in onClick but fall to the default branch here.
		iv_titlebar_left.setOnClickListener(this);
		btn_reload.setOnClickListener(this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// These values are re-read on every resume, so login data changed while this screen was in
		// the background is picked up before it is used again.
		loginMessageJsonObject = application.getLoginMessageJsonObject();
		TOKEN = loginMessageJsonObject.optString("TOKEN");
		PROV_SID = loginMessageJsonObject.optString("PROV_SID");
		PROV_UUID = loginMessageJsonObject.optString("PROV_UUID");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_titlebar_left: // 点击标题栏返回图片
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示顶部信息
	 */
	protected void initTopData() {
		// The merchant JSON is fetched at call time, so each call shows the application's current
		// merchant values.
		merchantMessageJsonObject = application
				.getMerchantMessageJsonObject();
		
		tv_merchant_name.setText(merchantMessageJsonObject.optString("PROV_NAME_SUM"));
		// A missing or non-numeric REVIEW_POINT falls back to 0.0 and shows zero stars, while a
		// value such as 4.5 shows four and a half stars.
		rb_grade.setRating((float) merchantMessageJsonObject.optDouble(
				"REVIEW_POINT", 0.0));
		
		// The raw review string is shown with the R.string.point suffix, so "4.5" becomes "4.5"
		// followed by that suffix.
		tv_grade.setText(merchantMessageJsonObject.optString("REVIEW_POINT")+getString(R.string.point));
		tv_transaction_num.setText(merchantMessageJsonObject.optString("SOLD_TOTAL")+getString(R.string.dan));
		tv_earnings.setText(merchantMessageJsonObject.optString("MONTH_TOTAL"));
		// ImageLoader fetches the PATH image and sets it on iv_merchant_icon when it arrives,
		// without blocking this call.
		ImageLoader.getInstance().displayImage(merchantMessageJsonObject.optString("PATH"),iv_merchant_icon);
	}

	protected void initTopDataNew() {
		merchantMessageJsonObject = application
				.getMerchantMessageJsonObject();
		tv_titlebar_middle.setText(merchantMessageJsonObject.optString("PROV_NAME_SUM"));
	}
	// 加载数据
	protected void initData() {
	}

	/**
	 * 进入下个对象执行的动画
	 */
	protected void StartActivityAnimation() {
		// The new screen slides in from the right while the current one leaves to the left; this
		// takes effect only right after startActivity or finish.
		this.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	/**
	 * 销毁当前对象执行的动画
	 */

	protected void FinishActivityAnimation() {
		// The reverse slide, used when leaving a screen so it moves out to the right.
		this.overridePendingTransition(R.anim.slide_out_right,
				R.anim.slide_in_left);
	}
}
