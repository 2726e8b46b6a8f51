/*
 * Runs the intimacy screen as a small state machine: an opening page, a list for choosing a card,
 * the chosen card's page, a gift page with a gift picker, and a confession (Unburden) page.
 * `mState` picks which init method `initUI` runs to rebuild the UI engines and which step method
 * `stepUI` runs each frame. Server requests go out through `sendMsg` (`Close.GetInstance` once the
 * entry animation ends, `Flatter.SendGift`, `Unburden.Unburden`). Their replies arrive in
 * `onUpdateData`, which refreshes `GamingScenes.UserInfo` and `mSelectGirl` and opens result
 * dialogs. `mGiftCountMap` carries the picker's counts back to the gift page and into the send
 * request. A heart particle effect loaded by `loadP` plays after a confession, and `step` opens
 * the result dialog once it completes.
 */
package com.dravitia.card.gamelogic.love;

import android.graphics.PointF;
import android.os.Environment;
import android.util.Log;
import android.util.SparseIntArray;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.CommonDialog;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.ZBDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamelogic.data.imdata.ImTypeData;
import com.dravitia.card.gamelogic.data.imdata.UnburdenData;
import com.dravitia.card.gamelogic.data.itemdata.CloseItemData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.CutData;
import com.dravitia.card.tool.UserInfoUtil;
import com.dravitia.game.UI.UIList;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.contants.GameContants;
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

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoveLogic extends BaseGameLogic {
	/**
	 * Registered with DrawEngine as a filter engine; only the confession page uses it, to loop a
	 * frame animation on the "tishi_anim_id" item while the extra-bonus option is off.
	 */
	private AnimationFilterEngine mAnimationFilterEngine = null;
	
	/**
	 * Holds only the full-screen background; unlike the other engines it is left out of `engs`, so
	 * the scene enter/exit animation does not move it.
	 */
	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mBGEngine2 = null;
	private GameBtnEngine mBtnEngine = null;
	/**
	 * Two info engines for text: `mUIInfoEngine` carries per-page labels and `mInfoEngine` carries
	 * the page title and the picker's running total. `initUI` resets both on every state change.
	 */
	private InfoEngine mUIInfoEngine = null;
	private GameObjectsEngine mUIEngine = null;
	private GameBtnEngine mUIBtnEngine = null;
	private InfoEngine mInfoEngine = null;
	/**
	 * The engines handed to ScenesAnim for the enter/exit animation; everything except
	 * `mBGEngine`.
	 */
	private ArrayList<EngineInterface> engs = null;
	/**
	 * Built with page code -3 and stepped every frame after the page's own UI; a result other than
	 * null or Show makes `step` start leaving this scene.
	 */
	private MainMenuLogic mMainMenu = null;
	
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mPicture = null;
	private DrawItem mBackbtn = null;
	
	private UIList mKPUIList = null;
	private CardInfoLogic mCardInfoLogic = null;
	/**
	 * Row counter appended to item ids so each list row's sub-items get unique ids; `initUI`
	 * resets it to 0 and each successful row build increments it.
	 */
	private int mIndex;
	private DrawItem mBtn = null;
	
	/**
	 * Each value has one builder called from `initUI` and one touch handler called from `stepUI`;
	 * adding a state means adding both branches.
	 */
	public static enum State
	{
		Begin,
		SelectGirl,
		Girl,
		Gift,
		SelectGift,
		Unburden
	}
	
	/**
	 * Null until `Initialize` sets Begin; `stepUI` matches no branch before that.
	 */
	private State mState = null;
	
	//每种礼物已选择的数量
	private SparseIntArray mGiftCountMap = new SparseIntArray();
	/**
	 * Shared list widget: `initSelectGirl` creates a fresh one each time, `initGiftChoose` reuses
	 * it when it already exists, and `initUI` empties it before every rebuild.
	 */
	private UIList mList = null;
	/**
	 * Card ID that gets the pressed row background and sorts first; it starts at -1.
	 */
	private int mCurChooseID = -1;
	

	/**
	 * Drag state for the picker's slider balls. `mPreDragedX` equal to Float.MAX_VALUE means no
	 * earlier drag sample, so the first drag event only records a position; touch-up restores that
	 * value and drops `mDragItem`.
	 */
	private float moveX = 0;
	private float mCurDragedX = 0;
	private float mPreDragedX = Float.MAX_VALUE;
	private DrawItem mDragItem = null;
	/**
	 * Per-row state of the gift picker. One instance is shared through UserData by the row's minus
	 * button, plus button and slider ball, so all three change the same count. Button clicks keep
	 * count within 0..countMax, and every change is mirrored into the count text, the fill bar and
	 * `mGiftCountMap`.
	 */
	private class SelectUtil{
		public int itemid;
		public int count;
		public int countMax;
		
		//update the count and slider each onTouchDragged
		public DrawItem ball;
		public DrawItem progressBar;
		public DrawItem chooseCount;

		/**
		 * Only steps down from a positive count, so with count starting at 0 this path needs
		 * countMax of at least 1 and `updateBall` never divides by zero here.
		 */
		public void onDecreaseBtnClick(){
			if(count>0){
				count--;
				updateChooseCount();
				updateBall();
				updateCountMap();
				updateProgressBar();
			}
		}
		
		/**
		 * Guarded by countMax, so a row whose Amount is 0 ignores the plus button.
		 */
		public void onIncreaseBtnClick(){
			if(count<countMax){
				count++;
				updateChooseCount();
				updateBall();
				updateCountMap();
				updateProgressBar();
			}
		}
		
		/**
		 * Turns the dragged position into a count. With the ball start at 239, a travel of 186 and
		 * countMax 5, a ball at 332 gives round(5*93/186) = round(2.5) = 3. `updateBall` is not
		 * called, so the ball stays where the finger left it instead of snapping.
		 */
		public void onBallMove(){
			count = Math.round(countMax*(ball.WorldCenterX-ball.UserDataFlt0)/ball.UserDataFlt1);
			updateChooseCount();
			updateCountMap();
			updateProgressBar();
		}
		
		/**
		 * Inverse of `onBallMove`: count 3 of 5 places the ball at 239 + 186*3/5 = 350.6.
		 */
		private void updateBall(){
			ball.WorldCenterX = ball.UserDataFlt0 + ball.UserDataFlt1*count/countMax;
		}
		
		/**
		 * Right-aligns the number against the "/Amount" text: UserDataFlt0 holds that text's x,
		 * and the number's own width is subtracted so the digits end there. A wider number such as
		 * "12" therefore starts further left than "3".
		 */
		private void updateChooseCount(){
			chooseCount.Text = String.valueOf(count);
			try {
				chooseCount.SubCenterX = chooseCount.UserDataFlt0 - CardUtil.getBitmapFontWidth(chooseCount.GameResourceId, chooseCount.Text);
			} catch (GameException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Widens the fill mask from the bar's left edge to the ball's centre. With the ball at its
		 * start (offset 0) the mask is 0+25 = 25 wide and centred at 332-(236-25)/2 = 226.5; at
		 * full travel it is 186+25 = 211 wide.
		 */
		private void updateProgressBar() {
			DrawItem progressBg = (DrawItem) progressBar.UserData;
			progressBar.StencilWidth = (ball.WorldCenterX - ball.UserDataFlt0 + ball.Width/2);
			progressBar.StencilWorldCenterX = progressBg.WorldCenterX - (progressBg.Width - progressBar.StencilWidth)/2;
		}
		
		/**
		 * Keyed by item id, so the map always holds the latest count per gift type; the label and
		 * confirm button are refreshed straight away.
		 */
		private void updateCountMap() {
			mGiftCountMap.put(itemid,count);
			updateImAdd();
		}
	}
	
	/**
	 * Set by the tab and extra-bonus handlers before they rebuild the confession page, so
	 * `initBiaoBai` skips its default `setQinGanInfo(card, 0)` and the handler can fill in the
	 * chosen tab instead. `initBiaoBai` clears it again.
	 */
	private boolean mIsSelectTab;
	/**
	 * Tab 0..3 chosen on the confession page; for a level-6 card the target level becomes mCurTab
	 * + 71, for example tab 2 gives 73.
	 */
	private int mCurTab;
	/**
	 * When true, the confession page shows the extra stat range and the confirm button sends
	 * `useCoin=true` after a coin check.
	 */
	private boolean mIsSelectExtra = false;
	/**
	 * Touch-down point in the card list; a vertical drag of more than 10 px sets `isCancelClick`,
	 * so the following touch-up is treated as a scroll, not a row tap.
	 */
	private PointF downV = new PointF();
	private boolean isCancelClick = false;
	/**
	 * JSON of the chosen card; replaced by the server's card object after a gift or confession
	 * succeeds.
	 */
	private JSONObject mSelectGirl = null;
	public static int remainSeconds = -1;
	public static long systimestart = -1;
	public static JSONObject Pray = null;
	
	/**
	 * True while the heart particle plays after a confession; `step` polls the effect and opens
	 * the result dialog when it completes.
	 */
	private boolean mIsStartP = false;
	/**
	 * The card as it was before the confession, kept so the result dialog can show old and new
	 * values side by side.
	 */
	private JSONObject mOld = null;
	/**
	 * ResourceEngine's internal particle map, read through reflection in `loadP`; used to add the
	 * heart effect and to remove it again in `doDispose`.
	 */
	private HashMap<String, ParticleEffect> mParticalResource = null;
	/**
	 * "Instances" from the `Close.GetInstance` reply; null until that reply arrives, and
	 * `setQinGanInfo` skips its stage check while it is null.
	 */
	private JSONArray mRaids;
	/**
	 * DrawEngine is a shared singleton, so it is reset before this scene's engines are registered.
	 * Engines are registered in the order listed here.
	 */
	public LoveLogic(GameApplication app, SceneInterface si,int scenestype)
			throws GameException {
		super(app, si);
		mMainMenu = new MainMenuLogic(mApp,si,-3);
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		
		mBtnEngine = new GameBtnEngine();
		mUIInfoEngine = new InfoEngine();
		mUIEngine = new GameObjectsEngine();
		mInfoEngine = new InfoEngine();
		mUIBtnEngine = new GameBtnEngine();
		mAnimationFilterEngine = new AnimationFilterEngine();
		
		DrawEngine.getInstance().Reset(); 
		
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mUIEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mUIBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mUIInfoEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		
		DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);
		
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mUIEngine);
		engs.add(mUIBtnEngine);
		engs.add(mUIInfoEngine);
		engs.add(mBtnEngine);
		engs.add(mInfoEngine);
		
		mScenesAnim = new ScenesAnim(engs, scenestype);
	}
	
	/**
	 * Registers the heart particle first, then adds the two background layers and the picture
	 * frame, shows the header and main menu, and opens in Begin. The stage list is requested only
	 * after the entry animation has finished.
	 */
	@Override
	public void Initialize() {
		loadP();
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
		
		mPicture = new DrawItem();
		mPicture.Id = "picturebg_id";
		mPicture.GameResourceId = "meteor_bg";
		
		mPicture.Width = 572;
		mPicture.Height = 608;
		mPicture.WorldCenterX = 320;
		mPicture.WorldCenterY = 455;
		
		mBGEngine2.addToDrawList(mPicture);
		
		mBackbtn = new DrawItem();
		mBackbtn.Id = "back_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136;
		mBackbtn.Height = 52;
		mBackbtn.WorldCenterX = 132;
		mBackbtn.WorldCenterY = 776;
		mBackbtn.EnableTouched = false;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(-922428L);
		
		mBackbtn.BtnDownTextColor = Util.colorFromHex(-10755585L);
		
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		mState = State.Begin;
		initUI(mState);
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			
			@Override
			public void doWhenDoneOuting() {
				
			}
			
			@Override
			public void doWhenDoneComing() {
				// Requests stage progress for the confession conditions; the reply is handled
				// under "Close.GetInstance" in `onUpdateData`.
				PostEntity pe = new PostEntity("Close.GetInstance", ((Cardstart)mApp).USERID+"", "1", "1");
				sendMsg(pe);

			}
		});
	}
	/**
	 * Every state change goes through here: the list is emptied, the row counter resets, the page
	 * engines are wiped and both info engines reset, then one builder runs. `mBGEngine` and
	 * `mBGEngine2` are not touched, so the backgrounds persist. Any exception is printed and
	 * swallowed, leaving whatever part of the page was already built.
	 */
	private void initUI(State state){
		try {
			if(mList != null){
				mList.clearList();
			}
			mIndex = 0;
			mUIEngine.removeAll();
			mUIBtnEngine.removeAll();
			mUIInfoEngine.Reset();
			mInfoEngine.Reset();
			
			if(state == State.Begin){
				initBegin();
			}else if(state == State.SelectGirl){
				initSelectGirl();
			}else if(state == State.Girl){
				initGirl(mSelectGirl);
			}else if(state == State.Gift){
				initGiveGift(mSelectGirl);
			}else if(state == State.Unburden){
				initBiaoBai(mSelectGirl);
			}else if(state == State.SelectGift){
				initGiftChoose();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	
		
	}

	/**
	 * Lists every owned gift with a minus/plus button and a slider, sorted by ItemID from highest
	 * to lowest. Counts restart at zero each time the picker opens, and the confirm button starts
	 * grey and untouchable until `updateImAdd` sees a positive total.
	 */
	private void initGiftChoose() throws Exception {
		String des = "选择礼物";
		String res = CardUtil.getFontRes(des,28);
		mFontRes.add(res);
		mInfoEngine.setInfoText("lianai", res, des, Util.colorFromHex(-1L), 
				320 - CardUtil.getBitmapFontWidth(res, des)/2, 787, 0, 0);
		
		DrawItem backBtn = new DrawItem();
		backBtn.Id = "giftChooseBackBtn";
		backBtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		backBtn.Width = 136;
		backBtn.Height = 52;
		backBtn.WorldCenterX = 132;
		backBtn.WorldCenterY = 776;
		backBtn.BtnTextGameResourceID = "ty_all28";
		backBtn.BtnText = "返回";
		backBtn.BtnTextColor = Util.colorFromHex(-922428L);
		backBtn.BtnDownTextColor = Util.colorFromHex(-10755585L);
		backBtn.EnableTouched = true;
		mUIBtnEngine.addToDrawList(backBtn);
		
		// `initUI` has just emptied the list, so an existing widget can be refilled instead of
		// recreated.
		if(mList==null){
			mList = new UIList(570,580, 320, 450,
					126, 565, false);
		}
		
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray items = GamingScenes.UserInfo.CloseItemList;
		int len = items.length();
		for (int i = 0; i < len; i++) {
			list.add(items.getJSONObject(i));
		}
		// Orders by ItemID from highest to lowest (idR - idL); an entry missing ItemID compares as
		// equal.
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject lhs, JSONObject rhs) {
				try {
					int idL = lhs.getInt("ItemID");
					int idR = rhs.getInt("ItemID");
					return idR - idL;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return 0;
			}
		});
		for (JSONObject o : list) {
			addOneSelSlotCloseItem(o);
		}

		// Starts disabled; `updateImAdd` enables it and swaps to the coloured resource once the
		// selected total is above 0.
		DrawItem ensureBtn = new DrawItem();
		ensureBtn.Id = "ensureBtn";
		ensureBtn.GameResourceId = "tybtn_shengji_btn_xiao_gray";
		ensureBtn.Width = 108;
		ensureBtn.Height = 54;
		ensureBtn.WorldCenterX = 320 + 213;
		ensureBtn.WorldCenterY = 190 - 1;
		ensureBtn.BtnText = "确 定";
		ensureBtn.BtnTextGameResourceID = "ty_all24";
		ensureBtn.EnableTouched = false;
		mUIBtnEngine.addToDrawList(ensureBtn);
		
		/*
		 * 可加亲密度 : xx/xx
		 */
		mGiftCountMap.clear();
		
		// `mGiftCountMap` was emptied just above, so totals from an earlier visit to the picker do
		// not carry over.
		des = "可加亲密度 : ";
		res = CardUtil.getFontRes(des,24);
		mFontRes.add(res);
		mInfoEngine.setInfoText("addImTips", res, des, Util.colorFromHex(-10755585L), 
				320- 257, 191 + 4, 0, 0);
		// The running total is kept under id "addImText" so `updateImAdd` can find and rewrite it;
		// the cap comes from `getImAddMax`.
		mInfoEngine.setInfoText("addImText", "ty_all24", "0/"+getImAddMax(mSelectGirl), Util.colorFromHex(-1L), 
				320- 120, 191 + 4, 0, 0);
		
	}

	/**
	 * 返回加亲密度上限
	 * @param card
	 * @return
	 */
	private int getImAddMax(JSONObject card){
		// Room left at the current level: the level's ceil minus the card's IM. For example, ceil
		// 500 and IM 320 give 180. If IMLevel is missing, 0 is returned; if only IM is missing,
		// the full ceil is returned.
		int max = 0;
		
		try {
			int imLevel = card.getInt("IMLevel");
			max = GamingScenes.UserInfo.ImTypeInfoMap.get(imLevel).ceil;
			max-=card.getInt("IM");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return max;
	}
	/**
	 *item: ItemID, Amount
	 *size:565,125
	 */
	private void addOneSelSlotCloseItem(JSONObject item) {
		// Builds one 565x125 picker row clipped by the list's mask. The icon, name, value, count
		// texts and minus/plus buttons are sub-draws, while the bar background, the fill and the
		// ball are separate top-level items in `mUIBtnEngine`. The three controls share one
		// SelectUtil through UserData. Any exception aborts the row without incrementing `mIndex`.
		DrawItem oneselslot = new DrawItem();
		try {
			int id = item.getInt("ItemID");
			CloseItemData data = GamingScenes.UserInfo.closeItemInfoMap.get(id);
			oneselslot.Id = "cardselslotidMT_" + mIndex;
			oneselslot.GameResourceId = "";
			oneselslot.Width = 565;
			oneselslot.Height = 125 ;
			oneselslot.ZCWidth = 565;
			oneselslot.ZCHeight = 125 ;
			oneselslot.WorldCenterX = 320.0f;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mList.getmListWidth();
			oneselslot.StencilHeight = mList.getmListHeight();
			oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();

			DrawItem[] subs = new DrawItem[9];

			subs[0] = new DrawItem();
			subs[0].Id = "headid_" + mIndex;
			subs[0].GameResourceId = "item_qinmidaoju"+id;
			subs[0].SubCenterX = -320 + 97f;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 112 ;
			subs[0].ZCHeight = 112 ;
			
			subs[1] = new DrawItem();
			subs[1].Id = "cardselslotid_" + mIndex;
			subs[1].GameResourceId = "tybtn_liebiao_tongyong";
			subs[1].SubCenterX = 4;
			subs[1].SubCenterY = -3;
			subs[1].ZCWidth = 565 ;
			subs[1].ZCHeight = 125 ;
			subs[1].FatherDraw = oneselslot;
			
			subs[2] = new DrawItem();
			subs[2].Id = "nameid" + mIndex;
			subs[2].Text = data.name;
			subs[2].GameResourceId = CardUtil.getFontRes(subs[2].Text);
			mFontRes.add(subs[2].GameResourceId);
			subs[2].SubCenterX = -320 + 164f;
			subs[2].SubCenterY = 38;
			
			subs[3] = new DrawItem();
			subs[3].Id = "imIcon" + mIndex;
			subs[3].GameResourceId = "tybg_xiangqing_xue";
			subs[3].ZCWidth = 34;
			subs[3].ZCHeight = 30;
			subs[3].SubCenterX = 140 + 80;
			subs[3].SubCenterY = 17;
			
			subs[4] = new DrawItem();
			subs[4].Id = "itemEffect" + mIndex;
			subs[4].Text = "+" + data.value;
			subs[4].GameResourceId = "ty_all24";
			subs[4].SubCenterX = 140 + 96;
			subs[4].SubCenterY = 27;
			
			subs[5] = new DrawItem();
			subs[5].Id = "totalCount" + mIndex;
			// "/Amount" is placed so its right edge sits at x 267: its own width is subtracted
			// from 267.
			subs[5].Text = "/"+item.getInt("Amount");
			subs[5].GameResourceId = "ty_all22";
			subs[5].SubCenterX = 140+127 - CardUtil.getBitmapFontWidth(subs[5].GameResourceId, subs[5].Text);
			subs[5].SubCenterY = -10;
			subs[5].color = Util.colorFromHex(-16718593L);
			
			subs[6] = new DrawItem();
			subs[6].Id = "chooseCount" + mIndex;
			subs[6].Text = "0";
			subs[6].GameResourceId = "ty_all22";
			// The chosen count starts as "0" immediately left of "/Amount"; UserDataFlt0 keeps
			// that anchor so `updateChooseCount` can realign the number when it changes.
			subs[6].SubCenterX = subs[5].SubCenterX - CardUtil.getBitmapFontWidth(subs[6].GameResourceId, subs[6].Text);
			subs[6].SubCenterY = subs[5].SubCenterY;
			subs[6].UserDataFlt0 = subs[5].SubCenterX;//恢复原始位置用
			subs[6].color = Util.colorFromHex(-16711872L);
			
			subs[7] = new DrawItem();
			subs[7].Id = "decreaseBtn" + mIndex;
			subs[7].GameResourceId = "tybtn_shangcheng_jian";
			subs[7].ZCWidth = 46;
			subs[7].ZCHeight = 46;
			subs[7].SubCenterX = -320 + 189f;
			subs[7].SubCenterY = -23;
			subs[7].SubEnableTouched = true;
			
			subs[8] = new DrawItem();
			subs[8].Id = "increaseBtn" + mIndex;
			subs[8].GameResourceId = "tybtn_shangcheng_jia";
			subs[8].ZCWidth = 46;
			subs[8].ZCHeight = 46;
			subs[8].SubCenterX = 155;
			subs[8].SubCenterY = -23;
			subs[8].SubEnableTouched = true;
			
			oneselslot.SubDraws = subs;

			mList.addItem(oneselslot);
			
			mUIBtnEngine.addToDrawList(oneselslot);
			
			//进度条
			DrawItem progressBg = null;
			progressBg = new DrawItem();
			progressBg.Id = "progressBg" + mIndex;
			progressBg.GameResourceId = "love_xuanliwu_bg2";
			progressBg.WorldCenterX = 332;
			// Positioned from the row's WorldCenterY as it stands after `mList.addItem`, 23 px
			// below the row centre.
			progressBg.WorldCenterY = oneselslot.WorldCenterY - 23;
			progressBg.Width = 236;
			progressBg.Height = 28;
			mUIBtnEngine.addToDrawList(progressBg);
			
			DrawItem progressView = null;
			progressView = new DrawItem();
			progressView.Id = "progressView" + mIndex;
			progressView.GameResourceId = "love_xuanliwu_bg1";
			progressView.WorldCenterX = progressBg.WorldCenterX;
			progressView.WorldCenterY = progressBg.WorldCenterY;
			progressView.Width = 236;
			progressView.Height = 28;	
			progressView.StencilRes = "mask_masksq";
			// The fill starts as a 1 px mask at the bar's left edge: 332 - (236-1)/2 = 214.5;
			// `updateProgressBar` widens it as the count grows.
			progressView.StencilWidth = 1;
			progressView.StencilHeight = 28;
			progressView.StencilWorldCenterX = progressBg.WorldCenterX - (progressBg.Width - progressView.StencilWidth)/2;
			progressView.StencilWorldCenterY = progressBg.WorldCenterY;
			mUIBtnEngine.addToDrawList(progressView);
			// The fill keeps its background in UserData so `updateProgressBar` can realign its
			// mask.
			progressView.UserData = progressBg;
			
			DrawItem ball = null;
			ball = new DrawItem();
			ball.Id = "progressBall" + mIndex;
			ball.GameResourceId = "love_xuanliwu_huadong";
			ball.Width = 50;
			ball.Height = 50;
			// The ball starts at 239, which is the bar's left edge (332-118) plus half the ball's
			// width.
			ball.WorldCenterX = 239;
			ball.WorldCenterY = progressBg.WorldCenterY;
			ball.EnableTouched = true;
			ball.UserDataFlt0 = ball.WorldCenterX; //恢复原始位置用
			// UserDataFlt0 is the ball's leftmost centre and UserDataFlt1 its travel, 236 - 50 =
			// 186 px; the drag clamp and both count conversions use this pair.
			ball.UserDataFlt1 = progressView.Width - ball.Width;
			mUIBtnEngine.addToDrawList(ball);
			
			SelectUtil sData = new SelectUtil();
			sData.itemid= id;
			sData.progressBar = progressView;
			sData.ball = ball;
			sData.chooseCount = subs[6];
			sData.count = 0;
			sData.countMax = item.getInt("Amount");
			
			subs[7].UserData =sData;
			subs[8].UserData =sData;
			ball.UserData = sData;
			
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sums count × value over gift ids 1 to 3 only. A missing id in the SparseIntArray counts as
	 * 0, so 2 of an item worth 10 plus 1 worth 50 gives 70.
	 */
	private int getImAdd(){
		int add = 0;
		for(int i = 1;i<=3;i++){
			CloseItemData data = GamingScenes.UserInfo.closeItemInfoMap.get(i);
			add += mGiftCountMap.get(i)*data.value;
		}
		return add;
	}
	
	/**
	 * When the total exceeds the cap, the number is wrapped in $ markers so `setSpecialColor` can
	 * recolour it, for example "$200$/180". Otherwise the special colour map is cleared. The
	 * confirm button is enabled whenever the total is above 0, even when it is over the cap.
	 */
	private void updateImAdd(){
		int add = getImAdd();
		DrawItem addText = mInfoEngine.getDrawFont("addImText");
		
		int max = getImAddMax(mSelectGirl);
		if(add>max){
			addText.Text = "$"+add+"$/"+max;
			CardUtil.setSpecialColor(addText, addText.Text, Util.colorFromHex(-33726L));
		}
		else{
			addText.TextColorSpecialMap = null;
			addText.Text = add+"/"+max;
		}
		DrawItem ensureBtn = mUIBtnEngine.getDrawItem("ensureBtn");
		if(ensureBtn!=null){
			ensureBtn.GameResourceId = add>0?"tybtn_shengji_btn_xiao":"tybtn_shengji_btn_xiao_gray";
			ensureBtn.EnableTouched = add>0;
		}
	}
	
	/**
	 * Opening page: a title, a background and one button, "selmeizhi_id", which `stepBegin` uses
	 * to open the card list.
	 */
	private void initBegin() throws Exception {
		String des = "恋爱";
		String res = CardUtil.getFontRes(des,28);
		mFontRes.add(res);
		mInfoEngine.setInfoText("lianai", res, des, Util.colorFromHex(-1L), 
				320 - CardUtil.getBitmapFontWidth(res, des)/2, 787, 0, 0);
		
		DrawItem bg = new DrawItem();
		bg.Id = "begine_bgid";
		bg.GameResourceId = "love_qinmidu_bg1";
		bg.Width = 572;
		bg.Height = 608;
		bg.WorldCenterX = 320;
		bg.WorldCenterY = 455;
		
		DrawItem btn = new DrawItem();
		btn.Id = "selmeizhi_id";
		btn.GameResourceId = "love_qinmidu_btn1";
		btn.Width = 126;
		btn.Height = 63;
		btn.WorldCenterX = 462;
		btn.WorldCenterY = 412;
		btn.BtnText = "选妹纸";
		btn.BtnTextGameResourceID = CardUtil.getFontRes(btn.BtnText, 26);
		mFontRes.add(btn.BtnTextGameResourceID);
		btn.OutlineColor = Util.colorFromHex(-5818597L);
		btn.Outlinebound = 2;
		btn.EnableTouched = true;
		
		mUIEngine.addToDrawList(bg);
		mUIBtnEngine.addToDrawList(btn);
	}
	
	/**
	 * Page for the chosen card with three buttons. Gift (slw_id) uses its active resource and is
	 * touchable only while IM is below the level's ceil. Confess (bb_id) is active only when
	 * IMLevel is below 7 and IM has reached the ceil.
	 */
	private void initGirl(JSONObject card) throws Exception {
		String des = "恋爱";
		String res = CardUtil.getFontRes(des,28);
		mFontRes.add(res);
		mInfoEngine.setInfoText("lianai", res, des, Util.colorFromHex(-1L), 
				320 - CardUtil.getBitmapFontWidth(res, des)/2, 787, 0, 0);
		
		initTY(card);
		DrawItem talk = new DrawItem();
		talk.Id = "talk_id";
		talk.GameResourceId = "love_qinmidu_duihua1";
		talk.Width = 271;
		talk.Height = 145;
		talk.WorldCenterX = 455;
		talk.WorldCenterY = 512;
		mUIEngine.addToDrawList(talk);
		
		DrawItem btn = new DrawItem();
		btn.Id = "selmeizhi_id";
		btn.GameResourceId = "love_qinmidu_btn1";
		btn.Width = 126;
		btn.Height = 63;
		btn.WorldCenterX = 160;
		btn.WorldCenterY = 188;
		btn.BtnText = "选妹纸";
		btn.BtnTextGameResourceID = CardUtil.getFontRes(btn.BtnText, 26);
		mFontRes.add(btn.BtnTextGameResourceID);
		btn.OutlineColor = Util.colorFromHex(-5818597L);
		btn.Outlinebound = 2;
		btn.BtnTextOffsetY = 2;
		btn.EnableTouched = true;
		mUIBtnEngine.addToDrawList(btn);
		
		
		DrawItem gift = new DrawItem();
		gift.Id = "slw_id";
		gift.GameResourceId = "love_qinmidu_songliwu_guding";
		gift.Width = 126;
		gift.Height = 63;
		gift.WorldCenterX = 400;
		gift.WorldCenterY = 188;
		gift.EnableTouched = false;
		
		int im = card.getInt("IM");
		int imLevel = card.getInt("IMLevel");
		ImTypeData data = GamingScenes.UserInfo.ImTypeInfoMap.get(imLevel);
		int ceil = data.ceil;
		
		// With ceil 500: IM 499 enables gifts and leaves confession grey; IM 500 does the
		// opposite, provided IMLevel is below 7.
		if(im<ceil){
			gift.GameResourceId = "love_qinmidu_songliwu";
			gift.EnableTouched = true;
		}
		mUIBtnEngine.addToDrawList(gift);
		
		DrawItem show = new DrawItem();
		show.Id = "bb_id";
		show.GameResourceId = "love_qinmidu_biaobai_guding";
		show.Width = 126;
		show.Height = 63;
		show.WorldCenterX = 530;
		show.WorldCenterY = 188;
		show.EnableTouched = false;
		
		boolean canShow = false;
		if(imLevel<7){
			if(card.getInt("IM")>=data.ceil){
				canShow = true;
			}
		}
		
		if(canShow){
			show.GameResourceId = "love_qinmidu_biaobai";
			show.EnableTouched = true;
		}
		mUIBtnEngine.addToDrawList(show);
	}


	/**
	 * Gift page before any gift is picked. The picker prompt (xuanlw_id) is the only active entry,
	 * the gift area (qimw_id) is untouchable, and the send button (zengsong_id) is grey and
	 * disabled. `setGift` changes all three once a selection is confirmed.
	 */
	private void initGiveGift(JSONObject card) throws Exception {
		String des = "送礼物";
		String res = CardUtil.getFontRes(des,28);
		mFontRes.add(res);
		mInfoEngine.setInfoText("lianai", res, des, Util.colorFromHex(-1L), 
				320 - CardUtil.getBitmapFontWidth(res, des)/2, 787, 0, 0);
		
		initTY(card);
		DrawItem haoqidai = new DrawItem();
		haoqidai.Id = "haoqidai_id";
		haoqidai.GameResourceId = "love_qinmidu_duihua3";
		haoqidai.Width = 53;
		haoqidai.Height = 37;
		haoqidai.WorldCenterX = 326;
		haoqidai.WorldCenterY = 613;
		haoqidai.BtnText = "送我什么礼物，好期待？";
		haoqidai.BtnTextGameResourceID = CardUtil.getFontRes(haoqidai.BtnText, 22);
		mFontRes.add(haoqidai.BtnTextGameResourceID);
		haoqidai.BtnTextColor = Util.colorFromHex(-8964063L);
		haoqidai.BtnTextPosition = 1;
		haoqidai.BtnTextOffsetX = 50;
		mUIEngine.addToDrawList(haoqidai);
		
		DrawItem show = new DrawItem();
		show.Id = "qimw_id";
		show.GameResourceId = "love_songliwu_bg1";
		show.Width = 302;
		show.Height = 273;
		show.WorldCenterX = 450;
		show.WorldCenterY = 377;
		show.EnableTouched = false;
		mUIBtnEngine.addToDrawList(show);
		
		des = "亲密礼物";
		res = CardUtil.getFontRes(des,24);
		mFontRes.add(res);
		mUIInfoEngine.setInfoText("qimiliqu", res, des, Util.colorFromHex(-38349L), 
				307, 503, 0, 0);
		mUIInfoEngine.getDrawFont("qimiliqu").IsOutLine = false;
		
		DrawItem xuanlw = new DrawItem();
		xuanlw.Id = "xuanlw_id";
		xuanlw.GameResourceId = "love_songliwu_dianji";
		xuanlw.Width = 269;
		xuanlw.Height = 42;
		xuanlw.WorldCenterX = 450;
		xuanlw.WorldCenterY = 412;
		xuanlw.BtnText = "点击选择礼物";
		xuanlw.BtnTextGameResourceID = CardUtil.getFontRes(xuanlw.BtnText, 24);
		mFontRes.add(xuanlw.BtnTextGameResourceID);
		xuanlw.BtnTextColor = Util.colorFromHex(-38349L);
		xuanlw.EnableTouched = true;
		mUIBtnEngine.addToDrawList(xuanlw);
		
		DrawItem zengsong = new DrawItem();
		zengsong.Id = "zengsong_id";
		zengsong.GameResourceId = "tybtn_qinmidu_btn_gray";
		zengsong.Width = 126;
		zengsong.Height = 63;
		zengsong.WorldCenterX = 450;
		zengsong.WorldCenterY = 197;
		zengsong.BtnText = "赠  送";
		zengsong.BtnTextGameResourceID = CardUtil.getFontRes(zengsong.BtnText, 24);
		mFontRes.add(zengsong.BtnTextGameResourceID);
		zengsong.EnableTouched = false;
		mUIBtnEngine.addToDrawList(zengsong);
		
		
		DrawItem backBtn = new DrawItem();
		backBtn.Id = "giftback_btn";
		backBtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		backBtn.Width = 136;
		backBtn.Height = 52;
		backBtn.WorldCenterX = 132;
		backBtn.WorldCenterY = 776;
		backBtn.BtnTextGameResourceID = "ty_all28";
		backBtn.BtnText = "返回";
		backBtn.BtnTextColor = Util.colorFromHex(-922428L);
		backBtn.BtnDownTextColor = Util.colorFromHex(-10755585L);
		backBtn.EnableTouched = true;
		mUIBtnEngine.addToDrawList(backBtn);
	}
	
	/**按已选择的礼物数量显示礼物
	 * @param closeitems
	 * @throws Exception
	 */
	private void setGift(SparseIntArray closeitems) throws Exception{
		// Must run after `initUI(State.Gift)` has built the gift page, because it fetches
		// "xuanlw_id", "qimw_id" and "zengsong_id" by id. It hides the prompt, turns the gift area
		// into the way back to the picker, and enables sending.
		DrawItem xuanlw = mUIBtnEngine.getDrawItem("xuanlw_id");
		xuanlw.IsDraw = false;
		xuanlw.EnableTouched = false;
		
		DrawItem qmw = mUIBtnEngine.getDrawItem("qimw_id");
		qmw.EnableTouched = true;
		
		DrawItem zengsong = mUIBtnEngine.getDrawItem("zengsong_id");
		zengsong.GameResourceId = "tybtn_qinmidu_btn";
		zengsong.EnableTouched = true;
		
		int qinmidujia = 0;
		int index = 0;
		// Walks gift ids 1 to 3 but only counts with a positive amount get a row, and `index`
		// advances only for those, so rows stack without gaps.
		for(int i= 0;i<3;i++){
			int count = closeitems.get(i+1);
			if(count>0){
				JSONObject job = new JSONObject();
				job.put("ItemID", i+1);
				job.put("Amount", count);
				qinmidujia += setOneGift(job,index);
				index++;
			}
		}
		String des = "亲密度+"+qinmidujia;
		String res = CardUtil.getFontRes(des,24);
		mFontRes.add(res);
		DrawItem qinmidu = new DrawItem();
		qinmidu.Id = "qinmidujia_id";
		qinmidu.Text = des;
		qinmidu.GameResourceId = res;
		qinmidu.OutlineColor = Util.colorFromHex(-8964063L);
		qinmidu.Outlinebound = 2;
		qinmidu.WorldCenterX = 450;
		qinmidu.WorldCenterY = 500;
		mUIInfoEngine.addFontDraw(qinmidu);
		
	}
	
	/**
	 * Draws one chosen gift: an icon labelled with the gift's name, a heart with "+value" and an
	 * "x" count. Rows are 69 px apart, so index 0, 1 and 2 sit at y 429, 360 and 291.
	 */
	private int setOneGift(JSONObject closeItem,int index) throws Exception{
		int itemid = closeItem.getInt("ItemID");
		int count = closeItem.getInt("Amount");
		DrawItem gift = new DrawItem();
		gift.Id = "gift_id"+index;
		gift.GameResourceId = "item_qinmidaoju"+itemid;
		gift.Width = 64;
		gift.Height = 64;
		gift.WorldCenterX = 443-97;
		gift.WorldCenterY = 429- index*69;
		gift.BtnText = GamingScenes.UserInfo.closeItemInfoMap.get(itemid).name;
		gift.BtnTextGameResourceID = CardUtil.getFontRes(gift.BtnText, 24);
		mFontRes.add(gift.BtnTextGameResourceID);
		gift.BtnTextColor = getCloseItemColor(itemid);
		gift.BtnTextPosition = 1;
		gift.BtnTextOffsetX = 64+4;
		gift.BtnTextOffsetY = 14;
		gift.IsOutLine = false;
		
		mUIBtnEngine.addToDrawList(gift);
		
		DrawItem qinmixin = new DrawItem();
		qinmixin.Id = "love_tubiao_qinmi_id"+index;
		qinmixin.GameResourceId = "love_tubiao_qinmi";
		qinmixin.Width = 28;
		qinmixin.Height = 29;
		qinmixin.WorldCenterX = 443-49;
		qinmixin.WorldCenterY = 417-index*69;
		qinmixin.BtnText = "+" + GamingScenes.UserInfo.closeItemInfoMap.get(itemid).value;
		qinmixin.BtnTextGameResourceID = "ty_all24";
		qinmixin.BtnTextColor = Util.colorFromHex(-38349L);
		qinmixin.BtnTextPosition = 1;
		qinmixin.IsOutLine = false;
		qinmixin.BtnTextOffsetX = 33;
		mUIBtnEngine.addToDrawList(qinmixin);
		
		DrawItem itemcount = new DrawItem();
		itemcount.Id = "count_id"+index;
		itemcount.GameResourceId = "ty_all24";
		itemcount.WorldCenterX = 443+82;
		itemcount.WorldCenterY = 440-index*69;
		itemcount.Text = "x"+count;
		itemcount.color = Util.colorFromHex(-10106306L);
		itemcount.IsOutLine = false;
		
		mUIInfoEngine.addFontDraw(itemcount);
		// The returned contribution is count × the item's value, e.g. three of an item worth 10
		// give 30. setGift adds these up for the "亲密度+" label.
		return count* GamingScenes.UserInfo.closeItemInfoMap.get(itemid).value;
	}
	
	/**
	 * Fixed text colour per gift id 1, 2 or 3; any other id gets the fallback colour.
	 */
	private Color getCloseItemColor(int itemid){
		return itemid==1?Util.colorFromHex(-10106306L):
			itemid==2?Util.colorFromHex(-16072483L):
				itemid==3?Util.colorFromHex(-818693L):Util.colorFromHex(-1L);
	}
	/**
	 * Confession page: the card's picture, up to four tabs, the effect and condition panel from
	 * `setQinGanInfo`, the extra-bonus toggle, the coin cost and a confess button that starts
	 * disabled. The button's UserDataBln0 stores whether the IM requirement is met;
	 * `setQinGanInfo` combines it with the item, gold and stage checks.
	 */
	private void initBiaoBai(JSONObject card) throws Exception {
		String des = "表白";
		String res = CardUtil.getFontRes(des,28);
		mFontRes.add(res);
		mInfoEngine.setInfoText("lianai", res, des, Util.colorFromHex(-1L), 
				320 - CardUtil.getBitmapFontWidth(res, des)/2, 787, 0, 0);
		
		DrawItem bg = new DrawItem();
		bg.Id = "begine_bgid";
		bg.GameResourceId = "love_qinmidu_bg1s";
		bg.Width = 572;
		bg.Height = 608;
		bg.WorldCenterX = 320;
		bg.WorldCenterY = 455;
		mUIEngine.addToDrawList(bg);
		
		loadBigGirl(card);
		
		DrawItem title = new DrawItem();
		title.Id = "title_id";
		title.WorldCenterX = 300;
		title.WorldCenterY = 702;
		// Below level 6 the title names the next level; at level 6 and above it asks for a choice
		// among the four branches.
		int imLevel = card.getInt("IMLevel");
		if(imLevel<6){
			title.Text = "下一阶情感关系：";
		}else{
			title.Text = "请选择7阶情感关系：";
		}
		title.GameResourceId = CardUtil.getFontRes(title.Text,24);
		mFontRes.add(title.GameResourceId);
		title.OutlineColor = Util.colorFromHex(-8964063L);
		title.Outlinebound = 3;
		
		mUIInfoEngine.addFontDraw(title);
		
		DrawItem[] tabs = new DrawItem[4];
		for(int i = 0;i<tabs.length;i++){
			tabs[i] = new DrawItem();
			tabs[i].Id = "tab_id"+i;
			tabs[i].GameResourceId = "love_biaobai_btn_sel";
			tabs[i].Width = 75;
			tabs[i].Height = 68;
			tabs[i].WorldCenterX = 336+i*74;
			tabs[i].WorldCenterY = 640;
			tabs[i].BtnText = "";
			tabs[i].BtnTextColor = Util.colorFromHex(-3323109L);
			tabs[i].BtnTextOffsetY = 2;
			mUIBtnEngine.addToDrawList(tabs[i]);
		}
		// At level 6 and above all four tabs get a label and become touchable, and the tab at
		// `mCurTab` keeps the selected resource. Below that only tab 0 is drawn, labelled with the
		// current level's name.
		if(imLevel>=6){
			for(int i = 0;i<tabs.length;i++){
				tabs[i].BtnText = getTabName(i);
				tabs[i].BtnTextGameResourceID = CardUtil.getFontRes(tabs[i].BtnText, 24);
				mFontRes.add(tabs[i].BtnTextGameResourceID);
				tabs[i].GameResourceId = "love_biaobai_btn";
				tabs[i].EnableTouched = true;
			}
			tabs[mCurTab].GameResourceId = "love_biaobai_btn_sel";
		}else{
			tabs[1].IsDraw = false;
			tabs[2].IsDraw = false;
			tabs[3].IsDraw = false;
			ImTypeData data = GamingScenes.UserInfo.ImTypeInfoMap.get(imLevel);
			tabs[0].BtnText = data.name;
			tabs[0].BtnTextGameResourceID = CardUtil.getFontRes(tabs[0].BtnText, 24);
			mFontRes.add(tabs[0].BtnTextGameResourceID);
		}
		
		
		
		DrawItem dk = new DrawItem();
		dk.Id = "dikuang_id";
		dk.GameResourceId = "love_biaobai_bg1";
		dk.Width = 304;
		dk.Height = 385;
		dk.WorldCenterX = 450;
		dk.WorldCenterY = 413;
		mUIEngine.addToDrawList(dk);
		
		DrawItem ewjc = new DrawItem();
		ewjc.Id = "ewjc_id";
		ewjc.GameResourceId = "love_lianai_buff";
		ewjc.Width = 145;
		ewjc.Height = 60;
		ewjc.WorldCenterX = 370;
		ewjc.WorldCenterY = 187;
		ewjc.BtnText = "属性额外加成";
		ewjc.BtnTextGameResourceID = CardUtil.getFontRes(ewjc.BtnText, 20);
		mFontRes.add(ewjc.BtnTextGameResourceID);
		ewjc.BtnTextPosition = 1;
		ewjc.BtnTextOffsetX = 55;
		ewjc.BtnTextOffsetY = -12;
		ewjc.BtnTextColor = Util.colorFromHex(-39972L);
		ewjc.EnableTouched = true;

		mUIBtnEngine.addToDrawList(ewjc);
		
		DrawItem tsdh = new DrawItem();
		tsdh.Id = "tishi_anim_id";
		tsdh.GameResourceId = "";
		tsdh.Width = 176;
		tsdh.Height = 55;
		tsdh.WorldCenterX = 387;
		tsdh.WorldCenterY = 187;
		
		
		
		mUIEngine.addToDrawList(tsdh);
		
		DrawItem zs = new DrawItem();
		zs.Id = "zuanshi_id";
		zs.GameResourceId = "tybtn_huodong_zuanshi";
		zs.Width = 23;
		zs.Height = 21;
		zs.WorldCenterX = 368;
		zs.WorldCenterY = 197;
		zs.BtnText = "0";
		zs.BtnTextGameResourceID = "ty_all22";
		zs.BtnTextPosition = 1;
		zs.BtnTextOffsetX = 25;
		zs.BtnTextColor = Util.colorFromHex(-5968385L);
		zs.OutlineColor = Util.colorFromHex(-16748894L);
		zs.Outlinebound = 2;
		mUIEngine.addToDrawList(zs);
		
		DrawItem biaobaibtn = new DrawItem();
		biaobaibtn.Id = "baibiao_id";
		biaobaibtn.GameResourceId = "tybtn_qinmidu_btn_gray";
		biaobaibtn.Width = 126;
		biaobaibtn.Height = 63;
		biaobaibtn.WorldCenterX = 538;
		biaobaibtn.WorldCenterY = 188;
		biaobaibtn.BtnText ="表  白";
		biaobaibtn.BtnTextGameResourceID = CardUtil.getFontRes(biaobaibtn.BtnText, 24);
		mFontRes.add(biaobaibtn.BtnTextGameResourceID);
		biaobaibtn.EnableTouched = false;
		biaobaibtn.OutlineColor = Util.colorFromHex(-16221522L);
		biaobaibtn.Outlinebound = 2;
		
		// Same IM rule as on the card page: IMLevel below 7 and IM at or above the ceil.
		ImTypeData data = GamingScenes.UserInfo.ImTypeInfoMap.get(imLevel);
		boolean canShow = false;
		if(imLevel<7){
			if(card.getInt("IM")>=data.ceil){
				canShow = true;
			}
		}
		biaobaibtn.UserDataBln0 = canShow;
		mUIBtnEngine.addToDrawList(biaobaibtn);
		
		
		
		DrawItem backBtn = new DrawItem();
		backBtn.Id = "bbback_btn";
		backBtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		backBtn.Width = 136;
		backBtn.Height = 52;
		backBtn.WorldCenterX = 132;
		backBtn.WorldCenterY = 776;
		backBtn.BtnTextGameResourceID = "ty_all28";
		backBtn.BtnText = "返回";
		backBtn.BtnTextColor = Util.colorFromHex(-922428L);
		backBtn.BtnDownTextColor = Util.colorFromHex(-10755585L);
		backBtn.EnableTouched = true;
		mUIBtnEngine.addToDrawList(backBtn);
		
		// A plain entry always shows tab 0. When a tab or the toggle caused the rebuild, the flag
		// is cleared here and the caller draws the panel for its own tab.
		if(!mIsSelectTab){
			mCurTab = 0;
			setQinGanInfo(card,0);
		}
		else{
			mIsSelectTab = false;
		}
		
		
	}
	
	/**
	 * Fills the panel for the target level. The target is IMLevel + 1, except at level 6 where it
	 * is index + 71, so tab 3 gives 74. The same number selects `UnburdenInfoMap`, and `data2` is
	 * looked up the same way. Texts use $ markers, and each marked segment takes the next colour
	 * from the list handed to `setSpecialColor`.
	 */
	private void setQinGanInfo(JSONObject card,int index) throws Exception{
		int imLevel = card.getInt("IMLevel");
		int tolevel = imLevel + 1;
		
		if (imLevel == 6) {
			tolevel = index + 70 + 1;
		}
		
		ImTypeData data = GamingScenes.UserInfo.ImTypeInfoMap.get(imLevel);
		ImTypeData data2;
		if(imLevel<6){
			data2 = GamingScenes.UserInfo.ImTypeInfoMap.get(imLevel+1);
		}
		else{
			data2 = GamingScenes.UserInfo.ImTypeInfoMap.get(index+1 + 70);
		}
		
		String des = "表白效果";
		String res = CardUtil.getFontRes(des,26);
		mFontRes.add(res);
		mUIInfoEngine.setInfoText("biaobaixiaoguo", res, des, Util.colorFromHex(-38349L), 
				308, 592, 0, 0);
		mUIInfoEngine.getDrawFont("biaobaixiaoguo").IsOutLine = false;
		
		// Builds "current(level) → next(level)". At level 6 the next name is the tab label and the
		// level shown is 7, not the internal 71–74.
		String t1 = "情感关系:";
		String jie1 = "$"+data.name+"("+imLevel+"阶)$";
		String jiantou = "$→$";
		String jie2 = "";
		if(imLevel<6){
			jie2 = "$"+data2.name+"("+(imLevel+1)+"阶)$";
		}
		else{
			jie2 = "$"+getTabName(index)+"("+(imLevel+1)+"阶)$";
		}
		t1+=jie1+jiantou+jie2;
		DrawItem qggx = new DrawItem();
		qggx.Id = "qqgx_id";
		qggx.WorldCenterX = 312;
		qggx.WorldCenterY = 556;
		qggx.Text = t1;
		qggx.GameResourceId = CardUtil.getFontRes(qggx.Text, 20);
		mFontRes.add(qggx.GameResourceId);
		qggx.color = Util.colorFromHex(-88827L);
		qggx.IsOutLine = false;
		ArrayList<Color> cl = new ArrayList<Color>();
		cl.add(Util.colorFromHex(-13776822L));
		cl.add(Util.colorFromHex(-88827L));
		cl.add(Util.colorFromHex(-9595905L));
		CardUtil.setSpecialColor(qggx, qggx.Text, cl);
		Log.d("zbh", "1111111111111111  "+qggx.Text);
		mUIInfoEngine.addFontDraw(qggx);
		
		
		// Shows the current level's ceil against the next level's floor, with only the floor
		// marked for colour.
		String t2 = "亲密度:";
		String s1 = data.ceil+"";
		String jiantou2 = "→";
		String s2 = "$"+data2.floor+"$";
		t2+=s1+jiantou2+s2;
		DrawItem qmd = new DrawItem();
		qmd.Id = "qmd_id";
		qmd.WorldCenterX = 312;
		qmd.WorldCenterY = 529;
		qmd.Text = t2;
		qmd.GameResourceId = CardUtil.getFontRes(qmd.Text, 20);
		mFontRes.add(qmd.GameResourceId);
		qmd.color = Util.colorFromHex(-88827L);
		qmd.IsOutLine = false;
		ArrayList<Color> cl2 = new ArrayList<Color>();
		cl2.add(Util.colorFromHex(-13776822L));
		CardUtil.setSpecialColor(qmd, qmd.Text, cl2);
		Log.d("zbh", "1111111111111111  "+qmd.Text);
		mUIInfoEngine.addFontDraw(qmd);
		// Only the branch levels have a stat bias line, taken from `getTabJiaCheng` for the chosen
		// tab.
		if(imLevel>=6){
			String t3 = "属性加成偏向：";
			String x = "$"+getTabJiaCheng(index)+"$";
			t3+=x;
			DrawItem xx = new DrawItem();
			xx.Id = "xx_id";
			xx.WorldCenterX = 312;
			xx.WorldCenterY = 497;
			xx.Text = t3;
			xx.GameResourceId = CardUtil.getFontRes(xx.Text, 20);
			mFontRes.add(xx.GameResourceId);
			xx.color = Util.colorFromHex(-88827L);
			xx.IsOutLine = false;
			ArrayList<Color> cl3 = new ArrayList<Color>();
			cl3.add(Util.colorFromHex(-13776822L));
			CardUtil.setSpecialColor(xx, xx.Text, cl3);
			mUIInfoEngine.addFontDraw(xx);
			Log.d("zbh", "1111111111111111  "+xx.Text);
		}
		Log.d("zbh", "1111111111111111");
		// One row per stat whose minimum bonus is positive. `i` counts the rows already added, so
		// they stack 26 px apart in attack, defence, HP, critical order, skipping stats without a
		// bonus.
		int i = 0;
		if(data2.atkMin>0){
			DrawItem icon1 = new DrawItem();
			icon1.Id = "sxicon_id"+i;
			icon1.GameResourceId = "love_xiangqing-a1";
			icon1.Width = 24;
			icon1.Height = 24;
			icon1.WorldCenterX = 328;
			icon1.WorldCenterY = 460-i*26;
			icon1.IsOutLine = false;
			mUIEngine.addToDrawList(icon1);
			String d1 = "攻击  ";
			String n1 = "" + card.getInt("ATK");
			String n2 = "$+"+data2.atkMin+"$";
			String n3 = "$+"+(data2.atkMax - data2.atkMin)+"$";
			// Without the extra option the range segment becomes the empty "$$". The string keeps
			// the same number of marked segments, so the two-colour list still lines up.
			if(!mIsSelectExtra){
				n3 = "$$";
			}
			d1 += n1 + n2 + n3;
			DrawItem sxtext = new DrawItem();
			sxtext.Id = "sxjiacheng_id"+i;
			sxtext.WorldCenterX = 340;
			sxtext.WorldCenterY = 468-i*26;
			sxtext.Text = d1;
			sxtext.GameResourceId = CardUtil.getFontRes(sxtext.Text, 20);
			mFontRes.add(sxtext.GameResourceId);
			sxtext.color = Util.colorFromHex(-88827L);
			sxtext.IsOutLine = false;
			ArrayList<Color> ccl = new ArrayList<Color>();
			ccl.add(Util.colorFromHex(-13776822L));
			ccl.add(Util.colorFromHex(-65338L));
			CardUtil.setSpecialColor(sxtext, sxtext.Text, ccl);
			Log.d("zbh", "222222222a  "+sxtext.Text);
			mUIInfoEngine.addFontDraw(sxtext);
			i++;
		}
		if(data2.dfMin>0){
			DrawItem icon1 = new DrawItem();
			icon1.Id = "sxicon_id"+i;
			icon1.GameResourceId = "love_xiangqing-d1";
			icon1.Width = 24;
			icon1.Height = 24;
			icon1.WorldCenterX = 328;
			icon1.WorldCenterY = 460-i*26;
			icon1.IsOutLine = false;
			mUIEngine.addToDrawList(icon1);
			String d1 = "防御  ";
			String n1 = "" + card.getInt("DEF");
			String n2 = "$+"+data2.dfMin+"$";
			String n3 = "$+"+(data2.dfMax - data2.dfMin)+"$";
			if(!mIsSelectExtra){
				n3 = "$$";
			}
			d1 += n1 + n2 + n3;
			DrawItem sxtext = new DrawItem();
			sxtext.Id = "sxjiacheng_id"+i;
			sxtext.WorldCenterX = 340;
			sxtext.WorldCenterY = 468-i*26;
			sxtext.Text = d1;
			sxtext.GameResourceId = CardUtil.getFontRes(sxtext.Text, 20);
			mFontRes.add(sxtext.GameResourceId);
			sxtext.color = Util.colorFromHex(-88827L);
			sxtext.IsOutLine = false;
			ArrayList<Color> ccl = new ArrayList<Color>();
			ccl.add(Util.colorFromHex(-13776822L));
			ccl.add(Util.colorFromHex(-65338L));
			CardUtil.setSpecialColor(sxtext, sxtext.Text, ccl);
			Log.d("zbh", "222222222d  "+sxtext.Text);
			mUIInfoEngine.addFontDraw(sxtext);
			i++;
		}
		if(data2.hpMin>0){
			DrawItem icon1 = new DrawItem();
			icon1.Id = "sxicon_id"+i;
			icon1.GameResourceId = "love_xiangqing-h1";
			icon1.Width = 24;
			icon1.Height = 24;
			icon1.WorldCenterX = 328;
			icon1.WorldCenterY = 460-i*26;
			icon1.IsOutLine = false;
			mUIEngine.addToDrawList(icon1);
			String d1 = "生命  ";
			String n1 = "" + card.getInt("HP");
			String n2 = "$+"+data2.hpMin+"$";
			String n3 = "$+"+(data2.hpMax - data2.hpMin)+"$";
			if(!mIsSelectExtra){
				n3 = "$$";
			}
			d1 += n1 + n2 + n3;
			DrawItem sxtext = new DrawItem();
			sxtext.Id = "sxjiacheng_id"+i;
			sxtext.WorldCenterX = 340;
			sxtext.WorldCenterY = 468-i*26;
			sxtext.Text = d1;
			sxtext.GameResourceId = CardUtil.getFontRes(sxtext.Text, 20);
			mFontRes.add(sxtext.GameResourceId);
			sxtext.color = Util.colorFromHex(-88827L);
			sxtext.IsOutLine = false;
			ArrayList<Color> ccl = new ArrayList<Color>();
			ccl.add(Util.colorFromHex(-13776822L));
			ccl.add(Util.colorFromHex(-65338L));
			CardUtil.setSpecialColor(sxtext, sxtext.Text, ccl);
			Log.d("zbh", "222222222h  "+sxtext.Text);
			mUIInfoEngine.addFontDraw(sxtext);
			i++;
		}
		if(data2.crMin>0){
			DrawItem icon1 = new DrawItem();
			icon1.Id = "sxicon_id"+i;
			icon1.GameResourceId = "love_xiangqing-c1";
			icon1.Width = 24;
			icon1.Height = 24;
			icon1.WorldCenterX = 328;
			icon1.WorldCenterY = 460-i*26;
			icon1.IsOutLine = false;
			mUIEngine.addToDrawList(icon1);
			String d1 = "暴击  ";
			String n1 = "" + card.getInt("Critical");
			String n2 = "$+"+data2.crMin+"$";
			String n3 = "$+"+(data2.crMax - data2.crMin)+"$";
			if(!mIsSelectExtra){
				n3 = "$$";
			}
			d1 += n1 + n2 + n3;
			DrawItem sxtext = new DrawItem();
			sxtext.Id = "sxjiacheng_id"+i;
			sxtext.WorldCenterX = 340;
			sxtext.WorldCenterY = 468-i*26;
			sxtext.Text = d1;
			sxtext.GameResourceId = CardUtil.getFontRes(sxtext.Text, 20);
			mFontRes.add(sxtext.GameResourceId);
			sxtext.color = Util.colorFromHex(-88827L);
			sxtext.IsOutLine = false;
			ArrayList<Color> ccl = new ArrayList<Color>();
			ccl.add(Util.colorFromHex(-13776822L));
			ccl.add(Util.colorFromHex(-65338L));
			CardUtil.setSpecialColor(sxtext, sxtext.Text, ccl);
			Log.d("zbh", "222222222c  "+sxtext.Text);
			mUIInfoEngine.addFontDraw(sxtext);
			i++;
		}
		Log.d("zbh", "22222222222222");
		
		des = "表白条件";
		res =  CardUtil.getFontRes(des,26);
		mFontRes.add(res);
		mUIInfoEngine.setInfoText("biaobaitiaojian", res, des, Util.colorFromHex(-38349L), 
				308, 376, 0, 0);
		mUIInfoEngine.getDrawFont("biaobaitiaojian").IsOutLine = false;
		
		DrawItem bbitem = new DrawItem();
		bbitem.Id = "bbitem_id";
		bbitem.GameResourceId = "item_biaobaidaoju1";
		bbitem.Width = 32;
		bbitem.Height = 32;
		bbitem.WorldCenterX = 334;
		bbitem.WorldCenterY = 328;
		// `udc` holds the confession costs for the target level: an item with its amount, gold,
		// coin and a stage id. The item count sums every entry in `UnburdenItemList` with that
		// ItemID, so split stacks are added together.
		final UnburdenData udc = 
				GamingScenes.UserInfo.UnburdenInfoMap.get(tolevel);
		JSONArray UnburdenItemList = GamingScenes.UserInfo.UnburdenItemList;
		int count = 0;
		for(int j = 0;j<UnburdenItemList.length();j++){
			JSONObject o = UnburdenItemList.getJSONObject(j);
			int id = o.getInt("ItemID");
			int amount = o.getInt("Amount");
			if(id == udc.ItemID){
				count+=amount;
			}
		}
		bbitem.BtnText = GamingScenes.UserInfo.unburdenItemInfoMap.get(udc.ItemID).name+
				"("+count+"/"+udc.Amount+")";
		bbitem.BtnTextGameResourceID = CardUtil.getFontRes(bbitem.BtnText, 24);
		mFontRes.add(bbitem.BtnTextGameResourceID);
		bbitem.BtnTextPosition = 1;
		bbitem.BtnTextOffsetX = 32+5f;
		bbitem.BtnTextColor = Util.colorFromHex(-3796019L);
		mUIEngine.addToDrawList(bbitem);
		
		DrawItem gold = new DrawItem();
		gold.Id ="gold_id";
		gold.GameResourceId = "tybg_tubiao_youxibi";
		gold.Width = 42;
		gold.Height = 32;
		gold.WorldCenterX = 334;
		gold.WorldCenterY = 291;
		gold.BtnText = udc.Gold+"";
		gold.BtnTextGameResourceID = "ty_all24";
		gold.BtnTextPosition = 1;
		gold.BtnTextOffsetX = 32+5f;
		gold.BtnTextColor = Util.colorFromHex(-4104448L);
		mUIEngine.addToDrawList(gold);
		
		des = "通过亲密副本"+udc.StageID;
		res = CardUtil.getFontRes(des,24);
		mFontRes.add(res);
		mUIInfoEngine.setInfoText("tgqmfb", res, des, Util.colorFromHex(-38349L), 
				314, 262, 0, 0);
		mUIInfoEngine.getDrawFont("tgqmfb").IsOutLine = false;
		
		DrawItem[] tg = new DrawItem[3];
		for(int j = 0;j<tg.length;j++){
			tg[j] = new DrawItem();
			tg[j].Id = "tg_id"+j;
			tg[j].GameResourceId = "love_biaobai_manzu";
			tg[j].Width = 32;
			tg[j].Height = 32;
			tg[j].WorldCenterX = 569;
			tg[j].WorldCenterY = 328-j*37;
			mUIEngine.addToDrawList(tg[j]);
		}
		
		
		// `manzu` starts true and each unmet condition clears it, and the matching tick becomes
		// the unmet resource.
		boolean manzu = true;
		if(count<udc.Amount){
			tg[0].GameResourceId = "love_biaobai_bumanzu";
			manzu = false;
		}
		if(GamingScenes.UserInfo.User.getInt("Gold")<udc.Gold){
			tg[1].GameResourceId = "love_biaobai_bumanzu";
			manzu = false;
		}
		// The stage tick starts as unmet and turns met only when the stage is found with State 2.
		// If the stage list has not arrived, or the stage is not in it, the tick stays unmet but
		// `manzu` is left as it was.
		tg[2].GameResourceId = "love_biaobai_bumanzu";
		if(mRaids!=null){
			JSONObject o = findRaid(udc.StageID);
			if(o!=null){
				if(o.getInt("State") ==2){
					tg[2].GameResourceId = "love_biaobai_manzu";
				}
				else{
					manzu = false;
				}
			}
		}
		
				
		// The confess button is enabled only when both the IM rule stored by `initBiaoBai` and
		// every condition here hold.
		DrawItem biaobaiBtn = mUIBtnEngine.getDrawItem("baibiao_id");
		
		if(biaobaiBtn.UserDataBln0  && manzu){
			biaobaiBtn.GameResourceId = "tybtn_qinmidu_btn";
			biaobaiBtn.EnableTouched = true;
		}
		
		// The coin price is always shown next to the toggle; it is charged only on the `useCoin`
		// path.
		mUIEngine.getDrawItem("zuanshi_id").BtnText = udc.Coin+"";
		// The hint animation runs only while the extra option is off; turning it on unregisters it
		// in `stepBiaoBai`.
		if(!mIsSelectExtra){
			mAnimationFilterEngine.registFrameAnimation("tishi_anim_id", "tixing_lianai_anim");

		}
		
	}
	
	/**
	 * Linear search of `mRaids` by InstanceID; returns null when nothing matches or an entry
	 * cannot be read.
	 */
	private JSONObject findRaid(int id){
		try {
			JSONObject ret = null;
			int len = mRaids.length();
			for(int i = 0;i<len;i++){
				JSONObject o = mRaids.getJSONObject(i);
				if(id==o.getInt("InstanceID")){
					ret = o;
					return ret;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Label of confession tab i; any index outside 0..3 gives an empty string.
	 */
	private String getTabName(int i) {
		return i==0?"恋人":i==1?"学妹":i==2?"初恋":i==3?"红颜":"";
	}
	/**
	 * Stat bias text for tab i, paired with `getTabName` by index; outside 0..3 it is empty.
	 */
	private String getTabJiaCheng(int i) {
		return i==0?"均衡":i==1?"生命，防御":i==2?"攻击":i==3?"暴击":"";
	}
	
	/**
	 * Shared top section of the card page and the gift page: background, large picture, head and
	 * an info box. The info box shows the level name with its level and IM against the current
	 * level's ceil, with the $ segment recoloured.
	 */
	private void initTY(JSONObject card) throws Exception {
		card.getInt("CardID");
		
		DrawItem bg = new DrawItem();
		bg.Id = "begine_bgid";
		bg.GameResourceId = "love_qinmidu_bg1s";
		bg.Width = 572;
		bg.Height = 608;
		bg.WorldCenterX = 320;
		bg.WorldCenterY = 455;
		mUIEngine.addToDrawList(bg);
		
		loadBigGirl(card);
		
		DrawItem head = new DrawItem();
		head.Id = "head_id";
		head.GameResourceId = "";
		head.Width = 85;
		head.Height = 90;
		head.WorldCenterX = 340;
		head.WorldCenterY = 680;
		
		CardUtil.setCardProperty(head, card);
		mUIEngine.addToDrawList(head);
		
		DrawItem qgdk = new DrawItem();
		qgdk.Id = "qqdk_id";
		qgdk.GameResourceId = "love_huodong6_xinxi";
		qgdk.Width = 215;
		qgdk.Height = 83;
		qgdk.WorldCenterX = 492;
		qgdk.WorldCenterY = 680;
		mUIEngine.addToDrawList(qgdk);
		
		
		int imLevel = card.getInt("IMLevel");
		ImTypeData data = GamingScenes.UserInfo.ImTypeInfoMap.get(imLevel);
		
		String des1 = "情感关系: $"+data.name+"("+imLevel+"阶)$";
		String res1 = CardUtil.getFontRes(des1, 24);
		mFontRes.add(res1);
		mUIInfoEngine.setInfoText("qggx", res1, des1, Util.colorFromHex(-38349L), 
				388, 702, 0, 0);
		mUIInfoEngine.getDrawFont("qggx").IsOutLine = false;
		CardUtil.setSpecialColor(mUIInfoEngine.getDrawFont("qggx"), des1, Util.colorFromHex(-13776822L));
		
		String des2 = "亲密度: $"+card.getInt("IM")+"/"+data.ceil+"$";
		String res2 = CardUtil.getFontRes(des2, 24);
		mFontRes.add(res2);
		mUIInfoEngine.setInfoText("qmd", res2, des2, Util.colorFromHex(-38349L), 
				388, 672, 0, 0);
		mUIInfoEngine.getDrawFont("qmd").IsOutLine = false;
		CardUtil.setSpecialColor(mUIInfoEngine.getDrawFont("qmd"), des2, Util.colorFromHex(-28672L));
		
	}
	
	/**
	 * Friend cards (those with FriendImageID) are drawn as a fixed 586x802 frame with a background
	 * chosen by Sex and a photo. Other cards use the crop data in `CardUtil.GirlCutMap`. A card
	 * with no crop data gets an empty resource, so nothing visible is drawn.
	 */
	private void loadBigGirl(JSONObject card) throws Exception{
		int cardid = card.getInt("CardID");
		DrawItem girl = new DrawItem();
		girl.Id = "girl_id";
		if(card.has("FriendImageID")){
			girl.Width = 586;
			girl.Height = 802;
			
			girl.ZCWidth = 586;
			girl.ZCHeight = 802;
			
			DrawItem[] subs = new DrawItem[2];
			int sex = card.getInt("Sex");
			subs[0] = new DrawItem();
			subs[0].Id = "haoyoubg_id";
			subs[0].ZCWidth = 525;
			subs[0].ZCHeight = 726;
			subs[0].SubCenterX = 0;
			subs[0].SubCenterY = 10;
			subs[0].GameResourceId = "kapai_haoyou_bg"+(sex+1)+"_sex";
			
			subs[1] = new DrawItem();
			subs[1].Id = "photoid";
			subs[1].ZCWidth = 120;
			subs[1].ZCHeight = 120;
			subs[1].SubCenterX = 2;
			subs[1].SubCenterY = 104;
			subs[1].GameResourceId = CardUtil.getCardRes(card);
			
			girl.SubDraws = subs;
			
			girl.WorldCenterX = 158;
			girl.WorldCenterY = 480;
			mImgRes.add(subs[0].GameResourceId);
			mImgRes.add(subs[1].GameResourceId);
			
		}
		else{
			CutData cd = CardUtil.GirlCutMap.get(cardid);
			if(cd!=null){
				girl.GameResourceId = CardUtil.LoadGirlChipRes(cardid, cd.cx,
						cd.cy, cd.w, cd.h);
				mImgRes.add(girl.GameResourceId);
				// Size is the crop scaled by sc percent and then by 0.986. For example, w 400 and
				// sc 100 give 400 * 100 / 100 * 0.986 = 394.4.
				girl.Width = cd.w * cd.sc / 100f*0.986f;
				girl.Height = cd.h * cd.sc / 100f*0.986f;
				
				// Centring at half the size from (34, 151) pins the picture's bottom-left corner
				// there whatever its size.
				girl.WorldCenterX = 34f + girl.Width/2;
				girl.WorldCenterY = 151f + girl.Height/2;
			}
			else{
				girl.GameResourceId = "";
			}
		}
		
		mUIEngine.addToDrawList(girl);
	}

	/**
	 * Card list: a title, a back button and one row per card from `getOrderedCardList` whose
	 * IMLevel is below 7, so cards already at a branch level are not offered.
	 */
	private void initSelectGirl() throws Exception {
		String des = "选择妹纸";
		String res = CardUtil.getFontRes(des,26);
		mFontRes.add(res);
		mUIInfoEngine.setInfoText("xuanzemeizhi", res, des, Util.colorFromHex(-1L), 
				320 - CardUtil.getBitmapFontWidth(res, des)/2, 787, 0, 0);
		
		DrawItem backBtn = new DrawItem();
		backBtn.Id = "sgback_btn";
		backBtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		backBtn.Width = 136;
		backBtn.Height = 52;
		backBtn.WorldCenterX = 132;
		backBtn.WorldCenterY = 776;
		backBtn.BtnTextGameResourceID = "ty_all28";
		backBtn.BtnText = "返回";
		backBtn.BtnTextColor = Util.colorFromHex(-922428L);
		backBtn.BtnDownTextColor = Util.colorFromHex(-10755585L);
		backBtn.EnableTouched = true;
		mUIBtnEngine.addToDrawList(backBtn);
		
		//kplist
		mList = new UIList(570,580, 320, 450,
				126, 565, false);
		List<JSONObject> cardList = getOrderedCardList();
		for (JSONObject o : cardList) {
			int imLevel = o.getInt("IMLevel");
			if(imLevel<7){
				addOneSelSlot(o);
			}
		}
	}
	
	/**
	 * One card row. The head opens card details, and the background (subs[5]) selects the card;
	 * both carry the card in UserData. `CardUtil.setSubCardProperty` is given the array starting
	 * at index 0 before subs[5] to subs[10] are filled here. Any exception drops the row without
	 * advancing `mIndex`.
	 */
	private void addOneSelSlot(JSONObject card) {
		boolean isCurChoose = false;
		DrawItem oneselslot = new DrawItem();
		try {
			oneselslot.Id = "cardselslotidMT_" + mIndex;
			oneselslot.GameResourceId = "";
			oneselslot.Width = 565;
			oneselslot.Height = 125 ;
			oneselslot.ZCWidth = 565;
			oneselslot.ZCHeight = 125 ;
			oneselslot.WorldCenterX = 320.0f;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mList.getmListWidth();
			oneselslot.StencilHeight = mList.getmListHeight();
			oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();
			oneselslot.UserData = card;
			oneselslot.UserDataBln0 = false;

			DrawItem[] subs = new DrawItem[11];

			subs[0] = new DrawItem();
			subs[0].Id = "headid_" + mIndex;
			subs[0].GameResourceId = "";
			subs[0].SubCenterX = -320 + 97f;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 112 ;
			subs[0].ZCHeight = 118 ;
			subs[0].SubEnableTouched = true;
			subs[0].UserData = card;
			
			if(card.getInt("ID")==mCurChooseID){
				isCurChoose = true;
			}
			
			boolean hasDated = false;
			
			CardUtil.setSubCardProperty(subs, card, 0);
			
			subs[5] = new DrawItem();
			subs[5].Id = "cardselslotid_" + mIndex;
			// `hasDated` is fixed at false, so the choice is between the pressed resource (for
			// `mCurChooseID`) and the plain one. UserDataBln0 records the pressed state for
			// `doClickSelSlot`.
			subs[5].GameResourceId = isCurChoose?"tybtn_liebiao_tongyong@down":(hasDated?"tybtn_liebiao_tongyong_guding":"tybtn_liebiao_tongyong");
			subs[5].SubCenterX = 4;
			subs[5].SubCenterY = -3;
			subs[5].ZCWidth = 565 ;
			subs[5].ZCHeight = 125 ;
			subs[5].SubEnableTouched = true;
			subs[5].FatherDraw = oneselslot;
			subs[5].UserData = card;
			subs[5].UserDataBln0= isCurChoose;
			
			subs[6] = new DrawItem();
			subs[6].Id = "nameid";
			subs[6].Text = CardUtil.getCardName(card,subs[6])+"  "+"Lv."+card.getInt("Level");
			
			subs[6].SubCenterX = -145;
			subs[6].SubCenterY = 31;
			
			int imLevel = card.getInt("IMLevel");
			ImTypeData data = GamingScenes.UserInfo.ImTypeInfoMap.get(imLevel);
			subs[7] = new DrawItem();
			subs[7].Id = "imDes"+mIndex;
			subs[7].Text = "情感关系 : $"+data.name+"("+imLevel+"阶)$";
			subs[7].color = Util.colorFromHex(-16718593L);
			
			subs[7].GameResourceId = CardUtil.getFontRes(subs[7].Text, 22);
			mFontRes.add(subs[7].GameResourceId);
			CardUtil.setSpecialColor(subs[7], subs[7].Text, getImLevelColor(imLevel));
			subs[7].SubCenterX = -145;
			subs[7].SubCenterY = -10;
			
			subs[8] = new DrawItem();
			subs[8].Id = "imNum"+mIndex;
			// Below level 7 IM is shown against the ceil; otherwise it is shown alone.
			if(imLevel<7){
				subs[8].Text = card.getInt("IM")+"/"+data.ceil;
			}
			else{
				subs[8].Text = card.getInt("IM")+"";
			}
			subs[8].GameResourceId = "ty_all22";
			// The IM text is right-aligned to x 271 by subtracting its width, and the heart icon
			// is then centred half its width (17 px) left of the text's start.
			subs[8].SubCenterX = 271 - CardUtil.getBitmapFontWidth(subs[8].GameResourceId, subs[8].Text);
			subs[8].SubCenterY = -10;
			subs[8].color = Util.colorFromHex(-2371L);
			
			subs[9] = new DrawItem();
			subs[9].Id = "imIcon"+mIndex;
			subs[9].GameResourceId = "tybg_xiangqing_xue";
			subs[9].ZCWidth = 34;
			subs[9].ZCHeight = 30;
			subs[9].SubCenterX = subs[8].SubCenterX - subs[9].ZCWidth/2;
			subs[9].SubCenterY = -20;
			
			subs[10] = new DrawItem();
			subs[10].Id = "hasDatedIcon"+mIndex;
			
			// Marks the row when the card meets the same confession rule as `initGirl`.
			boolean canShow = false;
			if(imLevel<7){
				if(card.getInt("IM")>=data.ceil){
					canShow = true;
				}
			}
			subs[10].Text = canShow?"可表白":"";
			subs[10].color = Util.colorFromHex(-16711936L);
			subs[10].SubCenterX = 170;
			subs[10].SubCenterY = 25;
			
			oneselslot.SubDraws = subs;

			mList.addItem(oneselslot);
			
			mUIBtnEngine.addToDrawList(oneselslot);

			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Text colour for a level: levels 1–6 and the branch levels 71–74 have set colours, and every
	 * other value gets the default.
	 */
	private Color getImLevelColor(int level){
		Color color = null;
		switch (level) {
		case 1:
			color = Util.colorFromHex(-1L);
			break;
		case 2:
			color = Util.colorFromHex(-1L);
			break;
		case 3:
			color = Util.colorFromHex(-8259223L);
			break;
		case 4:
			color = Util.colorFromHex(-8259223L);
			break;
		case 5:
			color = Util.colorFromHex(-13720079L);
			break;
		case 6:
			color = Util.colorFromHex(-1741569L);
			break;
		case 71:
			color = Util.colorFromHex(-22748L);
			break;
		case 72:
			color = Util.colorFromHex(-22748L);
			break;
		case 73:
			color = Util.colorFromHex(-22748L);
			break;
		case 74:
			color = Util.colorFromHex(-22748L);
			break;
		default:
			color = Util.colorFromHex(-1L);
			break;
		}
		return color;
	}
	
	/**
	 * Collects every card whose CardInfoMap type is neither 3 nor 4 and sorts the list. If a JSON
	 * read fails, the cards gathered so far are returned unsorted.
	 */
	private List<JSONObject> getOrderedCardList() {
		final List<JSONObject> list = new ArrayList<JSONObject>();
		try {
			for (int j = 0; j < GamingScenes.UserInfo.CardList.length(); j++) {
				JSONObject cards = GamingScenes.UserInfo.CardList
						.getJSONObject(j);
				int cardtype = GamingScenes.UserInfo.CardInfoMap.get(cards
						.getInt("CardID")).cardtype;
				if (cardtype != 4
						&& cardtype != 3) {
					list.add(cards);
				}
			}

			// Sort keys in order: the `mCurChooseID` card first, then `canDate`, then cards in the
			// default formation, then DP descending, then cards whose CardType is not 5 before
			// those that are, then Level descending, then CardID descending. For example, two
			// equal-DP cards where only A has CardType 5 put B first. A read error compares as
			// equal.
			Collections.sort(list, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject lhs, JSONObject rhs) {
					try {

						int idL = lhs.getInt("ID");

						if (idL == mCurChooseID) {
							return -1;
						}

						int idR = rhs.getInt("ID");
						if (idR == mCurChooseID) {
							return 1;
						}

						boolean canDateL = canDate(lhs);
						boolean canDateR = canDate(rhs);
						if (canDateL ^ canDateR) {
							return canDateL ? -1 : 1;
						}

						boolean isOnFormL = isOnFormation(lhs.getInt("ID"));
						boolean isOnFormR = isOnFormation(rhs.getInt("ID"));
						if (isOnFormL ^ isOnFormR) {
							return isOnFormL ? -1 : 1;
						}

						int dpL = lhs.getInt("DP");
						int dpR = rhs.getInt("DP");
						if (dpL == dpR) {
							boolean isMonsterL = lhs.getInt("CardType") == 5 ? true
									: false;
							boolean isMonsterR = rhs.getInt("CardType") == 5 ? true
									: false;
							if (isMonsterL ^ isMonsterR) {
								return isMonsterL ? 1 : -1;
							} else {
								int levelL = lhs.getInt("Level");
								int levelR = rhs.getInt("Level");
								if (levelL == levelR) {
									int cardidL = lhs.getInt("CardID");
									int cardidR = rhs.getInt("CardID");
									return cardidR - cardidL;
								} else {
									return levelR - levelL;
								}
							}
						} else {
							return dpR - dpL;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return 0;
				}
			});
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 是否可恋爱
	 * @param card
	 * @return
	 */
	private boolean canDate(JSONObject card){
		// Returns true for every card, so the `canDate` key in the sort never separates two cards.
		return true;
	}
	
	/**
	 * 是否在阵型上
	 * @param cid
	 * @return
	 */
	private boolean isOnFormation(int cid){
		// Scans the default formation's grids for a positive Card_ID equal to `cid`; any read
		// error is printed and yields false.
		try {
			JSONArray gs = GamingScenes.UserInfo.DefaultFormation
					.getJSONArray("Grids");
			for (int j = 0; j < gs.length(); j++) {
				JSONObject o = gs.getJSONObject(j);
				int id = o.getInt("Card_ID");
				if(id>0){
					if (cid == id) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	
	/**
	 * Each frame runs the entry animation until it finishes, then the exit animation once one has
	 * started, and sets `isOver` when exit ends. In both of those cases only the draw happens.
	 * Otherwise it checks the heart particle, runs the page and the main menu, and draws once.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			if (!mScenesAnim.IsComingFinish){ 
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
				return;
			}
			else{
				if (mScenesAnim.IsStartOut) {
					if (mScenesAnim.stepOuting()) {
						this.isOver = true;
					}
					DrawEngine.getInstance().Draw();
					return;
				}
			}
			try {
				// The confession result dialog waits for the heart effect to complete; `mIsStartP`
				// is cleared so the dialog opens only once.
				if(this.mIsStartP){
					ParticleEffect pe = ResourceEngine.getInstance().getParticalResource("heard_P_id");
					if(pe!=null && pe.isComplete()){
						showUnburdenDialog(mOld,mSelectGirl);
						this.mIsStartP = false;
					}
				}
				stepUI(te,ke);
				mMainMenu.step(te, ke);
				
				// Any menu result other than Show leaves this scene: animation 0 when returning to
				// Main, and animation 2 for any other target.
				if (mMainMenu.getResult() != null && mMainMenu.getResult() != GameStateManager.GameScene.Show) {
					this.mScenesAnim.IsStartOut = true;
					mWhichScene = mMainMenu.getResult();
					if (mWhichScene == GameStateManager.GameScene.Main) {
						mScenesAnim.setAnimtype(0);
					}else {
						mScenesAnim.setAnimtype(2);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			DrawEngine.getInstance().Draw();
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Runs the current state's handler, then `mUIBtnEngine.step`. The engine step comes after any
	 * rebuild the handler made in the same frame.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) throws Exception {
		if(mState == State.Begin){
			stepBegin(te,ke);
		}else if(mState == State.SelectGirl){
			stepSelectGirl(te,ke);
		}else if(mState == State.Girl){
			stepGirl(te,ke);
		}else if(mState == State.Gift){
			stepGift(te,ke);
		}else if(mState == State.Unburden){
			stepBiaoBai(te,ke);
		}else if(mState == State.SelectGift){
			stepGiftChoose(te,ke);
		}
		mUIBtnEngine.step(te, ke);
	}
	
	/**
	 * Touch-down grabs a slider ball, drag moves it, and touch-up releases it and handles buttons.
	 * Both the down and up branches look only at the first touched item; the loop breaks after one
	 * pass.
	 */
	private void stepGiftChoose(TouchEvent te, KeyEvent ke) {
		if (te != null && te.IsTouchDown) {
			ArrayList<DrawItem> at = mUIBtnEngine.TouchedDownItems(te.TouchX,
					te.TouchY);
			for (DrawItem di : at) {
				if (di.Id.contains("progressBall")) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					mDragItem = di;
				}
				break;
			}
			moveX = 0;
		} else if (te != null && te.IsTouchDragged) {
			mCurDragedX = te.TouchX;
			// The first drag sample after a touch-down only sets `mPreDragedX`; later samples move
			// the ball by the difference from the previous sample.
			if (mPreDragedX == Float.MAX_VALUE) {
				moveX = 0;
			} else {
				moveX = mCurDragedX - mPreDragedX;

				if (mDragItem != null) {
					mDragItem.WorldCenterX += moveX;
					// Clamps the ball to [start, start + travel], which is 239 to 425 for the
					// layout built here, so `onBallMove` sees counts from 0 to countMax.
					if (mDragItem.WorldCenterX <= mDragItem.UserDataFlt0) {
						mDragItem.WorldCenterX = mDragItem.UserDataFlt0;
					} else if (mDragItem.WorldCenterX >= mDragItem.UserDataFlt0
							+ mDragItem.UserDataFlt1) {
						mDragItem.WorldCenterX = mDragItem.UserDataFlt0
								+ mDragItem.UserDataFlt1;
					}
					SelectUtil sData = (SelectUtil) mDragItem.UserData;
					sData.onBallMove();
				}
			}
			mPreDragedX = mCurDragedX;
		} else if (te != null && te.IsTouchUp) {
			// Drag state is reset before buttons are checked, so the next drag starts from a fresh
			// sample.
			mDragItem = null;
			mPreDragedX = Float.MAX_VALUE;
			
			ArrayList<DrawItem> bts = mUIBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			try {
				for (DrawItem di : bts) {
					// Going back rebuilds the gift page without calling `setGift`, so the page
					// shows no gifts even though `mGiftCountMap` keeps the counts.
					if (di.Id.equals("giftChooseBackBtn")) {
						SoundEngine.getInstance().playSound("sound_btn");
						mState = State.Gift;
						initUI(mState);
					} else if (di.Id.contains("decreaseBtn")) {
						SoundEngine.getInstance().playSound("sound_btn");
						SelectUtil sData = (SelectUtil) di.UserData;
						sData.onDecreaseBtnClick();
					} else if (di.Id.contains("increaseBtn")) {
						SoundEngine.getInstance().playSound("sound_btn");
						SelectUtil sData = (SelectUtil) di.UserData;
						sData.onIncreaseBtnClick();
					} else if (di.Id.contains("ensureBtn")) {
						SoundEngine.getInstance().playSound("sound_btn");
						// A total above the cap asks for confirmation first; confirming follows
						// the same path as the else branch.
						if(getImAdd()>getImAddMax(mSelectGirl)){
							ConfirmDialog dialog = new ConfirmDialog("当前所加亲密度超出了可加亲密度上限，超出部分亲密度将被浪费，是否继续？", 1, null);
							dialog.setRightBtnListener(new DialogClickListener(){
								@Override
								public void onClick() {
									mState = State.Gift;
									initUI(mState);
									try {
										setGift(mGiftCountMap);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).show();
						}
						else{
							// The gift page must be rebuilt before `setGift`, because `setGift`
							// looks up the buttons that `initGiveGift` creates.
							mState = State.Gift;
							initUI(mState);
							setGift(mGiftCountMap);
						}
						
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only a tap on "selmeizhi_id" does anything; it opens the card list.
	 */
	private void stepBegin(TouchEvent te, KeyEvent ke) {
		if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> bts = mUIBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			try {
				for (DrawItem di : bts) {
					if (di.Id.equals("selmeizhi_id")) {
						SoundEngine.getInstance().playSound("sound_btn");
						mState = State.SelectGirl;
						initUI(mState);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Routes the card page's three buttons to the card list, the gift page or the confession page.
	 * Disabled buttons are grey and untouchable, so they do not reach this code.
	 */
	private void stepGirl(TouchEvent te, KeyEvent ke) {
		if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> bts = mUIBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			try {
				for (DrawItem di : bts) {
					if (di.Id.equals("selmeizhi_id")) {
						SoundEngine.getInstance().playSound("sound_btn");
						mState = State.SelectGirl;
						initUI(mState);
					}else if(di.Id.equals("slw_id")){
						SoundEngine.getInstance().playSound("sound_btn");
						mState = State.Gift;
						initUI(mState);
					}else if(di.Id.equals("bb_id")){
						SoundEngine.getInstance().playSound("sound_btn");
						mState = State.Unburden;
						initUI(mState);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Back returns to the card page, or to Begin if no card is chosen. Both the prompt and the
	 * filled gift area reopen the picker, and the send button posts the gift request.
	 */
	private void stepGift(TouchEvent te, KeyEvent ke) {
		if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> bts = mUIBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			try {
				for (DrawItem di : bts) {
					if (di.Id.equals("giftback_btn")) {
						SoundEngine.getInstance().playSound("sound_btn");
						if(mSelectGirl==null){
							mState = State.Begin;
							initUI(mState);
						}
						else{
							mState = State.Girl;
							initUI(mState);
						}
					}else if(di.Id.equals("xuanlw_id")){
						SoundEngine.getInstance().playSound("sound_btn");
						mState = State.SelectGift;
						initUI(mState);
					}else if(di.Id.equals("qimw_id")){
						SoundEngine.getInstance().playSound("sound_btn");
						mState = State.SelectGift;
						initUI(mState);
					}else if(di.Id.equals("zengsong_id")){
						SoundEngine.getInstance().playSound("sound_btn");
						PostEntity pe = new PostEntity("Flatter.SendGift", ((Cardstart)mApp).USERID+"", "1", "1");
						pe.addNameValuePair("cardid", mSelectGirl.getInt("ID")+"");
						// Builds "id:count" pairs joined by commas and trims the trailing comma,
						// so counts {1: 2, 3: 1} become "1:2,3:1".
						String gitfs = "";
						for(int i= 0;i<3;i++){
							int count = mGiftCountMap.get(i+1);
							if(count>0){
								JSONObject job = new JSONObject();
								gitfs +=((i+1)+":"+count+",");
							}
						}
						gitfs = gitfs.substring(0,gitfs.length()-1);
						Log.d("zbh", "gifts: "+gitfs);
						pe.addNameValuePair("gifts", gitfs);
						sendMsg(pe);
						// Returns straight after sending; the reply is handled in `onUpdateData`
						// under "Flatter.SendGift".
						return;
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Tab taps and the extra-bonus toggle rebuild the page through `initUI` with `mIsSelectTab`
	 * set, then draw the panel for the chosen tab themselves. The confess button posts
	 * `Unburden.Unburden`, with `useCoin` following the extra option. The hint animation is
	 * advanced after touch handling every frame in this state.
	 */
	private void stepBiaoBai(TouchEvent te, KeyEvent ke) {
		if (te != null && te.IsTouchUp) {
			final ArrayList<DrawItem> list = mUIBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			try {
				for (DrawItem di : list) {
					if (di.Id.equals("bbback_btn")) {
						SoundEngine.getInstance().playSound("sound_btn");
						if(mSelectGirl==null){
							mState = State.Begin;
							initUI(mState);
						}
						else{
							mState = State.Girl;
							initUI(mState);
						}
					}else if(di.Id.equals("tab_id0")){
						SoundEngine.getInstance().playSound("sound_btn");
						// The flag must be set before `initUI`, or `initBiaoBai` would draw tab
						// 0's panel. The tab resources are set after the rebuild because
						// `initBiaoBai` highlighted the previous `mCurTab`.
						mIsSelectTab = true;
						mState = State.Unburden;
						initUI(mState);
						setQinGanInfo(mSelectGirl, 0);
						mCurTab = 0;
						DrawItem d0 = mUIBtnEngine.getDrawItem("tab_id0");
						DrawItem d1 = mUIBtnEngine.getDrawItem("tab_id1");
						DrawItem d2 = mUIBtnEngine.getDrawItem("tab_id2");
						DrawItem d3 = mUIBtnEngine.getDrawItem("tab_id3");
						d0.GameResourceId = "love_biaobai_btn_sel";
						d1.GameResourceId = "love_biaobai_btn";
						d2.GameResourceId = "love_biaobai_btn";
						d3.GameResourceId = "love_biaobai_btn";
						
					}else if(di.Id.equals("tab_id1")){
						SoundEngine.getInstance().playSound("sound_btn");
						mIsSelectTab = true;
						mState = State.Unburden;
						initUI(mState);
						setQinGanInfo(mSelectGirl, 1);
						mCurTab = 1;
						DrawItem d0 = mUIBtnEngine.getDrawItem("tab_id0");
						DrawItem d1 = mUIBtnEngine.getDrawItem("tab_id1");
						DrawItem d2 = mUIBtnEngine.getDrawItem("tab_id2");
						DrawItem d3 = mUIBtnEngine.getDrawItem("tab_id3");
						d0.GameResourceId = "love_biaobai_btn";
						d1.GameResourceId = "love_biaobai_btn_sel";
						d2.GameResourceId = "love_biaobai_btn";
						d3.GameResourceId = "love_biaobai_btn";
						
					}else if(di.Id.equals("tab_id2")){
						SoundEngine.getInstance().playSound("sound_btn");
						mIsSelectTab = true;
						mState = State.Unburden;
						initUI(mState);
						setQinGanInfo(mSelectGirl, 2);
						mCurTab = 2;
						DrawItem d0 = mUIBtnEngine.getDrawItem("tab_id0");
						DrawItem d1 = mUIBtnEngine.getDrawItem("tab_id1");
						DrawItem d2 = mUIBtnEngine.getDrawItem("tab_id2");
						DrawItem d3 = mUIBtnEngine.getDrawItem("tab_id3");
						d0.GameResourceId = "love_biaobai_btn";
						d1.GameResourceId = "love_biaobai_btn";
						d2.GameResourceId = "love_biaobai_btn_sel";
						d3.GameResourceId = "love_biaobai_btn";
						
					}else if(di.Id.equals("tab_id3")){
						SoundEngine.getInstance().playSound("sound_btn");
						mIsSelectTab = true;
						mState = State.Unburden;
						initUI(mState);
						setQinGanInfo(mSelectGirl, 3);
						mCurTab = 3;
						DrawItem d0 = mUIBtnEngine.getDrawItem("tab_id0");
						DrawItem d1 = mUIBtnEngine.getDrawItem("tab_id1");
						DrawItem d2 = mUIBtnEngine.getDrawItem("tab_id2");
						DrawItem d3 = mUIBtnEngine.getDrawItem("tab_id3");
						d0.GameResourceId = "love_biaobai_btn";
						d1.GameResourceId = "love_biaobai_btn";
						d2.GameResourceId = "love_biaobai_btn";
						d3.GameResourceId = "love_biaobai_btn_sel";
						
					}else if(di.Id.equals("ewjc_id")){
						SoundEngine.getInstance().playSound("sound_btn");
						// Toggles on the button's current resource. The rebuild resets it to the
						// plain resource, so it is set again afterwards, and the hint animation is
						// registered or unregistered to match.
						if(di.GameResourceId.equals("love_lianai_buff_sel")){
							mIsSelectExtra = false;
							mIsSelectTab = true;
							mState = State.Unburden;
							initUI(mState);
							setQinGanInfo(mSelectGirl, mCurTab);
							
							mUIBtnEngine.getDrawItem("ewjc_id").GameResourceId = "love_lianai_buff";
							mAnimationFilterEngine.registFrameAnimation("tishi_anim_id", "tixing_lianai_anim");
						}
						else{
							mIsSelectExtra = true;
							mIsSelectTab = true;
							mState = State.Unburden;
							initUI(mState);
							setQinGanInfo(mSelectGirl, mCurTab);
							
							mUIBtnEngine.getDrawItem("ewjc_id").GameResourceId = "love_lianai_buff_sel";
							mAnimationFilterEngine.unregistFrameAnimation("tishi_anim_id");
						}
						
						
					}else if(di.Id.equals("baibiao_id")){
						SoundEngine.getInstance().playSound("sound_btn");
						// With the extra option on, the user's Coin is compared with the target
						// level's price first. Too few coins offer a recharge, which starts
						// leaving to the Recharge scene; otherwise a confirmation sends the
						// request with `useCoin=true`. The target level is worked out as in
						// `setQinGanInfo`.
						if(mIsSelectExtra){
							int imLevel = mSelectGirl.getInt("IMLevel");
							int tolevel = imLevel + 1;
							
							if (imLevel == 6) {
								tolevel = mCurTab + 70 + 1;
							}
							final UnburdenData udc = 
									GamingScenes.UserInfo.UnburdenInfoMap.get(tolevel);
							if(GamingScenes.UserInfo.User.getInt("Coin")<udc.Coin){
								ZBDialog zbd = new ZBDialog(udc.Coin, -1, "是否花费/Z$"+udc.Coin+"$钻石进行表白，表白后属性获得加成。但是钻石不够哦，是否立即充值？");
								zbd.setRightBtnListener(new DialogClickListener() {
									
									@Override
									public void onClick() {
										mScenesAnim.IsStartOut = true;
										mWhichScene = GameStateManager.GameScene.Recharge;
										mScenesAnim.setAnimtype(2);
									}
								}).show();
							}
							else{
								ZBDialog zbd = new ZBDialog(udc.Coin, -1, "是否花费/Z$"+udc.Coin+"$钻石进行表白，表白后属性获得加成？");
								zbd.setRightBtnListener(new DialogClickListener() {
									
									@Override
									public void onClick() {
										try {
											PostEntity pe = new PostEntity("Unburden.Unburden", ((Cardstart)mApp).USERID+"", "1", "1");
											pe.addNameValuePair("cardId", mSelectGirl.getInt("ID")+"");
											pe.addNameValuePair("useCoin", "true");
											
											int imLevel = mSelectGirl.getInt("IMLevel");
											int tolevel = imLevel + 1;
											
											if (imLevel == 6) {
												tolevel = mCurTab + 70 + 1;
											}
											
											pe.addNameValuePair("toLevel", tolevel+"");
											sendMsg(pe);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
									}
								}).show();
							}
							
						}
						else{
							// Without the extra option the request goes out at once with
							// `useCoin=false`; the button is only touchable when every condition
							// was met.
							try {
								PostEntity pe = new PostEntity("Unburden.Unburden", ((Cardstart)mApp).USERID+"", "1", "1");
								pe.addNameValuePair("cardId", mSelectGirl.getInt("ID")+"");
								pe.addNameValuePair("useCoin", "false");
								
								int imLevel = mSelectGirl.getInt("IMLevel");
								int tolevel = imLevel + 1;
								
								if (imLevel == 6) {
									tolevel = mCurTab + 70 + 1;
								}
								
								pe.addNameValuePair("toLevel", tolevel+"");
								sendMsg(pe);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Advances the hint animation by a fixed 0.02 per frame, not by measured frame time.
		mAnimationFilterEngine.Step(0.02f);
	}
	
	
	/**
	 * While a card detail overlay is open it gets every event. The frame after it reports over
	 * only drops it. After that the list scrolls, and a touch-up either selects a row or, after a
	 * scroll or outside the list, only checks the back button.
	 */
	private void stepSelectGirl(TouchEvent te, KeyEvent ke) throws Exception {

		/**
		 * 显示武将信息时操作
		 */
		if (mCardInfoLogic != null && !mCardInfoLogic.isOver()) {
			// The overlay consumes the event, so the list and buttons below do not react while it
			// is open.
			mCardInfoLogic.step(te, ke);
			return;
		} else if (mCardInfoLogic != null && mCardInfoLogic.isOver()) {
			// Returning here swallows the event of the frame in which the overlay is dropped.
			mCardInfoLogic = null;
			return;
		}
		
		mList.stepList(te, ke);
		if (te != null && te.IsTouchUp) {
			// `isCancelClick` marks a touch that scrolled the list; such touches and touches
			// outside the list area can only hit the back button.
			if(isCancelClick || !mList.isListArea()){
				ArrayList<DrawItem> al = mUIBtnEngine.TouchedUpItems(
						te.TouchX, te.TouchY);
				for (DrawItem di : al) {
					if (di.Id.equals("sgback_btn")) {
						SoundEngine.getInstance().playSound("sound_btn");
						if(mSelectGirl==null){
							mState = State.Begin;
							initUI(mState);
						}
						else{
							mState = State.Girl;
							initUI(mState);
						}
						return;
					}
				}
				
			}else{
				doClick(te);
			}
		} else if(te != null && te.IsTouchDown)  {
			downV.x = te.TouchX;
			downV.y = te.TouchY;
			isCancelClick = false;
		}else if(te != null && te.IsTouchDragged){
			// Only vertical movement of more than 10 px from the touch-down point cancels the tap.
			if(Math.abs(downV.y - te.TouchY)>10){
				isCancelClick = true;
			}
		}
	}
	
	
	/**
	 * Acts on the first touched-up item that is a head or a row background: a head opens card
	 * details, and a row background selects the card.
	 */
	private void doClick(TouchEvent te) {
		ArrayList<DrawItem> theads = mUIBtnEngine.TouchedUpItems(
				te.TouchX, te.TouchY);
		if (theads != null) {
			for (DrawItem t : theads) {
				if (t.Id.contains("headid_")) {
					mCardInfoLogic = new CardInfoLogic(mApp);
					mCardInfoLogic.show((JSONObject) t.UserData, null, -1);
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					break;
				}else if (t.Id.contains("cardselslotid_")) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					doClickSelSlot(t);
					break;
				}
			}
		}
	}
	
	/**
	 * A pressed row is released. Pressing an unpressed row selects its card and rebuilds straight
	 * into the card page, with the tab reset to 0.
	 */
	private void doClickSelSlot(DrawItem t) {
		if (t.UserDataBln0) {
			t.GameResourceId = "tybtn_liebiao_tongyong";
			t.UserDataBln0 = false;
		} else {
			t.GameResourceId = "tybtn_liebiao_tongyong@down";
			t.UserDataBln0 = true;
			mSelectGirl = (JSONObject) t.UserData;
			mState = State.Girl;
			initUI(mState);
			mCurTab = 0;
		}
	}
	
	/**
	 * Any reply with an "Error" field goes to ErrorProcess, and none of the command branches runs.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(
					resjson.getString(("Error")), mApp);
		}
		else if (resey.getCmd().equals("Flatter.SendGift")) {
			JSONArray closeitems = resjson.getJSONArray("CloseItems");
			GamingScenes.UserInfo.CloseItemList = closeitems;
			
			// The old IM is read before `mSelectGirl` is replaced so the dialog can show the
			// change; the card is also written back through `UserInfoUtil.updateCard`.
			int oldIM = mSelectGirl.getInt("IM");
			mSelectGirl = resjson.getJSONObject("Card");
			UserInfoUtil.updateCard(mSelectGirl);
			int newIM = mSelectGirl.getInt("IM");
			showSendGiftDialog(mSelectGirl,oldIM,newIM);
		}
		else if (resey.getCmd().equals("Unburden.Unburden")){
			// The item list is replaced whole, and the user object and header are refreshed only
			// when the reply has a "User" entry.
			JSONArray unburdenItems = resjson.getJSONArray("UnburdenItems");
			GamingScenes.UserInfo.UnburdenItemList = unburdenItems;
			if(resjson.has("User")){
				GamingScenes.UserInfo.User = resjson.getJSONObject("User");
				MainHeadLogic.getInstance().initUserInfo(false);
			}
			// The pre-confession card is kept for the dialog. `doP` runs before `mIsStartP` is
			// set, so its `!mIsStartP` test is true and the effect starts; `step` opens the dialog
			// once it completes.
			mOld = mSelectGirl;
			mSelectGirl = resjson.getJSONObject("Card");
			UserInfoUtil.updateCard(mSelectGirl);
			
			
			doP();
			mIsStartP = true;
		}
		else if (resey.getCmd().equals("Close.GetInstance")) {
			// Stage progress for the confession conditions; pages built before this reply arrives
			// skip the stage check.
			mRaids = resjson.getJSONArray("Instances");
		}
	}
	
	/**
	 * Result dialog after sending gifts: a head built by `CardUtil.setSubCardProperty`, the new
	 * level name and level, and IM old→new. Closing it rebuilds the gift page, so it starts again
	 * with no gifts shown.
	 */
	private void showSendGiftDialog(JSONObject card,int oldIM,int newIM) throws JSONException{
		CommonDialog dialog = new CommonDialog(1);
		
		
		DrawItem i1 = new DrawItem();
		i1.Id = "finishtips";
		i1.Text = "送礼物成功！你和她的感情又升温啦~";
		i1.GameResourceId = CardUtil.getFontRes(i1.Text);
		mFontRes.add(i1.GameResourceId);
		i1.WorldCenterX = -160-54;
		i1.WorldCenterY = 45+26;
		dialog.addDrawItem(i1);
		
		DrawItem head = new DrawItem();
		head.Id = "dateGirlHeadImg";
		head.GameResourceId = "";
		head.WorldCenterX = -160;
		head.WorldCenterY = -22;
		head.Width = 89;
		head.Height = 94;
		head.ZCWidth = head.Width;
		head.ZCHeight = head.Height;
		dialog.addDrawItem(head);
		DrawItem[] subs = new DrawItem[5];
		subs[0] = new DrawItem();
		subs[0].Id = "girlheadBg";
		subs[0].GameResourceId = "";
		subs[0].SubCenterX = 0;
		subs[0].SubCenterY = 0;
		subs[0].ZCWidth = head.ZCWidth;
		subs[0].ZCHeight = head.ZCHeight;
		subs[0].SubEnableTouched = true;
		subs[0].UserData = card;
		CardUtil.setSubCardProperty(subs, card, 0);
		head.SubDraws = subs;
		
		ImTypeData imTypeData = GamingScenes.UserInfo.ImTypeInfoMap.get(card.getInt("IMLevel") );
		String text = "情感关系 : $"+imTypeData.name+"$";
		DrawItem i2 = new DrawItem();
		i2.Id = "finishInfoImLevelName";
		i2.Text = text;
		i2.GameResourceId = CardUtil.getFontRes(i2.Text);
		mFontRes.add(i2.GameResourceId);
		i2.WorldCenterX = -160 + 57;
		i2.WorldCenterY = 15;
		i2.color  = Util.colorFromHex(-16718593L);
		CardUtil.setSpecialColor(i2, text, getImLevelColor(card.getInt("IMLevel")));
		dialog.addDrawItem(i2);
		
		DrawItem i3 = new DrawItem();
		i3.Id = "levelText";
		i3.Text = "("+imTypeData.level+"阶)";
		i3.GameResourceId = CardUtil.getFontRes(i3.Text, 22);
		mFontRes.add(i3.GameResourceId);
		i3.WorldCenterX = 75;
		i3.WorldCenterY = 10;
		dialog.addDrawItem(i3);
		
		DrawItem i4 = new DrawItem();
		i4.Id = "imChangeDes";
		i4.Text = "亲密度 : $"+oldIM+"$→$"+newIM+"$";
		i4.color  = Util.colorFromHex(-16718593L);
		List<Color> cList = new ArrayList<Color>();
		cList.add(Color.WHITE);
		cList.add(Util.colorFromHex(-16711894L));
		CardUtil.setSpecialColor(i4, i4.Text,cList);
		i4.GameResourceId = CardUtil.getFontRes(i4.Text);
		mFontRes.add(i4.GameResourceId);
		i4.WorldCenterX = -160 + 57;
		i4.WorldCenterY = -26 ;
		dialog.addDrawItem(i4);
		
		
		dialog.setRightBtnListener(new DialogClickListener(){

			@Override
			public void onClick() {
				mState = State.Gift;
				initUI(mState);
				
				
			}
			
		}).show();
	}
	
	/**
	 * Result dialog after a confession. `card` is the old card and `newcard` the server's. The
	 * target level and `data2` are worked out from `mCurTab` as in `setQinGanInfo`, and only stats
	 * with a positive minimum bonus are listed. Closing returns to the card page.
	 */
	private void showUnburdenDialog(JSONObject card,JSONObject newcard) throws JSONException{
		CommonDialog dialog = new CommonDialog(1);
		
		
		DrawItem i1 = new DrawItem();
		i1.Id = "finishtips";
		i1.Text = "表白成功！你和她的亲密关系又进一步拉~";
		i1.GameResourceId = CardUtil.getFontRes(i1.Text,22);
		mFontRes.add(i1.GameResourceId);
		i1.WorldCenterX = -160-54;
		i1.WorldCenterY = 45+56;
		dialog.addDrawItem(i1);
		
		DrawItem head = new DrawItem();
		head.Id = "dateGirlHeadImg";
		head.GameResourceId = "";
		head.WorldCenterX = -160;
		head.WorldCenterY = -22+50;
		head.Width = 89;
		head.Height = 94;
		head.ZCWidth = head.Width;
		head.ZCHeight = head.Height;
		dialog.addDrawItem(head);
		DrawItem[] subs = new DrawItem[5];
		subs[0] = new DrawItem();
		subs[0].Id = "girlheadBg";
		subs[0].GameResourceId = "";
		subs[0].SubCenterX = 0;
		subs[0].SubCenterY = 0;
		subs[0].ZCWidth = head.ZCWidth;
		subs[0].ZCHeight = head.ZCHeight;
		subs[0].SubEnableTouched = true;
		subs[0].UserData = card;
		CardUtil.setSubCardProperty(subs, card, 0);
		head.SubDraws = subs;
		
		int imLevel = card.getInt("IMLevel");
		int tolevel = imLevel + 1;
		
		if (imLevel == 6) {
			tolevel = mCurTab + 70 + 1;
		}
		ImTypeData data = GamingScenes.UserInfo.ImTypeInfoMap.get(imLevel);
		ImTypeData data2;
		if(imLevel<6){
			data2 = GamingScenes.UserInfo.ImTypeInfoMap.get(imLevel+1);
		}
		else{
			data2 = GamingScenes.UserInfo.ImTypeInfoMap.get(mCurTab+1 + 70);
		}
		
		String t1 = "情感关系:";
		String jie1 = "$"+data.name+"("+imLevel+"阶)$";
		String jiantou = "$→$";
		String jie2 = "";
		if(imLevel<6){
			jie2 = "$"+data2.name+"("+(imLevel+1)+"阶)$";
		}
		else{
			jie2 = "$"+getTabName(mCurTab)+"("+(imLevel+1)+"阶)$";
		}
		t1+=jie1+jiantou+jie2;
		
		DrawItem i2 = new DrawItem();
		i2.Id = "finishInfoImLevelName";
		i2.Text = t1;
		i2.GameResourceId = CardUtil.getFontRes(i2.Text,22);
		mFontRes.add(i2.GameResourceId);
		i2.WorldCenterX = -103;
		i2.WorldCenterY = 55;
		i2.color  = Util.colorFromHex(-16718593L);
		// Three colours for the three marked segments: the old level's colour, the arrow, and the
		// target level's colour, with 71–74 picked through `getImLevelColor`.
		ArrayList<Color> cl = new ArrayList<Color>();
		cl.add(getImLevelColor(imLevel));
		cl.add(Util.colorFromHex(-1L));
		cl.add(getImLevelColor(tolevel));
		CardUtil.setSpecialColor(i2, i2.Text, cl);
		dialog.addDrawItem(i2);
		
		DrawItem i4 = new DrawItem();
		i4.Id = "imChangeDes";
		i4.Text = "亲密度 : $"+card.getInt("IM")+"$→$"+newcard.getInt("IM")+"$";
		i4.color  = Util.colorFromHex(-16718593L);
		List<Color> cList = new ArrayList<Color>();
		cList.add(Color.WHITE);
		cList.add(Util.colorFromHex(-16711894L));
		CardUtil.setSpecialColor(i4, i4.Text,cList);
		i4.GameResourceId = CardUtil.getFontRes(i4.Text,22);
		mFontRes.add(i4.GameResourceId);
		i4.WorldCenterX = -103;
		i4.WorldCenterY = 14;
		dialog.addDrawItem(i4);
		
		// Stat rows fill two columns: column x offset 240 * (index % 2), row y offset 28 * (index
		// / 2). Index 0 sits at (-195, -40), 1 at (45, -40) and 2 at (-195, -68). Each row shows
		// the old stat followed by "+" and the new card's stat.
		int index = 0;
		if(data2.atkMin>0){
			DrawItem icon1 = new DrawItem();
			icon1.Id = "sxicon_id"+index;
			icon1.GameResourceId = "love_xiangqing-a1";
			icon1.Width = 24;
			icon1.Height = 24;
			icon1.WorldCenterX = -166-29;
			icon1.WorldCenterY = 95-135;
			dialog.addDrawItem(icon1);
			String d1 = "攻击  ";
			String n1 = "" + card.getInt("ATK");
			String n2 = "$+"+newcard.getInt("ATK")+"$";
			d1 += n1 + n2;
			DrawItem sxtext = new DrawItem();
			sxtext.Id = "sxjiacheng_id"+index;
			sxtext.WorldCenterX = -166-15;
			sxtext.WorldCenterY = 104-135;
			sxtext.Text = d1;
			sxtext.GameResourceId = CardUtil.getFontRes(sxtext.Text, 20);
			mFontRes.add(sxtext.GameResourceId);
			sxtext.color = Util.colorFromHex(-16718593L);
			sxtext.IsOutLine = false;
			ArrayList<Color> ccl = new ArrayList<Color>();
			ccl.add(Util.colorFromHex(-16711888L));
			CardUtil.setSpecialColor(sxtext, sxtext.Text, ccl);
			dialog.addDrawItem(sxtext);
			index++;
		}
		if(data2.dfMin>0){
			DrawItem icon1 = new DrawItem();
			icon1.Id = "sxicon_id"+index;
			icon1.GameResourceId = "love_xiangqing-d1";
			icon1.Width = 24;
			icon1.Height = 24;
			icon1.WorldCenterX = -166-29 + index%2 * 240;
			icon1.WorldCenterY = 95-135 - index/2*28;
			dialog.addDrawItem(icon1);
			String d1 = "防御  ";
			String n1 = "" + card.getInt("DEF");
			String n2 = "$+" + newcard.getInt("DEF")+"$";
			d1 += n1 + n2;
			DrawItem sxtext = new DrawItem();
			sxtext.Id = "sxjiacheng_id"+index;
			sxtext.WorldCenterX = -166-15 + +240 * (index % 2);
			sxtext.WorldCenterY = 104-135 - 28 * (index / 2);
			sxtext.Text = d1;
			sxtext.GameResourceId = CardUtil.getFontRes(sxtext.Text, 20);
			mFontRes.add(sxtext.GameResourceId);
			sxtext.color = Util.colorFromHex(-16718593L);
			sxtext.IsOutLine = false;
			ArrayList<Color> ccl = new ArrayList<Color>();
			ccl.add(Util.colorFromHex(-16711888L));
			CardUtil.setSpecialColor(sxtext, sxtext.Text, ccl);
			dialog.addDrawItem(sxtext);
			index++;
		}
		if(data2.hpMin>0){
			DrawItem icon1 = new DrawItem();
			icon1.Id = "sxicon_id"+index;
			icon1.GameResourceId = "love_xiangqing-h1";
			icon1.Width = 24;
			icon1.Height = 24;
			icon1.WorldCenterX = -166-29 + index%2 * 240;
			icon1.WorldCenterY = 95-135 - index/2*28;
			dialog.addDrawItem(icon1);
			String d1 = "生命  ";
			String n1 = "" + card.getInt("HP");
			String n2 = "$+" + newcard.getInt("HP")+"$";
			d1 += n1 + n2;
			DrawItem sxtext = new DrawItem();
			sxtext.Id = "sxjiacheng_id"+index;
			sxtext.WorldCenterX = -166-15 + +240 * (index % 2);
			sxtext.WorldCenterY = 104-135 - 28 * (index / 2);
			sxtext.Text = d1;
			sxtext.GameResourceId = CardUtil.getFontRes(sxtext.Text, 20);
			mFontRes.add(sxtext.GameResourceId);
			sxtext.color = Util.colorFromHex(-16718593L);
			sxtext.IsOutLine = false;
			ArrayList<Color> ccl = new ArrayList<Color>();
			ccl.add(Util.colorFromHex(-16711888L));
			CardUtil.setSpecialColor(sxtext, sxtext.Text, ccl);
			dialog.addDrawItem(sxtext);
			index++;
		}
		if(data2.crMin>0){
			DrawItem icon1 = new DrawItem();
			icon1.Id = "sxicon_id"+index;
			icon1.GameResourceId = "love_xiangqing-c1";
			icon1.Width = 24;
			icon1.Height = 24;
			icon1.WorldCenterX = -166-29 + index%2 * 240;
			icon1.WorldCenterY = 95-135 - index/2*28;
			dialog.addDrawItem(icon1);
			String d1 = "暴击  ";
			String n1 = "" + card.getInt("Critical");
			String n2 = "$+" + newcard.getInt("Critical")+"$";
			d1 += n1 + n2;
			DrawItem sxtext = new DrawItem();
			sxtext.Id = "sxjiacheng_id"+index;
			sxtext.WorldCenterX = -166-15 + +240 * (index % 2);
			sxtext.WorldCenterY = 104-135 - 28 * (index / 2);
			sxtext.Text = d1;
			sxtext.GameResourceId = CardUtil.getFontRes(sxtext.Text, 20);
			mFontRes.add(sxtext.GameResourceId);
			sxtext.color = Util.colorFromHex(-16718593L);
			sxtext.IsOutLine = false;
			ArrayList<Color> ccl = new ArrayList<Color>();
			ccl.add(Util.colorFromHex(-16711888L));
			CardUtil.setSpecialColor(sxtext, sxtext.Text, ccl);
			dialog.addDrawItem(sxtext);
			index++;
		}
		
		dialog.setRightBtnListener(new DialogClickListener(){

			@Override
			public void onClick() {
				mState = State.Girl;
				initUI(mState);
				
				
			}
			
		});
		// The right button is lowered by 20 px to clear the stat rows.
		DrawItem right = dialog.getRight();
		right.WorldCenterY = right.WorldCenterY-20;
		dialog.show();
	}
	
	/**
	 * After the base cleanup, disposes the heart effect and removes its key from ResourceEngine's
	 * map, so the shared map no longer holds the disposed effect.
	 */
	@Override
	public void doDispose() {
		super.doDispose();
		try {
			ParticleEffect pe = ResourceEngine.getInstance().getParticalResource("heard_P_id");
			if(pe!=null){
				pe.dispose();
			}
			if(mParticalResource!=null){
				mParticalResource.remove("heard_P_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reaches ResourceEngine's private "mParticalResource" map through reflection and stores
	 * "heart.p" in it under "heard_P_id". A copy under the game directory on external storage is
	 * used when it exists; otherwise the copy from internal assets is used. Each emitter's scale,
	 * spawn width and spawn height ranges are multiplied by DrawEngine's scale factors. Any
	 * failure is printed and the effect is not registered.
	 */
	private void loadP(){
		try {
			Class<?> clazz = Class
					.forName("com.dravitia.game.engines.singletonengine.resource.ResourceEngine");
			Field field = clazz.getDeclaredField("mParticalResource");
	
			field.setAccessible(true);
			mParticalResource = (HashMap<String, ParticleEffect>) field
					.get(ResourceEngine.getInstance());
			
			ParticleEffect pe = new ParticleEffect();
			
			File SDPathFile = new File(Environment
					.getExternalStorageDirectory() + GameContants.GameDir + "data/game/heart.p");
			if(SDPathFile.exists()){
				pe.load(Gdx.files.absolute(SDPathFile.getAbsolutePath()),Gdx.files.absolute(Environment
					.getExternalStorageDirectory() + GameContants.GameDir + "data/game"));
			}
			else{
				pe.load(Gdx.files.internal("data/game/heart.p"),Gdx.files.internal("data/game"));
			}
			
			Iterator<ParticleEmitter> effectChildren = pe.getEmitters()
					.iterator();
			while (effectChildren.hasNext()) {
				ParticleEmitter pem = effectChildren.next();
				float swm = pem.getSpawnWidth().getHighMin();
				float swh = pem.getSpawnWidth().getHighMax();
				float shm = pem.getSpawnHeight().getHighMin();
				float shh = pem.getSpawnHeight().getHighMax();
				float m = pem.getScale().getHighMin();
				float h = pem.getScale().getHighMax();
				try {
					pem.getScale().setHigh(m * DrawEngine.getInstance().getScaleX(),
							h * DrawEngine.getInstance().getScaleY());
					pem.getSpawnWidth().setHigh(swm * DrawEngine.getInstance().getScaleX(),
							swh * DrawEngine.getInstance().getScaleY());
					pem.getSpawnHeight().setHigh(shm * DrawEngine.getInstance().getScaleX(),
							shh * DrawEngine.getInstance().getScaleY());
				} catch (GameException e) {
					e.printStackTrace();
				}

			}
			
			mParticalResource.put("heard_P_id", pe);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a particle draw item for "heard_P_id" to the page engine and starts the effect when no
	 * play is in progress or the last one completed. Exceptions are discarded without printing.
	 */
	private void doP(){
		try {
			DrawItem pp = new DrawItem();
			pp.Id = "pp_id";
			pp.GameResourceId = "heard_P_id";
			pp.IsPartical = true;
			pp.WorldCenterX = 216;
			pp.WorldCenterY = 651-417;
			mUIEngine.addToDrawList(pp);
			
			ParticleEffect pe = ResourceEngine.getInstance().getParticalResource(pp.GameResourceId);
			if (!mIsStartP || pe.isComplete()) {
				pe.start();
			}
			
		} catch (Exception e) {
		}
	}
}
