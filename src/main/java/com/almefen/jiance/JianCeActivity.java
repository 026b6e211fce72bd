/*
 * Collects check items for a customer task and submits them to the server. Items arrive from
 * AddItemActivity as a JSON array string, are appended to datas and are shown by
 * JianCeListAdapter, whose delete callback removes an item after confirmation. Confirming
 * completion serializes datas and sends it as buCustomerCarCheckApply with the CUST_ID and TASK_ID
 * extras of the launching intent. On success it chains a buOrderFinished request for the same
 * task. The static MyApplication.datas points at this list while items are being added, and it is
 * replaced with a fresh empty list when this screen closes by back or after completion.
 */
package com.almefen.jiance;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ab.soap.AbSoapListener;
import com.ab.soap.AbSoapUtil;
import com.almefen.app.BaseActivity;
import com.almefen.app.MyApplication;
import com.almefen.merchant.R;
import com.almefen.widget.MyListView;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.RequestPostUtils;
import com.almefen.utils.ToastUtil;
import com.almefen.widget.CustomDialog;
import com.almefen.widget.CustomDialogButtonClickListener;
import com.almefen.widget.CustomLoading;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JianCeActivity extends BaseActivity {
    private MyListView iv_list;
    /**
     * Each element is one check item object as returned by AddItemActivity.
     */
    private ArrayList<JSONObject> datas;
    private Button iv_titlebar_right;
    private ImageView iv_titlebar_left;
    private Context mContext;
    private JianCeListAdapter adapter;
    private LinearLayout ll_add_item;
    private ScrollView scrollview;
    private Intent intent;
    private CustomLoading loading;
    /**
     * Links the AddItemActivity launch to its result in onActivityResult; replies with any other
     * request code are ignored there.
     */
    private final int REQUEST_CODE = 101;
    private String cust_id;
    private String task_id;
    private String array;
    private JSONArray items;
    private AbSoapUtil mAbSoapUtil;
    protected JSONObject loginMessageJsonObject;
    protected String TOKEN;
    protected String PROV_SID;
    protected MyApplication application;
    private String taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getMainViewResId() {
        return R.layout.jian_ce_activity;
    }

    @Override
    protected void initView() {

        mContext = this;
        if (mAbSoapUtil == null) {
            mAbSoapUtil = AbSoapUtil.getInstance(mContext);
        }
        application = (MyApplication) mContext.getApplicationContext();
        intent = new Intent();
        datas = new ArrayList<JSONObject>();
        // The loading overlay is created once here and shown when a submission starts; the submit
        // listener hides it on success, on an error code, on a parse error and on failure.
        loading = new CustomLoading(mContext, true, getString(R.string.data_submit));

        ll_add_item = (LinearLayout) findViewById(R.id.ll_add_item);
        iv_titlebar_left = (ImageView) findViewById(R.id.iv_titlebar_left);
        iv_titlebar_right = (Button) findViewById(R.id.iv_titlebar_right);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        iv_list = (MyListView) findViewById(R.id.iv_list);
        adapter = new JianCeListAdapter(mContext);
        iv_list.setAdapter(adapter);
        // The adapter gets this same list instance, so later additions and removals on datas need
        // only a notifyDataSetChanged to appear.
        adapter.setTopData(datas);

        loginMessageJsonObject = application.getLoginMessageJsonObject();
        TOKEN = loginMessageJsonObject.optString("TOKEN");
        PROV_SID = loginMessageJsonObject.optString("PROV_SID");
    }

    @Override
    protected void bindListener() {
        MyOnClickListener myOnClickListener = new MyOnClickListener();
        iv_titlebar_left.setOnClickListener(myOnClickListener);
        iv_titlebar_right.setOnClickListener(myOnClickListener);
        ll_add_item.setOnClickListener(myOnClickListener);
        // Delete taps on a row go through a confirmation dialog instead of removing the item at
        // once.
        adapter.setDeleteItem(new com.almefen.jiance.JianCeListAdapter.onClickDeleteItem() {

            @Override
            public void onClickDelete(int position) {
                DeleteDialog(position);
            }
        });

    }

    /**
     * The right button confirms the deletion and the left one only closes the dialog, so the list
     * changes only when the right button is pressed.
     */
    private void DeleteDialog(final int position) {
        CustomDialog.showHintDialog(mContext, true, getString(R.string.hint),
                getString(R.string.delete_items), getString(R.string.cancel),
                getString(R.string.confirm),
                new CustomDialogButtonClickListener() {
                    @Override
                    public void rightButtonOnClickListener(Dialog dialog) {
                        dialog.dismiss();
                        // Removes by the index captured when the row's delete was tapped, then
                        // redraws so the adapter drops that row.
                        datas.remove(position);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void leftButtonOnClickListener(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * One listener serves the three clickable views and dispatches by view id.
     */
    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_titlebar_left:
                    // Replacing the shared static list on exit means the next reader of
                    // MyApplication.datas gets an empty list rather than this screen's items.
                    MyApplication.datas = new ArrayList<JSONObject>();
                    finish();
                    break;
                case R.id.iv_titlebar_right:

                    // Both branches end in the same buCustomerCarCheckApply request. An empty list
                    // uses a dialog without a title and sends the array "[]", while a non-empty
                    // list goes through showHintDialog.
                    if (datas.size() == 0) {
                        CustomDialog.showHintNewDialog(mContext, false, "", "确认完成吗？", "取消", "确定", new CustomDialogButtonClickListener() {
                            @Override
                            public void rightButtonOnClickListener(Dialog dialog) {
                                dialog.dismiss();
                                // The overlay goes up before the request is sent and is taken down
                                // by the submit listener's callbacks.
                                loading.Show();
                                JSONArray jsonArray = new JSONArray();
                                for (int i = 0; i < datas.size(); i++) {
                                    jsonArray.put(datas.get(i));
                                }
                                array = jsonArray.toString();

                                Intent intent = getIntent();
                                // Customer and task ids are read from the launching intent at
                                // submit time; a missing extra comes back as null and is passed to
                                // buCustomerCarCheckApply as null.
                                cust_id = intent.getStringExtra("CUST_ID");
                                task_id = intent.getStringExtra("TASK_ID");
                                RequestPostUtils.RequestHttp(mContext, "buCustomerCarCheckApply",
                                        RequestPostUtils.buCustomerCarCheckApply(mContext, cust_id, array,
                                                task_id), listener);
                            }

                            @Override
                            public void leftButtonOnClickListener(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        showHintDialog();
                    }
                    break;
                case R.id.ll_add_item:
                    // Exposes this list to AddItemActivity through the shared static before
                    // launching it for a result.
                    MyApplication.datas = datas;
                    intent.setClass(mContext, AddItemActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to REQUEST_CODE is handled; a cancelled add leaves datas and the
        // button visibility as they were.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // The items extra holds a JSON array string, and each object in it is appended; for
            // example, a two-element array grows a three-item list to five.
            if (!TextUtils.isEmpty(data.getStringExtra("items"))) {
                try {
                    items = new JSONArray(data.getStringExtra("items"));
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject jsonObject = items.getJSONObject(i);
                        datas.add(jsonObject);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The submit button is visible only while the list holds items, and this is checked
            // after each accepted return from AddItemActivity.
            if (datas.size() == 0) {
                iv_titlebar_right.setVisibility(View.INVISIBLE);
            } else {
                iv_titlebar_right.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs the same confirm-and-submit steps as the empty-list branch of the title bar button, but
     * with the standard hint title.
     */
    private void showHintDialog() {
        CustomDialog.showHintDialog(mContext, true, getString(R.string.hint),
                "确认完成吗？", getString(R.string.cancel),
                getString(R.string.confirm),
                new CustomDialogButtonClickListener() {

                    @Override
                    public void rightButtonOnClickListener(Dialog dialog) {
                        dialog.dismiss();
                        loading.Show();
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < datas.size(); i++) {
                            jsonArray.put(datas.get(i));
                        }
                        // The whole list goes out as one JSON array string; two items, for
                        // example, become a string of the form [{...},{...}].
                        array = jsonArray.toString();

                        Intent intent = getIntent();
                        cust_id = intent.getStringExtra("CUST_ID");
                        task_id = intent.getStringExtra("TASK_ID");
                        RequestPostUtils.RequestHttp(mContext, "buCustomerCarCheckApply",
                                RequestPostUtils.buCustomerCarCheckApply(mContext, cust_id, array,
                                        task_id), listener);

                    }

                    @Override
                    public void leftButtonOnClickListener(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is handled on release and, like the title bar back button, clears the
        // shared list before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyApplication.datas = new ArrayList<JSONObject>();
            finish();
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }


    /**
     * Handles the buCustomerCarCheckApply reply. Only after the server accepts it does this start
     * the buOrderFinished request, so the order is closed only after the check items were
     * accepted.
     */
    AbSoapListener listener = new AbSoapListener() {

        @Override
        public void onSuccess(int statusCode, String content) {
            Log.e("content------", content);
            JSONObject object = null;
            try {
                object = new JSONObject(content);
                // A reply without a code gives -3, which falls to the error branch and shows the
                // server message, or a blank toast if there is no message.
                int code = object.optInt("code", -3);
                if (code == 0) {
                    loading.Dismiss();
                    // The application-wide flag is set before the second request starts, so it
                    // stays set even if buOrderFinished later fails.
                    MyApplication.ordersAllCommentSuccess = true;

                    Intent intent = getIntent();
                    taskId = intent.getStringExtra("TASK_ID");

                    // The order is closed with parameters built only from the task id, through
                    // buOrderImagesBeforeSrv.
                    RequestPostUtils.RequestHttp(mContext, "buOrderFinished",
                            RequestPostUtils.buOrderImagesBeforeSrv(mContext, taskId),
                            new AbSoapListener() {
                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(content);
                                        // optInt without a fallback returns 0 when code is
                                        // missing, so this check treats such a reply as success.
                                        int code = jsonObject.optInt("code");
                                        if (code == 0) {
                                            MyApplication.datas = new ArrayList<JSONObject>();
                                            finish();
                                            overridePendingTransition(R.anim.slide_out_right,
                                                    R.anim.slide_in_left);
                                        } else {
                                            ToastUtil.showDefultToastLong(mContext, jsonObject.optString("message"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, String content, Throwable error) {
                                    // The loading overlay was already hidden before this request,
                                    // so a failure here only shows a toast with the raw content.
                                    ToastUtil.showDefultToastLong(mContext, content);
                                }

                                @Override
                                public void onTokenFail() {
                                    super.onTokenFail();
                                    ToastUtil.showDefultToastLong(mContext, "操作超时，请重新登录");
                                    CommunalUtil.intentLogin(mContext);
                                }
                            });

                } else {
                    loading.Dismiss();
                    ToastUtil.showDefultToastShort(mContext, object.optString("message", ""));
                }
            } catch (JSONException e) {
                // An unparseable reply is handled like a transport failure: the overlay is hidden
                // and the same submit-failed message is shown.
                e.printStackTrace();
                loading.Dismiss();
                ToastUtil.showDefultToastShort(mContext, getString(R.string.sub_upkeep_items));
            }

        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            // A network or server failure hides the overlay and shows the generic submit-failed
            // message; datas is kept, so the user can submit again.
            loading.Dismiss();
            ToastUtil.showDefultToastShort(mContext, getString(R.string.sub_upkeep_items));
        }

        @Override
        public void onTokenFail() {
            // On token expiry the user is told the session timed out and is sent to the login
            // screen.
            super.onTokenFail();
            ToastUtil.showDefultToastLong(mContext, "操作超时，请重新登录");
            CommunalUtil.intentLogin(mContext);
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

    };


}
