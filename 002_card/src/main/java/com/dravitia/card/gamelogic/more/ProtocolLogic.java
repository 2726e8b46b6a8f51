/*
 * Shows the user agreement screen: an engine-drawn background, a panel with a back button and a
 * centred title, and an Android WebView laid over the panel that loads
 * GamingScenes.UserInfo.protocolUrl. The constructor registers the engines with DrawEngine and
 * hands the animated ones to ScenesAnim. Initialize builds the draw items and posts WebView
 * creation to the activity handler. step runs in three phases: coming animation, input handling,
 * outgoing animation. Both exit paths (back button and bottom menu) call removeWebView, whose
 * runnable sets webViewClear, so the game loop only finishes leaving after the view has been torn
 * down.
 */
package com.dravitia.card.gamelogic.more;

import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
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
import java.util.Iterator;

import org.json.JSONException;

public class ProtocolLogic extends BaseGameLogic {
	
	/**游戏背后的engineA*/
	private GameObjectsEngine mBGEngine = null;
	/**游戏背后的engineB*/
	private GameBtnEngine mBGEngine2 = null;
	/** 主界面的信息 */
	private InfoEngine mInfoEngine = null;
	
	/** 底部的按钮组件 */
	private MainMenuLogic mMainMenu = null;
	
	/** 
	 * 成员变量
	 * */
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	
	private DrawItem mBackbtn = null;
	
	/**引擎集*/
	private ArrayList<EngineInterface> engs = null;
	/**
	 * 子场景的布局
	 */
	
	public ProtocolLogic(GameApplication app, SceneInterface mf, int scenestype)
			throws GameException {
		super(app, mf);
		
		mMainMenu = new MainMenuLogic(mApp, mf, -3);
		
		mBGEngine = new GameObjectsEngine(); 
		mBGEngine2 = new GameBtnEngine();
		
		mInfoEngine = new InfoEngine();
		
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		
		/** 加入引擎动画队列*/
		
		engs = new ArrayList<EngineInterface>();
		
		// Only the panel/button engine and the info engine go to ScenesAnim; the full-screen
		// background engine mBGEngine is left out of the animated set.
		engs.add(mBGEngine2);
		engs.add(mInfoEngine);
		
		mScenesAnim = new ScenesAnim(engs, scenestype);
		
	}

	/**
	 * 场景初始化
	 */
	@Override
	public void Initialize() {
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height =1140;
		// Width 640 and height 1140 centred at (320, 480) span y -90 to 1050, so the image
		// overruns a 960-high world at both ends.
		mBackground.WorldCenterX = 640/2.0f;
		mBackground.WorldCenterY = 960/2.0f;
		
		
		mBg1 = new DrawItem();
		mBg1.Id = "morebgid";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height =665;
		mBg1.WorldCenterX = 320;
		mBg1.WorldCenterY = 475;
		
		mBGEngine.addToDrawList(mBackground);		
		mBGEngine2.addToDrawList(mBg1);
		
		mBackbtn = new DrawItem();
		mBackbtn.Id = "backsel_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136;
		mBackbtn.Height =52;
		// 64 + 68 puts the left edge of the 136-wide button at x 64.
		mBackbtn.WorldCenterX = 64 + 68;
		mBackbtn.WorldCenterY = 776;
		mBackbtn.EnableTouched = true;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(0xffffffff);
		
		mBGEngine2.addToDrawList(mBackbtn);
		
		MainHeadLogic.getInstance().show();
		mMainMenu.show();

		initMore();
		
		mScenesAnim.initComing();
	}
	
