package com.almefen.order.widget;

import android.support.v4.app.Fragment;

/**
 * One tab of an IndicatorFragmentActivity: its title and the fragment class it shows.
 */
public class TabInfo {
	public int id;
	public String name;
	public int icon;
	public int iconSelected;
	public boolean hasTips;
	private Class<? extends Fragment> fragmentClass;
	private Fragment fragment;

	public TabInfo(int id, String name, int icon, int iconSelected, Class<? extends Fragment> fragmentClass, boolean hasTips) {
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.iconSelected = iconSelected;
		this.fragmentClass = fragmentClass;
		this.hasTips = hasTips;
	}

	/**
	 * The tab's fragment, made once.
	 */
	public Fragment createFragment() {
		if (fragment == null) {
			try {
				fragment = fragmentClass.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return fragment;
	}
}
