/*
 * Feeds a ListView of ledger entries, each one a JSONObject. addItemLast appends a loaded page and
 * setItemTop replaces the whole list, and both redraw. getView reuses rows through ViewHolder,
 * shows a signed amount and a short date, and gives the row at pos a gray background. Tapping a
 * row opens LiuShuiDetailsActivity with that entry as JSON text and marks it in pos.
 */
package com.almefen.financecenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.soap.AbSoapUtil;
import com.almefen.merchant.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class LiuShuiAdapter extends BaseAdapter {
	private Context mContext;
	private Activity mActivity;
	private LayoutInflater inflater;
	private ArrayList<JSONObject> mInfos;
	private AbSoapUtil mAbSoapUtil;
	private bookCodeClose codeClose;
	/**
	 * Static, so one value is shared by every adapter instance. Only changeSelected writes it, and
	 * getView does not read it.
	 */
	public static int selectedId=0;
	/**
	 * Index of the row tapped last, or -1 before any tap. getView compares against it to pick the
	 * row background.
	 */
	public int pos=-1;
	private Dialog loading;
	Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	public LiuShuiAdapter(Context context) {
		mContext = context;
		// The cast throws ClassCastException unless the adapter is built with an Activity as its
		// context.
		mActivity = (Activity) mContext;
		inflater = LayoutInflater.from(mContext);
		mInfos = new ArrayList<JSONObject>();
		if (mAbSoapUtil == null) {
			mAbSoapUtil = AbSoapUtil.getInstance(mContext);
		}
	}

	public interface bookCodeClose {
		void onBookCodeClose();
	}

	public void setCodeClose(bookCodeClose codeClose) {
		this.codeClose = codeClose;
	}

	/**
	 * 底部加载时使用
	 */
	public void addItemLast(ArrayList<JSONObject> datas) {
		mInfos.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * 顶部加载刷新时使用
	 */
	public void setItemTop(ArrayList<JSONObject> datas) {
		// Keeps the caller's list itself instead of a copy. Later changes the caller makes to that
		// list show up on the next redraw.
		mInfos = datas;
		notifyDataSetChanged();
	}

	public void setLoading(Dialog loading) {
		this.loading=loading;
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
		// With a null type the result is just the current time in milliseconds; otherwise the type
		// is prefixed, e.g. "pay" at 1234 ms gives "pay1234".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final JSONObject jsonObject = mInfos.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.liushui_list_item, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.shouyi = (TextView) convertView.findViewById(R.id.shouyi);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.chepai = (TextView) convertView.findViewById(R.id.chepai);
			holder.beizhu = (TextView) convertView.findViewById(R.id.beizhu);
			holder.ll_details = (LinearLayout) convertView
					.findViewById(R.id.ll_details);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.shouyi.setText(jsonObject.optString("FEE_TYPE"));

		// optDouble yields NaN for a missing or non-numeric value. Every comparison with NaN is
		// false, so none of the branches below runs and the money view keeps whatever text it had.
		Double ACCOUNT_NEW = jsonObject.optDouble("ACCOUNT_NEW");
		Double ACCOUNT_OLD = jsonObject.optDouble("ACCOUNT_OLD");

		// The sign comes from the balance change, not from ACCOUNT_AMOUNT. For example, NEW 120.5
		// and OLD 100 differ by 20.5 > 0, so the amount gets a "+" prefix. A drop shows the amount
		// as given, and no change shows "0".
		if (ACCOUNT_NEW - ACCOUNT_OLD > 0) {
			holder.money.setText("+" + jsonObject.optString("ACCOUNT_AMOUNT"));
		} else if (ACCOUNT_NEW - ACCOUNT_OLD < 0) {
			holder.money.setText(jsonObject.optString("ACCOUNT_AMOUNT"));
		} else if (ACCOUNT_NEW - ACCOUNT_OLD == 0) {
			holder.money.setText("0");
		}

		holder.type.setText(jsonObject.optString("SRV_TYPE"));
		holder.chepai.setText(jsonObject.optString("CAR_ID"));
		holder.beizhu.setText(jsonObject.optString("CUST_ID") + jsonObject.optString("MEMO"));
		// Takes characters 5 through 9, which for a "yyyy-MM-dd ..." value is the "MM-dd" part. A
		// string shorter than 10 characters throws StringIndexOutOfBoundsException.
		String time = jsonObject.optString("OPT_TIME").substring(5, 10);
		holder.date.setText(time);
		// Both branches set a color because rows are reused; otherwise a recycled row could keep
		// the gray highlight.
		if(pos==position){
			holder.ll_details.setBackgroundColor(mContext.getResources().getColor(R.color.huibg));
		} else{
			holder.ll_details.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		
		holder.ll_details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						LiuShuiDetailsActivity.class);
				intent.putExtra("jsonObject", jsonObject.toString());
				mContext.startActivity(intent);
				// Saved after the details screen is started. The redraw then turns this row gray
				// and resets the one highlighted before.
				pos=position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public void changeSelected(int positon) {
		// Redraws only when the index actually changes.
		if (positon != selectedId) {
			selectedId = positon;
			notifyDataSetChanged();
		}
	}
	
	class ViewHolder {
		TextView date, shouyi, money;
		TextView type;
		TextView chepai;
		TextView beizhu;
		LinearLayout ll_details;
	}
	}
