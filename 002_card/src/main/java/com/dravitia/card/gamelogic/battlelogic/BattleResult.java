/*
 * Builds and animates the screen shown after a battle. On show it slides in a win or fail banner.
 * For an ordinary win it then reveals the reward panel, fills an experience bar tick by tick, and
 * can show a level-up comparison and a share dialog; a lost battle offers team-comparison and
 * analysis buttons instead. The caller calls show once, then step every frame with the touch and
 * key events, and polls getResult. While the screen is active the result is 0; a nonzero code says
 * what happens next, and at that point the queued font resources go to the current game logic.
 * Seven drawing engines are registered with the shared DrawEngine in show and removed in remove,
 * and their IsNoNeedToDraw flags switch whole panels on and off. State is shared through static
 * fields of GamingScenes.UserInfo, BattleLogic.battleType and this class's static DMG and
 * NewLevel.
 */
package com.dravitia.card.gamelogic.battlelogic;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.conversation.ConversationListener;
import com.dravitia.card.conversation.ConversationManager;
import com.dravitia.card.dialog.BattleAnalysisDialog;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.FailedCheckDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.arena.ArenaLogic;
import com.dravitia.card.gamelogic.battlelogic.BattleLogic.BattleType;
import com.dravitia.card.gamelogic.daily.DailyActivityLogic;
import com.dravitia.card.gamelogic.data.boss.PCardData;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamelogic.data.carddata.SkillData;
import com.dravitia.card.gamelogic.data.itemdata.ItemData;
import com.dravitia.card.gamelogic.raid.RaidLogic;
import com.dravitia.card.gamelogic.reward.RewardLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.gamescenes.scenes.GameGuardQueen;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.baseengine.animationfilter.AnimationFilterEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 战斗结果页面
 */
public class BattleResult {
	// DrawItem
	private GameBtnEngine mDialogEg = null;
	/**
	 * Holds the ten reward slots and, after showImChange, the cards whose intimacy changed with
	 * their icons.
	 */
	private GameObjectsEngine mRewardEg = null;
	/**
	 * Text layer of the main panel (title, gold, experience, level label, tips), keyed by string
	 * ids so later calls can overwrite or remove a line.
	 */
	private InfoEngine mInfoEngine = null;
	/**
	 * Holds the win or fail banner and its dim overlay; on the fail path step hit-tests it for the
	 * banner's sub buttons.
	 */
	private GameBtnEngine mAnimEg = null;
	
	/**
	 * Second layer used by the level-up comparison and by the GuardQueen luck reward; stays empty
	 * otherwise.
	 */
	private GameObjectsEngine mDialogEg2 = null;
	/**
	 * Text layer for the level-up comparison rows and for the PVP, boss and GuardQueen summaries.
	 */
	private InfoEngine mInfoEngine2 = null;
	/**
	 * Receives the PVP gold icon.
	 */
	private GameObjectsEngine mAnimEninge = null;
	
	/**
	 * One dim background item added to mDialogEg and, during level-up, to mDialogEg2, so changing
	 * its Alpha affects every engine that holds it.
	 */
	private DrawItem mblackbg = null;
	private DrawItem mTitle = null;
	private DrawItem mGold = null;
	private DrawItem mEXPIcon = null;
	private DrawItem mExpSlot = null;
	private DrawItem mExp = null;
	/**
	 * Ten fixed reward slots in two rows of five, created in the constructor; showInfo only fills
	 * in their resources and sizes.
	 */
	private DrawItem [] mRewardC = null;
	private DrawItem levelup = null;
	private DrawItem levelup2 = null;
	private DrawItem levelupic2 = null;
	private DrawItem levelupic = null;
	
	private DrawItem mShotTest = null;
	private ShareDialog mShare = null;
	// info
	private int mType = 0;
	/**
	 * Server reward for this battle; null means nothing was won, which showInfo handles with zero
	 * gold and experience and the Grab failure tips.
	 */
	private JSONObject mReward = null;
	/**
	 * Stage star-mission reward; read only by showStarMissionRewardNew and getStarType.
	 */
	private JSONObject mStarReward = null;
	
	private AnimationFilterEngine mAnimationFilterEngine = null;
	
	/**
	 * Font resource ids created while building texts; getResult passes them to the current game
	 * logic once a result is set, then clears the list.
	 */
	private ArrayList<String> mFontRes = new ArrayList<String>();
	
	private BattleLogic mLogic;
	/**
	 * Winning side code: 1 and 20 count as a win in initInfo, -1 makes step end the screen at
	 * once, and any other value takes the fail path.
	 */
	private int mWinside;
	
	/**
	 * Set once the banner phase is over; until then step drives stepResultAnim instead of the
	 * experience and level-up animations.
	 */
	private boolean mIsFinishWinAnim = false;
	
	/**
	 * Non-null enables the share dialog on the closing tap; null makes that tap end the screen
	 * with result 1.
	 */
	private String mShareContent = null;
	
	private ConfirmDialog mConfirmDialog = null;
	
	private DrawItem mReFight = null;
	/**
	 * Area and stage saved by show so checkAPToReFight can find the stage's AP cost.
	 */
	private int mAreaID;
	private int mStageID;
	
	/**
	 * Vertical shift added to most main-panel positions; for example the gold icon sits at 664 +
	 * 130 = 794.
	 */
	private int offsetY = 130;
	
	/**
	 * User snapshot from before the battle; its Level, Exp, UpgradeExp, AP, DP and FriendLimit are
	 * compared with GamingScenes.UserInfo.User after the battle.
	 */
	private JSONObject mOldUser;
	private boolean isShowCardAnim;
	
	private int mOldLevel;
	/**
	 * Set on the first tap after the experience animation; the next tap goes on to the share
	 * dialog or the exit.
	 */
	private boolean mIsDetail;
	/**
	 * Once true, step drives stepUpAnim each frame.
	 */
	private boolean mIsShowLevelUp;
	
	/**
	 * Text typed into the share dialog, saved when its right button sets result 3 and read through
	 * getShareText.
	 */
	private String shareText = "";
	
	/**
	 * Only builds the drawing items and engines; nothing is registered or animated until show is
	 * called.
	 */
	public BattleResult(BattleLogic logic,JSONObject reward,JSONObject starreward,int winside,JSONObject olelv,String isshare)
	{
		mShareContent = isshare;
		mLogic = logic;
		mAnimationFilterEngine = new AnimationFilterEngine();
		mReward = reward;
		mStarReward = starreward;
		mWinside = winside;
		mOldUser = olelv;
		
		// 背景
		mDialogEg = new GameBtnEngine();
		mRewardEg = new GameObjectsEngine();
		mAnimEg = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mDialogEg2 = new GameObjectsEngine();
		mInfoEngine2 = new InfoEngine();
		mAnimEninge = new GameObjectsEngine();
		
		mblackbg = new DrawItem();
		mblackbg.Id = "blackbgid";
		mblackbg.GameResourceId = "bg_black";
		mblackbg.Width = 640.0f;
		mblackbg.Height = 1140.0f;
		mblackbg.WorldCenterX = 320.0f;
		mblackbg.WorldCenterY = 480.0f;
		mblackbg.Alpha = 0.5f;
		mDialogEg.addToDrawList(mblackbg);
		// 胜利失败标题
		mTitle = new DrawItem();
		mTitle.Id = "slid";
		mTitle.GameResourceId = "";
		mTitle.Width = 640.f;
		mTitle.Height = 227.f;
		mTitle.WorldCenterX = 320.f;
		mTitle.WorldCenterY = 685.f;

		// 掉落数字和图标
		mGold = new DrawItem();
		mGold.Id = "goldid";
		mGold.GameResourceId = "battlereport_tubiao_youxibi";
		mGold.Width = 49.f;
		mGold.Height = 37f;
		mGold.WorldCenterX = 118.f;
		mGold.WorldCenterY = 664.f+offsetY;
		
		// 再次挑战按钮
		mReFight = new DrawItem();
		mReFight.Id = "refightid";
		mReFight.GameResourceId = "battlereport_zhandou_btn";
		mReFight.Width = 183.f;
		mReFight.Height = 57.f;
		mReFight.WorldCenterX = mReFight.Width / 2.0f - 5.f;
		mReFight.WorldCenterY = 93.f;
		mReFight.BtnText = "再次挑战";
		mReFight.BtnTextGameResourceID = "ty_all26";
		mReFight.EnableTouched = true;

		mEXPIcon = new DrawItem();
		mEXPIcon.Id = "expid";
		mEXPIcon.GameResourceId = "battlereport_shengji_exp";
		mEXPIcon.Width = 47.f;
		mEXPIcon.Height = 24.f;
		mEXPIcon.WorldCenterX = 389.f;
		mEXPIcon.WorldCenterY = 665.f+offsetY;
		
		mDialogEg.addToDrawList(mGold);
		mDialogEg.addToDrawList(mEXPIcon);
		
		mExpSlot = new DrawItem();
		mExp = new DrawItem();	
		mExpSlot = new DrawItem();
		mExpSlot.Id = "expslot";
		mExpSlot.GameResourceId = "battlereport_zhujie_top_jindu";
		mExpSlot.Width = 423.f;
		mExpSlot.Height = 19.f;
		mExpSlot.WorldCenterX = 286.f;
		mExpSlot.WorldCenterY = 627f+offsetY;
		
		mExp = new DrawItem();
		mExp.Id = "exp";
		mExp.GameResourceId = "battlereport_zhujie_top_jingyan";
		mExp.Width = 423.f;
		mExp.Height = 19.f;
		mExp.StencilRes = "mask_masksq";
		mExp.StencilWidth = 0;
		mExp.StencilHeight = 20;
		// The mask is centred half its width in from the slot's left edge, so it grows rightward
		// from that edge: with width 0 the centre is 286 - 423/2 = 74.5, exactly the left edge.
		mExp.StencilWorldCenterX = mExpSlot.WorldCenterX-(mExpSlot.Width-mExp.StencilWidth)/2.0f;
		mExp.StencilWorldCenterY = mExpSlot.WorldCenterY;
		mExp.WorldCenterX = mExpSlot.WorldCenterX;
		mExp.WorldCenterY = mExpSlot.WorldCenterY;

		mDialogEg.addToDrawList(mExpSlot);
		mDialogEg.addToDrawList(mExp);
		
		// Slot position comes from its index, five per row: slot 7 has x = (7 % 5) * 108 + 105 =
		// 321 and y = 542 + 130 - 128 = 544, in the second row.
		mRewardC = new DrawItem[10];
		for(int i = 0;i < mRewardC.length;i++)
		{
			mRewardC[i] = new DrawItem();
			mRewardC[i].Id = "recid_"+i;
			mRewardC[i].GameResourceId = "";
			mRewardC[i].Width = 92.0f;
			mRewardC[i].Height = 92.0f;
			mRewardC[i].ZCWidth = 92.0f;
			mRewardC[i].ZCHeight = 92.0f;
			mRewardC[i].WorldCenterX= (i%5) *108+105;
			mRewardC[i].WorldCenterY = 542+offsetY-(i/5)*128;
			
			mRewardEg.addToDrawList(mRewardC[i]);
		}
	}
	
