/*
 * Shows a paged order list fetched from a SOAP service in a pull-to-refresh list. Login values
 * read in onAttach go into every JSON request body, and all requests go through
 * getOrderListByPage. Its callback branches on GetDataType: FIRST_GET and REGET replace the
 * adapter's rows and show the no-orders hint when a page is empty, while LOAD_MORE appends rows.
 * pageNumber is shared by every request path: it is reset to 1 before reloads and advanced after
 * each non-empty page. The first load waits until the fragment is visible and initWidget has built
 * the loading dialog.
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

/**
 * 描述：待评论
 */
public class FragmentEvaluate extends Fragment {
	private Context mContext;
	/**
	 * Created in initWidget; setUserVisibleHint checks it for null to tell whether the views exist
	 * yet.
	 */
	private Dialog loading;
	JSONObject jsonobject;
	MyApplication myApplication;
	private AbSoapUtil mAbSoapUtil;
	private String prov_sid, cust_id, token;
	private View contactsLayout;
	/**
	 * Makes sure the automatic first load happens only once per fragment instance.
	 */
	private boolean isFirstVisible = true;
	/**
	 * Next page to request. Example: a first load sets it to 1, gets 10 rows and leaves it at 2. A
	 * pull-up then asks for page 2, and an empty reply leaves it at 2.
	 */
	private int pageNumber = 1;// 页数
	private String portName = "buBookOrderListByPage_v224";
	private PullToRefreshListView pulltorefreshlistview;
	private LinearLayout no_data_hint_layout, network_timeout_layout;
	private ImageView iv_hint_image;
	private TextView tv_hint_text;
	private Button btn_reload;
	private FragmentOrdersAllAdapter adapter;
	/**
	 * One-shot reload request, consumed the next time the fragment becomes visible.
	 */
	private boolean isRefresh = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = getActivity();
		// Kept across re-attach so the util object is looked up only once.
		if (mAbSoapUtil == null) {
			mAbSoapUtil = AbSoapUtil.getInstance(mContext);
		}
		myApplication = (MyApplication) mContext.getApplicationContext();
		jsonobject = myApplication.getLoginMessageJsonObject();
		// optString gives an empty string for a missing key, which onResume checks before
		// reloading.
		cust_id = jsonobject.optString("CUST_ID");
		token = jsonobject.optString("TOKEN");
		prov_sid = jsonobject.optString("PROV_SID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contactsLayout = inflater.inflate(R.layout.fragment_going_to, null);
		return contactsLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWidget();
		// Replays the current hint now that the views exist, because a hint delivered before
		// onActivityCreated was ignored by the loading null check.
		setUserVisibleHint(getUserVisibleHint());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && loading != null) {
			if (isFirstVisible) {
				isFirstVisible = false;
				pageNumber = 1;
				getOrderListByPage(GetDataType.FIRST_GET, portName,
						requestBody("srving", pageNumber));
			}
			// Runs in addition to the first-load branch, so a fragment that is both first visible
			// and flagged issues two page-1 requests.
			if (isRefresh) {
				// isRefresh is true here, so this clears it.
				isRefresh = !isRefresh;
				pageNumber = 1;
				getOrderListByPage(GetDataType.FIRST_GET, portName,
						requestBody("srving", pageNumber));
			}
		}
	}

	/**
	 * The reload happens on the next visible hint, not here.
	 */
	public void setIsRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This static flag is read here but not cleared, so every resume reloads while it stays
		// true.
		if (MyApplication.ordersAllCommentSuccess) {
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(prov_sid)) {
				//刷新
				pageNumber = 1;
				// Turns pull-up back on in case an earlier empty page switched the list to
				// pull-down only.
				pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
				getOrderListByPage(GetDataType.FIRST_GET, portName,
						requestBody("srving", pageNumber));
				Log.e("刷新", "评论后刷新");
			}
		}
	}

	private void initWidget() {
		loading = DialogUtil.showLoadingDialog(mContext);
		no_data_hint_layout = (LinearLayout) contactsLayout
				.findViewById(R.id.no_data_hint_layout);
		network_timeout_layout = (LinearLayout) contactsLayout
				.findViewById(R.id.network_timeout_layout);
		iv_hint_image = (ImageView) contactsLayout
				.findViewById(R.id.iv_hint_image);
		tv_hint_text = (TextView) contactsLayout
				.findViewById(R.id.tv_hint_text);
		btn_reload = (Button) contactsLayout.findViewById(R.id.btn_reload);
		btn_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears both hint layouts so only the loading dialog shows during the retry.
				no_data_hint_layout.setVisibility(View.GONE);
				network_timeout_layout.setVisibility(View.GONE);
				pageNumber = 1;
				getOrderListByPage(GetDataType.FIRST_GET, portName,
						requestBody("srving", pageNumber));
			}
		});
		pulltorefreshlistview = (PullToRefreshListView) contactsLayout
				.findViewById(R.id.pulltorefreshlistview);
		pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		pulltorefreshlistview
				.setOnRefreshListener(new pullToRefreshListViewOnRefreshListener());
		adapter = new FragmentOrdersAllAdapter(mContext);
		pulltorefreshlistview.setAdapter(adapter);
		// The adapter is given the same dialog this fragment uses.
		adapter.setLoading(loading);
		// When the adapter reports this event, the list reloads from page 1 with pull-up turned
		// back on.
		adapter.setCodeClose(new FragmentOrdersAllAdapter.bookCodeClose() {

			@Override
			public void onBookCodeClose() {
				pageNumber = 1;
				pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
				getOrderListByPage(GetDataType.FIRST_GET, portName,
						requestBody("srving", pageNumber));
			}
		});

	}

	/**
	 * 上拉和下拉刷新
	 */
	class pullToRefreshListViewOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Pull-down always asks for page 1; pageNumber goes back to 1 only when the reply comes.
			// REGET replaces the list the same way a first load does.
			pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
			getOrderListByPage(GetDataType.REGET, portName,
					requestBody("srving", 1));
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// pageNumber already points one past the last page loaded, so this asks for the
			// following page.
			getOrderListByPage(GetDataType.LOAD_MORE, portName,
					requestBody("srving", pageNumber));
		}
	}

	/**
	 * 封装请求参数
	 */
	private String requestBody(String Type, int page) {
		// Stays empty if building the JSON fails, and then an empty body is sent.
		String result = "";
		JSONObject josnObj = new JSONObject();
		try {
			josnObj.put("PROV_SID", prov_sid);
			// TYPE is set to the fixed value srving, not taken from the Type argument.
			josnObj.put("TYPE", "srving");
			josnObj.put("TOKEN", token);
			// The page goes out as a string, for example 3 becomes "3".
			josnObj.put("PAGE", page + "");
			result = josnObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 订单列表接口
	 */
	private void getOrderListByPage(final GetDataType getDataType,
			String operation, String body) {
		// the request body carries the login token, so only the port is logged
		Log.e("portName+++", portName);
		AbSoapParams mAbSoapParams = new AbSoapParams();
		// The operation name and the JSON body travel as two positional arguments to the one
		// remote method "call".
		mAbSoapParams.put("arg0", operation);
		mAbSoapParams.put("arg1", body);
		// Set before each call because it is a setting of the util object, not of these params.
		mAbSoapUtil.setDotNet(false);
		mAbSoapUtil.call(Constants.URL, "http://webservice.corp.com/", "call",
				mAbSoapParams, new AbSoapListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						Log.e("returnData+++++++++++++++", content);
						try {
							JSONObject json = new JSONObject(content);
							// A reply with no code counts as a failure, because the default is 1.
							int result = json.optInt("code", 1);
							if (result == 0) {
								JSONArray bookorders = json
										.optJSONArray("details");
								// Without details the list and pageNumber stay as they are.
								if (bookorders != null) {
									ArrayList<JSONObject> data = new ArrayList<JSONObject>();
									for (int i = 0; i < bookorders.length(); i++) {
										// Each row starts with isShow false before the adapter
										// sees it.
										bookorders.optJSONObject(i).put(
												"isShow", false);
										data.add(bookorders.optJSONObject(i));
									}
									if (getDataType == GetDataType.FIRST_GET) {// 首次获取数据
										if (data.size() != 0) {
											network_timeout_layout
													.setVisibility(View.GONE);
											no_data_hint_layout
													.setVisibility(View.GONE);
											adapter.setItemTop(data);
										} else {
											adapter.setItemTop(data);
											network_timeout_layout
													.setVisibility(View.GONE);
											no_data_hint_layout
													.setVisibility(View.VISIBLE);
											iv_hint_image
													.setImageResource(R.drawable.orders_hint);
											tv_hint_text
													.setText(getResources()
															.getString(
																	R.string.no_orders));
										}
									} else if (getDataType == GetDataType.REGET) {// 再次刷新
										// Reset here and not at pull time, so a failed pull-down
										// keeps the old page position. The increment below then
										// makes it 2 when rows arrive.
										pageNumber = 1;
										if (data.size() != 0) {
											network_timeout_layout
													.setVisibility(View.GONE);
											no_data_hint_layout
													.setVisibility(View.GONE);
											adapter.setItemTop(data);
										} else {
											adapter.setItemTop(data);
											network_timeout_layout
													.setVisibility(View.GONE);
											no_data_hint_layout
													.setVisibility(View.VISIBLE);
											iv_hint_image
													.setImageResource(R.drawable.orders_hint);
											tv_hint_text
													.setText(getResources()
															.getString(
																	R.string.no_orders));
										}
									} else if (getDataType == GetDataType.LOAD_MORE) {// 加载更多
										adapter.addItemLast(data);
									}
									// All three request types share this step. A FIRST_GET with
									// rows also leaves pageNumber at 2, because callers set it to
									// 1 beforehand.
									if (data.size() != 0) {
										pageNumber = pageNumber + 1;
									} else {
										// An empty first load or reload keeps pull-up on, and the
										// no-orders hint covers that case instead.
										if (getDataType == GetDataType.LOAD_MORE) {
											pulltorefreshlistview
													.onRefreshComplete();
											// Turns pull-up off so the user can't keep asking past
											// the last page, until a reload sets the mode back to
											// BOTH.
											pulltorefreshlistview
													.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
											AbToastUtil.showToast(mContext,
													"已没有更多数据");
										}
									}
								}
							} else {
								Toast.makeText(
										mContext,
										json.optString("message", "获取数据失败"),
										Toast.LENGTH_SHORT).show();
							}
							// Hides the dialog and the pull spinner for both a list reply and a
							// server error code.
							loading.dismiss();
							pulltorefreshlistview.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not valid JSON only shows a toast, and the list
							// keeps its rows.
							Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						loading.dismiss();
						pulltorefreshlistview.onRefreshComplete();
						// A connection failure on a load or reload shows the timeout layout with
						// its reload button. A failed load-more keeps the current rows and only
						// shows a toast.
						if (getDataType != GetDataType.LOAD_MORE
								&& AbAppConfig.CONNECT_EXCEPTION
										.equals(content)) {
							no_data_hint_layout.setVisibility(View.GONE);
							network_timeout_layout.setVisibility(View.VISIBLE);
						} else {
							no_data_hint_layout.setVisibility(View.GONE);
							network_timeout_layout.setVisibility(View.GONE);
							Toast.makeText(mContext, content,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onStart() {
						// Only a FIRST_GET shows the dialog, because pulls already show the list's
						// own indicator.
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
						super.onTokenFail();
						// A rejected token shows a message and sends the user to the login screen.
						ToastUtil.showDefultToastLong(mContext, "操作超时，请重新登录");
						CommunalUtil.intentLogin(mContext);
					}

				});
	}
}
