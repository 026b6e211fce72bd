/*
 * Builds JSON request bodies for the SOAP service and sends them. Each bu* builder reads the login
 * JSON kept by MyApplication and copies PROV_SID and TOKEN into a new object, adds its own fields,
 * and returns the serialized string. That string is then passed as arg1 to RequestHttp or
 * RequestPost, with the port name as arg0, and sent to the remote method "call" at Constants.URL.
 * The builders need a Context whose application context is a MyApplication, or the cast throws
 * ClassCastException.
 */
package com.almefen.utils;

import android.content.Context;

import com.ab.soap.AbSoapListener;
import com.ab.soap.AbSoapParams;
import com.ab.soap.AbSoapUtil;
import com.almefen.app.MyApplication;
import com.almefen.configuration.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostUtils {


	/**
	 * Instance variant that uses the caller's AbSoapUtil and serializes the JSONObject itself, so
	 * a null requestBody throws NullPointerException before any request is sent.
	 */
	public void RequestPost(String PROT_NAME,JSONObject requestBody,
			AbSoapUtil mAbSoapUtil,AbSoapListener listener) {
		
		AbSoapParams mAbSoapParams = new AbSoapParams();
		mAbSoapParams.put("arg0", PROT_NAME);
		mAbSoapParams.put("arg1", requestBody.toString());
	
		mAbSoapUtil.setTimeout(5000);
		mAbSoapUtil.setDotNet(false);
		mAbSoapUtil.call(Constants.URL, "http://webservice.corp.com/", "call",
				mAbSoapParams, listener);
	}
	
	/**
	 * Static variant that takes an already serialized body and gets its AbSoapUtil from the
	 * Context, so it pairs with the bu* builders below.
	 */
	public static void RequestHttp(Context con,String PROT_NAME,String requestBody,AbSoapListener listener){
		AbSoapParams mAbSoapParams = new AbSoapParams();
		mAbSoapParams.put("arg0", PROT_NAME);
		mAbSoapParams.put("arg1", requestBody);
		AbSoapUtil  mAbSoapUtil = AbSoapUtil.getInstance(con);
		mAbSoapUtil.setTimeout(5000);
		mAbSoapUtil.setDotNet(false);
		mAbSoapUtil.call(Constants.URL, "http://webservice.corp.com/", "call",
				mAbSoapParams, listener);
	}

	// 客户车辆信息核对
	public static String buCustomerCarCheckedInfo(Context con, String CUST_ID,
			String TASK_ID) {

		// Login credentials come from shared application state, so these requests depend on a
		// login object having been stored first.
		MyApplication myApplication = ((MyApplication) con
				.getApplicationContext());
		final JSONObject loginMessageJsonObject = myApplication
				.getLoginMessageJsonObject();
		// Stays empty if building fails, so callers get "" instead of null.
		String requestMap = "";
		try {
			JSONObject requestObj = new JSONObject();

			// optString yields "" for a missing key, so an absent credential is sent as an empty
			// string and not left out.
			requestObj.put("PROV_SID",
					loginMessageJsonObject.optString("PROV_SID"));
			requestObj.put("TOKEN", loginMessageJsonObject.optString("TOKEN"));
			// JSONObject.put with a null value removes the key, so a null argument leaves that
			// field out of the request.
			requestObj.put("CUST_ID", CUST_ID);
			requestObj.put("TASK_ID", TASK_ID);
			requestMap = requestObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestMap;
	}

	// 财务概况信息
	public static String buFinSumInfo(Context con, String PROV_UUID) {

		MyApplication myApplication = ((MyApplication) con
				.getApplicationContext());
		final JSONObject loginMessageJsonObject = myApplication
				.getLoginMessageJsonObject();
		String requestMap = "";
		try {
			JSONObject requestObj = new JSONObject();
			requestObj.put("PROV_SID",
					loginMessageJsonObject.optString("PROV_SID"));
			requestObj.put("TOKEN", loginMessageJsonObject.optString("TOKEN"));
			// Here PROV_UUID is supplied by the caller, unlike buFinBillList, which reads it from
			// the login object.
			requestObj.put("PROV_UUID", PROV_UUID);
			requestMap = requestObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestMap;
	}
	
	//预约工单查询
	public static String buBookOrderListByPage_v221(Context con,
			String PAGE, String TYPE) {
		
		MyApplication myApplication = ((MyApplication) con
				.getApplicationContext());
		final JSONObject loginMessageJsonObject = myApplication
				.getLoginMessageJsonObject();
		String requestMap = "";
		try {
			JSONObject requestObj = new JSONObject();
			requestObj.put("PROV_SID",
					loginMessageJsonObject.optString("PROV_SID"));
			requestObj.put("TOKEN", loginMessageJsonObject.optString("TOKEN"));
			// PAGE and TYPE are sent as strings, for example PAGE "2" gives "PAGE":"2", not a
			// number.
			requestObj.put("PAGE", PAGE);
			requestObj.put("TYPE", TYPE);
			requestMap = requestObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestMap;
	}
	
	// 维修前服务单相关的图片列表查看
	public static String buOrderImagesBeforeSrv(Context con, String TASK_ID) {

		MyApplication myApplication = ((MyApplication) con
				.getApplicationContext());
		final JSONObject loginMessageJsonObject = myApplication
				.getLoginMessageJsonObject();
		String requestMap = "";
		try {
			JSONObject requestObj = new JSONObject();
			requestObj.put("PROV_SID",
					loginMessageJsonObject.optString("PROV_SID"));
			requestObj.put("TOKEN", loginMessageJsonObject.optString("TOKEN"));
			requestObj.put("TASK_ID", TASK_ID);
			requestMap = requestObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestMap;
	}
	
		//工单详情
		public static String buOrderDetail_v221(Context con, String TASK_ID, String CUST_ID) {
			
			MyApplication myApplication = ((MyApplication) con
					.getApplicationContext());
			final JSONObject loginMessageJsonObject = myApplication
					.getLoginMessageJsonObject();
			String requestMap = "";
			try {
				JSONObject requestObj = new JSONObject();
				requestObj.put("PROV_SID",
						loginMessageJsonObject.optString("PROV_SID"));
				requestObj.put("TOKEN", loginMessageJsonObject.optString("TOKEN"));
				requestObj.put("TASK_ID", TASK_ID);
				requestObj.put("CUST_ID", CUST_ID);
				requestMap = requestObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return requestMap;
		}
		
		// 客户车辆检测列表
		public static String buCustomerCarCheckedList(Context con,
				String TASK_ID) {

			MyApplication myApplication = ((MyApplication) con
					.getApplicationContext());
			final JSONObject loginMessageJsonObject = myApplication
					.getLoginMessageJsonObject();
			String requestMap = "";
			try {
				JSONObject requestObj = new JSONObject();
				requestObj.put("PROV_SID",
						loginMessageJsonObject.optString("PROV_SID"));
				requestObj.put("TOKEN",
						loginMessageJsonObject.optString("TOKEN"));
				requestObj.put("TASK_ID", TASK_ID);
				requestMap = requestObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return requestMap;
		}

		// 客户车辆检测申请
		public static String buCustomerCarCheckApply(Context con, String cust_id,
				String array, String task_id) {

			MyApplication myApplication = ((MyApplication) con
					.getApplicationContext());
			final JSONObject loginMessageJsonObject = myApplication
					.getLoginMessageJsonObject();
			String requestMap = "";
			try {
				JSONObject requestObj = new JSONObject();

				requestObj.put("PROV_SID",
						loginMessageJsonObject.optString("PROV_SID"));
				requestObj.put("TOKEN",
						loginMessageJsonObject.optString("TOKEN"));
				// The three arguments are named in lowercase but stored under the upper-case keys
				// the other requests use.
				requestObj.put("CUST_ID", cust_id);
				requestObj.put("TASK_ID", task_id);
				// The array arrives as a string, so it is stored as a quoted JSON string value:
				// "[1,2]" becomes "CHECK_JA":"[1,2]", not a nested array.
				requestObj.put("CHECK_JA", array);
				requestMap = requestObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return requestMap;
		}
		
		// 维修厂对帐查询接口
		public static String buFinBillList(Context con, String FEE_TYPE,
				String SRV_TYPE, String OPT_TIME1, String OPT_TIME2, String CAR_ID,
				String MEMO, String PAGE) {

			// Same credential lookup as the other builders, but without a local MyApplication
			// variable.
			final JSONObject loginMessageJsonObject = ((MyApplication) con
					.getApplicationContext()).getLoginMessageJsonObject();
			String requestMap = "";
			try {
				JSONObject requestObj = new JSONObject();

				requestObj.put("PROV_SID",
						loginMessageJsonObject.optString("PROV_SID"));
				requestObj.put("TOKEN",
						loginMessageJsonObject.optString("TOKEN"));
				// PROV_UUID is taken from the login object, so it always belongs to the logged-in
				// account and is not a parameter here.
				requestObj.put("PROV_UUID",
						loginMessageJsonObject.optString("PROV_UUID"));
				requestObj.put("FEE_TYPE", FEE_TYPE);
				requestObj.put("SRV_TYPE", SRV_TYPE);
				// OPT_TIME1 and OPT_TIME2 are passed through unchanged; no format or order between
				// them is checked here.
				requestObj.put("OPT_TIME1", OPT_TIME1);
				requestObj.put("OPT_TIME2", OPT_TIME2);
				requestObj.put("CAR_ID", CAR_ID);
				requestObj.put("MEMO", MEMO);
				requestObj.put("PAGE", PAGE);
				requestMap = requestObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return requestMap;
		}
}
