/*
 * Answer to a confirmed consume, carrying the TAC as text along with the inherited status code and
 * message.
 */
package com.raldetix.protocol;

/**
 * <p>
 * 确认消费应答
 * </p>
 */
public class ConsumeReceInfo extends ProtocolMessage {

	/**
	 * TAC
	 */
	private String tac;

	public String getTac() {
		return tac;
	}

	public void setTac(String tac) {
		this.tac = tac;
	}

	@Override
	public ConsumeReceInfo clone() {
		return (ConsumeReceInfo) super.clone();
	}
}
