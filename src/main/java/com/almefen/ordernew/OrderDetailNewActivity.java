/*
 * Shows one work order's details: onCreate parses the order JSON passed in the intent, init binds
 * the views and sends the detail request, and three listeners then handle the replies in a fixed
 * chain. The detail reply fills the text fields and hides sections by service type, and on success
 * it also starts the before-photo request. A successful before-photo reply then starts the
 * after-photo request. The photo arrays are kept in fields so the grid click handlers can build
 * the full URL list for the image viewer. The loading dialog is shown and dismissed only by the
 * detail listener.
 */
package com.almefen.ordernew;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.soap.AbSoapListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almefen.app.BaseActivity;
import com.almefen.jiance.JianCeDetailsActivity;
import com.almefen.lookphoto.ShowImageDetailsActivity;
import com.almefen.merchant.R;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.DialogUtil;
import com.almefen.utils.RequestPostUtils;
import com.almefen.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的订单详情界面
 * 
 */
public class OrderDetailNewActivity extends BaseActivity {
	private TextView tv_order_num;// 工单编号
	private TextView tv_money;// 价钱
	private TextView tv_had;// 是否已完成
	private TextView tv_yewu;// 业务类别
	private TextView tv_build_time;// 预约时间
	private TextView tv_dan_time;// 订单时间
	private TextView tv_yama_time;// 验码时间
	private TextView tv_wancheng_time;// 完成时间
	private TextView name;// 车主姓名
	private TextView phone;// 车主电话
	private TextView tv_car_name;// 车辆型号
	private TextView tv_pai;// 车牌号
	private TextView tv_shanglu;// 上路年份
	private TextView tv_milenumber;// 里程数
	private TextView tv_huan_num, tv_jingxing_num;// 需要更换的项目数量
	private RelativeLayout yanma_time, finish_time,re_dan;// 验码时间,订单完成时间,订单时间
	private GridView gallery1, gallery2;// 保养前的照片, 保养后的照片
	private LinearLayout ll_gallery1, ll_gallery2;
	private RelativeLayout rl_baogao, beizhu;
	private ImageView logo_iv;// 车型LOGO
	private View line_car_info;// ll_car_info 上的线
	private View line_b, ren;// 保养前的照片上面的线
	private LinearLayout ll_car_info, ren_ll;
	private LinearLayout car_cs;
	private LinearLayout baoy;
	private ListView list_baoyang;
	private LinearLayout jiance_baogao;// 检测报告
	private Dialog loading;
	private TextView tv_order_beizhu;
	private KeepItemAdapter adapter;
	private ScrollView sc_ll;
	private TextView before_tv;
	private TextView textView4;

	/**
	 * Order passed in through the intent extra "jsonObject"; its TASK_ID keys all three requests,
	 * and it is forwarded unchanged to the report screen.
	 */
	JSONObject jsonObject;
	/**
	 * Set by the photo listeners and read again by the grid click handlers; it stays null until
	 * the matching reply arrives.
	 */
	private JSONArray imagesBefore;
	private JSONArray imagesAfter;

