/*
 * Holds process-wide mutable static state: server endpoints, ad and app ids, shared UI objects
 * such as the loading dialog, activity and dialog maps and script callbacks, plus request codes
 * and user session strings. Endpoints are filled in by calling initURL for production or
 * initTestURL for test. Both of those finish with initServer, which can point the backend at a
 * base address given in the merchant.server system property. Fields with no initializer stay null,
 * false or zero until one of these methods runs or other code assigns them.
 */
package com.almefen.merchant.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.weex.bridge.JSCallback;
import org.json.JSONObject;

public class Constants {

	public static String CITY_CODE = "210";
	
	public static Map<String, String> ADDR_LIST;
	
	public static Map<String,String> CAR_LIST ;
	
	public static final String RED="http://butest.merchant.example/";
	
	/**
	 * Only initTestURL assigns this; after initURL alone it stays null.
	 */
	public  static String URL_SMSCODE;// 用户注册发送验证码

    public static String URL;
    public static String NAME_SPACE = "http://webservice.corp.com/";
    public static final String METHOD_NAME = "call";
    public static String URL_UPLOAD;
    public static String webViewURL;
    public static String webViewURLHe;
    public static String WXURL;
    public static String WXURL_FIRST;
    public static String WXNETURL;
    public static String WXNETURLNEW;

    public static boolean OutTime=false;
    public static int AD_TIME; // 广告时间
    public static String APP_PID = "TEST_APP_PID";// APPId
    public static String SPLASH_PID;// SPLASHId
    public static String CARLOG_URL;

	public static JSONObject jsonAD = null;
	/**
	 * saveJsFilePath must be set before initURL runs for the local script path to be used; while
	 * it is null, WXURL keeps the remote address.
	 */
	public static File saveBitmapFilePath,saveImagesFilePath,saveJsFilePath;
	public static boolean IS_DEBUG; // 调试状态
	public static boolean PERMISSION_SET_REQUEST = true;
	public static Dialog loading;// 进度
	public static FrameLayout crtContainer;
	public static boolean refresh = false; // 是否要刷新下页面
	/**
	 * activityList, activityMap and dialogMap start null, and nothing in this class creates them.
	 */
	public static List<Activity> activityList = null;
	public static JSCallback pushcallback; // 消息推送使用
	public static boolean local = true; // 是否加载本地js
	public static Map<String, Activity> activityMap = null;
	public static JSCallback jscallback;
	public static Map<String, Dialog> dialogMap = null;
	public static final String PICKER_HTML = "/p0210hongbao.html";
	public static boolean showDialog = true; // 是否弹出提示对话框
	public static DialogCallBack dCallBack; // 对话框回调
	public static Context crtContext;// 当前context
	public static boolean hasGotToken;

	/**
	 * Production setup. It sets local to true, so when saveJsFilePath is already known, WXURL
	 * points at the login script under that directory, while WXURL_FIRST keeps the remote address
	 * either way. initServer runs last, so a system-property override wins over these values.
	 */
	public static void initURL() {
		local = true;
		URL="http://www.merchant.example:51518/daappgate/GateService?wsdl";
		NAME_SPACE="http://webservice.corp.com/";
		webViewURLHe = "http://m.merchant.example/";
		webViewURL = "http://ecar.merchant.example/";
		WXURL = "http://mm.merchant.example/merchant3.0/merchant/build/view/login.js";
		WXURL_FIRST = "http://mm.merchant.example/merchant3.0/merchant/build/view/login.js";
		WXNETURL = "http://mm.merchant.example/merchant3.0";
		WXNETURLNEW = "http://ecar.merchant.example/ecar4.0";
		if (local && saveJsFilePath != null) {
			WXURL = "file://" + saveJsFilePath.toString()+"/merchant/build/view/login.js";
		}
		URL_UPLOAD = "http://www.merchant.example:51518/daappgate";
		AD_TIME = 600000; // 广告时间
		APP_PID = "PROD_APP_PID";// APPId
		SPLASH_PID="PROD_SPLASH_PID";
		initServer();
	}

