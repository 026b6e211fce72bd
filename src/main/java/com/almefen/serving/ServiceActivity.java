/*
 * Shows the merchant's service tags in a list. initView wires a ServiceListAdapter to lv_service.
 * initData reads PROV_PROMISE from the inherited merchant JSON, splits that comma-separated value
 * into codes and hands them to the adapter, which marks which of its fixed tags the merchant
 * offers.
 */
package com.almefen.serving;

import android.os.Bundle;
import android.text.TextUtils;

import com.almefen.app.BaseActivity;
import com.almefen.merchant.R;
import com.almefen.widget.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 服务标签
 * 
 */
public class ServiceActivity extends BaseActivity {

	private MyListView lv_service;
	
	private ServiceListAdapter adapter;
	
	private ArrayList<String> markArrayList;
	
	// ============================================== Oncreat ===================================================	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getMainViewResId() {
		return R.layout.service_activity;
	}

	// ============================================== 初始化 ===================================================
	/**
	 * 基本控件初始化
	 */
	@Override
	protected void initView() {
		super.initView();

		// titlebar赋值
		tv_titlebar_middle.setText(getString(R.string.fuwu));
		
		lv_service = (MyListView) findViewById(R.id.lv_service);
		adapter = new ServiceListAdapter(mContext);
		lv_service.setAdapter(adapter);
	}

	/**
	 * 基本数据加载
	 */
	@Override
	protected void initData() {
		super.initData();

		initTopData();
		
	    String promise = merchantMessageJsonObject.optString("PROV_PROMISE");
	    
		 markArrayList = new ArrayList<String>();
	    // An empty or missing value skips setData, so the adapter keeps its empty list and every
	    // tag shows in its gray form.
	    if (!TextUtils.isEmpty(promise)) {
	    	// Parts are not trimmed, so each code between commas must match one of the adapter's
	    	// codes exactly.
	    	String [] mark = promise.split(",");
	    	List<String> markList= Arrays.asList(mark);
	    	for (int i = 0; i < markList.size(); i++) {
				 markArrayList.add(markList.get(i));
			}
			adapter.setData(markArrayList);
		}
	}

}
