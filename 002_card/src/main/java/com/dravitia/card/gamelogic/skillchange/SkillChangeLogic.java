/*
 * A skill-conversion screen: the player picks a card, then a skill chip of equal level, pays a
 * gold cost, and the server swaps the card's skill for the chip's. Each frame, step runs the entry
 * or exit animation, then the post-conversion effect, and otherwise sends input to whichever mode
 * is active: the main screen through stepUI, the card picker or the chip picker. While open, each
 * picker hides this screen's four engines and hands its own engines to the scene animation. When a
 * picker reports result 1, the engines are restored and the card or chip JSON fills the slots and
 * info texts. Pressing the enabled convert button posts a request, and onUpdateData stores the
 * returned card, user and chips before starting the effect that stepChangeAnim plays to its end.
 */
package com.dravitia.card.gamelogic.skillchange;

import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.animations.animationmanager.AnimationSequence;
import com.dravitia.card.gamelogic.data.carddata.SkillData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamelogic.update.CardSelLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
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

public class SkillChangeLogic extends BaseGameLogic {

	/**
	 * Holds only the full-screen background. Unlike the other four engines, it is never put in the
	 * list given to ScenesAnim and never hidden while a picker is open.
	 */
	private GameObjectsEngine mBGEngine = null;
	private GameBtnEngine mBtnsEngine = null;
	private GameBtnEngine mCardsEngine = null;
	private GameBtnEngine mCards1Engine = null;
	private InfoEngine mInfoEngine = null;

	private MainMenuLogic mMainMenu = null;

	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;

	private DrawItem mBackbtn = null;
	private DrawItem mChangeBtn = null;

	private DrawItem mMainCardSlot = null;
	private DrawItem mMainCard = null;

	private DrawItem mMainMatSlot = null;
	private DrawItem mMainMat = null;

	private DrawItem mTubiao = null;
	private DrawItem mGold = null;

	/**
	 * The card picker is built once in the constructor and reused. The chip picker is rebuilt on
	 * each tap of the chip slot and set to null once its result is consumed.
	 */
	private CardSelLogic mMainCardSelLogic = null;
	private SkillSelLogic mSkillSelLogic = null;
	private int mFitAP;
	/**
	 * Skill ID of the chip chosen for conversion, sent as "skillID" in the request. It is assigned
	 * only when the chip passes the equal-level, different-skill check.
	 */
	private String mChipskillid = null;

	/**
	 * Mode flags: while one is true, step passes input to that picker instead of stepUI. Both are
	 * set only from stepUI, which runs only when both are false, so at most one is true at a time.
	 */
	private boolean mIsSelectMainCard = false;
	private boolean mIsSelectMatSkill = false;
	private AnimationFilterEngine mAnimationFilterEngine = null;
	private ArrayList<EngineInterface> engs = null;
	private ScenesAnim mScenesAnim = null;
	/**
	 * Set by a successful server reply. While true, step runs only the conversion effect and takes
	 * no input.
	 */
	private boolean mIsStartChangeAnim;
	/**
	 * Career and skill ID of the slotted card, read from its JSON and passed to the chip picker.
	 * mCurSkillID is also refreshed from the card the server returns.
	 */
	private int mCurCareer = 1;
	private String mCurSkillID = null;

	private AnimationSequence mAnimSequ = null;
	private DrawItem mWhite=null;

	/**
	 * Builds the engines and sub-logics. Initialize must run afterwards to create the draw items
	 * these engines show.
	 */
	public SkillChangeLogic(GameApplication app, SceneInterface mf,int scenestype)
			throws GameException {
		super(app, mf);

		// 必须提前 先实例化
		mMainMenu = new MainMenuLogic(mApp, mf, -3);

		mBGEngine = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mCardsEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mCards1Engine = new GameBtnEngine();
		mAnimationFilterEngine = new AnimationFilterEngine();

		mMainCardSelLogic = new CardSelLogic(mApp, mf, 3);
		addChild(mMainCardSelLogic);

		mMainCardSelLogic.setMainFontRes(mFontRes);

		mSkillSelLogic = new SkillSelLogic(mApp, mf);
		addChild(mSkillSelLogic);

		DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);

