// Stand-in for the Baidu location SDK: one fix as LocationClient reports it.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private final double latitude;
	private final double longitude;
	private final String city;
	private final String address;
	private final String time;

	BDLocation(double latitude, double longitude, String city, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.address = address;
		this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public String getTime() {
		return time;
	}

	/**
	 * Type, radius, speed, satellites and operator are fixed here; the SDK reports them per
	 * location, network and error types included.
	 */
	public int getLocType() {
		return TypeGpsLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return 10f;
	}

	public float getSpeed() {
		return 0f;
	}

	public int getSatelliteNumber() {
		return 8;
	}

	public String getAddrStr() {
		return address;
	}

	public int getOperators() {
		return 0;
	}

	public String getCity() {
		return city;
	}
}
