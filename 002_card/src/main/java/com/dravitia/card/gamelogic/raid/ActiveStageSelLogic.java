/*
 * Builds and runs a scrollable stage-selection screen for an event instance. show() stores the
 * instance JSON and its stage array, registers the draw engines on first load, and fills a UIList
 * with one slot per stage. While the static IsSkillStage flag is set, the list instead holds the
 * skill sub-stages of the stage whose ID is in the static CurStageID. Each frame Step() passes
 * touches to the list, reacts to challenge buttons and skill-stage slots, then handles the back
 * button, and reports the outcome as an integer read through getResult(). Server replies arriving
 * in updateData() refresh cached user data and may rebuild the list, and fonts gathered while
 * building slots are released in doDispose().
 */
package com.dravitia.card.gamelogic.raid;

import android.graphics.PointF;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.dravitia.card.LoadingLogic;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.BaseDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.ThreeBtnDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.GameLogic;
import com.dravitia.card.gamelogic.girl.GirlsLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.APUtil;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.ChallengeUtil;
import com.dravitia.game.UI.UIList;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.game.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GameLogic; pause, resume and doReset do nothing, and isOver only reports a flag that
 * starts false.
 */
public class ActiveStageSelLogic implements GameLogic {
	private boolean isOver = false;
	private GameObjectsEngine mBGEngine = null;
	private GameBtnEngine mBtnsEngine = null;
	/**
	 * Holds the header image and every list slot; clearList empties it, so anything added here is
	 * rebuilt along with the list.
	 */
	private GameBtnEngine mSelBtnEngine = null;
	/**
	 * Dimmed background plus waiting image; updateData removes this engine from DrawEngine once
	 * mIsSend drops to zero or below.
	 */
	private GameObjectsEngine mWaitEngine = null;
	private InfoEngine mInfoEngine = null;
	protected GameApplication mApp = null; 
	private DrawItem mWait = null;
	private DrawItem mWaitBg = null;
	private DrawItem mBackbtn = null;
	
	private float mSlotFirstY = 668;
	private float mSlotSpaceY = 115;
	
	private int mIndex = 0;
	
	private UIList mList = null;
	private int mDragReboundDistance = 50;			//拉动反弹的最大距离
	private Vector2 mUpImpulse = null;				//手指抬起的惯性力
	private int mImpulseReboundDistance = 20;		//惯性力反弹的最大距离
	private Vector2 mPreDragedV = null;				//手指拉动的上一点
	private Vector2 mCurDragedV = null;				//手指拉动的当前点
	private Vector2 mCaMoveV = null;				//item 移动的距离
	private boolean mIsZZReboundDown;
	private boolean mIsZZReboundUp;
	private boolean mIsImpulseZZReboundDown;
	private boolean mIsImpulseZZReboundUp;
	private SceneInterface msf = null;
	/**
	 * Count of pending requests; updateData lowers it by one per reply, but only while it is above
	 * zero.
	 */
	private int mIsSend = 0;
	private JSONObject mInstance = null;
	private JSONArray mSkillStages = null;
	private ArrayList<EngineInterface> engs = null;
	/**
	 * Outcome read by the caller through getResult: 0 after show, 1 on back or remove, 2 to start
	 * a battle, 3 and 4 from the full-card dialog, and -1 until show runs.
	 */
	private int mResult = -1;
	
	/**
	 * Stages drawn by doList, one slot each, in array order.
	 */
	private JSONArray mStageList = null;
	/**
	 * Set to 1000 by show and returned by getAreaID.
	 */
	private int mAreaID =-1 ;
	private String mSkillID; // SkillStage ID

	/**
	 * StageID of the last stage whose challenge button got past the AP and card checks in
	 * doToFight.
	 */
	private int stageid;
	
	private PointF downV = new PointF();
	
	private boolean isCancelClick = false;
	/**
	 * Shared by all instances: the stage whose skill sub-list is open, or the stage chosen to
	 * fight; getResult resets it to -1 for any result other than 0, 2 or 5.
	 */
	public static int CurStageID;
	/**
	 * Static, so it outlives an instance: when true, show rebuilds the skill sub-list of
	 * CurStageID instead of the stage list.
	 */
	public static boolean IsSkillStage = false;
	
	private JSONObject mBattlReport = null;
	
	private JSONObject mReward = null;
	
	/**
	 * Font resource ids requested for slot names; entries pile up across list rebuilds, duplicates
	 * included, until doDispose recycles them.
	 */
	private ArrayList<String> mFontRes;
	

