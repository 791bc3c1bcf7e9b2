/*
 * Result codes of network requests; the groups share values, so AMOUNT_REQUEST_FAIL and
 * BLACK_CHECK_FAIL both give -1 from getCode.
 */
package com.raldetix.util;

/**
 * 联网请求的结果码：请求金额的失败码为负数，以便与金额区分
 */
public enum ServerRequestEnum {
	AMOUNT_REQUEST_FAIL(-1),
	AMOUNT_REQUEST_HTTP_EXCEPTION(-2),
	AMOUNT_REQUEST_TIME_OUT(-3),
	BLACK_CHECK_IS_NORMAL(0),
	BLACK_CHECK_IS_BLACK(1),
	BLACK_CHECK_FAIL(-1),
	BLACK_CHECK_HTTP_EXCEPTION(-2),
	BLACK_CHECK_TIME_OUT(-3);

	private final int code;

	private ServerRequestEnum(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
