/*
 * Login screen that signs a merchant user in with a username and password and opens MainActivity
 * on success. onCreate prefills the fields from UserMessage when the stored signing-in flag is
 * false. Two text watchers enable the login button only while both trimmed fields are non-empty. A
 * click saves the name and, if "remember" is checked, the password, then posts a "buLogin"
 * request. A reply code of 0 stores the reply's "details" object in the application for later
 * screens. The back key ends the whole process instead of returning to an earlier screen.
 */
package com.almefen.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.ab.soap.AbSoapListener;
import com.almefen.app.SpecialBaseActivity;
import com.almefen.configuration.UserMessage;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.PhoneInfoUtils;
import com.almefen.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AgainLoginActivity extends SpecialBaseActivity{

	private EditText et_username;
	private EditText et_password;
	private CheckBox cb_remember_password;
	//登录
	private Button btn_login;
	

	private String username;
	private String password;	
	
	//系统自动登录或手动登录
	private boolean isSigningIn = true;
	
	/**
	 * Mirrors the remember-password checkbox; it starts true and onClick reads it to decide
	 * whether the password is stored or blanked.
	 */
	private boolean isRememberPassword = true;
	
	/**
	 * Device identifier from UserMessage, read once in initView and sent as DEVICEKEY with each
	 * login.
	 */
	private String imei;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getUserMessage();
	}
	
	@Override
	protected int getMainViewResId() {
		return R.layout.login_activity;
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		imei = UserMessage.getDeviceMsg(mContext);
		
		loading.setHintString(getString(R.string.hint_login));
		
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		cb_remember_password = (CheckBox) findViewById(R.id.cb_remember_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		// Starts disabled; getUserMessage or the text watchers turn it on once both fields hold
		// text.
		btn_login.setEnabled(false);
		
		
		cb_remember_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isRememberPassword = isChecked;
			}
		});
		
	}
	
	
	/**
	 * Reads the widget fields set in initView, so initView must already have run when onCreate
	 * calls this. When the stored password was saved as "" (remember unchecked), the password
	 * field stays empty and the button stays disabled.
	 */
	private void getUserMessage() {
		
		isSigningIn = UserMessage.getIsSigningIn(mContext);
		
		if(!isSigningIn){
			
			username = UserMessage.getUserName(mContext);
			password = UserMessage.getUserPassword(mContext);
			
			et_username.setText(username);
			et_password.setText(password);
			// Puts the cursor after the prefilled text rather than at its start.
			et_username.setSelection(username.length());
			et_password.setSelection(password.length());
			
			//控制登录按钮是否可点
			if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)){
				
				btn_login.setEnabled(true);
				btn_login.setBackgroundResource(R.drawable.login_btn_select);
				
			}else{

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
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Trimmed, so a username of only spaces counts as empty and keeps the button
				// disabled; the password watcher below applies the same rule.
				username = s.toString().trim();
				
				if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)){
					
					btn_login.setEnabled(true);
					btn_login.setBackgroundResource(R.drawable.login_btn_select);
					
				}else{

					btn_login.setEnabled(false);
					btn_login.setBackgroundResource(R.drawable.bg_no_login);
					
				}
			}
		});
		
		et_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				password = s.toString().trim();
				
				if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)){
					
					btn_login.setEnabled(true);
					btn_login.setBackgroundResource(R.drawable.login_btn_select);
					
				}else{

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
			
			// Sets the stored flag to false before the request is sent, so the next time this
			// screen opens it prefills the fields.
			UserMessage.setIsSigningIn(mContext,false);
			
			UserMessage.setUserName(mContext,username);
			if(isRememberPassword){
				
				UserMessage.setUserPassword(mContext,password);
				
			}else{
				
				// Storing an empty string rather than skipping the write clears any password
				// remembered by an earlier login.
				UserMessage.setUserPassword(mContext,"");
			}
			
			
			requestPost();
			
			break;
		}
	}
	
	private void requestPost() {
		
		// If put throws, the exception is only printed and the request still goes out with the
		// fields set so far.
		JSONObject jsonObject = null;
		try {
			
			jsonObject = new JSONObject();
			
			jsonObject.put("USER_ID", username);
			jsonObject.put("PASS", password);
			jsonObject.put("LOGIN_SOURCE", "Android");
			jsonObject.put("APP_VERSION", CommunalUtil.getVersion(mContext));
			jsonObject.put("DEVICETOKEN", PhoneInfoUtils.getSIMSerial(mContext));
			jsonObject.put("DEVICEKEY", imei);
			// Combines model, screen height and width, e.g. a model "X" on a 1920 by 1080 screen
			// gives "X/1920*1080".
			jsonObject.put("PHONEINFO", PhoneInfoUtils.getModelName()+"/"+application.getScreenHeight()+"*"+application.getScreenWidth());
			
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
			
			requestPostUtils.RequestPost("buLogin", jsonObject, mAbSoapUtil, 
					new AbSoapListener() {
				
				//成功
				@Override
				public void onSuccess(int statusCode, String content) {
					loading.Dismiss();
					
					Log.e("content------", content);
					
					try {
						
						JSONObject jsonObject = new JSONObject(content);
						
						// A reply with no "code" field falls back to -3 and is handled like any
						// other failure, showing the server's "message" or an empty toast.
						int code = jsonObject.optInt("code", -3);
						if(code == 0){
							application.setLoginMessageJsonObject(jsonObject.optJSONObject("details"));
							
							Intent intent = new Intent(mContext, MainActivity.class);
							startActivity(intent);
							finish();
							overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
							
						}else{
							
							ToastUtil.showDefultToastLong(mContext, jsonObject.optString("message",""));
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				//失败
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					loading.Dismiss();
					
				}


				@Override
				public void onFinish() {
					super.onFinish();
					// Dismiss is called from onSuccess, onFailure and here, so the loading dialog
					// closes whichever path the request ends on.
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
					// A token failure sends the user back through CommunalUtil.intentLogin instead
					// of showing an error.
					CommunalUtil.intentLogin(mContext);
				}
				
			});
		
	}

	/**
	 * 监听手机的返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			finish();
			// finish alone would only close this screen; System.exit ends the process, and the
			// method returns false for the back key.
			System.exit(0);
			
		} else {
			
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
