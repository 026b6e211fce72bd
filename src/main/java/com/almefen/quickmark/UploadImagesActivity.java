/*
 * Collects three vehicle photos and the car mileage, then submits them against a task. Each photo
 * slot is filled from the camera or a picker, or opened in a viewer and cleared, through request
 * codes that onActivityResult maps back to the slot's hadImage, fileImage and capture-URI fields.
 * On confirmation upLoadImg posts the three files one after another, each server success starting
 * the next step, and after the third requestPost sends the completion request and opens the order
 * detail screen. The upLoadImage methods are a second chained path that sends each picture as a
 * Base64 JPEG in a JSON body. The loading dialog stays up across the whole chain and is dismissed
 * by whichever step fails or finishes.
 */
package com.almefen.quickmark;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.soap.AbSoapListener;
import com.ab.soap.AbSoapUtil;
import com.ab.util.AbStrUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almefen.app.BaseActivity;
import com.almefen.configuration.Constants;
import com.almefen.configuration.UserMessage;
import com.almefen.merchant.R;
import com.almefen.ordernew.OrderDetailNewActivity;
import com.almefen.upload.photos.ImageUpLoadTask;
import com.almefen.upload.photos.OnUpLoadListener;
import com.almefen.utils.BackCall;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.DialogUtil;
import com.almefen.utils.ToastUtil;
import com.almefen.utils.UploadCallback;
import com.almefen.utils.UploadUtil;
import com.almefen.widget.CustomDialogButtonClickListener;
import com.almefen.widget.CustomDialogNew;
import com.almefen.widget.SquareImageView;
import com.almefen.zbar.scan.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 凭证上传图片
 *
 */
public class UploadImagesActivity extends BaseActivity {

	/**
	 * Shown whenever an upload step fails or the response cannot be parsed, and hidden again on
	 * every onResume.
	 */
	private TextView tv_uploadfail;
	/** 图片 选择 **/
	private SquareImageView iv_select1, iv_select2, iv_select3;
	/** 图片 上传成功 **/
	private ImageView iv_success1, iv_success2, iv_success3;
	/** 图片 选择 **/
	private FrameLayout fl_select1, fl_select2, fl_select3, fl_loading1, fl_loading2, fl_loading3;
	/**下一次保养公里数 */
	private TextView mile;
	/**是否上传成功 **/
	private boolean uploadSuccess1 = false;
	private boolean uploadSuccess2 = false;
	private boolean uploadSuccess3 = false;
	/**是否有图片**/
	private boolean hadImage1 = false;
	/**
	 * A true flag makes a tap on that slot open the viewer instead of the camera/album chooser.
	 * onActivityResult sets it on a camera or picker result and clears it when the viewer returns
	 * RESULT_OK.
	 */
	private boolean hadImage2 = false;
	private boolean hadImage3 = false;
	/** 图片地址 **/
	private Uri mImageCaptureUri1, mImageCaptureUri2, mImageCaptureUri3;
	/** 图片地址 **/
	private String fileImage1, fileImage2, fileImage3;
	/** 车辆里程 **/
	private EditText et_input_frame;
	private Button btn_examine_coupons;
	/** 车辆名称 **/
	private TextView tv_car_name, tv_shanglu, tv_km, textView2;
	private ImageView logo_iv;
	/**
	 * Created lazily in onResume and passed to every requestPostUtils call, so those calls rely on
	 * onResume having run first.
	 */
	private AbSoapUtil mAbSoapUtil;

	private ImageView iv_titlebar_left;

