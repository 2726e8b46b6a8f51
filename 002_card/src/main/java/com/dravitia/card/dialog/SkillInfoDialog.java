/*
 * Shows a skill-chip info dialog: a dimmed backdrop, a fixed "技能芯片" title, the skill's icon, its
 * name, its description and an OK button. The constructor builds the static draw items and the
 * title once. show(SkillData) registers the three engines, fills in the skill-specific icon and
 * texts, and records each generated bitmap-font resource ID. step() closes on a touch-up over OK,
 * and getResult() recycles the recorded fonts once the result leaves 0.
 */
package com.dravitia.card.dialog;

import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gamelogic.data.carddata.SkillData;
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

public class SkillInfoDialog extends BaseDialog{
	/**
	 * -1 before the first show, 0 while shown, and 1 after OK is released on.
	 */
	private int result = -1;
	
	private GameBtnEngine mDialogEg = null;
	private GameBtnEngine mDialogBtnEg = null;
	private InfoEngine mInfoEngine = null;
	private DrawItem mblackbg = null;
	private DrawItem mdialogbg = null;
	private DrawItem mOK = null;
	private DrawItem mSkillIcon = null;
	private ArrayList<String> mFontRes = null;
	public DrawItem getDialogbg() {
		return mdialogbg;
	}
	public DrawItem getOK() {
		return mOK;
	}
	public SkillInfoDialog() {
		mFontRes = new ArrayList<String>();
		mDialogEg = new GameBtnEngine();
		mDialogBtnEg = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		
		mblackbg = new DrawItem();
		mdialogbg = new DrawItem();
		mOK = new DrawItem();
		mSkillIcon = new DrawItem();
		
		mblackbg.Id = "dialog_bbg";
		mblackbg.GameResourceId =  "tybg_black";
		mblackbg.Width = 640;
		mblackbg.Height = 1140; 
		mblackbg.WorldCenterX = 320.0F;
		mblackbg.WorldCenterY = 480.0F;
		mblackbg.Alpha = 0.8F;
		
		mdialogbg.Id = "dialog_bg";
		mdialogbg.GameResourceId = "tybg_tanchu_bg_tongyong";// 567*325
		mdialogbg.Width = 567;
		mdialogbg.Height = 325;
		mdialogbg.WorldCenterX = 320.0F;
		mdialogbg.WorldCenterY = 566.0F;

		
		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);
		
		
		mOK.Id =  "dialogok";
		mOK.GameResourceId =  "tybtn_tanchu_btn_tongyong";//181*55
		mOK.Width = 181;
		mOK.Height = 55; 
		mOK.WorldCenterX = 320.0F;
		mOK.WorldCenterY = 465.0F;
		mOK.EnableTouched = true; 
		mOK.BtnTextGameResourceID = "ty_all28";
		mOK.BtnText = "确 定";
		mOK.BtnTextOffsetY = 2.0F;
		mDialogBtnEg.addToDrawList(mOK);
		
		mSkillIcon.Id = "skilliconid";
		mSkillIcon.GameResourceId = "item_jineng_xinpian";
		mSkillIcon.Width = 48;
		mSkillIcon.Height = 48;
		mSkillIcon.WorldCenterX = 108.0F;
		mSkillIcon.WorldCenterY = 620.0F;
		mDialogEg.addToDrawList(mSkillIcon);
		
		try {
			// The title is centred at x 320 by subtracting half its bitmap-font width.
			mInfoEngine.setInfoText("skillInfoTitle", "ty_all26", "技能芯片", Util.colorFromHex(0xFFFFFFFF),
					320.0F - CardUtil.getBitmapFontWidth("ty_all26", "技能芯片")/2.0F, 715.0F, 0.0F, 0.0F);
		} catch (GameException e1) {
			e1.printStackTrace();
		}
	}
	
	
	/**
	 * The engines are registered before the texts are set. If reading sd throws, the error is
	 * printed and the dialog still shows, with whatever had been set so far.
	 */
	public void show(SkillData sd){
		result = 0;
		try {
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
			
			// The icon resource is the prefix plus the skill id, so skillid 7 gives
			// "tybg_jineng1_xinpian7".
			mSkillIcon.GameResourceId = "tybg_jineng1_xinpian"+sd.skillid;	
			
			// Each "l" grows by one character, so "lv" becomes " Lv".
			String name = sd.name.replaceAll("l", " L");// 小写l替换为大写L
			String fontRes = CardUtil.getFontRes(name, 26);
			// Each show() adds its new font IDs to this list, so repeated shows accumulate entries
			// until doDispose recycles them.
			mFontRes.add(fontRes);
			mInfoEngine.setInfoText("skill_id", fontRes, name, Util.colorFromHex(0xFFFFDB95), 130.0F, 633.0F, 0.0F, 0.0F);
			
			String skilldes = sd.des;
			fontRes = CardUtil.getFontRes(skilldes, 24);
			mFontRes.add(fontRes);
			mInfoEngine.setInfoText("skilldes_id",fontRes, skilldes, Util.colorFromHex(0xFF6DD9FF), 90, 595.0F,453, 0.0F, 0.0F);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.show();
	}
	

	/* (non-Javadoc)
	 * @see com.dravitia.card.dialog.BaseDialog#step(com.dravitia.game.events.TouchEvent, com.dravitia.game.events.KeyEvent)
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		if (te == null || !te.IsTouchDown) {
			if (te != null && te.IsTouchUp) {
				
				ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX, te.TouchY);
				// Only the first touched-up item is compared with OK; any others are ignored.
				if(at != null && at.size() > 0){
					if((at.get(0).Id.equals(mOK.Id))){
						result  = 1;
						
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
		// Both engines are stepped on every frame, whether or not OK was just released.
		mDialogEg.step(te, ke);
		mDialogBtnEg.step(te, ke);
	}
	
	@Override
	public int getResult() {
		// This also runs for -1, so polling before show() recycles the fonts from earlier shows.
		if(result != 0)
			doDispose();
		return result;
	}
	private void doDispose(){
		try {
			for (String res : mFontRes)
				ResourceEngine.getInstance().recycleBMFontByResID(res);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

}
