// Stand-in for the Baidu offline map SDK: a package on the device and how far its download is.
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

public class MKOLUpdateElement {
	public static final int DOWNLOADING = 1;
	public static final int WAITING = 2;
	public static final int SUSPENDED = 3;
	public static final int FINISHED = 4;

	public int cityID;
	public String cityName;
	public LatLng geoPt;
	public int level;
	public int ratio;
	public int serversize;
	public int size;
	public int status;
	public boolean update;

	MKOLUpdateElement copy() {
		MKOLUpdateElement e = new MKOLUpdateElement();
		e.cityID = cityID;
		e.cityName = cityName;
		e.geoPt = geoPt;
		e.level = level;
		e.ratio = ratio;
		e.serversize = serversize;
		e.size = size;
		e.status = status;
		e.update = update;
		return e;
	}
}
