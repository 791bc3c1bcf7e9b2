/*
 * Drives a card-reader module through a request/reply handshake on the shared monitor key. Each
 * request method clears its result slot and pm, sends a command frame, and waits up to one second.
 * onDataReceived parses the reply under the same lock, records its status in pm, fills the slot
 * for success or B0 replies, and notifies. The waiter then returns a clone of the parsed result,
 * or one built from pm, or throws ModuleTimeOutException when nothing arrived.
 */
package com.raldetix.module;

import android.os.Bundle;

import com.raldetix.app.util.SdkLog;
import com.raldetix.exception.ModuleTimeOutException;
import com.raldetix.exception.UnKnownParameterException;
import com.raldetix.protocol.CardReadInfo;
import com.raldetix.protocol.ConsumeReceInfo;
import com.raldetix.protocol.ModuleVersion;
import com.raldetix.protocol.PreConsumeReceInfo;
import com.raldetix.protocol.PreConsumeSendInfo;
import com.raldetix.protocol.ProtocolMessage;
import com.raldetix.util.ParameterValues;
import com.raldetix.util.ProtocolEnum;
import com.raldetix.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * <b>类详细描述：</b> 岭南通控制器协议父类，执行读卡模块的基本业务逻辑，对非成功且非需要重试的的状态码直接返回，同时该类中的方法提供给子类使用，不可单独对外提供。<br>
 * 
 * 注意：多个方法不可并发使用，多个方法同时执行可能无法得到期望的返回结果
 * </p>
 *
 */
public abstract class LntBaseProtocolActivity extends LntSerialPortActivity {
	private static final String TAG = "LntBaseProtocolActivity";
	protected AnalyzeService analyzeService;
	