	private void initMore() {
		try {
			String title = "用户协议";
			String titleres = CardUtil.getFontRes(title, 28);
			mFontRes.add(titleres);
			// The title x is 320 minus half the rendered bitmap-font width, which centres the text
			// on the 640-wide world; y 787 places it just above the back button at 776.
			mInfoEngine.setInfoText("protocolTitle", 
					titleres, 
					title,
					Util.colorFromHex(0xffffffff),
					640f/2 - CardUtil.getBitmapFontWidth(titleres, title)/2.0f,
					787,
					0, 0);

			
			// the WebView has to be created on the UI thread
			((Cardstart) mApp).myHandler.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						loadWebView();
					} catch (GameException e) {
						e.printStackTrace();
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private LinearLayout mLayout;
	private WebView mWebView;
	/**
	 * Adds a full-parent LinearLayout as an extra content view over the activity and places the
	 * WebView inside it with margins taken from DrawEngine's screen size and scale, so it lines up
	 * with the engine-drawn panel.
	 */
	private void loadWebView() throws GameException {
		mLayout = new LinearLayout(mApp);
		
		((Cardstart) mApp).addContentView(mLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		mWebView =new WebView(mApp); 
		mLayout.addView(mWebView); 
		
		LinearLayout.LayoutParams linearParams = 
			(android.widget.LinearLayout.LayoutParams) mWebView.getLayoutParams();
	
		// Both dimensions scale by getScaleX, so the view keeps its 550:580 world proportions; at
		// scale 1 it is 550 by 580 pixels.
		linearParams.width = Math.round(550 *  DrawEngine.getInstance().getScaleX()); 
		linearParams.height = Math.round(580 *  DrawEngine.getInstance().getScaleX()); 
		
		// Centres the view horizontally, e.g. a 640-pixel-wide screen at scale 1 gives (640 - 550)
		// / 2 = 45.
		linearParams.leftMargin = Math.round(
				DrawEngine.getInstance().getScreenWidth() - linearParams.width)/2;
		// Turns world y 450, counted from the bottom, into a top-down screen offset and subtracts
		// half the height so the view is centred on that y; with a 960-pixel screen, scale 1 and
		// zero offset: 960 - 450 - 290 = 220.
		linearParams.topMargin = 
			Math.round(
					DrawEngine.getInstance().getScreenHeight() -
					(450 * DrawEngine.getInstance().getScaleY() +
							DrawEngine.getInstance().getScaleOffsetY())
							- linearParams.height/2);
		
		mWebView.setLayoutParams(linearParams); 
		// Colour 0 is fully transparent, so the engine-drawn panel shows through wherever the page
		// has no background of its own.
		mWebView.setBackgroundColor(0);

		mWebView.getSettings().setJavaScriptEnabled(true); 
		mWebView.loadUrl(GamingScenes.UserInfo.protocolUrl);
	}
	
	/**
	 * 处理用户的一些UI处理
	 * 
	 * @param te
	 *            触屏的事件
	 * @param ke
	 *            控制建事件
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
		// The condition reduces to: te is non-null, is not a touch-down, and is a touch-up.
		if ((te == null || !te.IsTouchDown) && te != null && te.IsTouchUp) {
			ArrayList<DrawItem> item = mBGEngine2.TouchedUpItems(te.TouchX,
					te.TouchY);
			
			Iterator<DrawItem> itr = item.iterator();
			while (itr.hasNext()) {
				DrawItem i = itr.next();
				
				if (i.Id.equals(mBackbtn.Id)) {
					
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					mWhichScene = GameStateManager.GameScene.More;
					mScenesAnim.IsStartOut = true;
					
					// The WebView is removed on the handler's thread; step holds the outgoing
					// animation until that removal completes.
					removeWebView();
					
					mScenesAnim.setAnimtype(2);
					
					break;
				}
			}
		}
		
		mBGEngine2.step(te, ke);
	}
	
	/**
	 * Written by removeWebView's runnable and read by the game loop in step, hence volatile; it
	 * stays false until the WebView and its layout are detached.
	 */
	private volatile boolean webViewClear = false;
	/**
	 * 步进
	 * @param te
	 * @param ke
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			// Phase order: the coming animation runs until IsComingFinish, then input is handled
			// until something sets IsStartOut, then the outgoing animation runs and isOver is
			// raised when it completes.
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else if (mScenesAnim.IsStartOut) {
				
				// wait until the WebView is gone before leaving the scene
				if (webViewClear && mScenesAnim.stepOuting()) {
					// Because && short-circuits, stepOuting is not called while webViewClear is
					// false, so the outgoing animation does not advance until the view is gone.
					isOver = true;
				}
				DrawEngine.getInstance().Draw();
			} else {
				
				stepUI(te, ke);
				
				mMainMenu.step(te, ke);
				
				// A null result or Show keeps this scene. Any other scene from the bottom menu
				// becomes the target, using animation type 0 for Main and 2 for every other scene.
				if (mMainMenu.getResult() != null &&
						mMainMenu.getResult() != GameStateManager.GameScene.Show) {
					mWhichScene = mMainMenu.getResult();
					mScenesAnim.IsStartOut = true;
					
					removeWebView();
					
					if (mWhichScene == GameStateManager.GameScene.Main) {
						mScenesAnim.setAnimtype(0);
					} else {
						mScenesAnim.setAnimtype(2);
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
	 * This runnable goes through the same handler as the loadWebView runnable posted in initMore,
	 * so it runs after the WebView was created. It detaches and destroys the WebView, removes the
	 * layout from its parent, and only then sets webViewClear.
	 */
	private void removeWebView() {
		((Cardstart) mApp).myHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				if (mWebView != null) {
					mLayout.removeView(mWebView); 
					mWebView.destroy();
				}
				if (mLayout != null && mLayout.getParent() != null) {
					((ViewGroup) mLayout.getParent()).removeView(mLayout);
				}
				
				webViewClear = true;
			}
		});
	}
	
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		
	}
}
