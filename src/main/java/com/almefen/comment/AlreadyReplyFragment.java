/*
 * Loads the merchant's replied reviews page by page with the "buReviewReplyedListByPage" request
 * and shows them in a pull-to-refresh list through a NoneReplyAdapter. initData makes the first
 * load. A pull-down asks for page 1 again, a pull-up asks for the next page, and the reload button
 * repeats the first load after a timeout. Every request goes through requestPost. Its listener
 * uses the GetDataType to decide whether rows are replaced or appended, and whether the loading
 * dialog or the list's refresh indicator is closed. The inherited pageNumber is the state shared
 * between these requests.
 */
package com.almefen.comment;

import android.util.Log;
import android.view.View;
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

public class AlreadyReplyFragment extends BaseFragment {
	private NoneReplyAdapter adapter;
	@Override
	protected int getMainViewResId() {
		return R.layout.pull_to_refresh_fragment;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_reload://网络超时，点击重新加载
			// Both hint layouts are cleared and the counter reset before a FIRST_GET, so onStart
			// shows the loading dialog again and a successful reply replaces the list.
			no_data_hint_layout.setVisibility(View.GONE);
			network_timeout_layout.setVisibility(View.GONE);
			pageNumber = 1;
			requestPost(GetDataType.FIRST_GET);
			break;
		default:
			break;
		}

	}
	@Override
	protected void initView() {
		super.initView();
		// Every success path writes to this adapter, so it has to exist before any reply is
		// handled.
		adapter = new NoneReplyAdapter(mContext);
		pulltorefreshlistview.setAdapter(adapter);
	}
	@Override
	protected void initData() {
		super.initData();
		// The hint is set before the request so the dialog shown in onStart carries it.
		loading.setHintString(getString(R.string.loading_hint));
		requestPost(GetDataType.FIRST_GET);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		super.onPullDownToRefresh(refreshView);//下拉刷新
		// Page 1 is asked for; pageNumber goes back to 1 only when the reply comes.
		requestPost(GetDataType.REGET);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		super.onPullUpToRefresh(refreshView);
		// LOAD_MORE sends the current counter. For example, after a pull-down that returned rows,
		// pageNumber is 2, so this asks for PAGE "2".
		requestPost(GetDataType.LOAD_MORE);
	}
	
	private void requestPost(final GetDataType getDataType){
		// The body carries PROV_SID, TOKEN and PAGE, with PAGE sent as a decimal string. REGET
		// always sends 1, whatever the counter holds.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("PROV_SID", PROV_SID);
			jsonObject.put("TOKEN", TOKEN);
			jsonObject.put("PAGE", (getDataType == GetDataType.REGET ? 1 : pageNumber) + "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		requestPostUtils.RequestPost("buReviewReplyedListByPage", jsonObject, mAbSoapUtil, new AbSoapListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("content------", content);
				loading.Dismiss();
				try {
					JSONObject jsonObject = new JSONObject(content);
					// A reply without "code" counts as -3. Being non-zero, it falls to the toast
					// of the server's "message", or an empty string.
					int code = jsonObject.optInt("code", -3);
					if(0 == code){
						JSONArray jsonArray = jsonObject.optJSONArray("details");
						// Without a "details" array nothing changes: no rows, no hint, and no step
						// of the counter.
						if(null != jsonArray){
							ArrayList<JSONObject> jsonObjects = new ArrayList<JSONObject>();
							for(int i=0; i<jsonArray.length(); i++){
								jsonObjects.add(jsonArray.optJSONObject(i));
							}
							// FIRST_GET and REGET behave the same. A page replaces the adapter
							// contents through setItemTop, and an empty one also shows the "no
							// replied comments" hint.
							if(getDataType == GetDataType.FIRST_GET){
								if(jsonObjects.size() != 0){
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.GONE);
									adapter.setItemTop(jsonObjects);
								}else{
									adapter.setItemTop(jsonObjects);
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.VISIBLE);
									iv_hint_image.setImageResource(R.drawable.img_pingjia_none);
									tv_hint_text.setText(getString(R.string.already_reply_comment));
								}
							}else if(getDataType == GetDataType.REGET){
								pageNumber = 1;
								if(jsonObjects.size() != 0){
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.GONE);
									adapter.setItemTop(jsonObjects);
								}else{
									adapter.setItemTop(jsonObjects);
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.VISIBLE);
									iv_hint_image.setImageResource(R.drawable.img_pingjia_none);
									tv_hint_text.setText(getString(R.string.already_reply_comment));
								}
							}else if(getDataType == GetDataType.LOAD_MORE){
								adapter.addItemLast(jsonObjects);
							}
							// The page counter moves on only after a non-empty page. An empty
							// load-more asks for the same page again next time. Reload resets it
							// to 1 first, a pull-down when its reply comes.
							if(jsonObjects.size() != 0){
								pageNumber++;
							}
						}
					}else{
						// On a non-zero code the list and the counter are left as they were.
						ToastUtil.showDefultToastLong(mContext, jsonObject.optString("message",""));
					}
					// The pull indicator is closed here, after the rows are in place. onFinish
					// closes it as well.
					pulltorefreshlistview.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showDefultToastLong(mContext, "获取数据失败");
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// This mirrors onStart, where only FIRST_GET shows the loading dialog. Every other
				// kind instead stops the pull indicator.
				if(getDataType == GetDataType.FIRST_GET){
					loading.Dismiss();
				}else{
					pulltorefreshlistview.onRefreshComplete();
				}
				// A connection exception on a first load or a pull-down shows the timeout layout
				// with its reload button. Load-more failures and all other errors only toast the
				// content, keeping the rows already listed.
				if(getDataType != GetDataType.LOAD_MORE && AbAppConfig.CONNECT_EXCEPTION.equals(content)){
					no_data_hint_layout.setVisibility(View.GONE);
					network_timeout_layout.setVisibility(View.VISIBLE);
				}else{
					no_data_hint_layout.setVisibility(View.GONE);
					network_timeout_layout.setVisibility(View.GONE);
					ToastUtil.showDefultToastLong(mContext, content);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(getDataType == GetDataType.FIRST_GET){
					loading.Dismiss();
				}else{
					pulltorefreshlistview.onRefreshComplete();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				if(getDataType == GetDataType.FIRST_GET){
					loading.Show();
				}
			}
			
			@Override
			public void onTokenFail() {
				super.onTokenFail();
				ToastUtil.showDefultToastLong(mContext, "操作超时，请重新登录");
				CommunalUtil.intentLogin(mContext);
			}

		});
	}

}
