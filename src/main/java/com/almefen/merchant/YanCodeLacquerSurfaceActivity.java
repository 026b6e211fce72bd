/*
 * Runs a screen where the user sets the actual count of paint-surface repairs for a booking,
 * attaches photos and confirms completion. Car details and booking ids arrive as intent extras;
 * photos come from the camera or a multi-pick gallery into pathStringList, with an upload status
 * per path in pathStringListMap, and both go to the grid adapter after each change. The finish
 * button asks for confirmation, posts the photo files as one multipart request and, only when that
 * reply's code is 0, calls requestPost to mark the e-ticket used and open the order detail screen.
 * One loading dialog, created in initView, is shared by these requests.
 */
package com.almefen.merchant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.soap.AbSoapListener;
import com.ab.soap.AbSoapUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almefen.app.MyApplication;
import com.almefen.configuration.Constants;
import com.almefen.configuration.UserMessage;
import com.almefen.ordernew.OrderDetailNewActivity;
import com.almefen.utils.BackCall;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.DialogUtil;
import com.almefen.utils.RequestPostUtils;
import com.almefen.utils.ToastUtil;
import com.almefen.utils.UploadCallback;
import com.almefen.utils.UploadUtil;
import com.almefen.widget.CustomDialogButtonClickListener;
import com.almefen.widget.CustomDialogNew;
import com.almefen.widget.MyGridView;
import com.almefen.zbar.scan.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YanCodeLacquerSurfaceActivity extends Activity implements View.OnClickListener {
	
	protected String PROV_SID;
	protected String PROV_UUID;
	protected String TOKEN;
	private JSONObject loginMessageJsonObject;
	private MyApplication application;
	private AbSoapUtil mAbSoapUtil;
	private TextView tv_num_shiji,tv_uploadfail;
	private TextView tv_car_name,textView2,textView3;
	private Dialog dialogloading;
	private String taskId,codeString;
	private Button btn_add,btn_jian;
	private Button btn_examine_coupons;
	private UploadCallback callback;
	private Dialog loading;
	private TextView tv_shilietu;
	
	
	
	
	private MyGridView gv_addImage;
	private Map<String, Integer> pathStringListMap;//返回图片状态的集合 1为正在上传，2为上传成功，3为上传失败
	private ArrayList<String> pathStringList;
	/**
	 * Marks the add-photo cell: a grid click on an entry equal to this string opens the
	 * camera/album chooser instead of the viewer, and the code removes it from pathStringList
	 * before adding real photo paths.
	 */
	private final String PATH = "drawable://2130837504";
	/**
	 * Request codes that let onActivityResult tell apart camera, album and viewer/delete results.
	 */
	private final int CHOOSE_TAKE_PHOTO_REQUEST_CODE = 100;
	private final int CHOOSE_IMAGE_REQUEST_CODE = 200;
	private final int DELETE_IMAGE_REQUEST_CODE = 300;//删除、查看大图
	private Context context;
	private Uri mImageCaptureUri;// 用于保存调用相机拍照后所生成的文件 
	private ImageView iv_titlebar_left,logo_iv;
	private TextView tv_titlebar_middle,time;
	private Intent intent;
	private LacquerSurfaceGridViewAdapter adapter;
	private DisplayImageOptions options;
	private String filePath;
	private Context mContext;
	private RequestPostUtils requestPostUtils;
	private String CAR_ID;
	private String CAR_TYPE;
	private String CAR_MILE;
	private String CAR_YEAR;
	private String CAR_MONTH;
	private String QM_COUNT;
	
	
	{  
    	  
        // Instance initializer, so the options exist before onCreate: the gray logo shows while
        // loading, for an empty URI and on failure, and images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder() 
                .showImageOnLoading(R.drawable.logo_gray_new) 
                .showImageForEmptyUri(R.drawable.logo_gray_new) 
                .showImageOnFail(R.drawable.logo_gray_new) 
                .cacheInMemory(true) 
                .cacheOnDisk(true) 															
                .build(); 
    } 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lacquer_surface_yanma);
		// initView must run first: initData reads loginMessageJsonObject and gv_addImage, which
		// initView assigns.
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the upload-failed notice each time the screen comes back, for example after
		// returning from the photo viewer.
		tv_uploadfail.setVisibility(View.GONE);
	}
	
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Missing or empty extras become "" so the adapter and request bodies never receive
			// null ids.
			taskId = AbStrUtil.isEmpty(intent.getStringExtra("task_id"))?"":intent.getStringExtra("task_id");
			codeString = AbStrUtil.isEmpty(intent.getStringExtra("book_code"))?"":intent.getStringExtra("book_code");
			
		}
		PROV_SID = loginMessageJsonObject.optString("PROV_SID");
		TOKEN = loginMessageJsonObject.optString("TOKEN");
		// The adapter gets the task, token, provider and booking ids; it then starts with an empty
		// list, and the status map is attached on later setData calls.
		adapter = new LacquerSurfaceGridViewAdapter(YanCodeLacquerSurfaceActivity.this,taskId,TOKEN,PROV_SID,codeString);
		gv_addImage.setAdapter(adapter);
		pathStringList = new ArrayList<String>();
		pathStringListMap = new HashMap<String, Integer>();
		adapter.setData(pathStringList);
	}
	
	
	private void initView() {
		mContext = this;
		context = this;
		requestPostUtils = new RequestPostUtils();
		if (null == mAbSoapUtil) {
			mAbSoapUtil = AbSoapUtil.getInstance(this);
		}
		// Created once here and reused by every request flow; show is called from the finish
		// button, and the callbacks dismiss it.
		dialogloading=DialogUtil.showLoadingDialogNew(mContext);
		application = (MyApplication) mContext.getApplicationContext();
		loginMessageJsonObject = application.getLoginMessageJsonObject();
		btn_examine_coupons = (Button) findViewById(R.id.btn_examine_coupons);
		btn_examine_coupons.setOnClickListener(this);
		
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_jian = (Button) findViewById(R.id.btn_jian);
		tv_num_shiji = (TextView) findViewById(R.id.tv_num_shiji);
		btn_add.setOnClickListener(this);
		btn_jian.setOnClickListener(this);
		
		tv_uploadfail = (TextView) findViewById(R.id.tv_uploadfail);
		
		
		tv_car_name = (TextView) findViewById(R.id.tv_car_name);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		
		
		tv_shilietu = (TextView) findViewById(R.id.tv_shilietu);
		tv_shilietu.setOnClickListener(this);
		
		
		logo_iv = (ImageView) findViewById(R.id.logo_iv);
		time = (TextView) findViewById(R.id.time);
		
		
		Intent intent = getIntent();
	    if(intent != null){
	    	// Each car field defaults to "" when the extra is missing or empty, so the text views
	    	// below show blank rather than null.
	    	CAR_ID = AbStrUtil.isEmpty(intent.getStringExtra("CAR_ID"))?"":intent.getStringExtra("CAR_ID");
	    	CAR_TYPE = AbStrUtil.isEmpty(intent.getStringExtra("CAR_TYPE"))?"":intent.getStringExtra("CAR_TYPE");
	    	CAR_MILE = AbStrUtil.isEmpty(intent.getStringExtra("CAR_MILE"))?"":intent.getStringExtra("CAR_MILE");
	    	CAR_YEAR = AbStrUtil.isEmpty(intent.getStringExtra("CAR_YEAR"))?"":intent.getStringExtra("CAR_YEAR");
	    	CAR_MONTH = AbStrUtil.isEmpty(intent.getStringExtra("CAR_MONTH"))?"":intent.getStringExtra("CAR_MONTH");
	    	QM_COUNT = AbStrUtil.isEmpty(intent.getStringExtra("QM_COUNT"))?"":intent.getStringExtra("QM_COUNT");
	    
	    }
		tv_car_name.setText(CAR_ID);
		textView2.setText(CAR_TYPE);
		textView3.setText(QM_COUNT);
		
		
  	    //通过intent取出车辆logo的路径
  	    String CAR_LOGO = intent.getStringExtra("CAR_LOGO");
  	    //通过imageLoader加载车辆的logo
  	    ImageLoader.getInstance().displayImage(CAR_LOGO, logo_iv, options);
  		
		
		
		
		
		iv_titlebar_left = (ImageView) findViewById(R.id.iv_titlebar_left);
		iv_titlebar_left.setOnClickListener(this);
		tv_titlebar_middle = (TextView) findViewById(R.id.tv_titlebar_middle);
		tv_titlebar_middle.setText("验码");

		gv_addImage = (MyGridView) findViewById(R.id.gv_addImage);
		gv_addImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String pathString = (String) parent.getAdapter().getItem(position);
					// A tap on the add cell opens the photo source dialog; a tap on a real photo
					// opens the viewer, whose result returns through DELETE_IMAGE_REQUEST_CODE.
					if (PATH.equals(pathString)) {
						DialogUtil.showUserPhotoDialog(YanCodeLacquerSurfaceActivity.this, new BackCall() {
							@Override
							public void deal(int whichButton, Object... obj) {
								switch (whichButton) {
								case R.id.dialog_user_photo:// 拍照
									// 要运行此段代码，必需确认SD卡的存在
									((Dialog) obj[0]).dismiss();
									// The camera writes to external storage, so capture is only
									// started when the storage state is MEDIA_MOUNTED; otherwise a
									// toast asks the user to check for an SD card.
									if (Environment.getExternalStorageState().equals(
											Environment.MEDIA_MOUNTED)) {

										takePhoto();

									} else {
										Toast.makeText(context, "请检查手机是否有SD卡", Toast.LENGTH_LONG)
												.show();
									}
									break;
								case R.id.dialog_user_Album:// 相册选取
									((Dialog) obj[0]).dismiss();
									pickImage();
									break;
								case R.id.dialog_user_cancel:// 取消
									((Dialog) obj[0]).dismiss();
									break;
								}
							}
						}, null);
					} else {
						Intent intent = new Intent(YanCodeLacquerSurfaceActivity.this, CommentDeleteImageActivity.class);
						intent.putStringArrayListExtra("imagePath", pathStringList);// 传入所有的图片路径
						intent.putExtra("position", position);// 传入当前位置
						intent.putExtra("pathStringListMap", new JSONObject(pathStringListMap).toString());// 传入所有图片的上传状态
						startActivityForResult(intent, DELETE_IMAGE_REQUEST_CODE);
					}
				}
			});
	}
	
	/** 拍照 */
	private void takePhoto() {
		// The file name is built from the current time to the second, pattern yyyyMMdd_HHmmss,
		// under the app's image folder; the URI is kept in mImageCaptureUri because the camera may
		// return no data.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		mImageCaptureUri = Uri.fromFile(new File(MyApplication.saveImagesFilePath,"IMG_" + timeStamp + ".jpg"));

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		startActivityForResult(intent, CHOOSE_TAKE_PHOTO_REQUEST_CODE);
	}
	

	/** 调到相册选择图片 */
	private void pickImage() {
		Intent intent = new Intent("zhuof.ACTION_MULTIPLE_PICK");
		// Passes the count of entries minus one to the picker.
		intent.putExtra("pathSize", pathStringList.size() - 1);
		startActivityForResult(intent, CHOOSE_IMAGE_REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
			String[] all_path = data.getStringArrayExtra("all_path");
			pathStringList.remove(PATH);
			for (String string : all_path) {
				String filePathString = "file://" +  string;
				if (!pathStringList.contains(filePathString)) {
					pathStringList.add(filePathString);
					pathStringListMap.put(filePathString, 1);
				}
			}
			adapter.setData(pathStringList,pathStringListMap);
		}else if (requestCode == CHOOSE_TAKE_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
				// Camera result: with no returned Intent the saved capture URI is used; otherwise
				// the image's DATA column is queried from the returned URI, falling back to the
				// capture URI when that yields nothing.
				filePath = null;
				if (data == null) {
					filePath = mImageCaptureUri.toString();
				}else {
					Uri uri = data.getData();
				    if (uri != null) {
				      Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
				      if (c != null && c.moveToFirst()) {
				    	  filePath = c.getString(0);
				      }
				     }
				    if (TextUtils.isEmpty(filePath)) {
				    	filePath = mImageCaptureUri.toString();
					 }
				}
				pathStringList.remove(PATH);
				// A photo already in the list is neither added again nor re-marked, and the
				// adapter is only refreshed when something was added.
				if (!pathStringList.contains(filePath)) {
					pathStringList.add(filePath);
					pathStringListMap.put(filePath, 1);
					adapter.setData(pathStringList,pathStringListMap);
				}	
		}else if (requestCode == DELETE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
			// Viewer result: the list is replaced by the viewer's "currentPath" list; when
			// "reupload" is set, that path is marked 1 again and its bitmap is loaded
			// synchronously through ImageLoader.
			pathStringList.clear();
			pathStringList = data.getStringArrayListExtra("currentPath");
			boolean reupload = data.getBooleanExtra("reupload", false);
			if (reupload) {
				filePath = data.getStringExtra("path");
				pathStringListMap.put(data.getStringExtra("path"), 1);
				ImageLoader.getInstance().loadImageSync(data.getStringExtra("path"));
			}
			adapter.setData(pathStringList,pathStringListMap);
		}
	}
	
	
	/** 批量上传照片 */
	private void upLoadImg(List<File> files) {
		// The multipart form carries one field, "params", holding provider id, token and task id
		// as a JSON string; the login values are read again here rather than taken from initData.
		Map<String, String> params = new HashMap<String, String>();
		JSONObject jsonObject = new JSONObject();
		PROV_SID = loginMessageJsonObject.optString("PROV_SID");
		TOKEN = loginMessageJsonObject.optString("TOKEN");
		try {
			jsonObject.put("PROV_SID", PROV_SID);
			jsonObject.put("TOKEN", TOKEN);
			jsonObject.put("TASK_ID", taskId);
			params.put("params", jsonObject.toString());
		
			callback = new UploadCallback() {
				@Override
				public void postCallback(String vals, String type) {
					
					// An empty reply is treated as a network error. A reply that is not JSON closes
					// the loading dialog and shows the fail notice.
					if (AbStrUtil.isEmpty(vals)) {
						dialogloading.dismiss();
						tv_uploadfail.setVisibility(View.VISIBLE);
						ToastUtil.showDefultToastLong(mContext, "网络异常");
					}else {
						try {
							JSONObject json = new JSONObject(vals);
							// Only code 0 leads on to requestPost; any other code, or a missing
							// one (read as -1), closes the dialog and shows the fail notice
							// without retrying.
							if(json.optInt("code", -1) == 0){
								dialogloading.dismiss();
								tv_uploadfail.setVisibility(View.GONE);
								requestPost();
								
							}else {
								dialogloading.dismiss();
								tv_uploadfail.setVisibility(View.VISIBLE);
							}
					
						} catch (JSONException e) {
							e.printStackTrace();
							dialogloading.dismiss();
							tv_uploadfail.setVisibility(View.VISIBLE);
						}
					
					}
				}
				
				@Override
				public void postCallback(String str) {
					
				}
			};
			
			UploadUtil uu = new UploadUtil(callback);
			uu.post(Constants.URL_UPLOAD+"/upfile/uploadPduFreeQMImage", params, files);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			dialogloading.dismiss();
			tv_uploadfail.setVisibility(View.VISIBLE);
		}
	
	}
	
	
	
	/**
	 * Uploads one Base64 image as "png" with type "free-car-qm" for index i, and returns the
	 * request JSON as a string, or "" when building it fails.
	 */
	private String upLoadImg(String bitmap2StrByBase64, final int i) {
		JSONObject jsonObject = null;
		mAbSoapUtil.setDotNet(false);
		try {
			jsonObject = new JSONObject();
			jsonObject.put("PROV_SID", PROV_SID);
			jsonObject.put("TOKEN", TOKEN);
			jsonObject.put("TYPE", "free-car-qm");
			jsonObject.put("FILE_EX", "png");
			jsonObject.put("BYTES_STREAM", bitmap2StrByBase64);
			jsonObject.put("TASK_ID", taskId);
			
			requestPostUtils.RequestPost("freePduLocalImageUpload", jsonObject, mAbSoapUtil, new AbSoapListener() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					Log.e("content------", content);
					try {
							JSONObject jsonObject = new JSONObject(content);
							int code = jsonObject.optInt("code", -3);
							if (code == 0) {
								gv_addImage.setAdapter(adapter);
								pathStringList.remove(PATH);
								if (!pathStringList.contains(filePath)) {
									pathStringList.add(filePath);
								}
								// Marks the photo at index i as 2 (uploaded).
								pathStringListMap.put(pathStringList.get(i), 2);
								adapter.setData(pathStringList,pathStringListMap);
								// The final check runs when i equals size minus 2; with three
								// entries, the upload at index 1 triggers it. Completion then goes
								// on to requestPost only if no status in the map is 3 (failed).
								if (pathStringList.size()-2 == i) {
									boolean allUpload = true;
									for (String key : pathStringListMap.keySet()) {
										if (pathStringListMap.get(key) == 3) {
											allUpload = false;
										}
									}
									if (allUpload) {
										dialogloading.dismiss();
										tv_uploadfail.setVisibility(View.GONE);
										requestPost();
									}else {
										dialogloading.dismiss();
										tv_uploadfail.setVisibility(View.VISIBLE);
									}
								}
							} else {
								ToastUtil.showDefultToastLong(mContext, jsonObject.optString("message"));
							}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				
				@Override
				public void onFinish() {
					super.onFinish();
				}
				
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					gv_addImage.setAdapter(adapter);
					pathStringList.remove(PATH);
					if (!pathStringList.contains(filePath)) {
						pathStringList.add(filePath);
					}	
					// A failure marks index i as 3; status 900 re-sends the same payload for the
					// same index, and any other status ends the flow with the fail notice.
					pathStringListMap.put(pathStringList.get(i), 3);
					adapter.setData(pathStringList,pathStringListMap);
					if (statusCode ==900) {
						upLoadImg(bitmap2StrByBase64, i);
					}else {
						dialogloading.dismiss();
						tv_uploadfail.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onStart() {
					super.onStart();
					gv_addImage.setAdapter(adapter);
					pathStringList.remove(PATH);
					if (!pathStringList.contains(filePath)) {
						pathStringList.add(filePath);
					}
					// When the request starts, the current filePath is marked 1 (uploading) so the
					// grid shows progress.
					pathStringListMap.put(filePath,1);
					adapter.setData(pathStringList,pathStringListMap);
				}
				
				@Override
				public void onTokenFail() {
					super.onTokenFail();
					ToastUtil.showDefultToastLong(mContext, "操作超时，请重新登录");
					CommunalUtil.intentLogin(mContext);
				}
			
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();
		}
	

	
	
	public String  Bitmap2StrByBase64(String imagePath) {
		
		// Loads the image synchronously, encodes it as JPEG at quality 100, then re-encodes while
		// the result is over 40 KB. The loop's first pass reuses 100 before stepping down to 90,
		// 80 and so on. Integer division means 41,000 bytes counts as 40 KB and stops the loop.
		Bitmap image =ImageLoader.getInstance().loadImageSync(imagePath);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while ( baos.toByteArray().length / 1024>40) {  //循环判断如果压缩后图片是否大于40kb,大于继续压缩		
	        baos.reset();//重置baos即清空baos
	        image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
	        options -= 10;//每次都减少10
	    }
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
	
		@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_titlebar_left://返回事件,返回到扫码页面
				Intent i = new Intent();
				// Back returns to the scan screen by starting it and finishing this one, not by
				// popping the back stack.
				i.setClass(mContext, CaptureActivity.class);
				startActivity(i);
				finish();
				break;
				
			case R.id.btn_examine_coupons://点击完成，先将图片上传图片服务器
				// The count is compared as text, so only the exact string "0" blocks completion.
				if (tv_num_shiji.getText().toString().equals("0")) {
					ToastUtil.showDefultToastShort(mContext, "实际漆面修复数量不能为0");
					return;
				}
				// The loading dialog is shown before the confirmation dialog; cancelling dismisses
				// both.
				if (pathStringList.size()>1) {
					dialogloading.show();
					CustomDialogNew.showHintDialog(mContext, true, "是否确定完成？", getString(R.string.cancel),getString(R.string.confirm), new CustomDialogButtonClickListener() {
						
						@Override
						public void rightButtonOnClickListener(Dialog dialog) {
							dialog.dismiss();
							List<File> files = new ArrayList<File>();
							for (int i = 0; i < pathStringList.size()-1; i++) {
								UploadUtil.Bitmap2StrByBase64(pathStringList.get(i));
								//创建file列表，存放上传照片的路径
								files.add(new File ((pathStringList.get(i)).replace("file://", "")));
								 
							}
							 upLoadImg(files);
						}
						
						@Override
						public void leftButtonOnClickListener(Dialog dialog) {
							dialogloading.dismiss();
							dialog.dismiss();
						}
					});
				}else {
					AbToastUtil.showToast(mContext, "请上传照片");
				}
			  break;
			case R.id.btn_add:
				// The count has no upper bound here; it is parsed from the label text each time.
				int a = Integer.parseInt(tv_num_shiji.getText().toString());
				a++;
				tv_num_shiji.setText(a + "");
				break;
			case R.id.btn_jian:
				// Decrementing below zero resets the count to 0, so a press at 0 gives -1 and the
				// label stays "0".
				int b = Integer.parseInt(tv_num_shiji.getText().toString());
				b--;
				if (b < 0) {
					tv_num_shiji.setText("0");
				}else {
					tv_num_shiji.setText(b + "");

				}
				break;
			
				case R.id.tv_shilietu://查看实列图
					Intent i2 = new Intent();
					i2.setClass(mContext, ImageViewDetails.class);
					startActivity(i2);
				default:
					break;
				}
	}
	
	
	
	private void requestPost() {
		JSONObject jsonObject = null;
		mAbSoapUtil.setDotNet(false);
		try {
			jsonObject = new JSONObject();
			// The body carries user, booking code, provider UUID, the counter text as ACTUAL_COUNT
			// and the task id.
			jsonObject.put("USER_ID", UserMessage.getUserName(YanCodeLacquerSurfaceActivity.this));
			jsonObject.put("BOOK_CODE", codeString);
			jsonObject.put("PROV_UUID", loginMessageJsonObject.optString("PROV_UUID"));
			jsonObject.put("ACTUAL_COUNT", tv_num_shiji.getText().toString());
			jsonObject.put("TASK_ID", taskId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		requestPostUtils.RequestPost("qmPduEticketUsed", jsonObject, mAbSoapUtil, new AbSoapListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("content------", content);
				dialogloading.dismiss();
			    try {
				    JSONObject jsonObject = new JSONObject(content);
				    int code = jsonObject.optInt("code", -3);
				    // On code 0, TASK_ID and CUST_ID from "details" are packed into a JSON string
				    // extra named "jsonObject" for the order detail screen, and this screen
				    // finishes.
				    if (code == 0) {
					   String taskId = jsonObject.optJSONObject("details").optString("TASK_ID");
					   String CUST_ID = jsonObject.optJSONObject("details").optString("CUST_ID");
					   ToastUtil.showDefultToastLong(mContext, jsonObject.optString("message"));
					   Intent intent = new Intent(mContext, OrderDetailNewActivity.class);
					   try {
							JSONObject jo = new JSONObject();
							jo.put("TASK_ID", taskId);
							jo.put("CUST_ID", CUST_ID);
							intent.putExtra("jsonObject", jo.toString());
					   } catch (JSONException e1) {
						
						e1.printStackTrace();
					   }
					   startActivity(intent);
					   finish();
					} else {
						// Any non-zero code shows the prompt asking for photos, not the server
						// message.
						ToastUtil.showDefultToastLong(mContext, "请上传照片");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showDefultToastLong(mContext, "网络异常");
				}
			}
			
			@Override
			public void onTokenFail() {
				super.onTokenFail();
				CommunalUtil.intentLogin(mContext);
		  }
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				dialogloading.dismiss();
				// On a failed request the dialog closes and the toast shows the reply content.
				ToastUtil.showDefultToastLong(mContext, content);
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
		
		});
	}
	

}
