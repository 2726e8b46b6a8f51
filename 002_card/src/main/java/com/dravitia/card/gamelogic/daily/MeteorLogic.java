/*
 * Runs the daily wish screen: it lays out a background, a title, a back button and a wish button,
 * then each frame plays the enter or exit animation or handles touches and redraws a countdown.
 * The current wish lives in the static fields Pray, remainSeconds and systimestart, which every
 * instance shares. initUI reads Pray to show either the cost, the reward range and the wish
 * button, or a message that all wishes are fulfilled. Pressing wish compares the user's Coin with
 * Cost and either offers a recharge or sends "Pray.Pray". onUpdateData then replaces Pray and the
 * user, rebuilds the UI and shows the reward. The constructor creates the engines that Initialize
 * fills.
 */
package com.dravitia.card.gamelogic.daily;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.BuyDialog;
import com.dravitia.card.dialog.DialogClickListener;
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

import org.json.JSONException;
import org.json.JSONObject;

//每日许愿界面，包括许愿状态的改变
public class MeteorLogic extends BaseGameLogic {
	
	/**
	 * Server wish state: IsOpen, Cost, AddRateFloor, AddRateCeiling and LeftSeconds are read from
	 * it. When it is null, initUI shows the fulfilled message and removes the wish button.
	 */
	public static JSONObject Pray = null;
	/**
	 * Seconds left at the moment systimestart was taken. stepCD subtracts the elapsed time from it
	 * and clamps the result at 0.
	 */
	public static int remainSeconds = -1;
	public static long systimestart = -1;

	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mBGEngine2 = null;
	private GameBtnEngine mBtnEngine = null;
	private InfoEngine mUIInfoEngine = null;
	private GameObjectsEngine mUIEngine = null;
	private InfoEngine mInfoEngine = null;						//文字引擎
	/**
	 * Engines passed to ScenesAnim. mBGEngine is registered for drawing but left out of this list,
	 * so the outer background is not part of the scene transition.
	 */
	private ArrayList<EngineInterface> engs = null;

	private MainMenuLogic mMainMenu = null;
	
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mPicture = null;
	private DrawItem mBackbtn = null;
	
	private UIList mKPUIList = null;
	private CardInfoLogic mCardInfoLogic = null; 
	
	private DrawItem mBtn = null;
	
