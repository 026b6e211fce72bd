// Stand-in for Baidu Location's BDLocation (com.baidu.location): one fix.
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private final int type;
	private final double latitude, longitude;
	private final String city, address;

	BDLocation(int type, double latitude, double longitude, String city, String address) {
		this.type = type;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.address = address;
	}

	public int getLocType() {
		return type;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Fixed in this stub; the Baidu SDK gives the fix's city code.
	 */
	public String getCityCode() {
		return "";
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return address;
	}
}
