/*
 * Runs the main menu screen. Its formation panel, paged function buttons, chat bar and activity
 * buttons are DrawItems spread over several engines, and a per-frame step method drives them
 * through three states. First the panel groups slide in. Then normal play runs: the timed shop,
 * the online gift countdown, frame animations, the battle selection overlay, button clicks and the
 * bottom menu. Once a target scene is set together with IsStartOut, the groups slide out and
 * isOver is set. Guide progress lives in the shared GamingScenes.UserInfo.CheckPoint, which
 * handleGuide, the click handlers and the conversation and dialog callbacks read and advance. A
 * Timer started when the entry slide ends posts Chat.Get every 30 seconds, and server replies come
 * back through updateData and onUpdateData to fill the announcement bar or settle online gift
 * rewards.
 */
package com.dravitia.card.gamelogic.mainmenulogic;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.conversation.ConversationListener;
import com.dravitia.card.conversation.ConversationManager;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.MissionDialog;
import com.dravitia.card.dialog.WebViewDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gamelogic.battlelogic.BattleResult;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamelogic.data.formationdata.FormationData;
import com.dravitia.card.gamelogic.reward.RewardLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.guide.GuideActionLogic;
import com.dravitia.card.guide.GuideArea;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager.GameScene;
import com.dravitia.card.tool.AnnounceScrollBar;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.ModuleLockTool;
import com.dravitia.card.tool.PageViewer;
import com.dravitia.card.tool.UserInfoUtil;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主菜单逻辑控制类
 */
public class MainLogic extends BaseGameLogic {

    // 是否第一次进入
    public static boolean IsFirstIn = true;
    // 是否显示
    private boolean mIsShowMenu;
    // 弹性上顶标识
    private boolean mIsMenuReboundUp;
    // 弹性下弹标识
    private boolean mIsMenuReboundDown;
    // 入场是否结束
    private boolean IsComingFnish;
    /**
     * Set true whenever a target scene is chosen (by setToWhichScene, clicks, dialog buttons or
     * guide rules); from then on step skips normal processing and runs the exit slide until isOver
     * is set.
     */
    private boolean IsStartOut;                         // 是否开始出场
    // 是否已加载开锁动画
    private boolean mIsUnlockAnim;
    // 背景绘制引擎
    private GameObjectsEngine mBGEngine = null;
    /**
     * Holds the formation background, slot frames, chat bar and activity buttons; stepForMainUI
     * routes its touch-up items by Id, and it starts 680 units to the right with the head engine,
     * info engine and announce bar.
     */
    private GameBtnEngine mGirlGroupEngine = null;
    /**
     * Holds the five card heads and any intimacy badges; a touch on any of them opens the battle
     * selection overlay.
     */
    private GameBtnEngine mGirlHeadGroupEngine = null;
    /**
     * Holds the function-button background; it slides together with the PageViewer engines,
     * starting 680 units to the left.
     */
    private GameBtnEngine mUIEngine = null;
    // 信息引擎
    private InfoEngine mInfoEngine = null;

    // 屏内动画滤镜引擎
    private AnimationFilterEngine mGameAnimationFilterEngine = null;

    // 底层基础菜单场景
    private MainMenuLogic mMainmenu = null;
    private DrawItem mBackground = null;
    private DrawItem mZZBg = null;
    private DrawItem mZZTitle = null;

    private DrawItem mFunctionBG = null;
    /**
     * Five slot frames indexed 0 to 4 from left to right; mZZHead at the same index draws the card
     * placed there, and the level text ids cardlevel_<i> use the same index.
     */
    private DrawItem[] mZZSlot = null;
    private DrawItem[] mZZHead = null;
    private DrawItem mLiaotianBG = null;

    /**
     * Pages of main function buttons, eight per page and numbered from 1, so a button's page is
     * UserDataInt4 / 8 + 1.
     */
    private PageViewer mPageView = null;

    private CardInfoLogic mCardInfoLogic = null;
    private float mMenusStartY = 105.0f;
    private float mMenusSpaceY = 65.0f;

    private AnnounceScrollBar mAnnounceBar = null;
    /**
     * Last drag sample; -999 in both coordinates means there is no earlier sample, so the first
     * drag event after a touch-up gives a zero delta.
     */
    private Vector2 mPreDragedV = null;
    private Vector2 mCurDragedV = null;
    /**
     * Per-event drag delta, updated only while mIsShowMenu is true and read on touch-up to seed
     * mUpImpulse.
     */
    private Vector2 mCaMoveV = null;
    private int mDragReboundDistance = 50;
    private float SynchronizationTime;                      // 同步入场标识时间
    private float SynchronizationActionresumTime;           // 同步出场标识时间

    private boolean mIsCardLibImpulseReboundUp = false;         // 卡册上回弹
    private boolean mIsCardLibImpulseReboundDown = false;       // 下回弹

    /**
     * On touch-up takes the last vertical drag delta clamped to plus or minus 10.
     */
    private Vector2 mUpImpulse = null;                  // 冲量
    private int mImpulseReboundDistance = 50;
    /**
     * Distance covered so far by the left and right slide groups in the current entry or exit
     * slide; both reset to 0 once both groups arrive.
     */
    private float movecount1, movecount2;
    /**
     * Non-null while the battle selection overlay is open; in step, a getResult of 1 closes it,
     * any other value lets it keep the input, and 2 also blocks the bottom menu.
     */
    private BattleSelLogic mBattleSelLogic = null;
    /**
     * Grids of the default formation in sorted order, rebuilt by orderHead on every initInfo call.
     */
    private ArrayList<JSONObject> mHeadList = null;         // 角色头像列表

    /**
     * X of the next activity button; each shown button takes the current value and moves it 104 to
     * the left, so buttons sit at 580, 476, 372 and so on from right to left.
     */
    private int mActivityOffsetX = 580;                 // 活动系统按钮起始偏移
    
    private DrawItem mOnLineGift = null;                // 活动按钮：在线奖励
    /**
     * Countdown label over the online gift button; it is created on the first positive countdown
     * and hidden with Alpha 0 when the countdown reaches zero.
     */
    private DrawItem mTime = null;                      // 在线奖励按钮上面呈现的时间
    private boolean mIsShowOnLineGiftAnim = false;      // 用于控制是否显示在线奖励按钮动画
    
    private DrawItem mTimeShop = null;					// 活动按钮：限时商店
    
    private boolean mIsShowFirstGiftAnim = false;       // 是否显示首冲礼包动画
    /**
     * Filter engine for the activity button frame animations, created and registered by whichever
     * of the first gift or online gift paths needs it first; it stays null while neither animates.
     */
    private AnimationFilterEngine mAnimationFilterEngine = null; // 动画引擎
    /**
     * Main button currently running the unlock or blink effect; nothing here resets it to null, so
     * only the first startUnLockAnim or startBlink call on this screen takes effect.
     */
    private DrawItem mUnLock = null;                            // 开锁相关
    /**
     * Text-only item that carries the button label during the effect, because
     * stepUnLockAnimForMainUI clears mUnLock.BtnText every frame.
     */
    private DrawItem mTempText = null;                  // 开锁的壳子
    /**
     * Two highlight overlays that fade in while the unlocked button shrinks and fade out while it
     * grows back.
     */
    private DrawItem mBtnSel1A = null;                      // 开锁相关
    private DrawItem mBtnSel2A = null;                  // 开锁相关
    /**
     * Per-frame speeds of the left and right slide groups; 10 is added before each move, so the
     * groups accelerate, and the starting values 10 and 15 are restored after each slide.
     */
    private float add1 = 10, add2 = 15;
    /**
     * Set once the left or right group has covered its full distance in the current slide.
     */
    private boolean badd1 = false, badd2 = false;
    
    private Timer mTimer = null;

    /**
     * Written outside this class; stepTimeShop subtracts the whole seconds elapsed since
     * mTimeShopSystemStart (milliseconds from System.currentTimeMillis) from mTimeShopRemainS.
     */
    public static int mTimeShopRemainS = 0;						 // 限时商店剩余时间
    public static long mTimeShopSystemStart = 0;				 // 限时商店开始时间(系统时间)
    
    /**
     * Sent as lastID with each Chat.Get, and handleChatMessage drops any message whose Id is not
     * above it.
     */
    private int mLastID = -1; // 最新一条消息的id
    private boolean mIsNeedRefresh; // 是否需要刷新

    /**
     * Builds the engines and helpers and registers the five base engines and this screen's filter
     * engine with the DrawEngine singleton; no DrawItems exist until Initialize runs. mScenesAnim
     * starts with no engines and receives the battle selection's engines when that overlay opens.
     */
    public MainLogic(GameApplication app, SceneInterface scene, boolean isNeedRefresh) throws GameException {
        super(app, scene);

        mIsNeedRefresh = isNeedRefresh;

        mPageView = new PageViewer(320, 282, 496, 250);
        mPageView.setPageIndexViewShow(25);

        mAnnounceBar = new AnnounceScrollBar(342, 470, 476, 60);

        mMainmenu = new MainMenuLogic(mApp, scene, 0);
        mBGEngine = new GameObjectsEngine();
        mGirlGroupEngine = new GameBtnEngine();
        mGirlHeadGroupEngine = new GameBtnEngine();
        mUIEngine = new GameBtnEngine();
        mInfoEngine = new InfoEngine();
        mGameAnimationFilterEngine = new AnimationFilterEngine();

        DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
        DrawEngine.getInstance().RegisterBaseEngine(mGirlGroupEngine);
        DrawEngine.getInstance().RegisterBaseEngine(mGirlHeadGroupEngine);
        DrawEngine.getInstance().RegisterBaseEngine(mUIEngine);
        DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
        DrawEngine.getInstance().RegisterFilterEngine(mGameAnimationFilterEngine);

        mScenesAnim = new ScenesAnim(null, 2);
        mHeadList = new ArrayList<JSONObject>();
        
        Log.d("SamLiu", "CheckPoint---------:" + GamingScenes.UserInfo.CheckPoint);
    }

