// Stand-in for xUtils (no registry serves it): sends a request (its query string parameters in
// the URL, its body parameters as a url-encoded form) on a worker thread and hands the answer's
// text (or the failure) to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing, where xUtils' send returns an HttpHandler that can cancel the request.
	 */
	@SuppressWarnings("unchecked")
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		new Thread("xUtils-http") {
			@Override
			public void run() {
				Runnable outcome;
				try {
					String query = params == null ? "" : params.getQueryString();
					String target = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
					HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
					c.setRequestMethod(method.name());
					String form = params == null ? "" : params.getBody();
					if (!form.isEmpty()) {
						c.setDoOutput(true);
						c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
					}
					final int status = c.getResponseCode();
					InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					if (in != null) {
						in.transferTo(body);
						in.close();
					}
					final String text = body.toString(StandardCharsets.UTF_8);
					if (status < 300) {
						outcome = new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(new ResponseInfo<T>((T) text, status));
							}
						};
					} else {
						outcome = failure(callBack, new HttpException("HTTP " + status), text);
					}
				} catch (Exception e) {
					outcome = failure(callBack, new HttpException(e), e.getMessage());
				}
				main.post(outcome);
			}
		}.start();
	}

	private static Runnable failure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
		return new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		};
	}
}
