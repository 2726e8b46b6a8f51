/*
 * Runs the screen where the player picks a main card and up to six attribute-card materials, sends
 * a strengthening request, plays an absorption animation, and browses owned attribute cards to
 * synthesize them. The constructor creates and registers the draw engines, and Initialize lays out
 * every item and must run before the first step, because the slot arrays are created there. Each
 * frame, step either advances a scene transition, runs the strengthening animation, or sends input
 * to one of three branches: stepUI, the main-card selector or the material selector. The shared
 * state is the card JSON in mMainCard.UserData and mMainMats[i].UserData, and the flags
 * mIsSelectMainCard, mIsSelectMatCard and mIsUperAnim pick the branch. Server replies arrive in
 * onUpdateData, which updates the global user data and starts the animation or rebuilds the list.
 */
package com.dravitia.card.gamelogic.update;

import android.graphics.PointF;
import android.util.Log;

import com.badlogic.gdx.graphics.Color;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.PCardDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gamelogic.data.boss.PCardData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.UserInfoUtil;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PCardLogic extends BaseGameLogic {

	/**
	 * Stage-one flag for stepAnim: set once the frame animations are registered, and cleared when
	 * the whole animation ends so the next strengthening starts again from stage one.
	 */
	private boolean mIsSlotsReset;
	private boolean mIsMatsFaded;// 是否已经淡出
	/**
	 * Set as soon as any one upper reaches the main card's x, which ends the sliding stage for all
	 * of them.
	 */
	private boolean mIsUpersMoved;// 材料是否移动过了

	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mUpdateInfoEng = null;
	private GameBtnEngine mBtnsEngine = null;
	private GameBtnEngine mCardsEngine = null;
	private GameBtnEngine mCards1Engine = null;
	private GameObjectsEngine mAnimEngine = null;
	private InfoEngine mInfoEngine = null;
	private InfoEngine mInfoEngine1 = null;

	private MainMenuLogic mMainMenu = null;

	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mBackbtn = null;
	private DrawItem mBreakUpbtn = null;
	private DrawItem mProbtn = null;
	private DrawItem mProUpBtn = null;
	private DrawItem mWhite = null;

	private DrawItem mMainCardSlot = null;
	private DrawItem mMainCard = null;
	/**
	 * Three parallel arrays of six, indexed by slot: slots 0 to 2 form the left column and 3 to 5
	 * the right. A material slot counts as filled when its UserData is non-null or its
	 * GameResourceId is non-empty.
	 */
	private DrawItem mMainMatsSlot[] = null;
	private DrawItem mMainMats[] = null;
	private DrawItem mMainMatUpers[] = null;

	/**
	 * Both selectors are children of this logic and receive the same card, material, button and
	 * slot items, so whatever they choose is written straight into these shared DrawItems.
	 */
	private CardSelLogic mMainCardSelLogic = null;// 点击主卡进入的逻辑
	private CardSelLogic mMainMatSelLogic = null;// 每个材料进入的逻辑

	private AnimationFilterEngine mAnimationFilterEngine = null;// 动画管理引擎

	private boolean mIsSelectMainCard = false;// 是否进入选择主将逻辑
	private boolean mIsSelectMatCard = false;// 是否进入选择材料逻辑

	/**
	 * The engines handed to mScenesAnim for enter and exit transitions. It is swapped for a
	 * selector's list while that selector is open and rebuilt with the six main engines when it
	 * closes. mBGEngine and mAnimEngine are never in it.
	 */
	private ArrayList<EngineInterface> engs = null;
	/**
	 * Touch-down position. A vertical drag of more than 8 px from it sets isCancelClick, so
	 * scrolling the list is not taken as a click.
	 */
	private PointF downV = new PointF();
	private boolean isCancelClick = false;// 是否取消触摸列表
	private boolean mIsUperAnim;// 是否在强化中
	/**
	 * Reset to 0 at each list rebuild; it makes the Ids of rows and sub-items unique, for example
	 * "pcardhc_0", "pcardhc_1".
	 */
	private int mIndex = 0;// 列表项索引

	/**
	 * Null until the attribute-card list is first opened. After that it stays set and is stepped
	 * every frame in stepUI.
	 */
	private UIList mList = null;
	private GameBtnEngine mSelBtnEngine = null;// 属性卡列表界面下的按钮引擎
	private InfoEngine mInfoEngine2 = null;// 属性卡信息容器

	/**
	 * Builds every engine and both selectors, then registers the engines with the singleton
	 * DrawEngine.
	 */
	public PCardLogic(GameApplication ga, SceneInterface copy, int scenestype)
			throws GameException {
		super(ga, copy);
		mMainMenu = new MainMenuLogic(mApp, copy, -3);

		mAnimEngine = new GameObjectsEngine();
		mBGEngine = new GameObjectsEngine();
		mUpdateInfoEng = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mCardsEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mInfoEngine1 = new InfoEngine();

		mCards1Engine = new GameBtnEngine();
		mAnimationFilterEngine = new AnimationFilterEngine();

		mMainCardSelLogic = new CardSelLogic(mApp, copy, 4);
		mMainMatSelLogic = new CardSelLogic(mApp, copy, 5);

		this.addChild(mMainCardSelLogic);
		this.addChild(mMainMatSelLogic);

		// The main-card selector gets this logic's font list, so the fonts it loads are tracked
		// together with the ones added here.
		mMainCardSelLogic.setMainFontRes(mFontRes);

		// 注册单例引擎
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mCardsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine1);
		DrawEngine.getInstance().RegisterBaseEngine(mCards1Engine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mUpdateInfoEng);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mAnimEngine);

		// The filter engine drives the "kpsj_animation" frame animations on the material uppers;
		// step advances it only while the strengthening animation runs.
		DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);

		// Only the card, info and button engines go into the transition list, so the background
		// and the animation overlay are not passed to ScenesAnim.
		engs = new ArrayList<EngineInterface>();
		engs.add(mCardsEngine);
		engs.add(mInfoEngine1);
		engs.add(mCards1Engine);
		engs.add(mBtnsEngine);
		engs.add(mUpdateInfoEng);
		engs.add(mInfoEngine);

		mScenesAnim = new ScenesAnim(engs, scenestype);
	}

	/**
	 * Lays everything out in world coordinates on a 640-wide layout: the main card in the middle,
	 * six material slots in two columns, and buttons along the top and bottom.
	 */
	@Override
	public void Initialize() {

		// 背景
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
		mCardsEngine.addToDrawList(mBg1);

		// 主卡底座
		mMainCardSlot = new DrawItem();
		mMainCardSlot.Id = "maincardslotid";
		mMainCardSlot.GameResourceId = "update_shengji_zhuka_bg";
		mMainCardSlot.Width = 285;
		mMainCardSlot.Height = 396;
		mMainCardSlot.WorldCenterX = 320;
		mMainCardSlot.WorldCenterY = 538;
		mMainCardSlot.EnableTouched = true;

		mCardsEngine.addToDrawList(mMainCardSlot);

		// Starts with an empty resource; a selector fills it, and its UserData then holds the
		// card's JSON with ATK, HP, ID and the other keys read below.
		mMainCard = new DrawItem();
		mMainCard.Id = "maincardid";
		mMainCard.GameResourceId = "";
		mMainCard.Width = 265;
		mMainCard.Height = 362;
		mMainCard.WorldCenterX = 320;
		mMainCard.WorldCenterY = 538;
		mMainCard.EnableTouched = true;

		mCards1Engine.addToDrawList(mMainCard);

		// A white overlay exactly covering the main card, with alpha 0. stepAnim fades it in and
		// back out as the final flash.
		mWhite = new DrawItem();
		mWhite.Id = "mainwhiteid";
		mWhite.GameResourceId = "whitecard_CardDetail-white";
		mWhite.Width = mMainCard.Width;
		mWhite.Height = mMainCard.Height;
		mWhite.WorldCenterX = mMainCard.WorldCenterX;
		mWhite.WorldCenterY = mMainCard.WorldCenterY;
		mWhite.Alpha = 0f;

		mAnimEngine.addToDrawList(mWhite);

		mMainMatsSlot = new DrawItem[6];
		mMainMats = new DrawItem[6];
		mMainMatUpers = new DrawItem[6];

		for (int i = 0; i < mMainMatsSlot.length; i++) {
			mMainMatsSlot[i] = new DrawItem();
			mMainMatsSlot[i].Id = "matslotid_" + i;
			mMainMatsSlot[i].GameResourceId = "update_zhuye_kapai_bg";

			mMainMatsSlot[i].Width = 112;
			mMainMatsSlot[i].Height = 112;
			mMainMatsSlot[i].EnableTouched = true;

			// Slot positions: i < 3 goes in the left column at x = 98, and the rest in the right
			// column at x = 542. Rows sit at y = 656 - 118 * row, so 656, 538 and 420. The middle
			// row matches the main card's y of 538.
			if (i < 3) {
				mMainMatsSlot[i].WorldCenterX = 320 - 222;
				mMainMatsSlot[i].WorldCenterY = 656 - 118 * i;
			} else {
				mMainMatsSlot[i].WorldCenterX = 320 + 222;
				mMainMatsSlot[i].WorldCenterY = 656 - 118 * (i - 3);
			}

			mMainMats[i] = new DrawItem();
			mMainMats[i].Id = "matid_" + i;
			mMainMats[i].GameResourceId = "";
			mMainMats[i].Width = 112;
			mMainMats[i].Height = 112;
			mMainMats[i].EnableTouched = true;

			if (i < 3) {
				mMainMats[i].WorldCenterX = 320 - 222;
				mMainMats[i].WorldCenterY = 656 - 118 * i;
			} else {
				mMainMats[i].WorldCenterX = 320 + 222;
				mMainMats[i].WorldCenterY = 656 - 118 * (i - 3);
			}

			// Invisible per-slot overlays: they carry the frame animation, then slide onto the
			// main card in stepAnim.
			mMainMatUpers[i] = new DrawItem();
			mMainMatUpers[i].Id = "matuperid_" + i;
			mMainMatUpers[i].GameResourceId = "";
			mMainMatUpers[i].Width = 105;
			mMainMatUpers[i].Height = 105;
			mMainMatUpers[i].Alpha = 0f;
			// AnimAlphaOn is set only on the uppers, which are the items the frame animation is
			// registered on.
			mMainMatUpers[i].AnimAlphaOn = true;

			if (i < 3) {
				mMainMatUpers[i].WorldCenterX = 320 - 222;
				mMainMatUpers[i].WorldCenterY = 656 - 118 * i;
			} else {
				mMainMatUpers[i].WorldCenterX = 320 + 222;
				mMainMatUpers[i].WorldCenterY = 656 - 118 * (i - 3);
			}

			mCardsEngine.addToDrawList(mMainMatsSlot[i]);
			mCardsEngine.addToDrawList(mMainMats[i]);
			mAnimEngine.addToDrawList(mMainMatUpers[i]);
		}

		// 按钮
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

		// 突破
		mBreakUpbtn = new DrawItem();
		mBreakUpbtn.Id = "breakup_btn";
		mBreakUpbtn.GameResourceId = "tybtn_btn_top_tongyong_L";

		mBreakUpbtn.Width = 136;
		mBreakUpbtn.Height = 52;
		mBreakUpbtn.WorldCenterX = 132;
		mBreakUpbtn.WorldCenterY = 776;
		mBreakUpbtn.EnableTouched = true;
		mBreakUpbtn.BtnText = "突破";
		// The font resource is built for this label's text at size 28 and recorded in mFontRes
		// along with the other fonts this scene uses.
		mBreakUpbtn.BtnTextGameResourceID = CardUtil.getFontRes(
				mBreakUpbtn.BtnText, 28);
		mFontRes.add(mBreakUpbtn.BtnTextGameResourceID);
		mBreakUpbtn.BtnTextColor = Util.colorFromHex(0xFFF1ECC4);
		mBreakUpbtn.BtnDownTextColor = Util.colorFromHex(0xFF5BE1FF);

		// 属性卡
		mProbtn = new DrawItem();
		mProbtn.Id = "equ_btn";
		mProbtn.GameResourceId = "tybtn_btn_top_tongyong_R";
		mProbtn.Width = 136;
		mProbtn.Height = 52;
		mProbtn.WorldCenterX = 640 - 132;
		mProbtn.WorldCenterY = 776;
		mProbtn.EnableTouched = true;
		mProbtn.BtnTextGameResourceID = "ty_all26";
		mProbtn.BtnText = "属性卡";
		mProbtn.BtnTextColor = Util.colorFromHex(0xFFF1ECC4);
		mProbtn.BtnDownTextColor = Util.colorFromHex(0xFF5BE1FF);

		// 强化
		mProUpBtn = new DrawItem();
		mProUpBtn.Id = "update_btn";
		mProUpBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
		mProUpBtn.Width = 181;
		mProUpBtn.Height = 51;
		mProUpBtn.WorldCenterX = 320;
		mProUpBtn.WorldCenterY = 190;
		mProUpBtn.EnableTouched = false;
		mProUpBtn.BtnTextGameResourceID = "ty_all28";
		mProUpBtn.BtnText = "强  化";
		mProUpBtn.BtnTextOffsetY = 2;
		mProUpBtn.BtnTextColor = Util.colorFromHex(0xFFFFFFFF);

		mBtnsEngine.addToDrawList(mProbtn);
		mBtnsEngine.addToDrawList(mBreakUpbtn);
		mBtnsEngine.addToDrawList(mProUpBtn);

		MainHeadLogic.getInstance().show();
		mMainMenu.show();

		// The text labels are set before the entering transition starts, so they appear with the
		// rest of the scene.
		initFormation();

		mScenesAnim.initComing();
	}

	/**
	 * 初始化 Formation
	 */
	private void initFormation() {

		try {
			// Centers a label on the 640-wide screen: x = 320 - width / 2. The second label adds
			// 20 to sit right of center inside the main card slot.
			mInfoEngine
					.setInfoText(
							"szsjsn",
							"ty_all28",
							"属性强化",
							Util.colorFromHex(0xFFFFFFFF),
							320
									- CardUtil
											.getBitmapFontWidth("ty_all28",
													"属性强化") / 2, 790, 0, 0);

			mInfoEngine1
					.setInfoText(
							"info1",
							"ty_all24",
							"选择妹纸",
							Util.colorFromHex(0xFF5BE1FF),
							320
									- CardUtil
											.getBitmapFontWidth("ty_all24",
													"选择妹纸") / 2 + 20, 553, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles touches on the main screen. On touch up it checks the top buttons, then the first
	 * card or slot hit, then the list or its back button, and all three checks can run on the same
	 * touch. Touch down and drag only update the click-cancel state. The list, the list buttons,
	 * mBtnsEngine and mCardsEngine are then stepped every call.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {

		if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> btnets = mBtnsEngine.TouchedUpItems(
					te.TouchX, te.TouchY);
			for (int i = 0; i < btnets.size(); i++) {
				DrawItem et = btnets.get(i);
				if (et.Id.equals(mProbtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
						showPcardDetail();
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				} else if (et.Id.equals(mBreakUpbtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					// 开放等级
					if (CardUtil.getUserLevel() < 45) {
						ErrorProcess.processGameErrorCode("该功能45级开放",
								mApp);
					} else {
						mWhichScene = GameStateManager.GameScene.BreakUpdate;
						mScenesAnim.IsStartOut = true;
					}

					break;
				} else if (et.Id.equals(mProUpBtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					try {
						// Request body: the main card's ID and the comma-joined IDs of the filled
						// material slots. For example, slots 0 and 3 holding IDs 11 and 27 build
						// "11,27,", and the trailing comma is cut to give "11,27". With no
						// material the substring call throws and the catch below skips the send.
						PostEntity pe = new PostEntity("Card.AppendPCard", ""
								+ ((Cardstart) mApp).USERID, "1", "1");
						pe.addNameValuePair("id", ""
								+ ((JSONObject) mMainCard.UserData)
										.getInt("ID"));

						String mats = "";
						for (int j = 0; j < mMainMats.length; j++) {
							if (mMainMats[j].UserData != null) {

								mats += ((JSONObject) mMainMats[j].UserData)
										.getInt("ID") + ",";
							}
						}
						mats = mats.substring(0, mats.length() - 1);
						pe.addNameValuePair("pids", mats);
						pe.addNameValuePair("tiny", "1");
						sendMsg(pe);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}

			// Only the first hit item is used, because the card slot and the material slots do not
			// overlap.
			ArrayList<DrawItem> cardbtns = mCardsEngine.TouchedUpItems(
					te.TouchX, te.TouchY);
			// 只处理第一个被点击的项
			if (cardbtns.size() > 0) {
				DrawItem et = cardbtns.get(0);
				if (et.Id.equals(mMainCardSlot.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					// 进入选择主将界面
					mCardsEngine.IsNoNeedToDraw = true;
					mCards1Engine.IsNoNeedToDraw = true;

					mBtnsEngine.IsNoNeedToDraw = true;
					mInfoEngine.IsNoNeedToDraw = true;
					mInfoEngine1.IsNoNeedToDraw = true;
					mUpdateInfoEng.IsNoNeedToDraw = true;

					mMainCardSelLogic.show(mMainMenu, mMainCard, mMainMats,
							mProUpBtn, mMainCardSlot);
					MainHeadLogic.getInstance().show();
					mMainMenu.show();

					// engs is switched to the selector's engines so a transition started during
					// selection, for example from the main menu, acts on what is visible.
					engs = null;
					engs = mMainCardSelLogic.getEngs();
					mScenesAnim.setEngs(engs);

					// Picking a new main card frees the current card's textures and throws away
					// every chosen material, restoring each slot's background to full opacity.
					try {
						if (mMainCard.UserData != null) {
							CardUtil.recycleCardRes(mMainCard);
						}
					} catch (Exception e) {
					}
					for (int k = 0; k < mMainMats.length; k++) {
						mMainMats[k].UserData = null;
						mMainMats[k].GameResourceId = "";
						mMainMatsSlot[k].GameResourceId = "update_zhuye_kapai_bg";
						mMainMatsSlot[k].Alpha = 1f;
					}

					mIsSelectMainCard = true;
				} else {
					for (int j = 0; j < mMainMatsSlot.length; j++) {
						if (et.Id.equals(mMainMatsSlot[j].Id)) {
							try {
								SoundEngine.getInstance().playSound("sound_btn");
							} catch (GameException e) {
								e.printStackTrace();
							}

							// A material slot opens the selector only once a main card exists;
							// before that, a touch just plays the sound.
							if (mMainCard.UserData != null) {
								// 进入选择材料界面
								mCardsEngine.IsNoNeedToDraw = true;
								mCards1Engine.IsNoNeedToDraw = true;

								mBtnsEngine.IsNoNeedToDraw = true;
								mInfoEngine.IsNoNeedToDraw = true;
								mInfoEngine1.IsNoNeedToDraw = true;
								mUpdateInfoEng.IsNoNeedToDraw = true;

								mMainMatSelLogic.show(mMainMenu, mMainCard,
										mMainMats, mProUpBtn, mMainCardSlot);
								MainHeadLogic.getInstance().show();
								mMainMenu.show();

								engs = null;
								engs = mMainMatSelLogic.getEngs();
								mScenesAnim.setEngs(engs);

								mIsSelectMatCard = true;
							}
							break;
						}
					}
				}
			}

			// 如果属性卡列表存在
			// 首先查看点击的区域是否在列表范围内
			// 如果是，就不响应其他的按钮
			if (mList != null && !isCancelClick && mList.isListArea()) {
				try {
					doClick(te);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (mSelBtnEngine != null) {
				ArrayList<DrawItem> pBtns = mSelBtnEngine.TouchedUpItems(
						te.TouchX, te.TouchY);
				for (int i = 0; i < pBtns.size(); i++) {
					DrawItem d = pBtns.get(i);
					if (d.Id.equals(mBackbtn.Id)) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						// Back returns to the main screen: the main engines draw again, and the
						// list buttons and the list title are cleared.
						mCardsEngine.IsNoNeedToDraw = false;
						mCards1Engine.IsNoNeedToDraw = false;

						mBtnsEngine.IsNoNeedToDraw = false;
						mInfoEngine.IsNoNeedToDraw = false;
						mInfoEngine1.IsNoNeedToDraw = false;
						mUpdateInfoEng.IsNoNeedToDraw = false;

						mSelBtnEngine.Reset();
						mInfoEngine2.Reset();

						break;
					}
				}
			}
		} else if (te != null && te.IsTouchDown) {
			downV.x = te.TouchX;
			downV.y = te.TouchY;
			isCancelClick = false;
		} else if (te != null && te.IsTouchDragged) {

			// Only vertical movement counts. A touch down at y = 400 dragged to y = 409 cancels
			// the click, while y = 408 does not.
			if (Math.abs(downV.y - te.TouchY) > 8) {
				isCancelClick = true;
			}
		}

		if (mList != null) {
			mList.stepList(te, ke);
		}

		if (mSelBtnEngine != null) {
			mSelBtnEngine.step(te, ke);
		}

		mBtnsEngine.step(te, ke);
		mCardsEngine.step(te, ke);
	}

	/**
	 * 点击其中区域的处理事件
	 * 
	 * @throws Exception
	 */
	private void doClick(TouchEvent te) throws Exception {
		ArrayList<DrawItem> theads = mSelBtnEngine.TouchedUpItems(
				te.TouchX, te.TouchY);
		if (theads != null) {
			for (DrawItem t : theads) {
				// 合成按钮
				if (t.Id.contains("pcardhc_")) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}

					PCardDialog dialog = new PCardDialog();
					dialog.show((JSONObject) t.UserData);
					dialog.setRightBtnListener(new DialogClickListener() {
						@Override
						public void onClick() {
							try {
								PostEntity pe = new PostEntity("PCard.Synthesis",
										"" + ((Cardstart) mApp).USERID, "1", "1");
								pe.addNameValuePair("pid", dialog.getPcard().getString("PCardID"));
								pe.addNameValuePair("num", dialog.getSelectedAmount()+"");
								sendMsg(pe);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					
					return;
				}
			}

		}
	}

	/**
	 * Per-frame entry. An unfinished entering transition takes the whole frame, then a started
	 * outgoing one, which sets isOver when done. Next comes the strengthening animation, which
	 * also takes the frame, then exactly one input branch, then the main menu, and finally a draw.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {

			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
				return;
			} else if (mScenesAnim.IsStartOut) {
				if (mScenesAnim.stepOuting()) {
					this.isOver = true;
				}

				DrawEngine.getInstance().Draw();
				return;
			}

			// Input is ignored until the animation finishes. By then onUpdateData has already
			// replaced the main card's JSON, so showMainCardInfo shows the upgraded stats, and the
			// material slots are then emptied and made opaque again.
			if (mIsUperAnim)// 是否在强化
			{
				try {
					boolean finished = stepAnim();
					if (finished) {
						// 属性
						showMainCardInfo();
						// 材料数据清除
						for (int i = 0; i < mMainMats.length; i++) {
							mMainMats[i].UserData = null;
							mMainMats[i].GameResourceId = "";
							mMainMats[i].SubDraws = null;
							mMainMats[i].Alpha = 1f;
						}

						mIsUperAnim = false;
					}

					// The frame animations advance by a fixed 0.02 per frame, and only while this
					// animation runs.
					mAnimationFilterEngine.Step(0.02f);
					DrawEngine.getInstance().Draw();
					return;// 强制刷新了，外面的就不用刷了
				} catch (GameException e) {
					e.printStackTrace();
				}

			}

			if (!mIsSelectMainCard && !mIsSelectMatCard) {
				stepUI(te, ke);
			} else if (mIsSelectMainCard) {
				mMainCardSelLogic.Step(te, ke);
				// When the selector returns 1, its screen is closed, the main engines are shown
				// again and engs is rebuilt with the same six engines the constructor used.
				if (mMainCardSelLogic.getResult() == 1) {
					mCardsEngine.IsNoNeedToDraw = false;
					mCards1Engine.IsNoNeedToDraw = false;

					mBtnsEngine.IsNoNeedToDraw = false;
					mInfoEngine.IsNoNeedToDraw = false;
					mInfoEngine1.IsNoNeedToDraw = false;
					mUpdateInfoEng.IsNoNeedToDraw = false;
					mMainCardSelLogic.remove();
					engs.clear();
					engs.add(mCardsEngine);
					engs.add(mInfoEngine1);
					engs.add(mCards1Engine);
					engs.add(mBtnsEngine);
					engs.add(mUpdateInfoEng);
					engs.add(mInfoEngine);

					mScenesAnim.setEngs(engs);

					mIsSelectMainCard = false;

					// With a main card chosen, its base stats are redrawn, and the bonus preview
					// is shown if a material is still set. With none chosen, only the stat texts
					// are removed.
					if (mMainCard.UserData != null) {
						removeUpInfo();
						showMainCardInfo();
						for (int i = 0; i < mMainMats.length; i++) {
							if (mMainMats[i].UserData != null) {
								showUpdate();
								break;
							}
						}

					} else {
						removeUpInfo();
					}
				}
			} else if (mIsSelectMatCard) {
				mMainMatSelLogic.Step(te, ke);
				if (mMainMatSelLogic.getResult() == 1) {
					mCardsEngine.IsNoNeedToDraw = false;
					mCards1Engine.IsNoNeedToDraw = false;

					mBtnsEngine.IsNoNeedToDraw = false;
					mInfoEngine.IsNoNeedToDraw = false;
					mInfoEngine1.IsNoNeedToDraw = false;
					mUpdateInfoEng.IsNoNeedToDraw = false;
					mMainMatSelLogic.remove();
					engs.clear();
					engs.add(mCardsEngine);
					engs.add(mInfoEngine1);
					engs.add(mCards1Engine);
					engs.add(mBtnsEngine);
					engs.add(mUpdateInfoEng);
					engs.add(mInfoEngine);

					mScenesAnim.setEngs(engs);

					mIsSelectMatCard = false;

					// removeUpInfo runs first so no bonus text from the previous selection is left
					// over before showMainCardInfo and showUpdate redraw.
					removeUpInfo();
					// 更新属性
					showMainCardInfo();
					for (int i = 0; i < mMainMats.length; i++) {
						if (mMainMats[i].UserData != null) {
							showUpdate();
							break;
						}
					}
					// A filled slot's background is hidden (alpha 0) so only the material icon
					// shows; an empty slot's background returns to full opacity.
					for (int i = 0; i < mMainMats.length; i++) {
						if (mMainMats[i].UserData != null) {
							mMainMatsSlot[i].Alpha = 0;
						} else {
							mMainMatsSlot[i].Alpha = 1;
						}
					}

				}
			}

			// The main menu is stepped only while neither selector returns 2. Any menu result
			// other than null or Show starts the exit, using animation type 0 for the main scene
			// and 2 for any other.
			if (mMainMatSelLogic.getResult() != 2
					&& mMainCardSelLogic.getResult() != 2) {
				mMainMenu.step(te, ke);
				if (mMainMenu.getResult() != null
						&& mMainMenu.getResult() != GameStateManager.GameScene.Show) {
					mWhichScene = mMainMenu.getResult();
					mScenesAnim.IsStartOut = true;
					if (mWhichScene == GameStateManager.GameScene.Main) {
						mScenesAnim.setAnimtype(0);
					}else{
						mScenesAnim.setAnimtype(2);
					}
				}
			}

			DrawEngine.getInstance().Draw();
		} catch (GameException e) {
			Log.d("eeee", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 移除所有的属性数据
	 */
	private void removeUpInfo() {
		mUpdateInfoEng.IsNoNeedToDraw = true;
		mInfoEngine.removeInfoText("pcardsx1");
		mInfoEngine.removeInfoText("pcardsxnum1");
		mInfoEngine.removeInfoText("pcardsx2");
		mInfoEngine.removeInfoText("pcardsxnum2");
		mInfoEngine.removeInfoText("pcardsx3");
		mInfoEngine.removeInfoText("pcardsxnum3");
		mInfoEngine.removeInfoText("pcardxhjb");
		mInfoEngine.removeInfoText("pcardsxhjbnum");
		mInfoEngine.removeInfoText("pinfo1");
		mInfoEngine.removeInfoText("pinfo2");
		mInfoEngine.removeInfoText("pinfo3");
		mInfoEngine.removeInfoText("pinfo4");
		mInfoEngine.removeInfoText("pinfo5");
		mInfoEngine.removeInfoText("pinfo6");
		mInfoEngine.removeInfoText("pinfo7");
		mInfoEngine.removeInfoText("pinfo1add");
		mInfoEngine.removeInfoText("pinfo2add");
		mInfoEngine.removeInfoText("pinfo3add");
		mInfoEngine.removeInfoText("pinfo4add");
		mInfoEngine.removeInfoText("pinfo5add");
		mInfoEngine.removeInfoText("pinfo6add");
		mInfoEngine.removeInfoText("pinfo7add");

	}

	/**
	 * 得到材料中指定类型属性卡的加成总和
	 */
	private double getPCardExtra(int type) throws Exception {
		double value = 0;

		for (int i = 0; i < mMainMats.length; i++) {
			if (mMainMats[i].UserData != null) {
				JSONObject pcard = (JSONObject) mMainMats[i].UserData;
				if (pcard.getInt("Type") == type) {
					value += pcard.getDouble("Value");
				}

			}
		}
		return formatDouble(value);
	}

	// 四舍五入保留一位小数
	private double formatDouble(double num) {
		return (((int) (num * 10 + 0.5)) / 10.0);
	}

	/**
	 * Returns the string drawn widest in the ty_all24 font. Because the test is a strict >, the
	 * first one wins a tie, and an empty list throws at get(0). Callers center each stat column on
	 * this width so every line in the column starts at the same x.
	 */
	private String getLongestString(ArrayList<String> strs) throws Exception {
		String result = strs.get(0);
		float w = 0;

		for (int i = 0; i < strs.size(); i++) {
			float ww = CardUtil.getBitmapFontWidth("ty_all24", strs.get(i));
			if (ww > w) {
				w = ww;
				result = strs.get(i);
			}
		}

		return result;
	}

	/**
	 * 显示属性卡的个数
	 */
	private void showPCardLimit(JSONObject card) throws JSONException {
		int p1count = card.getInt("P1Amount");
		int p1limit = card.getInt("P1Cap");

		int p2count = card.getInt("P2Amount");
		int p2limit = card.getInt("P2Cap");

		int p3count = card.getInt("P3Amount");
		int p3limit = card.getInt("P3Cap");

		mInfoEngine.setInfoText("pcardLimitTip", "ty_all24", "属性卡",
				Util.colorFromHex(0xFF6AD7FF), 50, 243, 0, 0);
		mInfoEngine.setInfoText("pcardsx1", "ty_all24", "初级:",
				Util.colorFromHex(0xFF2EA5F1), 147, 243, 0, 0);
		mInfoEngine.setInfoText("pcardsxnum1", "ty_all24", p1count + "/"
				+ p1limit, Util.colorFromHex(0xFFFFFFFF), 210, 243, 0, 0);

		mInfoEngine.setInfoText("pcardsx2", "ty_all24", "中级:",
				Util.colorFromHex(0xFFE56CFF), 290, 243, 0, 0);
		mInfoEngine.setInfoText("pcardsxnum2", "ty_all24", p2count + "/"
				+ p2limit, Util.colorFromHex(0xFFFFFFFF), 350, 243, 0, 0);

		mInfoEngine.setInfoText("pcardsx3", "ty_all24", "高级:",
				Util.colorFromHex(0xFFFFA724), 436, 243, 0, 0);
		mInfoEngine.setInfoText("pcardsxnum3", "ty_all24", p3count + "/"
				+ p3limit, Util.colorFromHex(0xFFFFFFFF), 495, 243, 0, 0);

	}

	/**
	 * 显示强化信息
	 */
	private void showUpdate() {
		try {
			JSONObject card = (JSONObject) mMainCard.UserData;

			// 得到属性
			int atk = card.getInt("ATK");
			int hp = card.getInt("HP");
			double def = formatDouble(card.getDouble("DEF"));
			double dod = formatDouble(card.getDouble("Dodge"));
			double hit = formatDouble(card.getDouble("Hit"));
			double cri = formatDouble(card.getDouble("Critical"));
			double rec = formatDouble(card.getDouble("Resilience"));

			showPCardLimit(card);

			// 计算消耗金币
			int coin = 0;

			// Each filled material slot costs 2000 gold, so three materials cost 6000.
			for (int i = 0; i < mMainMats.length; i++) {
				if (mMainMats[i].UserData != null) {
					coin += 2000;
				}
			}

			ArrayList<String> ss1 = new ArrayList<String>();
			String shp = "生  命 " + hp;
			String sdod = "闪  避 " + dod;

			String hpadd = "";
			// A bonus label is built only when its sum is positive; otherwise the empty string is
			// drawn, which adds nothing.
			if (getPCardExtra(2) > 0) {
				hpadd = "+" + getPCardExtra(2);
			}

			String dodadd = "";
			if (getPCardExtra(4) > 0) {
				dodadd = "+" + getPCardExtra(4);
			}

			ss1.add(shp + hpadd);
			ss1.add(sdod + dodadd);

			String s1 = getLongestString(ss1);
			Log.d("zbh", "s1~ " + s1);
			mInfoEngine
					.setInfoText(
							"pinfo1",
							"ty_all24",
							shp,
							Util.colorFromHex(0xFFFFFFFF),
							144 - CardUtil.getBitmapFontWidth("ty_all24", s1)
									/ 2, 335, 0, 0);
			mInfoEngine
					.setInfoText(
							"pinfo1add",
							"ty_all24",
							hpadd,
							Util.colorFromHex(0xFF00FF00),
							144 - CardUtil.getBitmapFontWidth("ty_all24", s1)
									/ 2
									+ CardUtil
											.getBitmapFontWidth("ty_all24", shp),
							335, 0, 0);

			mInfoEngine
					.setInfoText(
							"pinfo2",
							"ty_all24",
							sdod,
							Util.colorFromHex(0xFFFFFFFF),
							144 - CardUtil.getBitmapFontWidth("ty_all24", s1)
									/ 2, 307, 0, 0);
			mInfoEngine
					.setInfoText(
							"pinfo2add",
							"ty_all24",
							dodadd,
							Util.colorFromHex(0xFF00FF00),
							144 - CardUtil.getBitmapFontWidth("ty_all24", s1)
									/ 2
									+ CardUtil
											.getBitmapFontWidth("ty_all24", sdod),
							307, 0, 0);

			// 攻击 命中 韧性
			ArrayList<String> ss2 = new ArrayList<String>();
			String satk = "攻  击 " + atk;
			String shit = "命  中 " + hit;
			String srec = "韧  性 " + rec;

			String atkadd = "";
			if (getPCardExtra(1) > 0) {
				atkadd = "+" + getPCardExtra(1);
			}

			String hitadd = "";
			if (getPCardExtra(5) > 0) {
				hitadd = "+" + getPCardExtra(5);
			}
			String recadd = "";

			if (getPCardExtra(7) > 0) {
				recadd = "+" + getPCardExtra(7);
			}
			ss2.add(satk + atkadd);
			ss2.add(shit + hitadd);
			ss2.add(srec + recadd);

			String s2 = getLongestString(ss2);

			Log.d("zbh", "s2~ " + s2);

			mInfoEngine
					.setInfoText(
							"pinfo3",
							"ty_all24",
							satk,
							Util.colorFromHex(0xFFFFFFFF),
							320 - CardUtil.getBitmapFontWidth("ty_all24", s2)
									/ 2, 335, 0, 0);
			mInfoEngine
					.setInfoText(
							"pinfo3add",
							"ty_all24",
							atkadd,
							Util.colorFromHex(0xFF00FF00),
							320 - CardUtil.getBitmapFontWidth("ty_all24", s2)
									/ 2
									+ CardUtil
											.getBitmapFontWidth("ty_all24", satk),
							335, 0, 0);

			mInfoEngine
					.setInfoText(
							"pinfo4",
							"ty_all24",
							shit,
							Util.colorFromHex(0xFFFFFFFF),
							320 - CardUtil.getBitmapFontWidth("ty_all24", s2)
									/ 2, 307, 0, 0);
			mInfoEngine
					.setInfoText(
							"pinfo4add",
							"ty_all24",
							hitadd,
							Util.colorFromHex(0xFF00FF00),
							320 - CardUtil.getBitmapFontWidth("ty_all24", s2)
									/ 2
									+ CardUtil
											.getBitmapFontWidth("ty_all24", shit),
							307, 0, 0);

			mInfoEngine
					.setInfoText(
							"pinfo5",
							"ty_all24",
							srec,
							Util.colorFromHex(0xFFFFFFFF),
							320 - CardUtil.getBitmapFontWidth("ty_all24", s2)
									/ 2, 279, 0, 0);
			mInfoEngine
					.setInfoText(
							"pinfo5add",
							"ty_all24",
							recadd,
							Util.colorFromHex(0xFF00FF00),
							320 - CardUtil.getBitmapFontWidth("ty_all24", s2)
									/ 2
									+ CardUtil
											.getBitmapFontWidth("ty_all24", srec),
							279, 0, 0);

			// 防御 暴击
			ArrayList<String> ss3 = new ArrayList<String>();
			String sdef = "防  御 " + def;
			String scri = "暴  击 " + cri;

			String defadd = "";
			if (getPCardExtra(6) > 0) {
				defadd = "+" + getPCardExtra(6);
			}

			String criadd = "";
			if (getPCardExtra(3) > 0) {
				criadd = "+" + getPCardExtra(3);
			}

			ss3.add(sdef + defadd);
			ss3.add(scri + criadd);

			String s3 = getLongestString(ss3);
			Log.d("zbh", "s3~ " + s3);
			mInfoEngine
					.setInfoText(
							"pinfo6",
							"ty_all24",
							sdef,
							Util.colorFromHex(0xFFFFFFFF),
							496 - CardUtil.getBitmapFontWidth("ty_all24", s3)
									/ 2, 335, 0, 0);
			mInfoEngine
					.setInfoText(
							"pinfo6add",
							"ty_all24",
							defadd,
							Util.colorFromHex(0xFF00FF00),
							496 - CardUtil.getBitmapFontWidth("ty_all24", s3)
									/ 2
									+ CardUtil
											.getBitmapFontWidth("ty_all24", sdef),
							335, 0, 0);

			mInfoEngine
					.setInfoText(
							"pinfo7",
							"ty_all24",
							scri,
							Util.colorFromHex(0xFFFFFFFF),
							496 - CardUtil.getBitmapFontWidth("ty_all24", s3)
									/ 2, 307, 0, 0);
			mInfoEngine
					.setInfoText(
							"pinfo7add",
							"ty_all24",
							criadd,
							Util.colorFromHex(0xFF00FF00),
							496 - CardUtil.getBitmapFontWidth("ty_all24", s3)
									/ 2
									+ CardUtil
											.getBitmapFontWidth("ty_all24", scri),
							307, 0, 0);

			// 消耗金币，金币不足时显示为红色
			mInfoEngine.setInfoText("pcardxhjb", "ty_all24", "消耗金币",
					Util.colorFromHex(0xFF6AD7FF), 47, 202, 0, 0);
			mInfoEngine.setInfoText("pcardsxhjbnum", "ty_all24", coin + "",
					Util.colorFromHex(0xFFFFFFFF), 152, 202, 0, 0);
			// The cost number is drawn white and then redrawn red under the same key when gold is
			// short, so the red version replaces the white one.
			if (GamingScenes.UserInfo.User.getInt("Gold") < coin) {
				mInfoEngine.setInfoText("pcardsxhjbnum", "ty_all24", coin + "",
						Util.colorFromHex(0xFFFF0033), 152, 202, 0, 0);
			}

			mUpdateInfoEng.IsNoNeedToDraw = false;

			// The same gold check also decides the button. When gold equals the cost the button is
			// enabled, because the test is a strict <.
			if (GamingScenes.UserInfo.User.getInt("Gold") < coin) {
				mProUpBtn.EnableTouched = false;
				mProUpBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
			} else {
				mProUpBtn.EnableTouched = true;
				mProUpBtn.GameResourceId = "tybtn_tanchu_btn_tongyong";
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示主将的属性信息
	 */
	private void showMainCardInfo() {
		try {
			mUpdateInfoEng.IsNoNeedToDraw = true;

			// A null UserData makes the first getInt throw; the catch below prints it and nothing
			// after that point is drawn.
			JSONObject card = (JSONObject) mMainCard.UserData;

			// 得到属性
			int atk = card.getInt("ATK");
			int hp = card.getInt("HP");
			double def = formatDouble(card.getDouble("DEF"));
			double dod = formatDouble(card.getDouble("Dodge"));
			double hit = formatDouble(card.getDouble("Hit"));
			double cri = formatDouble(card.getDouble("Critical"));
			double rec = formatDouble(card.getDouble("Resilience"));

			showPCardLimit(card);

			ArrayList<String> ss1 = new ArrayList<String>();
			String shp = "生  命 " + hp;
			String sdod = "闪  避 " + dod;

			ss1.add(shp);
			ss1.add(sdod);

			String s1 = getLongestString(ss1);
			mInfoEngine
					.setInfoText(
							"pinfo1",
							"ty_all24",
							shp,
							Util.colorFromHex(0xFFFFFFFF),
							164 - CardUtil.getBitmapFontWidth("ty_all24", s1)
									/ 2, 335, 0, 0);
			mInfoEngine
					.setInfoText(
							"pinfo2",
							"ty_all24",
							sdod,
							Util.colorFromHex(0xFFFFFFFF),
							164 - CardUtil.getBitmapFontWidth("ty_all24", s1)
									/ 2, 307, 0, 0);

			// 攻击 命中 韧性
			ArrayList<String> ss2 = new ArrayList<String>();
			String satk = "攻  击 " + atk;
			String shit = "命  中 " + hit;
			String srec = "韧  性 " + rec;

			ss2.add(satk);
			ss2.add(shit);
			ss2.add(srec);

			String s2 = getLongestString(ss2);

			mInfoEngine
					.setInfoText(
							"pinfo3",
							"ty_all24",
							satk,
							Util.colorFromHex(0xFFFFFFFF),
							320 - CardUtil.getBitmapFontWidth("ty_all24", s2)
									/ 2, 335, 0, 0);
			mInfoEngine
					.setInfoText(
							"pinfo4",
							"ty_all24",
							shit,
							Util.colorFromHex(0xFFFFFFFF),
							320 - CardUtil.getBitmapFontWidth("ty_all24", s2)
									/ 2, 307, 0, 0);
			mInfoEngine
					.setInfoText(
							"pinfo5",
							"ty_all24",
							srec,
							Util.colorFromHex(0xFFFFFFFF),
							320 - CardUtil.getBitmapFontWidth("ty_all24", s2)
									/ 2, 279, 0, 0);

			// 防御 暴击
			ArrayList<String> ss3 = new ArrayList<String>();
			// The spacing here is wider than in showUpdate's labels, so the same stat has a
			// different width depending on which method drew it.
			String sdef = "防    御 " + def;
			String scri = "暴    击 " + cri;

			ss3.add(sdef);
			ss3.add(scri);

			String s3 = getLongestString(ss3);
			mInfoEngine
					.setInfoText(
							"pinfo6",
							"ty_all24",
							sdef,
							Util.colorFromHex(0xFFFFFFFF),
							476 - CardUtil.getBitmapFontWidth("ty_all24", s3)
									/ 2, 335, 0, 0);
			mInfoEngine
					.setInfoText(
							"pinfo7",
							"ty_all24",
							scri,
							Util.colorFromHex(0xFFFFFFFF),
							476 - CardUtil.getBitmapFontWidth("ty_all24", s3)
									/ 2, 307, 0, 0);

			// 消耗金币
			mInfoEngine.setInfoText("pcardxhjb", "ty_all24", "消耗金币",
					Util.colorFromHex(0xFF6AD7FF), 47, 202, 0, 0);
			mInfoEngine.setInfoText("pcardsxhjbnum", "ty_all24", "0",
					Util.colorFromHex(0xFFFFFFFF), 152, 202, 0, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds experience across level-ups. While Exp + gain reaches UpgradeExp and the level is below
	 * the cap, the threshold is subtracted and Upgrade runs. Example: Level 1, cap 10, StarLevel
	 * 2, Exp 30, UpgradeExp 100, gain 150: 180 ≥ 100 leaves 80 and gives level 2, whose new
	 * UpgradeExp is 94. Since 80 < 94, Exp ends at 80. At the cap Exp becomes 0, and a card
	 * already at the cap is returned unchanged.
	 */
	public CardTemp AddExp(CardTemp card, int getExp) {
		if (card == null) {
			return null;
		}
		if (card.Level < card.LevelCap) {
			while (card.Exp + getExp >= card.UpgradeExp
					&& card.Level < card.LevelCap) {
				getExp = getExp + card.Exp - card.UpgradeExp;
				card = Upgrade(card);
			}
			if (card.Level < card.LevelCap) {
				card.Exp += getExp;
			} else {
				card.Exp = 0;
			}
		}
		return card;
	}

	/**
	 * Each level raises HP and ATK by a fraction 0.2 × (Level × 300)^(-0.2 - StarLevel / 80), then
	 * rounds. At new level 2 with StarLevel 0, 600^-0.2 ≈ 0.278, so HP 1000 becomes 1000 + 55.7 +
	 * 0.5, which is 1056. The next threshold is (Level + 1) × (StarLevel × 5)^1.5, which is 0 when
	 * StarLevel is 0.
	 */
	private CardTemp Upgrade(CardTemp card) {
		if (card.Level >= card.LevelCap) {
			card.Exp = 0;
		} else {
			card.Level++;
			card.HP = (int) (card.HP
					+ Math.pow(card.Level * 300, -0.2 - card.StarLevel / 80.0)
					* 0.2 * card.HP + 0.5);
			card.ATK = (int) (card.ATK
					+ Math.pow(card.Level * 300, -0.2 - card.StarLevel / 80.0)
					* 0.2 * card.ATK + 0.5);
			card.UpgradeExp = (int) ((card.Level + 1) * Math.pow(
					card.StarLevel * 5, 1.5));
			card.Exp = 0;
		}
		return card;
	}

	/**
	 * A plain holder of the fields AddExp and Upgrade change in place; those methods return the
	 * same object they receive.
	 */
	private class CardTemp {
		public int Level;
		public int HP;
		public int ATK;
		public int LevelCap;
		public int StarLevel;
		public int UpgradeExp;
		public int Exp;
	}

	/**
	 * 第一步，重置 第二步，淡出 第三步，移动 第四步，显示白色并淡出
	 */
	private boolean stepAnim() {
		try {

			if (!mIsSlotsReset) {
				for (int i = 0; i < mMainMats.length; i++) {
					DrawItem di = mMainMats[i];
					di.SubDraws = null;
					// Each filled slot gets the "kpsj_animation" frame animation on its upper
					// overlay; onUpdateData has loaded its frames before this point.
					if (di.GameResourceId != null && di.GameResourceId.length() > 0) {
						mAnimationFilterEngine.registFrameAnimation(
								mMainMatUpers[i].Id, "kpsj_animation");
					}
				}

				for (int j = 0; j < mMainMats.length; j++)
					mMainMatsSlot[j].Alpha = 1f;

				mIsSlotsReset = true;
			}

			// 逐步变透明
			if (!mIsMatsFaded) {
				for (int i = 0; i < mMainMats.length; i++) {
					DrawItem di = mMainMats[i];
					if (di.GameResourceId != null && di.GameResourceId.length() > 0) {
						// Fading by 0.08 a frame takes a material from 1 to 0 in 13 frames, since
						// 1 - 13 × 0.08 = -0.04, which is clamped to 0.
						di.Alpha -= 0.08f;
						if (di.Alpha <= 0f)
							di.Alpha = 0f;
					}
				}

				// The fade stage ends as soon as the filter engine no longer finds the animation
				// on any filled slot's upper, even if other uppers are still animating.
				for (int i = 0; i < mMainMats.length; i++) {
					DrawItem di = mMainMats[i];
					// 判断帧动画是否结束
					if (di.GameResourceId != null && di.GameResourceId.length() > 0
							&& mIsSlotsReset
							&& mAnimationFilterEngine
									.queryAnimationByItem(mMainMatUpers[i].Id) == null) {
						mIsMatsFaded = true;
						break;
					}
				}
			}

			// 开始逐步移动到主卡
			if (mIsMatsFaded && !mIsUpersMoved) {
				// Uppers move 20 px a frame toward x = 320. From 98 that takes 12 frames, the 12th
				// being clamped at 320. The top rows move 10 px down and the bottom rows 10 px up
				// toward y = 538, so 118 px also takes 12 frames. The middle rows already sit at
				// 538.
				for (int i = 0; i < mMainMats.length; i++) {
					DrawItem di = mMainMats[i];
					if (di.GameResourceId != null && di.GameResourceId.length() > 0) {
						if (i < 3) {
							mMainMatUpers[i].WorldCenterX += 20;
							if (mMainMatUpers[i].WorldCenterX >= mMainCardSlot.WorldCenterX) {
								mMainMatUpers[i].WorldCenterX = mMainCardSlot.WorldCenterX;
								mIsUpersMoved = true;
							}

							if (i == 0) {
								mMainMatUpers[i].WorldCenterY -= 10;
								if (mMainMatUpers[i].WorldCenterY <= mMainCardSlot.WorldCenterY)
									mMainMatUpers[i].WorldCenterY = mMainCardSlot.WorldCenterY;
							}

							if (i == 2) {
								mMainMatUpers[i].WorldCenterY += 10;
								if (mMainMatUpers[i].WorldCenterY >= mMainCardSlot.WorldCenterY)
									mMainMatUpers[i].WorldCenterY = mMainCardSlot.WorldCenterY;
							}
						} else {
							mMainMatUpers[i].WorldCenterX -= 20;
							if (mMainMatUpers[i].WorldCenterX <= mMainCardSlot.WorldCenterX) {
								mMainMatUpers[i].WorldCenterX = mMainCardSlot.WorldCenterX;
								mIsUpersMoved = true;
							}

							if (i == 3) {
								mMainMatUpers[i].WorldCenterY -= 10;
								if (mMainMatUpers[i].WorldCenterY <= mMainCardSlot.WorldCenterY)
									mMainMatUpers[i].WorldCenterY = mMainCardSlot.WorldCenterY;
							}

							if (i == 5) {
								mMainMatUpers[i].WorldCenterY += 10;
								if (mMainMatUpers[i].WorldCenterY >= mMainCardSlot.WorldCenterY)
									mMainMatUpers[i].WorldCenterY = mMainCardSlot.WorldCenterY;
							}
						}
					}
				}

			}

			// This runs in the same call that finishes the sliding. The uppers return to their
			// slot positions, hidden and with no resource, before the flash.
			if (mIsUpersMoved)// 如果移动完了，就开始做白色闪光
			{
				// 残余数据清空
				for (int i = 0; i < mMainMatUpers.length; i++) {
					if (i < 3) {
						mMainMatUpers[i].WorldCenterX = 320 - 222;
						mMainMatUpers[i].WorldCenterY = 656 - 118 * i;
					} else {
						mMainMatUpers[i].WorldCenterX = 320 + 222;
						mMainMatUpers[i].WorldCenterY = 656 - 118 * (i - 3);
					}
					mMainMatUpers[i].GameResourceId = "";
					mMainMatUpers[i].Alpha = 0f;
				}

				// The flash rises by 0.08 a frame to 1, then falls by 0.1 a frame to 0.
				// UserDataBln0 records which half it is in.
				if (!mWhite.UserDataBln0) {
					mWhite.Alpha += 0.08;
					if (mWhite.Alpha >= 1f) {
						mWhite.Alpha = 1f;
						mWhite.UserDataBln0 = true;
					}
				} else {
					mWhite.Alpha -= 0.1;
					if (mWhite.Alpha <= 0f) {
						mWhite.Alpha = 0f;
						mWhite.UserDataBln0 = false;

						mIsSlotsReset = false;
						mIsMatsFaded = false;
						mIsUpersMoved = false;

						return true;
					}
				}
			}

		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void doDispose() {
		try {
			// The main card's textures are freed before the base dispose.
			if (mMainCard.UserData != null) {
				CardUtil.recycleCardRes(mMainCard);
			}
			super.doDispose();
		} catch (Exception e) {
		}
	}

	/**
	 * 网络消息
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {

		JSONObject resjson = resey.getResponseJSONObj();

		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		} else if (resey.getCmd().equals("PCard.Synthesis")) {
			// PCards 需要插入
			// User 金币减少
			JSONObject result = resey.getResponseJSONObj();

			JSONArray newcards = result.getJSONArray("PCards");
			// Ids arrives as comma-separated text, so each list ID is turned into a string before
			// comparing. With Ids "5,9" and list IDs 5, 7 and 9, only 7 is kept, and the new cards
			// are appended after it.
			String[] deleteIDs = result.getString("Ids").split(",");

			// 遍历 删除操作
			JSONArray tmp = new JSONArray();

			for (int i = 0; i < GamingScenes.UserInfo.PCardList.length(); i++) {
				// 找到其中的是否需要删除
				boolean needadd = true;
				JSONObject job = GamingScenes.UserInfo.PCardList.getJSONObject(i);
				String id = job.getInt("ID") + "";
				for (int j = 0; j < deleteIDs.length; j++) {
					if (id.equals(deleteIDs[j])) {
						needadd = false;
						break;
					}
				}

				if (needadd) {
					tmp.put(job);
				}
			}

			// 插入新的
			for (int i = 0; i < newcards.length(); i++) {
				tmp.put(newcards.getJSONObject(i));
			}
			GamingScenes.UserInfo.PCardList = tmp;

			GamingScenes.UserInfo.User.put("Gold", result.getInt("UserGold"));// 金币
			// The header is refreshed with the new gold, then the list is rebuilt from the updated
			// PCardList so the counts and button states match.
			MainHeadLogic.getInstance().initUserInfo(false);

			// 重新渲染属性卡列表
			List<JSONObject> pcardList = getSortedPcardList();
			int len = pcardList.size();
			refreshPcardList(pcardList, len);
			ErrorProcess.processGameErrorCode("合成成功", mApp);

		} else if (resey.getCmd().equals("Card.AppendPCard"))// 为强化
		{
			JSONObject result = resey.getResponseJSONObj();

			// The user object is replaced whole; then the card, the optional PCards and Formation
			// replace their global copies, and the card cache is updated.
			GamingScenes.UserInfo.User = result.getJSONObject("User");

			MainHeadLogic.getInstance().initUserInfo(true);

			mMainCard.UserData = result.getJSONObject("Card");
			if (result.has("PCards")) {
				GamingScenes.UserInfo.PCardList = result.getJSONArray("PCards");
			}
			if (result.has("Formation")) {
				GamingScenes.UserInfo.DefaultFormation = result
						.getJSONObject("Formation");
			}

			JSONObject card = result.getJSONObject("Card");
			UserInfoUtil.updateCard(card);
			if (mMainCard.UserData != null) {
				mMainCard.UserData = card;
			}

			// The green bonus labels are removed now because the consumed materials no longer give
			// a preview. The base stats are redrawn after the animation.
			mInfoEngine.removeInfoText("pinfo1add");
			mInfoEngine.removeInfoText("pinfo2add");
			mInfoEngine.removeInfoText("pinfo3add");
			mInfoEngine.removeInfoText("pinfo4add");
			mInfoEngine.removeInfoText("pinfo5add");
			mInfoEngine.removeInfoText("pinfo6add");
			mInfoEngine.removeInfoText("pinfo7add");

			try {
				// Loads frames 0 to 18, which is 19 textures, of the "kpsj" atlas before the
				// animation that uses them starts.
				for (int p = 0; p <= 18; p++) {
					ResourceEngine.getInstance().loadTextureAtlasResByID(
							"kpsj", "shengjikp-" + p);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}// 做动画

			// The flash starts from transparent; the button is then disabled until a later
			// showUpdate allows it again.
			mWhite.Alpha = 0f;

			mIsUperAnim = true;

			mProUpBtn.EnableTouched = false;
			mProUpBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
		}
	}

	/**
	 * 显示属性卡列表
	 * 
	 * @throws JSONException
	 * @throws GameException
	 */
	private void showPcardDetail() throws JSONException, GameException {
		mCardsEngine.IsNoNeedToDraw = true;
		mCards1Engine.IsNoNeedToDraw = true;

		mBtnsEngine.IsNoNeedToDraw = true;
		mInfoEngine.IsNoNeedToDraw = true;
		mInfoEngine1.IsNoNeedToDraw = true;
		mUpdateInfoEng.IsNoNeedToDraw = true;

		// 将属性数据进行过滤
		List<JSONObject> pcardList = getSortedPcardList();
		int len = pcardList.size();

		if (mSelBtnEngine != null) {
			mSelBtnEngine.removeAll();
		} else {
			mSelBtnEngine = new GameBtnEngine();
			try {
				DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
			} catch (GameException e) {
				e.printStackTrace();
			}
		}

		if (!engs.contains(mSelBtnEngine))
			engs.add(mSelBtnEngine);

		if (mInfoEngine2 != null) {
			mInfoEngine2.Reset();
		} else {
			mInfoEngine2 = new InfoEngine();
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine2);
		}

		if (!engs.contains(mInfoEngine2))
			engs.add(mInfoEngine2);

		mScenesAnim.setEngs(engs);

		// 背景
		mSelBtnEngine.addToDrawList(mBg1);

		mInfoEngine2.setInfoText("PcardTitle", "ty_all28", "属性卡",
				Util.colorFromHex(0xFFFFFFFF),
				320 - CardUtil.getBitmapFontWidth("ty_all28", "属性卡") / 2, 790,
				0, 0);

		doPcardList(pcardList, len);
	}

	/**
	 * Puts the back button in the list engine, then builds a new UIList and one row per card, in
	 * sorted order. The list's bottom line is added last.
	 */
	private void doPcardList(List<JSONObject> pcardList, int len) throws JSONException {
		mSelBtnEngine.addToDrawList(mBackbtn);

		// 添加列表
		mIndex = 0;

		mList = new UIList(570, 524, 320, 468, 126, 565, false);

		for (int i = 0; i < len; i++) {
			addOneSelSlotPcard(pcardList.get(i));
		}

		mSelBtnEngine.addToDrawList(mList.getBottomLine());

	}

	/**
	 * Used after synthesis: it empties the list engine, re-adds the background and back button,
	 * and builds a new UIList from the given cards, as doPcardList does.
	 */
	private void refreshPcardList(List<JSONObject> pcardList, int len) throws JSONException {
		mSelBtnEngine.removeAll();
		mSelBtnEngine.addToDrawList(mBg1);
		mSelBtnEngine.addToDrawList(mBackbtn);

		// 添加列表
		mIndex = 0;

		mList = new UIList(570, 524, 320, 468, 126, 565, false);

		for (int i = 0; i < len; i++) {
			addOneSelSlotPcard(pcardList.get(i));
		}

		mSelBtnEngine.addToDrawList(mList.getBottomLine());
	}

	/**
	 * 添加一个属性卡
	 */
	private void addOneSelSlotPcard(JSONObject pcard) throws JSONException {
		String id = pcard.getString("PCardID");

		PCardData data = GamingScenes.UserInfo.PCardInfoMap.get(id);

		DrawItem oneselslot = new DrawItem();
		try {

			oneselslot.Id = "cardselslotid_" + mIndex;
			oneselslot.GameResourceId = "tybg_fuben_liebiao";
			oneselslot.Width = 565;
			oneselslot.Height = 125;
			oneselslot.ZCWidth = oneselslot.Width;
			oneselslot.ZCHeight = oneselslot.Height;

			oneselslot.WorldCenterX = 320;

			oneselslot.StencilRes = "mask_masksq";

			oneselslot.StencilWidth = mList.getmListWidth();
			oneselslot.StencilHeight = mList.getmListHeight();
			oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();
			// 图片 + 属性卡名字 + 属性卡 详情 + 数量
			oneselslot.UserData = pcard;

			// 级别
			char level = pcard.getString("PCardID").charAt(1);

			DrawItem[] subs = new DrawItem[8];
			subs[0] = new DrawItem();
			subs[0].Id = "pcard_icon" + mIndex;
			subs[0].GameResourceId = "item_" + id;
			subs[0].SubCenterX = -222;
			subs[0].SubCenterY = 0;

			subs[0].ZCWidth = 99;
			subs[0].ZCHeight = 99;

			subs[1] = new DrawItem();
			subs[1].Id = "pcardName_" + mIndex;
			subs[1].Text = data.Name;
			String fontRes = CardUtil.getFontRes(subs[1].Text, 28);
			mFontRes.add(fontRes);
			subs[1].GameResourceId = fontRes;
			subs[1].SubCenterX = -155;
			subs[1].SubCenterY = 40;
			subs[1].color = getPcardColor(pcard);

			subs[2] = new DrawItem();
			subs[2].Id = "describeText_" + mIndex;
			subs[2].Text = "效果:";
			subs[2].GameResourceId = "ty_all26";
			subs[2].color = Util.colorFromHex(0xFF53E9F8);
			subs[2].SubCenterX = -155;
			subs[2].SubCenterY = 10;

			subs[3] = new DrawItem();
			subs[3].Id = "conditionToGuardText";
			// The effect text is the card description followed by its value rounded to one
			// decimal, for example "+17.3".
			subs[3].Text = data.Des + "+" + formatDouble(pcard.getDouble("Value"));
			subs[3].GameResourceId = "ty_all26";
			subs[3].SubCenterX = -85;
			subs[3].SubCenterY = subs[2].SubCenterY;

			subs[4] = new DrawItem();
			subs[4].Id = "countdes" + mIndex;
			subs[4].Text = "数量:";
			subs[4].GameResourceId = "ty_all26";
			subs[4].color = Util.colorFromHex(0xFF53E9F8);
			subs[4].SubCenterX = -155;
			subs[4].SubCenterY = -18;

			subs[5] = new DrawItem();
			subs[5].Id = "countid_" + mIndex;
			subs[5].Text = pcard.getInt("count") + "";
			subs[5].GameResourceId = "ty_all26";
			subs[5].color = Util.colorFromHex(0xFF00FF00);
			// Below level '3', a count under 3 is shown in orange instead of green. A count of 2
			// shows an orange "2" followed by "/3".
			if (pcard.getInt("count") < 3 && level != '3') {
				subs[5].color = Util.colorFromHex(0xFFFF720B);
			}

			subs[5].SubCenterX = -85;
			subs[5].SubCenterY = subs[4].SubCenterY;

			subs[6] = new DrawItem();
			subs[6].Id = "countmax_" + mIndex;
			subs[6].Text = "/3";
			if (level == '3') {
				subs[6].Text = "";
			}
			subs[6].GameResourceId = "ty_all26";
			// "/3" starts where the count text ends, so it follows the number at any width.
			subs[6].SubCenterX = subs[5].SubCenterX
					+ CardUtil.getBitmapFontWidth(subs[5].GameResourceId, subs[5].Text);
			subs[6].SubCenterY = subs[4].SubCenterY;

			subs[7] = new DrawItem();
			subs[7].Id = "pcardhc_" + mIndex;

			subs[7].UserData = pcard;
			if (level == '3') {
				subs[7].Text = "已是最高级";
				subs[7].GameResourceId = CardUtil.getFontRes(subs[7].Text, 26);
				mFontRes.add(subs[7].GameResourceId);
				subs[7].color = Util.colorFromHex(0xFFAEB4CE);
				subs[7].SubCenterX = 128;
				subs[7].SubCenterY = 10;
			} else {
				subs[7].GameResourceId = "tybtn_shengji_btn_xiao";
				subs[7].ZCWidth = 106;
				subs[7].ZCHeight = 57;
				subs[7].BtnText = "合成";
				subs[7].BtnTextGameResourceID = "ty_all24";
				subs[7].SubCenterX = 205;
				subs[7].SubCenterY = 0;

				subs[7].SubEnableTouched = true;

				// 合成判断
				if (pcard.getInt("count") < 3) {
					subs[7].GameResourceId = "tybtn_shengji_btn_xiao_gray";
					subs[7].BtnTextColorA = .7f;
					subs[7].SubEnableTouched = false;
				}
			}

			oneselslot.SubDraws = subs;

			mList.addItem(oneselslot);

			mSelBtnEngine.addToDrawList(oneselslot);

			mIndex++;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按属性卡ID合并并统计数量
	 */
	private ArrayList<JSONObject> filterPcards() {
		// 属性卡信息
		HashMap<String, JSONObject> pcardMap = new HashMap<String, JSONObject>();

		JSONArray pcards = GamingScenes.UserInfo.PCardList;

		for (int i = 0; i < pcards.length(); i++) {
			try {
				JSONObject pcard = pcards.getJSONObject(i);
				pcard.put("count", 1);

				String pCardID = pcard.getString("PCardID");
				JSONObject zhpcard = pcardMap.get(pCardID);
				if (zhpcard != null) {
					zhpcard.put("count", zhpcard.getInt("count") + 1);
				} else {
					pcardMap.put(pCardID, pcard);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new ArrayList<JSONObject>(pcardMap.values());
	}

	/**
	 * 根据等级、类型
	 * 
	 * @throws JSONException
	 */
	private List<JSONObject> getSortedPcardList() throws JSONException {
		ArrayList<JSONObject> pcardList = filterPcards();
		Collections.sort(pcardList, new Comparator<JSONObject>() {
			char[] c = { 'h', 'a', 'c', 'f', 'd', 'i', 'r' };

			@Override
			public int compare(JSONObject lhs, JSONObject rhs) {
				try {
					String pcardL = lhs.getString("PCardID");
					String pcardR = rhs.getString("PCardID");
					char levelL = pcardL.charAt(1);
					char levelR = pcardR.charAt(1);

					if (levelL < levelR) {
						return 1;
					}
					if (levelL > levelR) {
						return -1;
					}

					char typeL = pcardL.charAt(0);
					char typeR = pcardR.charAt(0);
					int indexL = getIndex(typeL);
					int indexR = getIndex(typeR);

					if (indexL < indexR) {
						return -1;
					}
					if (indexL > indexR) {
						return 1;
					}

					return 0;
				} catch (JSONException e) {
				}
				return 0;
			}

			private int getIndex(char ch) {
				int len = c.length;
				for (int i = 0; i < len; i++) {
					if (c[i] == ch) {
						return i;
					}
				}
				return -1;
			}

		});
		return pcardList;
	}

	/**
	 * 属性颜色
	 * 
	 * @param pcard
	 * @return
	 */
	private Color getPcardColor(JSONObject pcard) {
		try {
			char level = pcard.getString("PCardID").charAt(1);
			if (level == '1') {// 初级
				return Util.colorFromHex(0xFF2EA5F1);
			} else if (level == '2') {// 中级
				return Util.colorFromHex(0xFFE56CFF);
			} else if (level == '3') {// 高级
				return Util.colorFromHex(0xFFFFA724);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Util.colorFromHex(0xFF2EA5F1);
	}
}
