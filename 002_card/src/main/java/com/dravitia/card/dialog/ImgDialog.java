/*
 * Shows a modal image popup made of a dimmed full-screen backdrop, a panel, an image chosen by
 * resource id, a centred title and one confirm button, spread over three draw engines. The
 * constructor builds and places every item once. show() starts their fade-in and registers the
 * engines with the shared DrawEngine. step() must then be called every frame: it keeps the fades
 * running and, once all three have finished, watches for a touch-up on the button. Such a release
 * sets the result to 1, unregisters the engines and plays the button sound, so callers poll
 * getResult() for that value.
 */
package com.dravitia.card.dialog;

import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.util.Util;

import java.util.ArrayList;

public class ImgDialog extends BaseDialog { 
	/**
	 * 0:未显示完
	 * 1:点击确定按钮
	 */
	private int result = -1;   
	/**
	 * Holds only the confirm button, so TouchedUpItems in step can return nothing else to compare
	 * against mOK.
	 */
	private GameBtnEngine mDialogEg = null;
	/**
	 * Holds the backdrop, the panel and the content image, none of them touch-enabled.
	 */
	private GameObjectsEngine mDialogImgEg  = null;
	private InfoEngine mInfoEngine = null;
	private DrawItem mblackbg = null;
	private DrawItem mdialogbg = null;
	private DrawItem mOK = null; 
	
	/**
	 * 指定图片的弹出框
	 * @param content
	 * 				 Drawable图片内容
	 * 
	 * 
	 * @param title
	 * 				弹出框顶部的标题
	 */
	private DrawItem mContent;
	/**
	 * content is used as-is as the image's GameResourceId, and title is drawn in the ty_all28
	 * font.
	 */
	public ImgDialog(String content,String title) {
		mDialogEg = new GameBtnEngine();
		mDialogImgEg = new GameObjectsEngine(); 
		mInfoEngine = new InfoEngine();
		mblackbg = new DrawItem();
		mdialogbg = new DrawItem();
		mOK = new DrawItem();
		mContent = new DrawItem();
		{
			mblackbg.Id = "dialog_bbg";
			mblackbg.GameResourceId="tybg_black";
			mblackbg.Width=640;
			mblackbg.Height=1140;
			// Positions assume a 640-wide layout, so 640/2 = 320 centres each item horizontally.
			mblackbg.WorldCenterX = 640/2;
			mblackbg.WorldCenterY = 960/2;
			mblackbg.Alpha = 0.5f;
		}
		{
			mdialogbg.Id = "dialog_bg";
			mdialogbg.GameResourceId="tybg_meizhi_zhongjian_bg";
			mdialogbg.Width= 630;
			mdialogbg.Height= 668;
			mdialogbg.WorldCenterX = 640/2;
			mdialogbg.WorldCenterY = 960/2;
		}
		mDialogImgEg.addToDrawList(mblackbg);
		mDialogImgEg.addToDrawList(mdialogbg);
		{ 
			mOK.Id = "dialogok";
			mOK.GameResourceId="tybtn_tanchu_btn_tongyong";
			mOK.Width=181;
			mOK.Height=55;
			mOK.WorldCenterX = 640/2;
			mOK.WorldCenterY = 376/2; 
			mOK.EnableTouched=true;
			mOK.BtnTextGameResourceID = "ty_all28";
			mOK.BtnText = "确    定"; 
			
		}
		// The button is kept apart from the image engine so that only this engine is hit-tested in
		// step.
		mDialogEg.addToDrawList(mOK);
		try {
			// x = 320 - textWidth/2 centres the title on x 320; a 120-wide title starts at 260. On
			// a GameException the trace is printed and the dialog is still built without a title.
			mInfoEngine.setInfoText("dialogts","ty_all28",title, Util.colorFromHex(0xFFFFFFFF), 320f- CardUtil.getBitmapFontWidth("ty_all28", title)/2, 790f, 0, 0);
		} catch (GameException e1) {
			e1.printStackTrace();
		} 
		// Any exception while setting up the image is swallowed, leaving the dialog without its
		// content image.
		try {
			mContent.Id = "Img_Dialog_Content";
			mContent.GameResourceId = content;
			mContent.Width = 522;
			mContent.Height = 496;
			mContent.WorldCenterX = 640/2;
			mContent.WorldCenterY = 960/2; 
			mDialogImgEg.addToDrawList(mContent);
		} catch (Exception e) { 
		}
	}

	
	public DrawItem getDialogbg() {
		return mdialogbg;
	}

	public DrawItem getOK() {
		return mOK;
	}  
	
	public void show() {
		// 0 marks the dialog as open and not yet confirmed.
		result = 0;
		try {
			mDialogEg.FadeIn();
			mDialogImgEg.FadeIn();
			mInfoEngine.FadeIn();
			DrawEngine.getInstance().RegisterBaseEngine(mDialogImgEg);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		} catch (Exception e) {
		}
		// The engines are set up first; super.show() runs even if fading or registration threw.
		super.show();
	}

	public void step(com.dravitia.game.events.TouchEvent te, KeyEvent ke) {
		// Each engine advances its own fade once per step until its isFadeFinish flag is set.
		if (!mDialogEg.isFadeFinish) {
			mDialogEg.FadeIn();
		}
		if (!mInfoEngine.isFadeFinish) {
			mInfoEngine.FadeIn();
		}
		if (!mDialogImgEg.isFadeFinish) {
			mDialogImgEg.FadeIn();
		}
		// Until all three fades finish, touches are ignored and mDialogEg.step is not called.
		if (!mDialogEg.isFadeFinish || !mInfoEngine.isFadeFinish || !mDialogImgEg.isFadeFinish ) { 
			return;
		}
		// Touch-down events are skipped for hit-testing; only a release can confirm.
		if (te == null || !te.IsTouchDown) {  
			if (te != null && te.IsTouchUp) {
				ArrayList<DrawItem> at = mDialogEg.TouchedUpItems(te.TouchX,te.TouchY); 
				if (at != null && at.size() > 0) {
					// Only the first item under the release point is checked, matched by Id.
					if (at.get(0).Id.equals(mOK.Id)) {
						// The result is set before the engines are removed, so a failure during
						// removal still reports 1.
						result = 1;
						try {
							DrawEngine.getInstance().RemoveBaseEngine(mDialogImgEg);
							DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
							DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						} catch (Exception e) {
						}
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) { 
							e.printStackTrace();
						}
					}
				}
			}
		} 
		// Runs on every frame after the fade, including frames after the dialog has closed.
		mDialogEg.step(te, ke);
	}

	/**
	 * Returns -1 before show(), 0 while open and 1 after the button is released.
	 */
	public int getResult() {
		return result;
	}
	private boolean mIsNoTell;
	public boolean isNoTell(){
		return mIsNoTell;
	}
}
