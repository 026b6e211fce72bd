/*
 * Builds each row of the order lists from a JSONObject in the inherited datas list. The order
 * number and creation date are always shown, and the labels and values after them are chosen by
 * the order's SRV_TYPE. Rows are recycled through a ViewHolder stored as the view's tag, so each
 * field a branch depends on is set again every time a row is bound.
 */
package com.almefen.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almefen.app.MyBaseAdapter;
import com.almefen.merchant.R;

import org.json.JSONObject;

public class OrderAdapter extends MyBaseAdapter {

    public OrderAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject object = datas.get(position);
        ViewHolder holder;
        View view = convertView;
        // A new row is inflated and its child views are looked up only once; a recycled row reuses
        // the holder from its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.order_list_item, null);
            holder = new ViewHolder();
            holder.tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_car_message = (TextView) view.findViewById(R.id.tv_car_message);
            holder.tv_car_number = (TextView) view.findViewById(R.id.tv_car_number);
            holder.tv_textview1 = (TextView) view.findViewById(R.id.tv_textview1);
            holder.tv_textview2 = (TextView) view.findViewById(R.id.tv_textview2);
            holder.tv_textview3 = (TextView) view.findViewById(R.id.tv_textview3);
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.ll_wash = (LinearLayout) view.findViewById(R.id.ll_wash);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_order_number.setText(object.optString("TASK_ID"));
        holder.tv_time.setText(object.optString("CRT_DATE"));

        // SRV_TYPE is compared as a string, and each of the three handled codes writes its own
        // label into tv_type.
        String SRV_TYPE = object.optString("SRV_TYPE");

        if ("85".equals(SRV_TYPE)) {
            holder.tv_textview3.setText("业务类型");
            holder.tv_type.setText("汽车保养");
            // 复用的条目可能被美容护理隐藏过
            holder.ll_wash.setVisibility(View.VISIBLE);
            holder.tv_textview1.setText(mContext.getString(R.string.car_message));
            holder.tv_textview2.setText(mContext.getString(R.string.car_number));
            holder.tv_car_message.setText(object.optString("CAR_TYPE"));
            holder.tv_car_number.setText(object.optString("CAR_ID"));
        } else if ("93".equals(SRV_TYPE)) {
            holder.tv_textview3.setText("业务类型");
            holder.tv_type.setText("美容护理");
            // This type hides ll_wash and uses the second row for the order fee instead of the car
            // number. For example, ORDER_FEE "80" is shown as the renminbi string followed by 80.
            holder.ll_wash.setVisibility(View.GONE);
            holder.tv_textview2.setText(mContext.getString(R.string.wash_order));
            holder.tv_car_number.setText(mContext.getString(R.string.renminbi) + object.optString("ORDER_FEE"));
        } else if ("94".equals(SRV_TYPE)) {
            holder.tv_textview3.setText("业务类型");
            holder.tv_type.setText("漆面修复");
            // Fills the same fields as the "85" branch, with its own type label.
            holder.ll_wash.setVisibility(View.VISIBLE);
            holder.tv_textview1.setText(mContext.getString(R.string.car_message));
            holder.tv_textview2.setText(mContext.getString(R.string.car_number));
            holder.tv_car_message.setText(object.optString("CAR_TYPE"));
            holder.tv_car_number.setText(object.optString("CAR_ID"));
        }
        return view;
    }

    /**
     * Keeps the row's child views found at inflation, so binding a recycled row needs no further
     * lookups.
     */
    class ViewHolder {
        TextView tv_order_number;
        TextView tv_car_number;
        LinearLayout ll_wash;
        TextView tv_car_message;
        TextView tv_time;
        TextView tv_type;
        TextView tv_textview1;
        TextView tv_textview2;
        TextView tv_textview3;
    }
}
