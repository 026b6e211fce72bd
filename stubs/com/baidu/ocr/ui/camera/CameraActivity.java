// Stand-in for Baidu OCR's CameraActivity (com.baidu.ocr.ui.camera), a device: it writes a small JPEG to the
// output path and answers RESULT_OK with the content type asked for.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.FileOutputStream;

public class CameraActivity extends Activity {

	public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
	public static final String KEY_CONTENT_TYPE = "contentType";
	public static final String CONTENT_TYPE_GENERAL = "general";
	public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
			setResult(RESULT_OK, new Intent().putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE)));
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
