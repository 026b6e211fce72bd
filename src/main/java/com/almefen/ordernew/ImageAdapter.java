/*
 * Each cell is a SquareImageView, made only when the grid hands no view back. The shared
 * ImageLoader fills it from the IMAGE field of the JSON object at that position. The count and
 * items come straight from the array.
 */
package com.almefen.ordernew;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.almefen.widget.SquareImageView;

import org.json.JSONArray;

/**
 * Photo grid of the order detail: one square cell per {IMAGE: url}.
 */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private JSONArray images;

	public ImageAdapter(Context mContext, JSONArray images) {
		this.mContext = mContext;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length();
	}

	@Override
	public Object getItem(int position) {
		return images.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view can be cast to ImageView because this adapter returns nothing else.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new SquareImageView(mContext, null);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		ImageLoader.getInstance().displayImage(images.optJSONObject(position).optString("IMAGE"), imageView);
		return imageView;
	}
}
