/*
 * Lets a merchant attach photos to an order task and then mark the order finished. Photos come
 * from the camera or a multi-pick gallery intent and are kept in pathStringList, shown through
 * LacquerSurfaceGridViewAdapter, with an upload state per path in pathStringListMap; tapping a
 * shown photo hands both to a delete screen, which returns the new list. On confirm,
 * upLoadImg(List) posts the listed files in one multipart request, and only a zero code from it
 * leads to the buOrderFinished request, whose own zero code sets a global success flag and closes
 * the screen. A per-image base64 route, upLoadImg(String, int), records each upload's state and
 * sends the same finishing request once no failure state remains.
 */
package com.almefen.merchant;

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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almefen.app.BActivity;
import com.almefen.app.MyApplication;
import com.almefen.configuration.Constants;
import com.almefen.utils.BackCall;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.DialogUtil;
import com.almefen.utils.RequestPostUtils;
import com.almefen.utils.ToastUtil;
import com.almefen.utils.UploadCallback;
import com.almefen.utils.UploadUtil;
import com.almefen.widget.CustomDialog;
import com.almefen.widget.CustomDialogButtonClickListener;
import com.almefen.widget.MyGridView;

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

public class QiMianCompleteAfterUploadImage extends BActivity implements View.OnClickListener{
	
	/**
	 * Re-read from the login JSON before each request, so they follow whatever the application
	 * currently holds.
	 */
	protected String PROV_SID;
	protected String TOKEN;
	protected String PROV_UUID;
	/**
	 * Paths shown in the grid; the loops in onClick stop one short of its size, so the last entry
	 * is never sent.
	 */
	private ArrayList<String> pathStringList;
	private String taskId;
	private String codeString;
	
	private JSONObject loginMessageJsonObject;
	private MyApplication application;
	private Context mContext;
	private TextView tv_titlebar_middle;
	private ImageView iv_titlebar_left;
	private MyGridView gv_addImage;
	/**
	 * Grid item that stands for the "add photo" cell; tapping it opens the camera/album dialog
	 * instead of the delete screen, and it is removed from the list before new paths are appended.
	 */
	private final String PATH="drawable://2130837504";//显示占位图
	private Dialog dialogloading;
	private TextView tv_uploadfail;
	private AbSoapUtil mAbSoapUtil;
	private RequestPostUtils requestPostUtils;
	private LacquerSurfaceGridViewAdapter adapter;
	private Button btn_examine_coupons;
	/**
	 * Upload state per path: 1 is set when a photo is added or an upload starts, 2 on upload
	 * success, 3 on failure; the completion check treats any 3 as "not all uploaded".
	 */
	private Map<String, Integer> pathStringListMap;
	
