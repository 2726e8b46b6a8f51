package com.dravitia.card.social;

import android.content.Intent;
import android.os.Message;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.stubs.social.PlatformSignIn;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

/**
 * 分享平台: binds the player's Renren, Tencent Weibo or Sina Weibo account to the game and shares
 * to WeChat. Cardstart creates it and calls it from myHandler (256 Renren, 258 Tencent Weibo, 259
 * Sina Weibo, 260 WeChat share), so everything here runs on the main thread.
 * A bind signs in to the platform and then sends User.Binding with the platform's number (1 Renren,
 * 2 Sina Weibo, 3 Tencent Weibo, the numbers User.Unbind sends), the platform's user id and token;
 * the reply goes to the scene that asked. A WeChat share hands the text to WeChat and, once WeChat
 * answers that it was shared, posts the game's request (Share.Share) with the given scene.
 */
public class SocialLogic {

	private static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";

	// 服务器的平台编号
	private static final int PLATFORM_RENREN = 1;
	private static final int PLATFORM_SINA = 2;
	private static final int PLATFORM_TENCENT = 3;

	private Cardstart mApp = null;

	private IWXAPI mWeiXin = null;

	// 等待腾讯微博授权结果的场景
	private SceneInterface mTXWeiboScene = null;

	// 微信分享成功后要发的请求和场景
	private PostEntity mWeiXinPost = null;
	private SceneInterface mWeiXinScene = null;

	public SocialLogic(Cardstart app) {
		mApp = app;
		mWeiXin = WXAPIFactory.createWXAPI(app, WX_APP_ID);
		mWeiXin.registerApp(WX_APP_ID);
	}

	public void authorizeRenren(final SceneInterface sf) {
		PlatformSignIn.signIn(mApp, PlatformSignIn.RENREN, new PlatformSignIn.Callback() {
			public void onSignInResult(Intent result) {
				sendBinding(PLATFORM_RENREN, result, sf);
			}
		});
	}

	public void authorizeSinaWeibo(final SceneInterface sf) {
		PlatformSignIn.signIn(mApp, PlatformSignIn.SINA, new PlatformSignIn.Callback() {
			public void onSignInResult(Intent result) {
				sendBinding(PLATFORM_SINA, result, sf);
			}
		});
	}

	/**
	 * Tencent Weibo answers with an Intent, the same one Cardstart.onActivityResult passes on for
	 * request code 2, so both go through onTXWeiboAuthorizeResult.
	 */
	public void authorizeTXWeibo(SceneInterface sf) {
		mTXWeiboScene = sf;
		PlatformSignIn.signIn(mApp, PlatformSignIn.TENCENT, new PlatformSignIn.Callback() {
			public void onSignInResult(Intent result) {
				onTXWeiboAuthorizeResult(result);
			}
		});
	}

	/**
	 * 腾讯微博授权结果: binds for the scene of the last authorizeTXWeibo.
	 */
	public void onTXWeiboAuthorizeResult(Intent data) {
		sendBinding(PLATFORM_TENCENT, data, mTXWeiboScene);
		mTXWeiboScene = null;
	}

	/**
	 * Sends User.Binding through Cardstart.UIHandler with sf as its scene. A sign-in result
	 * without a token (sign-in failed or cancelled) sends nothing.
	 */
	private void sendBinding(int platformID, Intent result, SceneInterface sf) {
		if (result == null || result.getStringExtra(PlatformSignIn.EXTRA_TOKEN) == null)
			return;
		PostEntity pe = new PostEntity("User.Binding", mApp.USERID + "", "1", "1");
		pe.addNameValuePair("platformID", platformID + "");
		pe.addNameValuePair("platformUID", result.getStringExtra(PlatformSignIn.EXTRA_UID));
		pe.addNameValuePair("accessToken", result.getStringExtra(PlatformSignIn.EXTRA_TOKEN));
		pe.setSceneInterface(sf);
		Message msg = new Message();
		msg.obj = pe;
		mApp.UIHandler.sendMessage(msg);
	}

	/**
	 * Shares text to the WeChat timeline. pe is posted with scene sf when WeChat answers success
	 * (onSendWeiXinResult); if WeChat does not take the request, nothing is posted.
	 */
	public void shareWeiXin(String text, PostEntity pe, SceneInterface sf) {
		WXMediaMessage message = new WXMediaMessage(new WXTextObject(text));
		message.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "share" + System.currentTimeMillis();
		req.message = message;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		mWeiXinPost = pe;
		mWeiXinScene = sf;
		if (!mWeiXin.sendReq(req)) {
			mWeiXinPost = null;
			mWeiXinScene = null;
		}
	}

	/**
	 * WeChat's answer to the last share (Cardstart.onResp). On ERR_OK the waiting request is
	 * posted; any other answer drops it.
	 */
	public void onSendWeiXinResult(BaseResp resp) {
		PostEntity pe = mWeiXinPost;
		SceneInterface sf = mWeiXinScene;
		mWeiXinPost = null;
		mWeiXinScene = null;
		if (pe != null && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			pe.setSceneInterface(sf);
			Message msg = new Message();
			msg.obj = pe;
			mApp.UIHandler.sendMessage(msg);
		}
	}

	public IWXAPI getWeiXin() {
		return mWeiXin;
	}
}
