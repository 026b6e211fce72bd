/*
 * Shows the bank account that receives withdrawals, read-only. initView binds the four text views.
 * initData depends on them being bound and fills them from the JSON string that the finance
 * summary screen passes under the extra "jsonObjectData".
 */
package com.almefen.finance;

import android.os.Bundle;
import android.widget.TextView;

import com.dtr.zbar.build.R;
import com.almefen.app.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInformationActivity extends BaseActivity {

	private JSONObject jsonObjectData;
	private TextView tv_account_name;
	private TextView tv_receiving_bank;
	private TextView tv_name_branch;
	private TextView tv_receiving_bank_account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getMainViewResId() {
		return com.almefen.merchant.R.layout.account_information_activity;
	}

	@Override
	protected void initView() {
		super.initView();
		tv_account_name = (TextView) findViewById(com.almefen.merchant.R.id.tv_account_name);
		tv_receiving_bank = (TextView) findViewById(com.almefen.merchant.R.id.tv_receiving_bank);
		tv_name_branch = (TextView) findViewById(com.almefen.merchant.R.id.tv_name_branch);
		tv_receiving_bank_account = (TextView) findViewById(com.almefen.merchant.R.id.tv_receiving_bank_account);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_titlebar_middle.setText(getString(com.almefen.merchant.R.string.to_open_an_account_information));
		initTopData();
		intent = getIntent();
		try {
			// The extra is the finance summary's details object in string form. If it does not
			// parse, the stack trace is printed and the four fields keep whatever the layout gives
			// them. A missing key yields an empty string, so that field shows blank.
			jsonObjectData = new JSONObject(intent.getStringExtra("jsonObjectData"));
			tv_account_name.setText(jsonObjectData.optString("BANK_AC_NAME"));
			tv_receiving_bank.setText(jsonObjectData.optString("BANK_NAME"));
			tv_name_branch.setText(jsonObjectData.optString("BANK_ALL_NAME"));
			tv_receiving_bank_account.setText(jsonObjectData.optString("BANK_ACCOUNT_NO"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
