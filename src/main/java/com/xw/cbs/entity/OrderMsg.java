/*
 * Holds a charge order's serial number, read only through its getter.
 */
package com.xw.cbs.entity;

/**
 * 充值订单（页面 chargeMoney 传入的 JSON）
 */
public class OrderMsg {
	private String serialNumber;

	public String getSerialNumber() {
		return serialNumber;
	}
}
