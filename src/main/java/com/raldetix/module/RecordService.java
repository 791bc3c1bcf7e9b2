/*
 * Keeps transaction records in a PreferenceService and talks to three HTTP endpoints.
 * requestAmountBySno and checkBlack each start a worker thread that posts a signed request, checks
 * the signed reply and writes a result field. Meanwhile the calling thread polls every 10 ms until
 * the worker clears its running flag or the configured timeout passes. sendRecords pops every
 * cached success record into one background post and stores them back if the post fails. Requests
 * and replies are signed as MD5(MD5(text + urlKey)).
 */
package com.raldetix.module;

import android.content.Context;

import com.raldetix.app.util.AppUtil;
import com.raldetix.app.util.SdkLog;
import com.raldetix.util.HttpTookit;
import com.raldetix.util.ParameterValues;
import com.raldetix.util.ServerRequestEnum;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理存取缓存数据 和 联网存取数据的服务
 */
public class RecordService {
	private static final String TAG = "RecordService";
	private PreferenceService ps;

	private final String UNCOMPLETEINFO_KEY = "unCompleteInfo";// 未完成交易存取key
	private final String SUCCESS_CONSUME_KEY = "successConsume";// 成功消费存取key
	/**
	 * Cap on cached unfinished transactions; a configured value of 0 or less means no cap.
	 */
	private int unCompleteSaveRowLimt = 3;// 未完成交易限制行

	private final DecimalFormat df = new DecimalFormat("0");
	
	private String amountRequestUrl;// 请求支付金额地址URL
	private String blackCheckUrl;// 检查黑名单地址URL
	private String consumeRecordUrl;// 上送消费记录地址URL
	private String urlKey;// url签名密码

	private int amount;// 请求支付金额地址返回金额
	private int balckCheckCode;// 检查黑名单地址返回状态码
	private int serverRequestTimeout ;// 联网请求超时时间ms

	private boolean amountThreadRunning = false;// 请求金额线程运行中标识
	private boolean blackThreadRunning = false;// 黑名单线程运行中标识
	private volatile Thread amountThread;// 当前请求金额线程，超时后旧线程不再写结果
	private volatile Thread blackThread;// 当前检查黑名单线程，超时后旧线程不再写结果

	/**
	 * 记录服务类
	 * 实例化项目参数到内存，初始化PreferenceService
	 * @param context 上下文
	 */
	public RecordService(Context context) {
		ps = new PreferenceService(context);
		unCompleteSaveRowLimt = ParameterValues.getInteger("uncomplete_upper_limit");
		this.consumeRecordUrl = ParameterValues.getString("consume_record_url");
		this.amountRequestUrl = ParameterValues.getString("amount_request_url");
		this.blackCheckUrl = ParameterValues.getString("black_check_url");
		// The timeout is read as text and parsed; it sets how many 10 ms polling rounds the
		// request methods wait.
		this.serverRequestTimeout = Integer.valueOf(ParameterValues.getString("module_server_request_timeout"));
		this.urlKey = ParameterValues.getString("url_key");
	}
	
	/**
	 * 缓存消费成功信息到本地，不限制上限
	 * @param saveInfo 成功消费信息
	 */
	void saveSuccessConsumeInfo(String saveInfo){
		SdkLog.d(TAG, "saveSuccessConsumeInfo() execute()");
		//无限制存取
		ps.addArrayValue(SUCCESS_CONSUME_KEY, saveInfo, -1);
	}
	
	/**
	 * 缓存未完成交易信息到本地
	 * @param saveInfo 交易信息
	 */
	void saveUnCompleteInfo(String saveInfo){
		SdkLog.d(TAG, "saveUnCompleteInfo() execute()");
		ps.addArrayValue(UNCOMPLETEINFO_KEY, saveInfo, unCompleteSaveRowLimt);
	}
	
	/**
	 * 删除本地缓存未完交易信息
	 * @param info 未完交易信息
	 */
	void reduceUnCompleteInfo(String info){
		SdkLog.d(TAG, "reduceUnCompleteInfo() execute()");
		ps.reduceArrayValue(UNCOMPLETEINFO_KEY, info);
	}
	
	/**
	 * 查询本地缓存的消费记录
	 * @return 消费记录数组
	 */
	String[] queryCacheConsumeRecord(){
		// Returns null when nothing is cached.
		return ps.findArray(SUCCESS_CONSUME_KEY);
	}
	
	/**
	 * 查询本地缓存的未完成交易记录
	 * @return 未完成交易记录数组
	 */
	String[] queryUnCompleteTranRecord(){
		return ps.findArray(UNCOMPLETEINFO_KEY);
	}
	
