package com.tencent.mm.sdk.openapi;

// Stand-in for the WeChat SDK: a request the app sends through IWXAPI.sendReq.

public abstract class BaseReq {
	/** Chosen by the app; the answer carries it back. */
	public String transaction;
}
