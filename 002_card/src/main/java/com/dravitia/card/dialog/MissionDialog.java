/*
 * Shows a mission-complete notice that names the current task, over a dimmed backdrop and a panel
 * drawn from a texture atlas loaded by the constructor, with one confirm button. show() builds the
 * message from RewardLogic.CurMission and GamingScenes.UserInfo, registers the three engines and
 * draws the text with an extra highlight colour. A touch-up on the button plays the sound, sets
 * the result to 1, marks the mission JSON object as Complete and unregisters the engines.
 * getResult() recycles the recorded fonts and the atlas whenever the result is not 0.
 */
package com.dravitia.card.dialog;

import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.data.taskdata.TaskData;
import com.dravitia.card.gamelogic.reward.RewardLogic;
import com.dravitia.card.gamescenes.GamingScenes;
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

import org.json.JSONException;

public class MissionDialog extends BaseDialog {
	/**
	 * 0:未显示完
	 * 1:点击确定按钮
	 */
	private int result = -1;   
	/**
	 * Non-interactive backdrop and panel; never stepped by step.
	 */
	private GameObjectsEngine mDialogEg = null; 
	/**
	 * Holds only the confirm button, hit-tested and stepped in step.
	 */
	private GameBtnEngine mDialogBtnEg = null; 
	private InfoEngine mInfoEngine = null;
	private DrawItem mblackbg = null;
	private DrawItem mdialogbg = null;
	private DrawItem mOK = null; 
	private ArrayList<String>mFontRes = null;
	/**
	 * 任务完成弹出框
	 */
	public MissionDialog( ) {
		try {
			// The atlas is loaded on each construction and recycled under the same id in
			// doDispose. A load failure is only printed.
			ResourceEngine.getInstance().loadTextureAtlasResByID("missionComplete","renwuwancheng_bg");
		} catch (GameException e1) {
			e1.printStackTrace();
		}
		mFontRes = new ArrayList<String>();
		mDialogEg = new GameObjectsEngine();
		mDialogBtnEg = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mblackbg = new DrawItem();
		mdialogbg = new DrawItem();
		mOK = new DrawItem(); 
		{
			mblackbg.Id = "dialog_bbg";
			mblackbg.GameResourceId="tybg_black";
			mblackbg.Width=640;
			mblackbg.Height=1140;
			mblackbg.WorldCenterX = 640/2;
			mblackbg.WorldCenterY = 960/2;
			mblackbg.Alpha = 0.5f;
		}
		{
			mdialogbg.Id = "dialog_bg";
			mdialogbg.GameResourceId="missionComplete_renwuwancheng_bg";
			mdialogbg.Width= 590;
			mdialogbg.Height= 498;
			mdialogbg.WorldCenterX = 720/2;
			mdialogbg.WorldCenterY = 1200/2;
		}
		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);
		
		{ 
			mOK.Id = "dialogok";
			mOK.GameResourceId="tybtn_tanchu_btn_tongyong";
			mOK.Width=181;
			mOK.Height=55;
			mOK.WorldCenterX = 640/2;
			mOK.WorldCenterY = 810/2; 
			mOK.EnableTouched=true;
			mOK.BtnTextGameResourceID = "ty_all28";
			mOK.BtnText = "确 定"; 
			mOK.BtnTextOffsetY = 2;
		} 
		mDialogBtnEg.addToDrawList(mOK); 
	}  
	
	public DrawItem getDialogbg() {
		return mdialogbg;
	} 
	public DrawItem getOK() {
		return mOK;
	} 
	
	public void show() {
		result = 0;
		try {
			// The message is built before any engine is registered. If it throws, nothing is
			// registered and no text is set, yet super.show() runs with result 0.
			String content = formatContent();
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg); 
			// A font is chosen for this exact text at size 28 and recorded for recycling in
			// doDispose.
			String fontRes = CardUtil.getFontRes(content, 28);
			mFontRes.add(fontRes);
			mInfoEngine.setInfoText("missionCompleteContent",fontRes ,content, Util.colorFromHex(0xFFFFFFFF), 104f,555,435, 0, 0); 
			// The task name is wrapped in $ by formatContent. setSpecialColor receives the full
			// text and a blue colour, alongside the white base colour.
			CardUtil.setSpecialColor(mInfoEngine.getDrawFont("missionCompleteContent"), content, Util.colorFromHex(0xFF3FBEF9));
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.show();
	}

	/**
	 * When no mission is current, the first entry of UserInfo.Tasks is stored into the static
	 * RewardLogic.CurMission, so the later put in step marks that same object. An unknown TaskID
	 * gives a null td, and the resulting exception is caught in show.
	 */
	private String formatContent() throws JSONException {
		if(RewardLogic.CurMission==null){
			RewardLogic.CurMission = GamingScenes.UserInfo.Tasks.getJSONObject(0);
		}
		TaskData td = GamingScenes.UserInfo.TaskInfoMap.get(RewardLogic.CurMission.getInt("TaskID"));
		// For a task named Daily this gives "哦也，完成$Daily$，赶紧去领取奖励吧！".
		return "哦也，完成$"+td.Name+"$，赶紧去领取奖励吧！";
	}

	public void step(com.dravitia.game.events.TouchEvent te, KeyEvent ke) { 
		if (te == null || !te.IsTouchDown) {  
			if (te != null && te.IsTouchUp) {
				ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX,te.TouchY); 
				if (at != null && at.size() > 0) {
					// Only the first item under the release point is compared, by Id. The sound
					// plays before the result changes.
					if (at.get(0).Id.equals(mOK.Id)) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) { 
							e.printStackTrace();
						}
						result = 1;
						try { 
							// put runs first in this try, so if it throws, the three engines stay
							// registered even though result is already 1.
							RewardLogic.CurMission.put("Complete",true);
							DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);  
							DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);  
							DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);  
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}
			}
		}  
		// Only the button engine is stepped here.
		mDialogBtnEg.step(te, ke);
	} 
	/**
	 * Any value other than 0, including -1 before show, triggers doDispose on each call, so
	 * repeated polling recycles the same resources again.
	 */
	public int getResult() { 
		if(result != 0){ 
			doDispose();
		}
		return result;
	}
	private void doDispose() {
		try {
			for (String fr : mFontRes) {
				ResourceEngine.getInstance().recycleBMFontByResID(fr);
			}
			// The atlas is recycled after the fonts; a GameException on any font skips it.
			ResourceEngine.getInstance().recycleTexturePackByResID("missionComplete");
		} catch (GameException e) { 
			e.printStackTrace();
		}
	}
}
