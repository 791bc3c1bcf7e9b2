/*
 * Holds the values of a pre-consume request as strings and joins them into one send string.
 * toString produces that string: it appends the fields in a fixed order with no separators and
 * upper-cases the result, so the order of the appends sets the layout.
 */
package com.raldetix.protocol;

/**
 * <p>
 * 预消费发送
 * </p>
 */
public class PreConsumeSendInfo {
	
	/**
	 * 应收金额
	 */
	private String receivableAmt;
	
	/**
	 * 消费金额
	 */
	private String tranAmt;
	
	/**
	 * 交易日期
	 */
	private String tranDate;
	
	/**
	 * 交易时间
	 */
	private String tranTime;
	
	/**
	 * 使用离线期数
	 */
	private String useOffLinePeriod;
	
	/**
	 * 离线期数
	 */
	private String offLinePeriod;
	
	/**
	 * 附加交易类型
	 */
	private String attachTranType;
	
	/**
	 * receivableAmt is the first part of the joined output.
	 */
	public String getReceivableAmt() {
		return receivableAmt;
	}
	
	public void setReceivableAmt(String receivableAmt) {
		this.receivableAmt = receivableAmt;
	}
	
	public String getTranAmt() {
		return tranAmt;
	}
	
	public void setTranAmt(String tranAmt) {
		this.tranAmt = tranAmt;
	}
	
	public String getTranDate() {
		return tranDate;
	}
	
	public void setTranDate(String tranDate) {
		this.tranDate = tranDate;
	}
	
	public String getTranTime() {
		return tranTime;
	}
	
	public void setTranTime(String tranTime) {
		this.tranTime = tranTime;
	}
	
	public String getUseOffLinePeriod() {
		return useOffLinePeriod;
	}
	
	public void setUseOffLinePeriod(String useOffLinePeriod) {
		this.useOffLinePeriod = useOffLinePeriod;
	}
	
	public String getOffLinePeriod() {
		return offLinePeriod;
	}
	
	public void setOffLinePeriod(String offLinePeriod) {
		this.offLinePeriod = offLinePeriod;
	}
	
	public String getAttachTranType() {
		return attachTranType;
	}
	
	public void setAttachTranType(String attachTranType) {
		this.attachTranType = attachTranType;
	}
	
	/**
	 * A field left null is appended as "null" and comes out as "NULL"; "0a" followed by "0b"
	 * becomes "0A0B".
	 */
	public String toString() {
		StringBuffer sendData = new StringBuffer();
		sendData.append(this.receivableAmt)
				.append(this.tranAmt).append(this.tranDate)
				.append(this.tranTime)
				.append(this.useOffLinePeriod)
				.append(this.offLinePeriod)
				.append(this.attachTranType);
		return sendData.toString().toUpperCase();
	}
	
}
