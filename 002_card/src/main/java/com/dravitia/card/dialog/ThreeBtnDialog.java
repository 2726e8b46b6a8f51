/*
 * Shows a modal prompt with a dimmed backdrop, a panel, a title, a text body and three buttons,
 * and reports which button was tapped as an integer result. The constructor builds three engines:
 * one for the backdrop and panel, one for the buttons and one for the text. show registers all
 * three with the shared DrawEngine and resets the result. step hit-tests each touch release
 * against the buttons, records the choice and unregisters the engines. Callers then poll
 * getResult, which frees the bitmap fonts generated for this dialog once a choice is recorded.
 */
package com.dravitia.card.dialog;

import com.badlogic.gdx.graphics.Color;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;

import java.util.ArrayList;

public class ThreeBtnDialog extends BaseDialog
{
	/**
	 * Stays 0 until step records a tap; show sets it back to 0.
	 */
	private int result = 0;								// 0:未点击，1：升级，2:取消，3:出售 
	private GameObjectsEngine mDialogEg = null;
	private GameBtnEngine mDialogBtnEg = null;
	private InfoEngine mInfoEngine = null;
	
	private DrawItem mblackbg = null;
	private DrawItem mdialogbg = null;
	
	private DrawItem mSell = null;
	private DrawItem mCancel = null;
	private DrawItem mUpdate = null;
	
	/**
	 * Font resource ids generated by CardUtil.getFontRes for this dialog's text; doDispose
	 * recycles each entry.
	 */
	private ArrayList<String> mFontRes = null;
	
	private final String content;
	
	public ThreeBtnDialog(String content){
		// A null argument falls back to the built-in default prompt.
		if(content != null)
			this.content = content;
		else
			this.content = "妹纸数量已达到上限了哦,您可以选择升级或出售。";
		
		mFontRes = new ArrayList<String>();
		mDialogEg = new GameObjectsEngine();
		mDialogBtnEg = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mblackbg = new DrawItem();
		mdialogbg = new DrawItem();
		
		mblackbg.Id = "dialog_bbg";
		mblackbg.GameResourceId = "tybg_black";
		mblackbg.Width = 640;
		mblackbg.Height = 1140;
		mblackbg.WorldCenterX = 320;
		mblackbg.WorldCenterY = 480;
		// Full-screen dim layer at 85% opacity, added before the panel so it sits under it.
		mblackbg.Alpha = 0.85f;
		
		mdialogbg.Id = "dialog_bg";
		mdialogbg.GameResourceId = "tybg_tanchu_bg_tongyong";
		mdialogbg.Width = 567;
		mdialogbg.Height = 325;
		mdialogbg.WorldCenterX = 320;
		mdialogbg.WorldCenterY = 560;
		
		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);
		
		// The buttons share one row at y 460: cancel on the left at x 160, sell in the middle at
		// 320 and upgrade on the right at 475.
		mSell = new DrawItem();
		mSell.Id = "toSell";
		mSell.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mSell.Width = 132;
		mSell.Height = 55;
		mSell.WorldCenterX = 320;
		mSell.WorldCenterY = 460;
		mSell.EnableTouched = true;
		mSell.BtnTextGameResourceID = "ty_all28";
		mSell.BtnText = "出  售";
		
		mCancel = new DrawItem();
		mCancel.Id = "toCancel";
		mCancel.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mCancel.Width = 132;
		mCancel.Height = 55;
		mCancel.WorldCenterX = 160;
		mCancel.WorldCenterY = 460;
		mCancel.EnableTouched = true;
		mCancel.BtnTextGameResourceID = "ty_all28";
		mCancel.BtnText = "取  消";
		
		
		mUpdate = new DrawItem();
		mUpdate.Id = "toUpdate";
		mUpdate.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mUpdate.Width = 132;
		mUpdate.Height = 55;
		mUpdate.WorldCenterX = 480-5;
		mUpdate.WorldCenterY = 460;
		mUpdate.EnableTouched = true;
		mUpdate.BtnTextGameResourceID = "ty_all28";
		mUpdate.BtnText = "升  级";
		
