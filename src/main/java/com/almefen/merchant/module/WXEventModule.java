/*
 * Bridges Weex JavaScript pages to native Android features: page navigation, server requests,
 * dialogs and a loading indicator, QR scanning, photo picking and capture, OCR camera capture,
 * image compression and upload, push alias and messages, location and phone calls. Most methods
 * read their inputs from the map JavaScript passes, act on the shared context in
 * Constants.crtContext and answer through a JSCallback. Asynchronous flows park the callback in
 * the static Constants.jscallback, so a newer call replaces the callback an older one is still
 * waiting on. A refused permission is remembered in WXStorageModule as a "yes" flag (perm_camera,
 * perm_write, perm_call, perm_location), which stops later prompts. Navigation trims the shared
 * Constants.activityList from the top through backKey.
 */
package com.almefen.merchant.module;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.zxing.WriterException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.almefen.merchant.R;
import com.almefen.merchant.location.AcquisitionLocation;
import com.almefen.merchant.location.LocationCallBack;
import com.almefen.merchant.picturedetail.ShowImageDetailsActivity;
import com.ab.soap.AbSoapListener;
import com.almefen.merchant.takephoto.MyCameraNewActivity;
import com.almefen.merchant.ui.MainActivity;
import com.almefen.merchant.ui.MipcaActivityCapture;
import com.almefen.merchant.ui.MipcaActivityCaptureInvoice;
import com.almefen.merchant.ui.OcrAcitvity;
import com.almefen.app.MyApplication;
import com.ab.util.AbStrUtil;
import com.almefen.utils.BackCall;
import com.almefen.merchant.utils.CompressAsyncTask;
import com.almefen.merchant.utils.CompressCallback;
import com.almefen.merchant.utils.Constants;
import com.almefen.merchant.utils.CustomDialogButtonClickListener;
import com.almefen.merchant.utils.CustomDialogQMorBjClickListener;
import com.almefen.merchant.utils.DataConfig;
import com.almefen.merchant.utils.DialogUtil;
import com.almefen.merchant.utils.DisplayUtil;
import com.almefen.merchant.utils.FileUploadAsyncTask;
import com.almefen.merchant.utils.FileUtil;
import com.almefen.merchant.utils.PermissionCallback;
import com.almefen.merchant.utils.QsNetUtil;
import com.almefen.utils.UploadCallback;
import com.almefen.merchant.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理WEEX与原生的交互
 *
 */
public class WXEventModule extends WXModule {

	public static final String ACTION_MULTIPLE_PICK = "almefen.ACTION_MULTIPLE_PICK";

	public static final String ACTION_PICK = "almefen.ACTION_PICK";

	private static final int CAMERA_PERMISSION_REQUEST_CODE = 1;

	/**
	 * Request code for the ID-card front capture started in recognise; the result goes to the
	 * activity in Constants.crtContext, whose result handling sees this number.
	 */
	private static final int REQUEST_CODE_CAMERA = 102;

	/**
	 * Request code for the "carid" capture in recognise, which writes carid.jpg.
	 */
	private static final int REQUEST_CODE_LICENSE_PLATE = 122;

	/**
	 * Request code for the "v_l" capture in recognise, which writes car.jpg.
	 */
	private static final int REQUEST_CODE_VEHICLE_LICENSE = 120;

	/**
	 * 回调数据
	 */
	private Map<String, Object> plumap;

	private static final String WEEX_ACTION = "org.apache.android.intent.action.WEEX";

	private static final String WEEX_CATEGORY = "org.apache.android.intent.category.WEEX";

	/**
	 * Holds the callback handed to the most recent CompressAsyncTask; getImgBase64Str and compress
	 * each overwrite it.
	 */
	private CompressCallback compresscallback;

	/** 定位纬度 */
	private double myLatitude;

	/** 定位经度 */
	private double myLongitude;
	
	/** 定位点 */
	private LatLng myLocation;
	
	/** 目标定位点 */
	private LatLng terminalLocation;

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Only the plain two-button dialog built in alert is kept here, so a later alert call can
	 * dismiss only that kind before it shows a new one.
	 */
	private Dialog alertDialog;

	/**
	 * Created on demand by several methods; push builds a fresh one on every call.
	 */
	private DataConfig dConfig;

	private IWXAPI api;

	/**
	 * Time in milliseconds of the last accepted pop or push. pop and push share it, so a pop that
	 * comes within 1500 ms of a push is dropped as well.
	 */
	private long pushTime=0;//推进最后时间

	private long curTime=0;//当前时间

	/**
	 * Created on first use; holds the permission-refusal flags and the session keys that pop
	 * clears.
	 */
	private WXStorageModule wXStorageModule;

	/**
	 * 返回上一页面
	 * 
	 * @param map
	 */
	@JSMethod(uiThread = true)
	public void pop(Map<String, Object> map) {
		// Debounce: a call within 1500 ms of the last one is dropped, and the stamp still moves
		// forward. Example: push at 10000 ms, pop at 11200 is dropped (1200 ≤ 1500) and the stamp
		// becomes 11200; a pop at 12800 is accepted (1600).
		curTime=new Date().getTime();
		if(pushTime!=0&&(curTime-pushTime)<=1500){
			pushTime=curTime;
			return;
			}else {
			pushTime=curTime;
		}
		// Prefixing "" turns each value into a String, whatever type JavaScript sent.
		String index = "" + Utils.getValueOfMap(map, "index");
		String backdepart = "" + Utils.getValueOfMap(map, "backdepart");
		String session = "" + Utils.getValueOfMap(map, "session");
		// Refresh is requested only by the exact string "yes"; any other value means no refresh.
		boolean refresh = ("" + Utils.getValueOfMap(map, "refresh"))
				.equals("yes");
		if(wXStorageModule==null){
			wXStorageModule=new WXStorageModule();
		}
		// The listed session keys are removed from storage first, then the stack is trimmed.
		backKey(index, backdepart, refresh,wXStorageModule,session);
	}

	/**
	 * 打开OCR识别界面
	 */
	@JSMethod(uiThread = true)
	public void discern() {
		// Starts the OCR screen from the current context. Nothing is sent back to JavaScript from
		// here.
		Intent tostoreinfo = new Intent(Constants.crtContext, OcrAcitvity.class);
		Constants.crtContext.startActivity(tostoreinfo);
	}

