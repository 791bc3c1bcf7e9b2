/*
 * Static entry points for the payment SDK. Each method either starts one of the SDK's activities
 * with its inputs as Intent extras or, for queryBalance, runs a background balance request and
 * opens the balance screen with the result. A callback reaches its activity through that
 * activity's static callback field, written just before startActivity, so only the latest callback
 * per screen is kept. setOnlinPayUser must run before pay, since pay forwards the stored user id
 * and password hash.
 */
package com.belrero.upay.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.belrero.upay.ChangePwdActivity;
import com.belrero.upay.ForgotPwdActivity;
import com.belrero.upay.IChangePwdCallbackInterface;
import com.belrero.upay.IForgotPwdCallbackInterface;
import com.belrero.upay.IUPayCallbackInterface;
import com.belrero.upay.IUPayTransferCallbackInterface;
import com.belrero.upay.RecordActivity;
import com.belrero.upay.UPayActivity;
import com.belrero.upay.UserBalanceActivity;
import com.belrero.upay.WebViewActivity;
import com.belrero.upay.webservice.PayWS;

import org.json.JSONObject;

public class PayUtil {


	/**
	 * This is static state shared by all callers. Both fields start as empty strings, and pay
	 * forwards them unchanged if setOnlinPayUser was never called.
	 */
	private static String s_userid = "";//在线支付用户
	private static String  s_pwd = "";//在线支付用户密码
	public static void setOnlinPayUser(String userid,String pwd){
		s_userid = userid;
		s_pwd = pwd;
		// Only the value returned by MD5Helper.GetSha1 is kept, so pay never forwards the password
		// as it was passed in.
		s_pwd = MD5Helper.GetSha1(s_pwd);
	}
	/**
     * 查询专用余额
     * @param context
     * @param userid
     */
	public static void queryBalance(final Context context,final String userid,final IUPayCallbackInterface upayInterface){
        // onPreExecute shows the progress dialog on the UI thread, and doInBackground runs the
        // blocking PayWS request off it. onPostExecute closes the dialog before reading the
        // response, so the dialog goes away whatever the response holds.
        class queryTask extends AsyncTask<String, String, JSONObject> {
            @Override
            protected JSONObject doInBackground(String... params) {
                PayWS payServer = new PayWS(context);
                return payServer.queryBalance(params[0]);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                DialogHelper.closeProgressDialog();
                try{
                	// On success, the wallet and availablemoney values from "data" go to
                	// UserBalanceActivity. Otherwise the server's "msg" goes to the callback, if
                	// there is one, and to a toast.
                	if (JsonUtil.GetJsonStatu(result)) {
                		JSONObject data = result.getJSONObject("data");
                		String wallet = JsonUtil.GetString(data, "wallet");
                		String availablemoney = JsonUtil.GetString(data, "availablemoney");
                		Intent intent = new Intent(context,UserBalanceActivity.class);
                        intent.putExtra("wallet", wallet);
                        intent.putExtra("userid", userid);
                        intent.putExtra("lockmoney", availablemoney);
                        context.startActivity(intent);
    				}else{
    					if (upayInterface!=null) {
    						upayInterface.onFail(JsonUtil.GetString(result, "msg"));
    					}
    					DialogHelper.showTost(context, JsonUtil.GetString(result, "msg"));
    				}
                }catch(Exception e){
                	if (upayInterface!=null) {
                		upayInterface.onFail(e.getMessage());
                	}
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try{
                    DialogHelper.showProgressDialog(context,"正在查询...");
                }catch(Exception e){
                }
            }
        }
        new queryTask().execute(userid);
    }
	/**
	 * 支付
	 * @param context
	 * @param payno 订单号
	 */
	public static void pay(Context context,String payno,final IUPayTransferCallbackInterface upayInterface){
		Intent intent = new Intent(context,UPayActivity.class);
		intent.putExtra("payno", payno);
		intent.putExtra("userid", s_userid);
		intent.putExtra("pwd", s_pwd);
		// This is set before startActivity so UPayActivity can read it once created, and a later
		// pay call replaces it.
		UPayActivity.callback = upayInterface;
		context.startActivity(intent);
	}

	/**
     * 查询用户交易记录
     * @param context
     * @param userid
     */
    public static void QueryTransactionRecord(final Context context,String userid){
        Intent intent = new Intent(context,RecordActivity.class);
        intent.putExtra("userid", userid);
        context.startActivity(intent);
    }

    /**
     * changePwd
     * @param context
     * @param phone
     */
    public static void changePwd(final Context context,String phone,final IChangePwdCallbackInterface changePwdInterface){
    	Intent intent = new Intent(context,ChangePwdActivity.class);
    	intent.putExtra("phone", phone);
    	ChangePwdActivity.callback = changePwdInterface;
		context.startActivity(intent);
    }
    public static void forgotPwd(final Context context,String phone,final IForgotPwdCallbackInterface forgotInterface){
    	Intent intent = new Intent(context,ForgotPwdActivity.class);
    	intent.putExtra("phone", phone);
    	ForgotPwdActivity.callback = forgotInterface;
		context.startActivity(intent);
    }
    /**
     * 打开支付二维码页面
     * @param context
     * @param payno 订单号
     */
    public static void fetchPayQRCode(Context context,String payno){
    	Intent intent = new Intent(context,WebViewActivity.class);
    	intent.putExtra("payno", payno);
    	context.startActivity(intent);
    }
    /**
     * 获取SDK版本
     * @return
     */
    public static String getSDKVer(){
    	return "1.0";
    }
}
