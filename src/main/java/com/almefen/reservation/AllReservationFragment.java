/*
 * Lists reservations page by page from the buBookOrderListByPage service with DAY_NUM "0", in a
 * pull-to-refresh list backed by a ReservationAdapter. Every load goes through requestPost with a
 * GetDataType: FIRST_GET on start and on the reload button, REGET on pull-down and LOAD_MORE on
 * pull-up. The inherited pageNumber holds the next page to ask for; it is reset to 1 before a
 * reload, set to 1 when a pull-down reply arrives, and raised by one after any page that returned
 * rows. Tapping a row opens OrderDetailsActivity with that row's TASK_ID.
 */
package com.almefen.reservation;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.global.AbAppConfig;
import com.ab.soap.AbSoapListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.almefen.app.BaseFragment;
import com.almefen.merchant.R;
import com.almefen.order.OrderDetailsActivity;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.GetDataType;
import com.almefen.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部预约
 */
public class AllReservationFragment extends BaseFragment{

	/**
	 * Created in initView and filled by requestPost, with setItemTop for first loads and
	 * pull-downs and addItemLast for pull-ups.
	 */
	private ReservationAdapter adapter;
	
	@Override
	protected int getMainViewResId() {
		return R.layout.pull_to_refresh_fragment;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
			case R.id.btn_reload:
			//点击重新加载
			no_data_hint_layout.setVisibility(View.GONE);
			network_timeout_layout.setVisibility(View.GONE);
			// The error and empty layouts are hidden and paging restarts, so the retried FIRST_GET
			// asks for page 1 and shows the full loading view again.
			pageNumber = 1;
			requestPost(GetDataType.FIRST_GET);
			break;
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		adapter = new ReservationAdapter(mContext);
		pulltorefreshlistview.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		super.initData();
		
		loading.setHintString(getString(R.string.loading_hint));
		requestPost(GetDataType.FIRST_GET);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		
		// Page 1 is asked for; pageNumber goes back to 1 only when the reply comes.
		requestPost(GetDataType.REGET);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onPullUpToRefresh(refreshView);
		
		requestPost(GetDataType.LOAD_MORE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		
		// Adapter items are the JSONObjects taken from the details array; a row without TASK_ID
		// passes an empty string.
		JSONObject object = (JSONObject) parent.getAdapter().getItem(position);
		intent = new Intent(mContext, OrderDetailsActivity.class);
		intent.putExtra("TASK_ID", object.optString("TASK_ID"));
		startActivity(intent);
		StartActivityAnimation();
	}
	
	private void requestPost(final GetDataType getDataType) {
		JSONObject jsonObject = null; 
		try {
			jsonObject = new JSONObject();
			jsonObject.put("PROV_SID", PROV_SID);
			jsonObject.put("DAY_NUM", "0");
			jsonObject.put("TOKEN", TOKEN);
			// REGET always asks for page 1 while the other types use pageNumber; e.g. once pages 1
			// and 2 have returned rows pageNumber is 3, so a pull-up asks for page 3 and a
			// pull-down for page 1.
			jsonObject.put("PAGE", (getDataType == GetDataType.REGET ? 1 : pageNumber) + "");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		requestPostUtils.RequestPost("buBookOrderListByPage", jsonObject, mAbSoapUtil, new AbSoapListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("content------", content);
				
				loading.Dismiss();
				try {
					JSONObject jsonObject = new JSONObject(content);
					// A missing code reads as -3 and goes to the toast branch, which shows the
					// server message or an empty one.
					int code = jsonObject.optInt("code", -3);
					if(code == 0){
						JSONArray jsonArray = jsonObject.optJSONArray("details");
						if(jsonArray != null){
							ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
							for (int i = 0; i < jsonArray.length(); i++) {
								// optJSONObject gives null for an element that is not an object,
								// and that null is still added to the list.
								arrayList.add(jsonArray.optJSONObject(i));
							}
							if(getDataType == GetDataType.FIRST_GET) {
								// An empty first page is still passed to setItemTop, and the
								// empty-state image and text are shown with it.
								if(arrayList.size() != 0){
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.GONE);
									adapter.setItemTop(arrayList);
								}else{
									adapter.setItemTop(arrayList);
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.VISIBLE);
									iv_hint_image.setImageResource(R.drawable.img_yuyue_none);
									tv_hint_text.setText(getString(R.string.none_reservation));
								}
							}else if (getDataType == GetDataType.REGET) {
								// With rows, the shared increment below takes this to 2, so the
								// next pull-up asks for page 2; with none it stays at 1.
								pageNumber = 1;
								if(arrayList.size() != 0){
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.GONE);
									adapter.setItemTop(arrayList);
								}else{
									adapter.setItemTop(arrayList);
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.VISIBLE);
									iv_hint_image.setImageResource(R.drawable.img_yuyue_none);
									tv_hint_text.setText(getString(R.string.none_reservation));
								}
							}else if (getDataType == GetDataType.LOAD_MORE) {
								// Pull-up rows are appended; an empty page adds nothing, shows no
								// empty state and leaves pageNumber as it was, so the next pull-up
								// asks for the same page again.
								adapter.addItemLast(arrayList);
							}
							if(arrayList.size()!=0){
								pageNumber ++;
							}
						}
					}else {
						ToastUtil.showDefultToastLong(mContext, jsonObject.optString("message", ""));
					}
					// Reached for every parsed reply, including nonzero codes and a missing
					// details array, so the pull indicator stops; a JSON error skips this and
					// leaves only onFinish to stop it.
					pulltorefreshlistview.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showDefultToastLong(mContext, "获取数据失败");
				}
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Only FIRST_GET showed the loading view in onStart, so only it dismisses it; the
				// pull types stop the list's refresh indicator instead.
				if (getDataType == GetDataType.FIRST_GET) {
					loading.Dismiss();
				}else {
					pulltorefreshlistview.onRefreshComplete();
				}
				
				// A connection error on a first load or pull-down swaps in the network timeout
				// layout; pull-up failures and any other error only toast the content string.
				if(getDataType != GetDataType.LOAD_MORE && AbAppConfig.CONNECT_EXCEPTION.equals(content)){
					no_data_hint_layout.setVisibility(View.GONE);
					network_timeout_layout.setVisibility(View.VISIBLE);
				}else {
					no_data_hint_layout.setVisibility(View.GONE);
					network_timeout_layout.setVisibility(View.GONE);
					ToastUtil.showDefultToastLong(mContext, content);
				}
				
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if (getDataType == GetDataType.FIRST_GET) {
					loading.Dismiss();
				}else {
					pulltorefreshlistview.onRefreshComplete();
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
				// Pull requests show no loading view; the list's own refresh indicator is stopped
				// for them in onFinish and onFailure.
				if (getDataType == GetDataType.FIRST_GET) {
					loading.Show();
				}
			}
			
			@Override
			public void onTokenFail(){
				super.onTokenFail();
				CommunalUtil.intentLogin(mContext);
			}
		});
	}
}
