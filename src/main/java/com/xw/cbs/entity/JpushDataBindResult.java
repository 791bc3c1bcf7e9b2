/*
 * Holds whether binding the push ID succeeded, read through isSuccess.
 */
package com.xw.cbs.entity;

/**
 * 极光推送ID绑定的结果（user/dreg.ashx）
 */
public class JpushDataBindResult {
	private boolean success;

	public boolean isSuccess() {
		return success;
	}
}
