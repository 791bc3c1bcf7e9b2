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

/**
 * 实时公交：在地图上显示线路（Intent 的 "mid"）上的车辆，界面关闭前定时刷新。
 */
public class RealBusActivity extends Activity implements Handler.Callback {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor busIcon;
	private GetCarDevNumByMid carThread;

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

		mMapView = new MapView(this, new BaiduMapOptions());
		((ViewGroup) findViewById(R.id.realBusMapLayout)).addView(mMapView);
		mBaiduMap = mMapView.getMap();
		busIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_bus);

		carThread = new GetCarDevNumByMid(new Handler(this), getIntent().getStringExtra("mid"));
		carThread.start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 2) {
			CarLocationResult cars = (CarLocationResult) msg.obj;
			mBaiduMap.clear();
			LatLng first = null;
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
		carThread.close();
		carThread.interrupt();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
