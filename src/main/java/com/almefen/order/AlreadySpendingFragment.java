/*
 * Lists completed orders from the buOrderListByPage service, with TYPE fixed to used, in the
 * pull-to-refresh list from BaseFragment. The first load, the retry button and the base class's
 * pull-down and pull-up callbacks all call requestPost. requestPost pages through the list with
 * the inherited pageNumber and fills the adapter from the details array of a code-0 reply. Tapping
 * a row opens OrderDetailsActivity for that row's TASK_ID.
 */
package com.almefen.order;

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
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.GetDataType;
import com.almefen.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已完成订单
 */
public class AlreadySpendingFragment extends BaseFragment {

	/**
	 * Created in initView and set on the inherited list. Page-1 results go through setItemTop and
	 * later pages through addItemLast.
	 */
	private OrderAdapter adapter;
	
	@Override
	protected int getMainViewResId() {
		return R.layout.pull_to_refresh_fragment;
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		adapter = new OrderAdapter(mContext);
		pulltorefreshlistview.setAdapter(adapter);
	}
	@Override
	protected void initData() {
		super.initData();
		loading.setHintString(getString(R.string.loading_hint));
		// A first load is the only request kind whose onStart shows the loading dialog.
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
		// Sends the current pageNumber. After a first page of rows that is 2.
		requestPost(GetDataType.LOAD_MORE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// optString gives an empty string when a row has no TASK_ID, so the details screen still
		// opens with an empty id.
		JSONObject jsobj = (JSONObject) parent.getAdapter().getItem(position);
		
		intent = new Intent(mContext, OrderDetailsActivity.class);
		intent.putExtra("TASK_ID", jsobj.optString("TASK_ID"));
		startActivity(intent);
		StartActivityAnimation();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_reload://重试
			no_data_hint_layout.setVisibility(View.GONE);
			network_timeout_layout.setVisibility(View.GONE);
			// Resetting pageNumber makes the retried first load ask for page 1 again, since a
			// first load sends pageNumber.
			pageNumber = 1;
			requestPost(GetDataType.FIRST_GET);
			break;
		}
	}
	
	/**
	 * 提交数据方法
	 */
	private void requestPost(final GetDataType getDataType) {
		JSONObject jsonObject = null;
		
		try {
			
			jsonObject = new JSONObject();
			jsonObject.put("PROV_SID", PROV_SID);
			jsonObject.put("TOKEN", TOKEN);
			// A refresh sends page 1 regardless of pageNumber. The other kinds send pageNumber as
			// a string.
			jsonObject.put("PAGE", (getDataType == GetDataType.REGET ? 1 : pageNumber) + "");
			jsonObject.put("TYPE", "used");
			
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		requestPostUtils.RequestPost("buOrderListByPage", jsonObject, mAbSoapUtil, new AbSoapListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				// The dialog is dismissed on every reply before parsing, whatever the request
				// kind.
				loading.Dismiss();
				Log.e("content------", content);
				try {
					JSONObject jsonObject=new JSONObject(content);
					// A missing or non-numeric code reads as -3 and is handled as an error reply,
					// toasting its message text.
					int code=jsonObject.optInt("code", -3);
					if(code==0){//请求成功
						JSONArray details=jsonObject.optJSONArray("details");
						if(details !=null){
							ArrayList<JSONObject> data = new ArrayList<JSONObject>();
							for (int i = 0; i < details.length(); i++){
								data.add(details.optJSONObject(i));
							}
							
							// An empty first page still goes to setItemTop and shows the no-order
							// image and text.
							if (getDataType == GetDataType.FIRST_GET) {// 第一次获取数据
								if (data.size() != 0) {
									network_timeout_layout
											.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.GONE);
									adapter.setItemTop(data);
								} else {
									adapter.setItemTop(data);
									network_timeout_layout
											.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.VISIBLE);
									iv_hint_image
											.setImageResource(R.drawable.img_yuyue_none);
									tv_hint_text
											.setText(getString(R.string.not_found_order));
								}
								
							} else if (getDataType == GetDataType.REGET) {// 刷新获取数据
								// Reset to 1 and then raised below when rows came, so a refresh
								// with rows leaves pageNumber at 2.
								pageNumber = 1;
								if (data.size() != 0) {
									network_timeout_layout
											.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.GONE);
									adapter.setItemTop(data);
									
								} else {
									adapter.setItemTop(data);
									network_timeout_layout
											.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.VISIBLE);
									iv_hint_image
											.setImageResource(R.drawable.img_yuyue_none);
									tv_hint_text
											.setText(getString(R.string.not_found_order));
									
								}
							} else if (getDataType == GetDataType.LOAD_MORE) {// 加载更多获取数据
								adapter.addItemLast(data);
							}
							// 所有获取数据成功后
							if (data.size() != 0) {
								// Only a non-empty page advances the counter. An empty load-more
								// leaves it, so the same page is asked for next time.
								pageNumber++;
							}
						}
					}else{
						ToastUtil.showDefultToastLong(mContext, jsonObject.optString("message", ""));
					}
					pulltorefreshlistview.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showDefultToastLong(mContext, "获取数据失败");
				}
			}
			
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// 请求返回失败时
				if (getDataType == GetDataType.FIRST_GET) {// 第一次获取数据
					loading.Dismiss();
				} else {
					pulltorefreshlistview.onRefreshComplete();
					
				}
				// The timeout layout with its retry button appears only for a failed first load or
				// refresh whose content equals AbAppConfig.CONNECT_EXCEPTION. Other failures hide
				// both layouts and toast the content.
				if (getDataType != GetDataType.LOAD_MORE
						&& AbAppConfig.CONNECT_EXCEPTION.equals(content)) {
					no_data_hint_layout.setVisibility(View.GONE);
					network_timeout_layout.setVisibility(View.VISIBLE);
				} else {
					no_data_hint_layout.setVisibility(View.GONE);
					network_timeout_layout.setVisibility(View.GONE);
					ToastUtil.showDefultToastLong(mContext, content);
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				
				if (getDataType == GetDataType.FIRST_GET) {// 第一次获取数据
					loading.Dismiss();
				} else {
					pulltorefreshlistview.onRefreshComplete();
					
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
				if (getDataType == GetDataType.FIRST_GET) {// 第一次获取数据
					loading.Show();
				}
				
			}
			//TOKEN无效
			@Override
			public void onTokenFail() {
				super.onTokenFail();
				// An invalid token hands off to CommunalUtil.intentLogin with the fragment's
				// context.
				CommunalUtil.intentLogin(mContext);
			}
		});
	}
}
