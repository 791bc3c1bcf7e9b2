/*
 * Carries one success flag for a location upload, read through isSuccess.
 */
package com.xw.cbs.entity;

/**
 * 位置上传的结果（user/dreg.ashx）
 */
public class UserLocUpdateResult {
	private boolean success;

	public boolean isSuccess() {
		return success;
	}
}
