/*
 * Hosts the reviews screen with two tabs, unreplied (NoneReplyFragment) and replied
 * (AlreadyReplyFragment), chosen through a left and right radio button in the title bar. The
 * "Fragment" intent extra picks which button starts checked. onCheckedChanged turns a checked
 * button into setTabSelection, which adds each fragment under a tag the first time and later only
 * hides and shows them. initView looks the tags up so that restored fragments are reused rather
 * than added a second time.
 */
package com.almefen.comment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.almefen.app.BaseFragmentActivity;
import com.almefen.merchant.R;

/**
 * 评价模块主界面
 *
 */
public class CommentActivity extends BaseFragmentActivity {
	private AlreadyReplyFragment alreadyReplyFragment;//已回复评论
	private NoneReplyFragment noneReplyFragment;//未回复评论
	/**
	 * Holds the tab index read from the intent: 0 for unreplied, 1 for replied.
	 */
	private int Fragment= 0;//选择第几个界面 0 未回复 ，1 已回复
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getMainViewResId() {
		return R.layout.reservation_activity;
	}

	@Override
	protected void initView() {
		super.initView();
		// After a recreation the fragment manager already holds the restored tabs.
		noneReplyFragment = (NoneReplyFragment) fragmentManager.findFragmentByTag("noneReplyFragment");
		alreadyReplyFragment = (AlreadyReplyFragment) fragmentManager.findFragmentByTag("alreadyReplyFragment");
	}

	@Override
	protected void initData() {
		super.initData();
		// A missing extra means tab 0. Any value other than 0 or 1 checks neither button.
		Fragment = getIntent().getIntExtra("Fragment",0);
	
		initTopData();
		tv_titlebar_middle.setText(getString(R.string.pingjia));
		rb_type_left.setText(getString(R.string.none_reply));
		rb_type_right.setText(getString(R.string.already_reply));
		switch (Fragment) {
		case 0:
			rb_type_left.setChecked(true);
			break;
		case 1:
			rb_type_right.setChecked(true);
			break;	
		default:
			break;
		}
	}


	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		super.onCheckedChanged(group, checkedId);
		switch (checkedId) {
		case R.id.rb_type_left://未回复
			
			setTabSelection(0);
			break;
		case R.id.rb_type_right://已回复
			setTabSelection(1);
			break;					
		default:
			break;
		}
	}


	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示未回复，1表示已回复。
	 */
	@Override
	protected void setTabSelection(int index) {
		super.setTabSelection(index);
		// The hide, add and show steps all go into this one transaction, so the switch is applied
		// at once on commit.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		switch (index) {
		case 0:// 切换到 未回复界面

			// The first visit creates and adds the fragment. The tag must match the one looked up
			// in initView.
			if (noneReplyFragment == null) {
				noneReplyFragment = new NoneReplyFragment();
				transaction.add(R.id.fl_container, noneReplyFragment, "noneReplyFragment");
			} else {
				transaction.show(noneReplyFragment);
			}
			break;
		case 1:// 切换到 已回复界面
			if (alreadyReplyFragment == null) {
				alreadyReplyFragment = new AlreadyReplyFragment();
				transaction.add(R.id.fl_container, alreadyReplyFragment, "alreadyReplyFragment");
			} else {
				transaction.show(alreadyReplyFragment);
			}
			break;		
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	@Override
	protected void hideFragments(FragmentTransaction transaction) {
		// A fragment that has not been created yet is skipped.
		super.hideFragments(transaction);
		if (noneReplyFragment != null) {
			transaction.hide(noneReplyFragment);
		}
		if (alreadyReplyFragment != null) {
			transaction.hide(alreadyReplyFragment);
		}
	}
	
}
