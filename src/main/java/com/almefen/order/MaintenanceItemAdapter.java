/*
 * Binds one part row inside a maintenance entry's nested list: the part name, a detail line and
 * its price. Every text comes from optString, so a missing key shows as empty.
 */
package com.almefen.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almefen.app.MyBaseAdapter;
import com.almefen.merchant.R;

import org.json.JSONObject;

public class MaintenanceItemAdapter extends MyBaseAdapter{
	
	public MaintenanceItemAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		JSONObject jsonObject=datas.get(position);
		ViewHolder viewHolder;
		
		if(convertView == null){
			convertView=inflater.inflate(R.layout.maintenance_list_item_list_item, null);
			viewHolder=new ViewHolder();
			viewHolder.tv_item_name=(TextView) convertView.findViewById(R.id.tv_item_name);
			viewHolder.tv_item_message=(TextView) convertView.findViewById(R.id.tv_item_message);
			viewHolder.tv_item_sum=(TextView) convertView.findViewById(R.id.tv_item_sum);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		viewHolder.tv_item_name.setText(jsonObject.optString("BOM_NAME"));
		// Brand, spec, "x", count and unit are joined with no spaces. For example A, 5W-30, 4 and
		// L give A5W-30x4L.
		viewHolder.tv_item_message.setText(
				new StringBuilder(jsonObject.optString("BOM_BRAND_NAME"))
				.append(jsonObject.optString("BOM_SPEC"))
				.append("x")
				.append(jsonObject.optString("USE_COUNT"))
				.append(jsonObject.optString("UNIT_NAME")).toString());
		// The currency string is followed by VISIT_PRICE as text. With no price only the currency
		// string shows.
		viewHolder.tv_item_sum.setText(
				new StringBuilder(mContext.getString(R.string.renminbi)).append(jsonObject.optString("VISIT_PRICE")).toString());
		
		return convertView;
	}

	class ViewHolder{
		TextView tv_item_name;
		TextView tv_item_message;
		TextView tv_item_sum;
	}
}
