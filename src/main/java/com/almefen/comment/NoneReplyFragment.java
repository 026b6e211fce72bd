/*
 * Shows the merchant's reviews that have no reply yet, as a pull-to-refresh list loaded page by
 * page, and lets the user answer one review through a bottom input bar. initView installs the
 * adapter and a reply-button callback, which records the tapped row and review id and opens the
 * input bar. Submitting checks the text and posts it with replyCommentRequestPost. On success,
 * only that one row is rewritten. requestPost serves the first load, pull-down refresh and pull-up
 * load-more, and keeps pageNumber pointing at the next page to fetch.
 */
package com.almefen.comment;

import static com.almefen.utils.GetDataType.FIRST_GET;
import static com.almefen.utils.GetDataType.LOAD_MORE;
import static com.almefen.utils.GetDataType.REGET;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.global.AbAppConfig;
import com.ab.soap.AbSoapListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.almefen.app.BaseFragment;
import com.almefen.merchant.R;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.FilterEmoji;
import com.almefen.utils.GetDataType;
import com.almefen.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：待回复----评价管理
 */

public class NoneReplyFragment extends BaseFragment {
	/**
	 * Set by the adapter's reply callback to identify the row being answered; read again when the
	 * reply succeeds.
	 */
	private int listItemPosition;
	private NoneReplyAdapter.ViewHolder listItemView;
	private String review_sid;
	/**
	 * comment_con is the emoji-filtered text sent as REPLY, while replyContent is the raw trimmed
	 * text written back into the row.
	 */
	private String comment_con;//评论内容
	private String replyContent;
	private NoneReplyAdapter adapter;
	//评论回复
	private LinearLayout ll_bottom;
	private EditText et_content;
	private Button iv_submit_comment;


	@Override
	protected int getMainViewResId() {
		return R.layout.comment_pull_to_refresh_fragment;
	}

