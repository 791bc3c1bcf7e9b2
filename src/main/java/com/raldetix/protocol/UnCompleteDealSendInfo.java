/*
 * Holds the card numbers, count, amount and balance of an uncompleted deal as strings and joins
 * them into one send string in that order.
 */
package com.raldetix.protocol;

/**
 * <p>
 * 非圈存未成交应答发送
 * </p>
 */
public class UnCompleteDealSendInfo {
	
	/**
	 * 逻辑卡号
	 */
	private String logicNo;
	
	/**
	 * 物理卡号
	 */
	private String physicsNo;
	
	/**
	 * 交易计数
	 */
	private String tranCount;
	
	/**
	 * 交易金额
	 */
	private String tranAmt;
	
	/**
	 * 充值后余额
	 */
	private String balance;
	
	public String getLogicNo() {
		return logicNo;
	}
	
	public void setLogicNo(String logicNo) {
		this.logicNo = logicNo;
	}
	
	public String getPhysicsNo() {
		return physicsNo;
	}
	
	public void setPhysicsNo(String physicsNo) {
		this.physicsNo = physicsNo;
	}
	
	public String getTranCount() {
		return tranCount;
	}
	
	public void setTranCount(String tranCount) {
		this.tranCount = tranCount;
	}
	
	public String getTranAmt() {
		return tranAmt;
	}
	
	public void setTranAmt(String tranAmt) {
		this.tranAmt = tranAmt;
	}
	
	public String getBalance() {
		return balance;
	}
	
	public void setBalance(String balance) {
		this.balance = balance;
	}

	/**
	 * Appends with no separators or padding and upper-cases the result; a null field turns into
	 * "NULL", and each part is as wide as the value the caller set.
	 */
	public String toString() {
		StringBuffer sendData = new StringBuffer();
		sendData.append(this.logicNo).append(this.physicsNo)
				.append(this.tranCount).append(this.tranAmt).append(this.balance);
		return sendData.toString().toUpperCase();
	}
}
