/*
 * Shows a paged list of records with three figures from the same response, fetched through a SOAP
 * call, plus a filter panel that narrows the list by fee type, sub-type, date range, plate text
 * and memo. initView builds the views, a three-wheel date picker and the list adapter, then
 * requests page 1 with no filter. onClick drives the panel, the picker and the confirm button;
 * confirm converts the shown dates and refetches from page 1. Every request goes through
 * getOrderListByPage, whose callback replaces or appends rows, updates the three figures and
 * advances pageNumber. The pull-down and pull-up handlers reuse the fields saved by the last
 * confirm whenever filterApplied is set. While the picker is open, most panel controls are
 * disabled and two overlay images are shown until exitDo or complete restores them.
 */
package com.almefen.financecenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.global.AbAppConfig;
import com.ab.soap.AbSoapListener;
import com.ab.soap.AbSoapParams;
import com.ab.soap.AbSoapUtil;
import com.ab.util.AbToastUtil;
import com.almefen.merchant.wheelview.OnWheelScrollListener;
import com.almefen.merchant.wheelview.WheelView;
import com.almefen.merchant.wheelview.adapter.NumericWheelAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almefen.app.BaseActivity;
import com.almefen.configuration.Constants;
import com.almefen.merchant.R;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.DialogUtil;
import com.almefen.utils.GetDataType;
import com.almefen.utils.RequestPostUtils;
import com.almefen.utils.ToastUtil;
import com.almefen.widget.CustomDialog;
import com.almefen.widget.CustomDialogButtonClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") 
public class LiuShuiActivity extends BaseActivity implements View.OnClickListener,android.widget.AdapterView.OnItemClickListener{
	
	/**
	 * True while the filter panel is shown in place of the list. The title_right case of onClick
	 * flips it, and the confirm button sets it back to false.
	 */
	private boolean filterOpen = false;
	private PullToRefreshListView pulltorefreshlistview;
	/**
	 * Receives whole pages through setItemTop on a first load or refetch, and appended pages
	 * through addItemLast on pull-up.
	 */
	private LiuShuiAdapter adapter;

	/**
	 * Number of the next page to request. It is set to 1 before each first load, confirm and
	 * pull-down. The success callback raises it by one only when the returned page had rows, so an
	 * empty page leaves it unchanged for the next pull-up.
	 */
	private int pageNumber = 1;
	/**
	 * Port name sent as arg0 with every request made here.
	 */
	private String portName = "buFinBillList";
	@SuppressWarnings("unused")
	private boolean isRefresh = false;
	@SuppressWarnings("unused")
	private boolean isLastPage = false;
	/**
	 * Set once the filter is confirmed, cleared by reset. Pull-to-refresh checks it to decide
	 * whether to send the saved filter fields.
	 */
	private boolean filterApplied = false;
	int position = 0;
	private ScrollView div_shaixuan;
	private RelativeLayout div_list,rela_ss,div_shaixuan_new;
	private LinearLayout no_data_hint_layout,shouyi_gone,network_timeout_layout,title_left,ll_ll;
	private TextView fuwu_shouyi_num,apply_tixian_num,other_num,start,end,phonenum;
	private TextView title_right,all,fuwu_shouyi,zhanghu_tixian,other,all_shouyi,baoyang,qimian,meirong,week,month,before_month;
	private Button bt_card_ensure,reset;
	private View line_all,line_shouyi,line_tixian,line_other;
	private EditText chepai,beizhu;
	LinearLayout ll;
	private ImageView cc,dd;
	private LinearLayout ll_new;
	/**
	 * Loading dialog created in initView and also handed to the adapter. It is shown only for a
	 * first load and dismissed on success, failure and finish.
	 */
	private Dialog loading; 
	private InputMethodManager manager;
	/**
	 * Fetched on the first request and reused for every later one.
	 */
	private AbSoapUtil mAbSoapUtil;
	private TextView		     exit;
	private TextView		     complete;
	Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	private LayoutInflater inflater = null;
	private int					mYear		= 2016;
	private int					mMonth		= 0;
	private int					mDay		= 1;
	private boolean 			pickingStart		=false;
	private WheelView		     year;
	private WheelView		     month_new;
	private WheelView		     day;
	/**
	 * Date currently held by the picker. getDataPick sets it to today, each finished scroll
	 * overwrites it, and complete writes it into start or end. Reopening the picker does not reset
	 * it, so the picker resumes from the last choice.
	 */
	private int n_year;
	private int n_month;
	private int n_day;
	/**
	 * Filter values sent with requests. FEE_TYPE and SRV_TYPE change as soon as a tab or sub-type
	 * is tapped. OPT_TIME1 and OPT_TIME2 change only on confirm, and CAR_ID and MEMO change on
	 * confirm or reset. time1 and time2 hold the raw shown text. trade, charge and others keep the
	 * last non-empty figures so later pages can reuse them.
	 */
	private String FEE_TYPE,time1,time2,OPT_TIME1,OPT_TIME2,CAR_ID,MEMO,SRV_TYPE,trade,charge,others;
	View view = null;
	boolean isMonthSetted = false;
	boolean isDaySetted = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	@Override
	protected int getMainViewResId() {
		
		return R.layout.liushui_list;
	}

	@Override
	protected void initData() {
		super.initData();
	    tv_titlebar_middle.setText(getString(R.string.liushui));
	    initTopData();
	}

	@Override
	protected void bindListener() {
		super.bindListener();
	}

