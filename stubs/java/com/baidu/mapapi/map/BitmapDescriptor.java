// Stand-in for the Baidu map SDK (a renderer): names the drawable an overlay shows.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
