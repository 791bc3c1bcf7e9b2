/*
 * Shows the payment methods offered for one order and runs the chosen method's flow, which reports
 * the outcome through the static callback and usually closes the activity. onCreate reads payno,
 * userid and pwd from the launching Intent. paytypelistTask then fetches the method list from
 * PayWS, and addPayButtons turns the kept entries into buttons tagged with their JSON objects. The
 * shared clickListener reads a button's paytype and starts the WeChat, Alipay, UnionPay, Baidu or
 * balance flow. Each flow first asks PayWS on a background thread for server-prepared call data,
 * then hands that data to the vendor SDK. Alipay results come back through mHandler, UnionPay
 * results through onActivityResult and Baidu results through its SDK callback, with ordernum_
 * carrying the server order number from request to result.
 */
package com.belrero.upay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.baidu.android.pay.BaiduPay;
import com.baidu.android.pay.PayCallBack;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tallalor.RentBus.wxapi.WXPayEntryActivity;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.belrero.pay.R;
import com.belrero.upay.util.DensityHelper;
import com.belrero.upay.util.DialogHelper;
import com.belrero.upay.util.JsonUtil;
import com.belrero.upay.util.PayUtil;
import com.belrero.upay.util.SystemUtil;
import com.belrero.upay.webservice.PayWS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPayActivity extends Activity {
	/**
	 * Set to the newest instance in onCreate and never cleared in this class.
	 */
	public static UPayActivity instance = null;

	private String s_appid = "";// 微信appid
	private String s_partnerid = "";// 微信partnerid

	/**
	 * uPPay overwrites this with "00" before each request, so the "01" default never reaches the
	 * UnionPay SDK from this class.
	 */
	private String s_upenvironment = "01";// 银联环境参数,
											// 01：测试环境
											//00：正式环境

	private String s_userid = "";
	private String s_pwd = "";

	/**
	 * Order number taken from the Intent extra "payno"; every PayWS request in this class is keyed
	 * by it.
	 */
	private String payno = "";
	/**
	 * Sent as msg.what by the Alipay thread; mHandler treats RQF_LOGIN the same way, though
	 * nothing in this class sends it.
	 */
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	private LinearLayout btnll;

	private IWXAPI api;
	private Button button_back;
	private TextView textview_title;
	/**
	 * Server order number saved when Alipay or UnionPay is launched, so mHandler and
	 * onActivityResult can pass it to callback.onSuccess once the asynchronous result arrives.
	 */
	private String ordernum_ = "";
	/**
	 * Static, so it is shared by every instance and must be assigned before a flow starts;
	 * mHandler and onActivityResult call it directly.
	 */
	public static IUPayTransferCallbackInterface callback; 			//支付接口

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upay);
		instance = this;
		// Runs after setContentView because init looks up views in the inflated layout.
		init();
	}

	private void init() {
		textview_title = (TextView) findViewById(R.id.textview_title);
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(clickListener);
		btnll = (LinearLayout) findViewById(R.id.btnll);

		textview_title.setText("选择支付方式");

		payno = getIntent().getStringExtra("payno");
		s_userid = getIntent().getStringExtra("userid");
		s_pwd = getIntent().getStringExtra("pwd");
		// Buttons appear only after this fetch completes; until then only the back button works.
		new paytypelistTask().execute();
	}

	/**
	 * Shared by the back button and the generated buttons. A generated button carries its JSON
	 * entry as a tag, and paytype "0" to "4" selects WeChat, Alipay, UnionPay, Baidu or balance
	 * payment; any other value does nothing. The back button has no tag, so only the id check
	 * applies to it.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				String pt = JsonUtil.GetString((JSONObject) v.getTag(),
						"paytype");
				if (pt.equals("0")) {
					// 微信
					weChatPay(UPayActivity.this, payno, callback);
				} else if (pt.equals("1")) {
					aliplay(UPayActivity.this, payno, callback);
				} else if (pt.equals("2")) {
					// 银联
					uPPay(UPayActivity.this, payno, callback);
				} else if (pt.equals("3")) {
					baiduPay(UPayActivity.this, payno, callback);
				} else if (pt.equals("4")) {
					onlinePay(UPayActivity.this, payno, callback);
				}
			}
			if (v.getId() == R.id.button_back) {
				onBackPressed();
			}
		}
	};

	/**
	 * Only entries whose desc equals "微信支付" (ignoring case) get a button; all others are skipped.
	 * For example, entries with desc 微信支付, 支付宝 and 银联 produce one button. A null array adds
	 * nothing. A JSONException stops the loop, but buttons already added stay.
	 */
	private void addPayButtons(JSONArray array) {
		try {
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					if (!"微信支付".equalsIgnoreCase(JsonUtil.GetString(object, "desc"))) {
						continue;
					}
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// A 10dp margin on every side, converted to pixels for the current screen
					// density.
					lParams.setMargins(DensityHelper.dip2px(this, 10), // 左
							DensityHelper.dip2px(this, 10), // 上
							DensityHelper.dip2px(this, 10), // 右
							DensityHelper.dip2px(this, 10)
					);

					Button btn = new Button(this);
					btn.setLayoutParams(lParams);
					btn.setText(JsonUtil.GetString(object, "desc"));
					btn.setBackgroundResource(R.drawable.btn_blue_selector);
					// clickListener reads this tag to find the entry's paytype.
					btn.setTag(object);
					btn.setTextColor(Color.WHITE);
					btn.setOnClickListener(clickListener);
					btnll.addView(btn);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	// --------------------------------------------微信支付----------------------------

	
	protected void weChatPay(final Context context, final String ordernum,
			final IUPayTransferCallbackInterface callback) {

		// Read from resources on every call. If either value is empty, the user only sees a toast;
		// no callback fires and the activity stays open.
		s_appid = context.getString(R.string.wechat_appid);
		s_partnerid = context.getString(R.string.wechat_partnerid);
		if (!TextUtils.isEmpty(s_appid)&&!TextUtils.isEmpty(s_partnerid)) {
			// Creates the API object and registers the appid before the install check. The api
			// field is kept because onPostExecute later sends the request through it.
			api = WXAPIFactory.createWXAPI(context, s_appid);
			api.registerApp(s_appid);
			boolean isPaySupported = api.isWXAppInstalled();
			// If WeChat is missing, the user only sees a toast; the activity stays open so another
			// choice can be made.
			if (!isPaySupported) {
				DialogHelper.showTost(context, "未安装微信!");
			} else {
				final String appcode = context.getPackageName();

				// The execute arguments arrive in this order: appid, order number, package name,
				// SDK version. doInBackground adds the device id and passes them on to PayWS.
				class GetPrepayIdTask extends
						AsyncTask<String, String, JSONObject> {

					protected void onPreExecute() {
						super.onPreExecute();
						try {
							DialogHelper.showProgressDialog(context,
									"正在调用微信支付...");

						} catch (Exception e) {
							if (callback != null) {
								callback.onFail(e.getMessage());
							}
							UPayActivity.this.finish();
						}
					}

					protected void onPostExecute(JSONObject result) {
						super.onPostExecute(result);
						DialogHelper.closeProgressDialog();
						// On success the signed fields come from the response's data object. The
						// request is built from them together with the locally configured s_appid.
						// The activity is not finished here.
						if (JsonUtil.GetJsonStatu(result)) {
							String prepayId = "";
							String partnerid = "";
							String sign = "";
							String timestampnow = "";
							String noncestr = "";
							String packages = "";
							try {
								JSONObject object = result.getJSONObject("data");
								prepayId = JsonUtil.GetString(object, "prepayid");
								partnerid = JsonUtil.GetString(object, "partnerid");
								sign = JsonUtil
										.GetString(object, "signforandroid");
								timestampnow = JsonUtil.GetString(object,
										"timestampnow");
								noncestr = JsonUtil.GetString(object, "noncestr");
								packages = JsonUtil.GetString(object, "package");
								String ordernum = JsonUtil.GetString(object,
										"ordernum");
								// A static field owned by WXPayEntryActivity; it holds the server
								// order number so that activity can refer to it when WeChat
								// returns.
								WXPayEntryActivity.orderNum = ordernum;
							} catch (JSONException e) {
								e.printStackTrace();
								if (callback != null) {
									callback.onFail(e.getMessage());
								}
								UPayActivity.this.finish();
								return;
							}
							PayReq req = new PayReq();
							req.appId = s_appid;
							req.partnerId = partnerid;
							req.prepayId = prepayId;
							req.nonceStr = noncestr;
							req.timeStamp = timestampnow;
							req.packageValue = packages;
							req.sign = sign;
							// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
							api.sendReq(req);
						} else {
							// The callback and finish run only when a callback is set. The toast
							// is shown either way, and if showing it throws, the activity is
							// finished.
							if (callback != null) {
								callback.onFail(JsonUtil.GetString(result,
										"msg"));
								UPayActivity.this.finish();
							}
							try {
								DialogHelper.showTost(
										context,
										JsonUtil.GetString(result,
												"msg"));
							} catch (Exception e) {
								if (callback != null) {
									callback.onFail(e.getMessage());
								}
								UPayActivity.this.finish(); 
							}
						}
					}

					/**
					 * Runs off the UI thread because the PayWS fetch is a network call.
					 */
					protected JSONObject doInBackground(String... params) {
						String appuuid = SystemUtil
								.getDeviceId(context);
						return new PayWS(
								context).fetchWechatpayPrepayid(params[0],
								params[1], params[2], params[3], appuuid, "YZC");
					}
				}
				new GetPrepayIdTask().execute(s_appid, ordernum, appcode,
						PayUtil.getSDKVer());
			}
		} else {
			DialogHelper.showTost(context, "未配置微信appid或partnerid");
		}

	}
	
	// --------------------------------------------控件余额支付----------------------------
	void onlinePay(final Context context, String payno,
			final IUPayTransferCallbackInterface upayInterface) {

		// Second stage of balance payment. It submits the wallet order number and password, then
		// finishes the activity on every outcome.
		class PayTask extends AsyncTask<String, String, JSONObject> {
			/**
			 * Written in doInBackground and read in onPostExecute; AsyncTask runs the first before
			 * the second, so the success callback gets the submitted number.
			 */
			String ordernumstr = "";

			protected void onPreExecute() {
				super.onPreExecute();
				try {
					DialogHelper.showProgressDialog(context,
							"正在验证...");
				} catch (Exception e) {
					if (upayInterface != null) {
						upayInterface.onFail(e.getMessage());
					}
					UPayActivity.this.finish();
				}
			}

			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				DialogHelper.closeProgressDialog();
				try {
					if (JsonUtil.GetJsonStatu(result)) {
						DialogHelper.showTost(context, "支付成功！");
						upayInterface.onSuccess(ordernumstr, "支付成功");
					} else {
						if (upayInterface != null) {
							upayInterface.onFail(JsonUtil.GetString(result, "msg"));
						}
						DialogHelper.showTost(context,
								JsonUtil.GetString(result, "msg"));
					}
					UPayActivity.this.finish();
				} catch (Exception e) {
					if (upayInterface != null) {
						upayInterface.onFail(e.getMessage());
					}
					UPayActivity.this.finish();
				}
			}

			protected JSONObject doInBackground(String... params) {
				// Only params[0] and params[1] are used, so a third argument passed by the caller
				// is ignored.
				ordernumstr = params[0];
				// 参数：订单号、支付密码
				return new PayWS(context).payByWalletWithoutUserID(params[0],
						params[1]);
			}
		}

		// First stage: fetches a wallet order number for payno, then either asks for credentials
		// or pays at once with those from the Intent.
		class GetOrderNumTask extends AsyncTask<String, String, JSONObject> {

			protected void onPreExecute() {
				super.onPreExecute();
				try {
					DialogHelper.showProgressDialog(context,
							"正在调用控件...");
				} catch (Exception e) {
				}
			}

			/**
			 * The msg toast is shown on both branches. This task never finishes the activity, so
			 * on failure the user stays on the method list.
			 */
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				DialogHelper.closeProgressDialog();
				try {
					if (JsonUtil.GetJsonStatu(result)) {
						JSONObject object = result.getJSONObject("data");
						// Effectively final, so the anonymous login callback can capture it.
						String ordernum = JsonUtil.GetString(object, "ordernum");
						//如果userid或pwd为空则弹出登陆框，
						if (TextUtils.isEmpty(s_userid)||TextUtils.isEmpty(s_pwd)) {
							//登陆
							DialogHelper.showLoginDialog(context, payno, new IUPayLoginCallbackInterface() {

								@Override
								public void onLogin(String userid, String pwd) {
									new PayTask().execute(ordernum,pwd);
								}
							});
						}else{
							new PayTask().execute(ordernum,s_pwd,s_userid);
						}
					} else {
						if (upayInterface != null) {
							upayInterface.onFail(JsonUtil.GetString(result, "msg"));
						}
					}
					DialogHelper.showTost(context,
							JsonUtil.GetString(result, "msg"));
				} catch (Exception e) {
					if (upayInterface != null) {
						upayInterface.onFail(e.getMessage());
					}
				}
			}

			protected JSONObject doInBackground(String... params) {
				String appuuid = SystemUtil.getDeviceId(context);
				String appcode = context.getPackageName();
				return new PayWS(context).fetchWalletPayNo(
						"YZC", payno, appcode, PayUtil.getSDKVer(),appuuid);
			}
		}
		
		// The argument is ignored; doInBackground uses the enclosing method's payno.
		new GetOrderNumTask().execute("");
	}
	// --------------------------------------------支付宝支付----------------------------

	protected void aliplay(final Context context, String payno,
			final IUPayTransferCallbackInterface callback) {
		// Fetches server-built Alipay order info for payno, then runs the blocking SDK call on its
		// own thread.
		class GetAlipayCallInfoTask extends AsyncTask<String, String, JSONObject> {

			protected void onPreExecute() {
				super.onPreExecute();
				try {
					DialogHelper.showProgressDialog(context,
							"正在调用支付宝...");
				} catch (Exception e) {
					if (callback != null) {
						callback.onFail(e.getMessage());
					}
					UPayActivity.this.finish();
				}
			}

			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				DialogHelper.closeProgressDialog();
				if (JsonUtil.GetJsonStatu(result)) {
					try {
						JSONObject object = result.getJSONObject("data");
						String orderInfo = JsonUtil.GetString(object, "callinfo");
						// Saved before launching the SDK so mHandler can report this order number
						// when the result arrives.
						ordernum_ = JsonUtil.GetString(object, "ordernum");

						// AliPay.pay blocks until the user finishes, so it runs on a new thread.
						// Its result string is posted to mHandler, which runs on the main thread
						// where the activity created it.
						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								// 构造AliPay 对象
								AliPay alipay = new AliPay((Activity) context,
										mHandler);
								// 调用支付接口，获取支付结果
								String result = alipay.pay(orderInfo);
								Message msg = new Message();
								msg.what = RQF_PAY;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};

						// 必须异步调用
						Thread payThread = new Thread(payRunnable);
						payThread.start();

					} catch (JSONException e) {
						e.printStackTrace();
						if (callback != null) {
							callback.onFail(e.getMessage());
						}
						UPayActivity.this.finish();
					}
				} else {
					try {
						if (callback != null) {
							callback.onFail(JsonUtil.GetString(result, 
									"msg"));
						}
						DialogHelper.showTost(context,
								JsonUtil.GetString(result, "msg"));
					} catch (Exception e) {
						if (callback != null) {
							callback.onFail(e.getMessage());
						}
					}
					// On a server refusal or a parse failure, the activity finishes after the
					// failure is reported.
					UPayActivity.this.finish();
				}
			}

			protected JSONObject doInBackground(String... params) {
				String appuuid = SystemUtil.getDeviceId(context);
				String appcode = context.getPackageName();
				return new PayWS(context).fetchAlipayCallInfo(
						"YZC", payno, appcode, PayUtil.getSDKVer(),appuuid);
			}
		}
		new GetAlipayCallInfoTask().execute("");
	}

	/**
	 * 百度钱包支付
	 * 
	 * @param context
	 * @param payno
	 * @param callback
	 */

	protected void baiduPay(final Context context, String payno,
			final IUPayTransferCallbackInterface callback) {
		// Fetches server-built Baidu Wallet order info for payno, then hands it to BaiduPay with a
		// result callback.
		class GetBaiduPayInfoTask extends AsyncTask<String, String, JSONObject> {

			protected void onPreExecute() {
				super.onPreExecute();
				try {
					DialogHelper.showProgressDialog(context,
							"正在调用百度钱包...");
				} catch (Exception e) {
					if (callback != null) {
						callback.onFail(e.getMessage());
					}
					UPayActivity.this.finish();
				}
			}

			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				DialogHelper.closeProgressDialog();
				if (JsonUtil.GetJsonStatu(result)) {
					try {
						JSONObject object = result.getJSONObject("data");
						String orderInfo = JsonUtil.GetString(object, "callinfo");
						// Final so the PayCallBack below can capture it for the success report.
						final String ordernum = JsonUtil.GetString(object,
								"ordernum");
						BaiduPay.getInstance().doPay(context, orderInfo,
								new PayCallBack() {

									@Override
									public boolean isHideLoadingDialog() {
										return false;
									}

									@Override
									public boolean isPreCashier() {
										return true;
									}

									@Override
									public void onPayResult(int stateCode,
											String payDesc) {
										// 以下状态码为共通状态码（SDK接入时需要处理的错误码），其他错误码请根据payDesc判断
										if (callback != null) {
											// Maps the SDK state code to a callback message. For
											// example, 2 gives onFail("用户取消支付") and 0 gives
											// onSuccess with the order number and payDesc; codes
											// not listed pass payDesc through unchanged.
											switch (stateCode) {
											case 0:
												// 支付成功
												callback.onSuccess(ordernum,
														payDesc);
												break;
											case 2:
												// 支付取消
												callback.onFail("用户取消支付");
												break;
											case 3:
												// 用户选择了不支持的支付方式
												callback.onFail("不支持此种支付方式");
												break;
											case 4:
												// 用户token失效，需要重新登录
												callback.onFail("token失效");
												break;
											default:
												callback.onFail(payDesc);
												break;
											}
										}
										// Runs even without a callback, so every Baidu result
										// closes the activity.
										UPayActivity.this.finish();
									}
								}, null // 用来标识支付场景，接入不需要传递此参数
						);
					} catch (JSONException e) {
						e.printStackTrace();
						if (callback != null) {
							callback.onFail(e.getMessage());
						}
						UPayActivity.this.finish();
					}
				} else {
					try {
						if (callback != null) {
							callback.onFail(JsonUtil.GetString(result,
									"msg"));
						}
						DialogHelper.showTost(context,
								JsonUtil.GetString(result,
										"msg"));
					} catch (Exception e) {
						if (callback != null) {
							callback.onFail(e.getMessage());
						}
					}
					UPayActivity.this.finish();
				}
			}

			protected JSONObject doInBackground(String... params) {
				String appuuid = SystemUtil.getDeviceId(context);
				String appcode = context.getPackageName();
				return new PayWS(context).fetchBaiduPayInfo(
						"YZC", payno, appcode, PayUtil.getSDKVer(),appuuid);
			}
		}
		new GetBaiduPayInfoTask().execute("");
	}

	
	// --------------------------------------------银联支付----------------------------

	void uPPay(final Context context, String payno,
			final IUPayTransferCallbackInterface callback) {
		// Set on every call before the task starts, so startPayByJAR below always receives "00".
		s_upenvironment = "00";
		// Fetches a UnionPay transaction number (tn) for payno, then launches the UnionPay
		// PayActivity with it.
		class GetUnionPayTnTask extends AsyncTask<String, String, JSONObject> {

			protected void onPreExecute() {
				super.onPreExecute();
				try {
					DialogHelper.showProgressDialog(context,
							"正在获取银联TN...");
				} catch (Exception e) {
					// Unlike the other flows, a failure to show the dialog here closes the
					// activity without calling the callback.
					UPayActivity.this.finish();
				}
			}

			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				DialogHelper.closeProgressDialog();
				if (JsonUtil.GetJsonStatu(result)) {
					String tn = "";
					try {
						JSONObject object = result.getJSONObject("data");
						tn = JsonUtil.GetString(object, "tn");
						ordernum_ = JsonUtil.GetString(object, "ordernum");
						// Starts the UnionPay screen; its outcome comes back through
						// onActivityResult as the "pay_result" extra.
						UPPayAssistEx.startPayByJAR((Activity)context,
								PayActivity.class, null, null, tn, s_upenvironment);
					} catch (JSONException e) {
						e.printStackTrace();
						if (callback != null) {
							callback.onFail(e.getMessage());
						}
						UPayActivity.this.finish();
					}

				} else {
					try {
						if (callback != null) {
							callback.onFail(JsonUtil.GetString(result,
									"msg"));
						}
						DialogHelper.showTost(context,
								JsonUtil.GetString(result, "msg"));
					} catch (Exception e) {
						if (callback != null) {
							callback.onFail(e.getMessage());
						}
					}
					UPayActivity.this.finish();
				}
			}

			protected JSONObject doInBackground(String... params) {
				String appuuid = SystemUtil.getDeviceId(context);
				String appcode = context.getPackageName();
				return new PayWS(context).fetchUnionPayTn("YZC",
						payno, appcode, PayUtil.getSDKVer(),appuuid);
			}
		}
		new GetUnionPayTnTask().execute("");
	}

	/**
	 * Receives the Alipay result string from the pay thread and reports it. Result.parseResult
	 * fills resultStatus before the switch.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			com.belrero.upay.Result pResult=new com.belrero.upay.Result((String) msg.obj);
			// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
			pResult.parseResult();

			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN: {

				// 9000 reports success with ordernum_, while 4000, 4001, 6001 and 6002 each report
				// a fixed failure message. For example, 6001 calls onFail("用户取消支付"). A null or
				// unlisted status calls neither callback method, yet the activity still finishes.
				if (pResult.resultStatus != null
						&& pResult.resultStatus.equals("9000")) {
					callback.onSuccess(ordernum_, "支付成功");
				} else if (pResult.resultStatus != null
						&& pResult.resultStatus.equals("4000")) {
					callback.onFail("系统异常");
				} else if (pResult.resultStatus != null
						&& pResult.resultStatus.equals("4001")) {
					callback.onFail("订单参数错误");
				} else if (pResult.resultStatus != null
						&& pResult.resultStatus.equals("6001")) {
					callback.onFail("用户取消支付");
				} else if (pResult.resultStatus != null
						&& pResult.resultStatus.equals("6002")) {
					callback.onFail("网络连接异常");
				}

			}
				break;
			default:
				break;
			}
			finish();
		}

	};

	/**
	 * Every requestCode is handled the same way, so this assumes the only started activity is the
	 * UnionPay screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		// Compares ignoring case. Any other string calls no callback, but the activity still
		// finishes below.
		if (str.equalsIgnoreCase("success")) {
			callback.onSuccess(ordernum_, "支付成功");
		} else if (str.equalsIgnoreCase("fail")) {
			callback.onFail("支付失败");
		} else if (str.equalsIgnoreCase("cancel")) {
			callback.onFail("支付取消");
		}
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}

	/**
	 * Fetches the payment methods for payno. On success addPayButtons builds the buttons; on
	 * failure the callback and a toast report msg, and the activity stays open.
	 */
	class paytypelistTask extends AsyncTask<String, String, JSONObject> {

		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// If the dialog cannot be shown, the error is ignored and the fetch still runs.
				DialogHelper.showProgressDialog(UPayActivity.this,
						"正在获取支付方式...");
			} catch (Exception e) {

			}
		}

		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			try {
				if (JsonUtil.GetJsonStatu(result)) {
					JSONArray array = result.getJSONArray("data");
					addPayButtons(array);
				} else {
					if (callback != null) {
						callback.onFail(JsonUtil.GetString(result, "msg"));
					}
					DialogHelper.showTost(UPayActivity.this,
							JsonUtil.GetString(result, "msg"));
				}
			} catch (Exception e) {
				if (callback != null) {
					callback.onFail(e.getMessage());
				}
			}
		}

		protected JSONObject doInBackground(String... params) {
			return new PayWS(UPayActivity.this)
					.fetchPayTypeList(payno);
		}
	}

}
