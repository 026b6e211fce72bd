// Stand-in for Baidu Location's LocationClient (com.baidu.location): start() reports, on the main thread, a GPS fix
// from system property baidu.location ("lng,lat,city,address"), or a server error when it is unset.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private BDLocationListener listener;
	private boolean started;

	public LocationClient(Context context) {
	}

	public static void setAgreePrivacy(boolean agree) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!started || listener == null) {
				return;
			}
			String fix = System.getProperty("baidu.location");
			if (fix == null) {
				listener.onReceiveLocation(new BDLocation(BDLocation.TypeServerError, 0, 0, null, null));
				return;
			}
			String[] f = fix.split(",", 4);
			listener.onReceiveLocation(new BDLocation(BDLocation.TypeGpsLocation, Double.parseDouble(f[1]),
					Double.parseDouble(f[0]), f[2], f[3]));
		});
	}

	public void stop() {
		started = false;
	}
}
