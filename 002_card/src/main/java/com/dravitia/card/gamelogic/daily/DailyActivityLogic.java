/*
 * Drives the daily activity screen: it lists the unlocked activities, a BOSS battle list, or hands
 * control to a child stage-selection view for instance raids. When the entry animation ends, it
 * asks the server for "DailyActivity.Get" unless initFormation already opened a view from cached
 * data. onUpdateData stores the returned boss and instance lists in the shared
 * GamingScenes.UserInfo and then picks one view. Touches either open an inner view or set
 * mWhichScene and start the exit animation, and the stage, area, skill, report, reward and boss
 * item fields carry the choice out through getters. The static NeedToShow, INSTANCE and
 * FromBossBattle fields pass requests across visits, so a new instance can reopen a specific view.
 */
package com.dravitia.card.gamelogic.daily;

import android.graphics.PointF;
import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.battlelogic.BattleResult;
import com.dravitia.card.gamelogic.bossbattle.BossBeatLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamelogic.raid.ActiveStageSelLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager.GameScene;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyActivityLogic extends BaseGameLogic {
	/**
	 * Holds only the full-screen background; it is registered for drawing but never put in engs,
	 * so the transition animation never moves it.
	 */
	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mBGEngine2 = null;
	private GameBtnEngine mSelBtnEngine = null;
	private InfoEngine mInfoEngine = null;
	private GameBtnEngine mBtnsEngine = null;
	/**
	 * Engines animated by mScenesAnim; showStage swaps in the child's engines and step rebuilds
	 * this list when the child returns result 1.
	 */
	private ArrayList<EngineInterface> engs = null;
	private MainMenuLogic mMainMenu = null;
	private ActiveStageSelLogic mStageSelLogic = null;

	/**
	 * Each activity row stores its type in UserData, and showDetailActivity switches on it to
	 * choose the target scene or inner view.
	 */
	public enum ActivityType {
		IMRaid, IMTask, Kiss, Date, Vow, Juice, IMShop, GuardQueen, QiangNiMei, CrystalBall, BossBattle, GoldRaid, ExpRaid, ChipRaid, NewYearActivity
	}

	/**
	 * Read after the next DailyActivity.Get response, which opens this activity directly instead
	 * of the list and then resets it to null.
	 */
	public static ActivityType NeedToShow = null;
	/**
	 * Set when leaving stage selection for Position or Recharge; on the next visit initFormation
	 * reopens that instance's stages by InstanceID and skips the server refresh.
	 */
	public static JSONObject INSTANCE = null;
	/**
	 * Asks the next visit to open the boss list instead of the activity list; it is cleared once
	 * that list has been shown.
	 */
	public static boolean FromBossBattle = false;

	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mBackbtn = null;
	private UIList mList = null;
	/**
	 * Suffix for row and sub-item ids; resetView sets it back to 0, so ids are unique only within
	 * the current list.
	 */
	private int mIndex = 0;
	/**
	 * While true, step routes input to mStageSelLogic instead of the list and back button.
	 */
	private boolean mIsSelectStage = false;
	/**
	 * Whether the end of the entry animation sends DailyActivity.Get; initFormation clears it when
	 * it could open a view from cached data.
	 */
	private boolean mNeedUpdate = true;
	private AnimationFilterEngine mAnimationFilterEngine = null;
	private boolean mIsShowActiveAnim = false;
	/**
	 * Blank backdrop sub-items of rows that get the unlock highlight animation; filled by
	 * addOneSelSlotActivity and emptied by removeActiveAnim.
	 */
	private List<DrawItem> mUnLockBgList = new ArrayList<DrawItem>();

	/**
	 * Static configuration for one activity row: display text, icon resource, minimum player level
	 * and the type used for dispatch.
	 */
	static class ActivityData {
		String name;
		String describe;
		ActivityType type;
		int unLockLevel;
		String iconUrl;
	}

	/**
	 * Shared by every instance and sorted in place on each showActivities call. Collections.sort
	 * is stable, so ties such as QiangNiMei and CrystalBall (both 40) keep their current relative
	 * order, which starts as the insertion order below.
	 */
	private static ArrayList<ActivityData> ActivityInfo = new ArrayList<DailyActivityLogic.ActivityData>();
	static {
		ActivityData raid_qiangnimei = new ActivityData();
		raid_qiangnimei.name = "抢你妹";
		raid_qiangnimei.iconUrl = "activity_huodong_tubiao15";
		raid_qiangnimei.describe = "可获得4星卡牌碎片";
		raid_qiangnimei.unLockLevel = 40;
		raid_qiangnimei.type = ActivityType.QiangNiMei;
		ActivityInfo.add(raid_qiangnimei);

		ActivityData raid_crystalball = new ActivityData();
		raid_crystalball.name = "佩妮的水晶球";
		raid_crystalball.iconUrl = "activity_huodong_tubiao14";
		raid_crystalball.describe = "可获得4星卡牌碎片";
		raid_crystalball.unLockLevel = 40;
		raid_crystalball.type = ActivityType.CrystalBall;
		ActivityInfo.add(raid_crystalball);

		ActivityData raid_guardqueen = new ActivityData();
		raid_guardqueen.name = "爱的试炼";
		raid_guardqueen.iconUrl = "activity_huodong_tubiao8";
		raid_guardqueen.describe = "可获得大量金币和属性卡";
		raid_guardqueen.unLockLevel = 18;
		raid_guardqueen.type = ActivityType.GuardQueen;
		ActivityInfo.add(raid_guardqueen);

		ActivityData raid_bossbattle = new ActivityData();
		raid_bossbattle.name = "BOSS战";
		raid_bossbattle.iconUrl = "activity_huodong_tubiao7";
		raid_bossbattle.describe = "可获得大量金币和属性卡";
		raid_bossbattle.unLockLevel = 15;
		raid_bossbattle.type = ActivityType.BossBattle;
		ActivityInfo.add(raid_bossbattle);

		ActivityData raid_exp = new ActivityData();
		raid_exp.name = "经验副本";
		raid_exp.iconUrl = "activity_huodong_tubiao10";
		raid_exp.describe = "可获得大量经验卡,每周1,3,5,7开放";
		raid_exp.unLockLevel = 8;
		raid_exp.type = ActivityType.ExpRaid;
		ActivityInfo.add(raid_exp);

		ActivityData raid_gold = new ActivityData();
		raid_gold.name = "金币副本";
		raid_gold.iconUrl = "activity_huodong_tubiao9";
		raid_gold.describe = "可获得大量金币卡,每周2,4,6,7开放";
		raid_gold.unLockLevel = 12;
		raid_gold.type = ActivityType.GoldRaid;
		ActivityInfo.add(raid_gold);

		ActivityData raid_chip = new ActivityData();
		raid_chip.name = "技能芯片副本";
		raid_chip.iconUrl = "activity_huodong_tubiao11";
		raid_chip.describe = "可获得技能芯片,永久开放";
		raid_chip.unLockLevel = 30;
		raid_chip.type = ActivityType.ChipRaid;
		ActivityInfo.add(raid_chip);

		ActivityData raid_snowman = new ActivityData();
		raid_snowman.name = "元旦冒险";
		raid_snowman.iconUrl = "activity_huodong_tubiao1";
		raid_snowman.describe = "可获得大量雪球和活动卡牌";
		raid_snowman.unLockLevel = 1;
		raid_snowman.type = ActivityType.NewYearActivity;
		ActivityInfo.add(raid_snowman);

		ActivityData im_imtask = new ActivityData();
		im_imtask.name = "亲密任务";
		im_imtask.iconUrl = "activity_huodong_tubiao13";
		im_imtask.describe = "可获得各类亲密礼物";
		im_imtask.unLockLevel = 20;
		im_imtask.type = ActivityType.IMTask;
		ActivityInfo.add(im_imtask);

		ActivityData im_im_raid = new ActivityData();
		im_im_raid.name = "亲密副本";
		im_im_raid.iconUrl = "activity_huodong_tubiao12";
		im_im_raid.describe = "可获得各类亲密礼物和表白礼物";
		im_im_raid.unLockLevel = 27;
		im_im_raid.type = ActivityType.IMRaid;
		ActivityInfo.add(im_im_raid);

		ActivityData selfdefine_juice = new ActivityData();
		selfdefine_juice.name = "爱心果汁";
		selfdefine_juice.iconUrl = "activity_huodong_tubiao2";
		selfdefine_juice.describe = "每天可补充120体力";
		selfdefine_juice.unLockLevel = 17;
		selfdefine_juice.type = ActivityType.Juice;
		ActivityInfo.add(selfdefine_juice);

		ActivityData selfdefine_kiss = new ActivityData();
		selfdefine_kiss.name = "亲吻兔美酱";
		selfdefine_kiss.iconUrl = "activity_huodong_tubiao3";
		selfdefine_kiss.describe = "可获得超值礼包奖励";
		selfdefine_kiss.unLockLevel = 1;
		selfdefine_kiss.type = ActivityType.Kiss;
		ActivityInfo.add(selfdefine_kiss);

		ActivityData selfdefine_vow = new ActivityData();
		selfdefine_vow.name = "许愿流星";
		selfdefine_vow.iconUrl = "activity_huodong_tubiao4";
		selfdefine_vow.describe = "可获得大量钻石";
		selfdefine_vow.unLockLevel = 1;
		selfdefine_vow.type = ActivityType.Vow;
		ActivityInfo.add(selfdefine_vow);

		ActivityData selfdefine_date = new ActivityData();
		selfdefine_date.name = "我们约会吧";
		selfdefine_date.iconUrl = "activity_huodong_tubiao6";
		selfdefine_date.describe = "可提升妹纸的亲密度";
		selfdefine_date.unLockLevel = 9;
		selfdefine_date.type = ActivityType.Date;
		ActivityInfo.add(selfdefine_date);

		ActivityData im_im_shop = new ActivityData();
		im_im_shop.name = "奇妙商店";
		im_im_shop.iconUrl = "activity_huodong_tubiao5";
		im_im_shop.describe = "可获得各类亲密礼物，表白礼物和属性卡";
		im_im_shop.unLockLevel = 27;
		im_im_shop.type = ActivityType.IMShop;
		ActivityInfo.add(im_im_shop);
	}

	/**
	 * Creates the main menu in mode 2 and the child stage-selection logic, then registers five
	 * draw engines. Only four of them go into engs, which ScenesAnim animates with the given
	 * scenestype.
	 */
	public DailyActivityLogic(GameApplication ga, SceneInterface si,
			int scenestype) throws GameException {
		super(ga, si);
		mMainMenu = new MainMenuLogic(mApp, si, 2);
		mStageSelLogic = new ActiveStageSelLogic(mApp, si);
		addChild(mStageSelLogic);
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mSelBtnEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mSelBtnEngine);
		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);
		mScenesAnim = new ScenesAnim(engs, scenestype);
	}

	@Override
	public void Initialize() {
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

		mList = new UIList(570, 566, 320, 442, 130, 570, false);

		initFormation();

		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {

			@Override
			public void doWhenDoneComing() {
				if (mNeedUpdate) {
					// The reply is handled in onUpdateData, which fills the shared lists and
					// chooses which view to build.
					PostEntity pe = new PostEntity("DailyActivity.Get",
							((Cardstart) mApp).USERID + "", "1", "1");
					sendMsg(pe);
				}
			}

			@Override
			public void doWhenDoneOuting() {

			}
		});

	}

	/**
	 * Opens a view straight from cached data when a static request is pending. With INSTANCE set,
	 * it swaps INSTANCE for the fresh entry with the same InstanceID in ActiveInstanceList
	 * (keeping the old object if none matches) and opens its stages. With FromBossBattle set, it
	 * shows the cached boss list only when BossBeatLogic.isFinish is false. Otherwise it leaves
	 * the flag set and lets the server refresh, after which onUpdateData shows the boss list.
	 */
	private void initFormation() {
		try {
			showItem();
			if( INSTANCE != null ){
				JSONArray instanceobs = GamingScenes.UserInfo.ActiveInstanceList;
				int len = instanceobs.length();
				JSONObject instanceDetail = null;
				for (int i = 0; i < len; i++) {
					JSONObject temp = instanceobs.getJSONObject(i);
					if (temp.getInt("InstanceID") == INSTANCE.getInt("InstanceID")) {
						instanceDetail = temp;
						INSTANCE = instanceDetail;
						break;
					}
				}
				mNeedUpdate = false;
				showStage(INSTANCE);
				INSTANCE = null;
			}else if( FromBossBattle ){
				if( !BossBeatLogic.isFinish ){
					mNeedUpdate = false;
					showBossBattleInfo();
					FromBossBattle = false;						
				}else{
					mNeedUpdate = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when the block above throws, because the exception is caught and only printed.
		ImRaidLogic.FubenID = -1;
	}

	/**
	 * Clears the view, sorts the shared table, adds a row for each activity the player's level
	 * unlocks, and starts the highlight animation if any row was flagged for it.
	 */
	private void showActivities() throws JSONException {
		resetView();
		setTitle("活  动");
		Collections.sort(ActivityInfo, new Comparator<ActivityData>() {

			@Override
			public int compare(ActivityData lhs, ActivityData rhs) {
				// Priority order: the New Year activity first, then Vow while ISNewPrayOpen is
				// set, then BossBattle while ISNEWDAIILY is set, then higher unLockLevel first.
				// For example, ExpRaid (8) against GoldRaid (12) gives 12 - 8 = 4 > 0, so GoldRaid
				// comes first.
				if( lhs.type == ActivityType.NewYearActivity ){
					return -1;
				}else if( rhs.type == ActivityType.NewYearActivity ){
					return 1;
				}
				
				if( GamingScenes.UserInfo.ISNewPrayOpen ){
					if( lhs.type == ActivityType.Vow ){
						return -1;
					}else if( rhs.type == ActivityType.Vow ){
						return 1;
					}						
				}
				
				if( GamingScenes.UserInfo.ISNEWDAIILY ){
					if( lhs.type == ActivityType.BossBattle ){
						return -1;
					}else if( rhs.type == ActivityType.BossBattle ){
						return 1;
					}						
				}
				return rhs.unLockLevel - lhs.unLockLevel;
			}
		});
		// Throws JSONException to the caller if the cached user has no Level, before any row is
		// added.
		int level = GamingScenes.UserInfo.User.getInt("Level");
		for (ActivityData data : ActivityInfo) {
			// Two types have extra gates: the New Year row appears only while CardUtil reports it
			// open, and Vow is hidden once the meteor countdown has run out unless a new pray is
			// flagged.
			if( data.type == ActivityType.NewYearActivity ){
				if( !CardUtil.isNewYearActivityOpen() ){
					continue;
				}
			}else if( data.type == ActivityType.Vow ){
				if( MeteorLogic.remainSeconds <= 0 && !GamingScenes.UserInfo.ISNewPrayOpen ){
					continue;
				}
			}
			// For example, at level 15 BossBattle (15) is listed but GuardQueen (18) is not.
			if (level >= data.unLockLevel) {
				addOneSelSlotActivity(data);
			}
		}
		
		// The one-shot flags are cleared only after every row has been built, because
		// addOneSelSlotActivity reads them to pick the highlighted rows. Setting NewLevel to -1
		// stops the same rows from being highlighted on a later visit.
		if( !mUnLockBgList.isEmpty() ){
			showActiveAnim();
			GamingScenes.UserInfo.ISNEWDAIILY = false;
			GamingScenes.UserInfo.ISNewPrayOpen = false;
			BattleResult.NewLevel = -1;
		}
	}
	
	/**
	 * Loads the 17 "huodong-N" frames into the "activeAnim" group, creates and registers the
	 * filter engine on first use only, and binds the frame animation to each flagged backdrop. The
	 * flag is set even if loading throws, so step and removeActiveAnim still treat the animation
	 * as shown.
	 */
	private void showActiveAnim(){
		try {
			for (int i = 1; i <= 17; i++) {
				ResourceEngine.getInstance().loadTextureAtlasResByID("activeAnim","huodong-" + i);
			}
			if( mAnimationFilterEngine == null ){
				mAnimationFilterEngine = new AnimationFilterEngine();
				DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);
			}
			for( DrawItem item : mUnLockBgList ){
				mAnimationFilterEngine.registFrameAnimation(item.Id, "activity_active_anim");
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		mIsShowActiveAnim = true;
	}
	
	/**
	 * Does nothing unless the animation is showing. It unbinds every backdrop, forgets them,
	 * detaches the filter engine and recycles the "activeAnim" textures.
	 */
	private void removeActiveAnim(){
		if( mIsShowActiveAnim ){
			for( DrawItem item : mUnLockBgList ){
				mAnimationFilterEngine.unregistFrameAnimation(item.Id);
			}
			mUnLockBgList.clear();
			try{
				DrawEngine.getInstance().RemoveAnimEngine(mAnimationFilterEngine );
				ResourceEngine.getInstance().recycleTexturePackByResID("activeAnim");
			}catch( GameException e ){
				e.printStackTrace();
			}
			mIsShowActiveAnim = false;
		}
	}

	/**
	 * Builds one touchable row clipped by a stencil to the list area, with four sub-items: an
	 * empty backdrop for the highlight, the icon, the name and the description. Font resources are
	 * recorded in mFontRes alongside the items that use them.
	 */
	private void addOneSelSlotActivity(ActivityData data) {
		DrawItem oneselslot = new DrawItem();
		try {
			oneselslot.Id = "activityItem_" + mIndex;
			oneselslot.GameResourceId = "tybg_fuben_liebiao";
			oneselslot.Width = 565;
			oneselslot.Height = 125;
			oneselslot.ZCWidth = 565;
			oneselslot.ZCHeight = 125;
			oneselslot.WorldCenterX = 320;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.EnableTouched = true;
			oneselslot.StencilWidth = mList.getmListWidth();
			oneselslot.StencilHeight = mList.getmListHeight();
			oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();
			oneselslot.UserData = data.type;

			DrawItem[] subs = new DrawItem[4];
			subs[0] = new DrawItem();
			subs[0].Id = "unLockAnimBg_sub" + (mIndex);
			subs[0].GameResourceId = "";
			subs[0].SubCenterX = 0;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = oneselslot.ZCWidth;
			subs[0].ZCHeight = oneselslot.ZCHeight;
			// A row is highlighted when the level just reached equals its unlock level, or when it
			// is BossBattle or Vow with the matching new flag set. For example, NewLevel 12
			// highlights GoldRaid.
			if( BattleResult.NewLevel == data.unLockLevel ){	
				mUnLockBgList.add(subs[0]);
			}else if( GamingScenes.UserInfo.ISNEWDAIILY && data.type == ActivityType.BossBattle){
				mUnLockBgList.add(subs[0]);
			}else if( GamingScenes.UserInfo.ISNewPrayOpen && data.type == ActivityType.Vow){
				mUnLockBgList.add(subs[0]);
			}
			
			subs[1] = new DrawItem();
			subs[1].Id = "activityIcon_" + (mIndex);
			subs[1].GameResourceId = data.iconUrl;
			subs[1].SubCenterX = -222;
			subs[1].SubCenterY = 0;
			subs[1].ZCWidth = 103;
			subs[1].ZCHeight = 107;

			subs[2] = new DrawItem();
			subs[2].Id = "activityName_" + (mIndex);
			subs[2].Text = data.name;
			String fontres = CardUtil.getFontRes(subs[2].Text, 28);
			mFontRes.add(fontres);
			subs[2].GameResourceId = fontres;
			subs[2].color = Util.colorFromHex(0xffffa724);
			subs[2].SubCenterX = -162;
			subs[2].SubCenterY = 30;

			subs[3] = new DrawItem();
			subs[3].Id = "activityDescribe_" + (mIndex);
			subs[3].Text = data.describe;
			subs[3].SubCenterX = -162;
			subs[3].SubCenterY = -5;
			subs[3].GameResourceId = CardUtil.getFontRes(data.describe, 24);
			mFontRes.add(subs[3].GameResourceId);
			subs[3].color = Util.colorFromHex(0xff80e3ff);

			oneselslot.SubDraws = subs;
			mList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);

			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares "H:mm" strings numerically by hour and then by minute; for example, "9:30" against
	 * "10:05" gives -1 because 9 < 10. A string without a colon makes the minute lookup throw
	 * ArrayIndexOutOfBoundsException, but only when the hours are equal.
	 */
	private int compareDate(String left, String right) {
		// -1表示left小于right；0等于；1表示left大于right
		String[] leftdate = left.split(":");
		String[] rightdate = right.split(":");
		int h1 = Integer.valueOf(leftdate[0]);
		int h2 = Integer.valueOf(rightdate[0]);
		if (h1 < h2) {
			return -1;
		} else if (h1 > h2) {
			return 1;
		} else {
			int m1 = Integer.valueOf(leftdate[1]);
			int m2 = Integer.valueOf(rightdate[1]);
			if (m1 < m2) {
				return -1;
			} else if (m1 > m2) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Prefers "Seconds" over "RemainSeconds" and returns -1 when neither key exists or the value
	 * cannot be read as an int.
	 */
	private int getRemainSeconds(JSONObject temp) {
		try {
			if (temp.has("Seconds")) {
				return temp.getInt("Seconds");
			} else if (temp.has("RemainSeconds")) {
				return temp.getInt("RemainSeconds");
			} else {
				return -1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Missing STime gives "00:00"; a read failure gives an empty string instead.
	 */
	private String getStartTime(JSONObject temp) {
		try {
			if (temp.has("STime")) {
				return temp.getString("STime");
			} else {
				return "00:00";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Orders boss entries by ascending LowLevel; for example, 30 against 20 gives 10, so the
	 * level-20 entry comes first. If either entry lacks LowLevel, the result is -1.
	 */
	private Comparator<JSONObject> mComparator = new Comparator<JSONObject>() {
		@Override
		public int compare(JSONObject lhs, JSONObject rhs) {
			int dis = -1;
			try {
				int leftLowLevel, rightLowLevel;
				leftLowLevel = lhs.getInt("LowLevel");
				rightLowLevel = rhs.getInt("LowLevel");
				dis = leftLowLevel - rightLowLevel;
			} catch (JSONException e) {
			}
			return dis;
		}
	};

	/**
	 * The required keys are read before anything is built, so a missing BossID, LowLevel, STime,
	 * ETime or State throws to showBossBattleInfo and stops the remaining rows. The row itself is
	 * not touchable; only its button sub-item can be.
	 */
	private void addOneSelSlotBoss(JSONObject bossDetail) throws JSONException {
		int bossID = bossDetail.getInt("BossID");
		int conditionST = bossDetail.getInt("LowLevel");
		String startTime = bossDetail.getString("STime");
		String endTime = bossDetail.getString("ETime");
		int activityST = bossDetail.getInt("State");
		DrawItem oneselslot = new DrawItem();
		try {
			oneselslot.Id = "cardselslotid_" + mIndex;
			oneselslot.GameResourceId = "tybg_fuben_liebiao";
			oneselslot.Width = 565;
			oneselslot.Height = 125;
			oneselslot.ZCWidth = 565;
			oneselslot.ZCHeight = 125;
			oneselslot.WorldCenterX = 320;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mList.getmListWidth();
			oneselslot.StencilHeight = mList.getmListHeight();
			oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();
			oneselslot.UserData = bossDetail;

			// sub0-head; sub1-instancename; sub2-instanceStatus;
			// sub3-conditionToGuardText; sub4-time; sub5-joinOrEntenBtn
			boolean enableJoinBtn = true;
			DrawItem[] subs = new DrawItem[6];
			subs[0] = new DrawItem();
			subs[0].Id = "bossHead_" + mIndex;
			subs[0].GameResourceId = "activity_boss" + bossID;
			subs[0].SubCenterX = -222;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 103;
			subs[0].ZCHeight = 107;

			subs[1] = new DrawItem();
			subs[1].Id = "itemName" + mIndex;
			subs[1].Text = bossDetail.getString("Name");
			String fontres = CardUtil.getFontRes(subs[1].Text);
			mFontRes.add(fontres);
			subs[1].GameResourceId = fontres;
			subs[1].color = Util.colorFromHex(0xffffa724);
			subs[1].SubCenterX = -162;
			subs[1].SubCenterY = 30;

			subs[2] = new DrawItem();
			subs[2].Id = "bossBattleStatus" + mIndex;
			subs[2].GameResourceId = "ty_all24";
			// Places the status text just after the name by adding the measured bitmap-font width
			// of the name.
			subs[2].SubCenterX = subs[1].SubCenterX
					+ CardUtil.getBitmapFontWidth(fontres, subs[1].Text);
			subs[2].SubCenterY = 30;
			// State 2 shows the running label whatever the player's level. Any other state shows
			// the level requirement, and a player below it sees it in a warning color with the
			// button disabled.
			if (activityST == 2) {
				subs[2].Text = " (正在进行)";
			} else {
				subs[2].Text = " (玩家等级≥" + conditionST + ")";
				int userLevel = GamingScenes.UserInfo.User.getInt("Level");
				if (userLevel < conditionST) {
					subs[2].color = Util.colorFromHex(0xffff720b);
					enableJoinBtn = false;
				} else {
					subs[2].color = Util.colorFromHex(0xff70ff54);
				}
			}

			subs[3] = new DrawItem();
			subs[3].Id = "conditionToGuardText" + mIndex;
			subs[3].Text = "开放时间";
			subs[3].GameResourceId = "ty_all24";
			subs[3].color = Util.colorFromHex(0xff53e9f8);
			subs[3].SubCenterX = -162.0f;
			subs[3].SubCenterY = -5.0f;

			subs[4] = new DrawItem();
			subs[4].Id = "timeid_" + mIndex;
			subs[4].Text = startTime + "-" + endTime;
			subs[4].GameResourceId = "ty_all24";
			// Places the time range 10 units past the measured width of the label before it.
			subs[4].SubCenterX = subs[3].SubCenterX
					+ CardUtil.getBitmapFontWidth(subs[3].GameResourceId,
							subs[3].Text) + 10;
			subs[4].SubCenterY = subs[3].SubCenterY;

			subs[5] = new DrawItem();
			subs[5].Id = "joinOrEntenBtn" + mIndex;
			subs[5].SubCenterX = 218;
			subs[5].SubCenterY = 0;
			subs[5].ZCWidth = 105;
			subs[5].ZCHeight = 55;
			subs[5].UserData = bossDetail;
			// The button text follows State: 1 joins, 2 enters, and 0 disables the button. Under
			// State 0, Seconds of 900 or less shows the soon-open text; for example, 600 shows it
			// and 1200 leaves the ended text.
			if (activityST == 1) {
				subs[5].BtnText = "参 加";
			} else if (activityST == 2) {
				subs[5].BtnText = "进 入";
			} else if (activityST == 0) {
				enableJoinBtn = false;
				subs[5].BtnText = "已结束";
				subs[5].BtnTextColor = Util.colorFromHex(0xffaeb4ce);
				int remaintime = bossDetail.getInt("Seconds");
				if (remaintime <= 900) {
					subs[5].BtnText = "即将开启";
					subs[5].BtnTextColor = Util.colorFromHex(0xff70ff54);
				}
			}

			// A disabled button uses the gray image, except under State 0, where the image is
			// removed and only the text is drawn.
			if (enableJoinBtn) {
				subs[5].GameResourceId = "tybtn_shengji_btn_xiao";
				subs[5].SubEnableTouched = true;
			} else {
				subs[5].GameResourceId = "tybtn_shengji_btn_xiao_gray";
				subs[5].SubEnableTouched = false;
				if (activityST == 0) {
					subs[5].GameResourceId = "";
				}
			}
			subs[5].BtnTextGameResourceID = "ty_all24";
			subs[5].SubEnableTouched = enableJoinBtn;
			// stepList copies this button's UserData (the boss JSON) into mBossitem when it is
			// tapped.
			subs[5].UserDataInt0 = bossID;

			oneselslot.SubDraws = subs;
			mList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);

			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showItem() throws Exception {
		setTitle("活  动");
	}

	/**
	 * Each frame does one of three things: it plays the entry animation, plays the exit animation
	 * until it reports done and sets isOver, or handles input. Input goes either to the list and
	 * back button or to the child stage selection, and then to the main menu, whose choice
	 * overrides the child's. The frame is drawn in every branch.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else {
				if (mScenesAnim.IsStartOut) {
					if (mScenesAnim.stepOuting()) {
						isOver = true;
					}
					DrawEngine.getInstance().Draw();
				} else {
					if (!mIsSelectStage) {
						if( mIsShowActiveAnim ){
							// A backdrop whose animation is no longer registered gets it again, so
							// the highlight keeps looping until removeActiveAnim runs. The
							// animation advances by a fixed 0.02 per frame.
							for (DrawItem item : mUnLockBgList) {
								if( mAnimationFilterEngine.queryAnimationByItem(item.Id) == null ){
									mAnimationFilterEngine.registFrameAnimation(item.Id, "activity_active_anim");
								}
							}
							mAnimationFilterEngine.Step(0.02f);
						}
						stepList(te, ke);
						stepUI(te, ke);
					} else {
						mStageSelLogic.Step(te, ke);
						// Child result codes: 1 returns to this screen, 2 leaves for Position with
						// the chosen stage data, 3 leaves for Girls, 4 for Update and 5 for
						// Recharge.
						if (mStageSelLogic.getResult() == 1) {
							mStageSelLogic.remove();
							engs.clear();
							engs.add(mBGEngine2);
							engs.add(mSelBtnEngine);
							engs.add(mInfoEngine);
							engs.add(mBtnsEngine);
							mScenesAnim.setEngs(engs);
							mBGEngine2.IsNoNeedToDraw = false;
							mSelBtnEngine.IsNoNeedToDraw = false;
							mInfoEngine.IsNoNeedToDraw = false;
							mBtnsEngine.IsNoNeedToDraw = false;
							mIsSelectStage = false;
							// The list is empty only when stage selection was opened before any
							// list was built, for example straight from initFormation; showStage
							// itself does not clear the list.
							if( mList.getUIItemList().isEmpty() ){
								showActivities();
							}
						} else if (mStageSelLogic.getResult() == 2) {
							mScenesAnim.IsStartOut = true;
							mScenesAnim.setAnimtype(2);
							mWhichScene = GameScene.Position;
							mstage = mStageSelLogic.getStageid();
							marea = mStageSelLogic.getAreaID();
							mskillid = mStageSelLogic.getSkillID();
							if( mskillid != null ){
								ActiveStageSelLogic.IsSkillStage = true;
							}else{
								ActiveStageSelLogic.IsSkillStage = false;
							}
							mBattlReport = mStageSelLogic.getBattlReport();
							mReward = mStageSelLogic.getReward();
							// Remembered so that returning to this scene reopens the same instance
							// through initFormation.
							INSTANCE = mStageSelLogic.getInstance();
						} else if (mStageSelLogic.getResult() == 3) {
							mScenesAnim.IsStartOut = true;
							mScenesAnim.setAnimtype(2);
							mWhichScene = GameScene.Girls;
						} else if (mStageSelLogic.getResult() == 4) {
							mScenesAnim.IsStartOut = true;
							mScenesAnim.setAnimtype(2);
							mWhichScene = GameScene.Update;
						} else if (mStageSelLogic.getResult() == 5) {
							mScenesAnim.IsStartOut = true;
							mScenesAnim.setAnimtype(2);
							mWhichScene = GameScene.Recharge;
							INSTANCE = mStageSelLogic.getInstance();
						}
					}
					mMainMenu.step(te, ke);
					// Show counts as no choice. Choosing Daily is undone by checkWitchScene while
					// the list is showing, and Main gets a different exit animation type from
					// every other scene.
					if (mMainMenu.getResult() != null
							&& mMainMenu.getResult() != GameScene.Show) {
						mScenesAnim.IsStartOut = true;
						mWhichScene = mMainMenu.getResult();
						checkWitchScene();
						if (mWhichScene == GameScene.Main) {
							mScenesAnim.setAnimtype(0);
						} else {
							mScenesAnim.setAnimtype(2);
						}
					}
					DrawEngine.getInstance().Draw();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles only the back button: the first item released over mBtnsEngine runs the listener
	 * stored in its UserData. mBtnsEngine is then stepped for every event, including a null one.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
		if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> ti = mBtnsEngine.TouchedUpItems(te.TouchX,
					te.TouchY);
			// only the first touched item is handled
			Iterator<DrawItem> iterator = ti.iterator();
			if (iterator.hasNext()) {
				DrawItem di = iterator.next();
				if (di.Id.equals(mBackbtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					if (di.UserData instanceof BackBtnListener) {
						((BackBtnListener) di.UserData).onClick();
					}
				}
			}
		} else if (te != null && te.IsTouchDown) {
			// do nothing
		} else if (te != null && te.IsTouchDragged) {
			// do nothing
		}
		mBtnsEngine.step(te, ke);
	}

	private PointF downV = new PointF();
	private boolean isCancelClick = false;

	/**
	 * Tells taps from scrolls: touch-down records the point, a vertical drag of more than 8 units
	 * cancels the click, and a release inside the list area acts on the touched items. For
	 * example, down at y=400 and a drag to y=409 moves 9 units, so that release does nothing.
	 */
	private void stepList(TouchEvent te, KeyEvent ke) {
		if (mList.getUIItemList().size() > 0) {
			mList.stepList(te, ke);
		}
		if (te != null && te.IsTouchDown) {
			downV.x = te.TouchX;
			downV.y = te.TouchY;
			isCancelClick = false;
		} else if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> at = mSelBtnEngine.TouchedUpItems(te.TouchX,
					te.TouchY);
			if (!isCancelClick) {
				if (mList.isListArea()) {
					try {
						for (DrawItem temp : at) {
							try {
								SoundEngine.getInstance().playSound(
										"sound_btn");
							} catch (GameException e) {
								e.printStackTrace();
							}
							// Ids are matched by prefix with contains, so every row id suffix
							// reaches the same branch. Activity rows and instance buttons keep
							// looping over the remaining touched items, while boss and queen
							// buttons stop after the first.
							if (temp.Id.contains("activityItem_")) {
								showDetailActivity((ActivityType)temp.UserData);
							} else if (temp.Id.contains("joinOrEntenBtn")) {
								mScenesAnim.IsStartOut = true;
								mWhichScene = GameScene.BossBattle;
								mScenesAnim.setAnimtype(2);
								mBossitem = (JSONObject) temp.UserData; 
								break;
							}else if (temp.Id.contains("nvwangEntenBtn")) {
								mScenesAnim.IsStartOut = true;
								mWhichScene = GameScene.GuardQueen;
								mScenesAnim.setAnimtype(2);
								mBossitem = (JSONObject) temp.UserData; 
								break;
							}else if (temp.Id.contains("instanceEnterBtn")) {
								ActiveStageSelLogic.IsSkillStage = false;//普通关卡状态
								showStage((JSONObject) temp.UserData);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (te != null && te.IsTouchDragged) {
			if (Math.abs(downV.y - te.TouchY) > 8) {
				isCancelClick = true;
			}
		}
		mSelBtnEngine.step(te, ke);
	}
	
	/**
	 * The highlight animation is released before the base disposal runs.
	 */
	@Override
	public void doDispose() {
		removeActiveAnim();
		super.doDispose();
	}

	/**
	 * The listener is stored in UserData for stepUI to call. resetView resets mBtnsEngine, so
	 * every view that needs a back button creates a new one.
	 */
	private void createBackBtn(BackBtnListener listener) {
		mBackbtn = new DrawItem();
		mBackbtn.Id = "back_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136;
		mBackbtn.Height = 52;
		mBackbtn.WorldCenterX = 132;
		mBackbtn.WorldCenterY = 776;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(0xfff1ecc4);
		mBackbtn.BtnDownTextColor = Util.colorFromHex(0xff5be1ff);
		mBackbtn.EnableTouched = true;
		mBackbtn.UserData = listener;
		mBtnsEngine.addToDrawList(mBackbtn);
	}

	/**
	 * Most types start the exit animation towards their own scene. BossBattle opens the boss list
	 * in place, and the three raid types open stage selection for the instance with the given
	 * InstanceID from the cached list.
	 */
	private void showDetailActivity(ActivityType type) throws JSONException {
		switch (type) {
		case IMRaid:
			mScenesAnim.IsStartOut = true;
			mWhichScene = GameScene.ImRaid;
			mScenesAnim.setAnimtype(2);
			break;
		case IMTask:
			mScenesAnim.IsStartOut = true;
			mWhichScene = GameScene.Immssion;
			mScenesAnim.setAnimtype(2);
			break;
		case Kiss:
			mScenesAnim.IsStartOut = true;
			mWhichScene = GameScene.Kiss;
			mScenesAnim.setAnimtype(2);
			break;
		case Date:
			mScenesAnim.IsStartOut = true;
			mWhichScene = GameScene.Date;
			mScenesAnim.setAnimtype(2);
			break;
		case Vow:
			mScenesAnim.IsStartOut = true;
			mWhichScene = GameScene.Meteor;
			mScenesAnim.setAnimtype(2);
			break;
		case Juice:
			mScenesAnim.IsStartOut = true;
			mWhichScene = GameScene.Juice;
			mScenesAnim.setAnimtype(2);
			break;
		case IMShop:
			mScenesAnim.IsStartOut = true;
			mWhichScene = GameScene.IMShop;
			mScenesAnim.setAnimtype(2);
			break;
		case GuardQueen:
			mScenesAnim.IsStartOut = true;
			mWhichScene = GameScene.GuardQueen;
			mScenesAnim.setAnimtype(2);
			break;
		case QiangNiMei:
			mScenesAnim.IsStartOut = true;
			mWhichScene = GameScene.QiangNiMei;
			mScenesAnim.setAnimtype(2);
			break;
		case CrystalBall:
			mScenesAnim.IsStartOut = true;
			mWhichScene = GameScene.CrystalBall;
			mScenesAnim.setAnimtype(2);
			break;
		case BossBattle:
			showBossBattleInfo();
			break;
		case GoldRaid:
			showStage(getDataByInstanceID(902));
			break;
		case ExpRaid:
			showStage(getDataByInstanceID(901));
			break;
		case ChipRaid:
			showStage(getDataByInstanceID(904));
			break;
		case NewYearActivity:
			// The row is listed from level 1, but entering needs level 18; below that, a message
			// is shown and the scene stays.
			if( CardUtil.getUserLevel() < 18 ){
				ErrorProcess.processGameErrorCode("再努力一下，到18级就可以参加活动了！", mApp);
			}else{
				mScenesAnim.IsStartOut = true;
				mWhichScene = GameScene.NewYearRaid;
				mScenesAnim.setAnimtype(2);	
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Linear search of the cached instance list; returns null when no entry matches or the list
	 * cannot be read.
	 */
	private JSONObject getDataByInstanceID(int InstanceID) {
		JSONArray ins = GamingScenes.UserInfo.ActiveInstanceList;
		try {
			int len = ins.length();
			for (int i = 0; i < len; i++) {
				JSONObject data = ins.getJSONObject(i);
				if (InstanceID == data.getInt("InstanceID")) {
					return data;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Replaces the view with the boss list, sorted by rising LowLevel, and adds a back button that
	 * rebuilds the activity list.
	 */
	private void showBossBattleInfo() throws JSONException {
		resetView();
		setTitle("BOSS战");
		createBackBtn(new BackBtnListener() {

			@Override
			public void onClick() {
				try {
					showActivities();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		JSONArray bossBattle = GamingScenes.UserInfo.BossBattleList;
		Log.d("SamLee", bossBattle.toString());
		// The entries are copied into an ArrayList because Collections.sort needs a List, and a
		// JSONArray is not one.
		ArrayList<JSONObject> temp = new ArrayList<JSONObject>();
		int nItem = bossBattle.length();
		for (int i = 0; i < nItem; i++) {
			JSONObject bossDetail = bossBattle.getJSONObject(i);
			temp.add(bossDetail);
		}
		Collections.sort(temp, mComparator);
		for (int i = 0; i < nItem; i++) {
			addOneSelSlotBoss(temp.get(i));
		}
	}

	private interface BackBtnListener {
		public void onClick();
	};

	/**
	 * The highlight is removed before the rows are cleared, while mUnLockBgList still names the
	 * items whose animations must be unbound.
	 */
	private void resetView() {
		removeActiveAnim();
		mSelBtnEngine.removeAll();
		mList.clearList();
		mIndex = 0;
		mBtnsEngine.Reset();
	}

	/**
	 * Centres the title on x=320 by subtracting half its measured width; for example, a width of
	 * 100 draws it from x=270. The fixed info id makes each call replace the previous title.
	 */
	private void setTitle(String title) {
		try {
			mInfoEngine.setInfoText("szsjsn", "ty_all28", title,
					Util.colorFromHex(0xffffffff),
					320f
							- CardUtil.getBitmapFontWidth("ty_all28", title)
							/ 2f, 787, 0, 0);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	
	private void checkToShowConversation(){
		
	}

	/**
	 * Reads StageActivitys first, so a missing key throws before anything changes. It then hides
	 * this screen's four engines, shows the child with the instance, and points the transition
	 * animation at the child's engines so scene exits animate the child.
	 */
	private void showStage(JSONObject bossitem) throws JSONException {
		JSONArray stages = bossitem.getJSONArray("StageActivitys");
		mBGEngine2.IsNoNeedToDraw = true;
		mSelBtnEngine.IsNoNeedToDraw = true;
		mInfoEngine.IsNoNeedToDraw = true;
		mBtnsEngine.IsNoNeedToDraw = true;
		mStageSelLogic.show(bossitem, stages);
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		engs = mStageSelLogic.getEngs();
		mScenesAnim.setEngs(engs);
		removeActiveAnim();
		mIsSelectStage = true;
	}

	/**
	 * Choosing Daily from the main menu while the list is showing cancels the exit and clears the
	 * menu choice. While stage selection is open, the exit goes ahead and re-enters this scene.
	 */
	private void checkWitchScene() {
		if (mWhichScene == GameScene.Daily) {
			if (mIsSelectStage) {

			} else {
				mScenesAnim.IsStartOut = false;
				mWhichScene = null;
				mMainMenu.clearResult();
			}
		}
	}

	/**
	 * Set when a boss or queen button starts the exit and exposed through getBossitem.
	 */
	private JSONObject mBossitem;

	public JSONObject getBossitem() {
		return mBossitem;
	}

	/**
	 * Stage, area and skill id chosen in stage selection, copied when it returns result 2.
	 */
	private int mstage;
	private int marea;
	private String mskillid;

	public String getSkillid() {
		return mskillid;
	}

	public int toStage() throws GameException {
		return mstage;
	}

	public int toArea() throws GameException {
		return marea;
	}

	private JSONObject mBattlReport;
	private JSONObject mReward;

	public JSONObject getBattlReport() {
		return mBattlReport;
	}

	public JSONObject getReward() {
		return mReward;
	}

	/**
	 * Ignores null and anything that is not a ResponseEntity. "User.BuyAP" replies go only to the
	 * child stage selection, and every other command goes to the base class.
	 */
	@Override
	public void updateData(Object obj) {
		if (obj == null) {
			return;
		} else if (obj instanceof ResponseEntity) {
			ResponseEntity resey = (ResponseEntity) obj;
			if (resey.getCmd().equals("User.BuyAP")) {
				if (mStageSelLogic != null) {
					mStageSelLogic.updateData(obj);
				}
			} else {
				super.updateData(obj);
			}
		}
	}

	/**
	 * Refreshes the child's list only while stage selection is showing; errors are printed and
	 * otherwise ignored.
	 */
	public void updateViewOnShareForAp() {
		try {
			if (mIsSelectStage) {
				mStageSelLogic.doList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An Error key shows the error and skips all other handling. For "DailyActivity.Get" it stores
	 * both shared lists, restarts the meteor countdown from LeftSeconds with the current time when
	 * Pray is present, and then opens the boss list, the requested activity, or the activity list,
	 * in that priority.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		} else {
			if (resey.getCmd().equals("DailyActivity.Get")) {
				GamingScenes.UserInfo.BossBattleList = resjson
						.getJSONArray("BossBattles");
				GamingScenes.UserInfo.ActiveInstanceList = resjson
						.getJSONArray("InstanceActivities");
				// Meteor
				if( resjson.has("Pray") ){
					MeteorLogic.Pray = resjson.getJSONObject("Pray");
					MeteorLogic.remainSeconds = MeteorLogic.Pray.getInt("LeftSeconds");
					MeteorLogic.systimestart = System.currentTimeMillis();	
				}
				if( FromBossBattle ){
					showBossBattleInfo();
					FromBossBattle = false;
				}else if( NeedToShow != null ){
					showDetailActivity(NeedToShow);
					NeedToShow = null;
				}else{
					try {
						showActivities();
						checkToShowConversation();				
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (resey.getCmd().equals("InstanceActivity.BuySkillTimes")) {
				// After buying skill times it refreshes the user, the header and the instance
				// list, and marks the stage selection as a skill stage.
				GamingScenes.UserInfo.User = resjson.getJSONObject("User");
				MainHeadLogic.getInstance().initUserInfo(false);
				GamingScenes.UserInfo.ActiveInstanceList = resjson
						.getJSONArray("InstanceActivities");
				ActiveStageSelLogic.IsSkillStage = true;//技能关卡状态
				JSONArray temp = GamingScenes.UserInfo.ActiveInstanceList;
				// Finds the instance the child is showing in the new list and redraws it with the
				// third argument false; if no entry matches, the view is left as it was.
				int instanceID = mStageSelLogic.getInstance().getInt(
						"InstanceID");
				JSONObject instance = null;
				int len = temp.length();
				for (int i = 0; i < len; i++) {
					JSONObject tempInstance = temp.getJSONObject(i);
					if (tempInstance.getInt("InstanceID") == instanceID) {
						instance = tempInstance;
						break;
					}
				}
				if (instance != null) {
					mStageSelLogic.show(instance,
							instance.getJSONArray("StageActivitys"), false);
				}
			}
		}
	}
}