	/**
	 * Handles the order detail reply; it is the first link of the request chain and the only
	 * listener tied to the loading dialog.
	 */
	AbSoapListener listener = new AbSoapListener() {

		@Override
		public void onSuccess(int statusCode, String content) {
			JSONObject returnInfo;
			try {
				returnInfo = new JSONObject(content);
				// A missing code counts as 1, so only an explicit 0 fills the screen; any other
				// code just dismisses the dialog.
				int returnCode = returnInfo.optInt("code", 1);
				if (returnCode == 0) {
					// This reads the field order from the intent, because the local jsonObject
					// declared below is not yet in scope here.
					RequestPostUtils.RequestHttp(mContext, "buOrderImagesBeforeSrv",
							RequestPostUtils.buOrderImagesBeforeSrv(mContext, jsonObject.optString("TASK_ID", "")), beforelistener);

					// This shadows the field for the rest of the block, so every read below comes
					// from the server's details rather than the intent order.
					JSONObject jsonObject = new JSONObject(returnInfo.optString("details"));
					tv_money.setText("￥" + jsonObject.optString("PAYED_FEE"));
					tv_had.setText(jsonObject.optString("TASK_STATE_NAME"));

					// Each case sets the category label and hides sections that do not apply. Any
					// other type keeps the layout as inflated and leaves the appointment and order
					// time unfilled.
					switch (jsonObject.optInt("SRV_TYPE")) {
					case 85:// 汽车保养
						tv_yewu.setText("汽车保养");
						// The detection report section appears only when CAR_CHECK is exactly
						// "yes".
						if (jsonObject.optString("CAR_CHECK").equals("yes")) {
							jiance_baogao.setVisibility(View.VISIBLE);
						} else {
							jiance_baogao.setVisibility(View.GONE);
						}
						re_dan.setVisibility(View.VISIBLE);
						tv_build_time.setText(jsonObject.optString("ASK_SRV_TIME_START"));// 预约时间
						tv_dan_time.setText(jsonObject.optString("CRT_DATE"));// 订单时间
						break;
					case 94:// 漆面修复
						tv_yewu.setText("漆面修复");
						rl_baogao.setVisibility(View.GONE);
						jiance_baogao.setVisibility(View.GONE);
						line_b.setVisibility(View.GONE);
						re_dan.setVisibility(View.VISIBLE);
						tv_build_time.setText(jsonObject.optString("ASK_SRV_TIME_START"));// 预约时间
						tv_dan_time.setText(jsonObject.optString("CRT_DATE"));// 订单时间
						break;
					case 93:// 美容护理
						tv_yewu.setText("美容护理");// 业务类别
						line_car_info.setVisibility(View.GONE);
						ll_car_info.setVisibility(View.GONE);
						car_cs.setVisibility(View.GONE);
						ren_ll.setVisibility(View.GONE);
						rl_baogao.setVisibility(View.GONE);
						jiance_baogao.setVisibility(View.GONE);
						line_b.setVisibility(View.GONE);
						ren.setVisibility(View.GONE);
						textView4.setText("下单时间");
						tv_dan_time.setText(jsonObject.optString("CRT_DATE"));// 下单时间
						re_dan.setVisibility(View.GONE);
						break;
					default:
						break;
					}
					sc_ll.setVisibility(View.VISIBLE);
					tv_order_num.setText(jsonObject.optString("TASK_ID"));
					tv_yama_time.setText(jsonObject.optString("BOOK_CODE_USED_TIME"));
					// optString gives "" for both a missing and a blank key, so either hides the
					// row; nothing here makes it visible again.
					if (jsonObject.optString("BOOK_CODE_USED_TIME").equals("")) {
						yanma_time.setVisibility(View.GONE);
					}
					tv_wancheng_time.setText(jsonObject.optString("SRV_FINISHED_TIME"));
					if (jsonObject.optString("SRV_FINISHED_TIME").equals("")) {
						finish_time.setVisibility(View.GONE);
					}
					name.setText(jsonObject.optString("LINKMAN"));
					phone.setText(jsonObject.optString("LINKMAN_TEL"));
					tv_car_name.setText(jsonObject.optString("CAR_TYPE"));
					tv_pai.setText(jsonObject.optString("CAR_ID"));
					// The year and month are joined with 年 and 月, and the month is not checked, so
					// an empty CAR_MONTH still shows the year followed directly by 月.
					if (jsonObject.optString("CAR_YEAR").equals("")) {
						tv_shanglu.setText("未填写");
					} else {
						tv_shanglu.setText(jsonObject.optString("CAR_YEAR") + "年" + jsonObject.optString("CAR_MONTH") + "月");
					}
					// For example, CAR_MILE "12000" shows "12000 km", while an empty value shows
					// 未填写.
					if (jsonObject.optString("CAR_MILE").equals("")) {
						tv_milenumber.setText("未填写");
					} else {
						tv_milenumber.setText(jsonObject.optString("CAR_MILE") + " km");
					}
					ImageLoader.getInstance().displayImage(jsonObject.optString("CAR_PATH"), logo_iv);
					tv_huan_num.setText(jsonObject.optString("CHECK_IMME_COUNT"));
					tv_jingxing_num.setText(jsonObject.optString("CHECK_SUGG_COUNT"));
					tv_order_beizhu.setText(jsonObject.optString("MEMO"));
					// The text is read back from the view, so an empty or missing MEMO hides the
					// remark row.
					if (tv_order_beizhu.getText().toString().equals("")) {
						beizhu.setVisibility(View.GONE);
					} else {
						beizhu.setVisibility(View.VISIBLE);
					}
					// The BOMS items of every MA entry are flattened into one list for the
					// adapter. An entry without BOMS hides the section even if other entries added
					// items, yet the collected list is still passed to the adapter.
					if (jsonObject.optInt("SRV_TYPE") == 85) {
						//汽车保养时
						JSONArray ma = jsonObject.optJSONArray("MA");
						if(ma!=null){
							baoy.setVisibility(View.VISIBLE);
							before_tv.setText("服务前");
							ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
							for(int j=0;j<ma.length();j++){
								JSONArray bom = ma.optJSONObject(j).optJSONArray("BOMS");
								if(bom!=null){
									for (int i = 0; i < bom.length(); i++) {
										arrayList.add(bom.optJSONObject(i));
									}
								}else{
									baoy.setVisibility(View.GONE);
								}
							}
							adapter.setItemTop(arrayList);
							
						}else{
							baoy.setVisibility(View.GONE);
						}
						
					}else{
						//不是保养时
						baoy.setVisibility(View.GONE);
						before_tv.setText("服务前");
					}
				}
			} catch (JSONException e) {
				// Parse errors are only logged, and execution falls through to dismiss the dialog.
				e.printStackTrace();
			}
			loading.dismiss();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// On failure the dialog is closed and the screen is left unfilled.
			loading.dismiss();
		}

		public void onStart() {
			loading.show();
		}

		public void onFinish() {
			loading.dismiss();
		}

		// An expired session tells the user to log in again and opens the login screen.
		public void onTokenFail() {
			super.onTokenFail();
			ToastUtil.showDefultToastLong(mContext, "操作超时，请重新登录");
			CommunalUtil.intentLogin(mContext);
		}
	};

