// Stand-in for the Baidu navigation platform: a type the app only declares.
package com.baidu.nplatform.comapi.map;

public class OverlayItem {
}
