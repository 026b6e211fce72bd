/*
 * Base FragmentActivity for the screens with two radio tabs. onCreate hides the title bar, sets
 * the layout from getMainViewResId and caches the application and the support FragmentManager,
 * then calls initView, bindListener and initData in that order. initView finds the title bar, hint
 * and merchant header views, the radio group with its left and right buttons, and fl_container.
 * bindListener sends back-icon clicks and radio changes to this class. Unlike BaseActivity it
 * reads no login tokens, and initTopData takes the transaction count from "_ORDERS" instead of
 * SOLD_TOTAL. setTabSelection, hideFragments and onCheckedChanged have empty bodies here.
 */
package com.almefen.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.almefen.merchant.R;

import org.json.JSONObject;

public class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	// 上下文
	protected Context mContext;
	protected MyApplication application;
	protected JSONObject merchantMessageJsonObject;
	protected JSONObject loginMessageJsonObject;
	protected FragmentManager fragmentManager;
	
	protected ImageView iv_titlebar_left;
	protected TextView tv_titlebar_middle;
	protected ImageView iv_titlebar_right;
	
	protected ImageView iv_hint_image;
	protected TextView tv_hint_text;

	protected TextView tv_merchant_name;
	protected RatingBar rb_grade;
	protected TextView tv_grade;
	// 流水
	protected TextView tv_transaction_num;
	// 收益
	protected TextView tv_earnings;
	protected ImageView iv_merchant_icon;
	
	protected RadioGroup rg_radio_group;
	protected RadioButton rb_type_left;
	protected RadioButton rb_type_right;
	
	protected FrameLayout fl_container;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getMainViewResId());
		mContext = this;
		application = (MyApplication) mContext.getApplicationContext();
		// The support manager is the one that handles android.support.v4 Fragment instances such
		// as BaseFragment.
		fragmentManager = getSupportFragmentManager();
		initView();
		bindListener();
		initData();
	}

	protected int getMainViewResId() {
		return 0;
	}
	
	protected void initView() {
		iv_titlebar_left = (ImageView) findViewById(R.id.iv_titlebar_left);
		tv_titlebar_middle = (TextView) findViewById(R.id.tv_titlebar_middle);
		iv_titlebar_right = (ImageView) findViewById(R.id.iv_titlebar_right);
		iv_hint_image = (ImageView) findViewById(R.id.iv_hint_image);
		tv_hint_text = (TextView) findViewById(R.id.tv_hint_text);
		tv_merchant_name = (TextView) findViewById(R.id.tv_merchant_name);
		rb_grade = (RatingBar) findViewById(R.id.rb_grade);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_transaction_num = (TextView) findViewById(R.id.tv_transaction_num);
		tv_earnings = (TextView) findViewById(R.id.tv_earnings);
		iv_merchant_icon = (ImageView) findViewById(R.id.iv_merchant_icon);
		rg_radio_group = (RadioGroup) findViewById(R.id.rg_radio_group);
		rb_type_left = (RadioButton) findViewById(R.id.rb_type_left);
		rb_type_right = (RadioButton) findViewById(R.id.rb_type_right);
		fl_container = (FrameLayout) findViewById(R.id.fl_container);
	}

	protected void bindListener() {
		// Tapping the back icon reaches onClick, which finishes the activity.
		iv_titlebar_left.setOnClickListener(this);
		// Every radio selection change is delivered to onCheckedChanged with the id of the checked
		// button.
		rg_radio_group.setOnCheckedChangeListener(this);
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
		merchantMessageJsonObject = application
				.getMerchantMessageJsonObject();
		
		tv_merchant_name.setText(merchantMessageJsonObject.optString("PROV_NAME_SUM"));
		// A missing or non-numeric REVIEW_POINT falls back to 0.0, so the rating bar shows no
		// stars.
		rb_grade.setRating((float) merchantMessageJsonObject.optDouble(
				"REVIEW_POINT", 0.0));
		
		tv_grade.setText(merchantMessageJsonObject.optString("REVIEW_POINT")+getString(R.string.point));
		// The count comes from the "_ORDERS" key, and a missing key shows only the R.string.dan
		// suffix.
		tv_transaction_num.setText(merchantMessageJsonObject.optString("_ORDERS")+getString(R.string.dan));
		tv_earnings.setText(merchantMessageJsonObject.optString("MONTH_TOTAL"));
		// The PATH image is loaded by ImageLoader and set on the icon once it arrives.
		ImageLoader.getInstance().displayImage(merchantMessageJsonObject.optString("PATH"),iv_merchant_icon);
	}

	/**
	 * 加载数据
	 */
	protected void initData() {
	}
	/**
	 * The empty body means checking a radio button changes nothing here.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}
	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。
	 */
	protected void setTabSelection(int index) {

	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	protected void hideFragments(FragmentTransaction transaction) {

	}

	/**
	 * 进入下个对象执行的动画
	 */
	protected void StartActivityAnimation() {
		// The new screen slides in from the right as this one slides out to the left; call it
		// right after startActivity.
		this.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	/**
	 * 销毁当前对象执行的动画
	 */

	protected void FinishActivityAnimation() {
		// The reverse slide for leaving a screen; call it right after finish.
		this.overridePendingTransition(R.anim.slide_out_right,
				R.anim.slide_in_left);
	}

}