	/**
	 * Test setup with test hosts, a shorter AD_TIME and test ids; unlike initURL it also sets
	 * URL_SMSCODE. initServer again runs last, so the property override applies here too.
	 */
	public static void initTestURL() {
		local = false;
		URL="http://tester.merchant.example:51518/daappgate/GateService?wsdl";
		URL_SMSCODE="http://tester.merchant.example:51518/daappgate/validatenum.jpg?cust_id=";// 用户注册发送验证码
		NAME_SPACE="http://webservice.corp.com/";
		webViewURLHe = "http://mtest.merchant.example/";
		webViewURL = "http://ecartest.merchant.example/";
		WXURL = "http://mmtest.merchant.example/merchant3.0/merchant/build/view/login.js";
		WXURL_FIRST = "http://mmtest.merchant.example/merchant3.0/merchant/build/view/login.js";
		WXNETURL = "http://mmtest.merchant.example/merchant3.0";
		WXNETURLNEW = "http://ecartest.merchant.example/ecar4.0";
		if (local && saveJsFilePath != null) {
			WXURL = "file://" + saveJsFilePath.toString()+"/merchant/build/view/login.js";
		}
		URL_UPLOAD = "http://tester.merchant.example:51518/daappgate";
		AD_TIME = 5000; // 广告时间
		APP_PID = "TEST_APP_PID";// APPId
		SPLASH_PID="TEST_SPLASH_PID";
		initServer();
	}

	/**
	 * 系统属性merchant.server（如http://127.0.0.1:PORT）设置时，地址指向该服务端
	 */
	private static void initServer() {
		// When the property is unset, the values from initURL or initTestURL are kept unchanged.
		String server = System.getProperty("merchant.server");
		if (server == null) {
			return;
		}
		// Each endpoint is the base plus a fixed path: for a base B, URL becomes
		// B/daappgate/GateService?wsdl and URL_UPLOAD becomes B/daappgate. NAME_SPACE and the
		// web-view addresses are not overridden.
		URL = server + "/daappgate/GateService?wsdl";
		URL_UPLOAD = server + "/daappgate";
		WXNETURL = server + "/merchant3.0";
		WXNETURLNEW = server + "/ecar4.0";
		WXURL_FIRST = WXNETURL + "/merchant/build/view/login.js";
		if (!WXURL.startsWith("file://")) {
			WXURL = WXURL_FIRST;
		}
	}

	public static boolean refreshKey = true; // 刷新key
	public static boolean loaddata;
	public static boolean WX_PAY_PASS; // 是否通过weex支付
	public static final String USER_PERFORMANCE = "http://wdmis.merchant.example/public/driverinfo.jsp?id=";
	/**
	 * Built once at class initialization from NAME_SPACE's initial value, so later reassignments
	 * of NAME_SPACE in initURL or initTestURL do not change it.
	 */
	public static final String SOAPACTION = Constants.NAME_SPACE + "call";
	public static boolean updateToast = true; // 更新版本是否提示
	/**
	 * Request codes; the five values differ from one another.
	 */
	public static final int CHOOSE_IMAGE_REQUEST_CODE = 200;
	public static final int CHOOSE_TAKE_PHOTO_REQUEST_CODE = 100;
	public static final int CHOOSE_MIP_REQUEST_CODE = 400;
	public static final int DELETE_IMAGE_REQUEST_CODE = 300;
	public static final int PERMISSION_REQUEST_CODE = 500;
	/**
	 * These session strings start as empty strings, not null.
	 */
	public static String USER_TOKEN = "";
	public static String HEAD_IMG = "";
	public static String CUST_ID = "";
	public static String ISFIRST = "";
	public static String LOCAL_COOR;
	public static RelativeLayout RL_LOAD;

}
