/*
 * Binds review JSON objects to comment_list_item rows, showing the order number, customer, rating,
 * text, time, booked item, optional images and the merchant's reply. A row with an empty BU_REPLY
 * shows the reply button. A row with a reply shows the reply block instead. Tapping the button
 * passes the position, the row's holder and its REVIEW_SID to the registered
 * ReplyButtonOnClikListener. refreshItemView then lets the caller turn that row into a replied one
 * in place and store the reply in the backing object.
 */
package com.almefen.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.almefen.app.MyBaseAdapter;
import com.almefen.merchant.R;
import com.almefen.widget.MyGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表适配器
 * 
 */
public class NoneReplyAdapter extends MyBaseAdapter {
	/**
	 * The click handler calls this listener directly, so it must be set before a visible reply
	 * button is tapped.
	 */
	private ReplyButtonOnClikListener replyButtonOnClikListener;
	public NoneReplyAdapter(Context context) {
		super(context);
	}

	public void setReplyButtonOnClikListener (
			ReplyButtonOnClikListener replyButtonOnClikListener) {
		this.replyButtonOnClikListener = replyButtonOnClikListener;
	}
	
	/**
	 * Updates the visible row without a full rebind. The holder should be the one handed out with
	 * the same position, since holders are recycled between rows.
	 */
	public void refreshItemView(ViewHolder viewHolder, int position,String replycontent){
		viewHolder.tv_btn_reply.setVisibility(View.GONE);
		viewHolder.ll_reply_view.setVisibility(View.VISIBLE);
		viewHolder.tv_reply_content.setText(replycontent);
		// The device's current time is formatted once and used both for display and for storage,
		// so the two agree.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		viewHolder.tv_reply_time.setText(format.format(date));
		try {
			// Writing BU_REPLY and REPLY_TIME into the backing object keeps the row showing the
			// reply after it scrolls away and is bound again by getView.
			datas.get(position).put("BU_REPLY", replycontent);
			datas.get(position).put("REPLY_TIME", format.format(date));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final JSONObject jsonObject = datas.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.comment_list_item, null);
			holder = new ViewHolder();
			holder.tv_order_number = (TextView) convertView
					.findViewById(R.id.tv_order_number);
			holder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.rb_grade = (RatingBar) convertView
					.findViewById(R.id.rb_grade);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.gv_image = (MyGridView) convertView
					.findViewById(R.id.gv_image);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ll_show_image = (LinearLayout) convertView.findViewById(R.id.ll_show_image);
			holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
			
			holder.tv_btn_reply = (TextView) convertView.findViewById(R.id.tv_btn_reply);
			
			holder.ll_reply_view = (LinearLayout) convertView.findViewById(R.id.ll_reply_view);
			holder.tv_to_reply = (TextView) convertView.findViewById(R.id.tv_to_reply);
			holder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
			holder.tv_reply_time = (TextView) convertView.findViewById(R.id.tv_reply_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_order_number.setText(jsonObject.optString("TASK_ID"));//订单号
		holder.tv_username.setText(jsonObject.optString("CUST_ID"));//顾客用户名
		// A missing RV_POINT gives zero stars.
		holder.rb_grade.setRating((float) jsonObject.optDouble("RV_POINT",0));//评分
		holder.tv_content.setText(jsonObject.optString("RV_CONTENT"));//评论内容
		holder.tv_time.setText(jsonObject.optString("RV_TIME"));//评论时间
		holder.tv_item.setText(jsonObject.optString("TASK_CONTENT"));//预订项目
		
		JSONArray jsonArray = jsonObject.optJSONArray("IMG");
		// A new grid adapter is made on every bind with images. A missing or empty IMG array hides
		// the image area, so a recycled row shows no old pictures.
		if(null != jsonArray && jsonArray.length() != 0){
			holder.ll_show_image.setVisibility(View.VISIBLE);
			CommentMyGridViewAdapter adapter = new CommentMyGridViewAdapter(mContext);
			holder.gv_image.setAdapter(adapter);
			ArrayList<JSONObject> jsonObjects = new ArrayList<JSONObject>();
			for(int i=0; i<jsonArray.length(); i++){
				jsonObjects.add(jsonArray.optJSONObject(i));
			}
			adapter.setItemTop(jsonObjects);
		}else{
			holder.ll_show_image.setVisibility(View.GONE);
		}
		
		// optString yields an empty string for a missing key, so isEmpty covers both a missing
		// reply and an empty one.
		String bu_reply = jsonObject.optString("BU_REPLY");
		if(TextUtils.isEmpty(bu_reply)){
			holder.ll_reply_view.setVisibility(View.GONE);
			holder.tv_btn_reply.setVisibility(View.VISIBLE);
		}else{
			holder.ll_reply_view.setVisibility(View.VISIBLE);
			holder.tv_btn_reply.setVisibility(View.GONE);
		}
		holder.tv_to_reply.setText(jsonObject.optString("CUST_ID"));
		holder.tv_reply_content.setText(bu_reply);//回复内容
		holder.tv_reply_time.setText(jsonObject.optString("REPLY_TIME"));//回复时间

		// The anonymous listener needs a final reference to this row's holder to pass back to the
		// listener.
		final ViewHolder viewHolder = holder;
		holder.tv_btn_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				replyButtonOnClikListener.replyButtonOnClikListener(position, viewHolder, jsonObject.optString("REVIEW_SID"));
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_order_number;
		TextView tv_username;
		RatingBar rb_grade;
		TextView tv_content;
		MyGridView gv_image;
		TextView tv_time;
		LinearLayout ll_show_image;
		TextView tv_item;
		
		TextView tv_btn_reply;
		LinearLayout ll_reply_view;
		TextView tv_to_reply;
		TextView tv_reply_content;
		TextView tv_reply_time;
	}

}
