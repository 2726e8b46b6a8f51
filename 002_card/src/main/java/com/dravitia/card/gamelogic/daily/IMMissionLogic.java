/*
 * Shows the player's mission list as a scrollable set of rows and lets them claim rewards for
 * completed missions. The constructor registers five engines with DrawEngine. Initialize builds
 * the static layout, and once the entry animation finishes it requests the mission list from the
 * server. onUpdateData turns each server reply into rows in mList and mSelBtnEngine, and tapping a
 * touchable row sends a reward request whose reply rebuilds the list. step runs in one of three
 * phases: the entry animation, the exit animation, or interactive input handling.
 */
package com.dravitia.card.gamelogic.daily;

import android.graphics.PointF;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.IMMissionDialog;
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

public class IMMissionLogic extends BaseGameLogic{

	/**
	 * mBGEngine holds the full-screen background and is the only engine left out of engs, so the
	 * scene animation is given just the other four.
	 */
	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mBGEngine2 = null;
	private GameBtnEngine mBtnEngine = null;
	/**
	 * Holds one touchable item per mission row; clearList empties it before every rebuild.
	 */
	private GameBtnEngine mSelBtnEngine = null;
	private InfoEngine mInfoEngine = null;
	
	private ArrayList<EngineInterface> engs = null;
	private MainMenuLogic mMainMenu = null;
	
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mBackbtn = null;
	
	private UIList mList = null;	
	/**
	 * Suffix that keeps row and sub-item ids unique within one build; clearList resets it to 0 and
	 * each successfully added row advances it by one.
	 */
	private int mIndex = 0;
	private JSONArray mIMMissions = null;
	private PostEntity mPost = null;
	/**
	 * Position of the last touch-down; stepList compares drags against its y value to tell a
	 * scroll from a tap.
	 */
	private PointF downV = new PointF();
	private boolean isCancelClick = false;
	/**
	 * Task id of the most recent reward request, kept so the reply handler can look up that
	 * mission's star count; a second tap before the reply arrives overwrites it.
	 */
	private int mGetTaskID;
	
	public IMMissionLogic(GameApplication app,SceneInterface scenes,int scenestype) throws GameException{
		super(app,scenes);
		mMainMenu = new MainMenuLogic(mApp,scenes,2);
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mSelBtnEngine = new GameBtnEngine();
		mBtnEngine = new GameBtnEngine();
		mInfoEngine  = new InfoEngine();
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mSelBtnEngine);
		engs.add(mBtnEngine);
		engs.add(mInfoEngine);
		// ScenesAnim receives engs, so it animates the panel, rows, back button and title
		// together.
		mScenesAnim = new ScenesAnim(engs,scenestype);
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
		mBGEngine2.addToDrawList(mBg1);
		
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
		mBtnEngine.addToDrawList(mBackbtn);