	/**
	 * 发送缓存成功的消费记录 
	 * 从本地缓存中弹出全部缓存的消费记录进行尝试发送，
	 * 发送失败回存本地缓存等待下次处理。
	 */
	void sendRecords(){
		// Returns at once; the sending and any re-caching happen on the new thread.
		new SendThead().start();
	}
	
	
	/**
	 * 通过客户流水号向服务器请求支付金额
	 * @param sno 客户流水号
	 * @return 支付金额
	 */
	synchronized int requestAmountBySno(String sno){
		// The result starts as the fail code and keeps it unless the worker writes a value; this
		// method and checkBlack share the instance lock, so only one request of either kind waits
		// at a time.
		amount = ServerRequestEnum.AMOUNT_REQUEST_FAIL.getCode();
			amountThreadRunning = true;
			(amountThread = new AmountRequestThead(sno)).start();
			int counter = 0;
			// The loop runs at most serverRequestTimeout/10 + 1 rounds. Example: a 3000 ms timeout
			// allows 301 sleeps of 10 ms before giving up.
			while(amountThreadRunning && counter<=serverRequestTimeout/10){
				try {
					Thread.sleep(10);
					counter++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Timeout is reported only if the worker wrote nothing; a result or HTTP exception
			// code that arrived is kept even when the wait ran out.
			if(counter>serverRequestTimeout/10&&amount==ServerRequestEnum.AMOUNT_REQUEST_FAIL.getCode()){
				amount = ServerRequestEnum.AMOUNT_REQUEST_TIME_OUT.getCode();
			}
		return amount;
	}
	
	/**
	 * 请求支付金额回调类
	 */
	private class AmountRequestThead extends Thread {

		private String sno;
		
		public AmountRequestThead(String sno){
			this.sno = sno;
		}

		@Override
		public void run() {
			super.run();
			Map<String, String> params = new HashMap<String, String>();
			// Appending the current milliseconds to the serial number makes each plain text, and
			// so each sign, differ between calls.
			String plain = sno+System.currentTimeMillis();
			params.put("plain", plain );
			String sign = AppUtil.MD5( AppUtil.MD5( plain+urlKey) );
			params.put("sign", sign);
			SdkLog.i(TAG, "请求支付金额…");
			try {
				String response = HttpTookit.doPost(amountRequestUrl, params);
				SdkLog.i(TAG, "请求支付金额返回:"+response);
				// 返回格式: status&sno&amount&sign
				if(response != null && response.split("&").length==4){
					String[] strs = response.split("&");
					String resp_status = strs[0];
					String resp_sno = strs[1];
					String resp_amount = strs[2];
					String resp_sign = strs[3];
					if("1".equals(resp_status)){
						// The reply is accepted only if its sign matches MD5(MD5(status&sno&amount
						// + urlKey)) and it echoes the serial number that was sent.
						if(resp_sign.equals(AppUtil.MD5(AppUtil.MD5(resp_status+"&"+resp_sno+"&"+resp_amount+urlKey)))){
							if(sno.equals(resp_sno)){
								// The check against amountThread keeps a worker from an earlier,
								// timed-out call from overwriting the result of a newer call.
								if(amountThread == this) amount = Integer.valueOf(resp_amount);
							}else{
								SdkLog.e(TAG, "请求支付金额返回流水号不一致");
							}
						}else{
							SdkLog.e(TAG, "请求支付金额返回验证不通过"); 
						}
					}else{
						SdkLog.e(TAG, "请求支付金额失败");
					}
				}else{
					SdkLog.e(TAG, "请求支付金额返回格式错误");
				}
			} catch (HttpTookit.HttpException e) {
				SdkLog.e(TAG, "请求支付金额失败");
				if(amountThread == this) amount = ServerRequestEnum.AMOUNT_REQUEST_HTTP_EXCEPTION.getCode();
				e.printStackTrace();
			}
			// Clearing the flag ends the caller's polling loop early; a stale worker leaves the
			// flag to the current one.
			if(amountThread == this) amountThreadRunning = false;
		}
		
	}
	
	

	
	/**
	 * 检查地址黑名单，只获取检查结果不处理黑名单应如何处理。
	 * @param fno
	 * @param lno 卡号
	 * @param termCode 终端号
	 * @param tranAmt 交易金额
	 * @param tranType 交易类型
	 * @return 检查结果状态码
	 */
	synchronized int checkBlack(String fno,String lno,String termCode,int tranAmt,String tranType ){
		// A random value from 0 to 9,999,999 goes into the plain text, so repeated checks of the
		// same card are signed differently.
		int random = (int)(Math.random()*10000000);
		String plain = "fno="+fno+"/lno="+lno+"/randomNum="+random+"/termCode="+termCode+"/tranAmt="+tranAmt+"/tranType="+tranType ;
		balckCheckCode = ServerRequestEnum.BLACK_CHECK_FAIL.getCode() ;
			blackThreadRunning = true;
			(blackThread = new BlackCheckThead(plain)).start();
			int counter = 0;
			while(blackThreadRunning && counter<=serverRequestTimeout/10){
				try {
					Thread.sleep(10);
					counter++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if(counter>serverRequestTimeout/10&&balckCheckCode==ServerRequestEnum.BLACK_CHECK_FAIL.getCode()){
				balckCheckCode = ServerRequestEnum.BLACK_CHECK_TIME_OUT.getCode();
			}
		return balckCheckCode;
	}
	
	private class BlackCheckThead extends Thread{

		private String plain = null;
		

		public BlackCheckThead(String plain){
			this.plain = plain;
		}
		
		@Override
		public void run() {
				super.run();
				Map<String, String> params = new HashMap<String, String>();
				params.put("plain", plain);
				String sign = AppUtil.MD5( AppUtil.MD5( plain+urlKey) );
				params.put("sign", sign);
				SdkLog.i(TAG, "检查黑名单…");
				try {
					String response = HttpTookit.doPost(blackCheckUrl, params);
					SdkLog.i(TAG, "检查黑名单返回:"+response);
					if(response!=null && response.split("&").length==4){
						String[] strs = response.split("&");
						String resp_status = strs[0];
						String resp_lno = strs[1];
						String resp_card_status = strs[2];
						String resp_sign = strs[3];
						if("1".equals(resp_status)){
							if(resp_sign.equals(AppUtil.MD5(AppUtil.MD5(resp_status+"&"+resp_lno+"&"+resp_card_status+urlKey)))){
								// Only card status "0F" in a verified reply gives the black code;
								// any other verified status counts as normal.
								if("0F".equals(resp_card_status)){
									SdkLog.i(TAG, resp_lno+"是黑名单卡");
									if(blackThread == this) balckCheckCode = ServerRequestEnum.BLACK_CHECK_IS_BLACK.getCode();//黑名单卡
								}else{
									SdkLog.i(TAG, resp_lno+"是正常卡");
									if(blackThread == this) balckCheckCode = ServerRequestEnum.BLACK_CHECK_IS_NORMAL.getCode();//否
								}
							}else{
								//检查黑名单返回验证不通过
								SdkLog.e(TAG, "检查黑名单返回验证不通过");
							}
						}else{
							//检查黑名单失败
							SdkLog.e(TAG, "检查黑名单失败");
						}
					}else{
						//检查黑名单返回格式错误
						SdkLog.e(TAG, "检查黑名单返回格式错误");
					}
				} catch (HttpTookit.HttpException e) {
					SdkLog.e(TAG, "检查黑名单失败");
					if(blackThread == this) balckCheckCode = ServerRequestEnum.BLACK_CHECK_HTTP_EXCEPTION.getCode();
					e.printStackTrace();
				}
				if(blackThread == this) blackThreadRunning = false;
			}
		}
	
	/**
	 * 发送消费记录回调类
	 */
	private class SendThead extends Thread{		
			@Override
			public void run() {
				super.run();
				String plain = ps.popArrayStr(SUCCESS_CONSUME_KEY);
				// Popping clears the cache, so records saved while the post runs are stored
				// separately; the popped text is sent only when longer than 180 characters and
				// otherwise put straight back.
				if(plain != null && plain.length()>180){
					String sign = AppUtil.MD5(AppUtil.MD5(plain+urlKey));
					Map<String, String> params = new HashMap<String, String>();
					params.put("plain", plain);
					params.put("sign", sign);
					try {
						String response = HttpTookit.doPost(consumeRecordUrl, params);
						SdkLog.i(TAG, "发送消费返回:"+response);
						boolean isSuccess = false;
						// Success needs at least three fields, a status starting with "1" and a
						// sign matching MD5(MD5(status&time + urlKey)); anything else stores the
						// whole popped text back, appended after any newer records.
						if(response!=null&&response.split("&").length>=3){
							String[] resps = response.split("&");
							String resp_status = resps[0];
							String resp_time = resps[1];
							String resp_sign = resps[2];
							if(resp_status.startsWith("1")){	
								if(resp_sign.equals(AppUtil.MD5(AppUtil.MD5(resp_status+"&"+resp_time+urlKey)))){
									isSuccess = true;
									SdkLog.i(TAG, "发送消费记录成功");
								}else{
									SdkLog.e(TAG, "发送消费记录验证不通过");
								}
							}else{
								SdkLog.e(TAG, "发送消费记录返回状态为失败");
							}
						}else{
							SdkLog.e(TAG, "发送消费记录返回格式错误");
						}
						if(!isSuccess){
							ps.addArrayValue(SUCCESS_CONSUME_KEY, plain, -1);
						}
						
					} catch (HttpTookit.HttpException e) {
						ps.addArrayValue(SUCCESS_CONSUME_KEY, plain, -1);
						SdkLog.e(TAG, "发送消费记录失败");
						e.printStackTrace();
					}
				}else if(plain != null){
					ps.addArrayValue(SUCCESS_CONSUME_KEY, plain, -1);
				}
			}
		}
}
