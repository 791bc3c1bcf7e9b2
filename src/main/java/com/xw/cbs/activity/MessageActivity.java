/*
 * Sends the user straight on to MainActivity. It sets MainActivity's static URL mode to the user
 * page, starts MainActivity with CLEAR_TOP and finishes itself, all in the same onCreate, so it
 * never stays on screen.
 */
package com.xw.cbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tallalor.RentBus.R;
import com.xw.cbs.widget.CustomWebView;

public class MessageActivity extends Activity {
	private View rootView;
	private CustomWebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		// Both static fields are written before startActivity, so they already hold the new values
		// when MainActivity next runs.
		MainActivity.bUrlType = true;
		MainActivity.urlType="user";
		
		Intent in = new Intent();
		in.setClass(MessageActivity.this, MainActivity.class);
		// If MainActivity is already in the task, the activities above it are removed instead of
		// another copy being stacked on top.
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		finish();
	}	
	public CustomWebView getWebView() {
		return webView;
	}
	@Override
	public void onBackPressed() {	// 返回键直接关闭当前页面
		finish();	
	}
	public String getCurUrlString() {
		return webView.getUrl();
	}
	public void setCurUrlString(String url) {
		webView.loadUrl(url);
	}
	public void refreshWebView() {
		webView.reload();
	}
	
}
