/*
 * Shared support Fragment base for the list screens. onCreateView caches the context, application
 * and request helpers and inflates the layout from getMainViewResId. onActivityCreated then runs
 * initView, bindListener and initData, so lookups run on the layout that was already inflated.
 * initView finds the hint views and the pull-to-refresh list, enables pulling in both directions
 * and reads the login tokens, which onResume reads again. The fragment is itself the click,
 * refresh and item-click listener, with empty handlers here, and pageNumber starts at 1 as paging
 * state.
 */
package com.almefen.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.soap.AbSoapUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almefen.merchant.R;
import com.almefen.utils.RequestPostUtils;
import com.almefen.widget.CustomLoading;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	// 网络请求工具类
	protected RequestPostUtils requestPostUtils;

	protected AbSoapUtil mAbSoapUtil;

	// 上下文
	protected Context mContext;

	protected MyApplication application;

	protected View contactsLayout;

	protected Intent intent;
	
	protected ListView actualListView;

	protected JSONObject merchantMessageJsonObject;
	protected JSONObject loginMessageJsonObject;

	// 加载
	protected CustomLoading loading;
	
	protected String TOKEN;
	protected String PROV_SID;
	protected String PROV_UUID;

	protected LinearLayout network_timeout_layout;
	protected LinearLayout no_data_hint_layout;
	protected ImageView iv_hint_image;
	protected TextView tv_hint_text;
	protected Button btn_reload;

	// 列表容器
	protected PullToRefreshListView pulltorefreshlistview;
	
	// 默认分页页码
	protected int pageNumber = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment is attached when onCreateView runs, so getActivity supplies the context
		// used by everything below.
		mContext = getActivity();
		application = (MyApplication) mContext.getApplicationContext();
		requestPostUtils = new RequestPostUtils();

		// 获取实例
		if (mAbSoapUtil == null) {
			mAbSoapUtil = AbSoapUtil.getInstance(mContext);
		}

		// With a null parent the view is not attached here, and the fragment manager adds the
		// returned view to the container itself.
		contactsLayout = inflater.inflate(getMainViewResId(), null);

		return contactsLayout;
	}

	protected int getMainViewResId() {
		return 0;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so contactsLayout is already set when initView searches
		// it.
		initView();
		bindListener();
		initData();
	}

	protected void initView() {
		loading = new CustomLoading(mContext, true,
				"");
		network_timeout_layout = (LinearLayout) contactsLayout
				.findViewById(R.id.network_timeout_layout);
		no_data_hint_layout = (LinearLayout) contactsLayout.findViewById(R.id.no_data_hint_layout);
		iv_hint_image = (ImageView) contactsLayout.findViewById(R.id.iv_hint_image);
		tv_hint_text = (TextView) contactsLayout.findViewById(R.id.tv_hint_text);
		btn_reload = (Button) contactsLayout.findViewById(R.id.btn_reload);
		// Every layout used with this base must contain pulltorefreshlistview, since setMode and
		// bindListener use it without a null check.
		pulltorefreshlistview = (PullToRefreshListView) contactsLayout
				.findViewById(R.id.pulltorefreshlistview);
		// Mode.BOTH allows a pull down and a pull up, which reach onPullDownToRefresh and
		// onPullUpToRefresh respectively.
		pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		// The inner ListView is kept so item clicks and adapters attach to the real list and not
		// to the pull-to-refresh wrapper.
		actualListView = pulltorefreshlistview.getRefreshableView();
		loginMessageJsonObject = application.getLoginMessageJsonObject();
		TOKEN = loginMessageJsonObject.optString("TOKEN");
		PROV_SID = loginMessageJsonObject.optString("PROV_SID");
		PROV_UUID = loginMessageJsonObject.optString("PROV_UUID");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tokens are re-read on resume so values changed while the fragment was hidden are current
		// before the next request.
		loginMessageJsonObject = application.getLoginMessageJsonObject();
		TOKEN = loginMessageJsonObject.optString("TOKEN");
		PROV_SID = loginMessageJsonObject.optString("PROV_SID");
		PROV_UUID = loginMessageJsonObject.optString("PROV_UUID");
	}
	
	protected void bindListener() {
		// Reload clicks, refresh gestures and item clicks all go to this fragment's own handlers.
		btn_reload.setOnClickListener(this);
		pulltorefreshlistview.setOnRefreshListener(this);
		actualListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		

	}

	// 加载数据
	protected void initData() {
	}
	/**
	 * 进入下个对象执行的动画
	 */

	protected void StartActivityAnimation() {
		// getActivity is used for the transition, so this works only while the fragment is
		// attached.
		getActivity().overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	/**
	 * 销毁当前对象执行的动画
	 */

	protected void FinishActivityAnimation() {
		getActivity().overridePendingTransition(R.anim.slide_out_right,
				R.anim.slide_in_left);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
}
