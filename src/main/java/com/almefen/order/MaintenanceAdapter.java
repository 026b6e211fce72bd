/*
 * Builds one list row per maintenance entry: its MA_NAME, a nested list of its BOMS parts and two
 * price totals. Parts of type man-hour or car-acces are left out of both the nested list and the
 * sums. Tapping a nested part opens ProductDetaill with that part's fields as string extras.
 */
package com.almefen.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.almefen.app.MyBaseAdapter;
import com.almefen.merchant.R;
import com.almefen.widget.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceAdapter extends MyBaseAdapter{
	
	public MaintenanceAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		JSONObject jsonObject=datas.get(position);
		ViewHolder viewHolder;
		
		if(convertView == null) {
			// Inflated with no parent, so the root layout params from the item layout are not
			// applied from the list.
			convertView=inflater.inflate(R.layout.maintenance_list_item, null);
			viewHolder=new ViewHolder();
			viewHolder.tv_item_names=(TextView) convertView.findViewById(R.id.tv_item_names);
			viewHolder.lv_maintenance_item=(MyListView) convertView.findViewById(R.id.lv_maintenance_item);
			viewHolder.tv_total_old_sum=(TextView) convertView.findViewById(R.id.tv_total_old_sum);
			viewHolder.tv_total_sum=(TextView) convertView.findViewById(R.id.tv_total_sum);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		// A new MaintenanceItemAdapter is made and attached on every bind instead of being kept in
		// the ViewHolder.
		MaintenanceItemAdapter itemAdapter=new MaintenanceItemAdapter(mContext);
		viewHolder.lv_maintenance_item.setAdapter(itemAdapter);
		
		/** 计算原价和优惠价 **/
		int total_old_sum = 0;
		int total_sum = 0;
		try {
			
			JSONArray jsonArray=jsonObject.optJSONArray("BOMS");
			// With no BOMS or an empty array, setItemTop is not called on the new adapter and both
			// totals show 0.
			if(jsonArray!=null && jsonArray.length()!=0){
				ArrayList<JSONObject> jsonObjects=new ArrayList<JSONObject>();
				for(int i=0;i<jsonArray.length();i++){
					String TYPE_UUID=jsonArray.optJSONObject(i).optString("TYPE_UUID");
					
					// Example: parts with VISIT_PRICE/PREPAT_PRICE 100/80 and 50/40 plus a
					// man-hour entry of 30/30 give totals of 150 and 120. A missing price counts
					// as 0.
					if(!"man-hour".equals(TYPE_UUID) && !"car-acces".equals(TYPE_UUID)){
						jsonObjects.add(jsonArray.getJSONObject(i));
						total_old_sum+=jsonArray.optJSONObject(i).optInt("VISIT_PRICE", 0);
						total_sum+=jsonArray.optJSONObject(i).optInt("PREPAT_PRICE", 0);
					}
				}
				itemAdapter.setItemTop(jsonObjects);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		viewHolder.tv_item_names.setText(jsonObject.optString("MA_NAME"));
		viewHolder.tv_total_old_sum.setText(
				new StringBuilder(mContext.getString(R.string.renminbi)).append(total_old_sum).toString());
		// setFlags replaces all paint flags, giving the original-price text a strike-through with
		// anti-aliasing on each bind.
		viewHolder.tv_total_old_sum.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		viewHolder.tv_total_sum.setText(
				new StringBuilder(mContext.getString(R.string.renminbi)).append(total_sum).toString());
		
		viewHolder.lv_maintenance_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			 public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				  Intent intent=new Intent();
					   try {
						    // The item comes from the nested list's adapter, so it is one of the
						    // filtered BOMS parts.
						    JSONObject jsobj = (JSONObject) parent.getAdapter().getItem(position);
						    // A missing key is passed on as an empty string.
						    String strBomPath=jsobj.optString("BOM_PATH");
						    String strBomBrandName=jsobj.optString("BOM_BRAND_NAME");
						    String strBomName=jsobj.optString("BOM_NAME");
						    String strBomSeries=jsobj.optString("BOM_SERIES");
						    String strBomModel=jsobj.optString("BOM_MODEL");
						    String strBomSpec=jsobj.optString("BOM_SPEC");
						    String strBomDesc=jsobj.optString("BOM_DESC");
						    String strBrandDesc=jsobj.optString("BRAND_DESC");
							 intent.putExtra("strBomName", strBomName);
							 intent.putExtra("strBomPath", strBomPath);
							 intent.putExtra("strBomSeries", strBomSeries);
							 intent.putExtra("strBomModel", strBomModel);
							 intent.putExtra("strBomDesc", strBomDesc);
							 intent.putExtra("strBrandDesc", strBrandDesc);
							 intent.putExtra("strBomSpec", strBomSpec);
							 intent.putExtra("strBomBrandName",strBomBrandName);
							 intent.setClass(mContext,ProductDetaill.class);
							 // The fade transition is set right after startActivity so that it
							 // applies to this launch. It needs mContext to be an Activity; any
							 // exception in this block is only printed.
							 mContext.startActivity(intent);
							 ((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
			}
		});
		
		return convertView;
	}

	class ViewHolder{
		TextView tv_item_names;
		MyListView lv_maintenance_item;
		TextView tv_total_old_sum;
		TextView tv_total_sum;
	}
}
