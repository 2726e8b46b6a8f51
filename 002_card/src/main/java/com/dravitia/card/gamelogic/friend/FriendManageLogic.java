/*
 * Builds a friend-management screen that lists bound friends and deletes the ones the player
 * ticks. After the entry animation ends, it reads the bound-friend JSON array from the user info,
 * keeps the entries whose Type is 1, and sorts them by InvitePrice in ascending order. Each kept
 * entry becomes a list row with a toggle. step runs in three phases: entry animation, then the
 * interactive phase (list scrolling, touches, main menu), then the exit animation, which sets
 * isOver. Ticked friends collect in mFriendSellList, which decides whether the delete button is
 * enabled. Confirming the dialog posts Friend.Delete, and onUpdateData rebuilds the list from the
 * returned array.
 */
package com.dravitia.card.gamelogic.friend;

import android.graphics.PointF;
import android.util.Log;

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
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamelogic.data.medaldata.MedalData;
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
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.game.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen logic driven by the game-state loop: Initialize sets up the screen, step runs once per
 * frame, onUpdateData handles server replies and doDispose frees the fonts allocated for rows.
 */
public class FriendManageLogic extends BaseGameLogic {

	private MainMenuLogic mMainMenu = null;
	private CardInfoLogic mCardInfoLogic = null;

	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mBGEngine2 = null;
	private GameBtnEngine mBtnEngine = null;
	private GameBtnEngine mSelBtnEngine = null;
	private InfoEngine mInfoEngine = null;

	/**
	 * Row counter used to make unique Ids for each row and its sub-items and to alternate row
	 * backgrounds; clearList sets it back to 0 before each rebuild.
	 */
	private int mIndex = 0;
	private DrawItem mBackbtn = null;
	private DrawItem mDelbtn = null;
	private DrawItem mWait = null;
	private DrawItem mWaitBg = null;
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private UIList mFriendUIList = null;
	/**
	 * Friends currently shown, in display order; order() fills it from mFriendBounds after
	 * clearList has emptied it.
	 */
	private ArrayList<JSONObject> mFriendlist = null;
	
	/**
	 * Friends currently ticked for deletion; its size drives the selected-count text and the
	 * delete button state, and its entries supply the IDs sent by sendDel.
	 */
	private ArrayList<JSONObject> mFriendSellList = null;
	
	/**
	 * Raw friend array, taken from the user info when the entry animation ends and replaced by the
	 * FriendBounds of each delete reply.
	 */
	private JSONArray mFriendBounds = null;

	private ConfirmDialog mConfirmDialog = null;

	private ArrayList<EngineInterface> engs = null;

	private ArrayList<Integer> delfriendids = null;

