/*
 * Builds and runs the battle analysis popup. The constructor loads atlas textures and lays out the
 * dimmed backdrop, panel, title and OK button. show(JSONObject) then adds one scored row per
 * report key, registers three engines with the DrawEngine and hands the dialog to the manager.
 * step turns a touch-up on a button into a result code, and getResult tears everything down once
 * that code is non-zero. All generated bitmap fonts are gathered in mFontRes so teardown can
 * recycle them.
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
import com.dravitia.game.util.Util;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BattleAnalysisDialog extends BaseDialog {
	private enum ScoreType{
		Girl,PCard,Skill
	}
	
	/**
	 * Becomes 0 when shown, then 1 for OK or 2 to 4 for the row buttons.
	 */
	private int result = -1;

	private GameObjectsEngine mDialogEg = null;
	private GameBtnEngine mDialogBtnEg = null;
	private InfoEngine mInfoEngine = null;

	// Draw Resource
	private DrawItem mblackbg = null;// 背景遮罩
	private DrawItem mdialogbg = null;// 对话框背景
	private DrawItem mOK = null;// 关闭按钮

	/**
	 * Every font resource made by CardUtil.getFontRes goes here, so that doDispose recycles each
	 * one.
	 */
	private ArrayList<String> mFontRes = null;

	public BattleAnalysisDialog() {
		super();
		try {
			// A failed load is only logged, so construction goes on even if textures are missing.
			loadResource();
		} catch (GameException e) {
			e.printStackTrace();
		}
		mFontRes = new ArrayList<String>();
		mDialogEg = new GameObjectsEngine();
		mDialogBtnEg = new GameBtnEngine();
		mInfoEngine = new InfoEngine();

		mblackbg = new DrawItem();
		mdialogbg = new DrawItem();
		mOK = new DrawItem();

		// -----------------
		mblackbg.Id = "dialog_bbg";
		mblackbg.GameResourceId = "tybg_black";
		mblackbg.Width = 640;
		mblackbg.Height = 1140;
		mblackbg.WorldCenterX = 320;
		mblackbg.WorldCenterY = 480;
		// The half-transparent layer spans 640 by 1140 around (320, 480) to dim the screen behind
		// the panel.
		mblackbg.Alpha = 0.5f;
		// -----------------
		mdialogbg.Id = "dialog_bg";
		mdialogbg.GameResourceId = "battleAnalysis_fenxi_bg0";
		mdialogbg.Width = 596;
		mdialogbg.Height = 797;
		mdialogbg.WorldCenterX = 320;
		mdialogbg.WorldCenterY = 492;
		// -----------------
		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);

		// -----------------
		mOK.Id = "dialogok";
		mOK.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mOK.Width = 181;
		mOK.Height = 55;
		mOK.WorldCenterX = 320;
		mOK.WorldCenterY = 150;
		mOK.EnableTouched = true;
		mOK.BtnTextGameResourceID = "ty_all28";
		mOK.BtnText = "确 定";
		mOK.BtnTextOffsetY = 2;
		mDialogBtnEg.addToDrawList(mOK);
		
		// ---------------
		setTitle("战斗分析");
	}

	private void setTitle(String title) {
		// The title is centred on x = 320 by moving left by half its measured bitmap-font width.
		String fontRes = CardUtil.getFontRes(title + "_", 28);
		mFontRes.add(fontRes);
		try {
			mInfoEngine.setInfoText("dialogTitle", fontRes, title, Color.WHITE,
					320 - CardUtil.getBitmapFontWidth(fontRes, title) / 2f,
					870, 0, 0);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one row: a label, a progress track with a masked fill, a percentage, a text panel, a
	 * button and an optional recommend icon, all placed relative to y.
	 */
	private void createItem(ScoreType type,int score,int y,boolean isRecommend) {
		int index = type.ordinal();
		DrawItem name = new DrawItem();
		name.Id = "scoreName"+index;
		switch(type){
		case Girl:
			name.Text = "妹纸评分 :";
			break;
		case PCard:
			name.Text = "属性评分 :";
			break;
		case Skill:
			name.Text = "技能评分 :";
			break;
		default:
			break;
		}
		String res = CardUtil.getFontRes(name.Text, 24);
		mFontRes.add(res);
		name.GameResourceId = res;
		name.WorldCenterX = 41;
		name.WorldCenterY = y;
		name.color = Util.colorFromHex(0xFF06DEF8);
		mDialogEg.addToDrawList(name);

		// ----
		DrawItem progressBg = new DrawItem();
		progressBg.Id = "progressBg"+index;
		progressBg.GameResourceId = "battleAnalysis_fenxi_tiao1";
		progressBg.Width = 369;
		progressBg.Height = 25;
		progressBg.WorldCenterX = 345;
		// The track's centre sits half its height below y, so the bar hangs under the label line.
		progressBg.WorldCenterY = y - progressBg.Height / 2;
		mDialogEg.addToDrawList(progressBg);

		// ----
		DrawItem progress = new DrawItem();
		progress.Id = "progress"+index;
		progress.GameResourceId = getProgressBarRes(score);
		progress.Width = progressBg.Width;
		progress.Height = progressBg.Height;
		progress.StencilRes = "mask_masksq";
		// The stencil shows only score percent of the fill; with score 60 it is 369 × 0.6 = 221.4
		// wide.
		progress.StencilWidth = progress.Width * ((float) score / 100);
		progress.StencilHeight = progress.Height;
		// Shifting the stencil left by half the unused width keeps its left edge on the track's
		// left edge: 345 − (369 − 221.4) / 2 = 271.2.
		progress.StencilWorldCenterX = progressBg.WorldCenterX
				- ((progressBg.Width - progress.StencilWidth) / 2);
		progress.StencilWorldCenterY = progressBg.WorldCenterY;
		progress.WorldCenterX = progressBg.WorldCenterX;
		progress.WorldCenterY = progressBg.WorldCenterY;
		mDialogEg.addToDrawList(progress);

		// ----
		mInfoEngine.setInfoText("progressNum"+index, "ty_all24", score + "%", Color.WHITE,
				545, y - 2, 0, 0);

		// ----
		DrawItem bg = new DrawItem();
		bg.Id = "analysisBg"+index;
		// Row indexes 0 to 2 pick panels fenxi_bg1 to fenxi_bg3, since fenxi_bg0 is the dialog
		// background.
		bg.GameResourceId = "battleAnalysis_fenxi_bg"+(index+1);
		bg.Width = 449;
		bg.Height = 134;
		bg.WorldCenterX = 271;
		bg.WorldCenterY = y - 103;
		mDialogEg.addToDrawList(bg);

		// ----
		String text = getAnalysisText(type, score);
		// The '$' marks are stripped before the font is built and measured. The marked text still
		// goes to setInfoText and setSpecialColor along with the green colour.
		String realText = text.replaceAll("\\$", "");
		String res1 = CardUtil.getFontRes(realText, 24);
		mFontRes.add(res1);
		try {
			// The text top is set half the wrapped height (at width 364) above the panel centre,
			// which centres the block vertically on the panel.
			mInfoEngine.setInfoText("analysisInfo"+index, res1, text,
					Util.colorFromHex(0xFFFFFFFF),
					121,
					bg.WorldCenterY + CardUtil.getBitmapFontWrapHeight(res1, realText, 364) / 2f, 364, 0, 0);
			CardUtil.setSpecialColor(mInfoEngine.getDrawFont("analysisInfo"+index), text, Util.colorFromHex(0xFF0CFF00));
		} catch (GameException e) {
			e.printStackTrace();
		} 

		// ----
		DrawItem btn = new DrawItem();
		btn.Id = "recommendedToDoBtn"+index;
		// Only the Girl row uses fenxi_btn1; the other two rows share fenxi_btn2.
		btn.GameResourceId = type==ScoreType.Girl?"battleAnalysis_fenxi_btn1":"battleAnalysis_fenxi_btn2";
		btn.Width = 100;
		btn.Height = 142;
		btn.WorldCenterX = 556;
		btn.WorldCenterY = y - 105;
		btn.EnableTouched = true;
		mDialogBtnEg.addToDrawList(btn);
		
		// ----
		if(isRecommend){
			DrawItem icon = new DrawItem();
			icon.Id = "recommendIcon";
			icon.GameResourceId = "battleAnalysis_fenxi_tuijian";
			icon.Width = 75;
			icon.Height = 77;
			icon.WorldCenterX = 567;
			icon.WorldCenterY = y - 72;
			mDialogBtnEg.addToDrawList(icon);
		}
	}
	
	public DrawItem getDialogbg() {
		return mdialogbg;
	}

	public DrawItem getOK() {
		return mOK;
	}

	public void show(JSONObject report){
		// Resetting to 0 marks the dialog as open, so getResult does not dispose it yet.
		result = 0;
		int y = 805;
		// Starts at Integer.MAX_VALUE so the first score read always becomes the minimum.
		int recommendScore = Integer.MAX_VALUE;
		// An EnumMap iterates in ordinal order, so rows appear as Girl, PCard, Skill. Keys missing
		// from the report produce no row.
		EnumMap<ScoreType, Integer> scores = new EnumMap<ScoreType, Integer>(ScoreType.class);
		try {
			if(report.has("MZ")){
				int mz = report.getInt("MZ");
				recommendScore = Math.min(recommendScore, mz);
				scores.put(ScoreType.Girl, mz);
			}
			if(report.has("SX")){
				int sx = report.getInt("SX");
				recommendScore = Math.min(recommendScore, sx);
				scores.put(ScoreType.PCard, sx);
			}
			if(report.has("JN")){
				int jn = report.getInt("JN");
				recommendScore = Math.min(recommendScore, jn);
				scores.put(ScoreType.Skill, jn);
			}
		} catch (JSONException e) {
			// A JSON error keeps any scores read before it.
			e.printStackTrace();
		}
		
		// the lowest score gets the recommend icon
		for(Map.Entry<ScoreType, Integer> e:scores.entrySet()){
			// Every row whose score equals the minimum gets the icon, so a tie marks several rows.
			createItem(e.getKey(),e.getValue(), y, e.getValue()==recommendScore);
			// Rows step down by 215, giving y = 805, 590 and 375 for three rows.
			y -= 215;
		}
		
		try {
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
		} catch (GameException e) {
			e.printStackTrace();
		}

		super.show();
	}
	
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		if(te!=null && te.IsTouchDown){
			
		}else if(te!=null && te.IsTouchUp){
			// Only the first touched button counts. The click sound plays even when that item maps
			// to no result code.
			ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX, te.TouchY);
			if (at != null && at.size() > 0) {
				DrawItem item = at.get(0);
				try {
					SoundEngine.getInstance().playSound("sound_btn");
				} catch (GameException e) {
					e.printStackTrace();
				}
				// Ids recommendedToDoBtn0 to 2 follow the ScoreType ordinals, so Girl gives 2,
				// PCard 3 and Skill 4.
				if (item.Id.equals(mOK.Id)) {// 确定
					result = 1;
				} else if (item.Id.equals("recommendedToDoBtn0")) {// 妹纸推荐的事
					result = 2;
				} else if (item.Id.equals("recommendedToDoBtn1")) {
					result = 3;
				} else if (item.Id.equals("recommendedToDoBtn2")) {
					result = 4;
				}				
			}
		}
		// The button engine receives every event, touch-down included.
		mDialogBtnEg.step(te, ke);
	}

	@Override
	public int getResult() {
		// Any non-zero result tears down the engines and resources before it is returned.
		if(result != 0){
			doDispose();
		}
		return result;
	}

	private void doDispose(){
		try {
			try {
				DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
				DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
				DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each recorded font is recycled, then the battleAnalysis pack; the shared tybg and
			// tybtn packs are left loaded.
			for(String res:mFontRes){
				ResourceEngine.getInstance().recycleBMFontByResID(res);
			}
			ResourceEngine.getInstance().recycleTexturePackByResID("battleAnalysis");
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	
	private void loadResource() throws GameException {
		// Loads fenxi_bg0 for the panel and fenxi_bg1 to fenxi_bg3 for the row panels.
		for(int i=0;i<4;i++){
			ResourceEngine.getInstance().loadTextureAtlasResByID("battleAnalysis", "fenxi_bg"+i);
		}
		ResourceEngine.getInstance().loadTextureAtlasResByID("battleAnalysis", "fenxi_btn1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battleAnalysis", "fenxi_btn1@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battleAnalysis", "fenxi_btn2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battleAnalysis", "fenxi_btn2@down");
		// fenxi_tiao1 is the empty track; tiao2 to tiao5 are the fills chosen by
		// getProgressBarRes.
		for(int i=1;i<=5;i++){
			ResourceEngine.getInstance().loadTextureAtlasResByID("battleAnalysis", "fenxi_tiao"+i);
		}
		ResourceEngine.getInstance().loadTextureAtlasResByID("battleAnalysis", "fenxi_tuijian");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "black");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn", "tanchu_btn_tongyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn", "tanchu_btn_tongyong@down");
	}
	
	private String getAnalysisText(ScoreType type,int score){
		String s = "";
		switch(type){
		case Girl:
			// A score of 100 or more picks the praise text; lower scores pick advice whose '$'
			// pairs mark the highlighted spans.
			s = score>=100?"您的妹纸很强力，请继续保持。":"您需要通过$升级妹纸$或者$摸摸获得更高星级的妹纸$来提升实力。";
			break;
		case PCard:
			s = score>=100?"您对妹纸的属性强化十分给力，请继续保持。":"您需要$参加活动$获得属性卡来强化妹纸。";
			break;
		case Skill:
			s = score>=100?"妹纸的技能等级已经达到了上限，请提升她的星级来再次突破。":"您的妹纸技能等级仍有提升空间，建议参加$技能活动副本$来获得技能芯片。";
			break;
		}
		return s;
	}
	
	private String getProgressBarRes(int score){
		// Thresholds are exclusive: 80 gives tiao2, 75 gives tiao3, 26 gives tiao4 and 25 or below
		// gives tiao5.
		return score>75?"battleAnalysis_fenxi_tiao2":
			score>50?"battleAnalysis_fenxi_tiao3":
				score>25?"battleAnalysis_fenxi_tiao4":"battleAnalysis_fenxi_tiao5";
	}
}
