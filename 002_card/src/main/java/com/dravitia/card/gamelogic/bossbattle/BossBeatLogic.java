/*
 * Runs one boss-battle screen: it draws the boss, its HP bar, the two countdowns and three
 * buttons, and exchanges BossBattle.Join, BossBattle.ClearCD and User.Sync messages with the
 * server. The constructor registers the draw engines and Initialize builds the sprites, then sends
 * Join once the entrance animation ends. After that, step runs every frame. Replies reach
 * onUpdateData, which replaces mBossItem, resets the timers and button, and calls doKillState.
 * That either turns a queued tap into doToFight or starts the kill banner, whose end lets stepAnim
 * draw the reward summary from reward objects kept in GamingScenes.UserInfo. To leave the screen,
 * code sets mScenesAnim.IsStartOut and names the target in mWhichScene.
 */
package com.dravitia.card.gamelogic.bossbattle;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.ZBDialog;
import com.dravitia.card.dialog.ZSDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.daily.DailyActivityLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.game.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BOSS战
 */
public class BossBeatLogic extends BaseGameLogic {

	/**
	 * 各个绘制引擎
	 */
	private GameObjectsEngine mBGEngine = null;
	/**
	 * Holds only the inner panel. Unlike mBGEngine it is in the animation list, so the full-screen
	 * background stays put while the panel moves.
	 */
	private GameObjectsEngine mBGEngine2 = null;
	/**
	 * Holds the boss sprites, HP bar, buttons, kill banner and reward icons; stepUI hit-tests
	 * touch releases against this engine.
	 */
	private GameBtnEngine mBossBtnEngine = null;
	/**
	 * Keyed text labels. A label such as the countdown "jssjnum" is updated by calling setInfoText
	 * again with its key, and Reset clears the labels before the reward summary.
	 */
	private InfoEngine mInfoEngine = null;
	private ArrayList<EngineInterface> engs = null;

	/**
	 * 菜单部分
	 */
	private MainMenuLogic mMainMenu = null;

	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mBOSSbg = null;
	private DrawItem mBOSS = null;
	private DrawItem mBloodbg = null;	
	private DrawItem mBlood = null;
	private DrawItem mBackbtn = null;
	private DrawItem mBeatenRank = null;	
	private DrawItem mBeatBtn = null;
	private DrawItem mAnimDI = null;

	/**
	 * Latest server record for this boss. Each Join or ClearCD reply, or a matching Sync reply,
	 * replaces it whole, and the labels, timers and kill state are read from it.
	 */
	private JSONObject mBossItem = null;// 服务器数据
	/**
	 * Buff object from the last Join or ClearCD reply; it is also handed to the clear-cooldown
	 * dialog.
	 */
	private JSONObject mBossBeatBuff = null;// 队伍BUFF
	private int mBossid;// BOSSID
	private int mCurHP;// BOSS当前HP
	private int mMaxHP;// BOSS最大HP
	/**
	 * Attack cooldown in seconds. It is read as an int but kept as a float so stepCD can subtract
	 * frame time; 0 means the beat button is ready.
	 */
	private float mAtkS;// AtkSeconds
	/**
	 * Remaining event time in seconds, counted down the same way; when it passes zero a fresh Join
	 * is sent.
	 */
	private float mBeatS;// Seconds

	private ZSDialog mZSDialog = null;
	private ConfirmDialog mConfirmDialog = null;

	/**
	 * Battle request built by doToFight and returned by getPostEntity; this class never sends it.
	 */
	private PostEntity mPostEntity = null;
	/**
	 * Set by a tap on the beat button. The Join reply then decides, through doKillState, whether
	 * to fight or to report that the event is over, and the flag is cleared either way or on a
	 * Join error.
	 */
	private boolean mIsPendingFight;

	/**
	 * Copied from KillState: 0 while the boss is alive; 1, 2 and 3 each select a different ending
	 * banner.
	 */
	private int mKillState;
	/**
	 * Static, so it carries over into a new instance. The constructor does not reset it; only
	 * doKillState does, when KillState is 0. While true, startAnim skips the banner and shows the
	 * summary at once.
	 */
	private static boolean Is_Anim_Played = false;// 被击杀动画是否播放完毕

	public static boolean NeedUpdate = true;

	/**
	 * Cleared by the constructor. Set true when a reply shows the event time is used up or the
	 * boss is killed.
	 */
	public static boolean isFinish = false;

	/**
	 * One-shot handoff. doToFight stores the boss record here before going to the recharge scene,
	 * and the next constructor given a null item takes the record and clears this field.
	 */
	public static JSONObject mBossItem_TMP = null;
	private boolean isneedrefresh;

	/**
	 * Buff fractions from the server. A value of 0.25 is shown to the player as 25%.
	 */
	private double mATKAdd;
	private double mHPAdd;

	/**
	 * Reads five numeric fields from the boss record. A missing key is only printed, so every
	 * field after it stays 0. Four engines are registered with the DrawEngine, but only three go
	 * into the list given to ScenesAnim.
	 */
	public BossBeatLogic(GameApplication app, SceneInterface si, JSONObject item, boolean needFresh, int animtype)
			throws GameException {

		super(app, si);

		this.mBossItem = item;
		isFinish = false;
		// A null item falls back to the stored handoff record. Clearing the handoff here means a
		// later null item cannot reuse it.
		if (this.mBossItem == null && mBossItem_TMP != null) {
			this.mBossItem = mBossItem_TMP;
			mBossItem_TMP = null;
		}
		isneedrefresh = needFresh;

		try {
			this.mBossid = mBossItem.getInt("BossID");
			this.mCurHP = mBossItem.getInt("RemainHP");
			this.mMaxHP = mBossItem.getInt("HP");
			this.mAtkS = mBossItem.getInt("AtkSeconds");
			this.mBeatS = mBossItem.getInt("Seconds");
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.mMainMenu = new MainMenuLogic(mApp, si, -2);

		// 游戏世界、再添加到DrawEngine里
		this.mBGEngine = new GameObjectsEngine();
		this.mBGEngine2 = new GameObjectsEngine();
		this.mBossBtnEngine = new GameBtnEngine();
		this.mInfoEngine = new InfoEngine();

		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mBossBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);

		// 参与进出场动画的引擎
		engs = new ArrayList<EngineInterface>();
		engs.add((EngineInterface) this.mBGEngine2);
		engs.add((EngineInterface) this.mBossBtnEngine);
		engs.add((EngineInterface) this.mInfoEngine);

		// animtype sets the entrance style. Before the exit starts, the code later switches the
		// style with setAnimtype(0) or setAnimtype(2).
		mScenesAnim = new ScenesAnim(engs, animtype);
	}

	/**
	 * 初始化图片
	 */
	@Override
	public void Initialize() {
		// BG
		this.mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		mBackground.WorldCenterX = 320;
		mBackground.WorldCenterY = 480;

		this.mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 320;
		mBg1.WorldCenterY = 475;

		// 加入到Engine中
		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);

		// BOSS 背景 544*416
		this.mBOSSbg = new DrawItem();
		mBOSSbg.Id = "bossbg_id";
		mBOSSbg.GameResourceId = "boss_boss_renwu0";
		mBOSSbg.Width = 544;
		mBOSSbg.Height = 416;
		mBOSSbg.WorldCenterX = 320;
		mBOSSbg.WorldCenterY = 536;