	/**
	 * 打开新页面
	 * 
	 * @param map
	 */
	@JSMethod(uiThread = true)
	public void push(Map<String, Object> map) {
		// Falls back to this Weex instance's context when no current context has been set yet.
		if (Constants.crtContext == null) {
			Constants.crtContext = mWXSDKInstance.getContext();
		}
		dConfig = new DataConfig(Constants.crtContext);
		String url = "" + Utils.getValueOfMap(map, "url");
		String index = "" + Utils.getValueOfMap(map, "index");
		String backdepart = "" + Utils.getValueOfMap(map, "backdepart");
		String refresh = "" + Utils.getValueOfMap(map, "refresh");
		String session = "" + Utils.getValueOfMap(map, "session");
		// An empty url ends the call before the debounce stamp is touched.
		if (TextUtils.isEmpty(url))
			return;
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		StringBuffer newurl = new StringBuffer();
		if (TextUtils.equals("http", scheme) || TextUtils.equals("https", scheme) ||TextUtils.equals("file", scheme) ) {
			newurl.append(url);
		} else {
			newurl.append("http:");
			newurl.append(url);
		}
		if (Constants.WXURL.contains(newurl.toString().replace("https", "http").substring(newurl.toString().replace("https", "http").lastIndexOf("/") + 1))&&Constants.activityList.size()>1) {
			backKey("", newurl.toString().replace("https", "http").substring(newurl.toString().replace("https", "http").lastIndexOf("/") + 1), true);
		} else{

			// Only the branch that opens a new page is debounced; returning to an existing page is
			// not.
			curTime=new Date().getTime();
			if(pushTime!=0&&(curTime-pushTime)<=1500){
				pushTime=curTime;
				return;
				}else {
				pushTime=curTime;
			}

			Intent tohome = new Intent(Constants.crtContext,
					MainActivity.class);
			// Every "https" in the URL is replaced by "http" before it reaches MainActivity, not
			// just the scheme.
			tohome.putExtra("Uri", newurl.toString().replace("https", "http"));
			tohome.putExtra("index", index);
			tohome.putExtra("backdepart", backdepart);
			tohome.putExtra("refresh", refresh);
			tohome.putExtra("session", session);
			Constants.crtContext.startActivity(tohome);
		}
	}

	/**
	 * Keeps the callback statically so bdpushcback can reach it later, then at once delivers any
	 * push message already stored.
	 */
	@JSMethod(uiThread = true)
	public void bdpush(JSCallback pushcallback) {
		Constants.pushcallback = pushcallback;
		bdpushcback(new DataConfig(Constants.crtContext));
	}

	/**
	 * 网络请求
	 * 
	 * @param map
	 * @param callback
	 */
	@JSMethod(uiThread = true)
	public void request(Map<String, Object> map, final JSCallback callback) {
		// The listener answers through the static Constants.jscallback, set just below, so
		// whichever callback is stored there when the reply arrives receives it. A reply has the
		// form {ok: true|false, data: content}.
		String CODE = "" + Utils.getValueOfMap(map, "CODE");
		String PARAMS = "" + Utils.getValueOfMap(map, "PARAMS");
		AbSoapListener abSoapListener = new AbSoapListener() {

			@Override
			public void onSuccess(int count, String content) {
				plumap = new HashMap<String, Object>();
				plumap.put("ok", true);
				plumap.put("data", content);
				Constants.jscallback.invoke(plumap);
			}

			@Override
			public void onFailure(int count, String content, Throwable error) {
                plumap = new HashMap<String, Object>();
				plumap.put("ok", false);
				plumap.put("data", content);
				Constants.jscallback.invoke(plumap);
			}
		};
		// Stored before the request goes out, so the callback is in place before any reply can
		// arrive.
		Constants.jscallback = callback;
		QsNetUtil.requestDate(Constants.crtContext, CODE, PARAMS,
				abSoapListener);
	}