	/** 保养车型 ，年，月 ** **/
	private String CAR_TYPE, CAR_YEAR, CAR_MONTH, CAR_MILE, NEXT_MILE, CAR_ID;
	/** 软键盘 管理 **/
	private InputMethodManager manager;
	/** 车辆里程 **/
	private String car_mile;
	/**
	 * Read from the launching intent and defaulted to "" so that the JSON bodies built later never
	 * hold null for them.
	 */
	private String task_id, book_code;
	private ArrayList<String> pathStringList;
	/**
	 * Placeholder drawable for loading, empty URI and failure, with memory and disk caching
	 * enabled.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo_gray_new)
			.showImageForEmptyUri(R.drawable.logo_gray_new).showImageOnFail(R.drawable.logo_gray_new)
			.cacheInMemory(true).cacheOnDisk(true).build();

	@Override
	protected int getMainViewResId() {
		return R.layout.upload_images_activity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any failure notice from an earlier attempt is cleared each time the screen comes back.
		tv_uploadfail.setVisibility(View.GONE);
		if (mAbSoapUtil == null)
			mAbSoapUtil = AbSoapUtil.getInstance(this);
	}

	/**
	 * The capture URIs outlive the activity being recreated while the camera app is open.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mImageCaptureUri1", mImageCaptureUri1);
		outState.putParcelable("mImageCaptureUri2", mImageCaptureUri2);
		outState.putParcelable("mImageCaptureUri3", mImageCaptureUri3);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The keys must match onSaveInstanceState; without this restore, onActivityResult for
		// codes 100–102 would read a null URI after the activity was recreated.
		mImageCaptureUri1 = savedInstanceState.getParcelable("mImageCaptureUri1");
		mImageCaptureUri2 = savedInstanceState.getParcelable("mImageCaptureUri2");
		mImageCaptureUri3 = savedInstanceState.getParcelable("mImageCaptureUri3");
	}

	@Override
	protected void initView() {
		super.initView();
		// Kept for dispatchTouchEvent, which hides the soft keyboard on every touch.
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		tv_uploadfail = (TextView) findViewById(R.id.tv_uploadfail);
		mile = (TextView) findViewById(R.id.mile);

		iv_titlebar_left = (ImageView) findViewById(R.id.iv_titlebar_left);
		iv_titlebar_left.setOnClickListener(this);
		iv_titlebar_left.setVisibility(View.VISIBLE);
		tv_titlebar_middle.setText(getString(R.string.take_photo));

		fl_select1 = (FrameLayout) findViewById(R.id.fl_select1);
		fl_select2 = (FrameLayout) findViewById(R.id.fl_select2);
		fl_select3 = (FrameLayout) findViewById(R.id.fl_select3);

		fl_loading1 = (FrameLayout) findViewById(R.id.fl_loading1);
		fl_loading2 = (FrameLayout) findViewById(R.id.fl_loading2);
		fl_loading3 = (FrameLayout) findViewById(R.id.fl_loading3);

		iv_select1 = (SquareImageView) findViewById(R.id.iv_select1);
		iv_select2 = (SquareImageView) findViewById(R.id.iv_select2);
		iv_select3 = (SquareImageView) findViewById(R.id.iv_select3);

		iv_success1 = (ImageView) findViewById(R.id.iv_success1);
		iv_success2 = (ImageView) findViewById(R.id.iv_success2);
		iv_success3 = (ImageView) findViewById(R.id.iv_success3);
		et_input_frame = (EditText) findViewById(R.id.et_input_frame);
		btn_examine_coupons = (Button) findViewById(R.id.btn_examine_coupons);

		tv_car_name = (TextView) findViewById(R.id.tv_car_name);
		tv_shanglu = (TextView) findViewById(R.id.tv_shanglu);
		tv_km = (TextView) findViewById(R.id.tv_km);
		textView2 = (TextView) findViewById(R.id.textView2);
		logo_iv = (ImageView) findViewById(R.id.logo_iv);
		
		intent = getIntent();
		if (intent != null) {

			// A missing or empty extra becomes "", since AbStrUtil.isEmpty covers both cases.
			task_id = !AbStrUtil.isEmpty(intent.getStringExtra("task_id")) ? intent
					.getStringExtra("task_id") : "";
			book_code = !AbStrUtil.isEmpty(intent.getStringExtra("book_code")) ? intent
					.getStringExtra("book_code") : "";

			if (intent.getStringExtra("NEXT_MILE") != null)
				NEXT_MILE = intent.getStringExtra("NEXT_MILE");
		}
		// NEXT_MILE is only displayed as a hint; the confirm handler checks only that some mileage
		// was typed.
		if (NEXT_MILE == null || NEXT_MILE.equals("")) {
			mile.setVisibility(View.GONE);
		} else {
			mile.setVisibility(View.VISIBLE);
			mile.setText("当前保养车辆行驶公里数，必须大于 " + NEXT_MILE + "km");

		}

		// Sets the text shown by the loading dialog used during the upload chain.
		loading.setHintString(getString(R.string.loading_img));
		pathStringList=new ArrayList<String>();

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 让软件盘消失
		if (getCurrentFocus() != null) {
			// Runs before normal dispatch so any touch anywhere closes the keyboard; the event is
			// still passed on at the end.
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void bindListener() {
		super.bindListener();
		fl_select1.setOnClickListener(this);
		fl_select2.setOnClickListener(this);
		fl_select3.setOnClickListener(this);
		btn_examine_coupons.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Read once per click and captured by the chooser callbacks below, so the camera check
		// uses the state at tap time.
		String state = Environment.getExternalStorageState();
		switch (v.getId()) {
		case R.id.btn_examine_coupons:

			// Completion happens only after confirmation; the right button validates and starts
			// the upload chain, the left one just closes the dialog.
			CustomDialogNew.showHintDialog(mContext, true, "是否确定完成？", getString(R.string.cancel),
					getString(R.string.confirm), new CustomDialogButtonClickListener() {

						@Override
						public void rightButtonOnClickListener(Dialog dialog) {

							// Trimmed here and kept in a field because requestPost sends it as
							// CAR_MILE at the end of the chain.
							car_mile = et_input_frame.getText().toString().trim();
							if (!TextUtils.isEmpty(car_mile)) {
								// All three slots must be filled; a slot cleared through the
								// viewer holds "" and fails this check.
								if (!AbStrUtil.isEmpty(fileImage1) && !AbStrUtil.isEmpty(fileImage2)
										&& !AbStrUtil.isEmpty(fileImage3)) {
									// The loading dialog stays up until a failure branch or a
									// requestPost callback dismisses it.
									loading.Show();
									List<File> files = new ArrayList<File>();
									UploadUtil.Bitmap2StrByBase64(fileImage1);
									files.add(new File(fileImage1.replace("file://", "")));
									// Starts with the head image; the callback in upLoadImg posts
									// the remaining two and then calls requestPost.
									upLoadImg(files, Constants.URL_UPLOAD + "/upfile/uploadPduFreeHeadImage");
								} else {
									
									ToastUtil.showDefultToastLong(mContext, getString(R.string.no_photos));
								}
							} else {
								
								ToastUtil.showDefultToastLong(mContext, getString(R.string.input_car_mile));
							}
							// The dialog closes whether validation passed or a toast was shown.
							dialog.dismiss();
						}

						@Override
						public void leftButtonOnClickListener(Dialog dialog) {
							dialog.dismiss();
						}
					});
			break;
		case R.id.fl_select1:
			// A filled slot opens the viewer with request code 103; a RESULT_OK return there
			// clears slot 1.
			if(hadImage1){
				intent = new Intent(mContext, ShowImageActivity.class);
				intent.putExtra("url", fileImage1);
				startActivityForResult(intent, 103);
			}else{
				DialogUtil.showUserPhotoDialog(this, new BackCall() {

					@Override
					public void deal(int whichButton, Object... obj) {
						switch (whichButton) {
						case R.id.dialog_user_photo: // 拍照
							((Dialog) obj[0]).dismiss();
							// The camera is launched only when external storage is mounted;
							// otherwise a toast is shown and no URI is stored.
							if (state.equals(Environment.MEDIA_MOUNTED)) {
								// Request code 100 routes the result to slot 1; the returned URI
								// is kept because the camera result is read from it, not from the
								// result intent.
								mImageCaptureUri1 = CommunalUtil.SceneTakePhoto(UploadImagesActivity.this, 100);
							} else {

								ToastUtil.showDefultToastShort(mContext, getString(R.string.none_sdcard));
							}
							break;
						case R.id.dialog_user_Album: // 从相册选取
							((Dialog) obj[0]).dismiss();
							// Request code 200 routes the picked path into slot 1 in
							// onActivityResult.
							Intent intent = new Intent("zhuof.ACTION_MULTIPLE_PICK");
							if (hadImage1) {
								intent.putExtra("pathSize", 1);
							} else {
								intent.putExtra("pathSize", 0);
							}
							intent.putExtra("Size", 1);
							startActivityForResult(intent, 200);
						
							break;
						case R.id.dialog_user_cancel: // 取消
							((Dialog) obj[0]).dismiss();
							break;
						default:
							break;
						}
					}

				}, null);
			}
			
			break;
		// Same flow as slot 1, using codes 104 (viewer), 101 (camera) and 201 (album).
		case R.id.fl_select2:
			if(hadImage2){
				intent = new Intent(mContext, ShowImageActivity.class);
				intent.putExtra("url", fileImage2);
				startActivityForResult(intent, 104);
			}else{
				DialogUtil.showUserPhotoDialog(this, new BackCall() {

					@Override
					public void deal(int whichButton, Object... obj) {
						switch (whichButton) {
						case R.id.dialog_user_photo: // 拍照
							((Dialog) obj[0]).dismiss();
							if (state.equals(Environment.MEDIA_MOUNTED)) {
								mImageCaptureUri2 = CommunalUtil.SceneTakePhoto(UploadImagesActivity.this, 101);
							} else {
								ToastUtil.showDefultToastShort(mContext, getString(R.string.none_sdcard));
							}
							break;
						case R.id.dialog_user_Album: // 从相册选取
							((Dialog) obj[0]).dismiss();
							Intent intent = new Intent("zhuof.ACTION_MULTIPLE_PICK");
							if (hadImage2) {
								intent.putExtra("pathSize", 1);
							} else {
								intent.putExtra("pathSize", 0);
							}
							intent.putExtra("Size", 1);
							startActivityForResult(intent, 201);
						
							break;
						case R.id.dialog_user_cancel: // 取消
							((Dialog) obj[0]).dismiss();
							break;
						default:
							break;
						}
					}

				}, null);
			}
			break;
		// Same flow as slot 1, using codes 105 (viewer), 102 (camera) and 202 (album).
		case R.id.fl_select3:
			if(hadImage3){
				intent = new Intent(mContext, ShowImageActivity.class);
				intent.putExtra("url", fileImage3);
				startActivityForResult(intent, 105);
			}else{
				DialogUtil.showUserPhotoDialog(this, new BackCall() {

					@Override
					public void deal(int whichButton, Object... obj) {
						switch (whichButton) {
						case R.id.dialog_user_photo: // 拍照
							((Dialog) obj[0]).dismiss();
							if (state.equals(Environment.MEDIA_MOUNTED)) {
								mImageCaptureUri3 = CommunalUtil.SceneTakePhoto(UploadImagesActivity.this, 102);
							} else {
								ToastUtil.showDefultToastShort(mContext, getString(R.string.none_sdcard));
							}
							break;
						case R.id.dialog_user_Album: // 从相册选取
							((Dialog) obj[0]).dismiss();

							Intent intent = new Intent("zhuof.ACTION_MULTIPLE_PICK");
							if (hadImage3) {
								intent.putExtra("pathSize", 1);
							} else {
								intent.putExtra("pathSize", 0);
							}
							intent.putExtra("Size", 1);
							startActivityForResult(intent, 202);
						
							break;
						case R.id.dialog_user_cancel: // 取消
							((Dialog) obj[0]).dismiss();
							break;
						default:
							break;
						}
					}

				}, null);
			}
			break;
			
		// The title-bar back arrow goes to the scan screen and closes this one, as onBackPressed
		// does.
		case R.id.iv_titlebar_left:
			Intent i = new Intent();
			i.setClass(mContext, CaptureActivity.class);
			startActivity(i);
			finish();

			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 100–102 are camera results, 103–105 viewer returns that clear a slot, and 200–202
		// album picks, each triple ordered slot 1, 2, 3; any result other than RESULT_OK is
		// ignored.
		if (requestCode == 100 && resultCode == RESULT_OK) {

			hadImage1 = true;
			// The string form of the capture URI becomes the slot's path for display and for
			// upload.
			fileImage1 = mImageCaptureUri1.toString();
			iv_select1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(fileImage1, iv_select1);
		} else if (requestCode == 101 && resultCode == RESULT_OK) {
			hadImage2 = true;
			fileImage2 = mImageCaptureUri2.toString();
			iv_select2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(fileImage2, iv_select2);
		} else if (requestCode == 102 && resultCode == RESULT_OK) {
			hadImage3 = true;
			fileImage3 = mImageCaptureUri3.toString();
			iv_select3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(fileImage3, iv_select3);
		} else if (requestCode == 103 && resultCode == RESULT_OK) {
			// The viewer returning RESULT_OK empties the slot, so the next tap offers the chooser
			// again and confirmation fails until it is refilled.
			uploadSuccess1 = false;
			iv_select1.setVisibility(View.GONE);
			fileImage1 = "";
			hadImage1 = false;
		} else if (requestCode == 104 && resultCode == RESULT_OK) {
			uploadSuccess2 = false;
			iv_select2.setVisibility(View.GONE);
			fileImage2 = "";
			hadImage2 = false;
		} else if (requestCode == 105 && resultCode == RESULT_OK) {
			uploadSuccess3 = false;
			iv_select3.setVisibility(View.GONE);
			fileImage3 = "";
			hadImage3 = false;
		} else if (requestCode == 200 && resultCode == RESULT_OK) {
			hadImage1 = true;
			String[] all_path = data.getStringArrayExtra("all_path");
			fileImage1 = "file://" + all_path[0];
			iv_select1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(fileImage1, iv_select1);
		} else if (requestCode == 201 && resultCode == RESULT_OK) {
			hadImage2 = true;
			String[] all_path = data.getStringArrayExtra("all_path");
			fileImage2 = "file://" + all_path[0];
			iv_select2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(fileImage2, iv_select2);
		} else if (requestCode == 202 && resultCode == RESULT_OK) {
			hadImage3 = true;
			String[] all_path = data.getStringArrayExtra("all_path");
			fileImage3 = "file://" + all_path[0];
			iv_select3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(fileImage3, iv_select3);
		}
	}

	/**
	 * Sends image 1 as a JSON body through ImageUpLoadTask; on success it moves on to
	 * upLoadImage2, and on failure it shows the notice and closes the loading dialog.
	 */
	protected void upLoadImage11() {
		new ImageUpLoadTask("freePduLocalImageUpload", requestBody("free-car-head", fileImage1),
				new OnUpLoadListener() {
					@Override
					public void onUploadSuccess() {
						uploadSuccess1 = true;
						upLoadImage2();

					}

					@Override
					public void onUploadFailed() {
						uploadSuccess1 = false;
						tv_uploadfail.setVisibility(View.VISIBLE);
						loading.Dismiss();
					}
				}).execute();
	}

