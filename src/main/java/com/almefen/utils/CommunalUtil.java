/*
 * Static helpers for the native screens. They open the re-login screen by an action limited to
 * this app's package and read the version name. They also start the camera with an output file,
 * dial a number, and show or hide the soft keyboard for an EditText.
 */
package com.almefen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;

/**
 * 公用方法
 */
public class CommunalUtil {
	/**
	 * 重新登录界面的action (declared by AgainLoginActivity in the manifest)
	 */
	public static final String ACTION_LOGIN = "com.almefen.merchant.ACTION_AGAIN_LOGIN";

	/**
	 * 令牌失效时打开重新登录界面
	 */
	public static void intentLogin(Context context) {
		Intent intent = new Intent(ACTION_LOGIN);
		// Limiting the intent to this package makes only this app's activity receive the action.
		intent.setPackage(context.getPackageName());
		context.startActivity(intent);
	}

	/**
	 * 获取版本号
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives "" rather than an exception.
			return "";
		}
	}

	/**
	 * 拍照: the picture is written to a new file under /Merchant/Images/, whose Uri is returned
	 */
	public static Uri SceneTakePhoto(Activity activity, int requestCode) {
		File dir = new File(Environment.getExternalStorageDirectory(), "Merchant/Images");
		dir.mkdirs();
		// The Uri is returned because the caller needs it to find the picture once the camera
		// result comes back.
		Uri uri = Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, requestCode);
		return uri;
	}

	/**
	 * 拨打电话
	 */
	public static void call(Context context, String tel) {
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
	}

	public static void showSoftInputFromWindow(EditText editText) {
		// The view is made focusable and focused first, because the input method shows only for a
		// focused view.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftInputFromWindow(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