		// Rows copy this list's width, height and centre into their stencil fields, so they are
		// clipped to the list's area.
		mList = new UIList(580, 412, 320, 
								366, 124, 580, false);
		initFormation();
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		mScenesAnim. initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener(){

			@Override
			public void doWhenDoneComing() {
				// Request the mission list once the scene has finished coming in
				try {
					// Sent only after the entry animation completes, so the reply can fill the
					// list without racing the animation.
					PostEntity pe = new PostEntity("TaskClose.Get",
							"" + ((Cardstart) mApp).USERID, "1", "1");

					sendMsg(pe);
					
				}  catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doWhenDoneOuting() {
			}
		});
		
	}

	private void initFormation() {
		try{
			
			String str = "亲密任务";
			String res = CardUtil.getFontRes(str, 28);
			mFontRes.add(res);
			
			this.mInfoEngine.setInfoText("qmrwTitle",
					res, str,
					Util.colorFromHex(0xFFFFFFFF),
					320
							- CardUtil.getBitmapFontWidth(res, str)/ 2f, 
							790,0,0);
		
			DrawItem top = new DrawItem();
			top.Id = "immsiontopbg";
			top.GameResourceId = "immission_huodong13_top";
			top.Width = 563;
			top.Height = 166;
			top.WorldCenterX = 320;
			top.WorldCenterY = 657;
			mBGEngine2.addToDrawList(top);
		
		
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds every row from mIMMissions; when the array is null the list is simply left empty.
	 */
	private void doList() throws Exception{
		clearList();
		if (mIMMissions != null) {
			for (int j = 0; j < mIMMissions.length(); j++) {
				addOneSelSlot(mIMMissions.getJSONObject(j));
			}
		}
	}
	
	/**
	 * The row is touchable only when the mission is complete, and it carries the task id in
	 * UserDataInt0 for the tap handler. The Complete and TaskID reads happen before the try, so a
	 * missing key throws JSONException to the caller. If anything inside the try fails, such as a
	 * missing IMMissionMap entry, the row is not added and mIndex is not advanced, but the partly
	 * built item is still returned.
	 */
	private DrawItem addOneSelSlot(JSONObject mission) throws JSONException{
		boolean complete = mission.getBoolean("Complete");
		int taskid = mission.getInt("TaskID");
		DrawItem oneselslot = new DrawItem();
		try{
			oneselslot.Id = "cardselslotid_" + mIndex;
			oneselslot.GameResourceId =  "tybg_fuben_liebiao";
			oneselslot.Width = 563;
			oneselslot.Height = 117;
			oneselslot.ZCWidth = 563;
			oneselslot.ZCHeight = 117;
			oneselslot.WorldCenterX = 320;
			oneselslot.EnableTouched = complete;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mList.getmListWidth();
			oneselslot.StencilHeight = mList.getmListHeight();
			oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();
			oneselslot.UserDataInt0 = taskid;

			DrawItem[] subs = new DrawItem[4];
			subs[0] = new DrawItem();
			subs[0].Id = "rank_id" + mIndex;
			// The icon resource name is the base name with the mission's Star value appended, so
			// each star level selects its own image.
			subs[0].GameResourceId = "immission_huodong13_tubiao"+GamingScenes.UserInfo.IMMissionMap.get(taskid).Star;
			subs[0].ZCWidth = 88;
			subs[0].ZCHeight = 85;
			subs[0].SubCenterX =-227;
			subs[0].SubCenterY = 0;
			
			
			subs[1] = new DrawItem();
			subs[1].Id = "missdedesText" + mIndex;
			subs[1].Text = GamingScenes.UserInfo.IMMissionMap.get(taskid).Name;
			subs[1].GameResourceId = CardUtil.getFontRes(subs[1].Text, 24);
			mFontRes.add(subs[1].GameResourceId);			
			subs[1].SubCenterX = -175;
			subs[1].SubCenterY = 23;
			
			subs[2] = new DrawItem();
			subs[2].Id = "progressText" + mIndex;
			// Built as the progress prefix followed by Progress/Value; for example, Progress 3 and
			// Value 5 give a suffix of 3/5.
			subs[2].Text = "进度："+mission.getInt("Progress")+"/"+mission.getInt("Value");
			subs[2].GameResourceId = CardUtil.getFontRes(subs[2].Text, 22);		
			subs[2].SubCenterX = -175;
			subs[2].SubCenterY = -6;
			subs[2].color = Util.colorFromHex(0xFF37F40F);
			
			subs[3] = new DrawItem();
			subs[3].Id = "stateimg" + mIndex;
			// Selects btn1 for completed missions and btn2 otherwise, matching the row's
			// touchability.
			subs[3].GameResourceId = complete?"immission_huodong13_btn1":"immission_huodong13_btn2";
			subs[3].SubCenterX = 220;
			subs[3].SubCenterY = 0;	
			subs[3].ZCWidth = 96;
			subs[3].ZCHeight = 96;
			
			oneselslot.SubDraws = subs;

			// The row goes into both the list, which controls scrolling, and the engine, which
			// handles drawing and hit-testing.
			mList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;

		
		}catch(Exception e){
			e.printStackTrace();
		}
		return oneselslot;
		
		
	}
	
	
	private void clearList() {
		mSelBtnEngine.removeAll();
		mList.clearList();
		mIndex = 0;
	}
	
	/**
	 * Separates taps from scrolls. A drag that moves more than 8 pixels vertically from the
	 * touch-down point cancels the click; for example, a touch-down at y=400 dragged to y=405
	 * stays a tap, while one dragged to y=410 does not. Only the latest drag event counts, so
	 * dragging back within 8 pixels re-enables the click.
	 */
	private void stepList(TouchEvent touchEvent, KeyEvent keyEvent) {
		if (touchEvent != null && touchEvent.IsTouchDown) {
			downV.x = touchEvent.TouchX;
			downV.y = touchEvent.TouchY;
			isCancelClick = false;
		} else if (touchEvent != null && touchEvent.IsTouchDragged) {
			// A vertical drag beyond a few pixels turns the touch into a scroll, not a click
			if (Math.abs(downV.y - touchEvent.TouchY) > 8) {
				isCancelClick = true;
			} else {
				isCancelClick = false;
			}
		} else if (touchEvent != null && touchEvent.IsTouchUp) {
			// A reward request is sent only when the touch was not turned into a scroll and lies
			// inside the list's area. Otherwise the engine still receives the touch-up, and its
			// result is discarded.
			if (!isCancelClick && mList.isListArea()) {
				try {
					ArrayList<DrawItem> at = mSelBtnEngine.TouchedUpItems(
							touchEvent.TouchX, touchEvent.TouchY);
					// A sound plays for each touched item until the first mission row is reached;
					// that row triggers one reward request, and the loop then stops.
					for (DrawItem item : at) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						if (item.Id.contains("cardselslotid_")) {		
								PostEntity pe = new PostEntity("TaskClose.GetReward",
										"" + ((Cardstart) mApp).USERID,
										"1", "1");
								pe.addNameValuePair("TaskID",""+item.UserDataInt0);						
								sendMsg(pe);	
								mGetTaskID = item.UserDataInt0;
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				mSelBtnEngine.TouchedUpItems(touchEvent.TouchX,
						touchEvent.TouchY);
			}
		}

		mSelBtnEngine.step(touchEvent, keyEvent);
		// The list only scrolls when it has at least one row.
		if (mList.getUIItemList().size() > 0)
			mList.stepList(touchEvent, keyEvent);
	}
	
	@Override
	public void step(TouchEvent touchEvent, KeyEvent keyEvent) {
		try {
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else if(mScenesAnim.IsStartOut){
						
				if(mScenesAnim.stepOuting()){
					isOver = true;
				}
				DrawEngine.getInstance().Draw();
				
				
			}else {
				stepList(touchEvent, keyEvent);
				stepUI(touchEvent,keyEvent);

				mMainMenu.step(touchEvent,keyEvent);
				// Any menu result other than null or Show starts the exit. Returning to Main uses
				// animation type 0, and every other destination uses type 2.
				if (mMainMenu.getResult() != null && mMainMenu.getResult() !=  GameStateManager.GameScene.Show) {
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
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Only a touch-up on the back button does anything: it plays a sound and starts the exit
	 * toward the Daily scene with animation type 2.
	 */
	private void stepUI(TouchEvent touchEvent,KeyEvent keyEvent){
		if (touchEvent != null && touchEvent.IsTouchUp) {
			
				ArrayList<DrawItem> bts = mBtnEngine.TouchedUpItems(
					touchEvent.TouchX, touchEvent.TouchY);
				try {				
					for(DrawItem di : bts){
						if (di.Id.equals(mBackbtn.Id)) {
							SoundEngine.getInstance().playSound("sound_btn");
							mScenesAnim.IsStartOut = true;
							mWhichScene = GameStateManager.GameScene.Daily;
							mScenesAnim.setAnimtype(2);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		} else if (touchEvent != null && touchEvent.IsTouchDown) {
			
		} else if (touchEvent != null && touchEvent.IsTouchDragged) {
			
		}

		mBtnEngine.step(touchEvent, keyEvent);
		
	}
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();

		if(resjson.has("Error")){
			ErrorProcess.processGameErrorCode(
					resjson.getString("Error"),mApp);
		}else if(resey.getCmd().equals("TaskClose.Get")){
			mIMMissions = resjson.getJSONArray("IMTasks");
			try {
				doList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(resey.getCmd().equals("TaskClose.GetReward")){
			// Uses the task id saved when the reward was requested, because the star count is
			// looked up locally rather than read from the reply.
			int star = GamingScenes.UserInfo.IMMissionMap.get(mGetTaskID).Star;
			// Only the first entry of Reward.CloseItems is shown in the dialog; an empty array
			// throws JSONException here, before the list is refreshed.
			int itemid = resjson.getJSONObject("Reward").
					getJSONArray("CloseItems").
					getJSONObject(0).
					getInt("ItemID");
			int count = resjson.getJSONObject("Reward").
					getJSONArray("CloseItems").
					getJSONObject(0).
					getInt("Amount");
			IMMissionDialog id = new IMMissionDialog("您完成了一个"+star+"星任务，获得了：");
			id.show(itemid,count);			
			mIMMissions = resjson.getJSONArray("IMTasks");
			try {
				doList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The top-level CloseItems array, which is separate from Reward.CloseItems, is handed
			// to UserInfoUtil only when present.
			if (resjson.has("CloseItems"))
				UserInfoUtil.addCloseItems(resjson.getJSONArray("CloseItems"));
		}
	}

	public PostEntity getPostEntity() {
		return mPost;
	}

}
