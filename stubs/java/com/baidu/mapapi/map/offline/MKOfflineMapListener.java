// Stand-in for the Baidu offline map SDK: receives the download reports.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
