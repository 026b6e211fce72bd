/*
 * Binds each withdrawal record JSONObject in MyBaseAdapter's datas list to a row of the
 * withdrawal_record_list_item layout. Rows are recycled. A new row is inflated and its TextViews
 * are cached in a ViewHolder stored as the view's tag. A reused row gets its holder back from the
 * tag, and its text is then overwritten with the current record.
 */
package com.almefen.finance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almefen.app.MyBaseAdapter;
import com.almefen.merchant.R;

import org.json.JSONObject;

public class WithdrawalRecordAdapter extends MyBaseAdapter {
	public WithdrawalRecordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position indexes the base adapter's datas list directly.
		JSONObject item = datas.get(position);
		ViewHolder viewHolder = null;
		// The nine TextViews are looked up once per inflated row, so scrolling only rebinds text
		// and never calls findViewById again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.withdrawal_record_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.tv_serial_number = (TextView) convertView.findViewById(R.id.tv_serial_number);
			viewHolder.tv_withdrawal_sum = (TextView) convertView.findViewById(R.id.tv_withdrawal_sum);
			viewHolder.tv_withdrawal_enterprise = (TextView) convertView.findViewById(R.id.tv_withdrawal_enterprise);
			viewHolder.tv_withdrawal_type = (TextView) convertView.findViewById(R.id.tv_withdrawal_type);
			viewHolder.tv_receiving_bank = (TextView) convertView.findViewById(R.id.tv_receiving_bank);
			viewHolder.tv_receiving_bank_account = (TextView) convertView.findViewById(R.id.tv_receiving_bank_account);
			viewHolder.tv_time_of_application = (TextView) convertView.findViewById(R.id.tv_time_of_application);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// optString returns an empty string for a missing key, so an absent field shows as blank
		// rather than throwing.
		viewHolder.tv_time.setText(item.optString("BILL_DAY"));
		viewHolder.tv_type.setText(item.optString("FLOW_STATE_NAME"));
		viewHolder.tv_serial_number.setText(item.optString("BANK_ACCOUNT_NO"));
		viewHolder.tv_withdrawal_sum.setText(item.optString("BILL_FEE"));
		viewHolder.tv_withdrawal_enterprise.setText(item.optString("BANK_AC_NAME"));
		// The withdrawal type comes from a fixed string resource, so every row shows the same
		// text.
		viewHolder.tv_withdrawal_type.setText(mContext.getString(R.string.withdrawal_type_content));
		viewHolder.tv_receiving_bank.setText(item.optString("BANK_NAME"));
		viewHolder.tv_receiving_bank_account.setText(item.optString("BANK_ACCOUNT_NO"));
		viewHolder.tv_time_of_application.setText(item.optString("APPLY_TIME"));
		return convertView;
	}

	/**
	 * Cached on the row view through setTag, one holder per inflated row.
	 */
	class ViewHolder {
		TextView tv_time;
		TextView tv_type;
		TextView tv_serial_number;
		TextView tv_withdrawal_sum;
		TextView tv_withdrawal_enterprise;
		TextView tv_withdrawal_type;
		TextView tv_receiving_bank;
		TextView tv_receiving_bank_account;
		TextView tv_time_of_application;
	}
}
