/*
 * Paged list of the orders matching a search string received as the "search" extra. requestPost
 * sends PROV_SID, TOKEN, PAGE and SEARCH to "buOrderSearchListByPage". Depending on the
 * GetDataType, it either replaces the adapter's rows (FIRST_GET on open or reload, REGET on
 * pull-down) or appends to them (LOAD_MORE on pull-up). The pageNumber field is shared by all
 * these calls: it names the page the next load asks for and is bumped after each non-empty page.
 * Tapping a row opens OrderDetailsActivity with that row's TASK_ID.
 */
package com.almefen.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.global.AbAppConfig;
import com.ab.soap.AbSoapListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almefen.app.BaseActivity;
import com.almefen.merchant.R;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.GetDataType;
import com.almefen.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 订单查询结果
 */

public class OrderSelectResultActivity extends BaseActivity {

	private OrderAdapter adapter;
	private PullToRefreshListView pulltorefreshlistview;
	private String search;
	// 当前页
	private int pageNumber = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getMainViewResId() {
		return R.layout.order_select_result_activity;
	}

	@Override
	protected void initView() {
		super.initView();
		pulltorefreshlistview = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		// BOTH turns on the pull-down and pull-up gestures, which the listener below maps to REGET
		// and LOAD_MORE.
		pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		pulltorefreshlistview
				.setOnRefreshListener(new pullToRefreshListViewOnRefreshListener());
		adapter = new OrderAdapter(mContext);
		pulltorefreshlistview.setAdapter(adapter);
		ListView actualListView = pulltorefreshlistview.getRefreshableView();
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast relies on the adapter holding the JSONObject rows that requestPost
				// gives it.
				JSONObject object = (JSONObject) parent.getAdapter().getItem(
						position);
				intent = new Intent(mContext, OrderDetailsActivity.class);
				intent.putExtra("TASK_ID", object.optString("TASK_ID"));
				startActivity(intent);
				StartActivityAnimation();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		initTopData();
		tv_titlebar_middle.setText(getString(R.string.dingdan));
		loading.setHintString(getString(R.string.loading_hint));
		intent = getIntent();
		search = intent.getStringExtra("search");
		requestPost(GetDataType.FIRST_GET);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_reload:// 网络异常点击重新加载
			no_data_hint_layout.setVisibility(View.GONE);
			network_timeout_layout.setVisibility(View.GONE);
			// Reset so the reload fetches the first page and later pull-ups continue from there.
			pageNumber = 1;
			requestPost(GetDataType.FIRST_GET);
			break;
		default:
			break;
		}
	}

	private void requestPost(final GetDataType getDataType) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("PROV_SID", PROV_SID);
			json.put("TOKEN", TOKEN);
			// REGET always asks for page 1; FIRST_GET and LOAD_MORE ask for pageNumber. For
			// example, after two loaded pages pageNumber is 3: a pull-down asks for page 1, while
			// a pull-up asks for page 3.
			json.put("PAGE", (getDataType == GetDataType.REGET ? 1 : pageNumber) + "");
			json.put("SEARCH", search);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestPostUtils.RequestPost("buOrderSearchListByPage",
				json, mAbSoapUtil, new AbSoapListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						loading.Dismiss();
						Log.e("content------", content);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(content);
							int iRet = jsonObject.optInt("code", -3);
							if (iRet == 0) {
								JSONArray optJSONArray = jsonObject.optJSONArray("details");
								// If "details" is missing or is not an array, the list and
								// pageNumber stay as they were.
								if (optJSONArray != null) {
									ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
									for (int i = 0; i < optJSONArray.length(); i++) {
										arrayList.add(optJSONArray
												.optJSONObject(i));
									}
									// For FIRST_GET and REGET, an empty page still clears the list
									// through setItemTop and shows the "order not found" hint
									// instead.
									if (getDataType == GetDataType.FIRST_GET) {
										if (arrayList.size() != 0) {
											network_timeout_layout
													.setVisibility(View.GONE);
											no_data_hint_layout
													.setVisibility(View.GONE);
											adapter.setItemTop(arrayList);
										} else {
											adapter.setItemTop(arrayList);
											network_timeout_layout
													.setVisibility(View.GONE);
											no_data_hint_layout
													.setVisibility(View.VISIBLE);
											iv_hint_image
													.setImageResource(R.drawable.img_diangdan_none);
											tv_hint_text.setText(getString(R.string.not_found_order));
										}
									} else if (getDataType == GetDataType.REGET) {
										// Set back to 1 before the increment below, so a non-empty
										// first page leaves it at 2.
										pageNumber = 1;
										if (arrayList.size() != 0) {
											network_timeout_layout
													.setVisibility(View.GONE);
											no_data_hint_layout
													.setVisibility(View.GONE);
											adapter.setItemTop(arrayList);
										} else {
											adapter.setItemTop(arrayList);
											network_timeout_layout
													.setVisibility(View.GONE);
											no_data_hint_layout
													.setVisibility(View.VISIBLE);
											iv_hint_image
													.setImageResource(R.drawable.img_diangdan_none);
											tv_hint_text.setText(getString(R.string.not_found_order));
										}
									} else if (getDataType == GetDataType.LOAD_MORE) {
										// An empty page appends nothing and leaves pageNumber
										// unchanged, so the next pull-up asks for the same page
										// again.
										adapter.addItemLast(arrayList);
									}
									if (arrayList.size() != 0) {
										pageNumber++;
									}
								}
							} else {
								ToastUtil.showDefultToastLong(mContext,
										jsonObject.optString("message", ""));
							}
							// Runs for every reply that parses, whatever its code; when parsing
							// throws, this is skipped and onFinish ends the refresh instead.
							pulltorefreshlistview.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showDefultToastLong(mContext, "获取数据失败");
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Only the first load uses the blocking dialog; REGET and LOAD_MORE only
						// show the pull-to-refresh indicator, so each path closes its own.
						if (getDataType == GetDataType.FIRST_GET) {
							loading.Dismiss();
						} else {
							pulltorefreshlistview.onRefreshComplete();
						}
						// The timeout layout replaces the list only for a first load or a
						// pull-down; a failed pull-up keeps the loaded rows and just toasts.
						if (getDataType != GetDataType.LOAD_MORE
								&& AbAppConfig.CONNECT_EXCEPTION
										.equals(content)) {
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
						if (getDataType == GetDataType.FIRST_GET) {
							loading.Dismiss();
						} else {
							pulltorefreshlistview.onRefreshComplete();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						// Pull gestures already show their own indicator, so the dialog is limited
						// to the first load.
						if (getDataType == GetDataType.FIRST_GET) {
							loading.Show();
						}
					}

					@Override
					public void onTokenFail() {
						super.onTokenFail();
						// A rejected token sends the user to the login screen.
						CommunalUtil.intentLogin(mContext);
					}
				});
	}

	/**
	 * Forwards the list's two pull gestures to requestPost with the matching data type.
	 */
	class pullToRefreshListViewOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Page 1 is asked for; pageNumber goes back to 1 only when the reply comes.
			// 请求数据
			requestPost(GetDataType.REGET);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 请求数据
			requestPost(GetDataType.LOAD_MORE);
		}
	}
}
