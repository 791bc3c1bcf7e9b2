/*
 * Application singleton that, at process start, initializes push, network requests, the map SDK
 * and one shared LocationClient. getInstance exposes the instance, and activities use its
 * mLocationClient. setScreenHighOn records the system brightness mode, auto adjustment and manual
 * level, then forces the window to full brightness. setScreenHighOff restores the system settings
 * and window from those saved values, so it relies on setScreenHighOn having run first with an
 * Activity as context. A single ContentObserver mirrors later system brightness changes into the
 * window.
 */
package com.xw.cbs.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.xw.cbs.thread.UpdateLocation;

import me.storm.volley.data.RequestManager;

/**
 * 应用程序类
 * 
 */
public class GPSApplication extends Application {
	public final static String TAG = GPSApplication.class.getSimpleName();

	private boolean wasAutoBrightness;

	// 应用单例
	private static GPSApplication mInstance = null;

	public LocationClient mLocationClient;

	public boolean m_bKeyRight = true;

	public UpdateLocation updateLocation;

	public static String serverLoc = "http://203.0.113.10:66/";

	@Override
	public void onCreate() {

		super.onCreate();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		mInstance = this;
		// 初始化网络请求管理类
		RequestManager.init(this);

		// init百度地图
		SDKInitializer.initialize(this);

		// The client is built on the application context and shared. The map screen registers its
		// own listener and starts the client on demand.
		mLocationClient = new LocationClient(getApplicationContext());

		initLocation();

	}

	/**
	 * 初始化定位参数
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		// A scan span of 1000 gives repeated fixes about once a second after start. Requesting
		// address data lets the map screen read the city from each fix.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	// 获取Application实例
	public static GPSApplication getInstance() {
		return mInstance;
	}

	public static float savedAutoBrightnessAdj;
	public static int savedBrightness = 1;
	private static int autoRestoreBrightness = 1;

	/**
	 * True between setScreenHighOn and setScreenHighOff.
	 */
	public static boolean isScreenHighOn;

	// 亮度变化监听只保留一个，注册新的之前注销旧的
	private ContentObserver brightnessObserver;

	// 一键补光时提高背光
	public void setScreenHighOn(Context context) {
		wasAutoBrightness = isAutoBrightness(context);
		savedAutoBrightnessAdj = getScreenBrightnessAdj(context);
		savedBrightness = getScreenBrightness(context);
		// Turns the saved auto adjustment into a 0-255 level to restore later. For example, adj
		// 0.5 gives 80 + 63.75 = 143.75, cast to 143, and adj 0 gives 80.
		autoRestoreBrightness = (int) (80 + savedAutoBrightnessAdj * 127.5);

		// resetScreenLight turns 255 into 1.0, full brightness for the window; the system setting
		// itself is not changed here.
		resetScreenLight(context, 255);
		isScreenHighOn = true;
	}

	// 停止一键补光时恢复背光
	public void setScreenHighOff(Context context) {
		// The restore path depends on the mode saved by setScreenHighOn. Auto mode gets the
		// computed level, auto mode switched back on and the saved adjustment written back. Manual
		// mode gets manual mode and the saved level written back. Each write is followed by
		// notifyChange so observers of that setting react.
		if (wasAutoBrightness) {
			resetScreenLight(context, autoRestoreBrightness);

			// 恢复自动亮度调节
			startAutoBrightness(context);

			try {
				Uri uri = Settings.System
						.getUriFor("screen_auto_brightness_adj");
				Settings.System.putFloat(getBaseContext()
						.getContentResolver(), "screen_auto_brightness_adj",
						savedAutoBrightnessAdj);
				getBaseContext().getContentResolver().notifyChange(uri, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// 停止自动亮度调节
			stopAutoBrightness(context);
			// 还原
			resetScreenLight(context, savedBrightness);
			try {
				Uri uri = Settings.System.getUriFor("screen_brightness");
				Settings.System.putInt(getBaseContext().getContentResolver(),
						"screen_brightness", savedBrightness);
				getBaseContext().getContentResolver().notifyChange(uri, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		isScreenHighOn = false;
	}

	/** 获得当前亮度 */
	public int getScreenBrightness(Context context) {
		// Returns 0 if the setting can't be read.
		int nowBrightnessValue = 0;
		ContentResolver resolver = context.getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	/** 获得当前亮度阶 */
	public float getScreenBrightnessAdj(Context context) {
		// Returns 0 if the adjustment setting can't be read.
		float nowBrightnessValue = 0;
		ContentResolver resolver = context.getContentResolver();
		try {
			nowBrightnessValue = Settings.System.getFloat(resolver,
					"screen_auto_brightness_adj");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	/**
	 * Sets only this window's brightness, as a fraction of 255, on the UI thread, so context must
	 * be an Activity. Values at or below 0 become 1 (full): 128 gives about 0.50 and 0 gives 1.
	 */
	private void resetScreenLight(final Context context, final int brightness) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					WindowManager.LayoutParams lp = ((Activity) context)
							.getWindow().getAttributes();
					lp.screenBrightness = brightness / 255f <= 0 ? 1 : brightness / 255f;
					((Activity) context).getWindow().setAttributes(lp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 判断是否开启了自动亮度调节
	 */
	public boolean isAutoBrightness(Context context) {
		// Reads the mode through the application's resolver; a missing setting counts as not
		// automatic.
		boolean autoBrightness = false;
		try {
			autoBrightness = Settings.System.getInt(getBaseContext()
					.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return autoBrightness;
	}

	/**
	 * 停止自动亮度调节
	 */
	public void stopAutoBrightness(Context context) {
		// Switches the system to manual mode. It then replaces any earlier observer with one that
		// copies each later system brightness change into the window of context, so only one
		// observer stays registered.
		Settings.System
				.putInt(getBaseContext().getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Uri uri = Settings.System
				.getUriFor("screen_brightness_mode");
		context.getContentResolver().notifyChange(uri, null);

		// 注册亮度变化监听
		if (brightnessObserver != null) {
			context.getContentResolver().unregisterContentObserver(brightnessObserver);
		}
		context
				.getContentResolver()
				.registerContentObserver(
						Settings.System.getUriFor("screen_brightness"),
						false, brightnessObserver = new ContentObserver(new Handler()) {
							@Override
							public void onChange(boolean selfChange) {

								super.onChange(selfChange);
								resetScreenLight(
										context,
										getScreenBrightness(context));
							}
						});
	}

	/**
	 * 打开自动亮度调节
	 */
	public void startAutoBrightness(Context context) {
		// Works like stopAutoBrightness but turns automatic mode on. Its observer copies the
		// system level into the window only while the mode is manual.
		Settings.System
				.putInt(getBaseContext().getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		Uri uri = Settings.System
				.getUriFor("screen_brightness_mode");
		context.getContentResolver().notifyChange(uri, null);

		// 注册亮度变化监听
		if (brightnessObserver != null) {
			context.getContentResolver().unregisterContentObserver(brightnessObserver);
		}
		context
				.getContentResolver()
				.registerContentObserver(
						Settings.System.getUriFor("screen_brightness"),
						false, brightnessObserver = new ContentObserver(new Handler()) {
							@Override
							public void onChange(boolean selfChange) {

								super.onChange(selfChange);
								// 自动亮度时不重设亮度
								if (!isAutoBrightness(context)) {
									resetScreenLight(
											context,
											getScreenBrightness(context));
								}
							}
						});

	}

}