	/** 车牌号照片 **/
	protected void upLoadImage22() {
		// Same pattern for image 2 with type "free-car-vincode", continuing to upLoadImage3 on
		// success.
		new ImageUpLoadTask("freePduLocalImageUpload", requestBody("free-car-vincode", fileImage2),
				new OnUpLoadListener() {
					@Override
					public void onUploadSuccess() {
						uploadSuccess2 = true;
						upLoadImage3();

					}

					@Override
					public void onUploadFailed() {
						uploadSuccess2 = false;
						tv_uploadfail.setVisibility(View.VISIBLE);
						loading.Dismiss();
					}
				}).execute();
	}

	/** 车里程照片 **/
	protected void upLoadImage33() {
		// Same pattern for image 3 with type "free-car-mile", ending in requestPost on success.
		new ImageUpLoadTask("freePduLocalImageUpload", requestBody("free-car-mile", fileImage3),
				new OnUpLoadListener() {
					@Override
					public void onUploadSuccess() {
						uploadSuccess3 = true;
						requestPost();

					}

					@Override
					public void onUploadFailed() {
						uploadSuccess3 = false;
						tv_uploadfail.setVisibility(View.VISIBLE);
						loading.Dismiss();
					}
				}).execute();
	}
	/**
	 * Replaced on every upLoadImg call; one callback handles all three steps by comparing its type
	 * argument with the step's URL.
	 */
	private UploadCallback callback;
	/**
	 * Posts files to url with the task fields packed as one JSON string under the form key
	 * "params". The URL names the step, so when the server answers the head URL, the callback
	 * posts the vincode image, then the mile image, then calls requestPost.
	 */
	private void upLoadImg(List<File> files, String url){
		Map<String,String> params = new HashMap<String, String>();
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("PROV_SID", PROV_SID);
			jsonObject.put("TOKEN", TOKEN);
			jsonObject.put("TASK_ID", task_id);
			params.put("params", jsonObject.toString());
			
			callback = new UploadCallback() {
				
				@Override
				public void postCallback(String vals, String type) {
					// An empty response ends the chain with the failure notice and a network-error
					// toast.
					if(!AbStrUtil.isEmpty(vals)){
						try {
							// A missing "code" reads as -1, so only an explicit 0 counts as
							// success. For example, {"code":0} on the head URL moves on to the
							// vincode upload, while {"msg":"x"} on the same URL ends the chain.
							if(new JSONObject(vals).optInt("code", -1) == 0 && type.equals(Constants.URL_UPLOAD+"/upfile/uploadPduFreeHeadImage")){
								uploadSuccess1 = true;
								List<File> files = new ArrayList<File>();
								UploadUtil.Bitmap2StrByBase64(fileImage2);
								files.add(new File(fileImage2.replace("file://", "")));
								upLoadImg(files, Constants.URL_UPLOAD + "/upfile/uploadPduFreeVincodeImages");
							}else if(new JSONObject(vals).optInt("code", -1) != 0 && type.equals(Constants.URL_UPLOAD+"/upfile/uploadPduFreeHeadImage")){
								uploadSuccess1 = false;
								tv_uploadfail.setVisibility(View.VISIBLE);
								loading.Dismiss();
							}
							
							
							// The three blocks check different URLs, so exactly one of them can
							// act on a given response.
							if(new JSONObject(vals).optInt("code", -1) == 0 && type.equals(Constants.URL_UPLOAD+"/upfile/uploadPduFreeVincodeImages")){
								uploadSuccess2 = true;
								List<File> files = new ArrayList<File>();
								UploadUtil.Bitmap2StrByBase64(fileImage3);
								files.add(new File(fileImage3.replace("file://", "")));
								upLoadImg(files, Constants.URL_UPLOAD + "/upfile/uploadPduFreeMileImages");
							}else if(new JSONObject(vals).optInt("code", -1) != 0 && type.equals(Constants.URL_UPLOAD+"/upfile/uploadPduFreeVincodeImages")){
								uploadSuccess2 = false;
								tv_uploadfail.setVisibility(View.VISIBLE);
								loading.Dismiss();
							}
							
							
							// The last image succeeded; requestPost now reports the task as done.
							if(new JSONObject(vals).optInt("code", -1) == 0 && type.equals(Constants.URL_UPLOAD+"/upfile/uploadPduFreeMileImages")){
								uploadSuccess3 = true;
								requestPost();
							}else if(new JSONObject(vals).optInt("code", -1) != 0 && type.equals(Constants.URL_UPLOAD+"/upfile/uploadPduFreeMileImages")){
								uploadSuccess3 = false;
								tv_uploadfail.setVisibility(View.VISIBLE);
								loading.Dismiss();
							}
						} catch (JSONException e) {
							// An unparseable response ends the chain the same way a non-zero code
							// does.
							e.printStackTrace();
							tv_uploadfail.setVisibility(View.VISIBLE);
							loading.Dismiss();
						}
					}else {
						tv_uploadfail.setVisibility(View.VISIBLE);
						loading.Dismiss();
						ToastUtil.showDefultToastLong(mContext, "网络异常");
					}
				}

				@Override
				public void postCallback(String vals) {
				}
			};
			// UploadUtil reports the server reply through callback.postCallback together with the
			// URL, which the routing above depends on.
			UploadUtil uu = new UploadUtil(callback);
			uu.post(url, params, files);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (IOException e) {
			// Opening or sending the files failed, so the chain stops here with the failure
			// notice.
			e.printStackTrace();
			tv_uploadfail.setVisibility(View.VISIBLE);
			loading.Dismiss();
		}
	}

