// Stand-in for the Baidu map SDK (a renderer): a marker's position, icon and turn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	LatLng position;
	BitmapDescriptor icon;
	float rotate;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/** the marker's turn, in degrees */
	public MarkerOptions rotate(float rotate) {
		this.rotate = rotate;
		return this;
	}

	/**
	 * zIndex and draggable are ignored here, unlike in Baidu's SDK.
	 */
	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}
}
