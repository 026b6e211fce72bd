/*
 * Lists a merchant's orders of TYPE "unuse" page by page through the buOrderListByPage service. It
 * uses the inherited pull-to-refresh list, loading dialog and hint layouts. Every entry point
 * (first load, reload button, pull-down and pull-up) calls requestPost with a GetDataType that
 * decides which page is asked for and how the reply is applied. First load and refresh replace the
 * rows, and load-more appends them. pageNumber is shared across requests: it advances only after a
 * reply that has rows, and it goes back to 1 on the reload button and on a successful refresh.
 * Tapping a row opens OrderDetailsActivity with that order's TASK_ID.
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
 * 未消费订单列表界面
 */
public class NotSpendingFragment extends BaseFragment {
    private OrderAdapter adapter;

    @Override
    protected int getMainViewResId() {
        return R.layout.pull_to_refresh_fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        adapter = new OrderAdapter(mContext);
        // The adapter is attached here, so it exists before the first request in initData can
        // deliver rows.
        pulltorefreshlistview.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();

        loading.setHintString(getString(R.string.loading_hint));
        // FIRST_GET shows the loading dialog in onStart and asks for pageNumber as it stands.
        requestPost(GetDataType.FIRST_GET);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        super.onPullDownToRefresh(refreshView);
        // Page 1 is asked for; pageNumber goes back to 1 only when the reply comes.
        requestPost(GetDataType.REGET);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        super.onPullUpToRefresh(refreshView);
        // Asks for the current pageNumber, which already points past the last page that returned
        // rows.
        requestPost(GetDataType.LOAD_MORE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        JSONObject object = (JSONObject) parent.getAdapter().getItem(position);
        intent = new Intent(mContext, OrderDetailsActivity.class);
        // Only TASK_ID is passed on from the row's JSONObject.
        intent.putExtra("TASK_ID", object.optString("TASK_ID"));
        startActivity(intent);
        StartActivityAnimation();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_reload:
                no_data_hint_layout.setVisibility(View.GONE);
                network_timeout_layout.setVisibility(View.GONE);
                // Reset before the request, because FIRST_GET sends pageNumber as it stands, while
                // REGET forces page 1.
                pageNumber = 1;
                requestPost(GetDataType.FIRST_GET);
                break;
        }
    }

    private void requestPost(final GetDataType getDataType) {
        JSONObject mObject = null;
        try {
            mObject = new JSONObject();
            mObject.put("PROV_SID", PROV_SID);
            mObject.put("TOKEN", TOKEN);
            // PAGE is sent as a string. For example, after one non-empty first load pageNumber is
            // 2, so LOAD_MORE sends "2" while REGET still sends "1".
            mObject.put("PAGE", (getDataType == GetDataType.REGET ? 1 : pageNumber) + "");
            mObject.put("TYPE", "unuse");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        requestPostUtils.RequestPost("buOrderListByPage", mObject, mAbSoapUtil, new AbSoapListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                loading.Dismiss();
                Log.e("content------", content);
                try {
                    JSONObject object = new JSONObject(content);
                    // A reply without a code reads as -3 and takes the error toast branch, like
                    // any other non-zero code.
                    int code = object.optInt("code", -3);
                    if (code == 0) {
                        JSONArray data = object.optJSONArray("details");
                        // When details is absent, the rows, the hint layouts and pageNumber are
                        // all left as they were.
                        if (data != null) {
                            ArrayList<JSONObject> jsonObjects = new ArrayList<JSONObject>();
                            for (int i = 0; i < data.length(); i++) {
                                jsonObjects.add(data.optJSONObject(i));
                            }
                            // An empty first page still clears the adapter before the no-data
                            // image and text replace the list.
                            if (getDataType == GetDataType.FIRST_GET) {
                                if (jsonObjects.size() != 0) {
                                    network_timeout_layout.setVisibility(View.GONE);
                                    no_data_hint_layout.setVisibility(View.GONE);
                                    adapter.setItemTop(jsonObjects);
                                } else {
                                    adapter.setItemTop(jsonObjects);
                                    network_timeout_layout.setVisibility(View.GONE);
                                    no_data_hint_layout.setVisibility(View.VISIBLE);
                                    iv_hint_image.setImageResource(R.drawable.img_yuyue_none);
                                    tv_hint_text.setText(getString(R.string.not_found_order));
                                }
                            } else if (getDataType == GetDataType.REGET) {
                                // Reset only on a good reply, so a failed refresh keeps the paging
                                // position of the rows still on screen.
                                pageNumber = 1;
                                if (jsonObjects.size() != 0) {
                                    network_timeout_layout.setVisibility(View.GONE);
                                    no_data_hint_layout.setVisibility(View.GONE);
                                    adapter.setItemTop(jsonObjects);
                                } else {
                                    adapter.setItemTop(jsonObjects);
                                    network_timeout_layout.setVisibility(View.GONE);
                                    no_data_hint_layout.setVisibility(View.VISIBLE);
                                    iv_hint_image.setImageResource(R.drawable.img_yuyue_none);
                                    tv_hint_text.setText(getString(R.string.not_found_order));
                                }
                            } else if (getDataType == GetDataType.LOAD_MORE) {
                                // Load-more never touches the hint layouts, so an empty page
                                // simply appends nothing.
                                adapter.addItemLast(jsonObjects);
                            }

                            // For example, if pageNumber is 3 and load-more returns 0 rows, it
                            // stays 3 and the next pull-up asks for page 3 again.
                            if (jsonObjects.size() != 0) {
                                pageNumber++;
                            }
                        }
                    } else {
                        ToastUtil.showDefultToastLong(mContext, object.optString("message", ""));
                    }

                    // Runs on every parsed reply, error codes included, so the pull indicator
                    // stops. A JSONException skips it and shows the fixed failure toast instead.
                    pulltorefreshlistview.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showDefultToastLong(mContext, "获取数据失败");
                }

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // The first load uses the dialog and the other types use the pull indicator, so
                // each closes its own.
                if (getDataType == GetDataType.FIRST_GET) {
                    loading.Dismiss();
                } else {
                    pulltorefreshlistview.onRefreshComplete();
                }
                // A connection exception swaps in the timeout layout with its reload button. On
                // load-more the rows already shown are kept and the message is only toasted.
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
                if (getDataType == GetDataType.FIRST_GET) {
                    loading.Dismiss();
                } else {
                    pulltorefreshlistview.onRefreshComplete();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Only the first load blocks with the dialog; pulls rely on the list's own
                // indicator.
                if (getDataType == GetDataType.FIRST_GET) {
                    loading.Show();
                }
            }

            @Override
            public void onTokenFail() {
                super.onTokenFail();
                // An expired or rejected token sends the user to the login screen.
                CommunalUtil.intentLogin(mContext);
            }
        });
    }
}
