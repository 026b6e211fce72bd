/*
 * Shows the breakdown of one order from the JSON string passed in the launching intent under
 * "jsonobject". The order number goes into the title, and the MA and REPAIR entries fill two list
 * adapters. The PREPAT_PRICE values of the MA entries' BOMS lines are totalled into a labour sum
 * and an accessory sum. initView must run before initData, because initData writes into the views,
 * adapters and buffer that initView creates. The accessory names gathered while parsing stay in
 * buffer, which onClick hands to AccessoryDetaill.
 */
package com.almefen.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almefen.app.BaseActivity;
import com.almefen.merchant.R;
import com.almefen.widget.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品信息详情界面
 */
public class MerchandiseMessageActivity extends BaseActivity {
    private MyListView my_lv_repair, my_lv_maintenance;
    private LinearLayout ll_accessory, ll_crash_book, ll_send_fare;
    private RepairAdapter repairAdapter;
    private MaintenanceAdapter maintenanceAdapter;
    private TextView tv_accessory_message, tv_accessory_sum, tv_crash_book, tv_repair_item, tv_send_fare;
    /**
     * Running totals of PREPAT_PRICE that initData builds up; they start at 0 and are only ever
     * added to.
     */
    private int bookTimeSum, accessorySum;
    /**
     * Holds the BOM_NAME of every "car-acces" line, appended in order with nothing between them.
     * It is read both for display and as the extra passed to AccessoryDetaill.
     */
    private StringBuffer buffer;
    private JSONObject object;
    private String TASK_ID;

    @Override
    protected int getMainViewResId() {
        return R.layout.merchandise_message_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        my_lv_maintenance = (MyListView) findViewById(R.id.my_lv_maintenance);
        my_lv_repair = (MyListView) findViewById(R.id.my_lv_repair);
        ll_accessory = (LinearLayout) findViewById(R.id.ll_accessory);
        ll_crash_book = (LinearLayout) findViewById(R.id.ll_crash_book);
        ll_send_fare = (LinearLayout) findViewById(R.id.ll_send_fare);
        tv_accessory_message = (TextView) findViewById(R.id.tv_accessory_message);
        tv_accessory_sum = (TextView) findViewById(R.id.tv_accessory_sum);
        tv_crash_book = (TextView) findViewById(R.id.tv_crash_book);
        tv_repair_item = (TextView) findViewById(R.id.tv_repair_item);
        tv_send_fare = (TextView) findViewById(R.id.tv_send_fare);

        maintenanceAdapter = new MaintenanceAdapter(mContext);
        my_lv_maintenance.setAdapter(maintenanceAdapter);

        repairAdapter = new RepairAdapter(mContext);
        my_lv_repair.setAdapter(repairAdapter);
        // Created here rather than in initData, because initData appends to it while walking the
        // MA array.
        buffer = new StringBuffer();
    }

    @Override
    protected void initData() {
        super.initData();

        intent = getIntent();
        try {
            // A malformed extra throws JSONException here and is caught below, so nothing after it
            // runs and the views keep their layout defaults.
            object = new JSONObject(intent.getStringExtra("jsonobject"));
            TASK_ID = object.optString("TASK_ID");

            tv_titlebar_middle.setText(getString(R.string.order_number) + TASK_ID);

            // Each MA element is kept whole for the maintenance list, and its BOMS lines are also
            // scanned. For example, lines priced 50 as "man-hour" and 120 and 30 as "car-acces"
            // give bookTimeSum 50 and accessorySum 150. A line without a numeric PREPAT_PRICE adds
            // 0.
            JSONArray mMAArray = object.optJSONArray("MA");
            if (mMAArray != null && mMAArray.length() != 0) {
                ArrayList<JSONObject> mMajorObjects = new ArrayList<JSONObject>();
                for (int i = 0; i < mMAArray.length(); i++) {
                    // Inside this loop, object is the MA element, not the field; the field is back
                    // in scope for the REPAIR lookup.
                    JSONObject object = mMAArray.getJSONObject(i);
                    mMajorObjects.add(object);
                    JSONArray mBOMSArray = object.optJSONArray("BOMS");
                    if (mBOMSArray != null && mBOMSArray.length() != 0) {
                        for (int j = 0; j < mBOMSArray.length(); j++) {
                            String type_id = mBOMSArray.optJSONObject(j).optString("TYPE_UUID");
                            if ("man-hour".equals(type_id)) {
                                bookTimeSum += mBOMSArray.optJSONObject(j).optInt("PREPAT_PRICE", 0);
                            } else if ("car-acces".equals(type_id)) {
                                accessorySum += mBOMSArray.optJSONObject(j).optInt("PREPAT_PRICE", 0);
                                buffer.append(mBOMSArray.optJSONObject(j).optString("BOM_NAME"));
                            }
                        }
                    }
                }
                maintenanceAdapter.setItemTop(mMajorObjects);
            }
            JSONArray mREPAIRArray = object.optJSONArray("REPAIR");
            // The repair heading and list are shown only when REPAIR has at least one entry.
            if (mREPAIRArray != null && mREPAIRArray.length() != 0) {
                tv_repair_item.setVisibility(View.VISIBLE);
                my_lv_repair.setVisibility(View.VISIBLE);
                ArrayList<JSONObject> mRepair = new ArrayList<JSONObject>();
                for (int i = 0; i < mREPAIRArray.length(); i++) {
                    mRepair.add(mREPAIRArray.getJSONObject(i));
                }
                repairAdapter.setItemTop(mRepair);
            } else {
                tv_repair_item.setVisibility(View.GONE);
                my_lv_repair.setVisibility(View.GONE);
            }

            // Only the exact string "yes" shows the home-service row, and its text is the fixed
            // time_limit string, not a value from the order.
            if ("yes".equals(object.optString("HOME_SRV"))) {
                ll_send_fare.setVisibility(View.VISIBLE);
                tv_send_fare.setText(getString(R.string.time_limit));
            } else {
                ll_send_fare.setVisibility(View.GONE);
            }

            // The accessory row is shown in both cases, with the currency string plus
            // accessorySum; the names in parentheses are set only when at least one was collected.
            if (TextUtils.isEmpty(buffer)) {
                ll_accessory.setVisibility(View.VISIBLE);
                tv_accessory_sum.setText(getString(R.string.renminbi) + accessorySum);
            } else {
                ll_accessory.setVisibility(View.VISIBLE);
                tv_accessory_message.setText("(" + buffer + ")");
                tv_accessory_sum.setText(getString(R.string.renminbi) + accessorySum);
            }
            // The labour row is shown in both cases, so an order with no "man-hour" lines shows a
            // sum of 0.
            if (bookTimeSum == 0) {
                ll_crash_book.setVisibility(View.VISIBLE);
                tv_crash_book.setText(getString(R.string.renminbi) + bookTimeSum);
            } else {
                ll_crash_book.setVisibility(View.VISIBLE);
                tv_crash_book.setText(getString(R.string.renminbi) + bookTimeSum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void bindListener() {
        super.bindListener();
        ll_accessory.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_accessory:
                intent = new Intent(mContext, AccessoryDetaill.class);
                // The names go over as one string, which is empty when the order had no
                // accessories.
                intent.putExtra("mAllaccessory", buffer.toString());
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }
}
