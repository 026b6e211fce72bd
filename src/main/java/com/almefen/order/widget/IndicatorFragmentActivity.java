package com.almefen.order.widget;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almefen.merchant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs over a ViewPager: the layout holds R.id.pagerindicator (the row of tab titles) and R.id.pager;
 * subclasses give the layout and the tabs, and which tab shows first.
 */
public abstract class IndicatorFragmentActivity extends FragmentActivity {
	protected List<TabInfo> mTabs = new ArrayList<TabInfo>();
	protected ViewPager mPager;
	protected LinearLayout mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getMainViewResId());
		int current = supplyTabs(mTabs);
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (LinearLayout) findViewById(R.id.pagerindicator);
		for (int i = 0; i < mTabs.size(); i++) {
			final int position = i;
			TextView tab = getTabIndicatorLayoutStyle() == 0 ? new TextView(this)
					: (TextView) getLayoutInflater().inflate(getTabIndicatorLayoutStyle(), mIndicator, false);
			tab.setText(mTabs.get(i).name);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mIndicator.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		mPager.setOffscreenPageLimit(mTabs.size());
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mTabs));
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		mPager.setCurrentItem(current);
		selectTab(current);
	}

	private void selectTab(int position) {
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			TextView tab = (TextView) mIndicator.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(getResources().getColor(i == position ? R.color.orange_text : R.color.tint_black));
		}
	}

	protected abstract int getMainViewResId();

	/**
	 * Layout of one tab title (a TextView), or 0 for a plain text tab.
	 */
	protected abstract int getTabIndicatorLayoutStyle();

	/**
	 * Adds the tabs and returns the index of the tab shown first.
	 */
	protected abstract int supplyTabs(List<TabInfo> tabs);
}
