// Stand-in for the Baidu map SDK (a renderer): keeps the map status within its zoom range, the
// overlays, the location layer and the listeners; draws nothing. performLongClick is the user's
// long press on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private final List<Marker> overlays = new ArrayList<Marker>();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private OnMapLongClickListener longClickListener;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public float getMinZoomLevel() {
		return 3;
	}

	public float getMaxZoomLevel() {
		return 19;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		LatLng target = update.target != null ? update.target : status.target;
		float zoom = update.zoom != null ? Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), update.zoom)) : status.zoom;
		status = new MapStatus(target, zoom);
	}

	/**
	 * Jumps to the new status at once, while Baidu's SDK animates the change.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/**
	 * Ignores the type here, where Baidu's BaiduMap switches the map it draws.
	 */
	public void setMapType(int type) {
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClickListener = listener;
	}

	/**
	 * Drops the listener, so markers never report clicks, unlike Baidu's map.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void performLongClick(LatLng point) {
		if (longClickListener != null) {
			longClickListener.onMapLongClick(point);
		}
	}

	public Overlay addOverlay(OverlayOptions options) {
		Marker marker = new Marker(this, (MarkerOptions) options);
		overlays.add(marker);
		return marker;
	}

	/** The overlays on the map, oldest first. */
	public List<Marker> getOverlays() {
		return new ArrayList<Marker>(overlays);
	}

	void remove(Marker marker) {
		overlays.remove(marker);
	}

	public void clear() {
		overlays.clear();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}
}
