/*
 * Exposes Java methods to the page's JavaScript through a WebView bridge; each call either starts
 * an activity or forwards to the hosting MainActivity. The stored context must be that
 * MainActivity for the track and page-switch calls, since they cast it.
 */
package com.xw.cbs.js;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.xw.cbs.activity.MainActivity;
import com.xw.cbs.activity.ResearshActivity;
import com.xw.cbs.entity.Line;
import com.xw.cbs.fragment.RealBusActivity;

/**
 * Js交互接口
 */
public class FunctionInterface {

	private Context context;
	private Gson gson;

	public FunctionInterface(Context context) {
		this.context = context;
		gson = new Gson();
	}

	/**
	 * 打开问卷调查
	 */
	@JavascriptInterface
	public void openResearch() {
		Toast.makeText(context, "正在打开请稍后...", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(context, ResearshActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 获取实时公交位置
	 * 
	 * @param mid
	 *            公交线路ID
	 */
	@JavascriptInterface
	public void getRealBusLocation(String mid) {
		Toast.makeText(context, "正在打开请稍后...", Toast.LENGTH_SHORT).show();
		// The line ID goes into the intent under the key mid, passed through as given without any
		// check.
		Intent intent = new Intent(context, RealBusActivity.class);
		intent.putExtra("mid", mid);
		context.startActivity(intent);
	}

	/**
	 * 打开轨迹导航页
	 * 
	 * @param data
	 */
	@JavascriptInterface
	public void openTrack(String data) {
		Toast.makeText(context, "正在打开请稍后...", Toast.LENGTH_SHORT).show();
		try {
			// Malformed JSON or a context that is not MainActivity throws here and is caught
			// below, so nothing opens even though the toast was already shown.
			Line line = gson.fromJson(data, Line.class);
			((MainActivity) context).openTrack(line);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择个人中心
	 */
	@JavascriptInterface
	public void selectMyPage() {
		((MainActivity) context).selectMyPage();
	}

	/**
	 * 选择首页
	 */
	@JavascriptInterface
	public void selectIndexPage() {
		((MainActivity) context).selectIndexPage();
	}
}
