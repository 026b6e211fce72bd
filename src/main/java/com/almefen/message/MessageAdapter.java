/*
 * Fills each list row from the JSONObject at that position in the base adapter's datas, showing
 * its TITLE, CRT_DATE and CONTENT; optString turns a missing field into empty text. A row is
 * inflated only when no view comes back for reuse. The ViewHolder kept in the view's tag then
 * saves the three findViewById lookups.
 */
package com.almefen.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almefen.app.MyBaseAdapter;
import com.almefen.merchant.R;

import org.json.JSONObject;

/**
 * One row per message: title, time and text.
 */
public class MessageAdapter extends MyBaseAdapter {

	public MessageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject jsonObject = datas.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_title.setText(jsonObject.optString("TITLE"));
		viewHolder.tv_time.setText(jsonObject.optString("CRT_DATE"));
		viewHolder.tv_content.setText(jsonObject.optString("CONTENT"));
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_time;
		TextView tv_content;
	}
}