	// ///http通讯方式
	/** 车头照片 **/
	protected void upLoadImage1() {

		// Chains through requestPostUtils with mAbSoapUtil: image 1, then upLoadImage2, then
		// upLoadImage3, then requestPost, and any failure stops the chain.
		requestPostUtils.RequestPost("freePduLocalImageUpload", requestBody("free-car-head", fileImage1), mAbSoapUtil,
				new AbSoapListener() {
					@Override
					public void onSuccess(int statusCode, String content) {

						uploadSuccess1 = true;
						upLoadImage2();
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						uploadSuccess1 = false;
						tv_uploadfail.setVisibility(View.VISIBLE);
						loading.Dismiss();

					}

				});

	}

	/** 车牌号照片 **/
	protected void upLoadImage2() {
		requestPostUtils.RequestPost("freePduLocalImageUpload", requestBody("free-car-vincode", fileImage2),
				mAbSoapUtil, new AbSoapListener() {
					@Override
					public void onSuccess(int statusCode, String content) {

						uploadSuccess2 = true;
						upLoadImage3();

					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {

						uploadSuccess2 = false;
						tv_uploadfail.setVisibility(View.VISIBLE);
						loading.Dismiss();

					}

				});
	}

	/** 车里程照片 **/
	protected void upLoadImage3() {

		// The final step: on success it calls requestPost, and on failure it shows the notice and
		// closes the loading dialog.
		requestPostUtils.RequestPost("freePduLocalImageUpload", requestBody("free-car-mile", fileImage3), mAbSoapUtil,
				new AbSoapListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						uploadSuccess3 = true;
						requestPost();

					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						uploadSuccess3 = false;
						tv_uploadfail.setVisibility(View.VISIBLE);
						loading.Dismiss();
					}

				});
	}

	@Override
	public void onBackPressed() {
		// After the normal back handling, the scan screen is opened explicitly and this activity
		// is finished.
		super.onBackPressed();
		Intent i = new Intent();
		i.setClass(mContext, CaptureActivity.class);
		startActivity(i);
		finish();
	}


	/**
	 * Builds the upload body: the task fields, a TYPE label for the picture and the image content
	 * from compressImage. If put fails, the partly filled object is still returned.
	 */
	private JSONObject requestBody(String type, String fileString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("PROV_SID", PROV_SID);
			jsonObject.put("TOKEN", TOKEN);
			jsonObject.put("TASK_ID", task_id);
			jsonObject.put("TYPE", type);
			jsonObject.put("FILE_EX", "png");
			jsonObject.put("BYTES_STREAM", compressImage(fileString));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Loads the image synchronously through ImageLoader, so it must not run on the main thread,
	 * then encodes it as JPEG. Quality is lowered step by step until the size is no larger than 80
	 * KB by integer division, and the result is returned as Base64 text.
	 */
	private String compressImage(String imgPathString) {

		Bitmap image = ImageLoader.getInstance().loadImageSync(imgPathString);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// The KB value is truncated, so 82 943 bytes (80 KB) stops the loop and 82 944 bytes (81
		// KB) continues. The first pass re-encodes at quality 100, then at 90, 80 and so on.
		while (baos.toByteArray().length / 1024 > 80) { // 循环判断如果压缩后图片是否大于80kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;
		}
		// Base64.DEFAULT inserts line breaks into the encoded text.
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Sends the completion request with the user, book code, task and mileage. Success opens the
	 * order detail for the CUST_ID found in the response's "details" object.
	 */
	private void requestPost() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("USER_ID", UserMessage.getUserName(mContext));
			jsonObject.put("BOOK_CODE", book_code);
			jsonObject.put("PROV_UUID", PROV_UUID);
			jsonObject.put("TASK_ID", task_id);
			jsonObject.put("CAR_MILE", car_mile);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The loading dialog is dismissed in onSuccess, onFailure and onFinish, so every outcome
		// clears it.
		requestPostUtils.RequestPost("freePduEticketUsed_v4", jsonObject, mAbSoapUtil, new AbSoapListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				loading.Dismiss();
				Log.e("content------", content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					// A missing "code" defaults to -3, so only an explicit 0 is success; any other
					// value just shows the server message.
					int code = jsonObject.optInt("code", -3);
					if (code == 0) {
						
						ToastUtil.showDefultToastLong(mContext, jsonObject.optString("message"));
						Intent intent = new Intent(mContext, OrderDetailNewActivity.class);
						try {
							JSONObject jo = new JSONObject();
							jo.put("TASK_ID", task_id);
							// The detail screen receives TASK_ID and CUST_ID as a JSON string in
							// the "jsonObject" extra.
							jo.put("CUST_ID", jsonObject.optJSONObject("details").optString("CUST_ID"));
							intent.putExtra("jsonObject", jo.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						startActivity(intent);
						// Finishing on success means the back button does not return to this
						// upload screen.
						finish();
					}else{
						ToastUtil.showDefultToastLong(mContext, jsonObject.optString("message"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				loading.Dismiss();
				ToastUtil.showDefultToastLong(mContext, content);

			}

			@Override
			public void onFinish() {
				super.onFinish();
				loading.Dismiss();
			};

			@Override
			public void onStart() {
				super.onStart();
			};

			@Override
			public void onTokenFail() {
				super.onTokenFail();
				ToastUtil.showDefultToastLong(mContext, "操作超时，请重新登录");
				CommunalUtil.intentLogin(mContext);
			};
		});

	}
}
