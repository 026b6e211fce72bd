/*
 * Fixes the startup order for all its subclasses. onCreate removes the title bar, inflates the
 * layout from getMainViewResId and fills the shared helpers. It then calls initView, bindListener
 * and initData in that order.
 */
package com.almefen.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ab.soap.AbSoapUtil;
import com.almefen.merchant.R;
import com.almefen.utils.RequestPostUtils;
import com.almefen.widget.CustomLoading;

public class SpecialBaseActivity extends Activity implements View.OnClickListener {
	protected Context mContext;// 上下文对象
	protected MyApplication application;
	protected RequestPostUtils requestPostUtils;// 访问后台网络类
	protected AbSoapUtil mAbSoapUtil;
	protected CustomLoading loading;
	
	/**
	 * Subclasses override this to supply their layout; setContentView receives whatever it
	 * returns.
	 */
	protected int getMainViewResId() {
		return 0;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getMainViewResId());
		
		this.mContext = this;
		application = (MyApplication) mContext.getApplicationContext();
		requestPostUtils = new RequestPostUtils();

		if (mAbSoapUtil == null) {
			mAbSoapUtil = AbSoapUtil.getInstance(mContext);
		}
		// The hooks run after the fields above are set. An initView override should call super to
		// keep loading created.
		initView();
		bindListener();
		initData();
	}

	/**
	 * 初始化布局
	 */
	protected void initView() {
		// 自定义加载框，默认没文字
		loading = new CustomLoading(mContext, true,"");
	}

	/**
	 * 事件监听
	 */
	protected void bindListener() {
	}

	/**
	 * 初始化数据对象
	 */
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 启动Activity时的动画
	 */
	protected void StartActivityAnimation() {
		// Call right after startActivity so the transition applies to that launch.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 关闭Activity时的动画
	 */
	protected void FinishActivityAnimation() {
		// Call right after finish so the transition applies to the closing activity.
		overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
	}
	
}
