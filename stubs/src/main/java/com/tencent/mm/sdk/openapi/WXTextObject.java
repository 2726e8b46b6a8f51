package com.tencent.mm.sdk.openapi;

// Stand-in for the WeChat SDK: a text share's content.

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	public WXTextObject() {
	}

	public WXTextObject(String text) {
		this.text = text;
	}
}
