/*
 * Holds the fields of a consume reply on top of the code and message kept by ProtocolMessage, with
 * a plain getter and setter for each. It can start empty, start from a code and message only, or
 * be filled from a PreConsumeReceInfo, whose card fields it mirrors one for one. Counters,
 * sequence number, amounts and balance are ints, while codes, card numbers, times and the TAC are
 * strings. Setters store values as given, with no checks on range or format.
 */
package com.raldetix.protocol;

/**
 * <p>
 * 圈存消费应答
 * </p>
 */
public class ConsumeInfo extends ProtocolMessage {
	
	/**
	 * 记录类型
	 */
	private String recordType;
	
	/**
	 * 区域代码
	 */
	private String regionCode;
	
	/**
	 * 卡类型
	 */
	private String cardType;
	
	/**
	 * 区域卡类型
	 */
	private String regionCardType;
	
	/**
	 * 运营商代码
	 */
	private String operatorCode;
	
	/**
	 * 交易终端代码
	 */
	private String tranTermCode;
	
	/**
	 * 卡内交易序号
	 */
	private int tranSno;
	
	/**
	 * 交易日期时间
	 */
	private String tranDateTime;
	
	/**
	 * 卡逻辑编号
	 */
	private String logicNo;
	
	/**
	 * 卡物理编号
	 */
	private String physicsNo;
	
	/**
	 * 交易金额
	 */
	private int tranAmt;
	
	/**
	 * 价格
	 */
	private int price;
	
	/**
	 * 消费钱包余额
	 */
	private int balance;
	
	/**
	 * 交易类型
	 */
	private String tranType;
	
	/**
	 * 附加交易类型
	 */
	private String attachTranType;
	
	/**
	 * 充值计数器
	 */
	private int rechargeCount;
	
	/**
	 * 消费计数器
	 */
	private int consumeCount;
	
	/**
	 * 上车车辆编号
	 */
	private String lastTermCode;
	
	/**
	 * 上车交易时间
	 */
	private String lastTranDateTime;
	
	/**
	 * TAC
	 */
	private String tac;
	
	/**
	 * 备用
	 */
	private String backup;
	
	/**
	 * Leaves every card field at its default: null for strings and 0 for ints.
	 */
	public ConsumeInfo() {
		super();
	}
	
	/**
	 * Only code and message are set; the card fields stay at their defaults until their setters
	 * are called.
	 */
	public ConsumeInfo(String code, String message) {
		super(code, message);
	}
	
	/**
	 * Copies code, message and every card field from a pre-consume reply; the raw response held in
	 * its original field is not carried over, since this class has no such field. A null argument
	 * throws NullPointerException at the first getter call.
	 */
	public ConsumeInfo(PreConsumeReceInfo pcri) {
		this.setCode(pcri.getCode());
		this.setMessage(pcri.getMessage());
		this.setRecordType(pcri.getRecordType());
		this.setRegionCode(pcri.getRegionCode());
		this.setCardType(pcri.getCardType());
		this.setRegionCardType(pcri.getRegionCardType());
		this.setOperatorCode(pcri.getOperatorCode());
		this.setTranTermCode(pcri.getTranTermCode());
		// Int fields are copied by value, so later changes to the source object do not reach this
		// one.
		this.setTranSno(pcri.getTranSno());
		this.setTranDateTime(pcri.getTranDateTime());
		this.setLogicNo(pcri.getLogicNo());
		this.setPhysicsNo(pcri.getPhysicsNo());
		this.setTranAmt(pcri.getTranAmt());
		this.setPrice(pcri.getPrice());
		this.setBalance(pcri.getBalance());
		this.setTranType(pcri.getTranType());
		this.setAttachTranType(pcri.getAttachTranType());
		this.setRechargeCount(pcri.getRechargeCount());
		this.setConsumeCount(pcri.getConsumeCount());
		this.setLastTermCode(pcri.getLastTermCode());
		this.setLastTranDateTime(pcri.getLastTranDateTime());
		this.setTac(pcri.getTac());
		this.setBackup(pcri.getBackup());
	}
	
	public String getRecordType() {
		return recordType;
	}
	
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
	
	public String getRegionCode() {
		return regionCode;
	}
	
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
	
	public String getCardType() {
		return cardType;
	}
	
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	
	public String getRegionCardType() {
		return regionCardType;
	}
	
	public void setRegionCardType(String regionCardType) {
		this.regionCardType = regionCardType;
	}
	
	public String getOperatorCode() {
		return operatorCode;
	}
	
	public void setOperatorCode(String operatorCode) {
		this.operatorCode = operatorCode;
	}
	
	public String getTranTermCode() {
		return tranTermCode;
	}
	
	public void setTranTermCode(String tranTermCode) {
		this.tranTermCode = tranTermCode;
	}
	
	public int getTranSno() {
		return tranSno;
	}
	
	public void setTranSno(int tranSno) {
		this.tranSno = tranSno;
	}
	
	public String getTranDateTime() {
		return tranDateTime;
	}
	
	public void setTranDateTime(String tranDateTime) {
		this.tranDateTime = tranDateTime;
	}
	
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
	
	/**
	 * Amount, price and balance are ints here, while the send classes carry amounts as strings.
	 */
	public int getTranAmt() {
		return tranAmt;
	}
	
	public void setTranAmt(int tranAmt) {
		this.tranAmt = tranAmt;
	}
	
	public int getPrice() {
		return price;
	}
	
	public void setPrice(int price) {
		this.price = price;
	}
	
	public int getBalance() {
		return balance;
	}
	
	public void setBalance(int balance) {
		this.balance = balance;
	}
	
	public String getTranType() {
		return tranType;
	}
	
	public void setTranType(String tranType) {
		this.tranType = tranType;
	}
	
	public String getAttachTranType() {
		return attachTranType;
	}
	
	public void setAttachTranType(String attachTranType) {
		this.attachTranType = attachTranType;
	}
	
	/**
	 * The recharge and consume counters are taken as set, with no link to tranSno or to each
	 * other.
	 */
	public int getRechargeCount() {
		return rechargeCount;
	}
	
	public void setRechargeCount(int rechargeCount) {
		this.rechargeCount = rechargeCount;
	}
	
	public int getConsumeCount() {
		return consumeCount;
	}
	
	public void setConsumeCount(int consumeCount) {
		this.consumeCount = consumeCount;
	}
	
	public String getLastTermCode() {
		return lastTermCode;
	}
	
	public void setLastTermCode(String lastTermCode) {
		this.lastTermCode = lastTermCode;
	}
	
	public String getLastTranDateTime() {
		return lastTranDateTime;
	}
	
	public void setLastTranDateTime(String lastTranDateTime) {
		this.lastTranDateTime = lastTranDateTime;
	}
	
	/**
	 * The TAC is held as a string and is never checked for length or content.
	 */
	public String getTac() {
		return tac;
	}
	
	public void setTac(String tac) {
		this.tac = tac;
	}
	
	public String getBackup() {
		return backup;
	}
	
	public void setBackup(String backup) {
		this.backup = backup;
	}
}