		// BOSS 人物
		this.mBOSS = new DrawItem();
		mBOSS.Id = "boss_id";
		// The state from 1 to 4 follows the HP fraction: 5000 of 8000 HP is 0.625, which gives
		// state 2 and the name "boss_renwu" + id + "-2". A failed texture load is only printed;
		// the resource id is still set and recorded in mImgRes.
		int state = getBossState(mCurHP, mMaxHP);
		try {
			ResourceEngine.getInstance()
					.loadTextureByResID("boss_renwu" + mBossid + "-" + state, "boss", 0, 0, 544, 416);
		} catch (GameException e) {
			e.printStackTrace();
		}
		mBOSS.GameResourceId = "boss_renwu" + mBossid + "-" + state + "_" + "boss";
		mImgRes.add(mBOSS.GameResourceId);
		mBOSS.Width = 544;
		mBOSS.Height = 416;
		mBOSS.WorldCenterX = 320;
		mBOSS.WorldCenterY = 526;

		// 返回按钮
		this.mBackbtn = new DrawItem();
		mBackbtn.Id = "back_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136;
		mBackbtn.Height = 52;
		mBackbtn.WorldCenterX = 132;
		mBackbtn.WorldCenterY = 776;
		mBackbtn.EnableTouched = true;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(0xFFF1ECC4);
		mBackbtn.BtnDownTextColor = Util.colorFromHex(0xFF5BE1FF);

		// 排名按钮
		this.mBeatenRank = new DrawItem();
		mBeatenRank.Id = "rank_btn";
		mBeatenRank.GameResourceId = "tybtn_btn_top_tongyong_R";
		mBeatenRank.Width = 136;
		mBeatenRank.Height = 52;
		mBeatenRank.WorldCenterX = 508;
		mBeatenRank.WorldCenterY = 776;
		mBeatenRank.EnableTouched = true;
		mBeatenRank.BtnTextGameResourceID = "ty_all28";
		mBeatenRank.BtnText = "击杀榜";
		mBeatenRank.BtnTextColor = Util.colorFromHex(0xFFF1ECC4);
		mBeatenRank.BtnDownTextColor = Util.colorFromHex(0xFF5BE1FF);

		// 出击按钮 181*55
		this.mBeatBtn = new DrawItem();
		mBeatBtn.Id = "beat_btn";
		mBeatBtn.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mBeatBtn.Width = 181;
		mBeatBtn.Height = 55;
		mBeatBtn.WorldCenterX = 320;
		mBeatBtn.WorldCenterY = 200;
		mBeatBtn.EnableTouched = true;
		mBeatBtn.BtnTextGameResourceID = "ty_all28";
		// The beat button's UserDataBln0 is the ready flag that stepCD and doToFight read: true at
		// zero cooldown, false while it runs. A negative value matches neither branch and leaves
		// the button as built.
		if (mAtkS == 0) {
			mBeatBtn.BtnText = "击杀";
			mBeatBtn.UserDataBln0 = true;
		} else if (mAtkS > 0) {
			mBeatBtn.BtnText = Util.toTimeFormate1((int) mAtkS);
			mBeatBtn.UserDataBln0 = false;
		}

		
		// BOSS 血条背景  534*23
		this.mBloodbg = new DrawItem();
		mBloodbg.Id = "bloodbg_id";
		mBloodbg.GameResourceId = "boss_boss_xuetiao0";
		mBloodbg.Width = 534;
		mBloodbg.Height = 23;
		mBloodbg.WorldCenterX = 320;
		mBloodbg.WorldCenterY = 316;
		
		// BOSS 血条 
		this.mBlood = new DrawItem();
		mBlood.Id = "blood_id";
		// Chooses one of four bar images by HP fraction. It needs mBlood to exist, so it runs
		// after the item is created.
		changeHPColor(mCurHP, mMaxHP);
		mBlood.Width = 534;
		mBlood.Height = 23;
		mBlood.WorldCenterX = 320;
		mBlood.WorldCenterY = 316;
		mBlood.StencilRes = "mask_masksq";//图片名字
		// The stencil width is the HP share of the 534 px bar. Its centre is measured from the
		// bar's left edge at 53 (320 − 534/2), so the visible part shrinks toward the left.
		// Example: 3000/12000 HP gives round(0.25 × 534) = 134 px, centred at 53 + 67 = 120.
		mBlood.StencilWidth = Math.round(mCurHP / (float) mMaxHP * 534);//传像素point
		mBlood.StencilHeight = 25;//图片的高，可以稍微大一些
		mBlood.StencilWorldCenterX = 53 + mBlood.StencilWidth / 2.0f;//图片的中心坐标
		mBlood.StencilWorldCenterY = 316;
		
		this.mBossBtnEngine.addToDrawList(mBOSSbg);
		this.mBossBtnEngine.addToDrawList(mBOSS);
		this.mBossBtnEngine.addToDrawList(mBloodbg);
		this.mBossBtnEngine.addToDrawList(mBlood);
		this.mBossBtnEngine.addToDrawList(mBackbtn);
		this.mBossBtnEngine.addToDrawList(mBeatenRank);
		this.mBossBtnEngine.addToDrawList(mBeatBtn);

		// Kill-result banner. It is only added to the draw list by startAnim.
		this.mAnimDI = new DrawItem();
		mAnimDI.Id = "animresult_id";
		mAnimDI.GameResourceId = "";
		mAnimDI.Width = 366;
		mAnimDI.Height = 108;
		mAnimDI.WorldCenterX = 320;
		mAnimDI.WorldCenterY = 531;//中心点在动画中始终不变
		
		// 显示菜单
		MainHeadLogic.getInstance().show();
		mMainMenu.show();

		initFormation();// 显示标题
		initInfo();// 显示信息

		// The first Join goes out from doWhenDoneComing, after the entrance animation has
		// finished, not from Initialize itself.
		mScenesAnim.initComing();// 开始动画
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			@Override
			public void doWhenDoneOuting() {
			}

