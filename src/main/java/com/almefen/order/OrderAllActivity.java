/*
 * Hosts NotSpendingFragment and AlreadySpendingFragment in one container and switches between them
 * with the left and right radio buttons. setTabSelection hides every existing fragment and then
 * adds or shows the chosen one in a single transaction. The two fragment fields are shared by
 * initView, setTabSelection and hideFragments. initView must run first so that fragments restored
 * by the fragment manager are reused instead of being added a second time.
 */
package com.almefen.order;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.almefen.app.BaseFragmentActivity;
import com.almefen.merchant.R;

/**
 * 工单列表界面
 */

public class OrderAllActivity extends BaseFragmentActivity {
    /**
     * Each fragment is created the first time its tab is chosen. After that it is only hidden or
     * shown, so its loaded pages survive tab switches and recreation.
     */
    private AlreadySpendingFragment alreadySpendingFragment;
    private NotSpendingFragment notSpendingFragment;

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
        notSpendingFragment = (NotSpendingFragment) fragmentManager.findFragmentByTag("notSpendingFragment");
        // These tag strings must match the ones given to transaction.add, or the lookup returns
        // null and setTabSelection adds another copy.
        alreadySpendingFragment = (AlreadySpendingFragment) fragmentManager.findFragmentByTag("alreadySpendingFragment");
    }

    @Override
    protected void initData() {
        super.initData();
        initTopData();
        tv_titlebar_middle.setText(getString(R.string.order_all));

        rb_type_left.setText(getString(R.string.not_spending));
        rb_type_right.setText(getString(R.string.already_spending));
        // Shows the first tab directly. If checking the button then fires onCheckedChanged, the
        // repeated setTabSelection(0) finds the fragment already created and only shows it.
        setTabSelection(0);
        rb_type_left.setChecked(true);
    }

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
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示未消费的订单，1表示已消费的订单。
     */
    @Override
    protected void setTabSelection(int index) {
        super.setTabSelection(index);
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (notSpendingFragment == null) {
                    // 如果未消费的Fragment为空，则创建一个并添加到界面上
                    notSpendingFragment = new NotSpendingFragment();
                    transaction.add(R.id.fl_container, notSpendingFragment, "notSpendingFragment");
                } else {
                    // 如果未消费的Fragment不为空，则直接将它显示出来
                    transaction.show(notSpendingFragment);
                }
                break;
            case 1:
                if (alreadySpendingFragment == null) {
                    // 如果已消费的Fragment为空，则创建一个并添加到界面上
                    alreadySpendingFragment = new AlreadySpendingFragment();
                    transaction.add(R.id.fl_container, alreadySpendingFragment, "alreadySpendingFragment");
                } else {
                    // 如果已消费的Fragment不为空，则直接将它显示出来
                    transaction.show(alreadySpendingFragment);
                }
                break;
        }
        // An index other than 0 or 1 still commits the hides, which leaves every fragment hidden.
        transaction.commit();
    }

    @Override
    protected void hideFragments(FragmentTransaction transaction) {
        super.hideFragments(transaction);
        // The null checks are needed because a fragment exists only once its tab has been chosen
        // or the fragment manager has restored it.
        if (notSpendingFragment != null) {
            transaction.hide(notSpendingFragment);
        }
        if (alreadySpendingFragment != null) {
            transaction.hide(alreadySpendingFragment);
        }
    }
}
