// Stand-in for the Baidu offline map SDK: a city (or a province with its cities) one can download.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	/** 0 the country, 1 a province, 2 a city. */
	public int cityType;
	public int size;
	public ArrayList<MKOLSearchRecord> childCities;
}
