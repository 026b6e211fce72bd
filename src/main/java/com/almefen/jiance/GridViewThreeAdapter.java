/*
 * Lists plain strings, each row with a text and an indicator image, and marks one row as selected
 * by swapping the indicator between a selected and an unselected drawable. The list comes from the
 * constructor or from setdatas, and the selected index comes from setPosition. Both setters
 * trigger a redraw, so the list view asks getCount and getView again.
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

import java.util.ArrayList;

public class GridViewThreeAdapter extends BaseAdapter{
	private onClickItem onClick;
	/**
	 * Selected row index; it defaults to 0, so the first row shows as selected before any call to
	 * setPosition.
	 */
	private int pos ;
	private Context context;
	private ArrayList<String> selectData;

	public interface onClickItem{
        public void onClick(int pos);
    }
	
	public void setClickItem(onClickItem onClick){
        this.onClick=onClick;
    }
	
	public void setPosition(int position) {
		this.pos = position;
		notifyDataSetChanged();
	}
	
	public void setdatas(ArrayList<String> selectData) {
		// Stores the given list itself, and getCount and getView read from it directly; a null
		// list here would throw on the next getCount.
		this.selectData = selectData;
		notifyDataSetChanged();
	}

	public GridViewThreeAdapter(Context context,ArrayList<String> selectData) {
		this.context = context;
		this.selectData = selectData;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The text is read by position before the view is reused, so position must be below
		// selectData.size() as reported by getCount.
		String text = selectData.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tv2_item, null);
			holder = new ViewHolder();
			holder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			holder.tv_select.setText(text);
			// Each branch sets the indicator image, so a recycled row drops the selection mark of
			// the row it showed before.
			if (pos == position) {
				holder.iv_select.setBackground(context.getResources().getDrawable(R.drawable.xuanzhong2x));
			} else {
				holder.iv_select.setBackground(context.getResources().getDrawable(R.drawable.weixuanzhong2x));
			}
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_select;
		ImageView iv_select;
	}

	@Override
	public int getCount() {
		return selectData.size();
	}

	@Override
	public Object getItem(int position) {
		return selectData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return selectData.size();
	}

}