    /**
     * Creates every DrawItem of the screen and shows the head bar and bottom menu. The activity
     * buttons are added in a fixed order (first gift, online gift, New Year, time shop), and that
     * order sets their right-to-left placement. initInfo fills the formation panel, initFunctions
     * fills the pages, and initComing moves everything off screen so the first step calls run the
     * entry slide.
     */
    @Override
    public void Initialize() {
        // --------------背景-----------------------------------------------------------------------------------------------------------------
    	
        mBackground = new DrawItem();
        mBackground.Id = "mainbgid";
        mBackground.GameResourceId = "tybg_bg";
        mBackground.Width = 640;
        mBackground.Height = 1140;
        mBackground.WorldCenterX = 320;
        mBackground.WorldCenterY = 480;

        mPreDragedV = new Vector2();
        mCurDragedV = new Vector2();
        mCaMoveV = new Vector2();
        mUpImpulse = new Vector2();

        // The -999 sentinel marks that no earlier drag sample exists.
        mPreDragedV.x = -999;
        mPreDragedV.y = -999;
        mBGEngine.addToDrawList(mBackground);

        // 阵容区背景
        mZZBg = new DrawItem();
        mZZBg.Id = "mzzbgid";
        mZZBg.GameResourceId = "main_zhuye_zhanzhen_bg";
        mZZBg.Width = 595;
        mZZBg.Height = 282;
        mZZBg.WorldCenterX = 320;
        mZZBg.WorldCenterY = 645;
        
        // 阵型标题
        mZZTitle = new DrawItem();
        mZZTitle.Id = "mzztitleid";
        mZZTitle.GameResourceId = "main_zhuye_zhenxing";
        mZZTitle.Width = 125;
        mZZTitle.Height = 33;
        mZZTitle.WorldCenterX = 165;
        mZZTitle.WorldCenterY = 766;
        
        mGirlGroupEngine.addToDrawList(mZZBg);

        mZZSlot = new DrawItem[5];
        mZZHead = new DrawItem[5];

        // Slot i sits at X = 93 + 114 * i (93, 207, 321, 435, 549). Even indices use Y 623 and odd
        // ones use 595, which gives a zigzag, and each head is drawn 2 units above its slot.
        for (int i = 0; i < mZZSlot.length; i++) {
            mZZSlot[i] = new DrawItem();
            mZZSlot[i].Id = "zzslot_" + i;
            mZZSlot[i].GameResourceId = "main_zhuye_kapai_bg";
            mZZSlot[i].Width = 112;
            mZZSlot[i].Height = 112;
            mZZSlot[i].WorldCenterX = 93 + i * 114;
            mZZSlot[i].WorldCenterY = i == 0 || i == 2 || i == 4 ? 623 : 595;
            mZZSlot[i].EnableTouched = true;

            mZZHead[i] = new DrawItem();
            mZZHead[i].Id = "zzhead_" + i;
            // Heads start with no image; initInfo gives card images only to the slots that hold a
            // card.
            mZZHead[i].GameResourceId = "";
            mZZHead[i].Width = 97;
            mZZHead[i].Height = 102.82f;

            mZZHead[i].WorldCenterX = 93 + i * 114;
            mZZHead[i].WorldCenterY = i == 0 || i == 2
                    || i == 4 ? 625 : 597;
            mZZHead[i].EnableTouched = false;

            mGirlGroupEngine.addToDrawList(mZZSlot[i]);
            mGirlHeadGroupEngine.addToDrawList(mZZHead[i]);
        }

        mGirlGroupEngine.addToDrawList(mZZTitle);
        
        // 快捷按钮
        mFunctionBG = new DrawItem();
        mFunctionBG.Id = "mfunction_id";
        mFunctionBG.GameResourceId = "main_zhuye_kuaijie";
        mFunctionBG.Width = 585;
        mFunctionBG.Height = 290;
        mFunctionBG.WorldCenterX = 332;
        mFunctionBG.WorldCenterY = 295;
        mUIEngine.addToDrawList(mFunctionBG);

        // 聊天区背景
        mLiaotianBG = new DrawItem();
        mLiaotianBG.Id = "liaotianbg_id";
        mLiaotianBG.GameResourceId = "main_zhuye_liaotian";
        mLiaotianBG.Width = 560;
        mLiaotianBG.Height = 52;
        mLiaotianBG.WorldCenterX = 320;
        mLiaotianBG.WorldCenterY = 470;
        mLiaotianBG.EnableTouched = true;

        mGirlGroupEngine.addToDrawList(mLiaotianBG);

        // MainBtnUtil is initialised here, before initFunctions, the unlock paths and
        // stepForMainUI read its buttons.
        MainBtnUtil.getInstance().init();

        mBtnSel1A = new DrawItem();
        mBtnSel1A.Id = "btnsel1A_id";
        mBtnSel1A.GameResourceId = "mainmenu_zhuye_btn_zhuye_sel1";
        mBtnSel1A.Width = 207;
        mBtnSel1A.Height = 196;
        mBtnSel1A.WorldCenterX = 266;
        mBtnSel1A.WorldCenterY = 105;
        // Both overlays start transparent; only stepUnLockLoopAnim raises their Alpha.
        mBtnSel1A.Alpha = 0;
        // mBtnSel1A lives on page 1, so startUnLockAnim shifts its X by whole page widths to line
        // it up with a button on another page; mBtnSel2A is instead added to the button's own page
        // there.
        mPageView.addDrawItem(mBtnSel1A, 1);

        mBtnSel2A = new DrawItem();
        mBtnSel2A.Id = "btnsel2A_id";
        mBtnSel2A.GameResourceId = "mainmenu_zhuye_btn_zhuye_sel2";
        mBtnSel2A.Width = 207;
        mBtnSel2A.Height = 196;
        mBtnSel2A.WorldCenterX = 266;
        mBtnSel2A.WorldCenterY = 90;
        mBtnSel2A.Alpha = 0;

        MainHeadLogic.getInstance().show();
        mMainmenu.show();
        
        showFirstGifts();									// 显示首冲礼包按钮
        showOnLineGifts();									// 显示在线礼包按钮
        showNewYearGifts();									// 显示新年礼包按钮
        
        if (CardUtil.hasTimeShop()) {						// 限时商店
        	showTimeShop();
        }
        
        initInfo();

        initFunctions();

        initComing();

    }
    
    /** 显示春节活动按钮 */
    private void showNewYearGifts() {
    	// The button is shown only when no reward mission is active and the New Year activity is
    	// open; it takes the next activity slot, and stepForMainUI checks for user level 18 when
    	// it is tapped.
    	boolean bCondition = (RewardLogic.CurMission == null 
				      && CardUtil.isNewYearActivityOpen());
		if (bCondition) {
			DrawItem gift = new DrawItem();
			gift.Id = "newYearGift";
			gift.GameResourceId = "main_zhuye_kuanian";
		    gift.Width = 105;
		    gift.Height = 105;
		    gift.WorldCenterX = mActivityOffsetX;
		    mActivityOffsetX -= 104;
		    gift.WorldCenterY = 780;
		    gift.EnableTouched = true;
		    mGirlGroupEngine.addToDrawList(gift);
		}
    }

    /** 显示在线礼包按钮 */
    private void showOnLineGifts() {
    	// Requires pending online gift data and no active reward mission; updateOnLineGifts runs
    	// right after placement so the countdown label or the animation appears on the first
    	// frame.
    	boolean bCondition = (GamingScenes.UserInfo.OnLineGift != null && RewardLogic.CurMission == null);
    	if (bCondition) {
    		mOnLineGift = new DrawItem();
    		mOnLineGift.Id = "onlineGift";
    		mOnLineGift.GameResourceId = "main_zhuye_zaixian";
    		mOnLineGift.Width = 105;
    		mOnLineGift.Height = 105;
    		mOnLineGift.WorldCenterX = mActivityOffsetX;
    		mActivityOffsetX -= 104;
    		mOnLineGift.WorldCenterY = 780;
    		mOnLineGift.EnableTouched = true;
    		mGirlGroupEngine.addToDrawList(mOnLineGift);
    		updateOnLineGifts();
    	}
    }

