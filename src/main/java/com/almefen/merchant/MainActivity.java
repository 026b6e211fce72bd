/*
 * Merchant home screen that refreshes a summary from the "buSumInfo" service on every resume and
 * sends the merchant to other screens from its tiles. requestPost posts the session credentials
 * and, on a zero result code, stores the returned "details" object. It then fills the order count,
 * monthly total, star rating and four badge counters from merchantMessageJsonObject. The callbacks
 * write to views looked up in initView, so those lookups must be done before a response arrives.
 * Logging out and leaving the app both go through a confirmation dialog first.
 */
package com.almefen.merchant;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.soap.AbSoapListener;
import com.almefen.app.BaseActivity;
import com.almefen.comment.CommentActivity;
import com.almefen.configuration.UserMessage;
import com.almefen.financecenter.FinanceCenterActivity;
import com.almefen.ordernew.MyOrdersActivity;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.ToastUtil;
import com.almefen.widget.CustomDialog;
import com.almefen.widget.CustomDialogButtonClickListener;
import com.almefen.zbar.scan.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity
{
	private TextView tv_exit_login, tv_change_password;
	private ImageView iv_titlebar_left;
	private LinearLayout yanma, money;
	private RelativeLayout  my_orders, customer_comment, no_reply, had_replay, had_yuyue, going, no_comment;
	/**
	 * Shared by requestPost for the outgoing body and then overwritten in onSuccess with the
	 * parsed response, so it holds whichever was set last.
	 */
	JSONObject jsonObject = null;
	private TextView dan, shouyi;
	private RatingBar rb_grade;
	/**
	 * Badge counters for booked, in-progress, unreviewed and unreplied orders; each is hidden when
	 * its count is zero.
	 */
	private TextView tv_fen, tv_yuyue_num, tv_jingxing_num, tv_comment_num, tv_no_huifu_num;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		requestPost();
	}

	@Override
	protected int getMainViewResId()
	{
		return R.layout.main_activity_new;
	}

	@Override
	protected void initView()
	{
		super.initView();
		iv_titlebar_left = (ImageView) findViewById(R.id.iv_titlebar_left);
		// INVISIBLE rather than GONE, so the hidden back icon still takes its space in the title
		// bar.
		iv_titlebar_left.setVisibility(View.INVISIBLE);
		tv_exit_login = (TextView) findViewById(R.id.tv_exit);
		tv_change_password = (TextView) findViewById(R.id.tv_modifer);
		yanma = (LinearLayout) findViewById(R.id.yanma);
		yanma.setOnClickListener(this);
		my_orders = (RelativeLayout) findViewById(R.id.my_orders);
		my_orders.setOnClickListener(this);
		had_yuyue = (RelativeLayout) findViewById(R.id.had_yuyue);
		had_yuyue.setOnClickListener(this);
		going = (RelativeLayout) findViewById(R.id.going);
		going.setOnClickListener(this);
		no_comment = (RelativeLayout) findViewById(R.id.no_comment);
		no_comment.setOnClickListener(this);
		customer_comment = (RelativeLayout) findViewById(R.id.customer_comment);
		customer_comment.setOnClickListener(this);
		no_reply = (RelativeLayout) findViewById(R.id.no_reply);
		no_reply.setOnClickListener(this);
		had_replay = (RelativeLayout) findViewById(R.id.had_replay);
		had_replay.setOnClickListener(this);
		money = (LinearLayout) findViewById(R.id.money);
		money.setOnClickListener(this);


		// Summary fields written by the success callback in requestPost; they are not clickable.
		dan = (TextView) findViewById(R.id.dan);
		shouyi = (TextView) findViewById(R.id.shouyi);
		rb_grade = (RatingBar) findViewById(R.id.rb_grade);
		tv_fen = (TextView) findViewById(R.id.tv_fen);

		tv_yuyue_num = (TextView) findViewById(R.id.tv_yuyue_num);
		tv_jingxing_num = (TextView) findViewById(R.id.tv_jingxing_num);
		tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
		tv_no_huifu_num = (TextView) findViewById(R.id.tv_no_huifu_num);

	}

	@Override
	protected void initData()
	{
		super.initData();
	}

	@Override
	protected void bindListener()
	{
		super.bindListener();
		// Exit and change-password take their listeners here instead of in initView; both route to
		// this activity's onClick.
		tv_exit_login.setOnClickListener(this);
		tv_change_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// The base class handles its own ids first; ids not listed below fall through the switch
		// with no action.
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.money:
			// Copies six summary values from the last successful refresh into the finance screen;
			// optString gives "" for any key that is absent.
			intent = new Intent(mContext, FinanceCenterActivity.class);
			intent.putExtra("MONTH_TOTAL", merchantMessageJsonObject.optString("MONTH_TOTAL"));
			intent.putExtra("MONTH_ORDERS", merchantMessageJsonObject.optString("MONTH_ORDERS"));
			intent.putExtra("PREV_MONTH_TOTAL", merchantMessageJsonObject.optString("PREV_MONTH_TOTAL"));
			intent.putExtra("PREV_MONTH_ORDERS", merchantMessageJsonObject.optString("PREV_MONTH_ORDERS"));
			intent.putExtra("_TOTAL", merchantMessageJsonObject.optString("_TOTAL"));
			intent.putExtra("_ORDERS", merchantMessageJsonObject.optString("_ORDERS"));
			startActivity(intent);
			break;
		case R.id.yanma:
			intent = new Intent(mContext, CaptureActivity.class);
			startActivity(intent);
			break;
		case R.id.my_orders:
			intent = new Intent(mContext, MyOrdersActivity.class);
			// my_orders and had_yuyue both open the order list on index 0, going opens index 1 and
			// no_comment opens index 2.
			intent.putExtra("FRAGMENT", 0);
			startActivity(intent);
			break;
		case R.id.had_yuyue:
			intent = new Intent(mContext, MyOrdersActivity.class);
			intent.putExtra("FRAGMENT", 0);
			startActivity(intent);
			break;
		case R.id.going:
			intent = new Intent(mContext, MyOrdersActivity.class);
			intent.putExtra("FRAGMENT", 1);
			startActivity(intent);

			break;
		case R.id.no_comment:
			intent = new Intent(mContext, MyOrdersActivity.class);
			intent.putExtra("FRAGMENT", 2);
			startActivity(intent);
			break;
		case R.id.customer_comment:
			intent = new Intent(mContext, CommentActivity.class);
			startActivity(intent);
			break;
		case R.id.no_reply:
			intent = new Intent(mContext, CommentActivity.class);
			// The comment screen takes its tab under "Fragment", spelled differently from the
			// orders screen's "FRAGMENT"; customer_comment passes no tab at all.
			intent.putExtra("Fragment", 0);
			startActivity(intent);
			break;
		case R.id.had_replay:
			intent = new Intent(mContext, CommentActivity.class);
			intent.putExtra("Fragment", 1);
			startActivity(intent);
			break;
		case R.id.tv_exit:
			// ExitLogin only shows the dialog and returns at once, so StartActivityAnimation runs
			// before the user has chosen anything.
			ExitLogin();
			StartActivityAnimation();
			break;
		case R.id.tv_modifer:
			intent = new Intent(mContext, ChangePasswordActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Needed because setBackground on the badges was added in API 16.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void requestPost()
	{
		try
		{
			jsonObject = new JSONObject();
			// If a put throws, the trace is printed and the request is still sent with whatever
			// fields were added before it.
			jsonObject.put("PROV_SID", PROV_SID);
			jsonObject.put("PROV_UUID", PROV_UUID);
			jsonObject.put("TOKEN", TOKEN);
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		requestPostUtils.RequestPost("buSumInfo", jsonObject, mAbSoapUtil, new AbSoapListener()
		{

			@Override
			public void onSuccess(int statusCode, String content)
			{
				loading.Dismiss();
				Log.e("content------", content);
				try
				{
					// Replaces the request body held in jsonObject with the parsed response.
					jsonObject = new JSONObject(content);
					// A missing "code" becomes -3, so a reply without a code takes the error
					// branch and shows its "message", or an empty toast if that is absent too.
					int code = jsonObject.optInt("code", -3);
					if (code == 0)
					{
						// Only a zero code stores "details"; every read below goes through
						// merchantMessageJsonObject rather than the parsed response.
						application.setMerchantMessageJsonObject(jsonObject.optJSONObject("details"));
						initTopDataNew();
						dan.setText(merchantMessageJsonObject.optString("_ORDERS"));
						shouyi.setText(merchantMessageJsonObject.optString("MONTH_TOTAL"));

						// optDouble defaults to 0, so a missing rating shows no stars, while the
						// text beside it shows the raw string followed by the point suffix.
						rb_grade.setRating((float) merchantMessageJsonObject.optDouble("REVIEW_POINT", 0));
						tv_fen.setText(merchantMessageJsonObject.optString("REVIEW_POINT") + getString(R.string.point));

						// optInt reads a number or a numeric string; a missing key gives 0 and
						// hides the badge. The same pattern repeats for each of the four counters.
						if (merchantMessageJsonObject.optInt("ORDER_BOOKED") != 0)
						{
							tv_yuyue_num.setVisibility(View.VISIBLE);

							int booked = Integer.parseInt(merchantMessageJsonObject.optString("ORDER_BOOKED"));

							// Only counts above 99 are capped. For example, 120 shows "99+" on the
							// wider home_99 background, while 99 shows "99" on the normal one.
							if (booked >= 99 && booked != 99)
							{
								tv_yuyue_num.setText("99+");
								tv_yuyue_num.setBackground(getResources().getDrawable(R.drawable.home_99));
							}
							else
							{
								tv_yuyue_num.setText(merchantMessageJsonObject.optString("ORDER_BOOKED"));
							}

						}
						else
						{
							tv_yuyue_num.setVisibility(View.GONE);
						}

						if (merchantMessageJsonObject.optInt("ORDER_SRVING") != 0)
						{
							tv_jingxing_num.setVisibility(View.VISIBLE);

							// Same capping rule as the booked badge: 100 or more shows "99+", and
							// smaller values show the text unchanged.
							int seving = Integer.parseInt(merchantMessageJsonObject.optString("ORDER_SRVING"));

							if (seving >= 99 && seving != 99)
							{
								tv_jingxing_num.setText("99+");
								tv_jingxing_num.setBackground(getResources().getDrawable(R.drawable.home_99));
							}
							else
							{
								tv_jingxing_num.setText(merchantMessageJsonObject.optString("ORDER_SRVING"));
							}
						}
						else
						{
							tv_jingxing_num.setVisibility(View.GONE);
						}
						if (merchantMessageJsonObject.optInt("ORDER_UNREVIEW") != 0)
						{
							tv_comment_num.setVisibility(View.VISIBLE);
							// Same capping rule again for orders that are still unreviewed.
							int unreview = Integer.parseInt(merchantMessageJsonObject.optString("ORDER_UNREVIEW"));

							if (unreview >= 99 && unreview != 99)
							{
								tv_comment_num.setText("99+");
								tv_comment_num.setBackground(getResources().getDrawable(R.drawable.home_99));
							}
							else
							{
								tv_comment_num.setText(merchantMessageJsonObject.optString("ORDER_UNREVIEW"));
							}
						}
						else
						{
							tv_comment_num.setVisibility(View.GONE);
						}
						if (merchantMessageJsonObject.optInt("ORDER_UNREPLY") != 0)
						{
							tv_no_huifu_num.setVisibility(View.VISIBLE);

							// Same capping rule again for reviews that are still unreplied.
							int unreply = Integer.parseInt(merchantMessageJsonObject.optString("ORDER_UNREPLY"));

							if (unreply >= 99 && unreply != 99)
							{
								tv_no_huifu_num.setText("99+");
								tv_no_huifu_num.setBackground(getResources().getDrawable(R.drawable.home_99));
							}
							else
							{
								tv_no_huifu_num.setText(merchantMessageJsonObject.optString("ORDER_UNREPLY"));
							}

						}
						else
						{
							tv_no_huifu_num.setVisibility(View.GONE);
						}

					}
					else
					{
						ToastUtil.showDefultToastLong(mContext, jsonObject.optString("message", ""));
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error)
			{
				// The spinner shown in onStart is closed on every path, since onSuccess, onFailure
				// and onFinish each dismiss it.
				loading.Dismiss();
				// The failure text from the service is shown to the user as it stands.
				ToastUtil.showDefultToastLong(mContext, content);
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				loading.Dismiss();
			}

			@Override
			public void onStart()
			{
				super.onStart();
				loading.Show();
			}

			@Override
			public void onTokenFail()
			{
				super.onTokenFail();
				ToastUtil.showDefultToastLong(mContext, "操作超时，请重新登录");
				// On an expired token the screen is closed and the login screen is opened, so no
				// stale data is left on top.
				finish();
				CommunalUtil.intentLogin(mContext);
			}
		});

	}

	private void ExitLogin()
	{
		// The cancel label is passed before confirm; the right button logs out and the left one
		// only closes the dialog.
		CustomDialog.showHintNewDialog(mContext, true, getString(R.string.hint), getString(R.string.confirm_exit_login),
				getString(R.string.cancel), getString(R.string.confirm), new CustomDialogButtonClickListener()
				{

					@Override
					public void rightButtonOnClickListener(Dialog dialog)
					{
						dialog.dismiss();
						// The saved user info is cleared before the login screen is started, so
						// the next launch does not reuse the old session.
						UserMessage.clearUserInfoMessage(mContext);
						intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
						finish();
						// Swaps the default transition for a fade; it has to be called right after
						// startActivity and finish to apply to this change.
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}

					@Override
					public void leftButtonOnClickListener(Dialog dialog)
					{
						dialog.dismiss();
					}
				});

	}

	@Override
	public void onBackPressed()
	{
		// Here the confirm label comes before cancel, the reverse of ExitLogin, and the left
		// callback is the one that closes the activity. The default back handling is never called,
		// so back only leaves through this dialog.
		CustomDialog.showHintDialog(mContext, true, getString(R.string.hint),
				getString(R.string.common_quit_application_message), getString(R.string.confirm),
				getString(R.string.cancel), new CustomDialogButtonClickListener()
				{

					@Override
					public void rightButtonOnClickListener(Dialog dialog)
					{
						// The right button only closes the dialog and keeps the screen open.
						dialog.dismiss();
					}

					@Override
					public void leftButtonOnClickListener(Dialog dialog)
					{
						dialog.dismiss();
						finish();
					}
				});
	}

}
