package com.tencent.mm.sdk.openapi;

// Stand-in for the WeChat SDK: the answer to a BaseReq, handed to IWXAPIEventHandler.onResp.

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
	}

	/** ErrCode.ERR_OK when the request was carried out. */
	public int errCode;
	public String errStr;
	/** The transaction of the request this answers. */
	public String transaction;
}