	@Override
	protected void initView() {
		super.initView();
		cc=(ImageView) findViewById(R.id.cc);
		cc.setOnClickListener(this);
		dd=(ImageView) findViewById(R.id.dd);
		dd.setOnClickListener(this);
		// Created before the adapter and the first request, because the adapter is given this
		// dialog and the first request's onStart shows it.
		loading = DialogUtil.showLoadingDialog(LiuShuiActivity.this);
		fuwu_shouyi_num=(TextView) findViewById(R.id.fuwu_shouyi_num);
		apply_tixian_num=(TextView) findViewById(R.id.apply_tixian_num);
		other_num=(TextView) findViewById(R.id.other_num);
		rela_ss=(RelativeLayout) findViewById(R.id.rela_ss);
		pulltorefreshlistview = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		no_data_hint_layout = (LinearLayout) findViewById(R.id.no_data_hint_layout);
		network_timeout_layout = (LinearLayout) findViewById(R.id.network_timeout_layout);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		bt_card_ensure=(Button) findViewById(R.id.bt_card_ensure);
		bt_card_ensure.setOnClickListener(this);
		
		start=(TextView) findViewById(R.id.start);
		start.setOnClickListener(this);
		end=(TextView) findViewById(R.id.end);
		end.setOnClickListener(this);
		title_left=(LinearLayout) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		title_right=(TextView) findViewById(R.id.title_right);
		title_right.setOnClickListener(this);
		div_shaixuan=(ScrollView) findViewById(R.id.div_shaixuan);
		div_shaixuan_new=(RelativeLayout) findViewById(R.id.div_shaixuan_new);
		div_list=(RelativeLayout) findViewById(R.id.div_list);
		
		all=(TextView) findViewById(R.id.all);
		fuwu_shouyi=(TextView) findViewById(R.id.fuwu_shouyi);
		zhanghu_tixian=(TextView) findViewById(R.id.zhanghu_tixian);
		other=(TextView) findViewById(R.id.other);
		all.setOnClickListener(this);
		fuwu_shouyi.setOnClickListener(this);
		zhanghu_tixian.setOnClickListener(this);
		other.setOnClickListener(this);
		line_all=findViewById(R.id.line_all);
		line_shouyi=findViewById(R.id.line_shouyi);
		line_tixian=findViewById(R.id.line_tixian);
		line_other=findViewById(R.id.line_other);
		
		shouyi_gone=(LinearLayout) findViewById(R.id.shouyi_gone);
		all_shouyi=(TextView) findViewById(R.id.all_shouyi);
		baoyang=(TextView) findViewById(R.id.baoyang);
		qimian=(TextView) findViewById(R.id.qimian);
		meirong=(TextView) findViewById(R.id.meirong);
		all_shouyi.setOnClickListener(this);
		baoyang.setOnClickListener(this);
		qimian.setOnClickListener(this);
		meirong.setOnClickListener(this);
		
		week=(TextView) findViewById(R.id.week);
		month=(TextView) findViewById(R.id.month);
		before_month=(TextView) findViewById(R.id.before_month);
		week.setOnClickListener(this);
		month.setOnClickListener(this);
		before_month.setOnClickListener(this);
		reset=(Button) findViewById(R.id.reset);
		reset.setOnClickListener(this);
		chepai=(EditText) findViewById(R.id.chepai);
		beizhu=(EditText) findViewById(R.id.beizhu);
		phonenum=(TextView) findViewById(R.id.phonenum);
		phonenum.setOnClickListener(this);
		ll_ll=(LinearLayout) findViewById(R.id.ll_ll);
		// The inflater must be ready before the ll.addView call below, because getDataPick
		// inflates the picker layout with it.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll=(LinearLayout) findViewById(R.id.ll);
		ll_new = (LinearLayout) findViewById(R.id.ll_new);
		exit = (TextView) findViewById(R.id.exit);
		complete = (TextView) findViewById(R.id.complete);
		exit.setOnClickListener(this);
		complete.setOnClickListener(this);
		// Builds the three-wheel picker and places it in ll, so the wheels exist before any start
		// or end tap shows ll_new.
		ll.addView(getDataPick());
		// BOTH allows pull-down to refetch and pull-up to load the next page.
		pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		pulltorefreshlistview.setOnRefreshListener(new pullToRefreshListViewOnRefreshListener());
		adapter = new LiuShuiAdapter(LiuShuiActivity.this);
		pulltorefreshlistview.setAdapter(adapter);
		pulltorefreshlistview.setOnItemClickListener(this);
		adapter.setLoading(loading);
		pageNumber = 1;
		// First load: page 1 with every filter argument empty, sent as FIRST_GET so the loading
		// dialog is shown and an empty result shows the no-data hint.
		getOrderListByPage(GetDataType.FIRST_GET, portName, RequestPostUtils.buFinBillList(LiuShuiActivity.this, "", "" , "", "", "", "", pageNumber + ""));
	
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {  
	    if (getCurrentFocus() != null) {  
	        if (getCurrentFocus().getWindowToken() != null) {  
	            manager.hideSoftInputFromWindow(LiuShuiActivity.this.getCurrentFocus()  
	                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	        }  
	    }  
	    return super.dispatchTouchEvent(ev);  
	} 

/**
 * 选择日期
 * @return
 */
	@SuppressWarnings("deprecation")
	private View getDataPick() {

		// Builds the picker from today's date: a year wheel from 1950 to the current year, a
		// two-digit month wheel from 1 to 12, and a day wheel sized for the current month. Wheel
		// positions are indexes from the start of each range. In 2016 the year wheel is set to
		// 2016 - 1950 = 66, and 5 March sets month index 2 and day index 4.
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		int curDate = c.get(Calendar.DATE);

		// Seeding the selection means pressing complete without scrolling writes today's date.
		n_year = curYear;
		n_month = curMonth;
		n_day = curDate;//初始化日期

		view = inflater.inflate(R.layout.wheel_date_picker, null);
		
		year = (WheelView) view.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(LiuShuiActivity.this,
				1950, norYear);
		numericWheelAdapter1.setLabel("年");
		year.setViewAdapter(numericWheelAdapter1);
		year.setCyclic(true);//是否可循环滑动
		year.addScrollingListener(scrollListener);

		month_new = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(LiuShuiActivity.this,1,
                12, "%02d");
		numericWheelAdapter2.setLabel("月");
		month_new.setViewAdapter(numericWheelAdapter2);
		month_new.setCyclic(true);
		month_new.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(R.id.day);
		// initDay works on the day field, so it is called only after day is assigned on the line
		// above.
		initDay(curYear, curMonth);
		day.setCyclic(true);
		day.addScrollingListener(scrollListener);

		year.setVisibleItems(7);
		month_new.setVisibleItems(7);
		day.setVisibleItems(7);
		
		year.setCurrentItem(curYear - 1950);
		month_new.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);

		return view;
	}
	
		/**
		 * Shared by all three wheels, and only the end of a scroll is handled. Year, month and day
		 * are read back from wheel indexes, and the day wheel is rebuilt for the chosen month.
		 * With 31 selected and the month moved to February 2017, getDay gives 28, so n_day becomes
		 * 28 and the day wheel then runs 1 to 28.
		 */
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}
	
