/*
 * Builds and runs a scene that lists the player's cards as scrollable slots, with a sell mode
 * handed to GirlSellLogic and a second list mode for property cards. The constructor creates the
 * draw engines, registers them with DrawEngine and gives all but the background engine to
 * ScenesAnim for the enter and exit transitions. Initialize creates the backgrounds and buttons
 * and fills the list. step then plays the entry animation, runs the card-info overlay, the sell
 * logic or the list touch handling, and finally plays the exit animation. The list builders share
 * mCardlist, mIndex and mGirlUIList, so every rebuild starts with clearList. updateData sends
 * "Card.Sell" responses to the sell logic.
 */
package com.dravitia.card.gamelogic.girl;

import android.graphics.PointF;
import android.util.Log;

import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.MissionDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamelogic.data.boss.PCardData;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamelogic.reward.RewardLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.guide.GuideActionLogic;
import com.dravitia.card.guide.GuideArea;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 少女类Logic
 *
 */
public class GirlsLogic extends BaseGameLogic{
	/**
	 * Holds only the full-screen background. It is registered with DrawEngine but never put into
	 * engs, so ScenesAnim transitions leave it out.
	 */
	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mBGEngine2 = null;
	private GameBtnEngine mBtnsEngine = null;
	private GameBtnEngine mSelBtnEngine = null;
	private CardInfoLogic mCardInfoLogic = null;
	private InfoEngine mInfoEngine = null;
	private MainMenuLogic mMainMenu = null;//主菜单按钮
	
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	/**
	 * Despite its name, this is the back button ("返回"). It is shown only in property-card mode,
	 * and pressing it calls initFormation to return to the card list.
	 */
	private DrawItem mDecomposebtn = null;
	private DrawItem mSelbtn = null;
	private DrawItem mPcardBtn = null;
	/**
	 * When set before Initialize, initFormation opens the sell view right away and resets the flag
	 * to false, so it takes effect for one scene entry only.
	 */
	public static boolean IsToShowSellView = false;
	
