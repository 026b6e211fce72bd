/*
 * Shows a list of JSON item records as rows with an image and several text fields, and opens
 * ProductDetaill with a record's details when its row is tapped. Records arrive through
 * setItemTop, which swaps in a whole list and asks the view to refresh. getView reuses recycled
 * rows through a ViewHolder kept in each row's tag. It rebinds the text, image and click listener
 * on every call, so a reused row always reflects its current position.
 */
package com.almefen.ordernew;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.almefen.merchant.R;
import com.almefen.order.ProductDetaill;

import java.util.ArrayList;

import org.json.JSONObject;

public class KeepItemAdapter extends BaseAdapter {
	private ArrayList<JSONObject> mInfos;
	private Context mContext;
	private LayoutInflater inflater;
	private JSONObject  itemKeepupLogo;
	public KeepItemAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		mInfos = new ArrayList<JSONObject>();
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so the caller must not pass null:
	 * getCount would then throw.
	 */
	public void setItemTop(ArrayList<JSONObject> datas) {
		mInfos = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the row position, so it does not stay with a record if the list is
		// reordered or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Declared final so the click listener below can capture this row's record.
		final JSONObject jsonObject=mInfos.get(position);
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// stored in its tag, which skips the findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_deteil_baoyang_xiangmu,
					null);
			holder = new ViewHolder();
			holder.ll_details=(LinearLayout)convertView.findViewById(R.id.ll_details);
			holder.img_keep=(ImageView)convertView.findViewById(R.id.img_keep);
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_you=(TextView)convertView.findViewById(R.id.tv_you);
			holder.tv_pai=(TextView)convertView.findViewById(R.id.tv_pai);
			holder.tv_xinhao=(TextView)convertView.findViewById(R.id.tv_xinhao);
			holder.tv_num=(TextView)convertView.findViewById(R.id.tv_num);
			holder.yongliang=(TextView)convertView.findViewById(R.id.yongliang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// optString returns an empty string for a missing key, so absent fields show as blank text
		// rather than failing.
		ImageLoader.getInstance().displayImage(jsonObject.optString("BOM_PATH"),holder.img_keep );
		holder.tv_name.setText(jsonObject.optString("BOM_NAME"));
		holder.tv_you.setText(jsonObject.optString("OIL_TYPE"));
		holder.tv_pai.setText(jsonObject.optString("BOM_BRAND_NAME"));
		holder.tv_xinhao.setText(jsonObject.optString("BOM_SERIES"));
		holder.tv_num.setText(jsonObject.optString("BOM_MODEL"));
		// When BOM_SPEC is empty, the label joins USE_COUNT and UNIT_NAME with no space, so "4"
		// and "L" give "参考用量:4L". Otherwise the spec text alone follows the prefix.
		if(jsonObject.optString("BOM_SPEC").equals("")){
			holder.yongliang.setText("参考用量:"+jsonObject.optString("USE_COUNT")+jsonObject.optString("UNIT_NAME"));		
		}else{
			holder.yongliang.setText("参考用量:"+jsonObject.optString("BOM_SPEC"));		
		}
		// A new listener is set on every bind, so a recycled row opens the record now at its
		// position, not the one it first showed.
		holder.ll_details.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String strBomPath = jsonObject.optString("BOM_PATH");//图片链接地址
				String strBomBrandName = jsonObject.optString("BOM_BRAND_NAME");// 品牌名称
				String strBomName = jsonObject.optString("BOM_NAME");
				String strBomSeries = jsonObject.optString("BOM_SERIES");// 品牌系列
				String strBomModel = jsonObject.optString("BOM_MODEL");// 品牌型号
				String strBomSpec = jsonObject.optString("BOM_SPEC");// 品牌规格
				String strBomDesc = jsonObject.optString("BOM_DESC");// 商品描述
				String strBrandDesc = jsonObject.optString("BRAND_DESC");// 品牌描述
				
				Intent intent=new Intent();
				// The whole record goes along as a JSON string under "itemInfo", in addition to
				// the separate field extras below.
				intent.putExtra("itemInfo", jsonObject.toString());
				String strTypeUuid="";
				intent.putExtra("strTypeUuid", strTypeUuid);
				intent.putExtra("strBomName", strBomName);
				intent.putExtra("strBomPath", strBomPath);
				intent.putExtra("strBomSeries", strBomSeries);
				intent.putExtra("strBomModel", strBomModel);
				intent.putExtra("strBomDesc", strBomDesc);
				intent.putExtra("strBrandDesc", strBrandDesc);
				intent.putExtra("strBomSpec", strBomSpec);
				intent.putExtra("strBomBrandName", strBomBrandName);
				// Started from the adapter's context, so the detail screen opens on top of
				// whatever screen created this adapter.
				intent.setClass(mContext, ProductDetaill.class);
				mContext.startActivity(intent);
				
				
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout ll_details;
		ImageView img_keep;
		TextView tv_name;
		TextView tv_you;
		TextView tv_pai;
		TextView tv_xinhao;
		TextView tv_num;
		TextView yongliang;
}
}
