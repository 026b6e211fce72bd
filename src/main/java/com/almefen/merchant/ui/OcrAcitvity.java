/*
 * Opens the OCR camera as soon as it starts. It then sends the saved picture to licence-plate
 * recognition and shows the plate number, or a failure text.
 */
package com.almefen.merchant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.almefen.merchant.R;
import com.almefen.merchant.utils.FileUtil;
import com.almefen.merchant.utils.RecognizeService;
import com.baidu.ocr.ui.camera.CameraActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OCR of a licence plate: opens the OCR camera, then shows the plate read from the picture.
 */
public class OcrAcitvity extends BaseActivity {

	private static final int REQUEST_CODE_LICENSE_PLATE = 122;

	private TextView tv_ocr_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ocr);
		tv_ocr_result = (TextView) findViewById(R.id.tv_ocr_result);
		Intent intent = new Intent(this, CameraActivity.class);
		// This path is the same one read back in onActivityResult, where the camera has saved the
		// photo.
		intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtil.getSaveFile(this, "ocr.jpg").getAbsolutePath());
		intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_GENERAL);
		startActivityForResult(intent, REQUEST_CODE_LICENSE_PLATE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or any other request closes the screen.
		if (requestCode != REQUEST_CODE_LICENSE_PLATE || resultCode != RESULT_OK) {
			finish();
			return;
		}
		tv_ocr_result.setText("识别中…");
		// Recognition is given the file saved by the camera.
		RecognizeService.recLicensePlate(this, FileUtil.getSaveFile(this, "ocr.jpg").getAbsolutePath(),
				new RecognizeService.ServiceListener() {
					@Override
					public void onResult(String result) {
						try {
							// Reads words_result.number.words. If any of these keys is missing, a
							// JSONException is thrown and the failure text is shown.
							tv_ocr_result.setText(new JSONObject(result).getJSONObject("words_result")
									.getJSONObject("number").getString("words"));
						} catch (JSONException e) {
							tv_ocr_result.setText("识别失败");
						}
					}
				});
	}
}
