package com.almefen.merchant.ui;

import android.app.Activity;

import com.almefen.merchant.utils.Utils;

/**
 * Base of the Weex version's screens: passes permission answers to Utils.requrestPermission's callback.
 */
public class BaseActivity extends Activity {

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Utils.onPermissionsResult(requestCode, grantResults);
	}
}
