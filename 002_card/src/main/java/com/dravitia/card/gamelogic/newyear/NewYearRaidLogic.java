/*
 * Shows the New Year raid stage-selection screen and starts a battle for the stage the player
 * taps. Building the scene only draws the static background and title; once the entry animation
 * finishes, a GetStage request is sent, and its response fills a scrolling list with one slot per
 * stage. step plays the entry animation, then handles input and the main menu, then plays the exit
 * animation until isOver is set. A tap on an open stage with enough AP fills mPost and picks the
 * next scene; the exit animation then leads out of the screen. The touch handlers and the response
 * handler share mStages, mList, mIndex and mSelBtnEngine.
 */
package com.dravitia.card.gamelogic.newyear;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.APUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The caller supplies scenestype, which ScenesAnim uses for the entry and exit transitions.
 */
public class NewYearRaidLogic extends BaseGameLogic
{
	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mBGEngine2 = null;
	private GameBtnEngine mSelBtnEngine = null;
	private InfoEngine mInfoEngine = null;
	private MainMenuLogic mMainMenu = null;
	/**
	 * Holds the engines the scene animation moves in and out; mBGEngine is left out, so the
	 * full-screen background stays still during transitions.
	 */
	private ArrayList<EngineInterface> engs = null;
	
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private UIList mList = null;
	/**
	 * Number of slots added since the last clearList. It builds unique item ids, picks the snow
	 * image and sets the row of each progress bar.
	 */
	private int mIndex = 0;
	
