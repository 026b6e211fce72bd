/*
 * Shows the logged-in customer's orders of type "all" as a paged pull-to-refresh list whose pages
 * come from a SOAP call. onAttach reads the customer ID, token and province ID from the
 * application's login JSON, and onActivityCreated builds the widgets. A fetch of page 1 starts on
 * first visibility, after setIsRefresh, on resume after a comment, from the reload button, or when
 * the adapter reports a closed code. Requests go through getOrderListByPage, whose callback
 * replaces or appends adapter rows by GetDataType and advances the shared pageNumber, which
 * pull-up uses to pick the next page.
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
import com.almefen.utils.FirstEvent;
import com.almefen.utils.GetDataType;
import com.almefen.utils.RequestPostUtils;
import com.almefen.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOrdersAll extends Fragment {

	private static FragmentOrdersAll fragment;

	private View contactsLayout;

	// 第一次打开fragment
	private boolean isFirstVisible = true;

	private Context mContext;

	MyApplication myApplication;

	JSONObject jsonobject;
	// 客户ID
	private String cust_id;
	// 接口token
	private String token;
	// 省份ID
	private String prov_sid;

	// 分页参数
	private int pageNumber = 1;

	// 接口名称
	private String portName = "buBookOrderListByPage_v224";

	/**
	 * Taken once in onAttach from getInstance and reused for every request this fragment sends.
	 */
	private AbSoapUtil mAbSoapUtil;

	// 下拉刷新
	private PullToRefreshListView pulltorefreshlistview;

	private FragmentOrdersAllAdapter adapter;

	// 刷新
	private boolean isRefresh = false;

	// 加载对话框
	private Dialog loading;

	// 没有数据提示布局
	private LinearLayout no_data_hint_layout, network_timeout_layout;

	private ImageView iv_hint_image;

	// 提示内容
	private TextView tv_hint_text;

	// 重新加载
	private Button btn_reload;

	// 是否已经到最后一页
	private boolean isLastPage = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = getActivity();

		if (mAbSoapUtil == null) {
			mAbSoapUtil = AbSoapUtil.getInstance(mContext);
		}

		myApplication = (MyApplication) mContext.getApplicationContext();
		jsonobject = myApplication.getLoginMessageJsonObject();
		// optString yields an empty string for a missing key, and an empty token or province ID
		// keeps the first-visible and on-resume loads from starting.
		cust_id = jsonobject.optString("CUST_ID");
		token = jsonobject.optString("TOKEN");
		prov_sid = jsonobject.optString("PROV_SID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contactsLayout = inflater.inflate(R.layout.fragment_orders_all, null);
		return contactsLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Re-applying the current hint after initWidget lets an already visible page start its
		// first load, because the fetch callback uses the widgets and dialog created there.
		initWidget();
		setUserVisibleHint(getUserVisibleHint());
	}

	// 用来判断是否显示
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// isFirstVisible is cleared so this load runs once per fragment instance, however
			// often the page becomes visible again.
			if (isFirstVisible && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(prov_sid)) {
				isFirstVisible = false;
				pageNumber = 1;
				getOrderListByPage(GetDataType.FIRST_GET, portName, RequestPostUtils.buBookOrderListByPage_v221(mContext, pageNumber + "", "all"));
				Log.e("刷新", "1");
			}
			// Runs on its own, apart from the first-visible block above, so one visible call can
			// start both requests. The flag is cleared first, so one setIsRefresh(true) causes one
			// reload.
			if (isRefresh) {
				isRefresh = !isRefresh;
				pageNumber = 1;
				getOrderListByPage(GetDataType.FIRST_GET, portName, RequestPostUtils.buBookOrderListByPage_v221(mContext, pageNumber + "", "all"));
				Log.e("刷新", "2");
			}
		}
	}

	/**
	 * Only stores the flag; the reload happens the next time setUserVisibleHint receives true.
	 */
	public void setIsRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("LOG", "__________");
		// The static flag is not cleared here, so every resume reloads page 1 while it stays true.
		// Mode BOTH is restored because an empty load-more page switches the list to
		// pull-from-start only.
		if (MyApplication.ordersAllCommentSuccess && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(prov_sid)) {// 评论成功之后回调
			pageNumber = 1;
			pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
			getOrderListByPage(GetDataType.FIRST_GET, portName, RequestPostUtils.buBookOrderListByPage_v221(mContext, pageNumber + "", "all"));
			Log.e("刷新", "评论后刷新3");
		}

	}

	// 加载页面元素
	private void initWidget() {
		// One dialog serves the fragment and the adapter; onStart shows it only for FIRST_GET.
		loading = DialogUtil.showLoadingDialog(mContext);
		no_data_hint_layout = (LinearLayout) contactsLayout.findViewById(R.id.no_data_hint_layout);
		network_timeout_layout = (LinearLayout) contactsLayout.findViewById(R.id.network_timeout_layout);

		iv_hint_image = (ImageView) contactsLayout.findViewById(R.id.iv_hint_image);
		tv_hint_text = (TextView) contactsLayout.findViewById(R.id.tv_hint_text);
		btn_reload = (Button) contactsLayout.findViewById(R.id.btn_reload);
		btn_reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新加载
				no_data_hint_layout.setVisibility(View.GONE);
				network_timeout_layout.setVisibility(View.GONE);
				pageNumber = 1;
				getOrderListByPage(GetDataType.FIRST_GET, portName, RequestPostUtils.buBookOrderListByPage_v221(mContext, pageNumber + "", "all"));
			}
		});
		pulltorefreshlistview = (PullToRefreshListView) contactsLayout.findViewById(R.id.pulltorefreshlistview);
		// 设置刷新模式
		pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置刷新监听
		pulltorefreshlistview.setOnRefreshListener(new pullToRefreshListViewOnRefreshListener());
		// 设置适配器
		adapter = new FragmentOrdersAllAdapter(mContext, "yes");
		pulltorefreshlistview.setAdapter(adapter);
		// The adapter gets the same dialog, so it can show or hide it for its own actions.
		adapter.setLoading(loading);
		// 条形码过期刷新当前列表
		adapter.setCodeClose(new FragmentOrdersAllAdapter.bookCodeClose() {

			@Override
			public void onBookCodeClose() {
				// Restores mode BOTH and reloads page 1 so a disabled pull-up works again after
				// the list is rebuilt.
				pageNumber = 1;
				pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
				getOrderListByPage(GetDataType.FIRST_GET, portName, RequestPostUtils.buBookOrderListByPage_v221(mContext, pageNumber + "", "all"));
			}
		});

	}

	// 接口请求Body
	private String requestBody(String Type, int page) {
		// Builds a JSON body with PROV_SID, TYPE "all", TOKEN and PAGE as a string, for example
		// page 3 gives "PAGE":"3". If JSONException is thrown it returns an empty string.
		String requestBody = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("PROV_SID", prov_sid);
			jsonObject.put("TYPE", "all");
			jsonObject.put("TOKEN", token);
			jsonObject.put("PAGE", page + "");
			requestBody = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestBody;
	}

	// 接口获取数据
	private void getOrderListByPage(final GetDataType getDataType, String port, String requestParam) {
		Log.e("portName+++", portName + "-----" + requestParam);
		AbSoapParams params = new AbSoapParams();
		// arg0 carries the interface name and arg1 the JSON parameters. Both go to the remote
		// "call" method at Constants.URL.
		params.put("arg0", port);
		params.put("arg1", requestParam);
		mAbSoapUtil.setDotNet(false);
		mAbSoapUtil.call(Constants.URL, "http://webservice.corp.com/", "call", params, new AbSoapListener() {
			public void onSuccess(int statusCode, String Result) {
				Log.e("returnData+++++++++++++++", Result);
				try {
					JSONObject returnInfo = new JSONObject(Result);
					// A missing code defaults to 1, so the reply falls into the final else and
					// shows the server message or a generic failure toast.
					int returnCode = returnInfo.optInt("code", 1);
					if (returnCode == 0) {
						JSONArray jsonArray = returnInfo.optJSONArray("details");
						if (jsonArray != null) {
							ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
							for (int i = 0; i < jsonArray.length(); i++) {
								// Each row gets isShow false before the adapter sees it.
								jsonArray.optJSONObject(i).put("isShow", false);
								arrayList.add(jsonArray.optJSONObject(i));
							}
							// FIRST_GET and REGET replace all adapter rows, and for zero rows they
							// show the empty-orders hint. LOAD_MORE appends rows after the
							// existing ones.
							if (getDataType == GetDataType.FIRST_GET) {
								// 第一次获取数据
								if (arrayList.size() != 0) {
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.GONE);
									adapter.setItemTop(arrayList);
								} else {
									adapter.setItemTop(arrayList);
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.VISIBLE);
									iv_hint_image.setImageResource(R.drawable.orders_hint);
									tv_hint_text.setText(getResources().getString(R.string.no_orders));
								}
							} else if (getDataType == GetDataType.REGET) {
								// Set back to 1 here so the increment below leaves pageNumber on 2
								// after a successful pull-down.
								pageNumber = 1;
								// 重新获取
								if (arrayList.size() != 0) {
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.GONE);
									adapter.setItemTop(arrayList);
								} else {
									adapter.setItemTop(arrayList);
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.VISIBLE);
									iv_hint_image.setImageResource(R.drawable.orders_hint);
									tv_hint_text.setText(getResources().getString(R.string.no_orders));
								}
							} else if (getDataType == GetDataType.LOAD_MORE) {
								// 加载更多
								adapter.addItemLast(arrayList);
							}
							// pageNumber always points to the next page to ask for. For example, a
							// first load of page 1 with rows sets it to 2, and a pull-up then asks
							// for page 2 and, if rows come back, moves it to 3.
							if (arrayList.size() != 0) {// 有数据的时候当前加载页码＋1
								pageNumber = pageNumber + 1;

							} else {// 无数据的时候
								// An empty load-more reply turns off pull-up until pull-down,
								// resume after a comment, or a closed code sets mode BOTH again.
								if (getDataType == GetDataType.LOAD_MORE) {
									pulltorefreshlistview.onRefreshComplete();
									pulltorefreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									AbToastUtil.showToast(mContext, "已没有更多数据");
								}
							}
						}
					} else if (returnCode == 100) {
						ToastUtil.showDefultToastLong(mContext, "操作超时，请重新登录");
						CommunalUtil.intentLogin(mContext);
						((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					} else {
						Toast.makeText(mContext, returnInfo.optString("message", "获取数据失败"), Toast.LENGTH_SHORT).show();
					}

					// 关闭通讯中进度条
					loading.dismiss();
					// 关闭上下拉刷新进度
					pulltorefreshlistview.onRefreshComplete();

				} catch (JSONException e) {
					// This path skips the dismiss calls above; onFinish closes the dialog and the
					// refresh indicator.
					e.printStackTrace();
					Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}

			public void onFailure(int statusCode, String Result, Throwable e) {
				// 关闭通讯中进度条
				loading.dismiss();
				// 关闭上下拉刷新进度
				pulltorefreshlistview.onRefreshComplete();
				// A connection failure on a first load or pull-down replaces the list with the
				// timeout layout and its reload button. A failed load-more, or any other failure,
				// shows a toast with the result text.
				if (getDataType != GetDataType.LOAD_MORE && AbAppConfig.CONNECT_EXCEPTION.equals(Result)) {
					no_data_hint_layout.setVisibility(View.GONE);
					network_timeout_layout.setVisibility(View.VISIBLE);
				} else {
					no_data_hint_layout.setVisibility(View.GONE);
					network_timeout_layout.setVisibility(View.GONE);
					Toast.makeText(mContext, Result, Toast.LENGTH_SHORT).show();
				}
			}

			public void onStart() {
				// 调用通讯中进度条
				if (getDataType == GetDataType.FIRST_GET) {
					// Pull-down and pull-up show only the list's own refresh indicator, not the
					// modal dialog.
					loading.show();
				}
			}

			// Repeats the closing done in onSuccess and onFailure. Dismissing a dialog that is not
			// showing has no effect.
			public void onFinish() {
				// 关闭通讯中进度条
				loading.dismiss();
				// 关闭上下拉刷新进度
				pulltorefreshlistview.onRefreshComplete();
			};

			@Override
			public void onTokenFail() {
				super.onTokenFail();
				ToastUtil.showDefultToastLong(mContext, "操作超时，请重新登录");
				CommunalUtil.intentLogin(mContext);
			}
		});

	}

	/**
	 *  上下拉刷新监听器
	 */
	class pullToRefreshListViewOnRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// 重新刷新
			// Page 1 is asked for; pageNumber goes back to 1 only when the reply comes.
			pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
			// The request sends page "1" as text, not pageNumber, so a pull-down always starts
			// from the first page.
			getOrderListByPage(GetDataType.REGET, portName, RequestPostUtils.buBookOrderListByPage_v221(mContext, "1", "all"));
		}

		/**
		 * Asks for pageNumber, which after successful loads is the first page not yet shown.
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// 加载更多
			getOrderListByPage(GetDataType.LOAD_MORE, portName, RequestPostUtils.buBookOrderListByPage_v221(mContext, pageNumber + "", "all"));
		}

	}

	/**
	 * Takes a FirstEvent and only writes a log line; the list is not reloaded.
	 */
	public void onEventMainThread(FirstEvent event) {
		Log.i("LOG", "*999999****");
	}

}