	/**
	 * Creates the engines and registers them with DrawEngine in the order background, panel, list
	 * rows, buttons, info text; any exception is only printed.
	 */
	public FriendManageLogic(GameApplication currentApp, SceneInterface mfsence,int scenestype) throws GameException {
		super(currentApp, mfsence);
		try{
			mMainMenu = new MainMenuLogic(mApp, mfsence, -3);
			mBGEngine = new GameObjectsEngine();
			mBGEngine2 = new GameObjectsEngine();
			mBtnEngine = new GameBtnEngine();
			mSelBtnEngine = new GameBtnEngine();
			mInfoEngine = new InfoEngine();

			DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
			DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			
			// Only these four engines are handed to ScenesAnim; mBGEngine, holding the full-screen
			// background, is left out.
			engs = new ArrayList<EngineInterface>();
			engs.add(mBGEngine2);
			engs.add(mSelBtnEngine);
			engs.add(mBtnEngine);
			engs.add(mInfoEngine);

			mScenesAnim = new ScenesAnim(engs,scenestype);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void Initialize() {

		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640.0f;
		mBackground.Height = 1140.0f;
		mBackground.WorldCenterX = 320.0f;
		mBackground.WorldCenterY = 480.0f;
		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596.0f;
		mBg1.Height = 665.0f;
		mBg1.WorldCenterX = 320.0f;
		mBg1.WorldCenterY = 475.0f;

		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);

		mBackbtn = new DrawItem();
		mBackbtn.Id = "backsel_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136;
		mBackbtn.Height = 52;
		mBackbtn.WorldCenterX = 132.0f;
		mBackbtn.WorldCenterY = 776.0f;
		mBackbtn.EnableTouched = true;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(-1L);

		mDelbtn = new DrawItem();
		mDelbtn.Id = "sell_btn";
		mDelbtn.GameResourceId = "tybtn_shengji_btn_xiao_gray";
		mDelbtn.Width = 135;
		mDelbtn.Height = 55;
		mDelbtn.WorldCenterX = 528.0f;
		mDelbtn.WorldCenterY = 187;
		// The delete button starts gray and untouchable; doClickSelSlot enables it on the first
		// selection, and the same three fields are restored when the selection empties or a delete
		// reply arrives.
		mDelbtn.EnableTouched = false;
		mDelbtn.BtnTextGameResourceID = "ty_all26";
		mDelbtn.BtnText = "删 除";
		mDelbtn.BtnTextOffsetX = 3;
		mDelbtn.BtnTextOffsetY = 1;
		mDelbtn.BtnTextColor = Util.colorFromHex(-3355444L);


		mBtnEngine.addToDrawList(mBackbtn);
		mBtnEngine.addToDrawList(mDelbtn);


		mFriendUIList = new UIList(570f,492f,320f,476f,126f,565f,false);
		
		
		mFriendlist = new ArrayList<JSONObject>();
		mFriendSellList = new ArrayList<JSONObject>();
		
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		initUserInfo();
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			
			@Override
			public void doWhenDoneOuting() {
				
			}
			
			@Override
			public void doWhenDoneComing() {
				// The friend array is read here, when the entry animation completes, not in
				// Initialize.
				mFriendBounds = GamingScenes.UserInfo.BoundFriends;
				try{
					doList();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	private void initUserInfo(){
		try{
			mInfoEngine.setInfoText("zzszsnxz", "ty_all28", "管理好友", Util.colorFromHex(-1L), 320-CardUtil.getBitmapFontWidth("ty_all28", "管理好友")/2.0f, 787.0f, 0.0f, 0.0f);
			mInfoEngine.setInfoText("yx", "ty_all24", "已选好友:", Util.colorFromHex(-10755585L), 43f, 195.0f, 0.0f, 0.0f);
			// Selected-count text; doClickSelSlot and onUpdateData rewrite it at the same position
			// with the current count.
			mInfoEngine.setInfoText("yxnum", "ty_all24", "0", Util.colorFromHex(-1L), 146f, 195.0f, 0.0f, 0.0f);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends without clearing, so it must run after clearList, as doList does; Collections.sort
	 * is stable, so friends with the same InvitePrice keep their array order.
	 */
	private void order() throws Exception{
		for(int i=0;i<mFriendBounds.length();i++){
			JSONObject jo = mFriendBounds.getJSONObject(i);
			if(jo.getInt("Type")==1){
				mFriendlist.add(jo);
			}
		}
		
		ComparatorCard comp = new ComparatorCard();
		Collections.sort(mFriendlist, comp);
		
	}
	
	/**
	 * Rebuilds every row from mFriendBounds; the list's bottom line is added after the rows so it
	 * comes last in mSelBtnEngine's draw list. The selection list is not touched here, which is
	 * why onUpdateData clears it after calling this.
	 */
	private void doList() throws Exception{
		clearList();
		order();
		for(int i=0;i<mFriendlist.size();i++){
			JSONObject jo = mFriendlist.get(i);
			addOneSelSlot(jo);
		}
		mSelBtnEngine.addToDrawList(mFriendUIList.getBottomLine());
	}
	
	/**
	 * Builds one row of eight sub-items. Head-icon and name resources are left empty for stepUI to
	 * fill in later. Each row is clipped with a stencil the size of the list. If the friend lacks
	 * a key that getInt or getString needs, the exception is caught before addItem, so the row is
	 * skipped and mIndex is not advanced.
	 */
	private void addOneSelSlot(JSONObject friend){
		
		DrawItem oneselslot = new DrawItem();
		try{
			oneselslot.Id = "rewardselslotidMT_" + mIndex;
			
			// Rows 0, 2, 4… get no background and rows 1, 3, 5… get the separator image, which
			// produces alternating stripes.
			if(mIndex%2==0){
				oneselslot.GameResourceId = "";
			}else{
				oneselslot.GameResourceId = "tybg_jiangli_fenge";
			}
			oneselslot.Width = 560;
			oneselslot.Height = 121;
			oneselslot.ZCWidth = 560;
			oneselslot.ZCHeight = 121;
			oneselslot.WorldCenterX = 320f;

			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mFriendUIList.getmListWidth();
			oneselslot.StencilHeight = mFriendUIList.getmListHeight();
			oneselslot.StencilWorldCenterX = mFriendUIList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mFriendUIList.getListWorldCenterY();

			oneselslot.UserData = friend;

			DrawItem secp[] = new DrawItem[8];

			secp[0] = new DrawItem();
			secp[0].Id = "headIcon" + mIndex;
			secp[0].GameResourceId = "";
			secp[0].ZCWidth = 86;
			secp[0].ZCHeight = 86;
			secp[0].SubCenterX = -226;
			secp[0].SubCenterY = 0;

			secp[1] = new DrawItem();
			secp[1].Id = "iconBoard" + mIndex;
			secp[1].GameResourceId = "tybg_haoyou_touxiang_bg2";
			secp[1].ZCWidth = 96;
			secp[1].ZCHeight = 96;
			secp[1].SubCenterX = -226;
			secp[1].SubCenterY = 0;

			secp[2] = new DrawItem();
			secp[2].Id = "userLevel" + mIndex;
			secp[2].Text = "Lv."+friend.getInt("Level");
			secp[2].GameResourceId = "ty_all18";
			// Shifts the level text left by its own width so that its right side lines up at the
			// same x for every row; for example, "Lv.50" moves further left than "Lv.5".
			secp[2].SubCenterX = -186 - CardUtil.getBitmapFontWidth(secp[2].GameResourceId, secp[2].Text);
			secp[2].SubCenterY = -28f;

			secp[3] = new DrawItem();
			secp[3].Id = "userName" + mIndex;
			secp[3].Text = friend.getString("Pname");
			secp[3].GameResourceId = "";
			secp[3].SubCenterX = -164;
			secp[3].SubCenterY = 40;

			secp[4] = new DrawItem();
			secp[4].Id = "TitleIcon" + mIndex;
			// The title icon resource name is built from the friend's TitleID.
			secp[4].GameResourceId = "tybg_huizhang-" + friend.getInt("TitleID");
			secp[4].ZCWidth = 36;
			secp[4].ZCHeight = 32;
			secp[4].SubCenterX = -151;
			secp[4].SubCenterY = 0f;

			secp[5] = new DrawItem();
			secp[5].Id = "TitleText" + mIndex;
			// The medal lookup decides the title layout: with a medal, the title name gets a
			// colour from the medal's star; without one, the icon and text are hidden and the name
			// and price rows move toward the middle.
			MedalData md = GamingScenes.UserInfo.MedalInfoMap
					.get(friend.getInt("TitleID"));
			if(md!=null){
				secp[5].Text = md.name;
				secp[5].color = Util.colorFromHex(MedalData.colormap
						.get(md.star).intValue());
	
				secp[5].GameResourceId = CardUtil.getFontRes(secp[5].Text, 24);
				// Each generated font resource is recorded so that doDispose can recycle it.
				mFontRes.add(secp[5].GameResourceId);
	
				secp[5].SubCenterX = -130;
				secp[5].SubCenterY = 13;
			}

			secp[6] = new DrawItem();
			secp[6].Id = "userPrice" + mIndex;
			secp[6].Text = "身价:" + friend.getInt("InvitePrice");
			secp[6].color = Util.colorFromHex(-8592129L);
			secp[6].GameResourceId = "ty_all24";
			secp[6].SubCenterX = -164;
			secp[6].SubCenterY = -15;

			secp[7] = new DrawItem();
			secp[7].Id = "delsel_id"+mIndex;
			secp[7].GameResourceId = "tybg_liebiao_xuanze_tongyong";
			secp[7].ZCWidth = 58;
			secp[7].ZCHeight = 54;
			secp[7].SubCenterX = 220;
			secp[7].SubCenterY = 0f;
			// The tick box is the only touchable sub-item; UserDataBln0 holds its selected state
			// and UserData points back to the friend JSON that doClickSelSlot adds to or removes
			// from mFriendSellList.
			secp[7].SubEnableTouched = true;
			secp[7].UserDataBln0 = false;
			secp[7].UserData = friend;
			if(md==null){
				secp[4].Alpha = 0.0f;
				secp[5].Alpha = 0.0f;
				secp[3].SubCenterY = 30f;
				secp[6].SubCenterY = 0f;
			}

			oneselslot.SubDraws = secp;

			mFriendUIList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);

			mIndex++;
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	/**
	 * Does not clear mFriendSellList or mFontRes; fonts created for earlier rows stay recorded
	 * until doDispose.
	 */
	private void clearList(){
		mSelBtnEngine.removeAll();
		mFriendUIList.clearList();
		mFriendlist.clear();
		mIndex = 0;
	}
	
	private void stepUI(TouchEvent te,KeyEvent ke){
		try{
			// load head icons and name fonts only for rows that are drawn
			for (DrawItem di : mFriendUIList.getUIItemList()) {
				if (di.IsDraw) {
					// An empty resource id marks a resource that has not been loaded yet; once it
					// is assigned, the check fails, so each visible row loads its icon and name
					// font at most once.
					if (di.SubDraws[0].GameResourceId != null
							&& di.SubDraws[0].GameResourceId.length() <= 0) {
	
						di.SubDraws[0].GameResourceId = CardUtil
								.getFriendRes((JSONObject) di.UserData);
					}
					if (di.SubDraws[3].GameResourceId != null
							&& di.SubDraws[3].GameResourceId.length() <= 0) {
						di.SubDraws[3].GameResourceId = CardUtil
								.getFontRes(di.SubDraws[3].Text);
	
						mFontRes.add(di.SubDraws[3].GameResourceId);
					}
				}
			}
			// On release, the fixed buttons are checked first; the touch then reaches the row tick
			// boxes only if it was not a drag and falls inside the list area.
			if(te!=null && te.IsTouchUp){
				ArrayList<DrawItem> at = mBtnEngine.TouchedUpItems(
						te.TouchX, te.TouchY);
				if (at != null && at.size() > 0) {
					if (at.get(0).Id.equals(mBackbtn.Id)) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						// The back button leaves for the Invite scene with animation type 1;
						// main-menu exits in step use 0 for Main and 2 for any other scene.
						mWhichScene = GameStateManager.GameScene.Invite;
						mScenesAnim.IsStartOut = true;
						mScenesAnim.setAnimtype(1);

					}else if(at.get(0).Id.equals(mDelbtn.Id)){
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						doDel();
					}
				}
				if(!isCancelClick && mFriendUIList.isListArea()){
					doClick(te);
				}else{
					mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
				}
			}else if(te!=null && te.IsTouchDown){
				downV.x = te.TouchX;
		        downV.y = te.TouchY;
		        isCancelClick = false;
			}else if(te!=null && te.IsTouchDragged){
				if(Math.abs(downV.y - te.TouchY)>10f){
					isCancelClick = true;
				}
			}
			mBtnEngine.step(te, ke);
			mSelBtnEngine.step(te, ke);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * The delete request is sent only when the dialog's right button is pressed; nothing else
	 * changes until the reply arrives.
	 */
	private void doDel(){
		try{
			mConfirmDialog = new ConfirmDialog("确定删除好友？", 1, null);
			mConfirmDialog.setRightBtnListener(new DialogClickListener() {
				
				@Override
				public void onClick() {
					try{
						sendDel();
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			}).show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins the ticked IDs into a string such as "3,7,12," and cuts off the last comma.
	 * mFriendSellList must be non-empty, or substring would get -1 and throw. The delete button is
	 * only enabled while the list has entries. The reply is handled in onUpdateData.
	 */
	private void sendDel() throws JSONException{
		//发送
		PostEntity pe = new PostEntity("Friend.Delete",""+((Cardstart)mApp).USERID,"1","1");
		String ids = "";
		for(JSONObject jo : mFriendSellList){
			ids += jo.getInt("ID")+",";
		}
		ids = ids.substring(0,ids.length()-1);
		pe.addNameValuePair("ids", ids);
		sendMsg(pe);
	}

	/**
	 * Recycles every bitmap font recorded in mFontRes; an exception stops the loop at the failing
	 * resource.
	 */
	@Override
	public void doDispose() {
		try {
			for (String res : mFontRes) {
				ResourceEngine.getInstance().recycleBMFontByResID(res);
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doReset() {

	}
	
	
	
	private boolean isCancelClick = false;
	private PointF downV = new PointF();
	
	/**
	 * While the entry animation runs, only the animation advances. Once an exit has started, each
	 * frame steps it until stepOuting reports completion, which sets isOver. Otherwise list
	 * scrolling, touches and the main menu are processed. Every path ends by drawing the frame.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try{
		if (!mScenesAnim.IsComingFinish) {
			mScenesAnim.stepComing();
			DrawEngine.getInstance().Draw();
		} else if (mScenesAnim.IsStartOut) {
			if (mScenesAnim.stepOuting()) {
				this.isOver = true;
			}
			DrawEngine.getInstance().Draw();
		}  else {
			mFriendUIList.stepList(te, ke);
			stepUI(te, ke);

			mMainMenu.step(te, ke);

			// Any main-menu result other than Show starts the exit animation toward that scene.
			if (mMainMenu.getResult() != null
					&& mMainMenu.getResult() != GameStateManager.GameScene.Show) {
				mWhichScene = mMainMenu.getResult();
				mScenesAnim.IsStartOut = true;
				if (mWhichScene == GameStateManager.GameScene.Main) {
					mScenesAnim.setAnimtype(0);
				} else {
					mScenesAnim.setAnimtype(2);
				}
			}
			DrawEngine.getInstance().Draw();		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		} else {
			try{
				if (resey.getCmd().equals("Friend.Delete")) {
					mFriendBounds = resey.getResponseJSONObj().getJSONArray("FriendBounds");
					doList();
					mFriendSellList.clear();
					mInfoEngine.setInfoText("yxnum", "ty_all24", "0", Util.colorFromHex(-1L), 146f, 195.0f, 0.0f, 0.0f);
					mDelbtn.GameResourceId = "tybtn_shengji_btn_xiao_gray";
					mDelbtn.EnableTouched = false;
					mDelbtn.BtnTextColor = Util.colorFromHex(-3355444L);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void pause() {

	}
	
	/**
	 * Orders friends by InvitePrice, lowest first, so 100 comes before 250; if either side lacks
	 * the key, the pair compares as equal.
	 */
	class ComparatorCard implements Comparator<JSONObject>{

		@Override
		public int compare(JSONObject lhs, JSONObject rhs) {
			
			int m,n;
			int ret=0;
			try{
				m = lhs.getInt("InvitePrice");
				n = rhs.getInt("InvitePrice");
				ret = m - n;
			}catch(Exception e){
				
			}
			
			return ret;
		}
		
	}
	
	/**
	 * Only the first touched tick box is toggled, so a single tap never changes two rows.
	 */
	private void doClick(TouchEvent te) throws Exception {
		ArrayList<DrawItem> theads = mSelBtnEngine.TouchedUpItems(te.TouchX,
				te.TouchY);
		if (theads != null) {
			for (DrawItem t : theads) {
				if (t.Id.contains("delsel_id")) {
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
	 * Toggles one tick box. Ticking adds the friend, enables the delete button and shows the new
	 * count. Unticking removes the friend and grays the button again once no friend is selected.
	 * For example, ticking two rows shows 2, and unticking both shows 0 and disables delete.
	 */
	private void doClickSelSlot(DrawItem t) throws Exception {
		Log.d("friendmgr", "doclick~~~  " + t.Id);

		if (t.UserDataBln0) {
			t.GameResourceId = "tybg_liebiao_xuanze_tongyong";
			t.UserDataBln0 = false;
			JSONObject userd = (JSONObject) t.UserData;
			mFriendSellList.remove(userd);
			if(mFriendSellList.size()<=0){
				mDelbtn.GameResourceId = "tybtn_shengji_btn_xiao_gray";
				mDelbtn.EnableTouched = false;
				mDelbtn.BtnTextColor = Util.colorFromHex(-3355444L);
			}
			mInfoEngine.setInfoText("yxnum", "ty_all24", ""+mFriendSellList.size(), Util.colorFromHex(-1L), 146f, 195.0f, 0.0f, 0.0f);
		} else {
			t.GameResourceId = "tybg_liebiao_xuanze_sel_tongyong";
			t.UserDataBln0 = true;
			JSONObject userd = (JSONObject) t.UserData;
			mFriendSellList.add(userd);
			mDelbtn.GameResourceId = "tybtn_shengji_btn_xiao";
			mDelbtn.EnableTouched = true;
			mDelbtn.BtnTextColor = Util.colorFromHex(-1L);
			mInfoEngine.setInfoText("yxnum", "ty_all24", ""+mFriendSellList.size(), Util.colorFromHex(-1L), 146f, 195.0f, 0.0f, 0.0f);

		}
		
	}


}
