/*
 * Polls a fixed web service every 15 seconds for a vehicle's latest position and hands it to a
 * Handler as a LatLng. Each round, run() POSTs carValue as the form field "para", and
 * xmlParserStr() takes the text of the response's <string> element. getGeoPoint() reads the
 * coordinates and heading from that JSON. A non-null point is sent as message 2, with the heading
 * under "now_direction", and close() ends the loop.
 */
package com.xw.cbs.thread;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.baidu.mapapi.model.LatLng;
import com.util.XLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class LoadCarNowAddr extends Thread {
	private String TAG = LoadCarNowAddr.class.getSimpleName();
	private Handler handler;
	private Activity activity;
	private String url = null; 
	private String lng;
	private String lat;
	private LatLng geoPoint = null;
	private String direction = null;
	private SharedPreferences sp;
	private String carValue;
	/**
	 * Read at the top of each round, so after close() the thread stops once its current round and
	 * 15-second sleep finish.
	 */
	private volatile boolean isRunning = true;
	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	public LoadCarNowAddr(Handler h, String carValue) {
		this.handler = h;
		this.carValue = carValue;
		this.url = "http://tracker.example/WebService/WebServiceAndroid.asmx/GetVehicleAlarmMessage_Android";
	}
	
	public void close(){
		isRunning = false;
	}

	@Override
	public void run() {
		while (isRunning) {
			XLog.i(TAG, "carValue=" + carValue + ";url=" + url);
			params.clear();
			params.add(new BasicNameValuePair("para", carValue));
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
						"UTF-8");
				httpPost.setEntity(entity);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String body = EntityUtils.toString(httpResponse
							.getEntity());
					InputStream is = new ByteArrayInputStream(body
							.getBytes());
					String result = xmlParserStr(is);
					// If the request or getGeoPoint throws, geoPoint keeps the last point, which
					// is then sent again.
					geoPoint = getGeoPoint(result);
				}
			} catch (Exception e) {
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			if (geoPoint != null) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				// direction is a field set by getGeoPoint, so it can carry a heading from an
				// earlier round.
				bundle.putString("now_direction", direction);
				msg.setData(bundle);
				msg.what = 2;
				msg.obj = geoPoint;
				handler.sendMessage(msg);
			}
			try {
				Thread.sleep(15000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Keeps the text of the last <string> start tag seen and returns an empty string if there is
	 * none, which makes new JSONObject throw in getGeoPoint.
	 */
	private String xmlParserStr(InputStream xml) throws Exception {
		String s = "";
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(xml, "UTF-8");
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				if (pullParser.getName().equals("string"))
					s = pullParser.nextText();
				break;
			}
			event = pullParser.next();
		}
		xml.close();
		return s;
	}

	/**
	 * Each element of "result" overwrites lng, lat and direction, so the last element wins. For
	 * [{"LONGITUDE":"116.4","LATITUDE":"39.9","DIRECTION":"90"}] it returns LatLng(39.9, 116.4)
	 * and leaves direction as "90". With an empty array the fields keep earlier values, or, before
	 * any data has arrived, parseDouble(null) throws.
	 */
	private LatLng getGeoPoint(String value) throws JSONException {
		JSONObject jObject = new JSONObject(value);
		JSONArray jsonArray = jObject.getJSONArray("result");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			lng = obj.getString("LONGITUDE");
			lat = obj.getString("LATITUDE");
			direction = obj.getString("DIRECTION");
		}
		return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
	}
}
