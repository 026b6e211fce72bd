package com.almefen.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * List adapter over the JSONObject rows of a server list; subclasses only build the row views.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater inflater;
	protected ArrayList<JSONObject> datas = new ArrayList<JSONObject>();

	public MyBaseAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 顶部加载刷新时使用
	 */
	public void setItemTop(ArrayList<JSONObject> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * 底部加载时使用
	 */
	public void addItemLast(ArrayList<JSONObject> datas) {
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's own list object, so the caller changes it and notifies.
	 */
	public void setTopData(ArrayList<JSONObject> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