    /** 及时更新在线奖励按钮 */
    private void updateOnLineGifts() {
    	// Called on every normal step. While LastSecondsForOnlineGift is positive it shows a
    	// rounded countdown, so 12.6 seconds shows as 13. At zero it hides the label, then loads
    	// the frames and registers the animation; mIsShowOnLineGiftAnim makes this happen once.
    	if (mOnLineGift != null) {
    		float s = GamingScenes.UserInfo.LastSecondsForOnlineGift;
			if (s > 0) {
				if (mTime == null) {
					mTime = new DrawItem();
					mTime.Id = "OnLineTimeCountDown";
					mTime.GameResourceId = "ty_all22";
					mTime.color = Util.colorFromHex(0xFFFFFF5B);
					mTime.OutlineColor = Util.colorFromHex(0xFF981A1B);
					mTime.Outlinebound = 2;
					mTime.IsOutLine = true;
					// The label sits 42 units left of the button centre, at Y 748 against the
					// button's 780.
					mTime.WorldCenterX = mOnLineGift.WorldCenterX - 42;
					mTime.WorldCenterY = 748;
					mGirlGroupEngine.addToDrawList(mTime);
				}
				mTime.Alpha = 1;
				// 取整
				mTime.Text = Util.toTimeFormate1(Math.round(s));
				
				// Clearing the flag means that a later drop to zero loads and registers the
				// animation again.
				mIsShowOnLineGiftAnim = false;
			} else if (!mIsShowOnLineGiftAnim) {				// 显示动画
				if (mTime != null) {
					mTime.Alpha = 0;
				}
				// Loads frames 1 to 13 into the OnLineGift atlas and stops at the first frame that
				// fails to load.
				int i = 1;
	            while (i <= 13) {
	            	try {
	            		ResourceEngine.getInstance().loadTextureAtlasResByID("OnLineGift", "zhuye_zaixian" + i);
	            		i++;
	            	} catch (GameException e) {
	            		e.printStackTrace(); 
	            		break;
					}	
	            }
				try {
					if (mAnimationFilterEngine == null) {		// 首次添加动画，应当新建动画引擎实例
						mAnimationFilterEngine = new AnimationFilterEngine();
						DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);
					}
					mAnimationFilterEngine.registFrameAnimation(mOnLineGift.Id, "OnLine_gift_anim");
					mIsShowOnLineGiftAnim = true;
				} catch (GameException e) {
					e.printStackTrace();
				}
			}
    	}
    }

    /** 显示限时商店 */
    private void showTimeShop() {
    	// 当前有任务或已显示时不再创建
    	boolean bCondition = (RewardLogic.CurMission == null
    			              && mTimeShop == null);
		if (bCondition) {
			mTimeShop = new DrawItem();
			mTimeShop.Id = "timeShopId";
			mTimeShop.GameResourceId = "main_zhuye_xianshi1";
		    mTimeShop.Width = 105;
		    mTimeShop.Height = 105;
		    mTimeShop.WorldCenterX = mActivityOffsetX;
		    mActivityOffsetX -= 104;
		    mTimeShop.WorldCenterY = 773;
		    mTimeShop.EnableTouched = true;

		    // 文本
		    mTimeShop.BtnText = "";
		    mTimeShop.BtnTextGameResourceID = "ty_all22";
		    mTimeShop.BtnTextColor = Util.colorFromHex(0xFFFFFF5B);
		    mTimeShop.OutlineColor = Util.colorFromHex(0xFF981A1B);
		    mTimeShop.Outlinebound = 3;
		    // BtnText is rewritten every frame by stepTimeShop with the remaining time and is
		    // drawn at a Y offset of -33 from the icon centre.
		    mTimeShop.BtnTextOffsetY = -33;

		    // UserDataFlt0 sums frame time for the 0.4 second image swap.
		    mTimeShop.UserDataFlt0 = 0;
		    
		    mGirlGroupEngine.addToDrawList(mTimeShop);
		}
    }
    
    /** 移除限时商店图标 */
    private void dispearTimeShop() {
    	// Removes the icon by Id and nulls mTimeShop, which lets showTimeShop create it again if
    	// the shop comes back.
    	if (mTimeShop != null) {
    		mGirlGroupEngine.removeDrawItem(mTimeShop.Id);
    		mTimeShop = null;
    	}
    }
    
    /**
     * Remaining seconds are mTimeShopRemainS minus the whole seconds since mTimeShopSystemStart:
     * 600 with 125000 ms elapsed gives 600 - 125 = 475. When the value reaches zero or less it
     * shows zero and calls CardUtil.closeTimeShop.
     */
    private void stepTimeShop() {
    	if (mTimeShop != null) {
	        long curtime = System.currentTimeMillis();
	        long timegone = curtime - mTimeShopSystemStart;
	        int remains = mTimeShopRemainS - (int) timegone / 1000;
	        if (remains <= 0) {
	            remains = 0;
	            CardUtil.closeTimeShop();
	        }
	        String ss = Util.toTimeFormate1(remains);
	        mTimeShop.BtnText = ss;
	        
	        // 闪烁
	        mTimeShop.UserDataFlt0 += Gdx.graphics.getDeltaTime();
	        // After each 0.4 seconds of summed frame time, the icon swaps between its two images,
	        // which makes it blink.
	        if (mTimeShop.UserDataFlt0 >= 0.4f) {
	        	mTimeShop.UserDataFlt0 = 0;
	        	if (mTimeShop.GameResourceId.equals("main_zhuye_xianshi1")) {
	        		mTimeShop.GameResourceId = "main_zhuye_xianshi2";
	        	} else {
	        		mTimeShop.GameResourceId = "main_zhuye_xianshi1";
	        	}
                
	        }
    	}
    }
    
    /** 一次性移除帧动画（在线礼包按钮） */
    private void removeOnLineGiftAnim() {
    	// Stops the online gift animation, restores the static image and frees the OnLineGift
    	// texture pack. It is used after a reward is granted and on dispose, and needs
    	// mAnimationFilterEngine and mOnLineGift to be set.
    	try {
    		mIsShowOnLineGiftAnim = false;
    		mAnimationFilterEngine.unregistFrameAnimation(mOnLineGift.Id);
    		mOnLineGift.GameResourceId = "main_zhuye_zaixian";			// 原始图
        	ResourceEngine.getInstance().recycleTexturePackByResID("OnLineGift");
        } catch (GameException e) {
            e.printStackTrace();
        }
    }
    
    /** 将时间格式化 */
    private String formatTime(String time) {
    	// Expects three colon-separated integer fields. Hours and minutes are left out when they
    	// are zero, but seconds always appear, so 01:05:09 becomes 1小时5分9秒 and 00:00:07 becomes
    	// 7秒. Fewer than three fields, or a field that is not a number, throws.
    	String[] times = time.split(":");
    	StringBuilder sb = new StringBuilder();
    	int h = Integer.valueOf(times[0]);
    	int m = Integer.valueOf(times[1]);
    	int s = Integer.valueOf(times[2]);
    	if (h > 0) {
    		sb.append(h).append("小时");
    	}
    	if (m > 0) {
    		sb.append(m).append("分");
    	}
    	sb.append(s).append("秒");
    	return sb.toString();
    }

    /** 显示首冲礼包按钮 */
    private void showFirstGifts() {
    	// 引导进度达到9010后才显示首冲礼包按钮
    	boolean bCondition = (GamingScenes.UserInfo.CheckPoint >= 9010);
		// The button is placed at the current activity X, but the offset is not advanced yet.
		if (bCondition) {
			DrawItem gift = new DrawItem();
			gift.Id = "getFirstGiftBtn";
			gift.GameResourceId = "main_zhuye_libao";
		    gift.Width = 105;
		    gift.Height = 105;
		    gift.WorldCenterX = mActivityOffsetX;
		    gift.WorldCenterY = 780;
		    gift.EnableTouched = true;
		    mGirlGroupEngine.addToDrawList(gift);
		    // 首充礼包已全部领取时隐藏按钮，否则显示动画
			JSONArray gifts = GamingScenes.UserInfo.firstGifts;
			// When the claimed list is at least as long as FirstGiftDataMap, the button stays in
			// the draw list but is invisible and cannot be touched. The offset is not advanced, so
			// the next activity button takes this slot.
			if (gifts != null && gifts.length() >= GamingScenes.UserInfo.FirstGiftDataMap.size()) {
				gift.Alpha = 0;
				gift.EnableTouched = false;
				return;
			}
			// Only a visible first gift button uses up an activity slot.
			mActivityOffsetX -= 104;
		    // 生成动画
			int i = 1;
            // Loads frames 1 to 13 into the firstGiftAnim atlas and stops at the first frame that
            // fails to load.
            while (i <= 13) {
            	try {
            		 ResourceEngine.getInstance().loadTextureAtlasResByID("firstGiftAnim", "zhuye_libao" + i);
            		 i++;
            	} catch (GameException e) {
            		e.printStackTrace(); 
            		break;
				}	
            }
            try {
            	if (mAnimationFilterEngine == null) {		// 首次添加动画，应当新建动画引擎实例
            		mAnimationFilterEngine = new AnimationFilterEngine();
            		DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);
            	}
            	mAnimationFilterEngine.registFrameAnimation(gift.Id, "first_gift_animation");
            	// The flag makes step keep the animation registered and makes doDispose free the
            	// firstGiftAnim pack.
            	mIsShowFirstGiftAnim = true;
			} catch (GameException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Starts the grow-and-spin unlock effect on one main button, and does nothing while another
     * button is animating. The button starts at zero size, and its original Y is kept in
     * UserDataFlt2 for the later scaling from a fixed edge. NewLevel is set to -1, so the
     * level-based unlock does not play again on a later entry.
     */
    private void startUnLockAnim(MainBtnUtil.MainBtnType type) {
        if (mUnLock == null) {
        	Log.d("SamLiu", "startUnLockAnim............");
            mUnLock = MainBtnUtil.getInstance().getMainBtn(type);
            int index = mUnLock.UserDataInt4;
            mUnLock.UserDataFlt2 = mUnLock.WorldCenterY;
            mUnLock.Width = 0;
            mUnLock.Height = 0;
            mUnLock.Alpha = 1;

            mBtnSel1A.WorldCenterX = mUnLock.WorldCenterX;
            mBtnSel1A.WorldCenterY = mUnLock.WorldCenterY;
            // mBtnSel1A is on page 1, so its X moves by (button page minus current page) page
            // widths. UserDataInt4 10 is on page 2, so with page 1 showing, the shift is one page
            // width.
            mBtnSel1A.WorldCenterX += (index / 8 + 1 - mPageView.getCurPageIndex()) * mPageView.getPageWidth();

            mBtnSel2A.WorldCenterX = mUnLock.WorldCenterX;
            mBtnSel2A.WorldCenterY = mUnLock.WorldCenterY;
            mPageView.addDrawItem(mBtnSel2A, index / 8 + 1);

            // Carries the label taken from UserDataStr2 and starts hidden; stepUnLockAnimForMainUI
            // shows it after the spin.
            mTempText = new DrawItem();
            mTempText.Id = "unLockTextID";
            mTempText.GameResourceId = "";
            mTempText.Width = 99;
            mTempText.Height = 101;
            mTempText.WorldCenterX = mUnLock.WorldCenterX;
            mTempText.WorldCenterY = mUnLock.WorldCenterY;
            mTempText.EnableTouched = false;
            mTempText.BtnTextGameResourceID = "ty_all28";
            mTempText.BtnText = mUnLock.UserDataStr2;
            mTempText.BtnTextOffsetY = -40;
            mTempText.Alpha = 0;
            mPageView.addDrawItem(mTempText, index / 8 + 1);

            BattleResult.NewLevel = -1;
        }
    }

    /**
     * Version for a button that is already unlocked: it saves the current label into UserDataStr2,
     * shows the label at once and marks the first two phases as done. stepUnLockAnimForMainUI
     * therefore goes straight to the looping pulse. Like startUnLockAnim, it does nothing while
     * mUnLock is set.
     */
    private void startBlink(MainBtnUtil.MainBtnType type) {
        if (mUnLock == null) {
        	Log.d("SamLiu", "startBlinkAnim............");
            mUnLock = MainBtnUtil.getInstance().getMainBtn(type);
            int index = mUnLock.UserDataInt4;
            mUnLock.UserDataStr2 = mUnLock.BtnText;
            mUnLock.UserDataFlt2 = mUnLock.WorldCenterY;

            mBtnSel1A.WorldCenterX = mUnLock.WorldCenterX;
            mBtnSel1A.WorldCenterY = mUnLock.WorldCenterY;
            mPageView.addDrawItem(mBtnSel1A, index / 8 + 1);

            mBtnSel2A.WorldCenterX = mUnLock.WorldCenterX;
            mBtnSel2A.WorldCenterY = mUnLock.WorldCenterY;
            mPageView.addDrawItem(mBtnSel2A, index / 8 + 1);

            mTempText = new DrawItem();
            mTempText.Id = "unLockTextID";
            mTempText.GameResourceId = "";
            mTempText.Width = 99;
            mTempText.Height = 101;
            mTempText.WorldCenterX = mUnLock.WorldCenterX;
            mTempText.WorldCenterY = mUnLock.WorldCenterY;
            mTempText.EnableTouched = false;
            mTempText.BtnTextGameResourceID = "ty_all28";
            mTempText.BtnText = mUnLock.UserDataStr2;
            mTempText.BtnTextOffsetY = -40;
            mTempText.Alpha = 1;
            mPageView.addDrawItem(mTempText, index / 8 + 1);

            mUnLock.UserDataBln4 = true;        // 不需要开锁1流程
            mTempText.UserDataBln4 = true;      // 不需要平移2流程

        }
    }

    /** 初始化主菜单的一些基本功能按钮 */
    private void initFunctions() {
        // 插入功能按钮
        for (DrawItem btn : MainBtnUtil.getInstance().getMainBtns()) {
            // Eight buttons per page, with pages counted from 1: UserDataInt4 values 0 to 7 go to
            // page 1 and 8 to 15 go to page 2.
            mPageView.addDrawItem(btn, btn.UserDataInt4 / 8 + 1);
        }

        DrawItem left = new DrawItem();
        left.Id = "leftGuide";
        left.GameResourceId = "tybg_zhuye_you";
        left.FlipX = true;
        left.Width = 30;
        left.Height = 57;
        left.WorldCenterX = 65;
        left.WorldCenterY = 290;
        mPageView.setLeftGuide(left);

        DrawItem right = new DrawItem();
        right.Id = "rightGuide";
        right.GameResourceId = "tybg_zhuye_you";
        right.Width = 30;
        right.Height = 57;
        right.WorldCenterX = 572;
        right.WorldCenterY = 290;
        mPageView.setRightGuide(right);

        mPageView.show(MainBtnUtil.getInstance().getShowIndex() + 1);
    }

    /**
     * Moves the left group (the page engines and mUIEngine) 680 units left and the right group 680
     * units right. stepComing moves each back by exactly 680, so the final positions equal the
     * laid-out ones.
     */
    private void initComing() {
        for (EngineInterface ei : mPageView.getEngineList()) {
            ei.move(-680, 0);
        }
        mUIEngine.move(-680, 0);
        mGirlGroupEngine.move(680, 0);
        mGirlHeadGroupEngine.move(680, 0);
        mInfoEngine.move(680, 0);
        mAnnounceBar.getEngine().move(680, 0);
        IsComingFnish = false;
    }

    /**
     * Each call moves both groups. The speed grows by 10 per frame, and the last move is cut short
     * so the total is exactly 680. For the left group, starting with add1 at 10, the moves are 20,
     * 30 up to 110 (650 in total), then add1 = 680 - (770 - 120) = 30. The right group moves 25 up
     * to 105 (585 in total), then ends with 95.
     */
    private void stepComing() {
        if (!badd1) {
            add1 += 10;
            movecount1 += add1;
            if (movecount1 >= 680) {
                add1 = 680 - (movecount1 - add1);
                mUIEngine.move(add1, 0);
                for (EngineInterface ei : mPageView.getEngineList()) {
                    ei.move(add1, 0);
                }
                badd1 = true;
            } else {
                for (EngineInterface ei : mPageView.getEngineList()) {
                    ei.move(add1, 0);
                }
                mUIEngine.move(add1, 0);
            }
        }

        if (!badd2) {
            add2 += 10;
            movecount2 += add2;
            if (movecount2 >= 680) {
                add2 = 680 - (movecount2 - add2);
                mGirlGroupEngine.move(-add2, 0);
                mGirlHeadGroupEngine.move(-add2, 0);
                mInfoEngine.move(-add2, 0);
                mAnnounceBar.getEngine().move(-add2, 0);
                badd2 = true;
            } else {
                mGirlGroupEngine.move(-add2, 0);
                mGirlHeadGroupEngine.move(-add2, 0);
                mInfoEngine.move(-add2, 0);
                mAnnounceBar.getEngine().move(-add2, 0);
            }
        }

        // When both groups arrive, the counters are reset for the exit slide, the announcement bar
        // is shown and chat polling starts. While the static IsFirstIn is still true, a
        // WebViewDialog is shown and onComingFinish waits for its right button.
        if (badd1 && badd2) {
            IsComingFnish = true;
            badd1 = false;
            badd2 = false;
            add1 = 10;
            movecount1 = 0;
            add2 = 15;
            movecount2 = 0;
            mAnnounceBar.show();

            startSyncThread();
            if (IsFirstIn) {
                WebViewDialog wvd = new WebViewDialog();
                wvd.setRightBtnListener(new DialogClickListener() {

                    @Override
                    public void onClick() {
                        onComingFinish();
                    }
                }).show();
                IsFirstIn = false;
            } else {
                onComingFinish();
            }
        }
    }

    /**
     * Runs after the entry slide and any first-entry dialog: level unlocks first, then the PCard
     * and Fragment module unlocks, then the guide. startUnLockAnim ignores calls while mUnLock is
     * set, so only the first unlock that qualifies in this order gets an animation.
     */
    private void onComingFinish() {
        // 判断是否有开启新按钮
        showUnLockAnim(BattleResult.NewLevel);
        // 判断是卡牌、碎片等入口开启动画
        if (!ModuleLockTool.hasBeenTriggered(2)
                && (GamingScenes.UserInfo.PCardList.length() > 0 || BattleResult.NewLevel == 24)) {
            ModuleLockTool.trigger(2);
            startUnLockAnim(MainBtnUtil.MainBtnType.PCard);
        }

        if (!ModuleLockTool.hasBeenTriggered(0)
                && GamingScenes.UserInfo.CardChipList.length() > 0) {
            ModuleLockTool.trigger(0);
            startUnLockAnim(MainBtnUtil.MainBtnType.Fragment);
        }

        handleGuide();
    }

    /**
     * Maps the level just reached (BattleResult.NewLevel) to the button it unlocks. Level 35 uses
     * startBlink on the same SkillChip button that level 25 unlocks. Any other level, including -1
     * after a reset, does nothing.
     */
    private void showUnLockAnim(int level) {
        switch (level) {
            case 7:
                startUnLockAnim(MainBtnUtil.MainBtnType.Formation);
                break;
            case 10:
                startUnLockAnim(MainBtnUtil.MainBtnType.Medal);
                break;
            case 14:
                startUnLockAnim(MainBtnUtil.MainBtnType.RankBoard);
                break;
            case 20:
                startUnLockAnim(MainBtnUtil.MainBtnType.Love);
                break;
            case 25:
                startUnLockAnim(MainBtnUtil.MainBtnType.SkillChip);
                break;
            case 35:
                startBlink(MainBtnUtil.MainBtnType.SkillChip);
                break;
        }
    }

    /**
     * Exit path used while the battle selection is open: mScenesAnim animates that overlay's
     * engines instead of sliding the menu groups.
     */
    private boolean stepOutingForSel() {
        return mBattleSelLogic != null ? mScenesAnim.stepOuting() : false;
    }

    /**
     * Mirrors stepComing in the opposite directions; the left group travels 680 and the right
     * group 730. The right group's last step is 730 - 700 = 30 after moves of 25 up to 115. It
     * returns true only on the call where both groups arrive, after the speeds and counters are
     * reset.
     */
    private boolean stepOuting() {
        boolean outOver = true;

        if (!badd1) {
            add1 += 10;
            movecount1 += add1;
            if (movecount1 >= 680) {
                add1 = 680 - (movecount1 - add1);
                mUIEngine.move(-add1, 0);
                for (EngineInterface ei : mPageView.getEngineList()) {
                    ei.move(-add1, 0);
                }
                badd1 = true;
            } else {
                mUIEngine.move(-add1, 0);
                for (EngineInterface ei : mPageView.getEngineList()) {
                    ei.move(-add1, 0);
                }
            }
        }

        if (!badd2) {
            add2 += 10;
            movecount2 += add2;
            if (movecount2 >= 730) {
                add2 = 730 - (movecount2 - add2);
                mGirlGroupEngine.move(add2, 0);
                mGirlHeadGroupEngine.move(add2, 0);
                mInfoEngine.move(add2, 0);
                mAnnounceBar.getEngine().move(add2, 0);
                badd2 = true;
            } else {
                mGirlGroupEngine.move(add2, 0);
                mGirlHeadGroupEngine.move(add2, 0);
                mInfoEngine.move(add2, 0);
                mAnnounceBar.getEngine().move(add2, 0);
            }
        }

        if (badd1 && badd2) {
            badd1 = false;
            badd2 = false;
            add1 = 10;
            movecount1 = 0;
            add2 = 15;
            movecount2 = 0;
        } else {
            outOver = false;
        }
        return outOver;
    }

    // 排列好头像
    private void orderHead() throws Exception {
        // 取得头像列表
        mHeadList.clear();
        JSONArray jsna = GamingScenes.UserInfo.DefaultFormation.getJSONArray("Grids");
        for (int j = 0; j < jsna.length(); j++) {
            JSONObject grid = jsna.getJSONObject(j);
            mHeadList.add(grid);
        }

        // grid 的排序规则：有卡牌的在前，先按星级降序，再按等级降序
        ComparatorGird comparator = new ComparatorGird();
        //进行排序
        Collections.sort(mHeadList, comparator);
    }

    // 初始化信息显示
    private void initInfo() {
        // Rebuilds the formation panel from UserInfo. It resets slots and heads, writes the
        // leadership and power texts, then fills the heads from the sorted grids, left to right.
        // It runs from Initialize and again when the battle selection closes. A JSON or lookup
        // failure skips the rest of the try block, but the intimacy badges below are still added.
        try {
            for (int i = 0; i < mZZSlot.length; i++) {
                mZZSlot[i].GameResourceId = "main_zhuye_kapai_bg";
                mZZSlot[i].EnableTouched = true;

                mZZHead[i].GameResourceId = "";
                mZZHead[i].SubDraws = null;
                mZZHead[i].EnableTouched = false;
            }

            // Slot 1 stays locked up to CheckPoint 8010; the 8010 guide step in step unlocks it
            // once its animation ends.
            if (GamingScenes.UserInfo.CheckPoint <= 8010) {
                mZZSlot[1].GameResourceId = "main_zhuye_kapai_suoding_bg";
            } else {
                mZZSlot[1].GameResourceId = "main_zhuye_kapai_bg";
                mZZSlot[1].EnableTouched = true;
            }

            GamingScenes.UserInfo.DefaultFormation.getInt("Level");
            int zzdp = GamingScenes.UserInfo.DefaultFormation.getInt("DP");
            int userdp = GamingScenes.UserInfo.User.getInt("DP");
            int power = GamingScenes.UserInfo.DefaultFormation.getInt("Power");
            mInfoEngine.Reset();
            mInfoEngine.setInfoText("tyl", "ty_all24", "领导力:  " + zzdp + "/" + userdp, Util.colorFromHex(0xFFFFFFFF), 66, 713, 0, 0);
            mInfoEngine.setInfoText("zdzl", "ty_all24", "队伍战力:  " + power, Util.colorFromHex(0xFFFFFFFF), 324, 713, 0, 0);

            orderHead();
            int headindex = 0;
            int unlockcount = 0;
            // headindex counts only grids with a known card, so cards fill slots 0, 1, 2 in order
            // without gaps; unlockcount counts grids with State 1.
            for (int i = 0; i < mHeadList.size(); i++) {
                JSONObject grid = mHeadList.get(i);
                int state = grid.getInt("State");
                if (state == 1) unlockcount++;
                int cardid = grid.getInt("Card_ID");
                if (cardid <= 0) continue;

                JSONObject cardobj = GamingScenes.UserInfo.CardsMap.get(String.valueOf(cardid));
                if (cardobj == null) continue;

                int cardlevel = cardobj.getInt("Level");
                cardobj.getInt("CardID");
                //本阵
                mZZHead[headindex].GameResourceId = "";
                mZZHead[headindex].EnableTouched = true;
                mZZHead[headindex].UserData = cardobj;

                CardUtil.setCardProperty(mZZHead[headindex], cardobj);

                mZZSlot[headindex].EnableTouched = false;

                // Level text follows the slot zigzag: Y is 565 for even slots and 535 for odd
                // ones, and X is 73 + 113 * index.
                float y = headindex == 0 || headindex == 2
                        || headindex == 4 ? 565 : 535;

                // 信息显示
                mInfoEngine.setInfoText("cardlevel_" + headindex, "ty_all22", "Lv." + cardlevel, Util.colorFromHex(0xFFFFFFFF), 73 + headindex * 113, y, 0, 0);

                headindex++;
            }

            // Marks the rightmost 5 - unlockcount slots as locked, so with 3 unlocked grids, slots
            // 4 and 3 get the locked image.
            for (int i = 0; i < (5 - unlockcount); i++) {
                mZZSlot[4 - i].GameResourceId = "main_zhuye_kapai_suoding_bg";
            }

            int fid = GamingScenes.UserInfo.DefaultFormation.getInt("FormationID");
            Log.d("qrx", "formationid~ " + fid);

            // The font resource for the formation name is added to mFontRes, and the title image
            // is chosen by appending the formation ID to main_zhuye_zhenxing.
            FormationData fd = GamingScenes.UserInfo.FormationInfoMap.get(fid);
            String res = CardUtil.getFontRes(fd.Name);
            mFontRes.add(res);

            mZZTitle.GameResourceId = "main_zhuye_zhenxing" + fid;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 阵容有亲密度加成时，在每个卡槽上显示标识
        if (CardUtil.getImEffectOnFormation() == null) {
            return;
        }

        for (DrawItem bg : mZZSlot) {
            DrawItem imEffect = new DrawItem();
            imEffect.Id = bg.Id + "imEffect";
            imEffect.GameResourceId = "tybg_zhuye_qinmidu";
            imEffect.Width = 30;
            imEffect.Height = 34;
            imEffect.WorldCenterX = bg.WorldCenterX - bg.Width / 2 + 3;
            imEffect.WorldCenterY = bg.WorldCenterY - bg.Height / 2 + imEffect.Height / 2;

            mGirlHeadGroupEngine.addToDrawList(imEffect);
        }
    }

    /**
     * Returns true as soon as any medal has State 1; a JSON error ends the scan with false.
     */
    private boolean hasNewMedals() {
        try {
            for (int i = 0; i < GamingScenes.UserInfo.Medals.length(); i++) {
                JSONObject medal = GamingScenes.UserInfo.Medals.getJSONObject(i);
                if (medal.getInt("State") == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 任务按钮有奖励
    private boolean hasNewRewards() {
        try {
            for (int i = 0; i < GamingScenes.UserInfo.Tasks.length(); i++) {
                JSONObject Tasks = GamingScenes.UserInfo.Tasks.getJSONObject(i);
                if (Tasks.getInt("TaskID") >= 901 && Tasks.getInt("TaskID") < 911) {
                    return Tasks.getBoolean("Complete");
                } else if (Tasks.getBoolean("Complete")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }     

    /**
     * True if any medal with TitleID 21 has State 2; errors are swallowed and give false.
     */
    private boolean has21Medal() {
        try {
            for (int i = 0; i < GamingScenes.UserInfo.Medals.length(); i++) {
                JSONObject medal = GamingScenes.UserInfo.Medals.getJSONObject(i);
                if (medal.getInt("State") == 2 && medal.getInt("TitleID") == 21) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    // 主界面步进
    private void stepForMainUI(TouchEvent te, KeyEvent ke) {
        mPageView.step(te, ke);
        mAnnounceBar.step(te, ke);

        // While new medals exist, the badge in SubDraws[0] of the Medal button moves one unit per
        // frame between SubCenterY 19 and 29, with UserDataBln0 as the direction flag.
        DrawItem btn = MainBtnUtil.getInstance().getMainBtn(MainBtnUtil.MainBtnType.Medal);
        if (btn != null) {
            if (hasNewMedals()) {
                btn.SubDraws[0].GameResourceId = "main_zhuye_jiangli";
                if (!btn.SubDraws[0].UserDataBln0) {
                    btn.SubDraws[0].SubCenterY -= 1;
                    if (btn.SubDraws[0].SubCenterY <= 19) {
                        btn.SubDraws[0].SubCenterY = 19;
                        btn.SubDraws[0].UserDataBln0 = true;
                    }
                } else {
                    btn.SubDraws[0].SubCenterY += 1;
                    if (btn.SubDraws[0].SubCenterY >= 29) {
                        btn.SubDraws[0].SubCenterY = 29;
                        btn.SubDraws[0].UserDataBln0 = false;
                    }
                }
            }
        }
        
        // The same bobbing badge for the Reward button, driven by hasNewRewards.
        btn = MainBtnUtil.getInstance().getMainBtn(MainBtnUtil.MainBtnType.Reward);
        if (btn != null) {
            if (hasNewRewards()) {
                btn.SubDraws[0].GameResourceId = "main_zhuye_jiangli";
                if (!btn.SubDraws[0].UserDataBln0) {
                    btn.SubDraws[0].SubCenterY -= 1;
                    if (btn.SubDraws[0].SubCenterY <= 19) {
                        btn.SubDraws[0].SubCenterY = 19;
                        btn.SubDraws[0].UserDataBln0 = true;
                    }
                } else {
                    btn.SubDraws[0].SubCenterY += 1;
                    if (btn.SubDraws[0].SubCenterY >= 29) {
                        btn.SubDraws[0].SubCenterY = 29;
                        btn.SubDraws[0].UserDataBln0 = false;
                    }
                }
            }
        }

        // The delta is measured against the previous drag sample; the sample is stored even when
        // mIsShowMenu is false.
        if (te != null && te.IsTouchDragged) {
            if (mIsShowMenu) {
                mCurDragedV.x = te.TouchX;
                mCurDragedV.y = te.TouchY;

                if (mPreDragedV.x != -999 && mPreDragedV.y != -999) {
                    mCaMoveV.x = mCurDragedV.x - mPreDragedV.x;
                    mCaMoveV.y = mCurDragedV.y - mPreDragedV.y;
                } else {
                    mCaMoveV.x = 0;
                    mCaMoveV.y = 0;
                }
            }

            mPreDragedV.x = mCurDragedV.x;
            mPreDragedV.y = mCurDragedV.y;
        }

        if (te != null && te.IsTouchUp) {
            // 通过PageViewer反映的事件
            ArrayList<DrawItem> tiList = mPageView.getTouchUpItems(te, null);
            for (DrawItem ti : tiList) {
                Log.d("qrx", "~ " + ti.Id);
                onMainBtnClick((MainBtnUtil.MainBtnType) ti.UserData4);
            }

            String sound = "sound_btn";
            // Items are matched by Id. The loop breaks after the chat bar or after opening the
            // battle selection, so only one of those can fire per touch.
            ArrayList<DrawItem> ggList = mGirlGroupEngine.TouchedUpItems(te.TouchX, te
                    .TouchY);
            for (DrawItem ti : ggList) {
                try {
                    SoundEngine.getInstance().playSound(sound);
                } catch (GameException e) {
                    e.printStackTrace();
                }
                if (ti.Id.equals(mLiaotianBG.Id)) {
                    mWhichScene = GameScene.Chat;
                    IsStartOut = true;
                    break;
                } else if (ti.Id.equals("timeShopId")) {			// 限时商店
                	mWhichScene = GameScene.TimeShop;
                    IsStartOut = true;
				} else if (ti.Id.equals("getFirstGiftBtn")) {		// 首冲礼包
					mWhichScene = GameScene.FirstGift;
					IsStartOut = true;
				} else if (ti.Id.equals("onlineGift")) {			// 在线奖励
					// While the countdown runs, a tap only shows a toast built from mTime.Text and
					// the gift description with its first two and last characters removed.
					// Otherwise it posts User.GetGiftReward with the gift's ID, and onUpdateData
					// handles the reply.
					JSONObject info = GamingScenes.UserInfo.OnLineGift;
					if (GamingScenes.UserInfo.LastSecondsForOnlineGift > 0) {
						try {
							String reward = GamingScenes.UserInfo.OnLineGiftDesMap.get(info.getInt("GiftID"));
							// 去掉奖励描述首尾的包装字符
							reward = reward.substring(2, reward.length() - 1);
							String toast = "继续在线" + formatTime(mTime.Text) + "后可以" + reward;
							ErrorProcess.processGameErrorCode(toast, mApp);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						continue;
					}
					PostEntity pe = new PostEntity("User.GetGiftReward", "" + ((Cardstart)mApp).USERID, "1", "1");
					try {
						pe.addNameValuePair("id", String.valueOf(info.getInt("ID")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendMsg(pe);
				} else if (ti.Id.equals("newYearGift")) {			// 春节活动
					// Below user level 18 the tap only shows a message and no scene change
					// happens.
					if (CardUtil.getUserLevel() < 18) {
		                ErrorProcess.processGameErrorCode("再努力一下，到18级就可以参加活动了", mApp);
		                continue;
		            }
		            mWhichScene = GameScene.NewyYearGift;
					IsStartOut = true;
				} else {
                    // Any other touched item, such as an empty slot frame, opens the battle
                    // selection. The menu engines stop drawing while it is shown and are restored
                    // when its result becomes 1 in step.
                    mGirlGroupEngine.IsNoNeedToDraw = true;
                    mGirlHeadGroupEngine.IsNoNeedToDraw = true;
                    mInfoEngine.IsNoNeedToDraw = true;
                    mUIEngine.IsNoNeedToDraw = true;
                    mAnnounceBar.setNoNeedDraw(true);
                    mPageView.setNoNeedDraw(true);

					// A guide on screen is removed first; CheckPoint 2030 becomes 2040, whose
					// guide is then shown over the battle selection, and 8120 becomes 8130 with
					// its guide.
					if (GuideArea.isShow) {
						if (GamingScenes.UserInfo.CheckPoint == 2030) {
							GamingScenes.UserInfo.CheckPoint = 2040;
						}
						GuideActionLogic.getIns().remove();
					}

                    // 战役选择
                    mBattleSelLogic = new BattleSelLogic(mApp, mInterface);
                    addChild(mBattleSelLogic);
                    mBattleSelLogic.show();

					if (GamingScenes.UserInfo.CheckPoint == 2040) {
						GuideActionLogic.getIns().showGuid2040();
					}
					if (GamingScenes.UserInfo.CheckPoint == 8120) {
						GamingScenes.UserInfo.CheckPoint = 8130;
						GuideActionLogic.getIns().showGuid8130();
					}
                    // mScenesAnim gets the overlay's engines so that stepOutingForSel can animate
                    // them if a scene change happens while it is open.
                    mScenesAnim.setEngs(mBattleSelLogic.getEngs());
                    break;
                }
            }

            // 头像点击：进入战役选择
            ArrayList<DrawItem> ghList = mGirlHeadGroupEngine.TouchedUpItems(te.TouchX, te.TouchY);
            // Touching a head also opens the battle selection and hides the menu engines, with the
            // 2030 to 2040 guide step only.
            for (DrawItem ti : ghList) {
                try {
                    SoundEngine.getInstance().playSound(sound);
                } catch (GameException e) {
                    e.printStackTrace();
                }
				mGirlGroupEngine.IsNoNeedToDraw = true;
				mGirlHeadGroupEngine.IsNoNeedToDraw = true;
				mInfoEngine.IsNoNeedToDraw = true;
				mUIEngine.IsNoNeedToDraw = true;
				mAnnounceBar.setNoNeedDraw(true);
				mPageView.setNoNeedDraw(true);

				if (GuideArea.isShow) {
					if (GamingScenes.UserInfo.CheckPoint == 2030) {
						GamingScenes.UserInfo.CheckPoint = 2040;
					}
					GuideActionLogic.getIns().remove();
				}

                // 战役选择
                mBattleSelLogic = new BattleSelLogic(mApp, mInterface);
                mBattleSelLogic.show();

				if (GamingScenes.UserInfo.CheckPoint == 2040) {
					GuideActionLogic.getIns().showGuid2040();
				}
                mScenesAnim.setEngs(mBattleSelLogic.getEngs());
                break;
			}

            // Example: a last drag delta of -14 clamps to -10, which makes mImpulseReboundDistance
            // 20.
            mUpImpulse.y = mCaMoveV.y;
            if (mUpImpulse.y > 10) {
                mUpImpulse.y = 10;
            } else if (mUpImpulse.y < -10) {
                mUpImpulse.y = -10;
            }
            mImpulseReboundDistance = (int) Math.abs(mUpImpulse.y) * 2;

            // Resets the sentinel so the next drag starts with a zero delta.
            mPreDragedV.x = -999;
            mPreDragedV.y = -999;

        }
        mGirlGroupEngine.step(te, ke);
        mGirlHeadGroupEngine.step(te, ke);
        mUIEngine.step(te, ke);
    }
    
    /**
     * Plays the button sound and maps the button type to a target scene through setToWhichScene.
     * For Reward, Girl, Update and Fit, a guide on screen is removed first, and the matching
     * CheckPoint (1010, 5030, 3010, 6010) moves forward by 10. Types not listed do nothing.
     */
    private void onMainBtnClick(MainBtnUtil.MainBtnType type) {
        try {
            SoundEngine.getInstance().playSound("sound_btn");
        } catch (GameException e) {
            e.printStackTrace();
        }
        switch (type) {
            case Reward:
				if (GuideArea.isShow) {
					if (GamingScenes.UserInfo.CheckPoint == 1010) {
						GamingScenes.UserInfo.CheckPoint = 1020;
					}
					GuideActionLogic.getIns().remove();
				}
                setToWhichScene(GameScene.Reward);
                break;
			case Girl:
				if (GuideArea.isShow) {
					if (GamingScenes.UserInfo.CheckPoint == 5030) {
						GamingScenes.UserInfo.CheckPoint = 5040;
					}
					GuideActionLogic.getIns().remove();
				}
                setToWhichScene(GameScene.Girls);
                break;
            case Love:
                setToWhichScene(GameScene.Love);
                break;
            case Fragment:
                setToWhichScene(GameScene.Fragment);
                break;
            case Medal:
                setToWhichScene(GameScene.Medal);
                break;
			case Update:
				if (GuideArea.isShow) {
					if (GamingScenes.UserInfo.CheckPoint == 3010) {
						GamingScenes.UserInfo.CheckPoint = 3020;
					}
					GuideActionLogic.getIns().remove();
				}
                setToWhichScene(GameScene.Update);
                break;
            case PCard:
                setToWhichScene(GameScene.PCard);
                break;
            case SkillChip:
                setToWhichScene(GameScene.SkillMain);
                break;
            case RankBoard:
                setToWhichScene(GameScene.RankList);
                break;
			case Fit:
				if (GuideArea.isShow) {
					if (GamingScenes.UserInfo.CheckPoint == 6010) {
						GamingScenes.UserInfo.CheckPoint = 6020;
					}
					GuideActionLogic.getIns().remove();
				}
                setToWhichScene(GameScene.Heti);
                break;
            case Formation:
                setToWhichScene(GameScene.Formation);
                break;
            case Illustration:
                setToWhichScene(GameScene.GirlCollection);
                break;
            case More:
                setToWhichScene(GameScene.More);
                break;
            default:
                break;
        }
    }

    /**
     * Per-frame entry point with three states: the entry slide until IsComingFnish, the exit slide
     * once IsStartOut is set, and normal processing otherwise; each calls DrawEngine.Draw. A
     * GameException is logged and the rest of that frame is skipped.
     */
    @Override
    public void step(TouchEvent te, KeyEvent ke) {
        try {
            // 入场
            if (!IsComingFnish) {
                stepComing();

                DrawEngine.getInstance().Draw();
            }
            // 出场
            else if (IsStartOut) {
                if (mBattleSelLogic != null) {
                    if (stepOutingForSel()) {
                        isOver = true;
                    }
                } else {
                    // isOver is set on the frame stepOuting reports that both groups have arrived.
                    if (stepOuting()) {
                        isOver = true;
                    }
                }

                DrawEngine.getInstance().Draw();
            }
            // 正常状态
            else {
            	// 限时商店
				if (CardUtil.hasTimeShop()) {
					showTimeShop();
					stepTimeShop();
				} else {
					dispearTimeShop();
				}
				
				// 在线奖励按钮特殊处理
				updateOnLineGifts();
            	
				// 在线奖励按钮动画步进
				if (mIsShowOnLineGiftAnim) {
					// If the animation is no longer found on the button it is registered again, so
					// it keeps restarting while the flag is set.
					if (mAnimationFilterEngine.queryAnimationByItem(mOnLineGift.Id) == null) {
						mAnimationFilterEngine.registFrameAnimation(mOnLineGift.Id, "OnLine_gift_anim");
					}
				}
				// 首冲礼包按钮动画步进
				if (mIsShowFirstGiftAnim) {
					if (mAnimationFilterEngine.queryAnimationByItem("getFirstGiftBtn") == null) {
						mAnimationFilterEngine.registFrameAnimation("getFirstGiftBtn", "first_gift_animation");
					}
				}
				// The step is a fixed 0.01 per frame rather than measured frame time; the screen's
				// own filter engine below uses 0.02.
				if (mAnimationFilterEngine != null) {
					mAnimationFilterEngine.Step(0.01f);
				}
				
				// 点击战役时，不继续处理底层按钮点击事件，也不往下传递事件
                if (mBattleSelLogic != null && mBattleSelLogic.getResult() != 1) {
                    mBattleSelLogic.Step(te, ke);
                } else if (mBattleSelLogic != null && mBattleSelLogic.getResult() == 1) {
                    mBattleSelLogic.remove();
                    mBattleSelLogic = null;
                    mScenesAnim.setEngs(null);
                    mGirlGroupEngine.IsNoNeedToDraw = false;
                    mGirlHeadGroupEngine.IsNoNeedToDraw = false;
                    mInfoEngine.IsNoNeedToDraw = false;
                    mUIEngine.IsNoNeedToDraw = false;
                    mAnnounceBar.setNoNeedDraw(false);
                    mPageView.setNoNeedDraw(false);
                    // Rebuilds the formation panel from current UserInfo after the overlay closes,
                    // then plays the 2060 or 8150 conversation if that guide step is due.
                    initInfo();
                    try {
                        if (GamingScenes.UserInfo.CheckPoint == 2060) {
                            ConversationManager.showConversation("guide2060", new ConversationListener() {
                                @Override
                                public void onFinish() {
                                    ConversationManager.remove();
                                    GamingScenes.UserInfo.CheckPoint = 2070;
                                    mMainmenu.startUnLockAnim(MainMenuLogic.MenuList.Raid);
									GuideActionLogic.getIns().showGuid2070();
                                }
                            });
                        } else if (GamingScenes.UserInfo.CheckPoint == 8150) {
                            ConversationManager.showConversation("guide8150", new ConversationListener() {
                                @Override
                                public void onFinish() {
                                    ConversationManager.remove();
                                    GamingScenes.UserInfo.CheckPoint = 8160;
									MissionDialog cd = new MissionDialog();
									cd.setRightBtnListener(new DialogClickListener() {
										@Override
										public void onClick() {
											mWhichScene = GameScene.Reward;
											IsStartOut = true;
										}
									});
									cd.show();
                                }
                            });
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    stepForMainUI(te, ke);
                    stepUnLockAnimForMainUI();          // 有旋转效果
                    mGameAnimationFilterEngine.Step(0.02f);

                    // Fires once after the slot 1 unlock animation registered by handleGuide ends:
                    // CheckPoint moves to 8020, slot 1 becomes usable, and when the conversation
                    // finishes it moves to 8030.
                    if (GamingScenes.UserInfo.CheckPoint == 8010 &&
                            mGameAnimationFilterEngine.queryAnimationByItem(mZZSlot[1].Id) == null &&    // 等动画执行完
                            mZZSlot[1].UserDataBln4) {                  // 防止多次判断
                        GamingScenes.UserInfo.CheckPoint = 8020;
                        mZZSlot[1].GameResourceId = "main_zhuye_kapai_bg";
                        mZZSlot[1].EnableTouched = true;
                        try {
                            ConversationManager.showConversation("guide8020", new ConversationListener() {
                                @Override
                                public void onFinish() {
                                    GamingScenes.UserInfo.CheckPoint = 8030;
                                    ConversationManager.remove();
                                    mMainmenu.startUnLockAnim(MainMenuLogic.MenuList.MoMo);
                                    // 显示引导
                                    GuideActionLogic.getIns().showGuid8030();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mZZSlot[1].UserDataBln4 = false;           // 防止重复触发
                    }
                }

                // 战役选择未拦截时，处理底层菜单
                if (mBattleSelLogic == null || mBattleSelLogic.getResult() != 2) {
                    mMainmenu.step(te, ke);
                    if (mMainmenu.getResult() != null && mMainmenu.getResult() != GameScene.Show) {
                        IsStartOut = true;
                        mWhichScene = mMainmenu.getResult();
                        checkWitchScene();
                    }
                }
                // 绘制场景
                DrawEngine.getInstance().Draw();
            }
        } catch (GameException e1) {
            Log.d("eeee", e1.getMessage());
        }

    }

    // 开锁3流程
    private void stepUnLockAnimForMainUI() {
        // Phase 1 (UserDataBln4 false) grows each side by (ZC size + 15) / 18 and turns 20 degrees
        // per frame, so 18 frames reach 360 degrees. With ZCWidth 112, the width reaches 127 and
        // then snaps back to 112. The label then appears one button width to the right, and phase
        // 2 slides it left by 10 per frame until it is within 10 of the button centre, where it
        // snaps. After that, phase 3 loops the pulse.
        if (mUnLock == null) return;

        mUnLock.BtnText = null;                     // 防止遮挡图标
        if (!mUnLock.UserDataBln4) {
            // 流程1，图标逐渐放大
            mUnLock.Width += (mUnLock.ZCWidth + 15.0f) / 18.0f;
            mUnLock.Height += (mUnLock.ZCHeight + 15.0f) / 18.0f;
            // 并且转一下
            mUnLock.AngleDgree += 20;
        }
        if (mUnLock.AngleDgree >= 360) {
            mUnLock.AngleDgree = 0;
            mUnLock.Width = mUnLock.ZCWidth;
            mUnLock.Height = mUnLock.ZCHeight;

            // 恢复正常图片后，把文字显示出来
            mTempText.WorldCenterX += mUnLock.Width;
            mTempText.Alpha = 1;

            // 流程1结束
            mUnLock.UserDataBln4 = true;
        }

        if (mTempText.Alpha == 1 && !mTempText.UserDataBln4) {
            //流程2，文字归位
            if (mTempText.WorldCenterX > mUnLock.WorldCenterX - 10) {
                mTempText.WorldCenterX -= 10;
            } else {
                mTempText.WorldCenterX = mUnLock.WorldCenterX;
                // 流程2结束
                mTempText.UserDataBln4 = true;
            }
        }

        if (mTempText.UserDataBln4) {
            //循环3流程
            stepUnLockLoopAnim();
        }
    }

    // 开锁后的循环缩放动画
    private void stepUnLockLoopAnim() {
        // 缩放两轮后暂停一会
        if (mUnLock.UserDataInt0 == 2) {
            // After two full shrink-and-grow cycles (UserDataInt0 == 2) the pulse pauses; frame
            // time adds up in UserDataFlt0, and after 0.5 seconds the cycle count goes back to 0.
            mUnLock.UserDataFlt0 += Gdx.graphics.getDeltaTime();
            if (mUnLock.UserDataFlt0 >= 0.5f) {
                mUnLock.UserDataFlt0 = 0;
                mUnLock.UserDataInt0 = 0;
            }
        }
        // 先变小再变大
        else {
            // In the shrink half the width falls by 2 per frame to 95 while both highlights fade
            // in by 0.1. In the grow half it rises by 2 to 112 while they fade out, then one cycle
            // is counted. From 112 the shrink takes 9 frames (112 - 18 = 94, clamped to 95).
            if (!mUnLock.UserDataBln0) {
                mBtnSel1A.Alpha += 0.1f;
                if (mBtnSel1A.Alpha >= 1) {
                    mBtnSel1A.Alpha = 1;
                }

                mBtnSel2A.Alpha += 0.1f;
                if (mBtnSel2A.Alpha >= 1) {
                    mBtnSel2A.Alpha = 1;
                }

                mUnLock.Width -= 2;
                if (mUnLock.Width <= 95) {
                    mUnLock.Width = 95;
                    mUnLock.UserDataBln0 = true;

                    mBtnSel1A.Alpha = 1;
                    mBtnSel2A.Alpha = 1;
                }
            } else {
                mBtnSel1A.Alpha -= 0.1f;
                if (mBtnSel1A.Alpha <= 0) {
                    mBtnSel1A.Alpha = 0;
                }

                mBtnSel2A.Alpha -= 0.1f;
                if (mBtnSel2A.Alpha <= 0) {
                    mBtnSel2A.Alpha = 0;
                }

                mUnLock.Width += 2;

                if (mUnLock.Width >= 112) {
                    mUnLock.Width = 112;
                    mUnLock.UserDataBln0 = false;
                    mUnLock.UserDataInt0++;

                    mBtnSel1A.Alpha = 0;
                    mBtnSel2A.Alpha = 0;
                }
            }
        }

        mUnLock.EnableTouched = true;
        // The icon stays square, and its centre is placed so the edge at UserDataFlt2 - 56 stays
        // fixed. At width 112 the centre equals the original UserDataFlt2; at 95 it is 8.5 units
        // closer to that edge.
        mUnLock.Height = mUnLock.Width;
        mUnLock.WorldCenterY = mUnLock.UserDataFlt2 - 56 + mUnLock.Height / 2;
    }

    // 根据场景状态决定执行的操作
    private void checkWitchScene() {
        // A Main result from the bottom menu means stay here, so the exit is cancelled and the
        // menu's result is cleared, but only when no battle selection is open.
        if (GameScene.Main == mWhichScene) {
            if (mBattleSelLogic == null) {
                IsStartOut = false;
                mWhichScene = null;
                mMainmenu.clearResult();
            }
        }
    }

    @Override
    public void setToWhichScene(GameScene scene) {
        // Any target scene set here starts the exit slide on the next step.
        mWhichScene = scene;
        IsStartOut = true;
    }

    /**
     * The 30-second chat poll uses sendMsg(pe, false), while the gift request uses the
     * one-argument sendMsg.
     */
    private void sendMsgNoLock(PostEntity pe) {
        sendMsg(pe, false);
    }

    // 接服务端数据前先调整
    @Override
    public void updateData(Object obj) {
        // Formation.Change replies go only to an open battle selection and are dropped when none
        // is open; all other replies go to the base class handling.
        if (obj != null && obj instanceof ResponseEntity) {
            ResponseEntity resey = (ResponseEntity) obj;
            // 更新阵型
            if (resey.getCmd().equals("Formation.Change")) {
                if (mBattleSelLogic != null) {
                    mBattleSelLogic.updateData(obj);
                }
            } else {
                super.updateData(obj);
            }
        }
    }

    @Override
    protected void onUpdateData(ResponseEntity resey) throws JSONException {
        JSONObject resjson = resey.getResponseJSONObj();

        // A reply with an Error key only shows that error; Chat.Get feeds the announcement bar,
        // and User.GetGiftReward settles the online gift.
        if (resjson.has("Error")) {
            ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
        } else {
            try {
                // 刷新消息列表
                if (resey.getCmd().equals("Chat.Get")) {
                    JSONArray msgList = resjson.getJSONArray("ChatMessages");
                    handleChatMessage(msgList);
                } else if (resey.getCmd().equals("User.GetGiftReward")) {
                    // Stops the button animation, shows the gift description, replaces the User
                    // object, refreshes the head bar and adds any granted Cards and PCards to
                    // UserInfo.
                    removeOnLineGiftAnim();
                    ErrorProcess.processGameErrorCode(GamingScenes.UserInfo.OnLineGiftDesMap.get(GamingScenes.UserInfo.OnLineGift.getInt("GiftID")), mApp);
                    GamingScenes.UserInfo.User = resjson.getJSONObject("User");
                    MainHeadLogic.getInstance().initUserInfo(false);
                    if (resjson.has("Cards")) {
                        JSONArray cards = resjson.getJSONArray("Cards");
                        UserInfoUtil.addCards(cards);
                    }
                    if (resjson.has("PCards")) {
                        JSONArray pcards = resjson.getJSONArray("PCards");
                        int len = pcards.length();
                        for (int i = 0; i < len; i++) {
                            GamingScenes.UserInfo.PCardList.put(pcards.getJSONObject(i));
                        }
                    }
                    // 如果还有在线奖励，继续开始倒数
                    if (resjson.has("GiftOnline")) {
                    	// A GiftOnline object starts the next countdown from its Seconeds field.
                    	// Without it the button is removed, and the New Year button, one slot to
                    	// its left when both exist, moves 104 to the right into the freed slot.
                    	GamingScenes.UserInfo.OnLineGift = resjson.getJSONObject("GiftOnline");
                    	GamingScenes.UserInfo.LastSecondsForOnlineGift = GamingScenes.UserInfo.OnLineGift.getInt("Seconeds");
                    } else {	// 已经全部完成
                    	mGirlGroupEngine.removeDrawItem(mOnLineGift.Id);
                    	mOnLineGift = null;
                    	// 其他按钮右移补位
                    	GamingScenes.UserInfo.OnLineGift = null;
                    	DrawItem item = mGirlGroupEngine.getDrawItem("newYearGift");
                    	if (item != null) {
                    		item.WorldCenterX += 104;
                    	}
                    }
                    
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * Keeps only messages with an Id above mLastID and sorts them by Id ascending, so mLastID ends
     * at the largest; only Type 4 messages reach the announcement bar. For lastID 40 and incoming
     * Ids 43, 41 and 39, Ids 41 and 43 are handled in that order, and mLastID becomes 43.
     */
    private void handleChatMessage(JSONArray msgList) throws JSONException{
        ArrayList<JSONObject> temp = new ArrayList<JSONObject>();
        for (int i = 0, len = msgList.length(); i < len; i++) {
            JSONObject msg = msgList.getJSONObject(i);
            int id = msg.getInt("Id");
            if (id > mLastID) {
                temp.add(msg);
            }
        }
        Collections.sort(temp, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                int i = 0;
                try {
                    int lID = lhs.getInt("Id");
                    int rID = rhs.getInt("Id");
                    i = lID - rID;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return i;
            }
        });
        for (int i = 0, len = temp.size(); i < len; i++) {
            JSONObject msg = temp.get(i);
            mLastID = msg.getInt("Id");

            // 只对有聊天内容的消息处理
            if (msg.getInt("Type") == 4) {
                AnnounceScrollBar.Entry entry = new AnnounceScrollBar.Entry();
                entry.id = msg.getInt("Id");
                entry.content = msg.getString("Text");
                entry.level = msg.getInt("Level");
                mAnnounceBar.addEntry(entry);
            }
        }
    }

    /**
     * Polls Chat.Get at once and then every 30000 ms on the Timer's own thread, passing the
     * current mLastID each time; it starts when the entry slide finishes.
     */
    private void startSyncThread() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                PostEntity pe = new PostEntity("Chat.Get", "" + ((Cardstart) mApp).USERID, "1", "1");
                pe.addNameValuePair("lastID", String.valueOf(mLastID));
                sendMsgNoLock(pe);
            }
        },0, 30000);
    }

    @Override
    public void doDispose() {
    	// Stops the chat poll, hides the announcement bar, releases the MainBtnUtil singleton and
    	// frees the textures of any active activity animations before the base disposal.
    	mTimer.cancel();
        mAnnounceBar.hidden();
        MainBtnUtil.releaseInstance();
        if (mIsShowFirstGiftAnim) {
        	try {
				ResourceEngine.getInstance().recycleTexturePackByResID("firstGiftAnim");
			} catch (GameException e) {
				e.printStackTrace();
			}	
        }
        if (mIsShowOnLineGiftAnim) {
        	removeOnLineGiftAnim();
        }
        super.doDispose();
    }
    
    /**
     * Resumes the beginner guide from CheckPoint after entry. It loads the unlock animation,
     * raises values below 1010 to 1010, and moves several checkpoints back by 10 so the stage
     * checks below can run their step again. For example, 2090 becomes 2080; if stage 1001 of
     * instance 1 has State 2, it goes back to 2090 and the mission dialog is shown again.
     */
    private void handleGuide() {
    	try {
			GamingScenes.loadUnlockAnim();
			mIsUnlockAnim = true;
			if (GamingScenes.UserInfo.CheckPoint < 1020) {
				GamingScenes.UserInfo.CheckPoint = 1010;
			}
			// 这些节点回退到上一步指引
			if (GamingScenes.UserInfo.CheckPoint == 2090
				|| GamingScenes.UserInfo.CheckPoint == 3100
				|| GamingScenes.UserInfo.CheckPoint == 4020
				|| GamingScenes.UserInfo.CheckPoint == 5090
				|| GamingScenes.UserInfo.CheckPoint == 6080
				|| GamingScenes.UserInfo.CheckPoint == 7020
				|| GamingScenes.UserInfo.CheckPoint == 8190
				|| GamingScenes.UserInfo.CheckPoint == 9050
				|| GamingScenes.UserInfo.CheckPoint == 10080) {
				GamingScenes.UserInfo.CheckPoint = GamingScenes.UserInfo.CheckPoint-10;
			}
			if (GamingScenes.UserInfo.CheckPoint == 1010) {
				GuideActionLogic.getIns().showGuid1010();
			}
			if (GamingScenes.UserInfo.CheckPoint == 2020) {
				ConversationManager.showConversation("guide2020", new ConversationListener() {
					@Override
					public void onFinish() {
						ConversationManager.remove();
						GamingScenes.UserInfo.CheckPoint = 2030;
						GuideActionLogic.getIns().showGuid2030();
					}
				});
			}
			// Stage checks for instance 1: a cleared stage (State 2) whose checkpoint matches
			// moves that checkpoint forward and shows a MissionDialog whose right button leaves
			// for the Reward scene; the loop stops after the first match.
			try {
				JSONArray sgs = GamingScenes.UserInfo.InstanceMap.get(1).getJSONArray("Stages");
				for (int j = 0; j < sgs.length(); j++) {
					JSONObject stage = sgs.getJSONObject(j);
					if (stage.getInt("StageID") == 1005 && stage.getInt("State") == 2) {
						if (GamingScenes.UserInfo.CheckPoint == 9040) {
							GamingScenes.UserInfo.CheckPoint = 9050;
							MissionDialog cd = new MissionDialog();
	                        cd.setRightBtnListener(new DialogClickListener() {
	                            @Override
	                            public void onClick() {
	                                mWhichScene = GameScene.Reward;
	                                IsStartOut = true;
	                            }
	                        });
	                        cd.show();
							break;
						}
					} else if (stage.getInt("StageID") == 1004 && stage.getInt("State") == 2) {
						if (GamingScenes.UserInfo.CheckPoint == 7010) {
							GamingScenes.UserInfo.CheckPoint = 7020;
							MissionDialog cd = new MissionDialog();
	                        cd.setRightBtnListener(new DialogClickListener() {
	                            @Override
	                            public void onClick() {
	                                mWhichScene = GameScene.Reward;
	                                IsStartOut = true;
	                            }
	                        });
	                        cd.show();
							break;
						}
					} else if (stage.getInt("StageID") == 1002 && stage.getInt("State") == 2) {
						if (GamingScenes.UserInfo.CheckPoint == 4010) {
							GamingScenes.UserInfo.CheckPoint = 4020;
							MissionDialog cd = new MissionDialog();
	                        cd.setRightBtnListener(new DialogClickListener() {
	                            @Override
	                            public void onClick() {
	                                mWhichScene = GameScene.Reward;
	                                IsStartOut = true;
	                            }
	                        });
	                        cd.show();
							break;
						}
					} else if (stage.getInt("StageID") == 1001 && stage.getInt("State") == 2) {
						if (GamingScenes.UserInfo.CheckPoint >= 2060
								&& GamingScenes.UserInfo.CheckPoint <= 2080) {
							GamingScenes.UserInfo.CheckPoint = 2090;
							MissionDialog cd = new MissionDialog();
	                        cd.setRightBtnListener(new DialogClickListener() {
	                            @Override
	                            public void onClick() {
	                                mWhichScene = GameScene.Reward;
	                                IsStartOut = true;
	                            }
	                        });
	                        cd.show();
							break;
						}
					}
				}
				// At 2060 the conversation plays, then the Raid unlock animation starts and
				// CheckPoint moves to 2070.
				if (GamingScenes.UserInfo.CheckPoint == 2060) {
					ConversationManager.showConversation("guide2060", new ConversationListener() {
						@Override
						public void onFinish() {
							ConversationManager.remove();
							GamingScenes.UserInfo.CheckPoint = 2070;
							mMainmenu.startUnLockAnim(MainMenuLogic.MenuList.Raid);
							GuideActionLogic.getIns().showGuid2070();
						}
					});
				}
				// 10070 moves to 10080 and shows the mission dialog, which leads to the Reward
				// scene.
				if (GamingScenes.UserInfo.CheckPoint == 10070) {
					GamingScenes.UserInfo.CheckPoint = 10080;
					MissionDialog cd = new MissionDialog();
	                    cd.setRightBtnListener(new DialogClickListener() {
	                        @Override
	                        public void onClick() {
	                            mWhichScene = GameScene.Reward;
	                            IsStartOut = true;
	                        }
	                    });
	                    cd.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// At 3010 the Update button unlock animation plays together with its guide.
			if (GamingScenes.UserInfo.CheckPoint == 3010) {
				startUnLockAnim(MainBtnUtil.MainBtnType.Update);
				GuideActionLogic.getIns().showGuid3010();
			}
			if (GamingScenes.UserInfo.CheckPoint == 3090) {
				GamingScenes.UserInfo.CheckPoint = 3100;
				MissionDialog cd = new MissionDialog();
                cd.setRightBtnListener(new DialogClickListener() {
                    @Override
                    public void onClick() {
                        mWhichScene = GameScene.Reward;
                        IsStartOut = true;
                    }
                });
                cd.show();
			}
			if (GamingScenes.UserInfo.CheckPoint == 5080) {
				GamingScenes.UserInfo.CheckPoint = 5090;
				MissionDialog cd = new MissionDialog();
                cd.setRightBtnListener(new DialogClickListener() {
                    @Override
                    public void onClick() {
                        mWhichScene = GameScene.Reward;
                        IsStartOut = true;
                    }
                });
                cd.show();
			}
			// 关卡1003已通关时进入5030指引
			JSONArray sgs = GamingScenes.UserInfo.InstanceMap.get(1).getJSONArray("Stages");
			for (int j = 0; j < sgs.length(); j++) {
				JSONObject stage = sgs.getJSONObject(j);
				if (stage.getInt("StageID") == 1003 && stage.getInt("State") == 2) {
					if (GamingScenes.UserInfo.CheckPoint == 5010) {
						GamingScenes.UserInfo.CheckPoint = 5030;
						break;
					}
				}
			}
			if (GamingScenes.UserInfo.CheckPoint == 5030) {
				GuideActionLogic.getIns().showGuid5030();
			}
			if (GamingScenes.UserInfo.CheckPoint == 6010) {
				startUnLockAnim(MainBtnUtil.MainBtnType.Fit);
				GuideActionLogic.getIns().showGuid6010();
			}
			if (GamingScenes.UserInfo.CheckPoint == 6070) {
				GamingScenes.UserInfo.CheckPoint = 6080;
				MissionDialog cd = new MissionDialog();
                cd.setRightBtnListener(new DialogClickListener() {
                    @Override
                    public void onClick() {
                        mWhichScene = GameScene.Reward;
                        IsStartOut = true;
                    }
                });
                cd.show();
			}
			// Starts the slot 1 unlock animation and sets the flag that step checks, so the 8020
			// step fires once after the animation ends.
			if (GamingScenes.UserInfo.CheckPoint == 8010) {
				mGameAnimationFilterEngine.registFrameAnimation(mZZSlot[1].Id, "unlock_animation");
				mZZSlot[1].UserDataBln4 = true;
			}
			// Checkpoints strictly between 8040 and 8110 leave at once for the MoMo scene.
			if (GamingScenes.UserInfo.CheckPoint > 8040 && GamingScenes.UserInfo.CheckPoint < 8110) {
				mWhichScene = GameScene.MoMo;
				IsStartOut = true;
			}
			if (GamingScenes.UserInfo.CheckPoint == 8110) {
				GamingScenes.UserInfo.CheckPoint = 8120;
				GuideActionLogic.getIns().showGuid8120();
			}
			if (GamingScenes.UserInfo.CheckPoint == 8150) {
				ConversationManager.showConversation("guide8150", new ConversationListener() {
					@Override
					public void onFinish() {
						ConversationManager.remove();
						GamingScenes.UserInfo.CheckPoint = 8160;
						MissionDialog cd = new MissionDialog();
                        cd.setRightBtnListener(new DialogClickListener() {
                            @Override
                            public void onClick() {
                                mWhichScene = GameScene.Reward;
                                IsStartOut = true;
                            }
                        });
                        cd.show();
					}
				});
			}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Orders formation grids. Grids whose Card_ID is above 0 and found in CardsMap come first,
     * then higher StarLevel, then higher Level. Of two 5-star cards at levels 10 and 30, the level
     * 30 card sorts first. Ties and any JSON error compare as 0.
     */
    class ComparatorGird implements Comparator<JSONObject> {

        @Override
        public int compare(JSONObject first, JSONObject second) {

            try {
                int cardid0 = first.getInt("Card_ID");
                int cardid1 = second.getInt("Card_ID");

                if (cardid0 <= 0 && cardid1 > 0) {
                    return 1;
                } else if (cardid1 <= 0 && cardid0 > 0) {
                    return -1;
                } else if (cardid0 <= 0 && cardid1 <= 0) {
                    return 0;
                }

                JSONObject cardobj0 = GamingScenes.UserInfo.CardsMap.get(String.valueOf(cardid0));
                JSONObject cardobj1 = GamingScenes.UserInfo.CardsMap.get(String.valueOf(cardid1));
                if (cardobj0 == null && cardobj1 != null) {
                    return 1;
                } else if (cardobj1 == null && cardobj0 != null) {
                    return -1;
                } else if (cardobj0 == null && cardobj1 == null) {
                    return 0;
                }

                int rank0 = cardobj0.getInt("StarLevel");
                int rank1 = cardobj1.getInt("StarLevel");
                int level0 = cardobj0.getInt("Level");
                int level1 = cardobj1.getInt("Level");

                if (rank0 == rank1){
                    return level1 - level0;
                }else{
                    return rank1 - rank0;
                }

            } catch (Exception ex) {
                return 0;
            }
        }

    }
}
