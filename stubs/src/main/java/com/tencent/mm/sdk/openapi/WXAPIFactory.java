package com.tencent.mm.sdk.openapi;

// Stand-in for the WeChat SDK: makes IWXAPI handles. The stand-in's WeChat carries out every
// request it is sent: the next handleIntent answers the last sent request with ERR_OK.

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiImpl(appId);
	}

	private static class WXApiImpl implements IWXAPI {
		private String mAppId;
		private BaseReq mSentReq;

		WXApiImpl(String appId) {
			mAppId = appId;
		}

		public boolean registerApp(String appId) {
			mAppId = appId;
			return true;
		}

		public synchronized boolean sendReq(BaseReq req) {
			mSentReq = req;
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			BaseReq req;
			synchronized (this) {
				req = mSentReq;
				mSentReq = null;
			}
			if (req == null) {
				return false;
			}
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = BaseResp.ErrCode.ERR_OK;
			resp.transaction = req.transaction;
			handler.onResp(resp);
			return true;
		}
	}
}
