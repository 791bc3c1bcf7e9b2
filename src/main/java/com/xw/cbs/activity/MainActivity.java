/*
 * Hosts MainFragment's web page above a three-tab bar and starts location upload when created.
 * Tabs and the page's calls both route to the fragment, and methods that touch views post through
 * runOnUiThread. The static bUrlType and urlType carry a request into onResume, which opens the
 * requested page once. The UpdateLocation is also published on GPSApplication, and onDestroy stops
 * it only while it is still the published one.
 */
package com.xw.cbs.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tallalor.RentBus.R;
import com.xw.cbs.entity.Line;
import com.xw.cbs.fragment.MainFragment;
import com.xw.cbs.fragment.RealBusActivity;
import com.xw.cbs.thread.UpdateLocation;

/**
 * 主界面：MainFragment 的网页加下方的标签栏（首页、线路查询、个人中心）。
 * JS 接口的调用不在 UI 线程，界面操作都转到 UI 线程执行。
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Page that the home tab loads.
	 */
	private static final String INDEX_URL = "http://www.citybus.example:8090/wp2/index.html";

	/** 为 true 时，回到本界面后打开 urlType 指定的页面（"user"：个人中心），由推送消息设置 */
	public static boolean bUrlType = false;
	/**
	 * Page key read alongside bUrlType; only "user" is acted on.
	 */
	public static String urlType;

	private MainFragment mainFragment;
	private View[] tabs;
	private UpdateLocation updateLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs = new View[] { findViewById(R.id.tab_index), findViewById(R.id.tab_line_search),
				findViewById(R.id.tab_personal_center) };
		for (View tab : tabs) {
			tab.setOnClickListener(this);
		}
		// Marks the home tab; runOnUiThread runs at once here because onCreate is on the UI
		// thread.
		setSelected(0);

		// After a recreation the fragment manager restores MainFragment itself; adding one only
		// when none is found keeps two from stacking in the container.
		mainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
		if (mainFragment == null) {
			mainFragment = new MainFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.main_content, mainFragment).commit();
		}

		// 上传位置
		updateLocation = new UpdateLocation(this);
		// Published so the application object can reach the running updater.
		GPSApplication.getInstance().updateLocation = updateLocation;
		updateLocation.startLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bUrlType) {
			// Cleared before acting, so the page opens on this resume only, not on later ones.
			bUrlType = false;
			if ("user".equals(urlType)) {
				gotoPersonalCenter();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 新的主界面可能已接手位置上传
		if (GPSApplication.getInstance().updateLocation == updateLocation) {
			updateLocation.stopLocation();
			GPSApplication.getInstance().updateLocation = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The fragment's answer decides: true lets the activity handle Back as usual, false keeps
		// it inside the fragment.
		if (mainFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Any view other than the first two tabs opens the personal center.
		if (v == tabs[0]) {
			gotoIndex();
		} else if (v == tabs[1]) {
			gotoLineSearch();
		} else {
			gotoPersonalCenter();
		}
	}

	/** 标记当前页面的标签：0 首页，1 线路查询，2 个人中心 */
	public void setSelected(final int index) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Exactly one tab ends up selected; an index outside 0-2 clears them all.
				for (int i = 0; i < tabs.length; i++) {
					tabs[i].setSelected(i == index);
				}
			}
		});
	}

	public void selectMyPage() {
		setSelected(2);
	}

	public void selectIndexPage() {
		setSelected(0);
	}

	public void refreshWebView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mainFragment.refreshWebView();
			}
		});
	}

	public void gotoSetting() {
		mainFragment.gotoSetting();
	}

	public void gotoPersonalCenter() {
		mainFragment.gotoMyPage();
	}

	public void gotoLineSearch() {
		mainFragment.gotoNearLines();
	}

	public void gotoIndex() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Unlike the other goto methods, this one posts to the UI thread itself before
				// changing the fragment's page.
				mainFragment.setCurUrlString(INDEX_URL);
			}
		});
	}

	/** 弹出设置菜单：设置、羊城通设置、离线地图 */
	public void popSetting() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(MainActivity.this)
						.setItems(new String[] { "设置", "羊城通设置", "离线地图" }, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which is the tapped item's index in the three-item list above.
								if (which == 0) {
									mainFragment.gotoSetting();
								} else if (which == 1) {
									mainFragment.gotoYCTSetting();
								} else {
									startActivity(new Intent(MainActivity.this, OfflineMapActivity.class));
								}
							}
						}).show();
			}
		});
	}

	/** 轨迹导航：在地图上跟踪页面给出的车辆 */
	public void openTrack(Line line) {
		Intent intent = new Intent(this, RealBusActivity.class);
		// Passes the line id and plate number as the extras mid and carNo.
		intent.putExtra("mid", line.mid);
		intent.putExtra("carNo", line.carNo);
		startActivity(intent);
	}
}
