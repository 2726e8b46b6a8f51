/*
 * Runs the shop scene, which offers three large touch buttons, a title, an optional badge and an
 * optional countdown, all placed in 640-wide world coordinates. The constructor creates and
 * registers the draw engines, and Initialize fills them and starts the entry animation. After
 * that, step is called every frame: it plays the entry animation first, then each frame it updates
 * the countdown, reads touches and lets the main menu run. A chosen destination is stored in
 * mWhichScene and starts the exit animation. isOver becomes true once that exit animation ends.
 * Server replies arrive through onUpdateData.
 */
package com.dravitia.card.gamelogic.momo;

import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.guide.GuideActionLogic;
import com.dravitia.card.guide.GuideArea;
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

public class ShopLogic extends BaseGameLogic {

	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mBGEngine2 = null;
	private GameBtnEngine mBtnsEngine = null;
	private InfoEngine mInfoEngine= null;

	/**
	 * Engines handed to ScenesAnim; mBGEngine is left out, so the full-screen background is not
	 * part of the entry and exit animations.
	 */
	private ArrayList<EngineInterface> engs = null;
	
	/**主菜单Logic */
	private MainMenuLogic mMainMenu = null;
	
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	
	/**
	 * scenestype is passed unchanged to ScenesAnim and selects its animation; the engines must
	 * exist before ScenesAnim is built from them.
	 */
	public ShopLogic(GameApplication app, SceneInterface Scene,int scenestype) throws GameException	
	{	
		super(app, Scene);
		
		mMainMenu = new MainMenuLogic(mApp,Scene,4);
		
		this.mBGEngine = new GameObjectsEngine();
		this.mBGEngine2 = new GameObjectsEngine();
		this.mBtnsEngine = new GameBtnEngine();
		this.mInfoEngine =  new InfoEngine();
		
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);
		
