/*
 * Shows a paged list of withdrawal records from the "buGetCashList" service in a pull-to-refresh
 * list. The first load, a pull-down refresh and the reload button all set the page counter to 1
 * and replace the adapter's items. A pull-up appends the next page instead. The shared pageNumber
 * field only moves forward after a page with items arrives. Each request's GetDataType decides
 * whether the full-screen loading view or the list's refresh indicator is shown and dismissed, and
 * whether the empty-record or network-timeout layout appears.
 */
package com.almefen.finance;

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

public class WithdrawalRecordActivity extends BaseActivity {
	private PullToRefreshListView pulltorefreshlistview;
	private WithdrawalRecordAdapter adapter;
	/**
	 * The next page to request, starting at 1. It is reset to 1 before reloads and pull-down
	 * refreshes, and raised in onSuccess after a page with items, so a pull-up after page 1 loads
	 * asks for page 2.
	 */
	private int pageNumber = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getMainViewResId() {
		return R.layout.withdrawal_record_activity;
	}

	@Override
	protected void initView() {
		super.initView();
		pulltorefreshlistview = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		// BOTH turns on pull-down (refresh from page 1) and pull-up (load the next page); both
		// gestures are handled by the listener class at the end of this activity.
		pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		pulltorefreshlistview.setOnRefreshListener(new pullToRefreshListViewOnRefreshListener());
		adapter = new WithdrawalRecordAdapter(mContext);
		pulltorefreshlistview.setAdapter(adapter);
		ListView listview = pulltorefreshlistview.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject item = (JSONObject) parent.getAdapter().getItem(position);
			}

		});
	}

	@Override
	protected void initData() {
		super.initData();
		tv_titlebar_middle.setText(getString(R.string.withdrawal_record));
		loading.setHintString(getString(R.string.loading_hint));
		// FIRST_GET makes onStart show the full-screen loading view instead of the list's refresh
		// indicator; pageNumber is still 1 here.
		requestPost(GetDataType.FIRST_GET);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_reload:
				no_data_hint_layout.setVisibility(View.GONE);
				network_timeout_layout.setVisibility(View.GONE);
				// The reset makes the reload ask for the first page again, and the result replaces
				// the list.
				pageNumber = 1;
				requestPost(GetDataType.FIRST_GET);
				break;
		}

	}

	/**
	 * Builds the request body from the inherited session fields and the current pageNumber, then
	 * applies the response according to getDataType.
	 */
	private void requestPost(final GetDataType getDataType) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("PROV_SID", PROV_SID);
			jsonObject.put("PROV_UUID", PROV_UUID);
			jsonObject.put("TOKEN", TOKEN);
			// The page number is sent as a string, e.g. "2".
			jsonObject.put("PAGE", "" + pageNumber);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		requestPostUtils.RequestPost("buGetCashList", jsonObject, mAbSoapUtil, new AbSoapListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("content------", content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					// A missing code becomes -3, which is handled like any other non-zero code:
					// the server's message is shown as a toast.
					int code = jsonObject.optInt("code", -3);
					if (code == 0) {
						JSONArray details = jsonObject.optJSONArray("details");
						// If "details" is absent, the list and pageNumber stay as they were and
						// only the refresh indicator is stopped.
						if (details != null) {
							ArrayList<JSONObject> jsonobjectlist = new ArrayList<JSONObject>();
							for (int i = 0; i < details.length(); i++) {
								jsonobjectlist.add(details.optJSONObject(i));
							}

							// FIRST_GET and REGET both replace the list through setItemTop, or
							// show the empty-record hint when the page is empty; only FIRST_GET
							// has the loading view to dismiss.
							if (getDataType == GetDataType.FIRST_GET) {
								loading.Dismiss();
								if (jsonobjectlist.size() != 0) {
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.GONE);
									adapter.setItemTop(jsonobjectlist);
								} else {
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.VISIBLE);
									iv_hint_image.setImageResource(R.drawable.img_caiwu_none);
									tv_hint_text.setText(getString(R.string.none_withdrawal_record));
								}
							} else if (getDataType == GetDataType.REGET) {
								if (jsonobjectlist.size() != 0) {
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.GONE);
									adapter.setItemTop(jsonobjectlist);
								} else {
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.VISIBLE);
									iv_hint_image.setImageResource(R.drawable.img_caiwu_none);
									tv_hint_text.setText(getString(R.string.none_withdrawal_record));
								}
							} else if (getDataType == GetDataType.LOAD_MORE) {
								// An empty page is appended as nothing, so the list stays
								// unchanged.
								adapter.addItemLast(jsonobjectlist);
							}
							// The counter only moves on when the page had items, so an empty
							// load-more asks for the same page the next time.
							if (jsonobjectlist.size() != 0) {
								pageNumber++;
							}
						}
					} else {
						ToastUtil.showDefultToastLong(mContext, jsonObject.optString("message", ""));
					}
					pulltorefreshlistview.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				if (getDataType == GetDataType.FIRST_GET) {
					loading.Dismiss();
				} else {
					pulltorefreshlistview.onRefreshComplete();
				}

				// The timeout layout covers the list only for first loads and refreshes that hit a
				// connection exception. Load-more requests and every other failure only show a
				// toast, so the items already loaded stay visible.
				if (getDataType != GetDataType.LOAD_MORE && AbAppConfig.CONNECT_EXCEPTION.equals(content)) {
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
				// The loading view or refresh indicator is dismissed here as well as on the
				// success and failure paths.
				if (getDataType == GetDataType.FIRST_GET) {
					loading.Dismiss();
				} else {
					pulltorefreshlistview.onRefreshComplete();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				if (getDataType == GetDataType.FIRST_GET) {
					loading.Show();
				}
			}

			@Override
			public void onTokenFail() {
				super.onTokenFail();
				CommunalUtil.intentLogin(mContext);
			}

		});
	}

	/**
	 * Pull-down starts again from page 1 as REGET; pull-up requests the current pageNumber as
	 * LOAD_MORE, which is the page after the last one that had items.
	 */
	class pullToRefreshListViewOnRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			pageNumber = 1;
			requestPost(GetDataType.REGET);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			requestPost(GetDataType.LOAD_MORE);
		}
	}

}
