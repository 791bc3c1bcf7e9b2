/*
 * Lets the user pick one address on a map and hands it back to the caller as latitude, longitude
 * and address text. A position comes either from a keyword search (a forward geocode limited to
 * 广州, then a reverse geocode) or from a long press (a reverse geocode only). Both paths end in
 * onGetReverseGeoCodeResult, which draws the marker and fills point, address and city. The confirm
 * button returns these only when city equals 广州市 and both point and address are set. Location
 * fixes come from the application's shared LocationClient, which is started only on the first
 * press of the locate button.
 */
package com.xw.cbs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.nplatform.comapi.map.MapController;
import com.baidu.nplatform.comapi.map.OverlayItem;
import com.tallalor.RentBus.R;
import com.umeng.analytics.MobclickAgent;
import com.util.ProgressDialogUtil;
import com.util.XLog;
import com.xw.cbs.widget.ScaleView;

import java.util.ArrayList;
import java.util.List;

public class BashiBaiduMapActivity extends Activity implements
		View.OnClickListener, OnGetGeoCoderResultListener {

	static final String TAG = "MainActivty";
	private BashiBaiduMapActivity context;

	private TextView titleBar_left_tv;
	private TextView titleBar_title_tv;
	private TextView titleBar_right_tv;

	TextView textView;

	private TextView addr_select_addr_tv;
	private Button addr_select_ok_btn;
	private EditText addr_select_et;

	private Button btn_location;

	private Button mBntZoomIn;
	private Button mBntZoomOut;
	View view_tv_location;
	LinearLayout layout;
	TextView content;
	ImageView imageView;
	int count = 0;
	int curPos = -1;
	/**
	 * The current city name, which confirm compares with 广州市; it is written both by location fixes
	 * and by each reverse-geocode result.
	 */
	String city;

	Long driverId = null;

	private View addr_select_search_view;

	private MapController mMapController = null;
	MapView mMapView = null; // 地图View

	public static List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

	private LocationClient mLocationClient;// 定位
	private MyLocationListener mMyLocationListener; // 定位监听
	/**
	 * requestLocClick and onDestroy set this back to true, so the next fix recenters the map
	 * again.
	 */
	public boolean isFirstLoc = true; // 首次定位时移动地图中心

	private BitmapDescriptor icon; // 覆盖物图标

	private Marker mMarker;

	private BaiduMap mBaiduMap;
	private GeoCoder mSearch;

	/**
	 * point and address together form the pending selection. address is reset to null whenever a
	 * new point is sent for reverse geocoding, so confirm stays blocked until that lookup returns.
	 */
	private LatLng point;
	private String address;

	private RelativeLayout bmapViewLayout;

	/**
	 * Which end is being picked, read from the "source" extra. It chooses the title and the marker
	 * icon, and it is the result code on confirm.
	 */
	int source = ResearshActivity.HOME;

	/**
	 * Zoom level used by the +/- buttons; initBaseMap replaces 12 with the midpoint of the map's
	 * zoom range.
	 */
	private float zoom = 12;

	private ScaleView mScaleView;

	boolean toLocation = true;

	/**
	 * Sets the title from source; any value other than HOME or COMPANY leaves the layout's title
	 * unchanged. It needs initViews and getIntentDatas to have run first.
	 */
	private void getDatas() {
		switch (source) {
		case ResearshActivity.HOME:
			titleBar_title_tv.setText(R.string.bz_bus_r_addr_select_home);
			break;
		case ResearshActivity.COMPANY:
			titleBar_title_tv.setText(R.string.bz_bus_r_addr_select_company);
			break;

		default:
			break;
		}

	}

	/**
	 * source defaults to HOME. HOME gets the start icon and every other value gets the end icon;
	 * that icon is reused for every marker drawn later.
	 */
	private void getIntentDatas() {
		source = getIntent()
				.getIntExtra("source", ResearshActivity.HOME);

		if (source == ResearshActivity.HOME) {
			icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_start);
		} else {
			icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_end);
		}
	}

	private void hideKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Binds the title bar, search box, address text and buttons, and routes all their clicks to
	 * onClick. bmapViewLayout must be found here before initBaseMap inserts the map into it.
	 */
	private void initViews() {

		titleBar_left_tv = (TextView) findViewById(R.id.titleBar_left_tv);
		titleBar_title_tv = (TextView) findViewById(R.id.titleBar_title_tv);
		titleBar_right_tv = (TextView) findViewById(R.id.titleBar_right_tv);
		addr_select_et = (EditText) findViewById(R.id.addr_select_et);
		addr_select_search_view = findViewById(R.id.addr_select_search_view);
		addr_select_addr_tv = (TextView) findViewById(R.id.addr_select_addr_tv);
		addr_select_ok_btn = (Button) findViewById(R.id.addr_select_ok_btn);
		btn_location = (Button) findViewById(R.id.btn_location);

		mBntZoomIn = (Button) findViewById(R.id.bnt_tab_home_zoom_in);
		mBntZoomOut = (Button) findViewById(R.id.bnt_tab_home_zoom_out);
		mBntZoomIn.setOnClickListener(this);
		mBntZoomOut.setOnClickListener(this);

		addr_select_ok_btn.setOnClickListener(this);
		btn_location.setOnClickListener(this);
		addr_select_search_view.setOnClickListener(this);

		titleBar_left_tv.setOnClickListener(this);
		titleBar_right_tv.setOnClickListener(this);

		titleBar_right_tv.setVisibility(View.INVISIBLE);

		bmapViewLayout = (RelativeLayout) findViewById(R.id.bmapViewLayout);

	}

	/**
	 * An empty box only shows a toast. Otherwise the keyboard is hidden, a cancelable progress
	 * dialog is shown and a forward geocode of the text, limited to 广州, is started.
	 * onGetGeoCodeResult closes the dialog.
	 */
	private void searchByKey() {
		String key = addr_select_et.getText().toString();
		if (key == null || key.equals("")) {
			showMessage("请输入搜索的地点");
		} else {
			hideKeyboard();
			ProgressDialogUtil.showProgressIFCancel(BashiBaiduMapActivity.this,
					getString(R.string.bz_submit_wait));
			mSearch.geocode(new GeoCodeOption().city("广州").address(
					addr_select_et.getText().toString()));
		}

	}

	private void showMessage(String string) {
		Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addr_select_search_view:

			searchByKey();
			break;
		case R.id.bnt_tab_home_zoom_out:
			// Each press moves zoom by one level inside the map's min and max (e.g. 12 becomes 11)
			// and applies it as a new map status. The field is not read back from the map, so each
			// step starts from the last value set here.
			if (zoom > mBaiduMap.getMinZoomLevel()) {
				zoom = zoom - 1;
				MapStatus ms = new MapStatus.Builder().zoom(zoom).build();
				MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
				mBaiduMap.setMapStatus(msu);
			}

			break;
		case R.id.bnt_tab_home_zoom_in:
			if (zoom < mBaiduMap.getMaxZoomLevel()) {
				zoom = zoom + 1;
				MapStatus ms = new MapStatus.Builder().zoom(zoom).build();
				MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
				mBaiduMap.setMapStatus(msu);
			}
			break;
		case R.id.btn_location:
			// requestLocClick resets isFirstLoc, so the next fix recenters the map.
			toLocation = true;
			requestLocClick();
			break;
		case R.id.addr_select_ok_btn:

			// Confirm succeeds only when the city is 广州市, a point is chosen and its address has
			// arrived. The result code is source, which lets the caller tell home from company,
			// and the extras are LAT, LNG and ADDRESS.
			if ("广州市".equals(city)) {
				if (point != null && address != null) {
					Intent intent = new Intent();
					intent.putExtra("LAT", point.latitude);
					intent.putExtra("LNG", point.longitude);
					intent.putExtra("ADDRESS", address);
					setResult(source, intent);
					finish();
				} else {
					Toast.makeText(BashiBaiduMapActivity.this, "请您选择一个位置",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(BashiBaiduMapActivity.this, "抱歉，暂时只提供广州地区服务",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.titleBar_left_tv:
			// Returns RESULT_CANCELED with no data, the same as the hardware back key.
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bz_addr_select_map);
		// Order matters here. The views come first so initBaseMap can insert the map, and the map
		// must exist before setCenter moves it to the fixed starting coordinates. The intent is
		// read before getDatas uses source. The geocoder is created last because it is only used
		// after user actions.
		initViews();
		initBaseMap();
		setCenter(23.135303497314453,113.27079010009766);
		// 获取意图传过来的值，显示相应的图标
		getIntentDatas();

		getDatas();

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

	}

	/**
	 * 初始化地图
	 */
	void initBaseMap() {
		BaiduMapOptions mapOptions = new BaiduMapOptions();
		// The built-in zoom controls are off; the layout's own buttons handle zoom in onClick.
		mapOptions.zoomControlsEnabled(false);
		mMapView = new MapView(BashiBaiduMapActivity.this, mapOptions); // 显示地图
		// Index 0 puts the map beneath the layout's other children, so the overlaid controls are
		// drawn on top.
		bmapViewLayout.addView(mMapView, 0);

		// For the midpoint below, a range of 3 to 21 would give a starting zoom of 12. The zoom
		// buttons step from that value.
		mBaiduMap = mMapView.getMap();
		// 缩放级别取最大、最小值的中间
		zoom = (mBaiduMap.getMaxZoomLevel() + mBaiduMap.getMinZoomLevel()) / 2;

		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// A long press stores the pressed point, clears address so confirm waits, shows the
		// progress dialog and asks for that point's address. onGetReverseGeoCodeResult completes
		// the selection.
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

			@Override
			public void onMapLongClick(final LatLng point) {
				BashiBaiduMapActivity.this.point = point;
				address = null;
				BashiBaiduMapActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ProgressDialogUtil.showProgressIFCancel(
								BashiBaiduMapActivity.this, "正在获取信息,请稍后...");
					}
				});
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(point));
			}
		});
	}

	/**
	 * Draws a draggable marker at ll with the current icon, removing the previous one so this
	 * field holds at most one marker. The click listener returns false, so the click is not
	 * consumed.
	 */
	protected void initPointOverlay(LatLng ll) {

		OverlayOptions options;
		options = new MarkerOptions().position(ll).icon(icon).zIndex(5)
				.draggable(true);
		if (mMarker != null) {
			mMarker.remove();
			mMarker = null;
		}
		mMarker = (Marker) (mBaiduMap.addOverlay(options));

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {

				return false;
			}
		});
	}

	/**
	 * 将地图移到此地点为中点
	 * 
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 */
	public void setCenter(double lat, double lng) {
		LatLng ll = new LatLng(lat, lng);
		
		// newLatLng changes only the center and keeps the current zoom; the move is animated.
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(update);

	}

	/**
	 * 初始化地图定位
	 */
	private void startLocation() {

		// This is the client owned by GPSApplication, so its options come from there. Because it
		// is set here only on the first locate press, onPause and onResume check it for null.
		mLocationClient = GPSApplication.getInstance().mLocationClient;// 获取百度定位
		mBaiduMap.setMyLocationEnabled(true); // 可定位
		mMyLocationListener = new MyLocationListener(); // 监听类
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		XLog.v(TAG, "onDestroy");

		mSearch.destroy();

		if (mLocationClient != null) {
			// The listener is unregistered before the shared client stops, so the client no longer
			// calls into this finished activity.
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
		mBaiduMap.setMyLocationEnabled(false);

		mMapView.onDestroy();
		// With the view nulled, any late location callback skips its update, because
		// MyLocationListener checks mMapView.
		mMapView = null;
		isFirstLoc = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press returns RESULT_CANCELED and consumes the event, so the default back
		// handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// The shared client is stopped while this screen is hidden; onResume restarts it only if
		// location was requested at some point.
		if (mLocationClient != null)
			mLocationClient.stop();
		// 在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
		mMapView.onPause();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mLocationClient != null)
			mLocationClient.start();
		// 在activity执行onResume时执行mMapView. onResume (),实现地图生命周期管理
		mMapView.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/** 定位监听 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Each fix updates the location dot and city, with the direction fixed at 100 instead
			// of a real heading. Only the first fix after isFirstLoc is set recenters the map, so
			// repeated fixes do not keep pulling the view away.
			if (location != null && mMapView != null) {
				MyLocationData locData = new MyLocationData.Builder() // 定位数据配置
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				// 当前所在城市
				city = location.getCity();

				if (isFirstLoc) {
					isFirstLoc = false;
					// 更新视角
					setCenter(location.getLatitude(), location.getLongitude());
				}
			}

		}

	}

	/**
	 * 申请定位
	 * 
	 */
	public void requestLocClick() {
		// The shared client is started on first use, then asked for a fix at once; the reply
		// arrives in MyLocationListener.
		isFirstLoc = true;
		// 定位尚未启动时先启动定位
		if (mLocationClient == null) {
			startLocation();
		}
		mLocationClient.requestLocation();
		Toast.makeText(getApplicationContext(), "正在定位...", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		// The progress dialog is closed on the UI thread. On success every overlay is cleared, one
		// marker is drawn at the result, the map centers there without animation, and the address
		// is stored and shown. city becomes 广州市 only if the address text contains it and is null
		// otherwise, so confirm refuses other places. On a null or failed result, address stays
		// null and confirm keeps asking for a position.
		BashiBaiduMapActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialogUtil.endProgress();
			}
		});
		if (result != null
				&& result.error == SearchResult.ERRORNO.NO_ERROR) {
			mBaiduMap.clear();

			mBaiduMap.addOverlay(new MarkerOptions().position(
					result.getLocation()).icon(icon));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
					.getLocation()));
			address = result.getAddress();
			if (address.contains("广州市")) {
				city = "广州市";
			} else {
				city = null;
			}
			addr_select_addr_tv.setText(address);

		} else {

			Toast.makeText(BashiBaiduMapActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

		BashiBaiduMapActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialogUtil.endProgress();
			}
		});

		if (result != null
				&& result.error == SearchResult.ERRORNO.NO_ERROR) {
			// A forward result supplies only point. address is cleared and a reverse geocode is
			// started, so the marker, address text and city all come from the shared reverse path.
			point = result.getLocation();
			address = null;
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));

		} else {

			Toast.makeText(BashiBaiduMapActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
		}

	}

}
