// Stand-in for the Baidu search SDK: geocodes from the small gazetteer beside it (gazetteer.txt).
// A forward lookup finds a place of the given city whose name or address holds the text; a reverse
// lookup names the nearest place within 2 km. Anything else is not found. Answers arrive on the
// main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
	private static final double REVERSE_RANGE_KM = 2;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<String[]> places = new ArrayList<String[]>();
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				GeoCoder.class.getResourceAsStream("gazetteer.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.startsWith("#") && !line.isEmpty()) {
					places.add(line.split("\t"));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("gazetteer.txt", e);
		}
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Searches only the gazetteer, never Baidu's network service, and the first place wins. That
	 * place is the first whose address holds the city and whose name or address holds the text.
	 */
	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		for (String[] place : places) {
			if (place[1].contains(option.city) && (place[0].contains(option.address) || place[1].contains(option.address))) {
				result.error = SearchResult.ERRORNO.NO_ERROR;
				result.location = locationOf(place);
				break;
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		double best = REVERSE_RANGE_KM;
		for (String[] place : places) {
			double km = distanceKm(option.location, locationOf(place));
			if (km <= best) {
				best = km;
				result.error = SearchResult.ERRORNO.NO_ERROR;
				result.location = option.location;
				result.address = place[1];
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static LatLng locationOf(String[] place) {
		return new LatLng(Double.parseDouble(place[2]), Double.parseDouble(place[3]));
	}

	private static double distanceKm(LatLng a, LatLng b) {
		double x = Math.toRadians(b.longitude - a.longitude) * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
		double y = Math.toRadians(b.latitude - a.latitude);
		return Math.sqrt(x * x + y * y) * 6371;
	}
}
