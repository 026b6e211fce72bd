/*
 * Shows booked orders page by page in a pull-to-refresh list, fetched over SOAP with the PROV_SID
 * and TOKEN read from the login data on attach. The first load runs once, when the fragment is
 * visible and its views exist. A pull-down reloads page 1 and a pull-up appends page pageNumber.
 * getOrderListByPage handles every reply: it fills FragmentOrdersAllAdapter, toggles the empty and
 * timeout hints and advances pageNumber. onResume reloads page 1 when the shared
 * ordersAllCommentSuccess flag is set.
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
import android.widget.ListView;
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

public class FragmentToBeUsed extends Fragment {
    private Context mContext;
    JSONObject jsonobject;
    MyApplication myApplication;
    private String token;
    private String prov_sid;
    private String cust_id;
    private AbSoapUtil mAbSoapUtil;
    private LinearLayout no_data_hint_layout;
    private LinearLayout network_timeout_layout;
    private Dialog loading;
    private ImageView iv_hint_image;
    private Button btn_reload;
    private TextView tv_hint_text;
    private View contactsLayout;
    private PullToRefreshListView pulltorefreshlistview;
    private FragmentOrdersAllAdapter adapter;
    /**
     * pageNumber is the next page to ask for on pull-up. It starts at 1 and grows by one for each
     * non-empty page received.
     */
    private boolean isFirstVisible = true;
    private int pageNumber = 1;
    private String portName = "buBookOrderListByPage_v224";
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getLoginMessageJsonObject must return non-null here, or the optString calls below throw.
        // Missing keys become empty strings, which onResume treats as not logged in.
        mContext = this.getActivity();
        if (mAbSoapUtil == null) {
            mAbSoapUtil = AbSoapUtil.getInstance(mContext);
        }
        myApplication = (MyApplication) mContext.getApplicationContext();
        jsonobject = myApplication.getLoginMessageJsonObject();
        cust_id = jsonobject.optString("CUST_ID");
        token = jsonobject.optString("TOKEN");
        prov_sid = jsonobject.optString("PROV_SID");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 第一个参数表示布局id，第二个参数表示父视图
        contactsLayout = inflater.inflate(R.layout.fragment_to_be_used, null);
        return contactsLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWidget();
        // Re-delivers the current hint now that initWidget has created loading. An earlier hint
        // was skipped by the null check, so without this a fragment visible from the start would
        // never load.
        setUserVisibleHint(getUserVisibleHint());
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // loading serves as the sign that views exist, since initWidget creates it before wiring
        // the list.
        if (isVisibleToUser && loading != null) {
            if (isFirstVisible) {
                isFirstVisible = false;
                pageNumber = 1;
                getOrderListByPage(GetDataType.FIRST_GET, portName, requestBody("booked", pageNumber));
            }
        }
    }
    public void onResume() {
        super.onResume();
        // Reloads only when the flag is set and the login values are present. The mode goes back
        // to BOTH because an earlier empty load-more may have left only pull-from-start.
        if (MyApplication.ordersAllCommentSuccess && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(prov_sid)) {
            pageNumber = 1;
            pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
            getOrderListByPage(GetDataType.FIRST_GET, portName, requestBody("booked", pageNumber));
            Log.e("刷新", "评论后刷新");
        }
    }
    private void initWidget() {
        loading = DialogUtil.showLoadingDialog(mContext);
        no_data_hint_layout = (LinearLayout) contactsLayout.findViewById(R.id.no_data_hint_layout);
        network_timeout_layout = (LinearLayout) contactsLayout.findViewById(R.id.network_timeout_layout);
        iv_hint_image = (ImageView) contactsLayout.findViewById(R.id.iv_hint_image);
        tv_hint_text = (TextView) contactsLayout.findViewById(R.id.tv_hint_text);
        btn_reload = (Button) contactsLayout.findViewById(R.id.btn_reload);
        // Retry hides both hints and starts over from page 1 with the blocking dialog.
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no_data_hint_layout.setVisibility(View.GONE);
                network_timeout_layout.setVisibility(View.GONE);
                pageNumber = 1;
                getOrderListByPage(GetDataType.FIRST_GET, portName, requestBody("booked", pageNumber));
            }
        });

        pulltorefreshlistview = (PullToRefreshListView) contactsLayout.findViewById(R.id.pulltorefreshlistview);
        pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
        pulltorefreshlistview.setOnRefreshListener(new pullToRefreshListViewOnRefreshListener());
        // The one-argument constructor leaves uselog empty, so rows other than type 93 show
        // ASK_SRV_TIME_START.
        adapter = new FragmentOrdersAllAdapter(mContext);
        pulltorefreshlistview.setAdapter(adapter);
        adapter.setLoading(loading);
    }
    /**
     * Builds the JSON string sent as arg1, with PAGE as text: page 2 gives "PAGE":"2". If a put
     * throws, the empty string is returned.
     */
    private String requestBody(String Type, int page) {
        String requestBody = "";
        JSONObject json = new JSONObject();
        try {
            json.put("PROV_SID", prov_sid);
            json.put("TYPE", "booked");
            json.put("TOKEN", token);
            json.put("PAGE", page + "");
            requestBody = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody;
    }
    private void getOrderListByPage(final GetDataType getDataType, String port, String Body) {
        Log.e("portName+++", portName);
        AbSoapParams params = new AbSoapParams();
        // The remote call method takes the operation name and the JSON request body as its two
        // string arguments.
        params.put("arg0", port);
        params.put("arg1", Body);
        mAbSoapUtil.setDotNet(false);
        // getDataType is captured by the callbacks, which tells the reply handler whether to
        // replace or append rows.
        mAbSoapUtil.call(Constants.URL, "http://webservice.corp.com/", "call", params, new AbSoapListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e("returnData+++++++++++++++", content);
                JSONObject returnInfo;
                try {
                    returnInfo = new JSONObject(content);
                    // A missing code reads as 1, so a reply without code takes the error branch.
                    // That branch toasts message or the fallback text.
                    int returnCode = returnInfo.optInt("code", 1);
                    if (returnCode == 0) {
                        // 成功
                        JSONArray detailsInfor = returnInfo.optJSONArray("details");
                        // A success reply without a details array leaves the rows and hints
                        // unchanged.
                        if (detailsInfor != null) {
                            ArrayList<JSONObject> infos = new ArrayList<JSONObject>();
                            for (int i = 0; i < detailsInfor.length(); i++) {
                                // Each row gets isShow set to false before it reaches the adapter.
                                detailsInfor.optJSONObject(i).put("isShow", false);
                                infos.add(detailsInfor.optJSONObject(i));
                            }
                            // FIRST_GET and REGET are handled the same way. A non-empty page
                            // replaces the rows. An empty page clears them and shows the no-data
                            // hint.
                            if (getDataType == GetDataType.FIRST_GET) {
                                if (infos.size() != 0) {
                                    network_timeout_layout.setVisibility(View.GONE);
                                    no_data_hint_layout.setVisibility(View.GONE);
                                    adapter.setItemTop(infos);
                                } else {
                                    adapter.setItemTop(infos);
                                    network_timeout_layout.setVisibility(View.GONE);
                                    no_data_hint_layout.setVisibility(View.VISIBLE);
                                    iv_hint_image.setImageResource(R.drawable.orders_hint);
                                    tv_hint_text.setText(getResources().getString(R.string.no_orders));
                                }
                            } else if (getDataType == GetDataType.REGET) {
                                pageNumber = 1;
                                if (infos.size() != 0) {
                                    network_timeout_layout.setVisibility(View.GONE);
                                    no_data_hint_layout.setVisibility(View.GONE);
                                    adapter.setItemTop(infos);
                                } else {
                                    adapter.setItemTop(infos);
                                    network_timeout_layout.setVisibility(View.GONE);
                                    no_data_hint_layout.setVisibility(View.VISIBLE);
                                    iv_hint_image.setImageResource(R.drawable.orders_hint);
                                    tv_hint_text.setText(getResources().getString(R.string.no_orders));
                                }
                            } else if (getDataType == GetDataType.LOAD_MORE) {
                                // Appended even when empty; an empty page only ends paging in the
                                // block below.
                                adapter.addItemLast(infos);
                            }

                            // Example: a first load returns 10 rows, so pageNumber goes from 1 to
                            // 2 and the next pull-up asks for page 2. A REGET reply first resets
                            // it to 1, then lifts it to 2 if the page has rows.
                            if (infos.size() != 0) {
                                pageNumber++;
                            } else {
                                if (getDataType == GetDataType.LOAD_MORE) {
                                    pulltorefreshlistview.onRefreshComplete();
                                    // Pull-from-start turns off further pull-ups until a pull-down
                                    // or a flagged resume sets BOTH again.
                                    pulltorefreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    AbToastUtil.showToast(mContext, "已没有更多数据");
                                }
                            }
                        }
                    } else {
                        Toast.makeText(mContext, returnInfo.optString("message", "获取数据失败"), Toast.LENGTH_SHORT).show();
                    }
                    // Also done in onFinish; a JSONException skips these two lines and shows the
                    // fallback toast.
                    loading.dismiss();
                    pulltorefreshlistview.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                loading.dismiss();
                pulltorefreshlistview.onRefreshComplete();
                // Only a connection failure on a first load or reload swaps the screen to the
                // timeout layout and its retry button. A failed load-more, or any other failure,
                // keeps the current rows and toasts the content text.
                if (getDataType != GetDataType.LOAD_MORE && AbAppConfig.CONNECT_EXCEPTION.equals(content)) {
                    no_data_hint_layout.setVisibility(View.GONE);
                    network_timeout_layout.setVisibility(View.VISIBLE);
                } else {
                    no_data_hint_layout.setVisibility(View.GONE);
                    network_timeout_layout.setVisibility(View.GONE);
                    Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onStart() {
                // The blocking dialog shows only for FIRST_GET; pulls rely on the list's own
                // indicator.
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
                // token过期处理
                super.onTokenFail();
                ToastUtil.showDefultToastLong(mContext, "操作超时，请重新登录");
                // The user is sent to the login screen after the toast, since every request
                // depends on TOKEN.
                CommunalUtil.intentLogin(mContext);
            }
        });
    }

    /**
     * 下拉刷新与加载更多
     */
    class pullToRefreshListViewOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down asks for page 1 and re-enables load-more; pageNumber goes back to 1 only
            // when the reply comes.
            pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
            getOrderListByPage(GetDataType.REGET, portName, requestBody("booked", 1));
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            // Asks for pageNumber, which is one past the last non-empty page received.
            getOrderListByPage(GetDataType.LOAD_MORE, portName, requestBody("booked", pageNumber));
        }
    }
}
