/*
 * Shows the message list as pages fetched from the buNewsList service into a pull-to-refresh list.
 * The first load from initData, the retry button, pull-down and pull-up all go through
 * requestPost, which sends PROV_SID, TOKEN and a PAGE number. Its listener turns the details array
 * of a code-0 reply into JSONObject rows for the adapter, switches the empty-list and
 * network-timeout layouts, and advances pageNumber. Only the first load shows and dismisses the
 * loading dialog; the other kinds end the list's pull animation instead.
 */
package com.almefen.message;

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
 * 消息页面
 *
 */
public class MessageActivity extends BaseActivity{
	
	/**
	 * Next page to request, starting at 1. It is reset to 1 before a full reload or when a refresh
	 * returns, and advanced only after a page that returned at least one item.
	 */
	private int pageNumber=1;
	/**
	 * Bound in initView; after a refresh or load-more, onFailure and onFinish end its pull
	 * animation with onRefreshComplete.
	 */
	private PullToRefreshListView pulltorefreshlistview;
	
	private MessageAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	protected int getMainViewResId() {
		return R.layout.message_activity;
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		pulltorefreshlistview = (PullToRefreshListView) this
				.findViewById(R.id.pulltorefreshlistview);

		/** 设置下拉刷新的模式 */
		pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		/** 设置下拉刷新的监听器 */
		pulltorefreshlistview
				.setOnRefreshListener(new pullToRefreshListViewOnRefreshListener());

		// Page-1 results reach this adapter through setItemTop, and later pages through
		// addItemLast.
		adapter = new MessageAdapter(mContext);
		pulltorefreshlistview.setAdapter(adapter);

		ListView actualListView = pulltorefreshlistview.getRefreshableView();

		/** 设置点击监听器 **/
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				JSONObject objectMap = (JSONObject) parent.getAdapter().getItem(position);


			}
		});
	}
	
	@Override
	protected void initData() {
		super.initData();
		initTopData();
		tv_titlebar_middle.setText(getString(R.string.message));
		loading.setHintString(getString(R.string.loading_hint));
		requestPost(GetDataType.FIRST_GET);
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
			pageNumber=1;
			requestPost(GetDataType.FIRST_GET);
			break;
		}
	}
	class pullToRefreshListViewOnRefreshListener implements
	PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Page 1 is asked for; pageNumber goes back to 1 only when the reply comes.
			requestPost(GetDataType.REGET);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Asks for the page held in pageNumber. After a first load or refresh that returned
			// rows, that is page 2.
			requestPost(GetDataType.LOAD_MORE);
		}

	}
	/**
	 * 提交数据方法
	 */
	private void requestPost(final GetDataType getDataType) {
		// If a put throws, the exception is printed and the request still goes out with the keys
		// put before it.
		JSONObject jsonObject = null;

		try {

			jsonObject = new JSONObject();
			jsonObject.put("PROV_SID", PROV_SID);
			jsonObject.put("TOKEN", TOKEN);
			// A refresh always sends page 1 whatever pageNumber holds. First loads and load-more
			// send pageNumber. The number is sent as a string.
			jsonObject.put("PAGE", (getDataType == GetDataType.REGET ? 1 : pageNumber) + "");

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		requestPostUtils.RequestPost("buNewsList", jsonObject,mAbSoapUtil, new AbSoapListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("content------", content);
				try {
					JSONObject jsonObject=new JSONObject(content);
					// A missing or non-numeric code reads as -3, so the reply takes the error
					// branch and toasts its message, or an empty text.
					int code=jsonObject.optInt("code", -3);
					if(code==0){//请求成功
						JSONArray details=jsonObject.optJSONArray("details");
						// Without a details array nothing changes: the list, both hint layouts and
						// pageNumber stay as they were.
						if(details !=null){
							ArrayList<JSONObject> data = new ArrayList<JSONObject>();
							for (int i = 0; i < details.length(); i++){
								data.add(details.optJSONObject(i));
							}

							// Both branches pass the rows to setItemTop. An empty page also shows
							// the no-message image and text.
							if (getDataType == GetDataType.FIRST_GET) {// 第一次获取数据
								loading.Dismiss();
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
											.setImageResource(R.drawable.img_xiaoxi_none);
									tv_hint_text
											.setText(getString(R.string.none_message));
								}

							} else if (getDataType == GetDataType.REGET) {// 刷新获取数据
								// Set to 1 here and raised below when rows came, so a refresh that
								// returns rows leaves pageNumber at 2.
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
											.setImageResource(R.drawable.img_xiaoxi_none);
									tv_hint_text
											.setText(getString(R.string.none_message));

								}
							} else if (getDataType == GetDataType.LOAD_MORE) {// 加载更多获取数据
								adapter.addItemLast(data);
							}
							// 所有获取数据成功后
							if (data.size() != 0) {
								// Advances only on a non-empty page, so after an empty pull-up the
								// next pull-up asks for the same page again.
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
				// Only a first load or refresh whose failure content equals
				// AbAppConfig.CONNECT_EXCEPTION shows the timeout layout with its retry button.
				// Other failures, and every load-more failure, hide both layouts and toast the
				// content.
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

			public void onFinish() {
				super.onFinish();

				if (getDataType == GetDataType.FIRST_GET) {// 第一次获取数据
					loading.Dismiss();
				} else {
					pulltorefreshlistview.onRefreshComplete();

				}
			}

			public void onStart() {
				super.onStart();
				if (getDataType == GetDataType.FIRST_GET) {// 第一次获取数据
					loading.Show();
				}

			}
			@Override
			public void onTokenFail() {
				super.onTokenFail();
				// An invalid token hands off to CommunalUtil.intentLogin with this activity's
				// context.
				CommunalUtil.intentLogin(mContext);
			}
		});
	}
}
