/*
 * Collects form fields in insertion order and renders them as an application/x-www-form-urlencoded
 * body, which SyncHttpClient sends.
 */
package com.belrero.net;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Form fields of a request. */
public class RequestParams {
	/**
	 * LinkedHashMap keeps the order of first put; putting a key again replaces its value but keeps
	 * its place.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	/** The fields url-encoded as a form body (a missing value is sent empty). */
	@Override
	public String toString() {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// The separator goes before every field but the first, so the body has no leading or
			// trailing &.
			if (form.length() > 0) {
				form.append('&');
			}
			String value = e.getValue() == null ? "" : e.getValue();
			form.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
		}
		return form.toString();
	}
}