		// The four engines after the background go into the list below, which ScenesAnim drives
		// for the scene's entry and exit.
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mCardsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mCards1Engine);

		engs = new ArrayList<EngineInterface>();
		engs.add(mCardsEngine);
		engs.add(mCards1Engine);
		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);

		// scenestype is passed straight to ScenesAnim.
		mScenesAnim = new ScenesAnim(engs,scenestype);
	}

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

		// 背景
		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 320;
		mBg1.WorldCenterY = 475;

		mBGEngine.addToDrawList(mBackground);
		mCardsEngine.addToDrawList(mBg1);

		// 换前卡槽
		mMainCardSlot = new DrawItem();
		mMainCardSlot.Id = "maincardslotid";
		mMainCardSlot.GameResourceId = "chipschoose_jineng_zhuka_bg";
		mMainCardSlot.Width = 285;
		mMainCardSlot.Height = 396;
		mMainCardSlot.WorldCenterX = 184;
		mMainCardSlot.WorldCenterY = 480+8;
		mMainCardSlot.EnableTouched = true;
		mCardsEngine.addToDrawList(mMainCardSlot);

		// 换前卡牌
		mMainCard = new DrawItem();
		// The card item starts with an empty resource. The card picker fills it and attaches the
		// card JSON as UserData, which later steps read for "ID", "SkillID" and "Career".
		mMainCard.Id = "maincardid";
		mMainCard.GameResourceId = "";
		mMainCard.Width = 289;
		mMainCard.Height = 396;
		mMainCard.WorldCenterX = 184;
		mMainCard.WorldCenterY = 480+8;
		mMainCard.EnableTouched = false;
		mCards1Engine.addToDrawList(mMainCard);

		// 换前槽
		mMainMatSlot = new DrawItem();
		mMainMat = new DrawItem();
		mMainMatSlot.Id = "matslotid";
		mMainMatSlot.GameResourceId = "chipschoose_jineng_bg";
		mMainMatSlot.Width = 96;
		mMainMatSlot.Height = 96;
		mMainMatSlot.EnableTouched = false;
		mMainMatSlot.WorldCenterX = 474;
		mMainMatSlot.WorldCenterY = 615;

		// 换前芯片
		mMainMat.Id = "matid_";
		mMainMat.GameResourceId = "";
		mMainMat.Width = 96;
		mMainMat.Height = 96;
		mMainMat.EnableTouched = false;
		mMainMat.WorldCenterX = 474;
		mMainMat.WorldCenterY = 615;

		mCardsEngine.addToDrawList(mMainMatSlot);
		mCards1Engine.addToDrawList(mMainMat);

		// 转化目标
		mTubiao = new DrawItem();
		mTubiao.Id = "tubiaoid";
		mTubiao.GameResourceId = "chipschoose_jineng_tubiao_hui";
		mTubiao.Width = 72;
		mTubiao.Height = 66;
		mTubiao.WorldCenterX = 372;
		mTubiao.WorldCenterY = 615;

		mCardsEngine.addToDrawList(mTubiao);

		// 金币
		mGold = new DrawItem();
		mGold.Id = "goldid";
		mGold.GameResourceId = "tybg_tubiao_youxibi";
		mGold.Width = 49;
		mGold.Height = 37;
		mGold.WorldCenterX = 474;
		mGold.WorldCenterY = 355;

		mCardsEngine.addToDrawList(mGold);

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

		// 转换按钮
		mChangeBtn = new DrawItem();
		// Starts gray and untouchable. It is enabled only after a chip passes the level check, and
		// grayed again whenever the card or chip changes or a conversion completes.
		mChangeBtn.Id = "update_btn";
		mChangeBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
		mChangeBtn.Width = 181;
		mChangeBtn.Height = 55;
		mChangeBtn.WorldCenterX = 320;
		mChangeBtn.WorldCenterY = 228;
		mChangeBtn.EnableTouched = false;
		mChangeBtn.BtnTextGameResourceID = "ty_all26";
		mChangeBtn.BtnText = "转 换";
		
		//白片
		mWhite= new DrawItem();
		mWhite.Id="whiteid_";
		mWhite.GameResourceId="";
		mWhite.Width=285;
		mWhite.Height=396;
		
		mWhite.WorldCenterX=mMainCardSlot.WorldCenterX;
		mWhite.WorldCenterY=mMainCardSlot.WorldCenterY;
		
		mWhite.Alpha=0.0f;
		
		mCards1Engine.addToDrawList(mWhite);

		mBtnsEngine.addToDrawList(mBackbtn);
		mBtnsEngine.addToDrawList(mChangeBtn);

		MainHeadLogic.getInstance().show();
		mMainMenu.show();

		initFormation();
		
		
		//场景动画控制
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			
			@Override
			public void doWhenDoneOuting() {
			}
			
			@Override
			public void doWhenDoneComing() {
			}
		});
	}

	private void initFormation() {
		try {
			// Places the fixed labels. The title is centred on x = 320 by subtracting half its
			// bitmap-font width; for example, a text 160 wide starts at 240.
			mInfoEngine.setInfoText("szsjsn", "ty_all28", "技能转换",
					Util.colorFromHex(0xFFFFFFFF)
					,320-CardUtil.getBitmapFontWidth("ty_all28", "技能转换")/2f
					, 787, 0, 0);
			mInfoEngine.setInfoText("xzmz", "ty_all26", "选择妹纸",
					Util.colorFromHex(0xFF53E9F8), 157, 505, 0, 0);
			mInfoEngine.setInfoText("sjxg", "ty_all26", "转换效果:",
					Util.colorFromHex(0xFF53E9F8), 337, 507, 0, 0);
			mInfoEngine.setInfoText("sxjb", "ty_all26", "所需金币:",
					Util.colorFromHex(0xFF53E9F8), 337, 365, 0, 0);
			mInfoEngine.setInfoText("sxxp", "ty_all26", "选择技能芯片:",
					Util.colorFromHex(0xFF53E9F8), 337, 695, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stepUI(TouchEvent te, KeyEvent ke) {
		// Handles one touch-up. The button engine is checked first, then the card engine, and each
		// handles only its first hit item. Both checks run on the same touch, and both engines are
		// stepped on every call, with or without a touch.
		if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> btnets = mBtnsEngine.TouchedUpItems(te.TouchX,
					te.TouchY);

			for (int i = 0; i < btnets.size(); i++) {
				DrawItem et = btnets.get(i);
				if (et.Id.equals(mBackbtn.Id)) {
					// Records the target scene and starts the exit animation. step sets isOver
					// once stepOuting reports it has finished.
					mWhichScene = GameStateManager.GameScene.SkillMain;
					
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}

					mScenesAnim.IsStartOut=true;
					mScenesAnim.setAnimtype(2);
					break;
				} else if (et.Id.equals(mChangeBtn.Id)) {
					try {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						// The request carries the card's "ID" from the slot JSON and the chip
						// skill ID. Any exception while building it, such as an empty slot, is
						// printed and nothing is sent.
						PostEntity pe = new PostEntity("Card.SkillChange",
								"" + ((Cardstart) mApp).USERID, "1", "1");
						pe.addNameValuePair("id", ""
								+ ((JSONObject) mMainCard.UserData)
										.getInt("ID"));
						pe.addNameValuePair("skillID", mChipskillid);
						sendMsg(pe);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}

			ArrayList<DrawItem> cardbtns = mCardsEngine.TouchedUpItems(
					te.TouchX, te.TouchY);

			for (int i = 0; i < cardbtns.size(); i++) {
				DrawItem et = cardbtns.get(i);
				if (et.Id.equals(mMainCardSlot.Id)) {

					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}

					// Hides this screen's engines while the card picker is open. The flags are
					// cleared again when the picker reports result 1.
					mCardsEngine.IsNoNeedToDraw = true;
					mCards1Engine.IsNoNeedToDraw = true;
					mBtnsEngine.IsNoNeedToDraw = true;
					mInfoEngine.IsNoNeedToDraw = true;

					mMainCardSelLogic.show(mMainMenu, mMainCard, null,
							mChangeBtn, mMainCardSlot);

					MainHeadLogic.getInstance().show();
					mMainMenu.show();

					// Hands the picker's engines to the scene animation in place of this screen's.
					engs = null;
					engs = mMainCardSelLogic.getEngs();

					mScenesAnim.setEngs(engs);
					
					// Choosing another card clears the chip choice and disables converting,
					// because the level check must be redone against the new card.
					mMainMatSlot.EnableTouched = false;
					mMainMat.GameResourceId = "";
					
					mChangeBtn.EnableTouched = false;
					mChangeBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";

					// The old card's resources are released before the picker replaces it; any
					// failure is ignored.
					try {
						if (mMainCard.UserData != null) {
							CardUtil.recycleCardRes(mMainCard);
						}
					} catch (Exception e) {
					}
					
					mIsSelectMainCard = true;
				} else if (et.Id.equals(mMainMatSlot.Id)) {

					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}

					mCardsEngine.IsNoNeedToDraw = true;
					mCards1Engine.IsNoNeedToDraw = true;
					mBtnsEngine.IsNoNeedToDraw = true;
					mInfoEngine.IsNoNeedToDraw = true;
					
					// A fresh chip picker is built for each tap and given the slotted card's skill
					// ID and career.
					mSkillSelLogic = new SkillSelLogic(mApp, mInterface);

					mSkillSelLogic.show(mCurSkillID, mCurCareer);

					MainHeadLogic.getInstance().show();
					mMainMenu.show();

					engs = null;
					engs = mMainCardSelLogic.getEngs();

					mScenesAnim.setEngs(engs);
					
					mIsSelectMatSkill = true;
				}

				// 只处理最上层的一项
				break;
			}

		}

		mBtnsEngine.step(te, ke);
		mCardsEngine.step(te, ke);
	}

	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		// Each frame runs one phase in priority order: entry animation, exit animation, conversion
		// effect, then normal input. Each earlier phase draws and returns, so input is dropped
		// until it ends.
		try {
			// 入场动画未完成
			if (!mScenesAnim.IsComingFinish) {
				// 入场动画
				mScenesAnim.stepComing();
				
				DrawEngine.getInstance().Draw();
				return;
			}

			if (mScenesAnim.IsStartOut) {
				if (mScenesAnim.stepOuting()) {
					isOver = true;
				}
				DrawEngine.getInstance().Draw();
				return;
			}
			
			if (mIsStartChangeAnim) {
				try {
					// stepChangeAnim advances the effect, and the filter engine is stepped by 0.02
					// per frame. Once it returns true, the slot card, chip icon and convert button
					// are reset, so a new card must be picked. If a GameException escapes, the
					// frame falls through to normal handling.
					if (stepChangeAnim()) {
						try {
							if (mMainCard.UserData != null) {
								CardUtil.recycleCardRes(mMainCard);
							}
						} catch (Exception e) {
						}
						mMainCard.UserData = null;
						mMainCard.GameResourceId = "";
						mMainCard.SubDraws = null;
						
						mChangeBtn.EnableTouched = false;
						mChangeBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
						
						mMainMat.GameResourceId = "";
						mMainMat.EnableTouched = false;

						mIsStartChangeAnim = false;
					}
					
					mAnimationFilterEngine.Step(0.02f);
					DrawEngine.getInstance().Draw();

					
					return;
				} catch (GameException e) {
					e.printStackTrace();
				}

			}

			if (!mIsSelectMainCard && !mIsSelectMatSkill) {
				stepUI(te, ke);
			} else if (mIsSelectMainCard) {
				mMainCardSelLogic.Step(te, ke);
				// Result 1 means the picker has finished. This screen's engines are shown again,
				// and the scene animation's list is rebuilt with the same four engines.
				if (mMainCardSelLogic.getResult() == 1) {

					mCardsEngine.IsNoNeedToDraw = false;
					mCards1Engine.IsNoNeedToDraw = false;
					mBtnsEngine.IsNoNeedToDraw = false;
					mInfoEngine.IsNoNeedToDraw = false;

					mMainCardSelLogic.remove();

					engs.clear();
					engs.add(mCardsEngine);
					engs.add(mCards1Engine);
					engs.add(mBtnsEngine);
					engs.add(mInfoEngine);

					mScenesAnim.setEngs(engs);

					mIsSelectMainCard = false;

					// The chip slot becomes touchable only if the chosen card's JSON has
					// "SkillID"; otherwise no chip can be picked. Old conversion texts are removed
					// either way.
					mMainMatSlot.EnableTouched = false;

					// 卡槽有卡
					if (mMainCard.UserData != null) {
						JSONObject card = (JSONObject) mMainCard.UserData;

						try {
							if (card.has("SkillID")) {
								mCurSkillID = card.getString("SkillID");
								mCurCareer = card.getInt("Career");
								
								mMainMatSlot.EnableTouched = true;
							}

							mInfoEngine.removeInfoText("sxjbnum");
							mInfoEngine.removeInfoText("sjxgdes");
							mInfoEngine.removeInfoText("xpinfo");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}
			} else if (mIsSelectMatSkill) {
				mSkillSelLogic.Step(te, ke);
				if (mSkillSelLogic.getResult() == 1) {

					mCardsEngine.IsNoNeedToDraw = false;
					mCards1Engine.IsNoNeedToDraw = false;
					mBtnsEngine.IsNoNeedToDraw = false;
					mInfoEngine.IsNoNeedToDraw = false;

					mSkillSelLogic.remove();

					engs.clear();
					engs.add(mCardsEngine);
					engs.add(mCards1Engine);
					engs.add(mBtnsEngine);
					engs.add(mInfoEngine);

					mScenesAnim.setEngs(engs);

					mIsSelectMatSkill = false;

					mChangeBtn.EnableTouched = false;
					mChangeBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";

					// 清理转换信息
					mInfoEngine.removeInfoText("sxjbnum");
					mInfoEngine.removeInfoText("sjxgdes");
					mInfoEngine.removeInfoText("xpinfo");

					// When getChip returns null, only the cleared state remains and converting
					// stays disabled.
					JSONObject chip = mSkillSelLogic.getChip();
					if (chip != null) {
						try {

							// The chip icon resource is this prefix plus the chip's skill ID. The
							// skill name is centred on x = 475 with the same half-width rule as
							// the title.
							mMainMat.GameResourceId = "item_jineng_xinpian"
									+ chip.getString("SkillID");
							SkillData sd = GamingScenes.UserInfo.SkillInfoMap.get(chip.getString("SkillID")) ;
							String name=sd.name;
							String fontres = CardUtil
									.getFontRes(name, 24);
							mFontRes.add(fontres);
							mInfoEngine.setInfoText("xpinfo", fontres, name,
									Util.colorFromHex(0xFF53E9F8)
									,475-CardUtil.getBitmapFontWidth(fontres, name)/2f
									, 560, 0, 0);

						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						if (mMainCard.UserData != null) {
							JSONObject card = (JSONObject) mMainCard.UserData;

							try {
								if (card.has("SkillID")) {
									String skillid = card.getString("SkillID");
									

									// The card's skill level is looked up in SkillInfoMap by its
									// skill ID, while the chip's level comes from the chip JSON.
									int Level = GamingScenes.UserInfo.SkillInfoMap.get(skillid).level;

									// 转 效果

									String chipskillid = chip
											.getString("SkillID");
									int chiplevel = chip.getInt("Level");

									// Converting is allowed only when the chip holds a different
									// skill at the same level. For example, a card with a level-2
									// skill and a level-2 chip of another skill enables the
									// button; a level-3 chip does not.
									if (!skillid.equals(chipskillid)
											&& Level == chiplevel) {
										mChangeBtn.EnableTouched = true;
										mChangeBtn.GameResourceId = "tybtn_tanchu_btn_tongyong";

										String skilldes = "";
										if (GamingScenes.UserInfo.SkillInfoMap.get(chipskillid) != null) {
											skilldes = GamingScenes.UserInfo.SkillInfoMap.get(chipskillid).des;
										}
										
										String fontres = CardUtil
												.getFontRes(skilldes, 22);
										mFontRes.add(fontres);
										mInfoEngine.setInfoText("sjxgdes", fontres,
												skilldes, Util
														.colorFromHex(0xFFFFFFFF), 337, 477,
												245, 0,
												0);

										// The gold cost is the chip level squared times 1000.
										// Multiplication binds before string concatenation, so a
										// level-3 chip shows "9000".
										mInfoEngine.setInfoText("sxjbnum", "ty_all26",
												""
														+ (int) Math
																.pow(chiplevel, 2)
														* 1000, Util
														.colorFromHex(0xFFFFFFFF), 493, 365,
												0, 0);
										
										mChipskillid = chipskillid;

									}
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					}

					mSkillSelLogic = null;
				}
			}

			// The main menu is stepped whenever the card picker's result is not 2. A menu result
			// other than null or Show starts the exit, with animation type 0 for Main and 2 for
			// every other scene.
			if (mMainCardSelLogic.getResult()!=2) {
				mMainMenu.step(te, ke);

				if (mMainMenu.getResult() != null
						&& mMainMenu.getResult() != GameStateManager.GameScene.Show) {
					mWhichScene = mMainMenu.getResult();
					
					mScenesAnim.IsStartOut=true;
					if (mWhichScene==GameStateManager.GameScene.Main) {
						mScenesAnim.setAnimtype(0);
					}else {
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
	
	// 返回 true 表示转换动画已全部播放完毕
	private boolean stepChangeAnim() {

		// 芯片换前动画
		if (!mMainMat.GameResourceId.equals("")) {
			// Phase one: each frame the chip icon turns 15 degrees and moves 12 left and 6 down,
			// clamped at the card slot centre. From (474, 615) to (184, 488), the y clamp hits
			// after 22 frames and the x clamp after 25. Then the white overlay appears at alpha
			// 0.3 and the chip icon is cleared.
			mMainMat.AngleDgree -= 15f;
			if (mMainMat.AngleDgree <= -360f) {
				mMainMat.AngleDgree = 0f;
			}

			mMainMat.WorldCenterX -= 12f;
			mMainMat.WorldCenterY -= 6f;

			if (mMainMat.WorldCenterX <= mMainCardSlot.WorldCenterX) {
				mMainMat.WorldCenterX = mMainCardSlot.WorldCenterX;
			}

			if (mMainMat.WorldCenterY <= mMainCardSlot.WorldCenterY) {
				mMainMat.WorldCenterY = mMainCardSlot.WorldCenterY;
			}

			if (mMainMat.WorldCenterX == mMainCardSlot.WorldCenterX
					&& mMainMat.WorldCenterY == mMainCardSlot.WorldCenterY) {
				// 换成卡牌闪现效果
				mWhite.GameResourceId = "whitecard_CardDetail-white";
				mWhite.Alpha = 0.3f;

				mMainMat.GameResourceId = "";
			}

		} else if (!mWhite.UserDataBln0) {
			//逐渐变白
			mWhite.Alpha += 0.05f;
			// Phase two raises the overlay alpha by 0.05 per frame, about 14 frames from 0.3,
			// until it reaches 1. UserDataBln0 then marks this phase done.
			if (mWhite.Alpha >= 1.0f) {
				mWhite.UserDataBln0 = true;
				mWhite.Alpha = 1.0f;
			}
		} else if (!mWhite.AnimAlphaOn) {
			// Phase three fades the overlay by 0.1 per frame. At 0 it sets AnimAlphaOn and
			// registers the frame animation on the overlay, so this branch is not entered again.
			mWhite.Alpha -= 0.1;
			if (mWhite.Alpha <= 0.0f) {
				mWhite.Alpha = 0.0f;
				try {
					mWhite.AnimAlphaOn = true;

					mAnimationFilterEngine.registFrameAnimation(
							mWhite.Id, "skillup_animation");
				} catch (GameException e) {
					e.printStackTrace();
				}
			}
		}else if (mAnimationFilterEngine.queryAnimationByItem(mWhite.Id) == null) {
			// The last phase waits until the filter engine no longer reports an animation for the
			// overlay. It then restores the overlay and chip icon to their starting values, so the
			// effect can run again, and returns true.
			mWhite.UserDataBln0=false;
			mWhite.GameResourceId="";
			mWhite.Alpha=0f;
			mWhite.Width=285;
			mWhite.Height=396;
			mWhite.AnimAlphaOn=false;
			
			mMainMat.WorldCenterX = 474;
			mMainMat.WorldCenterY = 615;
			
			mMainMat.GameResourceId ="";
			mMainMat.AngleDgree=0;
			
			return true;
		}

		// Returning false keeps step calling this every frame.
		return false;
	}

	@Override
	public void doDispose() {
		super.doDispose();
		
		// After base disposal, releases the slotted card's resources; errors are ignored.
		try {
			if (mMainCard.UserData != null) {
				CardUtil.recycleCardRes(mMainCard);
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();

		// Any reply with "Error" goes to ErrorProcess and nothing else changes, so the slots and
		// convert button stay as they were.
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
			
			return;
		}

		if (resey.getCmd().equals("Card.SkillChange")) {
			JSONObject result = resey.getResponseJSONObj();

			// The returned user replaces the global user, and the header is refreshed from it.
			GamingScenes.UserInfo.User = result.getJSONObject("User");
			MainHeadLogic.getInstance().initUserInfo(false);

			JSONObject job = result.getJSONObject("Card");
			mMainCard.UserData = job;

			mCurSkillID = job.getString("SkillID");

			//更新卡片信息
			for (int i = 0; i < GamingScenes.UserInfo.CardList.length(); i++) {
				JSONObject jobj=GamingScenes.UserInfo.CardList.getJSONObject(i);
				
				if (jobj.getInt("ID")==job.getInt("ID")) {
					GamingScenes.UserInfo.CardList.put(i, job);
					GamingScenes.UserInfo.CardsMap.put(String.valueOf(jobj.getInt("ID")), job);
				}
			}

			//技能芯片更新
			GamingScenes.UserInfo.Skillchips = result.getJSONArray("SkillChips");
			// Titles are optional in the reply; Medals keeps its old value when they are absent.
			if (result.has("Titles")) {
				GamingScenes.UserInfo.Medals = result.getJSONArray("Titles");
			}

			// Preloads frames "fanguang-0" to "fanguang-10" (11 loads) from "heti3bg", stopping at
			// the first failure.
			for (int i = 0; i <= 10; i++) {
				try {
					ResourceEngine.getInstance().loadTextureAtlasResByID(
							"heti3bg", "fanguang-" + i);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}

			// Starts the effect, so the next step calls stepChangeAnim instead of handling input.
			// The success text is shown through the same path as error codes.
			mIsStartChangeAnim = true;
			
			mMainMatSlot.EnableTouched = false;
			
			mChangeBtn.EnableTouched = false;
			mChangeBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
			
			mInfoEngine.removeInfoText("sxjbnum");
			mInfoEngine.removeInfoText("sjxgdes");
			mInfoEngine.removeInfoText("xpinfo");
			
			ErrorProcess.processGameErrorCode("技能转换成功", mApp);
		}
	}
}
