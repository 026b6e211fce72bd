/*
 * Receives a location result or failure, plus the client that produced it.
 */
package com.almefen.merchant.location;

import com.baidu.location.LocationClient;

public interface LocationCallBack {

	void locationSuccess(LocationClient mLocClient,double longitude, double latitude,String cityCode,String cityName,String address);//定位成功
	
	void locationFailure(LocationClient mLocClient);//定位失败
	
}
