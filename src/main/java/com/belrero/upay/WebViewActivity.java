/*
 * Shows a payment QR code page in a WebView for the order number passed as the "payno" extra, as
 * PayUtil.fetchPayQRCode does. init sets up the header and the WebView with the two nested client
 * classes, picks the host from the sys_environment string resource and loads the page once.
 * MyWebViewClient keeps every navigation inside the view, and the nested WebChromeClient shows
 * pbLoading until progress reaches 100. onResume holds the screen in portrait.
 */
package com.belrero.upay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrero.pay.R;
import com.belrero.upay.util.PayUtil;
import com.belrero.upay.util.SystemUtil;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity {
	
	private Button button_back;
	private TextView textview_title;
	
	private WebView webtrafficnews;
	private ProgressBar pbLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		init();
	}
	
	private void init(){
		button_back = (Button) findViewById(R.id.button_back);
		textview_title = (TextView) findViewById(R.id.textview_title);
		button_back.setText("退出支付");
		textview_title.setText("支付二维码");
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebViewActivity.this.onBackPressed();
			}
		});
		
		webtrafficnews = (WebView) findViewById(R.id.webtrafficnews);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		webtrafficnews.getSettings().setJavaScriptEnabled(true);
		// Unqualified, WebChromeClient resolves to the nested class below rather than the
		// android.webkit one, and that is what ties page progress to pbLoading.
		webtrafficnews.setWebChromeClient(new WebChromeClient());
		webtrafficnews.setWebViewClient(new MyWebViewClient());
		
		if (getIntent()!=null) {
			String sys_environment = getResources().getString(R.string.sys_environment);
			String payno = getIntent().getStringExtra("payno");
			// The query carries the order number, the package name, a device id from SystemUtil
			// and PayUtil.getSDKVer(). The http host is kept only when sys_environment equals
			// "00", ignoring case; any other value rebuilds the same query on the https host.
			String url = "http://qr-test.example:7443/upay/qrcode.html?order="+payno+"&syscode=YZC&appcode="+getPackageName()+"&appuuid="+SystemUtil.getDeviceId(this)+"&sdkversion="+PayUtil.getSDKVer();
			if (!sys_environment.equalsIgnoreCase("00")) {
				url = "https://qr-live.example:7443/upay/qrcode.html?order="+payno+"&syscode=YZC&appcode="+getPackageName()+"&appuuid="+SystemUtil.getDeviceId(this)+"&sdkversion="+PayUtil.getSDKVer();
			}
			webtrafficnews.loadUrl(url);
		}
	}

	@Override
	protected void onResume() {
		// This is re-applied on every resume, so the activity is held in portrait whatever
		// orientation it was left in.
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
            return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
	        super.onPageFinished(view, url);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        view.getSettings().setJavaScriptEnabled(true);
	        super.onPageStarted(view, url, favicon);
	    }
		 
	    @Override
	    public void onReceivedError(WebView view, int errorCode, String description,
	            String failingUrl) {
	        super.onReceivedError(view, errorCode, description, failingUrl);
	    }
	}
	
	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Only an exact 100 hides the bar, and any lower value from a later navigation shows
			// it again. The visibility checks skip setVisibility calls when the state already
			// matches.
			if (newProgress == 100) {
				if(pbLoading.getVisibility() == View.VISIBLE){
					pbLoading.setVisibility(View.GONE);
				}
			} else {
				if(pbLoading.getVisibility() != View.VISIBLE){
					pbLoading.setVisibility(View.VISIBLE);
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