	// 同步锁
	private final Object key = new Object();
	// 超时时间
	private final long waitTimeOut = 1000L;
	/**
	 * Status of the latest frame. It is rebuilt on every frame in onDataReceived before any
	 * notify, and each request clears it before sending.
	 */
	private ProtocolMessage pm;
	/**
	 * Gives a 14-character timestamp that preConsume splits into yyyyMMdd and HHmmss parts.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	// 读卡器版本结果
	private ModuleVersion moduleVersion;
	// 读卡结果
	private CardReadInfo cardReadInfo;
	// 预消费结果
	private PreConsumeReceInfo preConsumeReceInfo;
	// 消费结果
	private ConsumeReceInfo consumeReceInfo;
	// 预消费请求
	private PreConsumeSendInfo preConsumeSendInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState,
			String port, int baudrate) {
		super.onCreate(savedInstanceState, port, baudrate);
		// analyzeService is created only here; the single-argument onCreate leaves it unset.
		analyzeService = new AnalyzeService();
	}

	/**
	 * 获取读卡器的版本信息
	 * 
	 * @return 版本信息返回结果数据
	 */
	protected synchronized ModuleVersion getVersion() {
		SdkLog.d(TAG, "getVersion() execute");
		synchronized (key) {
			// The caller holds key, so no reply can be processed until wait releases it. Clearing
			// here keeps an earlier call's result from being returned.
			moduleVersion = null;
			pm = null;
			sendContentHexString(ProtocolEnum.COMMAND_VERSION.getCode(), "");
			try {
				// Ends early on notify, or after 1000 ms; an interrupt is only logged, so the
				// checks below run either way.
				key.wait(waitTimeOut);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A frame with a failing status, or a success frame for another command, leaves only
			// pm set, so its code and message fill a fresh result.
			if (moduleVersion == null && pm == null) {
				throw new ModuleTimeOutException("lnt module time out");
			} else if (moduleVersion != null) {
				return moduleVersion.clone();
			} else {
				moduleVersion = new ModuleVersion();
				moduleVersion.setCode(pm.getCode());
				moduleVersion.setMessage(pm.getMessage());
				return moduleVersion.clone();
			}
		}
	}

	/**
	 * 读取卡片数据
	 * 
	 * @return 读卡返回结果数据，超时则抛出异常
	 */
	protected synchronized CardReadInfo readCard() {
		SdkLog.d(TAG, "readCard() execute");
		synchronized (key) {
			// Same clear-send-wait handshake as getVersion, with the read-card command and no
			// payload.
			cardReadInfo = null;
			pm = null;
			sendContentHexString(ProtocolEnum.COMMAND_READ_CARD.getCode(), "");
			try {
				key.wait(waitTimeOut);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (cardReadInfo == null && pm == null) {
				throw new ModuleTimeOutException("lnt module time out");
			} else if (cardReadInfo != null) {
				return cardReadInfo.clone();
			} else {
				cardReadInfo = new CardReadInfo();
				cardReadInfo.setCode(pm.getCode());
				cardReadInfo.setMessage(pm.getMessage());
				return cardReadInfo.clone();
			}
		}
	}

	/**
	 * 预消费
	 * 
	 * @param amount
	 *            扣款金额
	 * @param isLimitOffLineTime
	 *            是否限制脱机交易时间
	 * @param limitMonths
	 *            限制时长
	 * @param tranTypeCode
	 *            交易类型码
	 * @return 预消费交易返回结果数据
	 */
	protected synchronized PreConsumeReceInfo preConsume(int amount,
			boolean isLimitOffLineTime, int limitMonths, String tranTypeCode) {
		SdkLog.d(TAG, "preConsume() execute");
		synchronized (key) {
			// Checked before sending: 99999 is hex 1869f, so every allowed amount fits in eight
			// hex characters, and limitMonths fits two digits.
			if (amount < 1 || amount > 99999) {
				throw new UnKnownParameterException(
						"amount must be between 1 to 99999");
			}
			if (limitMonths < 1 || limitMonths > 99) {
				throw new UnKnownParameterException(
						"limitMonths must be between 1 to 99");
			}
			if (ParameterValues.getString("attach_tran_type_" + tranTypeCode) == null) {
				throw new UnKnownParameterException("the tranTypeCode "
						+ tranTypeCode + " does not exist");
			}
			// Both go out as two-character text: true gives 01, false 00; limitMonths 5 becomes
			// 05.
			String isLimitStr = "00";
			if (isLimitOffLineTime) {
				isLimitStr = "01";
			}
			String limitMonthsStr = String.valueOf(limitMonths);
			if (limitMonths < 10) {
				limitMonthsStr = "0" + limitMonthsStr;
			}
			preConsumeSendInfo = new PreConsumeSendInfo();
			// For example, 100 gives hex 64, passed with width 8 and fill 0; the same text is used
			// for both amount fields.
			String amountData = StringUtil.formatStringLengthAddHead(
					Integer.toHexString(amount), 8, "0");
			String tranDateTime = sdf.format(new Date());
			preConsumeSendInfo.setReceivableAmt(amountData);
			preConsumeSendInfo.setTranAmt(amountData);
			preConsumeSendInfo.setTranDate(tranDateTime.substring(0, 8));
			preConsumeSendInfo.setTranTime(tranDateTime.substring(8));
			preConsumeSendInfo.setUseOffLinePeriod(isLimitStr);
			preConsumeSendInfo.setOffLinePeriod(limitMonthsStr);
			preConsumeSendInfo.setAttachTranType(tranTypeCode);
			preConsumeReceInfo = null;
			pm = null;
			sendContentHexString(ProtocolEnum.COMMAND_PRE_CONSUME.getCode(),
					preConsumeSendInfo.toString());
			try {
				key.wait(waitTimeOut);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (preConsumeReceInfo == null && pm == null) {
				throw new ModuleTimeOutException("lnt module time out");
			} else if (preConsumeReceInfo != null) {
				// The reply here may be success or B0, so pm's code is copied in to let the caller
				// tell them apart.
				preConsumeReceInfo.setCode(pm.getCode());
				preConsumeReceInfo.setMessage(pm.getMessage());
				return preConsumeReceInfo.clone();
			} else {
				preConsumeReceInfo = new PreConsumeReceInfo();
				preConsumeReceInfo.setCode(pm.getCode());
				preConsumeReceInfo.setMessage(pm.getMessage());
				return preConsumeReceInfo.clone();
			}
		}
	}

	/**
	 * 确认交易，获取TAC结果
	 * 
	 * @return 确认交易后返回的结果
	 */
	protected synchronized ConsumeReceInfo consume() {
		SdkLog.d(TAG, "consume() execute");
		synchronized (key) {
			consumeReceInfo = null;
			pm = null;
			sendContentHexString(ProtocolEnum.COMMAND_CONSUME.getCode(), "");
			try {
				key.wait(waitTimeOut);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (consumeReceInfo == null && pm == null) {
				throw new ModuleTimeOutException("lnt module time out");
			} else if (consumeReceInfo != null) {
				consumeReceInfo.setCode(pm.getCode());
				consumeReceInfo.setMessage(pm.getMessage());
				return consumeReceInfo.clone();
			} else {
				consumeReceInfo = new ConsumeReceInfo();
				consumeReceInfo.setCode(pm.getCode());
				consumeReceInfo.setMessage(pm.getMessage());
				return consumeReceInfo.clone();
			}
		}
	}

	/**
	 * 未完成交易处理
	 * @return 未完成交易处理结果
	 */
	protected synchronized ConsumeReceInfo unCompleteDeal(String info) {
		SdkLog.d(TAG, "unCompleteDeal() execute");
		synchronized (key) {
			consumeReceInfo = null;
			pm = null;
			// info is sent unchanged; the reply is handled like consume's, its whole data becoming
			// the TAC.
			sendContentHexString(ProtocolEnum.COMMAND_UNCOMPLETE_DEAL.getCode(), info);
			try {
				key.wait(waitTimeOut);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if (consumeReceInfo == null && pm == null) {
				throw new ModuleTimeOutException("lnt module time out");
			} else if (consumeReceInfo != null) {
				consumeReceInfo.setCode(pm.getCode());
				consumeReceInfo.setMessage(pm.getMessage());
				return consumeReceInfo.clone();
			} else {
				consumeReceInfo = new ConsumeReceInfo();
				consumeReceInfo.setCode(pm.getCode());
				consumeReceInfo.setMessage(pm.getMessage());
				return consumeReceInfo.clone();
			}
		}
	}

	@Override
	protected void onDataReceived(final String hexString) {
		synchronized (key) {
			pm = null;
			// 报文第3字节为命令码，第4字节为状态码，其后至最后一字节前为数据
			String command = hexString.substring(4, 6);
			String status = hexString.substring(6, 8);
			String data = hexString.substring(8, hexString.length() - 2);
			// Every non-success status, B0 included, gets the message stored under error_status_
			// plus the status.
			if (!ProtocolEnum.SUECCESS_STATUS.getCode().equals(status)) {
				SdkLog.d(TAG, "error status : " + status);
				String message = ParameterValues
						.getString("error_status_" + status);
				pm = new ProtocolMessage(status, message);
			} else {
				pm = new ProtocolMessage();
			}
			// B0 frames also carry data and fill their slot. A success frame for an unknown
			// command sets only pm and wakes no one, so the waiter reports pm after its timeout.
			if (ProtocolEnum.SUECCESS_STATUS.getCode().equals(status)
					|| ProtocolEnum.RETRY_STATUS_B0.getCode().equals(status)) {
				if (ProtocolEnum.COMMAND_VERSION.getCode().equals(command)) {
					SdkLog.d(TAG, "getVersion() return");
					moduleVersion = analyzeService.analyzeModuleVersion(data);
					key.notify();
				} else if (ProtocolEnum.COMMAND_READ_CARD.getCode().equals(
						command)) {
					SdkLog.d(TAG, "readCard() return");
					cardReadInfo = analyzeService.analyzeCardReadInfo(data);
					key.notify();
				} else if (ProtocolEnum.COMMAND_PRE_CONSUME.getCode().equals(
						command)) {
					SdkLog.d(TAG, "preConsumeReceInfo() return");
					preConsumeReceInfo = analyzeService
							.analyzePreConsumeReceInfo(data);
					key.notify();
				} else if (ProtocolEnum.COMMAND_CONSUME.getCode().equals(
						command)) {
					SdkLog.d(TAG, "consume() return");
					String tac = data;
					consumeReceInfo = new ConsumeReceInfo();
					consumeReceInfo.setTac(tac);
					key.notify();
				} else if (ProtocolEnum.COMMAND_UNCOMPLETE_DEAL.getCode()
						.equals(command)) {
					SdkLog.d(TAG, "unCompleteDeal() return");
					String tac = data;
					consumeReceInfo = new ConsumeReceInfo();
					consumeReceInfo.setTac(tac);
					key.notify();
				}
			} else {
				// Other statuses carry no result; waking the waiter lets it return pm's code and
				// message at once.
				key.notify();
			}
		}
	}
}
