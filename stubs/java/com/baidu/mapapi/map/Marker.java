// Stand-in for the Baidu map SDK (a renderer): a marker on a BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final BaiduMap map;
	private final LatLng position;
	private final BitmapDescriptor icon;
	private final float rotate;

	Marker(BaiduMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
		this.icon = options.icon;
		this.rotate = options.rotate;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public float getRotate() {
		return rotate;
	}

	public void remove() {
		map.remove(this);
	}
}