	public MeteorLogic(GameApplication app, SceneInterface si, int scenestype) throws GameException {
		super(app, si);		
		mMainMenu = new MainMenuLogic(mApp, si,2);
		
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mBtnEngine = new GameBtnEngine();
		mUIInfoEngine = new InfoEngine();
		mUIEngine = new GameObjectsEngine();
		mInfoEngine = new InfoEngine();
		
		// Every engine is registered with the shared DrawEngine singleton, so the
		// DrawEngine.Draw() calls in step render all of them.
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mUIEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mUIInfoEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
		
		
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mUIEngine);
		engs.add(mUIInfoEngine);
		engs.add(mInfoEngine);
		engs.add(mBtnEngine);
		
		
		// mScenesAnim, mFontRes, mWhichScene and isOver are inherited from BaseGameLogic. This
		// class only sets them and polls them.
		mScenesAnim = new ScenesAnim(engs,scenestype);
	}

	@Override
	public void Initialize() {
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640f;
		mBackground.Height = 1140f;
		mBackground.WorldCenterX = 320f;
		mBackground.WorldCenterY = 480f;
		
		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596f;
		mBg1.Height = 665f;
		mBg1.WorldCenterX = 320f;
		mBg1.WorldCenterY = 475f;
		
		mBGEngine.addToDrawList(mBackground);
		// mBg1 and mPicture go on mBGEngine2, which is in engs, so unlike mBackground they move
		// with the transition.
		mBGEngine2.addToDrawList(mBg1);
		
		//图片
		mPicture = new DrawItem();
		mPicture.Id = "picturebg_id";
		mPicture.GameResourceId = "meteor_bg";
		mPicture.Width = 572f;
		mPicture.Height = 608f;
		mPicture.WorldCenterX = 320f;
		mPicture.WorldCenterY = 455f;
		
		mBGEngine2.addToDrawList(mPicture);
		
		//返回按钮
		mBackbtn = new DrawItem();
		mBackbtn.Id = "back_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136f;
		mBackbtn.Height = 52f;
		mBackbtn.WorldCenterX = 132f;
		mBackbtn.WorldCenterY = 776f;
		mBackbtn.EnableTouched = true;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(0xFFF1ECC4);
		mBackbtn.BtnDownTextColor = Util.colorFromHex(0xFF5BE1FF);
		mBtnEngine.addToDrawList(mBackbtn);
		
		//许愿按钮
		mBtn = new DrawItem();
		mBtn.Id = "getbtn_id";
		mBtn.GameResourceId = "tybtn_qinmidu_btn";
		mBtn.Width = 126f;
		mBtn.Height = 63f;
		mBtn.WorldCenterX = 505f;
		mBtn.WorldCenterY = 191f;
		mBtn.EnableTouched = true;
		mBtn.BtnText = "许愿";
		// The font resource is chosen from the text and a size of 24. It is added to mFontRes, the
		// same pattern every text in this class follows.
		mBtn.BtnTextGameResourceID = CardUtil.getFontRes(mBtn.BtnText, 24);
		mFontRes.add(mBtn.BtnTextGameResourceID);
		mBtnEngine.addToDrawList(mBtn);
		
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		initTitle();
		initUI();

		// The head and the menu are shown, and the title and wish UI are built from the current
		// Pray, before the entering animation starts.
		mScenesAnim.initComing();
		// Both callbacks are empty. step() tracks progress by polling IsComingFinish and
		// IsStartOut instead.
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener()
		{
			@Override
			public void doWhenDoneComing()
			{
				
			}

			@Override
			public void doWhenDoneOuting()
			{
				
			}
		});
				
	}
	
	private void initTitle(){
		try {
			String des="许愿流星";
			String res = CardUtil.getFontRes(des,28);
			mFontRes.add(res);
			mInfoEngine.setInfoText("xylx",res
					, des
					, Util.colorFromHex(0xFFFFFFFF)
					,320f-CardUtil.getBitmapFontWidth(res,des)/2f
					,787f
					,0f
					,0f);
			
			des="活动限时";
			res = CardUtil.getFontRes(des,24);
			mFontRes.add(res);
			mInfoEngine.setInfoText("hdxs", res
					, des
					, Util.colorFromHex(0xFFFFFFFF)
					,398f
					,730f
					,0f
					,0f);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	
	//可显示的为：许愿供奉金额，需消耗去许愿,许愿概率
	private void initUI(){
		try {
			if(Pray!=null){
				// Both UI engines are reset before items are added, because initUI runs again
				// after every Pray response.
				mUIInfoEngine.Reset();
				mUIEngine.Reset();
				//初始化里面的消息
				if(Pray.getBoolean("IsOpen")){
					int cost = Pray.getInt("Cost");
					//许愿需消耗
					String des = "愿望供奉：";
					String res = CardUtil.getFontRes(des,24);
					mFontRes.add(res);
					mUIInfoEngine.setInfoText("ywgf", res
							, des
							, Util.colorFromHex(0xFF20B7FF)
							,310f
							,369f
							,0f
							,0f);
					//钻石图标
					DrawItem gfzuanshi = new DrawItem();
					gfzuanshi.Id = "ggfzuanshi_id";
					gfzuanshi.GameResourceId = "tybtn_huodong_zuanshi";
					gfzuanshi.Width = 34f;
					gfzuanshi.Height = 28f;
					gfzuanshi.WorldCenterX = 450f;
					gfzuanshi.WorldCenterY = 358f;
					gfzuanshi.BtnText=cost+"";
					gfzuanshi.BtnTextGameResourceID = "ty_all24";
					gfzuanshi.BtnTextPosition = 1;
					gfzuanshi.BtnTextOffsetX=38f;
					gfzuanshi.BtnTextColor=Util.colorFromHex(0xFF20B7FF);
					
					mUIEngine.addToDrawList(gfzuanshi);
					
					
					//许愿可获得
					des = "许愿可获得：";
					res = CardUtil.getFontRes(des,24);
					mFontRes.add(res);
					mUIInfoEngine.setInfoText("xykhd", res
							, des
							, Util.colorFromHex(0xFF20B7FF)
							,310f
							,335f
							,0f
							,0f);
					//范围值
					DrawItem getzuanshi = new DrawItem();
					getzuanshi.Id ="getzuanshi_id";
					// Shows the reward range as Cost times (1 + rate/100), rounded up. For
					// example, Cost 100 with floor 0 and ceiling 50 gives "100.0~150.0"; Math.ceil
					// returns a double, which keeps the ".0".
					getzuanshi.Text = Math.ceil(cost*(1+(float)Pray.getInt("AddRateFloor")/100))+"~"+Math.ceil(cost*(1+(float)Pray.getInt("AddRateCeiling")/100));
					getzuanshi.WorldCenterX=310f;
					getzuanshi.WorldCenterY=302f;
					getzuanshi.color = Util.colorFromHex(0xFFFFF800);
					getzuanshi.OutlineColor = Util.colorFromHex(0xFFC56935);
					getzuanshi.GameResourceId = "ty_all24";
					mUIInfoEngine.addFontDraw(getzuanshi);
					
					//钻石文字
					mUIInfoEngine.setInfoText("zszs", "ty_all24"
									, "钻石"
									, Util.colorFromHex(0xFF20B7FF)
									,getzuanshi.WorldCenterX+CardUtil.getBitmapFontWidth(getzuanshi.GameResourceId, getzuanshi.Text)+10f
									,302f
									,0f
									,0f);
					
					// Re-enables the button and adds it back, because the closed-wish branch
					// removes it from the button engine.
					mBtn.EnableTouched = true;
					mBtnEngine.addToDrawList(mBtn);
				}else{
					//该愿望已达成啦~
					String des = "你的愿望已经全部达成了哦，等待喜爱此流星到来吧~";
					String res = CardUtil.getFontRes(des,24);
					mFontRes.add(res);
					mUIInfoEngine.setInfoText("yydq", res
							, des
							, Util.colorFromHex(0xFF20B7FF)
							,310f
							,369f
							,0f
							,0f
							,248f);
					
					// When IsOpen is false, the wish button is disabled and taken off the button
					// engine, so it can no longer be touched.
					mBtn.EnableTouched=false;
					mBtnEngine.removeDrawItem(mBtn.Id);
				}
				
			}else{
				//该愿望已达成啦~
				String des = "你的愿望已经全部达成了哦，等待喜爱此流星到来吧~";
				String res = CardUtil.getFontRes(des,24);
				mFontRes.add(res);
				mUIInfoEngine.setInfoText("yydq", res
						, des
						, Util.colorFromHex(0xFF20B7FF)
						,310f
						,369f
						,0f
						,0f
						,248f);
				
				mBtn.EnableTouched=false;
				mBtnEngine.removeDrawItem(mBtn.Id);
			}
			
		} catch (Exception e) {
			// A missing key in Pray throws here and is only printed, leaving the UI partly built.
			e.printStackTrace();
		}
	}

	
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			// Three phases run in order: the entering animation, then the interactive screen, then
			// the exiting animation until stepOuting returns true and isOver is set. Every phase
			// ends with a draw.
			if (! mScenesAnim.IsComingFinish)
			{
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else {
				if (mScenesAnim.IsStartOut) {
					if (mScenesAnim.stepOuting()) {
						isOver = true;
					}
					DrawEngine.getInstance().Draw();
				} else {
					stepUI(te, ke);
					stepCD();
					mMainMenu.step(te, ke);
					// Any menu result other than null or Show starts the exit. Main uses animation
					// type 0, and every other target uses type 2.
					if (mMainMenu.getResult() != null
							&& mMainMenu.getResult() != GameStateManager.GameScene.Show) {
						mScenesAnim.IsStartOut = true;
						mWhichScene = mMainMenu.getResult();
						if (mWhichScene == GameStateManager.GameScene.Main) {
							mScenesAnim.setAnimtype(0);
						} else {
							mScenesAnim.setAnimtype(2);
						}
					}
					DrawEngine.getInstance().Draw();
				}
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	
	private void stepUI(TouchEvent te, KeyEvent ke){
		if(te!=null && te.IsTouchUp){
			// Only touch-up events act on buttons. The loop stops at the first matched button, so
			// a single release triggers at most one action.
			ArrayList<DrawItem> bts = mBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			try {
				for(DrawItem di:bts){
					if(di.Id.equals(mBackbtn.Id)){
						SoundEngine.getInstance().playSound("sound_btn");
						//返回
						mScenesAnim.IsStartOut = true;
						mWhichScene = GameStateManager.GameScene.Daily;
						mScenesAnim.setAnimtype(2);
						break;
					}else if(di.Id.equals(mBtn.Id)){
						SoundEngine.getInstance().playSound("sound_btn");
						//许愿
						
						//检测钻石数
						if(GamingScenes.UserInfo.User.getInt("Coin")<Pray.getInt("Cost")){
							String content = "钻石不足哦，还需/Z$"+(Pray.getInt("Cost")-GamingScenes.UserInfo.User.getInt("Coin"))+"$，是否立即充值？";
							final BuyDialog bd = new BuyDialog(content,-1);
							bd.setRightBtnText("充值");
							bd.show();
							bd.setRightBtnListener(new DialogClickListener(){
								@Override
								public void onClick() {
									mScenesAnim.IsStartOut = true;
									mWhichScene = GameStateManager.GameScene.Recharge;
									mScenesAnim.setAnimtype(2);
								}
							});
						}else{
							//发送命令
							PostEntity pe = new PostEntity("Pray.Pray",((Cardstart) mApp).USERID+"","1","1");
							sendMsg(pe);
						}
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 

		} else if (te != null && te.IsTouchDown) {
			
		} else if (te != null && te.IsTouchDragged) {
						
		}
		// The button engine is stepped every frame, even when te is null.
		mBtnEngine.step(te,ke);
	}
	
	//每秒倒计时
	private void stepCD(){
		// Recomputes the countdown every frame and rewrites the "djs" text in place.
		long curtime = System.currentTimeMillis();
		
		//求出时间差
		long timegone = curtime - systimestart;
		
		//将剩余时间转换成hh:mm:ss
		int remains = remainSeconds-(int)timegone/1000;
		if(remains<=0){
			remains = 0;
		}
		
		String ss = Util.toTimeFormate1(remains);
		mInfoEngine.setInfoText("djs", "ty_all24"
				, ss
				, Util.colorFromHex(0xFF02F917)
				,500f
				,730f
				,0f
				,0f);
	}
	
	
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		// On an error response, only ErrorProcess runs; Pray and the user are left unchanged.
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"),mApp);
		} else {
			if(resey.getCmd().equals("Pray.Pray")){
				JSONObject result = resey.getResponseJSONObj();
				
				if (result.has("Pray"))
				{
					//全部重新赋值
					Pray = result.getJSONObject("Pray");
					MeteorLogic.remainSeconds = Pray.getInt("LeftSeconds");
					MeteorLogic.systimestart = System.currentTimeMillis();
					//改变界面显示
					initUI();
				}
				if (result.has("User"))
				{
					// Replacing User means the next wish compares Cost against the updated Coin.
					// The head display is refreshed too.
					GamingScenes.UserInfo.User=result.getJSONObject("User");
					MainHeadLogic.getInstance().initUserInfo(false);
				}
				
				//弹框，显示获得的钻石
				
				String content = "许愿成功，您获得了/Z$"+result.getInt("Coin")+"$";
				final BuyDialog bd = new BuyDialog(content,-1);
				// Centres the OK button and hides the cancel button and makes it untouchable, so
				// the reward dialog offers a single confirm button.
				bd.getOK().WorldCenterX=320f;
				bd.setRightBtnText("确定");
				bd.getCancel().GameResourceId="";
				bd.getCancel().BtnText=null;
				bd.getCancel().EnableTouched=false;
				bd.getContent().WorldCenterX=130f;
				bd.getContent().WorldCenterY=605f;
				bd.show();
			}
		}
	}
	
	@Override
	public void doDispose(){
		// Adds nothing to the base cleanup.
		super.doDispose();
	}

	
}
