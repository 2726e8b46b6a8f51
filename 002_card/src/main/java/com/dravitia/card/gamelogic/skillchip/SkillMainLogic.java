/*
 * Builds the hub screen of the skill section, whose four large buttons switch to the synthesis,
 * upgrade, replacement and collection scenes. The constructor registers four engines with the
 * shared DrawEngine and hands all but the full-screen background engine to a ScenesAnim;
 * Initialize() then fills them, shows the header and main menu and starts the entry animation.
 * step() runs the entry animation, then the interactive phase, then the exit animation, after
 * which isOver is set. The replacement button is locked below user level 35, and a pulsing
 * highlight marks it when BattleResult.NewLevel is 35.
 */
package com.dravitia.card.gamelogic.skillchip;

import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.battlelogic.BattleResult;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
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

public class SkillMainLogic extends BaseGameLogic {

	/**
	 * mBGEngine holds only the full-screen background and, unlike mBGEngine2, mBtnsEngine and
	 * mInfoEngine, is not given to mScenesAnim.
	 */
	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mBGEngine2 = null;
	private GameBtnEngine mBtnsEngine = null;
	private InfoEngine mInfoEngine = null;
	private ArrayList<EngineInterface> engs = null;
	
	private MainMenuLogic mMainMenu = null;
	
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	
	/**
	 * Pulsing highlight around the replacement button; non-null only when initView() found
	 * BattleResult.NewLevel at 35, and animated by step() each frame.
	 */
	private DrawItem mChangeBg = null;
	
	
	public SkillMainLogic(GameApplication mapp,
			SceneInterface msi, int scenestype) throws GameException {
		super(mapp, msi);
		mMainMenu = new MainMenuLogic(mApp, msi, -4);
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);
		mScenesAnim = new ScenesAnim(engs, scenestype);
	}

	

	

	

	@Override
	protected void onUpdateData(ResponseEntity mresponse)
			throws JSONException {
		// Only an Error field is acted on: it is passed to ErrorProcess and nothing else in the
		// response is read.
		JSONObject resjson = mresponse.getResponseJSONObj();
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
			return;
		}
		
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
		
		setTitle("技\b能");
		
		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);
		
		// initView() reads the current user level each time the screen is built, so the lock state
		// reflects the level at Initialize() time.
		initView();
		
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		
		// The listener callbacks are empty; completion is instead detected in step() through
		// IsComingFinish and stepOuting().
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

	private void setTitle(String title) {
		try {
			// The font resource is chosen for the text at size 28 and recorded in mFontRes; the
			// title is centred on x 320 using its measured width.
			String res = CardUtil.getFontRes(title, 28);
			mFontRes.add(res);
			
			mInfoEngine.setInfoText("skillMainTitle", res, title, Util.colorFromHex(0xFFFFFFFF),
					320-CardUtil.getBitmapFontWidth(res, title)/2f, 787, 0, 0);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	
	private void initView() {
		boolean canChange = false;
		
		DrawItem item = new DrawItem();
		item.Id = "SkillSynthesisBtn";
		item.GameResourceId = "chipMain_jineng_bg1";
		item.Width = 557;
		item.Height = 142;
		item.WorldCenterX = 320;
		item.WorldCenterY = 670;
		item.EnableTouched = true;
		mBtnsEngine.addToDrawList(item);
		
		item = new DrawItem();
		item.Id = "SkillUpdateBtn";
		item.GameResourceId = "chipMain_jineng_bg2";
		item.Width = 557;
		item.Height = 142;
		item.WorldCenterX = 320;
		item.WorldCenterY = 525;
		item.EnableTouched = true;
		mBtnsEngine.addToDrawList(item);
		
		// Level 35 or higher unlocks replacement; the flag is kept in the button's UserDataBln0 so
		// stepUI can refuse the locked case.
		canChange = (CardUtil.getUserLevel() >= 35 ? true : false);
		
		item = new DrawItem();
		item.Id = "skillChangeBtn";
		item.GameResourceId = "chipMain_jineng_bg3";
		item.Width = 557;
		item.Height = 142;
		item.WorldCenterX = 320;
		item.WorldCenterY = 380;
		item.EnableTouched = true;
		item.UserDataBln0 = canChange;
		mBtnsEngine.addToDrawList(item);
		
		// Locked: a small badge and an orange tip are placed near the button's top-right corner.
		if (!canChange) {
			item = new DrawItem();
			item.Id = "skillChangeNotOpen";
			item.GameResourceId = "chipMain_jineng_weikaiqi";
			item.Width = 28;
			item.Height = 33;
			item.WorldCenterX = 471;
			item.WorldCenterY = 415;
			mBtnsEngine.addToDrawList(item);
			
			String text = "35级解锁";
			String res = CardUtil.getFontRes(text, 22);
			mFontRes.add(res);
			
			mInfoEngine.setInfoText("skillChangeNotOpenTip", res, text, Util.colorFromHex(0xFFFF720B), 486, 424, 0, 0);
		} else {
			// The highlight appears only while BattleResult.NewLevel equals 35; resetting it to -1
			// keeps later builds of this screen from showing it again unless it is set to 35 anew.
			if (BattleResult.NewLevel == 35) {
				mChangeBg = new DrawItem();
				mChangeBg.Id = "changeActivieBg";
				mChangeBg.GameResourceId = "chipMain_jineng_bg0";
				mChangeBg.Width = 571;
				mChangeBg.Height = 156;
				// Centred on the replacement button and 14 pixels larger each way so it frames it;
				// UserDataBln0 true makes stepAnim begin by fading out.
				mChangeBg.WorldCenterX = item.WorldCenterX;
				mChangeBg.WorldCenterY = item.WorldCenterY;
				mChangeBg.Alpha = 1;
				mChangeBg.UserDataBln0 = true;
				mBtnsEngine.addToDrawList(mChangeBg);
				
				BattleResult.NewLevel = -1;
			}
		}
		
		item = new DrawItem();
		item.Id = "skillCollectionBtn";
		item.GameResourceId = "chipMain_jineng_bg4";
		item.Width = 557;
		item.Height = 142;
		item.WorldCenterX = 320;
		item.WorldCenterY = 235;
		item.EnableTouched = true;
		mBtnsEngine.addToDrawList(item);
	}


	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			// Three phases in order: entry animation until IsComingFinish, exit animation once
			// IsStartOut is set, otherwise normal input; Draw() is called in each.
			if (!mScenesAnim.IsComingFinish) {
				//开始进场动画
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else {
				if (mScenesAnim.IsStartOut) {
					boolean isDone = mScenesAnim.stepOuting();
					if (isDone) {
						//退场动画执行完毕，将isOver标志置为true
						isOver = true;
					}
					DrawEngine.getInstance().Draw();
				}else{
					if (mChangeBg != null) {
						stepAnim(mChangeBg);
					}
					
					stepUI(te, ke);
					
					mMainMenu.step(te, ke);
					
					// Any menu result other than null or Show starts the exit; the target scene is
					// kept in mWhichScene and selects animation type 0 for Main and 2 for all
					// others.
					if (mMainMenu.getResult() != null
							&& mMainMenu.getResult() != GameStateManager.GameScene.Show) {
						//进行退框动画
						mScenesAnim.IsStartOut = true;
						
						mWhichScene = mMainMenu.getResult();
						if(mWhichScene == GameStateManager.GameScene.Main)
						mScenesAnim.setAnimtype(0);
						else
						mScenesAnim.setAnimtype(2);
					}
					
					DrawEngine.getInstance().Draw();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * UserDataBln0 holds the direction: true fades out by 0.05 per step, false fades in, reversing
	 * at 0 and at 1, so a full pulse takes about 40 steps.
	 */
	private void stepAnim(DrawItem item) {
		if (item.UserDataBln0) {
			item.Alpha -= 0.05f;
			
			if (item.Alpha <= 0) {
				item.UserDataBln0 = false;
			}
		} else {
			item.Alpha += 0.05f;
			
			if (item.Alpha >= 1) {
				item.UserDataBln0 = true;
			}
		}
	}
	
	private void stepUI(TouchEvent te, KeyEvent ke) {
		if (te != null) {
			if (te.IsTouchUp) {
				// Every item released over gets a click sound and is routed by a substring test on
				// its Id.
				ArrayList<DrawItem> list = mBtnsEngine.TouchedUpItems(te.TouchX, te.TouchY);
				
				try {
					for (DrawItem drawItem : list) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						
						if (drawItem.Id.contains("SkillSynthesisBtn")) {//合成
							setToWhichScene(GameStateManager.GameScene.Chip);
						} else if (drawItem.Id.contains("SkillUpdateBtn")) {//升级
							setToWhichScene(GameStateManager.GameScene.SkillUpper);
						} else if (drawItem.Id.contains("skillChangeBtn")) {//替换
							// A locked replacement button shows a message through ErrorProcess
							// instead of switching scene.
							if (drawItem.UserDataBln0) {
								setToWhichScene(GameStateManager.GameScene.SkillChange);
							} else {
								ErrorProcess.processGameErrorCode("玩家等级达到35级开放哦~", mApp);
							}
						} else if (drawItem.Id.contains("skillCollectionBtn")) {//收集
							setToWhichScene(GameStateManager.GameScene.SkillCollection);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (te != null) {
				if (te.IsTouchDown) {
					
				} else if (te != null) {
					if (te.IsTouchDragged) {
					}
				}
			}
		}
		
		// The button engine steps on every call, whatever the event.
		mBtnsEngine.step(te, ke);
	}
}
