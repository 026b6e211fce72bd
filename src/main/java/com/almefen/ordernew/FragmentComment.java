/*
 * Shows a paged list of orders of type "srvok", fetched through a SOAP call, in a pull-to-refresh
 * list, with hint layers for no data and for network timeouts. onAttach reads the login fields,
 * requestBody packs them with a page number into JSON, and getOrderListByPage sends that JSON and
 * routes the reply by GetDataType: FIRST_GET and REGET replace the adapter's rows, while LOAD_MORE
 * appends them. pageNumber is the shared paging state: it is set to 1 before first loads and when
 * refresh replies arrive, and it is incremented after each non-empty reply. initWidget, run from
 * onActivityCreated, must come before any request, because the first load waits for the loading
 * dialog to exist.
 */
package com.almefen.ordernew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.global.AbAppConfig;
import com.ab.soap.AbSoapListener;
import com.ab.soap.AbSoapParams;
import com.ab.soap.AbSoapUtil;
import com.ab.util.AbToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almefen.app.MyApplication;
import com.almefen.configuration.Constants;
import com.almefen.merchant.R;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.DialogUtil;
import com.almefen.utils.GetDataType;
import com.almefen.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentComment extends Fragment {
	private Context mContext;
	private PullToRefreshListView pulltorefreshlistview;
	private FragmentOrdersAllAdapter adapter;
	private String cust_id;
	private String token;
	private String prov_sid;
	/**
	 * Cleared on the first visible load so that later visibility changes do not fetch again.
	 */
	private boolean isFirstVisible = true;// 第一次打开fragment
	private View contactsLayout;
	private Dialog loading;
	/**
	 * Holds the next page to request, e.g. after page 1 returns rows it becomes 2, a pull-up then
	 * asks for 2, and rows there make it 3.
	 */
	private int pageNumber = 1;// 第几页，每次获取到数据后＋1
	/**
	 * Sent as arg0 on every request, whatever the GetDataType.
	 */
	private String portName = "buBookOrderListByPage_v224";// 接口名称 
	//刷新、加载更多、初始化 全部用同一个接口，网络超时、无数据层
	private LinearLayout network_timeout_layout, no_data_hint_layout;
	//网络出错、无数据时展示的图片
	private ImageView iv_hint_image;
	//网络出错、无数据的文字内容
	private TextView tv_hint_text;
	//网络超时重新加载按钮
	private Button btn_reload;
	/**soap请求*/
	private AbSoapUtil mAbSoapUtil;
	MyApplication myApplication;
	JSONObject jsonobject;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs before onCreateView, so the SOAP helper and login fields are ready before any
		// widget can start a request.
		mContext = getActivity();
		if (mAbSoapUtil == null) {
			mAbSoapUtil = AbSoapUtil.getInstance(mContext);
		}
		myApplication = (MyApplication) mContext.getApplicationContext();
		// 获取全局变量信息
		jsonobject = myApplication.getLoginMessageJsonObject();
		cust_id = jsonobject.optString("CUST_ID");//用户id
		token = jsonobject.optString("TOKEN");
		prov_sid = jsonobject.optString("PROV_SID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so initWidget can find the child views after onActivityCreated.
		contactsLayout = inflater.inflate(R.layout.fragment_comment_to, null);
		return contactsLayout;

	}

	@Override
	public void onResume() {
		super.onResume();
		// The global flag is not cleared here, so every resume while it stays true reloads page 1.
		// Mode goes back to BOTH because an empty load-more may have limited it to pull-down only.
		if (MyApplication.ordersAllCommentSuccess) {
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(prov_sid)) {
					//刷新
				pageNumber = 1;
				pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
				getOrderListByPage(GetDataType.FIRST_GET, portName, requestBody(
						"srvok", pageNumber));
				Log.e("刷新", "评论后刷新");
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWidget();
		// Re-applies the current hint now that loading exists, since a call made before the views
		// were built skipped the load because of the null check.
		setUserVisibleHint(getUserVisibleHint());
	}

	/**
	 * 每次切换到此界面时，都会进入此方法
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// loading is set only in initWidget, so this check keeps requests from running before the
		// list and hint views exist.
		if (isVisibleToUser && isFirstVisible && loading != null) {
			isFirstVisible = false;
			pageNumber = 1;
			getOrderListByPage(GetDataType.FIRST_GET, portName, requestBody(
					"srvok", pageNumber));
		}
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		// Created once and handed to the adapter as well; requests show it only for FIRST_GET.
		loading = DialogUtil.showLoadingDialog(mContext);
		no_data_hint_layout = (LinearLayout) contactsLayout
				.findViewById(R.id.no_data_hint_layout);
		network_timeout_layout = (LinearLayout) contactsLayout
				.findViewById(R.id.network_timeout_layout);
		iv_hint_image = (ImageView) contactsLayout
				.findViewById(R.id.iv_hint_image);
		tv_hint_text = (TextView) contactsLayout.findViewById(R.id.tv_hint_text);
		btn_reload = (Button) contactsLayout.findViewById(R.id.btn_reload);
		//点击重新加载
		btn_reload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both hint layers are hidden before page 1 is asked for again, so the list is
				// visible while it loads.
				no_data_hint_layout.setVisibility(View.GONE);
				network_timeout_layout.setVisibility(View.GONE);
				//刷新
				pageNumber = 1;
				getOrderListByPage(GetDataType.FIRST_GET, portName, requestBody(
						"srvok", pageNumber));
			}
		});
		pulltorefreshlistview = (PullToRefreshListView) contactsLayout
				.findViewById(R.id.pulltorefreshlistview);
		// BOTH turns on pull-down refresh and pull-up load-more.
		pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		pulltorefreshlistview
				.setOnRefreshListener(new pullToRefreshListViewOnRefreshListener());//上下拉加载更多的监听
		adapter = new FragmentOrdersAllAdapter(mContext);
		pulltorefreshlistview.setAdapter(adapter);
		adapter.setLoading(loading);
	}

	/**
	 * 请求体
	 * 
	 * @param Type
	 *            传"srvok"
	 * @param page
	 *            第几页
	 * @return
	 */
	private String requestBody(String Type, int page) {
		String httpString = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("PROV_SID", prov_sid);
			jsonObject.put("TYPE", "srvok");
			jsonObject.put("TOKEN", token);
			// PAGE is sent as a string, e.g. page 3 becomes "3". TYPE is always "srvok".
			jsonObject.put("PAGE", page + "");
			httpString = jsonObject.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// If building the JSON throws, the empty string is returned.
		return httpString;
	}

	/**
	 * 获取订单列表
	 * @param getDataType
	 * @param arg0
	 *            接口名称
	 * @param arg1
	 *            接口需要传的json
	 */
	private void getOrderListByPage(final GetDataType getDataType,
			String arg0, String arg1) {
		Log.e("portName+++", portName + "-----" + arg1);
		final AbSoapParams params = new AbSoapParams();
		params.put("arg0", arg0);//接口类型
		params.put("arg1", arg1);//请求json
		mAbSoapUtil.setDotNet(false);//java
		mAbSoapUtil.call(Constants.URL, "http://webservice.corp.com/", "call",
				params, new AbSoapListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						Log.e("returnData+++++++++++++++", content);
						try {
							JSONObject returnInfo = new JSONObject(content);
							// A missing code defaults to 1 and so is handled as a failure.
							int returnCode = returnInfo.optInt("code", 1);
							if (returnCode == 0) {// 获取数据成功
								JSONArray jsonArray = returnInfo
										.optJSONArray("details");
								if (jsonArray != null) {
									ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
							         
									for (int i = 0; i < jsonArray.length(); i++) {
										// Each row is marked isShow false before it reaches the
										// adapter.
										jsonArray.optJSONObject(i).put("isShow",
												false);
										arrayList.add(jsonArray.optJSONObject(i));
									}

									// The first load and a refresh handle the reply the same way:
									// the new rows replace the adapter's list, and an empty reply
									// also shows the no-orders hint.
									if (getDataType == GetDataType.FIRST_GET) {// 初始化获取订单
										
										if (arrayList.size() != 0) {
											network_timeout_layout.setVisibility(View.GONE);
											no_data_hint_layout.setVisibility(View.GONE);
											adapter.setItemTop(arrayList);
										} else {//无数据
											adapter.setItemTop(arrayList);
											network_timeout_layout.setVisibility(View.GONE);
											no_data_hint_layout.setVisibility(View.VISIBLE);
											iv_hint_image.setImageResource(R.drawable.orders_hint);
											tv_hint_text.setText(getResources().getString(R.string.no_orders));
										}
									
									} else if (getDataType == GetDataType.REGET) {// 刷新订单
										// The pull-down asked for page 1 without touching
										// pageNumber, so it is reset here. E.g. after pages 1 to 3
										// it is 4; a refresh sets it to 1, and a non-empty reply
										// then raises it to 2.
										pageNumber = 1;
										if (arrayList.size() != 0) {
											network_timeout_layout.setVisibility(View.GONE);
											no_data_hint_layout.setVisibility(View.GONE);
											adapter.setItemTop(arrayList);
										} else {//无数据
											adapter.setItemTop(arrayList);
											network_timeout_layout.setVisibility(View.GONE);
											no_data_hint_layout.setVisibility(View.VISIBLE);
											iv_hint_image.setImageResource(R.drawable.orders_hint);
											tv_hint_text.setText(getResources().getString(R.string.no_orders));
										}
										
									} else if (getDataType == GetDataType.LOAD_MORE) {// 加载更多订单
										// Appends after the existing rows; an empty reply adds
										// nothing.
										adapter.addItemLast(arrayList);

									}

									// The page advances only when rows came back. An empty
									// load-more switches to pull-down only, so pull-up stays off
									// until a pull-down or a resume restores BOTH.
									if (arrayList.size() != 0) {
										pageNumber++;
									} else {// 当最后一条商品已添加后 再次上拉加载会执行到此处
										if (getDataType == GetDataType.LOAD_MORE) {
											pulltorefreshlistview.onRefreshComplete();
											pulltorefreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 设置只允许下拉刷新
											AbToastUtil.showToast(mContext,
													"已没有更多数据");
										}
										
									}

								}

							} else {
								// On a non-zero code this shows the response's message string, or
								// "获取数据失败" when that field is absent.
								Toast.makeText(mContext, returnInfo.optString("message","获取数据失败"), Toast.LENGTH_SHORT).show();
							}
							// Reached only when the reply parses; a JSONException goes straight to
							// the catch and shows a toast.
							loading.dismiss();
							pulltorefreshlistview.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {

						// The dialog and the refresh indicator are stopped first so the user is
						// not left waiting on an error.
						loading.dismiss();
						pulltorefreshlistview.onRefreshComplete();
						//非加载更多时的网络超时显示重新加载层
						if (getDataType != GetDataType.LOAD_MORE
								&& AbAppConfig.CONNECT_EXCEPTION.equals(content)) {//网络超时
							no_data_hint_layout.setVisibility(View.GONE);
							network_timeout_layout.setVisibility(View.VISIBLE);
							
						} else {//其他情况
							no_data_hint_layout.setVisibility(View.GONE);
							network_timeout_layout.setVisibility(View.GONE);
							Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onStart() {
						// Refreshes and load-more use the list's own pull indicator, so the dialog
						// is shown only for the first load.
						if (getDataType == GetDataType.FIRST_GET) {
							loading.show();
						}
					}

					@Override
					public void onFinish() {
						loading.dismiss();
						pulltorefreshlistview.onRefreshComplete();
					}

					@Override
					public void onTokenFail() {
						// After the toast the user is sent to the login screen, because the stored
						// token no longer works.
						super.onTokenFail();
						ToastUtil.showDefultToastLong(mContext,
								"操作超时，请重新登录");
						CommunalUtil.intentLogin(mContext);
					}
				});
	}

	/**
	 * 下拉刷新、上拉加载更多
	 * 
	 */
	class pullToRefreshListViewOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2 {

		// 下拉刷新
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Page 1 is asked for; pageNumber goes back to 1 only when the reply comes.
			pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
			getOrderListByPage(GetDataType.REGET, portName, requestBody("srvok",
					1));
		}

		// 上拉加载更多
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Asks for pageNumber, which the success handler has already moved past the last page
			// that returned rows.
			getOrderListByPage(GetDataType.LOAD_MORE, portName, requestBody(
					"srvok", pageNumber));
		}
	}

}
