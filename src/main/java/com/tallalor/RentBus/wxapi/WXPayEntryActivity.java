/*
 * Receives the result of a WeChat payment through the Tencent WeChat SDK and passes it on to the
 * static callback held by UPayActivity. onCreate and onNewIntent both hand the incoming intent to
 * the IWXAPI, which then calls back onReq or onResp on this activity. onResp reports success or
 * failure, then closes the UPayActivity instance and this activity.
 */
package com.tallalor.RentBus.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belrero.pay.R;
import com.belrero.upay.UPayActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	/**
	 * Defaults to empty, so onSuccess receives an empty order number unless this is set before the
	 * response arrives.
	 */
	public static String orderNum = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		String appId = getResources().getString(R.string.wechat_appid);
		
	    // Built once per activity instance and reused by onNewIntent for later intents.
	    api = WXAPIFactory.createWXAPI(this, appId);
	    
	    api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent instead of the one that first created
		// this activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onPayFinish, openId = " + req.openId);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: 微信支付的响应
		if(resp.getType() == 5){
			if(resp.errCode == 0){//支付成功
				if(UPayActivity.callback!=null){
					UPayActivity.callback.onSuccess(orderNum, "支付成功");
				}
			}else{
				if(UPayActivity.callback!=null){
					UPayActivity.callback.onFail("支付失败");
				}
			}
		}
		// Runs for every response type, not only payment, so any response closes both screens.
		if(UPayActivity.instance!=null){
			UPayActivity.instance.finish();
		}
		WXPayEntryActivity.this.finish();
	}
}
