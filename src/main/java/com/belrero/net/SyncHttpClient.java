/*
 * Sends a form POST over HttpURLConnection, reads the whole answer as UTF-8 and parses it as one
 * JSON object; every failure becomes a null result.
 */
package com.belrero.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Blocking HTTP calls; run them off the UI thread. */
public class SyncHttpClient {
	/**
	 * 15 seconds, applied both to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	/** Posts the form and gives the answer as JSON, or null when the call or the answer fails. */
	public JSONObject postToJson(String url, RequestParams params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// With doOutput set, HttpURLConnection sends the request as POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(params.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				// Runs on every path, whether the call succeeded or failed.
				connection.disconnect();
			}
		}
	}
}
