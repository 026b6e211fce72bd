/*
 * Adapter for the check-detail list. Each row shows ITEM_NAME, ITEM_RESULT, a red, yellow or green
 * result icon, and the MEMO text. The row's value in listMap picks the layout: 0 shows the detail
 * block with look_2, 1 shows only look, and anything else shows look_no. JianCeDetailsActivity
 * supplies both the data list and listMap through the two-argument setDatas, and calls it again
 * after each tap changes a state, which triggers a redraw.
 */
package com.almefen.jiance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almefen.merchant.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JianCeDetailsAdapter extends BaseAdapter {
	
	/**
	 * Empty until setDatas is called, so getCount is 0 at first.
	 */
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
	private LayoutInflater infalter;
	private Context mContext;
	private String index;
	private String text;
	int page;
	/**
	 * Starts as an empty map from the constructor. Until the two-argument setDatas is called,
	 * every row takes the no-detail branch.
	 */
	private Map<Integer, Integer> listMap ;

	public JianCeDetailsAdapter(Context c){
		listMap = new HashMap<>();
		infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		mContext = c;
	}
	/**
	 * Replaces only the data and keeps the current listMap.
	 */
	public void setDatas(ArrayList<JSONObject> datas){
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	/**
	 * Stores both references as given. The caller's later changes to either take effect on the
	 * next redraw.
	 */
	public void setDatas(ArrayList<JSONObject> datas,Map<Integer, Integer> map){
		this.datas = datas;
		this.listMap = map;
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final JSONObject item = datas.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView=infalter.inflate(R.layout.jiance_list_item, null);
			holder = new ViewHolder();
			holder.iv_result = (ImageView) convertView.findViewById(R.id.iv_result);
			holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.look = (LinearLayout) convertView.findViewById(R.id.look);
			holder.img_san_jiao = (ImageView) convertView.findViewById(R.id.img_san_jiao);
			holder.img_san_jiao_d = (ImageView) convertView.findViewById(R.id.img_san_jiao_d);
			holder.ll_detail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
			holder.look_no = (TextView) convertView.findViewById(R.id.look_no);
			holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
			holder.look_2 = (LinearLayout) convertView.findViewById(R.id.look_2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_type.setText(item.optString("ITEM_NAME"));
		holder.tv_result.setText(item.optString("ITEM_RESULT"));

		// 红色：ITEM_RESULT含必须维修或ITEM_KEY含red；黄色：ITEM_RESULT为建议维修或ITEM_KEY含yellow；其余为绿色
		if (item.optString("ITEM_RESULT").contains("必须维修")||item.optString("ITEM_KEY").contains("red")){
			holder.iv_result.setImageDrawable(mContext.getResources().getDrawable(R.drawable.red_new));
			holder.tv_result.setText(item.optString("ITEM_RESULT"));
		}else if (item.optString("ITEM_RESULT").equals("建议维修") || item.optString("ITEM_KEY").contains("yellow")){
			holder.iv_result.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yellow_new));
			holder.tv_result.setText(item.optString("ITEM_RESULT"));
		}else{
			holder.iv_result.setImageDrawable(mContext.getResources().getDrawable(R.drawable.green_new));
			holder.tv_result.setText(item.optString("ITEM_RESULT"));
		}

		// Resets to a default look before the state branches, because the view may be recycled
		// from a row in another state.
		holder.look_no.setVisibility(View.GONE);
		holder.look.setVisibility(View.VISIBLE);
		holder.tv_detail.setText(item.optString("MEMO"));

		// An empty or null map skips both state tests. Example: state 0 shows look_2 and ll_detail
		// and hides look, so the MEMO text becomes visible.
		if (listMap != null && listMap.size() != 0 && listMap.get(position)==0){
			holder.look_2.setVisibility(View.VISIBLE);
			holder.look.setVisibility(View.GONE);
			holder.ll_detail.setVisibility(View.VISIBLE);
		}else if (listMap != null && listMap.size() != 0 && listMap.get(position)==1){
			holder.look_2.setVisibility(View.GONE);
			holder.look.setVisibility(View.VISIBLE);
			holder.ll_detail.setVisibility(View.GONE);
		}else{
			// Reached for state 2, any other value, or an empty map. Only look_no shows, and the
			// detail stays hidden.
			holder.look_no.setVisibility(View.VISIBLE);
			holder.look.setVisibility(View.GONE);
			holder.look_2.setVisibility(View.GONE);
			holder.ll_detail.setVisibility(View.GONE);
		}


		return convertView;
	}


	/**
	 * Caches the row's child views, found once at inflation.
	 */
	public class ViewHolder{
		ImageView iv_result,img_san_jiao,img_san_jiao_d;
		LinearLayout look,ll_detail,look_2;
		TextView tv_type,tv_result,look_no,tv_detail;
	}
}
