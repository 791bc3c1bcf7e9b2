/*
 * Runs a full payment on top of the base reader handshake. consume(sno, ...) reads the card, looks
 * for a stored unfinished record for the same card, and fetches the amount by sno. It then runs
 * pre-consume, a blacklist check and confirm through consumeProcesss. On a B0 reply, the
 * pre-consume data plus sno is stored and replayed with unCompleteDeal; a D4 reply drops it and
 * restarts with a fresh pre-consume. Successes are saved and sent. The param fields, d4Count and
 * TAC carry state between steps, so calls must not overlap.
 */
package com.raldetix.module;

import android.os.Bundle;

import com.raldetix.exception.UnKnownParameterException;
import com.raldetix.protocol.CardReadInfo;
import com.raldetix.protocol.ConsumeInfo;
import com.raldetix.protocol.ConsumeReceInfo;
import com.raldetix.protocol.ModuleVersion;
import com.raldetix.protocol.PreConsumeReceInfo;
import com.raldetix.protocol.ProtocolMessage;
import com.raldetix.util.ParameterValues;
import com.raldetix.util.ProtocolEnum;
import com.raldetix.util.ServerRequestEnum;

/**
 * <p>
 * <b>类详细描述：</b>
 * 岭南通控制器协议父类，增加了保存未完成交易信息的功能。如果未完成交易处理失败，则会保存未完成交易，然后每次进行业务的时候都将优
 * 先进行本地未完成交易数据的处理，交易成功后保存交易记录并上送。<br>
 * 
 * 注意：多个方法同步使用，一个方法不使用完成调用另一个方法无法得到期望返回结果
 * </p>
 */

