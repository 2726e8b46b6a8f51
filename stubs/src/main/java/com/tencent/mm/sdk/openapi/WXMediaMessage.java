package com.tencent.mm.sdk.openapi;

// Stand-in for the WeChat SDK: the message a share sends (SendMessageToWX.Req.message).

public class WXMediaMessage {

	/** What the message carries: WXTextObject or WXWebpageObject. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