	@Override
	protected void bindListener() {
		super.bindListener();
		// onClick handles both this submit button and the reload button by view id.
		iv_submit_comment.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()){
			case R.id.iv_submit_comment:
				// Trimming makes whitespace-only input count as empty, e.g. "   " becomes "" and
				// triggers the empty-content toast.
				replyContent =  et_content.getText().toString().trim();
				comment_con = FilterEmoji.filterEmoji(replyContent);
				// Empty input is rejected first, then input with emoji; only text passing both
				// checks is sent.
				if ( TextUtils.isEmpty(replyContent)) {
					ToastUtil.showDefultToastShort(mContext,getString(R.string.none_comment_content));
				} else if (FilterEmoji.containsEmoji(replyContent)){
					ToastUtil.showDefultToastShort(mContext,"暂不支持表情等特殊字符");
				}else {
					replyCommentRequestPost();
				}
				break;
			// Reload hides both hint layouts and repeats the first load from page 1, so the
			// loading dialog shows again.
			case R.id.btn_reload:
				no_data_hint_layout.setVisibility(View.GONE);
				network_timeout_layout.setVisibility(View.GONE);
				pageNumber = 1;
				requestPost(FIRST_GET);
				break;
		}

	}
	@Override
	protected void initView() {
		super.initView();
		ll_bottom = (LinearLayout)contactsLayout.findViewById(R.id.ll_bottom);
		et_content = (EditText)contactsLayout.findViewById(R.id.et_content);
		iv_submit_comment = (Button)contactsLayout.findViewById(R.id.iv_submit_comment);

		adapter = new NoneReplyAdapter(mContext);
		pulltorefreshlistview.setAdapter(adapter);
		// Tapping another row's reply button before submitting overwrites the stored row, holder
		// and review id, so the reply goes to the last row tapped.
		adapter.setReplyButtonOnClikListener(new ReplyButtonOnClikListener() {
			@Override
			public void replyButtonOnClikListener(int position,
												  NoneReplyAdapter.ViewHolder view,
												  String REVIEW_SID) {
				listItemPosition = position;
				listItemView = view;
				review_sid = REVIEW_SID;

				ll_bottom.setVisibility(View.VISIBLE);
				isFocusable();
				CommunalUtil.showSoftInputFromWindow(et_content);
			}
		});
	}
	/**
	 * The field is made focusable in touch mode before requestFocus, so the soft keyboard opened
	 * next attaches to it.
	 */
	private void isFocusable() {
		/** 设置获取光标 */
		et_content.setFocusable(true);
		et_content.setFocusableInTouchMode(true);
		et_content.requestFocus();
	}

	@Override
	protected void initData() {
		super.initData();
		loading.setHintString(getString(R.string.loading_hint));
		requestPost(FIRST_GET);
	}


	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		// Page 1 is asked for; pageNumber goes back to 1 only when the reply comes.
		requestPost(REGET);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onPullUpToRefresh(refreshView);
		// Load-more sends the current pageNumber and appends the rows it gets back.
		requestPost(LOAD_MORE);
	}

	//评论回复
	private void replyCommentRequestPost() {
		// If a put throws, the exception is only logged and the partly filled object is still
		// sent.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("REVIEW_SID", review_sid);
			jsonObject.put("PROV_SID", PROV_SID);
			jsonObject.put("TOKEN", TOKEN);
			jsonObject.put("REPLY", comment_con);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestPostUtils.RequestPost("buReviewReply", jsonObject, mAbSoapUtil, new AbSoapListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("content------", content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					// A reply without a code reads as -3 and is handled like any failure: the
					// server message is shown and the list is left unchanged.
					int status = jsonObject.optInt("code", -3);
					if (status == 0) {
						// On success the input is cleared and the bar hidden, and the remembered
						// row is updated with replyContent instead of reloading the list.
						et_content.setText("");
						ll_bottom.setVisibility(View.GONE);
						//关闭键盘
						CommunalUtil.hideSoftInputFromWindow(et_content);
						//根据ListView的position,获取要修改的列的下标
						adapter.refreshItemView(listItemView,listItemPosition,replyContent);
					} else {
						ToastUtil.showDefultToastLong(mContext, jsonObject.optString("message", ""));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				ToastUtil.showDefultToastLong(mContext, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onTokenFail() {
				super.onTokenFail();
				// An expired token sends the user to the login screen.
				CommunalUtil.intentLogin(mContext);
			}
		});
	}

	/**
	 * getDataType decides which page is requested and whether the results replace or extend the
	 * adapter's items.
	 */
	private void requestPost( final GetDataType getDataType) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("PROV_SID",PROV_SID);
			jsonObject.put("TOKEN",TOKEN);
			// Refresh always asks for page 1; the other modes send pageNumber, e.g. after a
			// non-empty first page pageNumber is 2 and load-more sends "2".
			jsonObject.put("PAGE", (getDataType == REGET ? 1 : pageNumber) + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestPostUtils.RequestPost("buReviewUnreplyListByPage", jsonObject, mAbSoapUtil, new AbSoapListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("content------",content);
				loading.Dismiss();
				try {
					JSONObject jsonObject = new JSONObject(content);
					int code = jsonObject.optInt("code", -3);
					if(code==0) {
						// If there is no details array, nothing changes, including pageNumber.
						JSONArray jsonArray = jsonObject.optJSONArray("details");
						if(jsonArray!=null) {
							ArrayList<JSONObject> itemSet = new ArrayList<JSONObject>();
							for (int i = 0; i < jsonArray.length(); i++) {
								// optJSONObject gives null for entries that are not objects, so
								// itemSet can hold nulls.
								itemSet.add(jsonArray.optJSONObject(i));
							}
							if (getDataType == FIRST_GET) {
								if (itemSet.size() != 0) {
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.GONE);
									adapter.setItemTop(itemSet);
								} else {
									// The empty list is still handed to the adapter so old rows
									// are cleared before the no-data hint appears.
									adapter.setItemTop(itemSet);
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.VISIBLE);
									iv_hint_image.setImageResource(R.drawable.img_pingjia_none);
									tv_hint_text.setText(getString(R.string.none_reply_comment));
								}
							} else if (getDataType == REGET) {
								// Resetting here, on the reply, lets the increment below move it
								// to 2 when the refresh returns rows, e.g. 4 becomes 1, then 2.
								pageNumber = 1;
								if (itemSet.size() != 0) {
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.GONE);
									adapter.setItemTop(itemSet);
								} else {
									adapter.setItemTop(itemSet);
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.VISIBLE);
									iv_hint_image.setImageResource(R.drawable.img_pingjia_none);
									tv_hint_text.setText(getString(R.string.none_reply_comment));
								}
							} else if (getDataType == LOAD_MORE) {
								// Load-more only appends; the hint layouts are left as they were.
								adapter.addItemLast(itemSet);
							}
							// An empty page keeps pageNumber, e.g. page 3 returning nothing means
							// the next load-more asks for page 3 again.
							if (itemSet.size() != 0) {
								pageNumber++;
							}
						}
					}else{
						ToastUtil.showDefultToastLong(mContext, jsonObject.optString("message", ""));
					}
					// The pull indicator is stopped for every parsed reply, whatever its code.
					pulltorefreshlistview.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showDefultToastLong(mContext, "获取数据失败");
				}
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				if (getDataType == FIRST_GET) {
					loading.Dismiss();
				} else {
					pulltorefreshlistview.onRefreshComplete();
				}
				// A connection exception on first load or refresh shows the timeout layout with
				// its reload button; load-more and every other error only get a toast.
				if(getDataType!=LOAD_MORE && AbAppConfig.CONNECT_EXCEPTION.equals(content)){
					no_data_hint_layout.setVisibility(View.GONE);
					network_timeout_layout.setVisibility(View.VISIBLE);
				}else {
					no_data_hint_layout.setVisibility(View.GONE);
					network_timeout_layout.setVisibility(View.GONE);
					ToastUtil.showDefultToastLong(mContext, content);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish repeats the same stop as the success and failure paths: it dismisses
				// the dialog on first load and completes the pull indicator otherwise.
				if (getDataType == FIRST_GET) {
					loading.Dismiss();
				} else {
					pulltorefreshlistview.onRefreshComplete();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				// Only the first load shows the loading dialog; refresh and load-more rely on the
				// pull indicator.
				if (getDataType == FIRST_GET) {
					loading.Show();
				}
			}

			@Override
			public void onTokenFail() {
				super.onTokenFail();
				// An expired token shows a toast and sends the user to the login screen.
				ToastUtil.showDefultToastLong(mContext, "操作超时，请重新登录");
				CommunalUtil.intentLogin(mContext);
			}
		});
	}
}
