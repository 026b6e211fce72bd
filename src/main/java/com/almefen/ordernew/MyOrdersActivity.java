/*
 * Builds a tabbed orders screen on IndicatorFragmentActivity. The base class gets its layout from
 * getMainViewResId and its tabs from supplyTabs, whose return value picks the tab shown first.
 * Pressing the title's back image or the system back key both clear
 * MyApplication.ordersAllCommentSuccess before the screen closes.
 */
package com.almefen.ordernew;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.almefen.app.MyApplication;
import com.almefen.merchant.R;
import com.almefen.order.widget.IndicatorFragmentActivity;
import com.almefen.order.widget.TabInfo;
import com.almefen.utils.ScreenManager;

import java.util.List;

import org.json.JSONObject;

public class MyOrdersActivity extends IndicatorFragmentActivity {
	JSONObject JsonObject;

	public final static int FRAGMENT_ONE = 0;
	public final static int FRAGMENT_TWO = 1;
	public final static int FRAGMENT_THREE = 2;
	public final static int FRAGMENT_FOUR = 3;
	public final static int FRAGMENT_FIVE = 4;
	/**
	 * Index of the first tab to show, set in supplyTabs from the launching intent.
	 */
	public int FRAGMENT = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWidget();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initWidget() {
		// Registers this screen with the shared ScreenManager stack.
		ScreenManager.getScreenManager().pushActivity(this);
		// 响应返回按钮
		ImageView ll_back = (ImageView) findViewById(R.id.title_left);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is reset on this exit path just as in onBackPressed, so both ways out
				// leave it false.
				MyApplication.ordersAllCommentSuccess = false;
				MyOrdersActivity.this.finish();
			}
		});
	}

	@Override
	protected int getMainViewResId() {
		return R.layout.my_orders_activity;
	}

	@Override
	protected int getTabIndicatorLayoutStyle() {
		return 0;
	}

	@Override
	public void onBackPressed() {
		MyApplication.ordersAllCommentSuccess = false;
		super.onBackPressed();
	}

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {

		// 将Tab内容封装到TabInfo对象中，并加入到tabs列表中
		tabs.add(new TabInfo(FRAGMENT_ONE,
				getString(R.string.orders_to_be_used), 0, 0,
				FragmentToBeUsed.class, false));
		// Tabs are added in the order of their FRAGMENT constants, so each constant matches that
		// tab's position in the list.
		tabs.add(new TabInfo(FRAGMENT_TWO, getString(R.string.orders_evaluate),
				0, 0, FragmentEvaluate.class, false));
		tabs.add(new TabInfo(FRAGMENT_THREE,
				getString(R.string.orders_comment_new), 0, 0,
				FragmentComment.class, false));
		tabs.add(new TabInfo(FRAGMENT_FOUR, getString(R.string.orders_all), 0,
				0, FragmentOrdersAll.class, false));
		// 设置默认显示的Tab
		if (null != this.getIntent())
			FRAGMENT = this.getIntent().getIntExtra("FRAGMENT",
					FRAGMENT_ONE);
		// Without a "FRAGMENT" extra this is FRAGMENT_ONE; for example, an extra of 3 opens the
		// all-orders tab first.
		return FRAGMENT;
	}
}
