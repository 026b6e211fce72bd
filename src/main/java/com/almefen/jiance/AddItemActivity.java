/*
 * Shows a task's check items loaded from the server, lets the user pick a group, an item in that
 * group and one of the item's option values, and collects the picks in a list that is returned to
 * the caller or uploaded. initView requests "buCustomerCarCheckedList_v2". listener.onSuccess
 * splits the details into already-added entries (datas and items, kept index for index) and
 * choosable rows (data, types). dataSort then groups the rows by PARENT, and initData, twoTagView
 * and threeTagView bind the selection widgets in that order. The confirm click adds an entry, or
 * replaces one with the same name, and btn_next uploads datas before "buOrderFinished" closes the
 * screen.
 */
package com.almefen.jiance;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.soap.AbSoapListener;
import com.ab.soap.AbSoapUtil;
import com.ab.util.AbStrUtil;
import com.view.flowlayout.FlowLayout;
import com.view.flowlayout.TagAdapter;
import com.view.flowlayout.TagFlowLayout;
import com.almefen.app.BActivity;
import com.almefen.app.MyApplication;
import com.almefen.merchant.R;
import com.almefen.widget.MyListView;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.FilterEmoji;
import com.almefen.utils.RequestPostUtils;
import com.almefen.utils.ToastUtil;
import com.almefen.widget.CustomDialog;
import com.almefen.widget.CustomDialogButtonClickListener;
import com.almefen.widget.CustomLoading;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the panel toggles, the content area and the upload button;
 * the title-bar, confirm and reload clicks go through MyOnClickListener instead.
 */
public class AddItemActivity extends BActivity implements View.OnClickListener{

	private ImageView iv_titlebar_left;
	private TextView tv_titlebar_middle;
	private MyListView iv_list;
	private Intent intent;
	private GridViewAdapter gridViewadapter;
	private GridViewThreeAdapter gridViewThreeadapter;
	private JianCeListAdapter adapter;
	/**
	 * JSON strings of the same entries as datas, in the same order; delete and replace remove by
	 * one index from both lists, so they must always change together.
	 */
	private ArrayList<String> items;
	private LinearLayout loading_layout;
	private LinearLayout network_timeout_layout;
	/**
	 * Last options object passed to getSelectData.
	 */
	private JSONObject optionsselectData;

	private Context mContext;
	private Handler mHandler = new Handler();
	// 初始化ab框架
	private AbSoapUtil mAbSoapUtil = null;
	/**
	 * Maps each non-empty PARENT to every choosable row with that PARENT; filled by dataSort.
	 */
	private TreeMap<String, ArrayList<JSONObject>> ItemData;
	private LayoutInflater mInflater;
	private TagFlowLayout tfl_name;
	private TagFlowLayout tfl_select;
	private TagAdapter<JSONObject> typeAdapter;
	private TagAdapter<String> selectAdapter;
	private TagAdapter<JSONObject> itemAdapter;
	/**
	 * Per PARENT, the last choosable row seen with it; being a TreeMap, it also fixes the order of
	 * the type tabs.
	 */
	private TreeMap<String, JSONObject> types;
	/**
	 * Every detail row not marked MA_IN_TASK "yes", in server order.
	 */
	private ArrayList<JSONObject> data;
	/**
	 * One summary per non-empty PARENT; the data set of the gv_type grid.
	 */
	private ArrayList<JSONObject> typeDatas;
	/**
	 * Option values of the current item, index-aligned with selectDataColor, which holds their
	 * keys.
	 */
	private ArrayList<String> selectData;
	private ArrayList<String> selectDataColor;
	/**
	 * Rows of the currently chosen group, shown as tags in tfl_name.
	 */
	private ArrayList<JSONObject> selectItemData;
	private CustomLoading loading;
	private TextView tv_confirm;
	private String ma_id;
	private String item_sid;

	/**
	 * The current pick: confirm builds an entry from these, and item_result is cleared whenever
	 * the item or group changes.
	 */
	private String item_result;
	private String item_point;
	private String item_name;
	private String item_state;
	protected String beizhu;
	protected String beizhu_con;