			@Override
			public void onScrollingFinished(WheelView wheel) {
				n_year = year.getCurrentItem() + 1950;// 年
				n_month = month_new.getCurrentItem() + 1;// 月
				// A day past the end of the chosen month becomes its last day.
				n_day = Math.min(day.getCurrentItem() + 1, getDay(n_year, n_month));
				// initDay runs after n_day is computed, so the clamp compares the index read from
				// the previous day adapter against the new month length.
				initDay(n_year, n_month);
	
			}
	
		};
	
		/**
		 * Returns the length of a 1-based month. It gives 31 for the seven long months and 30 for
		 * the rest, including any value outside 1 to 12. February gets 29 when year % 4 is 0, else
		 * 28, so getDay(2016, 2) is 29 and getDay(2017, 2) is 28.
		 */
		private int getDay(int year, int month) {
			int day = 30;
			boolean flag = false;
			switch (year % 4) {
			case 0:
				flag = true;
				break;
			default:
				flag = false;
				break;
			}
			switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				day = 31;
				break;
			case 2:
				day = flag ? 29 : 28;
				break;
			default:
				day = 30;
				break;
			}
			return day;
		}
		
		/**
		 * 按年月重设日滚轮的天数
		 */
		private void initDay(int year, int month) {
			// A new adapter is built on every call, with two-digit labels from 01 up to the
			// month's length, for example 01 to 30 for April.
			NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
	                1, getDay(year, month), "%02d");
			numericWheelAdapter.setLabel("日");
			day.setViewAdapter(numericWheelAdapter);
		}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		// Lets the base class handle its own clicks before the ids below are matched.
		super.onClick(v);
		switch(v.getId()){
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			
			// Opening the panel sets FEE_TYPE and SRV_TYPE to empty only while no type was ever
			// picked; otherwise they keep the type the tabs still show.
			if (!filterOpen) {
				// Opening swaps the list and its status layouts for the filter panel; no request
				// is sent.
				filterOpen = true;
				title_right.setText("关闭");
				div_list.setVisibility(View.GONE);
				div_shaixuan_new.setVisibility(View.VISIBLE);
				network_timeout_layout.setVisibility(View.GONE);
				no_data_hint_layout.setVisibility(View.GONE);
				rela_ss.setVisibility(View.GONE);
				FEE_TYPE=FEE_TYPE==null?"":FEE_TYPE;
				SRV_TYPE=SRV_TYPE==null?"":SRV_TYPE;
			}else{
				// Closing restores the list and clears any open picker state with the same steps
				// exitDo performs. Filter fields stay as they are and no request is sent.
				filterOpen = false;
				title_right.setText("筛选");
				div_list.setVisibility(View.VISIBLE);
				div_shaixuan_new.setVisibility(View.GONE);
				ll_new.setVisibility(View.GONE);
				rela_ss.setVisibility(View.VISIBLE);

				cc.setVisibility(View.GONE);
				cc.setAlpha((float) 1.0);
				dd.setVisibility(View.GONE);
				dd.setAlpha((float) 1.0);
				
				div_shaixuan.setFocusableInTouchMode(true);
				title_left.setClickable(true);
				all.setClickable(true);
				fuwu_shouyi.setClickable(true);
				zhanghu_tixian.setClickable(true);
				other.setClickable(true);
				all_shouyi.setClickable(true);
				baoyang.setClickable(true);
				qimian.setClickable(true);
				meirong.setClickable(true);
				week.setClickable(true);
				month.setClickable(true);
				before_month.setClickable(true);
				start.setClickable(true);
				end.setClickable(true);
				chepai.setFocusable(true);
				chepai.setFocusableInTouchMode(true);
				beizhu.setFocusable(true);
				beizhu.setFocusableInTouchMode(true);
				reset.setClickable(true);
				bt_card_ensure.setClickable(true);
				title_right.setClickable(true);
			}
				
			break;
		// cc and dd are the half-transparent overlays shown while the picker is open. Tapping
		// either cancels the pick, as the exit button does.
		case R.id.cc:
			exitDo();
			break;
		case R.id.dd:
			exitDo();
			break;
		case R.id.bt_card_ensure:		
			// Marks the filter as confirmed, so later pulls send the fields saved below.
			filterApplied = true;
			time1=start.getText().toString();
			time2=end.getText().toString();
			CAR_ID=chepai.getText().toString();
			MEMO=beizhu.getText().toString();
			
			time1=start.getText().toString();
			time2=end.getText().toString();
			// Shown dates follow the pattern written by the picker and the quick-range buttons,
			// such as 2016年3月5日. The 年, 月 and 日 characters separate the numbers, so parsing
			// accepts one-digit months and days, and that text becomes 2016-03-05.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			    Date date,date2;
				// An empty field makes parse throw, which is only logged, so OPT_TIME1 or
				// OPT_TIME2 would keep a value from an earlier confirm. The empty checks below
				// clear it in that case.
				try {
					date = simpleDateFormat.parse(time1);
					OPT_TIME1 = f.format( date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				try {
					date2 = simpleDateFormat.parse(time2);
					OPT_TIME2 = f.format( date2);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if(time1.equals("")){
					OPT_TIME1="";
				}else{
					OPT_TIME1=OPT_TIME1;
				}
				if(time2.equals("")){
					OPT_TIME2="";
				}else{
					OPT_TIME2=OPT_TIME2;
				}
				
			// Confirming closes the panel and refetches from page 1 with every saved field. Mode
			// goes back to BOTH in case an earlier empty pull-up turned pull-up off.
			filterOpen = false;
			title_right.setText("筛选");
			div_list.setVisibility(View.VISIBLE);
			div_shaixuan_new.setVisibility(View.GONE);
			rela_ss.setVisibility(View.VISIBLE);
			pageNumber = 1;
			pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
			getOrderListByPage(GetDataType.REGET, portName, RequestPostUtils.buFinBillList(LiuShuiActivity.this, FEE_TYPE, SRV_TYPE, OPT_TIME1, OPT_TIME2, CAR_ID, MEMO, pageNumber + ""));
			break;
		case R.id.before_month:
			before_month.setTextColor(getResources().getColor(R.color.white));
			week.setTextColor(getResources().getColor(R.color.gray_text_n));
			month.setTextColor(getResources().getColor(R.color.gray_text_n));
			before_month.setBackgroundResource(R.drawable.xuanzhong);
			week.setBackgroundResource(R.drawable.huise);
			month.setBackgroundResource(R.drawable.huise);
			
            // Fills start and end with the whole previous month. Calendar.MONTH is zero-based, so
            // its raw value is the previous month's 1-based number: in April it is 3, meaning
            // March. In January, 0 is turned into 12. The calendar is then moved back one month
            // only to read that month's year, so in January 2017 the range falls in December 2016.
            Calendar c2 = Calendar.getInstance(); 
            
            String c_month2= String.valueOf(c2.get(Calendar.MONTH));
           if(c_month2.equals("0")){
        	   c_month2="12";
           }
           
            c2.add(Calendar.MONTH, -1);
            String mYear3 = String.valueOf(c2.get(Calendar.YEAR));
           
            start.setText(mYear3+"年"+c_month2+"月"+"1日");
            SimpleDateFormat format2 = new SimpleDateFormat("dd");
           
            c2.set(Calendar.DAY_OF_MONTH, c2.getActualMaximum(Calendar.DAY_OF_MONTH));        
            String mDay7 = format2.format(c2.getTime());
            
            
            String mYear = String.valueOf(c2.get(Calendar.YEAR));
            // The deprecated Date constructor takes a zero-based month, so passing the 1-based
            // month with day 0 rolls back to that month's last day. For March, index 3 is April,
            // and April's day 0 is 31 March, giving 31; for 12, day 0 of the following January is
            // 31 December.
            int daycount=new java.util.Date(Integer.parseInt(mYear),Integer.parseInt(c_month2),0).getDate();
           end.setText(mYear+"年"+c_month2+"月"+daycount+"日");
         
			break;
		// Each of the four tab cases highlights its own label and underline, hides the others and
		// sets FEE_TYPE. Only fuwu_shouyi shows the row shouyi_gone. Every tab clears SRV_TYPE, so
		// a sub-type picked under fuwu_shouyi is not sent with another fee type.
		case R.id.all:
			all.setTextColor(getResources().getColor(R.color.orange_text));
			fuwu_shouyi.setTextColor(getResources().getColor(R.color.tint_black_n));
			zhanghu_tixian.setTextColor(getResources().getColor(R.color.tint_black_n));
			other.setTextColor(getResources().getColor(R.color.tint_black_n));
			line_all.setVisibility(View.VISIBLE);
			line_shouyi.setVisibility(View.GONE);
			line_tixian.setVisibility(View.GONE);
			line_other.setVisibility(View.GONE);
			shouyi_gone.setVisibility(View.GONE);
			FEE_TYPE="";
			SRV_TYPE="";
			break;
		// Choosing service income shows the sub-type row and resets it, SRV_TYPE too, to its All
		// choice.
		case R.id.fuwu_shouyi:
			fuwu_shouyi.setTextColor(getResources().getColor(R.color.orange_text));
			all.setTextColor(getResources().getColor(R.color.tint_black_n));
			zhanghu_tixian.setTextColor(getResources().getColor(R.color.tint_black_n));
			other.setTextColor(getResources().getColor(R.color.tint_black_n));
			line_shouyi.setVisibility(View.VISIBLE);
			line_all.setVisibility(View.GONE);
			line_tixian.setVisibility(View.GONE);
			line_other.setVisibility(View.GONE);
			shouyi_gone.setVisibility(View.VISIBLE);
			all_shouyi.setTextColor(getResources().getColor(R.color.orange_text));
			all_shouyi.setBackgroundResource(R.drawable.juxingjiner);
			baoyang.setTextColor(getResources().getColor(R.color.gray_text_n));
			qimian.setTextColor(getResources().getColor(R.color.gray_text_n));
			meirong.setTextColor(getResources().getColor(R.color.gray_text_n));
			baoyang.setBackgroundResource(R.drawable.ic_backwhite);
			qimian.setBackgroundResource(R.drawable.ic_backwhite);
			meirong.setBackgroundResource(R.drawable.ic_backwhite);
			// trade, charge and other are the FEE_TYPE values passed to buFinBillList. The all tab
			// sends an empty string, the same value the first load uses.
			FEE_TYPE="trade";
			SRV_TYPE="";
			break;
		case R.id.zhanghu_tixian:
			zhanghu_tixian.setTextColor(getResources().getColor(R.color.orange_text));
			all.setTextColor(getResources().getColor(R.color.tint_black_n));
			fuwu_shouyi.setTextColor(getResources().getColor(R.color.tint_black_n));
			other.setTextColor(getResources().getColor(R.color.tint_black_n));
			line_tixian.setVisibility(View.VISIBLE);
			line_all.setVisibility(View.GONE);
			line_shouyi.setVisibility(View.GONE);
			line_other.setVisibility(View.GONE);
			shouyi_gone.setVisibility(View.GONE);
			FEE_TYPE="charge";
			SRV_TYPE="";
			break;
		case R.id.other:
			other.setTextColor(getResources().getColor(R.color.orange_text));
			all.setTextColor(getResources().getColor(R.color.tint_black_n));
			fuwu_shouyi.setTextColor(getResources().getColor(R.color.tint_black_n));
			zhanghu_tixian.setTextColor(getResources().getColor(R.color.tint_black_n));
			line_other.setVisibility(View.VISIBLE);
			line_all.setVisibility(View.GONE);
			line_shouyi.setVisibility(View.GONE);
			line_tixian.setVisibility(View.GONE);
			shouyi_gone.setVisibility(View.GONE);
			FEE_TYPE="other";
			SRV_TYPE="";
			break;
		// The sub-type cases move the highlight and set SRV_TYPE to the code given in each case,
		// or to empty for all_shouyi. They leave FEE_TYPE as the tab set it.
		case R.id.all_shouyi:
			all_shouyi.setTextColor(getResources().getColor(R.color.orange_text));
			all_shouyi.setBackgroundResource(R.drawable.juxingjiner);
			baoyang.setTextColor(getResources().getColor(R.color.gray_text_n));
			qimian.setTextColor(getResources().getColor(R.color.gray_text_n));
			meirong.setTextColor(getResources().getColor(R.color.gray_text_n));
			baoyang.setBackgroundResource(R.drawable.ic_backwhite);
			qimian.setBackgroundResource(R.drawable.ic_backwhite);
			meirong.setBackgroundResource(R.drawable.ic_backwhite);
			SRV_TYPE="";
			break;
		case R.id.baoyang:
			baoyang.setTextColor(getResources().getColor(R.color.orange_text));
			baoyang.setBackgroundResource(R.drawable.juxingjiner);
			all_shouyi.setTextColor(getResources().getColor(R.color.gray_text_n));
			qimian.setTextColor(getResources().getColor(R.color.gray_text_n));
			meirong.setTextColor(getResources().getColor(R.color.gray_text_n));
			all_shouyi.setBackgroundResource(R.drawable.ic_backwhite);
			qimian.setBackgroundResource(R.drawable.ic_backwhite);
			meirong.setBackgroundResource(R.drawable.ic_backwhite);
			SRV_TYPE="85";
			break;
		case R.id.qimian:
			qimian.setTextColor(getResources().getColor(R.color.orange_text));
			qimian.setBackgroundResource(R.drawable.juxingjiner);
			all_shouyi.setTextColor(getResources().getColor(R.color.gray_text_n));
			baoyang.setTextColor(getResources().getColor(R.color.gray_text_n));
			meirong.setTextColor(getResources().getColor(R.color.gray_text_n));
			all_shouyi.setBackgroundResource(R.drawable.ic_backwhite);
			baoyang.setBackgroundResource(R.drawable.ic_backwhite);
			meirong.setBackgroundResource(R.drawable.ic_backwhite);
			SRV_TYPE="94";
			break;
		case R.id.meirong:
			meirong.setTextColor(getResources().getColor(R.color.orange_text));
			meirong.setBackgroundResource(R.drawable.juxingjiner);
			all_shouyi.setTextColor(getResources().getColor(R.color.gray_text_n));
			baoyang.setTextColor(getResources().getColor(R.color.gray_text_n));
			qimian.setTextColor(getResources().getColor(R.color.gray_text_n));
			all_shouyi.setBackgroundResource(R.drawable.ic_backwhite);
			baoyang.setBackgroundResource(R.drawable.ic_backwhite);
			qimian.setBackgroundResource(R.drawable.ic_backwhite);
			SRV_TYPE="93";
			break;
			    
		// JingWeek fills start and end with the last seven days, today included.
		case R.id.week:
			week.setTextColor(getResources().getColor(R.color.white));
			month.setTextColor(getResources().getColor(R.color.gray_text_n));
			before_month.setTextColor(getResources().getColor(R.color.gray_text_n));
			week.setBackgroundResource(R.drawable.xuanzhong);
			month.setBackgroundResource(R.drawable.huise);
			before_month.setBackgroundResource(R.drawable.huise);
			JingWeek();
			
			break;
		case R.id.month:
			month.setTextColor(getResources().getColor(R.color.white));
			week.setTextColor(getResources().getColor(R.color.gray_text_n));
			before_month.setTextColor(getResources().getColor(R.color.gray_text_n));
			month.setBackgroundResource(R.drawable.xuanzhong);
			week.setBackgroundResource(R.drawable.huise);
			before_month.setBackgroundResource(R.drawable.huise);
			
            // Current month so far: start is the first of this month and end is today, both
            // without zero padding, for example 2016年3月1日 to 2016年3月18日.
            Calendar c = Calendar.getInstance(); 
            String c_month= String.valueOf(c.get(Calendar.MONTH)+1);
            String mYear4 = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
            start.setText(mYear4+"年"+c_month+"月"+"1日");
            SimpleDateFormat format = new SimpleDateFormat("dd");
            
            String mDay6 = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
            end.setText(mYear4+"年"+c_month+"月"+mDay6+"日");
         
			break;
		
		case R.id.start:
			// pickingStart records which field the picker fills when complete is pressed: true means
			// start, false means end.
			pickingStart=true;
			
			// Opens the picker over the panel. The overlays appear at half opacity, and the tabs,
			// sub-types, range buttons, date fields, text fields, reset, confirm and both title
			// controls are disabled. Until exit, complete or an overlay closes the picker, only
			// those and the wheels respond.
			ll_new.setVisibility(View.VISIBLE);
			cc.setVisibility(View.VISIBLE);
			cc.setAlpha((float) 0.5);
			dd.setVisibility(View.VISIBLE);
			dd.setAlpha((float) 0.5);
			div_shaixuan.setFocusableInTouchMode(false);
			title_left.setClickable(false);
			all.setClickable(false);
			fuwu_shouyi.setClickable(false);
			zhanghu_tixian.setClickable(false);
			other.setClickable(false);
			all_shouyi.setClickable(false);
			baoyang.setClickable(false);
			qimian.setClickable(false);
			meirong.setClickable(false);
			week.setClickable(false);
			month.setClickable(false);
			before_month.setClickable(false);
			start.setClickable(false);
			end.setClickable(false);
			chepai.setFocusable(false);
			chepai.setFocusableInTouchMode(false);
			beizhu.setFocusable(false);
			beizhu.setFocusableInTouchMode(false);
			reset.setClickable(false);
			bt_card_ensure.setClickable(false);
			title_right.setClickable(false);
			break;
		case R.id.end:
			// Same lockdown as the start case; only pickingStart differs.
			pickingStart=false;
			
			ll_new.setVisibility(View.VISIBLE);
			cc.setVisibility(View.VISIBLE);
			cc.setAlpha((float) 0.5);
			dd.setVisibility(View.VISIBLE);
			dd.setAlpha((float) 0.5);
			div_shaixuan.setFocusableInTouchMode(false);
			title_left.setClickable(false);
			all.setClickable(false);
			fuwu_shouyi.setClickable(false);
			zhanghu_tixian.setClickable(false);
			other.setClickable(false);
			all_shouyi.setClickable(false);
			baoyang.setClickable(false);
			qimian.setClickable(false);
			meirong.setClickable(false);
			week.setClickable(false);
			month.setClickable(false);
			before_month.setClickable(false);
			start.setClickable(false);
			end.setClickable(false);
			chepai.setFocusable(false);
			chepai.setFocusableInTouchMode(false);
			beizhu.setFocusable(false);
			beizhu.setFocusableInTouchMode(false);
			reset.setClickable(false);
			bt_card_ensure.setClickable(false);
			title_right.setClickable(false);
			break;
			
			
		case R.id.reset:
			Reset();
			break;
		// Closes the picker without writing a date.
		case R.id.exit:
			exitDo();
			break;
		case R.id.complete:
			// Undoes the lockdown, then writes the picker's date into the field chosen by
			// pickingStart. Numbers are not zero padded, so 5 March 2016 appears as 2016年3月5日,
			// which the confirm button still parses.
			ll_new.setVisibility(View.GONE);
			cc.setVisibility(View.GONE);
			cc.setAlpha((float) 1.0);
			dd.setVisibility(View.GONE);
			dd.setAlpha((float) 1.0);
			div_shaixuan.setFocusableInTouchMode(true);
			title_left.setClickable(true);
			all.setClickable(true);
			fuwu_shouyi.setClickable(true);
			zhanghu_tixian.setClickable(true);
			other.setClickable(true);
			all_shouyi.setClickable(true);
			baoyang.setClickable(true);
			qimian.setClickable(true);
			meirong.setClickable(true);
			week.setClickable(true);
			month.setClickable(true);
			before_month.setClickable(true);
			start.setClickable(true);
			end.setClickable(true);
			chepai.setFocusable(true);
			chepai.setFocusableInTouchMode(true);
			beizhu.setFocusable(true);
			beizhu.setFocusableInTouchMode(true);
			reset.setClickable(true);
			bt_card_ensure.setClickable(true);
			title_right.setClickable(true);
			if(pickingStart){
				start.setText(n_year+"年"+n_month+"月"+n_day+"日");
			}else{
				end.setText(n_year+"年"+n_month+"月"+n_day+"日");
			}
			
			break;
			
		// Asks for confirmation in a dialog. The right button places the call directly with
		// ACTION_CALL, which Android permits only when the app holds the CALL_PHONE permission;
		// the left button only dismisses.
		case R.id.phonenum:
			
			CustomDialog.showHintDialog(mContext, true, "拨打电话", "4001234567", getResources()
					.getString(R.string.cancel), getResources().getString(R.string.call),
					new CustomDialogButtonClickListener() {

						@Override
						public void rightButtonOnClickListener(Dialog dialog) {
							dialog.dismiss();
							String num = "4001234567";
					        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+num));
					        startActivity(intent);				
						}

						@Override
						public void leftButtonOnClickListener(Dialog dialog) {
							dialog.dismiss();
							
						}
					});
	    	break;
		}
	}
	
	/**
	 * Closes the picker and re-enables every control the start and end cases disabled. It leaves
	 * start, end and n_year, n_month and n_day as they are.
	 */
	private void exitDo() {
		ll_new.setVisibility(View.GONE);
		cc.setVisibility(View.GONE);
		cc.setAlpha((float) 1.0);
		dd.setVisibility(View.GONE);
		dd.setAlpha((float) 1.0);
		
		div_shaixuan.setFocusableInTouchMode(true);
		title_left.setClickable(true);
		all.setClickable(true);
		fuwu_shouyi.setClickable(true);
		zhanghu_tixian.setClickable(true);
		other.setClickable(true);
		all_shouyi.setClickable(true);
		baoyang.setClickable(true);
		qimian.setClickable(true);
		meirong.setClickable(true);
		week.setClickable(true);
		month.setClickable(true);
		before_month.setClickable(true);
		start.setClickable(true);
		end.setClickable(true);
		chepai.setFocusable(true);
		chepai.setFocusableInTouchMode(true);
		beizhu.setFocusable(true);
		beizhu.setFocusableInTouchMode(true);
		reset.setClickable(true);
		bt_card_ensure.setClickable(true);
		title_right.setClickable(true);
	}
	/**
	 * Restores the filter panel to the All tab with no date range, plate or memo, and clears the
	 * type fields and the confirmed filter, so a pull loads the unfiltered list. It does not send
	 * a request.
	 */
	private void Reset() {
		all.setTextColor(getResources().getColor(R.color.orange_text));
		fuwu_shouyi.setTextColor(getResources().getColor(R.color.tint_black_n));
		zhanghu_tixian.setTextColor(getResources().getColor(R.color.tint_black_n));
		other.setTextColor(getResources().getColor(R.color.tint_black_n));
		line_all.setVisibility(View.VISIBLE);
		line_shouyi.setVisibility(View.GONE);
		line_tixian.setVisibility(View.GONE);
		line_other.setVisibility(View.GONE);
		shouyi_gone.setVisibility(View.GONE);
		week.setTextColor(getResources().getColor(R.color.gray_text_n));
		month.setTextColor(getResources().getColor(R.color.gray_text_n));
		before_month.setTextColor(getResources().getColor(R.color.gray_text_n));
		week.setBackgroundResource(R.drawable.huise);
		month.setBackgroundResource(R.drawable.huise);
		before_month.setBackgroundResource(R.drawable.huise);
		start.setText("");
		end.setText("");
		chepai.setText("");
		beizhu.setText("");
		FEE_TYPE="";
		SRV_TYPE="";
		// CAR_ID and MEMO are read back from the just-cleared fields, so both become empty.
		// OPT_TIME1 and OPT_TIME2 keep their values, but with filterApplied false, pulls do not
		// send them.
		CAR_ID=chepai.getText().toString();
		MEMO=beizhu.getText().toString();
		filterApplied = false;
	}
	
	
	/**
	 * Sets end to today and start to six days earlier, a seven-day range. Calendar is lenient by
	 * default, so a day number of zero or less rolls into the previous month. On 3 March 2017 the
	 * day becomes -3, which is 25 February, giving 2017年2月25日 to 2017年3月3日.
	 */
	private void JingWeek() {
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
         Calendar c1 = Calendar.getInstance();
         
         String c_month1= String.valueOf(c1.get(Calendar.MONTH)+1);
         String mDay4 = String.valueOf(c1.get(Calendar.DAY_OF_MONTH));
         int mYear=c1.get(Calendar.YEAR);
         String year=mYear+"";
         end.setText(year+"年"+c_month1+"月"+mDay4+"日");
         
         c1.set(Calendar.DAY_OF_MONTH,c1.get(Calendar.DAY_OF_MONTH)-6);
         String c_month2= String.valueOf(c1.get(Calendar.MONTH)+1);
         String mDay6 = String.valueOf(c1.get(Calendar.DAY_OF_MONTH));
         int mYear2=c1.get(Calendar.YEAR);
         String year2=mYear2+"";
         start.setText(year2+"年"+c_month2+"月"+mDay6+"日");
        
	}
	
	/**
	 * Sends one page request. arg0 carries the port name and arg1 carries the request body built
	 * by RequestPostUtils. A code of 0 is success, 100 sends the user back to login, and any other
	 * code shows the message field or a default message.
	 */
	private void getOrderListByPage(final GetDataType getDataType, String port, String request) {

		Log.e("portName+++", portName+"-----"+request);
		AbSoapParams params = new AbSoapParams();
		params.put("arg0", port);
		params.put("arg1", request);

		// The SOAP helper is fetched once through getInstance and kept in the field.
		if (mAbSoapUtil == null) {
			mAbSoapUtil = AbSoapUtil.getInstance(LiuShuiActivity.this);
		}
		mAbSoapUtil.setDotNet(false);
		// Invokes the remote method named call at Constants.URL with the two params; the listener
		// below handles the outcome.
		mAbSoapUtil.call(Constants.URL, "http://webservice.corp.com/", "call", params, new AbSoapListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("returnData+++++++++++++++", content);

				JSONObject returnInfo;
				try {
					returnInfo = new JSONObject(content);
					// A response without code defaults to 1, so it takes the error branch and
					// shows message or the default text.
					int returnCode = returnInfo.optInt("code", 1);
					if (returnCode == 0) {
						// TRADE, CHARGE and OTHER are read with optString, which yields an empty
						// string when a key is absent.
						JSONObject details = returnInfo.optJSONObject("details");
						String CHARGE=details.optString("CHARGE");
						String OTHER=details.optString("OTHER");
						String TRADE=details.optString("TRADE");
						ll_ll.setVisibility(View.VISIBLE);
						
						// The three figures follow one rule. A non-empty value is shown and saved
						// in trade, charge or others. An empty value shows 0.00 on page 1, and on
						// later pages shows the saved value if there is one. pageNumber is still
						// the page just requested, because it is raised only further down. If page
						// 1 returns TRADE 120.00 and page 2 has none, page 2 keeps showing 120.00.
						if(TRADE.equals("")){
							if(pageNumber == 1){
								fuwu_shouyi_num.setText("0.00");
							}else{
								if(trade!=null && !trade.equals("")){
									fuwu_shouyi_num.setText(trade);
								}else{
									fuwu_shouyi_num.setText("0.00");
								}
							}
						}else{
							fuwu_shouyi_num.setText(details.optString("TRADE"));
							trade=fuwu_shouyi_num.getText().toString();
						}
						if(CHARGE.equals("")){
							if(pageNumber == 1){
								apply_tixian_num.setText("0.00");
							}else{
								if(charge!=null && !charge.equals("")){
									apply_tixian_num.setText(charge);
								}else{
									apply_tixian_num.setText("0.00");
								}
							}
						}else{
							apply_tixian_num.setText(details.optString("CHARGE"));
							charge=apply_tixian_num.getText().toString();
						}
						if(OTHER.equals("")){
							if(pageNumber == 1){
								other_num.setText("0.00");
							}else{
								if(others!=null && !others.equals("")){
									other_num.setText(others);
								}else{
									other_num.setText("0.00");
								}
							}
						}else{
							other_num.setText(details.optString("OTHER"));
							others=other_num.getText().toString();
						}
						
						
						// Each row gets isShow set to false before it reaches the adapter. A
						// response without FIN_LIST changes neither the list nor pageNumber.
						JSONArray jsonArray = details.optJSONArray("FIN_LIST");
						ArrayList<JSONObject> data_get = null;
						int json_length = 0;
						if (jsonArray != null) {
							ArrayList<JSONObject> data_get_new = new ArrayList<JSONObject>();
							for (int i = 0; i < jsonArray.length(); i++) {
								
								jsonArray.optJSONObject(i).put("isShow", false);
								data_get_new.add(jsonArray.optJSONObject(i));
							}
							data_get = data_get_new;

							json_length = data_get.size();
							// FIRST_GET and REGET both replace the whole list, or show the no-data
							// hint when the page is empty. LOAD_MORE appends and never shows the
							// hint.
							if (getDataType == GetDataType.FIRST_GET) {
								if (data_get.size() != 0) {
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.GONE);
									div_list.setVisibility(View.VISIBLE);
									adapter.setItemTop(data_get);
								} else {
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.VISIBLE);
									div_list.setVisibility(View.GONE);
								}

							} else if (getDataType == GetDataType.REGET) {
								if (data_get.size() != 0) {
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.GONE);
									div_list.setVisibility(View.VISIBLE);
									adapter.setItemTop(data_get);
								} else {
									network_timeout_layout.setVisibility(View.GONE);
									no_data_hint_layout.setVisibility(View.VISIBLE);
									div_list.setVisibility(View.GONE);
								}

							} else if (getDataType == GetDataType.LOAD_MORE) {
								adapter.addItemLast(data_get);
							}

							// A non-empty page moves pageNumber on, so the next pull-up asks for
							// the following page. An empty pull-up result switches the list to
							// pull-down only and says there is no more data; a pull-down or a
							// confirm sets BOTH again.
							if (json_length != 0) {
								pageNumber++;
							}
							else if (getDataType == GetDataType.LOAD_MORE) {
								pulltorefreshlistview.onRefreshComplete();
								pulltorefreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								AbToastUtil.showToast(LiuShuiActivity.this, "已没有更多数据");
							}
						}
						
					} else if (returnCode == 100) {
						ToastUtil.showDefultToastLong(LiuShuiActivity.this, "操作超时，请重新登录");
						CommunalUtil.intentLogin(LiuShuiActivity.this);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					} else {
						Toast.makeText(LiuShuiActivity.this, returnInfo.optString("message", "获取数据失败"), Toast.LENGTH_SHORT).show();
					}
					// Runs for every code, but a JSONException thrown above skips these two calls.
					loading.dismiss();
					pulltorefreshlistview.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				loading.dismiss();
				pulltorefreshlistview.onRefreshComplete();
				if (getDataType != GetDataType.LOAD_MORE && AbAppConfig.CONNECT_EXCEPTION.equals(content)) {
					no_data_hint_layout.setVisibility(View.GONE);
					network_timeout_layout.setVisibility(View.VISIBLE);
				} else {
					no_data_hint_layout.setVisibility(View.GONE);
					network_timeout_layout.setVisibility(View.GONE);
					Toast.makeText(LiuShuiActivity.this, content, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onStart() {

				if (getDataType == GetDataType.FIRST_GET) {
					loading.show();
				}
			}

			@Override
			public void onFinish() {
				loading.dismiss();
				pulltorefreshlistview.onRefreshComplete();
			}

			@Override
			public void onTokenFail() {
				super.onTokenFail();
				ToastUtil.showDefultToastLong(LiuShuiActivity.this, "操作超时，请重新登录");
				CommunalUtil.intentLogin(LiuShuiActivity.this);
			}
		});
	}
	
	/**
	 * Handles both pull directions. Each request sends the saved filter fields only when
	 * filterApplied is set; otherwise every filter is empty, matching the first load.
	 */
	class pullToRefreshListViewOnRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Pull-down starts over from page 1 as a REGET and turns pull-up back on, undoing an
			// earlier last-page switch.
			pageNumber = 1;
			isLastPage = false;
			pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
			if (!filterApplied) {
				getOrderListByPage(GetDataType.REGET, portName, RequestPostUtils.buFinBillList(LiuShuiActivity.this, "", "", "", "", "", "", pageNumber + ""));
			} else {
				getOrderListByPage(GetDataType.REGET, portName,RequestPostUtils.buFinBillList(LiuShuiActivity.this, FEE_TYPE, SRV_TYPE, OPT_TIME1, OPT_TIME2, CAR_ID, MEMO, pageNumber + ""));

			}

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Pull-up requests the current pageNumber, which already points past the last
			// non-empty page received, and the result is appended.
			pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
			if (!filterApplied) {
				getOrderListByPage(GetDataType.LOAD_MORE, portName,RequestPostUtils.buFinBillList(LiuShuiActivity.this, "", "", "", "", "", "", pageNumber + ""));
			} else {
				getOrderListByPage(GetDataType.LOAD_MORE, portName,RequestPostUtils.buFinBillList(LiuShuiActivity.this, FEE_TYPE, SRV_TYPE, OPT_TIME1, OPT_TIME2, CAR_ID, MEMO, pageNumber + ""));
			}

		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