	/**
	 * 弹出消息
	 * 
	 * @param map
	 * @param callback
	 */
	@JSMethod(uiThread = true)
	public void alert(Map<String, Object> map, final JSCallback callback) {
		// Every button handler writes "result" into this map and invokes the callback. The map is
		// the shared field, so a later call that replaces plumap changes the map an open dialog
		// writes into.
		plumap = new HashMap<String, Object>();
		String alertTitle = "" + Utils.getValueOfMap(map, "title");
		String alertMsg = "" + Utils.getValueOfMap(map, "message");
		String alertOk = "" + Utils.getValueOfMap(map, "okTitle");
		String alertCn = "" + Utils.getValueOfMap(map, "cancelTitle");
		String cnTitle = "" + Utils.getValueOfMap(map, "left");
		String cnDrawable = "" + Utils.getValueOfMap(map, "attribute");
		String myType = "" + Utils.getValueOfMap(map, "type");
		String qmorbj = "" + Utils.getValueOfMap(map, "qmorbj");
        String actualcnt = "" + Utils.getValueOfMap(map, "actualcnt");
        String freecnt = "" + Utils.getValueOfMap(map, "freecnt");
        String colormsg = "" + Utils.getValueOfMap(map, "colormsg");
		// Only the dialog kept in alertDialog is closed here; dialogs of the other types stay
		// open.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		// The dialog is chosen by type: "scan", "count", "mile" and "retry" each have their own
		// dialog. Any other type gets the generic hint dialog: with a cancel label when attribute
		// is empty, without one otherwise.
		if(!AbStrUtil.isEmpty(myType)&&"scan".equals(myType)){
			DialogUtil.showHintYanMaDialog(Constants.crtContext, false,
					alertTitle, alertMsg,
					alertOk, new CustomDialogButtonClickListener() {
						@Override
						public void leftButtonOnClickListener(
								Dialog dialog) {
							// In the scan dialog both buttons report "ok", so JavaScript cannot
							// tell them apart.
							plumap.put("result", "ok");
							callback.invoke(plumap);
							dialog.dismiss();
						}

						@Override
						public void rightButtonOnClickListener(
								Dialog dialog) {
							plumap.put("result", "ok");
							callback.invoke(plumap);
							dialog.dismiss();
						}
					});
		}else if(!AbStrUtil.isEmpty(myType)&&"count".equals(myType)){
			DialogUtil.showSelectQMorBJ(Constants.crtContext, false,
					qmorbj, actualcnt,freecnt, alertCn,
					alertOk, new CustomDialogQMorBjClickListener() {

						@Override
						public void leftButtonOnClickListener(
								Dialog dialog) {
                            plumap.put("result", "cancel");
                            callback.invoke(plumap);
							dialog.dismiss();
						}

						@Override
						public void rightButtonOnClickListener(
								Dialog dialog, String text1,String text2) {
							// Only the first text from the dialog goes back, as actualcnt; the
							// second value is dropped.
							plumap.put("result", "ok");
                            plumap.put("actualcnt", text1);
							callback.invoke(plumap);
							dialog.dismiss();
						}
					});
		}else if(!AbStrUtil.isEmpty(myType)&&"mile".equals(myType)){
			DialogUtil.showHintMileDialog(Constants.crtContext, false,
					alertTitle, alertMsg,colormsg,
					alertOk, new CustomDialogButtonClickListener() {
						@Override
						public void leftButtonOnClickListener(
								Dialog dialog) {
                            plumap.put("result", "cancel");
                            callback.invoke(plumap);
							dialog.dismiss();
						}

						@Override
						public void rightButtonOnClickListener(
								Dialog dialog) {
							plumap.put("result", "ok");
							callback.invoke(plumap);
							dialog.dismiss();
						}
					});
		}else if(!AbStrUtil.isEmpty(myType)&&"retry".equals(myType)){
			DialogUtil.showReuploadDialog(Constants.crtContext, false,
					alertTitle, alertMsg,
					alertOk, new CustomDialogButtonClickListener() {
						@Override
						public void leftButtonOnClickListener(
								Dialog dialog) {
                            plumap.put("result", "cancel");
                            callback.invoke(plumap);
							dialog.dismiss();
						}

						@Override
						public void rightButtonOnClickListener(
								Dialog dialog) {
							plumap.put("result", "ok");
							callback.invoke(plumap);
							dialog.dismiss();
						}
					});
		}else if (AbStrUtil.isEmpty(cnDrawable)) {
			// Stored so the next alert call can dismiss it before showing another.
			alertDialog = DialogUtil.showHintDialog(Constants.crtContext, false,
					alertTitle, alertMsg, cnTitle,
					alertCn, alertOk, new CustomDialogButtonClickListener() {
						@Override
						public void leftButtonOnClickListener(
								Dialog dialog) {
                            plumap.put("result", "cancel");
                            callback.invoke(plumap);
							dialog.dismiss();
						}

						@Override
						public void rightButtonOnClickListener(
								Dialog dialog) {
							plumap.put("result", "ok");
							callback.invoke(plumap);
							dialog.dismiss();
						}
					});
		} else {
			// Calls the overload without a cancel label. This dialog is not stored, so a later
			// alert leaves it open.
			DialogUtil.showHintDialog(Constants.crtContext, false, alertTitle,
					alertMsg, cnTitle, alertOk,
					new CustomDialogButtonClickListener() {
						@Override
						public void leftButtonOnClickListener(
								Dialog dialog) {
                            plumap.put("result", "cancel");
                            callback.invoke(plumap);
                            dialog.dismiss();
						}

						@Override
						public void rightButtonOnClickListener(
								Dialog dialog) {
							plumap.put("result", "ok");
							callback.invoke(plumap);
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * 显示加载框
	 *
	 * @param map
	 */
	@JSMethod(uiThread = false)
	public void loading(Map<String, Object> map) {
		// Runs off the UI thread (uiThread = false), so the dialog is posted to the UI thread. The
		// cast requires crtContext to be an Activity.
		Constants.loaddata = true;
		((Activity) Constants.crtContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				load(null);
			}
		});

	}

	/**
	 * Loading
	 * 
	 * @param map
	 */
	public static void load(Map<String, Object> map) {
		// Dismisses any earlier loading dialog first, so at most one is tracked in
		// Constants.loading. The map argument is ignored.
		if (Constants.loading != null)
			Constants.loading.dismiss();
		Constants.loading = DialogUtil.showLoadingDialog(Constants.crtContext,
				"");
		Constants.loading.show();
	}
	@JSMethod(uiThread = false)
	public void rmloading() {
		// Clears the flag and hides the dialog. uploadImg also calls this when an upload sequence
		// ends.
		Constants.loaddata = false;
		if (Constants.loading != null)
			Constants.loading.dismiss();
	}
	/**
	 * Sends the stored push message to the static push callback, adding errMsg "ok". It skips an
	 * empty message and "{}", the value clearPushMessage writes. The message is not cleared here,
	 * so each call sends it again until clearPushMessage runs. Unparseable JSON is only printed.
	 */
	public static void bdpushcback(DataConfig dconfig) {
		try {
		if(!AbStrUtil.isEmpty(dconfig.getPushMessage())&&!"{}".equals(dconfig.getPushMessage())){
			JSONObject json = new JSONObject(dconfig.getPushMessage());
			json.put("errMsg", "ok");
			if (Constants.pushcallback != null) {
				Constants.pushcallback
						.invoke(Utils.jsonToMap(json));
			}

		}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 扫码
	 *
	 * @param options
	 * @param callback
	 */
	@JSMethod(uiThread = true)
	public void scanQRCodeNew(Map<String, Object> options,final JSCallback callback) {
		// Stored statically and not invoked here; this method only starts the scanner, with
		// optional text extras.
		Constants.jscallback= callback;
		if (Constants.crtContext == null)
			return;
		final Intent tomipca = new Intent();
		// Options are optional. A missing or null option becomes an empty string, and any other
		// value is turned into a string with +"".
		if (options != null) {

			String title = "";
			if(options.get("title") != null){
				title = options.get("title")+"";
			}
			String content = "";
			if(options.get("content") != null){
				content = options.get("content")+"";
			}
			String input_content = "";
			if(options.get("input_content") != null){
				input_content = options.get("input_content")+"";
			}
			String button = "";
			if(options.get("button") != null){
				button = options.get("button")+"";
			}

			tomipca.putExtra("title", title);
			tomipca.putExtra("content", content);
			tomipca.putExtra("input_content", input_content);
			tomipca.putExtra("button", button);
		}

		if(wXStorageModule==null){
			wXStorageModule=new WXStorageModule();
		}
		// A stored "yes" means the camera was refused before. The flag is removed once the
		// permission is found granted.
		String cameraperm=(String) wXStorageModule.getItem("perm_camera",null).get("data");
		if (ActivityCompat.checkSelfPermission(Constants.crtContext, Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {//相机权限
			wXStorageModule.removeItem("perm_camera",null);
		}
		// Runtime permission checks apply only from API 23; older systems grant permissions at
		// install, so the scanner starts directly.
		if (Build.VERSION.SDK_INT >= 23) {
			// An earlier refusal shows a hint to open settings and does not ask again.
			if(cameraperm.equals("yes")){
				Toast.makeText(Constants.crtContext, "您拒绝了访问“相机”权限，请在设置中打开", Toast.LENGTH_LONG).show();
			}else{
				Utils.requrestPermission(Constants.crtContext, Manifest.permission.CAMERA, new PermissionCallback() {
					@Override
					public void OnPermissionCallback(boolean isOk) {
						if (isOk) {
							tomipca.setClass(Constants.crtContext,
									MipcaActivityCapture.class);
							Constants.crtContext.startActivity(tomipca);
						} else{
							// Records the refusal so later calls show the hint and do not prompt.
							wXStorageModule.setItem("perm_camera", "yes",null);
							Toast.makeText(Constants.crtContext, "您拒绝了访问“相机”权限，请在设置中打开", Toast.LENGTH_LONG).show();
						}
					}
				});
			}

		} else {
			tomipca.setClass(Constants.crtContext,
					MipcaActivityCapture.class);
			Constants.crtContext.startActivity(tomipca);
		}
	}

	/**
	 * 扫码
	 * 
	 * @param callback
	 */
	@JSMethod(uiThread = true)
	public void scanQRCode(final JSCallback callback) {
		// Same permission flow as scanQRCodeNew, but the scanner starts without text extras.
		Constants.jscallback= callback;
		if (Constants.crtContext == null)
			return;
		final Intent tomipca = new Intent();

		if(wXStorageModule==null){
			wXStorageModule=new WXStorageModule();
		}
		String cameraperm=(String) wXStorageModule.getItem("perm_camera",null).get("data");
		if (ActivityCompat.checkSelfPermission(Constants.crtContext, Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {//相机权限
			wXStorageModule.removeItem("perm_camera",null);
		}
		if (Build.VERSION.SDK_INT >= 23) {
			if(cameraperm.equals("yes")){
				Toast.makeText(Constants.crtContext, "您拒绝了访问“相机”权限，请在设置中打开", Toast.LENGTH_LONG).show();
			}else{
				Utils.requrestPermission(Constants.crtContext, Manifest.permission.CAMERA, new PermissionCallback() {
					@Override
					public void OnPermissionCallback(boolean isOk) {
						if (isOk) {
							tomipca.setClass(Constants.crtContext,
									MipcaActivityCapture.class);
							Constants.crtContext.startActivity(tomipca);
						} else{
							wXStorageModule.setItem("perm_camera", "yes",null);
							Toast.makeText(Constants.crtContext, "您拒绝了访问“相机”权限，请在设置中打开", Toast.LENGTH_LONG).show();
						}
					}
				});
			}

		} else {
			tomipca.setClass(Constants.crtContext,
					MipcaActivityCapture.class);
			Constants.crtContext.startActivity(tomipca);
		}
	}

	/**
	 * 扫码
	 *
	 * @param callback
	 */
	@JSMethod(uiThread = true)
	public void scanQRCodeInvoice(final JSCallback callback) {
		// Same permission flow, but it starts the invoice scanner, which gets no extras.
		Constants.jscallback= callback;
		if (Constants.crtContext == null)
			return;
		if(wXStorageModule==null){
			wXStorageModule=new WXStorageModule();
		}
		String cameraperm=(String) wXStorageModule.getItem("perm_camera",null).get("data");
		if (ActivityCompat.checkSelfPermission(Constants.crtContext, Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {//相机权限
			wXStorageModule.removeItem("perm_camera",null);
		}
		if (Build.VERSION.SDK_INT >= 23) {
			if(cameraperm.equals("yes")){
				Toast.makeText(Constants.crtContext, "您拒绝了访问“相机”权限，请在设置中打开", Toast.LENGTH_LONG).show();
			}else{
				Utils.requrestPermission(Constants.crtContext, Manifest.permission.CAMERA, new PermissionCallback() {
					@Override
					public void OnPermissionCallback(boolean isOk) {
						if (isOk) {
							Constants.crtContext.startActivity(new Intent(
									Constants.crtContext,
									MipcaActivityCaptureInvoice.class));
						} else{
							wXStorageModule.setItem("perm_camera", "yes",null);
							Toast.makeText(Constants.crtContext, "您拒绝了访问“相机”权限，请在设置中打开", Toast.LENGTH_LONG).show();
						}
					}
				});
			}

		} else {
			Constants.crtContext.startActivity(new Intent(
					Constants.crtContext,
					MipcaActivityCaptureInvoice.class));
		}
	}

	/**
	 * 获取App版本号
	 *
	 * @param callback
	 */
	@JSMethod(uiThread = true)
	public void getAppVersion(JSCallback callback) {
		PackageManager pm = Constants.crtContext.getPackageManager();
		// Reuses the shared plumap and clears it first, so keys from an earlier reply are not
		// carried into this one.
		if (plumap == null) {
			plumap = new HashMap<String, Object>();
		}
		plumap.clear();
		try {
			PackageInfo pi = pm.getPackageInfo(Constants.crtContext.getPackageName(), 0);
			// The version is the package's versionName as declared for the installed app.
			plumap.put("version", pi.versionName);
			callback.invoke(plumap);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		callback.invoke(plumap);
	}

	/**
	 * 选择图片（相册或拍照）
	 * 
	 * @param map
	 * @param callback
	 */
	@JSMethod(uiThread = true)
	public void chooseImage(Map<String, Object> map, final JSCallback callback) {
		Constants.jscallback = callback;
		if(Constants.crtContext == null){
			return;
		}
		// Defaults: type "more", hadcount "0", address "" when the key is missing.
		String myType = map.get("type")==null?"more":(map.get("type")+"");
		String hadcnt = map.get("hadcount")==null?"0":(map.get("hadcount")+"");
		// The address is kept statically. Taking a photo is refused while it is empty, so
		// JavaScript must supply a located address first.
		Constants.LOCAL_COOR = map.get("address")==null?"":(map.get("address")+"");
		// A non-numeric hadcount makes parseInt throw before any dialog is shown.
		final int targetsize = Integer.parseInt(hadcnt);
		DialogUtil.showUserPhotoDialog(Constants.crtContext,
				new BackCall() {

					@Override
					public void deal(int what, Object... objects) {
						switch (what) {
							case R.id.dialog_user_Album:
								((Dialog) objects[0]).dismiss();
								// Album choice: the picker gets the count already chosen and the
								// type.
								pickImage(targetsize,myType, (Activity)Constants.crtContext);
								break;
							case R.id.dialog_user_photo:
								((Dialog) objects[0]).dismiss();
								// Camera choice needs mounted external storage and a non-empty
								// address; only then are permissions checked.
								if (Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED)) {
									if(AbStrUtil.isEmpty(Constants.LOCAL_COOR)){
										Toast.makeText(mWXSDKInstance.getContext(),"定位失败，请打开定位权限或稍后再试",Toast.LENGTH_LONG).show();
									}else{
										requestPhotoPermission((Activity)Constants.crtContext);
									}
								} else {
									Toast.makeText(mWXSDKInstance.getContext(),
											"请检查手机是否有SD卡", Toast.LENGTH_LONG).show();
								}
								break;
							default:
								break;
						}
					}
				}, null);
	}

	/**
	 * 百度识别
	 * 
	 * @param map
	 * @param callback
	 */
	@JSMethod(uiThread = true)
	public void recognise(Map<String, Object> map, final JSCallback callback) {
		// Stored statically; this method only starts the capture. An unknown cardType starts
		// nothing and the callback is never invoked.
		Constants.jscallback = callback;
		if (Constants.crtContext == null) {
			return;
		}
		// 如果token还没获取，则不允许进行识别操作
		if (!checkTokenStatus(Constants.crtContext)) {
			return;
		}

		String cardType = map.get("cardType")==null?"":(map.get("cardType")+"");
		String type = map.get("type")==null?"":(map.get("type")+"");
		plumap = new HashMap<String, Object>();

		// id_card writes id.jpg, uses the ID-front camera mode and request code 102. v_l writes
		// car.jpg with code 120, and carid writes carid.jpg with code 122, both in the general
		// mode.
		if ("id_card".equals(cardType)){
			Intent intent = new Intent(Constants.crtContext,CameraActivity.class);
			intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,FileUtil.getSaveFile(Constants.crtContext,"id.jpg").getAbsolutePath());
			intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
			((Activity)Constants.crtContext).startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}else if ("v_l".equals(cardType)) {
			File file = FileUtil.getSaveFile(Constants.crtContext,"car.jpg");
			// Any previous car.jpg is deleted first, so a file present afterwards comes from this
			// capture; id.jpg gets no such removal.
			if(file.exists()){
				file.delete();
			}
			Intent intent = new Intent(Constants.crtContext,CameraActivity.class);
			intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,FileUtil.getSaveFile(Constants.crtContext,"car.jpg").getAbsolutePath());
			intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,CameraActivity.CONTENT_TYPE_GENERAL);
			((Activity)Constants.crtContext).startActivityForResult(intent, REQUEST_CODE_VEHICLE_LICENSE);
		}else if ("carid".equals(cardType)) {
			File file = FileUtil.getSaveFile(Constants.crtContext,"carid.jpg");
			if(file.exists()){
				file.delete();
			}
			Intent intent = new Intent(Constants.crtContext,CameraActivity.class);
			intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,FileUtil.getSaveFile(Constants.crtContext,"carid.jpg").getAbsolutePath());
			intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,CameraActivity.CONTENT_TYPE_GENERAL);
			((Activity)Constants.crtContext).startActivityForResult(intent, REQUEST_CODE_LICENSE_PLATE);
		}
	}

	/**
	 * 检查token状态
	 * 
	 * @param context
	 * @return
	 */
	private boolean checkTokenStatus(Context context) {
		// Shows a toast when the token is missing; the return value decides whether recognise goes
		// on.
		if (!Constants.hasGotToken) {
			Toast.makeText(context, "识别环境初始化失败", Toast.LENGTH_LONG).show();
		}
		return Constants.hasGotToken;
	}

	/**
	 * 将图片转换成base64的String
	 * 
	 * @param map
	 * @param callback
	 */
	@JSMethod(uiThread = true)
	public void getImgBase64Str(Map<String, Object> map, final JSCallback callback) {
		// With no current context the call returns and the callback is never invoked.
		if(Constants.crtContext==null)
			return;
		String path = map.get("image")==null?"":(map.get("image")+"");
		plumap = new HashMap<String, Object>();
		ArrayList<String> mydata = new ArrayList<String>();
		ArrayList<Boolean> mydatacp = new ArrayList<Boolean>();
		// The lists are paired by index: the one path gets one compress flag, set to true.
		mydata.add(path);
		mydatacp.add(true);
		compresscallback = new CompressCallback() {

			@Override
			public void compressCallback(String result) {

			}

			@Override
			public void compressCallback(Boolean result, List<File> file) {
				// On success the first output file is Base64-encoded and returned as ImgBase64
				// with errMsg "ok". On failure only errMsg "fail" is returned.
				if (result) {
					plumap.put("errMsg", "ok");
					plumap.put("ImgBase64",
							getImgStr(file.get(0).toString()));
					callback.invoke(plumap);
				} else {
					plumap.put("errMsg", "fail");
					callback.invoke(plumap);
				}

			}

		};
		new CompressAsyncTask(Constants.crtContext, mydata, mydatacp,
				compresscallback).execute();
	}

	/**
	 * Reads the whole file into a buffer sized by available() and encodes it with Base64.DEFAULT,
	 * which wraps the output with line breaks.
	 */
	public String getImgStr(String picPath) {
		byte[] data = null;

		// 读取图片字节数组
		try {
			InputStream in = new FileInputStream(picPath);
			data = new byte[in.available()];
			in.read(data);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	/**
	 * Checks the storage and camera permissions separately. Only the camera result decides whether
	 * a photo is taken; a storage refusal is only recorded.
	 */
	private void requestPhotoPermission(final Activity activity) {
		if(wXStorageModule==null){
			wXStorageModule=new WXStorageModule();
		}
		String cameraperm=(String) wXStorageModule.getItem("perm_camera",null).get("data");
		String writeperm=(String) wXStorageModule.getItem("perm_write",null).get("data");
		if (ActivityCompat.checkSelfPermission(Constants.crtContext, Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {//相机权限
			wXStorageModule.removeItem("perm_camera",null);
		}
		if (ActivityCompat.checkSelfPermission(Constants.crtContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED) {//读写权限
			wXStorageModule.removeItem("perm_write",null);
		}
		// From API 23 both permissions go through the refusal flags. A stored "yes" shows a toast
		// and skips the request for that permission.
		if (Build.VERSION.SDK_INT >= 23) {
			if(writeperm.equals("yes")){
				Toast.makeText(Constants.crtContext, "您拒绝了存储权限，请在设置中打开", Toast.LENGTH_LONG).show();
			}else{
				Utils.requrestPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
					@Override
					public void OnPermissionCallback(boolean isOk) {
						if (!isOk) {
							wXStorageModule.setItem("perm_write", "yes",null);
							Toast.makeText(activity, "您拒绝了存储权限，请在设置中打开",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			if(cameraperm.equals("yes")){
				Toast.makeText(Constants.crtContext, "您拒绝了访问“相机”权限，请在设置中打开", Toast.LENGTH_LONG).show();
			}else{
				Utils.requrestPermission(activity,Manifest.permission.CAMERA, new PermissionCallback() {
					@Override
					public void OnPermissionCallback(boolean isOk) {
						if (isOk) {
							takePhoto(activity);
						} else{
							wXStorageModule.setItem("perm_camera", "yes",null);
							Toast.makeText(activity, "您拒绝了访问“相机”权限，请在设置中打开",
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		} else {
			// Before API 23 the camera is opened and released as a probe. Because takePhoto is
			// inside the try, an exception from it also leads to the settings dialog.
			boolean ishasper = true;
			try {
				Camera cameraDevice = Camera.open();
				cameraDevice.release();
				takePhoto(activity);
			} catch (Exception e) {
				ishasper = false;
			}
			if (!ishasper) {
				DialogUtil
						.showHintNewDialog(
								Constants.crtContext, false,
								"请在设置中允许应用访问“相机”权限",
								"", "确定", new CustomDialogButtonClickListener() {
									@Override
									public void rightButtonOnClickListener(
											Dialog dialog) {
										dialog.dismiss();
										// Opens the app's system settings page so the user can
										// grant the camera permission by hand.
										Intent rootIntent = Utils.getAppDetailSettingIntent(Constants.crtContext);
										Constants.crtContext.startActivity(rootIntent);
									}

									@Override
									public void leftButtonOnClickListener(
											Dialog dialog) {
									}
								});
			}
		}
	}

	private void takePhoto(Activity activity) {
		// Names the file EYCIMG_yyyyMMdd_HHmmss.jpg in Constants.saveImagesFilePath. Two captures
		// in the same second get the same name.
		String timeStamp = Utils.getCurrentTimes("yyyyMMdd_HHmmss");
		File imgeFile = new File(Constants.saveImagesFilePath, "EYCIMG_"
				+ timeStamp + ".jpg");
		MyApplication.mImageCaptureUri = Uri.fromFile(imgeFile);
		Intent takePictureFromCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// FileProvider needs the authority packageName + ".fileprovider" declared in the manifest,
		// with a path that covers this folder; otherwise getUriForFile throws
		// IllegalArgumentException. It is called on every API level.
		Uri uri = FileProvider.getUriForFile(activity, activity
				.getApplicationContext().getPackageName()
				+ ".fileprovider", imgeFile);
		takePictureFromCameraIntent.putExtra("return-data", true);
		if (Build.VERSION.SDK_INT >= 24) {
			Log.e("xxxxxxxxxxxxxxxxx", uri.toString(), null);
			takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			takePictureFromCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					MyApplication.mImageCaptureUri);
		}
		activity.startActivityForResult(takePictureFromCameraIntent,
				Constants.CHOOSE_TAKE_PHOTO_REQUEST_CODE);
	}

	private void pickImage(int targetsize, String type, Activity activity) {
		// Starts the picker through an implicit action, passing the count already chosen and the
		// type; the result returns under CHOOSE_IMAGE_REQUEST_CODE.
		Intent myintent = new Intent("merchant.ACTION_MULTIPLE_PICK");
		myintent.putExtra("pathSize", targetsize);
		myintent.putExtra("type", type);
		activity.startActivityForResult(myintent, Constants.CHOOSE_IMAGE_REQUEST_CODE);
	}

	/**
	 * 设置极光推送别名
	 *
	 * @param map
	 */
	@JSMethod(uiThread = true)
	public void setPushUserid(Map<String, Object> map) {
		if (dConfig == null) {
			dConfig = new DataConfig(Constants.crtContext);
		}
		// custId becomes the JPush alias. The result is only logged by mAliasCallback and never
		// reaches JavaScript.
		String custid = "" + Utils.getValueOfMap(map, "custId");
		JPushInterface.setAlias(Constants.crtContext, custid, mAliasCallback);
	}

	/**
	 * Logs the alias result: 0 is success and 6002 is a timeout; any other code is logged as an
	 * error.
	 */
	private  final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i("jiguang", logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i("jiguang", logs);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e("jiguang", logs);
			}

		}

	};

	/**
	 * 获取推送消息
	 *
	 * @return
	 */
	@JSMethod(uiThread = true)
	public String getPushMessage() {
		// Returns synchronously to JavaScript: the stored message, or "{}" when none is stored.
		if (dConfig == null) {
			dConfig = new DataConfig(Constants.crtContext);
		}
		if (!AbStrUtil.isEmpty(dConfig.getPushMessage())) {
			return dConfig.getPushMessage();
		}
		return new JSONObject().toString();
	}

	/**
	 * 清除推送消息
	 *
	 */
	@JSMethod(uiThread = true)
	public void clearPushMessage() {
		if (dConfig == null) {
			dConfig = new DataConfig(Constants.crtContext);
		}
		// Writes "{}", which bdpushcback treats as no message.
		dConfig.setPushMessage(new JSONObject().toString());
	}

	/*
	 * 点评上传图片
	 */
	private void uploadImg(final JSONArray imghis, final int i,final String REVIEW_ID,final String cust_id,final String token) {
		// Uploads images one at a time by recursion. Index i is sent, and a reply with code 0
		// starts index i + 1. Once the last index succeeds, loading is hidden and errMsg "ok" is
		// sent. Example with 3 images: 0, then 1, then 2, where length - 1 == 2 ends the chain.
		try {
			final AbSoapListener mSoapFilelistener = new AbSoapListener() {

				@Override
				public void onSuccess(int count, String content) {

					try {
						JSONObject json = new JSONObject(content);
						int code = json.optInt("code", 1);
						if (code == 0) {
							if (imghis.length() - 1 == i) {
								rmloading();
								JSONObject json2 = new JSONObject();
								json2.put("errMsg", "ok");
								Constants.jscallback.invoke(Utils.jsonToMap(json2));
							} else
								uploadImg(imghis, i + 1,REVIEW_ID,cust_id,token);
						} else if (code == 100) {
							// Code 100 is treated as an expired token, as the toast says. The app
							// goes back to the page registered as login.js, or one page back if
							// none is.
							backKey("", "login.js", false);
							Toast.makeText(Constants.crtContext, "令牌失效，请重新登录", Toast.LENGTH_LONG).show();
						} else {
							// Any other code stops the chain, hides loading and shows the server
							// message. JavaScript is not called back.
							rmloading();
							Toast.makeText(Constants.crtContext, json.optString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int count, String content, Throwable error) {
					// Failure count 900 resends the same index. There is no retry counter, so this
					// repeats as long as 900 keeps coming back.
					if (count == 900) // 重传
						uploadImg(imghis, i,REVIEW_ID,cust_id,token);
					else
					{
						rmloading();
						Toast.makeText(Constants.crtContext, content, Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onTokenFail() {
					backKey("", "login.js", false);
					Toast.makeText(Constants.crtContext, "令牌失效，请重新登录", Toast.LENGTH_LONG).show();
				}
			};
			QsNetUtil.requestDateUpdateImage(Constants.crtContext,
					"commonImageUpload", QsNetUtil
						.commonImageUploadHtml(Constants.crtContext,cust_id,token,REVIEW_ID,
								"review", "png", Utils.Bitmap2StrByBase64(
										imghis.getString(i), "" + i).replace(
										"file:", ""), ""), mSoapFilelistener);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@JSMethod(uiThread = true)
	public void uploadImage(Map<String, Object> map, final JSCallback callback) {
		// Stores the callback statically; compress and upload report through it later.
		Constants.jscallback = callback;
		compress(map);
	}

	//拍照上传
	@JSMethod(uiThread = true)
	public void uploadImageQimian(Map<String, Object> map, final JSCallback callback) {
		Constants.jscallback = callback;

		if(wXStorageModule==null){
			wXStorageModule=new WXStorageModule();
		}
		// Only a camera refusal is recorded, under perm_camera, although camera and microphone are
		// asked for together.
		String cameraperm=(String) wXStorageModule.getItem("perm_camera",null).get("data");

		if (ActivityCompat.checkSelfPermission(Constants.crtContext, Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {//相机权限
			wXStorageModule.removeItem("perm_camera",null);
		}

		if(cameraperm.equals("yes")){
			Toast.makeText(Constants.crtContext, "您拒绝了拍摄所需权限，请在设置中打开", Toast.LENGTH_LONG).show();
		} else {
			// Camera and microphone are asked for in one request, with no API-level branch here.
			// All five map values must be present: map.get(...).toString() throws
			// NullPointerException on a missing key.
			Utils.requrestPermission(Constants.crtContext,new PermissionCallback() {
				@Override
				public void OnPermissionCallback(boolean isOk) {
					if (isOk) {
						Intent toCeta = new Intent(Constants.crtContext, MyCameraNewActivity.class);
						toCeta.putExtra("PROV_SID", map.get("PROV_SID").toString());
						toCeta.putExtra("PROV_UUID", map.get("PROV_UUID").toString());
						toCeta.putExtra("TOKEN", map.get("TOKEN").toString());
						toCeta.putExtra("USER_ID", map.get("USER_ID").toString());
						toCeta.putExtra("TASK_ID", map.get("TASK_ID").toString());
						Constants.crtContext.startActivity(toCeta);
					} else {
						wXStorageModule.setItem("perm_camera", "yes",null);
						Toast.makeText(Constants.crtContext, "您拒绝了拍摄所需权限，请在设置中打开", Toast.LENGTH_LONG).show();
					}
				}
			},Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO);
		}
	}

	/**
	 * Reads the image paths and their types, builds the upload parameters, then compresses and
	 * hands the result to upload. Only JSONException is caught; a missing key makes toString throw
	 * NullPointerException, which is not caught.
	 */
	@SuppressWarnings("unchecked")
	private void compress(Map<String, Object> source) {
		// 定义任务是否成功
		Map<String, String> result = new HashMap<>();
		try {
			// 取出图片路径
			JSONArray localIds = new JSONArray(source.get("localIds").toString());
			// 取出图片类型
			JSONArray types = new JSONArray(source.get("types").toString());
			// 定义返给图片服务器的参数
			Map<String, String> params = new HashMap<>();
			// PROV_SID, TOKEN, TASK_ID and the full TYPES array go to the server as one JSON
			// string under "params".
			JSONObject json = new JSONObject();
			// sid
			json.put("PROV_SID", source.get("PROV_SID").toString());
			// 令牌
			json.put("TOKEN", source.get("TOKEN").toString());
			// taskId
			json.put("TASK_ID", source.get("TASK_ID").toString());
			// 图片类型
			json.put("TYPES", types);
			params.put("params", json.toString());
			// 定义是否压缩标识，部分类型不压缩
			ArrayList<Boolean> isCompress = new ArrayList<>();
			ArrayList<String> paths = new ArrayList<>();
			// One flag per type, in order: the three free-car types are sent uncompressed.
			// Example: ["free-car-qm", "x"] gives [false, true]. The flags pair with the paths by
			// index.
			for (int i = 0; i < types.length(); i++) {
				// A type that is not a string throws ClassCastException, which the catch below
				// does not handle.
				String type = (String) types.get(i);
				if (type.equals("free-car-others") || type.equals("free-car-qm") || type.equals("free-car-qm-repaired")) {
					isCompress.add(false);
				} else {
					isCompress.add(true);
				}
			}
			for (int i = 0; i < localIds.length(); i++) {
				paths.add((String) localIds.get(i));
			}

			compresscallback = new CompressCallback() {

				@Override
				public void compressCallback(String message) {
				}

				@Override
				public void compressCallback(Boolean success, List<File> file) {
					// On success the compressed files go to upload with the same parameters; on
					// failure errMsg "fail" is sent.
					if (success) {
						upload((HashMap) params, file);
					} else {
						result.put("errMsg", "fail");
						Constants.jscallback.invoke(result);
					}
				}
			};
			new CompressAsyncTask(Constants.crtContext, paths, isCompress,
					compresscallback).execute();
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed or missing JSON arrays report errMsg "fail" through the stored callback.
			result.put("errMsg", "fail");
			Constants.jscallback.invoke(result);
		}
	}

	private void upload(HashMap<String, String> params, List<File> file) {
		Map<String, String> result = new HashMap<>();
		// Copies the list into an array for the task's varargs execute.
		File[] fileStr = new File[file.size()];
		for (int i=0;i<file.size();i++){
			fileStr[i]=file.get(i);
		}
		// 上传文件返回的数据
		final UploadCallback uploadCallback = new UploadCallback() {
			@Override
			public void postCallback(String response) {

			}

			@Override
			@SuppressWarnings("unchecked")
			public void postCallback(String response, String action) {
				// An empty reply or the string "fail" reports errMsg "fail".
				if (AbStrUtil.isEmpty(response) || response.equals("fail")) {
					result.put("errMsg", "fail");
					Constants.jscallback.invoke(result);
				} else {
					try {
						// A missing code counts as -1. Code 0 gives "ok", 100 gives "lose" and any
						// other value gives "fail". A reply that is not JSON is only printed, and
						// no callback is sent.
						int code = new JSONObject(response).optInt("code", -1);
						if (code == 0) {
							// 图片上传成功
							result.put("errMsg", "ok");
							Constants.jscallback.invoke(result);
						} else if (new JSONObject(response).optInt("code", -1) == 100) {
							result.put("errMsg", "lose");
							Constants.jscallback.invoke(result);
						} else {
							result.put("errMsg", "fail");
							Constants.jscallback.invoke(result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new FileUploadAsyncTask(Constants.crtContext, params, uploadCallback)
				.execute(fileStr);
	}

	@JSMethod(uiThread = true)
	public void makeCodeImage(Map<String, Object> map, final JSCallback callback) {
		// The code value must be present; a missing key makes toString throw NullPointerException.
		String code = map.get("code").toString();
		plumap = new HashMap<String, Object>();
		try {
			// The QR bitmap edge is 290 dp in pixels for this screen: at density 3.0 that is 870
			// px.
			Bitmap bm = Utils.createQRCode(code,
					DisplayUtil.dip2px(Constants.crtContext, 290));
			SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String timeStamp = sf.format(new Date());
			String fileName = "IMG_"+timeStamp + ".png";
			// Names the file IMG_yyyyMMdd_HHmmss.png in Constants.saveBitmapFilePath and keeps its
			// Uri in the shared MyApplication.mImageCaptureUri.
			File file = new File( Constants.saveBitmapFilePath,fileName);
			MyApplication.mImageCaptureUri = Uri.fromFile(file);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream((MyApplication.mImageCaptureUri
						.toString().replace("file://", "")));
				// PNG is lossless, so the quality value 90 has no effect.
				bm.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				callback.invoke(plumap);
			} catch (IOException e) {
				e.printStackTrace();
				callback.invoke(plumap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
			callback.invoke(plumap);
		}
		// The reply carries the file Uri string as "image".
		plumap.put("image", MyApplication.mImageCaptureUri
				.toString());
		callback.invoke(plumap);
	}
	
	@JSMethod(uiThread = true)	
	public void clearCurrentKey(List<String> list){
		// Only stores the list statically on MyApplication; this method does nothing else with it.
		MyApplication.clearCurrentKey = list;
	}
	
	/**
	 * 让当前容器获取焦点，以清除其他控件的焦点
	 */
	@JSMethod(uiThread = true)
	public void clearFocus () {
		// Making the container focusable in touch mode and moving focus to it takes focus away
		// from other views, such as input fields.
		Constants.crtContainer.setFocusable(true);
		Constants.crtContainer.setFocusableInTouchMode(true);
		Constants.crtContainer.requestFocus();
		Constants.crtContainer.requestFocusFromTouch();
	}
	/**
	 * 打开网页
	 *
	 * @param map
	 */
	@JSMethod(uiThread = true)
	public void openURL(Map<String, Object> map) {
		// Opens the URL in whatever app handles ACTION_VIEW. With no handler, startActivity throws
		// ActivityNotFoundException, which is not caught here.
		String openUrl = "" + Utils.getValueOfMap(map, "url");
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(openUrl);
		intent.setData(content_url);
		Constants.crtContext.startActivity(intent);
	}


	@JSMethod(uiThread = true)
	public void goPictureDetails(Map<String, Object> map,JSCallback callback) {

		// Starts the image viewer with no extras. The map and callback are not used.
		Intent tohome = new Intent(Constants.crtContext,
				ShowImageDetailsActivity.class);
		Constants.crtContext.startActivity(tohome);
	}
	/**
	 * 打开电话
	 *
	 * @param map
	 */
	@JSMethod(uiThread = true)
	public void phone(Map<String, Object> map) {
		// Shows a confirmation dialog with cancel and call buttons; the permission check and the
		// call happen only after the call button is pressed.
		final String tel = "" + Utils.getValueOfMap(map, "tel");
		DialogUtil.showHintDialog(Constants.crtContext, true, "拨打电话", tel,"","取消","拨打", new CustomDialogButtonClickListener() {
			@Override
			public void leftButtonOnClickListener(Dialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void rightButtonOnClickListener(Dialog dialog) {
				dialog.dismiss();
				try{
				if (Build.VERSION.SDK_INT >= 23) {
					//6.0 以上动态权限
					if(wXStorageModule==null){
						wXStorageModule=new WXStorageModule();
					}

					// A stored "yes" under perm_call means a refusal was recorded. It is removed
					// once CALL_PHONE is found granted.
					String	callperm=(String) wXStorageModule.getItem("perm_call",null).get("data");
				if (ActivityCompat.checkSelfPermission(Constants.crtContext, Manifest.permission.CALL_PHONE) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
					//用户是否已经授权权限
					wXStorageModule.removeItem("perm_call",null);
				}
				if(callperm.equals("yes")){
					Toast.makeText(Constants.crtContext, "您拒绝了存储权限，请在设置中打开", Toast.LENGTH_LONG).show();
				}else{
					Utils.requrestPermission(Constants.crtContext, Manifest.permission.CALL_PHONE, new PermissionCallback() {
						@Override
						public void OnPermissionCallback(boolean isOk) {
							if (isOk) {
								Intent intent1 = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + tel));
								//没有权限则不拨打
								if (ActivityCompat.checkSelfPermission(Constants.crtContext, Manifest.permission.CALL_PHONE) != android.content.pm.PackageManager.PERMISSION_GRANTED) {//权限还没有开启
									return;
								}
								Constants.crtContext.startActivity(intent1);
							} else{
								wXStorageModule.setItem("perm_call", "yes",null);
								Toast.makeText(Constants.crtContext, "您拒绝了存储权限，请在设置中打开",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
				}else{
					Intent intent1 = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + tel));
					//没有权限则不拨打
					if (ActivityCompat.checkSelfPermission(Constants.crtContext, Manifest.permission.CALL_PHONE) != android.content.pm.PackageManager.PERMISSION_GRANTED) {//权限还没有开启
						return;
					}
					Constants.crtContext.startActivity(intent1);
				}
				}catch(Exception e){
					// Any exception in the call path opens a dialog that leads to the app's
					// settings page.
					DialogUtil
							.showHintNewDialog(
									Constants.crtContext, false,
									"请在设置中允许应用访问“通话”权限",
									"", "确定", new CustomDialogButtonClickListener() {
										@Override
										public void rightButtonOnClickListener(
												Dialog dialog) {
											dialog.dismiss();
											Intent rootIntent = Utils.getAppDetailSettingIntent(Constants.crtContext);
											Constants.crtContext.startActivity(rootIntent);
										}

										@Override
										public void leftButtonOnClickListener(
												Dialog dialog) {
										}
									});
				}
			}
		});

	}

	/**
	 * 获取地理位置
	 * 
	 * @param callback
	 */
	@JSMethod(uiThread = true)
	public void getLocation(final JSCallback callback) {
		// Stored statically, but the replies below use the local callback directly.
		Constants.jscallback = callback;
		if(wXStorageModule==null){
			wXStorageModule=new WXStorageModule();
		}
		String locationperm=(String) wXStorageModule.getItem("perm_location",null).get("data");
		if (ActivityCompat.checkSelfPermission(Constants.crtContext, Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED) {//定位权限
			wXStorageModule.removeItem("perm_location",null);
		}
		// When a refusal is recorded, only a toast is shown and the callback is not invoked.
		if(locationperm.equals("yes")){
			Toast.makeText(Constants.crtContext, "您拒绝了访问定位权限，请在设置中打开", Toast.LENGTH_LONG).show();
		}else{
			Utils.requrestPermission(Constants.crtContext, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
				@Override
				public void OnPermissionCallback(boolean isOk) {
					if (isOk) {
						// The reply holds address and district (both addrStr), lat and lng as
						// strings, and city. status and errMsg are "OK" only when city is
						// non-empty.
						new AcquisitionLocation(Constants.crtContext, true,
								new LocationCallBack() {

									@Override
									public void locationSuccess(
											LocationClient mLocationClient,
											double longitued, double latitude,
											String province, String city,
											String addrStr) {
										JSONObject jsons = new JSONObject();
										Map<String, String> result = new HashMap<>();
										result.put("address", addrStr);
										result.put("district", addrStr);
										result.put("lat", latitude + "");
										result.put("lng", longitued + "");
										result.put("city", city);
										if (TextUtils.isEmpty(city)) {
											result.put("status", "FAIL");
											result.put("errMsg", "FAIL");

										} else {
											result.put("status", "OK");
											result.put("errMsg", "OK");
										}
										callback.invoke(result);
									}

									@Override
									public void locationFailure(
											LocationClient mLocationClient) {
										Map<String, String> result = new HashMap<>();
										result.put("status", "FAIL");
										result.put("errMsg", "FAIL");
										callback.invoke(result);
									}
								});
					} else {
						// A refused permission is recorded and reported as status and errMsg
						// "FAIL".
						wXStorageModule.setItem("perm_location", "yes",null);
						Map<String, String> result = new HashMap<>();
						result.put("status", "FAIL");
						result.put("errMsg", "FAIL");
						callback.invoke(result);
					}
				}
			});
		}
	}
	/**
	 * 返回键
	 * 
	 * @param index 退出几层
	 * @param BACK_DEPART 返回到那个界面
	 * @param refresh 是否刷新
	 */
	public static void backKey(String index, String BACK_DEPART,
			boolean refresh) {
		// Works only when more than one page is open, so the root page is never finished.
		if (Constants.activityList.size() > 1) {
			if(refresh){
				Constants.refresh = refresh;
			}
			// By default one page is removed. index is negated, so JavaScript sends it as a
			// negative number: "-2" removes 2 pages, while a positive value such as "2" gives -2
			// and removes none. A non-numeric index throws NumberFormatException.
			int iBACK_DEPART = 1;
			if (!TextUtils.isEmpty(index.trim())) {
				iBACK_DEPART = -Integer.parseInt(index);
			}
			// A registered target page takes priority over index. The count is the target's
			// distance from the top: with 5 pages and the target at position 1, 5 - 1 - 1 = 3
			// pages are removed, which leaves the target on top.
			if (!TextUtils.isEmpty(BACK_DEPART.trim())&&Constants.activityMap.containsKey(BACK_DEPART)) {
				iBACK_DEPART = (Constants.activityList.size() - 1)
						- Constants.activityList.indexOf(Constants.activityMap.get(BACK_DEPART));
			}
			for (int i = 0; i < iBACK_DEPART; i++) {
				// Each step finishes the topmost activity and then drops it from the shared list.
				Constants.activityList.get(Constants.activityList.size() - 1)
						.finish();
				Constants.activityMap.remove(Constants.activityList
						.get(Constants.activityList.size() - 1));
				Constants.activityList.remove(Constants.activityList.size() - 1);
			}
		}
	}
	/**
	 * 返回键
	 *
	 * @param index 退出几层
	 * @param BACK_DEPART 返回到那个界面
	 * @param refresh 是否刷新
	 * @param wXStorageModule 存储模块
	 * @param session 需清除的存储键，逗号分隔
	 */
	public static void backKey(String index, String BACK_DEPART,
							   boolean refresh,WXStorageModule wXStorageModule,String session) {
		// session may name one storage key or several joined by commas: "a,b" removes a and then
		// b. An empty session removes nothing.
		if(!TextUtils.isEmpty(session)){
			if(session.indexOf(",")<0){
				wXStorageModule.removeItem(session,null);
			}else{
				String[] urls= session.split(",");
				for (int i=0;i<urls.length;i++){
					wXStorageModule.removeItem(urls[i],null);
				}
			}
		}
		// Storage keys are removed before the stack is trimmed.
		backKey(index,BACK_DEPART,refresh);
	}
}