	private float mSlotFirstY = 654;
	private float mSlotSpaceY = 130;
	/**
	 * Running slot index used in slot Ids and stored in UserDataInt3. clearList resets it to zero,
	 * and each slot added successfully increments it.
	 */
	private int mIndex = 0;
	private UIList mGirlUIList = null;
	/**
	 * A sorted copy of UserInfo.CardList, rebuilt by order(). Its size is the count shown as
	 * "n/250".
	 */
	private ArrayList<JSONObject> mCardlist = null;
	private GirlSellLogic mGirlSellLogic = null;
	/**
	 * The engines ScenesAnim animates. While selling, it is replaced by the sell logic's engines,
	 * and it is refilled with the four list engines when the sell view closes.
	 */
	private ArrayList<EngineInterface> engs = null;
	/**
	 * While true, step forwards input to mGirlSellLogic instead of to the list and buttons.
	 */
	private boolean mIsSell;
	private boolean mIsDecompose;
	
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public GirlsLogic(GameApplication app, SceneInterface mf,int scenestype)
			throws GameException {
		// The five engines are registered with DrawEngine in this order. mBGEngine is left out of
		// engs, so only the other four take part in the scene transition.
		super(app, mf);
		mMainMenu = new MainMenuLogic(mApp, mf,-3);
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mSelBtnEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		
		
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mSelBtnEngine);
		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);
		
		mScenesAnim = new ScenesAnim(engs,scenestype);
	
	}
	@Override
	public void Initialize() {
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height =1140;
		mBackground.WorldCenterX =320;
		mBackground.WorldCenterY = 480;
		
		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height =665;
		mBg1.WorldCenterX =320;
		mBg1.WorldCenterY = 475;
		
		// Each background goes into its own engine. This lets mBGEngine2 be hidden in sell mode
		// while mBackground stays visible.
		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);
		
		// mDecomposebtn and mPcardBtn sit at the same spot (132,776). showPcardDetail removes
		// mPcardBtn and adds mDecomposebtn, and initFormation removes mDecomposebtn, so the two do
		// not show together through these paths.
		mDecomposebtn = new DrawItem();
		mDecomposebtn.Id = "back_btn";
		mDecomposebtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mDecomposebtn.Width = 136;
		mDecomposebtn.Height =52;
		mDecomposebtn.WorldCenterX =132;
		mDecomposebtn.WorldCenterY = 776;
		mDecomposebtn.EnableTouched = true;
		mDecomposebtn.BtnTextGameResourceID = "ty_all28";
		mDecomposebtn.BtnText = "返回";
		mDecomposebtn.BtnTextColor = Util.colorFromHex(-922428L);
		mDecomposebtn.BtnDownTextColor = Util.colorFromHex(-10755585L);
		
		
		
		mSelbtn = new DrawItem();
		mSelbtn.Id = "equ_btn";
		mSelbtn.GameResourceId = "tybtn_btn_top_tongyong_R";
		mSelbtn.Width = 136;
		mSelbtn.Height =52;
		mSelbtn.WorldCenterX =508;
		mSelbtn.WorldCenterY = 776;
		mSelbtn.EnableTouched = true;
		mSelbtn.BtnTextGameResourceID = "ty_all28";
		mSelbtn.BtnText = "出售";
		mSelbtn.BtnTextColor = Util.colorFromHex(-922428L);
		mSelbtn.BtnDownTextColor = Util.colorFromHex(-10755585L);
		mBtnsEngine.addToDrawList(mSelbtn);
		
		mPcardBtn = new DrawItem();
		mPcardBtn.Id = "pcard_btn";
		mPcardBtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mPcardBtn.Width = 136;
		mPcardBtn.Height = 52;
		mPcardBtn.WorldCenterX = 132;
		mPcardBtn.WorldCenterY = 776;
		mPcardBtn.EnableTouched = true;
		mPcardBtn.BtnTextGameResourceID = "ty_all28";
		mPcardBtn.BtnText = "属性卡";
		mPcardBtn.BtnTextColor = Util.colorFromHex(-922428L);
		mPcardBtn.BtnDownTextColor = Util.colorFromHex(-10755585L);
		
		mGirlUIList = new UIList(570, 524, 320, 468, 126,565, false) ;
		// mCardlist must exist before initFormation, because doList clears it and order() appends
		// to it.
		mCardlist = new ArrayList<JSONObject>();
		
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		
		// The list is filled before initComing, so the entry animation runs over engines that
		// already hold the slots.
		initFormation();
		mScenesAnim.initComing();	
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			@Override
			public void doWhenDoneOuting() {
			}
			
			@Override
			public void doWhenDoneComing() {
				// Only when the player is at guide checkpoint 5040 does the guide appear, once the
				// entry animation has finished.
				if (GamingScenes.UserInfo.CheckPoint == 5040) {
					// 如果是引导序列就显示引导
					GuideActionLogic.getIns().showGuid5040();
				}
			}
		});
	}
	//玩家进入少女场景，显示按钮
	private void initFormation() {
		try {
			// This runs at entry and from the back button. It restores list-mode buttons by
			// re-adding the sell button and removing the back button.
			mBtnsEngine.addToDrawList(mSelbtn);
			mBtnsEngine.removeDrawItem(mDecomposebtn.Id);
			// The title's x is 320 minus half its bitmap-font width, which centres the text on the
			// 640-wide screen.
			this.mInfoEngine.setInfoText("szsjsn", "ty_all28", "妹    纸",Util.colorFromHex(-1L),320 - CardUtil.getBitmapFontWidth("ty_all28", "妹    纸") / 2.0f, 787f, 0f, 0f);
			doList();
			mInfoEngine.setInfoText("mzsl", "ty_all24", "数量:",Util.colorFromHex(-10755585L),448,184, 0f, 0f);
			// The count shows the sorted list size against 250. For example, 37 cards show
			// "37/250".
			mInfoEngine.setInfoText("mzslnum", "ty_all24", mCardlist.size()+"/"+250,Util.colorFromHex(-1L),504,184, 0f, 0f);
			// Opening the sell view hides the four list engines, shows GirlSellLogic and points
			// ScenesAnim at the sell logic's engines, the same steps the sell button takes in
			// stepUI.
			if (IsToShowSellView) {
				IsToShowSellView = false;
				mBGEngine2.IsNoNeedToDraw = true;
				mSelBtnEngine.IsNoNeedToDraw = true;
				mBtnsEngine.IsNoNeedToDraw = true;
				mInfoEngine.IsNoNeedToDraw = true;
				mGirlSellLogic = new GirlSellLogic(mApp, mInterface);
				mGirlSellLogic.show();
				MainHeadLogic.getInstance().show();
				mMainMenu.show();
				engs = mGirlSellLogic.getEngs();
				mScenesAnim.setEngs(engs);
				mIsSell = true;
			}
		} catch (Exception e) {
			// Any exception here is printed and the scene carries on with whatever list was built
			// before it.
			e.printStackTrace();
		}
	}
	/**
	 * 卡牌排序
	 * @throws Exception
	 */
	private void order() throws Exception {
		// Appends every entry of UserInfo.CardList to mCardlist. This relies on clearList having
		// emptied mCardlist first, or entries would be duplicated.
		for (int j = 0; j < GamingScenes.UserInfo.CardList.length(); j++) {
			JSONObject cards = GamingScenes.UserInfo.CardList.getJSONObject(j);
			mCardlist.add(cards);
		}
		ComparatorCard comparator = new ComparatorCard();
		Collections.sort(mCardlist, comparator);
	}
	private void doList() throws Exception {
		// clearList empties the slot engine, the UIList and mCardlist and sets mIndex to 0. Only
		// then does order() refill and sort mCardlist.
		clearList();
		order();
		for (int j = 0; j < mCardlist.size(); j++) {
			JSONObject cards = mCardlist.get(j);
			// mIndex is set to the card's position in the sorted mCardlist, so each slot's
			// UserDataInt3 matches that position.
			mIndex = j;
			addOneSelSlot(cards);
		}
		// The list's bottom line is added after all slots, since clearList removed it along with
		// them.
		mSelBtnEngine.addToDrawList(mGirlUIList.getBottomLine());
	}
	private DrawItem addOneSelSlot(JSONObject card) {
		DrawItem oneselslot = new DrawItem();
		DrawItem[] subs = null;
		try {
			// The slot is clipped by a stencil the size and position of the list area, so rows
			// scrolled outside it are not drawn.
			oneselslot.Id = "cardselslotid" + "MT_" + mIndex;
			oneselslot.GameResourceId = "";
			oneselslot.Width = 565;
			oneselslot.Height = 125;
			oneselslot.ZCWidth = 565;
			oneselslot.ZCHeight = 125;
			oneselslot.WorldCenterX = 320;
			
			 // 截取区域
	        oneselslot.StencilRes = "mask_masksq";
	        oneselslot.StencilWidth = mGirlUIList.getmListWidth();
	        oneselslot.StencilHeight = mGirlUIList.getmListHeight();
	        oneselslot.StencilWorldCenterX = mGirlUIList.getListWorldCenterX();
	        oneselslot.StencilWorldCenterY = mGirlUIList.getListWorldCenterY();
			
			oneselslot.UserData = card;
			// UserDataInt3 is passed to CardInfoLogic as a position in mCardlist. doList sets
			// mIndex to that position before each slot is built.
			oneselslot.UserDataInt3 = mIndex;
			// There are 22 sub-items in all. subs[0] is the head, setSubCardProperty fills entries
			// from index 0 and returns the last index it used (add), add+1 to add+10 are fixed
			// parts, and add+11 to 21 are star icons. If add is 0, for example, there are 11
			// stars.
			subs = new DrawItem[22];
			subs[0] = new DrawItem();
			subs[0].Id = "headid_" + mIndex;
			subs[0].GameResourceId = "";
			subs[0].SubCenterX = -223;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 112;
			subs[0].ZCHeight = 118;
			subs[0].SubEnableTouched = true;
			subs[0].UserData = card;
			subs[0].UserDataInt3 = mIndex;
			// Every later index is an offset from add, so the layout works whatever number of head
			// entries setSubCardProperty writes.
			int add = CardUtil.setSubCardProperty(subs,card,0);
			subs[add + 1] = new DrawItem();
			subs[add + 1].Id = "cardselslotid_" + mIndex;
			subs[add + 1].GameResourceId = "tybtn_liebiao_tongyong";
			subs[add + 1].SubCenterX = 4;
			subs[add + 1].SubCenterY = -3;
			subs[add + 1].ZCWidth = 565;
			subs[add + 1].ZCHeight = 125;
			subs[add + 1].UserDataBln0 = false;
			// Only this list-background sub links back to the slot through FatherDraw.
			subs[add + 1].FatherDraw = oneselslot;
			subs[add + 1].UserData = card;
			subs[add + 1].SubEnableTouched = true;
			subs[add + 1].UserDataInt3 = mIndex;
			subs[add + 2] = new DrawItem();
			subs[add + 2].Id = "zzid";
			subs[add + 2].GameResourceId = null;
			subs[add + 2].SubCenterX =232;
			subs[add + 2].SubCenterY = -7;
			subs[add + 3] = new DrawItem();
			subs[add + 3].Id = "nameid";
			CardData cd = GamingScenes.UserInfo.CardInfoMap.get(card.getInt("CardID"));
			// If CardInfoMap has no data for this CardID, the name is left out and only "  Lv.n"
			// is shown.
			if(cd == null){
				subs[add + 3].Text = "  Lv."+card.getInt("Level");
			}else{
				String res = CardUtil.getCardName(card, subs[add + 3]);
				// The font resource used for the name is recorded in mFontRes, next to the
				// skill-name fonts added below.
				this.mFontRes.add(res);
				subs[add + 3].Text = res+"  Lv."+card.getInt("Level");
			}
			Log.d("zbh", card.getInt("ID")+" "+subs[add + 3].Text+" ~~");
			subs[add + 3].SubCenterX = -145;
			subs[add + 3].SubCenterY = 34;
			subs[add + 4] = new DrawItem();
			subs[add + 4].Id = "hpid";
			subs[add + 4].Text = card.getInt("HP")+"";
			subs[add + 4].GameResourceId = "ty_all22";
			subs[add + 4].SubCenterX = -116;
			subs[add + 4].SubCenterY = -16;
			subs[add + 4].color = Util.colorFromHex(-922428L);
			subs[add + 5] = new DrawItem();
			subs[add + 5].Id = "atkid";
			subs[add + 5].Text = card.getInt("ATK")+"";
			subs[add + 5].GameResourceId = "ty_all22";
			subs[add + 5].SubCenterX = -13;
			subs[add + 5].SubCenterY = -16;
			subs[add + 5].color = Util.colorFromHex(-922428L);
			subs[add + 6] = new DrawItem();
			subs[add + 6].Id = "dpid";
			subs[add + 6].GameResourceId = null;
			subs[add + 6].SubCenterX = 64;
			subs[add + 6].SubCenterY = 1;
			subs[add + 6].color = Util.colorFromHex(-922428L);
			subs[add + 7] = new DrawItem();
			subs[add + 7].Id = "hpicon";
			subs[add + 7].GameResourceId = "tybg_tubiao_xue";
			subs[add + 7].SubCenterX = -132;
			subs[add + 7].SubCenterY = -26;
			subs[add + 7].ZCWidth = 28;
			subs[add + 7].ZCHeight = 29;
			
			subs[add + 8] = new DrawItem();
			subs[add + 8].Id = "atkicon";
			subs[add + 8].GameResourceId = "tybg_tubiao_gong";
			subs[add + 8].SubCenterX = -26;
			subs[add + 8].SubCenterY = -26;
			subs[add + 8].ZCWidth = 28;
			subs[add + 8].ZCHeight = 29;
			// Without a SkillID, blank placeholders still fill add+9 and add+10, so no entry
			// before the star loop is left null.
			if(card.has("SkillID")){
				subs[add + 9] = new DrawItem();
				subs[add + 9].Id = "skillicon";
				// The skill icon resource name is built by appending the SkillID string to a fixed
				// prefix.
				subs[add + 9].GameResourceId = "tybg_jineng1_xinpian"+card.getString("SkillID");
				subs[add + 9].SubCenterX = 80;
				subs[add + 9].SubCenterY = -26;
				subs[add + 9].ZCWidth = 40;
				subs[add + 9].ZCHeight = 40;
				subs[add + 10] = new DrawItem();
				subs[add + 10].Id = "skilnameid";
				subs[add + 10].Text = GamingScenes.UserInfo.SkillInfoMap.get(card.getString("SkillID")).name;
				String fontRes = CardUtil.getFontRes(subs[add + 10].Text , 22);
				mFontRes.add(fontRes);
				subs[add + 10].GameResourceId = fontRes;
				subs[add + 10].SubCenterX = 99;
				subs[add + 10].SubCenterY = -16;
				subs[add + 10].color = Util.colorFromHex(-11344906L);
			}else{
				subs[add + 9] = new DrawItem();
				subs[add + 9].Id = "skillicon";
				subs[add + 9].GameResourceId = "";
				subs[add + 9].SubCenterX = 80;
				subs[add + 9].SubCenterY = -26;
				subs[add + 9].ZCWidth = 34;
				subs[add + 9].ZCHeight = 30;
				subs[add + 10] = new DrawItem();
				subs[add + 10].Id = "skilnameid";
				subs[add + 10].Text = "";
				subs[add + 10].SubCenterX = 99;
				subs[add + 10].SubCenterY = -16;
				subs[add + 10].color = Util.colorFromHex(-11344906L);
			}
			
			// Stars run right to left from x=233 in 28-unit steps. Star k (k = i-(add+10),
			// starting at 1) is opaque when k <= StarLevel. With add=0 and StarLevel 3, i=11..13
			// show at x=233, 205 and 177, and i=14 onward get alpha 0.
			for(int i = add + 11;i<subs.length;i++){
				subs[i] = new DrawItem();
				subs[i].Id = "rank_"+i;
				subs[i].GameResourceId = "tybg_tubiao_xing";
				subs[i].SubCenterX = 233-(i-(add+11))*28;
				subs[i].SubCenterY = 24;
				subs[i].ZCWidth = 28;
				subs[i].ZCHeight = 29;
				// Hidden stars get alpha 0 instead of being left out, so every slot keeps the same
				// sub-item layout.
				if(i -(add + 10) <= card.getInt("StarLevel")){
					subs[i].Alpha = 1.0f;
				}else{
					subs[i].Alpha = 0.0f;
				}
			}
			
			
			oneselslot.SubDraws = subs;
			oneselslot.UserDataBln0 = false;
			// The slot goes both into the UIList, for scrolling, and into mSelBtnEngine, for
			// drawing and touch tests.
			mGirlUIList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return oneselslot;
	}
	private void clearList() {
		// removeAll drops every slot and the bottom line from the slot engine.
		mSelBtnEngine.removeAll();
		mGirlUIList.clearList();
		mCardlist.clear();
		mIndex = 0;
	}
	/**
	 * Set once a drag moves more than 8 units vertically from the touch-down point, so a scroll
	 * gesture does not also open a card on release.
	 */
	private boolean isCancelClick = false;
	private PointF downV = new PointF();
	private void stepUI(TouchEvent te, KeyEvent ke) {
		// On release, the buttons are checked before the list.
		if(te != null && te.IsTouchUp){
			ArrayList<DrawItem> btnets = this.mBtnsEngine.TouchedUpItems(
					te.TouchX, te.TouchY);
			for (int i = 0; i < btnets.size(); i++) {
				DrawItem et = btnets.get(i);
				//返回按钮
				if (et.Id.equals(mDecomposebtn.Id)){
					try{
						SoundEngine.getInstance().playSound("sound_btn");
					}catch(GameException e){
						e.printStackTrace();
					}
					initFormation();
					break;
				}
				//出售按钮
				if (et.Id.equals(mSelbtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					// Sell mode hides the four list engines instead of removing them, so step can
					// make them visible again when the sell logic reports result 1.
					mBGEngine2.IsNoNeedToDraw = true;
					mSelBtnEngine.IsNoNeedToDraw = true;
					mBtnsEngine.IsNoNeedToDraw = true;
					mInfoEngine.IsNoNeedToDraw = true;
					mGirlSellLogic = new GirlSellLogic(mApp, mInterface);
					mGirlSellLogic.show();
					MainHeadLogic.getInstance().show();
					mMainMenu.show();
					engs = null;
					engs = mGirlSellLogic.getEngs();
					mScenesAnim.setEngs(engs);
					mIsSell = true;
					break;
				}
				//属性卡按钮
				if(et.Id.equals(mPcardBtn.Id)){
					try {
						SoundEngine.getInstance().playSound("sound_btn");
						showPcardDetail();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// A card is opened only if the gesture was not a scroll and the touch is inside the
			// list area.
			if (!isCancelClick && mGirlUIList.isListArea()) {
				try {
					doClickHead(te);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			}
		} else if (te != null && te.IsTouchDown) {
			downV.x = te.TouchX;
			downV.y = te.TouchY;
			isCancelClick = false;
		} else if (te != null && te.IsTouchDragged) {
			// Only vertical movement counts. A touch down at y=300 dragged to y=309 moves 9 units,
			// which is more than 8, so the click is cancelled.
			if (Math.abs(downV.y - te.TouchY) > 8) {
				isCancelClick = true;
			}
		}
		// Both engines are stepped every frame, whatever the event type.
		this.mBtnsEngine.step(te, ke);
		this.mSelBtnEngine.step(te, ke);
		
	}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			// There are three phases. The entry animation runs until IsComingFinish. Once
			// IsStartOut is set, the exit animation runs and isOver becomes true when stepOuting
			// returns true. Otherwise the scene is interactive.
			if(!mScenesAnim.IsComingFinish){
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			}else if(mScenesAnim.IsStartOut){
				if(mScenesAnim.stepOuting()){
					this.isOver = true;
				}
				DrawEngine.getInstance().Draw();
			} else {
				// While a card-info overlay is open, it alone receives input, and the list, menu
				// and sell logic are not stepped.
				if(this.mCardInfoLogic != null && !this.mCardInfoLogic.isOver()) {
					this.mCardInfoLogic.step(te, ke);			
				}else if(this.mCardInfoLogic != null && this.mCardInfoLogic.isOver()){
				// A finished overlay is dropped, and on the next frame normal list handling
				// resumes.
				this.mCardInfoLogic =null;			
				//引导序列进入奖励
				if(GamingScenes.UserInfo.CheckPoint==5070){				
					// At guide checkpoint 5070, closing the overlay moves the checkpoint to 5090.
					GamingScenes.UserInfo.CheckPoint=5080;
					GamingScenes.UserInfo.CheckPoint=5090;					
					// If the exit has already started, the current reward mission is just marked
					// complete. Otherwise a mission dialog is shown, and its right button sends
					// the scene to Reward.
					if(mScenesAnim.IsStartOut){						
						try {
							RewardLogic.CurMission.put("Complete", true);
						}catch(JSONException e){
							e.printStackTrace();
						}
					}else{
						MissionDialog cd = new MissionDialog();
						cd.setRightBtnListener(new DialogClickListener() {
							
							@Override
							public void onClick() {
								mWhichScene = GameStateManager.GameScene.Reward;
								mScenesAnim.IsStartOut = true;
							}
						}).show();
					}					
				}
			}else{
				// The main menu is not stepped while the sell logic reports result 2.
				if (mGirlSellLogic != null && mGirlSellLogic.getResult() == 2) {

				}else{
					this.mMainMenu.step(te, ke);
					// Any menu result other than null or Show starts the exit toward that scene,
					// with animation type 0 for Main and 2 for any other scene.
					if(this.mMainMenu.getResult() != null && mMainMenu.getResult() != GameStateManager.GameScene.Show){
						mWhichScene = mMainMenu.getResult();
						mScenesAnim.IsStartOut = true;
						if(mWhichScene == GameStateManager.GameScene.Main){
							mScenesAnim.setAnimtype(0);
						}else{
							mScenesAnim.setAnimtype(2);
						}
					}
				}
				if (mIsSell == false) {
					this.stepUI(te, ke);
					this.mGirlUIList.stepList(te, ke);
				} else {
					if (mIsSell) {
						this.mGirlSellLogic.Step(te, ke);
						// Result 1 closes the sell view. The sell logic is removed, the list
						// engines are shown again and put back into engs, and the list is rebuilt,
						// because selling may have changed UserInfo.CardList.
						if (mGirlSellLogic.getResult() == 1) {
							mBGEngine2.IsNoNeedToDraw = false;
							mSelBtnEngine.IsNoNeedToDraw = false;
							mBtnsEngine.IsNoNeedToDraw = false;
							mInfoEngine.IsNoNeedToDraw = false;
							mGirlSellLogic.remove();
							mGirlSellLogic = null;
							engs.clear();
							engs.add(mBGEngine2);
							engs.add(mSelBtnEngine);
							engs.add(mBtnsEngine);
							engs.add(mInfoEngine);
							mScenesAnim.setEngs(engs);
							try {
								doList();
								mInfoEngine.setInfoText("mzsl", "ty_all24", "数量:",Util.colorFromHex(-10755585L),448,184, 0f, 0f);
								mInfoEngine.setInfoText("mzslnum", "ty_all24", mCardlist.size()+"/"+250,Util.colorFromHex(-1L),504,184, 0f, 0f);
							} catch (Exception e) {
								e.printStackTrace();
							}
							mIsSell = false;
						}
					}
				}
			}
			// In the interactive phase, one frame is drawn after whichever branch ran.
			DrawEngine.getInstance().Draw();
			}

		} catch (GameException e) {
			// Only GameException is caught here. It is logged and the frame ends.
			Log.d("eeee", e.getMessage());
			e.printStackTrace();
			
		}
	}
	private void doClickHead(TouchEvent te) throws Exception {
		// Hit-tests the slot engine. Only the first hit item is acted on.
		ArrayList<DrawItem> theads = mSelBtnEngine.TouchedUpItems(
				te.TouchX, te.TouchY);
		if (theads != null) {
			Iterator<DrawItem> iterator = theads.iterator();
			// 只处理第一个被点中的项
			if (iterator.hasNext()) {
				DrawItem t = iterator.next();
				try {
					SoundEngine.getInstance().playSound("sound_btn");
				} catch (GameException e) {
					e.printStackTrace();
				}
				
				// If the guide overlay is showing, it is removed, and checkpoint 5040 advances to
				// 5050.
				if (GuideArea.isShow) {
					// 如果是引导序列就显示引导
					if(GamingScenes.UserInfo.CheckPoint==5040){
						GamingScenes.UserInfo.CheckPoint=5050;
					}
					GuideActionLogic.getIns().remove();
				}
				//赋值给CardInfoLogic类，用于后续操作
				mCardInfoLogic = new CardInfoLogic(mApp);
				mCardInfoLogic.show((JSONObject) t.UserData, mCardlist, t.UserDataInt3);
			}
		}
	}
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		
	}
	@Override
	public void updateData(Object obj) {
		// "Card.Sell" responses go only to an active sell logic and are dropped when none exists.
		// All other commands go to the base class.
		if (obj != null && obj instanceof ResponseEntity) {
			try {
				ResponseEntity resey = (ResponseEntity) obj;
				if (resey.getCmd().equals("Card.Sell")) {
					if(mGirlSellLogic != null){
						
						mGirlSellLogic.updateData(obj);
					}
				} else {
					super.updateData(obj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/***************************属性卡部分*****************************/
	private void showPcardDetail() throws JSONException, GameException {
		// Switches the buttons to property-card mode: the sell and property-card buttons are
		// removed and the back button is added.
		mBtnsEngine.removeDrawItem(mSelbtn.Id);
		mBtnsEngine.removeDrawItem(mPcardBtn.Id);
		mBtnsEngine.addToDrawList(mDecomposebtn);
		this.mInfoEngine.setInfoText("szsjsn", "ty_all28", "属性卡",Util.colorFromHex(-1L),320 - CardUtil.getBitmapFontWidth("ty_all28", "属性卡") / 2.0f, 787f, 0f, 0f);
		List<JSONObject> pcardList = getSortedPcardList();
		final int len = pcardList.size();
		//显示属性卡的数量
		this.mInfoEngine.setInfoText("mzslnum", "ty_all24", len+"/"+250,Util.colorFromHex(-1L),504,184, 0f, 0f);
		doPcardList(pcardList,len);
	}
	/**
	 * 把PCardList内容填到属性卡列表中
	 * @param pcardList 属性卡列表
	 * @param len 长度
	 * @throws JSONException
	 */
	private void doPcardList(List<JSONObject> pcardList, int len)
			throws JSONException {
		// clearList also empties mCardlist and resets mIndex, so property-card slots are numbered
		// from 0 and the card list stays empty until initFormation rebuilds it.
		clearList();
		for (int i = 0; i < len; i++) {
			addOneSelSlotPcard(pcardList.get(i));
		}
		mSelBtnEngine.addToDrawList(mGirlUIList.getBottomLine());
	}
	/**
	 * 添加一项属性卡
	 * @param pcard
	 * @throws JSONException
	 */
	private void addOneSelSlotPcard(JSONObject pcard) throws JSONException {
		/*
		 * 一个属性卡项里面有4个子DrawItem：
		 * 属性卡的图片，属性卡的名字，描述，加成
		 */
		String id = pcard.getString("PCardID");
		// If PCardInfoMap has no data for this id, reading data.Name inside the try throws, and
		// the slot is neither added nor counted.
		PCardData data = GamingScenes.UserInfo.PCardInfoMap.get(id);
		DrawItem oneselslot = new DrawItem();
		DrawItem[] subs = null;
		try {
			oneselslot.Id = "cardselslotid_" + mIndex;
			oneselslot.GameResourceId = "tybg_fuben_liebiao";
			oneselslot.Width = 565;
			oneselslot.Height = 125;
			oneselslot.ZCWidth = 565;
			oneselslot.ZCHeight = 125;
			oneselslot.WorldCenterX = 320;
			// 截取区域
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mGirlUIList.getmListWidth();
			oneselslot.StencilHeight = mGirlUIList.getmListHeight();
			oneselslot.StencilWorldCenterX = mGirlUIList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mGirlUIList.getListWorldCenterY();

			oneselslot.UserData = pcard;
			subs = new DrawItem[4];
			subs[0] = new DrawItem();
			subs[0].Id = "pcard_icon" + mIndex;
			subs[0].GameResourceId = "item_" + id;
			subs[0].SubCenterX = -222;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 99;
			subs[0].ZCHeight = 99;

			// 属性卡名字
			subs[1] = new DrawItem();
			subs[1].Id = "pcardName_" + mIndex;
			subs[1].Text = data.Name;
			String fontRes = CardUtil.getFontRes(subs[1].Text, 28);
			mFontRes.add(fontRes);
			subs[1].GameResourceId = fontRes;
			subs[1].SubCenterX = -155;
			subs[1].SubCenterY = 40;

			// 描述文字
			subs[2] = new DrawItem();
			subs[2].Id = "describeText_" + mIndex;
			subs[2].Text = "效果:";
			subs[2].GameResourceId = "ty_all26";
			subs[2].color = Util.colorFromHex(-11277832L);
			subs[2].SubCenterX = -155;
			subs[2].SubCenterY = -10;

			// 加成
			subs[3] = new DrawItem();
			subs[3].Id = "conditionToGuardText";
			// The value is read with getDouble, so a stored integer 5 is shown as "+5.0" after the
			// description.
			subs[3].Text = data.Des+"+"+pcard.getDouble("Value");
			subs[3].GameResourceId = "ty_all26";
			subs[3].SubCenterX = -85;
			// The bonus text shares the "效果:" label's y so the two read as one line.
			subs[3].SubCenterY = subs[2].SubCenterY;
			oneselslot.SubDraws = subs;
			mGirlUIList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取属性卡列表，并进行排序
	 * @return
	 * @throws JSONException
	 */
	private List<JSONObject> getSortedPcardList() throws JSONException {
		// Copies every entry of UserInfo.PCardList into a new list, so sorting does not reorder
		// the stored JSONArray.
		final ArrayList<JSONObject> pcardList = new ArrayList<JSONObject>();
		JSONArray pcards = GamingScenes.UserInfo.PCardList;
		int len = pcards.length();

		for (int i = 0; i < len; i++) {
			pcardList.add(pcards.getJSONObject(i));
		}
		Collections.sort(pcardList, new Comparator<JSONObject>() {
			// The rank order for a PCardID's first character. getIndex returns a character's
			// position in this array.
			final char[] c = { 'h', 'a', 'c', 'f', 'd', 'i', 'r' };

			// Ids are ordered by their second character, highest first, then by the first
			// character's position in c. For example, "a3" comes before "h2" because '3' > '2',
			// and "h2" comes before "a2" because h is at index 0 and a at index 1. A missing
			// PCardID gives 0.
			@Override
			public int compare(JSONObject lhs, JSONObject rhs) {
				try {
					String pcardL = lhs.getString("PCardID");
					String pcardR = rhs.getString("PCardID");

					char levelL = pcardL.charAt(1);
					char levelR = pcardR.charAt(1);
					if (levelL < levelR) {
						return 1;
					} else if (levelL > levelR) {
						return -1;
					}else{
						char typeL = pcardL.charAt(0);
						char typeR = pcardR.charAt(0);
						int indexL = getIndex(typeL);
						int indexR = getIndex(typeR);
						if(indexL < indexR){
							return -1;
						}else if(indexL > indexR){
							return 1;
						}
					}
				} catch (JSONException e) {
				}
				return 0;
			}

			// A character not in c returns -1, so such ids sort ahead of every listed first
			// character at the same level.
			private int getIndex(char ch) {
				int len = c.length;
				for (int i = 0; i < len; i++) {
					if (c[i] == ch) {
						return i;
					}
				}
				return -1;
			}
		});
		return pcardList;
	}
	
	//卡牌排序比较器
	class ComparatorCard implements Comparator<JSONObject> {

		/**
		 * Cards are ordered as follows: cards on the formation first, then DP from high to low,
		 * then any card type other than 5 before type 5, then Level from high to low, and finally
		 * CardID ascending. A CardID missing from CardInfoMap counts as type 0. Any exception
		 * makes the pair compare equal.
		 */
		@Override
		public int compare(JSONObject arg0, JSONObject arg1) {
			int i = 0;
			try {
				boolean inFormation0 = CardUtil.isOnFormation(arg0.getInt("ID"));
				boolean inFormation1 = CardUtil.isOnFormation(arg1.getInt("ID"));
				int cardtype0 = GamingScenes.UserInfo.CardInfoMap.get(arg0.getInt("CardID")) == null ? 0 : GamingScenes.UserInfo.CardInfoMap.get(arg0.getInt("CardID")).cardtype;
				int cardtype1 = GamingScenes.UserInfo.CardInfoMap.get(arg1.getInt("CardID")) == null ? 0 : GamingScenes.UserInfo.CardInfoMap.get(arg1.getInt("CardID")).cardtype;
				int rank0 = arg0.getInt("DP");
				int rank1 = arg1.getInt("DP");
				int level0 = arg0.getInt("Level");
				int level1 = arg1.getInt("Level");
				int card0 = arg0.getInt("CardID");
				int card1 = arg1.getInt("CardID");

				if (inFormation0 ^ inFormation1) {
					// 一个在阵中 一个不在阵中时在阵中的排在前面
					i = inFormation0 ? -1 : 1;
				} else {
					// For example, DP 3 against DP 5 gives i = 5 - 3 = 2, which is positive, so
					// the DP 5 card sorts first.
					if (rank0 != rank1) {
						// 先看DP 从高到低
						i = (rank1 - rank0);
					} else {
						// 再看卡牌类型 类型5排在后面
						if (cardtype0 == 5 && cardtype1 != 5) {
							i = 1;
						} else if (cardtype0 != 5 && cardtype1 == 5) {
							i = -1;
						} else {
							// 最后看等级 高的在前，等级相同按CardID
							if(level0 == level1){
								// With equal levels, the lower CardID comes first. For example,
								// CardIDs 10 and 12 give -2.
								i = card0 -card1;
							}else{
								i = level1 - level0;
							}
						}
					}
				}
			} catch (Exception e) {
				i = 0;
			}
			return i;
		}
	}
	

}
