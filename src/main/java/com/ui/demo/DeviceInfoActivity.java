/*
 * Builds one padded TextView in code, with no layout file, listing maker and model, Android
 * release and API level, screen pixels and density, and the app's version name and code from App.
 */
package com.ui.demo;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.util.App;
import com.util.DensityUtil;

/** Shows the device's model, Android version, screen size and the app's version. */
public class DeviceInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		TextView info = new TextView(this);
		// 16dp becomes pixels for this screen, e.g. 32 px at density 2.0, so the margin looks
		// alike on any device.
		int padding = DensityUtil.dp2px(this, 16);
		info.setPadding(padding, padding, padding, padding);
		info.setText("型号: " + Build.MANUFACTURER + " " + Build.MODEL
				+ "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
				+ "\n屏幕: " + metrics.widthPixels + "x" + metrics.heightPixels + " px, " + metrics.densityDpi + " dpi"
				+ "\n应用版本: " + App.getVersionName(this) + " (" + App.getVersionCode(this) + ")");
		setContentView(info);
	}
}
