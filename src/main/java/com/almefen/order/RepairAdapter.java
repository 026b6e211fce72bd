/*
 * List adapter for repair items, built on MyBaseAdapter, whose datas list of JSONObject rows it
 * reads by position. getView reuses a recycled row through a ViewHolder kept in the view's tag. It
 * then fills the name, memo and price, and shows a horizontal strip of images only when the row's
 * "REPAIR_IMAGES" array is non-empty.
 */
package com.almefen.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.almefen.app.MyBaseAdapter;
import com.almefen.horizontalscrollview.HorizontalScrollLayout;
import com.almefen.horizontalscrollview.HorizontalScrollViewAdapter;
import com.almefen.merchant.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairAdapter extends MyBaseAdapter {

	public RepairAdapter(Context context) {
		super(context);
	}

	@Override
		public View getView(int position, View view, ViewGroup parent) {
			// datas, inflater and mContext come from MyBaseAdapter.
			JSONObject object = datas.get(position);
			ViewHolder viewHolder = null;
			// A row is inflated only when no recycled view is given; the holder saves repeating
			// the findViewById lookups on reuse.
			if (view == null) {
				view = inflater.inflate(R.layout.repair_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_item_name = (TextView) view
						.findViewById(R.id.tv_item_name);
				viewHolder.tv_item_message = (TextView) view
						.findViewById(R.id.tv_item_message);
				viewHolder.tv_item_sum = (TextView) view
						.findViewById(R.id.tv_item_sum);
				viewHolder.horizontalScrollView = (HorizontalScrollView) view
						.findViewById(R.id.horizontalScrollView);
				viewHolder.horizontalScrollLayout = (HorizontalScrollLayout) view
						.findViewById(R.id.horizontalScrollLayout);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			try {
				// A fresh image adapter is made on each call, so a recycled row shown with images
				// never keeps the previous row's pictures.
				HorizontalScrollViewAdapter horizontalScrollViewAdapter = new HorizontalScrollViewAdapter(mContext);
				JSONArray jsonArray = object.optJSONArray("REPAIR_IMAGES");
				// A missing or empty array hides the strip; any adapter set earlier on a recycled
				// row stays attached but is not visible.
				if (jsonArray != null && jsonArray.length() != 0) {
					viewHolder.horizontalScrollView.setVisibility(View.VISIBLE);
					ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// getJSONObject throws if an element is not an object; the catch then
						// skips the strip update, and the texts below are still filled.
						arrayList.add(jsonArray.getJSONObject(i));
					}
					horizontalScrollViewAdapter.setItemTop(arrayList);
					viewHolder.horizontalScrollLayout.setAdapter(horizontalScrollViewAdapter);
				} else {
					viewHolder.horizontalScrollView.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			viewHolder.tv_item_name.setText(object.optString("REPAIR_NAME"));
			viewHolder.tv_item_message.setText(object.optString("MEMO"));
			// The price is read as a string, so it is shown exactly as sent, e.g. "35.00" after
			// the renminbi prefix, or just the prefix if the field is missing.
			viewHolder.tv_item_sum.setText(mContext.getString(R.string.renminbi)
					+ object.optString("REPAIR_PRICE"));
			return view;
		}
	
	class ViewHolder {
		TextView tv_item_name;
		TextView tv_item_message;
		TextView tv_item_sum;
		HorizontalScrollView horizontalScrollView;
		HorizontalScrollLayout horizontalScrollLayout;
	}
}
