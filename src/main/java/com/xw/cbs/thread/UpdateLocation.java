/*
 * Uploads the user's current position to the server while location updates are switched on.
 * startLocation() sets the static is_update_loc flag and registers one shared listener with the
 * application's LocationClient. Each fix that reaches MyLocationListener is posted through a
 * Volley request, no more often than every 50 seconds. stopLocation() clears the flag and detaches
 * the listener.
 */
package com.xw.cbs.thread;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MyLocationData;
import com.google.gson.Gson;
import com.util.DateConvertor;
import com.util.XLog;
import com.xw.cbs.activity.GPSApplication;
import com.xw.cbs.entity.User;
import com.xw.cbs.entity.UserLocUpdateResult;

import java.util.HashMap;
import java.util.Map;

import me.storm.volley.data.GsonRequest;
import me.storm.volley.data.RequestManager;

public class UpdateLocation{
	public static final String TAG = UpdateLocation.class.getSimpleName();

	private static LocationClient mLocationClient;
	/**
	 * Static, so the client and listener are shared by every instance. The listener is an inner
	 * class, so it stays bound to the instance that first created it and uses that instance's
	 * context and lastTimeUpdate.
	 */
	private static MyLocationListener mMyLocationListener;

	/**
	 * Checked on each fix, so clearing it halts uploads even if the client keeps delivering
	 * locations.
	 */
	public static boolean is_update_loc = false;

	private Context context;
	public boolean flag = true;
	public int sleepStep = 60;
	/**
	 * Starts at 0, so the first fix after startup uploads at once.
	 */
	public long lastTimeUpdate;

	public UpdateLocation(Context c) {
		this.context = c;
	}


	public void startLocation() {
		is_update_loc = true;
		mLocationClient = GPSApplication.getInstance().mLocationClient;
		if (mMyLocationListener==null) {
			mMyLocationListener = new MyLocationListener();
		}
		// Registering only when the client is not started keeps the listener from being added
		// twice. If the client was already started elsewhere, this listener is not registered.
		if (!mLocationClient.isStarted()) {
			mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
			mLocationClient.start();
		}
	}

	public void stopLocation() {
		is_update_loc = false;
		if (mLocationClient != null&&mMyLocationListener!=null) {
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
			// The listener object is kept, so a later startLocation() reuses it.
			mLocationClient = null;
		}
	}

	protected void executeRequest(Request<?> request) {
		RequestManager.addRequest(request, this);
	}
	
	public class MyLocationListener implements BDLocationListener {
		private User user;

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			if (locData != null && is_update_loc) {
				// upload at most once every 50 seconds
				if(System.currentTimeMillis()-lastTimeUpdate>50*1000){
					XLog.e(TAG, "lat:" + locData.latitude + " lng:"+ locData.longitude);
					SharedPreferences sp = context.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
					final String userId = sp.getString("uid", "");
					final double lat = locData.latitude;
					final double lng = locData.longitude;
					// Stamped before the uid check, so a fix without a stored uid still starts a
					// new 50-second wait.
					lastTimeUpdate = System.currentTimeMillis();
					if (!TextUtils.isEmpty(userId)) {
						GsonRequest<UserLocUpdateResult> uploadRequest = new GsonRequest<UserLocUpdateResult>(
								GPSApplication.serverLoc+"user/dreg.ashx", UserLocUpdateResult.class, new Response.Listener<UserLocUpdateResult>() {
									@Override
									public void onResponse(UserLocUpdateResult res) {
										if(res != null){
											XLog.e(TAG, res+"");
											if(res.isSuccess()){
												XLog.e(TAG, "位置上传成功");
											}
										}
									}
								}, new Response.ErrorListener() {
									// Failed uploads are dropped; the next attempt comes with a
									// later fix once the 50-second window has passed.
									@Override
									public void onErrorResponse(VolleyError error) {
									}
								}) {
							@Override
							protected Map<String, String> getParams() throws AuthFailureError {
								// Packs uid, lat, lng and gpstime into one JSON string sent as the
								// single form field "json"; lat and lng stay numbers in that JSON.
								Map<String,Object> mapP = new HashMap<String,Object>();
								mapP.put("uid", userId);
								mapP.put("lat", lat);
								mapP.put("lng", lng);
								mapP.put("gpstime", DateConvertor.getTimestampString());
								String json = new Gson().toJson(mapP);
								Map<String, String> mapPJson = new HashMap<String, String>();
								mapPJson.put("json", json);
								return mapPJson;
							};
						};
						// 加入队列
						executeRequest(uploadRequest);
					}
				}
			}	
		}
	}
}
