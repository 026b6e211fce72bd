/*
 * Persists small settings and user data in one private SharedPreferences file named Config. Each
 * value has a setter that writes it under a fixed key with commit(), which writes synchronously
 * before returning. Each has a getter that reads the same key with its own default for the missing
 * case. Keys are case-sensitive, so the addr key used by saveAddr and getAddr and the Addr key
 * used by setCityAddr and getCityAddr are separate entries, as are Carinfo and Carfo.
 */
package com.almefen.merchant.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class DataConfig {

	private SharedPreferences spf;
	public DataConfig(Context context) {
		spf = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
	}
	//设置首次「引导页」
	public void setIsFirst(boolean isFirst){
		// commit() blocks the calling thread until the write finishes, and its boolean result is
		// ignored here, as in every setter in this class.
		this.spf.edit().putBoolean("isFirstTime", isFirst).commit();
	}
	public boolean getIsFirst(){
		// Defaults to true, so a fresh install reports a first launch until setIsFirst(false) is
		// stored.
		return this.spf.getBoolean("isFirstTime", true);
	}
	//设置广告信息
	public void setADInfo(String ADinfo){
		this.spf.edit().putString("AD", ADinfo).commit();
	}
	public String getADInfo(){
		// A missing AD entry falls back to an empty JSON object, the string {}, so the result
		// always parses as JSON.
		return this.spf.getString("AD", new JSONObject().toString());
	}
	//设置用户城市
	public void setCustCity(String custCity){
		this.spf.edit().putString("CustCity", custCity).commit();
	}
	public String getCustCity(){
		// Returns an empty string rather than null when no city was saved.
		return this.spf.getString("CustCity","");
	}
	//设置崩溃信息
	public void setCrashName(String crashName){
		this.spf.edit().putString("CrashName", crashName).commit();
	}
	public String getCrashName(){
		return this.spf.getString("CrashName",null);
	}
	//保存js版本
	public void saveJsVersion(String jsVersion){
		this.spf.edit().putString("JSVERSION", jsVersion).commit();
		
	}
	public String getJsVersion(){
		// A missing version reads as the string 0.
		return this.spf.getString("JSVERSION", "0");
	}
	//保存html5
	public void saveHTML5(String html5){
		this.spf.edit().putString("HTML5", html5).commit();
		
	}
	public String getHTML5(){
		return this.spf.getString("HTML5", null);
	}
	
	//保存用户日期
	public void saveUserDate(String userDate){
		this.spf.edit().putString("date", userDate).commit();
	}
	public String getUserDate(){
		return this.spf.getString("date", null);
	}
	
	
	//保存登陆成功token
	public void saveUserToken(String userToken){
		this.spf.edit().putString("userToken", userToken).commit();
	}
	
	public String getUserToken(){
		return this.spf.getString("userToken", null);
	}
	//保存用户名
	public void setCustName(String custName){
		this.spf.edit().putString("CUST_NAME", custName).commit();
	}
	public String getCustName(){
		return this.spf.getString("CUST_NAME", null);
	}
	//保存推送消息
	public void setPushMessage(String message) {
		this.spf.edit().putString("PUSH_MESSAGE", message).commit();
	}
	public String getPushMessage() {
		return this.spf.getString("PUSH_MESSAGE", null);
	}
	
	//保存userId
		public void saveCustId(String custId){
			this.spf.edit().putString("CustId", custId).commit();
		}
	//保存保养车名
		public void saveCarNameUpkeep(String carNameUpkeep){
			this.spf.edit().putString("CARNAME", carNameUpkeep).commit();
		}
		
		public String getCarNameUpkeep(){
			return this.spf.getString("CARNAME", null);
		}
		
		public void saveAddr(String custAddr){
			this.spf.edit().putString("addr", custAddr).commit();
		}
	//隐藏阴影
		public boolean isHideShade() {
			// Both hide flags default to false; their setters take a Boolean, so passing null
			// throws on unboxing.
			return spf.getBoolean("hideShade", false);
		}

		public void hideShade(Boolean isHide){
			spf.edit().putBoolean("hideShade", isHide).commit();

		}
	//隐藏提示
		public boolean isHideTip() {
			return spf.getBoolean("hideTip", false);
		}

		public void hideTip(Boolean isHide){
			spf.edit().putBoolean("hideTip", isHide).commit();

		}
		
		
		public String getAddr(){
			return this.spf.getString("addr", null);
		}
		
		
		public String getCustId(){
			return this.spf.getString("CustId", null);
		}

		//保存用户头像
		public void saveUserImg(String userImg){
			this.spf.edit().putString("userImg", userImg).commit();
		}
		public String getUserImg(){
			return this.spf.getString("userImg", null);
		}
		
		//保存保养图片
		public void setKeepupImg(JSONObject object){
			// The object is stored as its JSON text; a null object throws NullPointerException
			// before anything is written. getKeepupImg returns that text, not a JSONObject.
			this.spf.edit().putString("KeepupImg", object.toString()).commit();
		}
		
		public String getKeepupImg(){
			return this.spf.getString("KeepupImg", null);
		}
		
		//城市 选取出来的地址
		public void setCityAddr(String addr){
			// addr.toString() throws on a null address, so null cannot be stored through this
			// setter or setCityArea.
			this.spf.edit().putString("Addr", addr.toString()).commit();
		}
		public String getCityAddr(){
			return this.spf.getString("Addr", null);
		}
		
		//城市 选取出来的区域
		public void setCityArea(String addr){
			this.spf.edit().putString("Area", addr.toString()).commit();
		}
		public String getCityArea(){
			return this.spf.getString("Area", null);
		}
		
		//设置预约时间
		public void setSubscribeDate(JSONObject object){
			this.spf.edit().putString("SubscribeDate", object.toString()).commit();
		}
		
		public String getSubscribeDate(){
			return this.spf.getString("SubscribeDate", null);
		}
		
		//保存客户车辆信息
		public void saveCustomerCar(JSONObject object){
			// Passing null to putString removes the key, so after saveCustomerCar(null)
			// getCustomerCar returns its empty-string default.
			if (object!=null) {
				spf.edit().putString("Carinfo", object.toString()).commit();
			}else{
				spf.edit().putString("Carinfo", null).commit();
			}
			
		}
		//保存默认车辆信息
		public void saveDefaultCar(JSONObject object){
			// Same rule for Carfo: a null object clears the default car, which then reads back as
			// an empty string.
			if (object!=null) {
				spf.edit().putString("Carfo", object.toString()).commit();
			}else{
				spf.edit().putString("Carfo", null).commit();
			}
			
		}
		//删除客户车辆信息
		public void deleteCustomerCar(JSONObject object){
			if (object!=null) {
				spf.edit().remove("Carinfo").commit();
			}else{
				spf.edit().remove("Carinfo").commit();
			}
			
		}
		//是否显示广告
		public String getIsShowAd() {
			// Stored as text rather than a boolean, defaulting to no.
			return spf.getString("isShowAd", "no");
		}

		public void setIsShowAd(String isShowAd){
			spf.edit().putString("isShowAd", isShowAd).commit();

		}
		
		public String getCustomerCar(){
			return spf.getString("Carinfo", "");
		}
		public String getDefaultCar(){
			return spf.getString("Carfo", "");
		}
		
}
