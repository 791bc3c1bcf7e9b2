/*
 * Serializable copy of the map SDK's MKOLUpdateElement, built field by field from one and turned
 * back into a fresh one on demand; ExpandableDownloadItem uses the latter when it stores rows.
 */
package com.xw.cbs.entity;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 离线地图更新信息
 * 
 */
public class UpdateElement implements Serializable {

	/**
	 * 城市ID
	 */
	public int cityID;

	/**
	 * 城市名称
	 */
	public String cityName;

	/**
	 * 城市中心点坐标
	 */
	public LatLng geoPt;

	/**
	 * 城市的地图级别范围
	 */
	public int level;

	/**
	 * 当前下载进度
	 */
	public int ratio;

	/**
	 * 服务器包大小
	 */
	public int serversize;

	/**
	 * 本地包大小
	 */
	public int size;

	/**
	 * 状态值
	 */
	public int status;

	/**
	 * 是否有更新
	 */
	public boolean update;

	public UpdateElement() {

	}

	/**
	 * Copies every field; geoPt is the same LatLng reference, not a copy.
	 */
	public UpdateElement(MKOLUpdateElement e) {
		this.cityID = e.cityID;
		this.cityName = e.cityName;
		this.geoPt = e.geoPt;
		this.level = e.level;
		this.ratio = e.ratio;
		this.serversize = e.serversize;
		this.size = e.size;
		this.status = e.status;
		this.update = e.update;
	}

	/**
	 * Returns a new record on each call, so rows built from it never share an instance with each
	 * other.
	 */
	public MKOLUpdateElement getMKOLUpdateElement() {
		MKOLUpdateElement e = new MKOLUpdateElement();
		e.cityID = this.cityID;
		e.cityName = this.cityName;
		e.geoPt = this.geoPt;
		e.level = this.level;
		e.ratio = this.ratio;
		e.serversize = this.serversize;
		e.size = this.size;
		e.status = this.status;
		e.update = this.update;

		return e;
	}
}
