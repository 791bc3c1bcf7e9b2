/*
 * Bridges the page's JavaScript to native features. It saves login data in the userinfo
 * preferences and binds the user to the push registration id over HTTP. It runs payments and
 * pushes their outcome back into the page by loading javascript: URLs, and it starts location
 * updates whose first fix with a city is sent to the page. The context is stored statically and
 * cast to MainActivity for navigation and refresh, so the bridge must be built with that activity.
 * Results reach the page only through the CustomWebView given to the constructor, and each
 * callback checks that it is not null.
 */
package com.xw.cbs.js;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.belrero.upay.IChangePwdCallbackInterface;
import com.belrero.upay.IForgotPwdCallbackInterface;
import com.belrero.upay.IUPayTransferCallbackInterface;
import com.belrero.upay.util.PayUtil;
import com.util.XLog;
import com.xw.cbs.Constant;
import com.xw.cbs.activity.GPSApplication;
import com.xw.cbs.activity.MainActivity;
import com.xw.cbs.entity.JpushDataBindResult;
import com.xw.cbs.entity.OrderMsg;
import com.xw.cbs.entity.User;
import com.xw.cbs.widget.CustomWebView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import me.storm.volley.data.GsonRequest;
import me.storm.volley.data.RequestManager;

public class UserInterface implements Constant {

    /**
     * Static, so every instance and the anonymous pay callbacks share whichever context the latest
     * constructor assigned.
     */
    private static Context context;
    private static final Gson GSON = new Gson();

    /**
     * Created on the first getCurrPosition call and reused afterwards, so later calls register the
     * same listener again.
     */
    private MyLocationListener mMyLocationListener;
    private LocationClient locationClient;
    
    private CustomWebView customWebView;
    
    public UserInterface(Context ctx, CustomWebView customWebView) {
        this.context = ctx;
        
        this.customWebView = customWebView;
    }

    /**
     * Debug Log Tag
     */
    protected static final String TAG = UserInterface.class.getSimpleName();

    @JavascriptInterface
    public void saveLoginInfo(String userJson) {
        // Gson returns null for null or empty input, which skips saving; malformed JSON throws out
        // of the bridge call.
        User user = new Gson().fromJson(userJson, User.class);
        if (user != null) {
            SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            // The raw JSON is stored whole beside the uid, and commit writes synchronously before
            // the bind request is queued.
            sp.edit().putString("USERINFO", userJson).putString("uid", user.getUid()).commit();
            //绑定极光ID
            String regid = context.getSharedPreferences("cn.jpush.serverconfig", Context.MODE_PRIVATE).getString("registration_id","");
            if(!TextUtils.isEmpty(regid)){
            	jpushDataBind(user.getUid(),regid);
            }
        }
    }

    /**
     * Stores name and password as given in the same userinfo preferences that saveLoginInfo
     * writes.
     */
    @JavascriptInterface
    public void save(String name, String password) {
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        sp.edit().putString("name", name).putString("password", password).commit();
    }
    
