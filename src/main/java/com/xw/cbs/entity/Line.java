/*
 * Serializable bus line whose mid and carNo openTrack passes on.
 */
package com.xw.cbs.entity;

import java.io.Serializable;

/**
 * 公交线路（页面 openTrack 传入的 JSON）
 */
public class Line implements Serializable {
	public String mid;// 线路ID
	public String carNo;// 车牌号（轨迹导航跟踪的车辆）
}
