/*
 * Scans QR codes from camera preview frames and acts on the first one read. The camera opens in
 * onResume when permission is already granted, or after it is granted, and is released in onPause.
 * The preview surface may arrive before or after the camera, so whichever comes second attaches
 * it. Frames are decoded only while decoding is true: a read code clears it and goes to
 * handleCode, and a failed server lookup sets it back so scanning resumes.
 */
package com.almefen.zbar.scan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ab.soap.AbSoapListener;
import com.almefen.app.BaseActivity;
import com.almefen.merchant.R;
import com.almefen.merchant.YanCodeLacquerSurfaceActivity;
import com.almefen.quickmark.UploadImagesActivity;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码: 相机预览帧用ZXing识别二维码。
 * 以startActivityForResult打开时，返回识别的码(extra "resultCode")；
 * 直接打开时，查询该验证码(buBookCodeInfo)并打开对应的验码页面(漆面修复 / 免费产品)。
 */
public class CaptureActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	/**
	 * Null while closed; onPause nulls it so that openCamera's guard lets the next resume reopen
	 * it.
	 */
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Cleared on the first decoded code, so frames arriving during the lookup are ignored.
	 */
	private boolean decoding = true;

	@Override
	protected int getMainViewResId() {
		return R.layout.capture_activity;
	}

	@Override
	protected void initView() {
		super.initView();
		tv_titlebar_middle.setText(getString(R.string.examine_code));
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result, as from a cancelled request, counts as denial; requestCode is not
		// checked.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			ToastUtil.showDefultToastShort(mContext, getString(R.string.no_camera));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// Removing the callback first stops frames reaching onPreviewFrame while the camera is
			// stopped and released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Only the on-screen preview is rotated; the frame bytes keep the sensor orientation,
			// which QR decoding tolerates.
			camera.setDisplayOrientation(90);
			if (holder != null) {
				camera.setPreviewDisplay(holder);
			}
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (RuntimeException | IOException e) {
			ToastUtil.showDefultToastShort(mContext, getString(R.string.no_camera));
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
	}

	/** 预览帧(NV21)：亮度平面交给ZXing */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!decoding) {
			return;
		}
		// The first width*height bytes of an NV21 frame are the luminance plane, e.g. 921600 bytes
		// for 1280x720, used here as a whole-frame crop without mirroring.
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))))
					.getText();
			decoding = false;
			handleCode(code);
		} catch (ReaderException e) {
			// 本帧没有识别出二维码
		}
	}

	protected void handleCode(String code) {
		// Non-null only when started with startActivityForResult; in that case the code goes back
		// to the caller without a server lookup.
		if (getCallingActivity() != null) {
			setResult(RESULT_OK, new Intent().putExtra("resultCode", code));
			finish();
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("PROV_SID", PROV_SID);
			jsonObject.put("TOKEN", TOKEN);
			jsonObject.put("PROV_UUID", PROV_UUID);
			jsonObject.put("BOOK_CODE", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestPostUtils.RequestPost("buBookCodeInfo", jsonObject, mAbSoapUtil, new AbSoapListener() {
			@Override
			public void onStart() {
				loading.Show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					// A missing code reads as -3 and counts as failure; on 0, decoding stays off
					// because the activity finishes.
					if (json.optInt("code", -3) == 0) {
						openVerify(json.getJSONObject("details"));
						return;
					}
					ToastUtil.showDefultToastLong(mContext, json.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A rejected code or an unparseable reply re-enables scanning.
				decoding = true;
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				ToastUtil.showDefultToastLong(mContext, content);
				decoding = true;
			}

			@Override
			public void onFinish() {
				loading.Dismiss();
			}

			@Override
			public void onTokenFail() {
				CommunalUtil.intentLogin(mContext);
			}
		});
	}

	/** 漆面修复(94)打开漆面验码页，其它打开凭证拍照页 */
	private void openVerify(JSONObject details) {
		Intent intent;
		// Type 94 copies seven car fields as strings ("" when absent) for the lacquer page; any
		// other type passes only NEXT_MILE to the photo page.
		if (details.optInt("SRV_TYPE") == 94) {
			intent = new Intent(mContext, YanCodeLacquerSurfaceActivity.class);
			for (String key : new String[] { "CAR_ID", "CAR_TYPE", "CAR_MILE", "CAR_YEAR", "CAR_MONTH", "QM_COUNT", "CAR_LOGO" }) {
				intent.putExtra(key, details.optString(key));
			}
		} else {
			intent = new Intent(mContext, UploadImagesActivity.class);
			intent.putExtra("NEXT_MILE", details.optString("NEXT_MILE"));
		}
		intent.putExtra("task_id", details.optString("TASK_ID"));
		// book_code comes from the reply's details, not from the scanned text.
		intent.putExtra("book_code", details.optString("BOOK_CODE"));
		startActivity(intent);
		StartActivityAnimation();
		// Finishing keeps the scanner off the back stack.
		finish();
	}
}
