/*
 * Runs the merchant sign-in screen. While the view is built, it asks the server whether a newer
 * build of the app exists; if a download URL comes back, ApkUtil fetches it and reports to
 * MyHandler, which shows progress and then installs the file. Saved credentials are refilled when
 * the stored signing-in flag is false. The login button is enabled only while both trimmed fields
 * are non-empty. A click saves the credentials and posts a login call, and a zero result code
 * stores the returned details and opens MainActivity.
 */
package com.almefen.merchant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.ab.soap.AbSoapListener;
import com.ab.soap.AbSoapParams;
import com.almefen.app.MyApplication;
import com.almefen.app.SpecialBaseActivity;
import com.almefen.merchant.checkupdate.ApkUtil;
import com.almefen.checkupdate.DialogUtils;
import com.almefen.configuration.Constants;
import com.almefen.configuration.UserMessage;
import com.almefen.http.MyAbSoapListener;
import com.almefen.http.MyAbSoapUtil;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.PhoneInfoUtils;
import com.almefen.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends SpecialBaseActivity {
	private String imei;
	private InputMethodManager manager; // 软键盘管理类
	private EditText et_username, et_password;
	private CheckBox cb_remember_password;
	private Button btn_login;
	private String username, password;
	/**
	 * Replaced from storage in getUserMessage; onClick stores false, so the next launch refills
	 * the saved user name and password.
	 */
	private boolean isSigningIn = true;
	/**
	 * Mirrors the remember-password checkbox and starts true; when false, onClick saves an empty
	 * password instead of the typed one.
	 */
	private boolean isRememberPassword = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before any update download starts, because ApkUtil posts its
		// progress messages to it.
		mHandler = new MyHandler();
		// The app name is the file name for both the download and the install, so the installer
		// opens the same file that was downloaded.
		apk_name = mContext.getResources().getString(R.string.app_name);		
		getUserMessage();
	}

	@Override
	protected int getMainViewResId() {
		return R.layout.login_activity;
	}

	@Override
	protected void initView() {
		super.initView();
		ApkUpdating();
		imei = UserMessage.getDeviceMsg(mContext);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		loading.setHintString(getString(R.string.hint_login));
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		cb_remember_password = (CheckBox) findViewById(R.id.cb_remember_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		// The button starts disabled and is enabled only by the checks below, once both fields
		// hold text.
		btn_login.setEnabled(false);
		// 记住密码按钮的选中监听
		cb_remember_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isRememberPassword = isChecked;
			}
		});
	}

	// 软键盘隐藏的监听事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getCurrentFocus() != null) {
			// On any touch while a view has focus, the soft keyboard is hidden; the event is still
			// passed on, so taps on buttons and fields keep working.
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 获取保存在底层的记住的用户和密码
	private void getUserMessage() {
		isSigningIn = UserMessage.getIsSigningIn(mContext);
		if (!isSigningIn) {
			username = UserMessage.getUserName(mContext);
			password = UserMessage.getUserPassword(mContext);
			et_username.setText(username);
			et_password.setText(password);
			// Placing the cursor at the end of each restored value lets the user keep typing after
			// it.
			et_username.setSelection(username.length());
			et_password.setSelection(password.length());
			// If the saved password is empty, the button stays disabled; this happens after a
			// login with remember-password unchecked.
			if (!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(password)) {
				btn_login.setEnabled(true);
				btn_login.setBackgroundResource(R.drawable.login_btn_select);
			}else {
				btn_login.setEnabled(false);
				btn_login.setBackgroundResource(R.drawable.bg_no_login);
			}
		}
	}

	@Override
	protected void bindListener() {
		super.bindListener();
		btn_login.setOnClickListener(this);
		et_username.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Values are trimmed, so input of only spaces counts as empty and keeps the button
				// disabled; the trimmed values are the ones sent at login.
				username = s.toString().trim();
				if (!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(password)) {
					btn_login.setEnabled(true);
					btn_login.setBackgroundResource(R.drawable.login_btn_select);
				}else {
					btn_login.setEnabled(false);
					btn_login.setBackgroundResource(R.drawable.bg_no_login);
				}
			}
		});
		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				password = s.toString().trim();
				if (!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(password)) {
					btn_login.setEnabled(true);
					btn_login.setBackgroundResource(R.drawable.login_btn_select);
				}else {
					btn_login.setEnabled(false);
					btn_login.setBackgroundResource(R.drawable.bg_no_login);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_login:
			// Credentials are saved before the request is sent, so they persist even if the login
			// then fails.
			UserMessage.setIsSigningIn(mContext, false);
			UserMessage.setUserName(mContext, username);
			if (isRememberPassword) {
				UserMessage.setUserPassword(mContext, password);
			}else {
				UserMessage.setUserPassword(mContext, "");
			}
			requestPost();
			break;
		default:
			break;
		}
	}

	private void requestPost() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("USER_ID", username);
			jsonObject.put("PASS", password);
			jsonObject.put("LOGIN_SOURCE", "Android");
			jsonObject.put("APP_VERSION", CommunalUtil.getVersion(mContext));
			jsonObject.put("DEVICETOKEN", PhoneInfoUtils.getSIMSerial(mContext));
			jsonObject.put("DEVICEKEY", imei);
			// Sends the device model, then height and width, for example "model/1920*1080" for a
			// screen 1920 high and 1080 wide.
			jsonObject.put("PHONEINFO", PhoneInfoUtils.getModelName() + "/"
					+ application.getScreenHeight() + "*"
					+ application.getScreenWidth());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		requestPostUtils.RequestPost("buLogin", jsonObject, mAbSoapUtil,
				new AbSoapListener() {
					// 成功的时间回调函数
					@Override
					public void onSuccess(int statusCode, String content) {
						loading.Dismiss();
						Log.e("content------", content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							// A reply with no "code" field falls back to -3 and takes the default
							// branch, which shows the server message or an empty toast.
							int code = jsonObject.optInt("code", -3);
							switch (code) {
							case 0:
								MyApplication.CreateSDCardFile();
								// The "details" object is stored on the application before
								// MainActivity starts; finishing this activity takes the login
								// screen off the back stack.
								application.setLoginMessageJsonObject(jsonObject.optJSONObject("details"));
								Intent intent = new Intent(mContext,MainActivity.class);
								startActivity(intent);
								finish();
								overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
								break;
							default:
								ToastUtil.showDefultToastLong(mContext,jsonObject.optString("message", ""));
								break;
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							ToastUtil.showDefultToastLong(mContext, "网络异常");
						}

					}

					// 失败的时间回调函数
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						loading.Dismiss();
						// Shows the failure content string from the SOAP layer as the toast text.
						ToastUtil.showDefultToastLong(mContext, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// The loading view is dismissed here too, so it also closes on paths that
						// skip the success or failure callbacks.
						loading.Dismiss();
					}

					@Override
					public void onStart() {
						super.onStart();
						loading.Show();
					}
					
					@Override
					public void onTokenFail() {
						super.onTokenFail();
						// A token failure sends the user back through CommunalUtil.intentLogin.
						CommunalUtil.intentLogin(mContext);
					}
				});
	}
	
	
	private String apk_name;
	private ApkUtil apkUtil = new ApkUtil();

	/**
	 * Calls the buAndroidAppUpdate service with the current version, using a 5-second timeout and
	 * a non-.NET SOAP call. A zero code with a non-empty "URL" in "details" starts the APK
	 * download; other codes do nothing.
	 */
	private void ApkUpdating() {
		MyAbSoapUtil mAbSoapUtil = MyAbSoapUtil.getInstance(mContext);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("VERSION", CommunalUtil.getVersion(mContext));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		AbSoapParams params = new AbSoapParams();
		params.put("arg0", "buAndroidAppUpdate");
		// The service takes the method name as arg0 and the JSON payload as a string in arg1.
		params.put("arg1", jsonObject.toString());
		mAbSoapUtil.setTimeout(5000);
		mAbSoapUtil.setDotNet(false);
		mAbSoapUtil.call(Constants.URL, "http://webservice.merchant.example/", "call",
				params, new MyAbSoapListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.e("content------", content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							int code = jsonObject.optInt("code", -3);
							switch (code) {
							case 0:
								String pathString = jsonObject.optJSONObject("details").optString("URL","");
								if (!TextUtils.isEmpty(pathString)) {
									apkUtil.down_apk(mContext, pathString,
											apk_name, mHandler);
								}
								break;
							default:
								break;
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						ToastUtil.showDefultToastLong(mContext, content);
					}
				});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the whole process instead of returning to an earlier screen, and the key is
		// reported as not handled; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			System.exit(0);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	private long exitTime = 0;
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Driven by ApkUtil during a download. DOWN_TOTAL carries the total length as a Long
			// and opens the progress dialog, and DOWN_PROGRESS carries the bytes received so far.
			// DOWN_DONE closes the dialog and installs apk_name, and DOWN_FAIL closes it and shows
			// a dismissable alert. Any other message is ignored.
			switch (msg.what) {
			case ApkUtil.DOWN_TOTAL:
				long file_net_length = (Long) msg.obj;
				DialogUtils.showProgressBarDialog(mContext, true, file_net_length);
				break;
			case ApkUtil.DOWN_PROGRESS:
				long downLoadFileSize = (Long) msg.obj;
				DialogUtils.progressBarDialog.setDProgress(downLoadFileSize);
				break;
			case ApkUtil.DOWN_DONE:// 下载完毕，开始安装
				DialogUtils.closeProgressBarDialog();
				apkUtil.install_apk(mContext, apk_name);
				break;
			case ApkUtil.DOWN_FAIL:
				DialogUtils.closeProgressBarDialog();
				DialogUtils.showAlertMsg(mContext, getString(R.string.hint),getString(R.string.version_down_fail),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface mDialog, int arg1) {
								mDialog.dismiss();
							}
						});
				break;
			}
		}
	}
	
	private Handler mHandler;
}
