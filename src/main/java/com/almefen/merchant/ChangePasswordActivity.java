/*
 * Screen for changing the signed-in user's password. initData takes USER_SID and PROV_UUID from
 * the login JSON the application holds, set by the login screen when it succeeded. Pressing the
 * confirm button runs VerifyPassword, which fills the three password fields and only calls
 * requestPost once all checks pass. A successful "buUserResetPwd" reply clears the stored
 * password, so the login screen will not prefill the old one, and closes this screen. Touches
 * anywhere hide the soft keyboard.
 */
package com.almefen.merchant;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.soap.AbSoapListener;
import com.almefen.app.SpecialBaseActivity;
import com.almefen.configuration.UserMessage;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends SpecialBaseActivity {

	private ImageView iv_titlebar_left;
	private TextView tv_titlebar_middle;
	private ImageView iv_titlebar_right;
	
	private EditText et_current_password;
	private EditText et_new_password;
	private EditText et_confirm_new_password;
	
	private Button btn_affirm;
	
	
	/**
	 * These three are written by VerifyPassword and read by requestPost, so requestPost must not
	 * run before VerifyPassword has filled them.
	 */
	private String current_password;
	private String new_password;
	private String confirm_new_password;
	
	protected JSONObject loginMessageJsonObject;
	protected JSONObject merchantMessageJsonObject;

	protected String PROV_UUID;
	protected String USER_SID;
	
	
	private InputMethodManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}
	
	@Override
	protected int getMainViewResId() {
		return R.layout.change_password_activity;
	}

	@Override
	protected void initView() {
		super.initView();
		
		iv_titlebar_left = (ImageView) findViewById(R.id.iv_titlebar_left);
		tv_titlebar_middle = (TextView) findViewById(R.id.tv_titlebar_middle);
		iv_titlebar_right = (ImageView) findViewById(R.id.iv_titlebar_right);
		
		// The left title button is hidden; the right one is shown and onClick uses it to close the
		// screen.
		iv_titlebar_left.setVisibility(View.INVISIBLE);
		iv_titlebar_right.setVisibility(View.VISIBLE);
		
		et_current_password = (EditText) findViewById(R.id.et_current_password);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_confirm_new_password = (EditText) findViewById(R.id.et_confirm_new_password);
		
		btn_affirm = (Button) findViewById(R.id.btn_affirm);
		
		manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs on every touch before normal dispatch, so tapping outside an input field closes the
		// keyboard, and the event still reaches the views.
		if (getCurrentFocus() != null)
			if (getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(
						getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		
		
		return super.dispatchTouchEvent(ev);
	}
	
	
	
	@Override
	protected void initData() {
		super.initData();
		
		tv_titlebar_middle.setText(getString(R.string.change_password));
		
		loginMessageJsonObject = application.getLoginMessageJsonObject();
		// Throws if the application holds no login JSON, so this screen depends on a login having
		// succeeded first.
		USER_SID = loginMessageJsonObject.optString("USER_SID");
		PROV_UUID = loginMessageJsonObject.optString("PROV_UUID");
		
		loading.setHintString(getString(R.string.loading_hint));
		
	}
	
	
	

	@Override
	protected void bindListener() {
		super.bindListener();
		
		iv_titlebar_right.setOnClickListener(this);
		
		btn_affirm.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_titlebar_right:
			finish();
			break;
		case R.id.btn_affirm:

			VerifyPassword();
			
			break;
		}
	}

	private void VerifyPassword() {
		
		current_password = et_current_password.getText().toString().trim();
		new_password = et_new_password.getText().toString().trim();
		confirm_new_password = et_confirm_new_password.getText().toString().trim();
		
		// Checks run in order and only the first failure is shown; e.g. new "abc" with
		// confirmation "abd" passes the empty checks and gets the mismatch toast.
		if(TextUtils.isEmpty(current_password)){
			ToastUtil.showDefultToastShort(mContext, getString(R.string.input_current_password));
			
		}else if(TextUtils.isEmpty(new_password)){
			ToastUtil.showDefultToastShort(mContext, getString(R.string.setting_new_password));
			
		}else if(TextUtils.isEmpty(confirm_new_password)){
			ToastUtil.showDefultToastShort(mContext, getString(R.string.again_input_new_password));
			
		}else if(current_password.equals("")){
			ToastUtil.showDefultToastShort(mContext, getString(R.string.current_password_error));
			
		}else if(!new_password.equals(confirm_new_password)){
			ToastUtil.showDefultToastShort(mContext, getString(R.string.password_inconformity));
			
		}else{
			
			requestPost();
		}
		
		
	}

	

	private void requestPost() {
		
		// On JSONException the error is only printed and the request still goes out with whatever
		// fields were set.
		JSONObject jsonObject = null;
		try {
			
			jsonObject = new JSONObject();
			
			jsonObject.put("OLD_PWD", current_password);
			jsonObject.put("NEW_PWD", new_password);
			jsonObject.put("USER_SID", loginMessageJsonObject.optString("USER_SID"));
			jsonObject.put("PROV_UUID", PROV_UUID);
			
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
			
			requestPostUtils.RequestPost("buUserResetPwd", jsonObject, mAbSoapUtil, 
					new AbSoapListener() {
				
				//成功
				@Override
				public void onSuccess(int statusCode, String content) {
					loading.Dismiss();
					
					Log.e("content------", content);
					
					try {
						
						JSONObject jsonObject = new JSONObject(content);
						
						// A missing "code" defaults to -3, so only an explicit 0 counts as
						// success.
						int code = jsonObject.optInt("code", -3);
						if(code == 0){
							
							ToastUtil.showDefultToastLong(mContext, "修改密码成功");
							
							// Blanks the remembered password so the login screen no longer
							// prefills the old one.
							UserMessage.setUserPassword(mContext,"");
							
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
					// Dismiss also runs in onSuccess and onFailure, so the loading dialog closes
					// on every outcome.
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
					// A token failure returns the user to login instead of showing an error.
					CommunalUtil.intentLogin(mContext);
				}
				
			});
		
		
		
	}

}
