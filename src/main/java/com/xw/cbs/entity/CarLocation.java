/*
 * Serializable holder for one vehicle's id, plate number and longitude/latitude strings.
 */
package com.xw.cbs.entity;

import java.io.Serializable;

public class CarLocation implements Serializable{
	public String cId;//车辆id
	public String carNo;//车牌号
	public String lng;//经度
	public String lat;//纬度
}
