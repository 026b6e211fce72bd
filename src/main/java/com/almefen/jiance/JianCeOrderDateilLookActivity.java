/*
 * Shows a vehicle check report for one task as a grid with one cell per category. It makes two
 * requests in sequence: first the list of check items, then, only if that succeeds, the results
 * for the task id taken from the launching intent. dataSort matches each result to items by name,
 * marks those items and gives them a colour, then groups the items by PARENT and builds one
 * summary per group for the adapter. Tapping a cell stores that group's items in
 * OrderMsg.jianCeItem and opens JianCeDetailsActivity with the task id.
 */
package com.almefen.jiance;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ab.soap.AbSoapListener;
import com.ab.util.AbToastUtil;
import com.almefen.app.BaseActivity;
import com.almefen.merchant.LoginActivity;
import com.almefen.merchant.R;
import com.almefen.ordernew.OrderMsg;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.DialogUtil;
import com.almefen.utils.QsNetUtil;
import com.almefen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @see 订单检查
 * 
 */
public class JianCeOrderDateilLookActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Static, so every instance of this screen shares it; onDestroy empties it.
	 */
	public static ArrayList<JSONObject> jianCeItem=new ArrayList<JSONObject>();
	private GridView gridView;
	private JianCeAdapter adapter;

	private Dialog dialogLoading;
	private String mTaskId;	// 任务ID
	private ArrayList<JSONObject> dataList;
	private ArrayList<JSONObject> dataInfo;
	/**
	 * Maps each PARENT value to the last item seen with it, so its keys are the set of groups that
	 * dataSort builds.
	 */
	private HashMap<String, JSONObject> types;
	/**
	 * Holds one summary object per group and is the adapter's data.
	 */
	private ArrayList<JSONObject> itemData;
	/**
	 * Maps each PARENT to all of its items; a grid click reads from it.
	 */
	private HashMap<String, ArrayList<JSONObject>> typeItems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Starts the request chain; the results request is sent only after the item list succeeds.
		customerCarCheckedList();
	}

	@Override
	protected int getMainViewResId() {
		return R.layout.activity_jiance_baogao;
	}

	@Override
	protected void bindListener() {
	}

	@Override
	protected void initView() {
		dialogLoading = DialogUtil.showLoadingDialog(mContext);
		types=new HashMap<String, JSONObject>();
		dataList=new ArrayList<JSONObject>();
		dataInfo = new ArrayList<JSONObject>();
		itemData=new ArrayList<JSONObject>();
		typeItems=new HashMap<String, ArrayList<JSONObject>>();
		findViewById(R.id.title_left).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gallery1);
		adapter = new JianCeAdapter(mContext);
		gridView.setAdapter(adapter);
		// If the "taskId" extra is absent, getStringExtra leaves mTaskId null, and that value is
		// sent as TASK_ID.
		if (getIntent() != null) {
			mTaskId = getIntent().getStringExtra("taskId");
		} else {
			mTaskId  = "";
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				JSONObject jsonObject=(JSONObject) parent.getAdapter().getItem(position);
				// The summary's PARENT selects the group's full item list, which the details
				// screen receives through this static field rather than through the intent.
				OrderMsg.jianCeItem=typeItems.get(jsonObject.optString("PARENT"));
				Intent intent=new Intent(mContext, JianCeDetailsActivity.class);
				// Sends only the task id, as a JSON string such as {"TASK_ID":"42"}.
				intent.putExtra("jsonObject", new JSONObject(Collections.singletonMap("TASK_ID", mTaskId)).toString());
				startActivity(intent);
			}
			
		});
	}

	/**
	 * 
	 * @查询项目
	 */
	private void customerCarCheckedList() {
		QsNetUtil.requestDate(this, "buCustomerCarCheckedList_v2",
				customerCarCheckedListBody(), listListener);
	}

	public String customerCarCheckedListBody() {
		String mBody = "";
		try {
			JSONObject httpUtil = new JSONObject();
			httpUtil.put("CUST_ID", "");
			httpUtil.put("TOKEN", "");
			mBody = httpUtil.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mBody;
	}

	private void customerCarCheckedInfo() {
		QsNetUtil.requestDate(this, "customerCarCheckedInfo",
				customerCarCheckedInfoBody(), infoListener);
	}

	public String customerCarCheckedInfoBody() {
		String mBody = "";
		try {
			JSONObject httpUtil = new JSONObject();
			httpUtil.put("CUST_ID", "");
			httpUtil.put("TOKEN", "");
			httpUtil.put("TASK_ID", mTaskId);
			mBody = httpUtil.toString();
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return mBody;
	}

	

	AbSoapListener listListener = new AbSoapListener() {
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			dialogLoading.dismiss();
		}
		@Override
		public void onStart() {
			dialogLoading.show();
		}
		// The dialog closes when the first request ends, however it ends; the second request
		// shows it again at its start.
		@Override
		public void onFinish() {
			dialogLoading.dismiss();
		}
		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				Log.e("++customerCarCheckedList++++", content);
				JSONObject returnInfo = new JSONObject(content);
				// A missing code defaults to 1, which is neither success nor 100, so the response
				// is ignored.
				int returnCode = returnInfo.optInt("code",1);
				if(returnCode==0){
					JSONArray jsonArray=returnInfo.optJSONArray("details");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.optJSONObject(i);
							// Items that share a PARENT overwrite each other in types, while
							// dataList keeps every one of them.
							types.put(object.optString("PARENT"), object);
							dataList.add(object);
						}
					}
					// Chained here so that dataSort runs only after dataList is complete.
					customerCarCheckedInfo();
				}else if(100==returnCode){
					Intent intent = new Intent();
					intent.setClass(mContext,LoginActivity.class);
					AbToastUtil.showToast(mContext, "令牌失效，请重新登录");
					// 通知，activity切换效果
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	AbSoapListener infoListener = new AbSoapListener() {
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			dialogLoading.dismiss();
		}
		@Override
		public void onStart() {
			dialogLoading.show();
		}
		@Override
		public void onFinish() {
			dialogLoading.dismiss();
		}
		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				dialogLoading.dismiss();
				Log.e("++customerCarCheckedInfo++++", content);
				JSONObject returnInfo = new JSONObject(content);
				int returnCode = returnInfo.optInt("code",1);
				if(returnCode==0){
					JSONArray jsonArray=returnInfo.optJSONArray("details");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.optJSONObject(i);
							dataInfo.add(object);
						}
						// Runs only when "details" is present, so a reply without it leaves the
						// grid empty.
						dataSort();
					}
				}else if(100==returnCode){
					Intent intent = new Intent();
					intent.setClass(mContext,LoginActivity.class);
					AbToastUtil.showToast(mContext, "令牌失效，请重新登录");
					// 通知，activity切换效果
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onTokenFail() {
			super.onTokenFail();
			ToastUtil.showDefultToastLong(mContext, "操作超时，请重新登录");
			CommunalUtil.intentLogin(mContext);
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		}
	}
	/**
	 * First pass: each result is matched by ITEM_NAME against every item's NAME, and every item
	 * that matches is changed. For example, item OPTIONS {"red":"Bad","yellow":"Worn"} with
	 * ITEM_RESULT "Worn" gets huai "yes" and color "yellow". Second pass: items are grouped by
	 * PARENT into typeItems, and a summary is built for each group.
	 */
	private void dataSort() {
		try {
		if(dataInfo!=null){
			for (int i = 0; i < dataInfo.size(); i++) {
				JSONObject jsonObject=dataInfo.get(i);
				String itemName=jsonObject.optString("ITEM_NAME");
				for (int j = 0; j < dataList.size(); j++) {
					JSONObject item=dataList.get(j);
					String name=item.optString("NAME");
					if(name.equals(itemName)){
						dataList.get(j).put("huai", "yes");
						String item_result=jsonObject.optString("ITEM_RESULT");
						JSONObject options=item.optJSONObject("OPTIONS");
						// An item without OPTIONS has no colour.
						Iterator<String> iterator = options != null ? options.keys() : Collections.<String>emptyIterator();
						while (iterator.hasNext()) {
							String key   = iterator.next();
							String val = options.optString(key);
							// If several option values equal the result, the key found last is
							// kept as the colour.
							if(item_result.equals(val)){
								dataList.get(j).put("color", key);
							}
						}
					}
				}
			}
		}
		Iterator<Map.Entry<String, JSONObject>> typeter = types.entrySet().iterator();
		while (typeter.hasNext()) {
			Map.Entry<String, JSONObject> entry = typeter.next();
			String type = entry.getKey();
			ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
			boolean red = false;
			boolean yellow = false;
			int count = 0;
		    JSONObject jsonObject=new JSONObject();
			for (int i = 0; i < dataList.size(); i++) {
				JSONObject data = dataList.get(i);
				// A group with an empty key matches no items, so it gets an empty list and an
				// empty summary.
				if (!TextUtils.isEmpty(type)&&type.equals(data.optString("PARENT"))) {
					datas.add(data);
					if("yes".equals(data.optString("huai"))){
						count++;
					}
					// Each item adds at most one flag, but both flags can end up true across a
					// group.
					if("red".equals(data.optString("color"))){
						red = true;
					}else if("yellow".equals(data.optString("color"))){
						yellow=true;
					}
					// Rewritten for each matching item, so the summary ends with the group's final
					// totals. For example, 3 items with 2 marked and 1 red give count 2, red true,
					// yellow false. A group with no matching items adds {} with no PARENT.
					jsonObject.put("PARENT", type);
					jsonObject.put("count", count);
					jsonObject.put("red", red);
					jsonObject.put("yellow", yellow);
				}

			}
			// Summaries are added in HashMap iteration order, so the order of the grid cells is
			// not fixed.
			itemData.add(jsonObject);
			typeItems.put(type, datas);
		}
		bindData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void bindData() {
		adapter.setDatas(itemData);
	}

	@Override
	protected void onDestroy() {
		// Empties the shared static list when this screen is destroyed.
		jianCeItem.clear();
		super.onDestroy();
	}

}
