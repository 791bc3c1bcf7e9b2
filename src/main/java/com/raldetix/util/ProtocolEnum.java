/*
 * Names the reader protocol's packet headers, status codes and command codes; each constant pairs
 * a two-character hex code with a description.
 */
package com.raldetix.util;

/**
 * 读卡器协议的包头、状态码和命令码（十六进制）
 */
public enum ProtocolEnum {
	SEND_HEADER("BA", "发送包头"),
	RECE_HEADER("BD", "接收包头"),
	SUECCESS_STATUS("00", "成功"),
	/**
	 * B0 and D4 are the non-success statuses named here, and their descriptions say how the
	 * pending deal is handled.
	 */
	RETRY_STATUS_B0("B0", "交易未确认，需处理未完成交易"),
	RETRY_STATUS_D4("D4", "无此未完成交易，需重新交易"),
	COMMAND_VERSION("60", "读取版本"),
	COMMAND_READ_CARD("B4", "读卡"),
	COMMAND_PRE_CONSUME("B5", "预消费"),
	COMMAND_CONSUME("B6", "确认消费"),
	COMMAND_UNCOMPLETE_DEAL("B7", "未完成交易处理");

	private final String code;
	private final String desc;

	private ProtocolEnum(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
