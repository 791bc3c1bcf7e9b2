/*
 * Polls a server every 15 seconds for a vehicle's location result and passes it to a Handler. Each
 * round, run() POSTs the vehicle id as a form field, and xmlParserStr() pulls the text of the
 * response's <string> element. parseCarLocations() then turns that text into a CarLocationResult
 * with Gson, and a non-null result is sent as message 2. The loop repeats until close() is called
 * from another thread.
 */
package com.xw.cbs.thread;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.util.XLog;
import com.xw.cbs.activity.GPSApplication;
import com.xw.cbs.entity.CarLocationResult;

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
import org.xmlpull.v1.XmlPullParser;

public class GetCarDevNumByMid extends Thread {
	private String TAG = GetCarDevNumByMid.class.getSimpleName();
	private Handler handler;
	private Activity activity;
	private String url = null; 
	private String lng;
	private String lat;
	private CarLocationResult carLocations = null;
	private String direction = null;
	private SharedPreferences sp;
	private String carValue;
	/**
	 * Volatile so that close(), called from another thread, is seen by the loop. The check happens
	 * only at the top of a round, so a stop can lag by up to one 15-second sleep.
	 */
	private volatile boolean isRunning = true;
	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	public GetCarDevNumByMid(Handler h, String carValue) {
		this.handler = h;
		this.carValue = carValue;
		this.url = GPSApplication.serverLoc + "car/car.asmx/GetCarDevNumByMid";
	}
	
	public void close(){
		isRunning = false;
	}

	@Override
	public void run() {
		while (isRunning) {
			XLog.i(TAG, "carValue=" + carValue + ";url=" + url);
			params.clear();
			// carValue goes into the JSON unquoted, so "123" is sent as {"mid":123}.
			params.add(new BasicNameValuePair("json", "{\"mid\":" + carValue + "}"));
			// A new client is made each round and shut down in the finally block, so no connection
			// outlives its round.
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
					// A parse failure returns null here, so that round sends no message.
					carLocations = parseCarLocations(result);
				}
			} catch (Exception e) {
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			// carLocations keeps its value between rounds, so a failed round resends the previous
			// result.
			if (carLocations != null) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("now_direction", direction);
				msg.setData(bundle);
				msg.what = 2;
				msg.obj = carLocations;
				handler.sendMessage(msg);
			}
			try {
				// An interrupt only ends this sleep early; the loop keeps going until isRunning is
				// false.
				Thread.sleep(15000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns the text of the last <string> start tag in the document, or an empty string when
	 * there is none, and closes the stream.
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
	 * Any exception from Gson is caught and yields null.
	 */
	private CarLocationResult parseCarLocations(String value) {
		Gson gson = new Gson();
		CarLocationResult geo = null;
		try{
		geo = gson.fromJson(value,new TypeToken<CarLocationResult>(){}.getType());
		}catch(Exception e){
		}
		return geo;
	}
}
