/*
 * Posts a URL-encoded form and returns the answer body as UTF-8 text. Any network error or non-200
 * status becomes the checked HttpException, so callers handle a single failure type.
 */
package com.raldetix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 联网请求工具
 */
public class HttpTookit {

	// 连接和读取的超时时间ms，调用方自己另有更短的等待时间
	private static final int TIMEOUT = 30000;

	/**
	 * 以表单方式POST参数
	 * @param url 地址
	 * @param params 参数
	 * @return 返回内容
	 * @throws HttpException 联网失败或返回状态不是200
	 */
	public static String doPost(String url, Map<String, String> params) throws HttpException {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Keys and values are encoded as UTF-8, matching the charset named in
				// Content-Type.
				form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			// getResponseCode sends the request and reads the status line; only exactly 200
			// passes, so 201 or 204 also count as failure.
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				// Thrown inside try but not an IOException, so it passes the catch unchanged, with
				// a null cause.
				throw new HttpException("HTTP " + status + " from " + url, null);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// Decodes the body as UTF-8, whatever charset the server declares.
			return body.toString("UTF-8");
		} catch (IOException e) {
			// The message joins the URL and the exception's text, and the original exception is
			// kept as the cause.
			throw new HttpException(url + ": " + e, e);
		}
	}

	/**
	 * 联网失败
	 */
	public static class HttpException extends Exception {
		public HttpException(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
