package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK: WeChat's answer to a request (errCode 0 is success). */
public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
