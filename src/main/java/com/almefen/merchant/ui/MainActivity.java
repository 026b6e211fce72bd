/*
 * Hosts one Weex page inside an Android activity and links native features to it. onCreate reads
 * stored permission and merchant settings, picks the page URI from the intent or Constants.WXURL,
 * and renders it through initWeex. While Constants.updateToast is set, it also unpacks scripts on
 * first run, starts push and OCR, and asks the server for app and script updates. onActivityResult
 * turns picker, camera and OCR results into maps passed to the shared Constants.jscallback. Much
 * state lives in static Constants fields (current context, container, loading dialog, activity
 * list and map), so each new instance overwrites what the previous one published.
 */
package com.almefen.merchant.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.almefen.app.MyApplication;
import com.almefen.merchant.R;
import com.almefen.merchant.checkupdate.ApkUtil;
import com.almefen.merchant.module.WXEventModule;
import com.almefen.merchant.module.WXStorageModule;
import com.ab.soap.AbSoapListener;
import com.ab.util.AbStrUtil;
import com.almefen.merchant.utils.Constants;
import com.almefen.merchant.utils.CustomDialogButtonClickListener;
import com.almefen.merchant.utils.DataConfig;
import com.almefen.merchant.utils.DialogUtil;
import com.almefen.merchant.utils.FileUtil;
import com.almefen.merchant.utils.PermissionCallback;
import com.almefen.merchant.utils.QsNetUtil;
import com.almefen.merchant.utils.RecognizeService;
import com.almefen.merchant.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.weex.IWXRenderListener;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.common.OnWXScrollListener;
import org.apache.weex.common.WXRenderStrategy;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	private static final int CAMERA_PERMISSION_REQUEST_CODE = 1;
	/**
	 * Request codes matched in onActivityResult: 102 for ID card capture, where the contentType
	 * extra picks the side; 122 for plate capture; 120 for vehicle license capture. Each branch
	 * reads its image from a fixed file name obtained through FileUtil.getSaveFile.
	 */
	private static final int REQUEST_CODE_CAMERA = 102;
	private static final int REQUEST_CODE_LICENSE_PLATE = 122;
	private static final int REQUEST_CODE_VEHICLE_LICENSE = 120;

	private ViewPager viewPager;
	private RelativeLayout  pager3,rl_toast;
	private View viewd;
	// 存放所有view的列表
	private List<View> data = new ArrayList<View>();
	/**
	 * Layouts of the three navigation pages; MyPagerAdapter serves whatever views are held in
	 * data, by position.
	 */
	private int[] views = { R.layout.pager_nav_1, R.layout.pager_nav_2,
			R.layout.pager_nav_3 };


	private WXStorageModule wXStorageModule;
	private ConnectionChangeReceiver mNetworkStateReceiver;
	/**
	 * One Weex instance per activity; initWeex destroys and replaces it, and the lifecycle
	 * callbacks forward to whichever one is current.
	 */
	protected WXSDKInstance mWeexInstance;
	private Context mContext;
	private TextView tv_look_emty,tv_pass;
	private RelativeLayout rl_load,re_emty;
	private FrameLayout mContainer;
	/**
	 * Launch intent, kept so onKeyUp can read its index, backdepart, refresh and session extras.
	 */
	private Intent intent;
	private String mUri;
	
	
	
	private TextView jump1;
	private TextView jump2;
	private TextView jump3;
	private Boolean misScrolled;
	private ImageView iv_ecar_top;
	
	
	
	private DataConfig dConfig;
	private String UPDATE_MESSAGE_H5;// 更新信息H5地址
	private String UPDATE_VERSION_H5;// H5版本号
	private MyCountAD mc3;
	private JSONArray ja = null;
	/**
	 *  安卓应用升级
	 */
	private ApkUtil apkUtil;
	/**
	 * Receives ApkUtil download messages. It is created only in the updateToast branch of
	 * onCreate, just before the update request whose dialogs hand it to down_apk.
	 */
	private Handler mHandler;
	private int mod;
	
	/**
	 * Set just before down_apk and read again by MyHandler on DOWN_DONE, so the install uses the
	 * same name as the download.
	 */
	private String apk_name;
	private String adInfo;
	
	
    /**
     * Starts at 800 and is replaced in onCreate by CPR_IMG_SIZE from the stored merchantInfo JSON.
     * Utils.addTimeFlag receives it for camera results.
     */
    private int CPR_IMG_SIZE = 800;
    
    
    //Handler
    Handler ziphandler = new Handler(){
		public void handleMessage(android.os.Message msg){
			super.handleMessage(msg);
			
			String value = msg.getData().getString("value");
			Log.i("mylog", "请求结果为-->" + value);
			try {
				Utils.unZip(mContext, Constants.saveJsFilePath.toString()
						+ "/merchant.zip", Constants.saveJsFilePath.toString(),
						false);
				dConfig.saveJsVersion(UPDATE_VERSION_H5);
				Log.i("!!!!!!!!!!", "数据更新成功！");
			} catch (IOException e) {
				e.printStackTrace();
				Log.i("!!!!!!!!!!", "下载数据更新失败，解压出错！" + e);
			}
			
		};
	};
	
	/**
	 * Started on a new thread by the update listener. It deletes the script folder, downloads the
	 * zip from UPDATE_MESSAGE_H5 into it, and then posts to ziphandler so extraction happens back
	 * on the activity's thread.
	 */
	Runnable zipnetworkTask = new Runnable(){
		@Override
		public void run() {
			Utils.deleteFile(Constants.saveJsFilePath);
			Utils.download(UPDATE_MESSAGE_H5,
					Constants.saveJsFilePath.toString() + "/merchant.zip");
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", "请求结果");
			msg.setData(data);
			ziphandler.sendMessage(msg);
		}
	};
	
	
	/**
	 * SOAP监听
	 */
	AbSoapListener abSoapUpdateListener = new AbSoapListener(){
		
		@Override
		public void onStart() {
		}
		
		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				JSONObject object = new JSONObject(content);
				int retcode = object.optInt("code", -3);
				switch (retcode) {
				case 0:
					JSONObject item = object.optJSONObject("details");
				 

					// A non-empty UPDATE_MESSAGE_H5 is the address of the script zip. Its download
					// starts here, independent of any app update that follows.
					if(!AbStrUtil.isEmpty(item.optString("UPDATE_MESSAGE_H5")))
					{
                         UPDATE_MESSAGE_H5=item.optString("UPDATE_MESSAGE_H5");
                         UPDATE_VERSION_H5=item.optString("UPDATE_VERSION_H5");
                         new Thread(zipnetworkTask).start();
					}
					
					
					// An empty URL means there is no app update. Returning here does not stop a
					// script download that has already started.
					final String url = item.optString("URL","");
					if(AbStrUtil.isEmpty(url))
					{
						return ;
					}
					
					// A true BU_BIG_VERSION gives the dialog an empty left label; otherwise the
					// left button is a visible decline. In both cases the left button only
					// dismisses, and the right button downloads the APK through ApkUtil, with
					// progress reported to mHandler.
					if(item.has("BU_BIG_VERSION") && item.optBoolean("BU_BIG_VERSION",false))
					{
			
						DialogUtil.showUpdateDialog(mContext, false, "最新版本:"+item.optString("VERSION",""), item.optString("UPDATE_MESSAGE",""),
								"", "立即升级",new CustomDialogButtonClickListener() {
					
					@Override
					public void rightButtonOnClickListener(Dialog dialog) {
						dialog.dismiss();
						apk_name = "e养车商户端";
						apkUtil.down_apk(mContext, url, apk_name, mHandler);
					}
					
					@Override
					public void leftButtonOnClickListener(Dialog dialog) {
						dialog.dismiss();
					}
				});
						
					
					}else
					{
						

						DialogUtil.showUpdateDialog(mContext, false, "最新版本:"+item.optString("VERSION",""), item.optString("UPDATE_MESSAGE",""),
								"暂不升级", "立即升级",new CustomDialogButtonClickListener() {
					
					@Override
					public void rightButtonOnClickListener(Dialog dialog) {
						dialog.dismiss();
						apk_name = "e养车商户端";
						apkUtil.down_apk(mContext, url, apk_name, mHandler);
					}
					
					@Override
					public void leftButtonOnClickListener(Dialog dialog) {
						dialog.dismiss();
					}
				});
						
					}
					
					break;
				 
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// Shows the raw failure content as a long toast. No retry is scheduled.
			Toast.makeText(mContext,content, Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onFinish() {
			
			
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// activityList is null only until the first instance adds itself at the end of onCreate,
		// so only later instances switch to the NoActionBar theme. setTheme has to run before
		// super.onCreate and setContentView for it to apply.
		if(Constants.activityList != null)
		{
			setTheme(R.style.NoActionBar);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
		
		// mContainer is still null here because initview runs later. crtContainer gets the real
		// container only when onResume assigns it again.
		Constants.crtContext = mContext;
		Constants.crtContainer = mContainer;
        LocationClient.setAgreePrivacy(true);
		rl_toast = (RelativeLayout) findViewById(R.id.rl_toast);
		
		
		// On API 23 and above, a stored perm_write of "yes" records an earlier refusal; then only
		// a toast is shown and no request is made. The flag is cleared once permission is granted,
		// but the value read before clearing still decides this launch.
		if (Build.VERSION.SDK_INT >= 23) {
			if (wXStorageModule == null) {
				wXStorageModule = new WXStorageModule();
			}
			String result_write_permission = (String) wXStorageModule.getItem("perm_write", null).get("data");
			if (ActivityCompat.checkSelfPermission(
					Constants.crtContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				wXStorageModule.removeItem("perm_write", null);
			}
			if (result_write_permission.equals("yes")) {
				Toast.makeText(Constants.crtContext,"您拒绝了存储权限，请在设置中打开",Toast.LENGTH_LONG).show();
			}else{
				// rl_toast appears only on first run and is hidden again however the request ends.
				// A refusal stores perm_write, so later launches skip the request.
				dConfig = new DataConfig(mContext);
				if(dConfig.getIsFirst())
				{
					rl_toast.setVisibility(View.VISIBLE);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
				        try {
				        	Utils.requrestPermission(
				        			mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				        			new PermissionCallback(){

										@Override
										public void OnPermissionCallback(boolean granted) {
											if(granted)
											{
												 rl_toast.setVisibility(View.GONE);
											}else
											{
												 rl_toast.setVisibility(View.GONE);
												wXStorageModule.setItem("perm_write", "yes", null);
												Toast.makeText(MainActivity.this,"您拒绝了存储权限，请在设置中打开", Toast.LENGTH_SHORT).show();
											}
										}
				        			}
				        			);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
		// Creates the image, bitmap and script folders; onResume recreates any of them that no
		// longer exist.
		Utils.createSDCardFile(Constants.crtContext);
		Utils.CreateSDCardBitmapFile(Constants.crtContext);
		Utils.createJsFilePath(Constants.crtContext);
		
		if (wXStorageModule == null) {
			wXStorageModule = new WXStorageModule();
		}

		// merchantInfo is a JSON string in Weex storage. If CPR_IMG_SIZE is absent or not a
		// number, parseInt throws and the 800 default is restored. Bad JSON leads to the same
		// result.
		String merchantinfo = wXStorageModule.getItem("merchantInfo", null).get("data").toString(); 
		JSONObject jsonob = null;
		try {
			jsonob = new JSONObject(merchantinfo);
			CPR_IMG_SIZE = Integer.parseInt(jsonob.optString("CPR_IMG_SIZE"));
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
			CPR_IMG_SIZE = 800;
		}
		
		initview();
		// An intent extra Uri selects the page. Without it, the default Constants.WXURL is used,
		// and rl_load shows only when that default is the login script. While rl_load is visible,
		// dispatchTouchEvent blocks every touch.
		intent = getIntent();
		mUri = intent.getStringExtra("Uri");
		if (mUri == null) {
			mUri = Constants.WXURL;// 线上连接
			
			if (mUri.contains("login.js")) {
				rl_load.setVisibility(View.VISIBLE);
			}else
			{
				rl_load.setVisibility(View.GONE);
			}
		}else
		{
			rl_load.setVisibility(View.GONE);
		}
		// Assigned again because the earlier assignment happens only on one permission branch.
		// initWeex, called next, reads dConfig, so it must exist first.
		dConfig = new DataConfig(mContext);
		

		initWeex();
		// This work runs only while Constants.updateToast is true, and the flag is set false
		// below. Later instances therefore skip clearing the stored page, loading ad info,
		// first-run unzip, push, the OCR token and the update check.
		if (Constants.updateToast) {
			wXStorageModule.removeItem("page", null);
			try {
				 Constants.jsonAD = new JSONObject(dConfig.getADInfo());
			} catch (JSONException e) {
				e.printStackTrace();
			}
            // initWeex has already rendered Constants.WXURL_FIRST for the first run. Here
            // merchant.zip is extracted with Utils.unZip's last flag set to true, unlike the
            // downloaded copy, and goMain clears the first-run flag.
            if(dConfig.getIsFirst())
            {
            	firstUpZip();
            	goMain();
            }
			
			initWithApiKey();
			initAccessToken();
			apkUtil = new ApkUtil();
			mHandler = new MyHandler();
			QsNetUtil.requestDate(mContext, "buAndroidAppUpdate_android",QsNetUtil.androidProgramUpdate(mContext), abSoapUpdateListener);
			
			Constants.updateToast = false;
			// Runs only when storage permission is already granted. The stored flag is cleared,
			// and the inner request is issued only if perm_write was not "yes" before clearing.
			if (Build.VERSION.SDK_INT >= 23) {
				if (ActivityCompat.checkSelfPermission(
						Constants.crtContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED) {
					if (wXStorageModule == null) {
						wXStorageModule = new WXStorageModule();
					}
					String result = (String) wXStorageModule.getItem("perm_write", null).get("data");
					if (ActivityCompat.checkSelfPermission(
							Constants.crtContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
						wXStorageModule.removeItem("perm_write", null);
					}
					if(!result.equals("yes")){
						Utils.requrestPermission(
		                        mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE,
		                        new PermissionCallback(){
									@Override
									public void OnPermissionCallback(boolean granted) {
										if(granted)
										{
										}else
										{
											wXStorageModule.setItem("perm_write", "yes", null);
											Toast.makeText(MainActivity.this,"您拒绝了存储权限，请在设置中打开", Toast.LENGTH_SHORT).show();
										}
									}
		                        }
		                );
					}
				}
			}
		}
		// Each instance is appended to the static list, which onKeyUp counts on exit. It is also
		// mapped by the last path segment of mUri: for example, ".../order/detail.js" is stored as
		// "detail.js". A later page with the same file name replaces the earlier entry.
		if(Constants.activityList == null)
		{
			Constants.activityList = new ArrayList<Activity>();
		}
		Constants.activityList.add(this);
		
		if(Constants.activityMap == null)
		{
			Constants.activityMap = new HashMap<String,Activity>();
		}
		Constants.activityMap.put(mUri.substring(mUri.lastIndexOf("/")+1), this);
	}

	/**
	 * Returns false for every touch while rl_load is visible, so no view under the overlay
	 * receives input.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (this.getCurrentFocus() != null) {
			this.getCurrentFocus().getWindowToken();
		}
		if(rl_load.getVisibility() == View.VISIBLE){
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Deletes the script folder before extracting so no files from an older copy remain. An
	 * IOException is only logged.
	 */
	private void firstUpZip() {
		try {
			Utils.deleteFile(Constants.saveJsFilePath);
			Utils.unZip(mContext, "merchant.zip",Constants.saveJsFilePath.toString(), true);
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("!!!!!!!!!!", "解压出错！");
		}
	}
	
	/**
	 * Also publishes rl_load through Constants.RL_LOAD. The retry button re-renders only when the
	 * network is available and Constants.refreshKey is true, which onException sets. Clearing the
	 * key first stops repeated taps from starting several renders.
	 */
	private void initview() {
		rl_load = (RelativeLayout) findViewById(R.id.rl_load);
		Constants.RL_LOAD = rl_load;
		mContainer = (FrameLayout) findViewById(R.id.container);
		re_emty = (RelativeLayout) findViewById(R.id.re_emty);
		tv_look_emty = (TextView) findViewById(R.id.tv_look_emty);
		tv_pass = (TextView) findViewById(R.id.tv_pass);
		iv_ecar_top = (ImageView) findViewById(R.id.iv_ecar_top);
		tv_look_emty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Utils.isNetworkAvailable(mContext)) {
					if (Constants.refreshKey) {
						Constants.refreshKey = false;
						if (mUri.contains("login.js")) {
							rl_load.setVisibility(View.VISIBLE);
						}
						re_emty.setVisibility(View.GONE);
						initWeex();
					}
				}

			}
		});

	}
	
	/**
	 * Sends each result back through Constants.jscallback with an errMsg of ok or fail; successes
	 * carry localIds as a list of paths. Cancellations invoke the callback only when one is set.
	 */
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		 if (requestCode == Constants.CHOOSE_IMAGE_REQUEST_CODE  && resultCode == RESULT_OK) {
			String[] path = returnedIntent.getStringArrayExtra("all_path");
			Map map = new HashMap();
			List list = new ArrayList();
			for (int it = 0, size = path.length; it < size; it++) {
				list.add("file://" + path[it]);
			}
			map.put("localIds", list);
			map.put("errMsg", "ok");
			Constants.jscallback.invoke(map);
		}else if (requestCode == Constants.CHOOSE_IMAGE_REQUEST_CODE  && resultCode == RESULT_CANCELED) {
			Map map = new HashMap();
			map.put("errMsg", "fail");	
			if(Constants.jscallback != null)
			{
				Constants.jscallback.invoke(map);
			}
		} else if (requestCode == Constants.CHOOSE_TAKE_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
			// A camera app that wrote to its output uri can return no intent. The path then comes
			// from MyApplication.mImageCaptureUri, passed through Utils.addTimeFlag with
			// CPR_IMG_SIZE. The same fallback applies when the returned uri yields no DATA column
			// value.
			String filePath = null;
			if(returnedIntent == null)
			{
				String mImageCaptureUri = MyApplication.mImageCaptureUri.toString();
				mImageCaptureUri = Utils.addTimeFlag(mImageCaptureUri, CPR_IMG_SIZE);
				filePath = mImageCaptureUri;
			}else
			{
				Uri selectedImage = returnedIntent.getData();
				if (selectedImage != null) {
					Cursor cursor = mContext.getContentResolver().query(selectedImage,
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						filePath = cursor.getString(0);
					}
					if (cursor != null) {
						cursor.close();
					}
				}
				if (TextUtils.isEmpty(filePath)) {
					String mImageCaptureUri = MyApplication.mImageCaptureUri.toString();
					mImageCaptureUri = Utils.addTimeFlag(mImageCaptureUri, CPR_IMG_SIZE);
					filePath = mImageCaptureUri;
				}
			}
			
			
			Map map = new HashMap();
			List list = new ArrayList();
			list.add(filePath);		
			map.put("localIds", list);
			map.put("errMsg", "ok");
			Constants.jscallback.invoke(map);
		}else if (requestCode == Constants.CHOOSE_TAKE_PHOTO_REQUEST_CODE && resultCode == RESULT_CANCELED) {
			Map map = new HashMap();
			map.put("errMsg", "fail");	
			if(Constants.jscallback != null)
			{
				Constants.jscallback.invoke(map);
			}
		}else if (requestCode == REQUEST_CODE_VEHICLE_LICENSE  && resultCode == RESULT_OK) {
			Constants.loading.show();
			final String file = FileUtil.getSaveFile(mContext, "car.jpg").getAbsolutePath();
			RecognizeService.recVehicleLicense(Constants.crtContext, file, new RecognizeService
					.ServiceListener() {
				@Override
				public void onResult(final String result) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
						Constants.loading.dismiss();
					    final Map map = new HashMap();
						 if(result.contains("283504"))
						 {
							 map.put("errMsg", "fail");
						 }else if(result.contains("216630") || result.contains("recognize error"))
						 {
							 map.put("errMsg", "fail");
						 }else
						 {
							 try {
							JSONObject jObject = new JSONObject(result);
							String object = jObject.getString("words_result");
							map.put("result", object);
							map.put("errMsg", "ok");
							map.put("errno", "0");
							map.put("file", "file://" + file);
						} catch (JSONException e) {
							e.printStackTrace();
							map.put("errMsg", "fail");
							Constants.jscallback.invoke(map);
							return;
						}
						 }
						 Constants.jscallback.invoke(map);
					 }
					}, 10);		
				}
				
			});
		} else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
			// contentType must be IDCardFront or IDCardBack. Any other value does nothing, and
			// jscallback is not invoked.
			if (returnedIntent != null) {
			    final String contentType = returnedIntent.getStringExtra("contentType");
			    final String filePath = FileUtil.getSaveFile(mContext, "id.jpg").getAbsolutePath();
			    if (!TextUtils.isEmpty(contentType)) {	  
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							 if ("IDCardFront".equals(contentType)) {
								recIDCard("front", filePath);
							} else if ("IDCardBack".equals(contentType)) {
								recIDCard("back", filePath);
							}
						}
					}, 10);		    		    
			    }
			}
		}else if (requestCode == REQUEST_CODE_LICENSE_PLATE && resultCode == RESULT_OK) {
			// Same mapping as the vehicle license branch, but it reads carid.jpg and toasts the
			// raw result first. It does not show the loading dialog before recognition, though it
			// dismisses it afterwards.
			if (returnedIntent != null) {
				String contentType = returnedIntent.getStringExtra("contentType");
				final String filePath = FileUtil.getSaveFile(mContext, "carid.jpg").getAbsolutePath();
				if (!TextUtils.isEmpty(contentType)) {
					
					RecognizeService.recLicensePlate(mContext, filePath,
							 new RecognizeService.ServiceListener() {
						@Override
						public void onResult(final String result) {
							Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									Constants.loading.dismiss();	
									final Map map = new HashMap();
									 if(result.contains("283504"))
									 {
										 map.put("errMsg", "fail");
									 }else if(result.contains("216630") || result.contains("recognize error"))
									 {
										 map.put("errMsg", "fail");
									 }else
									 {
										 try {
											JSONObject jObject = new JSONObject(result);
											String object = jObject.getString("words_result");
											map.put("result", object);
											map.put("errMsg", "ok");
											map.put("errno", "0");
											map.put("file", "file://" + filePath);
										} catch (JSONException e) {
											e.printStackTrace();
											map.put("errMsg", "fail");
											Constants.jscallback.invoke(map);
											return;
										}
									 }
									 Constants.jscallback.invoke(map);
								 }
								}, 10);										
						}				
					});
				}
			}
		}
	}	
	
	/**
	 * Keeps the shared loading dialog open when mUri is the tab bar, index or order detail script.
	 * For any other page the dialog is closed.
	 */
	public void dismiss() {
		if(!mUri.contains("tabbar.js") && !mUri.contains("index.js") && !mUri.contains("mhqmorderDetail.js"))
		{
			Constants.loading.dismiss();
		}
	}
	
	/**
	 * Replaces the shared loading dialog and shows it unless rl_load is already visible. It then
	 * destroys any previous Weex instance and builds a new one whose views are added to
	 * mContainer. It runs again from the retry button, or from onResume when Constants.refresh is
	 * set.
	 */
	public void initWeex() {
		if(Constants.loading != null)
		{
			dismiss();
		}
		Constants.loading = DialogUtil.showLoadingDialog(this, "");
		if(rl_load.getVisibility() == View.GONE)
		{
			Constants.loading.show();
		}
		
		if (mWeexInstance != null) {
			mWeexInstance.destroy();
		}
		re_emty.setVisibility(View.GONE);
		
		mWeexInstance = new WXSDKInstance(mContext);
		mWeexInstance.registerOnWXScrollListener(new OnWXScrollListener() {
			@Override
			public void onScrolled(View view, int i, int i1) {
			}

			@Override
			public void onScrollStateChanged(View view, int i, int i1, int i2) {
			}
		});
		mWeexInstance.registerRenderListener(new IWXRenderListener() {
			@Override
			public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
				if (mContainer!= null) {
					mContainer.addView(view);
				}
			}

			@Override
			public void onRenderSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
				// myorder.js keeps the loading dialog after render. For every page, rl_load is
				// hidden and mc3 is reassigned one second later.
				if (!mUri.contains("mhorder/myorder.js"))
				{
					dismiss();
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {		
						mc3 = new MyCountAD(1000, 1000);
						rl_load.setVisibility(View.GONE);
					}
				}, 1000);
			}
			@Override
			public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {

			}
			@Override
			public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {
				// Only wx_network_error or -1002 brings up the empty-state view. Every exception
				// re-arms the retry key and closes the loading dialog.
				if (errCode.equals("wx_network_error") || errCode.equals("-1002")) {
					re_emty.setVisibility(View.VISIBLE);
					rl_load.setVisibility(View.GONE);
				}
				Constants.refreshKey = true;
				Constants.loading.dismiss();
			}
		});
		
		if(dConfig.getIsFirst())
		{
			mUri = Constants.WXURL_FIRST;
		}else
		{
            if(Constants.local)
            {
                if(mUri.contains(Constants.WXNETURL))
                {
                    mUri = mUri.replace(Constants.WXNETURL, "file://" + Constants.saveJsFilePath.toString());
                }
                File file = new File(mUri.replace("file://", ""));
                if(!file.exists())
                {
                    mUri = mUri.replace("file://" + Constants.saveJsFilePath.toString(), Constants.WXNETURL);
                }
            }
		}
		// 渲染Activity页面
		mWeexInstance.renderByUrl("pageName", mUri, null, null,WXRenderStrategy.APPEND_ASYNC);
	}
	
	/**
	 * Clears the first-run flag and hides the rl_navigation layout, so the next launch takes the
	 * non-first branches.
	 */
	public void goMain() {	
		dConfig.setIsFirst(false);
		findViewById(R.id.rl_navigation).setVisibility(View.GONE);
	}
	
	/**
	 * Resumes JPush delivery using the application context.
	 */
	private void initWithApiKey() {
		JPushInterface.resumePush(getApplicationContext());
	}
	
	/**
	 * Recreates any storage folder that has gone missing, returns focus to the Weex container, and
	 * publishes this activity and its container as current again, since another instance may have
	 * replaced them. On the tab bar page it clears stored data under
	 * MyApplication.clearCurrentKey. Constants.refresh forces a full re-render before Weex is told
	 * the activity resumed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(!Constants.saveBitmapFilePath.exists())
		{
			Utils.CreateSDCardBitmapFile(Constants.crtContext);
		}
		if(!Constants.saveImagesFilePath.exists())
		{
			Utils.createSDCardFile(Constants.crtContext);
		}
		if(!Constants.saveJsFilePath.exists())
		{
			Utils.createJsFilePath(Constants.crtContext);
		}
		mContainer.setFocusable(true);
		mContainer.setFocusableInTouchMode(true);
		mContainer.requestFocus();
		mContainer.requestFocusFromTouch();
		
		Constants.crtContext = mContext;
		Constants.crtContainer = mContainer;
		
		if(mUri.contains("tabbar.js"))
		{
			if (wXStorageModule == null) {
				wXStorageModule = new WXStorageModule();
			}
		wXStorageModule.clearCurrentInfor(MyApplication.clearCurrentKey);
		}
		if (Constants.refresh) {
			initWeex();
			Constants.refresh = false;
		}
		if (mWeexInstance != null) {
			mWeexInstance.onActivityResume();
		}
	}

	/**
	 * onPause, onStop and onDestroy each forward their lifecycle step to the current Weex instance
	 * when one exists.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mWeexInstance != null) {
			mWeexInstance.onActivityPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mWeexInstance != null) {
			mWeexInstance.onActivityStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWeexInstance != null) {
			mWeexInstance.onActivityDestroy();
		}
	}
	
	/**
	 * Requests an OCR access token asynchronously. Constants.hasGotToken is set only on success;
	 * an error is only printed.
	 */
	private void initAccessToken() {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                String token = accessToken.getAccessToken();
                Constants.hasGotToken = true;
            }
            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, mContext);
    }
    
    private void initAccessTokenWithAkSk() {
        OCR.getInstance(this).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                String token = accessToken.getAccessToken();
                Constants.hasGotToken = true;
            }
            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, mContext, "YOUR_API_KEY", "YOUR_SECRET_KEY");
    }
    
    private void recIDCard(String IDCardType, String filePath) {
    	// 身份证信息填充
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));   
        //sd卡上照片的路径  
        param.setIdCardSide(IDCardType);  
        // 设置身份证正反面  
        param.setDetectDirection(true);  //检测图像的朝向
        param.setImageQuality(20);   //设置图像压缩质量
        final Map map = new HashMap(); 
        final Map map1 = new HashMap(); 		
    	OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
            	Constants.loading.dismiss();
                if (result != null) {
                	map.put("errMsg", "ok");
                	map.put("errno", "0");
                	map.put("file",filePath );
                	map1.put("idNumber", result.getIdNumber());
                	map.put("result",map1);
				}else
				{
					map.put("errMsg", "fail");
				}
				Constants.jscallback.invoke(map);
            }

            @Override
			public void onError(OCRError error) {
                Constants.loading.dismiss();
                map.put("errMsg", "fail");
				Constants.jscallback.invoke(map);
            }
        });
    }
	
	
	// MyPagerAdapter adapter显示三个page页
	public final class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return data.size();
		}

		// 销毁预加载以外的view对象, 会把需要销毁的对象的索引位置传进来就是position
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(data.get(position));
		}

		// 创建一个view 返回一个和该view相对应的object
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page's view is added to the container and also returned as its key object, so
			// isViewFromObject can compare by identity. destroyItem removes the same view from
			// data by position.
			container.addView(data.get(position), 0);
			return data.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	

	/**
	 * Applies to back presses on any page except error.js. If the last eight characters of mUri
	 * match those of Constants.WXURL, the page counts as the root and an exit dialog opens.
	 * Otherwise WXEventModule.backKey navigates using the launching intent's index, backdepart,
	 * refresh and session extras; missing extras become empty strings or false. Only this
	 * delegated case returns true.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 监听返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && !mUri.contains("error.js") && !mUri.contains("error.js")) {// 当加载的js不为首页，则点击返回调回原页面，否则提示退出程序
			if (Constants.WXURL.substring(Constants.WXURL.length() - 8).equals(mUri.substring(mUri.length() - 8))) {

				DialogUtil.showHintDialog(Constants.crtContext, false, "提示", "确定要退出程序吗？", "no", "确定", "取消", new CustomDialogButtonClickListener() {
					
					@Override
					public void rightButtonOnClickListener(Dialog dialog) {
						dialog.dismiss();
					}
					
					@Override
					public void leftButtonOnClickListener(Dialog dialog) {
						dialog.dismiss();
						if(Constants.activityList.size() > 1)
						{
							WXEventModule.backKey(-Constants.activityList.size()+"","",false);
					      }
						finishAffinity();
						System.exit(0);
					}
				});	
				
			} else {
				if (wXStorageModule == null) {
					wXStorageModule = new WXStorageModule();
				}
				WXEventModule.backKey(intent.getStringExtra("index")!=null?intent.getStringExtra("index"):"",
						intent.getStringExtra("backdepart")!=null?intent.getStringExtra("backdepart"):"",
						intent.getStringExtra("refresh")!=null?("yes".equals(intent.getStringExtra("refresh"))?true:false):false,
						wXStorageModule,intent.getStringExtra("session")!=null?intent.getStringExtra("session"):"");
				return true;
			}
		}
		return false;
	}
	
	
	 /**
	  * Each tick shows whole seconds left in tv_pass; for example, 1000 ms shows "1秒". On finish
	  * it hides tv_pass and, if rl_load is still visible, starts anim_to_big on it and hides it,
	  * clearing the animation when it ends.
	  */
	 class MyCountAD extends CountDownTimer {
		public MyCountAD(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_pass.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			tv_pass.setText("0秒");
			tv_pass.setVisibility(View.GONE);
			Animation zoomOutAnima = AnimationUtils.loadAnimation(mContext, R.anim.anim_to_big);
			zoomOutAnima.setFillAfter(true);
			zoomOutAnima.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							rl_load.clearAnimation();
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
			if (rl_load.getVisibility() == View.VISIBLE) {
				rl_load.clearAnimation();
				rl_load.startAnimation(zoomOutAnima);
				rl_load.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 更新界面实现
	 */
	class MyHandler extends Handler {
		/**
		 * Drives the APK download UI from ApkUtil messages. DOWN_TOTAL opens the progress dialog
		 * with the total size from msg.obj, and DOWN_PROGRESS updates it with the current size.
		 * DOWN_DONE closes it and installs apk_name, while DOWN_FAIL closes it and shows an alert.
		 * For the first two, msg.obj must hold a Long.
		 */
		@Override
		public void handleMessage(Message msg) {
			long filesize;
			switch (msg.what) {
			case ApkUtil.DOWN_TOTAL:
				Constants.loading.dismiss();
				filesize = (Long) msg.obj;
				DialogUtil.showProgressBarDialog(mContext, getString(R.string.version_down), true,filesize);
				break;
			case ApkUtil.DOWN_PROGRESS:
				long filesize_loading = (Long) msg.obj;// 当前大小	
			    DialogUtil.progressBarDialog.setDProgress(filesize_loading);
				break;
			case ApkUtil.DOWN_DONE:
				DialogUtil.closeProgressBarDialog();
				apkUtil.install_apk(mContext, apk_name);
				break;
			case ApkUtil.DOWN_FAIL:
				Constants.loading.dismiss();
				DialogUtil.closeProgressBarDialog();
				DialogUtil.showAlertMsg(mContext,
						getString(R.string.common_prompt_title),
						getString(R.string.version_down_fail),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});
				break;
			default:
				break;
			}
		}
	}
	
	private long firstTime = 0;
	
}