	/**
	 * Chooses the banner by mWinside and starts its animation, then hides the three main-panel
	 * engines; stepResultAnim shows them again only for an ordinary side-1 win.
	 */
	private void initInfo()throws Exception
	{
		if(mWinside == 1||mWinside == 20)
		{
			mTitle.GameResourceId = "battlereport_shengli001";
			doWinAnim();
		}
		else
		{
			mTitle.GameResourceId = "battlereport_shibai001";
			doFailAnim();
		}
		
		
		mDialogEg.IsNoNeedToDraw = true;
		mRewardEg.IsNoNeedToDraw = true;
		mInfoEngine.IsNoNeedToDraw = true;
	}
	
	/**
	 * Runs once, from stepResultAnim after the win banner has finished for an ordinary stage. It
	 * fills the main panel and sets up the experience-bar counters that stepEXPAnim then consumes.
	 */
	private void showInfo()throws Exception
	{
		// The hint is shown only while CheckPoint is in this range, and at most once per process,
		// because showClickToExit clears the static IsNeedToShowExit.
		if (GamingScenes.UserInfo.CheckPoint > 2070 && GamingScenes.UserInfo.CheckPoint < 2080 && IsNeedToShowExit)
        {
            showClickToExit();
        }
		
		// title
		// A story stage's reward page offers the re-fight button.
		if(BattleLogic.battleType == BattleType.PVENormal)
			mDialogEg.addToDrawList(mReFight);
		// Centred by subtracting half the measured text width from the screen centre at 320.
		mInfoEngine.setInfoText("title", "ty_all50", "战斗奖励", Util.colorFromHex(-1L), 320.f-CardUtil.getBitmapFontWidth("ty_all50", "战斗奖励")/2.0f, 785f+offsetY,0.0f,0.0f);
		int gold = 0;
		int exp = 0;
		if(mReward!= null)
		{
			gold = mReward.getInt("Gold");
			exp = mReward.getInt("Exp");
		}
		mInfoEngine.setInfoText("jb", "ty_all26", gold+"", Util.colorFromHex(-10755585L), 140.f, 676f+offsetY,0.0f,0.0f);
		mInfoEngine.setInfoText("exp", "ty_all26", exp+"", Util.colorFromHex(-10755585L),415.f, 676f+offsetY,0.0f,0.0f);
		
		// mOldUser must be non-null here, because getInt is called on it directly; an exception
		// ends showInfo early and stepResultAnim catches it.
		mOldLevel = mOldUser.getInt("Level");
		mInfoEngine.setInfoText("lv", "ty_all28", "Lv."+mOldLevel, Util.colorFromHex(-3627777L), 504.f, 642f+offsetY,0.0f,0.0f);

		int allexp = mOldUser.getInt("UpgradeExp");
		mCurExp = mOldUser.getInt("Exp");
		
		Log.d("qrv","ooooooo  "+mCurExp+" "+GamingScenes.UserInfo.User.getInt("Exp"));
		// The bar is drawn as 21 ticks. With 300 of 1000 experience, eb is 0.3, 21 * 0.3 = 6.3
		// rounds to 6 ticks, and mCurIndex becomes 5, the zero-based last filled tick.
		float eb = (float)mCurExp/allexp;
		int expc = Math.round(21.0f*eb);
		if(expc>21)
			expc = 21;
		mCurIndex = expc-1;
		mNewLevel = GamingScenes.UserInfo.User.getInt("Level");
		// 没有升级
		if(mNewLevel == mOldLevel)
		{
			// Without a level change, the ticks to add are the gained experience as a share of the
			// level requirement: 200 of 1000 gives round(4.2) = 4.
			float ebb = (float)exp/allexp;
			mExpadd = Math.round(21.0f*ebb);
		}
		// 升级了
		else if(mNewLevel > mOldLevel)
		{
			// On a level-up, first fill the rest of the bar, then add the overflow against the new
			// level's requirement. For example, 900 of 1000 plus 300 gained with a new requirement
			// of 2000: expc = round(18.9) = 19, so 2 ticks fill the bar, then 200 / 2000 gives
			// round(2.1) = 2 more, 4 in total.
			mExpadd = 21-expc;
			
			int newallexp = GamingScenes.UserInfo.User.getInt("UpgradeExp");
			float ebb = (float)(exp - (allexp - mCurExp))/newallexp;
			int expcc = Math.round(21.0f*ebb);
			mExpadd+=expcc;
		}
		// The starting width uses the exact ratio, not the rounded tick count; stepEXPAnim
		// switches to tick widths from its first tick.
		mExp.StencilWidth = mExp.Width * eb;
		mExp.StencilWorldCenterX = mExpSlot.WorldCenterX-(mExpSlot.Width-mExp.StencilWidth)/2.0f;
		
		// Rewards
		if(mReward != null)
		{
			JSONArray ja;
			int index = 0;
			if(mReward.has("Cards"))
			{
				ja = mReward.getJSONArray("Cards");
				for(int i = 0,len = ja.length();i < len;i++)
				{
					mRewardC[index].GameResourceId = "";
	            	mRewardC[index].Width = 92.0f;
	            	// Card images use a 1.06 height ratio, while item icons stay square at 92.
	            	mRewardC[index].Height = 92.0f*1.06f;
	            	
	            	CardUtil.setCardProperty(mRewardC[index], ja.getJSONObject(i));
					index++;
				}
			}
			if(mReward.has("CardChips"))
			{
				ja = mReward.getJSONArray("CardChips");
				for(int i = 0;i < ja.length();i++)
				{
					mRewardC[index].GameResourceId = "";
					
					// A chip carries only CardID, so the full card object is looked up first and
					// drawn with the extra true flag of setCardProperty.
					JSONObject cardobj = CardUtil.getCardByCardID(ja.getJSONObject(i).getInt("CardID"));
					
	            	mRewardC[index].Width = 92.0f;
	            	mRewardC[index].Height = 92.0f*1.06f;
	            	CardUtil.setCardProperty(mRewardC[index], cardobj,true);
					index++;
				}
			}
			if(mReward.has("FitItems"))
			{
				ja = mReward.getJSONArray("FitItems");
				for(int i = 0;i < ja.length();i++)
				{
					int fitid = ja.getJSONObject(i).getInt("FitItemID");
					mRewardC[index].GameResourceId = "item_daoju"+fitid;
					mRewardC[index].Width = 92.0f;
					mRewardC[index].Height = 92.0f;
					index++;
				}
			}
			if(mReward.has("SkillChips"))
			{
				ja = mReward.getJSONArray("SkillChips");
				for(int i = 0;i < ja.length();i++)
				{
					String skillid = ja.getJSONObject(i).getString("SkillID");
					mRewardC[index].GameResourceId = "item_jineng_xinpian"+skillid;
					mRewardC[index].Width = 92.0f;
					mRewardC[index].Height = 92.0f;
					mRewardC[index].ZCWidth = 92.0f;
					mRewardC[index].ZCHeight = 92.0f;
					// Marks skill-chip slots so that stepSkillGlint animates and later removes
					// only their sub draws.
					mRewardC[index].UserDataBln2 = true; 
					
					// 闪光效果
					if(isStepSkillGlint)
					{
						DrawItem[] subs = new DrawItem[1];
						subs[0] = new DrawItem();
						subs[0].Id = "skillchipssub_id";
						subs[0].GameResourceId = "battlereport_yindao_jineng";
						subs[0].ZCWidth = 126.0f;
						subs[0].ZCHeight = 126.0f;
						subs[0].SubCenterX = 0.0f;
						subs[0].SubCenterY = 0.0f;
						// The glint starts invisible; stepSkillGlint fades it in and out from
						// here.
						subs[0].Alpha = 0.0f;
						mRewardC[index].SubDraws = subs;
					}
					
					index++;
				}
			}
			if(mReward.has("CloseItems"))
			{
				ja = mReward.getJSONArray("CloseItems");
				for(int i = 0;i < ja.length();i++)
				{
					int fitid = ja.getJSONObject(i).getInt("ItemID");											
					mRewardC[index].GameResourceId = "item_qinmidaoju"+fitid;
					mRewardC[index].Width = 92.0f;
					mRewardC[index].Height = 92.0f;
					index++;
				}
			}
			if(mReward.has("UnburdenItems"))
			{
				ja = mReward.getJSONArray("UnburdenItems");
				for(int i = 0;i < ja.length();i++)
				{
					int fitid = ja.getJSONObject(i).getInt("ItemID");
					mRewardC[index].GameResourceId = "item_biaobaidaoju"+fitid;
					mRewardC[index].Width = 92.0f;
					mRewardC[index].Height = 92.0f;
					index++;
				}
			}

			// 雪球奖励
			int snow = 0;
			if(mReward.has("Snow"))
			{
				snow = mReward.getInt("Snow");
			}
			if(snow>0)
			{
				showSnowGot(snow);
			}
			
			// 关卡任务奖励
			showStarMissionRewardNew();
			
			// 额外奖励
			showExtraReward();
			
			// 亲密度变化
			showImChange();
		}
		else
		{
			// With no reward, only a Grab battle shows a message. UseReplace picks which of the
			// two messages and is reset, so that message is not repeated on a later result screen.
			if(BattleType.Grab == BattleLogic.battleType)
			{
				if(GamingScenes.UserInfo.UseReplace)
				{
					GamingScenes.UserInfo.UseReplace = false;
					
					String str = "可惜，对方使用了替身碎片，你并没有得到碎片！";
					// A font resource is generated for this exact string at size 28 and queued in
					// mFontRes for handoff in getResult.
					String ttf = CardUtil.getFontRes(str, 28);
					mFontRes.add(ttf);
					mInfoEngine.setInfoText("useReplaceTips:",ttf, str, Util.colorFromHex(-10755585L), 320.f - CardUtil.getBitmapFontWidth(ttf, str) / 2.0f, 700.f,
							0f,0f);
				}
				else
				{
					String str = "幸运女神开小差了，没有抢到对方的碎片...";
					String ttf = CardUtil.getFontRes(str, 28);
					mFontRes.add(ttf);
					mInfoEngine.setInfoText("grabFragmentFailTips:",ttf, str, Util.colorFromHex(-10755585L), 320.f - CardUtil.getBitmapFontWidth(ttf, str) / 2.0f, 700.f,
							0f,0f);
				}
			}
		}
		
		// Both conditions must hold: a current mission exists and the user level is exactly 6.
		if(RewardLogic.CurMission!= null)
			if(CardUtil.getUserLevel()==6)
			{
				String str = "完成新手引导后才可获得战斗经验。";
				String ttf = CardUtil.getFontRes(str, 28);
				mFontRes.add(ttf);
				mInfoEngine.setInfoText("ydti",ttf, str, Util.colorFromHex(-1L), 64,336f+offsetY,0.0f,0.0f);
			}
	}
	
	/**
	 * 显示获取的雪球数
	 * @param snow
	 */
	private void showSnowGot(int snow)
	{
		String tip = "获得雪球："+snow+"个";
		String ttf = CardUtil.getFontRes(tip, 28);
		mFontRes.add(ttf);
		mInfoEngine.setInfoText("snowGotTips",ttf,tip, Util.colorFromHex(-1L), 64,336f+offsetY,0.0f,0.0f);
	}
	
