/*
 * Shows a scrollable picker of the user's cards for filling one head slot of a formation, and
 * writes the choice back into that formation. show() registers the draw engines and sums the DP
 * already used by the formation's grids. It also collects the card IDs sitting in the other head
 * slots, then doList() rebuilds the rows in three passes: the slot's current card, then the cards
 * that still fit the user's DP total, then the rest as rows that do nothing when tapped. Step()
 * sends input either to an open CardInfoLogic or to list scrolling and stepUI(), where taps open
 * card info or toggle a row. The owner polls getResult() for 1 and then calls remove().
 */
package com.dravitia.card.gamelogic.formation;

import android.graphics.PointF;
import android.util.Log;

import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.GameLogic;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.UI.UIList;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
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
import org.json.JSONObject;

/**
 * isOver() always returns false, so the owner decides when to close by watching getResult().
 */
public class FormationSelLogic implements GameLogic{

	protected GameApplication mApp = null;
	private SceneInterface msf = null;
	private int mIsSend = 0;

	private CardInfoLogic mCardInfoLogic = null;
	
	private GameObjectsEngine mBGEngine = null;
	private GameBtnEngine mBtnEngine = null;
	private GameBtnEngine mSelBtnEngine = null;
	
	private InfoEngine mInfoEngine = null;
	
	private DrawItem mBG = null;
	/**
	 * Row counter that makes row Ids unique; it grows with jcardlist, so a row's value equals its
	 * card's position there, and clearList() resets it to 0.
	 */
	private int mIndex = 0;
	private DrawItem mBackbtn = null;
	/**
	 * Starts at -1, becomes 0 in show(), and becomes 1 when Back is pressed, a card is placed, or
	 * remove() runs.
	 */
	private int mResult = -1;	
	/**
	 * Sum of DP of every card in mCurFm's grids, including the card in the slot being edited.
	 */
	private int mUsedDP = -1;
	private UIList mFormationUIList = null;
	private ArrayList<JSONObject> mCardlist = null;
	/**
	 * Font resource names returned by CardUtil.getCardName, kept so doDispose() can recycle them.
	 */
	private ArrayList<String> mFontRes = null;
	
	/**
	 * IDs of cards shown in heads other than mHeadIndex; doList() skips them so a card can't
	 * appear in two slots.
	 */
	private ArrayList<Integer> NoNeedCardList = null;
	
	/**
	 * Array owned by the caller and changed in place when a card is placed or removed.
	 */
	private DrawItem[] mFormationHeads = null;
	private JSONObject mCurFm = null;
	/**
	 * Head slot being edited; grids match it through GridID, which is this index plus one.
	 */
	private int mHeadIndex = -1;
	/**
	 * Cards in the same order as the rows, passed to CardInfoLogic together with the row's
	 * position.
	 */
	private ArrayList<JSONObject> jcardlist = new ArrayList<JSONObject>();
	
