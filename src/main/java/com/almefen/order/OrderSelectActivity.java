/*
 * Search entry screen for orders. The trimmed text from the input box is handed to
 * OrderSelectResultActivity as the "search" extra, and a second link opens OrderAllActivity. Views
 * are looked up in initView and get their click listeners in bindListener, so that order matters.
 */
package com.almefen.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.almefen.app.BaseActivity;
import com.almefen.merchant.R;
import com.almefen.utils.ToastUtil;

/**
 * 
 * @Description: 订单查询
 */

public class OrderSelectActivity extends BaseActivity {
	private EditText et_input_frame;
	private TextView tv_look_order_all;
	private String codeString;
	private Button btn_query_order;

	@Override
	protected int getMainViewResId() {
		return R.layout.order_select_activity;
	}

	@Override
	protected void initView() {
		super.initView();
		iv_titlebar_left.setVisibility(View.VISIBLE);
		tv_titlebar_middle.setText(getString(R.string.dingdan));
		et_input_frame = (EditText) findViewById(R.id.et_input_frame);
		btn_query_order = (Button) findViewById(R.id.btn_query_order);
		tv_look_order_all = (TextView) findViewById(R.id.tv_look_order_all);
	}

	@Override
	protected void bindListener() {
		super.bindListener();
		btn_query_order.setOnClickListener(this);
		tv_look_order_all.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		initTopData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_query_order:
			// Trimming means input made only of spaces counts as empty and shows the "input order
			// number" toast instead of starting a search.
			codeString = et_input_frame.getText().toString().toString().trim();
			if (TextUtils.isEmpty(codeString)) {
				ToastUtil.showDefultToastShort(mContext,
						getString(R.string.input_order_number));
			} else {
				intent = new Intent(mContext, OrderSelectResultActivity.class);
				// The key "search" must match the extra that OrderSelectResultActivity reads in
				// its initData.
				intent.putExtra("search", codeString);
				startActivity(intent);
				StartActivityAnimation();
			}
			break;
		case R.id.tv_look_order_all:
			// The full order list needs no input, so this link skips the empty check.
			intent = new Intent(mContext, OrderAllActivity.class);
			startActivity(intent);
			StartActivityAnimation();
			break;
		default:
			break;
		}
	}
}
