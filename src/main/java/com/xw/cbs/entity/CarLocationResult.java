/*
 * JSON-mapped holder of the car locations returned for one line.
 */
package com.xw.cbs.entity;

import java.util.List;

/**
 * 线路上车辆的位置（GetCarDevNumByMid 的结果）
 */
public class CarLocationResult {
	public List<CarLocation> result;
}