public abstract class LntProtocolActivity extends LntBaseProtocolActivity {
	private RecordService recordService;
	private String paramSno;
	private boolean paramIsLimitOffLineTime;
	private int paramLimitMonths;
	private String paramTranTypeCode;
	private int paramAmount;
	private String TAC;
	private int d4LimitCount = 3;
	private int d4Count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recordService = new RecordService(this);
		recordService.sendRecords();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState, String port,
			int baudrate) {
		super.onCreate(savedInstanceState, port, baudrate);
		recordService = new RecordService(this);
		recordService.sendRecords();
	}

	@Override
	protected ModuleVersion getVersion() {
		return super.getVersion();
	}

	@Override
	protected CardReadInfo readCard() {
		return super.readCard();
	}

	protected synchronized ConsumeInfo consume(String sno,
			boolean isLimitOffLineTime, int limitMonths, String tranTypeCode) {
		PreConsumeReceInfo pcri;
		// Sixteen characters is the width appended to stored records and cut back off them.
		if (sno == null || sno.length() != 16) {
			throw new UnKnownParameterException(
					"the value of sno is error , sno : " + sno);
		}
		CardReadInfo cri = readCard();
		if (ProtocolEnum.SUECCESS_STATUS.getCode().equals(cri.getCode())) {
			String[] infos = recordService.queryUnCompleteTranRecord();
			String tempInfo = null;
			// 查找与当前卡逻辑卡号相同的未完成交易记录
			if (infos != null && infos.length > 0) {
				for (String info : infos) {
					// Characters 52 to 68 of a record hold the card's logic number; with several
					// matches the last one wins.
					if (info.substring(52, 68).equals(cri.getLogicNo())) {
						tempInfo = info;
					}
				}
			}
			paramSno = sno;
			paramIsLimitOffLineTime = isLimitOffLineTime;
			paramLimitMonths = limitMonths;
			paramTranTypeCode = tranTypeCode;
			// The reset restarts the pass limit and lets checkBlack run on this call's first pass.
			d4Count = 0;
			// 未完成交易记录的末16位为当时的sno
			if (tempInfo != null) {
				paramSno = tempInfo.substring(tempInfo.length() - 16);
			}
			// For a matched record, the amount is asked for that record's sno; failures become y1,
			// y2 or y3 before the reader is used.
			int amount = recordService.requestAmountBySno(paramSno);
			if (amount == ServerRequestEnum.AMOUNT_REQUEST_FAIL.getCode()) {
				return new ConsumeInfo("y1",
						ParameterValues.getString("error_amount_request_error_y1"));
			} else if (amount == ServerRequestEnum.AMOUNT_REQUEST_HTTP_EXCEPTION
					.getCode()) {
				return new ConsumeInfo("y2",
						ParameterValues.getString("error_amount_request_error_y2"));
			} else if (amount == ServerRequestEnum.AMOUNT_REQUEST_TIME_OUT.getCode()) {
				return new ConsumeInfo("y3",
						ParameterValues.getString("error_amount_request_error_y3"));
			}
			paramAmount = amount;
			pcri = consumeProcesss(paramSno, tempInfo);
		} else {
			pcri = errorCodeMessage(cri);
		}
		if (ProtocolEnum.SUECCESS_STATUS.getCode().equals(pcri.getCode())) {
			// The saved record uses the sno of the transaction done, a pending record's own sno
			// when that record was completed.
			recordService.saveSuccessConsumeInfo(pcri.getOriginal() + paramSno);
			recordService.sendRecords();
		}
		return new ConsumeInfo(pcri);
	}

	private PreConsumeReceInfo consumeProcesss(String sno, String unCompleateInfo) {
		PreConsumeReceInfo pcri;
		// Post-increment: counts 0, 1 and 2 proceed, so a fourth entry, after three D4 restarts,
		// returns y4.
		if (d4Count++ >= d4LimitCount) {
			pcri = errorCodeMessage(new ProtocolMessage("y4",
					ParameterValues.getString("error_uncomplete_consume_error_y4")));
		} else {
			if (unCompleateInfo != null) {
				// The trailing sno is cut off before parsing; the record is replayed unsaved
				// because it is already stored.
				pcri = analyzeService
						.analyzePreConsumeReceInfo(unCompleateInfo.substring(
								0, unCompleateInfo.length() - 16));
				pcri = unCompleteInfoProcess(pcri, sno, false);
			} else {
				pcri = super.preConsume(paramAmount,
						paramIsLimitOffLineTime, paramLimitMonths,
						paramTranTypeCode);
				if (ProtocolEnum.SUECCESS_STATUS.getCode().equals(pcri.getCode())) {
					// A non-null result (x1 to x4) stops the flow before confirm.
					PreConsumeReceInfo tempPcri = checkBlack(pcri);
					if(tempPcri != null){
						return tempPcri;
					}else{
						ConsumeReceInfo consumeReceInfo = super.consume();
						if (ProtocolEnum.SUECCESS_STATUS.getCode().equals(
								consumeReceInfo.getCode())) {
							TAC = consumeReceInfo.getTac();
							saveTac(pcri, TAC);
						} else if (ProtocolEnum.RETRY_STATUS_B0.getCode().equals(consumeReceInfo
								.getCode())) {
							// The pre-consume data is stored, then replayed through
							// unCompleteDeal.
							pcri = unCompleteInfoProcess(pcri, sno, true);
						} else {
							pcri = errorCodeMessage(consumeReceInfo);
						}
					}
				} else if (ProtocolEnum.RETRY_STATUS_B0.getCode().equals(pcri.getCode())) {
					PreConsumeReceInfo tempPcri = checkBlack(pcri);
					if(tempPcri != null){
						return tempPcri;
					}else{
						pcri = unCompleteInfoProcess(pcri, sno, true);
					}
				}
			}
		}
		// Any other pre-consume status is returned as the module gave it.
		return pcri;
	}

	protected String[] queryCacheConsumeRecord() {
		return recordService.queryCacheConsumeRecord();
	}

	protected String[] queryUnCompleteTranRecord() {
		return recordService.queryUnCompleteTranRecord();
	}

	private PreConsumeReceInfo errorCodeMessage(ProtocolMessage pm) {
		return new PreConsumeReceInfo(pm.getCode(), pm.getMessage());
	}

	private void saveTac(PreConsumeReceInfo pcri, String tac) {
		if ("02".equals(pcri.getRecordType())) {
			pcri.setTac(tac);
		}
	}

	private PreConsumeReceInfo unCompleteInfoProcess(PreConsumeReceInfo pcri,
			String sno, boolean save) {
		// Raw pre-consume data followed by the 16-character sno, the form that consume matches and
		// splits.
		String saveInfo = pcri.getOriginal() + sno;
		if (save) {
			// Saved before the replay, so it stays stored if the replay fails with anything but
			// D4.
			recordService.saveUnCompleteInfo(saveInfo);
		}
		PreConsumeReceInfo tempPcri = unCompleteInfoDeal(pcri);
		if (tempPcri != null) {
			// D4 removes the record and starts a new pre-consume for the same sno, counted against
			// d4LimitCount.
			if (ProtocolEnum.RETRY_STATUS_D4.getCode().equals(tempPcri.getCode())) {
				recordService.reduceUnCompleteInfo(saveInfo);
				tempPcri = consumeProcesss(sno, null); 
			}
			
			return tempPcri;
		} else {
			// After a successful replay, the record is removed and type 02 records get the TAC
			// from unCompleteInfoDeal.
			recordService.reduceUnCompleteInfo(saveInfo);
			if ("02".equals(pcri.getRecordType())) {
				pcri.setTac(TAC);
			}
			pcri.setCode(ProtocolEnum.SUECCESS_STATUS.getCode());
			pcri.setMessage(ProtocolEnum.SUECCESS_STATUS.getDesc());
			return pcri;
		}
	}

	private PreConsumeReceInfo unCompleteInfoDeal(PreConsumeReceInfo pcriInfo) {
		PreConsumeReceInfo pcri = null;
		// Returns null on success with the reply's TAC stored in TAC, otherwise an error result
		// with the reply's code and message.
		ConsumeReceInfo consumeReceInfo = super
				.unCompleteDeal(analyzeService
						.analyzeUnCompleteDealSendInfo(pcriInfo).toString());
		if (ProtocolEnum.SUECCESS_STATUS.getCode()
				.equals(consumeReceInfo.getCode())) {
			TAC = consumeReceInfo.getTac();
		} else {
			pcri = errorCodeMessage(consumeReceInfo);
		}
		return pcri;
	}
	
	private PreConsumeReceInfo checkBlack(PreConsumeReceInfo pcri){
		// Only a pass with d4Count at 1 queries the server, so a restart after a pending-record
		// replay skips it.
		if(d4Count == 1){
			int resultCode = recordService.checkBlack(pcri.getPhysicsNo(), pcri.getLogicNo(), pcri.getTranTermCode(), pcri.getTranAmt(), pcri.getTranType());
			if(resultCode == ServerRequestEnum.BLACK_CHECK_IS_NORMAL.getCode()){
				return null;
			}else if(resultCode == ServerRequestEnum.BLACK_CHECK_IS_BLACK.getCode()){
				return new PreConsumeReceInfo("x4", ParameterValues.getString("error_black_check_error_x4"));
			}else if(resultCode == ServerRequestEnum.BLACK_CHECK_FAIL.getCode()){
				return new PreConsumeReceInfo("x1", ParameterValues.getString("error_black_check_error_x1"));
			}else if(resultCode == ServerRequestEnum.BLACK_CHECK_HTTP_EXCEPTION.getCode()){
				return new PreConsumeReceInfo("x2", ParameterValues.getString("error_black_check_error_x2"));
			}else if(resultCode == ServerRequestEnum.BLACK_CHECK_TIME_OUT.getCode()){
				return new PreConsumeReceInfo("x3", ParameterValues.getString("error_black_check_error_x3"));
			}
		}
		// Also reached for an unmatched result code, which the caller treats like a normal card.
		return null;
	}
	
}
