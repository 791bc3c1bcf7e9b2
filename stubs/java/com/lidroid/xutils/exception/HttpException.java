// Stand-in for xUtils (no registry serves it): why a request failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(String message) {
		super(message);
	}
}
