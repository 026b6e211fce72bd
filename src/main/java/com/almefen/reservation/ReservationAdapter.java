/*
 * Binds reservation records to rows of reservation_list_item. Each record is a JSONObject from the
 * inherited datas list, and the row shows its order number, arrival time, contact, category, car
 * model and plate from fixed keys. Row views are inflated once and their child views are cached in
 * a ViewHolder stored as the view's tag, so recycled rows skip the lookups. Tapping a row's phone
 * area passes the shown number to CommunalUtil.call.
 */
package com.almefen.reservation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almefen.app.MyBaseAdapter;
import com.almefen.merchant.R;
import com.almefen.utils.CommunalUtil;

import org.json.JSONObject;

public class ReservationAdapter extends MyBaseAdapter {
	/**
	 * Holds the child views of one row so getView can rebind them without calling findViewById
	 * again.
	 */
	class ViewHolder {
		// 订单号
		TextView tv_order_numbers;
		// 预约到店时间
		TextView tv_time_to_shop;
		// 联系人
		TextView tv_contact_person;
		// 预约类目
		TextView tv_category;
		// 车型
		TextView tv_car_message;
		// 车牌号
		TextView tv_car_number;
		// 点击拨打电话
		LinearLayout ll_phone;
		// 联系电话
		TextView tv_tel;
	}

	public ReservationAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject jsonObject = datas.get(position);
		ViewHolder viewHolder;
		// convertView is null only when the list has no row to recycle; a recycled one already
		// carries its ViewHolder tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.reservation_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_order_numbers = (TextView) convertView.findViewById(R.id.tv_order_numbers);
			viewHolder.tv_time_to_shop = (TextView) convertView.findViewById(R.id.tv_time_to_shop);
			viewHolder.tv_contact_person = (TextView) convertView.findViewById(R.id.tv_contact_person);
			viewHolder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
			viewHolder.tv_car_message = (TextView) convertView.findViewById(R.id.tv_car_message);
			viewHolder.tv_car_number = (TextView) convertView.findViewById(R.id.tv_car_number);
			viewHolder.ll_phone = (LinearLayout) convertView.findViewById(R.id.ll_phone);
			viewHolder.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// optString returns an empty string for missing keys, so an absent field shows blank
		// instead of failing.
		viewHolder.tv_order_numbers.setText(jsonObject.optString("TASK_ID"));
		viewHolder.tv_time_to_shop.setText(jsonObject.optString("ASK_SRV_TIME_START"));
		viewHolder.tv_contact_person.setText(jsonObject.optString("LINKMAN"));
		viewHolder.tv_category.setText(jsonObject.optString("SRV_TYPE_NAME"));
		viewHolder.tv_car_message.setText(jsonObject.optString("CAR_TYPE"));
		viewHolder.tv_car_number.setText(jsonObject.optString("CAR_ID"));
		// The number dialled is exactly the text shown in tv_tel.
		final String tel = jsonObject.optString("CUST_ID", "");
		viewHolder.tv_tel.setText(tel);
		// A fresh listener is set on every bind, so a recycled row dials the number of its current
		// record and not the one it showed before.
		viewHolder.ll_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommunalUtil.call(mContext, tel);
			}
		});

		return convertView;
	}

}
