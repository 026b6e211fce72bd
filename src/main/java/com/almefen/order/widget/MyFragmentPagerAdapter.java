/*
 * Pages follow the TabInfo list shared with the activity: the count and titles come from it.
 * getItem asks the tab for its fragment, which TabInfo creates on the first call and returns again
 * afterwards.
 */
package com.almefen.order.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per tab, each the tab's own fragment.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<TabInfo> tabs;

	public MyFragmentPagerAdapter(FragmentManager fm, List<TabInfo> tabs) {
		super(fm);
		this.tabs = tabs;
	}

	@Override
	public Fragment getItem(int position) {
		return tabs.get(position).createFragment();
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabs.get(position).name;
	}
}