	// take photo and album 
	private Uri mImageCaptureUri;
	/**
	 * The three request codes let onActivityResult tell camera, album and delete results apart.
	 */
	private final int CHOOSE_TAKE_PHOTO_REQUEST_CODE = 100;//请求码
	private final int CHOOSE_IMAGE_REQUEST_CODE = 200;//请求码
	private final int DELETE_IMAGE_REQUEST_CODE = 300;//请求码
	private String filePath;
	private UploadCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_success_upload_photo);
		if (null == mAbSoapUtil) {
			mAbSoapUtil = AbSoapUtil.getInstance(this);
		}
		// initView must run first: initData reads loginMessageJsonObject and gv_addImage, which
		// initView assigns.
		initView();
		initData();
	}

	private void initView() {
		mContext = this;
		dialogloading = DialogUtil.showLoadingDialogNew(mContext);
		Intent intent = this.getIntent();
		if(intent!=null){
			// Missing or empty extras become "", so later JSON requests always carry a string
			// TASK_ID.
			taskId = AbStrUtil.isEmpty(intent.getStringExtra("task_id"))?"":intent.getStringExtra("task_id");
			codeString = AbStrUtil.isEmpty(intent.getStringExtra("book_code"))?"":intent.getStringExtra("book_code");
		}
		requestPostUtils = new RequestPostUtils();
		btn_examine_coupons = (Button) findViewById(R.id.btn_examine_coupons);
		btn_examine_coupons.setOnClickListener(this);
		application = (MyApplication) mContext.getApplicationContext();
		loginMessageJsonObject = application.getLoginMessageJsonObject();
		gv_addImage = (MyGridView) findViewById(R.id.gv_addImage);
		tv_uploadfail = (TextView) findViewById(R.id.tv_uploadfail);
		tv_titlebar_middle = (TextView) findViewById(R.id.tv_titlebar_middle);
		tv_titlebar_middle.setText("订单完成");
		iv_titlebar_left = (ImageView) findViewById(R.id.iv_titlebar_left);
		iv_titlebar_left.setOnClickListener(this);
		gv_addImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String pathString=(String) parent.getAdapter().getItem(position);
				// The placeholder cell opens the add-photo dialog; any other cell opens the delete
				// screen for that position.
				if (PATH.equals(pathString)) {
					DialogUtil.showUserPhotoDialog(QiMianCompleteAfterUploadImage.this, new BackCall() {
						
						@Override
						public void deal(int whichButton, Object... obj) {
							switch (whichButton) {
								case R.id.dialog_user_photo:
									((Dialog) obj[0]).dismiss();
									// 激活手机摄像头的
									if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
										takePhoto();
									} else {
										Toast.makeText(QiMianCompleteAfterUploadImage.this,"请检查手机是否有SD卡", Toast.LENGTH_LONG).show();
									}
									break;
								case R.id.dialog_user_Album: 
									((Dialog) obj[0]).dismiss();
									pickImage();
									break;
								default:
									break;
							}
						}
					}, null);
				}else{//删除
					 Intent intentdele=new Intent(QiMianCompleteAfterUploadImage.this, CommentDeleteImageActivity.class);
					 intentdele.putStringArrayListExtra("imagePath", pathStringList);
					 intentdele.putExtra("position",position);
					 // The state map travels as a JSON string because an Intent cannot carry a Map
					 // directly.
					 intentdele.putExtra("pathStringListMap",new JSONObject(pathStringListMap).toString());
					 startActivityForResult(intentdele, DELETE_IMAGE_REQUEST_CODE);
				}
		}});

	}

	private void initData() {
		PROV_SID = loginMessageJsonObject.optString("PROV_SID");
		TOKEN = loginMessageJsonObject.optString("TOKEN");
		adapter = new LacquerSurfaceGridViewAdapter(this, taskId, TOKEN, PROV_SID,codeString);
		gv_addImage.setAdapter(adapter);
		pathStringList = new ArrayList<String>();
		// The adapter receives the same list object that later result handling mutates.
		adapter.setData(pathStringList);
		pathStringListMap = new HashMap<>();
	}
	
	private void takePhoto() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMdd_HHmmss");
		String timeStamp = dateFormat.format(new Date());
		// The timestamped name keeps photos distinct at one-second resolution; two shots in the
		// same second would map to the same file.
		File saveFile = new File(MyApplication.saveImagesFilePath, "IMG_" + timeStamp + ".png");
		mImageCaptureUri = Uri.fromFile(saveFile);
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("return-data", true);
		// With EXTRA_OUTPUT set, the picture is written to mImageCaptureUri, which
		// onActivityResult falls back to when the result carries no path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		startActivityForResult(intent,
				CHOOSE_TAKE_PHOTO_REQUEST_CODE);
	}
	
	private void pickImage() {
			Intent intent = new Intent("zhuof.ACTION_MULTIPLE_PICK");
		    // Passes one less than the list size, leaving the placeholder entry out of the count
		    // handed to the picker.
		    intent.putExtra("pathSize", pathStringList.size()-1);

			startActivityForResult(intent,
					CHOOSE_IMAGE_REQUEST_CODE);
	}
	
	/**
	 * 获取返回的图片路径
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSE_IMAGE_REQUEST_CODE&&resultCode == RESULT_OK) {
			String[] all_path = data.getStringArrayExtra("all_path");
			pathStringList.remove(PATH);
			for (String string : all_path) {
				pathStringList.add("file://"+string);
			}
			adapter.setData(pathStringList);
		} else if (requestCode == CHOOSE_TAKE_PHOTO_REQUEST_CODE&&resultCode == RESULT_OK) {
			filePath = null;
			// Camera apps given EXTRA_OUTPUT may return no Intent; then the pre-chosen file URI is
			// the photo.
			if (data == null) {
				filePath = mImageCaptureUri.toString();
			} else {
				Uri originalUri = data.getData();
				if (originalUri != null) {
					// Looks up the file path in the MediaStore DATA column; if the query fails or
					// yields nothing, the pre-chosen URI is used instead.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = mContext.getContentResolver()
							.query(originalUri, proj, null, null, null);
					if (actualimagecursor != null
							&& actualimagecursor.moveToFirst()) {
						filePath = actualimagecursor
								.getString(0);
					}
					if (actualimagecursor != null) {
						actualimagecursor.close();
					}
				}
				if (TextUtils.isEmpty(filePath)) {
					filePath = mImageCaptureUri.toString();
				}
			}
			pathStringList.remove(PATH);
			// A path already listed is neither added again nor reset to state 1.
			if (!pathStringList.contains(filePath)) {
				pathStringList.add(filePath);
				pathStringListMap.put(filePath, 1);
				adapter.setData(pathStringList,pathStringListMap);
			}
		}else if(requestCode == DELETE_IMAGE_REQUEST_CODE&&resultCode == RESULT_OK){//删除，并且有重新上传
			pathStringList.clear();
			// The delete screen's list replaces the local one, so the adapter is handed the new
			// object below.
			pathStringList=data.getStringArrayListExtra("currentPath");
				if(data.getBooleanExtra("reupload", false)){//重新上传
					filePath = data.getStringExtra("path");
					// A re-uploaded path is marked pending (state 1) and its bitmap is loaded
					// synchronously into the image loader.
					pathStringListMap.put(data.getStringExtra("path"), 1);
					ImageLoader.getInstance().loadImageSync(data.getStringExtra("path"));//加载
				}
			adapter.setData(pathStringList,pathStringListMap);
		}
	}
	
	/**
	 * Sends every selected file with one "params" field holding PROV_SID, TOKEN and TASK_ID; the
	 * result arrives in callback.postCallback(vals, type).
	 */
	private void upLoadImg(final List<File> files) {
		Map<String, String> params = new HashMap<>();
		JSONObject jsonObject = new JSONObject();
		PROV_SID = loginMessageJsonObject.optString("PROV_SID");
		TOKEN = loginMessageJsonObject.optString("TOKEN");
		try {
			jsonObject.put("PROV_SID",PROV_SID);
			jsonObject.put("TOKEN",TOKEN);
			jsonObject.put("TASK_ID",taskId);
			params.put("params", jsonObject.toString());
			callback = new UploadCallback() {

				@Override
				public void postCallback(String vals, String type) {
					// An empty reply, a reply that is not JSON and a nonzero code all end the same
					// way: the loading dialog closes and the failure text is shown.
					if(!AbStrUtil.isEmpty(vals)){
						try {
							JSONObject jsonObject = new JSONObject(vals);
							int code = jsonObject.optInt("code", -1);
							if(code == 0){
								tv_uploadfail.setVisibility(View.GONE);
								// Upload accepted, so the order is reported finished; a zero code
								// there sets MyApplication.ordersAllCommentSuccess and closes the
								// screen, anything else asks for photos again.
								RequestPostUtils.RequestHttp(
										mContext,
										"buOrderFinished",
										RequestPostUtils
												.buOrderImagesBeforeSrv(
														mContext,
														taskId), new AbSoapListener() {
									
									@Override
									public void onSuccess(int statusCode, String content) {
										dialogloading.dismiss();
										try {
											JSONObject jsonObject = new JSONObject(content);
											int code = jsonObject.optInt("code");
											if(code==0){
												MyApplication.ordersAllCommentSuccess=true;
												finish();
											}else{
												ToastUtil.showDefultToastLong(mContext,"请上传照片");
											}
										} catch (JSONException e) {
											e.printStackTrace();
											ToastUtil.showDefultToastLong(mContext, "网络异常");
										}
									}
									
									@Override
									public void onFailure(int statusCode, String content,Throwable error) {
										dialogloading.dismiss();
										ToastUtil.showDefultToastLong(mContext, content);
									}
									
									@Override
									public void onStart() {
										super.onStart();
									}
								});
							}else {
								dialogloading.dismiss();
								tv_uploadfail.setVisibility(View.VISIBLE);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							dialogloading.dismiss();
							tv_uploadfail.setVisibility(View.VISIBLE);
						}
					}else{
						dialogloading.dismiss();
						tv_uploadfail.setVisibility(View.VISIBLE);
						ToastUtil.showDefultToastLong(mContext, "网络异常");
					}
				}

				@Override
				public void postCallback(String vals) {
					
				}
			};
			UploadUtil uu = new UploadUtil(callback);

			uu.post(Constants.URL_UPLOAD
					+ "/upfile/uploadPduFreeQMRepairedImages",
					params, files);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			dialogloading.dismiss();
			tv_uploadfail.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * 
	 * @param bit 要上传的图片的base64字符串
	 * @return 请求参数的JSON字符串，出错时为空字符串
	 */
	private String upLoadImg(final String bit,final int index){
		// Uploads one image as base64 inside a JSON body; index is the image's position in
		// pathStringList and is used to record its state.
		mAbSoapUtil.setDotNet(false);
		JSONObject jsonObject = null;
		try {
			PROV_SID = loginMessageJsonObject.optString("PROV_SID");
			TOKEN = loginMessageJsonObject.optString("TOKEN");
			jsonObject = new JSONObject();
			jsonObject.put("PROV_SID", PROV_SID);
			jsonObject.put("TOKEN", TOKEN);
			jsonObject.put("TYPE", "free-car-qm-repaired");
			jsonObject.put("FILE_EX", "png");
			jsonObject.put("BYTES_STREAM",bit);
			jsonObject.put("TASK_ID",taskId);
			requestPostUtils.RequestPost("freePduLocalImageUpload", jsonObject,mAbSoapUtil, new AbSoapListener() {

						@Override
						public void onSuccess(int statusCode, String content) {
							Log.e("content------", content);
							try {
								JSONObject jsonObject = new JSONObject(content);
								int code = jsonObject.optInt("code",-3);
								if(code ==0){
									// Success records state 2 for the entry at index, after making
									// sure filePath is listed.
									gv_addImage.setAdapter(adapter);
									pathStringList.remove(PATH);
									if (!pathStringList.contains(filePath)) {
										pathStringList.add(filePath);
									}
									pathStringListMap.put(pathStringList.get(index),2);
									adapter.setData(pathStringList,pathStringListMap);
									// The completion check runs only when index equals size minus
									// two, e.g. with three entries only index 1 triggers it.
									if(pathStringList.size()-2 == index){
										boolean allUpload = true;
										// Scans every state; a single 3 blocks the finishing
										// request and shows the failure text instead.
										for (String key : pathStringListMap.keySet()) {
											if(pathStringListMap.get(key).intValue()==3){//没有全部上传成功
												allUpload = false;
											}
										}
										if(allUpload){//全部上传成功，上传照片
											tv_uploadfail.setVisibility(View.GONE);
											RequestPostUtils.RequestHttp(
													mContext,
													"buOrderFinished",
													RequestPostUtils
															.buOrderImagesBeforeSrv(
																	mContext,
																	taskId), new AbSoapListener() {
												
												@Override
												public void onSuccess(int statusCode, String content) {
													dialogloading.dismiss();
													try {
														JSONObject jsonObject = new JSONObject(content);
														int code = jsonObject.optInt("code");
														if(code==0){
															MyApplication.ordersAllCommentSuccess=true;
															finish();
														}else{
															ToastUtil.showDefultToastLong(mContext,"请上传照片");
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
												
												@Override
												public void onFailure(int statusCode, String content,Throwable error) {
													dialogloading.dismiss();
													ToastUtil.showDefultToastLong(mContext, content);
												}
												
												@Override
												public void onStart() {
													super.onStart();
												}
											});
										}else{
											dialogloading.dismiss();
											tv_uploadfail.setVisibility(View.VISIBLE);
										}
									}
								}else{
									ToastUtil.showDefultToastLong(mContext, jsonObject.optString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, String content,Throwable error) {
							gv_addImage.setAdapter(adapter);
							pathStringList.remove(PATH);
							if (!pathStringList.contains(filePath)) {
								pathStringList.add(filePath);
							}
							// A failure records state 3 for the entry at index.
							pathStringListMap.put(pathStringList.get(index),3);
							adapter.setData(pathStringList,pathStringListMap);
							// Status 900 resends the same base64 for the same index, with no limit
							// on how often; any other status ends the attempt with the failure
							// text.
							if(statusCode==900){
									upLoadImg(bit, index);
								}else{
									dialogloading.dismiss();
									tv_uploadfail.setVisibility(View.VISIBLE);
								}
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onStart() {
							super.onStart();
							gv_addImage.setAdapter(adapter);
							pathStringList.remove(PATH);
							if (!pathStringList.contains(filePath)) {
								pathStringList.add(filePath);
							}
							// Marks filePath pending as the request starts, before success or
							// failure overwrites the state.
							pathStringListMap.put(filePath,1);
							adapter.setData(pathStringList,pathStringListMap);
						}

					@Override
					public void onTokenFail() {
						super.onTokenFail();
						// On an expired token the user is told and sent to the login screen.
						ToastUtil.showDefultToastLong(mContext,"操作超时，请重新登录");
						CommunalUtil.intentLogin(mContext);
					}
					});
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		
	}
	/**
	 * 进行base64编码转成字符串
	 * @param imagePath 图片路径
	 * @return 压缩后图片的base64字符串
	 */
	public  String Bitmap2StrByBase64(String imagePath) {
		// Shrinks the JPEG until it is at most 40 KB: the first pass in the loop reuses quality
		// 100, then each pass drops 10, e.g. a 120 KB image at 100 is re-encoded at 100, then 90,
		// 80 and so on until the size check passes.
		int options = 100;
		Bitmap image = ImageLoader.getInstance().loadImageSync(imagePath);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG,100, baos);
		while (baos.toByteArray().length / 1024 > 40) { // 循环判断如果压缩后图片是否大于40kb,大于继续压缩
			baos.reset(); // 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos); // 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		
		byte[] bytes = baos.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	@Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.iv_titlebar_left:
			finish();
			break;
		case R.id.btn_examine_coupons:
            // More than one entry is required, matching the loop below that leaves out the last
            // one.
            if(pathStringList.size()>1){
            	// The loading dialog is shown before the confirm dialog, so cancelling must
            	// dismiss both.
            	dialogloading.show();
            	CustomDialog.showHintDialog(mContext, true,getString(R.string.hint), "是否确定完成？",getString(R.string.cancel), getString(R.string.confirm),
						new CustomDialogButtonClickListener() {
							@Override
							public void rightButtonOnClickListener(Dialog dialog) {
								dialog.dismiss();
								List<File> files=new ArrayList<File>();
									for (int i = 0; i < pathStringList.size()-1; i++) {
										UploadUtil.Bitmap2StrByBase64(pathStringList.get(i));
										files.add(new File(pathStringList.get(i).replace("file://", "")));
									}
										upLoadImg(files);
							}

							@Override
							public void leftButtonOnClickListener(Dialog dialog) {
								dialogloading.dismiss();
								dialog.dismiss();
							}
						});
            }else{
				AbToastUtil.showToast(mContext, "请上传照片");
			}
			break;
		default:
			break;
		}
    }

}