	/**
	 * Handles the before-service photos. Only this listener sends the after-photo request, so the
	 * two galleries load in that order.
	 */
	AbSoapListener beforelistener = new AbSoapListener() {

		@Override
		public void onSuccess(int statusCode, String content) {
			JSONObject returnInfo;
			try {
				returnInfo = new JSONObject(content);
				int returnCode = returnInfo.optInt("code", 1);
				if (returnCode == 0) {
					JSONObject details = returnInfo.optJSONObject("details");
					if (details != null) {
						imagesBefore = details.optJSONArray("IMAGES");
						// A null or empty array hides the whole gallery layout instead of showing
						// an empty grid.
						if (imagesBefore != null && imagesBefore.length() != 0) {
							ll_gallery1.setVisibility(View.VISIBLE);
							gallery1.setAdapter(new ImageAdapter(mContext, imagesBefore));
						} else {
							ll_gallery1.setVisibility(View.GONE);// 没有照片时，此layout完全不显示
						}
					} else {
						ll_gallery1.setVisibility(View.GONE);// 没有照片时，此layout完全不显示
					}
					// Sent after any code-0 reply, even one that carried no photos.
					RequestPostUtils.RequestHttp(mContext, "buOrderImagesAfterSrv",
							RequestPostUtils.buOrderImagesBeforeSrv(mContext, jsonObject.optString("TASK_ID", "")), afterlistener);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// Failures are ignored, so the gallery keeps its inflated visibility and the after-photo
		// request is never sent.
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
		}

	};

	/**
	 * Last link of the chain; it fills the after-service gallery with the same empty-array rules
	 * as the before gallery.
	 */
	AbSoapListener afterlistener = new AbSoapListener() {

		@Override
		public void onSuccess(int statusCode, String content) {
			JSONObject returnInfo;
			try {
				returnInfo = new JSONObject(content);
				int returnCode = returnInfo.optInt("code", 1);
				if (returnCode == 0) {
					JSONObject details = returnInfo.optJSONObject("details");
					if (details != null) {
						imagesAfter = details.optJSONArray("IMAGES");
						if (imagesAfter != null && imagesAfter.length() != 0) {
							ll_gallery2.setVisibility(View.VISIBLE);
							gallery2.setAdapter(new ImageAdapter(mContext, imagesAfter));
						} else {
							ll_gallery2.setVisibility(View.GONE);// 没有照片时，此layout完全不显示
						}
					} else {
						ll_gallery2.setVisibility(View.GONE);// 没有照片时，此layout完全不显示
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			try {
				// A malformed extra is only logged and leaves jsonObject null, but init still
				// runs.
				jsonObject = new JSONObject(getIntent().getStringExtra("jsonObject"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		init();
	}

	/**
	 * Binds every view, creates the adapter and the loading dialog, and wires the click handlers.
	 * It sends the detail request last, so every view the listeners touch is already bound.
	 */
	private void init() {
		re_dan = (RelativeLayout) findViewById(R.id.re_dan);
		tv_dan_time = (TextView) findViewById(R.id.tv_dan_time);
		textView4 = (TextView) findViewById(R.id.textView4);
		before_tv = (TextView) this.findViewById(R.id.before_tv);
		baoy = (LinearLayout) findViewById(R.id.baoy);
		list_baoyang = (ListView) this.findViewById(R.id.list_baoyang);
		adapter = new KeepItemAdapter(mContext);
		list_baoyang.setAdapter(adapter);
		ren = findViewById(R.id.ren);
		car_cs = (LinearLayout) findViewById(R.id.car_cs);
		tv_order_beizhu = (TextView) this.findViewById(R.id.tv_order_beizhu);
		beizhu = (RelativeLayout) this.findViewById(R.id.beizhu);
		tv_order_num = (TextView) this.findViewById(R.id.tv_order_num);
		// The dialog is created here but shown only by the detail listener's onStart.
		loading = DialogUtil.showLoadingDialog(mContext);
		line_b = findViewById(R.id.line_b);
		jiance_baogao = (LinearLayout) this.findViewById(R.id.jiance_baogao);
		ren_ll = (LinearLayout) this.findViewById(R.id.ren_ll);
		sc_ll = (ScrollView) this.findViewById(R.id.sc_ll);
		yanma_time = (RelativeLayout) this.findViewById(R.id.yanma_time);
		finish_time = (RelativeLayout) this.findViewById(R.id.finish_time);
		tv_money = (TextView) this.findViewById(R.id.tv_money);
		tv_had = (TextView) this.findViewById(R.id.tv_had);
		tv_yewu = (TextView) this.findViewById(R.id.tv_yewu);
		tv_build_time = (TextView) this.findViewById(R.id.tv_build_time);
		tv_yama_time = (TextView) this.findViewById(R.id.tv_yama_time);
		tv_wancheng_time = (TextView) this.findViewById(R.id.tv_wancheng_time);
		name = (TextView) this.findViewById(R.id.name);
		phone = (TextView) this.findViewById(R.id.phone);
		tv_car_name = (TextView) this.findViewById(R.id.tv_car_name);
		tv_pai = (TextView) this.findViewById(R.id.tv_pai);
		tv_shanglu = (TextView) this.findViewById(R.id.tv_shanglu);
		tv_milenumber = (TextView) this.findViewById(R.id.tv_milenumber);
		tv_huan_num = (TextView) this.findViewById(R.id.tv_huan_num);
		tv_jingxing_num = (TextView) this.findViewById(R.id.tv_jingxing_num);
		tv_titlebar_middle = (TextView) this.findViewById(R.id.tv_titlebar_middle);
		tv_titlebar_middle.setText("订单详情");
		line_car_info = findViewById(R.id.line_car_info);
		logo_iv = (ImageView) this.findViewById(R.id.logo_iv);
		gallery1 = (GridView) findViewById(R.id.gallery1);
		gallery2 = (GridView) findViewById(R.id.gallery2);
		ll_gallery1 = (LinearLayout) findViewById(R.id.ll_gallery1);
		ll_gallery2 = (LinearLayout) findViewById(R.id.ll_gallery2);
		ll_car_info = (LinearLayout) findViewById(R.id.ll_car_info);
		rl_baogao = (RelativeLayout) findViewById(R.id.rl_baogao);
		// The report screen gets the intent order, not the server details.
		rl_baogao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(mContext, JianCeDetailsActivity.class);
				intent.putExtra("jsonObject", jsonObject.toString());
				startActivity(intent);
			}
		});
		// Each tap rebuilds the URL list from every IMAGE in imagesBefore and opens the viewer at
		// the tapped index. For example, tapping the third of five photos sends five URLs and
		// position 2.
		gallery1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<String> imageUrlHD = new ArrayList<String>();
				for (int i = 0; i < imagesBefore.length(); i++) {
					imageUrlHD.add(imagesBefore.optJSONObject(i).optString("IMAGE"));
				}
				if (imageUrlHD != null && imageUrlHD.size() != 0) {
					Intent intent = new Intent(mContext, ShowImageDetailsActivity.class);
					intent.putStringArrayListExtra("imageUrlHD", imageUrlHD);
					intent.putExtra("position", position);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}

			}
		});

		// Same as the before gallery, but it reads imagesAfter.
		gallery2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<String> imageUrlHD = new ArrayList<String>();
				for (int i = 0; i < imagesAfter.length(); i++) {
					imageUrlHD.add(imagesAfter.optJSONObject(i).optString("IMAGE"));
				}
				if (imageUrlHD != null && imageUrlHD.size() != 0) {
					Intent intent = new Intent(mContext, ShowImageDetailsActivity.class);
					intent.putStringArrayListExtra("imageUrlHD", imageUrlHD);
					intent.putExtra("position", position);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});

		// When the "zhanghu" extra is present, the customer id comes from the intent's own CUST_ID
		// extra; otherwise it comes from the order JSON. Missing keys in the order JSON default to
		// empty strings.
		if (getIntent().getStringExtra("zhanghu") != null) {
			RequestPostUtils.RequestHttp(mContext, "buOrderDetail_v221", RequestPostUtils.buOrderDetail_v221(mContext,
					jsonObject.optString("TASK_ID", ""), getIntent().getStringExtra("CUST_ID")), listener);
		} else {
			RequestPostUtils.RequestHttp(mContext, "buOrderDetail_v221", RequestPostUtils.buOrderDetail_v221(mContext,
					jsonObject.optString("TASK_ID", ""), jsonObject.optString("CUST_ID", "")), listener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected int getMainViewResId() {
		return R.layout.order_details_new_activity;
	}
}
