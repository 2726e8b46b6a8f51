/*
 * Runs a daily card-fortune screen backed by server commands on the CardChip channel. Once the
 * entry animation finishes, it sends CardChip.GetCrystal; each response goes through onUpdateData,
 * and most pass through saveResult, which copies the remaining count, cooldown, prices, current
 * task and task id list into fields before a State is chosen. step routes every frame in turn to
 * the scene animation, the marker-spin animation, an open card-info overlay, or the touch handler
 * for the current State, and those handlers send further commands. The per-state layout is always
 * rebuilt by initUI from the shared fields, so a field must be updated before initUI is called.
 */
package com.dravitia.card.gamelogic.daily;

import android.graphics.PointF;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.ZBDialog;
import com.dravitia.card.dialog.ZBLQDialog;
import com.dravitia.card.dialog.ZSDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamelogic.data.cardchitaskdata.CardchiptaskData;
import com.dravitia.card.gamelogic.data.instancedata.InstanceData;
import com.dravitia.card.gamelogic.data.instancedata.StageData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamelogic.recharge.RechargeLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.UI.UIList;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.game.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses mScenesAnim, mWhichScene, isOver, mFontRes and sendMsg, which are inherited from
 * BaseGameLogic; onUpdateData is the override that receives the replies to sendMsg.
 */
public class CrystalBallLogic extends BaseGameLogic
{

	/**
	 * Full-screen backdrop. It is registered for drawing but is not put in engs, so entry and exit
	 * animations leave it where it is while the other layers move.
	 */
	private GameObjectsEngine mBGEngine = null; // 背景布局
	/**
	 * Inner panel backdrop. Unlike mBGEngine it is in engs and animates with the scene.
	 */
	private GameObjectsEngine mBGEngine2 = null; // 背景布局

	/**
	 * Per-state frames and the cooldown icon; cleared on every initUI and runCrystallBall.
	 */
	private GameObjectsEngine mUIEngine = null;// UI布局--不响应点击
	/**
	 * Per-state touchable items such as the fortune, claim, task buttons and card chips; during
	 * the spin animation it also holds the eight mission markers. Cleared on every rebuild.
	 */
	private GameBtnEngine mUIBtnEngine = null; //UI布局-- 下层不响应上层不
	/**
	 * Holds the card slots of the selection list, which doClickList hit-tests.
	 */
	private GameBtnEngine mListEngine = null; //UI布局--List
	/**
	 * Holds only the back button, which survives every per-state rebuild.
	 */
	private GameBtnEngine mBtnEngine = null; //按钮
	/**
	 * Per-state texts; Reset on every rebuild, which is why each init method re-adds the shared
	 * count labels.
	 */
	private InfoEngine mUIInfoEngine = null; // UI布局--文本

	/**
	 * Holds the screen title, set once by initTitle and never reset here.
	 */
	private InfoEngine mInfoEngine = null; // 普通文本布局

	/**
	 * Engines handed to ScenesAnim for the entry and exit movement.
	 */
	private ArrayList<EngineInterface> engs = null;

	private MainMenuLogic mMainMenu = null;

	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;

	private DrawItem mBackbtn = null;

	/**
	 * Created anew each time the selection state is built; stepZBXZ steps it only while mState is
	 * XuanZeZhanBu.
	 */
	private UIList mKPUIList = null;

	/**
	 * Card detail overlay. While it is non-null and running, step sends all input to it and none
	 * to the screen.
	 */
	private CardInfoLogic mCardInfoLogic = null;

	/**
	 * Eight task markers; the marker for task id n is mMissions[n - 1], so task ids must run from
	 * 1 to 8.
	 */
	private DrawItem[] mMissions = null;
	/**
	 * ZhanBu shows the fortune button, ZhanBuLengQue the cooldown timer and price, XuanZeZhanBu
	 * the card list, LingJiang the claim view, and RenWu the task panel.
	 */
	public static enum State
	{
		ZhanBu, ZhanBuLengQue, XuanZeZhanBu, LingJiang, RenWu
	}

	/**
	 * Stays null until the first GetCrystal reply arrives; until then step matches no state
	 * branch, and only the back button and the main menu react.
	 */
	private State mState = null;

