/*
 * Shows a modal dialog with one skill's icon, name, description and where it is obtained. It is
 * drawn by three engines: backdrop items, text, and the OK button. show must be called first: it
 * registers the engines with DrawEngine and sets result to 0. step watches for a touch-up on OK,
 * then unregisters the engines, recycles the "confirmdialogtext" font and sets result to 1. After
 * that, getResult recycles every font generated for the dialog. resetText separately lays out the
 * free text in mtext, with a position that depends on mType.
 */
package com.dravitia.card.gamelogic.more;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.dravitia.card.dialog.BaseDialog;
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

public class SkillDetail extends BaseDialog {
	/**
	 * Result is -1 before show, 0 while open, and 1 after OK.
	 */
	private int result = -1;

	private GameBtnEngine mDialogEg = null;
	private GameBtnEngine mDialogBtnEg = null;
	private InfoEngine mInfoEngine = null;

	private DrawItem mblackbg = null;
	private DrawItem mdialogbg = null;
	private DrawItem mOK = null;
	private DrawItem mSkillIcon = null;

	private String mtext = null;

	private String mID = null;

	private String mTitle = null;

	private FreeTypeFontGenerator mFontGtor = null;

	private ArrayList<String> mFontRes = null;
	
	private SkillData mSkillData = null;

	private boolean mIsNoTell;
	
	private int mType;

	/**
	 * type 2 switches the backdrop art and size; tid is only stored for getID.
	 */
	public SkillDetail(String detailText, int type, String tid) {
		mFontRes = new ArrayList<String>();
		mID = tid;
		mType = type;
		this.mtext = detailText;
		this.mDialogEg = new GameBtnEngine();
		this.mDialogBtnEg = new GameBtnEngine();
		this.mInfoEngine = new InfoEngine();

		this.mblackbg = new DrawItem();
		this.mdialogbg = new DrawItem();
		this.mOK = new DrawItem();
		this.mSkillIcon = new DrawItem();

		mblackbg.Id = "dialog_bbg";
		mblackbg.GameResourceId = "tybg_black";
		mblackbg.Width = 640f;
		mblackbg.Height = 1140f;
		mblackbg.WorldCenterX = 320f;
		mblackbg.WorldCenterY = 480f;
		// The black layer at 0.8 alpha dims the screen underneath the dialog.
		mblackbg.Alpha = 0.8f;
		
		mdialogbg.Id = "dialog_bg";
		mdialogbg.GameResourceId = "tybg_jineng_tanchukuang_new";
		mdialogbg.Width = 567f;
		mdialogbg.Height = 390f;
		
		if(mType == 2){
			mdialogbg.GameResourceId = "battlereport_yaoqing_fenxiang_bg";
			mdialogbg.Width = 620f;
			mdialogbg.Height = 386f;
		}
		
		mdialogbg.WorldCenterX = 320f;
		mdialogbg.WorldCenterY = 480f;
		
		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);
		
		mOK.Id = "dialogok";
		mOK.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mOK.Width = 181f;
		mOK.Height = 55f;
		mOK.WorldCenterX = 320;
		mOK.WorldCenterY = 337f;
		mOK.EnableTouched = true;
		mOK.BtnTextGameResourceID = "ty_all28";
		mOK.BtnText="确 定";
		mOK.BtnTextOffsetY = 2;
		if(type == 0)mOK.WorldCenterX = 320f;
		mDialogBtnEg.addToDrawList(mOK);
		
		mSkillIcon.Id = "skilliconid";
		mSkillIcon.GameResourceId = "item_jineng_xinpian";
		mSkillIcon.Width = 48f;
		mSkillIcon.Height = 48f;
		mSkillIcon.WorldCenterX = 104f;
		mSkillIcon.WorldCenterY = 590.5f;
		mDialogEg.addToDrawList(mSkillIcon);
		
