/*
 * Runs the card level-up screen. The player picks a main card and up to six material cards through
 * two CardSelLogic children, sees a preview of the new level, attack, HP and gold cost, and sends
 * a Card.Strengthen request. step() is the per-frame entry point and gives control to the first of
 * these that applies: the scene transition, the level-up animation, the active selection child, or
 * stepUI for taps. Selection state lives in DrawItem.UserData: mMainCard and each mMainMats slot
 * hold a card JSONObject or null, and the preview, the request and the animation all read it from
 * there. When the server replies, onUpdateData stores the returned card and sets mIsUperAnim;
 * stepAnim1 and then stepAnim2 run to completion before the slots are cleared and taps are handled
 * again.
 */
package com.dravitia.card.gamelogic.update;

import android.util.Log;

import com.badlogic.gdx.graphics.Color;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.conversation.ConversationListener;
import com.dravitia.card.conversation.ConversationManager;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.MissionDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamelogic.medal.MedalLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.guide.GuideActionLogic;
import com.dravitia.card.guide.GuideArea;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLogic extends BaseGameLogic {

	/**
	 * Registered for drawing but left out of engs, so the scene transition never moves the
	 * background.
	 */
	private GameObjectsEngine mBGEngine = null;

	private GameObjectsEngine mUpdateInfoEng = null;

	private GameBtnEngine mBtnsEngine = null;
	private GameBtnEngine mCardsEngine = null;
	private GameBtnEngine mCards1Engine = null;
	/**
	 * Holds the white flash overlay and the flying material copies; it is also outside engs, so
	 * transitions do not touch it.
	 */
	private GameObjectsEngine mAnimEngine = null;
	private InfoEngine mInfoEngine = null;
	private InfoEngine mInfoEngine1 = null;

	private MainMenuLogic mMainMenu = null;

	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mBackbtn = null;
	private DrawItem mProbtn = null;
	private DrawItem mUpdateBtn = null;
	private DrawItem mWhite = null;
	/**
	 * 框
	 */
	private DrawItem mKuang = null;

	private DrawItem mProgressSlot = null;
	private DrawItem mProgress = null;

	private DrawItem mMainCardSlot = null;
	private DrawItem mMainCard = null;
	/** 材料 只可能是6个 */
	private DrawItem[] mMainMatsSlot = null;
	private DrawItem[] mMainMats = null;
	/** 用来做动画的材料 */
	private DrawItem[] mMainMatUpers = null;

	private CardSelLogic mMainCardSelLogic = null;
	private CardSelLogic mMainMatSelLogic = null;

	/**
	 * Plays the frame animations attached by item Id to mMainMatUpers and mKuang; step() advances
	 * it only while the level-up animation runs.
	 */
	private AnimationFilterEngine mAnimationFilterEngine = null;

	private ConfirmDialog mConfirmDialog;

	public UpdateLogic(GameApplication ga, SceneInterface mf, int st)
			throws GameException {
		super(ga, mf);

		mMainMenu = new MainMenuLogic(mApp, mf, -3);

		mAnimEngine = new GameObjectsEngine();
		mBGEngine = new GameObjectsEngine();
		mUpdateInfoEng = new GameObjectsEngine();

		mBtnsEngine = new GameBtnEngine();
		mCardsEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mInfoEngine1 = new InfoEngine();
		mCards1Engine = new GameBtnEngine();
		mAnimationFilterEngine = new AnimationFilterEngine();

		// The int picks main-card mode (0) or material mode (1); both children are later handed
		// the same mMainCard, mMainMats, mUpdateBtn and mMainCardSlot items to fill in.
		mMainCardSelLogic = new CardSelLogic(mApp, mf, 0);
		mMainMatSelLogic = new CardSelLogic(mApp, mf, 1);
		addChild(mMainCardSelLogic);
		addChild(mMainMatSelLogic);

		mMainCardSelLogic.setMainFontRes(mFontRes);

		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mCardsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine1);
		DrawEngine.getInstance().RegisterBaseEngine(mCards1Engine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mUpdateInfoEng);

		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mAnimEngine);

		DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);

		// The engines the scene transition animates. step() rebuilds this list with the same six
		// engines in the same order whenever a selection child closes, so any change here must be
		// made there too.
		engs = new ArrayList<EngineInterface>();
		engs.add(mCardsEngine);
		engs.add(mInfoEngine1);
		engs.add(mCards1Engine);

		engs.add(mBtnsEngine);
		engs.add(mUpdateInfoEng);
		engs.add(mInfoEngine);

		mScenesAnim = new ScenesAnim(engs, st);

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
		mCardsEngine.addToDrawList(mBg1);

		mMainCardSlot = new DrawItem();
		mMainCardSlot.Id = "maincardslotid";
		mMainCardSlot.GameResourceId = "update_shengji_zhuka_bg";
		mMainCardSlot.Width = 285;
		mMainCardSlot.Height = 396;
		mMainCardSlot.WorldCenterX = 320;
		mMainCardSlot.WorldCenterY = 538;
		// Tapping this slot opens main-card selection in stepUI.
		mMainCardSlot.EnableTouched = true;

		mCardsEngine.addToDrawList(mMainCardSlot);

		mMainCard = new DrawItem();
		mMainCard.Id = "maincardid";
		mMainCard.GameResourceId = "";
		// Starts with no texture; the selection child gives it the chosen card's resource and JSON
		// UserData.
		mMainCard.Width = 265;
		mMainCard.Height = 362;
		mMainCard.WorldCenterX = 320;
		mMainCard.WorldCenterY = 538;
		mMainCard.EnableTouched = true;

		mCards1Engine.addToDrawList(mMainCard);

		mWhite = new DrawItem();
		mWhite.Id = "mainwhiteid";
		mWhite.GameResourceId = "whitecard_CardDetail-white";
		mWhite.Width = mMainCard.Width;
		mWhite.Height = mMainCard.Height;
		mWhite.WorldCenterX = mMainCard.WorldCenterX;
		mWhite.WorldCenterY = mMainCard.WorldCenterY;
		// Flash overlay that exactly covers mMainCard; its alpha is raised and lowered by
		// stepAnim1 and stepAnim2.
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

			// Slots 0-2 form the left column at x=98 and slots 3-5 the right column at x=542, each
			// running from y=656 down in steps of 118 (656, 538, 420). The middle row therefore
			// shares mMainCardSlot's y of 538, which stepAnim1 depends on.
			if (i < 3) {
				mMainMatsSlot[i].WorldCenterX = 98;
				mMainMatsSlot[i].WorldCenterY = 656 - i * 118;
			} else {
				mMainMatsSlot[i].WorldCenterX = 542;
				mMainMatsSlot[i].WorldCenterY = 656 - (i - 3) * 118;
			}

			mMainMats[i] = new DrawItem();
			mMainMats[i].Id = "matid_" + i;
			mMainMats[i].GameResourceId = "";
			mMainMats[i].Width = 105;
			mMainMats[i].Height = 111.3f;
			mMainMats[i].EnableTouched = true;

			if (i < 3) {
				mMainMats[i].WorldCenterX = 98;
				mMainMats[i].WorldCenterY = 656 - i * 118;
			} else {
				mMainMats[i].WorldCenterX = 542;
				mMainMats[i].WorldCenterY = 656 - (i - 3) * 118;
			}

			// Invisible copy of each material used only for the flying animation, so the real slot
			// can fade on its own while the copy plays kpsj_animation and moves to the main card.
			mMainMatUpers[i] = new DrawItem();
			mMainMatUpers[i].Id = "matuperid_" + i;
			mMainMatUpers[i].GameResourceId = "";
			mMainMatUpers[i].Width = 105;
			mMainMatUpers[i].Height = 105;
			mMainMatUpers[i].Alpha = 0;
			mMainMatUpers[i].AnimAlphaOn = true;

			if (i < 3) {
				mMainMatUpers[i].WorldCenterX = 98;
				mMainMatUpers[i].WorldCenterY = 656 - i * 118;
			} else {
				mMainMatUpers[i].WorldCenterX = 542;
				mMainMatUpers[i].WorldCenterY = 656 - (i - 3) * 118;
			}

			mCardsEngine.addToDrawList(mMainMatsSlot[i]);
			mCardsEngine.addToDrawList(mMainMats[i]);
			mAnimEngine.addToDrawList(mMainMatUpers[i]);
		}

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

		mProbtn = new DrawItem();
		mProbtn.Id = "equ_btn";
		mProbtn.GameResourceId = "tybtn_btn_top_tongyong_R";
		mProbtn.Width = 136;
		mProbtn.Height = 52;
		mProbtn.WorldCenterX = 508;
		mProbtn.WorldCenterY = 776;
		mProbtn.EnableTouched = true;
		mProbtn.BtnTextGameResourceID = "ty_all26";
		mProbtn.BtnText = "属性强化";
		mProbtn.BtnTextColor = Util.colorFromHex(0xfff1ecc4);
		mProbtn.BtnDownTextColor = Util.colorFromHex(0xff5be1ff);

		mUpdateBtn = new DrawItem();
		mUpdateBtn.Id = "update_btn";
		mUpdateBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
		mUpdateBtn.Width = 181;
		mUpdateBtn.Height = 51;
		mUpdateBtn.WorldCenterX = 320;
		mUpdateBtn.WorldCenterY = 190;
		// Starts gray and untouchable; showUpdate enables it only when the user's gold covers the
		// preview cost, and onUpdateData disables it again.
		mUpdateBtn.EnableTouched = false;
		mUpdateBtn.BtnTextGameResourceID = "ty_all28";
		mUpdateBtn.BtnText = "升 级";
		mUpdateBtn.BtnTextOffsetY = 2f;
		mUpdateBtn.BtnTextColor = Util.colorFromHex(0xffffffff);

		// Has no size or texture of its own; stepAnim2 attaches updatekuang_animation to it,
		// placed 1 left of and 5 above the main card centre.
		mKuang = new DrawItem();
		mKuang.Id = "kuang_id";
		mKuang.GameResourceId = "";
		mKuang.WorldCenterX = mMainCard.WorldCenterX - 1;
		mKuang.WorldCenterY = mMainCard.WorldCenterY + 5;

		mProgressSlot = new DrawItem();
		mProgressSlot.Id = "progressslot_id";
		mProgressSlot.GameResourceId = "update_shengji_jingyan1";
		mProgressSlot.Width = 248;
		mProgressSlot.Height = 10;
		mProgressSlot.WorldCenterX = 320;
		mProgressSlot.WorldCenterY = 348;
		mProgressSlot.Alpha = 0f;

		// ZCWidth is the full bar width. The fill is drawn by changing Width and moving
		// WorldCenterX to 320 - 124 + Width/2, which keeps the left edge at 196.
		mProgress = new DrawItem();
		mProgress.Id = "progress_id";
		mProgress.GameResourceId = "update_shengji_jingyan2";
		mProgress.Width = 0;
		mProgress.Height = 10;
		mProgress.ZCWidth = 248;
		mProgress.ZCHeight = 10;
		mProgress.WorldCenterX = 320;
		mProgress.WorldCenterY = 348;

		mBtnsEngine.addToDrawList(mProgressSlot);
		mBtnsEngine.addToDrawList(mProgress);

		mBtnsEngine.addToDrawList(mUpdateBtn);
		mBtnsEngine.addToDrawList(mKuang);

		MainHeadLogic.getInstance().show();
		mMainMenu.show();

		initFormation();

		// The listener fires when the incoming transition finishes; at guide checkpoint 3020 it
		// plays a conversation, then moves the checkpoint to 3030 and shows the next guide step.
		mScenesAnim.initComing();

		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {

			@Override
			public void doWhenDoneOuting() {

			}

			@Override
			public void doWhenDoneComing() {
				try {
					if (GamingScenes.UserInfo.CheckPoint == 3020) {
						ConversationManager.showConversation("guide3020",
								new ConversationListener() {

									@Override
									public void onFinish() {
										ConversationManager.remove();
										GamingScenes.UserInfo.CheckPoint = 3030;
										GuideActionLogic.getIns()
												.showGuid3030();
									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Pushes every stat and cost row down by 12 from its nominal y.
	 */
	private float moffsety = 12;

	private void initFormation() {

		try {

			// Centres the title by subtracting half its bitmap-font width from x=320; the info1
			// hint uses the same formula shifted 20 to the right.
			mInfoEngine.setInfoText("szsjsn", "ty_all28", "升    级",
					Util.colorFromHex(0xffffffff),
					320 - CardUtil.getBitmapFontWidth("ty_all28", "升    级") / 2f,
					787, 0, 0);

			mInfoEngine1.setInfoText("info1", "ty_all24", "选择妹纸",
					Util.colorFromHex(0xff5be1ff),
					320 - CardUtil.getBitmapFontWidth("ty_all24", "选择妹纸") / 2f
							+ 20, 553, 0, 0);

			DrawItem levelupic = new DrawItem();
			levelupic.Id = "levelupicid";
			levelupic.GameResourceId = "update_shengji_dongtai0";
			levelupic.Width = 54;
			levelupic.Height = 52;
			levelupic.WorldCenterX = 320;
			levelupic.WorldCenterY = 303;

			DrawItem levelupic2 = new DrawItem();
			levelupic2.Id = "levelupic2id";
			levelupic2.GameResourceId = "update_shengji_dongtai1";
			levelupic2.Width = 30;
			levelupic2.Height = 52;
			levelupic2.WorldCenterX = 308;
			levelupic2.WorldCenterY = 303;

			DrawItem coin = new DrawItem();
			coin.Id = "coinid";
			coin.GameResourceId = "tybg_tubiao_youxibi";
			coin.Width = 27;
			coin.Height = 28;
			coin.WorldCenterX = 296;
			coin.WorldCenterY = 235;

			// Only levelupic is added, and the engine starts hidden; showUpdate clears
			// IsNoNeedToDraw to show it and removeUpInfo or showMainCardInfo hide it again.
			mUpdateInfoEng.addToDrawList(levelupic);

			mUpdateInfoEng.IsNoNeedToDraw = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reacts only to touch-up, checking button hits first and then card-slot hits; both engines
	 * are stepped on every call, even with no touch.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
		if (te != null) {

			if (te.IsTouchUp) {

				ArrayList<DrawItem> btnets = mBtnsEngine.TouchedUpItems(
						te.TouchX, te.TouchY);

				for (int i = 0; i < btnets.size(); i++) {
					DrawItem et = btnets.get(i);
					if (et.Id.equals(mBackbtn.Id)) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {

							e.printStackTrace();
						}
						// The target scene is set and the outgoing transition flagged; step() sets
						// isOver once stepOuting reports that it is done.
						mWhichScene = GameStateManager.GameScene.Main;
						mScenesAnim.IsStartOut = true;
						mScenesAnim.setAnimtype(0);
						break;
					}
					if (et.Id.equals(mUpdateBtn.Id)) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {

							e.printStackTrace();
						}

						try {
							// A card already at LevelCap gets the error message instead of a
							// request.
							if (((JSONObject) mMainCard.UserData)
									.getInt("Level") >= ((JSONObject) mMainCard.UserData)
									.getInt("LevelCap")) {
								ErrorProcess.processGameErrorCode("已到满级",
										mApp);
							} else {
								// 升级
								doUpdate();
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
						break;
					}
				}

				ArrayList<DrawItem> cardbtns = mCardsEngine.TouchedUpItems(
						te.TouchX, te.TouchY);

				// 只处理最上面的一个
				for (int i = 0; i < cardbtns.size(); i++) {
					DrawItem et = cardbtns.get(i);
					if (et.Id.equals(mMainCardSlot.Id)) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {

							e.printStackTrace();
						}
						// 选择主卡

						if (GuideArea.isShow) {
							if (GamingScenes.UserInfo.CheckPoint == 3030) {
								GamingScenes.UserInfo.CheckPoint = 3040;

							}
							GuideActionLogic.getIns().remove();

						}

						// Hides every page engine so only the selection child's engines are
						// visible while it runs.
						mCardsEngine.IsNoNeedToDraw = true;
						mCards1Engine.IsNoNeedToDraw = true;

						mBtnsEngine.IsNoNeedToDraw = true;
						mInfoEngine.IsNoNeedToDraw = true;
						mInfoEngine1.IsNoNeedToDraw = true;
						mUpdateInfoEng.IsNoNeedToDraw = true;
						mMainCardSelLogic.show(mMainMenu, mMainCard,
								mMainMats, mUpdateBtn, mMainCardSlot);

						MainHeadLogic.getInstance().show();
						mMainMenu.show();
						if (GamingScenes.UserInfo.CheckPoint == 3040) {
							GuideActionLogic.getIns().showGuid3040();
						}
						// Points the transition at the child's engines, so an exit started from
						// the menu animates the selection screen instead of the hidden page.
						engs = null;
						engs = mMainCardSelLogic.getEngs();
						mScenesAnim.setEngs(engs);
						try {
							// Frees the current main card's textures before selection starts.
							if (mMainCard.UserData != null) {
								CardUtil.recycleCardRes(mMainCard);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						mIsSelectMainCard = true;
						break;
					}
					for (int j = 0; j < mMainMatsSlot.length; j++) {
						if (et.Id.equals(mMainMatsSlot[j].Id)) {
							try {
								SoundEngine.getInstance().playSound(
										"sound_btn");
							} catch (GameException e) {

								e.printStackTrace();
							}
							// 选择素材

							if (GuideArea.isShow) {
								if (GamingScenes.UserInfo.CheckPoint == 3050) {
									GamingScenes.UserInfo.CheckPoint = 3060;

								}
								GuideActionLogic.getIns().remove();

							}

							// 如果主卡不为空
							if (mMainCard.UserData != null) {
								mCardsEngine.IsNoNeedToDraw = true;
								mCards1Engine.IsNoNeedToDraw = true;
								mBtnsEngine.IsNoNeedToDraw = true;
								mInfoEngine.IsNoNeedToDraw = true;
								mInfoEngine1.IsNoNeedToDraw = true;
								mUpdateInfoEng.IsNoNeedToDraw = true;
								mMainMatSelLogic.show(mMainMenu, mMainCard,
										mMainMats, mUpdateBtn, mMainCardSlot);

								MainHeadLogic.getInstance().show();
								mMainMenu.show();
								if (GamingScenes.UserInfo.CheckPoint == 3060) {
									GuideActionLogic.getIns().showGuid3060();
								}
								engs = null;
								engs = mMainMatSelLogic.getEngs();
								mScenesAnim.setEngs(engs);
								mIsSelectMatCard = true;
							}
							break;
						}
					}
					break;
				}

			} else if (te.IsTouchDown) {

			} else if (te.IsTouchDragged) {

			}
		}

		mBtnsEngine.step(te, ke);
		mCardsEngine.step(te, ke);
	}

	/**
	 * Asks for confirmation before consuming valuable cards. For example, a 4-star material whose
	 * CardInfoMap type is not 3 triggers the dialog, while a 5-star card of type 3 does not,
	 * because type-3 cards count as experience cards.
	 */
	private void doUpdate() {
		try {
			boolean isUpdate = false;

			for (DrawItem et : mMainMats) {
				if (et.UserData != null) {
					JSONObject ju = (JSONObject) et.UserData;
					boolean isExpCard = false;

					int uid = ju.getInt("CardID");

					// Looked up by template CardID; if it is missing, the card is treated as not
					// being an experience card.
					CardData cd = GamingScenes.UserInfo.CardInfoMap.get(uid);

					if (cd != null) {

						if (cd.cardtype == 3) {
							isExpCard = true;
						} else {
							isExpCard = false;
						}
					}

					if (ju.getInt("StarLevel") >= 4 && !isExpCard) {
						isUpdate = true;
						break;
					}
				}
			}

			if (!isUpdate) {
				sendUpdate();
			} else {
				// Only the right button sends; closing the dialog any other way leaves everything
				// unchanged.
				mConfirmDialog = new ConfirmDialog("当前选择的卡牌中包含了$4星或4星以上$的卡牌，是否继续？",
						1, null);

				mConfirmDialog.show();

				mConfirmDialog
						.setRightBtnListener(new DialogClickListener() {

							@Override
							public void onClick() {
								try {
									sendUpdate();
								} catch (Exception e) {

									e.printStackTrace();
								}
							}
						});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 发送升级 */
	private void sendUpdate() throws Exception {
		// Advances guide checkpoint 3080 to 3090; the checkpoint is then posted only when it
		// equals 3090, which tells the server which guide step this upgrade completes.
		if (GuideArea.isShow) {
			if (GamingScenes.UserInfo.CheckPoint == 3080) {
				GamingScenes.UserInfo.CheckPoint = 3090;

			}
			GuideActionLogic.getIns().remove();

		}
		PostEntity pe = new PostEntity("Card.Strengthen",
				"" + ((Cardstart) mApp).USERID, "1", "1");

		if (GamingScenes.UserInfo.CheckPoint == 3090) {
			pe.addNameValuePair("CheckPoint", ""
					+ GamingScenes.UserInfo.CheckPoint);
		}
		// mainID and materialID carry the per-instance "ID"; the template "CardID" is used only
		// for local lookups and texture recycling.
		pe.addNameValuePair("mainID",
				""
						+ ((JSONObject) mMainCard.UserData)
								.getInt("ID"));
		if (matcardids == null) {
			matcardids = new ArrayList<Integer>();
		}
		// Both lists are rebuilt on each send: mMatIDList removes the consumed cards when the
		// reply arrives, and matcardids frees their head textures after the animation.
		matcardids.clear();
		if(mMatIDList == null) {
			mMatIDList = new ArrayList<Integer>();
		}
		mMatIDList.clear();
		StringBuilder sb = new StringBuilder();
		for (int j = 0; j < mMainMats.length; j++) {
			if (mMainMats[j].UserData != null) {
				JSONObject disobj = (JSONObject) mMainMats[j].UserData;
				int id = disobj.getInt("ID");
				sb.append(id).append(",");
				mMatIDList.add(id);
				matcardids.add(disobj.getInt("CardID"));
			}
		}
		String mats = sb.toString();

		// Removes the trailing comma, turning "12,15," into "12,15". The update button that leads
		// here is enabled only by showUpdate, which runs only when at least one material is set.
		mats = mats.substring(0, mats.length() - 1);
		pe.addNameValuePair("materialID", mats);
		pe.addNameValuePair("tiny", "1");

		// The reply to this command is handled in the Card.Strengthen branch of onUpdateData.
		sendMsg(pe);
	}

	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			// The incoming transition comes first, then the outgoing one, and only then the screen
			// itself; during both transitions input is ignored and only drawing happens.
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else if (mScenesAnim.IsStartOut) {
				if (mScenesAnim.stepOuting()) {
					isOver = true;
				}
				DrawEngine.getInstance().Draw();
			} else {

				if (mIsUperAnim) {

					try {
						if (!mIsUperAnimStep2) {

							// stepAnim1 must finish before the kuang-0 to kuang-8 frames are
							// loaded for stepAnim2; stepAnim2 recycles that pack when it ends.
							if (stepAnim1()) {

								mIsUperAnimStep2 = true;
								for (int i = 0; i < 9; i++) {
									ResourceEngine.getInstance()
											.loadTextureAtlasResByID(
													"updatekuang", "kuang-" + i);
								}

							}
						} else {

							if (stepAnim2()) {

								// Shows the stats stored from the server reply, not the
								// client-side prediction held in mNewCard.
								showMainCardInfo();
								
								// Empties every material slot and restores the alpha that
								// stepAnim1 faded to 0.
								for (int i = 0; i < mMainMats.length; i++) {
									mMainMats[i].UserData = null;
									mMainMats[i].GameResourceId = "";
									mMainMats[i].SubDraws = null;
									mMainMats[i].Alpha = 1.f;
								}
								
								mIsUperAnim = false;
								mIsUperAnimStep2 = false;
								
								// Frees head textures by template CardID for the materials that
								// were consumed.
								if(matcardids != null) {
									for(int cardid : matcardids) {
										CardUtil.recycleHeadRes2(cardid);
									}
								}
								
								// At checkpoint 3090 the guide moves to 3100 and a mission dialog
								// opens, whose button leaves for the Reward scene.
								if (GamingScenes.UserInfo.CheckPoint == 3090) {
									
									GamingScenes.UserInfo.CheckPoint = 3100;

									MissionDialog cd = new MissionDialog();
									cd.setRightBtnListener(new DialogClickListener() {
										
										@Override
										public void onClick() {
											
											mWhichScene = GameStateManager.GameScene.Reward;
											mScenesAnim.IsStartOut = true;
											
										}
									});
									cd.show();
									
								}

							}
						}
						// Advances the frame animations by a fixed 0.02 per frame; the return
						// skips input and the menu for the rest of the animation. A GameException
						// falls through to normal handling for that frame.
						mAnimationFilterEngine.Step(0.02f);
						DrawEngine.getInstance().Draw();
						return;
					} catch (GameException e) {

						e.printStackTrace();
					}
				}

				// The two flags are exclusive: each tap sets only one of them, and neither tap is
				// reached again until the open child clears its flag.
				if (!mIsSelectMainCard && !mIsSelectMatCard) {

					stepUI(te, ke);

				} else {
					if (mIsSelectMainCard) {

						mMainCardSelLogic.Step(te, ke);
						// When the child reports 1, the page engines are shown again, the child is
						// removed and the transition goes back to the page's engine list.
						if (mMainCardSelLogic.getResult() == 1) {
							mCardsEngine.IsNoNeedToDraw = false;
							mCards1Engine.IsNoNeedToDraw = false;
							mBtnsEngine.IsNoNeedToDraw = false;
							mInfoEngine.IsNoNeedToDraw = false;
							mInfoEngine1.IsNoNeedToDraw = false;
							mUpdateInfoEng.IsNoNeedToDraw = false;

							mMainCardSelLogic.remove();

							if (GamingScenes.UserInfo.CheckPoint == 3050) {
								GuideActionLogic.getIns().showGuid3050();
							}
							engs.clear();
							engs.add(mCardsEngine);
							engs.add(mInfoEngine1);
							engs.add(mCards1Engine);

							engs.add(mBtnsEngine);
							engs.add(mUpdateInfoEng);
							engs.add(mInfoEngine);

							mScenesAnim.setEngs(engs);
							mIsSelectMainCard = false;
							
							// With a main card chosen, its stats are shown, and the upgrade
							// preview is added if any material slot is filled; with none chosen,
							// all stat texts and the bar are cleared.
							if (mMainCard.UserData != null) {
								showMainCardInfo();

								for (int i = 0; i < mMainMats.length; i++) {
									if (mMainMats[i].UserData != null) {
										showUpdate();
										break;
									}
								}
							}else{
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
							if (GamingScenes.UserInfo.CheckPoint == 3080) {
								GuideActionLogic.getIns().showGuid3080();
							}
							engs.clear();
							engs.add(mCardsEngine);
							engs.add(mInfoEngine1);
							
							engs.add(mCards1Engine);

							engs.add(mBtnsEngine);
							engs.add(mUpdateInfoEng);
							engs.add(mInfoEngine);

							mScenesAnim.setEngs(engs);
							mIsSelectMatCard = false;
							// The stat texts and bar are cleared first, so a main card with no
							// materials left ends with just its centred stats.
							removeUpInfo();
							showMainCardInfo();

							for (int i = 0; i < mMainMats.length; i++) {
								if (mMainMats[i].UserData != null) {
									showUpdate();
									break;
								}
							}
						}
					}
				}
				// The main menu is stepped only when neither child reports 2. A menu choice other
				// than Show starts the exit transition, using anim type 0 for Main and type 2 for
				// any other scene.
				if (mMainMatSelLogic.getResult() != 2
						&& mMainCardSelLogic.getResult() != 2) {
					mMainMenu.step(te, ke);
					if (mMainMenu.getResult() != null
							&& mMainMenu.getResult() != GameStateManager.GameScene.Show) {
						mWhichScene = mMainMenu.getResult();
						mScenesAnim.IsStartOut = true;
						if (mWhichScene == GameStateManager.GameScene.Main) {
							mScenesAnim
									.setAnimtype(0);
						} else {
							mScenesAnim
									.setAnimtype(2);
						}

					}
				}

				DrawEngine.getInstance().Draw();
			}
		} catch (GameException e) {
			Log.d("eeee", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Say which selection child, if any, currently receives step().
	 */
	private boolean mIsSelectMainCard = false;
	private boolean mIsSelectMatCard = false;
	private ArrayList<EngineInterface> engs = null;

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void doReset() {

	}

	@Override
	public void doDispose() {
		try {
			if (mMainCard.UserData != null) {
				CardUtil.recycleCardRes(mMainCard);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		super.doDispose();
	}

	/**
	 * Clears every stat, preview and cost text and hides the progress bar.
	 */
	private void removeUpInfo(){
		
		mUpdateInfoEng.IsNoNeedToDraw = true;
		mInfoEngine.removeInfoText("mlevel");
		mInfoEngine.removeInfoText("matk");
		mInfoEngine.removeInfoText("mhp");

		mInfoEngine.removeInfoText("mlevelu");
		mInfoEngine.removeInfoText("matku");
		mInfoEngine.removeInfoText("mhpu");

		mInfoEngine.removeInfoText("mlevelun");
		mInfoEngine.removeInfoText("matkun");
		mInfoEngine.removeInfoText("mhpun");

		mInfoEngine.removeInfoText("xh");
		mInfoEngine.removeInfoText("xhjb");
		mInfoEngine.removeInfoText("sjsxjy");
		mInfoEngine.removeInfoText("sjsxjynum");

		mProgress.Width = 0f;
		mProgressSlot.Alpha = 0f;
	}
	
	/**
	 * Fills the preview: current stats on the left at x=170, and on the right the stats predicted
	 * by AddExp from all material exp, plus the gold cost. It also sets mOldCard and mNewCard for
	 * stepAnim2. Any exception leaves the screen partly updated without a message.
	 */
	private void showUpdate() {
		try {

			JSONObject card = (JSONObject) mMainCard.UserData;
			mOldCard = card;
			int level = card.getInt("Level");
			int atk = card.getInt("ATK");
			int hp = card.getInt("HP");

			int needallexp = card.getInt("UpgradeExp");
			int curexp = card.getInt("Exp");
			int totalexp = card.getInt("TotalExp");
			int getExp = 0;

			for (int i = 0; i < mMainMats.length; i++) {
				if (mMainMats[i].UserData != null) {
					JSONObject cardmat = (JSONObject) mMainMats[i].UserData;
					// Each material's AllExp is scaled by MedalLogic.ExpUp and truncated on its
					// own before being summed.
					int allexp = (int) (cardmat.getInt("AllExp") * MedalLogic.ExpUp);
					getExp += allexp;

					Log.d("zbh", "oe " + allexp + " " + allexp);
				}
			}

			// Copies the JSON into a CardTemp so that AddExp and Upgrade, which change their
			// argument in place, never touch the card data.
			CardTemp ct = new CardTemp();
			ct.Exp = card.getInt("Exp");
			ct.UpgradeExp = card.getInt("UpgradeExp");
			ct.Level = card.getInt("Level");
			ct.ATK = card.getInt("ATK");
			ct.HP = card.getInt("HP");
			ct.LevelCap = card.getInt("LevelCap");
			ct.StarLevel = card.getInt("StarLevel");

			// The cost uses the level before the experience is added.
			int needGold = getUpdateNeedGold(ct, getExp);

			mNewCard = AddExp(ct, getExp);

			boolean canUpdate = false;
			if (GamingScenes.UserInfo.User.getInt("Gold") >= needGold) {
				canUpdate = true;
			}

			mInfoEngine.setInfoText("mlevel", "ty_all22", "等级 " + level,
					Util.colorFromHex(0xffffffff), 170, 346 - moffsety, 0, 0);

			mInfoEngine.setInfoText("matk", "ty_all22", "攻击 " + atk,
					Util.colorFromHex(0xffffffff), 170, 320 - moffsety, 0, 0);

			mInfoEngine.setInfoText("mhp", "ty_all22", "生命 " + hp,
					Util.colorFromHex(0xffffffff), 170, 294 - moffsety, 0, 0);

			mInfoEngine.setInfoText("mlevelu", "ty_all22", "等级 ",
					Util.colorFromHex(0xffffffff), 355, 346 - moffsety, 0, 0);

			mInfoEngine.setInfoText("matku", "ty_all22", "攻击 ",
					Util.colorFromHex(0xffffffff), 355, 320 - moffsety, 0, 0);

			mInfoEngine.setInfoText("mhpu", "ty_all22", "生命 ",
					Util.colorFromHex(0xffffffff), 355, 294 - moffsety, 0, 0);

			// A predicted value is drawn green only when it exceeds the current value.
			mInfoEngine.setInfoText("mlevelun", "ty_all22", "" + mNewCard.Level,
					mNewCard.Level > level ? Util
							.colorFromHex(0xff2aff00) : Util
							.colorFromHex(0xffffffff), 415, 346 - moffsety, 0,
					0);

			mInfoEngine
					.setInfoText("matkun", "ty_all22", "" + mNewCard.ATK,
							mNewCard.ATK > atk ? Util
									.colorFromHex(0xff2aff00)
									: Util
											.colorFromHex(0xffffffff),
							415, 320 - moffsety, 0, 0);

			mInfoEngine
					.setInfoText("mhpun", "ty_all22", "" + mNewCard.HP,
							mNewCard.HP > hp ? Util
									.colorFromHex(0xff2aff00)
									: Util
											.colorFromHex(0xffffffff),
							415, 294 - moffsety, 0, 0);

			mInfoEngine.setInfoText("xh", "ty_all22", "消耗金币 ",
					Util.colorFromHex(0xff5be1ff), 400, 254 - moffsety, 0, 0);

			Color c = Util.colorFromHex(0xffffffff);
			// An unaffordable cost is drawn orange, and the update button below is turned gray.
			if (!canUpdate) {
				c = Util.colorFromHex(0xffff720b);
			}
			mInfoEngine.setInfoText("xhjb", "ty_all22", needGold + "", c, 500,
					254 - moffsety, 0, 0);
			mInfoEngine.setInfoText("sjsxjy", "ty_all22", "满级还需经验 ",
					Util.colorFromHex(0xff5be1ff), 80, 254 - moffsety, 0, 0);
			// Shows the summed material exp against the card's TotalExp.
			mInfoEngine.setInfoText("sjsxjynum", "ty_all22", getExp + "/"
					+ totalexp, Util.colorFromHex(0xffffffff), 230,
					254 - moffsety, 0, 0);

			// For example, Exp 50 of UpgradeExp 200 gives Width 62 and WorldCenterX 320 - 124 + 31
			// = 227.
			mProgress.Width = mProgress.ZCWidth * curexp / needallexp;
			mProgress.WorldCenterX = 320 - mProgress.ZCWidth / 2
					+ mProgress.Width / 2;
			mProgressSlot.Alpha = 1f;

			mUpdateInfoEng.IsNoNeedToDraw = false;

			if (!canUpdate) {

				mUpdateBtn.EnableTouched = false;
				mUpdateBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
			} else {
				mUpdateBtn.EnableTouched = true;
				mUpdateBtn.GameResourceId = "tybtn_tanchu_btn_tongyong";
			}
		} catch (Exception e) {

		}
	}

	/** 升级需要的金钱 */
	private int getUpdateNeedGold(CardTemp ct, int getExp) {
		int gold = 0;

		int lev = ct.Level;
		int starlev = ct.StarLevel;

		gold = (int) (Math.pow(2 + (lev - 45) / 45.0, 0.5 + starlev / 10.0) * getExp);

		return gold;
	}

	/**
	 * Shows the main card's level, attack and HP centred, removes the preview and cost texts, and
	 * sets the bar from Exp/UpgradeExp. Any exception is dropped without a message.
	 */
	private void showMainCardInfo() {
		try {

			mUpdateInfoEng.IsNoNeedToDraw = true;
			JSONObject card = (JSONObject) mMainCard.UserData;
			int level = card.getInt("Level");
			int atk = card.getInt("ATK");
			int hp = card.getInt("HP");

			int needallexp = card.getInt("UpgradeExp");
			int curexp = card.getInt("Exp");

			Log.d("TonyZhang", "curexp:"+curexp+"  all:"+needallexp);

			mInfoEngine.removeInfoText("mlevelu");
			mInfoEngine.removeInfoText("matku");
			mInfoEngine.removeInfoText("mhpu");

			mInfoEngine.removeInfoText("mlevelun");
			mInfoEngine.removeInfoText("matkun");
			mInfoEngine.removeInfoText("mhpun");

			mInfoEngine.removeInfoText("xh");
			mInfoEngine.removeInfoText("xhjb");
			mInfoEngine.removeInfoText("sjsxjy");
			mInfoEngine.removeInfoText("sjsxjynum");

			mProgress.Width = mProgress.ZCWidth * curexp / needallexp;
			mProgress.WorldCenterX = 320 - mProgress.ZCWidth / 2
					+ mProgress.Width / 2;
			mProgressSlot.Alpha = 1f;

			// All three rows take their x from the width of the attack string, so they share one
			// left edge.
			mInfoEngine.setInfoText(
					"mlevel",
					"ty_all24",
					"等级 " + level,
					Util.colorFromHex(0xffffffff),
					320 - CardUtil.getBitmapFontWidth("ty_all24", "攻击 " + atk)
							/ 2f, 346 - moffsety, 0, 0);

			mInfoEngine
					.setInfoText(
							"matk",
							"ty_all24",
							"攻击 " + atk,
							Util.colorFromHex(0xffffffff),
							320 - CardUtil.getBitmapFontWidth("ty_all24", "攻击 " + atk)
									/ 2f, 320 - moffsety, 0, 0);

			mInfoEngine
					.setInfoText(
							"mhp",
							"ty_all24",
							"生命 " + hp,
							Util.colorFromHex(0xffffffff),
							320 - CardUtil.getBitmapFontWidth("ty_all24", "攻击 " + atk)
									/ 2f, 294 - moffsety, 0, 0);

		} catch (Exception e) {

		}
	}

	/**
	 * Set by showUpdate; stepAnim2 reads the level difference between them and the predicted exp.
	 */
	private CardTemp mNewCard;
	private JSONObject mOldCard;

	/**
	 * Mutable stat holder that AddExp and Upgrade change in place.
	 */
	private class CardTemp {
		public int Exp;
		public int UpgradeExp;
		public int Level;
		public int ATK;
		public int HP;
		public int LevelCap;
		public int StarLevel;
	}

	/**
	 * Adds exp one level at a time until the remainder no longer reaches UpgradeExp or the cap is
	 * hit. For example, with Exp 30, UpgradeExp 100 and exp 150, the sum of 180 levels the card
	 * once and leaves 80. If the new UpgradeExp is above 80, the result has Exp 80. A card at the
	 * cap keeps Exp 0.
	 */
	public CardTemp AddExp(CardTemp card, int exp) {
		CardTemp tempCard = card;
		if (card == null) {
			return null; // 没卡
		}
		if (tempCard.Level >= tempCard.LevelCap) {
			return card; // 已经满级
		}
		int temp;
		while ((tempCard.Exp + exp) >= tempCard.UpgradeExp
				&& tempCard.Level < tempCard.LevelCap) {
			temp = ((tempCard.Exp + exp) - tempCard.UpgradeExp);
			exp = temp; // 升级后剩余的经验
			// card and tempCard are the same object, so each call raises the same card once more.
			tempCard = Upgrade(card);
		}
		if (tempCard.Level >= tempCard.LevelCap) {
			tempCard.Exp = 0;
		} else {
			tempCard.Exp = tempCard.Exp + exp;
		}
		return tempCard;
	}

	/**
	 * Raises the level by one. HP and ATK each grow by 0.2 * (Level*300)^(-0.15 -
	 * StarLevel^1.05/49) of their value, rounded up. For example, a 1-star card reaching level 2
	 * with HP 1000 gets a factor of about 0.0672 and ends with HP 1068.
	 */
	private CardTemp Upgrade(CardTemp tempCard) {
		if (tempCard.Level >= tempCard.LevelCap) {
			tempCard.Exp = 0;
		} else {
			tempCard.Level += 1;
			tempCard.HP = (int) Math
					.ceil(tempCard.HP
							+ Math.pow((tempCard.Level * 300), -0.15 - Math.pow(
									tempCard.StarLevel, 1.05) / 49) * 0.2
							* tempCard.HP);
			tempCard.ATK = (int) Math
					.ceil(tempCard.ATK
							+ Math.pow((tempCard.Level * 300), -0.15 - Math.pow(
									tempCard.StarLevel, 1.05) / 49) * 0.2
							* tempCard.ATK);
			// Uses the new level. For example, level 2 with 1 star gives (int)(3 * 11.2 * 1) = 33.
			tempCard.UpgradeExp = (int) ((tempCard.Level + 1) * 11.2 * Math
					.pow(tempCard.StarLevel, 1.8));
			tempCard.Exp = 0;
		}

		return tempCard;
	}

	/**
	 * Per-run phase flags for the two animation steps. Each step function resets its own flags
	 * before it returns true, so the next upgrade starts clean.
	 */
	private boolean mIsUperAnim;
	private boolean mIsUperAnimStep2;
	private boolean mIsAnimRegistered;
	private boolean mIsMatsFaded;
	private boolean mIsMatsArrived;

	private boolean mIsProgressFinished;

	/** 升级动画步骤1 */
	private boolean stepAnim1() {
		try {

			if (!mIsAnimRegistered) {

				for (int i = 0; i < mMainMats.length; i++) {
					DrawItem di = mMainMats[i];

					di.SubDraws = null;
					if (di.UserData != null) {
						mAnimationFilterEngine.registFrameAnimation(
								mMainMatUpers[i].Id, "kpsj_animation");
					}

				}
				mIsAnimRegistered = true;
			}

			if (!mIsMatsFaded) {
				for (int i = 0; i < mMainMats.length; i++) {
					DrawItem di = mMainMats[i];
					if (di.UserData != null) {
						di.Alpha -= 0.08f;
						if (di.Alpha <= 0) {
							di.Alpha = 0f;
						}
					}
				}

				for (int i = 0; i < mMainMats.length; i++) {
					DrawItem di = mMainMats[i];
					if (di.UserData != null) {
						// queryAnimationByItem returning null is taken to mean the frame animation
						// has finished.
						if (mIsAnimRegistered) {
							if (mAnimationFilterEngine
									.queryAnimationByItem(mMainMatUpers[i].Id) == null) {
								mIsMatsFaded = true;
								break;
							}
						}
					}
				}
			}
			if (mIsMatsFaded) {
				if (!mIsMatsArrived) {
					// Copies move 20 in x per frame, and the top and bottom rows also move 10 in
					// y, so all rows reach x=320 and y=538 after about 12 frames (222/20 and
					// 118/10).
					for (int i = 0; i < mMainMats.length; i++) {

						DrawItem di = mMainMats[i];
						if (di.UserData != null) {
							if (i < 3) {
								mMainMatUpers[i].WorldCenterX += 20;
								if (mMainMatUpers[i].WorldCenterX >= mMainCardSlot.WorldCenterX) {
									mMainMatUpers[i].WorldCenterX = mMainCardSlot.WorldCenterX;
									// Any single copy reaching the centre column ends the flight
									// for all of them.
									mIsMatsArrived = true;
								}
								if (i == 0) {
									mMainMatUpers[i].WorldCenterY -= 10;
									if (mMainMatUpers[i].WorldCenterY <= mMainCardSlot.WorldCenterY) {
										mMainMatUpers[i].WorldCenterY = mMainCardSlot.WorldCenterY;
									}
								}

								if (i == 2) {
									mMainMatUpers[i].WorldCenterY += 10;
									if (mMainMatUpers[i].WorldCenterY >= mMainCardSlot.WorldCenterY) {
										mMainMatUpers[i].WorldCenterY = mMainCardSlot.WorldCenterY;
									}
								}

							} else {
								mMainMatUpers[i].WorldCenterX -= 20;
								if (mMainMatUpers[i].WorldCenterX <= mMainCardSlot.WorldCenterX) {
									mMainMatUpers[i].WorldCenterX = mMainCardSlot.WorldCenterX;
									mIsMatsArrived = true;
								}

								if (i == 3) {
									mMainMatUpers[i].WorldCenterY -= 10;
									if (mMainMatUpers[i].WorldCenterY <= mMainCardSlot.WorldCenterY) {
										mMainMatUpers[i].WorldCenterY = mMainCardSlot.WorldCenterY;
									}
								}
								if (i == 5) {
									mMainMatUpers[i].WorldCenterY += 10;
									if (mMainMatUpers[i].WorldCenterY >= mMainCardSlot.WorldCenterY) {
										mMainMatUpers[i].WorldCenterY = mMainCardSlot.WorldCenterY;
									}
								}
							}
						}
					}
				}

				if (mIsMatsArrived) {
					
					// Puts every copy back on its slot with no texture, ready for the next
					// upgrade.
					for (int i = 0; i < mMainMatUpers.length; i++) {
						
						
						if(i < 3 )
						{
							mMainMatUpers[i].WorldCenterX = 98;
							mMainMatUpers[i].WorldCenterY = 656-i*118;
						}else{
							mMainMatUpers[i].WorldCenterX = 542;
							mMainMatUpers[i].WorldCenterY = 656-(i-3)*118;
						}
						mMainMatUpers[i].GameResourceId = "";
						mMainMatUpers[i].Alpha = 0f;
				}
					// UserDataBln0 records the flash direction: alpha rises by 0.08 to 1 in about
					// 13 frames, then falls by 0.1 to 0 in about 10.
					if (!mWhite.UserDataBln0) {
						mWhite.Alpha += 0.08;
						if (mWhite.Alpha >= 1) {
							mWhite.Alpha = 1;
							mWhite.UserDataBln0 = true;
						}
					} else {
						mWhite.Alpha -= 0.1;
						if (mWhite.Alpha <= 0) {
							mWhite.Alpha = 0;
							mWhite.UserDataBln0 = false;

							mIsAnimRegistered = false;
							mIsMatsFaded = false;
							mIsMatsArrived = false;
							return true;
						}
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Plays the frame animation on mKuang and moves the bar through one full fill per level
	 * gained, then to the new Exp/UpgradeExp share, then flashes white, unregisters the animation
	 * and recycles the updatekuang frames.
	 */
	private boolean stepAnim2() {

		try {

			// Attaches the animation again whenever it is not found, so it keeps looping while the
			// bar moves.
			if (mAnimationFilterEngine.queryAnimationByItem(mKuang.Id) == null) {

				mAnimationFilterEngine.registFrameAnimation(mKuang.Id, "updatekuang_animation");
			}

			if (!mIsProgressFinished) {
				int levelup = mNewCard.Level - mOldCard.getInt("Level");
				int newneedallexp = mNewCard.UpgradeExp;
				int newcurexp = mNewCard.Exp;
				Log.d("TonyZhanganim", "curexp:"+newcurexp+"  all:"+newneedallexp);
				// UserDataInt0 counts the full fills done so far. For example, from Width 62 with
				// one level gained and a new 50/400, the bar grows by 10 per frame to 248,
				// restarts at 0 and stops at 31.
				if (mProgress.UserDataInt0 < levelup) {
					if (mProgress.Width >= mProgress.ZCWidth) {
						mProgress.Width = 0;
					}

					mProgress.Width += 10;
					mProgress.WorldCenterX = 320 - mProgress.ZCWidth / 2
							+ mProgress.Width / 2;

					if (mProgress.Width >= mProgress.ZCWidth) {
						mProgress.Width = mProgress.ZCWidth;
						mProgress.WorldCenterX = 320;
						mProgress.UserDataInt0 += 1;
					}
				} else {

					if (mProgress.Width >= mProgress.ZCWidth) {
						mProgress.Width = 0;
					}

					mProgress.Width += 10;
					mProgress.WorldCenterX = 320 - mProgress.ZCWidth / 2
							+ mProgress.Width / 2;

					// The final fill is clamped to exactly the predicted share, and the counter is
					// reset for the next run.
					if (mProgress.Width >= mProgress.ZCWidth * newcurexp
							/ newneedallexp) {
						mProgress.Width = mProgress.ZCWidth * newcurexp
								/ newneedallexp;
						mProgress.WorldCenterX = 320 - mProgress.ZCWidth / 2
								+ mProgress.Width / 2;
						mProgress.UserDataInt0 = 0;
						mIsProgressFinished = true;
					}
				}
			} else {
				if (!mWhite.UserDataBln0) {
					mWhite.Alpha += 0.08;
					if (mWhite.Alpha >= 1) {
						mWhite.Alpha = 1;
						mWhite.UserDataBln0 = true;
					}
				} else {
					mWhite.Alpha -= 0.1;
					if (mWhite.Alpha <= 0) {
						mWhite.Alpha = 0;
						mWhite.UserDataBln0 = false;

						mAnimationFilterEngine.unregistFrameAnimation(mKuang.Id);
						mKuang.GameResourceId = "";

						ResourceEngine.getInstance().recycleTexturePackByResID(
								"updatekuang");

						mIsProgressFinished = false;
						return true;
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return false;
	}

	private ArrayList<Integer> matcardids = null;
	private ArrayList<Integer> mMatIDList = null;

	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();

		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		} else {

			if (resey.getCmd().equals("Card.Strengthen")) {

				JSONObject result = resey.getResponseJSONObj();
				JSONObject user = result.getJSONObject("User");
				GamingScenes.UserInfo.User = user;
				MainHeadLogic.getInstance().initUserInfo(true);

				if (result.has("Formation")) {
					JSONObject formation = result.getJSONObject("Formation");
					GamingScenes.UserInfo.DefaultFormation = formation;
				}
				UserInfoUtil.removeCards(mMatIDList);
				
				
				JSONObject card = result.getJSONObject("Card");
				
				UserInfoUtil.updateCard(card);
			
				
				// Replaces the main card's JSON only if a main card is still set, so
				// showMainCardInfo after the animation reads the server's values.
				if (mMainCard.UserData != null) {
					mMainCard.UserData = card;
					
				}

			
				
				// Loads the shengjikp-0 to shengjikp-18 frames from kpsj, stopping at the first
				// one that throws.
				for (int i = 0; i <= 18; i++) {
					try {
						ResourceEngine.getInstance().loadTextureAtlasResByID(
								"kpsj", "shengjikp-" + i);
					} catch (Exception e) {

						e.printStackTrace();
						break;
					}
				}
				mWhite.Alpha = 0;
				mIsUperAnim = true;
				
				// Keeps the button disabled until a later showUpdate finds the upgrade affordable
				// again.
				mUpdateBtn.EnableTouched = false;
				mUpdateBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
			}
		}
	}
}