	/**
	 * Shows one extra-reward icon. PVENormal reads EReward and Grab reads RReward; other battle
	 * types show nothing. Both fields are cleared once consumed, so the reward is not shown again.
	 * Only the first non-empty type in the order Coin, Cards, FitItems, SkillChips, PCards is
	 * drawn.
	 */
	private void showExtraReward()throws JSONException
	{
		JSONObject reward = null;
		if(BattleLogic.battleType == BattleType.PVENormal)
		{
			reward = GamingScenes.UserInfo.EReward;
		}
		else if(BattleLogic.battleType == BattleType.Grab)
		{
			reward = GamingScenes.UserInfo.RReward;
		}
		
		if(reward!=null)
		{
			GamingScenes.UserInfo.EReward = null;
			GamingScenes.UserInfo.RReward = null;
			
			Log.d("LeoMarsh",reward.toString());
			
			String tip = "";
			switch (BattleLogic.battleType) {
			case PVENormal:
				tip = "击退逆袭奖励:";
				break;
			
			case Grab:
				tip = "获得随机奖励:";
				break;
			
			default:
				break;
			}
			mInfoEngine.setInfoText("erewardTitle:","ty_all28", tip, Util.colorFromHex(-1L), 70,271f+offsetY,0.0f,0.0f);
			
			DrawItem di = new DrawItem();
			di.Id = "ERewardIcon";
			if(reward.has("Coin") && reward.getInt("Coin") > 0)
			{
				di.GameResourceId = "battlereport_shangcheng_tubiao";
				di.Width = 56.0f;
				di.Height = 46.0f;
				di.BtnText = " "+reward.getInt("Coin");
				di.BtnTextOffsetX = 20.0f;
				di.BtnTextOffsetY = 0.0f;
				di.BtnTextGameResourceID = "ty_all26";
			}
			else if(reward.has("Cards") && reward.getJSONArray("Cards").length() > 0)
			{
				JSONObject card = reward.getJSONArray("Cards").getJSONObject(0);
				di.GameResourceId = CardUtil.getCardRes(card);
				di.Width = 92.0f;
            	di.Height = 92.0f*1.06f;
            	CardUtil.setCardProperty(di, card);
			}
			else if(reward.has("FitItems") && reward.getJSONArray("FitItems").length() > 0)
			{
				JSONObject item = reward.getJSONArray("FitItems").getJSONObject(0);
				di.GameResourceId = "item_daoju"+item.getInt("FitItemID");
				di.Width = 92.0f;
				di.Height = 92.0f;
			}
			else if(reward.has("SkillChips") && reward.getJSONArray("SkillChips").length() > 0)
			{
				JSONObject chip = reward.getJSONArray("SkillChips").getJSONObject(0);
				di.GameResourceId = "item_jineng_xinpian"+chip.getString("SkillID");
				di.Width = 92.0f;
				di.Height = 92.0f;
			}
			else if(reward.has("PCards") && reward.getJSONArray("PCards").length() > 0)
			{
				JSONObject card = reward.getJSONArray("PCards").getJSONObject(0);
				di.GameResourceId = "item_"+card.getString("PCardID");
				di.Width = 92.0f;
				di.Height = 92.0f;
			}
			
			// Puts the icon's left edge at x = 260 and its top edge at 270 + 130 = 400; a 56x46
			// coin icon is centred at (288, 377).
			di.WorldCenterX = 260+di.Width/2.0f;
			di.WorldCenterY = 270f+offsetY-di.Height/2.0f;

			mDialogEg.addToDrawList(di);
		}
	}
	