	private String task_id;
	private EditText ed_beizhu;
	private Button btn_reload;
	private Button btn_next;
	private ArrayList<JSONObject> datas;
	private TextView tv_yitianjia;
	private LinearLayout ll_xiala2;
	private LinearLayout ll_item2;
	private LinearLayout ll_item0;
	private ScrollView sl_item;
	private LinearLayout ll_yitianjia;
	private GridView gv_type;
	private GridView gv_type_three;
	private ImageView cc;
	private ImageView dd;
	private ScrollView sv_content_view;
	private TextView tv_ll_yitianjia;
	/**
	 * Display density, used to turn the 46 dp row height into pixels when sizing sl_item.
	 */
	private float scale;
	private int width;
	/**
	 * True while the added-items panel is closed; clicks on gv_type and gv_type_three are ignored
	 * while it is false.
	 */
	private boolean IsItemHide=true;
	private String item_key;
	protected String PROV_SID;
	protected String TOKEN;
	protected MyApplication application;
	protected JSONObject loginMessageJsonObject;
	private InputMethodManager manager;
	private String cust_id;
	/**
	 * Handles the checked-list response for both the first load and the reload button.
	 */
	AbSoapListener listener=new AbSoapListener() {

		@Override
		public void onStart() {
			super.onStart();
			sv_content_view.setVisibility(View.GONE);
			network_timeout_layout.setVisibility(View.GONE);
			loading_layout.setVisibility(View.VISIBLE);
		}


		@Override
		public void onSuccess(int statusCode, String content) {
			Log.e("content------", content);
			try {
				JSONObject json = new JSONObject(content);

				// A missing code reads as -3, so details are parsed only on an explicit 0.
				int code = json.optInt("code",-3);
				switch (code) {
				case 0:
					JSONArray details = json.optJSONArray("details");
					if(details!=null){
						for(int i=0;i<details.length();i++){
							JSONObject objects = details.optJSONObject(i);
							String MA_IN_TASK = objects.optString("MA_IN_TASK");
							// A detail without an OPTIONS object gets an empty one; its "result"
							// value becomes the entry's result.
							if(objects.optJSONObject("OPTIONS")==null){
								objects.put("OPTIONS", new JSONObject());
							}
							// Entries already in the task go straight into the added list, with
							// ITEM_KEY fixed to "result" and the result taken from OPTIONS.result.
							if(MA_IN_TASK.equals("yes")){
								JSONObject object = new JSONObject();
								object.put("MA_ID", objects.optString("MA_ID"));
								object.put("ITEM_NAME",objects.optString("ITEM_NAME"));
								object.put("ITEM_POINT", objects.optString("ITEM_POINT"));
								object.put("ITEM_STATE","");
								object.put("ITEM_RESULT",objects.optJSONObject("OPTIONS").optString("result"));
								object.put("ITEM_SID",objects.optString("ITEM_SID"));
								object.put("ITEM_KEY","result");
								object.put("MA_IN_TASK","yes");
								object.put("MEMO",objects.optString("MEMO"));
								datas.add(object);
								items.add(object.toString());
							}else{
								// Other rows stay choosable. Those with ITEM_SID 36 to 40 are also
								// put in the added list, without a MA_IN_TASK field; a missing sid
								// reads as 0 and falls to default.
								int itemsid = objects.optInt("ITEM_SID",0);
								switch (itemsid) {
								case 36:
								case 37:
								case 38:
								case 39:
								case 40:
									JSONObject object = new JSONObject();
									object.put("MA_ID", objects.optString("MA_ID"));
									object.put("ITEM_NAME",objects.optString("ITEM_NAME"));
									object.put("ITEM_POINT", objects.optString("ITEM_POINT"));
									object.put("ITEM_STATE","");
									object.put("ITEM_RESULT",objects.optJSONObject("OPTIONS").optString("result"));
									object.put("ITEM_SID",objects.optString("ITEM_SID"));
									object.put("ITEM_KEY","result");
									object.put("MEMO",objects.optString("MEMO"));
									datas.add(object);
									items.add(object.toString());
									break;
								default:
									break;
								}
								// The "green" option is removed from choosable rows, so it never
								// appears among the selectable values.
								if(objects.optJSONObject("OPTIONS").has("green")){
									objects.optJSONObject("OPTIONS").remove("green");
								}

								// A later row with the same PARENT overwrites the earlier one, so
								// the tab summary comes from the last row of each group.
								types.put(objects.optString("PARENT"),objects);
								data.add(objects);
							}
							tv_yitianjia.setText(datas.size()+"");

						}
						// Grouping and widget binding run only when the response has a details
						// array.
						dataSort();
					}

					break;
				default:
					break;
				}
				// Reached on any code, so a non-zero code still shows the content view, with
				// nothing loaded.
				loading_layout.setVisibility(View.GONE);
				network_timeout_layout.setVisibility(View.GONE);
				sv_content_view.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, String content,
				Throwable error) {
			// Shows the timeout layout in place of the content.
			loading_layout.setVisibility(View.GONE);
			sv_content_view.setVisibility(View.GONE);
			network_timeout_layout.setVisibility(View.VISIBLE);
		}
		@Override
		public void onTokenFail() {
			super.onTokenFail();
			ToastUtil.showDefultToastLong(mContext, "操作超时，请重新登录");
			CommunalUtil.intentLogin(mContext);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			loading_layout.setVisibility(View.GONE);

		}
	};

	AbSoapListener applyListener=new AbSoapListener() {


		@Override
		public void onStart() {
			super.onStart();
		}


		@Override
		public void onSuccess(int statusCode, String content) {
			Log.e("content------", content);
			try {
				JSONObject json = new JSONObject(content);

				int code = json.optInt("code",-3);
				switch (code) {
				case 0:
					loading.Dismiss();
					// Upload succeeded: sets the application-wide flag, then reports the order
					// finished for task_id; the screen closes only when that second call returns
					// code 0.
					MyApplication.ordersAllCommentSuccess=true;

					RequestPostUtils.RequestHttp(
							mContext,
							"buOrderFinished",
							RequestPostUtils
							.buOrderImagesBeforeSrv(
									mContext,
									task_id), new AbSoapListener() {

								@Override
								public void onSuccess(
										int statusCode,
										String content) {

									try {
										JSONObject json = new JSONObject(
												content);

										// optInt without a default gives 0 when "code" is missing,
										// so such a response also closes the screen.
										int code = json
												.optInt("code");
										switch (code) {
										case 0:
											finish();
											overridePendingTransition(
													R.anim.slide_out_right,
													R.anim.slide_in_left);
											break;

										default:
											ToastUtil.showDefultToastLong(
													mContext,
													json.optString("message"));
											break;
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								// A failed finish call shows its message, and the screen stays open.
								@Override
								public void onFailure(
										int statusCode,
										String content,
										Throwable error) {
									ToastUtil.showDefultToastLong(mContext, content);
								}
								@Override
								public void onTokenFail() {
									super.onTokenFail();
									ToastUtil.showDefultToastLong(
											mContext,
											"操作超时，请重新登录");
									CommunalUtil
									.intentLogin(mContext);
								}
							});
					break;
				default:
					loading.Dismiss();

					// A non-zero code shows the server message, or an empty toast if there is
					// none.
					ToastUtil.showDefultToastShort(mContext,
							json.optString("message", ""));

					break;
				}


			} catch (JSONException e) {
				e.printStackTrace();
				// A response that is not JSON shows the sub_upkeep_items text, the same as a
				// network failure.
				loading.Dismiss();
				ToastUtil.showDefultToastShort(mContext,getString(R.string.sub_upkeep_items));
			}
		}

		@Override
		public void onFailure(int statusCode, String content,
				Throwable error) {
			loading.Dismiss();
			ToastUtil.showDefultToastShort(mContext,getString(R.string.sub_upkeep_items));
		}
		@Override
		public void onTokenFail() {
			super.onTokenFail();
			ToastUtil.showDefultToastLong(mContext, "操作超时，请重新登录");
			CommunalUtil.intentLogin(mContext);
		}

	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_item_activity);
		mContext = this;
		if (mAbSoapUtil == null) {
			mAbSoapUtil = AbSoapUtil.getInstance(mContext);
		}

		Intent intent = getIntent();
		// A missing or empty extra becomes "", never null.
		cust_id = !AbStrUtil.isEmpty(intent.getStringExtra("CUST_ID")) ? intent.getStringExtra("CUST_ID") : "";
		task_id=!AbStrUtil.isEmpty(intent.getStringExtra("TASK_ID")) ? intent.getStringExtra("TASK_ID") : "";
		scale = mContext.getResources().getDisplayMetrics().density;
		width = getResources().getDisplayMetrics().widthPixels;
		// Must exist before initView starts the load, because the load's callback appends to it.
		items= new ArrayList<String>();
		initView();
		bindListener();


		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}
	/**
	 * 点击空白区域隐藏键盘.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Hides the soft keyboard on every touch while some view has focus, then passes the event
		// on, so the touch still reaches its view.
		if (this.getCurrentFocus() != null) {
			if (this.getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.dispatchTouchEvent(ev);
	}


	private void initView() {

		// Result Intent shared by the back paths and the confirm handler; confirm puts "item" in
		// it and back puts "items".
		intent=new Intent();

		mInflater = LayoutInflater.from(mContext);
		// 异常相关数据
		types=new TreeMap<String, JSONObject>();
		// 异常数据
		data=new ArrayList<JSONObject>();
		typeDatas=new ArrayList<JSONObject>();
		ItemData=new TreeMap<String, ArrayList<JSONObject>>();

		loading=new CustomLoading(mContext, true, getString(R.string.access_load));

		iv_list = (MyListView) findViewById(R.id.iv_list);
		loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
		network_timeout_layout = (LinearLayout) findViewById(R.id.network_timeout_layout);
		ll_xiala2 = (LinearLayout) findViewById(R.id.ll_xiala2);
		ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);
		ll_item0 = (LinearLayout) findViewById(R.id.ll_item0);
		tv_yitianjia = (TextView) findViewById(R.id.tv_yitianjia);
		tv_ll_yitianjia = (TextView) findViewById(R.id.tv_ll_yitianjia);
		sl_item = (ScrollView) findViewById(R.id.sl_item);
		ll_yitianjia = (LinearLayout) findViewById(R.id.ll_yitianjia);
		ll_xiala2.setOnClickListener(this);
		ll_yitianjia.setOnClickListener(this);
		tv_ll_yitianjia.setOnClickListener(this);
		ed_beizhu = (EditText) findViewById(R.id.ed_beizhu);
		ed_beizhu.setOnClickListener(this);

		tfl_name = (TagFlowLayout) findViewById(R.id.tfl_name);
		tfl_select = (TagFlowLayout) findViewById(R.id.tfl_select);

		iv_titlebar_left = (ImageView) findViewById(R.id.iv_titlebar_left);
		tv_titlebar_middle = (TextView) findViewById(R.id.tv_titlebar_middle);
		tv_titlebar_middle.setText(getString(R.string.lurujiancejieguo));
		sv_content_view = (ScrollView) findViewById(R.id.sv_content_view);
		findViewById(R.id.ll_content_view).setOnClickListener(this);

		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		// Confirm starts gray and unclickable; a tap on an option tag in tfl_select enables it.
		tv_confirm.setTextColor(getResources().getColor(R.color.gray_text_n));
		tv_confirm.setBackground(getResources().getDrawable(R.drawable.checked_jiance_confirm));
		tv_confirm.setClickable(false);
		btn_reload = (Button) findViewById(R.id.btn_reload);
		btn_next = (Button) findViewById(R.id.btn_next);
		gv_type = (GridView) findViewById(R.id.gv_type);
		gv_type_three = (GridView) findViewById(R.id.gv_type_three);
		cc = (ImageView) findViewById(R.id.cc);
		dd = (ImageView) findViewById(R.id.dd);
		btn_next.setOnClickListener(this);

		application = (MyApplication) mContext.getApplicationContext();
		loginMessageJsonObject = application.getLoginMessageJsonObject();
		// Reads TOKEN and PROV_SID from the login JSON kept by the application, which must already
		// be set.
		TOKEN = loginMessageJsonObject.optString("TOKEN");
		PROV_SID = loginMessageJsonObject.optString("PROV_SID");



		// If the memo field already has focus, scrolls to the bottom after 100 ms and refocuses it
		// so it stays in view.
		if(ed_beizhu.isFocused()){
			mHandler.postDelayed(new Runnable() {
				public void run() {
					sv_content_view.fullScroll(ScrollView.FOCUS_DOWN);

					ed_beizhu.requestFocus();
				}
			}, 100);

		}

		datas=new ArrayList<JSONObject>();
		adapter = new JianCeListAdapter(mContext);
		iv_list.setAdapter(adapter);
		adapter.setTopData(datas);
		tv_yitianjia.setText(datas.size()+"");
		// A row's delete callback removes that row at once, through DeleteDialog.
		adapter.setDeleteItem(new JianCeListAdapter.onClickDeleteItem() {
			@Override
			public void onClickDelete(int position) {
				DeleteDialog(position);
			}
		});
		// Starts the load last, after every view and list the callback touches has been set up.
		RequestPostUtils.RequestHttp(
				mContext,
				"buCustomerCarCheckedList_v2",
				RequestPostUtils.buCustomerCarCheckedList(
						mContext,task_id),listener);

	}

	private void DeleteDialog(final int position) {
		// Removes the same index from datas and items, updates the count and the empty hint, and
		// resizes sl_item.
		datas.remove(position);
		items.remove(position);
		adapter.notifyDataSetChanged();
		tv_yitianjia.setText(datas.size()+"");
		if(datas.size()==0){
			ll_item0.setVisibility(View.VISIBLE);
		}else{
			ll_item0.setVisibility(View.GONE);
		}
		android.widget.LinearLayout.LayoutParams linearParams =(android.widget.LinearLayout.LayoutParams) sl_item.getLayoutParams(); //取控件sl_item当前的布局参数
		if(datas.size()==0){
			linearParams.height =0;
			sl_item.setLayoutParams(linearParams);
		}else if(datas.size()<5){
			// Below five rows the height is 46 dp per row plus 3 px per gap: at scale 2 with 3
			// rows, 46*2*3 + 2*3 = 282 px. From five rows on it stays at 46*2*5 + 12 = 472 px and
			// the list scrolls.
			linearParams.height =(int)(46*scale*datas.size()+(datas.size()-1)*3);
			sl_item.setLayoutParams(linearParams);
		}else{
			linearParams.height =(int)(46*scale*5+(12));
			sl_item.setLayoutParams(linearParams);
		}
		sl_item.setVisibility(View.VISIBLE);
	}

	/**
	 * With no type only the empty type grid is set. Otherwise starts on the first type, whose
	 * group is never empty.
	 */
	private void initData() {

		gridViewadapter = new GridViewAdapter(mContext);
		gv_type.setAdapter(gridViewadapter);
		gridViewadapter.setTopData(typeDatas);
		// A tap on a type switches to that type's group and resets the pick to its first item,
		// with an empty result and confirm disabled.
		gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(IsItemHide){
					gridViewadapter.setPosition(position);

					ma_id = typeDatas.get(position).optString("MA_ID");
					item_point = typeDatas.get(position).optString("POINT");
					selectItemData =ItemData.get(typeDatas.get(position).optString("PARENT"));
					itemAdapter.setData(selectItemData);
					itemAdapter.setSelectedList(0);
					item_name = selectItemData.get(0).optString("ITEM_NAME");
					item_sid =selectItemData.get(0).optString("ITEM_SID");
					tv_confirm.setTextColor(getResources().getColor(R.color.gray_text_n));
					tv_confirm.setBackground(getResources().getDrawable(R.drawable.checked_jiance_confirm));
					tv_confirm.setClickable(false);
					// getSelectData builds new lists, so the select adapter and the option grid
					// are handed the new selectData afterwards.
					getSelectData(selectItemData.get(0).optJSONObject("OPTIONS"));
					ed_beizhu.setText(selectItemData.get(0).optString("MEMO"));
					item_result="";
					selectAdapter.setData(selectData);
					gridViewThreeadapter.setdatas(selectData);
					// One column per option, so all values sit in a single row.
					gv_type_three.setNumColumns(selectData.size());
					gridViewThreeadapter.setPosition(0);
				}
			}
		});
		if(typeDatas.isEmpty()){
			return;
		}

		// Starts on the first type; twoTagView then overwrites item_sid with the first item's sid.
		selectItemData = ItemData.get(typeDatas.get(0).optString("PARENT"));
		item_sid = typeDatas.get(0).optString("ITEM_SID");
		ma_id = typeDatas.get(0).optString("MA_ID");
		item_point = typeDatas.get(0).optString("POINT");
		twoTagView();

	}

