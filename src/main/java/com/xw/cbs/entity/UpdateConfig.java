/*
 * Holds the app_ip setting with getter and setter; toString labels it DriConfig.
 */
package com.xw.cbs.entity;

public class UpdateConfig {

	private String app_ip;

	public String getApp_ip() {
		return app_ip;
	}

	public void setApp_ip(String app_ip) {
		this.app_ip = app_ip;
	}

	@Override
	public String toString() {
		return "DriConfig [app_ip=" + app_ip + "]";
	}

}
