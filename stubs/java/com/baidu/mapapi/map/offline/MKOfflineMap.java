// Stand-in for the Baidu offline map SDK: the cities and provinces of cities.txt beside it, and
// the packages on the device (those the file names "local" when SDKInitializer starts an app). A
// started city gains 20 % a second, reported to the listener as TYPE_DOWNLOAD_UPDATE on the main
// thread, until it is finished, paused or removed. Starting or pausing a province does so for its
// cities.
package com.baidu.mapapi.map.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	public static final int TYPE_NEW_OFFLINE = 6;
	public static final int TYPE_VER_UPDATE = 4;

	private static final long STEP_MS = 1000;
	private static final int STEP_RATIO = 20;

	private static final Map<Integer, MKOLSearchRecord> records = new LinkedHashMap<Integer, MKOLSearchRecord>();
	private static final ArrayList<MKOLSearchRecord> topLevel = new ArrayList<MKOLSearchRecord>();
	private static final ArrayList<MKOLSearchRecord> hot = new ArrayList<MKOLSearchRecord>();
	/** The packages on the device, for the app the SDK was last initialised for. */
	private static final Map<Integer, MKOLUpdateElement> device = new LinkedHashMap<Integer, MKOLUpdateElement>();
	private static final ArrayList<String[]> localLines = new ArrayList<String[]>();
	private static Context deviceOwner;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKOfflineMapListener listener;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			ArrayList<Integer> advanced = new ArrayList<Integer>();
			synchronized (MKOfflineMap.class) {
				for (MKOLUpdateElement e : device.values()) {
					if (e.status == MKOLUpdateElement.DOWNLOADING) {
						// Progress is simulated here, not downloaded: from 0 a city finishes after
						// five steps. With serversize 5000 and ratio 40, size is 5000 × 40 / 100 =
						// 2000, and the long cast keeps that product from overflowing int.
						e.ratio = Math.min(100, e.ratio + STEP_RATIO);
						e.size = (int) ((long) e.serversize * e.ratio / 100);
						if (e.ratio == 100) {
							e.status = MKOLUpdateElement.FINISHED;
						}
						advanced.add(e.cityID);
					}
				}
			}
			for (int id : advanced) {
				if (listener != null) {
					listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, id);
				}
			}
			if (listener != null && !advanced.isEmpty()) {
				handler.postDelayed(this, STEP_MS);
			}
		}
	};

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		synchronized (MKOfflineMap.class) {
			load();
		}
		tick();
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacks(step);
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return new ArrayList<MKOLSearchRecord>(topLevel);
	}

	public ArrayList<MKOLSearchRecord> getHotCityList() {
		return new ArrayList<MKOLSearchRecord>(hot);
	}

	public ArrayList<MKOLSearchRecord> searchCity(String key) {
		ArrayList<MKOLSearchRecord> found = new ArrayList<MKOLSearchRecord>();
		for (MKOLSearchRecord r : records.values()) {
			if (r.cityName.contains(key)) {
				found.add(r);
			}
		}
		return found;
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		ArrayList<MKOLUpdateElement> all = new ArrayList<MKOLUpdateElement>();
		synchronized (MKOfflineMap.class) {
			for (MKOLUpdateElement e : device.values()) {
				all.add(e.copy());
			}
		}
		return all;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		synchronized (MKOfflineMap.class) {
			MKOLUpdateElement e = device.get(cityID);
			return e == null ? null : e.copy();
		}
	}

	public boolean start(int cityID) {
		MKOLSearchRecord r = records.get(cityID);
		if (r == null) {
			return false;
		}
		if (r.childCities != null) {
			for (MKOLSearchRecord child : r.childCities) {
				start(child.cityID);
			}
		} else {
			synchronized (MKOfflineMap.class) {
				MKOLUpdateElement e = device.get(cityID);
				if (e == null) {
					e = element(r);
					device.put(cityID, e);
				}
				if (e.status == MKOLUpdateElement.FINISHED) {
					return false;
				}
				e.status = MKOLUpdateElement.DOWNLOADING;
			}
		}
		tick();
		return true;
	}

	public boolean pause(int cityID) {
		MKOLSearchRecord r = records.get(cityID);
		if (r != null && r.childCities != null) {
			for (MKOLSearchRecord child : r.childCities) {
				pause(child.cityID);
			}
			return true;
		}
		synchronized (MKOfflineMap.class) {
			MKOLUpdateElement e = device.get(cityID);
			if (e == null || e.status != MKOLUpdateElement.DOWNLOADING) {
				return false;
			}
			e.status = MKOLUpdateElement.SUSPENDED;
			return true;
		}
	}

	/**
	 * Only forgets the entry; no package data exists here to delete, unlike in Baidu's SDK.
	 */
	public boolean remove(int cityID) {
		synchronized (MKOfflineMap.class) {
			return device.remove(cityID) != null;
		}
	}

	private void tick() {
		handler.removeCallbacks(step);
		handler.postDelayed(step, STEP_MS);
	}

	private static MKOLUpdateElement element(MKOLSearchRecord r) {
		MKOLUpdateElement e = new MKOLUpdateElement();
		e.cityID = r.cityID;
		e.cityName = r.cityName;
		e.serversize = r.size;
		return e;
	}

	/** Reads cities.txt once, and lays the device's packages anew for each newly started app. */
	private static void load() {
		if (records.isEmpty()) {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					MKOfflineMap.class.getResourceAsStream("cities.txt"), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					if (line.startsWith("#") || line.isEmpty()) {
						continue;
					}
					String[] f = line.split("\t");
					if (f[0].equals("local")) {
						localLines.add(f);
						continue;
					}
					MKOLSearchRecord r = new MKOLSearchRecord();
					r.cityID = Integer.parseInt(f[0]);
					r.cityName = f[1];
					r.cityType = Integer.parseInt(f[2]);
					r.size = Integer.parseInt(f[3]);
					if (r.cityType == 1) {
						r.childCities = new ArrayList<MKOLSearchRecord>();
					}
					records.put(r.cityID, r);
					MKOLSearchRecord province = records.get(Integer.parseInt(f[4]));
					if (province != null) {
						province.childCities.add(r);
						province.size += r.size;
					} else {
						topLevel.add(r);
					}
					if (f[5].equals("1")) {
						hot.add(r);
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException("cities.txt", e);
			}
		}
		if (deviceOwner != SDKInitializer.getContext()) {
			deviceOwner = SDKInitializer.getContext();
			device.clear();
			for (String[] f : localLines) {
				MKOLUpdateElement e = element(records.get(Integer.parseInt(f[1])));
				e.ratio = Integer.parseInt(f[2]);
				e.size = (int) ((long) e.serversize * e.ratio / 100);
				e.status = e.ratio == 100 ? MKOLUpdateElement.FINISHED : MKOLUpdateElement.SUSPENDED;
				e.update = f[3].equals("1");
				device.put(e.cityID, e);
			}
		}
	}
}
