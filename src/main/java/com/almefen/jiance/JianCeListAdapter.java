/*
 * Shows checkpoint rows with the item name and result from MyBaseAdapter's inherited datas, plus a
 * delete icon. The icon is hidden when MA_IN_TASK is "yes". A tap on the icon is passed with the
 * row position to the onClickDeleteItem callback. The owner sets this callback with setDeleteItem
 * before any delete icon can be tapped.
 */
package com.almefen.jiance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.almefen.app.MyBaseAdapter;
import com.almefen.merchant.R;

import org.json.JSONObject;

/**
 * 检查点列表
 */
public class JianCeListAdapter extends MyBaseAdapter {

    /**
     * Receives delete taps. It is null until setDeleteItem is called.
     */
    private onClickDeleteItem deleteItem;
    public void setDeleteItem(onClickDeleteItem deleteItem) {
        this.deleteItem = deleteItem;
    }

    public JianCeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        JSONObject jsonObject = datas.get(position);
        ViewHolder holder ;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.jian_ce_list_item, null);
            holder = new ViewHolder();
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.tv_item_name = (TextView)convertView.findViewById(R.id.tv_item_name);
            holder.tv_item_option = (TextView)convertView.findViewById(R.id.tv_item_option);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //该子项是否可以删除显示
        if (jsonObject.optString("MA_IN_TASK").equals("yes")) {
            holder.iv_delete.setVisibility(View.GONE);
        } else {
            holder.iv_delete.setVisibility(View.VISIBLE);
        }

        holder.tv_item_name.setText(jsonObject.optString("ITEM_NAME"));
        holder.tv_item_option.setText(jsonObject.optString("ITEM_RESULT"));

        // Set again on every bind so a recycled view reports the position it now shows, not the
        // one it was created for.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem.onClickDelete(position);
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView iv_delete;
        TextView tv_item_name;
        TextView tv_item_option;
    }

    /**
     * Implemented by the owner to remove the item at the given position.
     */
    public interface onClickDeleteItem {
        void onClickDelete(int position);
    }
}
