/*
 * Renders a grid of labels, one per JSON object, each showing that object's PARENT value. One cell
 * at a time is highlighted with a checked background and white text, and the others get a normal
 * background and dark text. The highlighted index is kept in pos, and setPosition changes it and
 * redraws the grid.
 */
package com.almefen.jiance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almefen.app.MyBaseAdapter;
import com.almefen.merchant.R;

import org.json.JSONObject;

public class GridViewAdapter extends MyBaseAdapter{
	private onClickItem onClick;
	/**
	 * Index of the highlighted cell; as an int field it starts at 0, so the first cell shows as
	 * selected until setPosition is called.
	 */
	private int pos ;
	private Context context;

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

	public GridViewAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// datas and inflater come from MyBaseAdapter; optString gives a blank label when an object
		// has no PARENT.
		JSONObject jsonObject = datas.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tv_new2_item, null);
			holder = new ViewHolder();
			holder.tv_new2 = (TextView) convertView.findViewById(R.id.tv_new2);
			holder.ll_new2 = (LinearLayout) convertView.findViewById(R.id.ll_new2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			holder.tv_new2.setText(jsonObject.optString("PARENT"));
			// Both branches set the background and the text colour, so a recycled view never
			// carries over the highlight of the position it showed before.
			if (pos == position) {
				holder.ll_new2.setBackground(context.getResources().getDrawable(R.drawable.checked_bg_new2));
				holder.tv_new2.setTextColor(context.getResources().getColor(R.color.white));
			} else {
				holder.ll_new2.setBackground(context.getResources().getDrawable(R.drawable.normal_bg_new2));
				holder.tv_new2.setTextColor(context.getResources().getColor(R.color.tint_black));
			}
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_new2;
		LinearLayout ll_new2;
	}

}
