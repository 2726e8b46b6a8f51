/*
 * Runs a shop screen where the player spends the balance stored under "Coin" on draws of 1, 10 or
 * 50 and is then shown what the server returns. The constructor creates four draw engines,
 * registers them with the shared DrawEngine and gives three of them to a ScenesAnim for entry and
 * exit transitions. Initialize must run before step, because it fills those engines with items.
 * Each step does one of three things: it advances the entry animation, advances the exit
 * animation, or handles touches and the bottom menu, and then draws. A draw button either opens a
 * recharge dialog or posts a "LotteryDoreen.Draw" request, and onUpdateData takes the response,
 * refreshes the user record and held items, and shows a reward dialog.
 */
package com.dravitia.card.gamelogic.daily;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.ShowRewardDialog;
import com.dravitia.card.dialog.ZBDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrystalShopLogic extends BaseGameLogic{
	/**
	 * mBGEngine holds only the full-screen background and is left out of engs, so it stays still
	 * while the panel, picture, buttons and title on the other engines run the scene transition.
	 */
	private GameObjectsEngine mBGEngine = null; 
	private GameObjectsEngine mBGEngine2 = null; 
	private GameBtnEngine mBtnEngine = null; 
	private InfoEngine mInfoEngine = null; 
	private ArrayList<EngineInterface> engs = null; 
	private MainMenuLogic mMainMenu = null;
	
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mPicture = null;
	private DrawItem mBackbtn = null;
	@SuppressWarnings("unused")
	private UIList mKPUIList = null;
	
	private CardInfoLogic mCardInfoLogic = null;
	
	/**
	 * mZuanshi and mBtns are parallel arrays of length 3, where index i pairs a draw button with
	 * its price label.
	 */
	private DrawItem[] mZuanshi = null;
	private DrawItem[] mBtns = null;
	
	/**
	 * scenestype is passed unchanged to ScenesAnim and selects how the screen animates in.
	 */
	public CrystalShopLogic(GameApplication app, SceneInterface si,int scenestype) throws GameException{
		super(app,si);
		mMainMenu = new MainMenuLogic(mApp,si,2);
		mBGEngine = new GameObjectsEngine(); 
		mBGEngine2 = new GameObjectsEngine(); 
		mBtnEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		
		// Only the engines in this list are moved by ScenesAnim.
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mBtnEngine);
		engs.add(mInfoEngine);
		mScenesAnim = new ScenesAnim(engs, scenestype);
	}
	
	public void Initialize(){
		//背景大图
		mBackground = new DrawItem();
		mBackground.Id="formationbg";
		mBackground.GameResourceId="tybg_bg";
		mBackground.Width=640;
		mBackground.Height=1140;
		mBackground.WorldCenterX=320;
		mBackground.WorldCenterY=480;
		
		mBg1 = new DrawItem();
		mBg1.Id="formationbg1";
		mBg1.GameResourceId="tybg_meizhi_zhongjian_bg";
		mBg1.Width=596;
		mBg1.Height=665;
		mBg1.WorldCenterX=320;
		mBg1.WorldCenterY=475;
		
		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);
		
		//图片
		mPicture = new DrawItem();
		mPicture.Id="picturebg_id";
		mPicture.GameResourceId="qmshop_bg";
		mPicture.Width=572;
		mPicture.Height=608;
		mPicture.WorldCenterX=320;
		mPicture.WorldCenterY=455;
		mBGEngine2.addToDrawList(mPicture);
		
		mBackbtn = new DrawItem();
		mBackbtn.Id="back_btn";
		mBackbtn.GameResourceId="tybtn_btn_top_tongyong_L";
		mBackbtn.Width=136;
		mBackbtn.Height=52;
		mBackbtn.WorldCenterX=132;
		mBackbtn.WorldCenterY=776;
		mBackbtn.EnableTouched = true;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(0xfff1ecc4);
		mBackbtn.BtnDownTextColor = Util.colorFromHex(0xFF5BE1FF);
		mBtnEngine.addToDrawList(mBackbtn);
		
		// Each button keeps its slot index in UserDataInt0, its price in UserDataInt1 and its draw
		// count in UserDataInt2, which stepUI reads back on touch. X positions are 166 + i*155,
		// giving 166, 321 and 476, and each price label sits 22 pixels further left.
		mBtns = new DrawItem[3];
		mZuanshi=new DrawItem[3];
		for(int i = 0 ; i<mBtns.length;i++){
			mBtns[i] = new DrawItem();
			mBtns[i].Id="getbtn_id"+i;
			mBtns[i].GameResourceId="tybtn_qinmidu_btn";
			mBtns[i].Width=126;
			mBtns[i].Height=63;
			mBtns[i].WorldCenterX=166+i*155;
			mBtns[i].WorldCenterY=195;
			mBtns[i].EnableTouched = true;
			mBtns[i].UserDataInt0 = i;

			if(i==0){
				mBtns[i].BtnText = "抽1次";
			}else if(i==1){
				mBtns[i].BtnText = "抽10次";
			}else if(i==2){
				mBtns[i].BtnText = "抽50次";
			}			
			mBtns[i].BtnTextGameResourceID = CardUtil.getFontRes(mBtns[i].BtnText, 24);
			// Every generated font resource is added to mFontRes, including the title and the VIP
			// notice.
			mFontRes.add(mBtns[i].BtnTextGameResourceID);
			
			//钻石
			mZuanshi[i]=new DrawItem();
			mZuanshi[i].Id = "zsbtn_id"+i;
			mZuanshi[i].GameResourceId="tybtn_huodong_zuanshi";
			mZuanshi[i].Width=34;
			mZuanshi[i].Height=28;
			mZuanshi[i].WorldCenterX=144+i*155;
			mZuanshi[i].WorldCenterY=244;
			if(i==0){
				mZuanshi[i].BtnText = "30";
				mBtns[i].UserDataInt1 = 30;
				mBtns[i].UserDataInt2 = 1;
			}else if(i==1){
				mZuanshi[i].BtnText = "280";
				mBtns[i].UserDataInt1 = 280;
				mBtns[i].UserDataInt2 = 10;
			}else if(i==2){
				mZuanshi[i].BtnText = "1300";
				mBtns[i].UserDataInt1 = 1300;
				mBtns[i].UserDataInt2 = 50;
			}
			mZuanshi[i].BtnTextGameResourceID = CardUtil.getFontRes(mZuanshi[i].BtnText, 24);
			mZuanshi[i].BtnTextPosition = 1;
			mZuanshi[i].BtnTextOffsetX = 39;
			mFontRes.add(mZuanshi[i].BtnTextGameResourceID);
			mBtnEngine.addToDrawList(mBtns[i]);
			mBtnEngine.addToDrawList(mZuanshi[i]);
		}		
		
		// Below VIP level 8, the 50-draw slot loses its icon, shows a notice in place of its
		// price, is marked not touchable and switches to the gray button image.
		int vip = CardUtil.getUserVipLevel();
		if(vip<8){
			mZuanshi[2].GameResourceId="";
			mZuanshi[2].BtnText ="VIP8开放";
			mZuanshi[2].BtnTextGameResourceID = CardUtil.getFontRes(mZuanshi[2].BtnText, 24);
			mZuanshi[2].BtnTextPosition = 1;
			mZuanshi[2].BtnTextOffsetX = -5;
			mZuanshi[2].BtnTextColor = Util.colorFromHex(0xfff75100);
			mFontRes.add(mZuanshi[2].BtnTextGameResourceID);
			
			mBtns[2].EnableTouched = false;
			mBtns[2].GameResourceId="tybtn_qinmidu_btn_gray";
		}
		
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		initTitle();
		
		// initComing prepares the entry animation that step plays until IsComingFinish is set. The
		// listener callbacks do nothing.
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			public void doWhenDoneComing() {
			}
			
			public void doWhenDoneOuting() {
			}
		});
	}
	
	private void initTitle(){
		try{
			String des = "奇妙商店";
			String res = CardUtil.getFontRes(des, 28);
			mFontRes.add(res);
			// The x position is 320 minus half the rendered text width, which centres the title on
			// x = 320.
			mInfoEngine.setInfoText("szsjsn", res, des,
					Util.colorFromHex(0xffffffff),
					320f - CardUtil.getBitmapFontWidth(res, des) / 2f,
					787f,
					0f, 0f);
				 
		}catch(GameException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Once the exit animation reports it is finished, isOver is set and mWhichScene names the
	 * scene to switch to. Touches are handled only after entry finishes and before exit starts.
	 */
	public void step(TouchEvent te,KeyEvent ke){
		try{
		if(!mScenesAnim.IsComingFinish){
			mScenesAnim.stepComing();
			DrawEngine.getInstance().Draw();
		}else{
			if(mScenesAnim.IsStartOut){
				if(mScenesAnim.stepOuting()){
					isOver = true;
				}
				DrawEngine.getInstance().Draw();
			}else{
				stepUI(te,ke);
				mMainMenu.step(te, ke);
				// Any menu result other than null or Show starts the exit. Main uses animation
				// type 0 and every other target uses type 2.
				if (mMainMenu.getResult() != null && mMainMenu.getResult() != GameStateManager.GameScene.Show){
					mScenesAnim.IsStartOut = true;
					mWhichScene = mMainMenu.getResult();
					if(mWhichScene == GameStateManager.GameScene.Main){
						mScenesAnim.setAnimtype(0);
					}else{
						mScenesAnim.setAnimtype(2);
					}
				}
				DrawEngine.getInstance().Draw();
			}
		}
		}catch(GameException e){
			e.printStackTrace();
		}
		
	}
	
	private void stepUI(TouchEvent te,KeyEvent ke){		
		// Only touch-up events act. Touch-down and drag fall through to mBtnEngine.step.
		if(te!=null&&te.IsTouchUp){
			ArrayList<DrawItem> bts = mBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			try {
				for(DrawItem di:bts){
					// Each branch breaks, so at most one item is handled per touch even if several
					// overlap.
					if(di.Id.equals(mBackbtn.Id)){
						SoundEngine.getInstance().playSound("sound_btn");
						mScenesAnim.IsStartOut = true;
						mWhichScene = GameStateManager.GameScene.Daily;
						mScenesAnim.setAnimtype(2);
						break;
					}else	if(di.Id.contains("getbtn_id")){
						SoundEngine.getInstance().playSound("sound_btn");
						// The price is compared against the cached "Coin" value. For example, with
						// 100 Coin, tapping the 280 button opens the recharge dialog, while
						// tapping the 30 button sends a request.
						int zuanshiNum = GamingScenes.UserInfo.User.getInt("Coin");
						if(zuanshiNum< di.UserDataInt1){
							ZBDialog zbd = new ZBDialog(di.UserDataInt1,-1,"花费/Z"+di.UserDataInt1+"可抽奖"+di.UserDataInt2+"次。但是钻石不足哦，是否立即充值？");
							zbd.getOK().BtnText = "充 值";
							// Choosing recharge starts the exit toward the Recharge scene. The
							// balance is not checked again here.
							zbd.setRightBtnListener(new DialogClickListener(){
								public void onClick() {
									mScenesAnim.IsStartOut = true;
									mWhichScene = GameStateManager.GameScene.Recharge;
									mScenesAnim.setAnimtype(2);
								}
							}).show();
							
						}else{
							//抽奖
							PostEntity pe = new PostEntity("LotteryDoreen.Draw", ""+((Cardstart)mApp).USERID, "1", "1");
							// lotteryId is the slot index plus one, so the 1, 10 and 50 draws send
							// 1, 2 and 3.
							pe.addNameValuePair("lotteryId", ""+(di.UserDataInt0+1));
							sendMsg(pe);
						}
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(te!=null&&te.IsTouchDown){
		}else if(te!=null&&te.IsTouchDragged){
		}
		
		// The button engine steps on every call, touch or not.
		mBtnEngine.step(te,ke);
	}
	
	@Override
	protected void onUpdateData(ResponseEntity resey)throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		// A response carrying "Error" is passed only to ErrorProcess, and no user data or rewards
		// are touched.
		if(resjson.has("Error")){
			ErrorProcess.processGameErrorCode(resjson.getString("Error"),mApp);
		}else{
			if(resey.getCmd().equals("LotteryDoreen.Draw")){
				JSONObject result = resey.getResponseJSONObj();
				//更新用户信息
				if(result.has("User")){
					// Replacing the cached user object means the next Coin check in stepUI sees
					// the balance after the draw.
					GamingScenes.UserInfo.User = result.getJSONObject("User");
					MainHeadLogic.getInstance().initUserInfo(false);
				}
				
				// getJSONObject throws when "DoreenReward" is absent, and the exception leaves
				// this method as JSONException before any items are added.
				JSONObject reward = result.getJSONObject("DoreenReward");
				if(reward.has("PCards")){
					JSONArray pcards = reward.getJSONArray("PCards");
					UserInfoUtil.addPCards(pcards);
				}
				if(reward.has("CloseItems")){
					JSONArray closeitems = reward.getJSONArray("CloseItems");
					UserInfoUtil.addCloseItems(closeitems);
				}
				if(reward.has("UnburdenItems")){
					JSONArray unburdenItems = reward.getJSONArray("UnburdenItems");
					UserInfoUtil.addUnburdenItems(unburdenItems);
				}
				// The dialog receives the whole reward object, including any categories that were
				// not merged above.
				ShowRewardDialog dialog = new ShowRewardDialog(reward);
				dialog.show();
			}
		}
	}

}
