/*
 * Shows bus markers on a Baidu map, fed by one of two background threads chosen in onCreate.
 * LoadCarNowAddr follows the single car named by the carNo extra, and GetCarDevNumByMid loads the
 * cars of the mid extra. Both post to a Handler built on the UI thread with this activity as its
 * callback, so handleMessage redraws the map on that thread. onDestroy closes and interrupts
 * whichever thread was started, then releases the map view.
 */
package com.xw.cbs.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.tallalor.RentBus.R;
import com.xw.cbs.entity.CarLocation;
import com.xw.cbs.entity.CarLocationResult;
import com.xw.cbs.thread.GetCarDevNumByMid;
import com.xw.cbs.thread.LoadCarNowAddr;

/**
 * 实时公交：在地图上显示线路（Intent 的 "mid"）上的车辆，界面关闭前定时刷新。
 * 给出 "carNo" 时为轨迹导航页：只跟踪这一辆车。
 */
public class RealBusActivity extends Activity implements Handler.Callback {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor busIcon;
	private GetCarDevNumByMid carThread;
	private LoadCarNowAddr trackThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_bus);
		((TextView) findViewById(R.id.titleBar_title_tv)).setText(R.string.real_bus_title);
		findViewById(R.id.titleBar_left_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The map view is created in code and added to realBusMapLayout, so its lifecycle calls
		// below must follow the activity's.
		mMapView = new MapView(this, new BaiduMapOptions());
		((ViewGroup) findViewById(R.id.realBusMapLayout)).addView(mMapView);
		mBaiduMap = mMapView.getMap();
		busIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_bus);

		String carNo = getIntent().getStringExtra("carNo");
		// Exactly one of trackThread and carThread is set here, and onDestroy relies on that when
		// it picks which one to stop.
		if (carNo != null) {
			trackThread = new LoadCarNowAddr(new Handler(this), carNo);
			trackThread.start();
		} else {
			carThread = new GetCarDevNumByMid(new Handler(this), getIntent().getStringExtra("mid"));
			carThread.start();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 2 && msg.obj instanceof LatLng) {
			// 跟踪的车辆：车头转向 now_direction，地图跟随
			LatLng ll = (LatLng) msg.obj;
			// Clearing first makes each message a full redraw, so earlier positions do not stay on
			// the map.
			mBaiduMap.clear();
			// now_direction must be a numeric string in the message's data; it becomes the
			// marker's rotation.
			mBaiduMap.addOverlay(new MarkerOptions().position(ll).icon(busIcon)
					.rotate(Float.parseFloat(msg.getData().getString("now_direction"))));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
		} else if (msg.what == 2) {
			CarLocationResult cars = (CarLocationResult) msg.obj;
			mBaiduMap.clear();
			LatLng first = null;
			// A null result list draws nothing and leaves the map where it was.
			if (cars.result != null) {
				for (CarLocation car : cars.result) {
					LatLng ll = new LatLng(Double.parseDouble(car.lat), Double.parseDouble(car.lng));
					mBaiduMap.addOverlay(new MarkerOptions().position(ll).icon(busIcon));
					if (first == null) {
						first = ll;
					}
				}
			}
			// 地图移到第一辆车
			if (first != null) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(first));
			}
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 中断休眠，轮询线程随即结束
		if (trackThread != null) {
			trackThread.close();
			trackThread.interrupt();
		} else {
			carThread.close();
			carThread.interrupt();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}
}