    /**
     * 极光推送 uid 与 设备ID绑定
     */
    public void jpushDataBind(final String uid,final String regid) {
		// Queues a Volley request whose reply is parsed as JpushDataBindResult; success and
		// failure are only logged and nothing is reported back to the page.
		executeRequest(new GsonRequest<JpushDataBindResult>(GPSApplication.serverLoc+"user/dreg.ashx",JpushDataBindResult.class,
				new Response.Listener<JpushDataBindResult>() {
					@Override
					public void onResponse(JpushDataBindResult result) {
						// A null result logs nothing.
						if (result != null) {
							if (result.isSuccess()) {
								XLog.e(TAG, uid+" 极光用户ID绑定成功");
							} else {
								XLog.e(TAG, uid+" 极光用户ID绑定失败");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						XLog.e(TAG,uid+" 极光用户ID绑定失败");
					}
				}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Sent as request parameters: uid, tp fixed at 2, and did carrying the
				// registration id.
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", uid);
				map.put("tp", "2");
				map.put("did", regid);
				return map;
			}
			
		});
	}

    @JavascriptInterface
    public void payForOrder(String payNo) {
        // The page learns the outcome through callBack_payAPP, with '0' for success and '1' for
        // failure.
        PayUtil.pay(context, payNo, new IUPayTransferCallbackInterface() {

            @Override
            public void onSuccess(String result, String strDealResult) {
                // 刷新WebView
                ((MainActivity) UserInterface.context).refreshWebView();
                // The activity refresh runs first, then the page callback; a context that is not
                // MainActivity would throw before the callback is sent.
                if(customWebView != null){
                    customWebView.loadUrl("javascript:callBack_payAPP('0')");
                }
            }

            @Override
            public void onFail(String reason) {
                XLog.e(TAG, reason);
                if(customWebView != null){
                    customWebView.loadUrl("javascript:callBack_payAPP('1')");
                }
            }
        });
    }

    @JavascriptInterface
    public void chargeMoney(String orderMsg) {
    	XLog.e("chargeMoney", orderMsg);
        // orderMsg must be a JSON object whose serial number becomes the pay number; empty input
        // gives a null OrderMsg.
        OrderMsg ordMsg = new Gson().fromJson(orderMsg, OrderMsg.class);
        payForCharge(ordMsg.getSerialNumber());
    	
    }
    
    
    
    @JavascriptInterface
    public void getCurrPosition() {
        // The client belongs to GPSApplication rather than this bridge; this method only registers
        // the listener and starts the client, and stopping happens in the listener.
        locationClient = GPSApplication.getInstance().mLocationClient;
        if(mMyLocationListener == null)
        	mMyLocationListener = new MyLocationListener();
        
        locationClient.registerLocationListener(mMyLocationListener);
        
        locationClient.start();
        
        Toast.makeText(context, "正在获取GPS位置..", 200).show();
        LogUtils.v("正在获取GPS位置..");
    }

    @JavascriptInterface
    public void gotoSetting() {
        // 跳转设置界面
        ((MainActivity) context).gotoSetting();
    }

    @JavascriptInterface
    public void popSetting() {
        // 弹出设置界面
        ((MainActivity) context).popSetting();
    }

    @JavascriptInterface
    public void gotoPersonalCenter() {
        ((MainActivity) context).gotoPersonalCenter();
    }

    @JavascriptInterface
    public void gotoLineSearch() {
        ((MainActivity) context).gotoLineSearch();
    }

    @JavascriptInterface
    public void gotoIndex() {
        ((MainActivity) context).gotoIndex();
    }

    /**
     * 交易获取结果
     * <p>
     * 返回：0 表示成功
     * <p>
     * 返回：1 表示失败
     */
    private void payForCharge(String payNo) {
        // Works like payForOrder but answers the page's callback function with a status code and a
        // message, then loads the wallet page in the same view.
        PayUtil.pay(context, payNo, new IUPayTransferCallbackInterface() {

            @Override
            public void onSuccess(String result, String strDealResult) {
                // 刷新WebView
                ((MainActivity) UserInterface.context).refreshWebView();
                if(customWebView != null){
                	customWebView.loadUrl("javascript:callback('0','充值成功')");
                	customWebView.loadUrl("http://www.app.example:8090/wp2/wallet.html");
                }
            }

            @Override
            public void onFail(String reason) {
                XLog.e(TAG, reason);
                if(customWebView != null){
                	// 转义后再嵌入JS字符串
                	String safeReason = reason == null ? null : reason.replace("\\", "\\\\").replace("'", "\\'")
                	        .replace("\n", "\\n").replace("\r", "\\r");
                	// '1' marks failure, with the escaped reason as the message.
                	customWebView.loadUrl("javascript:callback('1','"+safeReason+"')");
                	customWebView.loadUrl("http://www.app.example:8090/wp2/wallet.html");
                }
            }
        });
    }
    
    @JavascriptInterface
    public void setScreenHighOn(){
       // Delegates to GPSApplication with the shared context.
       GPSApplication.getInstance().setScreenHighOn(context);
    }
    @JavascriptInterface
    public void setScreenHighOff(){
       GPSApplication.getInstance().setScreenHighOff(context);
    }
    
    @JavascriptInterface
    public void clearCache(){
       // JavaScript bridge calls arrive off the UI thread, so the clear is posted to the WebView's
       // thread; the toast below can therefore appear before the cache is actually cleared.
       customWebView.post(new Runnable() {
           @Override
           public void run() {
               customWebView.clearCache(true);
           }
       });
       Toast.makeText(context, "成功清除缓存", Toast.LENGTH_SHORT).show();
    }
    
    @JavascriptInterface
    public void forgotPwd(String phoneNum){
        PayUtil.forgotPwd(context, phoneNum,new IForgotPwdCallbackInterface() {
            @Override
           public void onSuccess(String result) {
           }

            @Override
            public void onFail(String reason) {
            }
        });
    }
    @JavascriptInterface
    public void changePwd(String phoneNum){
        PayUtil.changePwd(context, phoneNum,new IChangePwdCallbackInterface() {

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFail(String reason) {
            }
        });
        
    }
    /**
     * Receives fixes from the shared location client and keeps listening until one carries a city.
     */
    public class MyLocationListener implements BDLocationListener {

        private User user;
        
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored and the listener stays registered.
            if (location == null)
                return;
            StringBuffer sb = new StringBuffer(256);
            
            String time = location.getTime();
            sb.append("time : ");
            sb.append(time);
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            float radius = location.getRadius();
            sb.append("\nlatitude : ");// 纬度
            sb.append(latitude);
            sb.append("\nlontitude : ");// 经度
            sb.append(longitude);
            sb.append("\nradius : ");// 半径
            sb.append(radius);

            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                float speed = location.getSpeed();// 速度 单位：km/h
                int satelliteNum = location.getSatelliteNumber();// 卫星数目
                sb.append("\nspeed : ");
                sb.append(speed);
                sb.append("\nsatellite : ");
                sb.append(satelliteNum);
               
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
              
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                // Server errors and disabled location only show a toast; without a city the client
                // keeps running and can deliver further fixes.
                Toast.makeText(context,"定位失败,服务器错误", Toast.LENGTH_LONG).show();
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                Toast.makeText(context,"定位失败,请检查是否禁用定位", Toast.LENGTH_LONG).show();
            } 

            // Only a fix with a city is reported; after reporting, the client is stopped and this
            // listener unregistered, so reporting ends until getCurrPosition is called again.
            if (location.getCity() != null) {

                // 调用JS方法
                if(customWebView != null){
                	// The coordinates are embedded as a JSON string literal; for latitude 30.5 and
                	// longitude 114.3 the page receives
                	// setCurrPosition('{"lat":30.5,"lng":114.3}').
                	customWebView.loadUrl("javascript:setCurrPosition('{\"lat\":"+location.getLatitude()+",\"lng\":"+location.getLongitude()+"}')");
                	customWebView.updateForUrl(customWebView.getUrl());
                }
                locationClient.stop();
                locationClient.unRegisterLocationListener(this);
            }

        }
    }
    
    
    
    public void executeRequest(Request<?> request) {
        // This bridge instance is passed to RequestManager alongside the request.
        RequestManager.addRequest(request, this);
    }
    
    void writeOrderLog(String str){
        try {
            // The log lives in the app's external files directory under the name order.ini and is
            // created on first use.
            File file = new File(context.getExternalFilesDir(null)+File.separator + "order.ini");

            if(!file.exists()){
                file.createNewFile();
            }
            // 打开文件
            RandomAccessFile fileWriter = new RandomAccessFile(file, "rw");
            // 将记录指针移动到文件最后
            fileWriter.seek(file.length());
            // Seeking to the current length makes each call append; every entry is preceded by
            // CRLF, so the file starts with a blank line.
            fileWriter.write("\r\n".getBytes());
            // 写入数据
            fileWriter.write(str.getBytes());
            // 关闭当前文件
            fileWriter.close();
        } catch (Exception e) {
            // Any I/O failure is only printed and the entry is lost.
            e.printStackTrace();
        }
    }

}
