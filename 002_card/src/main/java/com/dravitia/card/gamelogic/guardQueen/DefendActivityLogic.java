/*
 * Drives a multi-view game screen for a queen-defense activity: an item list, a per-item stage
 * list with stat bonuses, a bonus exchange list and ranking boards, plus overlays that show battle
 * results when the player returns from a fight. Requests go out through sendMsg and every reply
 * lands in onUpdateData, which updates the cached JSON in GamingScenes.UserInfo.GuardQueenInfo and
 * redraws the active view. Each show method clears the view engines, rebuilds its view and sets
 * mCurrentView, while mViewList is a back stack that forward taps push onto and the back button
 * pops. step runs each frame: it plays the scene transition, ticks a shared cooldown, and routes
 * touches either to the active overlay or to the list and button handlers. Static fields carry
 * state across scene changes; GameGuardQueen.ItemID, LOSE, PreInstance and guardResult decide in
 * initFormation whether to reopen the stage view with result overlays.
 */
package com.dravitia.card.gamelogic.guardQueen;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.ZBDialog;
import com.dravitia.card.dialog.ZBLQDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.data.boss.PCardData;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamelogic.data.carddata.SkillData;
import com.dravitia.card.gamelogic.data.guardQueen.GqBuffData;
import com.dravitia.card.gamelogic.data.guardQueen.GqItemData;
import com.dravitia.card.gamelogic.data.itemdata.ItemData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.gamescenes.scenes.GameGuardQueen;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefendActivityLogic extends BaseGameLogic {

	/**
	 * Fixed line shown by showQueenTalk when result data is present; its font resource is
	 * generated from this text each time it is displayed.
	 */
	public static final String queenTalk = "你很勇敢地战胜了敌人，前方的道路更加危险，一定要小心，我等着你!"; 
	
	/**
	 * mBGEngine holds only the full-screen background and, unlike the view engines, is not put in
	 * engs, so it is not handed to the scene transition.
	 */
	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mBGEngine2 = null;
	/**
	 * mBGEngine3 and mInfoEngine2 form the result and talk overlay; they are registered with
	 * DrawEngine in Initialize rather than in the constructor, and Reset clears them when an
	 * overlay is dismissed.
	 */
	private GameObjectsEngine mBGEngine3 = null;
	private GameBtnEngine mBtnsEngine = null;
	/**
	 * mSelBtnEngine holds the rows of whichever list is showing (items, stages, bonuses or ranked
	 * players) and mBtnsEngine holds the fixed buttons; stepList reads taps from the first and
	 * stepUI from the second.
	 */
	private GameBtnEngine mSelBtnEngine = null;
	private InfoEngine mInfoEngine = null;
	private InfoEngine mInfoEngine2 = null;
	/**
	 * Plays the frame animation on the random-reward placeholder while mIsShowRandomRewardAnim is
	 * set.
	 */
	private AnimationFilterEngine mAnimationFilterEngine = null;
	private ArrayList<EngineInterface> engs = null;
	
	private MainMenuLogic mMainMenu = null;

	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mBackBtn = null;
	private DrawItem mRankbtn = null;
	
	/**
	 * Current scrolling list; each list builder replaces it, and stepList does nothing while it is
	 * null.
	 */
	private UIList mList = null;
	/**
	 * Row counter that makes draw-item IDs unique; each list builder resets it to 0 and each added
	 * row increments it.
	 */
	private int mIndex = 0;
	
	/**
	 * Screens this logic can show; mCurrentView names the active one and mViewList stores the ones
	 * to go back to.
	 */
	private enum GdView{
		Item,
		Instance,
		Stage,
		Buff,
		RankingBoard,
		TotalRankView,
	}
	
	private GdView mCurrentView = null;
	/**
	 * Selected item, its current instance and stage; mInstanceID is overwritten by every
	 * findInstance call.
	 */
	private int mItemID;
	private int mInstanceID;
	private int mStageID;
	
	/**
	 * A forward navigation pushes mCurrentView before switching, and the back button removes the
	 * last entry and calls its show method, or leaves for the Daily scene when the stack is empty.
	 */
	private LinkedList<GdView> mViewList = new LinkedList<DefendActivityLogic.GdView>();
	
	/**
	 * Item whose ranking board was last requested; it picks the color word in the board title, so
	 * it must be 1 to 4.
	 */
	private int mTempItemID;
	/**
	 * Cleared when returning from a battle, so the finished entry animation does not send a
	 * GuardQueen.Get.
	 */
	private boolean needUpdate = true;
	/**
	 * Loss flag read on entry; this class only reads and clears it. While it is true, findInstance
	 * uses PreInstance instead of the item's current instance.
	 */
	public static boolean LOSE = false;
	/**
	 * Battle request built when a stage row is tapped and exposed through getPostEntity; this
	 * class does not send it.
	 */
	private PostEntity mBattlePostEntity;
	/**
	 * Keeps the random-reward animation stepping each frame until showRandomRewards replaces the
	 * placeholder.
	 */
	private boolean mIsShowRandomRewardAnim = false;
	/**
	 * Set just before sending GuardQueen.Join so the next showStage shows the extra honor points
	 * from GetStars once, then cleared there.
	 */
	private boolean mIsFirstJoin = false;
	/**
	 * 战斗结算信息
	 */
	public static HashMap<String, Object> guardResult = null;
	
	/**
	 * Remaining cooldown in seconds, shared by every item row and by all instances of this class.
	 * addOneSelSlot loads it from the server only when it is 0 or less, step subtracts frame time
	 * from it, and the GuardQueen.Get and GuardQueen.ClearCD replies reset it to 0.
	 */
	public static float CoolSeconds = 0;
	/**
	 * Join button whose text shows the countdown; null when no countdown is running.
	 */
	private DrawItem mUpdateItem = null;
	/**
	 * Instance the player was on when a battle started; saved on a stage tap and cleared when the
	 * loss image is dismissed.
	 */
	public static JSONObject PreInstance = null;
	/**
	 * Overlay flags: step checks mIsResultShow first, then isShowExtraBuffCount, then
	 * mIsResultImgShow, and handles normal taps only when all three are false.
	 */
	private boolean isShowExtraBuffCount = false;
	private boolean mIsResultImgShow = false;
	private boolean mIsResultShow = false;
	/**
	 * Queue of result panels still to show, consumed from the front by showGuardResult on each
	 * tap.
	 */
	private ArrayList<String> mGuardResultShowOrder;
	
	public DefendActivityLogic(GameApplication game, SceneInterface scene,
			int scenestype) throws GameException {
		super(game, scene);
		// The random-reward panel is queued only if guardResult already holds a RandomReward entry
		// when this object is constructed; a value set later is not picked up here.
		mGuardResultShowOrder = new ArrayList<String>();
		mGuardResultShowOrder.add("ResultInfo");
		if(guardResult != null && guardResult.get("RandomReward") != null){
			mGuardResultShowOrder.add("ResultInfo2");
		}
		// Shared main menu; step forwards input to it and reads its result to decide when to leave
		// the scene.
		mMainMenu = new MainMenuLogic(mApp, scene, -3);
		
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mBGEngine3 = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mSelBtnEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mInfoEngine2 = new InfoEngine();
		mAnimationFilterEngine = new AnimationFilterEngine();
		
		// The overlay engines are not registered here; Initialize registers them after
		// initFormation has run.
		DrawEngine de = DrawEngine.getInstance();
		de.RegisterBaseEngine(mBGEngine);
		de.RegisterBaseEngine(mBGEngine2);
		de.RegisterBaseEngine(mSelBtnEngine);
		de.RegisterBaseEngine(mBtnsEngine);
		de.RegisterBaseEngine(mInfoEngine);
		de.RegisterFilterEngine(mAnimationFilterEngine);

		// engs lists the engines handed to ScenesAnim for the entry and exit animation; the
		// full-screen background and the overlay engines are left out.
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mSelBtnEngine);
		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);
		mScenesAnim = new ScenesAnim(engs, scenestype);
	}
	@Override
	public void Initialize() {
		// Full-screen background and central panel are added once; view changes never reset these
		// two engines.
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		mBackground.WorldCenterX = 320;
		mBackground.WorldCenterY = 480;

		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 320;
		mBg1.WorldCenterY = 475;

		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);
		
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		
		// Builds the first view, which may also open the result overlays when coming back from a
		// battle.
		initFormation();
		
		try {
			DrawEngine de = DrawEngine.getInstance();
			de.RegisterBaseEngine(mBGEngine3);
			de.RegisterBaseEngine(mInfoEngine2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The first GuardQueen.Get is sent only when the entry animation finishes and only if
		// needUpdate is still true; its reply fills the rows if the Item view is still showing.
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			
			@Override
			public void doWhenDoneOuting() {}
			
			@Override
			public void doWhenDoneComing() {
				if(needUpdate){
					PostEntity pe = new PostEntity("GuardQueen.Get", ""+((Cardstart)mApp).USERID, "1", "1");
					sendMsg(pe);
				}
			}
		});
	}
	
	private void initFormation(){
		try{
			// GameGuardQueen.ItemID differs from -1 only when a stage tap set it before a battle.
			// The item is restored, Item is pushed so back returns to the list, the marker is
			// reset to -1, and the stage view is rebuilt from cached data without a refresh.
			if(GameGuardQueen.ItemID != -1){
				mItemID = GameGuardQueen.ItemID;
				mViewList.add(GdView.Item);
				GameGuardQueen.ItemID = -1;
				needUpdate = false;
				showInstance();
				// Both overlays can be set up at once; the queen talk and reward panels are
				// handled first, because step checks mIsResultShow before mIsResultImgShow.
				if(LOSE){
					showGuardResultImg();
				}
				if(guardResult != null){
					showQueenTalk();
				}
			}else{
				// Normal entry starts at the item list.
				showItem();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void doItemList(JSONArray itemList) throws JSONException {
		// Clears the previous rows and builds a new UIList rather than reusing the old one.
		mSelBtnEngine.removeAll();
		
		mList = new UIList(570, 524, 320, 468, 121, 570, false);

        mList.clearList();
        mIndex = 0;

        int nItem = itemList.length();
        for (int i = 0; i < nItem; i++) {
            JSONObject item = itemList.getJSONObject(i);
            addOneSelSlot(item);
        }
        
        // Remaining joins today. The int -1 has the same bits as 0xffffffff, so the count is drawn
        // white when positive and orange when it is 0 or less.
        int joinCount = GamingScenes.UserInfo.GuardQueenInfo.getInt("RemainTimes");
        int i = (joinCount>0)?-1:0xffff720b;
        mInfoEngine.setInfoText("canJoinCount", "ty_all24", ""+joinCount+"次", Util.colorFromHex(i), 230, 189, 0, 0);
	}

	/**
	 * Builds one item row with six subitems: portrait, name, hidden status label, level label,
	 * level range and the join or continue button. ItemID must be 1 to 4, because it indexes
	 * colorMap and is appended to the portrait resource name.
	 */
	private void addOneSelSlot(JSONObject item) throws JSONException {
		int id = item.getInt("ItemID");
		int lowLevel = item.getInt("LowLevel");
		int highLevel = item.getInt("HighLevel");
		long[] colorMap = {0xff81f969,0xff2ea5f1,0xffe56cff,0xffffa724};
		DrawItem oneselslot = new DrawItem();
        try {
            oneselslot.Id = "cardselslotid_" + mIndex;
            oneselslot.GameResourceId = "tybg_fuben_liebiao";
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
            // The raw item JSON stays attached to the row.
            oneselslot.UserData = item;

            DrawItem[] subs = new DrawItem[6];
            //Head
            subs[0] = new DrawItem();
            subs[0].Id = "queenHead";
            subs[0].GameResourceId = "guardQueen_nvwang"+id;
            subs[0].SubCenterX = -222;
            subs[0].SubCenterY = 0;
            subs[0].ZCWidth = 103;
            subs[0].ZCHeight = 107;

            //name
            subs[1] = new DrawItem();
            subs[1].Id = "itemName"+mIndex;
            // Falls back to the numeric ID as the name when the item table has no entry for it.
            GqItemData data = GamingScenes.UserInfo.guardQueenItemMap.get(id);
            if(data == null){
            	subs[1].Text = ""+id;
            }else{
            	subs[1].Text = data.name;
            }
            String fontRes = CardUtil.getFontRes(subs[1].Text, 28);
            mFontRes.add(fontRes);
            subs[1].GameResourceId = fontRes;
            subs[1].color = Util.colorFromHex(colorMap[id-1]);
            subs[1].SubCenterX = -162;
            subs[1].SubCenterY = 30;
            
            //isJoiningOrNot
            subs[2] = new DrawItem();
            subs[2].Id = "isJoiningOrNot";
            subs[2].Text = "(正在进行)";
            subs[2].GameResourceId = "ty_all24";
            // Placed right after the name by adding the name's bitmap width to its x offset; Alpha
            // 0 keeps it invisible whatever State holds.
            subs[2].SubCenterX = subs[1].SubCenterX + CardUtil.getBitmapFontWidth(fontRes, subs[1].Text);
            subs[2].SubCenterY = 42;
            int state = item.getInt("State");
            subs[2].Alpha = 0;
            
            //userLevelText
            subs[3] = new DrawItem();
            subs[3].Id = "userLevelText";
            subs[3].Text = "玩家等级";
            subs[3].GameResourceId = "ty_all24";
            subs[3].color = Util.colorFromHex(0xff53e9f8);
            subs[3].SubCenterX = -162;
            subs[3].SubCenterY = -5;
            
            //needLevel
            subs[4] = new DrawItem();
            subs[4].Id = "needLevel";
            int userLevel = GamingScenes.UserInfo.User.getInt("Level");
            
            // HighLevel -1 means no upper limit. With LowLevel 30 and HighLevel 39, a level 35
            // player can join and a level 40 player cannot; with HighLevel -1 and LowLevel 30 any
            // level from 30 up can join. Ranges the player does not meet are drawn orange.
            boolean canJoin = false;
            if(highLevel != -1){
            	subs[4].Text = lowLevel+"~"+highLevel+"级";
            	if(userLevel <= highLevel && userLevel >= lowLevel){
            		canJoin = true;
            	}        	
            }else{
            	subs[4].Text = ""+"≥"+lowLevel+"级";
            	if(userLevel >= lowLevel){
            		canJoin = true;
            	}
            }

            if(!canJoin){
            	subs[4].color = Util.colorFromHex(0xffff720b);
            }
            
            subs[4].GameResourceId = "ty_all24";
            // Starts 10 pixels after the end of the level label's text.
            subs[4].SubCenterX = subs[3].SubCenterX + CardUtil.getBitmapFontWidth("ty_all24", subs[3].Text) + 10;
            subs[4].SubCenterY = subs[3].SubCenterY;
            
            //joinOrEntenBtn
            subs[5] = new DrawItem();
            subs[5].Id = "joinOrEntenBtn"+mIndex;
            // A row in State 1 keeps the normal button even when the level no longer fits; only
            // ineligible rows that are not running get the gray button.
            if(!canJoin && state != 1){
            	subs[5].GameResourceId = "tybtn_shengji_btn_xiao_gray";
            }else{
            	subs[5].GameResourceId = "tybtn_shengji_btn_xiao";
            }
            subs[5].SubCenterX = 218;
            subs[5].SubCenterY = 0;
            subs[5].ZCWidth = 105;
            subs[5].ZCHeight = 55;
            
            // For a joinable row in State 0, the shared cooldown is loaded from CoolSeconeds only
            // when it has run out, so a running countdown is not overwritten. If time remains the
            // button shows it and becomes mUpdateItem for step to tick; each such row overwrites
            // mUpdateItem, so the last one decides.
            if(state == 0){
            	if(canJoin){
            		if(CoolSeconds <= 0){
                		CoolSeconds = item.getInt("CoolSeconeds");
                	}
                	if(CoolSeconds > 0){
                		subs[5].BtnText = Util.toTimeFormate1(Math.round(CoolSeconds));
                		mUpdateItem = subs[5];
                	}else{
                		subs[5].BtnText = "参 加"; 
                		mUpdateItem = null;
                	}
            	}else{
            		subs[5].BtnText = "参 加"; 
            	}
            }else if(state == 1){
        		subs[5].BtnText = "继 续"; 
        	}
            subs[5].BtnTextGameResourceID = "ty_all24";
            // Touchable when eligible or already running; UserDataInt0 carries the item ID only
            // for touchable buttons, and UserDataBln0 tells stepList to continue rather than send
            // a join.
            subs[5].SubEnableTouched = (canJoin || state == 1);
            if(subs[5].SubEnableTouched ){
            	subs[5].UserDataInt0 = id;
            }
            subs[5].UserDataBln0 = (state == 1);
           
            
            oneselslot.SubDraws = subs;

            mList.addItem(oneselslot);
            mSelBtnEngine.addToDrawList(oneselslot);
            mIndex++;
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Overview ranking screen with a rules button and one fixed entry for each of the four items;
	 * tapping an entry requests that item's board.
	 */
	private void showTotalRankView(){
		resetEngineWhenChangeView();
        createBackBtn();
        mCurrentView = GdView.TotalRankView;
        setTitle("排行榜", 28);
        
        DrawItem rankRuleBtn = new DrawItem();
	    rankRuleBtn.Id = "rankRuleBtn";
	    rankRuleBtn.GameResourceId = "tybtn_shengji_btn_xiao";
	    rankRuleBtn.Width = 142;
	    rankRuleBtn.Height = 60;
	    rankRuleBtn.WorldCenterX = 527;
	    rankRuleBtn.WorldCenterY = 185;
	    rankRuleBtn.BtnTextGameResourceID = "ty_all28";
	    rankRuleBtn.BtnText = "排行规则";
	    rankRuleBtn.BtnTextColor = Util.colorFromHex(0xffffffff);
	    rankRuleBtn.EnableTouched = true;
	    mBtnsEngine.addToDrawList(rankRuleBtn);
        
	    for (int i = 1; i <= 4; i++) {
	    	mBtnsEngine.addToDrawList(createDrawItemInRankBorad(i));
		}
	}
	
	/**
	 * Builds one tappable board entry whose ID is kept in UserDataInt0 for the
	 * GuardQueen.Billboard request. Entries step down by 112: ID 1 is centered at y 648, 2 at 536,
	 * 3 at 424 and 4 at 312.
	 */
	private DrawItem createDrawItemInRankBorad(int id){
		long[] colorMap = {0xff6beb52,0xff407fff,0xffdc3bff,0xffda7b00};
		GqItemData data = GamingScenes.UserInfo.guardQueenItemMap.get(id);
		DrawItem item = new DrawItem();
		item.Id = "rankBoardItem_"+id;
		item.GameResourceId = "tybg_fuben_liebiao";
		item.Width = 408;
		item.Height = 72;
		item.ZCWidth = 408;
		item.ZCHeight = 72;
		item.WorldCenterX = 320;
		item.WorldCenterY = 760-id*112;
		item.UserDataInt0 = id;
		item.EnableTouched = true;
		
		DrawItem[] subs = new DrawItem[3];
		subs[0] = new DrawItem();
		subs[0].Id = "queenHead";
		subs[0].GameResourceId = "guardQueen_nvwang" + id;
		subs[0].SubCenterX = -160;
		subs[0].SubCenterY = 0;
		subs[0].ZCWidth = 103;
		subs[0].ZCHeight = 107;

			// name
			subs[1] = new DrawItem();
			subs[1].Id = "itemName" + mIndex;
			if (data == null) {
				subs[1].Text = "" + id;
			} else {
				subs[1].Text = data.name;
			}
			String fontRes = CardUtil.getFontRes(subs[1].Text, 28);
			mFontRes.add(fontRes);
			subs[1].GameResourceId = fontRes;
			// id must be 1 to 4 to index colorMap.
			subs[1].color = Util.colorFromHex(colorMap[id - 1]);
			subs[1].SubCenterX = -40;
			subs[1].SubCenterY = 12;

			// icon
			subs[2] = new DrawItem();
			subs[2].Id = "rankIcon_" + id;
			subs[2].GameResourceId = "guardQueen_nvwang_paihang" + id;
			subs[2].SubCenterX = -72;
			subs[2].SubCenterY = 0;
			subs[2].ZCWidth = 52;
			subs[2].ZCHeight = 44;

			item.SubDraws = subs;

		return item;
        
	}
	
	/**
	 * Shows one item's ranked players; the title adds the color word that mTempItemID picks from
	 * map, so ID 2 takes the second entry.
	 */
	private void showRankingBoard(JSONArray board) throws GameException, JSONException{
		resetEngineWhenChangeView();
        createBackBtn();
        mCurrentView = GdView.RankingBoard;
        String[] map = {"绿","蓝","紫","橙"};
        String title = "排行榜("+ map[mTempItemID-1]+")";
        setTitle(title, 28);
        doRankList(board);
	}
	
	/**
	 * Rows here are 58 high instead of the 121 used by the other lists.
	 */
	private void doRankList(JSONArray board) throws JSONException {
		mSelBtnEngine.removeAll();

		mList = new UIList(570, 524, 320, 468, 58, 570, false);

		mList.clearList();
		mIndex = 0;

		int nPlayer = board.length();
		for (int i = 0; i < nPlayer; i++) {
			JSONObject player = board.getJSONObject(i);
			addOneSelSlotPlayer(player);
		}

	}
	
	private void addOneSelSlotPlayer(JSONObject player) throws JSONException {
		int rank = player.getInt("Rank");
		// Striping by rank: even ranks get the line background and bluish text, odd ranks have no
		// background resource and white text, so rank 4 is striped and rank 5 is not.
		boolean isEven = ((rank & 1) == 0)? true : false;
		DrawItem oneselslot = new DrawItem();
		try {
			oneselslot.Id = "rankPlayer_" + mIndex;
			if(isEven){
				oneselslot.GameResourceId = "guardQueen_nvwang_paiming_line";
			}
			oneselslot.Width = 565;
			oneselslot.Height = 58;
			oneselslot.ZCWidth = 565;
			oneselslot.ZCHeight = 58;
			oneselslot.WorldCenterX = 320;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mList.getmListWidth();
			oneselslot.StencilHeight = mList.getmListHeight();
			oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();

			DrawItem[] subs = new DrawItem[4];
			
			// icon
			subs[0] = new DrawItem();
			subs[0].Id = "rankIcon_" + mIndex;
			// Ranks 1 to 3 use their own badge resources; any other rank uses the fourth badge
			// with the number drawn on it, so rank 12 shows badge 4 labeled 12.
			if(rank <= 3){
				subs[0].GameResourceId = "guardQueen_nvwang_paiming"+rank;
			}else{
				subs[0].GameResourceId = "guardQueen_nvwang_paiming4";
				subs[0].BtnText = String.valueOf(rank);
				subs[0].BtnTextGameResourceID = "ty_all22";
			}
			subs[0].SubCenterX = -256;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 57;
			subs[0].ZCHeight = 37;
			
			//name
			subs[1] = new DrawItem();
			subs[1].Id = "playerName" + mIndex;
			subs[1].Text = player.getString("Name");
			if(isEven){
				subs[1].color = Util.colorFromHex(0xffb3c8f0);
			}else{
				subs[1].color = Util.colorFromHex(0xffffffff);
			}
			String fontRes = CardUtil.getFontRes(subs[1].Text, 28);
			mFontRes.add(fontRes);
			subs[1].GameResourceId = fontRes;
			subs[1].SubCenterX = -214;
			subs[1].SubCenterY = 12;
			
			//count
			subs[2] = new DrawItem();
			subs[2].Id = "passedInstanceCount"+mIndex;
			subs[2].Text = "通过关卡:"+player.getInt("Passed");
			if(isEven){
				subs[2].color = Util.colorFromHex(0xffb3c8f0);
			}else{
				subs[2].color = Util.colorFromHex(0xffffffff);
			}
			subs[2].GameResourceId = "ty_all28";
			subs[2].SubCenterX = -53;
			subs[2].SubCenterY = 12;
			
			//BuffCount
			subs[3] = new DrawItem();
			subs[3].Id = "buffCount"+"：" + mIndex;
			subs[3].Text = "荣誉点数:"+player.getInt("Stars");
			if(isEven){
				subs[3].color = Util.colorFromHex(0xffb3c8f0);
			}else{
				subs[3].color = Util.colorFromHex(0xffffffff);
			}
			subs[3].GameResourceId = "ty_all28";
			subs[3].SubCenterX = 114;
			subs[3].SubCenterY = 12;

			oneselslot.SubDraws = subs;
			mList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void doDispose() {
		// guardResult is static and outlives this object, so it is cleared here to keep a later
		// visit from showing the same result again.
		super.doDispose();
		guardResult = null;
	}
	
	/**
	 * Item list view: back and rank buttons, title and remaining-count label, then the rows if
	 * cached activity data exists. After resetAndUpdate has nulled that data, the rows are drawn
	 * later by the GuardQueen.Get reply.
	 */
	private void showItem() throws Exception{
		resetEngineWhenChangeView();
		createBackBtn();
		createRankBtn();
        mCurrentView = GdView.Item;
        setTitle("爱的试炼", 28);
        
        mInfoEngine.setInfoText("canJoinCountText", "ty_all24", "今日可参加次数:", Util.colorFromHex(0xff53e9f8), 52, 189, 0, 0);
        
        if(GamingScenes.UserInfo.GuardQueenInfo != null){
        	JSONArray itemList = GamingScenes.UserInfo.GuardQueenInfo.getJSONArray("GuardQueenItems");
        	doItemList(itemList);
        }
	}
	
	/**
	 * Instance and stage share one screen, so this goes straight to showStage; the back-stack
	 * switch still routes Instance entries here.
	 */
	private void showInstance() throws JSONException, GameException{
		showStage();
	}
	
	/**
	 * Stage view for mItemID. findItem and the item table must hold that ID, as their results are
	 * used without null checks; findInstance also sets mInstanceID, from the current instance or,
	 * after a loss, from PreInstance.
	 */
	private void showStage() throws JSONException, GameException{
		resetEngineWhenChangeView();
		createBackBtn();
		mCurrentView = GdView.Stage;
		JSONObject item = findItem();
		JSONObject instance = findInstance();
		GqItemData data = GamingScenes.UserInfo.guardQueenItemMap.get(mItemID);
        setTitle(data.name, 28);
		int buffCount = item.getInt("Stars");
		// Next settlement stage: the current instance itself when its number is a multiple of 5,
		// otherwise the server's NextRewardNumber; instance 10 shows 10, instance 7 shows whatever
		// NextRewardNumber holds.
		int i = (mInstanceID%5==0) ? mInstanceID : item.getInt("NextRewardNumber");
		mInfoEngine.setInfoText("nextToShowResultInstanceID", "ty_all24", "下次结算", Util.colorFromHex(0xff53e9f8), 48, 194, 0, 0);
		mInfoEngine.setInfoText("lastHP_Queen", "ty_all24", "通过第"+i+"关", Util.colorFromHex(0xffffffff), 145, 194, 0, 0);
		mInfoEngine.setInfoText("buff_count_text", "ty_all24", "荣誉点数", Util.colorFromHex(0xff53e9f8), 283, 194, 0, 0);
		mInfoEngine.setInfoText("buff_count", "ty_all24", String.valueOf(buffCount), Util.colorFromHex(0xffffffff), 385, 194, 0, 0);
        
		DrawItem exchangeBtn = new DrawItem();
		exchangeBtn.Id = "toExchangeViewBtn";
		exchangeBtn.GameResourceId = "tybtn_shengji_btn_xiao";
		exchangeBtn.Width = 142;
		exchangeBtn.Height = 60;
		exchangeBtn.WorldCenterX = 527;
		exchangeBtn.WorldCenterY = 185;
		exchangeBtn.BtnTextGameResourceID = "ty_all28";
		exchangeBtn.BtnText = "兑   换";
		exchangeBtn.BtnTextColor = Util.colorFromHex(0xffffffff);
		exchangeBtn.EnableTouched = true;
		// The exchange button is active only on instance 1 and on multiples of 3: 1, 3, 6 and 9
		// enable it, while 2, 4, 5 and 7 gray it out.
		if (mInstanceID % 3 != 0 && mInstanceID != 1) {
			exchangeBtn.EnableTouched = false;
			exchangeBtn.GameResourceId = "tybtn_shengji_btn_xiao_gray";
		}
		mBtnsEngine.addToDrawList(exchangeBtn);
		
		JSONArray stageList = instance.getJSONArray("Stages");
		int nStage = stageList.length();
		
		// The list is tall enough for every stage at 121 each, and its center moves down as it
		// grows, keeping the top near y 730; for 3 stages the height is 363 and the center 730 -
		// 181 = 549.
		mList = new UIList(570, nStage*121, 320,
				(int) (730 - (nStage*121) / 2), 121, 570, false);
		
		showBuffDetail(item.getJSONArray("Buffs"));
		doStageList(stageList);
		
		// Extra honor points from GetStars are shown only right after a Join and only when greater
		// than 0.
		if(item.has("GetStars") && mIsFirstJoin){
			mIsFirstJoin = false;
			int getExtraBuffCount = item.getInt("GetStars");
			if(getExtraBuffCount > 0){
				showExtraBuffReward(getExtraBuffCount);
			}
		}
	}
	
	/**
	 * Writes seven stat labels and their current bonus values. Each BuffID must be 1 to 7 because
	 * it indexes param; IDs missing from the array stay 0 and show as +0 or +0%.
	 */
	private void showBuffDetail(JSONArray buffs) throws JSONException{
		Color tipColor = Util.colorFromHex(0xffffffff); 
		Color textColor = Util.colorFromHex(0xff00ff00); 
		mInfoEngine.setInfoText("buffTips_1", "ty_all24", "生 命", tipColor, 99, 356, 0, 0);
		mInfoEngine.setInfoText("buffTips_2", "ty_all24", "攻 击", tipColor, 252, 356, 0, 0);
		mInfoEngine.setInfoText("buffTips_4", "ty_all24", "防 御", tipColor, 419, 356, 0, 0);
		mInfoEngine.setInfoText("buffTips_5", "ty_all24", "闪 避", tipColor, 99, 325, 0, 0);
		mInfoEngine.setInfoText("buffTips_6", "ty_all24", "命 中", tipColor, 252, 325, 0, 0);
		mInfoEngine.setInfoText("buffTips_3", "ty_all24", "暴 击", tipColor, 419, 325, 0, 0);
		mInfoEngine.setInfoText("buffTips_7", "ty_all24", "韧 性", tipColor, 252, 294, 0, 0);
		
		float[] param = new float[7];
		int len = buffs.length();
		for (int i = 0; i < len; i++) {
			JSONObject buff = buffs.getJSONObject(i);
			int id = buff.getInt("BuffID");
			param[id-1] = (float) buff.getDouble("AValue");
		}
		
		// Each value sits 61 pixels right of the label for the same BuffID, although the info-text
		// keys are numbered differently: param[0] (BuffID 1) goes beside buffTips_1 at x 99,
		// param[2] (BuffID 3) beside buffTips_3 at 419,325.
		mInfoEngine.setInfoText("buffText_2", "ty_all24", formatBuffDetailParam(param[0] , 1), textColor, 160, 356, 0, 0);
		mInfoEngine.setInfoText("buffText_1", "ty_all24", formatBuffDetailParam(param[1] , 2), textColor, 313, 356, 0, 0);
		mInfoEngine.setInfoText("buffText_6", "ty_all24", formatBuffDetailParam(param[3] , 4), textColor, 480, 356, 0, 0);
		mInfoEngine.setInfoText("buffText_4", "ty_all24", formatBuffDetailParam(param[4] , 5), textColor, 160, 325, 0, 0);
		mInfoEngine.setInfoText("buffText_5", "ty_all24", formatBuffDetailParam(param[5] , 6), textColor, 313, 325, 0, 0);
		mInfoEngine.setInfoText("buffText_3", "ty_all24", formatBuffDetailParam(param[2] , 3), textColor, 480, 325, 0, 0);
		mInfoEngine.setInfoText("buffText_7", "ty_all24", formatBuffDetailParam(param[6] , 7), textColor, 313, 294, 0, 0);
	}
	
	/**
	 * BuffIDs 1 and 2 are fractions shown as rounded percentages and the rest are truncated to
	 * whole numbers: 0.15 with ID 1 gives +15%, 12.7 with ID 4 gives +12.
	 */
	private String formatBuffDetailParam(float param ,int buffid){
		StringBuilder sb = new StringBuilder("+");
		if(buffid == 1 || buffid == 2){
			sb.append(Math.round(param*100));
			sb.append("%");
		}else{
			sb.append((int)param);
		}
		return sb.toString();
	}
	
	/**
	 * Type must be 1 to 3 to pick a difficulty word, which follows the instance number; instance 4
	 * with Type 2 uses the second word.
	 */
	private String formatStageName(int instanceID, int type){
		String[] name = {"普通","精英","英雄"};
		return "第"+instanceID+"关 "+name[type-1]+"难度";
	}
	
	/**
	 * Copies the stages into a list and sorts them by Type in descending order, so Type 3 comes
	 * first and Type 1 last; a stage whose Type cannot be read compares as equal. mList must
	 * already exist, as showStage ensures.
	 */
	private void doStageList(JSONArray stageList) throws JSONException {
		mSelBtnEngine.removeAll();
        mList.clearList();
        mIndex = 0;
        ArrayList<JSONObject> temp = new ArrayList<JSONObject>();
        int nStage = stageList.length();
        for (int i = 0; i < nStage; i++) {
        	JSONObject buff = stageList.getJSONObject(i);
        	temp.add(buff);
        }
        Collections.sort(temp,new Comparator<JSONObject>() {

			@Override
			public int compare(JSONObject lhs, JSONObject rhs) {
				int result = 0;
				try {
					int type1 = lhs.getInt("Type");
					int type2 = rhs.getInt("Type");
					return type2 - type1;
				} catch (Exception e) {

				}
				return result;
			}
        });
        for (int i = 0; i < nStage; i++) {
            addOneSelSlotStage(temp.get(i));
        }
        
	}
	
	/**
	 * Builds one tappable stage row carrying StageID in UserDataInt0 for the battle request. Lucky
	 * stages get a yellow name moved up to y 28, making room for the tip line below it, which is
	 * visible only on those rows.
	 */
	private void addOneSelSlotStage(JSONObject stage) throws JSONException{
		int stageID = stage.getInt("StageID");
		DrawItem oneselslot = new DrawItem();
        try {
            oneselslot.Id = "guardQueenStage_" + mIndex;
            oneselslot.GameResourceId = "tybg_fuben_liebiao";
            oneselslot.Width = 565;
            oneselslot.Height = 117;
            oneselslot.ZCWidth = 565;
            oneselslot.ZCHeight = 117;
            oneselslot.WorldCenterX = 320;
            oneselslot.EnableTouched = true;
            oneselslot.StencilRes = "mask_masksq";
            oneselslot.StencilWidth = mList.getmListWidth();
            oneselslot.StencilHeight = mList.getmListHeight();
            oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
            oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();
            oneselslot.UserDataInt0 = stageID;

            DrawItem[] subs = new DrawItem[3];
            boolean isLucky = stage.getBoolean("IsLucky");
            //StageName
            subs[0] = new DrawItem();
            subs[0].Id = "stageName_"+mIndex;
            subs[0].Text = formatStageName(mInstanceID,stage.getInt("Type"));
            String fontRes = CardUtil.getFontRes(subs[0].Text, 28);
            mFontRes.add(fontRes);
            subs[0].GameResourceId = fontRes;
            subs[0].SubCenterX = -256;
            subs[0].SubCenterY = 14;
            if(isLucky){
            	subs[0].color = Util.colorFromHex(0xfffff000);
            	subs[0].SubCenterY = 28;
            }
            
            //buff count
            subs[1] = new DrawItem();
            subs[1].Id = "canGetBuffCount_"+mIndex;
            subs[1].Text = "可得"+stage.getInt("BP")+"荣誉点";
            subs[1].color = Util.colorFromHex(0xff28d4ff);
            subs[1].GameResourceId = "ty_all24";
            subs[1].SubCenterX = 128;
            subs[1].SubCenterY = 12;
            
            //tips
            subs[2] = new DrawItem();
            subs[2].Id = "luckyStageTips"+mIndex;
            subs[2].Text = "(幸运关卡100%掉落随机奖励)";
            fontRes = CardUtil.getFontRes(subs[2].Text, 24);
            mFontRes.add(fontRes);
            subs[2].color = Util.colorFromHex(0xffffa800);
            subs[2].GameResourceId = fontRes;
            subs[2].SubCenterX = -256;
            subs[2].SubCenterY = -2;
            subs[2].Alpha = isLucky ? 1 : 0;
          
            oneselslot.SubDraws = subs;

            mList.addItem(oneselslot);
            mSelBtnEngine.addToDrawList(oneselslot);
            mIndex++;
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Exchange view: shows the honor points owned and one row per bonus listed on the current
	 * instance, using the item's own bonus entries for amounts and prices.
	 */
	private void showBuff() throws GameException, JSONException{
		resetEngineWhenChangeView();
		createBackBtn();
		mCurrentView = GdView.Buff;
		JSONObject item = findItem();
		int buffCount = item.getInt("Stars");
		setTitle("荣誉点兑换",28);
		mInfoEngine.setInfoText("buff_count_text", "ty_all24", "拥有荣誉点数", Util.colorFromHex(0xff53e9f8), 400, 185, 0, 0);
		mInfoEngine.setInfoText("lastHP_Queen", "ty_all24", buffCount+"", Util.colorFromHex(0xffffffff), 550, 185, 0, 0);
		doBuffList(findInstance().getJSONArray("Buffs"),item.getJSONArray("Buffs"));
	}
	
	/**
	 * The instance's Buffs decide which rows appear and in what order; each is matched by BuffID
	 * to the item's Buffs, so every listed BuffID is expected in the item's list.
	 */
	private void doBuffList(JSONArray buffList,JSONArray realBuffList) throws JSONException{
		mSelBtnEngine.removeAll();
        mList = new UIList(570, 524, 320, 468, 121, 570, false);

        mList.clearList();
        mIndex = 0;

        int len = buffList.length();
        for (int i = 0; i < len; i++) {
        	JSONObject buff = buffList.getJSONObject(i);
        	int buffID = buff.getInt("BuffID");
        	JSONObject realBuff = findBuff(realBuffList, buffID);
        	addOneSelSlotBuff(realBuff);
        }
	}
	
	/**
	 * Linear search by BuffID; returns the first match, or null when none matches or an entry
	 * cannot be read.
	 */
	private JSONObject findBuff(JSONArray list, int id) {
		JSONObject buff = null;
		try {
			int len = list.length();
			for (int i = 0; i < len; i++) {
				JSONObject temp = list.getJSONObject(i);
				int buffID = temp.getInt("BuffID");
				if (id == buffID) {
					buff = temp;
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buff;
	}
	
	/**
	 * Maps BuffIDs 1 to 7 to the icon suffix appended to item_; any other ID gives null, which
	 * string concatenation turns into item_null.
	 */
	private String getBuffRes(int id){
		String res = null;
		switch (id) {
		case 1:
			res = "h1";
			break;
		case 2:
			res = "a1";
			break;
		case 3:
			res = "c1";
			break;
		case 4:
			res = "f1";
			break;
		case 5:
			res = "d1";
			break;
		case 6:
			res = "i1";
			break;
		case 7:
			res = "r1";
			break;
		}
		return res;
	}
	
	/**
	 * Builds one exchange row: icon, description from guardQueenBuffMap (which must hold the ID),
	 * amount already exchanged, price and button. The button is gray and untouchable when the
	 * item's Stars are below Price; with 12 points and price 15 the price also turns orange.
	 */
	private void addOneSelSlotBuff(JSONObject buff) throws JSONException{  
		int buffID = buff.getInt("BuffID");
		DrawItem oneselslot = new DrawItem();
        try {
            oneselslot.Id = "guardQueenStage_" + mIndex;
            oneselslot.GameResourceId = "tybg_fuben_liebiao";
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

            DrawItem[] subs = new DrawItem[6];
            //item icon
            subs[0] = new DrawItem();
            subs[0].Id = "buffIcon"+mIndex;
            subs[0].GameResourceId = "item_"+getBuffRes(buffID);
            subs[0].SubCenterX = -222;
            subs[0].SubCenterY = 0;
            subs[0].ZCWidth = 99;
            subs[0].ZCHeight = 99;
            
            //buff describe
            subs[1] = new DrawItem();
            subs[1].Id = "buffDescribe"+mIndex;
            GqBuffData data = GamingScenes.UserInfo.guardQueenBuffMap.get(buffID);
            subs[1].Text = data.describe;
            String fontRes = CardUtil.getFontRes(subs[1].Text, 24);
            mFontRes.add(fontRes);
            subs[1].GameResourceId = fontRes;
            subs[1].SubCenterX = -165;
            subs[1].SubCenterY = 25;
            
            //已经兑换了多少个
            int amount = buff.getInt("Amount");
            subs[2] = new DrawItem();
            subs[2].Id = "exchangeCount"+mIndex;
            subs[2].Text = "(已兑换"+amount+"个)";
            subs[2].GameResourceId = "ty_all22";
            subs[2].color = Util.colorFromHex(0xff74ff4e);
            // Placed after the description plus one space; hidden while nothing has been
            // exchanged.
            subs[2].SubCenterX = -165+CardUtil.getBitmapFontWidth(fontRes, subs[1].Text + " ");
            subs[2].SubCenterY = 23;
            subs[2].Alpha = amount > 0 ? 1 : 0;
            
            //需要的荣誉点数
            subs[3] = new DrawItem();
            subs[3].Id = "needBuffCountText"+mIndex;
            subs[3].Text = "所需荣誉点数";
            subs[3].GameResourceId = "ty_all22";
            subs[3].color = Util.colorFromHex(0xff53e9f8);
            subs[3].SubCenterX = -165;
            subs[3].SubCenterY = -10;
            
            // Stars are re-read from the cached item for every row, so they reflect the last
            // ExchangeBuff reply.
            int buffCount = findItem().getInt("Stars");
            int needCount = buff.getInt("Price");
            boolean canExchange = (buffCount >= needCount);
            subs[4] = new DrawItem();
            subs[4].Id = "needBuffCount"+mIndex;
            subs[4].Text = needCount+"";
            if(!canExchange){
            	subs[4].color = Util.colorFromHex(0xffff720b);
            }
            subs[4].GameResourceId = "ty_all24";
            subs[4].SubCenterX = -23;
            subs[4].SubCenterY = subs[3].SubCenterY;
            
            //exchangeBtn
            subs[5] = new DrawItem();
            subs[5].Id = "exchangeBtn"+mIndex;
            if(canExchange){
            	subs[5].GameResourceId = "tybtn_shengji_btn_xiao";
            }else{
            	subs[5].GameResourceId = "tybtn_shengji_btn_xiao_gray";
            }
            subs[5].SubCenterX = 218;
            subs[5].SubCenterY = 0;
            subs[5].ZCWidth = 105;
            subs[5].ZCHeight = 55;
            subs[5].BtnText = "兑 换";
            subs[5].BtnTextGameResourceID = "ty_all24";
            subs[5].SubEnableTouched = canExchange;
            subs[5].UserDataInt0 = buffID;
            oneselslot.SubDraws = subs;

            mList.addItem(oneselslot);
            mSelBtnEngine.addToDrawList(oneselslot);
            mIndex++;
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Per-frame entry. Until the entry animation finishes, or once the exit has started, only the
	 * transition runs, and isOver is set when the exit completes. Otherwise the cooldown and
	 * animations update, and input goes to exactly one overlay branch or, when none is active, to
	 * the lists, buttons and main menu.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try{
			if(!mScenesAnim.IsComingFinish){
	            mScenesAnim.stepComing();
	            DrawEngine.getInstance().Draw();
	        }else if (mScenesAnim.IsStartOut) {
	            if (mScenesAnim.stepOuting()) {
	                isOver = true;
	            }
	            DrawEngine.getInstance().Draw();
	        }
			else{
	        	if(mUpdateItem != null){ //计时
					// Subtracts the frame time from the shared cooldown and shows the rounded
					// value. When it reaches 0 the button reverts to its join text and a
					// GuardQueen.Get is sent with the false flag to refresh the rows.
					mUpdateItem.BtnText = Util.toTimeFormate1(Math.round(CoolSeconds -= Gdx.graphics.getDeltaTime()));
					if(CoolSeconds <= 0){
						mUpdateItem.BtnText = "参 加";
						mUpdateItem = null;
						PostEntity pe = new PostEntity("GuardQueen.Get", ""+((Cardstart)mApp).USERID, "1", "1");
						sendMsg(pe, false);
					}
				}
	        	// The frame animation is registered again if the engine no longer holds it, then
	        	// advanced by a fixed 0.01 per frame.
	        	if(mIsShowRandomRewardAnim){
	        		if(mAnimationFilterEngine.queryAnimationByItem("TheRandomReward") == null){
	        			mAnimationFilterEngine.registFrameAnimation("TheRandomReward", "randomReward_animation");    	
	        		}
	        		mAnimationFilterEngine.Step(0.01f);
	        	}
	        	// The loss image animates for as long as it is on the overlay engine.
	        	if(mBGEngine3.isContainsDrawItem("Result_Img")){
	        		stepAnim();
	        	}
	        	boolean isTouchUp = (te != null && te.IsTouchUp);
	        	// Each tap on the result overlay advances the queue in showGuardResult.
	        	if(mIsResultShow){
	        		if( isTouchUp ){
			        	showGuardResult();
			        }
	        		DrawEngine.getInstance().Draw();
	        	}else if(isShowExtraBuffCount){
	        		if(isTouchUp){
						// Dismissing the extra-points overlay only clears the overlay engines; the
						// stage view underneath stays.
						isShowExtraBuffCount = false;
						mBGEngine3.Reset();
						mInfoEngine2.Reset();
					}
	        		DrawEngine.getInstance().Draw();
	        	}else if(mIsResultImgShow){
	        		// Dismissing the loss image clears LOSE and PreInstance before resetAndUpdate,
	        		// so the next findInstance reads the server's current instance.
	        		if(isTouchUp){
		        		LOSE = false;
		        		PreInstance = null;
		        		mIsResultImgShow = false;
			        	mBGEngine3.Reset();
			        	mInfoEngine2.Reset();
			        	resetAndUpdate();
		        	}
		        	DrawEngine.getInstance().Draw();
	        	}else{
	        		stepList(te,ke);
		        	stepUI(te, ke);
		        	mMainMenu.step(te, ke);
		        	// A menu result other than Show starts the exit; Main uses animation type 0
		        	// and every other target type 2.
		        	if((mMainMenu.getResult() != null) && (mMainMenu.getResult() != GameStateManager.GameScene.Show)){
		        		mScenesAnim.IsStartOut = true;
		        		mWhichScene = mMainMenu.getResult();
		        		if(mWhichScene == GameStateManager.GameScene.Main){
		        			mScenesAnim.setAnimtype(0);
		        		}else{
		        			mScenesAnim.setAnimtype(2);
		        		}
		        		
		        	}
		        	DrawEngine.getInstance().Draw();
	        	}
	        	
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Shows the next queued result panel and removes it from the queue. Once the queue is empty,
	 * get(0) throws and the catch block clears the overlay engines, nulls guardResult and ends
	 * mIsResultShow, handing step back to normal input; any other failure ends the sequence the
	 * same way.
	 */
	private void showGuardResult() throws GameException{
		try{
			String order = mGuardResultShowOrder.get(0);
			if(order.equals("ResultInfo")){
				showGuardResultInfo();
				mGuardResultShowOrder.remove(0);
			}else if (order.equals("ResultInfo2")) {
				showRandomRewards();
				// Stops the placeholder animation once the actual reward has replaced it.
				mAnimationFilterEngine.Reset();
				mGuardResultShowOrder.remove(0);
			}
		}catch(Exception e){
        	mBGEngine3.Reset();
			mInfoEngine2.Reset();
			guardResult = null;
			mIsResultShow = false;
        }
	}
	
	/**
	 * Replaces the random-reward placeholder with the actual reward. Existing texts and the gold
	 * and token icons shift 26 on y, and the reward shown is the first non-empty kind in the order
	 * Coin, Cards, FitItems, SkillChips, PCards; only an array's first entry is drawn, with the
	 * array length as count.
	 */
	private void showRandomRewards() throws JSONException{
		mBGEngine3.remove(mBGEngine3.getDrawItem("TheRandomReward"));
		mInfoEngine2.removeInfoText("getRandomRewardTips:");
		mIsShowRandomRewardAnim = false;
		mInfoEngine2.move(0, 26);
		DrawItem goldIcon = mBGEngine3.getDrawItem("goldIcon");
		if(goldIcon != null){
			goldIcon.WorldCenterY += 26;
		}
		DrawItem pCardIcon = mBGEngine3.getDrawItem("pCardIcon");
		if(pCardIcon != null){
			pCardIcon.WorldCenterY += 26;
		}
		String text = "";
		JSONObject randomReward = (JSONObject) guardResult.get("RandomReward");
		int posX = 397;
		int posY = 153;
		DrawItem rewardIcon = new DrawItem();
		rewardIcon.Id = "randomRewardIcon";
		rewardIcon.WorldCenterX = posX;
		if(randomReward.getInt("Coin") > 0){
			rewardIcon.GameResourceId = "tybg_shangcheng_tubiao";
			rewardIcon.Width = 56;
			rewardIcon.Height = 46;
			text = String.valueOf(randomReward.getInt("Coin"));
		}else if(randomReward.has("Cards") && randomReward.getJSONArray("Cards").length() > 0){
			JSONObject card = randomReward.getJSONArray("Cards").getJSONObject(0);
			rewardIcon.Width = 112;
			rewardIcon.Height = 118;
			rewardIcon.ZCWidth = 112;
			rewardIcon.ZCHeight = 118;
			DrawItem[] subs = new DrawItem[5];
			subs[0] = new DrawItem();
			subs[0].Id = "headid_" + mIndex;
			subs[0].GameResourceId = "";
			subs[0].SubCenterX = 0;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 112;
			subs[0].ZCHeight = 118;
			CardUtil.setSubCardProperty(subs,card,0);
			rewardIcon.SubDraws = subs;
			
			CardData data = GamingScenes.UserInfo.CardInfoMap.get(card.getInt("CardID"));
			text = data.Name + " x"+randomReward.getJSONArray("Cards").length();
		}
		else if(randomReward.has("FitItems") && randomReward.getJSONArray("FitItems").length() > 0){
			int id = randomReward.getJSONArray("FitItems").getJSONObject(0).getInt("FitItemID");
			rewardIcon.Width = 96;
			rewardIcon.Height = 96;
			rewardIcon.GameResourceId = "item_daoju"+id;
			ItemData data = GamingScenes.UserInfo.FitItemsInfoMap.get(id);
			text = data.name + " x" + randomReward.getJSONArray("FitItems").length();
		}
		else if(randomReward.has("SkillChips") && randomReward.getJSONArray("SkillChips").length() > 0){
			String id = randomReward.getJSONArray("SkillChips").getJSONObject(0).getString("SkillID");
			rewardIcon.Width = 96;
			rewardIcon.Height = 96;
			rewardIcon.GameResourceId = "item_jineng_xinpian"+id;
			SkillData data = GamingScenes.UserInfo.SkillInfoMap.get(id);
			text = data.name + " x" + randomReward.getJSONArray("SkillChips").length();
		}
		else if(randomReward.has("PCards") && randomReward.getJSONArray("PCards").length() > 0){
			String id = randomReward.getJSONArray("PCards").getJSONObject(0).getString("PCardID");
			rewardIcon.Width = 31;
			rewardIcon.Height = 31;
			rewardIcon.GameResourceId = "tybg_"+id+"s";
			PCardData data = GamingScenes.UserInfo.PCardInfoMap.get(id);
			text = data.Name + " x" + randomReward.getJSONArray("PCards").length();
		}
		// posY is the icon's top edge: a coin icon 46 high is centered at 153 - 23 = 130.
		rewardIcon.WorldCenterY = posY - rewardIcon.Height/2;
		mBGEngine3.addToDrawList(rewardIcon);
		
		String res = CardUtil.getFontRes(text, 24);
		mFontRes.add(res);
		// The text starts 3 pixels right of the icon's right edge and may use the width up to x
		// 600; for the 56-wide coin icon posX becomes 425, so the text starts at 428 with 175
		// available.
		posX += rewardIcon.Width/2;
		mInfoEngine2.setInfoText("randomRewardDetailText", res, text, Util.colorFromHex(0xff53e9f8), posX + 3, 142, 600-posX, 0, 0);
	}
	
	/**
	 * Handles taps on the fixed buttons; the break after each match limits handling to one matched
	 * button per tap.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
        if (te != null && te.IsTouchUp) {
            ArrayList<DrawItem> list =
                    (ArrayList<DrawItem>) mBtnsEngine.TouchedUpItems(te.TouchX, te.TouchY);
            try{
            	
                for (DrawItem bts : list) {
                    try {
                        SoundEngine.getInstance().playSound("sound_btn");
                    } catch (GameException e) {
                        e.printStackTrace();
                    }
                        // Back re-shows the last stored view; a RankingBoard entry or any unlisted
                        // value does nothing, and that entry is dropped.
                        if (bts.Id.contains("back_btn")) {
                        	if(mViewList.isEmpty()){
                        		mWhichScene = GameStateManager.GameScene.Daily;
        	                    mScenesAnim.IsStartOut = true;
                        	}else{
        	                    GdView lastView = mViewList.removeLast();
        	                    switch (lastView) {
								case Item:
									showItem();
									break;
								case Instance:
									showInstance();
									break;
								case Stage:
									showStage();
									break;
								case Buff:
									showBuff();
									break;
								case TotalRankView:
									showTotalRankView();
									break;
								default:
									break;
								}
                        	}
                            break;
                        }
                        else if(bts.Id.contains("toExchangeViewBtn")){
                        	mViewList.add(mCurrentView);
                        	showBuff();
                        	break;
                        }
                        else if(bts.Id.equals(mRankbtn.Id)){
                        	mViewList.add(mCurrentView);
                        	showTotalRankView();
                        	break;
                        }
                        else if(bts.Id.contains("rankRuleBtn")){
                        	new RankRuleDialog().show();
                        	break;
                        }
                        else if(bts.Id.contains("rankBoardItem")){
                        	// The board appears only when the GuardQueen.Billboard reply arrives;
                        	// mTempItemID keeps the ID for its title.
                        	mTempItemID = bts.UserDataInt0;
                        	PostEntity pe = new PostEntity("GuardQueen.Billboard", ""+((Cardstart)mApp).USERID, "1", "1");
                        	pe.addNameValuePair("itemID", String.valueOf(mTempItemID));
                        	sendMsg(pe);
                        	break;
                        }
                }
            }catch(Exception e){
            	e.printStackTrace();
            }
        } else if ((te != null && te.IsTouchDown)) {
		} else if (te != null && te.IsTouchDragged) {
		}
        mBtnsEngine.step(te, ke);
    }

	
	/**
	 * Handles taps on list rows; the list scrolls only when it holds more than three rows.
	 */
	private void stepList(TouchEvent te, KeyEvent ke) {
		if(mList != null){
			if (mList.getUIItemList().size() > 3) {
	            mList.stepList(te,ke);
	        }
	        if (te != null && te.IsTouchDown) {

	        } else if (te != null && te.IsTouchUp) {
	            ArrayList<DrawItem> list =
	                    (ArrayList<DrawItem>) mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
	            try{
	            	
	                for (DrawItem bts : list) {
	                    try {
	                        SoundEngine.getInstance().playSound("sound_btn");
	                    } catch (GameException e) {
	                        e.printStackTrace();
	                    }
	                    // Join or continue: a running cooldown opens the clear-cooldown dialog
	                    // instead. A new join needs RemainTimes above 0, a continue does not. The
	                    // current view is pushed before continuing or sending Join, and a Join
	                    // error pops it again in onUpdateData.
	                    if(bts.Id.contains("joinOrEntenBtn")){
	                    	mItemID = bts.UserDataInt0;
	                    	if(CoolSeconds > 0){
	                    		showClearCDDialog();
	                    		break;
	                    	}
	                    	//未在进行中时需要剩余参加次数
	                    	if(!bts.UserDataBln0 && GamingScenes.UserInfo.GuardQueenInfo.getInt("RemainTimes") <= 0){
	                    		showToast("今日可参加次数已用完！");
	                    		break;
	                    	}
	                    	mViewList.add(mCurrentView);
	                    	if(bts.UserDataBln0){
	                    		showInstance();
	                    	}else{
	                    		mIsFirstJoin = true;
	                    		PostEntity pe = new PostEntity("GuardQueen.Join", ""+((Cardstart)mApp).USERID, "1", "1");
	                    		pe.addNameValuePair("itemID", String.valueOf(mItemID));
	                    		sendMsg(pe);
	                    	}
	                    	break;
	                    }
	                    else if(bts.Id.contains("guardQueenInstance")){
	                    	mViewList.add(mCurrentView);
	                    	mInstanceID = bts.UserDataInt0;
	                    	showStage();
	                    	break;
	                    }else if(bts.Id.contains("guardQueenStage")){
	                    	mBattlePostEntity = new PostEntity("GuardQueen.Battle", ""+((Cardstart)mApp).USERID, "1", "1");
	                    	mBattlePostEntity.addNameValuePair("stageID", String.valueOf(bts.UserDataInt0));
	                    	mBattlePostEntity.mSender = GameStateManager.GameScene.GuardQueen.name();
	                    	mWhichScene = GameStateManager.GameScene.Position;
	                    	GameGuardQueen.ItemID = mItemID;
	                    	mScenesAnim.IsStartOut = true;
	                    	PreInstance = findInstance();
	                    }
	                    else if(bts.Id.contains("exchangeBtn")){
	                    	PostEntity pe = new PostEntity("GuardQueen.ExchangeBuff", ""+((Cardstart)mApp).USERID, "1", "1");
	                    	pe.addNameValuePair("itemID", String.valueOf(mItemID));
	                    	pe.addNameValuePair("buffID", String.valueOf(bts.UserDataInt0));
	                    	sendMsg(pe);	
	                    }
	                }
	            }catch(Exception e){
	            	e.printStackTrace();
	            }
	        } else if (te != null && te.IsTouchDragged) {
	        }
	        mSelBtnEngine.step(te, ke);
		}	
	}
	
	/**
	 * One unit per started three minutes of cooldown: 400 seconds gives 400/180 = 2.22, rounded up
	 * to 3. If CardUtil reports enough currency, confirming sends GuardQueen.ClearCD; otherwise
	 * confirming leaves for the Recharge scene.
	 */
	private void showClearCDDialog(){
		int price = (int) Math.ceil(CoolSeconds/60.0f/3.0f);
		if(CardUtil.isCoinEnoughToBuy(price)){
			ZBLQDialog zblqd = new ZBLQDialog(price);
			zblqd.setRightBtnListener(new DialogClickListener() {

				@Override
				public void onClick() {
					PostEntity pe = new PostEntity("GuardQueen.ClearCD", ""+((Cardstart)mApp).USERID, "1", "1");
					pe.addNameValuePair("itemID", String.valueOf(mItemID));
					sendMsg(pe);
				}
			}).show();
		}else{
			ZBDialog zbd = new ZBDialog(price, -1, "消除冷却时间需要花费/Z$"+price+"$。但是钻石不够哦，是否立即充值？");
			zbd.setRightBtnListener(new DialogClickListener() {
				
				@Override
				public void onClick() {
					mScenesAnim.IsStartOut = true;
					mWhichScene = GameStateManager.GameScene.Recharge;
					mScenesAnim.setAnimtype(2);
				}
			}).show();
		}
	}
	
	/**
	 * Runs the loss image animation while UserDataBln0 is set. Shrinking, the step grows by 15
	 * each frame (20, 35, 50...) and is taken off the width, so from 2196 the width falls below
	 * 340 after 15 frames, at 321, while alpha rises 0.1 per frame up to 1. Growing, the width
	 * rises by 20 per frame, 341, 361, then clamps to 366 by 108 and the animation stops.
	 */
	private void stepAnim(){
		DrawItem anim = mBGEngine3.getDrawItem("Result_Img");
		if( anim.UserDataBln0){
			if(!anim.UserDataBln1){// 缩小的过程
				anim.UserDataFlt0 += 15;
				anim.Width -= anim.UserDataFlt0;
				anim.Height = anim.Width*0.3f;
				anim.Alpha += 0.1f;
				if(anim.Alpha > 1){
					anim.Alpha = 1;
				}
				if(anim.Width < 340){
					anim.UserDataBln1 = true;
				}
			}else{
				if(anim.Alpha > 1){
					anim.Alpha = 1;
				}
				anim.UserDataFlt0 = 25;
				anim.UserDataFlt0 -= 5;
				anim.Width += anim.UserDataFlt0;
				anim.Height = anim.Width*0.3f;
				if(anim.Width >= 366){
					anim.Alpha = 1;
					anim.Width = 366;
					anim.Height = 108;
					anim.UserDataBln0 = false;
				}
			}
			
		}
	}
	
	/**
	 * Clears the view-specific engines; backgrounds, overlays and mList are not cleared, so each
	 * builder adds its own buttons and list afterwards.
	 */
	private void resetEngineWhenChangeView(){
		mInfoEngine.Reset();
		mBtnsEngine.Reset();
		mSelBtnEngine.Reset();
	}
	
	/**
	 * Centers the title on x 320 by subtracting half its bitmap width, at y 787.
	 */
	private void setTitle(String title, int fontSize){
		String fontRes = CardUtil.getFontRes(title, fontSize);
        mFontRes.add(fontRes);
        try {
			mInfoEngine.setInfoText("guardQueenTitle", fontRes, title, Util.colorFromHex(0xffffffff),
								320 - CardUtil.getBitmapFontWidth(fontRes, title)/2.0f,
								787, 0, 0);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every view gets a fresh back button with ID back_btn, which stepUI matches.
	 */
	private void createBackBtn(){
		mBackBtn = new DrawItem();
        mBackBtn.Id = "back_btn";
        mBackBtn.GameResourceId = "tybtn_btn_top_tongyong_L";
        mBackBtn.Width = 136;
        mBackBtn.Height = 52;
        mBackBtn.WorldCenterX = 132;
        mBackBtn.WorldCenterY = 776;
        mBackBtn.BtnTextGameResourceID = "ty_all28";
        mBackBtn.BtnText = "返回";
        mBackBtn.BtnTextColor = Util.colorFromHex(0xfff1ecc4);
        mBackBtn.BtnDownTextColor = Util.colorFromHex(0xff5be1ff);
        mBackBtn.EnableTouched = true;
        mBtnsEngine.addToDrawList(mBackBtn);
	}
	
	/**
	 * Kept in mRankbtn because stepUI matches this button by its ID.
	 */
	private void createRankBtn(){
		mRankbtn = new DrawItem();
	    mRankbtn.Id = "showrankBoradBtn";
	    mRankbtn.GameResourceId = "tybtn_shengji_btn_xiao";
	    mRankbtn.Width = 142;
	    mRankbtn.Height = 60;
	    mRankbtn.WorldCenterX = 527;
	    mRankbtn.WorldCenterY = 185;
	    mRankbtn.BtnTextGameResourceID = "ty_all28";
	    mRankbtn.BtnText = "排行榜";
	    mRankbtn.BtnTextColor = Util.colorFromHex(0xffffffff);
	    mRankbtn.EnableTouched = true;
	    mBtnsEngine.addToDrawList(mRankbtn);
	}
	
	/**
	 * Returns the cached item whose ItemID equals mItemID, or null when none matches;
	 * GuardQueenInfo must be loaded.
	 */
	private JSONObject findItem() throws JSONException {
		JSONArray arr = GamingScenes.UserInfo.GuardQueenInfo
				.getJSONArray("GuardQueenItems");
		int len = arr.length();
		JSONObject item = null;
		for (int i = 0; i < len; i++) {
			JSONObject obj = arr.getJSONObject(i);
			if (obj.getInt("ItemID") == mItemID) {
				item = obj;
				break;
			}
		}
		return item;
	}
	
	/**
	 * Also sets mInstanceID as a side effect. After a loss, PreInstance is used so the view shows
	 * the instance that was fought; it must be non-null while LOSE is set.
	 */
	private JSONObject findInstance() throws JSONException {
		JSONObject instance;
		if(LOSE){
			mInstanceID = PreInstance.getInt("InstanceID");
			instance = PreInstance;
		}else{
			instance = findItem().getJSONObject("Instance");
			mInstanceID = instance.getInt("InstanceID");
		}
		return instance;
	}
	
	private JSONObject findStage() throws JSONException {
		JSONArray arr = findInstance().getJSONArray("GuardQueenItems");
		int len = arr.length();
		JSONObject stage = null;
		for (int i = 0; i < len; i++) {
			JSONObject obj = arr.getJSONObject(i);
			if (obj.getInt("StageID") == mStageID) {
				stage = obj;
				break;
			}
		}
		return stage;
	}
	
	/**
	 * 检查阵容是否符合要求。
	 * @param checkParam 筛选条件：阵容中的卡牌星级须为 checkParam+1
	 * @throws JSONException
	 */
	private boolean checkFormation(int checkParam) throws JSONException{
		JSONArray grids = GamingScenes.UserInfo.DefaultFormation.getJSONArray("Grids");
		int nGrid = grids.length();
		boolean isValid = true;
		for (int i = 0; i < nGrid; i++) {
			JSONObject temp = grids.getJSONObject(i);
			int cardID = temp.getInt("Card_ID");
			// Empty grids (Card_ID 0 or less) are skipped, so an empty formation counts as valid;
			// the first card with a different star level ends the scan.
			if(cardID > 0){
				JSONObject card = GamingScenes.UserInfo.CardsMap.get(String.valueOf(cardID));
				if(card.getInt("StarLevel") != (checkParam+1)){
					isValid = false;
					break;
				}
			}	
		}
		return isValid;
	}
	
	/**
	 * Posts the text to the application's Handler with SHOWDTOAST instead of showing it from the
	 * game loop.
	 */
	private void showToast(String s){
		Handler handler =
                ((Cardstart)mApp).myHandler;
		Message msg = handler.obtainMessage();
		msg.what = Cardstart.SHOWDTOAST;
		msg.obj = s;
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}
	
	/**
	 * Battle request from the last stage tap, or null if none has been tapped.
	 */
	public PostEntity getPostEntity(){
		return mBattlePostEntity;
	}
	
	/**
	 * Full refresh: clears the back stack, drops the cached data, shows the empty item view and
	 * sends GuardQueen.Get, whose reply fills the rows because the Item view is active.
	 */
	public void resetAndUpdate(){
		try {
			mViewList.clear();
			GamingScenes.UserInfo.GuardQueenInfo = null;
			showItem();
			PostEntity pe = new PostEntity("GuardQueen.Get", ""+((Cardstart)mApp).USERID, "1", "1");
			sendMsg(pe);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Single handler for every reply, branching on the command name after the error check.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		if(resjson.has("Error")){
			ErrorProcess.processGameErrorCode(resjson.getString("Error"),mApp);
			// A failed Join drops the view that was pushed when the request was sent.
			if(resey.getCmd().equals("GuardQueen.Join") && !mViewList.isEmpty()){
				mViewList.removeLast();
			}
			// Error code 100011 also triggers a full refresh.
			if(resjson.getInt("Code") == 100011){
				resetAndUpdate();
			}
		}else{
			try{
				if (resey.getCmd().equals("GuardQueen.Get")) {
					// Replaces all cached activity data. CoolSeconds is zeroed first so doItemList
					// reloads it from the fresh CoolSeconeds values; rows are redrawn only while
					// the Item view is showing.
					GamingScenes.UserInfo.GuardQueenInfo = resjson.getJSONObject("GuardQueen");
					
					Log.d("MingLi", "GuardQueenInfo:" + GamingScenes.UserInfo.GuardQueenInfo.toString());
					
					CoolSeconds = 0;
					try {
						JSONArray itemList = GamingScenes.UserInfo.GuardQueenInfo.getJSONArray("GuardQueenItems");
						if(mCurrentView == GdView.Item){
							doItemList(itemList);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}else if(resey.getCmd().equals("GuardQueen.ExchangeBuff")){
					// Updates the cached item in place, so showBuff and the stage view read the
					// new Stars and Buffs.
					JSONObject item = findItem();
					item.put("Stars", resjson.getInt("Stars"));
					item.put("Buffs", resjson.getJSONArray("Buffs"));
					showToast("兑换成功");
					showBuff();
				}else if(resey.getCmd().equals("GuardQueen.Billboard")){
					// The view is pushed here, not when the entry was tapped, so back from the
					// board returns to the overview.
					mViewList.add(mCurrentView);
					Log.d("MingLi", resjson.toString());
					showRankingBoard(resjson.getJSONArray("Billboard"));
				}
				else if(resey.getCmd().equals("GuardQueen.Join")){
					// Stores the new remaining count and State in the cache, then opens the stage
					// view; mViewList was pushed at tap time.
					GamingScenes.UserInfo.GuardQueenInfo.put("RemainTimes", resjson.getInt("GqRemainTimes"));
					JSONObject item = findItem();
					item.put("State", resjson.getInt("State"));
					showInstance();
				}else if(resey.getCmd().equals("GuardQueen.ClearCD")){
					// The user object is replaced for the header, and the item with mItemID is
					// swapped for the returned Item before the list is redrawn.
					CoolSeconds = 0;
					GamingScenes.UserInfo.User = resjson.getJSONObject("User");
					MainHeadLogic.getInstance().initUserInfo(false);
					//刷新列表
					JSONArray items = GamingScenes.UserInfo.GuardQueenInfo.getJSONArray("GuardQueenItems");
					int len = items.length();
					for (int i = 0; i < len; i++) {
						if(items.getJSONObject(i).getInt("ItemID") == mItemID){
							items.put(i, resjson.getJSONObject("Item"));
							break;
						}
					}
					try {
						doItemList(GamingScenes.UserInfo.GuardQueenInfo.getJSONArray("GuardQueenItems"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Overlay after a join: queen portrait with the shorter talk background, centered text with
	 * the extra point count, and a centered note below; isShowExtraBuffCount makes the next tap
	 * clear it.
	 */
	private void showExtraBuffReward(int buffCount) throws GameException{
		showPreview();
		DrawItem bg = mBGEngine3.getDrawItem("Talk_Bg");
		bg.GameResourceId = "guardQueen_nvwang_jiesuan_bg";
		bg.Height = 237;
		// Centering at half the height puts the bottom edge at y 0: 237 gives 118.5.
		bg.WorldCenterY = bg.Height/2.0f;
		
		String text = "鉴于您出色的表现，额外获得了$"+buffCount+"荣誉点数$哦。";
        String fontRes = CardUtil.getFontRes(text , 24);
        mFontRes.add(fontRes);
        mInfoEngine2.setInfoText("extraBuffText:", fontRes, text, Util.colorFromHex(0xff5be1ff), 320 - CardUtil.getBitmapFontWidth(fontRes, text)/2.0f, 167, 0, 0);
        CardUtil.setSpecialColor(mInfoEngine2.getDrawFont("extraBuffText:"), text, Util.colorFromHex(0xffffffff));
        
        text = "(奖励的荣誉点数为前一日和当日获得的最高荣誉点数的1/5)";
        fontRes = CardUtil.getFontRes(text , 22);
        mFontRes.add(fontRes);
        mInfoEngine2.setInfoText("extraBuffTips:", fontRes, text, Util.colorFromHex(0xffffffff), 320 - CardUtil.getBitmapFontWidth(fontRes, text)/2.0f, 125, 0, 0);
        
        isShowExtraBuffCount = true;
	}
	
	/**
	 * Loss overlay: reuses the portrait from showPreview, hides the talk background, lowers the
	 * portrait by 50 and adds the image that stepAnim shrinks from 2196 wide. The tap that
	 * dismisses it, once no result panel is active, clears LOSE and refreshes.
	 */
	private void showGuardResultImg() throws GameException{
		mInfoEngine2.Reset();
		showPreview();
        mBGEngine3.getDrawItem("Talk_Bg").Alpha = 0;
        mBGEngine3.getDrawItem("nvwangTalkHead").WorldCenterY -= 50;
        
        String suffix = "shibai";
    	
        
        DrawItem resultImg = new DrawItem();
        resultImg.Id = "Result_Img";
        resultImg.GameResourceId = "guardQueen_nvwang_"+suffix;
        resultImg.Width = 2196;
        resultImg.Height = resultImg.Width * 0.3f;
        resultImg.Alpha = 0;
        resultImg.WorldCenterX = 320;
        resultImg.WorldCenterY = 200;
        resultImg.UserDataFlt0 = 5;
        resultImg.UserDataBln0 = true;
        mBGEngine3.addToDrawList(resultImg);
        
        mIsResultImgShow = true;
	}
	
	/**
	 * First result panel. The pass text names the five instances before the current one, so at
	 * instance 11 it reads 6 to 10. Gold, token and random rewards are counted, and with none only
	 * the title and pass text appear.
	 */
	private void showGuardResultInfo() throws GameException, JSONException{
		mInfoEngine2.Reset();
		DrawItem bg = mBGEngine3.getDrawItem("Talk_Bg");
		bg.Alpha = 1;
		bg.GameResourceId = "guardQueen_nvwang_jiesuan_bg2";
		bg.Height = 282;
        bg.WorldCenterY = bg.Height/2.0f;
        
        //关卡奖励title
        mInfoEngine2.setInfoText("guardResultTitle", "ty_all50", "关卡奖励", Util.colorFromHex(0xffffffff), 320 - CardUtil.getBitmapFontWidth("ty_all50", "关卡奖励")/2.0f, 227, 0, 0);
        
        //showInstanceResult
        String text = "通过$第"+(mInstanceID-5)+"-"+(mInstanceID-1)+"个$关卡，获得奖励:";
        String fontRes = CardUtil.getFontRes(text , 28);
        mFontRes.add(fontRes);
        mInfoEngine2.setInfoText("PassInstanceText", fontRes, text, Util.colorFromHex(0xff53e9f8), 50, 166, 0, 0);
        CardUtil.setSpecialColor(mInfoEngine2.getDrawFont("PassInstanceText"), text, Util.colorFromHex(0xffffffff));
        
        JSONObject reward = (JSONObject) guardResult.get("Reward");
        JSONArray pcards = reward.getJSONArray("PCards");
        int cardCount = pcards.length();
        int gold = reward.getInt("Gold");
        boolean hasRandomReward = (guardResult.get("RandomReward") != null);
        
        //显示奖励   兵牌、游戏币、随机奖励
        int nRewardType = 0;
        if(cardCount > 0){
        	nRewardType++;
        }
        if(gold > 0){
        	nRewardType++;
        }
        if(hasRandomReward){
        	nRewardType++;
        }
        if(nRewardType == 0){
        	return;
        }
        // Each reward takes two x positions in turn, icon then text, except the random reward,
        // which puts its text first. Up to two kinds use the first row, so gold and random give
        // 120, 149, 358, 392; three kinds use the second: gold 67 and 83, token 175 and 192,
        // random 369 and 520.
        int[][] x = {{120,149,358,392},{67,83,175,192,369,520}};
        int[] posX = (nRewardType <= 2) ? x[0] : x[1];
        int index = 0;
        if(gold > 0){
        	DrawItem goldIcon = new DrawItem();
        	goldIcon.Id = "goldIcon";
        	goldIcon.GameResourceId = "guardQueen_tubiao_youxibi"; //49*37
        	goldIcon.Width = 49;
        	goldIcon.Height = 37;
        	goldIcon.WorldCenterX = posX[index++];
        	goldIcon.WorldCenterY = 107;
        	mBGEngine3.addToDrawList(goldIcon);
        	
        	mInfoEngine2.setInfoText("rewardGold:", "ty_all24", String.valueOf(gold), Util.colorFromHex(0xff53e9f8), posX[index++], 116, 0, 0);
        }
        if(cardCount > 0){
        	// Only the first token's ID is shown, with the array length as count; PCardInfoMap
        	// must hold it.
        	JSONObject pcard = pcards.getJSONObject(0);
        	String cardID = pcard.getString("PCardID");
        	PCardData data = GamingScenes.UserInfo.PCardInfoMap.get(cardID);
        	
        	DrawItem pCardIcon = new DrawItem();
        	pCardIcon.Id = "pCardIcon";
        	pCardIcon.GameResourceId = "tybg_" + cardID +"s";
        	pCardIcon.Width = 31;
        	pCardIcon.Height = 31;
        	pCardIcon.WorldCenterX = posX[index++];
        	pCardIcon.WorldCenterY = 107;
        	mBGEngine3.addToDrawList(pCardIcon);
        	
        	text = data.Name + "x" +cardCount;
        	fontRes = CardUtil.getFontRes(text, 24);
        	mFontRes.add(fontRes);
        	mInfoEngine2.setInfoText("pcardCount:", fontRes, text, Util.colorFromHex(0xff53e9f8), posX[index++], 116, 0, 0);
        }
        if(hasRandomReward){
        	mInfoEngine2.setInfoText("getRandomRewardTips:", "ty_all24", "随机奖励", Util.colorFromHex(0xffffbb5b), posX[index++], 116, 0, 0);
        	
        	DrawItem randomReward = new DrawItem();
        	randomReward.Id = "TheRandomReward";
        	randomReward.GameResourceId = "guardQueen_nvwang_jiangli1"; // 82*60
        	randomReward.Width = 82;
        	randomReward.Height = 60;
        	randomReward.WorldCenterX = posX[index++];
        	randomReward.WorldCenterY = 116;
        	mBGEngine3.addToDrawList(randomReward);
        	
        	// The placeholder stays animated until the next tap reveals the actual reward.
        	mAnimationFilterEngine.registFrameAnimation(randomReward.Id, "randomReward_animation");
        	mIsShowRandomRewardAnim = true;
        }
        
	}
	
	/**
	 * Starts the result sequence: builds the portrait and background unless the loss overlay
	 * already did, shows queenTalk wrapped to 540 wide, and sets mIsResultShow so the following
	 * taps run through mGuardResultShowOrder.
	 */
	private void showQueenTalk() throws GameException{
		mInfoEngine2.Reset();
		if(!mBGEngine3.isContainsDrawItem("Talk_Bg")){
			showPreview();
		}
		DrawItem bg = mBGEngine3.getDrawItem("Talk_Bg");
		bg.GameResourceId = "guardQueen_nvwang_jiesuan_bg";
		bg.Height = 237;
        bg.WorldCenterY = bg.Height/2.0f;
        String fontRes = CardUtil.getFontRes(queenTalk);
        mFontRes.add(fontRes);
        mInfoEngine2.setInfoText("resultQueenTalk", fontRes, queenTalk, Util.colorFromHex(0xffffffff), 50, 170, 540, 0, 0);
        mIsResultShow = true;
	}
	
	/**
	 * Loads the queen texture for mItemID under a guardTalk key and records that key in mImgRes,
	 * then adds the portrait and the taller talk background, whose IDs the other overlay methods
	 * look up.
	 */
	private void showPreview() throws GameException{
		String s = getQueenRes(mItemID)+"_guardTalk";
		mImgRes.add(s);
		ResourceEngine.getInstance().loadTextureByResID(getQueenRes(mItemID), "guardTalk", 107, 0, 640, 670);
        DrawItem nvwang = new DrawItem();
        nvwang.Id = "nvwangTalkHead";
        nvwang.GameResourceId = s;
        nvwang.Width = 640;
        nvwang.Height = 670;
        nvwang.WorldCenterX = 320;
        nvwang.WorldCenterY = 341;
        mBGEngine3.addToDrawList(nvwang);
        
        DrawItem talkBg = new DrawItem();
        talkBg.Id = "Talk_Bg";
        talkBg.GameResourceId = "guardQueen_nvwang_jiesuan_bg2";
        talkBg.Width = 625;
        talkBg.Height = 282;
        talkBg.WorldCenterX = 320;
        talkBg.WorldCenterY = talkBg.Height/2.0f;
        mBGEngine3.addToDrawList(talkBg);
	}
	
	/**
	 * Maps item IDs 1 to 4 to a resource key; any other ID gives an empty key.
	 */
	private String  getQueenRes(int itemID){
		String res = "";
		switch (itemID) {
		case 1:
			res = "1103";
			break;
		case 2:
			res = "3107";
			break;
		case 3:
			res = "3114";
			break;
		case 4:
			res = "4130";
			break;
		}
		return res;
	}
}