		mScenesAnim = new ScenesAnim(engs,scenestype);
		
	}
	/**
	 * An "Error" key in a reply goes to the shared error handler; otherwise only a User.BuyAP
	 * reply is acted on, and other commands are ignored.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		if (resjson.has("Error")) 
		{
			//错误信息都
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		}
		else
		{
			try {
				// Replaces the cached user JSON with the one from the reply, then redraws the
				// header so its values match the new data.
				if(resey.getCmd().equals("User.BuyAP"))
				{
					//更改数据 
					GamingScenes.UserInfo.User = resey.getResponseJSONObj().getJSONObject("User");
					MainHeadLogic.getInstance().initUserInfo(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the backgrounds, title, header, menu and buttons, then starts the entry animation;
	 * the listener fires when that animation finishes.
	 */
	@Override
	public void Initialize() {
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height= 1140;
		// The background is 1140 tall but centred at 480, so it extends past both edges of a
		// 960-high area.
		mBackground.WorldCenterX= 640/2;
		mBackground.WorldCenterY= 960/2;
		
		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 640/2;
		mBg1.WorldCenterY= 950/2;
		
		setTitle("商\b城");
				
		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);
		
		 MainHeadLogic.getInstance().show();
		
		 mMainMenu.show();
		 
		 initView();
		 
		 mScenesAnim.initComing();
		 
		 mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {

			@Override
			public void doWhenDoneComing() {
				// The guide step runs only after the entry animation, and only when the checkpoint
				// is exactly 8031.
				if(GamingScenes.UserInfo.CheckPoint == 8031){
					GuideActionLogic.getIns().showGuid8031();
				}
			}

			@Override
			public void doWhenDoneOuting() {
			}
		});
	}
	
	/**
	 * 设置title
	 * @param title
	 */
	private void setTitle(String title) {
		// Centres the text on x = 320: half of the measured bitmap width is subtracted, so a
		// 100-wide title starts at 270. The font resource is kept in mFontRes.
		try {
			String res = CardUtil.getFontRes(title,28);
			mFontRes.add(res);
			mInfoEngine.setInfoText("shopTitle",
					res, title,
					Util.colorFromHex(0xFFFFFFFF),
					320 - CardUtil.getBitmapFontWidth(res,title)/2, 787,0,0);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	
	private void initView(){
		DrawItem momoBtn = new DrawItem();
		momoBtn.Id = "shopToMomo";
		momoBtn.GameResourceId = "shop_shangcheng_momo";
		momoBtn.Width = 572;
		momoBtn.Height = 182;
		momoBtn.WorldCenterX = 640/2;
		momoBtn.WorldCenterY = 1290/2;
		momoBtn.EnableTouched = true;
		mBtnsEngine.addToDrawList(momoBtn);
		
		DrawItem rechargeBtn = new DrawItem();
		rechargeBtn.Id = "shopToRecharge";
		rechargeBtn.GameResourceId = "shop_shangcheng_vip";
		rechargeBtn.Width = 572;
		rechargeBtn.Height = 182;
		rechargeBtn.WorldCenterX = 640/2;
		rechargeBtn.WorldCenterY = 906/2;
		rechargeBtn.EnableTouched = true;
		mBtnsEngine.addToDrawList(rechargeBtn);
		
		try {
			if(!GamingScenes.UserInfo.User.getBoolean("PU")){
				DrawItem icon = new DrawItem();
				icon.Id = "firstRechargeTip";
				icon.GameResourceId = "shop_shangcheng_shouchong";
				icon.Width = 127;
				icon.Height = 126;
				// Puts the badge in the top-right corner of the recharge button, with integer
				// maths: x = 320 + 286 - 63 - 20 = 523, y = 453 + 91 - 63 = 481.
				icon.WorldCenterX = rechargeBtn.WorldCenterX + rechargeBtn.Width/2 - icon.Width/2 - 20;
				icon.WorldCenterY = rechargeBtn.WorldCenterY + rechargeBtn.Height/2 - icon.Height/2;
				mBtnsEngine.addToDrawList(icon);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		DrawItem buyApBtn = new DrawItem();
		buyApBtn.Id = "shopToBuyAP";
		buyApBtn.GameResourceId = "shop_shangcheng_tili";
		buyApBtn.Width = 572;
		buyApBtn.Height = 182;
		buyApBtn.WorldCenterX = 640/2;
		buyApBtn.WorldCenterY = 520/2;
		buyApBtn.EnableTouched = true;
		mBtnsEngine.addToDrawList(buyApBtn);

		// The countdown label and value exist only while the time shop is open; stepCD uses the
		// value text's existence as its signal to run.
		if(CardUtil.hasTimeShop()){
			String text = "剩余时间";
			String res = CardUtil.getFontRes(text,20);
			mFontRes.add(res);
			mInfoEngine.setInfoText("lastOpenTimeTip",
					res, text,
					Util.colorFromHex(0xFFA0DFFF),
					395, 196,0,0);
			
			// Empty for now; stepCD writes the formatted remaining time into it every frame.
			mInfoEngine.setInfoText("lastOpenTimeText",
					"ty_all22", "",
					Util.colorFromHex(0xFFFFFFFF),
					480, 196,0,0);
		}
	}

	/**
	 * Until the entry animation finishes, touches are ignored and only the animation is stepped.
	 * Once an exit has started, the rest of the frame is skipped until stepOuting reports
	 * completion.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else {
				if (mScenesAnim.IsStartOut) {
					if (mScenesAnim.stepOuting()){
						isOver = true;
					}
					
					DrawEngine.getInstance().Draw();
					return;
				}
				stepCD();
				stepUI(te, ke);
				mMainMenu.step(te, ke);
				
				// A menu result other than null or Show means the menu picked another scene. A
				// return to Main uses exit animation type 0, and any other target uses type 2.
				if(mMainMenu.getResult() != null && mMainMenu.getResult() != GameStateManager.GameScene.Show){
					mScenesAnim.IsStartOut = true;
					mWhichScene = mMainMenu.getResult();
					//返回主城
					if(mWhichScene == GameStateManager.GameScene.Main){
						mScenesAnim.setAnimtype(0);
					} else {
						mScenesAnim.setAnimtype(2);
					}
					
				}
				
				DrawEngine.getInstance().Draw();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing unless the countdown text was created in initView.
	 */
	private void stepCD(){
		DrawItem text = mInfoEngine.getDrawFont("lastOpenTimeText");
		if(text != null){
			long curtime = System.currentTimeMillis();
			long timegone  = curtime - MainLogic.mTimeShopSystemStart;
			// The remaining seconds are counted from the time-shop start time. Example: 3600 s
			// left and 90,500 ms elapsed gives 90 s, so 3510 remain.
			int remains = (int)(MainLogic.mTimeShopRemainS - (int)timegone/1000);
			
			// When the time reaches zero, the time shop is closed and both labels are removed.
			// After that getDrawFont returns null and this method stops doing work.
			if(remains <=0){
				CardUtil.closeTimeShop();
				mInfoEngine.removeInfoText("lastOpenTimeTip");
				mInfoEngine.removeInfoText("lastOpenTimeText");
			} else {
				text.Text = Util.toTimeFormate1(remains);	
			}
		}
	}
	
	/**
	 * Only a touch release acts on the buttons. Each released item plays the button sound,
	 * including the non-touchable badge if the engine returns it.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
		if(te != null && te.IsTouchUp){
			ArrayList<DrawItem> list = mBtnsEngine.TouchedUpItems(te.TouchX, te.TouchY);
			
			try {
				ArrayList<DrawItem> bts = list;
				for (DrawItem item : bts) {
					
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					
					// The Id is matched with contains, not equality. An active guide is dismissed
					// here, and checkpoint 8031 moves on to 8040 before the scene is left.
					if(item.Id.contains("shopToMomo")){
						if(GuideArea.isShow){
							if(GamingScenes.UserInfo.CheckPoint == 8031){
								GamingScenes.UserInfo.CheckPoint = 8040;
							}
							GuideActionLogic.getIns().remove();
						}
						
						mWhichScene = GameStateManager.GameScene.MoMo;
						mScenesAnim.IsStartOut = true;
					} else if(item.Id.contains("shopToRecharge")){
						mWhichScene = GameStateManager.GameScene.Recharge;
						mScenesAnim.IsStartOut = true;
					} else if(item.Id.contains("shopToBuyAP")){
						// This button opens the TimeShop scene only while the time shop is open.
						// Otherwise it shows a message and stays on this scene.
						if(CardUtil.hasTimeShop()){
							mWhichScene = GameStateManager.GameScene.TimeShop;
							mScenesAnim.IsStartOut = true;
						} else {
							ErrorProcess.processGameErrorCode("活动商城尚未开启哦~", mApp);
						}
					} 
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else if (te != null && te.IsTouchDown) {//按下

		}else if(te != null && te.IsTouchDragged){//移动

		
		}
		// Runs every frame, including frames with no touch event, so the button engine's own state
		// keeps updating.
		mBtnsEngine.step(te, ke);
	}

}