	/**
	 * Exceptions from Initialize are printed and swallowed, so a failure leaves a partly built
	 * screen instead of aborting construction.
	 */
	public ActiveStageSelLogic(GameApplication app, SceneInterface mf)
			throws GameException {
		mApp = app;
		msf = mf;
		mBGEngine = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mSelBtnEngine = new GameBtnEngine();
		mWaitEngine = new GameObjectsEngine();
		mInfoEngine = new InfoEngine();
		
		engs = new ArrayList<EngineInterface>();
		mFontRes = new ArrayList<String>();
		try {
			Initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the fixed items: the wait overlay, the panel background and the back button; stage
	 * slots are added later by show.
	 */
	private void Initialize() throws GameException {
		mWait = new DrawItem();
		mWait.Id = "wait_128_wait";
		mWait.GameResourceId = "waiting_wangluo9";
		mWait.Width = 157;
		mWait.Height = 185;
		mWait.WorldCenterX = 320;
		mWait.WorldCenterY = 480;
		mWaitBg = new DrawItem();
		mWaitBg.Id = "wait_128_bg";
		mWaitBg.GameResourceId = "tybg_black";
		mWaitBg.Width = 640;
		mWaitBg.Height = 1140;
		mWaitBg.WorldCenterX = 320;
		mWaitBg.WorldCenterY = 480;
		// Alpha 0.6 leaves the screen partly visible behind the waiting image.
		mWaitBg.Alpha = 0.6f;
		mWaitEngine.addToDrawList(mWaitBg);
		mWaitEngine.addToDrawList(mWait);
		
		DrawItem mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 320;
		mBg1.WorldCenterY = 475;
		mBGEngine.addToDrawList(mBg1);
		
		mBackbtn = new DrawItem();
		mBackbtn.Id = "stageselback_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136;
		mBackbtn.Height = 52;
		mBackbtn.WorldCenterX = 132;
		mBackbtn.WorldCenterY = 776;
		mBackbtn.EnableTouched = true;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(-922428L);
		mBackbtn.BtnDownTextColor = Util.colorFromHex(-10755585L);
		mBtnsEngine.addToDrawList(mBackbtn);

		mList = new UIList(570,404, 320,370,  121, 570, false);
		initFormation();
		
		mPreDragedV = new Vector2();
		mCurDragedV = new Vector2();
		mCaMoveV = new Vector2();
		mUpImpulse = new Vector2();
		mPreDragedV.x = -999;
		mPreDragedV.y = -999;
	}
	
	private void initFormation()
	{
	}
	
	/**
	 * Rebuilds the top-level list from mStageList and mInstance: clears old slots, titles the
	 * screen with the instance name, adds a header chosen by InstanceID, then one slot per stage.
	 * Instance 904 gets skill slots that open a sub-list; all others get challenge slots.
	 * JSONException from a missing Name or InstanceID propagates to the caller.
	 */
	public void doList() throws Exception{
		clearList();
		setTitle(mInstance.getString("Name"));
    	DrawItem dailyhead = new DrawItem();
    	dailyhead.Id = "headid";
    	dailyhead.Width = 563;
    	dailyhead.Height = 166;
    	dailyhead.WorldCenterX = 320;
    	dailyhead.WorldCenterY = 658;
    	// Only IDs 901, 902 and 904 assign a header image.
    	if(mInstance.getInt("InstanceID") == 901){
    		dailyhead.GameResourceId = "dailyhead_huodong10_top";
    	}
    	if(mInstance.getInt("InstanceID") == 902){
    		dailyhead.GameResourceId = "dailyhead_huodong9_top";
    	}
    	if(mInstance.getInt("InstanceID") == 904){
    		dailyhead.GameResourceId = "dailyhead_huodong11_top";
    	}
    	mSelBtnEngine.addToDrawList(dailyhead);
    	for(int j = 0; j < mStageList.length(); j++){
    		JSONObject stage = mStageList.getJSONObject(j);
            if(mInstance.getInt("InstanceID") == 904){
            	addOneSkillSelSlot(stage);
            }else{
                addOneSelSlot(stage);
            }
        }
    	
    	// Drops the remaining-times text shown by doSkillChipList, since the top-level list of
    	// instance 904 has none; this matters when coming back from a sub-list.
    	if(mInstance.getInt("InstanceID") == 904){
    		mInfoEngine.removeInfoText("jrsycs");
    	}
	}
	
	/**
	 * Linear search of the instance's StageActivitys for the entry whose StageID equals
	 * CurStageID; returns null when none matches or the JSON cannot be read.
	 */
	private JSONObject getCurrentStage(){
		
		try {
			JSONArray stages=mInstance.getJSONArray("StageActivitys");
			int len = stages.length();
			for(int i = 0; i < len; i++){
				JSONObject stage = stages.getJSONObject(i);
				if(stage.getInt("StageID") == CurStageID){
					return stage;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Replaces the list with one slot per entry of the stage's SkillStages, titles it from part of
	 * the stage name and shows the stage's RemainTimes. It then records the stage in CurStageID
	 * and sets IsSkillStage, which the back button and show() read to know the sub-list is open.
	 */
	private void doSkillChipList(JSONObject stage) throws Exception{
		clearList();
    	DrawItem skillhead = new DrawItem();
    	skillhead.Id = "skillheadid";
    	skillhead.Width = 563;
    	skillhead.Height = 166;
    	skillhead.WorldCenterX = 320;
    	skillhead.WorldCenterY = 658;
    	skillhead.GameResourceId = "dailyhead_huodong11_top";
    	mSelBtnEngine.addToDrawList(skillhead);
    	JSONArray skillstages = stage.getJSONArray("SkillStages");
    	// Takes the characters at indexes 4 and 5 of the name; a name shorter than six characters
    	// throws StringIndexOutOfBoundsException, which ends the rebuild at this point.
    	String title = stage.getString("Name").substring(4,6);
    	for(int j = 0; j < skillstages.length(); j++){
    		JSONObject skillstage = skillstages.getJSONObject(j);
    		addOneSkillStageSelSlot(stage, skillstage);
    	}
    	setTitle("芯片" + title + "难度");
    	
    	String text = "今日剩余次数：$" + stage.getInt("RemainTimes") + "$";
		mInfoEngine.setInfoText("jrsycs", "ty_all26", text, Util.colorFromHex(-1L),
				60.0f, 670, 0, 0);
		CardUtil.setSpecialColor(mInfoEngine.getDrawFont("jrsycs"), text, Util.colorFromHex(-1L));
		// Set only after the slots and texts are built, so an exception above leaves CurStageID
		// and IsSkillStage as they were.
		CurStageID = stage.getInt("StageID");
		IsSkillStage = true;
		
	}
	
	/**
	 * Builds one four-part slot for a skill sub-stage: background, sub-stage name, AP cost and a
	 * challenge button. The button carries the parent stage in UserData and the sub-stage in
	 * UserData1, both of which doToFight reads.
	 */
	private DrawItem addOneSkillStageSelSlot(JSONObject stage, JSONObject skillstage){
		DrawItem oneselslot = new DrawItem();
		try {
	        // Slot ids use mIndex, which clearList resets, so ids are unique within one build
	        // only.
	        oneselslot.Id = "cardselslotid_" + (mIndex);
	        oneselslot.GameResourceId = "";
	        oneselslot.Width = 565;
	        oneselslot.Height = 117;
	        oneselslot.ZCWidth = 565;
	        oneselslot.ZCHeight = 117;
	        oneselslot.WorldCenterX = 320;
	        oneselslot.StencilRes = "mask_masksq";
	        // The stencil takes the list's size and center rather than the slot's own.
	        oneselslot.StencilWidth = mList.getmListWidth();
	        oneselslot.StencilHeight = mList.getmListHeight();
	        oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
	        oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();
	        DrawItem[] subs = new DrawItem[4];
	        subs[0] = new DrawItem();
	        subs[0].Id = "lbbg_sub" + mIndex;
	        subs[0].GameResourceId = "tybg_fuben_liebiao";
	        subs[0].ZCWidth = 565;
	        subs[0].ZCHeight = 117;
	        subs[0].SubCenterX = 0;
	        subs[0].SubCenterY = 0;
	        subs[0].UserDataInt0 = mIndex;
	        subs[0].UserDataBln1 = false;
	        
	        subs[1] = new DrawItem();
	        subs[1].Id = "fubenname";
	        subs[1].Text = skillstage.getString("Name");
	        String fontRes = CardUtil.getFontRes(subs[1].Text);
	        mFontRes.add(fontRes);
	        subs[1].GameResourceId = fontRes;
	        subs[1].SubCenterX = -250;
	        subs[1].SubCenterY = 3;
	        
	        subs[2] = new DrawItem();
	        subs[2].Id = "apid";
	        // The cost is read from the parent stage, so every sub-stage of one stage shows the
	        // same AP.
	        int ap = stage.getInt("AP");
	        subs[2].Text = "体力:" + ap;
	        subs[2].GameResourceId = "ty_all24";
	        // Subtracting the rendered width makes wider text sit further left: a width of 80
	        // gives 40, a width of 100 gives 20.
	        subs[2].SubCenterX = 120 - CardUtil.getBitmapFontWidth("ty_all24", subs[2].Text);
	        subs[2].SubCenterY = 3;
	        subs[2].color = Util.colorFromHex(-9109682L);
	        subs[2].IsOutLine = false;
	        // A cost above the user's current AP switches the text to a second colour.
	        if(GamingScenes.UserInfo.AP < ap){
	        	subs[2].color = Util.colorFromHex(-31744L);
	        }
	        
	        subs[3] = new DrawItem();
	        subs[3].Id = "zd_sub" + mIndex;
	        subs[3].GameResourceId = "tybtn_qinmidu_btn";
	        subs[3].ZCWidth = 103;
	        subs[3].ZCHeight = 54;
	        subs[3].SubCenterX = 210;
	        subs[3].SubCenterY = 0;
	        subs[3].BtnText = "挑 战";
	        subs[3].BtnTextGameResourceID = "ty_all24";
	        subs[3].SubEnableTouched = true;
	        subs[3].UserData = stage;
	        subs[3].UserData1 = skillstage;
	        // UserDataBln0 stays false when AP is short, and doToFight then opens the AP dialog
	        // instead of fighting. The value is fixed when the slot is built, so the list must be
	        // rebuilt after AP changes, as updateData does after User.BuyAP.
	        if(GamingScenes.UserInfo.AP >= ap){
	        	subs[3].UserDataBln0 = true;
	        }
	        
	        oneselslot.SubDraws = subs;
	        mList.addItem(oneselslot);
	        mSelBtnEngine.addToDrawList(oneselslot);
	        mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adds to the list and engine come last in the try block, so a JSON error before them
		// leaves the slot out of both and mIndex unchanged.
		return oneselslot;
	}
	
	/**
	 * Slot for a stage of instance 904 with no challenge button: the background itself is
	 * touchable and carries the stage, so a tap opens that stage's sub-list through
	 * doSkillChipList.
	 */
	private DrawItem addOneSkillSelSlot(JSONObject stage){
		DrawItem oneselslot = new DrawItem();
		try {
			oneselslot.Id = "cardselslotid_" + (mIndex);
	        oneselslot.GameResourceId = "";
	        oneselslot.Width = 565;
	        oneselslot.Height = 117;
	        oneselslot.ZCWidth = 565;
	        oneselslot.ZCHeight = 117;
	        oneselslot.WorldCenterX = 320;
	        oneselslot.StencilRes = "mask_masksq";
	        oneselslot.StencilWidth = mList.getmListWidth();
	        oneselslot.StencilHeight = mList.getmListHeight();
	        oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
	        oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();
	        
	        DrawItem[] subs = new DrawItem[3];
	        subs[0] = new DrawItem();
	        // The skillslot_sub prefix is what stepStageClick matches to open the sub-list.
	        subs[0].Id = "skillslot_sub" + mIndex;
	        subs[0].GameResourceId = "tybg_fuben_liebiao";
	        subs[0].ZCWidth = 565;
	        subs[0].ZCHeight = 117;
	        subs[0].SubCenterX = 0;
	        subs[0].SubCenterY = 0;
	        subs[0].UserDataInt0 = mIndex;
	        subs[0].UserDataBln1 = false;
	        subs[0].SubEnableTouched = true;
	        subs[0].UserData = stage;
	        
	        subs[1] = new DrawItem();
	        subs[1].Id = "fubenname";
	        subs[1].Text = stage.getString("Name");
	        String fontRes = CardUtil.getFontRes(subs[1].Text);
	        mFontRes.add(fontRes);
	        subs[1].GameResourceId = fontRes;
	        subs[1].SubCenterX = -250;
	        subs[1].SubCenterY = -3;
	        
	        subs[2] = new DrawItem();
	        subs[2].Id = "tabid";
	        subs[2].IsOutLine = false;
	        subs[2].Text = "开启中";
	        subs[2].color = Util.colorFromHex(-9109682L);
	        subs[2].GameResourceId = "ty_all24";
	        subs[2].SubCenterX = -250;
	        subs[2].SubCenterY = 28;
	        
	        oneselslot.SubDraws = subs;
	        mList.addItem(oneselslot);
	        mSelBtnEngine.addToDrawList(oneselslot);
	        mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return oneselslot;
	}
	
	/**
	 * Builds a normal stage slot. When the instance State is 1 it has six parts: background, name,
	 * open label, remaining-times text, AP cost and challenge button. Otherwise it has three:
	 * background, name and a countdown to opening.
	 */
	private DrawItem addOneSelSlot(JSONObject stage){
		DrawItem oneselslot = new DrawItem();
		try {
			oneselslot.Id = "cardselslotid_" + (mIndex);
	        oneselslot.GameResourceId = "";
	        oneselslot.Width = 565;
	        oneselslot.Height = 117;
	        oneselslot.ZCWidth = 565;
	        oneselslot.ZCHeight = 117;
	        oneselslot.WorldCenterX = 320;
	        oneselslot.StencilRes = "mask_masksq";
	        oneselslot.StencilWidth = mList.getmListWidth();
	        oneselslot.StencilHeight = mList.getmListHeight();
	        oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
	        oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();
	        
	        boolean isOpen = mInstance.getInt("State") == 1;
	        int remainTimes = stage.getInt("RemainTimes");
	        boolean canJoin = true;
	        // Only exactly 0 blocks joining; -1 is shown as unlimited, and any other value as a
	        // daily count.
	        if(remainTimes == 0){
	        	canJoin = false;
	        }
	        DrawItem[] subs = new DrawItem[isOpen ? 6:3];
	        subs[0] = new DrawItem();
	        subs[0].Id = "lbbg_sub" + mIndex;
	        subs[0].GameResourceId = "tybg_fuben_liebiao";
	        subs[0].ZCWidth = 565;
	        subs[0].ZCHeight = 117;
	        subs[0].SubCenterX = 0;
	        subs[0].SubCenterY = 0;
	        subs[0].UserDataInt0 = mIndex;
	        subs[0].UserDataBln1 = false;
	        
	        subs[1] = new DrawItem();
	        subs[1].Id = "fubenname";
	        subs[1].Text = stage.getString("Name");
	        String fontRes = CardUtil.getFontRes(subs[1].Text);
	        mFontRes.add(fontRes);
	        subs[1].GameResourceId = fontRes;
	        subs[1].SubCenterX = -250;
	        // With no open label under it, the name moves down from -3 to 15.
	        subs[1].SubCenterY = isOpen ? -3 : 15;
	        
	        if(isOpen){
	        	subs[2] = new DrawItem();
		        subs[2].Id = "tabid";
		        subs[2].IsOutLine = false;
		        subs[2].Text = "开启中";
		        subs[2].color = Util.colorFromHex(-9109682L);
		        subs[2].GameResourceId = "ty_all24";
		        subs[2].SubCenterX = -250;
		        subs[2].SubCenterY = 28;
		        
		        subs[3] = new DrawItem();
		        subs[3].Id = "restcishuid";
		        subs[3].IsOutLine = false;
		        if(remainTimes == -1){
		        	subs[3].Text = "无限";
		        }else{
		        	subs[3].Text = "今日剩余"  + remainTimes + "次";
		        }
		        subs[3].color = Util.colorFromHex(-1L);
		        subs[3].GameResourceId = "ty_all24";
		        // Same width-based offset as the AP text below, so both lines are placed by their
		        // width against 120.
		        subs[3].SubCenterX = 120 - CardUtil.getBitmapFontWidth("ty_all24", subs[3].Text);
		        subs[3].SubCenterY = -3;
		        
		        subs[4] = new DrawItem();
		        subs[4].Id = "apid";
		        int ap = stage.getInt("AP");
		        subs[4].Text = "体力:" + ap;
		        subs[4].GameResourceId = "ty_all24";
		        subs[4].SubCenterX = 120 - CardUtil.getBitmapFontWidth("ty_all24", subs[4].Text);
		        subs[4].SubCenterY = 28;
		        subs[4].color = Util.colorFromHex(-9109682L);
		        subs[4].IsOutLine = false;
		        if(GamingScenes.UserInfo.AP < ap){
		        	subs[4].color = Util.colorFromHex(-31744L);
		        }
		        
		        subs[5] = new DrawItem();
		        subs[5].Id = "zd_sub" + mIndex;
		        subs[5].GameResourceId = "tybtn_qinmidu_btn";
		        subs[5].ZCWidth = 103;
		        subs[5].ZCHeight = 54;
		        subs[5].SubCenterX = 210;
		        subs[5].SubCenterY = 0;
		        subs[5].BtnText = "挑 战";
		        subs[5].BtnTextGameResourceID = "ty_all24";
		        subs[5].SubEnableTouched = true;
		        subs[5].UserData = stage;
		        // Set only when AP suffices; with no remaining tries the button is still greyed
		        // below, whatever this flag holds.
		        if(GamingScenes.UserInfo.AP >= ap){
		        	subs[5].UserDataBln0 = true;
		        }
		        // Zero remaining tries gives a grey button with touch turned off, even when AP is
		        // enough.
		        if(!canJoin){
		        	subs[5].GameResourceId = "tybtn_qinmidu_btn_gray";
		        	subs[5].SubEnableTouched = false;
		        }
	        }else{
	        	subs[2] = new DrawItem();
		        subs[2].Id = "lastTimeToOpen";
		        subs[2].IsOutLine = false;
		        int seconds = mInstance.getInt("RemainSeconds");
		        // Integer division drops the remainder, and adding one rounds upward: 5400 seconds
		        // gives 1 + 1 = 2 hours, while exactly 7200 gives 3.
		        int hour = seconds / 3600 + 1;
		        subs[2].Text = hour + "小时后开启";
		        subs[2].color = Util.colorFromHex(-36341L);
		        subs[2].GameResourceId = "ty_all24";
		        // Offset against 240 by the rendered width, further right than the texts placed
		        // against 120.
		        subs[2].SubCenterX = 240 - CardUtil.getBitmapFontWidth("ty_all24", subs[2].Text);
		        subs[2].SubCenterY = 13;
	        }
	        
	        oneselslot.SubDraws = subs;
	        mList.addItem(oneselslot);
	        mSelBtnEngine.addToDrawList(oneselslot);
	        mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return oneselslot;
	}
	
	/**
	 * Stores the data used by every rebuild and sets mResult to 0. Engines are registered with
	 * DrawEngine and added to engs only when firstLoad is true, so a later call with false
	 * refreshes the list without registering them again.
	 */
	public void show(JSONObject ins, JSONArray stages, boolean firstLoad) {
		try{
			mStageList = stages;
			mAreaID=1000;
			mInstance = ins;
			try {
				mResult = 0;
				if(firstLoad){
					DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
					DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
					DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
					DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
					
					engs.add(this.mBGEngine);
					engs.add(this.mSelBtnEngine);
					engs.add(this.mBtnsEngine);
					engs.add(this.mInfoEngine);
				}
				// Reopens the skill sub-list if one was open, using the static flag and stage ID.
				if(IsSkillStage){
					doSkillChipList(getCurrentStage());
				}else{
					doList();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Convenience form that always treats the call as a first load.
	 */
	public void show(JSONObject ins, JSONArray stages) {
		show(ins, stages, true);
	}
	
	
	//设置title字符串
	private void setTitle(String name){
    	String res;
		try {
			// The title font is registered with the current state's game logic, not added to
			// mFontRes, so doDispose here does not recycle it.
			res = CardUtil.getFontRes(name, 26);
			GameStateManager.getInstance().getCurrentState().getGameLogic().addFontRes(res);
			// Centers on x = 320 by subtracting half the rendered width: a title 200 wide starts
			// at 220.
			mInfoEngine.setInfoText("szsjsn", res, name, Util.colorFromHex(-1L),
	                320 - (CardUtil.getBitmapFontWidth(res, name))/2f, 787, 0, 0);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Engines added during a first-load show, in the order they were registered.
	 */
	public ArrayList<EngineInterface> getEngs(){
		return engs;
	}
	
	/**
	 * Unregisters the four engines, sets mResult to 1 and releases the collected fonts; any
	 * exception is ignored without logging.
	 */
	public void remove() {
		
		try {
			mResult = 1;
			DrawEngine.getInstance().RemoveBaseEngine(mBGEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mSelBtnEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mBtnsEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
			doDispose();
		} catch (Exception e) {
		}
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}
	
	@Override
	public boolean isOver() {
		return isOver;
	}
	
	/**
	 * Removes every item from mSelBtnEngine, header included, empties the list and restarts slot
	 * numbering at 0.
	 */
	private void clearList(){
		mSelBtnEngine.removeAll();
		mList.clearList();
		mIndex=0;
	}
	
	public int getStageid(){
		return stageid;
	}
	
	public int getAreaID(){
		return mAreaID;
	}
	
	public String getSkillID(){
		return mSkillID;
	}
	
	/**
	 * Acts on a challenge button. Short AP opens the AP dialog and a full card collection opens
	 * the full-card dialog; otherwise the stage is recorded and mResult becomes 2. In a skill
	 * sub-list, no remaining tries opens the challenge dialog instead.
	 */
	private void doToFight(DrawItem di){
		if (di.UserDataBln0) {
		  if(CardUtil.checkCardsFull()){
			   showCardFullDialog();
		  }else{
			   try {
				JSONObject stage =  (JSONObject) (di.UserData);
				stageid = stage.getInt("StageID");
				// Stored in the static field so getCurrentStage and later screens can find this
				// stage.
				CurStageID = stageid;
				if(IsSkillStage){
					JSONObject skillstage = (JSONObject) (di.UserData1);
					// UserData1 is set only on skill sub-stage buttons, which are the only ones
					// shown while IsSkillStage is true.
					mSkillID = skillstage.getString("SkillID");
					int remainTimes = stage.getInt("RemainTimes");
					if(remainTimes <= 0){
						// mResult stays unchanged here; CurStageID, stageid and mSkillID have
						// already been updated.
						ChallengeUtil.showDialog(ChallengeUtil.checkState(mInstance, stage), this);
					}else{
						mResult = 2;
					}
				}else{
					mResult = 2;
				}
				
				// Set on every path past the card check, including the one that opens the
				// challenge dialog.
				GamingScenes.UserInfo.FubenAP = stage.getInt("AP");
			   } catch (JSONException e) {
				e.printStackTrace();
			   }
		  }
		}else{
			try {
				APUtil.showDialog(APUtil.checkState(), this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reports the choice through callbacks: the middle button sets result 3 and sets the girls
	 * screen's flag to open its sell view, and the right button sets result 4.
	 */
	private void showCardFullDialog(){
		BaseDialog dialog = new ThreeBtnDialog();
		dialog.show();
		dialog.setMiddleBtnListener(new DialogClickListener() {
			
			@Override
			public void onClick() {
				GirlsLogic.IsToShowSellView = true;
				mResult = 3;
			}
		});
		
		dialog.setRightBtnListener(new DialogClickListener() {
			@Override
			public void onClick() {
				mResult = 4;
			}
		}); 
	}
	
	/**
	 * Lets the list scroll first when it has items, then on touch-up scans the released items of
	 * mSelBtnEngine and acts only on the first challenge button or skill slot found. The engine's
	 * own step runs last on every call.
	 */
	private void stepStageClick(TouchEvent te, KeyEvent ke){
        if(mList.getUIItemList().size() > 0){
        	mList.stepList(te, ke);
        }
        if ((te != null) && (te.IsTouchDown)) {
        } else if ((te != null) && (te.IsTouchUp)) {
			ArrayList<DrawItem> at = mSelBtnEngine.TouchedUpItems(te.TouchX,
					te.TouchY);
			try {
				for (DrawItem di : at) {
					// contains is used because ids end with the slot index, as in zd_sub3.
					if (di.Id.contains("zd_sub")) {
							SoundEngine.getInstance().playSound("sound_btn");
							doToFight(di);
							break;
					}else if(di.Id.contains("skillslot_sub")){
						SoundEngine.getInstance().playSound("sound_btn");
						JSONObject stage =  (JSONObject) (di.UserData);
						// This rebuilds mSelBtnEngine while iterating a list it returned; the
						// break right after ends the loop.
						doSkillChipList(stage);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        mSelBtnEngine.step(te, ke);
	}

	/**
	 * Reading has a side effect: any value other than 0, 2 or 5 clears CurStageID to -1.
	 */
	public int getResult() {
		if(mResult != 2 && mResult != 0 && mResult != 5){
			CurStageID = -1;
		}
		return mResult;
	}
	
	/**
	 * Lets other code override the outcome; 5 is one value that getResult returns without clearing
	 * CurStageID.
	 */
	public void setResult(int result){
		mResult = result;
	}
	
	public JSONObject getBattlReport() {
		return mBattlReport;
	}
	
	public JSONObject getReward() {
		return mReward;
	}
	
	/**
	 * Handles the back button: inside a skill sub-list it rebuilds the stage list and clears
	 * IsSkillStage, otherwise it sets result 1. mBtnsEngine steps on every call.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke){
		if ((te != null) && (te.IsTouchUp)) {
			ArrayList<DrawItem> bts = mBtnsEngine.TouchedUpItems(te.TouchX, te.TouchY);
			// only the first touched item is handled
			for (DrawItem di : bts) {
				if (di.Id.equals(mBackbtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e1) {
						e1.printStackTrace();
					}
					if(IsSkillStage){
						try {
							doList();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Cleared after doList, which chooses its slots by InstanceID and not by
						// this flag.
						IsSkillStage = false;
					}else{
						mResult = 1;
					}
				}
				break;
			}
		}
		mBtnsEngine.step(te, ke);
	}
	
	/**
	 * Handles list scrolling and slot taps before the back button on each call.
	 */
	public void Step(TouchEvent te, KeyEvent ke){
		stepStageClick(te, ke);
		stepUI(te, ke);
	}

	/**
	 * Handles server replies. An Error field goes to the game error handler, and a non-200 status
	 * goes to the server error handler. After User.BuyAP the user and list are refreshed. After
	 * Battle.Pve the report, reward and user caches are stored and result 2 is set. Other commands
	 * only lower the counters.
	 */
	@Override
	public void updateData(Object obj) {
		if ((obj == null) || (!(obj instanceof ResponseEntity)))
			return;
		// Every ResponseEntity, successful or not, lowers the loading counter once.
		LoadingLogic.getInstance().reduceSendCount();
		try {
			ResponseEntity resey = (ResponseEntity) obj;
			if (resey.getStatusCode() == 200) {
				JSONObject resjson = resey.getResponseJSONObj();
				// An Error field is checked before the command, so an error reply updates none of
				// the cached data.
				if (resjson.has("Error")) {
					ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
					if (this.mIsSend > 0) this.mIsSend -= 1;
				} else if (resey.getCmd().equals("User.BuyAP")) {
					JSONObject result = resey.getResponseJSONObj();
					if (result.has("User")) {
						GamingScenes.UserInfo.User = result.getJSONObject("User");
						MainHeadLogic.getInstance().initUserInfo(true);
						if(IsSkillStage){
							doSkillChipList(getCurrentStage());
						}else{
							doList();
						}
					}
					if (this.mIsSend > 0){
						this.mIsSend -= 1;
					}
					
				} else if (resey.getCmd().equals("Battle.Pve")) {
					Log.d("dev", "stage~~~~~~~~~~~~~~~~~~~```");
					JSONObject result = resey.getResponseJSONObj();
					mBattlReport = result.getJSONObject("BattleReport");
					// Reward is cleared when absent, so a previous battle's reward never carries
					// over.
					if(result.has("Reward")){
						mReward = result.getJSONObject("Reward");
					}else{
						mReward = null;
					}
					if (result.has("User")) {
						// Keeps the pre-battle user in OldUser before replacing it.
						GamingScenes.UserInfo.OldUser = GamingScenes.UserInfo.User;
						GamingScenes.UserInfo.User = result.getJSONObject("User");
						MainHeadLogic.getInstance().initUserInfo(true);
					}
					//将数据更新到本地
					 if(result.has("Cards")){
						 JSONArray jobjscd = result.getJSONArray("Cards");
						 // Cards replace the whole list, and their map is cleared and refilled
						 // with ID strings as keys; equipments, fit items and instances below are
						 // only merged into their existing maps.
						 GamingScenes.UserInfo.CardList = jobjscd;
						 GamingScenes.UserInfo.CardsMap.clear();
						 for(int i = 0; i < jobjscd.length(); i++){
							 JSONObject jobj = jobjscd.getJSONObject(i);
							 GamingScenes.UserInfo.CardsMap.put(String.valueOf(jobj.getInt("ID")), jobj);
						 }
					 }
					 if(result.has("Equipments")){
						 JSONArray jobjsep = result.getJSONArray("Equipments");
						 for(int i = 0; i < jobjsep.length(); i++){
							 JSONObject jobj = jobjsep.getJSONObject(i);
							 GamingScenes.UserInfo.EquipmentsMap.put(String.valueOf(jobj.getInt("ID")), jobj);
						 }
					 }
					 if(result.has("FitItems")){
						 JSONArray jobjsfp = result.getJSONArray("FitItems");
						 for(int i = 0; i < jobjsfp.length(); i++){
							 JSONObject jobj = jobjsfp.getJSONObject(i);
							 GamingScenes.UserInfo.FitItemsMap.put(jobj.getInt("FitItemID"), jobj);
						 }
					 }
					 if(result.has("Instances")){
						 JSONArray jobjsin = result.getJSONArray("Instances");
						 GamingScenes.UserInfo.InstanceList = jobjsin;
						 for(int i = 0; i < jobjsin.length(); i++){
							 JSONObject jobj = jobjsin.getJSONObject(i);
							 GamingScenes.UserInfo.InstanceMap.put(jobj.getInt("InstanceID"), jobj);
						 }
						 
						 // Formations are read only when Instances is present; when several
						 // entries have IsDefault true, the last one becomes DefaultFormation.
						 if(result.has("Formations")){
							 JSONArray jobjsft = result.getJSONArray("Formations");
							 GamingScenes.UserInfo.FormationsList = jobjsft;
							 for(int i = 0; i < jobjsft.length(); i++){
								 JSONObject jobj = jobjsft.getJSONObject(i);
								 GamingScenes.UserInfo.FormationsMap.put(jobj.getString("FormationID"), jobj);
								 if(jobj.getBoolean("IsDefault")){
									 GamingScenes.UserInfo.DefaultFormation = jobj;
								 }
							 }
						 }
					 }
					 // Set only after every field above is stored; an exception earlier skips this
					 // line and the counter update.
					 mResult = 2;
					if (this.mIsSend > 0) this.mIsSend -= 1;
					Log.d("dev", "stage2~~~~~~~~~~~~~~~~~~~```");
				} 
			}else {
				ErrorProcess.processServerErrorCode(mApp);
				if (this.mIsSend > 0) this.mIsSend -= 1;
			}
			// The wait overlay is removed after any branch once no requests remain pending.
			if (this.mIsSend <= 0) {
				DrawEngine.getInstance().RemoveBaseEngine(this.mWaitEngine);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("dev", "ex " + ex.getMessage());
		}	
	}
	
	/**
	 * Recycles each collected font id, duplicates included, then empties the list; an exception
	 * stops recycling part way and leaves the list unchanged.
	 */
	@Override
	public void doDispose() {
		try {
			for (String res : mFontRes) {
				ResourceEngine.getInstance().recycleBMFontByResID(res);
			}
			mFontRes.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doReset() {
	}

	/**
	 * The instance JSON from the latest show, or null before show runs.
	 */
	public JSONObject getInstance() {
		return mInstance;
	}
	

}
