/*
 * Shows the app's navigation in a single CustomWebView and lets the hosting activity steer it.
 * onAttach may swap the start address for a URL argument, and onCreateView then injects the view
 * and loads that address, so arguments must be set before attach. onBackPressed maps back presses
 * to in-page navigation. The notify and goto methods post their loads onto the UI thread, so they
 * can be called from other threads.
 */
package com.xw.cbs.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tallalor.RentBus.R;
import com.util.XLog;
import com.xw.cbs.Constant;
import com.xw.cbs.widget.CustomWebView;

/**
 * 主Fragment，整个App的导航，用web加载，不需要原生处理。
 */
public class MainFragment extends Fragment implements Constant {

	private static final String TAG = MainFragment.class.getSimpleName();

	private View rootView;

	@ViewInject(R.id.mainWeb)
	private CustomWebView webView;

	/**
	 * Default start page, replaced by the URL argument when present.
	 */
	private String urlStr = "http://www.citybus.example:8090/wp2/index.html";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle b = getArguments();
		// onAttach runs before onCreateView, so the override is in place before the first load.
		if (b != null && b.containsKey("URL")) {
			urlStr = b.getString("URL");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main, container,
				false);
		// Fills webView from its @ViewInject id; loading before this would dereference null.
		ViewUtils.inject(this, rootView);
		webView.loadUrl(urlStr);
		return rootView;
	}

	public CustomWebView getWebView() {
		return webView;
	}

	@Override
	public void onDestroy() {
		XLog.e(TAG, "MainFragment onDestory");
		super.onDestroy();
	}

	/**
	 * Returns true when the host should handle back itself and false when the press was consumed.
	 * On the index page, with no history, or with no webView, it returns true; the listed
	 * sub-pages jump to the index instead of going back. Example: on my.html the index loads and
	 * false is returned.
	 */
	public boolean onBackPressed() {
		boolean ret = true;
		if (webView != null) {
			if (getCurUrlString().contains("/index.html")) {
				ret = true;
			} else if (getCurUrlString().contains("/nearlines.html")) {
				webView.loadUrl("http://www.citybus.example:8090/wp2/index.html");
				ret = false;
			} else if(getCurUrlString().contains("/login.html")){				
				webView.loadUrl("http://www.citybus.example:8090/wp2/index.html");
				ret = false;
			} else if(getCurUrlString().contains("/my.html")){
				webView.loadUrl("http://www.citybus.example:8090/wp2/index.html");
				ret = false;
			} else if (webView.canGoBack()) {
				webView.goBack();
				ret = false;
			}

		}
		return ret;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void notifyTrack(final boolean isShowing) {
		// The flag reaches the page script as the quoted string 'true' or 'false', not as a
		// boolean.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainFragment.this.webView
						.loadUrl("javascript: notifyTrack('" + isShowing + "')");
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void notifyTicket(final boolean isShowing) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainFragment.this.webView
						.loadUrl("javascript: notifyTicket('" + isShowing + "')");
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void notifyNotices(final boolean isShowing) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainFragment.this.webView
						.loadUrl("javascript: notifyNotices('" + isShowing + "')");
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void gotoMyPage() {
		// Any exception while posting, such as getActivity() returning null after detach, is
		// silently ignored, unlike in the notify methods.
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainFragment.this.webView
							.loadUrl("http://www.citybus.example:8090/wp2/personalcenter.html");
				}
			});
		} catch (Exception e) {
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void gotoSetting() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainFragment.this.webView
							.loadUrl("http://www.citybus.example:8090/wp2/setting.html");
				}
			});
		} catch (Exception e) {
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void gotoYCTSetting() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainFragment.this.webView
							.loadUrl("http://www.citybus.example:8090/wp2/lntmdfno.html");
				}
			});
		} catch (Exception e) {
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void gotoNearLines() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainFragment.this.webView
						.loadUrl("http://www.citybus.example:8090/wp2/linesearch.html");
			}
		});
	}

	/**
	 * Reads the address the WebView reports, which onBackPressed matches by substring.
	 */
	public String getCurUrlString() {
		return webView.getUrl();
	}

	/**
	 * Navigates by loading url; nothing is stored in this fragment.
	 */
	public void setCurUrlString(String url) {
		webView.loadUrl(url);
	}

	/**
	 * Reloads the current page in place.
	 */
	public void refreshWebView() {
		webView.reload();
	}

}
