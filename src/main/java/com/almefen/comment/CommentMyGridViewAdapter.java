/*
 * Feeds a grid of square image views from JSON objects, loading each object's "PATH" through
 * Universal Image Loader. Tapping any cell opens ShowImageDetailsActivity with the paths of every
 * item in the adapter plus the tapped index, using a fade transition.
 */
package com.almefen.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.almefen.app.MyBaseAdapter;
import com.almefen.lookphoto.ShowImageDetailsActivity;
import com.almefen.merchant.R;
import com.almefen.widget.SquareImageView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 图片gridview
 * 
 */
public class CommentMyGridViewAdapter extends MyBaseAdapter {

	public CommentMyGridViewAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final JSONObject jsonObject = datas.get(position);
		ViewHolder holder;
		// Each new cell view keeps its image view in a ViewHolder tag, so recycled cells skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_image_gallery_item, null);
			holder = new ViewHolder();
			holder.imgQueue=(SquareImageView) convertView.findViewById(R.id.imgQueue);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
			
		ImageLoader.getInstance().displayImage(jsonObject.optString("PATH"), holder.imgQueue);
		
		// The listener is replaced on every bind, so a recycled cell opens the index of the row it
		// now shows.
		holder.imgQueue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The path list is built at tap time from datas, so it matches the adapter's
				// contents at that moment.
				ArrayList<String> imageUrlHD = new ArrayList<String>();
				for (int i = 0; i < datas.size(); i++) {
					imageUrlHD.add(datas.get(i).optString("PATH"));
				}
				Intent intent = new Intent(mContext, ShowImageDetailsActivity.class);
				intent.putStringArrayListExtra("imageUrlHD",imageUrlHD);
				intent.putExtra("position", position);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});	
		return convertView;
	}
	
	class ViewHolder {
		SquareImageView imgQueue;
	}


}
