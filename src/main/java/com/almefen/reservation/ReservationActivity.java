/*
 * Shows reservations in two tabs, a one-week list and a full list, each held in a fragment inside
 * fl_container. initData sets the title bar and tab labels, then selects the first tab. After
 * that, onCheckedChanged maps the left and right radio buttons to tab index 0 and 1.
 * setTabSelection hides every fragment it holds, then adds the chosen one under a fixed tag on
 * first use or shows it, all in one transaction. initView looks the fragments up by those same tag
 * strings, so both places must keep them identical.
 */
package com.almefen.reservation;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.almefen.app.BaseFragmentActivity;
import com.almefen.merchant.R;

public class ReservationActivity extends BaseFragmentActivity {

	// ============================================== 全程预约Fragment==
	private AllReservationFragment allReservationFragment;
	// ============================================ 最近一周Fragment =====
	private OneWeekReservationFragment oneWeekReservationFragment;

	// ==========================================================================
	// ===================================== 生命周期
	// ========================================
	// ==========================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 获取主视图
	 */
	@Override
	protected int getMainViewResId() {
		return R.layout.reservation_activity;
	}

	// ==========================================================================
	// ===================================== 初始化
	// ========================================
	// ==========================================================================
	/**
	 * 基本控件初始化
	 */
	@Override
	protected void initView() {
		super.initView();
		// After a recreation the fragment manager already holds the restored tabs.
		oneWeekReservationFragment = (OneWeekReservationFragment) fragmentManager.findFragmentByTag("oneWeekReservationFragment");
		allReservationFragment = (AllReservationFragment) fragmentManager.findFragmentByTag("allReservationFragment");
	}

	/**
	 * 基本数据加载
	 */
	@Override
	protected void initData() {
		super.initData();

		initTopData();
		tv_titlebar_middle.setText(getString(R.string.yuyue));
		rb_type_left.setText(getString(R.string.one_week));
		rb_type_right.setText(getString(R.string.all));
		// Selecting tab 0 here adds or shows the one-week fragment; checking the left button
		// afterwards makes the radio state match the shown tab.
		setTabSelection(0);
		rb_type_left.setChecked(true);
	}

	// ==========================================================================
	// ===================================== 点击事件
	// ========================================
	// ==========================================================================
	// --------------------------------- RadioGroup选择 ---------------------------------
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		super.onCheckedChanged(group, checkedId);
		switch (checkedId) {
		case R.id.rb_type_left:
			setTabSelection(0);
			break;
		case R.id.rb_type_right:
			setTabSelection(1);
			break;
		// Any other id leaves the current tab unchanged.
		default:
			break;
		}
	}

	@Override
	protected void setTabSelection(int index) {
		super.setTabSelection(index);
		// 每次选中之前先清楚掉上次的选中状态
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding every held fragment first means only the one shown or added below is visible when
		// the transaction commits.
		hideFragments(transaction);
		// An index other than 0 or 1 commits a transaction with only the hides queued, which
		// leaves the container blank.
		switch (index) {
		case 0:
			// A null field means the fragment was neither created here nor restored in initView,
			// so it is added with its tag; otherwise it is only shown rather than recreated.
			if (oneWeekReservationFragment == null) {
				oneWeekReservationFragment = new OneWeekReservationFragment();
				transaction.add(R.id.fl_container, oneWeekReservationFragment, "oneWeekReservationFragment");
			} else {
				transaction.show(oneWeekReservationFragment);
			}
			break;
		case 1:
			if (allReservationFragment == null) {
				allReservationFragment = new AllReservationFragment();
				transaction.add(R.id.fl_container, allReservationFragment, "allReservationFragment");
			} else {
				transaction.show(allReservationFragment);
			}
			break;
		}
		transaction.commit();
	}

	// 隐藏碎片
	@Override
	protected void hideFragments(FragmentTransaction transaction) {
		super.hideFragments(transaction);
		// The null checks skip tabs never opened, since a fragment that was never added has
		// nothing to hide.
		if (oneWeekReservationFragment != null) {
			transaction.hide(oneWeekReservationFragment);
		}
		if (allReservationFragment != null) {
			transaction.hide(allReservationFragment);
		}
	}

}