		// The title is centred on x=320 from its bitmap-font width, falling back to a fixed
		// heading while mTitle is null.
		try {mInfoEngine.setInfoText("dialogts",
				"ty_all26", mTitle == null ? "技能详情" : mTitle,
				Util.colorFromHex(0xffffffff),
				320f-CardUtil.getBitmapFontWidth("ty_all26", mTitle == null ? "技能详情" : mTitle)/2, 660.5f,0, 0);
		} catch (GameException e) { e.printStackTrace(); }
	}

	public void setText(String text) {
		this.mtext = text;
	}

	/**
	 * Generates a FreeType font containing only the characters of mtext plus "lv" and digits, with
	 * duplicates removed, under the fixed id "confirmdialogtext". Any failure is swallowed and
	 * leaves the text undrawn.
	 */
	public void resetText() {
		String text = mtext;
		try {
			if (text != null) {
				mFontGtor = ResourceEngine.getInstance()
						.getFreeTypeFontGenerator("fz");
				BitmapFont font = mFontGtor
						.generateFont(
								Util.getFontSize(32),
								Util.removerepeatedchar(mtext
										+ "lv0123456789"), false);
				font.getRegion().getTexture()
						.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				Util.mfontsizemap.put("confirmdialogtext", 0.8125f);
				ResourceEngine.getInstance().addFontResource(
						"confirmdialogtext", font);

				// Type 2 uses a different x position and wrap width to fit its wider backdrop.
				if(mType == 2){
					mInfoEngine.setInfoText("dialoginfo",
							"confirmdialogtext", mtext, 
							Util.colorFromHex(0xffffffff),
							197f,
							560,386f,0,0);
							
				}else{
					mInfoEngine.setInfoText("dialoginfo",
							"confirmdialogtext", mtext, 
							Util.colorFromHex(0xffffffff),
							102f,
							560f,
							434f,0, 0);
				}
			}
		} catch (Exception e) {
		}
	}

	public DrawItem getDialogbg(){
		return this.mdialogbg;
	}
	
	public DrawItem getOK() {
		return this.mOK;
	}

	public void show(SkillData sd) {
		result = 0;
		try {
			mSkillData = sd;
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			// The engines are registered in this order: backdrop items, text, then the OK button.
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
			
			mSkillIcon.GameResourceId = "tybg_jineng1_xinpian" + mSkillData.skillid;
			
			// Each generated font id is kept in mFontRes so that doDispose can recycle it after
			// the dialog closes.
			String idstr = CardUtil.getFontRes(mSkillData.name, 26);
			mFontRes.add(idstr);
			mInfoEngine.setInfoText("skill_id", idstr,
					mSkillData.name,
					Util.colorFromHex(0xffffdb95),
					84f+42, 600.5f,0, 0);
			
			String desstr = CardUtil.getFontRes(mSkillData.des, 24);
			mFontRes.add(desstr);
			mInfoEngine.setInfoText("skilldes_id", desstr,
					mSkillData.des,
					Util.colorFromHex(0xff6dd9ff),
					84f, 570.5f,470, 0);
			
			String root = mSkillData.lootdes;
			// A loot text containing the stage label is treated as "label：stages" and split at the
			// full-width colon, so "掉落关卡：1-3" shows "1-3". Without that colon, index 1 throws, the
			// exception is printed, and super.show still runs.
			if(root.contains("掉落关卡")){
				mInfoEngine.setInfoText("root1_id", "ty_all26",
						"掉落关卡",
						Util.colorFromHex(0xffffdb95),
						84f, 480.5f,470, 0);
				mInfoEngine.setInfoText("root2_id", "ty_all24",
						root.split("：")[1],
						Util.colorFromHex(0xff6dd9ff),
						84f, 450.5f,470, 0);
			}else{
				mInfoEngine.setInfoText("root1_id", "ty_all26",
						"获得途径",
						Util.colorFromHex(0xffffdb95),
						84f, 480.5f,470, 0);
				mInfoEngine.setInfoText("root2_id", "ty_all24",
						root,
						Util.colorFromHex(0xff6dd9ff),
						84f, 450.5f,470, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.show();
	}

	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		if (te != null && te.IsTouchDown) {
		}else if(te!=null&&te.IsTouchUp){
			// Only the OK button lives in mDialogBtnEg, and only the first touched item is
			// checked.
			ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX, te.TouchY);
			if (at != null && at.size() > 0
					&& at.get(0).Id.equals(mOK.Id)) {
				result = 1;
				try {
					DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
					DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
					DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					ResourceEngine.getInstance().recycleBMFontByResID("confirmdialogtext");
				} catch (Exception e) { }
				try {
					SoundEngine.getInstance().playSound("sound_btn");
				} catch (GameException e) { e.printStackTrace(); }
			}
		}

		// The engines keep being stepped even after the dialog has closed.
		mDialogEg.step(te, ke);
		mDialogBtnEg.step(te, ke);
	}

	public String getText() {
		return this.mtext;
	}

	@Override
	public int getResult() {
		if(result == 1){
			this.doDispose();
		}
		return result;
	}
	
	private void doDispose(){
		try {
			for(String res : mFontRes){
				ResourceEngine.getInstance().recycleBMFontByResID(res);
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	public boolean isNoTell() {
		return mIsNoTell;
	}

	public String getID() {
		return this.mID;
	}
}
