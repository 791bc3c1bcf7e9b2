/*
 * Card-read answer: the physical and logical card numbers as hex text and the wallet balance as an
 * int, with the status inherited from ProtocolMessage.
 */
package com.raldetix.protocol;

/**
 * <p>
 * 读卡应答
 * </p>
 */
public class CardReadInfo extends ProtocolMessage {

	/**
	 * 卡物理编号
	 */
	private String physicsNo;

	/**
	 * 卡逻辑编号
	 */
	private String logicNo;

	/**
	 * 消费钱包余额
	 */
	private int balance;

	public String getPhysicsNo() {
		return physicsNo;
	}

	public void setPhysicsNo(String physicsNo) {
		this.physicsNo = physicsNo;
	}

	public String getLogicNo() {
		return logicNo;
	}

	public void setLogicNo(String logicNo) {
		this.logicNo = logicNo;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	@Override
	public CardReadInfo clone() {
		// The covariant return spares callers the cast; the copy is shallow, as in
		// ProtocolMessage.
		return (CardReadInfo) super.clone();
	}
}