	/**
	 * 网格控件一
	 */
	public void twoTagView(){
		item_name="";
		// Built once; later group changes replace its data through setData instead of a new
		// adapter.
		tfl_name.setAdapter(itemAdapter = new TagAdapter<JSONObject>(selectItemData) {

			@Override
			public View getView(FlowLayout parent, int position, JSONObject t) {
				TextView tv = (TextView) mInflater.inflate(R.layout.tv_new,
						tfl_name, false);
				tv.setText(t.optString("ITEM_NAME"));
				return tv;
			}

		});
		// Preselects the first item and loads its options and memo before threeTagView binds
		// selectData.
		itemAdapter.setSelectedList(0);
		getSelectData(selectItemData.get(0).optJSONObject("OPTIONS"));
		ed_beizhu.setText(selectItemData.get(0).optString("MEMO"));
		item_name =selectItemData.get(0).optString("ITEM_NAME");
		item_result="";
		item_sid =selectItemData.get(0).optString("ITEM_SID");
		tfl_name.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {

				// Tapping an item switches the options and memo to it and requires a new value to
				// be picked before confirm works.
				item_sid = selectItemData.get(position).optString("ITEM_SID");

				getSelectData(selectItemData.get(position).optJSONObject("OPTIONS"));
				ed_beizhu.setText(selectItemData.get(position).optString("MEMO"));
				item_name = selectItemData.get(position).optString("ITEM_NAME");
				item_result="";
				tv_confirm.setTextColor(getResources().getColor(R.color.gray_text_n));
				tv_confirm.setBackground(getResources().getDrawable(R.drawable.checked_jiance_confirm));
				tv_confirm.setClickable(false);
				selectAdapter.setData(selectData);
				gridViewThreeadapter.setdatas(selectData);

				gv_type_three.setNumColumns(selectData.size());
				gridViewThreeadapter.setPosition(0);

				return true;
			}
		});
		// Must follow getSelectData, because threeTagView binds selectData and selectDataColor.
		threeTagView();

	}
	/**
	 * 网格控件二
	 */
	public void threeTagView(){
		item_result="";
		// Grid of the current option values. Unlike a tag in tfl_select, a tap here sets the value
		// and key but does not make tv_confirm clickable.
		gridViewThreeadapter = new GridViewThreeAdapter(mContext, selectData);
		gv_type_three.setAdapter(gridViewThreeadapter);
		gv_type_three.setNumColumns(selectData.size());
		gv_type_three.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(IsItemHide){
					gridViewThreeadapter.setPosition(position);
					item_result=selectData.get(position);
					item_key=selectDataColor.get(position);
				}
			}
		});
		tfl_select.setAdapter(selectAdapter = new TagAdapter<String>(selectData) {

			@Override
			public View getView(FlowLayout parent, int position, String t) {

				TextView tv = (TextView) mInflater.inflate(R.layout.tv2,
						tfl_select, false);
				tv.setText(t);
				return tv;
			}

		});
		tfl_select.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// The tapped position indexes both parallel lists, so the value and its option key
				// stay paired; confirm is enabled from here.
				item_result=selectData.get(position);
				item_key=selectDataColor.get(position);
				tv_confirm.setTextColor(getResources().getColor(R.color.orange_text));
				tv_confirm.setBackground(getResources().getDrawable(R.drawable.checked_jiance_confirm_new));
				tv_confirm.setClickable(true);

				return true;
			}
		});
	}

	private void bindListener() {
		MyOnClickListener myOnClickListener = new MyOnClickListener();
		iv_titlebar_left.setOnClickListener(myOnClickListener);

		btn_reload.setOnClickListener(myOnClickListener);


		// Confirm goes through MyOnClickListener, not the activity's own onClick.
		tv_confirm.setOnClickListener(myOnClickListener);
	}

	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_titlebar_left:

				// Returns the added entries as the string form of items, under "items", with
				// RESULT_OK.
				intent.putExtra("items",items.toString());
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.slide_out_right,
						R.anim.slide_in_left);

				break;
			case R.id.tv_confirm:
				try {
					// An entry is built only when the sid, name and result are all non-empty;
					// since item_result is cleared on every item or group change, a value must be
					// picked again each time.
					if(!TextUtils.isEmpty(item_sid)&&!TextUtils.isEmpty(item_name)&&!TextUtils.isEmpty(item_result)){
						JSONObject object = new JSONObject();
						object.put("MA_ID", ma_id);
						object.put("ITEM_NAME", item_name);
						object.put("ITEM_POINT", item_point);
						object.put("ITEM_STATE","");
						object.put("ITEM_RESULT",item_result);
						object.put("ITEM_SID",item_sid);
						object.put("ITEM_KEY",item_key);
						beizhu = ed_beizhu.getText().toString();
						beizhu_con = FilterEmoji.filterEmoji(beizhu);
						object.put("MEMO", beizhu_con+"");
						// Overwritten by each confirm, so only the last entry is carried in
						// "item".
						intent.putExtra("item", object.toString());

						boolean IsYiChang=true;
						int matchIndex=-1;
						String name = object.optString("ITEM_NAME");
						// Matches on ITEM_NAME, not ITEM_SID, and does not stop at the first hit,
						// so the last match wins: with names A, B, A, a new A gives matchIndex 2.
						for(int i = 0;i<items.size();i++){
							JSONObject jsonObject = new JSONObject(items.get(i));
							String ITEMNAME = jsonObject.optString("ITEM_NAME");

							if(!TextUtils.isEmpty(ITEMNAME)&&ITEMNAME.equals(name)){
								IsYiChang = false;
								matchIndex=i;
							}
						}


						if(IsYiChang){
							items.add(object.toString());
							datas.add(object);
							adapter.notifyDataSetChanged();
							tv_yitianjia.setText(datas.size()+"");
							ToastUtil.showDefultToastLong(mContext, "保存成功");
						}else{
							// A replacement removes the old entry and appends the new one, so it
							// moves to the end while the count stays the same.
							items.remove(matchIndex);
							datas.remove(matchIndex);
							items.add(object.toString());
							datas.add(object);

							adapter.notifyDataSetChanged();
							tv_yitianjia.setText(datas.size()+"");
							ToastUtil.showDefultToastLong(mContext, "保存成功");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}

				break;
			case R.id.btn_reload:
				// Reload repeats the first request with the same listener.
				RequestPostUtils.RequestHttp(
						mContext,
						"buCustomerCarCheckedList_v2",
						RequestPostUtils.buCustomerCarCheckedList(
								mContext,task_id),listener);

				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back on key up returns the entries the same way as the title-bar button; other keys get
		// the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			intent.putExtra("items",items.toString());
			setResult(RESULT_OK, this.intent);
			finish();
			overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	/*
	 * 数据分类
	 */
	private void dataSort() {
		// For each PARENT, builds one tab summary from the row kept in types and a group of all
		// rows with that PARENT. Rows with an empty PARENT are never grouped and get no tab.
		for (String key : types.keySet()) {
			if(TextUtils.isEmpty(key)){
				continue;
			}
			// The summary keeps only POINT, MA_ID, PARENT and ITEM_SID, which initData reads when
			// a type is chosen.
			JSONObject type = new JSONObject();
			try {
				type.put("POINT",types.get(key).optString("POINT"));
				type.put("MA_ID", types.get(key).optString("MA_ID"));
				type.put("PARENT", types.get(key).optString("PARENT"));
				type.put("ITEM_SID", types.get(key).optString("ITEM_SID"));
				typeDatas.add(type);

				ArrayList<JSONObject> item = new ArrayList<JSONObject>();
				for(int i = 0;i<data.size();i++){
					JSONObject object = data.get(i);
					// With rows of PARENT p1, p2, p1, the group for p1 is rows 1 and 3 and the
					// group for p2 is row 2, and the tabs follow the map's string order of the
					// keys.
					if(!TextUtils.isEmpty(key)&&key.equals(object.optString("PARENT"))){
						item.add(object);
					}
				}
				ItemData.put(key, item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The widgets are bound only after every group exists, because initData looks groups up by
		// PARENT.
		initData();
	}

	/**
	 * 读取选项的值和键.
	 */
	private void getSelectData(JSONObject object) {
		// Rows reach here with OPTIONS set, since onSuccess fills in an empty object where it is
		// missing; an empty object gives empty lists. Values and keys are appended in the same
		// pass, so one index addresses both.
		optionsselectData=object;
		selectData=new ArrayList<String>();
		selectDataColor=new ArrayList<String>();
		Iterator<String> keys = object.keys();
		while(keys.hasNext()){
			String key = keys.next();
			selectData.add(object.optString(key));
			selectDataColor.add(key);
		}


	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// A tap on the content area or ll_xiala2 closes the added-items panel and makes the memo,
		// tags and confirm usable again.
		case R.id.ll_content_view:
		case R.id.ll_xiala2:
			ll_item2.setVisibility(View.GONE);
			sl_item.setVisibility(View.GONE);
			sl_item.setVisibility(View.GONE);
			cc.setAlpha((float) 1);
			dd.setAlpha((float) 1);
			cc.setVisibility(View.GONE);
			dd.setVisibility(View.GONE);
			ed_beizhu.setFocusable(true);
			ed_beizhu.setFocusableInTouchMode(true);
			tfl_name.setClickable(true);
			tfl_select.setClickable(true);
			tv_confirm.setClickable(true);
			IsItemHide = true;
			tv_ll_yitianjia.setBackground(getResources().getDrawable(R.drawable.shangla2x));
			break;
		case R.id.ll_yitianjia:
		case R.id.tv_ll_yitianjia:
			// Toggles the panel. Opening it sizes sl_item by the same rule as DeleteDialog, dims
			// cc and dd, and blocks the memo, tags, confirm and grid clicks. Closing makes
			// tv_confirm clickable whether or not a value is picked, and the confirm handler still
			// checks item_result.
			if(IsItemHide){

				IsItemHide =false;
				sl_item.setVisibility(View.VISIBLE);
				android.widget.LinearLayout.LayoutParams linearParams =(android.widget.LinearLayout.LayoutParams) sl_item.getLayoutParams(); //取控件sl_item当前的布局参数
				if(datas.size()==0){
					linearParams.height =0;
					sl_item.setLayoutParams(linearParams);
				}else if(datas.size()<5){
					linearParams.height =(int)(46*scale*datas.size()+(datas.size()-1)*3);
					sl_item.setLayoutParams(linearParams);
				}else{
					linearParams.height =(int)(46*scale*5+(12));
					sl_item.setLayoutParams(linearParams);
				}
				ll_item2.setVisibility(View.VISIBLE);
				cc.setAlpha((float) 0.5);
				dd.setAlpha((float) 0.5);
				cc.setVisibility(View.VISIBLE);
				dd.setVisibility(View.VISIBLE);
				ed_beizhu.setFocusable(false);
				ed_beizhu.setFocusableInTouchMode(false);
				tfl_name.setClickable(false);
				tfl_select.setClickable(false);
				tv_confirm.setClickable(false);
				if(datas.size()==0){
					ll_item0.setVisibility(View.VISIBLE);
				}else{
					ll_item0.setVisibility(View.GONE);
				}
				tv_ll_yitianjia.setBackground(getResources().getDrawable(R.drawable.xiala2x));

			}else{
				ll_item2.setVisibility(View.GONE);
				sl_item.setVisibility(View.GONE);
				sl_item.setVisibility(View.GONE);
				cc.setAlpha((float) 1);
				dd.setAlpha((float) 1);
				cc.setVisibility(View.GONE);
				dd.setVisibility(View.GONE);
				ed_beizhu.setFocusable(true);
				ed_beizhu.setFocusableInTouchMode(true);
				tfl_name.setClickable(true);
				tfl_select.setClickable(true);
				tv_confirm.setClickable(true);
				IsItemHide = true;
				tv_ll_yitianjia.setBackground(getResources().getDrawable(R.drawable.shangla2x));
			}


			break;
		case R.id.btn_next:
			// Asks for confirmation first; only the left button uploads, and the right one just
			// dismisses.
			CustomDialog.showHintYiChangDialog(
					mContext,
					false,
					"",
					"请确认所有异常项是否已录入，\n再上传",
					"确认上传",
					"再等等", new CustomDialogButtonClickListener() {

						@Override
						public void rightButtonOnClickListener(
								Dialog dialog) {
							dialog.dismiss();

						}

						@Override
						public void leftButtonOnClickListener(
								Dialog dialog) {
							dialog.dismiss();
							JSONArray objs=null;
							objs=new JSONArray();
							// Sends every entry of datas in list order, with cust_id and task_id;
							// applyListener handles the reply.
							for (int i = 0; i < datas.size(); i++) {
									objs.put(datas.get(i));
							}
							RequestPostUtils.RequestHttp(mContext,
									"buCustomerCarCheckApply",
									RequestPostUtils
									.buCustomerCarCheckApply(mContext, cust_id,

											objs.toString(), task_id), applyListener);
						}
					});


			break;
		default:
			break;
		}

	}
}
