/*
 * Shows a list of JSON items, one row each, with a round background picked from the "red" and
 * "yellow" flags, a count badge, the "PARENT" text and an icon picked by matching "PARENT" against
 * six fixed category names. setDatas swaps in a new list and asks the list view to redraw. getView
 * reuses recycled rows through a ViewHolder kept in the view's tag, so each bind sets every shown
 * property again.
 */
package com.almefen.jiance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almefen.merchant.R;
import com.almefen.widget.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class JianCeAdapter extends BaseAdapter {
	
	/**
	 * Starts as an empty list so getCount returns 0 before setDatas is called. setDatas assigns
	 * the caller's list rather than copying it, so the caller's later changes show after the next
	 * redraw.
	 */
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
	private LayoutInflater infalter;
	private Context mContext;
	public JianCeAdapter(Context c){
		infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		mContext = c;
	}
	public void setDatas(ArrayList<JSONObject> datas){
		this.datas = datas;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject item = datas.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Lookups happen only when a row is first inflated; storing the holder in the tag lets
			// recycled rows skip findViewById.
			convertView=infalter.inflate(R.layout.jiance_item, null);
			holder = new ViewHolder();
			holder.bg = (CircleImageView) convertView.findViewById(R.id.bg);
			holder.iv_icon=(ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_msg=(TextView) convertView.findViewById(R.id.tv_msg);
			holder.tv_type=(TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Red is tested first, so it wins when both flags are true. Missing flags default to false
		// and give the third drawable; for example, {"yellow":true} gives yeyuan.
		if(item.optBoolean("red", false)){
			holder.bg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.oryuan));
		} else if (item.optBoolean("yellow", false)) {
			holder.bg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yeyuan));
		} else{
			holder.bg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gyuan));
		}
		// A missing or zero count hides the badge; for example, count 3 shows "3". Visibility is
		// set in both branches because a recycled row may still carry the other state.
		if(item.optInt("count", 0)==0){
			holder.tv_msg.setVisibility(View.GONE);
		}else{
			holder.tv_msg.setVisibility(View.VISIBLE);
			holder.tv_msg.setText(item.optInt("count")+"");
		}
		holder.tv_type.setText(item.optString("PARENT"));
		// The icon is chosen by exact string match on "PARENT". When none of the six names match,
		// iv_icon is left as it was.
		if("光电及系统检测".equals(item.optString("PARENT"))){
			holder.iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.guangdian));
		} else if("安全及舒适系统".equals(item.optString("PARENT"))){
			holder.iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.anquan));
		} else if("制动系统".equals(item.optString("PARENT"))){
			holder.iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zhidong));
		} else if("发动机/变速箱".equals(item.optString("PARENT"))){
			holder.iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fadongji));
		} else if("底盘".equals(item.optString("PARENT"))){
			holder.iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dipan));
		} else if("轮胎".equals(item.optString("PARENT"))){
			holder.iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.luntai));
		}
		return convertView;
	}

	/**
	 * Caches the row's four child views, so rebinding a recycled row needs no view lookups.
	 */
	public class ViewHolder{
		ImageView iv_icon;
		CircleImageView bg;
		TextView tv_msg;
		TextView tv_type;
	}
}
