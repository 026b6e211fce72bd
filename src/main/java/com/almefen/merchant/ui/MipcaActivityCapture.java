package com.almefen.merchant.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.almefen.app.MyApplication;
import com.almefen.merchant.utils.Constants;
import com.almefen.zbar.scan.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The Weex pages' scanner: the native scanner's decoding, the code handed to the page through
 * Constants.jscallback as {resultStr, errMsg:"ok"}. Extra title (scanQRCodeNew) names the screen.
 */
public class MipcaActivityCapture extends CaptureActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication app = (MyApplication) getApplicationContext();
		if (app.getLoginMessageJsonObject() == null) {
			app.setLoginMessageJsonObject(new JSONObject());
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			tv_titlebar_middle.setText(title);
		}
	}

	@Override
	protected void handleCode(String code) {
		Map<String, Object> result = new HashMap<>();
		result.put("resultStr", code);
		result.put("errMsg", "ok");
		if (Constants.jscallback != null) {
			Constants.jscallback.invoke(result);
		}
		finish();
	}
}