		mDialogBtnEg.addToDrawList(mSell);
		mDialogBtnEg.addToDrawList(mCancel);
		mDialogBtnEg.addToDrawList(mUpdate);
		
		try {
			// The title is centered on x 320 by subtracting half its rendered width; a width of
			// 100 puts its left edge at 270.
			mInfoEngine.setInfoText("info1", "ty_all28", 
					"提    示",
					Color.WHITE, 320-CardUtil.getBitmapFontWidth("ty_all28", "提    示")/2.0f, 
					710, 0, 0);
			
			// The body text gets a font resource built for exactly these characters at size 28,
			// recorded in mFontRes for later recycling; a failure here is only printed and leaves
			// the dialog without its text.
			String res = CardUtil.getFontRes(this.content, 28);
			mFontRes.add(res);
			mInfoEngine.setInfoText("contentText", res, 
					  this.content,
					Color.WHITE, 102, 
					620, 442, 0, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public ThreeBtnDialog() {
		this(null);
		
	}

	/**
	 * Relabels the left (cancel) button and switches it to a font generated for the new text,
	 * which is also tracked for disposal.
	 */
	public void setLeftBtnText(String text){
		this.mCancel.BtnText = text;
		String res = CardUtil.getFontRes(this.mCancel.BtnText, 28);
		mFontRes.add(res);
		this.mCancel.BtnTextGameResourceID = res;
	}
	
	/**
	 * Same as setLeftBtnText, for the right (upgrade) button.
	 */
	public void setRightBtnText(String text){
		this.mUpdate.BtnText = text;
		String res = CardUtil.getFontRes(this.mUpdate.BtnText, 28);
		mFontRes.add(res);
		this.mUpdate.BtnTextGameResourceID = res;
	}
	
	/**
	 * Same as setLeftBtnText, for the middle (sell) button.
	 */
	public void setMiddleBtnText(String text){
		this.mSell.BtnText = text;
		String res = CardUtil.getFontRes(this.mSell.BtnText, 28);
		mFontRes.add(res);
		this.mSell.BtnTextGameResourceID = res;
	}
	
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		// Drags are ignored; only a touch release selects, and only the first item hit is compared
		// by Id.
		if (te != null && te.IsTouchDragged) {
			
		} else if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX, te.TouchY);
			if (at != null && at.size() > 0) {
				if (at.get(0).Id.equals(this.mSell.Id)) {
					// 出售
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					// Recording 3 and unregistering the engines closes the dialog within this same
					// step.
					result = 3;
					
					try
					{
					DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
					DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
					DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					}
					catch(Exception e){
						e.printStackTrace();
					}
				} else if (at.get(0).Id.equals(this.mCancel.Id)) {
					// 取消
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					// 2 is recorded for cancel; removal failures here are swallowed without
					// printing.
					result = 2;
					try
					{
					DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
					DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
					DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					}
					catch(Exception e){}
				} else if (at.get(0).Id.equals(this.mUpdate.Id)) {
					//升级
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					// 1 is recorded for upgrade.
					result = 1;
					try
					{
					DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
					DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
					DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					}
					catch(Exception e){}
				}
			}
		}
		// Every event, including the one that closed the dialog, is still passed on to the button
		// engine.
		mDialogBtnEg.step(te, ke);
	}
	
	/**
	 * Recycles each recorded font resource; a failure stops the loop and is only printed.
	 */
	public void doDispose() {
		try{
			 for(String res : this.mFontRes)
				 ResourceEngine.getInstance().recycleBMFontByResID(res);
		}catch(GameException ex){
			ex.printStackTrace();
		}
	}

	@Override
	public int getResult() {
		// A recorded choice triggers font cleanup before the value is returned.
		if (result != 0) {
			doDispose();
		}
		return result;
	}
	
	@Override
	public void show() {
		// Cleared before registering so a choice from an earlier showing is not reported again.
		this.result = 0;
		try
		{
		DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		super.show();
	}

}