			@Override
			public void doWhenDoneComing() {
				// 进出结束后再给逻辑
				PostEntity pe = new PostEntity("BossBattle.Join", ((Cardstart) mApp).USERID + "", "1", "1");
				pe.addNameValuePair("bossID", mBossid + "");
				sendMsgNoLock(pe);
			}
		});
	}

	public void setneedrefresh(boolean isneedrefresh) {
		this.isneedrefresh = isneedrefresh;
	}

	/**
	 * 显示标题
	 */
	@SuppressWarnings("unchecked")
	private void initFormation() {
		try {
			showItem();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示BOSS信息
	 */
	private void initInfo() {
		// Runs again after each server refresh, using the new mBossItem and the same label keys. A
		// JSON failure stops at the failing key, so the labels after it keep their old text.
		try {
			
			// ty_all24 剩余时间
			mInfoEngine.setInfoText("jssj", "ty_all24", "剩余时间", Util.colorFromHex(0xFF6BFF49), 479, 694, 0, 0);
			// ty_all24 剩余时间数值
			mInfoEngine.setInfoText("jssjnum", "ty_all24", Util.toTimeFormate1(Math.round(mBeatS)), Util.colorFromHex(0xFF6BFF49), 479, 666, 0, 0);
			// ty_all22 BOSS血量
			mInfoEngine.setInfoText("bosshp", "ty_all22", "HP:" + mCurHP+"/"+mMaxHP, Util.colorFromHex(0xFFFFFFFF), 320-CardUtil.getBitmapFontWidth("ty_all22", "HP:" + mCurHP+"/"+mMaxHP)/2.0f,
					325, 0, 0);			
			// ty_all22 总伤害
			mInfoEngine.setInfoText("jszsh", "ty_all22", "总伤害", Util.colorFromHex(0xFF80E3FF), 100, 286, 0, 0);
			// ty_all22 当前排名
			mInfoEngine.setInfoText("dqpm", "ty_all22", "当前排名", Util.colorFromHex(0xFF80E3FF), 414, 286, 0, 0);

			// The snowball tip shows only when LowLevel is at least 30 and the activity check
			// passes. Its font resource is built for this text and recorded in mFontRes.
			int lowLevel = mBossItem.getInt("LowLevel");
			String tip = "（击杀BOSS后获得更多雪球奖励）";
			String FontRes = CardUtil.getFontRes(tip, 22);
			mFontRes.add(FontRes);
			if(lowLevel >= 30 && CardUtil.isNewYearActivityOpen()){
				mInfoEngine.setInfoText("xqjl", FontRes, tip, Util.colorFromHex(0xFF9CFCEA), 150, 170, 0, 0);
			}
			
			// ty_all22 总伤害纯数字
			if (true) {
				
				DecimalFormat df = new DecimalFormat("0.000");
				
				// Damage share to three decimals: Dmg 1500 against 60000 HP is 2.5, shown as "1500
				// (2.500%)".
				String dmgPercent = df.format(mBossItem.getInt("Dmg")/(float)mMaxHP*100);
				mInfoEngine.setInfoText("jszshnn", "ty_all22", mBossItem.getInt("Dmg") + " (" + dmgPercent + "%)", Util.colorFromHex(0xFFFFFFFF), 182, 286, 0, 0);
			}

			// ty_all22 当前排名纯数字
			if (mBossItem.getInt("Rank") != 0) {
				// A rank of 0 is left unshown, so the label stays unset or keeps its earlier text.
				mInfoEngine.setInfoText("dqpmnn", "ty_all22", mBossItem.getInt("Rank") + "", Util.colorFromHex(0xFFFFFFFF), 510, 286, 0, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测mKillState状态（BOSS是否被击杀）
	 */
	private void doKillState() {
		// While the boss is alive, a queued tap becomes doToFight and the banner flag is cleared
		// for a later kill. Otherwise a queued tap gets an "event over" message, and the banner
		// for state 1, 2 or 3 starts. Any other value only clears the queue.
		try {
			mKillState = mBossItem.getInt("KillState");

			if (mKillState == 0) {// Not Killed:

				// 如果未被击杀且有出击队列，则出击
				if (mIsPendingFight) {
					doToFight();
					mIsPendingFight = false;
				}
				Is_Anim_Played = false;

			} else {

				// 有出击队列时提示活动已结束
				if (mIsPendingFight) {
					ErrorProcess.processGameErrorCode("活动已结束，已刷新界面", mApp);
					mIsPendingFight = false;
				}

				if (mKillState == 1) {

					startAnim("boss_boss_chenggong");// 播动画

				} else if (mKillState == 2) {

					startAnim("boss_boss_zuihou");// 播动画

				} else if (mKillState == 3) {

					startAnim("boss_boss_shijian");// 播动画

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 出击与共战过程时走的心跳
	 */
	private void stepCD() {

		// Frame time is subtracted only while the value is positive, so Join fires on the one
		// frame it crosses zero. Example: 0.01 s left and a 0.016 s frame gives −0.006; Join is
		// sent and this block is skipped from then on.
		if (mBeatS > 0) {
			mBeatS -= Gdx.graphics.getDeltaTime();
			mInfoEngine.setInfoText("jssjnum", "ty_all24", Util.toTimeFormate1(Math.round(mBeatS)), Util.colorFromHex(0xFF6BFF49), 479, 666, 0, 0);
			if (mBeatS <= 0) {
				PostEntity pe = new PostEntity("BossBattle.Join", ((Cardstart) mApp).USERID + "", "1", "1");
				pe.addNameValuePair("bossID", mBossid + "");
				sendMsgNoLock(pe);
			}
		}

		// While the button is not ready, the label shows whole seconds, truncated, so 4.9 s shows
		// as 4. At zero or below, Join is sent once and the button is marked ready; the Join reply
		// sets the label.
		if (!mBeatBtn.UserDataBln0) {
			mAtkS -= Gdx.graphics.getDeltaTime();
			if (mAtkS > 0) {
				mBeatBtn.BtnText = Util.toTimeFormate1((int) mAtkS);
			} else {
				PostEntity pe = new PostEntity("BossBattle.Join", ((Cardstart) mApp).USERID + "", "1", "1");
				pe.addNameValuePair("bossID", mBossid + "");
				sendMsgNoLock(pe);
				mBeatBtn.UserDataBln0 = true;
			}
		}

	}

	// 血条颜色变化、75%、50%、25%等变化
	private void changeHPColor(float curblood, float allblood) {
		// Four bands of the HP fraction: at least 0.75, 0.5 to below 0.75, 0.25 to below 0.5, and
		// below 0.25. For example, 0.6 picks image 2. A float 0/0 gives NaN, which fails every
		// test and falls into band 4.
		float bfb = curblood / allblood;
		if (bfb >= 0.75) {
			mBlood.GameResourceId = "boss_boss_xuetiao1";
		} else if (bfb >= 0.5 && bfb < 0.75) {
			mBlood.GameResourceId = "boss_boss_xuetiao2";
		} else if (bfb >= 0.25 && bfb < 0.5) {
			mBlood.GameResourceId = "boss_boss_xuetiao3";
		} else {
			mBlood.GameResourceId = "boss_boss_xuetiao4";
		}
	}

	// boss状态本地get
	private int getBossState(float curblood, float allblood) {
		// Same four bands as changeHPColor, returned as 1 to 4 for the boss picture name.
		float bfb = curblood / allblood;
		return bfb >= 0.75 ? 1 : bfb >= 0.5 && bfb < 0.75 ? 2 : bfb >= 0.25 && bfb < 0.5 ? 3 : 4;
	}


	/**
	 * 显示标题
	 */
	@SuppressWarnings("unchecked")
	private void showItem() throws Exception {
		// ty_all28 标题
		mInfoEngine.setInfoText("szsjsn", "ty_all28", "BOSS战", Util.colorFromHex(0xFFFFFFFF), 320 - CardUtil.getBitmapFontWidth("ty_all28", "BOSS战") / 2.0f, 787, 0, 0);
	}

	// **************************************** 各种监听等
	private void sendMsgNoLock(PostEntity pe) {
		// Passes false as the second argument to the base sendMsg; the ClearCD request in
		// doToFight uses the one-argument form.
		this.sendMsg(pe, false);
	}

	/**
	 * 每一步需要的操作
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {

		try {
			
			// Each frame runs exactly one of three phases: entrance animation, exit animation or
			// normal play, and each phase draws once. isOver is set when stepOuting reports the
			// exit is done, after mWhichScene has been chosen.
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} 
			else if (mScenesAnim.IsStartOut) {

				if (mScenesAnim.stepOuting()) {
					isOver = true;
				}
				DrawEngine.getInstance().Draw();

			} 
			else {
				
				// setupResultNormal sets the boss alpha to 0, so the countdowns and their Join
				// requests stop once the reward summary is up.
				if (mBOSS.Alpha != 0) {// mBOSS未变暗
					stepCD();
				}
				
				// stepAnim does nothing until startAnim sets the banner's UserDataBln0.
				if (!Is_Anim_Played) {
					stepAnim();
				}

				// 菜单栏的交互
				stepUI(te, ke);			
				mMainMenu.step(te, ke);

				// Any menu choice other than this screen starts the exit. Main uses exit style 0;
				// every other target uses style 2.
				if (mMainMenu.getResult() != null && mMainMenu.getResult() != GameStateManager.GameScene.Show) {
					mScenesAnim.IsStartOut = true;
					mWhichScene = mMainMenu.getResult();
					if (mWhichScene == GameStateManager.GameScene.Main)
						mScenesAnim.setAnimtype(0);
					else
						mScenesAnim.setAnimtype(2);
				}
				
				DrawEngine.getInstance().Draw();
			}

		} catch (GameException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 接口：处理与该界面有关的点击事件<br>
	 * 这一步没有任何阻塞
	 * 
	 * @param te
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {

		// Only a touch release acts. The first tapped item that matches one of the three buttons
		// is handled, and then the loop stops.
		if (te != null && te.IsTouchUp) { // touch被抬起
			// 获取坐标对应的按钮
			ArrayList<DrawItem> bts = mBossBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);

			try {
				for (DrawItem item : bts) {
					if (item.Id.equals(mBackbtn.Id)) { // 返回按钮
						mScenesAnim.IsStartOut = true;
						mWhichScene = GameStateManager.GameScene.Daily;
						DailyActivityLogic.FromBossBattle = true;// 打完BOSS回来需要刷新一次
						mScenesAnim.setAnimtype(2);
						break;
					} 
					
					else if (item.Id.equals(mBeatenRank.Id)) {
						
						mScenesAnim.IsStartOut = true;
						mWhichScene = GameStateManager.GameScene.BossRank;
						mScenesAnim.setAnimtype(2);
						break;
						
					} else if (item.Id.equals(mBeatBtn.Id)) {
						
						// The tap does not start a fight directly. It refreshes with Join and
						// queues the fight, and doKillState runs or cancels it once the reply
						// shows the boss state and cooldown.
						PostEntity pe = new PostEntity("BossBattle.Join", ((Cardstart) mApp).USERID + "", "1", "1");
						pe.addNameValuePair("bossID", mBossid + "");
						sendMsgNoLock(pe);
						
						mIsPendingFight = true;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		else if (te != null && te.IsTouchDown) {// touch被压下

		} else if (te != null && te.IsTouchDragged) {
		}

		// Runs on every call with the same events, whether or not a button matched.
		mBossBtnEngine.step(te, ke);
	}

	/**
	 * 执行出战
	 */
	private void doToFight() {

		// When the button is ready: build the Battle request with this scene as sender, keep it in
		// mPostEntity, publish the boss record as UserInfo.CurBossItem, and exit to the Position
		// scene.
		if (mBeatBtn.UserDataBln0) {

			mPostEntity = new PostEntity("BossBattle.Battle", ((Cardstart) mApp).USERID + "", "1", "1");
			mPostEntity.addNameValuePair("bossID", mBossid + "");
			mPostEntity.mSender = GameStateManager.GameScene.BossBattle.name();
			GamingScenes.UserInfo.CurBossItem = mBossItem;

			mScenesAnim.IsStartOut = true;
			mWhichScene = GameStateManager.GameScene.Position;
			mScenesAnim.setAnimtype(2);

		} else {

			// 冷却超过60秒需10钻，否则5钻
			int needzs = 5;
			// The cost is 5 diamonds, or 10 when more than 60 s of cooldown remain: 61.5 s costs
			// 10, exactly 60 s costs 5.
			if (mAtkS > 60) {
				needzs = 10;
			}

			int coin = 0;
			try {
				// If Coin cannot be read, coin stays 0 and the recharge dialog is shown.
				coin = GamingScenes.UserInfo.User.getInt("Coin");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (coin < needzs) {

				// 不够则调起充值窗口
				ZBDialog zbd = new ZBDialog(needzs, -1, "消除冷却时间需要花费/Z$" + needzs + "$。但是钻石不够哦，是否立即充值？");

				// Choosing to recharge stores the boss record in mBossItem_TMP, so a later
				// instance built with a null item picks it up.
				zbd.setRightBtnListener(new DialogClickListener() {
					@Override
					public void onClick() {
						mWhichScene = GameStateManager.GameScene.Recharge;
						mScenesAnim.IsStartOut = true;
						mScenesAnim.setAnimtype(2);
						BossBeatLogic.mBossItem_TMP = mBossItem;
					}
				}).show();

			} else {

				// 消除冷却确认框
				mZSDialog = new ZSDialog(null, null);
				mZSDialog.setText("可用\b\b\b立即消除冷却时间,是否继续？");
				mZSDialog.setZs(needzs);
				mZSDialog.setBossBattleBuff(mBossBeatBuff);
				mZSDialog.resetText();
				mZSDialog.show();
				// 确认后请求消除CD
				mZSDialog.setRightBtnListener(new DialogClickListener() {
					@Override
					public void onClick() {
						PostEntity pe = new PostEntity("BossBattle.ClearCD", ((Cardstart) mApp).USERID + "", "1", "1");
						pe.addNameValuePair("bossID", mBossid + "");
						sendMsg(pe);
					}
				});

			}
		}
	}
	
	/**
	 * The parameter hides the field of the same name. Both fractions are stored, and the tip line
	 * appears only if either is positive, with percentages truncated: ATKAdd 0.25 and HPAdd 0.1
	 * give 25% and 10%.
	 */
	private void showBossBeatBuff(JSONObject mBossBeatBuff){
		if(mBossBeatBuff != null){
			try {
				mATKAdd = mBossBeatBuff.getDouble("ATKAdd");
				mHPAdd = mBossBeatBuff.getDouble("HPAdd");
				Log.d("wxh", "mATKAdd:"+mATKAdd);
				Log.d("wxh", "mHPAdd:"+mHPAdd);
				if(mATKAdd>0.0 || mHPAdd>0.0){
					String mBuffTip = "消除后队伍增加"+(int)(mATKAdd*100)+"%攻击、"+(int)(mHPAdd*100)+"%生命上限,持续一场战斗";
					String mBuffFontRes = CardUtil.getFontRes(mBuffTip, 22);
					mFontRes.add(mBuffFontRes);
					mInfoEngine.setInfoText("bufftip", mBuffFontRes, mBuffTip,
							Util.colorFromHex(0xFF6BFF49), 320 - CardUtil.getBitmapFontWidth(mBuffFontRes, mBuffTip) / 2.0f, 260, 0, 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (GameException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Battle request from the last doToFight made while the button was ready; null before that.
	 */
	public PostEntity getPostEntity() {
		return mPostEntity;
	}

	/**
	 * 获取boss数据接口
	 */
	public JSONObject getBossItem() {
		return mBossItem;
	}



	/**
	 * 播放动画简略
	 */
	private void startAnim(String res) {

		// On the first run, puts the banner on screen at 2196 × 658.8 px, fully transparent, with
		// step speed 5, and restarts the hold timer. If the banner has already played, shows the
		// reward summary at once instead.
		if (!Is_Anim_Played) {
			this.mBossBtnEngine.addToDrawList(this.mAnimDI);
			mAnimDI.GameResourceId = res;// 动画文字
			Log.d("zbh","beat~ "+mAnimDI.GameResourceId);
			mAnimDI.UserDataBln0 = true;
			mAnimDI.Width = 2196;
			mAnimDI.Height = mAnimDI.Width * 0.3f;
			mAnimDI.Alpha = 0;
			mAnimDI.UserDataFlt0 = 5.0f;
			mAnimDI.WorldCenterX = 320;
			mAnimDI.WorldCenterY = 531; // 中心点在动画中始终不变！
			
			stop = 0;
		}else{
			setupResultNormal(0);//重置位置
		}
	}

	// 动画定格后的停留计时
	private float stop;

	/**
	 * 走动画
	 */
	private boolean stepAnim() {
		// Returns true only on the frame the banner finishes; step does not use the value.
		boolean result = true;
		if (mAnimDI.UserDataBln0) {

			mAnimDI.WorldCenterX = 320;
			mAnimDI.WorldCenterY = 531; // 中心点在动画中始终不变！

			// 先缩小
			if (!mAnimDI.UserDataBln1) {
				mAnimDI.UserDataFlt0 += 5.0f;
				mAnimDI.Width -= mAnimDI.UserDataFlt0;
				mAnimDI.Height = mAnimDI.Width * 0.3f;
				mAnimDI.Alpha += 0.1f;
				if (mAnimDI.Alpha > 1.0f) {
					mAnimDI.Alpha = 1.0f;
				}
				if (mAnimDI.Width < 340) {
					mAnimDI.UserDataBln1 = true;
					mAnimDI.UserDataFlt0 = 15.0f;
				}
			} else {
				if (mAnimDI.Alpha > 1.0f) {
					mAnimDI.Alpha = 1.0f;
				}
				// Grow phase: speeds 20, 25 and 30 take the width from 311 to 331, 356 and 386,
				// which is clamped to the resting 366 × 108. Each later frame adds its time to
				// stop; after 1.2 s the banner is removed and the summary shown.
				mAnimDI.UserDataFlt0 += 5.0f;
				mAnimDI.Width += mAnimDI.UserDataFlt0;
				mAnimDI.Height = mAnimDI.Width * 0.3f;
				if (mAnimDI.Width >= 366) {
					mAnimDI.Alpha = 1.0f;
					mAnimDI.Width = 366;
					mAnimDI.Height = 108;

					stop += Gdx.graphics.getDeltaTime();
					if (stop >= 1.2) {
						this.mBossBtnEngine.removeDrawItem(mAnimDI.Id);

						// All three kill states lead to the same summary layout with no offset.
						if (mKillState == 1) {
							setupResultNormal(0);
						} else if (mKillState == 2) {
							setupResultNormal(0);
						} else if (mKillState == 3) {
							setupResultNormal(0);
						}
						stop = 0;
						mAnimDI.UserDataBln0 = false;
						// Marks the banner as played for this instance and any later one, until a
						// KillState of 0 clears the flag.
						Is_Anim_Played = true;
						return result;
					}

				}

			}
			mAnimDI.WorldCenterX = 320;
			mAnimDI.WorldCenterY = 531; // 中心点在动画中始终不变！
		}
		result = false;
		return result;
	}

	/**
	 * 被击杀时候奖励UI
	 */
	@SuppressWarnings("unchecked")
	private void setupResultNormal(int offy) {
		try {

			// Hides the boss, HP bar and beat button and makes the button untouchable. Then it
			// clears every label and redraws only the title before laying out the summary; offy
			// moves most rows vertically by the same amount.
			this.mBeatBtn.EnableTouched = false;
			this.mBeatBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
			this.mBOSSbg.Alpha = 0;
			this.mBOSS.Alpha = 0.2f;
			this.mBOSS.Alpha = 0;
			this.mBloodbg.Alpha = 0;
			this.mBlood.Alpha = 0;
			this.mBeatBtn.Alpha = 0;
			this.mBeatBtn.BtnTextColorA = 0f;

			mInfoEngine.Reset();// 把顶部信息清空

			showItem();

			// Summary panel, added again under the same fixed id on each call.
			DrawItem bg2 = new DrawItem();
			bg2.Id = "bossbg2_id";
			bg2.GameResourceId = "boss_boss_jiesuan";
			bg2.Width = 544;
			bg2.Height = 555;
			bg2.WorldCenterX = 320;
			bg2.WorldCenterY = 447;
			this.mBossBtnEngine.addToDrawList(bg2);

			String zdjs = "战斗结算";
			String zdjsId = CardUtil.getFontRes(zdjs, 50);
			mFontRes.add(zdjsId);
			mInfoEngine.setInfoText("zdjs", zdjsId, zdjs, Util.colorFromHex(0xFFFFFFFF), 320 - CardUtil.getBitmapFontWidth(zdjsId, zdjs) / 2.0f, 704 + offy, 0, 0);

			// left
			mInfoEngine.setInfoText("i1", "ty_all26", "我的击杀次数:", Util.colorFromHex(0xFF80E3FF), 82, 642 + offy + 1, 0, 0);
			mInfoEngine.setInfoText("i2", "ty_all26", "我的击杀伤害:", Util.colorFromHex(0xFF80E3FF), 82, 612 + offy + 1, 0, 0);
			mInfoEngine.setInfoText("i3", "ty_all26", "当前击杀排名:", Util.colorFromHex(0xFF80E3FF), 82, 582 + offy + 1, 0, 0);
			mInfoEngine.setInfoText("in1", "ty_all26", mBossItem.getInt("AtkTimes") + "", Util.colorFromHex(0xFF80E3FF), 255, 642 + offy + 1, 0, 0);
			if (true) {
				DecimalFormat df = new DecimalFormat("0.000");
				
				String dmgPercent = df.format(mBossItem.getInt("Dmg")/(float)mMaxHP*100);
				mInfoEngine.setInfoText("in2", "ty_all26", mBossItem.getInt("Dmg") + " (" + dmgPercent + "%)", Util.colorFromHex(0xFF80E3FF), 255, 612 + offy + 1, 0, 0);
			}

			mInfoEngine.setInfoText("in3", "ty_all26", mBossItem.getInt("Rank") + "", Util.colorFromHex(0xFF80E3FF), 255, 582 + offy + 1, 0, 0);

			// ty_all28 获得伤害奖励
			mInfoEngine.setInfoText("jsjl1", "ty_all28", "获得伤害奖励", Util.colorFromHex(0xFFFFFFFF), 82, 539 + offy + 1, 0, 0);
			// ty_all28 获得击杀成功奖励
			mInfoEngine.setInfoText("jsjl2", "ty_all28", "获得击杀成功奖励", Util.colorFromHex(0xFFFFFFFF), 82, 452 + offy + 1, 0, 0);
			// ty_all28 获得排名奖励
			mInfoEngine.setInfoText("jsjl3", "ty_all28", "获得排名奖励", Util.colorFromHex(0xFFFFFFFF), 82, 365 + offy + 1, 0, 0);
			// ty_all28 获得最后一击奖励
			mInfoEngine.setInfoText("jsjl4", "ty_all28", "获得最后一击奖励", Util.colorFromHex(0xFFFFFFFF), 82, 278 + offy + 1- 20, 0, 0);

			// 伤害奖励的展示
			if (GamingScenes.UserInfo.BossReward != null) {
				// Damage reward cards, read from UserInfo.BossReward as stored by the Join reply.
				JSONArray usercpc = GamingScenes.UserInfo.BossReward.getJSONArray("PCards");
				int t = 0;
				// Three fixed slots 175 px apart, at X 76, 251 and 426; unused slots stay blank.
				DrawItem rd[] = new DrawItem[3];
				for (t = 0; t < rd.length; t++) {
					rd[t] = new DrawItem();
					rd[t].Id = "bossrd_id_" + t;
					rd[t].GameResourceId = "";
					rd[t].Width = 31;
					rd[t].Height = 31;
					rd[t].WorldCenterX = 76 + t * 175;
					rd[t].WorldCenterY = 493 + offy + 1;
					rd[t].BtnText = "";
					rd[t].BtnTextGameResourceID = "";
					rd[t].BtnTextPosition = 1;
					rd[t].BtnTextOffsetX = 31;

					this.mBossBtnEngine.addToDrawList(rd[t]);
				}

				if (usercpc != null && usercpc.length() > 0) {
					t = 0;

					// Counts repeats per PCardID in first-seen order: [A, B, A] fills slot 0 with
					// A x2 and slot 1 with B x1. More distinct ids than slots, or an id missing
					// from PCardInfoMap, throws, and the outer catch then drops the rest of the
					// summary.
					LinkedHashMap<String, Integer> mapcpc = new LinkedHashMap<String, Integer>();
					for (int i = 0; i < usercpc.length(); i++) {
						JSONObject uc = usercpc.getJSONObject(i);
						String key = uc.getString("PCardID");
						if (mapcpc.containsKey(key)) {
							int old = mapcpc.get(key);
							mapcpc.put(key, ++old);
						} else {
							mapcpc.put(key, 1);
						}
					}

					Set<String> keys = mapcpc.keySet();
					Iterator<String> it = keys.iterator();

					while (it.hasNext()) {
						String key = it.next();
						int v = mapcpc.get(key);
						rd[t].GameResourceId = "tybg_" + key + "s";
						rd[t].BtnText = GamingScenes.UserInfo.PCardInfoMap.get(key).Name + "x" + v;
						String FontRes = CardUtil.getFontRes(rd[t].BtnText, 22);
						mFontRes.add(FontRes);
						rd[t].BtnTextGameResourceID = FontRes;
						t++;
					}
				}
			}

			// 击杀奖励
			if (GamingScenes.UserInfo.BossKReward != null) {
				// Kill reward: a snowball count, shown only when positive at the second slot
				// position X 251, then up to two cards.
				int snow = GamingScenes.UserInfo.BossKReward.getInt("Snow");// 雪球数量
				JSONArray usercpc = GamingScenes.UserInfo.BossKReward.getJSONArray("PCards");// 卡牌获得列表

				if (snow > 0) {// 展示雪球
					DrawItem di[] = new DrawItem[1];
					int t = 0;
					for (t = 0; t < di.length; t++) {
						di[t] = new DrawItem();
						di[t].Id = "bosskrdsball_id_" + t;
						di[t].GameResourceId = "tybg_xueqiu";
						di[t].Width = 33;
						di[t].Height = 31;
						di[t].WorldCenterX = 76 + (t + 1) * 175;
						di[t].WorldCenterY = 406 + offy + 1;
						di[t].BtnText = "x" + snow;
						di[t].BtnTextGameResourceID = CardUtil.getFontRes(di[t].BtnText, 22);
						mFontRes.add(di[t].BtnTextGameResourceID);
						di[t].BtnTextPosition = 1;
						di[t].BtnTextOffsetX = 45;

						this.mBossBtnEngine.addToDrawList(di[t]);
					}
				}

				// 初始化
				DrawItem rd[] = new DrawItem[2];
				for (int t = 0; t < rd.length; t++) {
					rd[t] = new DrawItem();
					rd[t].Id = "bosskrd_id_" + t;
					rd[t].GameResourceId = "";
					rd[t].Width = 31;
					rd[t].Height = 31;
					rd[t].WorldCenterX = 76 + t * 175;
					rd[t].WorldCenterY = 406 + offy + 1;
					rd[t].BtnText = "";
					rd[t].BtnTextGameResourceID = "";
					rd[t].BtnTextPosition = 1;
					rd[t].BtnTextOffsetX = 31;

					this.mBossBtnEngine.addToDrawList(rd[t]);
				}

				// 填充
				if (usercpc != null && usercpc.length() > 0) {
					// Same first-seen counting as the damage cards, limited to two slots.
					LinkedHashMap<String, Integer> mapcpc = new LinkedHashMap<String, Integer>();

					for (int i = 0; i < usercpc.length(); i++) {
						JSONObject uc = usercpc.getJSONObject(i);
						String key = uc.getString("PCardID");
						if (mapcpc.containsKey(key)) {
							int old = mapcpc.get(key);
							mapcpc.put(key, ++old);
						} else {
							mapcpc.put(key, 1);
						}
					}

					Set<String> keys = mapcpc.keySet();
					Iterator<String> it = keys.iterator();
					int t = 0;
					while (it.hasNext()) {
						String key = it.next();
						int v = mapcpc.get(key);
						rd[t].GameResourceId = "tybg_" + key + "s";
						Log.d("TonyZhang", rd[t].GameResourceId);
						rd[t].BtnText = GamingScenes.UserInfo.PCardInfoMap.get(key).Name + "x" + v;
						String FontRes = CardUtil.getFontRes(rd[t].BtnText, 22);
						mFontRes.add(FontRes);
						rd[t].BtnTextGameResourceID = FontRes;
						t++;
					}
				}
			}

			// 排名奖励
			if (GamingScenes.UserInfo.BossRReward != null) {
				// Rank reward: gold always appears at X 76, Y 288, and offy does not move it.
				// Snowballs sit beside it when positive, and up to three cards follow on the row
				// at 320 + offy.
				int gold = GamingScenes.UserInfo.BossRReward.getInt("Gold");// 金币奖励
				JSONArray usercpc = GamingScenes.UserInfo.BossRReward.getJSONArray("PCards");// 卡牌
				int snow = GamingScenes.UserInfo.BossRReward.getInt("Snow");// 雪球奖励

				// 展示金币
				DrawItem di[] = new DrawItem[1];
				for (int t = 0; t < di.length; t++) {
					di[t] = new DrawItem();
					di[t].Id = "bossrrd_id_" + t;
					di[t].GameResourceId = "tybg_tubiao_youxibi";
					di[t].Width = 45;
					di[t].Height = 31;
					di[t].WorldCenterX = 76;
					di[t].WorldCenterY = 288;
					di[t].BtnText = gold + "";
					di[t].BtnTextGameResourceID = "ty_all22";
					di[t].BtnTextPosition = 1;
					di[t].BtnTextOffsetX = 45;

					this.mBossBtnEngine.addToDrawList(di[t]);
				}

				if (snow > 0) {// 展示雪球
					DrawItem dii[] = new DrawItem[1];
					int t = 0;
					for (t = 0; t < dii.length; t++) {
						dii[t] = new DrawItem();
						dii[t].Id = "bossrrdsball_id_" + t;
						dii[t].GameResourceId = "tybg_xueqiu";
						dii[t].Width = 33;
						dii[t].Height = 31;
						dii[t].WorldCenterX = 76 + (t + 1) * 175;
						dii[t].WorldCenterY = 288;
						dii[t].BtnText = "x" + snow;
						dii[t].BtnTextGameResourceID = CardUtil.getFontRes(dii[t].BtnText, 22);
						mFontRes.add(dii[t].BtnTextGameResourceID);
						dii[t].BtnTextPosition = 1;
						dii[t].BtnTextOffsetX = 45;

						this.mBossBtnEngine.addToDrawList(dii[t]);
					}
				}

				// 展示卡牌
				// 初始化
				DrawItem rd[] = new DrawItem[3];
				for (int t = 0; t < rd.length; t++) {
					rd[t] = new DrawItem();
					rd[t].Id = "bossrrrd_id_" + t;
					rd[t].GameResourceId = "";
					rd[t].Width = 31;
					rd[t].Height = 31;
					rd[t].WorldCenterX = 76 + t * 175;
					rd[t].WorldCenterY = 320 + offy;
					rd[t].BtnText = "";
					rd[t].BtnTextGameResourceID = "";
					rd[t].BtnTextPosition = 1;
					rd[t].BtnTextOffsetX = 31;

					this.mBossBtnEngine.addToDrawList(rd[t]);
				}

				// 填充
				if (usercpc != null && usercpc.length() > 0) {
					LinkedHashMap<String, Integer> mapcpc = new LinkedHashMap<String, Integer>();

					for (int i = 0; i < usercpc.length(); i++) {
						JSONObject uc = usercpc.getJSONObject(i);
						String key = uc.getString("PCardID");
						if (mapcpc.containsKey(key)) {
							int old = mapcpc.get(key);
							mapcpc.put(key, ++old);
						} else {
							mapcpc.put(key, 1);
						}
					}

					Set<String> keys = mapcpc.keySet();
					Iterator<String> it = keys.iterator();
					int t = 0;
					while (it.hasNext()) {
						String key = it.next();
						int v = mapcpc.get(key);
						rd[t].GameResourceId = "tybg_" + key + "s";
						Log.d("TonyZhang", rd[t].GameResourceId);
						rd[t].BtnText = GamingScenes.UserInfo.PCardInfoMap.get(key).Name + "x" + v;
						String FontRes = CardUtil.getFontRes(rd[t].BtnText, 22);
						mFontRes.add(FontRes);
						rd[t].BtnTextGameResourceID = FontRes;
						t++;
					}
				}
			}

			// 最后一击奖励
			if (GamingScenes.UserInfo.BossCReward != null) {
				// Last-hit reward: one card slot, 20 px below its label row. A second distinct
				// card id throws, as in the other sections.
				JSONArray usercpc = GamingScenes.UserInfo.BossCReward.getJSONArray("PCards");// 卡牌

				// 初始化
				DrawItem rd[] = new DrawItem[1];
				for (int t = 0; t < rd.length; t++) {
					rd[t] = new DrawItem();
					rd[t].Id = "bosscrd_id_" + t;
					rd[t].GameResourceId = "";
					rd[t].Width = 31;
					rd[t].Height = 31;
					rd[t].WorldCenterX = 76 + t * 175;
					rd[t].WorldCenterY = 233 + offy - 20;
					Log.d("wxh","Y:"+rd[t].WorldCenterY);
					rd[t].BtnText = "";
					rd[t].BtnTextGameResourceID = "";
					rd[t].BtnTextPosition = 1;
					rd[t].BtnTextOffsetX = 31;

					this.mBossBtnEngine.addToDrawList(rd[t]);
				}

				// 填充
				if (usercpc != null && usercpc.length() > 0) {
					LinkedHashMap<String, Integer> mapcpc = new LinkedHashMap<String, Integer>();

					for (int i = 0; i < usercpc.length(); i++) {
						JSONObject uc = usercpc.getJSONObject(i);
						String key = uc.getString("PCardID");
						if (mapcpc.containsKey(key)) {
							int old = mapcpc.get(key);
							mapcpc.put(key, ++old);
						} else {
							mapcpc.put(key, 1);
						}
					}

					Set<String> keys = mapcpc.keySet();
					Iterator<String> it = keys.iterator();
					int t = 0;
					while (it.hasNext()) {
						String key = it.next();
						int v = mapcpc.get(key);
						rd[t].GameResourceId = "tybg_" + key + "s";
						Log.d("wxh", "GameResourceId:"+rd[t].GameResourceId);
						rd[t].BtnText = GamingScenes.UserInfo.PCardInfoMap.get(key).Name + "x" + v;
						String FontRes = CardUtil.getFontRes(rd[t].BtnText, 22);
						mFontRes.add(FontRes);
						rd[t].BtnTextGameResourceID = FontRes;
						t++;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 最后一击时候奖励UI
	 */
	@SuppressWarnings("unchecked")
	private void setupResultFinalBeat() {
		try {

			// Builds the normal summary shifted by 35, then adds a centred last-hit title and the
			// first card of CReward with a fixed "x1". An empty PCards array throws at index 0,
			// and the exception is only printed.
			setupResultNormal(35);

			if (GamingScenes.UserInfo.BossCReward != null) {
				JSONArray usercpc = GamingScenes.UserInfo.BossCReward.getJSONArray("PCards");// 卡牌获得列表

				// 最后一击奖励标题
				String text = "最后一击奖励";
				mInfoEngine.setInfoText("jsjlzuyj", "ty_all28", text, Util.colorFromHex(0xFFFFFFFF), 320 - CardUtil.getBitmapFontWidth("ty_all28", text) / 2.0f, 425, 0, 0);

				JSONObject cpc = usercpc.getJSONObject(0);// 只取第一张卡牌

				DrawItem cr = new DrawItem();
				cr.Id = "bosscd_id_";
				cr.GameResourceId = "tybg_" + cpc.getString("PCardID") + "s";
				cr.Width = 33;
				cr.Height = 33;
				cr.WorldCenterX = 263;
				cr.WorldCenterY = 383;
				cr.BtnText = "x" + 1;
				cr.BtnTextGameResourceID = "ty_all26";
				cr.BtnTextPosition = 1;
				cr.BtnTextOffsetX = 38;

				this.mBossBtnEngine.addToDrawList(cr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {

		JSONObject resjson = resey.getResponseJSONObj();
		// Any error reply, whatever its command, goes to ErrorProcess. Only a Join error drops the
		// queued fight, because the Join reply is what would have run it.
		if (resjson.has("Error")) {
			String msg = resjson.getString("Error");
			ErrorProcess.processGameErrorCode(msg, mApp);
			if (resey.getCmd().equals("BossBattle.Join")) {
				mIsPendingFight = false;
			}
		}

		// 用同步后的活动数据覆盖原先的
		else if (resey.getCmd().equals("User.Sync")) {

			// The whole BossBattles array replaces UserInfo.BossBattleList. The entry with this
			// BossID becomes the record, the timers and button are reset from it, and the method
			// returns at the first match; with no match this screen is left unchanged.
			if (resjson.has("BossBattles")) {

				Log.d("zbh", "has bossbattle~~");

				// 新活动数据
				GamingScenes.UserInfo.BossBattleList = resjson.getJSONArray("BossBattles");
				for (int i = 0; i < GamingScenes.UserInfo.BossBattleList.length(); i++) {
					JSONObject oneboss = GamingScenes.UserInfo.BossBattleList.getJSONObject(i);

					// 先指定同一个Boss
					if (mBossItem.getInt("BossID") == oneboss.getInt("BossID")) {

						this.mBossItem = oneboss;

						this.mAtkS = mBossItem.getInt("AtkSeconds");
						this.mBeatS = mBossItem.getInt("Seconds");

						// An event time of 0 or less ends the visit: the battle is marked finished
						// and the screen exits to Daily, which is flagged to refresh.
						if (mBeatS > 0) {
							mInfoEngine.setInfoText("jssjnum", "ty_all24", Util.toTimeFormate1(Math.round(mBeatS)), Util.colorFromHex(0xFF6BFF49), 479, 666, 0, 0);
						} else {
							mScenesAnim.IsStartOut = true;
							isFinish = true;
							mWhichScene = GameStateManager.GameScene.Daily;
							DailyActivityLogic.FromBossBattle = true;// 打完BOSS回来需要刷新一次
							mScenesAnim.setAnimtype(2);
						}

						// Same ready/countdown rule as Initialize; a negative cooldown keeps the
						// previous button state.
						if (mAtkS == 0) {
							mBeatBtn.BtnText = "击杀";
							mBeatBtn.UserDataBln0 = true;
						} else if (mAtkS > 0) {
							mBeatBtn.BtnText = Util.toTimeFormate1((int) mAtkS);
							mBeatBtn.UserDataBln0 = false;
						}

						initInfo();
						doKillState();
						Log.d("zbh", "syn bossbattle~~");
						return;

					}
				}
			}

		} else if (resey.getCmd().equals("BossBattle.ClearCD")) {// 消除CD的返回
			// The ClearCD reply carries the updated user, boss record and buff. The header is
			// refreshed from the user before the timers are reset.
			GamingScenes.UserInfo.User = resjson.getJSONObject("User");
			MainHeadLogic.getInstance().initUserInfo(true);

			this.mBossItem = resjson.getJSONObject("BossBattle");// 操作后的
			
			Log.d("wxh", "mBossItem:"+mBossItem.toString());
			this.mAtkS = mBossItem.getInt("AtkSeconds");
			this.mBeatS = mBossItem.getInt("Seconds");
			
			mBossBeatBuff = mBossItem.getJSONObject("Buff");
			Log.d("wxh", "mBossBeatBuff:"+mBossBeatBuff.toString());
			showBossBeatBuff(mBossBeatBuff);

			if (mBeatS > 0) {
				mInfoEngine.setInfoText("jssjnum", "ty_all24", Util.toTimeFormate1(Math.round(mBeatS)), Util.colorFromHex(0xFF6BFF49), 479, 666, 0, 0);
			} else {
				mScenesAnim.IsStartOut = true;
				isFinish = true;
				mWhichScene = GameStateManager.GameScene.Daily;
				DailyActivityLogic.FromBossBattle = true;// 打完BOSS回来需要刷新一次
				mScenesAnim.setAnimtype(2);
			}

			// 根据 mAtkS 改变btn状态
			if (mAtkS == 0) {
				mBeatBtn.BtnText = "击杀";
				mBeatBtn.UserDataBln0 = true;
			} else if (mAtkS > 0) {
				mBeatBtn.BtnText = Util.toTimeFormate1((int) mAtkS);
				mBeatBtn.UserDataBln0 = false;
			}

			initInfo();
			doKillState();

		} else if (resey.getCmd().equals("BossBattle.Join")) {

			Log.d("zbh", resjson.toString());

			// Join syncs cards and user, refreshes the header and buff, adopts the new boss record
			// and resets the timers. Unlike Sync and ClearCD, an expired event time does not exit
			// from here.
			GamingScenes.UserInfo.PCardList = resjson.getJSONArray("PCards");// 同步卡牌列表
			GamingScenes.UserInfo.User = resjson.getJSONObject("User");// 同步用户信息

			MainHeadLogic.getInstance().initUserInfo(true);

			mBossBeatBuff = resjson.getJSONObject("Buff");//boss战buff
			Log.d("wxh", "mBossBeatBuffJJJ:"+mBossBeatBuff.toString());
			showBossBeatBuff(mBossBeatBuff);

			this.mBossItem = resjson.getJSONObject("BossBattle");// 操作后的

			this.mAtkS = mBossItem.getInt("AtkSeconds");
			this.mBeatS = mBossItem.getInt("Seconds");

			if (mBeatS > 0) {
				mInfoEngine.setInfoText("jssjnum", "ty_all24", Util.toTimeFormate1(Math.round(mBeatS)), Util.colorFromHex(0xFF6BFF49), 479, 666, 0, 0);
			}

			// 根据 mAtkS 改变btn状态
			if (mAtkS == 0) {
				mBeatBtn.BtnText = "击杀";
				mBeatBtn.UserDataBln0 = true;
			} else if (mAtkS > 0) {
				mBeatBtn.BtnText = Util.toTimeFormate1((int) mAtkS);
				mBeatBtn.UserDataBln0 = false;
			}

			mKillState = mBossItem.getInt("KillState");

			// With the boss alive, the labels are refreshed and doKillState may run a queued
			// fight.
			if (mKillState == 0) { // 未击杀，走刷新

				initInfo();
				doKillState();

			} else { // 已击杀，走动画


				// Killed: a reply without Reward exits straight to Daily. Otherwise the four
				// reward objects are copied into UserInfo, with absent ones set to null, before
				// doKillState starts the banner that ends by drawing them.
				isFinish = true;

				if (!resjson.has("Reward")) {

					mScenesAnim.IsStartOut = true;
					mWhichScene = GameStateManager.GameScene.Daily;
					DailyActivityLogic.FromBossBattle = true;
					mScenesAnim.setAnimtype(2);

				} else {

					if (resjson.has("Reward")) {
						GamingScenes.UserInfo.BossReward = resjson.getJSONObject("Reward");
					} else {
						GamingScenes.UserInfo.BossReward = null;
					}
					if (resjson.has("CReward")) {
						GamingScenes.UserInfo.BossCReward = resjson.getJSONObject("CReward");
					} else {
						GamingScenes.UserInfo.BossCReward = null;
					}
					if (resjson.has("RReward")) {
						GamingScenes.UserInfo.BossRReward = resjson.getJSONObject("RReward");
					} else {
						GamingScenes.UserInfo.BossRReward = null;
					}
					if (resjson.has("KReward")) {
						GamingScenes.UserInfo.BossKReward = resjson.getJSONObject("KReward");
					} else {
						GamingScenes.UserInfo.BossKReward = null;
					}

					doKillState();

				}
			}
			Log.d("zbh", "join bossbattle~~ " + mKillState);
		}

	}

}