	/**
	 * Creates all eight engines and registers every one with the DrawEngine singleton, but only
	 * seven go into engs for the scene animation; the -2 passed to MainMenuLogic is used as given.
	 */
	public CrystalBallLogic(GameApplication app, SceneInterface si,int scenestype)
			throws GameException
	{
		super(app, si);
		mMainMenu = new MainMenuLogic(mApp, si, -2);

		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();

		mUIEngine = new GameObjectsEngine();
		mUIBtnEngine = new GameBtnEngine();
		mListEngine = new GameBtnEngine();
		mBtnEngine = new GameBtnEngine();
		mUIInfoEngine = new InfoEngine();
		mInfoEngine = new InfoEngine();

		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mUIEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mListEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mUIBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mUIInfoEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);

		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mUIEngine);
		engs.add(mListEngine);
		engs.add(mUIBtnEngine);
		engs.add(mBtnEngine);
		engs.add(mUIInfoEngine);
		engs.add(mInfoEngine);

		mScenesAnim = new ScenesAnim(engs,scenestype);
	}

	/**
	 * Builds the fixed items: backgrounds, back button and mission markers. It then shows the
	 * header, menu and title and starts the entry animation. No server call is made here; the
	 * first request waits for the entry animation to finish.
	 */
	@Override
	public void Initialize()
	{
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

		// 返回按钮
		mBackbtn = new DrawItem();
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

		mBtnEngine.addToDrawList(mBackbtn);

		// Each marker has two overlays. Sub-draw 0 is the highlight that stepBall2 and stepBall3
		// pulse, and sub-draw 1 is the white flash for the chosen task. Both start fully
		// transparent.
		mMissions = new DrawItem[8];
		for(int i=0;i<mMissions.length;i++)
		{
			mMissions[i] = new DrawItem();
			mMissions[i].Id = "mission_id"+i;
			mMissions[i].GameResourceId = "ball_shuijingqiu_renwu3";
			mMissions[i].Width = 138;
			mMissions[i].Height = 70;
			mMissions[i].ZCWidth = mMissions[i].Width;
			mMissions[i].ZCHeight = mMissions[i].Height;
			mMissions[i].SubDraws = new DrawItem[2];
			mMissions[i].SubDraws[0] = new DrawItem();
			mMissions[i].SubDraws[0].Id = "mission_sub";
			mMissions[i].SubDraws[0].GameResourceId = "ball_shuijingqiu_renwu2";
			mMissions[i].SubDraws[0].SubCenterX = 0;
			mMissions[i].SubDraws[0].SubCenterY = 0;
			mMissions[i].SubDraws[0].ZCWidth = mMissions[i].Width;
			mMissions[i].SubDraws[0].ZCHeight = mMissions[i].Height;
			mMissions[i].SubDraws[0].Alpha = 0;
			
			mMissions[i].SubDraws[1] = new DrawItem();
			mMissions[i].SubDraws[1].Id = "mission_sub_white";
			mMissions[i].SubDraws[1].GameResourceId = "ball_shuijingqiu_renwu4";
			mMissions[i].SubDraws[1].SubCenterX = 0;
			mMissions[i].SubDraws[1].SubCenterY = 0;
			mMissions[i].SubDraws[1].ZCWidth = mMissions[i].Width;
			mMissions[i].SubDraws[1].ZCHeight = mMissions[i].Height;
			mMissions[i].SubDraws[1].Alpha = 0;
			
		}
		// Home positions form a ring around (320,475), for example index 0 at (96,475) and index 2
		// at (320,697). The ZC copies below keep these values because runCrystallBall moves the
		// live positions.
		mMissions[0].WorldCenterX = 96;
		mMissions[1].WorldCenterX = 145;
		mMissions[2].WorldCenterX = 320;
		mMissions[3].WorldCenterX = 491;
		mMissions[4].WorldCenterX = 541;
		mMissions[5].WorldCenterX = 489;
		mMissions[6].WorldCenterX = 320;
		mMissions[7].WorldCenterX = 145;

		mMissions[0].ZCWorldCenterX = 96;
		mMissions[1].ZCWorldCenterX = 145;
		mMissions[2].ZCWorldCenterX = 320;
		mMissions[3].ZCWorldCenterX = 491;
		mMissions[4].ZCWorldCenterX = 541;
		mMissions[5].ZCWorldCenterX = 489;
		mMissions[6].ZCWorldCenterX = 320;
		mMissions[7].ZCWorldCenterX = 145;

		mMissions[0].WorldCenterY = 475;
		mMissions[1].WorldCenterY = 600;
		mMissions[2].WorldCenterY = 697;
		mMissions[3].WorldCenterY = 600;
		mMissions[4].WorldCenterY = 475;
		mMissions[5].WorldCenterY = 348;
		mMissions[6].WorldCenterY = 244;
		mMissions[7].WorldCenterY = 348;

		mMissions[0].ZCWorldCenterY = 475;
		mMissions[1].ZCWorldCenterY = 600;
		mMissions[2].ZCWorldCenterY = 697;
		mMissions[3].ZCWorldCenterY = 600;
		mMissions[4].ZCWorldCenterY = 475;
		mMissions[5].ZCWorldCenterY = 348;
		mMissions[6].ZCWorldCenterY = 244;
		mMissions[7].ZCWorldCenterY = 348;
		
		// Direction in degrees from the centre that stepBall1 uses to fly each marker out. 180
		// gives cos = -1, so marker 0 moves left toward x = 96. 90 gives sin = 1, so marker 2
		// moves up toward y = 697, which shows that y grows upward here.
		mMissions[0].UserDataInt0 = 180;
		mMissions[1].UserDataInt0 = 142;
		mMissions[2].UserDataInt0 = 90;
		mMissions[3].UserDataInt0 = 38;
		mMissions[4].UserDataInt0 = 0;
		mMissions[5].UserDataInt0 = -38;
		mMissions[6].UserDataInt0 = -90;
		mMissions[7].UserDataInt0 = -142;		
		
		MainHeadLogic.getInstance().show();

		mMainMenu.show();

		initTitle();

		// initComing must come before the listener is attached. The GetCrystal request sent in
		// doWhenDoneComing is what first sets mState, through onUpdateData and showBegin.
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener()
		{
			
			@Override
			public void doWhenDoneOuting()
			{
			
				
			}
			
			@Override
			public void doWhenDoneComing()
			{
				PostEntity pe = new PostEntity("CardChip.GetCrystal", ""
						+ ((Cardstart) mApp).USERID,"1","1");
				sendMsg(pe);
			}
		});
	}

	
	/**
	 * Centres the title on the 640-wide screen by taking half its bitmap-font width away from 320.
	 */
	private void initTitle()
	{
		try
		{
			mInfoEngine.setInfoText(
					"szsjsn",
					"ty_all28",
					"佩妮的水晶球",
					Util.colorFromHex(0xFFFFFFFF),
					640.0f/2 - CardUtil.getBitmapFontWidth("ty_all28", "佩妮的水晶球") / 2, 787,
					0, 0);

		}
		catch (GameException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clears every per-state engine and text before rebuilding, so the previous state's buttons
	 * cannot be hit. The back button and title live in other engines and stay. Any exception is
	 * printed and leaves the layout partly built.
	 */
	private void initUI(State type)
	{
		try
		{
			mUIEngine.removeAll();
			mUIBtnEngine.removeAll();
			mListEngine.removeAll();
			mUIInfoEngine.Reset();

			// The panel frame goes in first for every state except RenWu, whose own frame is added
			// to the same engine later.
			initNvWuUI();

			if(type == State.ZhanBu)
			{
				initZPUI(mZBCount);
			}
			else if(type == State.ZhanBuLengQue)
			{
				initZBLQUI(mZBCount,mCDPrice);
			}
			else if(type == State.XuanZeZhanBu)
			{
				initZPXZUI(mZBCount,mZBCardIDs);
			}
			else if(type == State.LingJiang)
			{
				// Builds the claim label from the task card's rank and then its name, both read
				// from CardInfoMap by the task's CardID.
				initLJUI(mZBCount,GamingScenes.UserInfo.CardInfoMap.get(mCardChipTask.getInt("CardID")).rank+"星"+GamingScenes.UserInfo.CardInfoMap.get(mCardChipTask.getInt("CardID")).Name);
			}
			else if(type == State.RenWu)
			{
				initRWUI(mCardChipTask.getInt("TaskID"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private void initNvWuUI()
	{
		// 函中框
		DrawItem nvwu = new DrawItem();
		nvwu.Id = "ui_nvwu_id";
		nvwu.GameResourceId = "ball_huodong14_bg";
		nvwu.Width = 572;
		nvwu.Height = 608;
		nvwu.WorldCenterX = 320;
		nvwu.WorldCenterY = 455;

		mUIEngine.addToDrawList(nvwu);
	}


	/**
	 * The button id ui_zp_id is what stepZBUI matches; initZBLQUI reuses the same id so that
	 * stepZBLQUI can match it too.
	 */
	private void initZPUI(int zbcs)
	{
		// 占卜按钮
		DrawItem zpbtn = new DrawItem();
		zpbtn.Id = "ui_zp_id";
		zpbtn.GameResourceId = "tybtn_qinmidu_btn";
		zpbtn.Width = 126;
		zpbtn.Height = 63;
		zpbtn.WorldCenterX = 320;
		zpbtn.WorldCenterY = 215;
		zpbtn.BtnText = "占  卜";
		zpbtn.BtnTextGameResourceID = "ty_all26";
		zpbtn.EnableTouched = true;

		mUIBtnEngine.addToDrawList(zpbtn);

		mUIInfoEngine.setInfoText("wnpn",
				"ty_all26", "巫女佩妮：", Util.colorFromHex(0xFFFFB42F), 60,
				720, 0, 0);
		String text = "你好，亲爱的小伙伴，欢迎来到巫女佩妮的小屋，今天我要继续奴役，哦不，是要为你占卜什么卡牌呢？";
		String key = CardUtil.getFontRes(text, 24);
		// Each generated font key is recorded in the inherited mFontRes list.
		mFontRes.add(key);

		mUIInfoEngine.setInfoText(
				"wnpndh",
				key,
				text,
				Util.colorFromHex(0xFFFFFFFF), 60,
				680, 540, 0, 0);
	
		mUIInfoEngine.setInfoText("jtkzb",
				"ty_all26", "今天可占卜:", Util.colorFromHex(0xFF25F2FF), 402,
				720, 0, 0);
		mUIInfoEngine.setInfoText("jtkzbcs",
				"ty_all26", zbcs + "次", Util.colorFromHex(0xFFFFFFFF), 550,
				720, 0, 0);
	}


	/**
	 * Shows the task card's chip above a glow together with the claim button ui_lq_id, which
	 * stepLJUI turns into a GetReward request.
	 */
	private void initLJUI(int zbcs,String card) throws JSONException
	{

		// 光芒
		DrawItem guang = new DrawItem();
		guang.Id = "guangmang_id";
		guang.GameResourceId = "ball_yuandan_guangmang"; 
		guang.Width = 300;
		guang.Height = 300;
		guang.WorldCenterX = 320;
		guang.WorldCenterY = 435;

		JSONObject cards = CardUtil.getCardByCardID(mCardChipTask.getInt("CardID"));
		// 卡牌碎片
		DrawItem chips = new DrawItem();
		chips.Id = "ui_chip_id1";
		chips.GameResourceId = "";
		chips.Width = 112;
		chips.Height = 118;
		chips.ZCWidth = chips.Width;
		chips.ZCHeight = chips.Height;
		chips.WorldCenterX = 320;
		chips.WorldCenterY = 400;
		chips.EnableTouched = true;
		chips.UserData = cards;

		// setSubCardProperty fills this sub-draw array from the card JSON starting at slot 0; its
		// return value is not used here.
		chips.SubDraws = new DrawItem[6];

		chips.SubDraws[0] = new DrawItem();
		chips.SubDraws[0].Id = "headid_" + mIndex;
		chips.SubDraws[0].GameResourceId = "";
		chips.SubDraws[0].SubCenterX = 0;
		chips.SubDraws[0].SubCenterY = 40;
		chips.SubDraws[0].ZCWidth = 112;
		chips.SubDraws[0].ZCHeight = 118;
		CardUtil.setSubCardProperty(chips.SubDraws, cards, 0, true);
		
		// 领取按钮
		DrawItem zpbtn = new DrawItem();
		zpbtn.Id = "ui_lq_id";
		zpbtn.GameResourceId = "tybtn_qinmidu_btn";
		zpbtn.Width = 126;
		zpbtn.Height = 63;
		zpbtn.WorldCenterX = 320;
		zpbtn.WorldCenterY = 215;
		zpbtn.BtnText = "领  取";
		zpbtn.BtnTextGameResourceID = "ty_all26";
		zpbtn.EnableTouched = true;

		mUIBtnEngine.addToDrawList(guang);
		mUIBtnEngine.addToDrawList(zpbtn);
		mUIBtnEngine.addToDrawList(chips);


		mUIInfoEngine.setInfoText("wnpn",
				"ty_all26", "巫女佩妮：", Util.colorFromHex(0xFFFFB42F), 60,
				720, 0, 0);
		// The $ marks around the card name go with the setSpecialColor call below, which gets the
		// same text and a highlight colour.
		String text = "干得不错！你如愿获得了$"+card+"$卡牌碎片！";
		String key = CardUtil.getFontRes(text, 24);
		mFontRes.add(key);
		mUIInfoEngine.setInfoText(
				"wnpndh2",
				key,
				text,
				Util.colorFromHex(0xFFFFFFFF), 60,
				680, 540, 0, 0);

		CardUtil.setSpecialColor(mUIInfoEngine.getDrawFont("wnpndh2"), text, Util.colorFromHex(0xFFDC58F0));

		mUIInfoEngine.setInfoText("jtkzb",
				"ty_all26", "今天可占卜:", Util.colorFromHex(0xFF25F2FF), 402,
				720, 0, 0);
		mUIInfoEngine.setInfoText("jtkzbcs",
				"ty_all26", zbcs + "次", Util.colorFromHex(0xFFFFFFFF), 550,
				720, 0, 0);
	}


	/**
	 * Builds the task panel with three buttons and the card chip. Give up always starts enabled,
	 * reset is greyed when ResetState is non-zero, and complete is enabled by the server State
	 * except for tasks 1 and 5, which are checked on the device. The texts are stacked from y =
	 * 653 downward using the wrapped heights of earlier blocks.
	 */
	private void initRWUI(int taskid) throws Exception
	{
		// 满信框
		DrawItem rwbg = new DrawItem();
		rwbg.Id = "ui_kuang_id";
		rwbg.GameResourceId = "ball_huodong15_bg";
		rwbg.Width = 572;
		rwbg.Height = 608;
		rwbg.WorldCenterX = 320;
		rwbg.WorldCenterY = 455;

		// 放弃按钮
		DrawItem fqbtn = new DrawItem();
		fqbtn.Id = "ui_fq_id";
		fqbtn.GameResourceId = "tybtn_qinmidu_btn";
		fqbtn.Width = 126;
		fqbtn.Height = 63;
		fqbtn.WorldCenterX = 152;
		fqbtn.WorldCenterY = 220;
		fqbtn.BtnText = "放  弃";
		fqbtn.BtnTextGameResourceID = "ty_all26";
		fqbtn.EnableTouched = true;

		// 重置按钮
		DrawItem czbtn = new DrawItem();
		czbtn.Id = "ui_cz_id";
		czbtn.GameResourceId = "tybtn_qinmidu_btn";
		czbtn.Width = 126;
		czbtn.Height = 63;
		czbtn.WorldCenterX = 320;
		czbtn.WorldCenterY = 220;
		czbtn.BtnText = "重  置";
		czbtn.BtnTextGameResourceID = "ty_all26";
		czbtn.EnableTouched = true;
		if (mCardChipTask.getInt("ResetState") != 0)
		{
			czbtn.GameResourceId = "tybtn_qinmidu_btn_gray";
			czbtn.EnableTouched = false;
		}

		// 完成按钮
		DrawItem gobtn = new DrawItem();
		gobtn.Id = "ui_go_id";
		gobtn.GameResourceId = "tybtn_qinmidu_btn";
		gobtn.Width = 126;
		gobtn.Height = 63;
		gobtn.WorldCenterX = 488;
		gobtn.WorldCenterY = 220;
		gobtn.BtnText = "完  成";
		gobtn.BtnTextGameResourceID = "ty_all26";
		gobtn.EnableTouched = true;

		JSONObject card = CardUtil.getCardByCardID(mCardChipTask.getInt("CardID"));
		// 卡牌碎片
		DrawItem chip = new DrawItem();
		chip.Id = "ui_chip_id";
		chip.GameResourceId = "";
		chip.Width = 112;
		chip.Height = 118;
		chip.ZCWidth = chip.Width;
		chip.ZCHeight = chip.Height;
		chip.WorldCenterX = 132;
		chip.WorldCenterY = 380;
		chip.EnableTouched = true;
		chip.UserData = card;

		chip.SubDraws = new DrawItem[6];

		chip.SubDraws[0] = new DrawItem();
		chip.SubDraws[0].Id = "headid_" + mIndex;
		chip.SubDraws[0].GameResourceId = "";
		chip.SubDraws[0].SubCenterX = 0;
		chip.SubDraws[0].SubCenterY = 40;
		chip.SubDraws[0].ZCWidth = 112;
		chip.SubDraws[0].ZCHeight = 118;
		CardUtil.setSubCardProperty(chip.SubDraws, card, 0, true);
		
		
		
		// Only server State 2 enables the complete button here; the task 1 and task 5 branches
		// below overwrite this choice.
		if(mCardChipTask.getInt("State") != 2)
		{
			gobtn.GameResourceId = "tybtn_qinmidu_btn_gray";
			gobtn.EnableTouched = false;
		}
		//0：进行时，1：完成时，2：可领取，3：已领取
		int pro = mCardChipTask.getInt("Progress");
		int amount = mCardChipTask.getInt("Amount");
		
		// Task 1 counts as done when the player owns at least one card whose CardID equals ValueY.
		// Progress is forced to 1/1 when one is owned and 0/1 when none is, whatever Progress and
		// Amount the server sent.
		if(taskid == 1)
		{

			int cardid = mCardChipTask.getInt("ValueY");
			
			 ArrayList<JSONObject> cards = getGongFengCard(cardid);

			 if(cards.size() <= 0)
			 {
					gobtn.GameResourceId = "tybtn_qinmidu_btn_gray";
					gobtn.EnableTouched = false;
					pro = 0;
					amount = 1;
			 }
			 else
			 {
					gobtn.GameResourceId = "tybtn_qinmidu_btn";
					gobtn.EnableTouched = true;
					
					pro = 1;
					amount = 1;
			 }
		}
		else
		if(taskid == 5)
		{
			int itemid = mCardChipTask.getInt("ValueX");
			JSONObject item = GamingScenes.UserInfo.FitItemsMap.get(itemid);
			if(item == null)
			{
				gobtn.GameResourceId = "tybtn_qinmidu_btn_gray";
				gobtn.EnableTouched = false;
				
				pro = 0;
				amount = 1;
			}
			else
			{
				int count = item.getInt("Amount");
				if(count > 0)
				{
					gobtn.GameResourceId = "tybtn_qinmidu_btn";
					gobtn.EnableTouched = true;
					
					pro = 1;
					amount = 1;
				}
				else
				{
					gobtn.GameResourceId = "tybtn_qinmidu_btn_gray";
					gobtn.EnableTouched = false;
					
					pro = 0;
					amount = 1;
				}

			}
		}
		
		mUIEngine.addToDrawList(rwbg);
		mUIBtnEngine.addToDrawList(chip);
		mUIBtnEngine.addToDrawList(gobtn);
		mUIBtnEngine.addToDrawList(czbtn);
		mUIBtnEngine.addToDrawList(fqbtn);

		mUIInfoEngine.setInfoText("wnpn",
				"ty_all26", "巫女佩妮：", Util.colorFromHex(0xFFFFB42F), 70,
				693, 0, 0);

		// Des and Con are templates whose {X} and {Y} placeholders replace fills from the task's
		// ValueX and ValueY.
		CardchiptaskData cctd = GamingScenes.UserInfo.cardchitaskdataMap.get(taskid);
		String des = cctd.Des;
		des = replace(taskid,des);

		String key1 = CardUtil.getFontRes(des, 22);
		mFontRes.add(key1);

		mUIInfoEngine.setInfoText(
				"rems",
				key1,
				des,
				Util.colorFromHex(0xFFFFFFFF), 70,
				653f, 500f, 0, 0);
		
		// Wrapped height of the description at width 500, used to push the blocks below it down.
		// For example, h = 60 and h2 = 30 put the condition title at 573, the condition at 533,
		// the progress at 488, the reward title at 468, the reward at 428 and the chip at 333.
		float h = CardUtil.getBitmapFontWrapHeight(key1, des, 500);
		
		mUIInfoEngine.setInfoText("rwtj",
				"ty_all26", "任务条件：", Util.colorFromHex(0xFFFFB42F), 70,
				653f - h - 20, 0, 0);
		String con = cctd.Con;
		con = replace(taskid,con);
		
		String progress = "(进度"+pro+"/"+amount+")";
		String key2 = CardUtil.getFontRes(con, 22);
		mFontRes.add(key2);

		mUIInfoEngine.setInfoText(
				"rwtjnr",
				key2,
				con,
				Util.colorFromHex(0xFFFFFFFF), 70,
				653f - h - 20 - 40f, 500f, 0, 0);
		
		float h2 = CardUtil.getBitmapFontWrapHeight(key2, con, 500);
		

		// The progress text is green once pro reaches amount and orange while pro < amount.
		Color c = Util.colorFromHex(0xFF00FF24);
		if(pro < amount)
		{
			c = Util.colorFromHex(0xFFFF6C00);
		}
		String key3 = CardUtil.getFontRes(progress, 22);
		mFontRes.add(key3);

		// Right-aligns the progress text so that it ends at x = 560.
		mUIInfoEngine.setInfoText(
				"rwtjnrjd",
				key3,progress,c, 560f - CardUtil.getBitmapFontWidth(key3, progress),
				653f - h - 20 - 40f - h2-15f, 0, 0);

		

		mUIInfoEngine.setInfoText("rwjl",
				"ty_all26", "任务奖励：", Util.colorFromHex(0xFFFFB42F), 70,
				653f - h - 20 - 40f - h2-15f - 20, 0, 0);
		String rwtext = GamingScenes.UserInfo.CardInfoMap.get(mCardChipTask.getInt("CardID")).Name+"卡牌碎片一张";
		String key = CardUtil.getFontRes(rwtext, 24);
		mFontRes.add(key);
		mUIInfoEngine.setInfoText(
				"rwjlnr",
				key,
				rwtext,
				Util.colorFromHex(0xFFFFFFFF), 195f,
				653f - h - 20 - 40f - h2-15f - 20 - 40f, 0, 0);
		
		// The chip was already added to the engine, but its height can only be set after the text
		// heights are known. Changing the same DrawItem object moves it.
		chip.WorldCenterY = 653f - h - 20 - 40f - h2-15f - 20 - 40f - 95f;
	}

	/**
	 * Collects every owned card whose CardID matches and sorts them by Level, highest first,
	 * breaking ties by the level of their skill, highest first. A lookup failure inside compare
	 * leaves the result at 0, so that pair counts as equal. stepLJUI sends the ID of element 0.
	 */
	private ArrayList<JSONObject> getGongFengCard(int cardid) throws JSONException
	{
		ArrayList<JSONObject> cards = new ArrayList<JSONObject>();
		for (int i = 0; i < GamingScenes.UserInfo.CardList.length(); i++)
		{
			JSONObject jcard = GamingScenes.UserInfo.CardList.getJSONObject(i);
			if(jcard.getInt("CardID") == cardid)
			{
				cards.add(jcard);
			}
		}

		// A list with fewer than two cards is returned unsorted, since it needs no order.
		if(cards.size() >= 2)
		{
			Collections.sort(cards, new Comparator<JSONObject>() {

				@Override
				public int compare(JSONObject arg0, JSONObject arg1) {
					int i = 0;
					try {
						int slevel0 = GamingScenes.UserInfo.SkillInfoMap.get(arg0.getString("SkillID")).level;
						int slevel1 = GamingScenes.UserInfo.SkillInfoMap.get(arg1.getString("SkillID")).level;

						int level0 = arg0.getInt("Level");
						int level1 = arg1.getInt("Level");
						if (level0 == level1)
							i = (slevel1 - slevel0);
						else
							i = (level1 - level0);

					} catch (Exception e) {
					}
					return i;
				}
			});
		}
		return cards;
	}

	/**
	 * Fills placeholders by task id. Tasks 1, 3 and 4 put numbers into {X}. Task 1 puts a card
	 * name into {Y}, task 2 an instance name into {X} and a number into {Y}, task 5 a fit item
	 * name into {X}, and task 7 instance and stage names. Any other id returns the text unchanged.
	 * For example, "{X} of {Y}" with task 1, ValueX 3 and card name N becomes "3 of N".
	 */
	private String replace(int taskID,String str) throws JSONException
	{
		switch (taskID)
		{
			case 1:
				if (str.contains("{X}")) {
					str = str.replace("{X}", "" + mCardChipTask.getInt("ValueX"));
				}
				if (str.contains("{Y}")) {
					str = str.replace("{Y}", GamingScenes.UserInfo.CardInfoMap.get(mCardChipTask.getInt("ValueY")).Name);
				}
				break;
			case 2:
				if (str.contains("{X}"))
				{
					// An unknown instance id gives an empty name, so the placeholder is removed
					// rather than causing an exception. Whitespace is taken out through
					// replaceBlank.
					InstanceData id = GamingScenes.UserInfo.InstanceInfoMap.get(mCardChipTask.getInt("ValueX"));
					String name = "";
					if(id != null)
					{
						name = id.Name;
					}
					name = Util.replaceBlank(name);
					str = str.replace("{X}", name);

				}
				if (str.contains("{Y}"))
				{
					str = str.replace("{Y}", ""+mCardChipTask.getInt("ValueY"));
				}
				break;
			case 3:
				if (str.contains("{X}"))
				{
					str = str.replace("{X}", ""+mCardChipTask.getInt("ValueX"));
				}
				break;
			case 4:
				if (str.contains("{X}"))
				{
					str = str.replace("{X}", ""+mCardChipTask.getInt("ValueX"));
				}
				break;
			case 5:
				if (str.contains("{X}"))
				{
					str = str.replace("{X}", GamingScenes.UserInfo.FitItemsInfoMap.get(mCardChipTask.getInt("ValueX")).name);
				}
				break;
			case 7:
				if (str.contains("{X}"))
				{
					Log.d("sjq","~"+mCardChipTask.getInt("ValueX")); 
					InstanceData id = GamingScenes.UserInfo.InstanceInfoMap.get(mCardChipTask.getInt("ValueX"));
					String name = "";
					if(id != null)
					{
						name = id.Name;
					}
					name = Util.replaceBlank(name);
					str = str.replace("{X}", name);

				}
				if (str.contains("{Y}"))
				{
					Log.d("sjq","~"+mCardChipTask.getInt("ValueY")); 
					StageData sd = GamingScenes.UserInfo.StageInfoMap.get(mCardChipTask.getInt("ValueY"));
					String name = "";
					if(sd != null)
					{
						name = sd.Name;
					}
					name = Util.replaceBlank(name);
					str = str.replace("{Y}", name);
				}
				break;
			default:
				break;
		}

		return str;
	}
	
	/**
	 * Cooldown view. sxzs is the starting clear-cooldown price, which stepZBLQUI rewrites every
	 * frame. The timer text zblqsj is added only by stepZBLQUI, not here.
	 */
	private void initZBLQUI(int zbcs,int sxzs)
	{
		// 框
		DrawItem kuang = new DrawItem();
		kuang.Id = "ui_zs_id";
		kuang.GameResourceId = "tybg_shangcheng_tubiao";
		kuang.Width = 56;
		kuang.Height = 46;
		kuang.WorldCenterX = 294;
		kuang.WorldCenterY = 243;
		
		DrawItem zpbtn = new DrawItem();
		zpbtn.Id = "ui_zp_id";
		zpbtn.GameResourceId = "tybtn_qinmidu_btn";
		zpbtn.Width = 126;
		zpbtn.Height = 63;
		zpbtn.WorldCenterX = 320;
		zpbtn.WorldCenterY = 195;
		zpbtn.BtnText = "占  卜";
		zpbtn.BtnTextGameResourceID = "ty_all26";
		zpbtn.EnableTouched = true;

		mUIEngine.addToDrawList(kuang);
		mUIBtnEngine.addToDrawList(zpbtn);
		
		mUIInfoEngine.setInfoText("wnpn",
				"ty_all26", "巫女佩妮：", Util.colorFromHex(0xFFFFB42F), 60,
				720, 0, 0);
		String text = "你好，亲爱的小伙伴，欢迎来到巫女佩妮的小屋，今天我要继续奴役，哦不，是要为你占卜什么卡牌呢？";
		String key = CardUtil.getFontRes(text, 24);
		mFontRes.add(key);
		mUIInfoEngine.setInfoText(
				"wnpndh1",
				key,
				text,
				Util.colorFromHex(0xFFFFFFFF), 60,
				680, 540, 0, 0);
		mUIInfoEngine.setInfoText("lqsj",
				"ty_all24", "冷却时间", Util.colorFromHex(0xFF25F2FF), 229,
				287, 0, 0);
		mUIInfoEngine.setInfoText("sxzs",
				"ty_all24", sxzs+"", Util.colorFromHex(0xFF25F2FF), 313,
				250, 0, 0);
		mUIInfoEngine.setInfoText("jtkzb",
				"ty_all26", "今天可占卜:", Util.colorFromHex(0xFF25F2FF), 402,
				720, 0, 0);
		mUIInfoEngine.setInfoText("jtkzbcs",
				"ty_all26", zbcs + "次", Util.colorFromHex(0xFFFFFFFF), 550,
				720, 0, 0);
	}
	
	/**
	 * Shows the candidate cards in a scrolling UIList between two arrow images; touches on it are
	 * handled by stepZBXZ and doClickList.
	 */
	private void initZPXZUI(int zbcs,JSONArray cardids)
	{
		// 绿框
		DrawItem kuang = new DrawItem();
		kuang.Id = "ui_suipian_id";
		kuang.GameResourceId = "ball_huodong14_suipian_bg";
		kuang.Width = 572;
		kuang.Height = 250;
		kuang.WorldCenterX = 320;
		kuang.WorldCenterY = 282;
		
		mUIEngine.addToDrawList(kuang);
		
		mUIInfoEngine.setInfoText("wnpn",
				"ty_all26", "巫女佩妮：", Util.colorFromHex(0xFFFFB42F), 60,
				720, 0, 0);
		String text = "好吧小伙伴，选择一张你中意的卡牌开始占卜吧！";
		String key = CardUtil.getFontRes(text, 24);
		mFontRes.add(key);
		mUIInfoEngine.setInfoText(
				"wnpndh1",
				key,
				text,
				Util.colorFromHex(0xFFFFFFFF), 60,
				680, 540, 0, 0);
	
		
		mUIInfoEngine.setInfoText("jtkzb",
				"ty_all26", "今天可占卜:", Util.colorFromHex(0xFF25F2FF), 402,
				720, 0, 0);
		mUIInfoEngine.setInfoText("jtkzbcs",
				"ty_all26", zbcs + "次", Util.colorFromHex(0xFFFFFFFF), 550,
				720, 0, 0);
		
		mKPUIList = new UIList(480f, 200f, 320f, 282f, 480f, 136f, true);
		doList(mKPUIList, cardids);

		DrawItem jiantou1 = new DrawItem();
		jiantou1.Id = "jiantou1_id";
		jiantou1.GameResourceId = "ball_shuijingqiu_2";
		jiantou1.Width = 48;
		jiantou1.Height = 61;
		jiantou1.WorldCenterX = 67;
		jiantou1.WorldCenterY = 323;
		mUIEngine.addToDrawList(jiantou1);

		DrawItem jiantou2 = new DrawItem();
		jiantou2.Id = "jiantou2_id";
		jiantou2.GameResourceId = "ball_shuijingqiu_1";
		jiantou2.Width = 48;
		jiantou2.Height = 61;
		jiantou2.WorldCenterX = 573;
		jiantou2.WorldCenterY = 323;
		mUIEngine.addToDrawList(jiantou2);
	}
	
	/**
	 * Clears the list and mIndex, then adds one slot per card id. The ids are cast to Integer, so
	 * they must be JSON integers, and an exception stops adding the remaining slots.
	 */
	private void doList(UIList uilist, JSONArray cardids) {
		try {
			clearList(uilist);
			for (int i = 0; i < cardids.length(); i++) {
				JSONObject card = CardUtil.getCardByCardID((Integer) cardids
						.get(i));
				addOneSelSlot(uilist, card);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each slot is a column clipped by a stencil the size of the list area. Its head sub-draw uses
	 * a headid_ id, which opens card info, and its button uses a jnlid_ id, which sends Divine.
	 * Both carry the card JSON in UserData for doClickList. mIndex keeps ids unique and goes up
	 * only when a slot is added.
	 */
	private DrawItem addOneSelSlot(UIList uilist, JSONObject card) {
		DrawItem oneselslot = new DrawItem();
		try
			{
				oneselslot.Id = "cardselslotidMT_" + mIndex;
				oneselslot.GameResourceId = "";
				oneselslot.Width = 136;
				oneselslot.Height = 480;
				oneselslot.ZCWidth = oneselslot.Width;
				oneselslot.ZCHeight = oneselslot.Height;
				oneselslot.WorldCenterY = 282;

				oneselslot.StencilRes = "mask_masksq";
				oneselslot.StencilWidth = uilist.getmListWidth();
				oneselslot.StencilHeight = uilist.getmListHeight();
				oneselslot.StencilWorldCenterX = uilist.getListWorldCenterX();
				oneselslot.StencilWorldCenterY = uilist.getListWorldCenterY();
				oneselslot.UserData = card;

				oneselslot.SubDraws = new DrawItem[7];

				oneselslot.SubDraws[0] = new DrawItem();
				oneselslot.SubDraws[0].Id = "headid_" + mIndex;
				oneselslot.SubDraws[0].GameResourceId = "";
				oneselslot.SubDraws[0].SubCenterX = 0;
				oneselslot.SubDraws[0].SubCenterY = 40;
				oneselslot.SubDraws[0].ZCWidth = 112;
				oneselslot.SubDraws[0].ZCHeight = 118;
				oneselslot.SubDraws[0].SubEnableTouched = true;
				oneselslot.SubDraws[0].UserData = card;

				// The button goes in at the index after the one setSubCardProperty returns. The
				// array size of seven bounds where that index can fall.
				int add = CardUtil.setSubCardProperty(oneselslot.SubDraws, card, 0, true);

				// 占卜
				oneselslot.SubDraws[add + 1] = new DrawItem();
				oneselslot.SubDraws[add + 1].Id = "jnlid_" + mIndex;
				oneselslot.SubDraws[add + 1].GameResourceId = "tybtn_shengji_btn_xiao";
				oneselslot.SubDraws[add + 1].SubCenterX = 0;
				oneselslot.SubDraws[add + 1].SubCenterY = -70;
				oneselslot.SubDraws[add + 1].ZCWidth = 110;
				oneselslot.SubDraws[add + 1].ZCHeight = 52;
				oneselslot.SubDraws[add + 1].UserData = card;
				oneselslot.SubDraws[add + 1].SubEnableTouched = true;
				oneselslot.SubDraws[add + 1].BtnText = "就你了";
				oneselslot.SubDraws[add + 1].BtnTextGameResourceID = "ty_all24";

				uilist.addItem(oneselslot);
				mListEngine.addToDrawList(oneselslot);
				mIndex++;
			}
		catch(Exception e)
			{
				e.printStackTrace();
			}

		return oneselslot;
	}

	/**
	 * Resetting mIndex restarts the id suffixes at 0, so both the list engine and the list pool
	 * must be emptied too, or duplicate ids could meet old items.
	 */
	private void clearList(UIList uilist)
	{
		mListEngine.removeAll(); // 清空list按钮
		uilist.clearList(); // 清Pool的list
		mIndex = 0;
	}
	
	private void stepCD()
	{
		
	}

	/**
	 * Touch-down position for telling a tap from a horizontal drag on the card list.
	 */
	private PointF downV = new PointF();
	private boolean isCancelClick = false;

	/**
	 * Frame driver. The entry animation runs first and the exit animation has priority afterwards,
	 * setting isOver once stepOuting reports it has finished. Otherwise the spin animation
	 * advances if it is active, and input then goes to the card overlay if one is open or else to
	 * the back button, the current state and the main menu. Draw is called once on every path.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke)
	{
		try
		{
			if (!mScenesAnim.IsComingFinish)
			{
				mScenesAnim.stepComing();// 入场动画
				DrawEngine.getInstance().Draw();
			}
			else if (mScenesAnim.IsStartOut)
			{
				if(mScenesAnim.stepOuting())// 返回true，动画播放完
				{
					isOver = true;
				}

				DrawEngine.getInstance().Draw();
			}
			else
			{
				if(mIsRunCrystallBall)
				{
					stepCrystallBall();
				}
				
				// On the frame the overlay reports it is over, it is only dropped; the screen gets
				// no input until the next frame.
				if(mCardInfoLogic != null && !mCardInfoLogic.isOver())
				{
					mCardInfoLogic.step(te, ke);
				}
				else
				if(mCardInfoLogic != null && mCardInfoLogic.isOver())
				{
					mCardInfoLogic = null;
				}

				else
				{
					stepUI(te,ke);
					
					if(mState == State.ZhanBu)
					{
						stepZBUI(te,ke);
					} 
					else
					if(mState == State.XuanZeZhanBu)
					{
						stepZBXZ(te,ke);
					} 
					else
						if(mState == State.ZhanBuLengQue)
					{
						stepZBLQUI(te,ke);
					} 
					else
						if(mState == State.RenWu)
					{
						stepRWUI(te,ke);
					} 
					else
						if(mState == State.LingJiang)
						{
							stepLJUI(te,ke);
						} 
					
					mMainMenu.step(te, ke);

					// Any menu result other than Show starts the exit: animation type 0 for the
					// main scene and 2 for every other target.
					if (mMainMenu.getResult() != null
							&& mMainMenu.getResult() != GameStateManager.GameScene.Show)
					{
						// 结束，跳转
						mScenesAnim.IsStartOut = true;
						mWhichScene = mMainMenu.getResult();
						if (mWhichScene == GameStateManager.GameScene.Main)
						{
							mScenesAnim.setAnimtype(0);
						} 
						else
						{
							mScenesAnim.setAnimtype(2);
						}
					}
				}
				DrawEngine.getInstance().Draw();
			}
		}
		catch (GameException e)
		{
			e.printStackTrace();
		}

	
	}
	
	/**
	 * The back button leaves for the Daily scene with animation type 2. mBtnEngine.step runs
	 * whether or not a touch came up.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke)
	{
		if (te != null && te.IsTouchUp)
		{
			ArrayList<DrawItem> bts = mBtnEngine.TouchedUpItems(
					te.TouchX, te.TouchY);
			try
			{
				// 只处理第一个被点击的按钮
				for (DrawItem di : bts)
				{
					if (di.Id.equals(mBackbtn.Id))
					{
						SoundEngine.getInstance().playSound("sound_btn");
						mScenesAnim.IsStartOut = true;
						mWhichScene = GameStateManager.GameScene.Daily;
						mScenesAnim.setAnimtype(2);
					}
					break;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		mBtnEngine.step(te, ke);
	
	}
	/**
	 * Handles the fortune button in three tiers. With uses left, it asks the server for the
	 * candidate cards. With no uses but purchases left, Coin is compared with mBuyTimesPrice to
	 * offer either recharge or BuyTimes. Otherwise a VIP prompt appears, or a plain notice at the
	 * top VIP level. For example, 0 uses, 2 purchases, price 20 and Coin 15 open the recharge
	 * dialog.
	 */
	private void stepZBUI(TouchEvent te, KeyEvent ke)
	{
		if (te != null && te.IsTouchUp)
		{
			ArrayList<DrawItem> bts = mUIBtnEngine.TouchedUpItems(
					te.TouchX, te.TouchY);
			try
			{
				for (DrawItem di : bts)
				{
					if (di.Id.equals("ui_zp_id"))
					{
						SoundEngine.getInstance().playSound("sound_btn");
						
						// A positive count alone decides; the GetCardChipStore reply sets
						// mZBCardIDs and moves to XuanZeZhanBu.
						if(mZBCount > 0)
						{ 
							PostEntity pe = new PostEntity("CardChip.GetCardChipStore", ""
									+ ((Cardstart) mApp).USERID,"1","1");
							sendMsg(pe);
						}
						else
						if(mBuyTimeCount > 0)
						{
							if (GamingScenes.UserInfo.User.getInt("Coin") < mBuyTimesPrice)
							{	
								ZBDialog zbd = new ZBDialog(mBuyTimesPrice,mBuyTimeCount,"你今天的占卜次数已经用完，花费/Z$"+mBuyTimesPrice+"$可购买一次占卜次数。但是钻石不够哦，是否立即充值？");
								zbd.setRightBtnListener(new DialogClickListener()
								{
									@Override
									public void onClick()
									{
											mScenesAnim.IsStartOut = true;
											mWhichScene = GameStateManager.GameScene.Recharge;
											mScenesAnim.setAnimtype(2);
									}

								}).show();
							}
							else
							{
								ZBDialog zbd = new ZBDialog(mBuyTimesPrice,mBuyTimeCount,"你今天的占卜次数已经用完，确定花费/Z$"+mBuyTimesPrice+"$购买一次占卜次数吗？");
								zbd.setRightBtnListener(new DialogClickListener()
								{
									@Override
									public void onClick()
									{
										try
										{
											PostEntity pe = new PostEntity("CardChip.BuyTimes", ""
													+ ((Cardstart) mApp).USERID,"1","1");
											sendMsg(pe);
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}
								});
								zbd.show();
							}
						}
						else
						{
							if(CardUtil.isMaxVipLevel())
							{
								ConfirmDialog cd = new ConfirmDialog("占卜次数已耗尽，请明天再来！",0, null);
								cd.show();
							}
							else
							{
								ConfirmDialog cd = new ConfirmDialog("主人，今日占卜次数用完了，成为高级VIP可享受更多特权。",1, null);
								cd.setCanCelBtnText("查看VIP");
								cd.setLeftBtnListener(new DialogClickListener()
								{
									@Override
									public void onClick()
									{
											mScenesAnim.IsStartOut = true;
											mWhichScene = GameStateManager.GameScene.Recharge;
											RechargeLogic.ShowPrivilege = true;
											mScenesAnim.setAnimtype(2);
									}

								}).show();
							}
							
						}
					}
					break;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		mUIBtnEngine.step(te, ke);
	
		
	}
	/**
	 * Touch-down stores the position and clears the cancel flag. A drag of more than 8 px
	 * horizontally cancels the tap. On touch-up, a tap inside the list is handled by doClickList;
	 * otherwise TouchedUpItems still runs and its result is discarded. The list engine and UIList
	 * are stepped on every frame.
	 */
	private void stepZBXZ(TouchEvent te, KeyEvent ke)
	{
		if (te != null && te.IsTouchUp)
		{
			if (!isCancelClick
					&& mKPUIList.isListArea())
			{
				try
				{
					doClickList(te);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			} else
			{
				mListEngine.TouchedUpItems(te.TouchX, te.TouchY);
			}
		} else if (te != null && te.IsTouchDown)
		{
			downV.x = te.TouchX;
			downV.y = te.TouchY;
			isCancelClick = false;
		} else if (te != null && te.IsTouchDragged)
		{
			// 拖动取消一次点击
			if (Math.abs(downV.x - te.TouchX) > 8)
			{
				isCancelClick = true;
			}

		}

		mListEngine.step(te, ke);

		mKPUIList.stepList(te, ke);
	}

	/**
	 * Items are matched by id prefix. A jnlid_ button sends Divine with the card's CardID, and a
	 * headid_ head opens the card overlay. The first match ends the scan.
	 */
	private void doClickList(TouchEvent te)
	{
		ArrayList<DrawItem> evts = mListEngine.TouchedUpItems(te.TouchX,
				te.TouchY);

		for (DrawItem di : evts)
		{
			// 占卜
			if (di.Id.contains("jnlid_"))
			{
				try
				{
					SoundEngine.getInstance().playSound("sound_btn");
				} catch (GameException e1)
				{
					e1.printStackTrace();
				}

				JSONObject card = (JSONObject) di.UserData;

				try
				{
					PostEntity pe = new PostEntity("CardChip.Divine", ""
							+ ((Cardstart) mApp).USERID,"1","1");
					pe.addNameValuePair("cardID", "" + card.getInt("CardID"));
					sendMsg(pe);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			} else if (di.Id.contains("headid_"))
			{

				try
				{
					SoundEngine.getInstance().playSound("sound_btn");
				} catch (GameException e)
				{
					e.printStackTrace();
				}

				JSONObject card = (JSONObject) di.UserData;
				mCardInfoLogic = new CardInfoLogic(mApp);
				mCardInfoLogic.show(card, null, 100);break;
			}

		}
	}
	
	/**
	 * Counts the cooldown down by libGDX frame time in seconds. At zero it switches to ZhanBu and
	 * rebuilds, returning before the timer text is written. Otherwise the price is recomputed and
	 * shown each frame, so the dialog always uses the current price.
	 */
	private void stepZBLQUI(TouchEvent te, KeyEvent ke)
	{
		if (te != null && te.IsTouchUp)
		{
			ArrayList<DrawItem> bts = mUIBtnEngine.TouchedUpItems(
					te.TouchX, te.TouchY);
			try
			{
				for (DrawItem di : bts)
				{
					if (di.Id.equals("ui_zp_id"))
					{
						SoundEngine.getInstance().playSound("sound_btn");
						if (GamingScenes.UserInfo.User.getInt("Coin") < mCDPrice)
						{	
							ZBDialog zbd = new ZBDialog(mCDPrice,-1,"消除冷却时间需要花费/Z$"+mCDPrice+"$。但是钻石不够哦，是否立即充值？");
							zbd.setRightBtnListener(new DialogClickListener()
							{
								@Override
								public void onClick()
								{
										mScenesAnim.IsStartOut = true;
										mWhichScene = GameStateManager.GameScene.Recharge;
										mScenesAnim.setAnimtype(2);
								}

							}).show();
						}
						else
						{
							ZBLQDialog zblqd = new ZBLQDialog(mCDPrice);
							zblqd.setRightBtnListener(new DialogClickListener()
							{
								@Override
								public void onClick()
								{
									try
									{
										PostEntity pe = new PostEntity("CardChip.ClearCD", ""
												+ ((Cardstart) mApp).USERID,"1","1");
										sendMsg(pe);
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							}).show();
						}
						
						
					}
					break;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		mUIBtnEngine.step(te, ke);
		mZBCD -= Gdx.graphics.getDeltaTime(); 
		if(mZBCD <= 0) 
		{
			mZBCD = 0;
			mState = State.ZhanBu;
			initUI(mState);
			return;
		}
		else
		{
			// Whole minutes are truncated first and then divided by 3 and rounded up. 400.5 s
			// gives 400 / 60 = 6, then 6 / 3 = 2, so the price is 2. 170 s gives 2 / 3, which
			// rounds up to 1. Under 60 s the result is 0.
			mCDPrice = (int) Math.ceil(((int)mZBCD)/60/3.0f);
			
			mUIInfoEngine.setInfoText("sxzs",
					"ty_all24", mCDPrice+"", Util.colorFromHex(0xFF25F2FF), 313,
					250, 0, 0);
		}
		
		mUIInfoEngine.setInfoText("zblqsj",
				"ty_all24", Util.toTimeFormate1(Math.round(mZBCD)), Util.colorFromHex(0xFFFF5400),326,287, 0, 0);

		
	}
	
	/**
	 * The claim button sends GetReward. For task 1 it also sends, as itemid, the ID of the first
	 * card from getGongFengCard, the highest-level owned match.
	 */
	private void stepLJUI(TouchEvent te, KeyEvent ke)
	{
		if (te != null && te.IsTouchUp)
		{
			ArrayList<DrawItem> bts = mUIBtnEngine.TouchedUpItems(
					te.TouchX, te.TouchY);
			try
			{
				for (DrawItem di : bts)
				{
					if (di.Id.equals("ui_lq_id"))
					{
							SoundEngine.getInstance().playSound("sound_btn");
							PostEntity pe = new PostEntity("CardChip.GetReward", ""
									+ ((Cardstart) mApp).USERID,"1","1");
							
							if(mCardChipTask.getInt("TaskID") == 1)
							{
								 ArrayList<JSONObject> cards = getGongFengCard(mCardChipTask.getInt("ValueY"));
								 if(cards.size() > 0)
								 {
									 pe.addNameValuePair("itemid", ""+cards.get(0).getInt("ID"));
								 }
							}
							sendMsg(pe);
					}
					break;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		

	}
		mUIBtnEngine.step(te, ke);
	}
	
	/**
	 * Complete switches to LingJiang on the device without any request; the server is only
	 * contacted when the claim is made. Reset needs at least 10 Coin, otherwise it offers
	 * recharge. Give up asks for confirmation before sending Giveup. Tapping the chip opens its
	 * card info and, with no break there, scanning carries on.
	 */
	private void stepRWUI(TouchEvent te, KeyEvent ke)
	{
		if (te != null && te.IsTouchUp)
		{
			ArrayList<DrawItem> bts = mUIBtnEngine.TouchedUpItems(
					te.TouchX, te.TouchY);
			try
			{
				for (DrawItem di : bts)
				{
					if (di.Id.equals("ui_go_id"))
					{
						SoundEngine.getInstance().playSound("sound_btn");
						mState = State.LingJiang;
						initUI(mState);
						break;
					}
					else if (di.Id.equals("ui_cz_id"))
					{
						SoundEngine.getInstance().playSound("sound_btn");
						if (GamingScenes.UserInfo.User.getInt("Coin") < 10)
						{	
							final ZSDialog mZSDialog = new ZSDialog(null, null);
							mZSDialog.setText("花费\b\b\b可以重新选择任务，并且屏蔽4个较难任务，但是钻石不足哦，是否立即充值？");
							mZSDialog.setZs(10);
							mZSDialog.resetText();
							
							mZSDialog.setRightBtnListener(new DialogClickListener()
							{
								@Override
								public void onClick()
								{
									mScenesAnim.IsStartOut = true;
									mWhichScene = GameStateManager.GameScene.Recharge;
									mScenesAnim.setAnimtype(2);
								}
	
							}).show();
							break;
						}
						
						final ZSDialog mZSDialog = new ZSDialog(null, null);
						mZSDialog.setText("花费\b\b\b可以重新选择任务，并且屏蔽4个较难任务，是否重置？");
						mZSDialog.setZs(10);
						mZSDialog.resetText();
						mZSDialog.setRightBtnListener(new DialogClickListener()
						{
							@Override
							public void onClick()
							{
								try
								{
									PostEntity pe = new PostEntity("CardChip.Reset", ""
											+ ((Cardstart) mApp).USERID,"1","1");
									sendMsg(pe);
								} catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						});
						mZSDialog.show();
						break;
					}
					else if (di.Id.equals("ui_fq_id"))
					{
						SoundEngine.getInstance().playSound("sound_btn");
						
						ConfirmDialog cd = new ConfirmDialog("放弃将损失一次占卜次数！", 1, null);
						cd.setRightBtnListener(new DialogClickListener()
						{
							@Override
							public void onClick()
							{
								PostEntity pe = new PostEntity("CardChip.Giveup", ""
										+ ((Cardstart) mApp).USERID,"1","1");
								sendMsg(pe);
							}
						});
						cd.show();
						break;
					}
					else if (di.Id.contains("ui_chip"))
					{
						SoundEngine.getInstance().playSound("sound_btn");
						JSONObject card = (JSONObject) di.UserData;
						mCardInfoLogic = new CardInfoLogic(mApp);
						mCardInfoLogic.show(card, null, 100);
					}
				}
				
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		mUIBtnEngine.step(te, ke);
	
	}


	/**
	 * Remaining fortune uses, from the Rts field.
	 */
	private int mZBCount;
	/**
	 * Remaining cooldown in seconds, from Rmt; stepZBLQUI counts it down.
	 */
	private float mZBCD;
	/**
	 * Clear-cooldown price, first from CDPrice and then recomputed by stepZBLQUI.
	 */
	private int mCDPrice;
	private int mBuyTimesPrice;
	/**
	 * Remaining purchasable uses, from Rbts; purchases are offered only while this is above zero.
	 */
	private int mBuyTimeCount;
	private JSONArray mZBCardIDs;
	/**
	 * Current task JSON, or null when there is none; it decides between RenWu and the fortune
	 * states.
	 */
	private JSONObject mCardChipTask = null;
	/**
	 * Task ids offered by the server, kept in ascending order; they pick which markers light up
	 * and the order the highlight visits them.
	 */
	private ArrayList<Integer> mTaskIDs = new ArrayList<Integer>();
	private int mIndex;
	/**
	 * Chooses the state after GetCrystal or GetReward. With no task it is ZhanBu when the cooldown
	 * is over and ZhanBuLengQue otherwise; with a task it is RenWu.
	 */
	private void showBegin()
	{
		if(mCardChipTask == null)
		{
			if(mZBCD <= 0)
			{
				mState = State.ZhanBu;
			}
			else
			{
				mState = State.ZhanBuLengQue;
			}
			
			initUI(mState);
		}
		else
		{
			mState = State.RenWu;
			initUI(mState);
		}
	}
	/**
	 * Checks Error before anything else, so an error reply changes no field. Divine and Reset set
	 * mState to RenWu without calling initUI, because stepCrystallBall rebuilds the layout only
	 * once the spin ends. BuyTimes and ClearCD replies go straight to card selection using the
	 * CardIDs they carry.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException
	{
		JSONObject resjson = resey.getResponseJSONObj();
		if (resjson.has("Error"))
		{
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		}
		// 获取水晶球信息
		else if (resey.getCmd().equals("CardChip.GetCrystal"))
		{
			JSONObject result = resey.getResponseJSONObj();
			saveResult(result);
			showBegin();
		} 
		// 获取可占卜卡牌IDs
		else if (resey.getCmd().equals("CardChip.GetCardChipStore"))
		{
			JSONObject result = resey.getResponseJSONObj();
			mZBCardIDs = result.getJSONArray("CardIDs");
			mState = State.XuanZeZhanBu;
			initUI(mState);
		} 
		// 占卜
		else if (resey.getCmd().equals("CardChip.Divine"))
		{
			JSONObject result = resey.getResponseJSONObj();
			saveResult(result);
			runCrystallBall();
			mState = State.RenWu;
		} 
		// 放弃
		else if (resey.getCmd().equals("CardChip.Giveup"))
		{
			JSONObject result = resey.getResponseJSONObj();
			saveResult(result);
			mState = State.ZhanBu;
			initUI(mState);
		} 
		// 重置
		else if (resey.getCmd().equals("CardChip.Reset"))
		{
			JSONObject result = resey.getResponseJSONObj();
			saveResult(result);
			runCrystallBall();
			mState = State.RenWu;
		} 
		// 领取奖励
		else if (resey.getCmd().equals("CardChip.GetReward"))
		{
			JSONObject result = resey.getResponseJSONObj();
			saveResult(result);
			// The card list is replaced as a whole, while fit items are merged into the map by
			// FitItemID, so items missing from the reply keep their old entry.
			if(result.has("Cards"))
			{
				GamingScenes.UserInfo.CardList = result.getJSONArray("Cards");
			}
			if(result.has("FitItems"))
			{
				JSONArray jobjsfp = result.getJSONArray("FitItems");
				for (int i = 0; i < jobjsfp.length(); i++)
				{
					JSONObject jobj = jobjsfp.getJSONObject(i);
					GamingScenes.UserInfo.FitItemsMap.put(jobj.getInt("FitItemID"), jobj);
				}
			}
			showBegin();
		} 
		// 购买占卜次数
		else if (resey.getCmd().equals("CardChip.BuyTimes"))
		{
			JSONObject result = resey.getResponseJSONObj();
			saveResult(result);
			mZBCardIDs = result.getJSONArray("CardIDs");
			mState = State.XuanZeZhanBu;
			initUI(mState);
		} 
		// 清除冷却时间
		else if (resey.getCmd().equals("CardChip.ClearCD"))
		{
			JSONObject result = resey.getResponseJSONObj();
			saveResult(result);
			mZBCardIDs = result.getJSONArray("CardIDs");
			mState = State.XuanZeZhanBu;
			initUI(mState);
		} 
	}
	
	/**
	 * Stores a reply in the shared fields. mCardChipTask is set to null before Task is read, so a
	 * reply without Task clears the current task. Rts, Rmt, CDPrice, BuyTimesPrice, Rbts and
	 * TaskIds are read with get calls that throw JSONException when a key is absent.
	 */
	private void saveResult(JSONObject result) throws JSONException
	{
		if(result.has("User"))
		{
			GamingScenes.UserInfo.User = result.getJSONObject("User");
			MainHeadLogic.getInstance().initUserInfo(true);
		}
		if(result.has("CardChips"))
		{
			GamingScenes.UserInfo.CardChipList = result.getJSONArray("CardChips");
		}
		mCardChipTask = null;
		if(result.has("Task"))
		{
			mCardChipTask = result.getJSONObject("Task");
		}
		
		mZBCount = result.getInt("Rts");
		mZBCD = result.getInt("Rmt");
		mCDPrice = result.getInt("CDPrice");
		mBuyTimesPrice = result.getInt("BuyTimesPrice");
		mBuyTimeCount = result.getInt("Rbts");
		
		mTaskIDs.clear();
		JSONArray taskids = result.getJSONArray("TaskIds");
		for(int i=0;i<taskids.length();i++)
		{
			mTaskIDs.add((Integer) taskids.get(i));
		}
		// The sort gives the cycle in stepBall3 a fixed ascending order and makes the first
		// element the smallest id.
		Collections.sort(mTaskIDs);
	}
	
	/**
	 * True while the marker spin runs; step checks it every frame and stepCrystallBall clears it
	 * at the end.
	 */
	private boolean mIsRunCrystallBall;
	/**
	 * Starts the spin. It clears the per-state layout, collapses all eight markers to the centre
	 * with no alpha, a radius of 15 and a speed of 0, and gives the markers of the offered task
	 * ids their active image and a label. It then resets every animation counter. An id outside 1
	 * to 8 throws inside the per-id try, and that marker is skipped.
	 */
	private void runCrystallBall()
	{

		mUIEngine.removeAll();
		mUIBtnEngine.removeAll();
		mListEngine.removeAll();
		mUIInfoEngine.Reset();
		
		initNvWuUI();
		
		mUIInfoEngine.setInfoText("jtkzb",
				"ty_all26", "今天可占卜:", Util.colorFromHex(0xFF25F2FF), 402,
				720, 0, 0);
		mUIInfoEngine.setInfoText("jtkzbcs",
				"ty_all26", mZBCount + "次", Util.colorFromHex(0xFFFFFFFF), 550,
				720, 0, 0);
		
		for(int i=0;i<mMissions.length;i++)
		{
			mMissions[i].Alpha = 0;
			mMissions[i].BtnTextColorA = 0;
			mMissions[i].WorldCenterX = 320;
			mMissions[i].WorldCenterY = 475;
			mMissions[i].UserDataInt1 = 15;
			mMissions[i].UserDataInt2 = 0;
			mMissions[i].GameResourceId = "ball_shuijingqiu_renwu3";
			mMissions[i].BtnText = null;
			mMissions[i].BtnTextGameResourceID = null;
			
			mMissions[i].SubDraws[0].Alpha = 0;
			mMissions[i].SubDraws[1].Alpha = 0;
			mUIBtnEngine.addToDrawList(mMissions[i]);
			
		}
		for(int i = 0;i<mTaskIDs.size();i++)
		{
			try
			{
				int taskid = mTaskIDs.get(i);
				mMissions[taskid-1].GameResourceId = "ball_shuijingqiu_renwu1";
				mMissions[taskid-1].BtnText = "任务"+taskid;
				mMissions[taskid-1].BtnTextGameResourceID = "ty_all24";
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		mMinTaskId = -1;
		mTaskIdIndex = 1;
		mWaittingTime = 0.8f;
		mWaittingTimeStep = 0;
		mIsRunCrystallBall = true;
		mWaittingTimeStep = 0;
		maxspeedcount = 0;
		startChoose = false;
		stepWhite = false;
		
		stepindex = 1;
	}
	/**
	 * Current phase of the spin: 1 fly out, 2 pulse, 3 cycle and choose, 4 done.
	 */
	private int stepindex = 1;

	/**
	 * Advances through at most one phase per frame. Once phase 3 is done, it clears the flag and
	 * calls initUI with the state onUpdateData set, which is RenWu.
	 */
	private void stepCrystallBall()
	{
		if(stepindex==1 && stepBall1())
		{
			stepindex = 2;
			Log.d("zbh","ms:"+stepindex);
		}
		else if(stepindex==2 && stepBall2())
		{
			stepindex = 3;
			Log.d("zbh","ms:"+stepindex);
		}
		else if(stepindex==3 && stepBall3())
		{
			stepindex = 4;
			Log.d("zbh","ms:"+stepindex);
			mIsRunCrystallBall = false;
			initUI(mState);
		}
	}
	
	/**
	 * Every frame each marker gains 0.05 alpha, its speed rises by 8 and its radius grows by the
	 * speed: 23, 39, 63, 95, 135, 183, 239. After that seventh frame the radius passes 218 and the
	 * marker snaps to its home. Alpha needs about 20 frames to reach 1, and the phase ends only
	 * when every marker is opaque and past 218.
	 */
	private boolean stepBall1()
	{
		boolean isover = false;
		
		for(int i=0;i<mMissions.length;i++)
		{
			mMissions[i].Alpha += 0.05;
			mMissions[i].BtnTextColorA += 0.05;
			mMissions[i].UserDataInt2 += 8;
			mMissions[i].UserDataInt1 += mMissions[i].UserDataInt2;	
			
			mMissions[i].WorldCenterX = 320 + mMissions[i].UserDataInt1* (float)Math.cos(Math.toRadians(mMissions[i].UserDataInt0));
			mMissions[i].WorldCenterY = 475 + mMissions[i].UserDataInt1* (float)Math.sin(Math.toRadians(mMissions[i].UserDataInt0));
			if(mMissions[i].Alpha >= 1)
			{
				mMissions[i].Alpha = 1;
				mMissions[i].BtnTextColorA = 1;
			}
			
			if(mMissions[i].UserDataInt1>=218)
			{
				mMissions[i].WorldCenterX = mMissions[i].ZCWorldCenterX;
				mMissions[i].WorldCenterY = mMissions[i].ZCWorldCenterY;
			}
		}
		
		isover = true;
		for(int i=0;i<mMissions.length;i++)
		{
			if(mMissions[i].Alpha < 1 || mMissions[i].UserDataInt1<218)
			{
				isover = false;
				break;
			}
		}
		
		return isover;
	}
	
	private int mMinTaskId = -1;
	/**
	 * While mMinTaskId is -1, all active markers fade their highlight up to 1 and back down
	 * together. When a fade-down reaches 0, the smallest offered id is stored. That marker's
	 * highlight then rises back to 1, after which the phase ends and mMinTaskId returns to -1.
	 */
	private boolean stepBall2()
	{
		
		if(mMinTaskId == -1)
		{
			for(int i=0;i<mMissions.length;i++)
			{
				if(mMissions[i].GameResourceId.equals("ball_shuijingqiu_renwu1"))
				{
					if(mMissions[i].SubDraws[0].UserDataBln0)
					{
						mMissions[i].SubDraws[0].Alpha -= 0.05;
						if(mMissions[i].SubDraws[0].Alpha <= 0)
						{
							mMissions[i].SubDraws[0].Alpha = 0;
							mMissions[i].SubDraws[0].UserDataBln0 = false;
							mMinTaskId = getMinTaskID();
						}
					}
					else
					{
						mMissions[i].SubDraws[0].Alpha += 0.05;
						if(mMissions[i].SubDraws[0].Alpha >= 1)
						{
							mMissions[i].SubDraws[0].Alpha = 1;
							mMissions[i].SubDraws[0].UserDataBln0 = true;
						}
					}
				}
			}
			return false;
		}
		else
		{
			mMissions[mMinTaskId-1].SubDraws[0].Alpha += 0.05;
			if(mMissions[mMinTaskId-1].SubDraws[0].Alpha >= 1)
			{
				mMissions[mMinTaskId-1].SubDraws[0].Alpha = 1;
				mMinTaskId = -1;
				return true;
			}
			return false;
		}
	}
	private float mWaittingTimeStep ;
	private float mWaittingTime = 0.8f;
	private int mTaskIdIndex ;
	private boolean startChoose;
	private boolean stepWhite;
	private int maxspeedcount;
	/**
	 * Moves the single highlight through mTaskIDs starting at index 1, after the smallest id
	 * already lit in phase 2. The step interval starts at 0.8 s and drops by 0.15 until it is held
	 * at 0.06. After 33 steps at that floor it rises by 0.15 until it is capped at 0.7 with
	 * startChoose set. From then the highlight stops on the next step that reaches the task's
	 * TaskID, and the white overlay flashes up and down before the phase returns true.
	 */
	private boolean stepBall3()
	{
		try
		{
			if(stepWhite)
			{
				if(!mMissions[mCardChipTask.getInt("TaskID")-1].SubDraws[1].UserDataBln0)
				{
					mMissions[mCardChipTask.getInt("TaskID")-1].SubDraws[1].Alpha += 0.05f;
					if(mMissions[mCardChipTask.getInt("TaskID")-1].SubDraws[1].Alpha >= 1)
					{
						mMissions[mCardChipTask.getInt("TaskID")-1].SubDraws[1].Alpha = 1;
						mMissions[mCardChipTask.getInt("TaskID")-1].SubDraws[1].UserDataBln0 = true;
					}
				}
				else
				{
					mMissions[mCardChipTask.getInt("TaskID")-1].SubDraws[1].Alpha -= 0.05f;
					if(mMissions[mCardChipTask.getInt("TaskID")-1].SubDraws[1].Alpha <= 0)
					{
						mMissions[mCardChipTask.getInt("TaskID")-1].SubDraws[1].Alpha = 0;
						mMissions[mCardChipTask.getInt("TaskID")-1].SubDraws[1].UserDataBln0 = false;
						return true;
					}
				}
			}
			else
			{
				mWaittingTimeStep+=Gdx.graphics.getDeltaTime();
				if(mWaittingTimeStep >= mWaittingTime)
				{
					
					setOneMissionLight(mTaskIDs.get(mTaskIdIndex));
					if(startChoose)
					{
						// The check runs before the interval update, so the step that sets
						// startChoose cannot itself stop the cycle.
						if(mTaskIDs.get(mTaskIdIndex) == mCardChipTask.getInt("TaskID"))
						{
							stepWhite = true;
						}
					}
					mTaskIdIndex++;
					if(mTaskIdIndex >= mTaskIDs.size())
					{
						mTaskIdIndex = 0;
					}
					if(maxspeedcount <= 32)
					{
						mWaittingTime-=0.15f;
						if(mWaittingTime<=0.06f)
						{
							mWaittingTime = 0.06f;
							maxspeedcount++;
						}
					}
					else
					{
						mWaittingTime+=0.15f;
						if(mWaittingTime>=0.7f)
						{
							mWaittingTime = 0.7f;
							startChoose = true;
						}
					}
					mWaittingTimeStep = 0;
				}
						
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Clears every highlight and lights only marker taskid - 1.
	 */
	private void setOneMissionLight(int taskid)
	{
		for(int i=0;i<mMissions.length;i++)
		{
			mMissions[i].SubDraws[0].Alpha = 0;
			
		}
		
		mMissions[taskid-1].SubDraws[0].Alpha = 1;
	}
	
	/**
	 * Starts at 9, one above the highest marker id, and keeps the smallest id found; because
	 * mTaskIDs is sorted this is its first element. An exception falls back to 1.
	 */
	private int getMinTaskID()
	{
		int mintaskid = 1;
		
		try
		{
			mintaskid = 9;
			for(int i = 0;i<mTaskIDs.size();i++)
			{
				int tid = mTaskIDs.get(i);
				if(tid < mintaskid)
				{
					mintaskid =tid;
				}
			}
		}
		catch(Exception e)
		{
			mintaskid = 1;
		}
		
		return mintaskid;
		
	}
	

}