	/**
	 * Shows the stage's star-mission reward, but only when NewStar is greater than 1. Any JSON
	 * error is caught here, so a malformed reward only skips this section.
	 */
	private void showStarMissionRewardNew()
	{
		try
		{
			if(mStarReward != null)
			{
				if(mStarReward.getInt("NewStar")>1)
				{
					DrawItem star = new DrawItem();
					star.Id = "starid";
					star.GameResourceId = "battlereport_xing";
					star.Width = 30;
					star.Height = 28;
					star.WorldCenterX = 98;
					star.WorldCenterY = 324+offsetY;
					
					DrawItem coin = new DrawItem();
					coin.Id = "coinid";
					// 体力
					if(getStarType() == 1)
					{
						coin.BtnText = "体力";
						coin.BtnTextOffsetX = -20;
						coin.BtnTextOffsetY = 4;
						coin.BtnTextGameResourceID = "ty_all26";
					}
					// 金币
					else if(getStarType() == 2)
					{
						coin.GameResourceId = "battlereport_tubiao_youxibi";
					}
					// 钻石
					else if(getStarType() == 3)
					{
						coin.GameResourceId = "battlereport_shangcheng_tubiao";
					}
					// 卡片
					else if(getStarType() == 4)
					{
						coin.GameResourceId = "head_CardTiny-"+mStarReward.getJSONArray("Cards").getJSONObject(0).getInt("CardID");
					}
					
					coin.Width = 56;
					coin.Height = 46;
					coin.WorldCenterX = 352;
					coin.WorldCenterY = 320+offsetY;
					
					mDialogEg.addToDrawList(star);
					mDialogEg.addToDrawList(coin);
					
					mInfoEngine.setInfoText("startitle","ty_all28", mStarReward.getInt("NewStar")+"    关卡任务奖励:", Util.colorFromHex(-1L), 64,336f+offsetY,0.0f,0.0f);	
					// Kind 4 has no amount: getValue returns -1 for it, so the number is skipped.
					if(getStarType() != 4)
						mInfoEngine.setInfoText("starcoin", "ty_all26", getValue(getStarType())+"", Util.colorFromHex(-10755585L), 369.f, 333f+offsetY,0.0f,0.0f);

				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks through the stages of instance 1 for StageID 1003 in State 2, and only then plays the
	 * guide5010 conversation, which sets CheckPoint to 5020 when it ends. A missing instance or
	 * key ends the search through the catch.
	 */
	private void Mission5Guide()
	{
		try
		{
			JSONObject instance = GamingScenes.UserInfo.InstanceMap.get(1);
			JSONArray sgs = instance.getJSONArray("Stages");
			for(int j=0;j<sgs.length();j++)
			{
				JSONObject stage = sgs.getJSONObject(j);
				if(stage.getInt("StageID") == 1003)
				{
					if(stage.getInt("State") == 2)
					{
						ConversationManager.showConversation("guide5010", new ConversationListener() {
							
							@Override
							public void onFinish() {
								GamingScenes.UserInfo.CheckPoint = 5020;
								ConversationManager.remove();
							}
						});
						return;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs Mission5Guide at CheckPoint 5010. Then, for PVENormal battles at user level 9 or
	 * higher, it lists the cards of the default formation whose intimacy (IM) changed in this
	 * battle. It compares OldCardsMap with CardsMap for each card and clears OldCardsMap at the
	 * end.
	 */
	private void showImChange()throws JSONException,GameException
	{
		if(GamingScenes.UserInfo.CheckPoint == 5010)
		{
    		Mission5Guide();
		}
		
		if (BattleType.PVENormal == BattleLogic.battleType&&CardUtil.getUserLevel()>=9)
		{
			// 标题
			mInfoEngine.setInfoText("imChangeTitle:","ty_all28", "队伍亲密度:", Util.colorFromHex(-1L), 70,250f,0.0f,0.0f);	

			// 排序
			JSONArray temp = GamingScenes.UserInfo.DefaultFormation.getJSONArray("Grids");
			List<JSONObject> templist = new ArrayList<JSONObject>();
			for(int i=0,len = temp.length();i<len;i++)
			{
				templist.add(temp.getJSONObject(i));
			}
			
			// Empty grid slots (Card_ID of 0 or less) and cards missing from CardsMap sort last.
			// The rest sort by higher StarLevel first, then by higher Level. A JSON error inside
			// the comparator makes the pair compare as equal.
			Collections.sort(templist,new Comparator<JSONObject>() {

				@Override
				public int compare(JSONObject arg0, JSONObject arg1) {

					int i = 0;
					try
					{
						int cardid0 = arg0.getInt("Card_ID");
						int cardid1 = arg1.getInt("Card_ID");
						if(cardid0<=0&&cardid1>0)
							return 1;
						else if(cardid1<=0&&cardid0>0)
							return -1;
						else if(cardid0<=0&&cardid1<=0)
							return 0;
						
						JSONObject cardobj0 = GamingScenes.UserInfo.CardsMap.get(String.valueOf(cardid0));
						JSONObject cardobj1 = GamingScenes.UserInfo.CardsMap.get(String.valueOf(cardid1));
						
						if(cardobj0 == null&&cardobj1!=null)
							return 1;
						else if(cardobj1 == null&&cardobj0!=null)
							return -1;
						else if(cardobj0 == null&&cardobj1==null)
							return 0;
						
						int rank0 = cardobj0.getInt("StarLevel");
						int rank1 = cardobj1.getInt("StarLevel");
						int level0 = cardobj0.getInt("Level");
						int level1 = cardobj1.getInt("Level");
						if(rank0==rank1)
							i = level1-level0;
						else
							i = rank1-rank0;
					}
					catch(Exception e)
					{
						
					}					
					
					return i;
				}
			});

			
			int index = 0;
			List<DrawItem> upList = new ArrayList<DrawItem>();
			boolean NeedUp = false;
			for(int i=0,len = templist.size();i<len;i++)
			{
				JSONObject o = templist.get(i);
				int id = o.getInt("Card_ID");
				// Empty slots and cards with an unchanged IM are skipped, so index counts only the
				// cards that are shown, and each one takes the next column.
				if(id<=0)
					continue;
				
				Log.d("LeoMarsh","IMChange Card_ID:"+id);
				JSONObject cardobj = GamingScenes.UserInfo.OldCardsMap.get(String.valueOf(id));
				JSONObject newCardobj = GamingScenes.UserInfo.CardsMap.get(String.valueOf(id));
				// IM is read as a double and truncated to an int before the difference is taken.
				int oldIM = (int) cardobj.getDouble("IM");
				int changeIM = (int) newCardobj.getDouble("IM") - oldIM;
				
				// 没有增长
				if(changeIM == 0)
					continue;
				
				NeedUp = true;
				
				// 卡片、亲密度变化
				int posx = (index%5)*108;
				DrawItem card = new DrawItem();
				card.Id = "InForamtionCardImChange_"+i;
		    	card.GameResourceId = "";
		    	card.Width = 92.0f;
		    	card.Height = 92*1.06f;
		    	card.ZCWidth = 92.0f;
		    	card.ZCHeight = 92.0f;
		    	card.WorldCenterX = 105+posx;
		    	card.WorldCenterY = 150f;
			
		    	mRewardEg.addToDrawList(card);
		    	CardUtil.setCardProperty(card, newCardobj);
				
				index++;
				// 亲密度
				
				DrawItem imIcon = new DrawItem();
				imIcon.Id = "imtipsIcon"+i;
				imIcon.GameResourceId = "battlereport_qinmidu";
				imIcon.Width = 28;
				imIcon.Height = 22;
				imIcon.WorldCenterX = posx+73;
				imIcon.WorldCenterY = 85;
				
				mRewardEg.addToDrawList(imIcon);

				// Text between the $ markers is what setSpecialColor recolours: old 12 with a gain
				// of 3 gives "12$+3$".
				String tips = (changeIM==0)?oldIM+"":oldIM+"$+"+changeIM+"$";
				
				String ttf = CardUtil.getFontRes(tips,24);
				mFontRes.add(ttf);
				
				mInfoEngine.setInfoText("imChangeText:"+i, ttf,  tips,Util.colorFromHex(-1L), 90+posx,88,0.0f,0.0f);
				
				DrawItem tipsdi = mInfoEngine.getDrawFont("imChangeText:"+i);
				CardUtil.setSpecialColor(tipsdi, tips,Util.colorFromHex(-13566208L));
				
				// 图标和数值整体居中于卡片下方
				{
			    	// Centres icon and number together under the card. With the card at x 105 and
			    	// text width 40, the total width is 68, the icon centre is 105 - 34 + 14 = 85,
			    	// and the text starts 3 pixels right of the icon at 102.
			    	float width = imIcon.Width + CardUtil.getBitmapFontWidth(ttf,tipsdi.Text);
			    	
			    	imIcon.WorldCenterX = card.WorldCenterX-width/2+imIcon.Width/2.0f;
			    	tipsdi.WorldCenterX  = imIcon.WorldCenterX+imIcon.Width/2.0f+3;
			    	upList.add(imIcon);
				}
			}
			
			// The title is always set first and removed again when no card changed.
			if(!NeedUp)
				mInfoEngine.removeInfoText("imChangeTitle:");

			
			GamingScenes.UserInfo.OldCardsMap.clear();
			
			// Animations are registered after the loop and keyed by item id, which stays unique
			// through the i suffix.
			for(DrawItem i:upList)
			{
				mAnimationFilterEngine.registFrameAnimation(i.Id,"im_change_animation");
			}
		}
	}
	
	/**
	 * Priority is Cards (4), then AP (1), Gold (2), Coin (3); it returns 0 when none applies.
	 * Unless Cards is present, org.json's getInt throws on a missing AP, Gold or Coin key.
	 */
	private int getStarType()throws JSONException
	{
		int type = 0;
		if(mStarReward.has("Cards"))
		{
			type = 4;
		}
		else if(mStarReward.getInt("AP")>0)
		{
			type = 1;
		}
		else if(mStarReward.getInt("Gold")>0)
		{
			type = 2;
		}
		else if(mStarReward.getInt("Coin")>0)
		{
			type = 3;
		}
		return type;
	}
	
	/**
	 * Inverse of getStarType for the three numeric kinds; it returns -1 for any other kind.
	 */
	private int getValue(int type)throws JSONException
	{
		return type == 1?mStarReward.getInt("AP"):type==2?mStarReward.getInt("Gold"):type==3?mStarReward.getInt("Coin"):-1;
		
	}

	/**
	 * Ticks still to add to the experience bar, set by showInfo and counted down by stepEXPAnim.
	 */
	private int mExpadd;
	/**
	 * Timer shared by stepEXPAnim and the icon cycling in stepUpAnim; stepUpAnim resets it before
	 * its own phase starts.
	 */
	private float delaytime;
	private boolean isExpAnimFinish;
	private int mCurExp;
	/**
	 * Zero-based index of the last filled tick, 0 to 20; it can start at -1 when no tick is
	 * filled.
	 */
	private int mCurIndex;
	private int mNewLevel;
	private int mLackExp;
	
	/**
	 * Advances the bar by one tick every 0.15 s of frame time. Example with mCurIndex 19, mExpadd
	 * 3 and a level-up: tick 1 reaches index 20 and a full bar. Tick 2 empties the bar, shows old
	 * level + 1, wraps to index 0 and draws 1/21. Tick 3 reaches index 1. Tick 4 finds mExpadd at
	 * 0 and sets isExpAnimFinish. Exceptions are swallowed.
	 */
	private void stepEXPAnim()
	{
		try {
			delaytime += Gdx.graphics.getDeltaTime();
			if (delaytime > 0.15) {
				delaytime = 0.0f;

				// 升级特效
				if (mCurIndex == 20 && mNewLevel > mOldLevel) {
					// At level 150 or above the label is fixed at Lv.150 and the animation stops
					// on a full bar instead of wrapping.
					if (mNewLevel >= 150) {
						mInfoEngine.setInfoText("lv", "ty_all28", "Lv.150", Util.colorFromHex(-3627777L), 504, 642 + offsetY, 0.0f, 0.0f);
						isExpAnimFinish = true;
					} else {
						mExp.StencilWidth = 0;
						mExp.StencilWorldCenterX = mExpSlot.WorldCenterX - (mExpSlot.Width - mExp.StencilWidth) / 2.0f;
						mInfoEngine.setInfoText("lv", "ty_all28", "Lv." + (mOldLevel + 1), Util.colorFromHex(-3627777L), 504,
								642 + offsetY, 0.0f, 0.0f);
					}
				}

				// 经验增长
				if (mExpadd <= 0) {
					isExpAnimFinish = true;
				} else {
					mExpadd--;
					mCurIndex++;
					
					if (mCurIndex == 20 && mNewLevel >= 150) {
						mInfoEngine.setInfoText("lv", "ty_all28", "Lv.150", Util.colorFromHex(-3627777L), 504, 642 + offsetY, 0.0f, 0.0f);
						isExpAnimFinish = true;
					}
					

					// Wraps past the last tick only once, so the label can rise by at most one
					// level, to mOldLevel + 1.
					if (mCurIndex > 20) {
						if (mNewLevel >= 150) {
							mInfoEngine.setInfoText("lv", "ty_all28", "Lv.150", Util.colorFromHex(-3627777L), 504, 642 + offsetY, 0.0f,
									0.0f);
							isExpAnimFinish = true;
						} else {
							mExp.StencilWidth = 0;
							mExp.StencilWorldCenterX = mExpSlot.WorldCenterX - (mExpSlot.Width - mExp.StencilWidth) / 2.0f;
							mInfoEngine.setInfoText("lv", "ty_all28", "Lv." + (mOldLevel + 1), Util.colorFromHex(-3627777L), 504,
									642 + offsetY, 0.0f, 0.0f);
							mCurIndex = 0;
						}
					}

					// Tick width is the bar width over 21: index 0 gives 423 / 21, about 20.1
					// pixels.
					mExp.StencilWidth = mExp.Width * (mCurIndex + 1) / 21f;
					mExp.StencilWorldCenterX = mExpSlot.WorldCenterX - (mExpSlot.Width - mExp.StencilWidth) / 2.0f;
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * With no reward and winning side -1 nothing is built or registered, and the first step call
	 * returns result 1. Otherwise this runs initInfo, registers the seven engines, and replaces
	 * every filter engine in DrawEngine with this screen's animation engine.
	 */
	public void show(int areaid,int stageid)
	{
		if(mReward == null&&mWinside == -1)
			result = 0;
		else
		{
			mAreaID = areaid;
			mStageID = stageid;
			result = 0;
		    try {
		        
		    	initInfo();
		    	DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
		    	DrawEngine.getInstance().RegisterBaseEngine(mRewardEg);
		    	DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		    	DrawEngine.getInstance().RegisterBaseEngine(mAnimEg);
		        DrawEngine.getInstance().RegisterBaseEngine(mDialogEg2);
		        DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine2);
		        DrawEngine.getInstance().RegisterBaseEngine(mAnimEninge);
		        
		        DrawEngine.getInstance().ClearFilterEngine();
		        DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
	}
	
	/**
	 * Undoes show; it clears all filter engines, not only this screen's own.
	 */
	public void remove()
	{
		try
		{
			DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
			DrawEngine.getInstance().RemoveBaseEngine(mRewardEg);
			DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mAnimEg);
	        DrawEngine.getInstance().RemoveBaseEngine(mDialogEg2);
	        DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine2);
	        DrawEngine.getInstance().RemoveBaseEngine(mAnimEninge);
	        DrawEngine.getInstance().ClearFilterEngine();
	        
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public String getShareText(){
		return shareText;
	}
	
	/**
	 * -1 before show and 0 while the screen is active. The codes set in this file are 1 (close), 3
	 * (share confirmed), 5 (re-fight), 11, 12 and 13 (analysis dialog buttons), and 14, which
	 * getResult substitutes for 1 in ImRaid battles.
	 */
	private int result = -1;
	/**
	 * Called every frame. A touch-up is handled first and may set result or open a dialog. Then
	 * the banner, experience, level-up, glint and guide animations for the current phase are
	 * advanced. Finally the filter engine and the two touch engines are stepped. An early return
	 * in the touch handling skips the rest of that frame.
	 */
	public void step(TouchEvent te, KeyEvent ke) {
		if(mWinside == -1)
			result = 1;
		else
		{
			if(te !=null){
				if (te.IsTouchUp) 
				{
					// The first tap while the exit hint is visible removes the hint and its girl
					// and frees the cardSlideAnim texture pack. The same tap is still processed
					// below.
					if (IsShowExit)
					{
						IsShowExit = false;
						mDialogEg.removeDrawItem("clickToExitTips");
						mDialogEg.removeDrawItem("guide_girl");
						
						try
						{
							ResourceEngine.getInstance().recycleTexturePackByResID("cardSlideAnim");
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					// A side-20 win ends on any tap.
					if (mWinside == 20)
					{
						mAnimEg.removeAll();
						result = 1;
					}
					else if(mWinside == 1)
					{
						
						// Only the top-most touched item counts; the re-fight button is in this
						// engine only for PVENormal.
						ArrayList<DrawItem> ai = mDialogEg.TouchedUpItems(te.TouchX, te.TouchY);
						// 只检查最上层被点中的项
						if(!ai.isEmpty())
						{
							DrawItem di = ai.get(0);
							if(di.Id.equals(mReFight.Id))
							{
								// With enough AP the caller gets 5. Otherwise a confirm dialog
								// offers to buy AP: its right button sends User.BuyAP without
								// changing result, so the screen stays until the next tap.
								if(checkAPToReFight())
								{
									result = 5;
									RaidLogic.NeedToLoadNewInstance = false;
								}
								else
								{
									try {
										mConfirmDialog = new ConfirmDialog("当前体力值不足,是否花费"+GamingScenes.UserInfo.User.getInt("APPrice")+"钻石充满体力?",1,null);
										mConfirmDialog.setRightBtnListener(new DialogClickListener() {
											public void onClick() {
												mLogic.sendMsg(new PostEntity("User.BuyAP", ""+((Cardstart)Cardstart.mApp).USERID, "1", "1"));
											}
										});
										mConfirmDialog.show();
									} catch (Exception e) {
										e.printStackTrace();
									}		
								}
								return;
							}
						}
						
						// These modes have no experience or level-up phase, so a tap on a win
						// closes the screen.
						if(BattleLogic.BattleType.GuardQueen == BattleLogic.battleType||
								BattleLogic.BattleType.PVP == BattleLogic.battleType||
										BattleLogic.BattleType.BossBattle == BattleLogic.battleType)
						{
							result = 1;
							return;
						}
						else
						{
							// 经验动画结束
							if(isExpAnimFinish)
							{
								if(!mIsDetail)
								{
									mIsDetail = true;
									try
									{
										showLevelUp();
										mIsShowLevelUp = true;
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
								}
								else
								{
									if(!isLevelUping)
									{
										if(mShareContent !=null)
										{
											// 显示界面
											mDialogEg.IsNoNeedToDraw = true;
											mRewardEg.IsNoNeedToDraw = true;
											mInfoEngine.IsNoNeedToDraw = true;
											try
											{
									    	mShare = new ShareDialog(mShareContent, 2,null);
									    	mShare.getPic().GameResourceId = "sharebattleshot";
									    	if(GamingScenes.UserInfo.User.has("HeadFileName"))
									    	{
									    		mShare.getHead().GameResourceId = GamingScenes.UserInfo.User.getString("HeadFileName");
									    		CardUtil.getHeadImage(GamingScenes.UserInfo.User.getString("HeadFileName"));
									    	}
									    	mShare.getOK().BtnText = "分 享";
									    	mShare.show();
									    	mShare.setRightBtnListener(new DialogClickListener() {
									    		public void onClick()
									    		{
									    			shareText = mShare.getContent();
									    			result = 3;
									    		}
									    	});
									    	mShare.setLeftBtnListener(new DialogClickListener() {
									    		public void onClick()
									    		{
									    			result = 1;
									    		}
									    	});
								    }catch(Exception e){}
									}
								    else
								    	result = 1;
							    }
						    }
							}
							else
							{
								return;
							}
							
						}
					
					} 
					else
					{
						if(mShareContent != null)
						{
							// 显示界面
							mDialogEg.IsNoNeedToDraw = true;
							mRewardEg.IsNoNeedToDraw = true;
							mInfoEngine.IsNoNeedToDraw = true;
							try
							{
					    	mShare = new ShareDialog(mShareContent, 2,null);
					    	mShare.getPic().GameResourceId = "sharebattleshot";
					    	if(GamingScenes.UserInfo.User.has("HeadFileName"))
					    	{
					    		mShare.getHead().GameResourceId = GamingScenes.UserInfo.User.getString("HeadFileName");
					    		CardUtil.getHeadImage(GamingScenes.UserInfo.User.getString("HeadFileName"));
					    	}
					    	mShare.getOK().BtnText = "分 享";
					    	mShare.show();
					    	mShare.setRightBtnListener(new DialogClickListener() {
					    		public void onClick()
					    		{
					    			shareText = mShare.getContent();
					    			result = 3;
					    		}
					    	});
					    	mShare.setLeftBtnListener(new DialogClickListener() {
					    		public void onClick()
					    		{
					    			result = 1;
					    		}
					    	});
					    }catch(Exception e){}
						}
					    else
					    {
					    	// 失败界面的按钮
					    	ArrayList<DrawItem> ai = mAnimEg.TouchedUpItems(te.TouchX, te.TouchY);
					    	boolean isToBtn = false;
					    	for(DrawItem di:ai)
					    	{
					    		if(di.Id.equals("dwdb_id"))
					    		{
					    			try {
					    				SoundEngine.getInstance().playSound("sound_btn");
					    			} catch (GameException e) {
					    				e.printStackTrace();
					    			}
					    			showFailedCheckDialog();
					    			isToBtn = true;
					    			break;
					    		}
					    		if(di.Id.equals("zdfx_id"))
					    		{
					    			try {
					    				SoundEngine.getInstance().playSound("sound_btn");
					    			} catch (GameException e) {
					    				e.printStackTrace();
					    			}
					    			showBattleAnalysisDialog();
					    			isToBtn = true;
					    			break;
					    		}
					    	}
					    	if(!isToBtn)
					    		result = 1;
					    }
					}
				}
			}
			
			// Per-frame animation. A GuardQueen, PVP or boss win only keeps the banner running. An
			// ordinary win plays the banner, then the experience bar, then the level-up panel once
			// it is shown.
			if(mWinside == 1)
			{
				if (BattleType.GuardQueen == BattleLogic.battleType||BattleType.PVP == BattleLogic.battleType||BattleType.BossBattle == BattleLogic.battleType)
				{
					
					mIsFinishWinAnim = true;
					
					stepResultAnim();
				}
				else
				{
					if(!mIsFinishWinAnim)
					{
						stepResultAnim();
					}
					else
					{
						if(!isExpAnimFinish)
							stepEXPAnim();
						if(mIsShowLevelUp)
							stepUpAnim();
					}
				}
			}
			
			else
			{
				// Covers a side-20 win, whose banner runs here until stepResultAnim ends the
				// screen; a lost battle is driven below while isShowFailAnim is set.
				if(!mIsFinishWinAnim && !isShowFailAnim)
					stepResultAnim();
			}
			
			if(isStepSkillGlint)
			{
				stepSkillGlint();
			}
			
			if(isStepSelfGlint)
			{
				stepSelfGlint();
			}
			
			if(isShowFailAnim)
			{
				stepResultAnim();
			}
			
			// The guide girl's animation is registered again whenever the filter engine no longer
			// holds it, so it repeats for as long as the hint is shown.
			if (IsShowExit) {
	            if (mAnimationFilterEngine.queryAnimationByItem("guide_girl") == null) {
	                try {
	                	mAnimationFilterEngine.registFrameAnimation("guide_girl", "guide_animation");
	                } catch (GameException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
			// The filter engine advances by a fixed 0.02 per frame, regardless of the real frame
			// time.
			mAnimationFilterEngine.Step(0.02f);
			mDialogEg.step(te, ke);
			mAnimEg.step(te, ke);
			
		}
	}
	
	private boolean isStepSkillGlint;
	/**
	 * Fades every skill-chip glint in and out by 0.05 per frame, using UserDataBln4 for the
	 * direction and UserDataInt0 to count finished cycles. One cycle is 20 frames up and 20 down.
	 * Once the first checked slot reaches 3 cycles, all chip glints are dropped and the flag is
	 * cleared.
	 */
	private void stepSkillGlint()
	{
		for(int i = 0;i < mRewardC.length;i++)
		{
			if(mRewardC[i].SubDraws != null && mRewardC[i].UserDataBln2)
			{
				
				if(mRewardC[i].SubDraws[0].UserDataInt0 >= 3)
				{
					isStepSkillGlint = false;
					for(int j = 0;j < mRewardC.length;j++)
					{
						if(mRewardC[j].SubDraws != null && mRewardC[j].UserDataBln2)
						{
							mRewardC[j].SubDraws = null;
						}
					}
					break;
				}
				else
				{
					if(!mRewardC[i].SubDraws[0].UserDataBln4)
					{
						mRewardC[i].SubDraws[0].Alpha += 0.05;
						if(mRewardC[i].SubDraws[0].Alpha >= 1.0f)
						{
							mRewardC[i].SubDraws[0].Alpha = 1.0f;
							mRewardC[i].SubDraws[0].UserDataBln4 = true;
						}
					}
					else
					{
						mRewardC[i].SubDraws[0].Alpha -= 0.05;
						if(mRewardC[i].SubDraws[0].Alpha <= 0.0f)
						{
							mRewardC[i].SubDraws[0].Alpha = 0.0f;
							mRewardC[i].SubDraws[0].UserDataBln4 = false;
							mRewardC[i].SubDraws[0].UserDataInt0++;
						}
					}
				}
			}
		}
	}
	
	private boolean isStepSelfGlint;
	/**
	 * Same three-cycle fade as stepSkillGlint, but on BackSubDraws; when it ends it clears
	 * BackSubDraws on all ten slots.
	 */
	private void stepSelfGlint()
	{
		for(int i = 0;i < mRewardC.length;i++)
		{
			if(mRewardC[i].BackSubDraws != null)
			{
				
				if(mRewardC[i].BackSubDraws[0].UserDataInt0 >= 3)
				{
					isStepSelfGlint = false;
					for(int j = 0;j < mRewardC.length;j++)
					{
						mRewardC[j].BackSubDraws = null;
					}
					break;
				}
				else
				{
					if(!mRewardC[i].BackSubDraws[0].UserDataBln4)
					{
						mRewardC[i].BackSubDraws[0].Alpha += 0.05;
						if(mRewardC[i].BackSubDraws[0].Alpha >= 1.0f)
						{
							mRewardC[i].BackSubDraws[0].Alpha = 1.0f;
							mRewardC[i].BackSubDraws[0].UserDataBln4 = true;
						}
					}
					else
					{
						mRewardC[i].BackSubDraws[0].Alpha -= 0.05;
						if(mRewardC[i].BackSubDraws[0].Alpha <= 0.0f)
						{
							mRewardC[i].BackSubDraws[0].Alpha = 0.0f;
							mRewardC[i].BackSubDraws[0].UserDataBln4 = false;
							mRewardC[i].BackSubDraws[0].UserDataInt0++;
						}
					}
				}
			}
		}
	}
	/**
	 * 升级对比
	 * @throws Exception 
	 */
	private void showLevelUp() throws Exception
	{
		if(mOldUser==null)
		{
			result = 1;
		}
		else
		{
			int olevel = mOldUser.getInt("Level");
			int oap = mOldUser.getInt("AP");
			int odp = mOldUser.getInt("DP");
			int osx = mOldUser.getInt("FriendLimit");
			
			int nlevel = GamingScenes.UserInfo.User.getInt("Level");
			int nap = GamingScenes.UserInfo.User.getInt("AP");
			int ndp = GamingScenes.UserInfo.User.getInt("DP");
			int nsx = GamingScenes.UserInfo.User.getInt("FriendLimit");
			
			// 没有升级
			if(nlevel <= olevel)
			{
				if(mShareContent != null)
				{
					// 显示界面
					mDialogEg.IsNoNeedToDraw = true;
					mRewardEg.IsNoNeedToDraw = true;
					mInfoEngine.IsNoNeedToDraw = true;
					
					mShare = new ShareDialog(mShareContent, 2,null);
			    	mShare.getPic().GameResourceId = "sharebattleshot";
			    	if(GamingScenes.UserInfo.User.has("HeadFileName"))
			    	{
			    		mShare.getHead().GameResourceId = GamingScenes.UserInfo.User.getString("HeadFileName");
			    		CardUtil.getHeadImage(GamingScenes.UserInfo.User.getString("HeadFileName"));
			    	}
			    	mShare.getOK().BtnText = "分 享";
			    	mShare.show();
			    	mShare.setRightBtnListener(new DialogClickListener() {
			    		public void onClick()
			    		{
			    			shareText = mShare.getContent();
			    			result = 3;
			    		}
			    	});
			    	mShare.setLeftBtnListener(new DialogClickListener() {
			    		public void onClick()
			    		{
			    			result = 1;
			    		}
			    	});
				}
			    else
			    	result = 1;
			}
			else
			{
				NewLevel = nlevel;
				// 显示界面
				mDialogEg.IsNoNeedToDraw = true;
				mRewardEg.IsNoNeedToDraw = true;
				mInfoEngine.IsNoNeedToDraw = true;
				// levelup
				levelup = new DrawItem();
				levelup.Id = "levelupid";
				levelup.GameResourceId = "zhandoushengji_sj";
				// Starts one screen-width to the left, half transparent and 400 high; stepUpAnim
				// slides it to the centre while growing it to ZCHeight.
				levelup.WorldCenterX = -320.0f;
				levelup.WorldCenterY = 600.0f;
				levelup.Width = 640.0f;
				levelup.Height = 400.0f;
				levelup.Alpha = 0.5f;
				levelup.ZCHeight = 698.0f;
				
				levelup2 = new DrawItem();
				levelup2.Id = "levelup2id";
				levelup2.GameResourceId = "";
				levelup2.Width = 640.0f;
				levelup2.Height = 347.0f;
				levelup2.WorldCenterX = 320.0f;
				levelup2.WorldCenterY = 677.0f;

				
				startLevelUpAnim();
				
				levelupic = new DrawItem();
				levelupic.Id = "levelupicid";
				levelupic.GameResourceId = "battlereport_shengji_dongtai1";
				levelupic.Width = 74.0f;
				levelupic.Height = 63.0f;
				levelupic.WorldCenterX = 330.0f;
				levelupic.WorldCenterY = 221.0f;
				levelupic.Alpha = 0.0f;
				
				levelupic2 = new DrawItem();
				levelupic2.Id = "levelupic2id";
				levelupic2.GameResourceId = "";
				levelupic2.Width = 30.0f;
				levelupic2.Height = 52.0f;
				levelupic2.WorldCenterX = 315.0f;
				levelupic2.WorldCenterY = 221.0f;
				levelupic2.Alpha = 0.0f;
				
				mblackbg.Alpha = 0.5f;
				mDialogEg2.addToDrawList(mblackbg);
				mDialogEg2.addToDrawList(levelup);
				mDialogEg2.addToDrawList(levelup2);
				mDialogEg2.addToDrawList(levelupic);
				
				mInfoEngine2.setInfoText("dj0", "ty_all28", "等  级: "+olevel, Util.colorFromHex(-10755585L), 105.f, 263f,0.0f,0.0f);
				mInfoEngine2.setInfoText("dj1", "ty_all28", "等  级: "+nlevel, Util.colorFromHex(-10825170L), 400.f, 263f,0.0f,0.0f);
				
				mInfoEngine2.setInfoText("ty0", "ty_all28", "领导力: "+odp, Util.colorFromHex(-10755585L), 105.f, 223f,0.0f,0.0f);
				mInfoEngine2.setInfoText("ty1", "ty_all28", "领导力: "+ndp, Util.colorFromHex(-10825170L), 400.f, 223f,0.0f,0.0f);
				
				// The old AP shown has GamingScenes.UserInfo.FubenAP subtracted; the new AP is
				// shown as read.
				mInfoEngine2.setInfoText("tl0", "ty_all28", "体力值: "+(oap-GamingScenes.UserInfo.FubenAP), Util.colorFromHex(-10755585L), 105.f, 183f,0.0f,0.0f);
				mInfoEngine2.setInfoText("tl1", "ty_all28", "体力值: "+nap, Util.colorFromHex(-10825170L), 400.f, 183f,0.0f,0.0f);
				
				mInfoEngine2.setInfoText("sx0", "ty_all28", "好友上限: "+osx, Util.colorFromHex(-10755585L), 105.f, 143f,0.0f,0.0f);
				mInfoEngine2.setInfoText("sx1", "ty_all28", "好友上限: "+nsx, Util.colorFromHex(-10825170L), 400.f, 143f,0.0f,0.0f);
				
				mInfoEngine2.getDrawFont("dj0").Alpha = 0;
				mInfoEngine2.getDrawFont("dj1").Alpha = 0;
				
				mInfoEngine2.getDrawFont("ty0").Alpha = 0;
				mInfoEngine2.getDrawFont("ty1").Alpha = 0;
				
				mInfoEngine2.getDrawFont("tl0").Alpha = 0;
				mInfoEngine2.getDrawFont("tl1").Alpha = 0;
				
				mInfoEngine2.getDrawFont("sx0").Alpha = 0;
				mInfoEngine2.getDrawFont("sx1").Alpha = 0;
				
			}
		}
	}
	
	/**
	 * Hands over the font resources once a result is set. Clearing the list keeps repeated polls
	 * from adding them twice. In ImRaid battles a 1 is rewritten as 14 and stays 14.
	 */
	public int getResult()
	{
		if(result!= 0)
		{
			for(String s:mFontRes)
			{
				GameStateManager.getInstance().getCurrentState().getGameLogic().addFontRes(s);
			}
			mFontRes.clear();
		}
		
		if(result == 1&&BattleType.ImRaid == BattleLogic.battleType)
		{
			result = 14;
		}
		
		return result;
	}
	
	private boolean isLevelUping = false;
	/**
	 * isLevelUping blocks the closing tap until the comparison has faded in. The level-up texture
	 * is loaded at 640x698, matching the banner's ZCHeight; it is loaded after
	 * GamingScenes.recycleBatlle3 has been called.
	 */
	private void startLevelUpAnim()
	{
		try {
			isLevelUping = true;
			levelup.UserDataBln4 = false;
			GamingScenes.recycleBatlle3();
			ResourceEngine.getInstance().loadTextureByResID("zhandoushengji", "sj", 0, 0, 640, 698);
			mIsStartLevelUpAdnim = true;
			SoundEngine.getInstance().playSound("sound_lvlup");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private boolean mIsStartLevelUpAdnim = false;
	boolean isupfinish = false;
	boolean isallfinish = false;
	/**
	 * Frame-based phases. First the banner grows by 20 per frame (400 to 698 in 15 frames), its
	 * alpha rises by 0.1 from 0.5, and it moves 80 per frame from -320 to 320. After all three
	 * reach their targets it holds for 0.8 s of frame time. Then the texts fade in over 20 frames,
	 * and after that the icon cycles through its three frames every 0.3 s.
	 */
	private void stepUpAnim()
	{
		if(mIsStartLevelUpAdnim&&!levelup.UserDataBln4)
		{
			levelup.Height+=20;
			if(levelup.Height >= levelup.ZCHeight)
				levelup.Height = levelup.ZCHeight;
			
			levelup.Alpha+=0.1f;
			if(levelup.Alpha >= 1.0f)
				levelup.Alpha = 1.0f;
			
			levelup.WorldCenterX+=80;
			if(levelup.WorldCenterX >= 320.0f)
				levelup.WorldCenterX = 320.0f;
			
			// The clamps above set exact target values, so these equality checks become true once
			// each value has reached its target.
			if(levelup.Height == levelup.ZCHeight&&levelup.Alpha == 1.0f&&levelup.WorldCenterX == 320.0f)
			{
				levelup.UserDataFlt1 += Gdx.graphics.getDeltaTime();
				if(levelup.UserDataFlt1>=0.8)
				{
					levelup.UserDataFlt1 = 0.0f;
					levelup.UserDataBln4 = true;
				}
			}
		}
		
		if(mIsStartLevelUpAdnim&&levelup.UserDataBln4)
		{
			mIsStartLevelUpAdnim = false;
			isupfinish = true;
		}
		
		if(isupfinish)
		{
			levelupic.Alpha += 0.05f;
			mInfoEngine2.getDrawFont("dj0").Alpha+=0.05f;
			mInfoEngine2.getDrawFont("dj1").Alpha+=0.05f;
			mInfoEngine2.getDrawFont("ty0").Alpha+=0.05f;
			mInfoEngine2.getDrawFont("ty1").Alpha+=0.05f;
			mInfoEngine2.getDrawFont("tl0").Alpha+=0.05f;
			mInfoEngine2.getDrawFont("tl1").Alpha+=0.05f;
			
			// The friend-limit rows fade in only from CheckPoint 11010 on; below it they stay at
			// alpha 0.
			if(GamingScenes.UserInfo.CheckPoint >= 11010)
			{
				mInfoEngine2.getDrawFont("sx0").Alpha+=0.05f;
				mInfoEngine2.getDrawFont("sx1").Alpha+=0.05f;
			}
			
			if(levelupic.Alpha>=1.0f)
			{
				levelupic.Alpha = 1.0f;
				
				mInfoEngine2.getDrawFont("dj0").Alpha=1.0f;
				mInfoEngine2.getDrawFont("dj1").Alpha=1.0f;
				
				mInfoEngine2.getDrawFont("ty0").Alpha=1.0f;
				mInfoEngine2.getDrawFont("ty1").Alpha=1.0f;
				
				mInfoEngine2.getDrawFont("tl0").Alpha=1.0f;
				mInfoEngine2.getDrawFont("tl1").Alpha=1.0f;
				
				if(GamingScenes.UserInfo.CheckPoint >= 11010)
				{
					mInfoEngine2.getDrawFont("sx0").Alpha=1.0f;
					mInfoEngine2.getDrawFont("sx1").Alpha=1.0f;
				}
				isupfinish = false;
				isallfinish = true;
				delaytime = 0.0f;
				isLevelUping = false;
			}
		}
		
		if(isallfinish)
		{
			delaytime+=Gdx.graphics.getDeltaTime();
			if(delaytime>0.3)
			{
				delaytime = 0.0f;
				if(levelupic.GameResourceId.equals("battlereport_shengji_dongtai1"))
					levelupic.GameResourceId = "battlereport_shengji_dongtai2";
				else if(levelupic.GameResourceId.equals("battlereport_shengji_dongtai2"))
					levelupic.GameResourceId = "battlereport_shengji_dongtai3";
				else if(levelupic.GameResourceId.equals("battlereport_shengji_dongtai3"))
					levelupic.GameResourceId = "battlereport_shengji_dongtai1";
				
			}
		}
	}	
	
	private DrawItem resultdi;
	private DrawItem resultdi2;
	private boolean isShowFailAnim = false;
	/**
	 * Builds the win banner off-screen at alpha 0.4, growing from 400 toward 512 over a 0.6-alpha
	 * dim overlay. GuardQueen, PVP and boss wins also get their summary texts here, because those
	 * modes never show the reward panel. UserDataBln0 marks the banner as animating and
	 * UserDataBln4 as finished holding.
	 */
	private void doWinAnim()
	{
		try
		{
			resultdi = new DrawItem();
			resultdi.Id = "winanim_id";
			resultdi.GameResourceId = "zhandoushengli_sl";
			resultdi.WorldCenterX = -320.0f;
			resultdi.WorldCenterY = 550.0f;
			resultdi.Width = 640.0f;
			resultdi.Height = 400.0f;
			resultdi.Alpha = 0.4f;
			resultdi.ZCHeight = 512.0f;
			
			resultdi2 = new DrawItem();
			resultdi2.Id = "winanim2_id";
			resultdi2.GameResourceId = "bg_black";
			resultdi2.Alpha = 0.6f;
			resultdi2.Width = 640;
			resultdi2.Height = 1140;
			resultdi2.WorldCenterX = 320.0f;
			resultdi2.WorldCenterY = 480.0f;
			
			mAnimEg.addToDrawList(resultdi2);
			mAnimEg.addToDrawList(resultdi);

			if(BattleType.GuardQueen == BattleLogic.battleType)
			{
				showGuardQueenBattleResult();
			}
			else if(BattleType.PVP == BattleLogic.battleType)
			{
				showPVPResult();
			}
			else if(BattleType.BossBattle == BattleLogic.battleType)
			{
				showBossBattleResult();
			}
			
			GamingScenes.recycleBatlle3();
			ResourceEngine.getInstance().loadTextureByResID("zhandoushengli", "sl", 0, 0, 640, 512);
			resultdi.UserDataBln0 = true;
			resultdi.UserDataBln4 = false;
			
			SoundEngine.getInstance().fadeOut();
			SoundEngine.getInstance().playSound("sound_win");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void doFailAnim()
	{
		try
		{
			// In boss battles both buttons use the grey image and are created with
			// SubEnableTouched false.
			boolean enable = BattleType.BossBattle == BattleLogic.battleType?false:true;
			
			resultdi = new DrawItem();
			resultdi.Id = "failanim_id";
			resultdi.GameResourceId = "zhandoushibai_sb";
			resultdi.WorldCenterX = -320.0f;
			resultdi.WorldCenterY = 650.0f;
			resultdi.Width = 640.0f;
			resultdi.Height = 400.0f;
			resultdi.Alpha = 0.4f;
			resultdi.ZCWidth = 640.0f;
			resultdi.ZCHeight = 681.0f;
			
			DrawItem [] subs = new DrawItem[3];
			subs[0] = new DrawItem();
			subs[0].Id = "dwdb_id";
			subs[0].GameResourceId = enable?"battlereport_anniu":"battlereport_anniu_gray";
			subs[0].ZCWidth = 220*1.0f;
			subs[0].ZCHeight = 130*1.0f;
			// Sub-draw offsets are relative to the banner centre: the buttons sit 302 below it,
			// left and right, and the tip text sits 370 below it.
			subs[0].SubCenterX = -122*1.0f;
			subs[0].SubCenterY = -302.0f;
			subs[0].BtnText = "队伍对比";
			subs[0].SubEnableTouched = enable;
			subs[0].BtnTextOffsetY = -2.0f;
			subs[0].BtnTextGameResourceID = CardUtil.getFontRes(subs[0].BtnText, 26);
			mFontRes.add(subs[0].BtnText);

			subs[1] = new DrawItem();
			subs[1].Id = "zdfx_id";
			subs[1].GameResourceId = enable?"battlereport_anniu":"battlereport_anniu_gray";
			subs[1].ZCWidth = 220*1.0f;
			subs[1].ZCHeight = 130*1.0f;
			subs[1].SubCenterX = 118*1.0f;
			subs[1].SubCenterY = -302.0f;
			subs[1].BtnText = "战斗分析";
			subs[1].BtnTextOffsetY = -2.0f;
			subs[1].SubEnableTouched = enable;
			subs[1].BtnTextGameResourceID = CardUtil.getFontRes(subs[1].BtnText, 26);
			mFontRes.add(subs[1].BtnText);
			
			subs[2] = new DrawItem();
			subs[2].Id = "zdsbts_id";
			subs[2].GameResourceId = "";
			subs[2].ZCWidth = 220*1.0f;
			subs[2].ZCHeight = 130*1.0f;
			subs[2].SubCenterX = 0.0f;
			subs[2].SubCenterY = -370.0f;
			subs[2].BtnTextColor = Util.colorFromHex(-11888L);
			subs[2].BtnText = "差一点就胜利了，请提升下实力再来挑战吧！";
			subs[2].BtnTextOffsetY = 0.0f;
			subs[2].BtnTextGameResourceID = CardUtil.getFontRes(subs[2].BtnText, 26);
			mFontRes.add(subs[2].BtnText);

			resultdi.SubDraws = subs;
			
			
			resultdi2 = new DrawItem();
			resultdi2.Id = "failanim2_id";
			resultdi2.GameResourceId = "bg_black";
			resultdi2.Alpha = 0.6f;
			resultdi2.Width = 640;
			resultdi2.Height = 1140;
			resultdi2.WorldCenterX = 320.0f;
			resultdi2.WorldCenterY = 480.0f;
			
			mAnimEg.addToDrawList(resultdi2);
			mAnimEg.addToDrawList(resultdi);

				if(BattleType.PVP == BattleLogic.battleType)
				{
					showPVPResult();
				}
				else if(BattleType.BossBattle == BattleLogic.battleType)
				{
					showBossBattleResult();
				}
			
			GamingScenes.recycleBatlle3();
			ResourceEngine.getInstance().loadTextureByResID("zhandoushibai", "sb", 0, 0, 640, 681);
			isShowFailAnim = true;
			resultdi.UserDataBln0 = true;
			resultdi.UserDataBln4 = false;
			
			SoundEngine.getInstance().fadeOut();
			SoundEngine.getInstance().playSound("sound_lose");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Grows the banner by 10 per frame for a win (400 to 512 in about 12 frames) or by 15 for a
	 * loss (400 to 681 in 19 frames). Alpha rises by 0.06 per frame and x moves by 70 per frame,
	 * reaching 320 after 10 frames. The banner then holds for 2 s of frame time, after which the
	 * phase switch below runs.
	 */
	private void stepResultAnim()
	{
		if(resultdi.UserDataBln0&&!resultdi.UserDataBln4)
		{
			if(mWinside == 1)
				resultdi.Height+=10.0f;
			else
				resultdi.Height+=15;
			if(resultdi.Height >= resultdi.ZCHeight)
				resultdi.Height = resultdi.ZCHeight;
			
			resultdi.Alpha+=0.06f;
			if(resultdi.Alpha >= 1.0f)
				resultdi.Alpha = 1.0f;
			
			resultdi.WorldCenterX+=70.0f;
			if(resultdi.WorldCenterX >= 320.0f)
				resultdi.WorldCenterX = 320.0f;
			
			if(resultdi.Height == resultdi.ZCHeight&&resultdi.Alpha == 1.0f&&resultdi.WorldCenterX == 320.0f)
			{
				resultdi.UserDataFlt1 += Gdx.graphics.getDeltaTime();
				if(resultdi.UserDataFlt1>=2)
				{
					resultdi.UserDataFlt1 = 0.0f;
					resultdi.UserDataBln4 = true;
				}
			}
		}
		
		if(resultdi.UserDataBln0&&resultdi.UserDataBln4)
		{
			// GuardQueen, PVP and boss banners stay up until a tap closes the screen.
			if(BattleType.GuardQueen == BattleLogic.battleType||
					BattleType.PVP == BattleLogic.battleType||
					BattleType.BossBattle == BattleLogic.battleType)
			{
				
			}
			// 普通关卡
			else
			{
				if(mWinside == 1)
				{
					// An ordinary side-1 win swaps the banner for the reward panel and builds it
					// in showInfo. A side-20 win ends at once with 1. A loss clears
					// isShowFailAnim, which stops the per-frame banner stepping in step.
					mIsFinishWinAnim = true;
					resultdi.UserDataBln0 = false;
					
					try
					{
						mDialogEg.IsNoNeedToDraw = false;
						mRewardEg.IsNoNeedToDraw = false;
						mInfoEngine.IsNoNeedToDraw = false;
						
						mAnimEg.removeAll();
						
						showInfo();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
				}
				else if(mWinside == 20)
				{
					mIsFinishWinAnim = true;
					mAnimEg.removeAll();
					result = 1;
				}
				else
				{
					isShowFailAnim = false;
				}
			}
		}
	}
	
	// cardAnim
	
	private DrawItem mAnimD1 = null;
	private DrawItem mAnimD2 = null;
	private DrawItem mAnimD3 = null;
	
	private void startCardAnim()
	{
		for(int i = 0;i<=28;i++)
		{
		}
		
		for(int i = 0;i<=15;i++)
		{
		}
		
		mAnimD1 = new DrawItem();
		mAnimD1.Id = "anim1_id";
		mAnimD1.WorldCenterX = 320.0f;
		mAnimD1.WorldCenterY = 480.0f;
		
		mAnimD2 = new DrawItem();
		mAnimD2.Id = "anim2_id";
		mAnimD2.WorldCenterX = 300.0f;
		mAnimD2.WorldCenterY = 480.0f;
		
		mAnimD3 = new DrawItem();
		mAnimD3.Id = "anim3_id";
		mAnimD3.WorldCenterX = 320.0f;
		mAnimD3.WorldCenterY = 480.0f;
		mAnimD3.Width = 100.0f;
		mAnimD3.Height = 144.0f;
		
		mAnimEninge.removeAll();
		
		mblackbg.Alpha = 0.8f;
		mAnimEninge.addToDrawList(mblackbg);
		mAnimEninge.addToDrawList(mAnimD1);
		mAnimEninge.addToDrawList(mAnimD3);
		mAnimEninge.addToDrawList(mAnimD2);
	}
	
	private boolean stepCardAnim()
	{
		try
		{
			if(!mAnimD1.UserDataBln0)
			{			
				mAnimationFilterEngine.registFrameAnimation(mAnimD1.Id,"momoanim_animation");
				mAnimD1.UserDataBln0 = true;
			}
			
			if(!mAnimD2.UserDataBln0)
			{			
				if(mAnimD1.UserDataBln0&&mAnimationFilterEngine.queryAnimationByItem(mAnimD1.Id) == null)
				{
					mAnimationFilterEngine.registFrameAnimation(mAnimD2.Id,"hetibz_animation");
					mAnimD2.UserDataBln0 = true;
					mAnimD3.UserDataBln0 = true;
				}
			}
			
			if(mAnimD3.UserDataBln0)
			{
				mAnimD3.Width+=55;
				mAnimD3.Height = mAnimD3.Width*1.44f;
				if(mAnimD3.Width>=466.0f)
					mAnimD3.Width=466.0f;
				if(mAnimD3.Height>=673.0f)
					mAnimD3.Height=673.0f;
			}
			
			if(mAnimD2.UserDataBln0&&mAnimationFilterEngine.queryAnimationByItem(mAnimD2.Id) == null&&mAnimD3.Width==466.0f&&mAnimD3.Height==673.0f)
			{
				mAnimD3.WorldCenterY+=25;
				if(mAnimD3.WorldCenterY>=551.0f)
					mAnimD3.WorldCenterY=551.0f;
			}
			
			if(mAnimD3.WorldCenterY==551.0f)
			{
				mAnimD1.UserDataBln0 = false;
				mAnimD2.UserDataBln0 = false;
				mAnimD3.UserDataBln0 = false;
				return true;
			}						
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Title and damage line for a boss battle. The static DMG is placed between $ markers so
	 * setSpecialColor recolours it. The line is then set again from the Text the engine now holds,
	 * measured and centred at x 320.
	 */
	private void showBossBattleResult()
	{
		try
		{

			String title = "战斗结算";
			String ttf = CardUtil.getFontRes(title, 37);
			mFontRes.add(ttf);
			mInfoEngine2.setInfoText("bossbattleTitle", ttf, title, Util.colorFromHex(-1L),320.f-CardUtil.getBitmapFontWidth(ttf, title)/2.0f,242f,0.0f,0.0f);

			String content = "获得击杀伤害：$"+DMG+"$";
			ttf = CardUtil.getFontRes(content, 28);
			mFontRes.add(ttf);
			mInfoEngine2.setInfoText("bossbattleResultContent", ttf, content, Util.colorFromHex(-1L),250f,166f,0.0f,0.0f);
			CardUtil.setSpecialColor(mInfoEngine2.getDrawFont("bossbattleResultContent"), content,Util.colorFromHex(-16718593L));
			
			content = mInfoEngine2.getDrawFont("bossbattleResultContent").Text;
			float w = CardUtil.getBitmapFontWidth(ttf, content);
			mInfoEngine2.setInfoText("bossbattleResultContent", ttf, content, Util.colorFromHex(-1L),320.f-w/2.0f,166f,0.0f,0.0f);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * PVP summary. It reads mReward directly, so a null reward throws, and the catch skips the
	 * rest of the summary, including the gold icon. The rank text runs from
	 * ArenaLogic.CURRENT_RANK to the Rank returned in PvpReturnArena.
	 */
	private void showPVPResult()
	{
		try
		{
			mInfoEngine2.setInfoText("PVPResultTitle", "ty_all28", "战斗结算", Util.colorFromHex(-1L),320.f-CardUtil.getBitmapFontWidth("ty_all28", "战斗结算")/2.0f,217f,0.0f,0.0f);
			mInfoEngine2.setInfoText("PVPResultContent1", "ty_all28", "获得:", Util.colorFromHex(-1L),71,160f,0.0f,0.0f);
			
			mInfoEngine2.setInfoText("PVPResultContent2:", "ty_all28", mReward.getInt("Gold")+"", Util.colorFromHex(-11277832L),187,160f,0.0f,0.0f);
			
			mInfoEngine2.setInfoText("PVPResultContent3:", "ty_all28",  "排名:", Util.colorFromHex(-1L),347,160f,0.0f,0.0f);
			
			String rankChange = ArenaLogic.CURRENT_RANK+"→"+GamingScenes.UserInfo.PvpReturnArena.getInt("Rank");
			mInfoEngine2.setInfoText("PVPResultContent4:", "ty_all28",  rankChange, Util.colorFromHex(-11277832L),426,160f,0.0f,0.0f);
			
			DrawItem goldIcon = new DrawItem();
			goldIcon.Id = "goldIconForPVP_";
			goldIcon.GameResourceId = "battlereport_tubiao_youxibi";
			goldIcon.Width = 49.f;
			goldIcon.Height = 37f;
			goldIcon.WorldCenterX = 168;
			// The top edge of the icon is at y 165: 165 - 37/2 = 146.5.
			goldIcon.WorldCenterY = 165-goldIcon.Height/2.0f;
			
			mAnimEninge.addToDrawList(goldIcon);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void showGuardQueenBattleResult()
	{
		try
		{
			String title = "战斗结算";
			String ttf = CardUtil.getFontRes(title, 37);
			mFontRes.add(ttf);
			mInfoEngine2.setInfoText("guardResultTitle", ttf, title, Util.colorFromHex(-1L),320.f-CardUtil.getBitmapFontWidth(ttf, title)/2.0f,272f,0.0f,0.0f);
			mInfoEngine2.setInfoText("guardQueenResultContent", "ty_all28", "荣誉点数", Util.colorFromHex(-11277832L),250f,196f,0.0f,0.0f);
			mInfoEngine2.setInfoText("addBuffCount:", "ty_all28", "+"+GameGuardQueen.BuffPoint, Util.colorFromHex(-1L),365f,196f,0.0f,0.0f);
			
			showLuckReward();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Shows the GuardQueen luck reward once and clears it. The first non-empty kind in the order
	 * Coin, Cards, FitItems, SkillChips, PCards is drawn. For all but coins, the label is the
	 * item's name plus the array length as a count, and the name lookup expects the id to be in
	 * the matching info map.
	 */
	private void showLuckReward()throws JSONException,GameException
	{
		JSONObject reward = GamingScenes.UserInfo.LuckReward;
		if(reward!= null)
		{
			GamingScenes.UserInfo.LuckReward = null;
			
			Log.d("LeoMarsh","LuckReward:"+reward.toString());
			
			// This local value shadows the field offsetY for the rest of the method, so the icon's
			// top edge is at y 155.
			int offsetY = 155;
			DrawItem rewardIcon = new DrawItem();
			DrawItem rewardText = new DrawItem();
			
			rewardIcon.Id = "LuckRewardIcon";
			rewardText.Id = "LuckRewardText";
			
			if(reward.has("Coin") && reward.getInt("Coin") > 0)
			{
				rewardIcon.GameResourceId = "battlereport_shangcheng_tubiao";
				rewardIcon.Width = 52.0f;
				rewardIcon.Height = 46.0f;
				rewardText.Text = " "+reward.getInt("Coin");
			}
			else if(reward.has("Cards") && reward.getJSONArray("Cards").length() > 0)
			{
				JSONObject card = reward.getJSONArray("Cards").getJSONObject(0);
				rewardIcon.GameResourceId = CardUtil.getCardRes(card);
				rewardIcon.Width = 102.0f;
            	rewardIcon.Height = 102.0f*1.06f;
            	CardUtil.setCardProperty(rewardIcon, card);
				CardData data = GamingScenes.UserInfo.CardInfoMap.get(card.getInt("CardID"));
				rewardText.Text = data.Name+" x"+reward.getJSONArray("Cards").length();
			}
			else if(reward.has("FitItems") && reward.getJSONArray("FitItems").length() > 0)
			{
				JSONObject item = reward.getJSONArray("FitItems").getJSONObject(0);
				rewardIcon.GameResourceId = "item_daoju"+item.getInt("FitItemID");
				rewardIcon.Width = 109.0f;
				rewardIcon.Height = 109.0f;
				
				ItemData data = GamingScenes.UserInfo.FitItemsInfoMap.get(item.getInt("FitItemID"));
				rewardText.Text = data.name+" x"+reward.getJSONArray("FitItems").length();
			}
			else if(reward.has("SkillChips") && reward.getJSONArray("SkillChips").length() > 0)
			{
				JSONObject chip = reward.getJSONArray("SkillChips").getJSONObject(0);
				rewardIcon.GameResourceId = "item_jineng_xinpian"+chip.getString("SkillID");
				rewardIcon.Width = 96.0f;
				rewardIcon.Height = 96.0f;
				
				SkillData data = GamingScenes.UserInfo.SkillInfoMap.get(chip.getString("SkillID"));
				rewardText.Text = data.name+" x"+reward.getJSONArray("SkillChips").length();
			}
			else if(reward.has("PCards") && reward.getJSONArray("PCards").length() > 0)
			{
				JSONObject card = reward.getJSONArray("PCards").getJSONObject(0);
				rewardIcon.GameResourceId = "item_"+card.getString("PCardID");
				rewardIcon.Width = 112.0f;
				rewardIcon.Height = 112.0f;
				
				PCardData data = GamingScenes.UserInfo.PCardInfoMap.get(card.getString("PCardID"));
				rewardText.Text = data.Name+" x"+reward.getJSONArray("PCards").length();
			}
			
			String fontRes = CardUtil.getFontRes(rewardText.Text, 28);
			mFontRes.add(fontRes);
			rewardText.GameResourceId = fontRes;
			
			float fontWidth = CardUtil.getBitmapFontWidth(fontRes, rewardText.Text);
			// Centres icon and text as one group on x 320, with the text starting at the icon's
			// right edge. Text width 100 and icon width 52 give a text start of 320 + 76 - 100 =
			// 296 and an icon centre of 270, so the group spans 244 to 396.
			rewardText.WorldCenterX = 320.0f+(fontWidth+rewardIcon.Width)/2.0f-fontWidth;
			rewardIcon.WorldCenterX = rewardText.WorldCenterX-rewardIcon.Width/2.0f;
			rewardIcon.WorldCenterY = offsetY-rewardIcon.Height/2.0f;
			
			rewardText.WorldCenterY = rewardIcon.WorldCenterY+10.0f;
			
			mDialogEg2.addToDrawList(rewardIcon);
			mDialogEg2.addToDrawList(rewardText);
		}
	}
	
	/**
	 * True only when the saved stage is found in the saved area and the user's AP is at least that
	 * stage's AP cost. A missing area, a missing stage or a JSON error returns false, which leads
	 * step to the buy-AP prompt.
	 */
	private boolean checkAPToReFight()
	{
		boolean flag = false;
		
		JSONObject instance = GamingScenes.UserInfo.InstanceMap.get(mAreaID);
		if(instance!=null)
		{
			try
			{
				Log.d("LeoMarsh",mAreaID+"   "+mStageID+"  "+GamingScenes.UserInfo.User.getInt("AP"));	
				JSONArray stages = instance.getJSONArray("Stages");
				for(int i=0,len = stages.length();i<len;i++)
				{
					JSONObject stage = stages.getJSONObject(i);
					if(stage.getInt("StageID") == mStageID)
					{
						if(GamingScenes.UserInfo.User.getInt("AP")>=stage.getInt("AP"))
						{
							flag = true;
						}
						break;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return flag;
	}
	
	/**
	 * Adds the tap-to-exit hint and a mirrored guide girl with a looping animation. It sets
	 * IsShowExit for this screen and clears the static IsNeedToShowExit, so the hint never appears
	 * again in this process.
	 */
	private void showClickToExit()
    {
        try {
        	ResourceEngine.getInstance().loadTextureAtlasResByID("cardSlideAnim", "yindao_dianji");
            DrawItem di = new DrawItem();
            di.Id = "clickToExitTips";
            di.GameResourceId = "cardSlideAnim_yindao_dianji";
            di.Width = 249.0f;
            di.Height = 35.0f;
            di.WorldCenterX = 640/2.0f;
            di.WorldCenterY = 420;
            di.Alpha=0.8f;

            mDialogEg.addToDrawList(di);
            
            DrawItem girl = new DrawItem();
            girl.Id = "guide_girl";
            girl.GameResourceId = "";
            girl.WorldCenterX = 480.0f;
            girl.WorldCenterY = 360.0f;
            girl.FlipX = true;

            mDialogEg.addToDrawList(girl);

            mAnimationFilterEngine.registFrameAnimation(girl.Id, "guide_animation");

            IsShowExit = true;
            IsNeedToShowExit = false;
        } catch (GameException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Switches all seven engines together; the analysis and comparison dialogs use it to hide this
	 * screen while they are open.
	 */
	private void showBattleResult(boolean show)
	{
		if(show)
		{
			mDialogEg.IsNoNeedToDraw = false;
			mRewardEg.IsNoNeedToDraw = false;
			mAnimEg.IsNoNeedToDraw = false;
			mInfoEngine.IsNoNeedToDraw = false;
			
			mDialogEg2.IsNoNeedToDraw = false;
			mInfoEngine2.IsNoNeedToDraw = false;
			mAnimEninge.IsNoNeedToDraw = false;
		}
		else
		{
			mDialogEg.IsNoNeedToDraw = true;
			mRewardEg.IsNoNeedToDraw = true;
			mAnimEg.IsNoNeedToDraw = true;
			mInfoEngine.IsNoNeedToDraw = true;
			
			mDialogEg2.IsNoNeedToDraw = true;
			mInfoEngine2.IsNoNeedToDraw = true;
			mAnimEninge.IsNoNeedToDraw = true;
		}
	}
	
	/**
	 * 显示战斗分析
	 */
	private void showBattleAnalysisDialog() {
		// Hides this screen while the dialog is open. Button 1 brings it back, buttons 2 and 3 end
		// the screen with 11 and 13, and button 4 also requests the ChipRaid daily activity before
		// ending with 12.
		showBattleResult(false);
		BattleAnalysisDialog dialog = new BattleAnalysisDialog();
		dialog.setBtnListener(1, new DialogClickListener() {
			@Override
			public void onClick() {
				// 恢复主界面显示
				showBattleResult(true);
			}
		});
		dialog.setBtnListener(2, new DialogClickListener() {
			@Override
			public void onClick() {
				result = 11;
			}
		});
		dialog.setBtnListener(3, new DialogClickListener() {
			@Override
			public void onClick() {
				result = 13;
			}
		});
		dialog.setBtnListener(4, new DialogClickListener() {
			@Override
			public void onClick() {
				DailyActivityLogic.NeedToShow = DailyActivityLogic.ActivityType.ChipRaid;
				result = 12;
			}
		});
		dialog.show(mLogic.getBattleReport());
	}
	
	/**
	 * Hides this screen; the dialog's right button shows it again without setting a result.
	 */
	private void showFailedCheckDialog() {
		showBattleResult(false);
		FailedCheckDialog dialog = new FailedCheckDialog(mLogic
				.getBattleReport());
		dialog.setRightBtnListener(new DialogClickListener() {
			@Override
			public void onClick() {
				showBattleResult(true);
			}
		}).show();
	}

	/**
	 * Static, so it survives across result screens and limits the exit hint to one appearance per
	 * process.
	 */
	private static boolean IsNeedToShowExit = true;
    private boolean IsShowExit = false;
    
    /**
     * Damage value inserted into the boss summary; -1 until assigned.
     */
    public static int DMG = -1;
    /**
     * Written by showLevelUp on a level gain and never reset in this class.
     */
    public static int NewLevel = -1;
}
