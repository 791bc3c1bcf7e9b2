// Stand-in for the Baidu location SDK: a location device. While started it reports its position
// (from location.properties until a run calls moveTo) to the registered listeners on the main
// thread, at once and then every scan span.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private double latitude;
	private double longitude;
	private String city;
	private String address;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			report();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/**
	 * Fails when location.properties is missing or lacks a latitude or longitude; the SDK's
	 * constructor reads no such file.
	 */
	public LocationClient(Context context) {
		Properties p = new Properties();
		try (Reader in = new InputStreamReader(LocationClient.class.getResourceAsStream("location.properties"), StandardCharsets.UTF_8)) {
			p.load(in);
		} catch (Exception e) {
			throw new IllegalStateException("location.properties", e);
		}
		moveTo(Double.parseDouble(p.getProperty("latitude")), Double.parseDouble(p.getProperty("longitude")),
				p.getProperty("city"), p.getProperty("address"));
	}

	/** Puts the device somewhere else; later fixes report this place. */
	public void moveTo(double latitude, double longitude, String city, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.address = address;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				report();
			}
		});
	}

	private void report() {
		if (!started) {
			return;
		}
		BDLocation fix = new BDLocation(latitude, longitude, option.needAddress ? city : null,
				option.needAddress ? address : null);
		List<BDLocationListener> now;
		synchronized (this) {
			now = new ArrayList<BDLocationListener>(listeners);
		}
		for (BDLocationListener l : now) {
			l.onReceiveLocation(fix);
		}
	}
}
