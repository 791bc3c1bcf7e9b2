/*
 * Client for the payment server's HTTP API. Every method resolves its endpoint with GetMethodURL,
 * fills a RequestParams with that endpoint's form fields and returns the JSONObject from
 * SyncHttpClient.postToJson. Because the response comes back directly, each call waits for the
 * request and must run off the UI thread, as PayUtil.queryBalance does in doInBackground. Argument
 * names and server field names differ in places, so the mapping inside each method is the contract
 * to keep.
 */
package com.belrero.upay.webservice;

import android.content.Context;
import android.text.TextUtils;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class PayWS extends BaseWS {

	public PayWS(Context mContext) {
		super(mContext);
	}

	/**
	 * 获取银联支付的订单号
	 * @param syscode 系统编码
	 * @param payno 
	 * @return
	 */
	public JSONObject fetchUnionPayTn(String syscode,String payno,String appcode,String sdkversion,String appuuid){
		String url = GetMethodURL("pay/fetchUnionPayTn");
		SyncHttpClient client = getHttpClient();
		RequestParams params = new RequestParams();
		// The syscode argument is sent as "systemcode", and fetchAlipayCallInfo, fetchBaiduPayInfo
		// and fetchWalletPayNo send the same five fields.
		params.put("systemcode", syscode);
		params.put("payno", payno);
		params.put("appuuid", appuuid);
		params.put("appcode", appcode);
		params.put("sdkversion", sdkversion);
		return client.postToJson(url, params);
	}
	
	/**
	 * This method takes syscode last, unlike the other fetch methods, and adds appid, so
	 * positional callers must follow this order.
	 */
	public JSONObject fetchWechatpayPrepayid(String appid,String payno,String appcode,String sdkversion,String appuuid,String syscode){
		String url = GetMethodURL("pay/fetchWechatpayPrepayid");
		SyncHttpClient client = getHttpClient();
		RequestParams params = new RequestParams();
		params.put("appid", appid);
		params.put("payno", payno);
		params.put("appuuid", appuuid);
		params.put("systemcode", syscode);
		params.put("appcode", appcode);
		params.put("sdkversion", sdkversion);
		return client.postToJson(url, params);
	}
	
	
	/**
	 * 获取支付宝调起支付的数据
	 * @param syscode 系统编码
	 * @param payno	支付订单号
	 * @param appcode 调用支付的APP包名
	 * @param sdkversion 支付SDK版本
	 * @param appuuid APP的设备号
	 * @return
	 */
	public JSONObject fetchAlipayCallInfo(String syscode,String payno,String appcode,String sdkversion,String appuuid){
		String url = GetMethodURL("pay/fetchAlipayCallInfo");
		SyncHttpClient client = getHttpClient();
		RequestParams params = new RequestParams();
		params.put("systemcode", syscode);
		params.put("payno", payno);
		params.put("appuuid", appuuid);
		params.put("appcode", appcode);
		params.put("sdkversion", sdkversion);
		return client.postToJson(url, params);
	}
	
	/**
	 * 获取百度钱包支付
	 * @param syscode
	 * @param payno
	 * @param appcode
	 * @param sdkversion
	 * @param appuuid
	 * @return
	 */
	public JSONObject fetchBaiduPayInfo(String syscode,String payno,String appcode,String sdkversion,String appuuid){
		String url = GetMethodURL("pay/fetchBaiduPayInfo");
		SyncHttpClient client = getHttpClient();
		RequestParams params = new RequestParams();
		params.put("systemcode", syscode);
		params.put("payno", payno);
		params.put("appuuid", appuuid);
		params.put("appcode", appcode);
		params.put("sdkversion", sdkversion);
		return client.postToJson(url, params);
	}
	
	/**
	 * 获取钱包支付订单号
	 * @param syscode
	 * @param payno
	 * @param appcode
	 * @param sdkversion
	 * @param appuuid
	 * @return
	 */
	public JSONObject fetchWalletPayNo(String syscode,String payno,String appcode,String sdkversion,String appuuid){
		String url = GetMethodURL("pay/fetchWalletPayNo");
		SyncHttpClient client = getHttpClient();
		RequestParams params = new RequestParams();
		params.put("systemcode", syscode);
		params.put("payno", payno);
		params.put("appuuid", appuuid);
		params.put("appcode", appcode);
		params.put("sdkversion", sdkversion);
		return client.postToJson(url, params);
	}
	
	/**
	 * ordernum, passwd and userid are posted exactly as passed, with no hashing or checks here.
	 */
	public JSONObject payByWallet(String ordernum,String passwd,String userid){
		String url = GetMethodURL("pay/payByWallet");
		SyncHttpClient client = getHttpClient();
		RequestParams params = new RequestParams();
		params.put("ordernum", ordernum);
		params.put("passwd", passwd);
		params.put("userid", userid);
		return client.postToJson(url, params);
	}
	
	/**
	 * This sends the same request as payByWallet minus the userid field, on its own endpoint.
	 */
	public JSONObject payByWalletWithoutUserID(String ordernum,String passwd){
		String url = GetMethodURL("pay/payByWalletWithoutUserID");
		SyncHttpClient client = getHttpClient();
		RequestParams params = new RequestParams();
		params.put("ordernum", ordernum);
		params.put("passwd", passwd);
		return client.postToJson(url, params);
	}
	
	public JSONObject queryBalance(String userid){
		String url = GetMethodURL("pay/queryBalance");
		SyncHttpClient client = getHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		return client.postToJson(url, params);
	}
	
	public JSONObject queryPayList(String userid,String pageindex,String pagesize,String startdate,String enddate){
		String url = GetMethodURL("pay/queryPayList");
		SyncHttpClient client = getHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("pageindex", pageindex);
		params.put("pagesize", pagesize);
		// The dates go out only when at least one is non-empty, and then both keys are put
		// together. For example, an empty startdate with a set enddate still sends both, while two
		// empty dates leave only userid, pageindex and pagesize.
		if (!TextUtils.isEmpty(startdate)||!TextUtils.isEmpty(enddate)) {
			params.put("startdate", startdate);
			params.put("enddate", enddate);
		}
		return client.postToJson(url, params);
	}
	
	public JSONObject fetchPayTypeList(String payno){
		String url = GetMethodURL("pay/fetchPayTypeList");
		SyncHttpClient client = getHttpClient();
		RequestParams params = new RequestParams();
		params.put("ostype", "Android");
		// The order number travels under "sequence", alongside a fixed ostype of "Android".
		params.put("sequence", payno);
		return client.postToJson(url, params);
	}
	
	public JSONObject changeWalletPwd(String userno,String oldpasswd,String newpasswd){
		String url = GetMethodURL("pay/changeWalletPwd");
		SyncHttpClient client = getHttpClient();
		RequestParams params = new RequestParams();
		// Old and new passwords are posted as passed, and this method applies no hashing.
		params.put("userno", userno);
		params.put("oldpasswd", oldpasswd);
		params.put("newpasswd", newpasswd);
		return client.postToJson(url, params);
	}
	
	public JSONObject findBackWalletPwd(String userno,String newpasswd,String phonecode){
		String url = GetMethodURL("pay/findBackWalletPwd");
		SyncHttpClient client = getHttpClient();
		RequestParams params = new RequestParams();
		params.put("userno", userno);
		// phonecode is sent as given, and this method does not request the code itself;
		// sendFindPwdCode does that on the message endpoint.
		params.put("phonecode", phonecode);
		params.put("newpasswd", newpasswd);
		return client.postToJson(url, params);
	}
	
	public JSONObject sendFindPwdCode(String phonenum){
		// This uses the message/ path instead of pay/ and sends the phone number under the
		// "userno" key that the password endpoints also use.
		String url = GetMethodURL("message/sendFindPwdCode");
		SyncHttpClient client = getHttpClient();
		RequestParams params = new RequestParams();
		params.put("userno", phonenum);
		return client.postToJson(url, params);
	}
}