	private PointF downV = new PointF();
	/**
	 * Set when a drag moves more than 10 px vertically from downV, so the touch-up that ends a
	 * scroll selects nothing.
	 */
	private boolean isCancelClick = false;
	public FormationSelLogic(GameApplication app, SceneInterface mf) throws GameException{
		try {
			this.mApp = app;
			this.msf = mf;
			mFontRes = new ArrayList<String>();
			mBGEngine = new GameObjectsEngine();
			mBtnEngine = new GameBtnEngine();
			mSelBtnEngine = new GameBtnEngine();
			mInfoEngine = new InfoEngine();
			
			//背景
			mBG = new DrawItem();
			mBG.Id = "mainheadbgid";			
			mBG.GameResourceId = "tybg_zhongjian_bg";
			mBG.Width = 642;
			mBG.Height = 779;
			mBG.WorldCenterX = 320;
			mBG.WorldCenterY = 408;
			mBGEngine.addToDrawList(mBG);
			//back
			mBackbtn = new DrawItem();
			mBackbtn.Id = "backsel_btn";
			mBackbtn.GameResourceId = "formation_btn_top_tongyong";
			mBackbtn.Width = 118;
			mBackbtn.Height = 59;
			mBackbtn.WorldCenterX = 115;
			mBackbtn.WorldCenterY = 750;
			mBackbtn.EnableTouched = true;
			mBackbtn.BtnTextGameResourceID = "ty_all28";
			mBackbtn.BtnText = "返回";
			mBackbtn.BtnTextColor = Util.colorFromHex(0xFFF1ECC4);			
			mBtnEngine.addToDrawList(mBackbtn);			
			
			// addOneSelSlot() reads this list's width, height and center back for each row's
			// stencil clip.
			mFormationUIList = new UIList(570, 640, 320, 387, 128, 565, false);
			mCardlist = new ArrayList<JSONObject>();			
			initUserInfo();
		} catch (Exception e) {			
			e.printStackTrace();
		}		
	}	
	private void initUserInfo(){
		try {			
			mInfoEngine.setInfoText("zzszsnxz", "ty_all28", 
					"选择上阵妹纸", Util.colorFromHex(0xFFFFFFFF), 230, 776, 0, 0);
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}	
	
	/**
	 * Precondition: cf has a "Grids" array, and every nonzero Card_ID in it is a key of CardsMap;
	 * otherwise the exception is printed and no rows are built. For example, grids holding cards
	 * of DP 5 and 7 give mUsedDP = 12.
	 */
	public void show(DrawItem[] heads, JSONObject cf, int index){
		try {			
			this.mResult = 0;
			this.mHeadIndex = index;
			
			// These four engines are unregistered in remove(), so each show() must be paired with
			// one remove().
			DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);			
			DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);			
						
			mFormationHeads = heads;
			mCurFm = cf;
			mUsedDP = 0;			
			
			JSONArray gs = mCurFm.getJSONArray("Grids");
			
			for(int j = 0; j < gs.length(); j++) {
				int id = gs.getJSONObject(j).getInt("Card_ID");
				if(id > 0) {
					int cdp = GamingScenes.UserInfo.CardsMap.get(String.valueOf(id)).getInt("DP");
					mUsedDP += cdp;													
				}
			}
			
			// Rebuilt on each show(); the head at mHeadIndex is left out so its current card can
			// still be listed and removed.
			NoNeedCardList = new ArrayList<Integer>();
			for(int i = 0; i < mFormationHeads.length; i++) {
				if(mFormationHeads[i].UserData != null) {
					int id = ((JSONObject)mFormationHeads[i].UserData).getInt("ID");
					if(i != mHeadIndex) {
						NoNeedCardList.add(id);
						Log.d("zbh", mHeadIndex + " ~ " + i + " " + id);
					}
				}
			}
			
			doList();
			
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends every card from UserInfo.CardList and sorts them; it relies on clearList() having
	 * emptied mCardlist first, or cards would be listed twice.
	 */
	private void order() throws Exception {
		for(int j = 0; j < GamingScenes.UserInfo.CardList.length(); j++) {	
			JSONObject cards = GamingScenes.UserInfo.CardList.getJSONObject(j);
			mCardlist.add(cards);
		}		
		ComparatorCard comparator = new ComparatorCard();  
        Collections.sort(mCardlist, comparator);  
	}
	
	/**
	 * Rows end up in three bands: the current slot card, then affordable cards, then unaffordable
	 * ones. Each pass skips excluded IDs, and the later passes skip IDs that already have a row.
	 */
	private void doList() throws Exception {
		
		clearList();
		order();
		
		for(int j = 0; j < mCardlist.size(); j++) {
			
			JSONObject cards = mCardlist.get(j);						
			int ids = cards.getInt("ID");
			
			boolean noneed = false;
			for(Integer cid : NoNeedCardList) {
				if(cid == ids) {
					noneed = true;
					break;
				}
			}
			if(noneed) {
				continue;
			}
			
			// First pass adds only the card held by the head at mHeadIndex, marking its row
			// selected through the tick image and UserDataBln0.
			for(int i = 0; i < mFormationHeads.length; i++) {
				if(mFormationHeads[i].UserData != null) {
					int id = ((JSONObject)mFormationHeads[i].UserData).getInt("ID");
					if(id == ids) {
						if(i == mHeadIndex) {
							DrawItem one = addOneSelSlot(cards);
							one.SubDraws[2].GameResourceId = "tybg_liebiao_xuanze_sel_tongyong";
							one.SubDraws[1].UserDataBln0 = true;
							one.UserData = cards;
							break;
						}
					} 
				}
			}			
		}
		
		for(int j = 0; j < mCardlist.size(); j++) {
			
			JSONObject cards = mCardlist.get(j);						
			int ids = cards.getInt("ID");
			
			boolean noneed = false;
			for(Integer cid : NoNeedCardList) {
				if(cid == ids) {
					noneed = true;
					break;
				}
			}
			if(noneed) {
				continue;
			}		
									
			boolean has = false;			
			for(int i = 0; i < mFormationUIList.getUIItemList().size(); i++) {
				DrawItem di = mFormationUIList.getUIItemList().get(i);
				int id = ((JSONObject)di.UserData).getInt("ID");
				if(ids == id) {
					has = true;
					break;
				}
			}
			
			if(!has) {
				// mUsedDP already counts the card in this slot, so a replacement must fit on top
				// of it: with a DP total of 30, 25 used and a card of DP 6, 31 > 30 and the card
				// falls to the third pass.
				int allDP = GamingScenes.UserInfo.User.getInt("DP");			
				int cardDP = cards.getInt("DP");
				
				if(mUsedDP + cardDP <= allDP) {
					DrawItem one = addOneSelSlot(cards);
					one.SubDraws[2].GameResourceId = "tybg_liebiao_xuanze_tongyong";
					one.SubDraws[1].UserDataBln0 = false;
					one.UserData = cards;
				}
			}			
		}
		
		// Remaining cards get no tick and a fixed button image; UserDataBln1 on the row makes
		// doClickSelSlot() ignore taps on them.
		for(int j = 0; j < mCardlist.size(); j++) {
			
			JSONObject cards = mCardlist.get(j);						
			int ids = cards.getInt("ID");
			
			boolean noneed = false;
			for(Integer cid : NoNeedCardList) {
				if(cid == ids) {
					noneed = true;
					break;
				}
			}
			if(noneed) {
				continue;
			}		
									
			boolean has = false;
			
			for(int i = 0; i < mFormationUIList.getUIItemList().size(); i++) {
				
				DrawItem di = mFormationUIList.getUIItemList().get(i);
				int id = ((JSONObject)di.UserData).getInt("ID");
				if(ids == id) {
					has = true;
					break;
				}
				
			}
			
			if(!has) {
				DrawItem one = addOneSelSlot(cards);
				one.SubDraws[2].GameResourceId = "";
				one.SubDraws[1].GameResourceId = "tybtn_liebiao_tongyong_guding";
				one.UserDataBln1 = true;
				one.UserData = cards;
			}
		}		
		
		
	}
	
	/**
	 * Builds one row with 16 sub-items and adds it to the UIList, the row engine and jcardlist
	 * before bumping mIndex. If building throws, the item is returned without being added
	 * anywhere.
	 */
	private DrawItem addOneSelSlot(JSONObject card) {
		
		DrawItem oneselslot = new DrawItem();
			
		try {
			
			oneselslot.Id = "cardselslotidMT_" + mIndex;
			oneselslot.GameResourceId = "tybtn_liebiao_tongyong";
			oneselslot.Width = 565;
			oneselslot.Height = 125;
			oneselslot.ZCWidth = 565;
			oneselslot.ZCHeight = 125;
			oneselslot.WorldCenterX = 320;
			
			// Clipping each row to the list's bounds masks rows scrolled outside the visible area.
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mFormationUIList.getmListWidth();
			oneselslot.StencilHeight = mFormationUIList.getmListHeight();
			oneselslot.StencilWorldCenterX = mFormationUIList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mFormationUIList.getListWorldCenterY();
			
			oneselslot.UserData = card;
			
			// Layout: 0 head image, 1 full-row button, 2 tick image, 3 name and level, 4–6
			// HP/ATK/DP text, 7–8 icons, 9–15 stars.
			DrawItem[] subs = new DrawItem[16];
			
			//head
			subs[0] = new DrawItem();
			subs[0].Id = "headid_" + mIndex;
			subs[0].GameResourceId = CardUtil.getCardRes(card);
			subs[0].SubCenterX = -223;
			subs[0].SubCenterY = -3;
			subs[0].ZCWidth = 112;
			subs[0].ZCHeight = 112;
			subs[0].SubEnableTouched = true;
			// UserDataInt3 holds this row's position in jcardlist, handed to CardInfoLogic when
			// the head is tapped.
			subs[0].UserData = card;
			subs[0].UserDataInt3 = mIndex;
			
			
			//btn
			subs[1] = new DrawItem();
			subs[1].Id = "cardselslotid_" + mIndex;
			subs[1].GameResourceId = "tybtn_liebiao_tongyong";
			subs[1].SubCenterX = 0;
			subs[1].SubCenterY = 0;
			subs[1].ZCWidth = 565;
			subs[1].ZCHeight = 125;
			subs[1].SubEnableTouched = true;
			subs[1].UserDataBln0 = false;
			// FatherDraw lets the click handler reach the row's UserDataBln1 flag and its tick
			// image at SubDraws[2].
			subs[1].FatherDraw = oneselslot;
			subs[1].UserData = card;
						
			//zzku			
			subs[2] = new DrawItem();
			subs[2].Id = "zzid";
			subs[2].GameResourceId = "tybg_liebiao_xuanze_tongyong";
			subs[2].SubCenterX = 232;
			subs[2].SubCenterY = 5;
			subs[2].ZCWidth = 46;
			subs[2].ZCHeight = 43;
			
			//name and lv -145
			subs[3] = new DrawItem();
			subs[3].Id = "nameid";
			// When the card has no CardInfoMap entry, only the level is shown and no font resource
			// is recorded.
			CardData cd = GamingScenes.UserInfo.CardInfoMap.get(card.getInt("CardID"));
			if(cd == null) {
				subs[3].Text = "  Lv." + card.getInt("Level");				
			} else {
				String res = CardUtil.getCardName(card, subs[3]);
				mFontRes.add(res);
				subs[3].Text = res + "  Lv." + card.getInt("Level");
			}
			Log.d("zbh", card.getInt("ID") + " " +subs[1].Text + " ~~");
			subs[3].SubCenterX = -145;
			subs[3].SubCenterY = 34;
			
			//hp
			subs[4] = new DrawItem();
			subs[4].Id = "hpid";
			subs[4].Text = "" + card.getInt("HP");
			subs[4].GameResourceId = "ty_all22";
			subs[4].SubCenterX = -119;
			subs[4].SubCenterY = -3;
			subs[4].color = Util.colorFromHex(0xFFF1ECC4);
			//atk
			subs[5] = new DrawItem();
			subs[5].Id = "atkid";
			subs[5].Text = "" + card.getInt("ATK");
			subs[5].GameResourceId = "ty_all22";
			subs[5].SubCenterX = -23;
			subs[5].SubCenterY = -3;
			subs[5].color = Util.colorFromHex(0xFFF1ECC4);
			//dp
			subs[6] = new DrawItem();
			subs[6].Id = "dpid";
			subs[6].Text = "领导力" + card.getInt("DP");
			subs[6].GameResourceId = "ty_all22";
			// The x offset moves left by the text's bitmap-font width, so longer DP text sits
			// further left.
			subs[6].SubCenterX = 180 - CardUtil.getBitmapFontWidth("ty_all22", subs[6].Text);
			subs[6].SubCenterY = -3;
			subs[6].color = Util.colorFromHex(0xFFF1ECC4);
			
			subs[7] = new DrawItem();
			subs[7].Id = "hpicon";
			subs[7].GameResourceId = "formation_tubiao_xue";
			subs[7].SubCenterX = -132;
			subs[7].SubCenterY = -13;
			subs[7].ZCWidth = 28;
			subs[7].ZCHeight = 29;
			
			subs[8] = new DrawItem();
			subs[8].Id = "atkicon";
			subs[8].GameResourceId = "formation_tubiao_gong";
			subs[8].SubCenterX = -36;
			subs[8].SubCenterY = -13;
			subs[8].ZCWidth = 28;
			subs[8].ZCHeight = 29;
			
			//star
			for(int i = 9; i < subs.length; i++) {
				subs[i] = new DrawItem();
				subs[i].Id = "rank_" + i;
				subs[i].GameResourceId = "tybg_tubiao_xing";
				subs[i].SubCenterX = 166 - (i - 9) * 28;
				subs[i].SubCenterY = 24;
				subs[i].ZCWidth = 28;
				subs[i].ZCHeight = 29;
				if(i - 8 <= card.getInt("StarLevel")) {
					subs[i].Alpha = 1.0f;
				} else {
					subs[i].Alpha = 0.0f;
				}
			}
				
			oneselslot.SubDraws = subs;			
			
			mFormationUIList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			jcardlist.add(card);
					
			mIndex++;	
		} catch(Exception e) {
			
		}
		return oneselslot;
	}
	
	/**
	 * Resets every per-list structure together so rows, cards, jcardlist and mIndex stay aligned.
	 */
	private void clearList() {
		mSelBtnEngine.removeAll();
		mFormationUIList.clearList();		
		mCardlist.clear();		
		jcardlist.clear();
		mIndex = 0;
	}
	
	
	/**
	 * Unregisters the engines that show() registered and recycles fonts; mResult is set to 1 first
	 * so pollers see the picker as finished.
	 */
	public void remove() {
		try {
			mResult = 1;
			
			DrawEngine.getInstance().RemoveBaseEngine(mBGEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mSelBtnEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mBtnEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
			
			doDispose();
		} catch (Exception e) {
			
		}
	}
	
	private void stepUI(TouchEvent te, KeyEvent ke) {
		try {
			
			if(te!=null && te.IsTouchUp){
				// Only the first touched button is checked; a hit on Back sets mResult to 1.
				ArrayList<DrawItem> at = mBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
				if(at != null && at.size() > 0) {
					if(at.get(0).Id.equals(mBackbtn.Id)) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						mResult = 1;
					}
				}
				
				// After a scroll-drag or a touch outside the list area, the row engine is still
				// asked for touched-up items, but the result is discarded so no row action runs.
				if(isCancelClick || !mFormationUIList.isListArea()) {
					mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
				}else {
					doClick(te);
				}
			}else if(te!=null && te.IsTouchDown){
				downV.x = te.TouchX;
	            downV.y = te.TouchY;
	            isCancelClick = false;
			}else if(te!=null && te.IsTouchDragged){
				if(Math.abs(downV.y - te.TouchY) > 10){
					isCancelClick = true;
				} else {
					isCancelClick = false;
				}
			}
			mBtnEngine.step(te, ke);
			mSelBtnEngine.step(te, ke);	
						
			// Any touch with x below 160 strips a "@down" suffix from every row button's image and
			// clears its Down flag, e.g. "tybtn_liebiao_tongyong@down" becomes
			// "tybtn_liebiao_tongyong".
			if(te != null && te.TouchX < 160) {				
				for(DrawItem one: mFormationUIList.getUIItemList()) {					
					if(one.SubDraws[1].GameResourceId.contains("@down")) {
						one.SubDraws[1].GameResourceId = 
								one.SubDraws[1].GameResourceId.substring(0, one.SubDraws[1].GameResourceId.indexOf("@"));
					}
					one.SubDraws[1].Down = false;
				}				
			}
								
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}
	
	/**
	 * While card info is open it receives all input. On the frame it reports finished, it is
	 * dropped and that frame's input goes nowhere.
	 */
	public void Step(TouchEvent te, KeyEvent ke) {
		if(mCardInfoLogic != null && !mCardInfoLogic.isOver()) {
			mCardInfoLogic.step(te, ke);
		} else if(mCardInfoLogic != null && mCardInfoLogic.isOver()) {
			mCardInfoLogic = null;
		} else {			
			mFormationUIList.stepList(te, ke);		
			stepUI(te, ke);	
		}
	}
	
	/**
	 * Only the first matching touched item is handled: a head opens CardInfoLogic for that card,
	 * and a row button toggles selection.
	 */
	private void doClick(TouchEvent te) throws Exception {
		
		ArrayList<DrawItem> theads = mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
		if(theads != null) {
			
			for(DrawItem t : theads) {				
				if(t.Id.contains("headid")) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					mCardInfoLogic = new CardInfoLogic(mApp);
					mCardInfoLogic.show((JSONObject)t.UserData, jcardlist, t.UserDataInt3);					
					break;
				} else if(t.Id.contains("cardselslotid")) {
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
	 * Rows added by the third pass return at once. A selected row removes its card from its head
	 * and grid, then rebuilds the list and keeps the picker open. An unselected row is placed into
	 * mHeadIndex and sets mResult to 1.
	 */
	private void doClickSelSlot(DrawItem t) throws Exception {
		
		if(t.FatherDraw.UserDataBln1) {
			return;
		}
		
		if(t.UserDataBln0) {						
			for(int i = 0; i < mFormationHeads.length; i++) {									
				if(mFormationHeads[i].UserData != null) {
					Log.d("zbh", "reterterter ");
					int id = ((JSONObject)mFormationHeads[i].UserData).getInt("ID");
					JSONObject cards = ((JSONObject)t.UserData);						
					int ids = cards.getInt("ID");										
					int dp = cards.getInt("DP");
					if(id == ids) { 												
						//remove							
						mFormationHeads[i].UserData = null;
						mFormationHeads[i].GameResourceId = "";						
						//outcard							
						JSONArray gs = mCurFm.getJSONArray("Grids");
						
						for(int j = 0; j < gs.length(); j++) {
							// GridID is 1-based while head indexes are 0-based, so head i matches
							// GridID i + 1.
							if(gs.getJSONObject(j).getInt("GridID") == (i + 1)) {
								gs.getJSONObject(j).put("Card_ID", 0);
								break;
							}
						}	
						
						t.FatherDraw.SubDraws[2].GameResourceId = "tybg_liebiao_xuanze_tongyong";
						mUsedDP -= dp;
						// Keeps mUsedDP from going negative.
						if(mUsedDP <= 0) {
							mUsedDP = 0;
						}	
						t.UserDataBln0 = false;
						
						// Rebuilding is needed because the freed DP can move cards from the third
						// band into the affordable band.
						doList();
						
						return;
					}						
				}
			} 							
		} else if(!t.UserDataBln0) {
			
			Log.d("zbh", "ssssssssszzzzzzzz ");
			
			// The head's image is set from the placed card so the caller's formation view shows it
			// without a rebuild.
			mFormationHeads[mHeadIndex].UserData = t.UserData;
			mFormationHeads[mHeadIndex].GameResourceId = 
					CardUtil.getCardRes(((JSONObject)mFormationHeads[mHeadIndex].UserData));
			
			t.FatherDraw.SubDraws[2].GameResourceId = "tybg_liebiao_xuanze_sel_tongyong";
			t.UserDataBln0 = true;
			
			//incard
			JSONObject cards = ((JSONObject)t.UserData);						
			int id = cards.getInt("ID");										
			int dp = cards.getInt("DP");
			
			JSONArray gs = mCurFm.getJSONArray("Grids");			
			for(int j = 0; j < gs.length(); j++) {
				if(gs.getJSONObject(j).getInt("GridID") == mHeadIndex + 1) {
					gs.getJSONObject(j).put("Card_ID", id);
					break;
				}					
			}
			
			
			Log.d("zbh", "sssssssss " + mUsedDP);
					
			mResult = 1;
			return;
		}		
	}
	
	public int getResult() {
		return mResult;
	}

	@Override
	public void updateData(Object obj) {
		
	}

	@Override
	public boolean isOver() {
		return false;
	}

	@Override
	public void doReset() {
		
	}

	/**
	 * Recycles each recorded font resource; a GameException stops the loop at the failing entry.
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
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}
	
	/**
	 * Orders cards by StarLevel descending, then Level descending: (3, 10) vs (3, 12) gives 12 -
	 * 10 = 2, so the level-12 card comes first. If a key is missing, the pair compares as equal.
	 */
	class ComparatorCard implements Comparator<JSONObject> { 		
		@Override
		public int compare(JSONObject arg0, JSONObject arg1) {
			int i = 0;
			

			try {
				int rank0 = arg0.getInt("StarLevel");
				int rank1 = arg1.getInt("StarLevel");
				int level0 = arg0.getInt("Level");
				int level1 = arg1.getInt("Level");			
				
				if (rank0 == rank1) {					
					i = level1 - level0;
				} else {					
					i = rank1 - rank0;
				}				
			} catch (Exception e) {
				
			}
			return i;
		} 
	}

}
