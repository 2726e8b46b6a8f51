package com.tencent.mm.sdk.openapi;

// Stand-in for the WeChat SDK: the app's handle on WeChat, made by WXAPIFactory.createWXAPI.

import android.content.Intent;

public interface IWXAPI {

	/** Registers the app's WeChat app id; true when done. */
	boolean registerApp(String appId);

	/** Hands a request to WeChat; its answer comes back through handleIntent. */
	boolean sendReq(BaseReq req);

	/**
	 * Called with the intent WeChat returns to the app with: hands WeChat's answer to the
	 * handler. Returns false when there is no answer to hand over.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
