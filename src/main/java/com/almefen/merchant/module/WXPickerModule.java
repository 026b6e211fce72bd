/*
 * Exposes date, week and month pickers to Weex JavaScript. Each method opens a wheel dialog
 * through DialogUtil, passing the shared Constants.crtContext and the caller's parameter map. When
 * the dialog reports back, the JS callback gets a map whose result is success or cancel and whose
 * data holds the chosen value.
 */
package com.almefen.merchant.module;

import com.almefen.merchant.utils.Constants;
import com.almefen.merchant.utils.DialogUtil;
import com.almefen.merchant.wheelview.OnWheelCallBack;

import java.util.HashMap;
import java.util.Map;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

public class WXPickerModule extends WXModule {

	@JSMethod
	public void pickDate(Map<String, Object> mapParam,final JSCallback callback){
		DialogUtil.showDate(Constants.crtContext, mapParam, new OnWheelCallBack() {
			@Override
			public void onWheelCallBack(int year, int month, int day, boolean isSelect) {
				Map<String,Object> mapData=new HashMap<String,Object>();
				// A cancel still sends data, so the JS side must check result to tell a cancel
				// from a choice.
				if(isSelect){
					mapData.put("result","success");
				}else{
					mapData.put("result","cancel");
				}
				String jsDate;
				// Zero-pads month and day to two digits: month 3 and day 7 give "-03-07" after the
				// year, while 11 and 14 give "-11-14".
				if (month < 10 ) {
					jsDate = year + "-0" + month;
				} else {
					jsDate = year + "-" + month;
				}
				if (day < 10){
					jsDate=jsDate+"-0"+day;
				}else{
					jsDate=jsDate+"-"+day;
				}
				mapData.put("data",jsDate);
				callback.invoke(mapData);
			}
		});
	}

	@JSMethod
	public void pickWeek(Map<String, Object> mapParam,final JSCallback callback){
		DialogUtil.showWeek(Constants.crtContext, mapParam, new OnWheelCallBack() {
			@Override
			public void onWheelCallBack(int year, int month, int day, boolean isSelect) {
				Map<String,Object> mapData=new HashMap<String,Object>();
				if(isSelect){
					mapData.put("result","success");
				}else{
					mapData.put("result","cancel");
				}
				// Formats exactly as pickDate, so a week pick comes back as one year-month-day
				// string built from the values the dialog passes.
				String jsDate;
				if (month < 10 ) {
					jsDate = year + "-0" + month;
				} else {
					jsDate = year + "-" + month;
				}
				if (day < 10){
					jsDate=jsDate+"-0"+day;
				}else{
					jsDate=jsDate+"-"+day;
				}
				mapData.put("data",jsDate);
				callback.invoke(mapData);
			}
		});
	}

	@JSMethod
	public void pickMonth(Map<String, Object> mapParam,final JSCallback callback){
		DialogUtil.showMonth(Constants.crtContext, mapParam, new OnWheelCallBack() {
			@Override
			public void onWheelCallBack(int year, int month, int day, boolean isSelect) {
				Map<String,Object> mapData=new HashMap<String,Object>();
				if(isSelect){
					mapData.put("result","success");
				}else{
					mapData.put("result","cancel");
				}
				// Only the year is sent, as an int, even though the dialog also passes a month and
				// a day.
				mapData.put("data",year);
				callback.invoke(mapData);
			}
		});
	}

}
