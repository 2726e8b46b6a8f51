package com.tencent.mm.sdk.openapi;

// Stand-in for the WeChat SDK: the request and answer of a share to WeChat.

public final class SendMessageToWX {

	public static class Req extends BaseReq {
		/** Share to one chat. */
		public static final int WXSceneSession = 0;
		/** Share to the friends' timeline. */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}

	public static class Resp extends BaseResp {
	}
}
