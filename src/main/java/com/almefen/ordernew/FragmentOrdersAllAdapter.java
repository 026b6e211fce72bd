/*
 * Turns a list of order JSON objects into list rows, each showing the order state, plate, a
 * service label and icon picked from SRV_TYPE, and a time line. Rows arrive through setItemTop,
 * which swaps in the given list, or addItemLast, which appends to the current one, and both redraw
 * the list. getView binds one row, reusing a recycled view's holder where it can, and wires three
 * taps that open other screens. Each tap first clears the shared
 * MyApplication.ordersAllCommentSuccess flag and then starts its activity.
 */
package com.almefen.ordernew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.soap.AbSoapUtil;
import com.almefen.app.MyApplication;
import com.almefen.jiance.AddItemActivity;
import com.almefen.merchant.QiMianCompleteAfterUploadImage;
import com.almefen.merchant.R;
import com.almefen.order.widget.MyFragmentPagerAdapter;
import com.almefen.zbar.scan.CaptureActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentOrdersAllAdapter extends BaseAdapter {
    private ArrayList<JSONObject> mInfos;
    private Context mContext;
    private LayoutInflater inflater;
    private Activity mActivity;
    private bookCodeClose codeClose;
    private int send_type;
    /**
     * Set to "yes" only by the two-argument constructor. In that case rows of every type except 93
     * show CRT_DATE. When it stays empty, those rows show ASK_SRV_TIME_START.
     */
    private String uselog = "";
    private AbSoapUtil mAbSoapUtil;
    private Dialog loading;

    private static final int TIMELINE_SUPPORTED_VERSION = 553779201;


    public FragmentOrdersAllAdapter(Context mContext) {
        this.mContext = mContext;
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        mActivity = (Activity) mContext;
        inflater = LayoutInflater.from(mContext);
        mInfos = new ArrayList<JSONObject>();
        if (mAbSoapUtil == null) {
            mAbSoapUtil = AbSoapUtil.getInstance(mContext);
        }
    }

    public FragmentOrdersAllAdapter(Context mContext, String use) {
        this.mContext = mContext;
        uselog = use;
        mActivity = (Activity) mContext;
        inflater = LayoutInflater.from(mContext);
        mInfos = new ArrayList<JSONObject>();
        if (mAbSoapUtil == null) {
            mAbSoapUtil = AbSoapUtil.getInstance(mContext);
        }
    }

    public void setCodeClose (bookCodeClose codeClose) {
        this.codeClose = codeClose;
    }

    /**
     * Appends to whatever list is current. After setItemTop, that is the caller's own list object.
     */
    public void addItemLast(ArrayList<JSONObject> datas) {
        mInfos.addAll(datas);
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later changes to that list
     * appear in the adapter on the next redraw.
     */
    public void setItemTop(ArrayList<JSONObject> datas) {
        mInfos = datas;
        this.notifyDataSetChanged();
    }
    public void setLoading(Dialog dialog){
        loading=dialog;
    }
    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not follow an order across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final JSONObject jsonObject = mInfos.get(position);
        ViewHolder holder = null;
        // Child views are looked up only for a freshly inflated row. A recycled row gets its
        // holder back from the tag, so every branch below must set visibility explicitly.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_orders_activity_item, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_task_state_name = (TextView) convertView.findViewById(R.id.tv_task_state_name);
            holder.ll_order_details = (LinearLayout) convertView.findViewById(R.id.ll_order_details);
            holder.iv_car = (ImageView) convertView.findViewById(R.id.iv_car);
            holder.tv_prov_name = (TextView) convertView.findViewById(R.id.tv_prov_name);
            holder.tv_orders_comments = (TextView) convertView.findViewById(R.id.tv_orders_comments);
            holder.tv_orders_yanma = (TextView) convertView.findViewById(R.id.tv_orders_yanma);
            holder.line = convertView.findViewById(R.id.line);
            holder.rl_orders_delete_and_comments = (RelativeLayout) convertView.findViewById(R.id.rl_orders_delete_and_comments);
            holder.tv_chepai = (TextView) convertView.findViewById(R.id.tv_chepai);
            holder.ll_line_2 = convertView.findViewById(R.id.ll_line_2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // If BOOK_CODE_USED is "no", only the tv_orders_yanma button shows. Otherwise an empty
        // SRV_FINISHED_TIME shows only the comment button, and any other value hides the whole
        // area. optString gives "" for a missing key, so a row lacking both keys takes the second
        // case.
        if (jsonObject.optString("BOOK_CODE_USED").equals("no"))
        {
            holder.rl_orders_delete_and_comments.setVisibility(View.VISIBLE);
            holder.tv_orders_yanma.setVisibility(View.VISIBLE);
            holder.tv_orders_comments.setVisibility(View.GONE);
        }
        else if (jsonObject.optString("SRV_FINISHED_TIME").equals(""))
        {
            holder.rl_orders_delete_and_comments.setVisibility(View.VISIBLE);
            holder.tv_orders_comments.setVisibility(View.VISIBLE);
            holder.tv_orders_yanma.setVisibility(View.GONE);
        }
        else {
            holder.rl_orders_delete_and_comments.setVisibility(View.GONE);
        }

        holder.tv_task_state_name.setText(jsonObject.optString("ORDER_STATE_NAME"));

        holder.tv_chepai.setText(jsonObject.optString("CAR_ID"));
        // An empty or missing CAR_ID hides both the plate text and its divider, so no blank line
        // is left.
        if (jsonObject.optString("CAR_ID").equals(""))
        {
            holder.tv_chepai.setVisibility(View.GONE);
            holder.ll_line_2.setVisibility(View.GONE);
        }
        else
        {
            holder.tv_chepai.setVisibility(View.VISIBLE);
            holder.ll_line_2.setVisibility(View.VISIBLE);
        }

        // A missing or non-numeric SRV_TYPE reads as 0. That value, like any type other than 85 or
        // 93, takes the last branch.
        final int srv_type = jsonObject.optInt("SRV_TYPE", 0);
        if (srv_type == 85) {
            // 保养
            holder.tv_prov_name.setText("汽车保养");
            holder.iv_car.setImageDrawable(mContext.getResources().getDrawable(R.drawable.baoyang_order));
            if (uselog.equals("yes"))
                holder.tv_time.setText("下单时间："+ jsonObject.optString("CRT_DATE"));
            else
                holder.tv_time.setText("预约时间："+ jsonObject.optString("ASK_SRV_TIME_START"));
        } else if (srv_type == 93) {
            // 美容洗车
            holder.tv_prov_name.setText("美容护理");
            holder.iv_car.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xiche_order));
            // Type 93 shows the creation date whatever uselog holds.
            holder.tv_time.setText("下单时间："+ jsonObject.optString("CRT_DATE"));
        } else {
            // 漆面
            holder.tv_prov_name.setText("漆面修复");
            holder.iv_car.setImageDrawable(mContext.getResources().getDrawable(R.drawable.qimian_order));
            if (uselog.equals("yes"))
                holder.tv_time.setText("下单时间："+jsonObject.optString("CRT_DATE"));
            else
                holder.tv_time.setText("预约时间："+jsonObject.optString("ASK_SRV_TIME_START"));
        }

        holder.tv_orders_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order-list fragments reload in onResume only while this flag is true, so
                // clearing it here stops a reload on return unless something sets it again.
                MyApplication.ordersAllCommentSuccess = false;

                // Only types 85 and 94 open a screen, and the two targets read differently named
                // extras. For other types the tap only clears the flag.
                if (srv_type == 85) {
                    Intent intent = new Intent(mContext, AddItemActivity.class);
                    intent.putExtra("CUST_ID", jsonObject.optString("CUST_ID"));
                    intent.putExtra("TASK_ID", jsonObject.optString("TASK_ID"));
                    mContext.startActivity(intent);
                } else if (srv_type == 94) {
                    Intent intent = new Intent(mContext, QiMianCompleteAfterUploadImage.class);
                    intent.putExtra("task_id", jsonObject.optString("TASK_ID"));
                    intent.putExtra("book_code", jsonObject.optString("BOOK_CODE"));
                    mContext.startActivity(intent);
                }
            }
        });

        holder.tv_orders_yanma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.ordersAllCommentSuccess = false;

                Intent intent = new Intent(
                        mContext,
                        CaptureActivity.class);
                mContext.startActivity(intent);
            }
        });

        holder.ll_order_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.ordersAllCommentSuccess = false;

                // The whole row is passed as its JSON text, including the locally added isShow
                // field.
                Intent intent = new Intent(mContext, OrderDetailNewActivity.class);
                intent.putExtra("jsonObject", jsonObject.toString());
                mContext.startActivity(intent);
            }

        });
        return convertView;
    }

    /**
     * 通知第一页的全部订单列表刷新
     */
    private void refreshFragmentEvaluate() {
        // Reaches the host activity's pager, takes item 0 of its adapter and flags it for refresh.
        // The activity must have a ViewPager with id pager backed by MyFragmentPagerAdapter whose
        // first item is a FragmentOrdersAll, or a cast or null dereference fails.
        ViewPager viewPager = (ViewPager) ((Activity) mContext).findViewById(R.id.pager);
        MyFragmentPagerAdapter adapter = (MyFragmentPagerAdapter) viewPager.getAdapter();
        FragmentOrdersAll fragmentOrdersAll = (FragmentOrdersAll) adapter.getItem(0);
        fragmentOrdersAll.setIsRefresh(true);
    }
    /**
     * Caches a row's child views in its tag, so findViewById runs once per inflated row.
     */
    class ViewHolder {
        TextView tv_time;
        TextView tv_task_state_name;
        LinearLayout ll_order_details;
        ImageView iv_car;
        TextView tv_prov_name;
        TextView tv_chepai;
        TextView tv_orders_comments;
        TextView tv_orders_yanma;
        View line;
        View ll_line_2;
        RelativeLayout rl_orders_delete_and_comments;
    }

    public interface bookCodeClose {
        void onBookCodeClose();
    }
}
