// Stand-in for xUtils (no registry serves it): the query string and form body parameters of a
// request.
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class RequestParams {
	private final StringBuilder query = new StringBuilder();
	private final StringBuilder body = new StringBuilder();

	public void addQueryStringParameter(String name, String value) {
		add(query, name, value);
	}

	public void addBodyParameter(String name, String value) {
		add(body, name, value);
	}

	private static void add(StringBuilder to, String name, String value) {
		if (to.length() > 0) {
			to.append('&');
		}
		to.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	/** The parameters as a url-encoded query string. */
	public String getQueryString() {
		return query.toString();
	}

	/** The body parameters as a url-encoded form. */
	public String getBody() {
		return body.toString();
	}
}
