/*
 * Holds the logged-in user's uid, read only through its getter.
 */
package com.xw.cbs.entity;

/**
 * 登录用户（页面 saveLoginInfo 传入的 JSON）
 */
public class User {
	private String uid;

	public String getUid() {
		return uid;
	}
}
