/*
 * Builds the row views of a HorizontalScrollLayout. Each one is an inflated image view, loaded
 * from the "IMAGE" field of the matching JSON row in the inherited datas list.
 */
package com.almefen.horizontalscrollview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.almefen.app.MyBaseAdapter;
import com.almefen.merchant.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The pictures {IMAGE} of a HorizontalScrollLayout.
 */
public class HorizontalScrollViewAdapter extends MyBaseAdapter {

	public HorizontalScrollViewAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.horizontal_scroll_item, parent, false);
		}
		// The item layout's root must be an ImageView, since convertView is cast to one. optString
		// returns "" when the row has no IMAGE key.
		ImageLoader.getInstance().displayImage(datas.get(position).optString("IMAGE"), (ImageView) convertView);
		return convertView;
	}
}
