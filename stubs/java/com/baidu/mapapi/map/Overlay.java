// Stand-in for the Baidu map SDK (a renderer): something drawn on a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
