/*
 * Starts a Baidu location client as soon as it is constructed and reports the outcome through
 * LocationCallBack. The constructor calls getMyLocation, which sets up high-accuracy, GPS-enabled
 * bd09ll fixes with address and direction, scanning every 5000 ms, and starts the client.
 * MyLocationListener then handles the delivered location, calls locationSuccess or
 * locationFailure, and stops the client.
 */
package com.almefen.merchant.location;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;

public class AcquisitionLocation {

	/**
	 * When true, the first non-null location is reported and the flag is cleared; when false, a
	 * non-null location is not reported and the client is only stopped.
	 */
	private boolean isLocation = true;//只定位一次
    private Context mContext;
    private LocationClient mLocClient;
	private LocationCallBack myLocationCallBack;
    
	public AcquisitionLocation (Context mContext,boolean isLocation,LocationCallBack myLocationCallBack){
		this.mContext = mContext;
		this.isLocation = isLocation;
		this.myLocationCallBack=myLocationCallBack;
		// Location starts inside the constructor, so the callback can fire right away; the
		// assignments above must come first so the callback and flag are set.
		getMyLocation();
	}
	
	private void getMyLocation() {
        try {
			mLocClient = new LocationClient(mContext.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
			// mLocClient is still null here because its construction threw, so the callback
			// receives null.
			myLocationCallBack.locationFailure(mLocClient);//定位失败
			return;
		}
        mLocClient.registerLocationListener( new MyLocationListener() ); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);//如果手机GPS可用，可以使用GPS信息
        option.setCoorType("bd09ll");//供应BD09ll格式的定位坐标 bd09ll
        option.setScanSpan(5000);//定位频率
        option.setIsNeedAddress(true);//是否需要显示或获取“地址信息”
        option.setNeedDeviceDirect(true);//需要手机方向
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (location == null){
				myLocationCallBack.locationFailure(mLocClient);//定位失败
				mLocClient.stop();
				return;//如果为空就直接返回
			}
			if( isLocation ){   //只定位一次
				isLocation = false;
				// Only GPS and network fix types count as success; any other type code is reported
				// through locationFailure.
				if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation){
					LatLng myLocation = new LatLng( location.getLatitude(), location.getLongitude() );
					myLocationCallBack.locationSuccess(mLocClient,location.getLongitude(),location.getLatitude(),location.getCityCode(),location.getCity(),location.getAddrStr());//定位成功
					Log.e("mLocClient","Longitude=="+location.getLongitude()+"----Latitude=="+location.getLatitude());
				} else {
					myLocationCallBack.locationFailure(mLocClient);//定位失败
				}
			}
			// Stopping after every non-null delivery turns the 5000 ms periodic scan into a single
			// report.
			mLocClient.stop();
		}
	}
	
}
