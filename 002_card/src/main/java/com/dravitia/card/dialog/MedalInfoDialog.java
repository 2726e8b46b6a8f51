/*
 * Shows details for one medal: a dimmed backdrop, a panel, the medal icon, a fixed heading, and
 * name, effect and condition lines filled in from a MedalData each time show(sd) is called. The
 * backdrop, panel and icon share one GameBtnEngine. The confirm button has its own engine, so
 * hit-testing in step() sees only it, and the text lives in an InfoEngine. show(sd) records every
 * font resource it picks in mFontRes and registers the three engines. step() closes the dialog on
 * a touch-up over the button, and getResult() recycles the recorded fonts whenever the result is
 * not 0.
 */
package com.dravitia.card.dialog;

import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gamelogic.data.medaldata.MedalData;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.util.Util;

import java.util.ArrayList;

public class MedalInfoDialog extends BaseDialog {
	/**
	 * 0:未显示完
	 * 1:点击确定按钮
	 */
	private int result = -1;   
	/**
	 * Backdrop, panel and medal icon; stepped every frame but never hit-tested in step.
	 */
	private GameBtnEngine mDialogEg = null; 
	/**
	 * Holds only the confirm button, the sole target of TouchedUpItems in step.
	 */
	private GameBtnEngine mDialogBtnEg = null; 
	private InfoEngine mInfoEngine = null;
	private DrawItem mblackbg = null;
	private DrawItem mdialogbg = null;
	private DrawItem mOK = null;
	private DrawItem mMedalIcon = null; 
	/**
	 * Font resource ids picked per text line in show(sd). They are appended on every show and only
	 * read by doDispose, which recycles each entry.
	 */
	private ArrayList<String>mFontRes = null;
	/**
	 * 徽章信息弹出框
	 */
	public MedalInfoDialog( ) {
		mFontRes = new ArrayList<String>();
		mDialogEg = new GameBtnEngine();
		mDialogBtnEg = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mblackbg = new DrawItem();
		mdialogbg = new DrawItem();
		mOK = new DrawItem();
		mMedalIcon = new DrawItem();
		{
			mblackbg.Id = "dialog_bbg";
			mblackbg.GameResourceId="tybg_black";
			mblackbg.Width=640;
			mblackbg.Height=1140;
			mblackbg.WorldCenterX = 640/2;
			mblackbg.WorldCenterY = 960/2;
			mblackbg.Alpha = 0.8f;
		}
		{
			mdialogbg.Id = "dialog_bg";
			mdialogbg.GameResourceId="tybg_tanchu_bg_tongyong";
			mdialogbg.Width= 567;
			mdialogbg.Height= 325;
			mdialogbg.WorldCenterX = 640/2;
			// 1132/2 = 566 puts the panel centre above the button at 930/2 = 465.
			mdialogbg.WorldCenterY = 1132/2;
		}
		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);
		
		{ 
			mOK.Id = "dialogok";
			mOK.GameResourceId="tybtn_tanchu_btn_tongyong";
			mOK.Width=181;
			mOK.Height=55;
			mOK.WorldCenterX = 640/2;
			mOK.WorldCenterY = 930/2; 
			mOK.EnableTouched=true;
			mOK.BtnTextGameResourceID = "ty_all28";
			mOK.BtnText = "确 定"; 
			mOK.BtnTextOffsetY = 2;
		} 
		mDialogBtnEg.addToDrawList(mOK); 
		{ 
			mMedalIcon.Id = "medalIcon";
			// Left empty until show(sd) sets the medal-specific id.
			mMedalIcon.GameResourceId="";
			mMedalIcon.Width=96;
			mMedalIcon.Height=96;
			// 258/2 = 129 places the icon left of the text column, which starts at x 190.
			mMedalIcon.WorldCenterX = 258/2;
			mMedalIcon.WorldCenterY = 1170/2;  
		} 
		mDialogEg.addToDrawList(mMedalIcon); 
		try {
			// 640/2 - width/2 centres the heading horizontally, at y 1430/2 = 715.
			mInfoEngine.setInfoText("skillInfoTitle","ty_all26","徽  章", Util.colorFromHex(0xFFFFFFFF), 640/2- CardUtil.getBitmapFontWidth("ty_all26", "徽  章")/2, 1430/2, 0, 0);
		} catch (GameException e1) {
			e1.printStackTrace();
		} 
	} 
	
	public DrawItem getDialogbg() {
		return mdialogbg;
	} 
	public DrawItem getOK() {
		return mOK;
	}
	
	
	
	/**
	 * sd must not be null. Any exception is printed and skips the remaining steps, including
	 * engine registration, but super.show() still runs with result 0.
	 */
	public void show(MedalData sd) {
		result = 0;
		try { 
			// The medal id is appended to the prefix, so an id of 3 gives "tybg_huizhang3".
			mMedalIcon.GameResourceId = "tybg_huizhang"+sd.id;
			{
				String medalName = sd.name;
				// getFontRes picks a font for this exact text at size 26. The id is recorded so
				// doDispose can recycle it.
				String fontName = CardUtil.getFontRes(medalName, 26);
				mFontRes.add(fontName);
				// The name colour comes from MedalData.colormap keyed by sd.star. The name, effect
				// and condition sit at y 630, 595 and 565, all at x 190.
				mInfoEngine.setInfoText("titleName",fontName,medalName, Util.colorFromHex(MedalData.colormap.get(sd.star)), 190f,630, 0, 0);
				
			}
			{
				String titleEffect = sd.effect;
				String fontName = CardUtil.getFontRes(titleEffect, 22);
				mFontRes.add(fontName);
				mInfoEngine.setInfoText("titleEffect",fontName,titleEffect, Util.colorFromHex(0xFFFFFFFF), 190f,595, 0, 0);
				
			}
			{
				String titleCondition = sd.condition;
				String fontName = CardUtil.getFontRes(titleCondition, 22);
				mFontRes.add(fontName);
				mInfoEngine.setInfoText("titleCondition",fontName,titleCondition, Util.colorFromHex(0xFF6DD9FF), 190f,565, 0, 0);
				
			}  
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.show();
	}  

	public void step(com.dravitia.game.events.TouchEvent te, KeyEvent ke) {  
		// There is no fade wait here, so a touch-up is checked from the first step onward.
		if (te == null || !te.IsTouchDown) {  
			if (te != null && te.IsTouchUp) {
				ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX,te.TouchY); 
				if (at != null && at.size() > 0) {
					// Only the first item under the release point is compared, by Id.
					if (at.get(0).Id.equals(mOK.Id)) {
						// Set before removal, so a failure while unregistering still reports 1.
						result = 1;
						try {  
							DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);  
							DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);  
							DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);  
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
		// Both engines are stepped every frame, whether or not the dialog has closed.
		mDialogEg.step(te, ke);
		mDialogBtnEg.step(te, ke);
	} 
	/**
	 * Any value other than 0, including -1 before show and 1 after confirm, triggers doDispose on
	 * that call. Polling again after close recycles the same fonts again.
	 */
	public int getResult() { 
		if(result != 0){ 
			doDispose();
		}
		return result;
	}
	private void doDispose() {
		try {
			// A GameException from one recycle ends the loop, so later fonts in the list are not
			// recycled on that call.
			for (String fr : mFontRes) {
				ResourceEngine.getInstance().recycleBMFontByResID(fr);
			}
		} catch (GameException e) { 
			e.printStackTrace();
		}
	}
}
