/*
 * Configures the inherited update-check splash screen and then hands over to it: it sets the
 * background, builds the version-check URL, sets the app-name colour and the version label, and
 * only then calls super.onCreate. After the layout and animation are set up, it starts the version
 * check when a network is found, or calls noNetwork otherwise. When the base class calls
 * doAfterVersionCheck, it opens DemoActivity and closes itself.
 */
package com.ui.demo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.tallalor.RentBus.R;
import com.ui.BaseUpdateCheckFragmentActivity;
import com.util.App;
import com.util.XLog;

/**
 * 启动界面
 * 
 */
public class LoadingCheckActivity extends BaseUpdateCheckFragmentActivity  {
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置启动页背景
		super.changeIndexBackgroundRes(R.drawable.abc_ab_stacked_solid_dark_holo);
		
		//拼接版本检测的url地址
		if (!TextUtils.isEmpty(getString(com.belrero.pay.R.dimen.mini_user_image_size))) {
			// A non-empty mini_user_image_size string is used as the Type parameter; with "test"
			// the URL ends "&Type=test&VersionCode=" followed by the version code.
			String url = getString(com.belrero.pay.R.dimen.user_image_size) + "&Type="
					+ getString(com.belrero.pay.R.dimen.mini_user_image_size) + "&VersionCode="
					+ App.getVersionCode(getApplicationContext());
			super.setUrl(url);
		} else {
			// An empty type string falls back to the fixed Type=offical parameter.
			String url = getString(com.belrero.pay.R.dimen.user_image_size)
					+ "&Type=offical&VersionCode="
					+ App.getVersionCode(getApplicationContext());
			super.setUrl(url);
		}
 
		super.setLoadingAppNameColor(Color.rgb(0x17, 0x74, 0x9D));
		//版本号
		if (getString(com.belrero.pay.R.dimen.mini_user_image_size).equals("test")){
			super.setLoadingVersion(App.getVersionName(this)+"Beta");
		}else{
			super.setLoadingVersion(App.getVersionName(this));
		}

		super.onCreate(savedInstanceState);
		XLog.i("TestActivity","TestActivity");

		setContentView(getView(this));
		initView();
		initAnimation();
		// 检测是否有网络
		if (checkNetwork(this)) {
			checkUpdateVersion();
		} else {
			noNetwork();
		}
	}

	@Override
	public void doAfterVersionCheck(){
		super.doAfterVersionCheck();

		startActivity(new Intent(LoadingCheckActivity.this,DemoActivity.class));
		// finish() removes the splash screen from the back stack, so pressing back in DemoActivity
		// does not return here.
		finish();
	}

	@Override
	public void dealReceive(Context context, Intent data) {
		super.dealReceive(context, data);
	}
 
}
