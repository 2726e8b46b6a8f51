/*
 * Runs a juice screen where the player can drink once to restore stamina. The constructor
 * registers three drawing engines with the shared DrawEngine, and Initialize lays out the items
 * and starts the entry animation, which sends "Juice.Get" when it finishes. step moves through
 * three phases in turn: the entry animation, then UI handling with the main menu, then the exit
 * animation, after which isOver is set. Taps on the drink button send "Juice.DrinkJuice".
 * onUpdateData applies either server reply through updateJuice.
 */
package com.dravitia.card.gamelogic.daily;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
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
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.game.util.Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JuiceLogic extends BaseGameLogic {

	/**
	 * Holds only the full-screen background; it is not added to engs, so it stays still during
	 * scene transitions.
	 */
	private GameObjectsEngine mBGEngine = null;
	/**
	 * Holds the panel, back button and juice items, and is the only engine whose touches stepUI
	 * checks.
	 */
	private GameBtnEngine mBGEngine2 = null;
	private InfoEngine mInfoEngine = null;

	private MainMenuLogic mMainMenu = null;

	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mBackbtn = null;

	private ArrayList<EngineInterface> engs = null;

	private DrawItem mText = null;
	private DrawItem mJuiceIcon = null;
	private DrawItem mDrinkBtn = null;

	public JuiceLogic(GameApplication app, SceneInterface mainframe,
			int scenestype) throws GameException {
		super(app, mainframe);

		mMainMenu = new MainMenuLogic(mApp, mainframe, 2);

		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameBtnEngine();
		mInfoEngine = new InfoEngine();

		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);

		// 参与转场动画的引擎
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mInfoEngine);

		// engs lists mBGEngine2 and mInfoEngine, so only those two engines take part in the entry
		// and exit animations.
		this.mScenesAnim = new ScenesAnim(engs, scenestype);
	}

	@Override
	public void Initialize() {
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = (float) 640;
		mBackground.Height = (float) 1140;
		// A 1140-tall item centred at 960 / 2 = 480 spans y -90 to 1050, so it overhangs a
		// 960-high area at both ends.
		mBackground.WorldCenterX = (float) 640 / 2;
		mBackground.WorldCenterY = (float) 960 / 2;

		mBg1 = new DrawItem();
		mBg1.Id = "morebgid";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = (float) 596;
		mBg1.Height = (float) 665;
		mBg1.WorldCenterX = (float) 640 / 2;
		mBg1.WorldCenterY = (float) 950 / 2;

		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);

		// 返回按钮
		mBackbtn = new DrawItem();
		mBackbtn.Id = "backsel_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		// Sizes and positions are halved: 136 by 52, centred at (132, 776).
		mBackbtn.Width = (float) 272 / 2;
		mBackbtn.Height = (float) 104 / 2;
		mBackbtn.WorldCenterX = (float) 264 / 2;
		mBackbtn.WorldCenterY = (float) 1552 / 2;
		mBackbtn.EnableTouched = true;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(0xffffffff);
		mBGEngine2.addToDrawList(mBackbtn);

		MainHeadLogic.getInstance().show();

		mMainMenu.show();// 显示主菜单库

		// init() puts the juice items into mBGEngine2 before initComing() is called.
		init();
		// 转场动画的设置
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {

			@Override
			public void doWhenDoneOuting() {
			}

			@Override
			public void doWhenDoneComing() {
				// The juice state is requested only after the entry animation ends; until the
				// reply arrives, the screen shows the drinkable defaults set in init().
				PostEntity pe = new PostEntity("Juice.Get", ((Cardstart) mApp).USERID
						+ "", 1 + "", 1 + "");
				sendMsg(pe);

			}
		});

	}

	/**
	 * Builds the juice panel in the same state that updateJuice(true) sets, and adds each
	 * generated font resource to mFontRes.
	 */
	private void init() {
		String infoid_saoleimi_score_explain = "爱心果汁";
		String score_explain_res1 = CardUtil.getFontRes(
				infoid_saoleimi_score_explain, 28);
		mFontRes.add(score_explain_res1);
		try {
			// Centres the title: x = 320 minus half its bitmap width, y = 790. Any failure is only
			// printed, so the title may be missing.
			mInfoEngine.setInfoText("juiceTitle", score_explain_res1,
					infoid_saoleimi_score_explain, Util.colorFromHex(0xffffffff),
					640 / 2 - CardUtil.getBitmapFontWidth(score_explain_res1,
							infoid_saoleimi_score_explain) / 2, 790, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		DrawItem view = new DrawItem();
		view.Id = "juice_view";
		view.GameResourceId = "juice_huodong2_bg";
		view.Width = 572;
		view.Height = 608;
		view.WorldCenterX = 320;
		view.WorldCenterY = 454;
		mBGEngine2.addToDrawList(view);

		mText = new DrawItem();
		mText.Id = "dialog_text";
		mText.GameResourceId = "juice_huodong2_wenzi1";
		mText.Width = 213;
		mText.Height = 87;
		mText.WorldCenterX = 187;
		mText.WorldCenterY = 628;
		mBGEngine2.addToDrawList(mText);

		mJuiceIcon = new DrawItem();
		mJuiceIcon.Id = "juice_icon";
		mJuiceIcon.GameResourceId = "juice_huodong1_tili1";
		mJuiceIcon.Width = 128;
		mJuiceIcon.Height = 201;
		mJuiceIcon.WorldCenterX = 187;
		mJuiceIcon.WorldCenterY = 384;
		mBGEngine2.addToDrawList(mJuiceIcon);

		mDrinkBtn = new DrawItem();
		mDrinkBtn.Id = "drink_btn";
		mDrinkBtn.GameResourceId = "tybtn_qinmidu_btn";
		mDrinkBtn.Width = 126;
		mDrinkBtn.Height = 63;
		mDrinkBtn.WorldCenterX = 187;
		mDrinkBtn.WorldCenterY = 192;
		mDrinkBtn.EnableTouched = true;
		mDrinkBtn.BtnText = "喝一杯";
		// The button's font resource is generated from its own text at size 24.
		mDrinkBtn.BtnTextGameResourceID = CardUtil.getFontRes(
				mDrinkBtn.BtnText, 24);
		mFontRes.add(mDrinkBtn.BtnTextGameResourceID);
		mBGEngine2.addToDrawList(mDrinkBtn);

		String score_explain_res = "可立即恢复全部体力！";
		String score_explain_res1_res = CardUtil.getFontRes(score_explain_res,
				24);
		mFontRes.add(score_explain_res1_res);
		try {
			// The tip is centred on the drink button's x (187), not on the screen, at y 255, above
			// the button at 192.
			mInfoEngine
					.setInfoText(
							"juiceTips",
							score_explain_res1_res,
							score_explain_res,
							Util.colorFromHex(0xffffffff),
							mDrinkBtn.WorldCenterX
									- CardUtil
											.getBitmapFontWidth(
													score_explain_res1_res,
													score_explain_res) / 2,
							255, 0, 0);
		} catch (GameException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Swaps the text, icon and button images between the two states. With no juice left, the
	 * button is greyed and its touch is disabled.
	 */
	private void updateJuice(boolean isJuiceLeft) {
		if (isJuiceLeft) {
			mText.GameResourceId = "juice_huodong2_wenzi1";
			mJuiceIcon.GameResourceId = "juice_huodong1_tili1";
			mDrinkBtn.GameResourceId = "tybtn_qinmidu_btn";
			mDrinkBtn.EnableTouched = true;

		} else {
			mText.GameResourceId = "juice_huodong2_wenzi2";
			mJuiceIcon.GameResourceId = "juice_huodong1_tili2";
			mDrinkBtn.GameResourceId = "tybtn_qinmidu_btn_gray";
			mDrinkBtn.EnableTouched = false;
		}

	}

	/**
	 * 判断控件的点击事件
	 * 
	 * @param te
	 * @param ke
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
		// Acts only on touch-up. Null and touch-down events fall through to mBGEngine2.step.
		ArrayList<DrawItem> itemss = null;
		if (te == null) {
		} else if (te.IsTouchDown) {
		} else {
			if (te.IsTouchUp) {
				itemss = mBGEngine2.TouchedUpItems(te.TouchX, te.TouchY);

				for (DrawItem di : itemss) {
					// After a back hit the loop breaks. A drink hit does not break the loop.
					if (di.Id.equals(mBackbtn.Id)) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						// Goes back to Daily with exit animation type 2. step then runs stepOuting
						// until it finishes.
						this.mWhichScene = GameStateManager.GameScene.Daily;
						mScenesAnim.IsStartOut = true;
						mScenesAnim.setAnimtype(2);
						break;
					} else if (di.Id.equals(mDrinkBtn.Id)) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						int APLimit;
						try {
							// Confirms first when AP is at least 70% of APLimit. For example, with
							// APLimit 100, AP 70 asks and AP 69 sends at once. If APLimit is
							// missing from User, the JSONException skips sending entirely.
							APLimit = GamingScenes.UserInfo.User
									.getInt("APLimit");
							// 体力尚多时先确认
							if (GamingScenes.UserInfo.AP >= APLimit * 0.7f) {
								ConfirmDialog dialog = new ConfirmDialog(
										"您的体力还有很多哦，是否要喝果汁补充体力？",
										1, null);
								// Only the dialog's right button sends the drink request; closing
								// the dialog any other way sends nothing.
								dialog.setRightBtnListener(new DialogClickListener() {

									@Override
									public void onClick() {
										PostEntity pe = new PostEntity(
												"Juice.DrinkJuice",
												((Cardstart) mApp).USERID + "", 1 + "",
												1 + "");
										sendMsg(pe);
									}
								}).show();
							} else {
								PostEntity pe = new PostEntity(
										"Juice.DrinkJuice", ((Cardstart) mApp).USERID + "", 1
												+ "", 1 + "");
								sendMsg(pe);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// The engine is stepped on every frame, whatever the touch outcome.
		mBGEngine2.step(te, ke);
	}

	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			// Exactly one phase runs per frame. The exit phase is reached only after the entry
			// animation has finished and an exit has been started.
			if (!mScenesAnim.IsComingFinish)// 如果开场动画没有结束
			{
				// 执行第一个过场动画
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();// 在这里绘制引擎中绘制元素
			} else if (mScenesAnim.IsStartOut)// 如果已开始退场动画
			{
				// 执行第二个转场动画
				if (mScenesAnim.stepOuting()) {
					// isOver is set only when stepOuting reports that the exit animation is
					// complete.
					isOver = true;
				}
				DrawEngine.getInstance().Draw();
				// 游戏正在进行中
			} else {
				stepUI(te, ke);

				mMainMenu.step(te, ke);
				// A null result means no menu tap, and Show is ignored. Any other scene starts the
				// exit animation.
				if ((mMainMenu.getResult() != null)
						&& mMainMenu.getResult() != GameStateManager.GameScene.Show) {
					// 获取主菜单按钮点击事件，进行相应的动画样式
					this.mWhichScene = mMainMenu.getResult();
					// 执行画布转场动画
					mScenesAnim.IsStartOut = true;
					// Going to Main uses animation type 0; every other scene uses type 2.
					if (mWhichScene == GameStateManager.GameScene.Main) {
						mScenesAnim
								.setAnimtype(0);
					} else {
						mScenesAnim
								.setAnimtype(2);
					}

				}
				// 执行游戏画画
				DrawEngine.getInstance().Draw();
			}

		} catch (GameException err) {
			err.printStackTrace();
		}
	}

	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		// 如果服务器返回的数据有错误，第一时间向用户反馈信息
		if (resjson.has("Error")) {
			// Server errors go to ErrorProcess and skip all command handling.
			ErrorProcess.processGameErrorCode(resjson.getString("Error"),
					mApp);
		} else {
			if (resey.getCmd().equals("Juice.Get")) {
				// JuiceLeft true restores the active button; false greys it.
				updateJuice(resjson.getBoolean("JuiceLeft"));
			} else if (resey.getCmd().equals("Juice.DrinkJuice")) {
				// The success message goes through the same ErrorProcess path used for server
				// errors.
				ErrorProcess.processGameErrorCode("成功恢复全部体力！",
						mApp);
				// Replaces the stored User JSON, so the next APLimit read uses the fresh data,
				// then refreshes the header.
				GamingScenes.UserInfo.User = resjson.getJSONObject("User");
				MainHeadLogic.getInstance().initUserInfo(false);

				// The button is greyed locally after drinking, without sending a new Juice.Get.
				updateJuice(false);

			}
		}

	}

}
