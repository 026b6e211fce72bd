/*
 * Shows the check results for one task. It reads the selected item, passed as a JSON string extra,
 * and sends the "buCustomerCarCheckedInfo" request with its CUST_ID and TASK_ID. The listener
 * fills dataList and a per-row state map, listMap, from the reply's "details" array. It hands both
 * to JianCeDetailsAdapter by reference. A row tap flips that row's state in listMap and rebinds
 * the adapter, so listMap is the state shared between this activity and the adapter's getView.
 */
package com.almefen.jiance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.soap.AbSoapListener;
import com.ab.util.AbStrUtil;
import com.almefen.merchant.R;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.RequestPostUtils;
import com.almefen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查详情
 *
 */

public class JianCeDetailsActivity extends Activity implements View.OnClickListener {

	private Intent intent;
	private Context mContext;
	/**
	 * Passed by reference to the adapter, so rows appended here are what the adapter draws.
	 */
	private ArrayList<JSONObject> dataList;
	private ListView list;
	private JianCeDetailsAdapter adapter;

    // 0为可以显示,可以点击    1为不显示,可以点击     2表示没有详情 不可以点击
	private Map<Integer, Integer> listMap;
	JSONObject jsonObject;
	int page;
	int index;
	private String text;
	private String otherText;
	private Boolean dian = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiance_details);
		mContext = this;
		if (getIntent() != null) {

			try {
				// The caller sends the chosen item as a JSON string under the "jsonObject" extra.
				// A parse error is only logged.
				jsonObject = new JSONObject(getIntent().getStringExtra("jsonObject"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Must run before the request: the listener writes into dataList, listMap and adapter,
		// which initView creates.
		initView();
		RequestPostUtils.RequestHttp(mContext,"buCustomerCarCheckedInfo", RequestPostUtils.buCustomerCarCheckedInfo(mContext, jsonObject.optString("CUST_ID"), jsonObject.optString("TASK_ID")),listener);
	}

	protected void initView() {
		dataList = new ArrayList<>();
		findViewById(R.id.title_left).setOnClickListener(this);
		list=(ListView)findViewById(R.id.list);
		listMap = new HashMap<>();
		adapter = new JianCeDetailsAdapter(mContext);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {	
				// A tap swaps states 1 and 0 to collapse or expand the detail; rows in state 2
				// ignore taps. Setting the adapter again scrolls to the top, so the list is put back
				// where it was.
				int first = list.getFirstVisiblePosition();
				// Pixel offset of the first visible child, or 0 when no child is laid out. It is
				// used with first to restore the scroll position after the adapter is set again.
				int top = parent.getChildAt(0) == null ? 0 : parent.getChildAt(0).getTop();
				// Example: a row in state 1 (collapsed) becomes 0, and the adapter then shows its
				// detail block; tapping it again returns it to 1.
				if(listMap.get(position)==1){
					list.setAdapter(adapter);
					listMap.put(position, 0);
					adapter.setDatas(dataList,listMap);
				}else if(listMap.get(position)==0){
					list.setAdapter(adapter);
					listMap.put(position, 1);
					adapter.setDatas(dataList,listMap);
				}
				list.setSelectionFromTop(first, top);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		}
	}

	/**
	 * Handles the reply to the request sent in onCreate.
	 */
	AbSoapListener listener = new AbSoapListener() {

		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				JSONObject returnInfo=new JSONObject(content);
				// A missing "code" defaults to 1, so only an explicit 0 fills the list.
				int returnCode=returnInfo.optInt("code", 1);
				if(returnCode==0){
					// "details" is read as a string and then parsed into an array.
					JSONArray ja=new JSONArray(returnInfo.optString("details"));
					for (int i = 0; i < ja.length(); i++) {
						dataList.add(ja.optJSONObject(i));
						// listMap keys are the array index i. These match list positions because
						// dataList starts empty from initView. An empty MEMO gives state 2 (not
						// tappable); otherwise 1, so rows start collapsed.
						if(AbStrUtil.isEmpty(ja.optJSONObject(i).optString("MEMO"))){
							listMap.put(i,2);
						}else{
							listMap.put(i,1);
						}
					}
					dian = false;
					adapter.setDatas(dataList,listMap);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
		}

		@Override
		public void onTokenFail() {
			super.onTokenFail();
			ToastUtil.showDefultToastLong(mContext, "操作超时，请重新登录");
			CommunalUtil.intentLogin(mContext);
		}
	};
}
