/*
 * Builds and runs a stage-selection list for one instance: show() stores the stage JSON array and
 * instance id, draws a title and registers the draw engines, then doList() turns each open or
 * cleared stage into one scrollable slot. Each slot is a DrawItem whose SubDraws array uses fixed
 * indices 0–17 for row parts and index 18 onward for drop icons, and showTab/removeTab expand or
 * collapse a row by changing the alpha of those indices. Step() must be called each frame after
 * show(); it animates enemy icons, scrolls the list and handles taps. The outcome goes to the
 * caller through mResult, which getResult() exposes. updateData() applies server replies for
 * buying AP and for a PvE battle.
 */
package com.dravitia.card.gamelogic.raid;

import android.graphics.PointF;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.dravitia.card.LoadingLogic;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.conversation.ConversationListener;
import com.dravitia.card.conversation.ConversationManager;
import com.dravitia.card.dialog.BaseDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.ThreeBtnDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.GameLogic;
import com.dravitia.card.gamelogic.battlelogic.BattleResult;
import com.dravitia.card.gamelogic.data.instancedata.InstanceData;
import com.dravitia.card.gamelogic.data.instancedata.StageData;
import com.dravitia.card.gamelogic.girl.GirlsLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.reward.RewardLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.guide.GuideActionLogic;
import com.dravitia.card.guide.GuideArea;
import com.dravitia.card.tool.APUtil;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.UI.UIList;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.baseengine.animationfilter.AnimationFilterEngine;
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
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StageSelLogic implements GameLogic {

  private boolean mIsImpulseZZReboundDown;
  private boolean mIsImpulseZZReboundUp;
  private boolean mIsZZReboundDown;
  private boolean mIsZZReboundUp;

  private boolean isOver;
  private GameObjectsEngine mBGEngine;
  private GameBtnEngine mBtnsEngine;
  private GameBtnEngine mSelBtnEngine;
  private GameObjectsEngine mWaitEngine;
  private InfoEngine mInfoEngine;
  protected GameApplication mApp;
  private DrawItem mWait;
  private DrawItem mWaitBg;
  private DrawItem mBackbtn;
  private float mSlotFirstY;
  private float mSlotSpaceY;
  /**
   * Index of the next slot to build; it becomes part of the sub-draw ids and is stored in each row
   * background's UserDataInt0, which showTab/removeTab use as a position in mList.getUIItemList().
   */
  private int mIndex;
  /**
   * Scrolling list that owns the built slots; its rectangle also serves as the stencil that clips
   * every slot.
   */
  private UIList mList;
  private int mDragReboundDistance;

  private Vector2 mUpImpulse;
  private int mImpulseReboundDistance;

  private Vector2 mPreDragedV;
  private Vector2 mCurDragedV;

  private Vector2 mCaMoveV;

  private ArrayList<EngineInterface> engs;
  /**
   * Index of the expanded row, or -1 when no row is expanded.
   */
  private int mCurShowTabIndex;

  /**
   * Screen outcome read by the caller: 0 after show, 1 after back or remove, 2 when a fight is
   * chosen or a battle reply arrives, 3 for the card-sell view, 4 for the dialog's right button.
   */
  private int mResult;

  /**
   * Stage JSON objects passed to show(); doList writes an "Unlock" key into each of them, so the
   * caller's array is changed too.
   */
  private JSONArray mStageList;

  private int mAreaID;

  /**
   * Position of the last touch-down, compared against drag moves to tell a scroll from a tap.
   */
  private PointF downV;

  /**
   * Set once a drag moves more than 8 units vertically from downV; a touch-up then does not count
   * as a click on a slot.
   */
  private boolean isCancelClick;

  private String mWitchScene;
 
  /**
   * Filled from the "Battle.Pve" reply in updateData, together with mReward.
   */
  private JSONObject mBattlReport;
  
  private JSONObject mReward;
  
  /**
   * Id of the stage picked in doToFight; getStageid() reports it.
   */
  private int stageid;
  
  /**
   * Every bitmap-font resource id created for names, task text, rates and the title, kept so that
   * doDispose can recycle each one.
   */
  private ArrayList<String> mFontRes;
  
  /**
   * Plays the frame animation on each enemy tip icon listed in mEnemyItemList; show registers it
   * and remove unregisters it.
   */
  private  AnimationFilterEngine mWaitingAnimationFilterEngine;
  
  /**
   * Ids of the enemy tip sub-draws (index 16) of slots whose stage has EState 1; Step gives each
   * of them an animation.
   */
  private ArrayList<String> mEnemyItemList;
  
  /**
   * Only builds the engines and fixed draw items; the list stays empty until show() supplies
   * stages.
   */
  public StageSelLogic(GameApplication app, SceneInterface mf) throws GameException {

    this.isOver = false;

    this.mBGEngine = null;
    this.mBtnsEngine = null;
    this.mSelBtnEngine = null;
    this.mWaitEngine = null;
    this.mInfoEngine = null;

    this.mApp = null;
    this.mWait = null;
    this.mWaitBg = null;
    this.mBackbtn = null;

    this.mSlotFirstY = 668;
    this.mSlotSpaceY = 115;
    this.mIndex = 0;
    this.mList = null;

    this.mDragReboundDistance = 50;

    this.mUpImpulse = null;
    this.mImpulseReboundDistance = 20;

    this.mPreDragedV = null;
    this.mCurDragedV = null;

    this.mCaMoveV = null;

    this.engs = null;
    this.mCurShowTabIndex = -1;

    this.mResult = -1;

    this.mStageList = null;

    this.mAreaID = -1;

    this.downV = new PointF();

    this.isCancelClick = false;

    this.mWitchScene = null;
    
    this.mBattlReport = null;
   
    this.mReward = null;

    this.mApp = app;

    mFontRes = new ArrayList<String>();
    this.mBGEngine = new GameObjectsEngine();
    this.mBtnsEngine = new GameBtnEngine();
    this.mSelBtnEngine = new GameBtnEngine();
    this.mWaitEngine = new GameObjectsEngine();
    this.mInfoEngine = new InfoEngine();
    this.mWaitingAnimationFilterEngine = new AnimationFilterEngine();
    
    this.engs = new ArrayList<EngineInterface>();
    mEnemyItemList = new ArrayList<String>();

    // An exception from Initialize is printed and swallowed, so the object can exist with its draw
    // items only partly set up.
    try {
      this.Initialize();
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }

  /**
   * Creates the waiting overlay, the centre background, the back button and the UIList that holds
   * the slots, and prepares the drag vectors.
   */
  private void Initialize() throws GameException {
    mWait = new DrawItem();
    mWait.Id = "wait_128_wait";
    mWait.GameResourceId = "tybg_comu";
    mWait.Width = 171;
    mWait.Height = 40;
    mWait.WorldCenterX = 640f / 2;
    mWait.WorldCenterY = 960f / 2;

    mWaitBg = new DrawItem();
    mWaitBg.Id = "wait_128_bg";
    mWaitBg.GameResourceId = "tybg_black";
    mWaitBg.Width = 640;
    mWaitBg.Height = 1140;
    mWaitBg.WorldCenterX = 640f / 2;
    mWaitBg.WorldCenterY = 960f / 2;
    mWaitBg.Alpha = 0.6f;

    mWaitEngine.addToDrawList(mWaitBg);
    mWaitEngine.addToDrawList(mWait);

    DrawItem mBg1 = new DrawItem();
    mBg1.Id = "formationbg1";
    mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";

    mBg1.Width = 596;
    mBg1.Height = 665;

    mBg1.WorldCenterX = 640f / 2;
    mBg1.WorldCenterY = 950f / 2;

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
    mBackbtn.BtnTextColor = com.dravitia.game.util.Util.colorFromHex(0xFFF1ECC4);
    mBackbtn.BtnDownTextColor = com.dravitia.game.util.Util.colorFromHex(0xFF5BE1FF);

    mBtnsEngine.addToDrawList(mBackbtn);

    mList =
        new UIList(570, 500, 320f, 640 * 0.75f, 121f, 570f, false);

    initFormation();

    this.mPreDragedV = new Vector2();
    this.mCurDragedV = new Vector2();

    this.mCaMoveV = new Vector2();

    this.mUpImpulse = new Vector2();

    this.mPreDragedV.x = -999;
    this.mPreDragedV.y = -999;
  }

  private void initFormation() {

  }

  /**
   * Rebuilds every slot from mStageList, which must already be set by show(); calling it again, as
   * updateData does after buying AP, replaces the slots rather than adding to them.
   */
  public void doList() throws Exception {

    // Clearing first resets mIndex to 0 and collapses any expanded row, so new ids and row indices
    // start from zero.
    this.clearList();
    
    // Every stage starts unlocked; the mission check below may then lock some of them.
    for (int j = 0; j < mStageList.length(); j++) {
      JSONObject oneit = mStageList.getJSONObject(j);
      oneit.put("Unlock", 1);
    }

    if (RewardLogic.CurMission != null) {
      // For example, with TaskID 905, stages 1002 and 1003 stay unlocked, while 1004 (905 < 907),
      // 1005 (< 909) and 1006 (< 910) are locked. A TaskID below 901 or at 910 and above locks
      // nothing.
      int taskid = RewardLogic.CurMission.getInt("TaskID");

      for (int j = 0; j < mStageList.length(); j++) {
        JSONObject oneitStage = mStageList.getJSONObject(j);
        int stageid= oneitStage.getInt("StageID");
        
        // hide stages the current mission has not reached yet
        if(taskid >= 901 && taskid <904 && stageid==1002)
        {
          oneitStage.put("Unlock", 0);
        }
        if(taskid >= 901 && taskid <905 && stageid==1003)
        {
          oneitStage.put("Unlock", 0);
        }
        if(taskid >= 901 && taskid <907 && stageid==1004)
        {
          oneitStage.put("Unlock", 0);
        }
        if(taskid >= 901 && taskid <909 && stageid==1005)
        {
          oneitStage.put("Unlock", 0);
        }
        if(taskid >= 901 && taskid <910 && stageid==1006)
        {
          oneitStage.put("Unlock", 0);
        }
      }
    }

    // Open stages (State 1) are added first, walking the array from last to first; with stages
    // [A(State 2), B(1), C(1)] the list reads C, B, A. Stages with other State values or Unlock 0
    // get no slot.
    for (int j = 0; j < mStageList.length(); j++) {
      JSONObject oneit = mStageList.getJSONObject(mStageList.length() - 1 - j);
      int sstate = oneit.getInt("State");
      int unlock = oneit.getInt("Unlock");
      if (sstate == 1 && unlock==1) {
        addOneSelSlot(oneit);
      }
    }

    // Cleared stages (State 2) then follow, also in reverse order, so they always sit below every
    // open stage.
    for (int j = 0; j < mStageList.length(); j++) {
      JSONObject oneit = mStageList.getJSONObject(mStageList.length() - 1 - j);
      int sstate = oneit.getInt("State");
      int unlock = oneit.getInt("Unlock");
      if (sstate == 2  && unlock==1) {
        addOneSelSlot(oneit);
      }
    }
    Log.d("zbh", "~~~allover");
    // The bottom line goes into the engine after all slots so that it is added last.
    mSelBtnEngine.addToDrawList(mList.getBottomLine());
  }

  /**
   * Builds one slot with its sub-draws from a stage JSON object and adds it to both mList and
   * mSelBtnEngine. The sub-draws are: 0 expand arrow, 1 expanded panel, 2 row background, 3 name,
   * 4 status, 5 AP cost, 6 fight button, 7–9 stars, 10–17 hidden task, reward and drop labels, and
   * 18 onward drop icons.
   */
  private DrawItem addOneSelSlot(JSONObject stage) throws JSONException {
    boolean hasEnemy = false;
    // EState 1 marks a stage where enemies have struck back; it hides the AP cost and stars and
    // shows the animated tip icon.
    if(stage.getInt("EState")==1)
    {
      hasEnemy=true;
    }
    int stageid = stage.getInt("StageID");
    Log.d("zbh", "~~~sid" + stageid);
    // sd can be null when the stage id is not in StageInfoMap; the name then falls back to the id,
    // and no drop icons are added.
    StageData sd = GamingScenes.UserInfo.StageInfoMap.get(Integer.valueOf(stageid));

    DrawItem oneselslot = new DrawItem();
    try {

      oneselslot.Id = "cardselslotid_" + mIndex;
      oneselslot.GameResourceId = "";
      
         
      oneselslot.Width = 565f;
      oneselslot.Height = 117;
      oneselslot.ZCWidth = 565f;
      oneselslot.ZCHeight = 117;

      oneselslot.WorldCenterX = 640f / 2;

      // Clipping each slot to the list rectangle keeps rows that scroll out of the list from being
      // drawn outside it.
      oneselslot.StencilRes = "mask_masksq";
      oneselslot.StencilWidth = mList.getmListWidth();
      oneselslot.StencilHeight = mList.getmListHeight();
      oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
      oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();

      boolean starTaskEnable = false;
      // star tasks and drop hints need user level 11
      if(CardUtil.getUserLevel() >= 11)
      {
        starTaskEnable = true;
      }
      
      // The array must be exactly as long as setRootSubDraws will fill from index 18, because
      // showTab and removeTab loop to SubDraws.length and touch every entry.
      int sz = this.getRewardSubsCount(sd);
      Log.d("zbh", "~~~"+sz);
      DrawItem[] oneslotsub = new DrawItem[sz];

      oneslotsub[0] = new DrawItem();
      oneslotsub[0].Id = "xl1_sub" + mIndex;
      oneslotsub[0].GameResourceId = "fuben_fuben_liebiao_xiala1";
      oneslotsub[0].ZCWidth = 17;
      oneslotsub[0].ZCHeight = 10;
      oneslotsub[0].SubCenterX = 0;
      oneslotsub[0].SubCenterY = -41;

      oneslotsub[1] = new DrawItem();
      oneslotsub[1].Id = "xl2_sub" + mIndex;
      oneslotsub[1].GameResourceId = "fuben_fuben_liebiao_xiala3";
      oneslotsub[1].ZCWidth = 548;
      oneslotsub[1].ZCHeight = 222;
      oneslotsub[1].SubCenterX = 0;
      oneslotsub[1].SubCenterY = -159;
      oneslotsub[1].Alpha = 0;

      oneslotsub[2] = new DrawItem();
      oneslotsub[2].Id = "lbbg_sub" + mIndex;
      oneslotsub[2].GameResourceId = "tybg_fuben_liebiao";
      oneslotsub[2].ZCWidth = 565;
      oneslotsub[2].ZCHeight = 117;
      oneslotsub[2].SubCenterX = 0;
      oneslotsub[2].SubCenterY = 0;
      // Below level 11 the row background cannot be touched, so the row can never be expanded to
      // show its tasks and drops.
      oneslotsub[2].SubEnableTouched = starTaskEnable;

      // UserDataInt0 holds the row's list position, and UserDataBln1 says whether the row is
      // expanded; stepStageClick reads both to choose between showTab and removeTab.
      oneslotsub[2].UserDataInt0 = mIndex;
      oneslotsub[2].UserDataBln1 = false;

      oneslotsub[3] = new DrawItem();
      oneslotsub[3].Id = "fubenname";
      if(sd != null)
      {
        oneslotsub[3].Text = sd.Name;
      }
      else
      {
        oneslotsub[3].Text = stageid + "";
      }
      String fontRes = CardUtil.getFontRes(oneslotsub[3].Text, 28);
      mFontRes.add(fontRes);
      oneslotsub[3].GameResourceId = fontRes;
      oneslotsub[3].SubCenterX = -250;
      oneslotsub[3].SubCenterY = -3;
 
      oneslotsub[4] = new DrawItem();
      oneslotsub[4].Id = "tabid";
      oneslotsub[4].IsOutLine = false;
      
      // The status text comes from State (2 cleared, 1 open); an enemy strike-back overrides both
      // in text and colour.
      int sstate = stage.getInt("State");
      oneslotsub[4].Text = "开启中";
      if (sstate == 2) {
        oneslotsub[4].Text = "已通关";
        oneslotsub[4].color = Util.colorFromHex(0xFF53E9F8);
      }
      else if (sstate == 1) {
        oneslotsub[4].Text = "开启中";
        oneslotsub[4].color = Util.colorFromHex(0xFF74FF4E);
      }
      if(hasEnemy)
      {
        oneslotsub[4].Text = "敌人逆袭";
        oneslotsub[4].color = Util.colorFromHex(0xFFFF720B);
      }
      oneslotsub[4].GameResourceId = "ty_all24";
      oneslotsub[4].SubCenterX = -250;
      oneslotsub[4].SubCenterY = 28;

      oneslotsub[5] = new DrawItem();
      oneslotsub[5].Id = "apid";
      int ap = stage.getInt("AP");
      oneslotsub[5].Text = "体力" + ap;
      oneslotsub[5].GameResourceId = "ty_all24";
      oneslotsub[5].SubCenterX = 78;
      oneslotsub[5].SubCenterY = -3;
      oneslotsub[5].color = Util.colorFromHex(0xFF74FF4E);
      oneslotsub[5].IsOutLine = false;
      
      oneslotsub[5].Alpha = hasEnemy ? 0 : 1;
      
      // The AP cost is drawn orange when the user's current AP is below it.
      if (GamingScenes.UserInfo.AP < ap) {
        oneslotsub[5].color = Util.colorFromHex(0xFFFF8400);
      }

      oneslotsub[6] = new DrawItem();
      oneslotsub[6].Id = "zd_sub" + mIndex;
      oneslotsub[6].GameResourceId = "fuben_fuben_btn_zhandou";
      oneslotsub[6].ZCWidth = 103f;
      oneslotsub[6].ZCHeight = 54f;
      oneslotsub[6].SubCenterX = 210;
      oneslotsub[6].SubCenterY = 0;
      oneslotsub[6].BtnText = "挑 战";
      oneslotsub[6].BtnTextGameResourceID = "ty_all24";

      oneslotsub[6].SubEnableTouched = true;

      // The fight button carries the stage object so that doToFight and showTab can read StageID,
      // AP, Star and StarReward from it.
      oneslotsub[6].UserData = stage;

      // UserDataBln0 records whether AP sufficed when the slot was built; doToFight relies on it,
      // and it is only refreshed when doList runs again.
      if (GamingScenes.UserInfo.AP >= ap) {
        oneslotsub[6].UserDataBln0 = true;
      }
      // The three stars sit at x 130, 95 and 60 for indices 7, 8 and 9.
      for (int i = 7; i < 10; i++) {
        oneslotsub[i] = new DrawItem();
        oneslotsub[i].Id = "rank_sub" + i;
        oneslotsub[i].GameResourceId = "fuben_fuben_xing2";
        oneslotsub[i].SubCenterX = 130 - (i - 7) * 35;
        oneslotsub[i].SubCenterY = 22;
        oneslotsub[i].ZCWidth = 35;
        oneslotsub[i].ZCHeight = 34;
        
        
        // Star icons fill from the left: index 9 needs 1 star, index 8 needs 2 and index 7 needs
        // 3. With Star 2, indices 8 and 9 (x 95 and 60) get the filled icon.
        int chasNum = 10 - i;
        if (chasNum <= stage.getInt("Star")) {
          oneslotsub[i].GameResourceId = "fuben_fuben_xing1";
        }
        oneslotsub[i].Alpha = hasEnemy ? 0 : 1;
      }
     
      oneslotsub[10] = new DrawItem();
      oneslotsub[10].Id = "jlxing_sub" + mIndex;
      oneslotsub[10].GameResourceId = "fuben_fuben_xing1";
      oneslotsub[10].ZCWidth = 30;
      oneslotsub[10].ZCHeight = 28;
      oneslotsub[10].SubCenterX = -214;
      oneslotsub[10].SubCenterY = -91;
      oneslotsub[10].Alpha = 0;
      
      oneslotsub[11] = new DrawItem();
      oneslotsub[11].Id = "jlicon_" + mIndex;
      oneslotsub[11].GameResourceId ="";
      oneslotsub[11].ZCWidth = 49;
      oneslotsub[11].ZCHeight = 37;
      oneslotsub[11].SubCenterX = -115 - 6;
      oneslotsub[11].SubCenterY = -127;
      oneslotsub[11].Alpha = 0;
    
      oneslotsub[12] = new DrawItem();
      oneslotsub[12].Id = "rw_sub" + mIndex;
      // The task label shows the number of the next star to earn, for example "3" when Star is 2.
      oneslotsub[12].Text = (stage.getInt("Star") + 1) + "     任务:" ;
      oneslotsub[12].color = Util.colorFromHex(0xFF53E9F8);
      oneslotsub[12].GameResourceId = "ty_all24";
      oneslotsub[12].SubCenterX = -238 - 6;
      oneslotsub[12].SubCenterY = -82;
      oneslotsub[12].Alpha = 0;
     
      //任务奖励
      oneslotsub[13] = new DrawItem();
      oneslotsub[13].Id = "rwjl_sub" + mIndex;
      oneslotsub[13].Text = "任务奖励:";
      oneslotsub[13].color = Util.colorFromHex(0xFF53E9F8);
      oneslotsub[13].GameResourceId = "ty_all24";
      oneslotsub[13].SubCenterX = -238 - 6;
      oneslotsub[13].SubCenterY = -118;
      oneslotsub[13].Alpha = 0;
     
   
      oneslotsub[14] = new DrawItem();
      oneslotsub[14].Id = "rwdes_sub" + mIndex;
      // The task text is the StarCondition's name, with {X} replaced by StarX and {Y} by StarY
      // when the stage has them. An id missing from StarCtInfoMap makes this throw, and the catch
      // below then drops the whole slot.
      String des = GamingScenes.UserInfo.StarCtInfoMap.get
          (stage.getInt("StarCondition")).Name;
      if (stage.has("StarX")) {
        des = des.replace("{X}", stage.getInt("StarX") + "");
      }
      if (stage.has("StarY")) {
        des = des.replace("{Y}", stage.getString("StarY"));
      }
      oneslotsub[14].Text = des;
      fontRes = CardUtil.getFontRes(des, 22);
      mFontRes.add(fontRes);
      oneslotsub[14].color = Util.colorFromHex(0xFFFFFFFF);
      oneslotsub[14].GameResourceId = fontRes;
      oneslotsub[14].SubCenterX = -143 + 10;
      oneslotsub[14].SubCenterY = -84;
      oneslotsub[14].Alpha = 0;
      
      oneslotsub[15] = new DrawItem();
      oneslotsub[15].Id = "jlsl_sub" + mIndex;
      oneslotsub[15].Text = "";
      oneslotsub[15].color = Util.colorFromHex(0xFFFFFFFF);
      oneslotsub[15].GameResourceId = "ty_all24";
      oneslotsub[15].SubCenterX = -104;
      oneslotsub[15].SubCenterY = -118;
      oneslotsub[15].Alpha = 0;

      oneslotsub[16] = new DrawItem();
      oneslotsub[16].Id = "hasEnemyTipIcon" + mIndex;
      oneslotsub[16].GameResourceId ="fuben_nixi_tubiao4";
      oneslotsub[16].SubCenterX = 108;
      oneslotsub[16].SubCenterY = -5;
      oneslotsub[16].ZCWidth = 68;
      oneslotsub[16].ZCHeight = 68;
      oneslotsub[16].Alpha = hasEnemy ? 1 : 0;
      if(hasEnemy)
      {
        mEnemyItemList.add(oneslotsub[16].Id);
      }
      
      if(!starTaskEnable)
      {
        // star tasks are locked: hide the expand arrows and stars
           oneslotsub[0].Alpha = 0;
           oneslotsub[1].Alpha = 0;
           // With the stars hidden, the AP text moves down to centre in the row.
           oneslotsub[5].SubCenterY = 10;
           for (int i = 7; i < 10; i++) {
             oneslotsub[i].Alpha = 0;
           }      
      }
      oneslotsub[17] = new DrawItem();
      oneslotsub[17].Id = "gkdl_sub" + mIndex;
      oneslotsub[17].Text = "关卡掉落:";
      oneslotsub[17].color = Util.colorFromHex(0xFF53E9F8);
      oneslotsub[17].GameResourceId = "ty_all24";
      oneslotsub[17].SubCenterX = -238 - 6;
      oneslotsub[17].SubCenterY = -156;
      oneslotsub[17].Alpha = 0;
 
      // Drop icons fill the entries from index 18 onward.
      setRootSubDraws(sd, oneslotsub, 18);
      
      oneselslot.SubDraws = oneslotsub;
      mList.addItem(oneselslot);
      mSelBtnEngine.addToDrawList(oneselslot);

      // mIndex only advances after the slot has gone into mList, which keeps UserDataInt0 equal to
      // the slot's position in the list.
      this.mIndex = this.mIndex + 1;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return oneselslot;
  }

  // 18 fixed subs, plus one per drop icon; a boss card takes five
  private int getRewardSubsCount(StageData sd) {
    // This count must match how setRootSubDraws advances: one entry for a skill chip, adp + 1
    // entries for each boss card and one for each fit item. For example, SkillChips "3", BossCards
    // "101,,102" with a rate above 0 and FitItmeIds "7" give 18 + 1 + 5 + 5 + 1 = 30.
    int result = 9 + 9;
    int startIndex = 0;
    if (sd == null) {
      return result;
    }
    Log.d("zbh", "~~~SkillChips~~" + sd.SkillChips);
    if (sd.SkillChips.length() > 0) {
        result += 1;
   }
      
    // Boss cards only count when their drop rate is above zero; empty pieces between commas are
    // skipped.
    if (sd.BossCards.length() > 0 && sd.BossCardRate > 0.0) {
      String[] tempSplits = sd.BossCards.split(",");
      String oneV = "";
      
      startIndex = 0;
      
      for (String strings : tempSplits) {
        oneV = strings;
        if (oneV.length() > 0) {
          result += 5;
        }
        startIndex++;
      }

    }
    
    if (sd.FitItmeIds.length() > 0) {
      String[] tempSplits = sd.FitItmeIds.split(",");
      String oneV = "";
    
      startIndex = 0;
      for (String strings : tempSplits) {
        oneV = strings;
        if (oneV.length() > 0) {
          result += 1;
        }
        startIndex++;
      }

    }
    
    return result;
  }

  /**
   * Fills subs from startIndex in a fixed order: skill chip, then boss cards, then fit items. Each
   * entry starts hidden, with alpha 0 for both the icon and its rate label, until showTab reveals
   * it; a null sd leaves the entries from startIndex unset.
   */
  private void setRootSubDraws(StageData sd, DrawItem[] subs, int startIndex) {
    int cardidCount = 0;
    int startIndexPar = 0;

    if (sd == null) {
      return;
    }
    // The skill chip is always the first icon at x -90; it also counts as an icon position for the
    // ones that follow.
    if (sd.SkillChips.length() > 0) {
        subs[startIndex] = new DrawItem();
        subs[startIndex].Id = "root_skillid";
        subs[startIndex].GameResourceId = 
            "item_jineng_xinpian" + sd.SkillChips;
        subs[startIndex].ZCWidth = 73;
        subs[startIndex].ZCHeight = 73;
        subs[startIndex].SubCenterX = -90 ;
        subs[startIndex].SubCenterY = -187;

        subs[startIndex].Alpha = 0;

        subs[startIndex].BtnText = getRateDes(sd.SkillChipRate);
        subs[startIndex].BtnTextOffsetY = -50;
        subs[startIndex].BtnTextGameResourceID =
            CardUtil.getFontResForPic(subs[startIndex].BtnText, 20);
        mFontRes.add(subs[startIndex].BtnTextGameResourceID);
        // The rate label is hidden through its text alpha, separately from the icon alpha; showTab
        // and removeTab set both.
        subs[startIndex].BtnTextColorA = 0;
        startIndex += 1;
        
        cardidCount++;
   }
      
    if (sd.BossCards.length() > 0 && sd.BossCardRate > 0.0) {
      String[] tempSplits = sd.BossCards.split(",");
      String oneV = "";
      
      startIndexPar = 0;
      
      for (String strings : tempSplits) {
        oneV = strings;
        if (oneV.length() > 0) {
          subs[startIndex] = new DrawItem();
          subs[startIndex].Id = "root_cardid_" + startIndexPar;
          subs[startIndex].GameResourceId = "";
          subs[startIndex].ZCWidth = 65;
          subs[startIndex].ZCHeight = 68;
          // Icons are spaced 76 apart from x -90: the first at -90, the second at -14 and the
          // third at 62.
          subs[startIndex].SubCenterX = cardidCount * 76 - 90;
          subs[startIndex].SubCenterY = -187;

          // Each non-empty piece must be a numeric card id; a non-numeric one throws, and
          // addOneSelSlot drops the slot.
          JSONObject  card = CardUtil.getCardByCardID(Integer.valueOf(oneV));

          // setSubCardProperty fills the card's parts starting at startIndex and returns how many
          // extra entries it used, so entries startIndex to startIndex + adp belong to this card
          // and are all hidden.
          int adp =
              CardUtil.setSubCardProperty(subs, card, startIndex);
          
          for (int j = startIndex; j <= startIndex + adp; j++) {
            subs[j].Alpha = 0;
          }

          subs[startIndex].BtnText = getRateDes(sd.BossCardRate);
          subs[startIndex].BtnTextOffsetY = -50;
          subs[startIndex].BtnTextGameResourceID =
              CardUtil.getFontResForPic(subs[startIndex].BtnText, 20);
          mFontRes.add(subs[startIndex].BtnTextGameResourceID);
          subs[startIndex].BtnTextColorA = 0;
          // Skipping past every entry the card used keeps the next icon from overwriting its
          // parts.
          startIndex += adp + 1;
          cardidCount++;
        }
        startIndexPar++;
      }

    }
    //装备信息
    if (sd.FitItmeIds.length() > 0) {
      // Fit items use the "item_daoju" image with the item id, placed after any skill chip and
      // boss cards.
      String[] tempSplits = sd.FitItmeIds.split(",");
      String oneV = "";
    
      startIndexPar = 0;
      for (String strings : tempSplits) {
        oneV = strings;
        if (oneV.length() > 0) {
          subs[startIndex] = new DrawItem();
          subs[startIndex].Id = "root_fititem_" + startIndexPar;
          subs[startIndex].GameResourceId = 
              "item_daoju" + oneV;
          subs[startIndex].ZCWidth = 73;
          subs[startIndex].ZCHeight = 73;
          subs[startIndex].SubCenterX = cardidCount * 76 - 90;
          subs[startIndex].SubCenterY = -187;
          subs[startIndex].Alpha = 0;

          subs[startIndex].BtnText = getRateDes(sd.FitItmeRate);
          subs[startIndex].BtnTextOffsetY = -50;
          subs[startIndex].BtnTextGameResourceID =
              CardUtil.getFontResForPic(subs[startIndex].BtnText, 20);
          mFontRes.add(subs[startIndex].BtnTextGameResourceID);
          subs[startIndex].BtnTextColorA = 0;
          startIndex += 1;
          cardidCount++;
        }
        startIndexPar++;
      }

    }
    
  }

  /**
   * Expands one row: it swaps the arrow image, shows the panel, fills the task and reward labels
   * and reveals every drop icon, then asks the list to open 217 units under the row. tabIndex must
   * be a valid position in the list.
   */
  private void showTab(int tabIndex) {

    DrawItem oneit = mList.getUIItemList().get(tabIndex);
    oneit.SubDraws[0].GameResourceId = "fuben_fuben_liebiao_xiala0";
    oneit.SubDraws[1].Alpha = 1;
    try {
      JSONObject obj = (JSONObject) oneit.SubDraws[6].UserData;
      // When all three stars are earned, only a completion message in index 12 and the drop label
      // are shown; the task, reward and reward-icon entries stay hidden.
      if (obj.getInt("Star") >= 3) {// all three stars done
        oneit.SubDraws[12].Text = "您已经全部完成关卡任务!";
        oneit.SubDraws[12].SubCenterX = -125;
        oneit.SubDraws[12].SubCenterY = -100;
        oneit.SubDraws[12].Alpha = 1f;
        oneit.SubDraws[12].color = com.dravitia.game.util.Util.colorFromHex(0xFFFFFFFF);
        oneit.SubDraws[17].Alpha = 1f;
      }
      else {
      oneit.SubDraws[10].Alpha = 1f;
      oneit.SubDraws[11].Alpha = 1f;
      oneit.SubDraws[12].Alpha = 1f;
      oneit.SubDraws[13].Alpha = 1f;
      oneit.SubDraws[14].Alpha = 1f;
      oneit.SubDraws[15].Alpha = 1f;
      oneit.SubDraws[17].Alpha = 1f;
     
      JSONObject stage = (JSONObject) oneit.SubDraws[6].UserData;
      // StarReward has the form "type,value". Type 1 shows AP text with the amount, 2 a game-coin
      // icon, 3 a shop icon and 4 a card head image named from the value. For example, "2,500"
      // shows the coin icon next to "500".
      if (stage.has("StarReward")) {
        String starreward = stage.getString("StarReward");
        if(starreward.length() > 1)
        {
          // A StarReward longer than one character without a comma throws here. The catch then
          // skips the drop icons, but the row is still marked expanded below.
          String type = starreward.split(",")[0];
          String value = starreward.split(",")[1];
          if (type.equals("1")) {
            oneit.SubDraws[11].GameResourceId = "ty_all22";
           oneit.SubDraws[11].Text = "体力:";
           oneit.SubDraws[11].SubCenterX = -133;
           oneit.SubDraws[11].SubCenterY = -120;
           oneit.SubDraws[15].Text = value;
           oneit.SubDraws[15].SubCenterX = -76;
           oneit.SubDraws[15].SubCenterY = -120;
          } else if (type.equals("2")) {
            oneit.SubDraws[11].GameResourceId = "tybg_tubiao_youxibi";
            oneit.SubDraws[15].Text = value;
          } else if (type.equals("3")) {
            oneit.SubDraws[11].GameResourceId = "tybg_shangcheng_tubiao";
           oneit.SubDraws[15].Text = value;
          } else if (type.equals("4")) {
            oneit.SubDraws[11].GameResourceId =     
                "head_CardTiny-" + value;
              }
        }
        else 
        {
          // An empty or one-character reward, or a missing one, shows "无" (none) shifted left to
          // where the icon would be.
          oneit.SubDraws[15].Text = "无";
          oneit.SubDraws[15].SubCenterX = -124;
        }
        
      }
      else 
      {
        oneit.SubDraws[15].Text = "无";
        oneit.SubDraws[15].SubCenterX = -124;
      }
    }
      // Drop icons and their rate labels from index 18 are revealed in both branches.
      for (int i = 18; i < oneit.SubDraws.length; i++) {
        oneit.SubDraws[i].Alpha = 1f;
        oneit.SubDraws[i].BtnTextColorA = 1f;
      }
    
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Marking the row background expanded makes the next tap on it call removeTab instead.
    oneit.SubDraws[2].UserDataBln1 = true;
    // The 217 here must match the value in removeTab so that the list closes the same gap it
    // opened.
    this.mList.showTab(tabIndex, 217);
    mCurShowTabIndex = tabIndex;
  }

  /**
   * Undoes showTab: it hides indices 1 and 10–17 and every drop icon with its label, restores the
   * closed arrow and closes the 217-unit gap. The caller resets mCurShowTabIndex.
   */
  private void removeTab(int tabIndex) {
    DrawItem oneit = mList.getUIItemList().get(tabIndex);
    oneit.SubDraws[0].GameResourceId = "fuben_fuben_liebiao_xiala1";
    oneit.SubDraws[1].Alpha = 0;

    oneit.SubDraws[10].Alpha = 0;
    oneit.SubDraws[11].Alpha = 0;
    oneit.SubDraws[12].Alpha = 0;
    oneit.SubDraws[13].Alpha = 0;
    oneit.SubDraws[14].Alpha = 0;
    oneit.SubDraws[15].Alpha = 0;
    oneit.SubDraws[17].Alpha = 0;
    

    for (int i = 18; i < oneit.SubDraws.length; i++) {
      oneit.SubDraws[i].Alpha = 0;
      oneit.SubDraws[i].BtnTextColorA = 0;
    }

    
    oneit.SubDraws[2].UserDataBln1 = false;
    this.mList.removeTab(tabIndex, 217);
  }

  /**
   * Maps a drop rate to a text band: above 0.15 is "大概率" (high); 0.0099 to 0.15 is "小概率" (low);
   * anything lower is "极小概率" (very low). For example, 0.2, 0.05 and 0.005 fall into the three
   * bands in that order.
   */
  private String getRateDes(double rate) {
    if (rate > 0.15) {
      return "大概率";
    }
    if (rate >= 0.0099 && rate <= 0.15) {
      return "小概率";
    }
    return "极小概率";
  }

  /**
   * Opens the screen for one instance: it stores the stages, draws the instance title, registers
   * the engines and builds the list. Any exception is printed, and the steps after the failing one
   * are skipped.
   */
  public void show(int instanceid,  JSONArray stages) {
    
    try {
      
      this.mCurShowTabIndex = -1;
      this.mStageList = stages;
      this.mAreaID = instanceid;

      // An unknown instance id becomes " " + id, so the split below yields the id as its second
      // part.
      InstanceData instanceData  = GamingScenes.UserInfo.InstanceInfoMap.get(Integer.valueOf(instanceid));
      String name;
      if(instanceData == null)
      {
        name = " " + instanceid;
      }
      else
      {
        name =  instanceData.Name;
      }
      
      // The title is the text after the first space of the instance name; a name with no space
      // throws here, and the outer catch then skips engine registration and the list build.
      name = name.split(" ")[1];
      // A name longer than 6 characters is cut to its first 5 plus "..". A second part left empty
      // by a double space falls back to the instance id.
      if(name.length() > 6)
      {
        name = name.substring(0,5) + "..";
      }
      if(name.length() == 0)
      {
        name = instanceid + "";
      }
      Log.d("TonyZhang", name);
     
      String fontRes = CardUtil.getFontRes(name, 28);
      mFontRes.add(fontRes);
      // The title is centred on x 320 by subtracting half its rendered bitmap-font width, at y
      // 787.
      mInfoEngine.setInfoText("szsjsn", fontRes, name,
          com.dravitia.game.util.Util.colorFromHex(0xFFFFFFFF),
          640/2 - CardUtil.getBitmapFontWidth(fontRes, name) / 2f,
          787, 0, 0);
    
      
      try {
        // Resetting mResult to 0 clears the outcome of any earlier visit before the caller polls
        // again.
        mResult = 0;
        // The engines are also kept in engs for getEngs(); remove() unregisters the same four base
        // engines and the animation engine.
        DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
        DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
        DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
        DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
        DrawEngine.getInstance().RegisterFilterEngine(mWaitingAnimationFilterEngine);
        this.engs.add(mBGEngine);
        this.engs.add(mSelBtnEngine);
        this.engs.add(mBtnsEngine);
        this.engs.add(mInfoEngine);
        
        
        // The list is built after registration, so the slots land in an engine that is already
        // drawn.
        this.doList();
        
        // On reaching level 11, the same level that unlocks star tasks in addOneSelSlot, a guide
        // conversation plays once; finishing it starts the next guide step.
        if(BattleResult.NewLevel == 11)
        {
          ConversationManager.showConversation("guide13010",new ConversationListener() {  
              @Override
              public void onFinish() {
                  ConversationManager.remove();
                  GuideActionLogic.getIns().showGuid13010();
                  // Resetting NewLevel keeps the conversation from showing again on the next
                  // show().
                  BattleResult.NewLevel = -1; 
              }
          });
         
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
     
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the engines that show() registered; repeated show() calls add them again.
   */
  public ArrayList<EngineInterface> getEngs() {
    return this.engs;
  }

  /**
   * Leaves the screen: it sets mResult to 1, unregisters the engines and recycles the fonts.
   * Exceptions are swallowed silently.
   */
  public void remove() {

    try {
      this.mResult = 1;
      DrawEngine.getInstance().RemoveBaseEngine(mBGEngine);
      DrawEngine.getInstance().RemoveBaseEngine(mSelBtnEngine);
      DrawEngine.getInstance().RemoveBaseEngine(mBtnsEngine);
      DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
      DrawEngine.getInstance().RemoveAnimEngine(mWaitingAnimationFilterEngine);
      doDispose();
    } catch (Exception e) {

    }

  }

  /**
   * Empties the slot engine, the list and the enemy icon ids, and resets the slot counter and
   * expanded row, so doList can rebuild from scratch.
   */
  private void clearList() {
    mSelBtnEngine.removeAll();
    mList.clearList();
    mEnemyItemList.clear();
    this.mIndex = 0;
    mCurShowTabIndex = -1;
  }

  /**
   * Only meaningful after doToFight has accepted a stage.
   */
  public int getStageid() {
    return stageid;
  }

  /**
   * Returns the instance id given to show(), or -1 before any show.
   */
  public int getAreaID() {
    return mAreaID;
  }

  /**
   * Handles a tap on a fight button: enough AP plus free card space starts a fight, a full
   * inventory opens the card-full dialog, and too little AP opens the AP dialog.
   */
  private void doToFight(DrawItem di) {
    // The AP check uses the flag stored when the slot was built, not the current AP.
    if (di.UserDataBln0) {
      if(CardUtil.checkCardsFull())
      {
        // With the inventory full, no stage is recorded and mResult stays unchanged until a dialog
        // button sets it.
        showCardFullDialog();
      }
      else
      {
        JSONObject stage = (JSONObject) di.UserData;
        try {
          
          stageid = stage.getInt("StageID");
          // mResult 2 tells the caller to start the battle for stageid, with the stage's AP cost
          // stored in FubenAP.
          this.mResult = 2;
          GamingScenes.UserInfo.FubenAP = stage.getInt("AP");
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    } else {
      try {
        // APUtil works out the current AP state and shows the matching dialog, with this logic
        // passed as the second argument.
        APUtil.APState resultId = APUtil.checkState();
        APUtil.showDialog(resultId, this);
      } catch (Exception e) {

      }
    }
  }

  /**
   * The middle button asks for the card-sell view (mResult 3, with GirlsLogic.IsToShowSellView
   * set); the right button sets mResult 4.
   */
  private void showCardFullDialog() {
    BaseDialog dialog  = new ThreeBtnDialog();
    dialog.show();
    dialog.setMiddleBtnListener(new DialogClickListener(){
      @Override
      public void onClick() { //跳转至卡牌售卖界面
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
   * Turns touches on the list into actions. Touch-down and drag decide whether a touch-up counts
   * as a tap, the tap then picks a fight button or a row, and finally the pressed look of the row
   * backgrounds is cleared when the touch is on the right-hand side.
   */
  private void stepStageClick(TouchEvent te, KeyEvent ke) {

    if (te != null && te.IsTouchUp ) {
      // A tap only counts when no drag cancelled it and mList reports the touch within the list
      // area.
      if (!isCancelClick && mList.isListArea()) {

        ArrayList<DrawItem> at =
            mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
        DrawItem di;
        for (Iterator<DrawItem> iterator = at.iterator(); iterator.hasNext();) {
          di = iterator.next();

          // The fight button takes priority over anything else under the finger, and the loop
          // stops at the first match.
          if (di.Id.contains("zd_sub")) {
            try {
              SoundEngine.getInstance().playSound("sound_btn");
            } catch (GameException e) {
              e.printStackTrace();
            }
            doToFight(di);
            if (GuideArea.isShow){
              // During the guide, fighting moves checkpoint 2072 to 2073 before the guide overlay
              // is removed.
              if(GamingScenes.UserInfo.CheckPoint == 2072)
              {
                GamingScenes.UserInfo.CheckPoint = 2073;
              }
              GuideActionLogic.getIns().remove();
            }
            break;
          } else if (at.size() == 1 && di.Id.contains("lbbg_sub")) {
            try {
              SoundEngine.getInstance().playSound("sound_btn");
            } catch (GameException e) {
              e.printStackTrace();
            }
           
            
            if(GuideArea.isShow){   
              GuideActionLogic.getIns().remove();
          }
            
            // Tapping an expanded row collapses it. Tapping another row first collapses the open
            // one, so at most one row is expanded at a time.
            if (di.UserDataBln1) {
              this.removeTab(di.UserDataInt0);
              mCurShowTabIndex = -1;
            } else {
              if (mCurShowTabIndex != -1) {
                this.removeTab(mCurShowTabIndex);
              }
              this.showTab(di.UserDataInt0);
            }
            break;
          }
        }
      } else {
        // A cancelled or out-of-area touch-up is still passed to the engine, but its result is
        // ignored so nothing fires.
        mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
      }
       
    } 
    else if (te != null && te.IsTouchDown) {
      // Each new touch-down clears any earlier cancel.
      this.downV.x = te.TouchX;
      this.downV.y = te.TouchY;
      this.isCancelClick = false;
    }
    else if (te != null && te.IsTouchDragged) {
      // A vertical move of more than 8 units from the touch-down point turns the gesture into a
      // scroll.
      if(Math.abs(this.downV.y - te.TouchY) > 8)
      {
        this.isCancelClick = true;
      }
    }
    
    // The engine is stepped after the tap has been handled, with the same event.
    mSelBtnEngine.step(te, ke);
    
    DrawItem one;
    
    // For any touch right of x 526, every row background loses its pressed state: a resource id
    // with an "@down" part is cut back to the text before "@", and Down is cleared.
    if(te != null && te.TouchX > 526)
    {
      for (Iterator<DrawItem> iterator =
          this.mList.getUIItemList().iterator(); iterator.hasNext();) {

        one = iterator.next();
        
        if(one.SubDraws[2].GameResourceId.contains("@down"))
        {
          one.SubDraws[2].GameResourceId = one.SubDraws[2].GameResourceId.substring(0, one.SubDraws[2].GameResourceId.indexOf("@"));
        }
        
        one.SubDraws[2].Down = false;
        
      }
      
    }
  }

  public int getResult() {
    return this.mResult;
  }

  public void setResult(int result) {
    this.mResult = result;
  }

 
  public JSONObject getBattlReport() {
    return mBattlReport;
  }

  public JSONObject getReward() {
    return mReward;
  }
  
  /**
   * Handles the back button: only the first item touched up in mBtnsEngine is checked, and a match
   * sets mResult to 1.
   */
  private void stepUI(TouchEvent te, KeyEvent ke) {
    
    ArrayList<DrawItem> bts;
    if (te != null && te.IsTouchUp) {
      bts = mBtnsEngine.TouchedUpItems(te.TouchX, te.TouchY);
      Iterator<DrawItem> iterator = bts.iterator();
      if (iterator.hasNext()) {
        DrawItem di = iterator.next();
        if (di.Id.equals(mBackbtn.Id)) {
          try {
            SoundEngine.getInstance().playSound("sound_btn");
          } catch (GameException e) {
            e.printStackTrace();
          }
          this.mResult = 1;
        }
      }

    }

    mBtnsEngine.step(te, ke);

  }

  /**
   * Per-frame entry. Enemy icons get their animation before the list scrolls, then stage taps are
   * handled before the back button.
   */
  public void Step(TouchEvent te, KeyEvent ke) {
    if(!mEnemyItemList.isEmpty())
    {
      for (String s : mEnemyItemList) {
        // Icons get an animation once and keep it, because the engine is queried first. After a
        // rebuild the new ids are registered on the next frame.
        if(mWaitingAnimationFilterEngine.queryAnimationByItem(s) == null)
        {
          try {
            mWaitingAnimationFilterEngine.registFrameAnimation(s, "nixi_animation");
          } catch (GameException e) {
            e.printStackTrace();
          }
        }
      }
      // The animation advances by a fixed 0.02 per call instead of by measured frame time.
      mWaitingAnimationFilterEngine.Step(0.02f);
    }
    // The list is only stepped when it has at least one slot.
    if(mList.getUIItemList().size() > 0)
    {
      mList.stepList(te, ke);
    }
    
    stepStageClick(te, ke);
    stepUI(te, ke);
  }

  @Override
  public boolean isOver() {
    return this.isOver;
  }

  public String toWitchScene() throws GameException {
    return mWitchScene;
  }


  /**
   * Applies server replies. Each ResponseEntity lowers the loading counter first, even when it
   * carries an error. Only "User.BuyAP" and "Battle.Pve" replies change state here; any exception
   * is printed and leaves mResult as it was.
   */
  @Override
  public void updateData(Object obj) {
    if (obj != null && obj instanceof ResponseEntity) {
      LoadingLogic.getInstance().reduceSendCount();
      try {
        ResponseEntity resey = (ResponseEntity) obj;
        if (resey.getStatusCode() == 200) {
          JSONObject resjson = resey.getResponseJSONObj();
          // A 200 reply can still carry an "Error" field, which goes to the game error handler
          // instead of the command handlers.
          if (resjson.has("Error")) {

            ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
          } else {
            if (resey.getCmd().equals("User.BuyAP")) {
              JSONObject result = resey.getResponseJSONObj();

              if (result.has("User")) {
                GamingScenes.UserInfo.User = result.getJSONObject("User");
                MainHeadLogic.getInstance().initUserInfo(true);
                // Rebuilding the list after buying AP recomputes each slot's AP colour and fight
                // flag from the new user data.
                this.doList();
              }
            } else if (resey.getCmd().equals("Battle.Pve")) {
              Log.d("zbh", "stage~~~~~~~~~~~~~~~~~~~```");
              JSONObject result = resey.getResponseJSONObj();
              // BattleReport is required; if it is missing, this throws, and mResult is not set to
              // 2.
              mBattlReport = result.getJSONObject("BattleReport");
              
              // mReward is set to null when the reply has no Reward, so a reward from an earlier
              // battle is not reused.
              if(result.has("Reward"))
              {
                mReward = result.getJSONObject("Reward");
              }
              else
              {
                mReward = null;
              }
              
              if (result.has("User")) {
                // The previous user object is kept in OldUser before being replaced, so the two
                // can be compared.
                GamingScenes.UserInfo.OldUser = GamingScenes.UserInfo.User;
                GamingScenes.UserInfo.User = result.getJSONObject("User");
                
                MainHeadLogic.getInstance().initUserInfo(true);
              }
              
              JSONArray jobjscd;
              JSONObject jobj;       
              if (result.has("Cards")) {
                jobjscd = result.getJSONArray("Cards");
                GamingScenes.UserInfo.CardList = jobjscd;
                // Cards replace the whole list, and the map is cleared before refilling it so that
                // removed cards disappear.
                GamingScenes.UserInfo.CardsMap.clear();
                for (int i = 0; i < jobjscd.length(); i++) {
                  jobj = jobjscd.getJSONObject(i);
                  GamingScenes.UserInfo.CardsMap.put(String.valueOf(jobj.getInt("ID")), jobj);
                }
              }
              
              JSONArray jobjsep;
              if (result.has("Equipments")) {
                jobjsep = result.getJSONArray("Equipments");
               
                // Equipment and fit items are merged into the existing maps by id without clearing
                // them.
                for (int i = 0; i < jobjsep.length(); i++) {
                  jobj = jobjsep.getJSONObject(i);
                  GamingScenes.UserInfo.EquipmentsMap.put(String.valueOf(jobj.getInt("ID")), jobj);
                }
              }
              
              JSONArray jobjsfp;
              if (result.has("FitItems")) {
                jobjsfp = result.getJSONArray("FitItems");
                
                for (int i = 0; i < jobjsfp.length(); i++) {
                  jobj = jobjsfp.getJSONObject(i);
                  GamingScenes.UserInfo.FitItemsMap.put(jobj.getInt("FitItemID"), jobj);
                }
              }
              
              JSONArray jobjsin;
              if (result.has("Instances")) {
                jobjsin = result.getJSONArray("Instances");
                GamingScenes.UserInfo.InstanceList = jobjsin;
                for (int i = 0; i < jobjsin.length(); i++) {
                  jobj = jobjsin.getJSONObject(i);
                  GamingScenes.UserInfo.InstanceMap.put(jobj.getInt("InstanceID"), jobj);
                }
                
                JSONArray jobjsft;
                // Formations are only read when the reply also has Instances; a formation with
                // IsDefault true becomes the default.
                if (result.has("Formations")) {
                  jobjsft = result.getJSONArray("Formations");
                  GamingScenes.UserInfo.FormationsList = jobjsft;
                  for (int i = 0; i < jobjsft.length(); i++) {
                    jobj = jobjsft.getJSONObject(i);
                    GamingScenes.UserInfo.FormationsMap.put(jobj.getString("FormationID"), jobj);
                    if(jobj.getBoolean("IsDefault"))
                    {
                      GamingScenes.UserInfo.DefaultFormation = jobj;
                    }
                  }
                }   
              }
              
              // Setting mResult 2 last means the caller only sees the battle outcome once every
              // map above has been updated.
              mResult = 2;
              Log.d("zbh", "stage2~~~~~~~~~~~~~~~~~~~```");
            }
          }
        } else {
          // Any status other than 200 goes to the generic server error handler.
          ErrorProcess.processServerErrorCode(mApp);
        }
      } catch (Exception e1) {
        e1.printStackTrace();
        Log.d("zbh", "ex " + e1.getMessage());
      }
    }
  }

  @Override
  public void doDispose() {
    try {
      for (String res : mFontRes) {
        ResourceEngine.getInstance().recycleBMFontByResID(res);
      }
    } catch (GameException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void doReset() {

  }

  @Override
  public void pause() {

  }

  @Override
  public void resume() {

  }
}