	public NewYearRaidLogic(GameApplication app, SceneInterface mf,int scenestype) throws GameException
	{
		super(app,mf);
		mMainMenu = new MainMenuLogic(mApp,mf,-3);
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mSelBtnEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		
		// All four engines are registered with the shared DrawEngine, so everything they hold is
		// drawn by each DrawEngine.Draw call in step.
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mSelBtnEngine);
		engs.add(mInfoEngine);
		mScenesAnim = new ScenesAnim(engs,scenestype);
	}
	
	
	
	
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
		
		
		mList = new UIList(580, 358+66, 320, 358, 124, 580,false);
		initFormation();
		//设置顶部的数值
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		mScenesAnim.initComing();
		// The stage list is only requested once the entry animation has finished, so until that
		// response arrives the screen shows just the background and title.
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener(){
			@Override
			public void doWhenDoneOuting() {
				
				
			}

			@Override
			public void doWhenDoneComing() {
				
				PostEntity pe = new PostEntity("NyActivity.GetStage","" + ((Cardstart)mApp).USERID,"1","1"); 
				sendMsg(pe);					
			}});
	}
	private void initFormation()
	{
		
		try {
			String title = "元旦冒险";
			String res = CardUtil.getFontRes(title,28);
			mFontRes.add(res);
			// Subtracting half the measured text width from 320 centres the title on the 640-wide
			// screen.
			mInfoEngine.setInfoText("newYearRaidTitle", res, title,  Util.colorFromHex(0xffffffff), 
					320 -CardUtil.getBitmapFontWidth(res, title)/2f, 790, 0,0);
			DrawItem item = null;
			item = new DrawItem();
			item.Id = "newYearRaidTopImg";
			item.GameResourceId = "newYearRaid_fuben_top_yuandan";
			item.Width = 563;
			item.Height = 166;
			item.WorldCenterX = 640/2;
			item.WorldCenterY = 660;
			mBGEngine2.addToDrawList(item);
			
		} catch (Exception e) {
			e.printStackTrace();
		}	 
	}
	
	
	
	/**
	 * Stage array from the last GetStage response; it stays null until the first one arrives, and
	 * until then doList builds an empty list.
	 */
	private JSONArray mStages = null;   
	private void doList() throws Exception
	{
		clearList();
		if(mStages != null)
		{
			int len = mStages.length();
			// Stages are added from last to first, so the last array entry gets mIndex 0 and takes
			// the first row.
			for(int i=len-1; i>=0; i--)
			{
				addOneSelSlot(mStages.getJSONObject(i));
			}
		}
	}
	
	/**
	 * Builds one touchable list row for a stage from its State, Name, Progress, Loot, AP and
	 * StageID fields, adds it to mList and mSelBtnEngine, and advances mIndex. The return value is
	 * not used by doList.
	 */
	private DrawItem addOneSelSlot(JSONObject stage) throws JSONException
	{
		// This read sits outside the try, so a stage without an integer State throws JSONException
		// out to doList's caller. Errors inside the try are only printed, and they leave mIndex
		// unchanged.
		int state = stage.getInt("State");
		DrawItem oneselslot = new DrawItem();
		try
		{
			oneselslot.Id = "cardselslotid_"+mIndex;
			oneselslot.GameResourceId = "tybg_fuben_liebiao";
			oneselslot.Width = 563;
			oneselslot.Height = 117;
			oneselslot.ZCWidth = 563;
			oneselslot.ZCHeight = 117;
			oneselslot.WorldCenterX = 640/2;
			// Only state 1 can be tapped; states 0 and 2 are drawn but ignore touches.
			oneselslot.EnableTouched = (state == 1)?true:false;
			oneselslot.StencilRes = "mask_masksq";
			// The slot is clipped to the list's visible area, so rows scrolled past the list edge
			// are hidden.
			oneselslot.StencilWidth = mList.getmListWidth();
			oneselslot.StencilHeight = mList.getmListHeight();
			oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();
			oneselslot.UserData = stage;
			oneselslot.SubDraws = new DrawItem[8];
			
			oneselslot.SubDraws[0] = new DrawItem();
			oneselslot.SubDraws[0].Id = "stagename";
			oneselslot.SubDraws[0].Text = stage.getString("Name");
			String res = CardUtil.getFontRes(oneselslot.SubDraws[0].Text);
			mFontRes.add(res);
			oneselslot.SubDraws[0].GameResourceId = res;
			oneselslot.SubDraws[0].SubCenterX = -256;
			oneselslot.SubDraws[0].SubCenterY = -10;
			oneselslot.SubDraws[0].color = Util.colorFromHex(0xffffb330);
			
			oneselslot.SubDraws[1] = new DrawItem();
			oneselslot.SubDraws[1].Id = "tabid";
			// State 0 and 2 switch the row to the gray background and each state gets its own
			// label and colour; any other value leaves the label text unset.
			switch(state)
			{
			case 0:
				oneselslot.SubDraws[1].Text = "未开启";
				oneselslot.GameResourceId = "tybg_fuben_liebiao_gray";
				oneselslot.SubDraws[1].color = Util.colorFromHex(0xffff720b);
				break;
			case 1:
				oneselslot.SubDraws[1].Text = "开启中";
				oneselslot.SubDraws[1].color = Util.colorFromHex(0xff00ff00);
				break;
			case 2:
				oneselslot.SubDraws[1].Text = "已通关";
				oneselslot.GameResourceId = "tybg_fuben_liebiao_gray";
				oneselslot.SubDraws[1].color = Util.colorFromHex(0xff00e4ff);
				break;
			}
			oneselslot.SubDraws[1].GameResourceId = "ty_all22";
			oneselslot.SubDraws[1].SubCenterX = -256;
			oneselslot.SubDraws[1].SubCenterY = 23;
			
			
			// Entries 2 and 3 are empty placeholders that keep the later sub-items at their fixed
			// array positions.
			oneselslot.SubDraws[2] = new DrawItem();  //按钮，暂时没有
			
			oneselslot.SubDraws[3] = new DrawItem();
			
			int pro = stage.getInt("Progress");
			oneselslot.SubDraws[4] = new DrawItem();
			oneselslot.SubDraws[4].Id = "progressText"+mIndex;
			oneselslot.SubDraws[4].Text = pro+"%";
			oneselslot.SubDraws[4].GameResourceId = "ty_all22";
			oneselslot.SubDraws[4].SubCenterX = -55;
			oneselslot.SubDraws[4].SubCenterY = 23;
			oneselslot.SubDraws[4].color = Util.colorFromHex(0xff8de364);
			// Hides the percentage for stages with state 0 or below.
			oneselslot.SubDraws[4].Alpha = (state <=0 )?0:1;//未开启就不显示
			
			oneselslot.SubDraws[5] = new DrawItem();
			oneselslot.SubDraws[5].Id = "lootDes"+mIndex;
			oneselslot.SubDraws[5].Text = "掉落:"+stage.getString("Loot");
			res = CardUtil.getFontRes(oneselslot.SubDraws[5].Text,24);
			mFontRes.add(res);
			oneselslot.SubDraws[5].GameResourceId = res;
			oneselslot.SubDraws[5].color = Util.colorFromHex(0xff00e4ff);
			// Subtracting the measured text width from 258 makes the loot text end at x = 258
			// relative to the slot centre, whatever its length.
			oneselslot.SubDraws[5].SubCenterX = 258-CardUtil.getBitmapFontWidth(res, oneselslot.SubDraws[5].Text); 
			oneselslot.SubDraws[5].SubCenterY = 25;
			
			oneselslot.SubDraws[6] = new DrawItem();
			oneselslot.SubDraws[6].Id = "APCost"+mIndex;
			oneselslot.SubDraws[6].Text = "体力:"+ stage.getInt("AP");
			oneselslot.SubDraws[6].GameResourceId = "ty_all22";
			oneselslot.SubDraws[6].color = Util.colorFromHex(0xff00ff00);
			oneselslot.SubDraws[6].SubCenterX = 258-CardUtil.getBitmapFontWidth("ty_all22", oneselslot.SubDraws[6].Text); 
			oneselslot.SubDraws[6].SubCenterY = -10;
			
			oneselslot.SubDraws[7] = new DrawItem();
			oneselslot.SubDraws[7].Id = "snowImg"+mIndex;
			// The snow image is picked by slot position, so the first slot uses suffix 1, the
			// second suffix 2 and so on.
			oneselslot.SubDraws[7].GameResourceId = "newYearRaid_fuben_yuandan_xue"+(mIndex+1);
			oneselslot.SubDraws[7].SubCenterX = 0;
			oneselslot.SubDraws[7].SubCenterY = 28;
			oneselslot.SubDraws[7].ZCWidth = 578;
			oneselslot.SubDraws[7].ZCHeight = 75;
			
			
			mList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot); 
			// The bar is drawn before mIndex is incremented, so it lands on this slot's row.
			if(state>0)
			{
				showProgress(pro);
			}
			mIndex ++;
		}catch (Exception e) {
				e.printStackTrace();
		}
		return oneselslot;
	}
	
	/**
	 * Draws a background bar plus a fill bar clipped to the progress percentage. Both are
	 * world-positioned items in mSelBtnEngine, and they are not added to mList.
	 */
	private void showProgress(int progress)
	{
		DrawItem progressBg = new DrawItem();
		DrawItem progressView = new DrawItem();
		
		progressBg.Id = "progressBg"+mIndex;
		progressBg.GameResourceId = "newYearRaid_fuben_yuandan_jindu1";
		progressBg.WorldCenterX = 200;
		// Each slot index moves the bar 124 px down: index 0 is at y 523, index 1 at 399.
		progressBg.WorldCenterY = 523-124*mIndex;
		progressBg.Width = 124;
		progressBg.Height = 19;
		
		mSelBtnEngine.addToDrawList(progressBg);
		
		progressView.Id = "progressView"+mIndex;
		progressView.GameResourceId = "newYearRaid_fuben_yuandan_jindu2";
		progressView.WorldCenterX = progressBg.WorldCenterX;
		progressView.WorldCenterY = progressBg.WorldCenterY;
		progressView.Width = 124;
		progressView.Height = 19;
		// 用遮罩裁出与进度成比例的左侧部分
		progressView.StencilRes = "mask_masksq";
		// Example: progress 50 gives a stencil width of 62 and a centre of 200 - (124 - 62) / 2 =
		// 169. The clip then spans x 138 to 200, the left half of a bar running from 138 to 262.
		progressView.StencilWidth = progress/100f*progressView.Width;
		progressView.StencilHeight = 19;
		progressView.StencilWorldCenterX = progressBg.WorldCenterX-(progressBg.Width-progressView.StencilWidth)/2f;
		progressView.StencilWorldCenterY = progressBg.WorldCenterY;
		
		mSelBtnEngine.addToDrawList(progressView);
	}
	/**
	 * removeAll drops both slots and progress bars from the engine. Resetting mIndex makes ids and
	 * snow images restart from the first slot on every rebuild.
	 */
	private void clearList()
	{
		mSelBtnEngine.removeAll();
		mList.clearList();	
		mIndex = 0;
	}
	
	/**
	 * Only touch-up is handled: the first tapped slot either starts a battle or shows the AP
	 * dialog.
	 */
	private void stepList(TouchEvent te, KeyEvent ke)
	{
		if(te!=null && te.IsTouchDown)
		{
			
		}
		else if(te!=null && te.IsTouchDragged)
		{
			
		}
		else if(te!=null && te.IsTouchUp)
		{
			ArrayList<DrawItem> list = mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			try {
				for(DrawItem hitItem:list)
				{
					try {
						// The button sound plays for each hit item until a slot is found,
						// including items that are not slots.
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					if(hitItem.Id.contains("cardselslotid_") )
				    {
						JSONObject stage = (JSONObject)hitItem.UserData;
						// AP is compared with the stage cost before anything is sent. When there
						// is enough, mPost carries the Battle command and stageID, the next scene
						// is Position, and the exit animation begins.
						if(GamingScenes.UserInfo.AP >= stage.getInt("AP"))
						{
							mPost = new PostEntity("NyActivity.Battle","" + ((Cardstart)mApp).USERID,"1","1");
							mPost.addNameValuePair("stageID", String.valueOf(stage.getInt("StageID")));
							mPost.mSender = GameStateManager.GameScene.NewYearRaid.name();
							mWhichScene = GameStateManager.GameScene.Position;
							mScenesAnim.IsStartOut = true;
						}
						else
						{
							// With too little AP, the dialog from APUtil is shown and no battle
							// request is prepared.
							APUtil.showDialog(APUtil.checkState(), this);
						}
						// Only the first slot hit by a tap is acted on.
						break;
				    }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
		// The engine is stepped for every event, including touch-down and drag, which are not
		// handled above.
		mSelBtnEngine.step(te, ke);		
	}
	
	
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			// While the entry animation runs, input is ignored and only the animation is advanced
			// and drawn.
			if(!mScenesAnim.IsComingFinish)
			{
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
				return;
			}
			// Once the exit has started, input is ignored until stepOuting reports completion, and
			// then isOver ends the scene.
			if(mScenesAnim.IsStartOut)
			{
				
				if(mScenesAnim.stepOuting())
					isOver = true;
				DrawEngine.getInstance().Draw();
				return;
			}
			stepList(te, ke);
			mMainMenu.step(te, ke);
			//切换到菜单选中的场景
			if(mMainMenu.getResult()!=null && mMainMenu.getResult()!=GameStateManager.GameScene.Show)
			{
				mScenesAnim.IsStartOut = true;
				mWhichScene = mMainMenu.getResult();
				// Leaving for the Main scene uses animation type 0; any other menu target uses
				// type 2.
				if(mWhichScene == GameStateManager.GameScene.Main){
					mScenesAnim.setAnimtype(0);
				}else{
					mScenesAnim.setAnimtype(2);
				}
				
			}
			
			DrawEngine.getInstance().Draw();
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 购买ap后的刷新
	 * 
	 * */
	public void updateViewOnShareForAp()
	{
		// Rebuilds the list from the cached mStages without sending a new request.
		try {
			doList();
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Battle request for the tapped stage; it stays null until a stage is tapped with enough AP.
	 */
	private PostEntity mPost = null;
	public PostEntity getPostEntity()
	{
		return mPost;
	}
	/**
	 * An Error field is checked before the command name, so any failed response goes to
	 * ErrorProcess and changes nothing on screen.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();

		if(resjson.has("Error"))
		{
			ErrorProcess.processGameErrorCode(resjson.getString("Error"),mApp);
			return;
		}else if(resey.getCmd().equals("NyActivity.GetStage")){
			// Replaces the cached stages and rebuilds every row from scratch.
			mStages = resjson.getJSONArray("Stages");
			try {
				doList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(resey.getCmd().equals("User.BuyAP")){
			//用户体力购买
	    	GamingScenes.UserInfo.User  = resey.getResponseJSONObj().getJSONObject("User");
			// Refreshes the header once the purchased AP has been stored in the shared user info.
			MainHeadLogic.getInstance().initUserInfo(true);
		}
		 
	}
}
