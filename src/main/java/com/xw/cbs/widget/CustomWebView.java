/*
 * Hosts the app's web pages and keeps MainActivity's selected tab in step with the page being
 * shown. Every load path (both loadUrl overloads, in-page link clicks and goBack) passes the
 * target URL through updateForUrl, which maps known page names to tab indices and turns off the
 * high-brightness screen state. Links outside the app's own sites open through the system via an
 * ACTION_VIEW intent instead. initSetting enables JavaScript, storage, caching and geolocation,
 * and exposes two script bridges to the pages.
 */
package com.xw.cbs.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.util.LogUtils;
import com.util.App;
import com.xw.cbs.activity.GPSApplication;
import com.xw.cbs.activity.MainActivity;
import com.xw.cbs.js.FunctionInterface;
import com.xw.cbs.js.UserInterface;

import java.util.Map;

/**
 * WebView whose context must be a MainActivity, because updateForUrl casts it; any other host
 * throws ClassCastException on the first load.
 */
@SuppressLint("JavascriptInterface")
public class CustomWebView extends WebView {

	protected static final String TAG = CustomWebView.class.getSimpleName();

	/** 应用自己的网页所在的站点；其他站点的链接交给系统浏览器打开 */
	private static final String[] SITES = { "http://www.citybus.example:8090/", "http://www.app.example:8090/" };
	
	private UserInterface userInterface;
	private Context context;
	
	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The context must be stored before initView, since initSetting reads it for the version
		// name, cache directory and bridges.
		this.context = context;
		
		initView();
	}
	
	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		initView();
	}

	public CustomWebView(Context context) {
		super(context);
		this.context = context;
		
		initView();
	}
	
	private void initView() {
		initSetting();
	}
	
	public void updateForUrl(String url) {
		// Checks run in order on the lowercased URL, so ".../LineSearch.html?id=3" selects tab 1;
		// a URL matching none leaves the selection unchanged.
		if(url.toLowerCase().contains("/index.html")){
			((MainActivity) context).setSelected(0);
		}else if(url.toLowerCase().contains("/linesearch.html")){
			((MainActivity) context).setSelected(1);
		}else if(url.toLowerCase().contains("/personalcenter.html")){
			((MainActivity) context).setSelected(2);
		}
		// Any navigation ends the high-brightness state if the application flag says it is on.
		if(GPSApplication.isScreenHighOn){
			GPSApplication.getInstance().setScreenHighOff(context);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initSetting() {
		WebSettings webSetting = getSettings();
		String ua = webSetting.getUserAgentString();
		LogUtils.v("ua="+ua);
		// Appends the app version, e.g. "; AndroidWeb/1.2_5" for name 1.2 and code 5, so pages can
		// tell they run inside the app.
		webSetting.setUserAgentString(ua+"; AndroidWeb/"+App.getVersionName(context)+"_"+App.getVersionCode(context));
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSetting.setDomStorageEnabled(true); // 支持localstorage
		webSetting.setJavaScriptEnabled(true); // 支持JavaScript
		//支持定位
		webSetting.setGeolocationEnabled(true);
		// 开启应用缓存
		webSetting.setAppCacheEnabled(true);
		// 设置应用缓存的路径
		webSetting.setAppCachePath(context.getCacheDir()+"/AppCache");
		// 支持文件
		webSetting.setAllowFileAccess(true);
		
		userInterface = new UserInterface(context,this);
		// Page scripts reach these objects as window.xw_user and window.xw_func.
		addJavascriptInterface(userInterface,"xw_user");//登录用户
		addJavascriptInterface(new FunctionInterface(context),"xw_func");//功能

		setWebViewClient(new MyWebViewClient());
		setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				LogUtils.v(""+newProgress);
				super.onProgressChanged(view, newProgress);
			}
			
            @Override  
            public void onGeolocationPermissionsHidePrompt() {  
                super.onGeolocationPermissionsHidePrompt();  
                Log.i(TAG, "onGeolocationPermissionsHidePrompt");  
            }  
  
            @Override  
            public void onGeolocationPermissionsShowPrompt(final String origin,  final GeolocationPermissions.Callback callback) {  
                AlertDialog.Builder builder = new AlertDialog.Builder(context);  
                builder.setMessage("是否允许获取您的位置？");  
                // Allow grants the origin and asks WebView to remember it; Deny refuses without
                // remembering. Closing the dialog any other way never invokes the callback.
                DialogInterface.OnClickListener dialogButtonOnClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int clickedButton) {
						if (DialogInterface.BUTTON_POSITIVE == clickedButton) {
							callback.invoke(origin, true, true);
						} else if (DialogInterface.BUTTON_NEGATIVE == clickedButton) {
							callback.invoke(origin, false, false);
						}
					}
				};
                builder.setPositiveButton("允许", dialogButtonOnClickListener);  
                builder.setNegativeButton("拒绝", dialogButtonOnClickListener);  
                builder.show();  
                super.onGeolocationPermissionsShowPrompt(origin, callback);  
                Log.i(TAG, "onGeolocationPermissionsShowPrompt");  
            }
		});
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean own = false;
			for (String site : SITES) {
				own |= url.startsWith(site);
			}
			if (!own) {
				try {
					// If no installed app handles the URL, the exception is swallowed and the link
					// does nothing.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					// 没有能打开该链接的应用
				}
				// Returning true in both branches means WebView never loads the URL itself; own
				// links go through this view's loadUrl instead.
				return true;
			}
			updateForUrl(url);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	@Override
	public void loadUrl(String url) {
		updateForUrl(url);
		super.loadUrl(url);
	}
	
	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		updateForUrl(url);
		super.loadUrl(url, additionalHttpHeaders);
	}

	@JavascriptInterface
	public String get(String data){
		// Logs the string under the tag "data" and hands it back unchanged.
		Log.i("data", data);
		return data;
	}

	@Override
	public void goBack() {
		// The history is copied before super.goBack() so that currentIndex - 1 still names the
		// entry being returned to.
		WebBackForwardList history = copyBackForwardList();
		super.goBack();
		updateForUrl(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
	}
}
