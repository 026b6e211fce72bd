package com.almefen.serving;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almefen.merchant.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists a fixed set of six service codes and shows each as offered or not for the merchant. The
 * row count comes from allMark, not from the data, so every code always has a row. setData only
 * swaps in the merchant's codes, sorts them and triggers a redraw. getView parses the code at a
 * position, then picks its label and either its colored or gray icon, depending on whether the
 * merchant's list contains that code. ServiceState applies the icon, the text and the selected
 * state to the row's TextView.
 */
public class ServiceListAdapter extends BaseAdapter {

	public Context mContext;
	public LayoutInflater inflater;
	/**
	 * This order fixes the row order, and each code needs a matching case in getView or its row is
	 * left unbound.
	 */
	private final String [] allMark = {"720","721","722","723","724","725"};
	private ArrayList<String> allMarkArrayList;
	//数据源
	private ArrayList<String> markArrayList;
	
	public ServiceListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		allMarkArrayList = new ArrayList<String>();
		for (int i = 0; i < allMark.length; i++) {
			allMarkArrayList.add(allMark[i]);
		}
		markArrayList = new ArrayList<String>();
	}
	
	/**
	 * The list passed in is kept and sorted in place, so the caller's list is reordered too; the
	 * sort does not change which rows count as offered, because lookups use contains.
	 */
	public void setData(ArrayList<String> hasMarkArrayList) {
		markArrayList = hasMarkArrayList;
		Collections.sort(markArrayList);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return allMarkArrayList.size();
	}

	/**
	 * Rows are not backed by item objects; every position yields null.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_service, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The code text is parsed back to an int so it can be switched on; for example, position 2
		// gives "722", which matches the third case.
		int currentMark = Integer.parseInt(allMarkArrayList.get(position));
		
		switch (currentMark) {
		case 720:
			// An offered code gets the colored icon with selected false, and a missing one gets
			// the gray icon with selected true, so the selected state marks services the merchant
			// lacks.
			if (markArrayList.contains(String.valueOf(currentMark))) {
				ServiceState(viewHolder.tv_type, R.drawable.img_shang, R.string.shang, false);
			}else {
				ServiceState(viewHolder.tv_type, R.drawable.img_shang_gray, R.string.shang, true);
			}
			break;
		case 721:
			if (markArrayList.contains(String.valueOf(currentMark))) {
				ServiceState(viewHolder.tv_type, R.drawable.img_qu, R.string.qu, false);
			}else {
				ServiceState(viewHolder.tv_type, R.drawable.img_qu_gray, R.string.qu, true);
			}
			break;
		case 722:
			if (markArrayList.contains(String.valueOf(currentMark))) {
				ServiceState(viewHolder.tv_type, R.drawable.img_pei, R.string.pei, false);
			}else {
				ServiceState(viewHolder.tv_type, R.drawable.img_pei_gray, R.string.pei, true);
			}
			break;
		case 723:
			if (markArrayList.contains(String.valueOf(currentMark))) {
				ServiceState(viewHolder.tv_type, R.drawable.img_tui, R.string.tui, false);
			}else {
				ServiceState(viewHolder.tv_type, R.drawable.img_tui_gray, R.string.tui, true);
			}
			break;
		case 724:
			if (markArrayList.contains(String.valueOf(currentMark))) {
				ServiceState(viewHolder.tv_type, R.drawable.img_zhuan, R.string.zhuan, false);
			}else {
				ServiceState(viewHolder.tv_type, R.drawable.img_zhuan_gray, R.string.zhuan, true);
			}
			break;
		case 725:
			if (markArrayList.contains(String.valueOf(currentMark))) {
				ServiceState(viewHolder.tv_type, R.drawable.img_yu, R.string.yu, false);
			}else {
				ServiceState(viewHolder.tv_type, R.drawable.img_yu_gray, R.string.yu, true);
			}
			break;
		// Not reached while allMark holds only the six handled codes; any other code would leave a
		// recycled row showing its previous content.
		default:
			break;

		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_type;
	}

	/**
	 * 设置hasService状态
	 * 
	 * @param textView
	 *            需要保存状态的TextView
	 * @param DrawableId
	 *            设置TextView前面的Drawable
	 * @param StringId
	 *            设置TextView文字信息
	 * @param isHasService
	 *            TextView的选择状态
	 * 
	 * @return void
	 */
	private void ServiceState(TextView textView, int DrawableId, int StringId, boolean isHasService) {
		Drawable drawable = mContext.getResources().getDrawable(DrawableId);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// Puts the icon to the left of the text, using the bounds just set to the drawable's
		// minimum size.
		textView.setCompoundDrawables(drawable, null, null, null);
		textView.setText(mContext.getString(StringId));
		// The selected state is left for the item layout's drawables or colors to render; it is
		// true for services that are not offered.
		textView.setSelected(isHasService);
	}
}
