// Stand-in for xUtils (no registry serves it): receives a request's outcome on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	public abstract void onSuccess(ResponseInfo<T> response);

	public abstract void onFailure(HttpException error, String msg);
}
