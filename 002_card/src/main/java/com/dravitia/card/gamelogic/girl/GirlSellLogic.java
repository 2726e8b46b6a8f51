/*
 * Runs the screen for selling cards: it lists the user's sellable cards, lets the player toggle
 * cards into a sell selection, and sends a Card.Sell request whose response rebuilds the list.
 * show registers the draw engines and builds the list. The owner then calls Step each frame and
 * feeds server responses to updateData. While a card-info view or confirm dialog is open, Step
 * hands input to it alone. getResult reports 0 while active, 2 while a modal view is open and 1
 * once the player leaves; remove unregisters the engines and frees resources.
 */
package com.dravitia.card.gamelogic.girl;

import android.graphics.PointF;
import android.os.Message;
import android.util.Log;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.dravitia.card.Cardstart;
import com.dravitia.card.LoadingLogic;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.GameLogic;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.medal.MedalLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.UserInfoUtil;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GirlSellLogic implements GameLogic
{
	private FreeTypeFontGenerator mFontGtor = null;
	protected GameApplication mApp = null;
	private SceneInterface msf = null;
	
	
	/**
	 * Count of outstanding sends: updateData decrements it on each response and drops the wait
	 * overlay once it is zero or below.
	 */
	private int mIsSend = 0;
	private CardInfoLogic mCardInfoLogic = null;

	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mWaitEngine = null;
	private GameBtnEngine mBtnEngine = null;
	private GameBtnEngine mSelBtnEngine = null;
	private InfoEngine mInfoEngine = null;

	
	private DrawItem mBg1 = null;
	private int mIndex = 0;
	private DrawItem mBackbtn = null;
	private DrawItem mSellbtn = null;
	
	private DrawItem mWait = null;
	private DrawItem mWaitBg = null;
	
	/**
	 * Screen state polled through getResult: 0 active, 1 leave requested, 2 a card-info view or
	 * confirm dialog is showing.
	 */
	private int mResult = -1;
	
	private int mUsedDP = -1;

	private UIList mGirlUIList = null;
	
	/**
	 * Cards eligible for sale, filled and sorted by order; a slot's UserDataInt3 index points into
	 * this list.
	 */
	private ArrayList<JSONObject> mCardlist = null;
	/**
	 * Cards the player has selected, holding the same JSONObject instances as mCardlist so remove
	 * on deselect finds them.
	 */
	private ArrayList<JSONObject> mCardSellList = null;
	
	private ConfirmDialog mConfirmDialog = null;
	
	private ArrayList<EngineInterface> engs = null;
	
	private ArrayList<String> mFontRes = null;
	
	/**
	 * CardIDs of every card sent for sale, accumulated across sells, so doDispose can recycle
	 * their head images.
	 */
	private ArrayList<Integer> sellcardids = null;
	
	/**
	 * Touch-down point and drag flag: a vertical drag over 10 pixels marks the gesture as a scroll
	 * so the following touch-up does not select a row.
	 */
	private PointF downV = new PointF();
	private boolean isCancelClick = false;
	
	/**
	 * Row IDs of the most recent sell request, used on success to drop exactly those cards from
	 * the user data.
	 */
	private List<Integer> mSellIDList = null;
	
	/**
	 * 当前总价格统
	 */
	private int mCurPrice = 0;
	
	public GirlSellLogic(GameApplication app,SceneInterface mf)
	{
		// Builds all fixed drawables once; show only registers the engines that hold them.
		try{
			mApp = app;
			msf = mf;
			mFontRes = new ArrayList<String>();
			mBGEngine = new GameObjectsEngine();
			mWaitEngine = new GameObjectsEngine();
			mBtnEngine = new GameBtnEngine();
			mSelBtnEngine = new GameBtnEngine();
			mInfoEngine = new InfoEngine();
			engs = new ArrayList<EngineInterface>();
			
			mWait = new DrawItem();
			mWait.Id = "wait_128_wait";
			mWait.GameResourceId = "waiting_wangluo9";
			mWait.Width = 157;
			mWait.Height = 185;
			mWait.WorldCenterX = 320;
			mWait.WorldCenterY = 480;

			// Translucent black backdrop for the wait spinner, centred like the spinner at (320,
			// 480) and drawn first so it sits behind it.
			mWaitBg = new DrawItem();
			mWaitBg.Id = "wait_128_bg";
			mWaitBg.GameResourceId = "tybg_black";
			mWaitBg.Width = 640;
			mWaitBg.Height = 1140;
			mWaitBg.WorldCenterX = 320;
			mWaitBg.WorldCenterY = 480;
			mWaitBg.Alpha = 0.6f;
			
			mWaitEngine.addToDrawList(mWaitBg);
			mWaitEngine.addToDrawList(mWait);
			

			mBg1 = new DrawItem();
			mBg1.Id = "mainheadbgid";
			mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
			mBg1.Width = 596;
			mBg1.Height = 665;
			mBg1.WorldCenterX = 320;
			mBg1.WorldCenterY = 475;
			
			mBGEngine.addToDrawList(mBg1);
			

			mBackbtn = new DrawItem();
			mBackbtn.Id = "backsel_btn";
			mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
			mBackbtn.Width = 136;
			mBackbtn.Height = 52;
			mBackbtn.WorldCenterX = 132;
			mBackbtn.WorldCenterY = 776;
			mBackbtn.EnableTouched = true;
			mBackbtn.BtnTextGameResourceID = "ty_all28";
			mBackbtn.BtnText = "返回";
			mBackbtn.BtnTextColor = Util.colorFromHex(0xFFFFFFFF);
			
			// The sell button starts gray and untouchable; doClickSelSlot enables it on the first
			// selection.
			mSellbtn = new DrawItem();
			mSellbtn.Id = "sell_btn";
			mSellbtn.GameResourceId = "tybtn_shengji_btn_xiao_gray";
			mSellbtn.Width = 135;
			mSellbtn.Height = 55;
			mSellbtn.WorldCenterX = 528;
			mSellbtn.WorldCenterY = 187;
			mSellbtn.EnableTouched = false;
			mSellbtn.BtnTextGameResourceID = "ty_all26";
			mSellbtn.BtnText = "出 售";
			mSellbtn.BtnTextOffsetX = 3;
			mSellbtn.BtnTextOffsetY = 1;
			mSellbtn.BtnTextColor = Util.colorFromHex(0xFFCCCCCC);


			mBtnEngine.addToDrawList(mBackbtn);
			mBtnEngine.addToDrawList(mSellbtn);
			
			mGirlUIList = new UIList(570, 492, 320, 476, 126, 565, false);
			
			mCardlist = new ArrayList<JSONObject>();
			mCardSellList = new ArrayList<JSONObject>();

			
			initUserInfo();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Places the title and the count and total labels; the title x is 320 minus half its text
	 * width, so it is centred on the 640-wide screen.
	 */
	private void initUserInfo()
	{
		try{
			mInfoEngine.setInfoText("zzszsnxz","ty_all28", "出售",Util.colorFromHex(0xFFFFFFFF), (320 - CardUtil.getBitmapFontWidth("ty_all28", "出售") / 2f), 800 - 13,0,0f);
			mInfoEngine.setInfoText("yx","ty_all24", "已选数量:",Util.colorFromHex(0xFF5BE1FF), 90, 200 - 2,0,0f);
			mInfoEngine.setInfoText("yxnum","ty_all24", "0",Util.colorFromHex(0xFFFFFFFF), 90+116, 200 - 2,0,0f);
			mInfoEngine.setInfoText("zjcs","ty_all24", "总金币:",Util.colorFromHex(0xFF5BE1FF),90+165, 200 - 2,0,0f);
			mInfoEngine.setInfoText("zjcsnum","ty_all24", "0",Util.colorFromHex(0xFFFFFFFF), 90+258, 200 - 2,0,0f);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void show()
	{
		try{

			// Resets the result to active so a screen that was left earlier can be shown again.
			mResult = 0;
			DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			
			engs.add(mBGEngine);
			engs.add(mSelBtnEngine);
			engs.add(mBtnEngine);
			engs.add(mInfoEngine);
			
			doList();
		}catch(Exception e){e.printStackTrace();}
	}
	
	public ArrayList<EngineInterface> getEngs()
	{
		return engs;
	}
	
	/**
	 * Appends to mCardlist without clearing it, so callers must clear first, as doList does
	 * through clearList. A card is kept only if it is off the default formation, is not SelfCard,
	 * is not Engaging and its card type is not 3; the result is sorted with ComparatorCard.
	 */
	private void order()throws Exception
	{
		for(int j = 0 ;  j < GamingScenes.UserInfo.CardList.length(); j++){
			JSONObject  cards = GamingScenes.UserInfo.CardList.getJSONObject(j);
			int cardtype = GamingScenes.UserInfo.CardInfoMap.get(cards.getInt("CardID")).cardtype;
			if(!isOnFormation(cards.getInt("ID")) && !cards.getBoolean("SelfCard") && cardtype != 3 
					&& (!cards.getBoolean("Engaging"))){
				mCardlist.add(cards);
			}
		}
		ComparatorCard comparator = new ComparatorCard();      //实例化排序规则的类
		Collections.sort(mCardlist, comparator);
	}
	
	/**
	 * Grid entries with Card_ID of zero or below are empty places and are skipped; any JSON error
	 * counts as not on the formation.
	 */
	private boolean isOnFormation(int cid)
	{
		try{
			JSONArray gs = GamingScenes.UserInfo.DefaultFormation.getJSONArray("Grids");
			for(int j = 0 ; j < gs.length() ; j++){
				int id = gs.getJSONObject(j).getInt("Card_ID");
				if(id <= 0)
					continue;
				if(cid == id)
					return true;
			}
		}catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Rebuilds the list from GamingScenes.UserInfo each time, so after a sale it reflects the
	 * removed cards. mIndex is reset per card, so slot ids run _0, _1, … in sorted order.
	 */
	private void  doList()throws Exception
	{
		clearList();
		order();
		for(int i = 0 ; i < mCardlist.size() ; i++){
			
			JSONObject card = mCardlist.get(i);
			mIndex = i;
			addOneSelSlot(card);
			
		}
		
		
		// The list's bottom line is added after the slots.
		mSelBtnEngine.addToDrawList(mGirlUIList.getBottomLine());
	}
	
	/**
	 * Scales the base price by MedalLogic.PriceUp and truncates: a price of 105 with a multiplier
	 * of 1.5 gives 157, not 158.
	 */
	private int getRealPrice(int price)
	{
		return (int) (price * MedalLogic.PriceUp);
	}
	
	/**
	 * Builds one list row: an outer slot, clipped by the stencil to the list's visible area, that
	 * carries up to 16 sub-draws. CardUtil.setSubCardProperty fills the head images from index 0
	 * and returns the last index it used; the row's own parts follow from add + 1. On an exception
	 * the partly built slot is returned, and it is added to the list only if every step before
	 * addItem succeeded.
	 */
	private DrawItem addOneSelSlot(JSONObject card)
	{
		DrawItem oneselslot = new DrawItem();
		try{

			oneselslot.Id = "cardselslotidMT_" + mIndex;
			oneselslot.GameResourceId = "";
			oneselslot.Width = 565;
			oneselslot.Height = 125;
			oneselslot.ZCWidth = 565;
			oneselslot.ZCHeight = 125;
			oneselslot.WorldCenterX = 320;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mGirlUIList.getmListWidth();
			oneselslot.StencilHeight = mGirlUIList.getmListHeight();
			oneselslot.StencilWorldCenterX = mGirlUIList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mGirlUIList.getListWorldCenterY();

			oneselslot.UserData = card;
			
			DrawItem[] subs = new DrawItem[16];
			subs[0] = new DrawItem();
			subs[0].Id = "headid_" + mIndex;
			subs[0].GameResourceId = "";
			subs[0].SubCenterX = -223;
			subs[0].SubCenterY = 0;
	        subs[0].ZCWidth = 112;
	        subs[0].ZCHeight = 118;
	        subs[0].SubEnableTouched = true;
	        // UserDataInt3 stores the row's position in mCardlist, which doClick passes to
	        // CardInfoLogic.show.
	        subs[0].UserData = card;
			subs[0].UserDataInt3 = mIndex;
			
			
			int add = CardUtil.setSubCardProperty(subs, card, 0);
			
			// Touch target for the whole row: UserDataBln0 is the selected flag, UserDataInt4 the
			// scaled price, and FatherDraw lets doClickSelSlot reach sibling sub-draws. The id
			// starts with "cardselslotid_", which the outer slot's "cardselslotidMT_" id does not
			// contain, so only this sub-draw matches the selection click.
			subs[add + 1] = new DrawItem();
			subs[add + 1].Id = "cardselslotid_" + mIndex;
			subs[add + 1].GameResourceId = "tybtn_liebiao_tongyong";
			subs[add + 1].SubCenterX = 4;
			subs[add + 1].SubCenterY = -3;
	        subs[add + 1].ZCWidth = 565;
	        subs[add + 1].ZCHeight = 125;
	        subs[add + 1].SubEnableTouched = true;
	        subs[add + 1].UserDataBln0 = false;
	        subs[add + 1].FatherDraw = oneselslot;
	        subs[add + 1].UserData = card;
			subs[add + 1].UserDataInt4 = getRealPrice(card.getInt("Price"));
	        
	        // Selection checkbox image, swapped between its normal and "_sel_" forms by
	        // doClickSelSlot.
	        subs[add + 2] = new DrawItem();
	        subs[add + 2].Id = "zzid";
	        subs[add + 2].GameResourceId = "tybg_liebiao_xuanze_tongyong";
			subs[add + 2].SubCenterX = 240;
			subs[add + 2].SubCenterY = 7;
	        subs[add + 2].ZCWidth = 58;
	        subs[add + 2].ZCHeight = 54;
	        
	        
	        subs[add + 3] = new DrawItem();
	        subs[add + 3].Id = "nameid";

			CardData cd = GamingScenes.UserInfo.CardInfoMap.get(card.getInt("CardID"));
			// With no CardData for the CardID, only the level text is shown.
			if(cd == null){
				subs[add + 3].Text = "  Lv." + card.getInt("Level");
			}
			else{
				subs[add + 3].Text = CardUtil.getCardName(card,subs[add + 3]) + "  Lv."+card.getInt("Level");
			}

			Log.d("zbh",card.getInt("ID") + " " + subs[add + 1].Text  + " ~~");
			subs[add + 3].SubCenterX = -145;
			subs[add + 3].SubCenterY = 34;
			
			
			subs[add + 4] = new DrawItem();
			subs[add + 4].Id = "hpid";
			subs[add + 4].Text = card.getInt("HP") + "";
			subs[add + 4].GameResourceId = "ty_all22";
			subs[add + 4].SubCenterX = -119;
			subs[add + 4].SubCenterY = -3;
			subs[add + 4].color = Util.colorFromHex(0xFFF1ECC4);


			subs[add + 5] = new DrawItem();
			subs[add + 5].Id = "atkid";
			subs[add + 5].Text = card.getInt("ATK") + "";
			subs[add + 5].GameResourceId = "ty_all22";
			subs[add + 5].SubCenterX = -23;
			subs[add + 5].SubCenterY = -3;
			subs[add + 5].color = Util.colorFromHex(0xFFF1ECC4);
			

			subs[add + 6] = new DrawItem();
			subs[add + 6].Id = "price";
			// Shows the same scaled price that selection adds to the total, so the row and the
			// running total agree.
			subs[add + 6].Text = subs[add + 1].UserDataInt4 +"";
			subs[add + 6].GameResourceId = "ty_all24";
			subs[add + 6].SubCenterX = 128;
			subs[add + 6].SubCenterY = 34;
			subs[add + 6].color = Util.colorFromHex(0x0fffffffL);

			
			subs[add + 7] = new DrawItem();
			subs[add + 7].Id = "hpicon";
			subs[add + 7].GameResourceId = "tybg_tubiao_xue";
			subs[add + 7].SubCenterX = -132;
			subs[add + 7].SubCenterY = -13;
			subs[add + 7].ZCWidth = 28;
			subs[add + 7].ZCHeight = 29;
			
			
			subs[add + 8] = new DrawItem();
			subs[add + 8].Id = "atkicon";
			subs[add + 8].GameResourceId = "tybg_tubiao_gong";
			subs[add + 8].SubCenterX = -36;
			subs[add + 8].SubCenterY = -13;
			subs[add + 8].ZCWidth = 28;
			subs[add + 8].ZCHeight = 29;
			
			
			subs[add + 9] = new DrawItem();
			subs[add + 9].Id = "coinicon";
			subs[add + 9].GameResourceId = "tybg_tubiao_youxibi";
			subs[add + 9].SubCenterX = 104;
			subs[add + 9].SubCenterY = 25;
			subs[add + 9].ZCWidth = 49;
			subs[add + 9].ZCHeight = 37;
				
			
			// Cards with a skill get its icon and name. The name's font resource is recorded in
			// mFontRes so doDispose can free it; cards without a skill get empty placeholders at
			// the same indices.
			if(card.has("SkillID")){

				subs[add + 10] = new DrawItem();
				subs[add + 10].Id = "skillicon";
				subs[add + 10].GameResourceId = "tybg_jineng1_xinpian" + card.getString("SkillID");
				subs[add + 10].SubCenterX = 60;
				subs[add + 10].SubCenterY = -13;
				subs[add + 10].ZCWidth = 40;
				subs[add + 10].ZCHeight = 40;
					
				subs[add + 11] = new DrawItem();
				subs[add + 11].Id = "skilnameid";
				subs[add + 11].Text = GamingScenes.UserInfo.SkillInfoMap.get(card.getString("SkillID")).name;
				String fontRes = CardUtil.getFontRes(subs[add + 11].Text, 22);
				mFontRes.add(fontRes);
				subs[add + 11].GameResourceId = fontRes;
				subs[add + 11].SubCenterX = 78 + 1;
				subs[add + 11].SubCenterY = -3;
				subs[add + 11].color = Util.colorFromHex(0xFFF1ECC4);
				
				
			}
			else{
				
				subs[add + 10] = new DrawItem();
				subs[add + 10].Id = "skillicon";
				subs[add + 10].GameResourceId = "";
				subs[add + 10].SubCenterX = 40;
				subs[add + 10].SubCenterY = -13;
				subs[add + 10].ZCWidth = 34;
				subs[add + 10].ZCHeight = 30;
					
				subs[add + 11] = new DrawItem();
				subs[add + 11].Id = "skilnameid";
				subs[add + 11].Text = "";
				subs[add + 11].SubCenterX = 59;
				subs[add + 11].SubCenterY = -3;
				subs[add + 11].color = Util.colorFromHex(0xFFF1ECC4);
				
			}
			oneselslot.SubDraws = subs;
			
			// Registered with both the scrolling list and the touch engine, and clearList empties
			// both.
			mGirlUIList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);	
			
			mIndex ++;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return oneselslot;
	}
	
	/**
	 * Clears the touch engine, the list and the candidate cards; the sell selection and total are
	 * left for the caller to reset.
	 */
	private void clearList()
	{
		mSelBtnEngine.removeAll();
		mGirlUIList.clearList();
		mCardlist.clear();
		mIndex = 0;
	}
	
	
	/**
	 * Marks the screen as left before unregistering, so getResult reports 1 afterwards.
	 */
	public void remove() {
		try{
			mResult = 1;
			DrawEngine.getInstance().RemoveBaseEngine(mBGEngine);
			

			DrawEngine.getInstance().RemoveBaseEngine(mSelBtnEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mBtnEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
			
			
			doDispose();
		}catch(Exception e){}
	}

	private void stepUI(TouchEvent te,KeyEvent ke)
	{
		try{
			
			// On touch-up the fixed buttons are checked first, but the list is still tested after
			// them in the same event.
			if(te != null && te.IsTouchUp){
				ArrayList<DrawItem> at = mBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
				if(at != null && at.size() > 0){
					if (at.get(0).Id.equals(mBackbtn.Id))
					{
						try{SoundEngine.getInstance().playSound("sound_btn");}catch(GameException e){e.printStackTrace();}
						mResult = 1;
					}else if (at.get(0).Id.equals(mSellbtn.Id))
					{
						try{SoundEngine.getInstance().playSound("sound_btn");}catch(GameException e){e.printStackTrace();}
						doSell();
					}
					
					
					
				}
				// Rows are hit-tested only when the gesture was not a drag and the list area
				// applies; otherwise the touch-up still reaches the row engine, without a
				// selection.
				if(!isCancelClick && mGirlUIList.isListArea()){
					doClick(te);
				}
				else{
					mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
				}
			}else if(te != null&& te.IsTouchDown){
				downV.x = te.TouchX;
				downV.y = te.TouchY;
				isCancelClick = false;
			}else if(te != null&& te.IsTouchDragged){
				// Only vertical movement cancels a click, since the list scrolls vertically; for
				// example a drag from y 300 to y 312 exceeds 10 and cancels.
				if(Math.abs(downV.y - te.TouchY) > 10){
					isCancelClick = true;
				}
			}
			
			mBtnEngine.step(te, ke);
			mSelBtnEngine.step(te, ke);
			
			// Touches left of x 160 clear the pressed state of each row's sub-draw at index 5,
			// which comes from CardUtil.setSubCardProperty, by cutting its resource id at "@".
			if(te != null && te.TouchX < 160){
				for(DrawItem one : mGirlUIList.getUIItemList()){
					if(one.SubDraws[5].GameResourceId.contains("@down")){
						one.SubDraws[5].GameResourceId = one.SubDraws[5].GameResourceId.substring(0,one.SubDraws[5].GameResourceId.indexOf("@"));
					}
					one.SubDraws[5].Down = false;
				}
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Per-frame entry with a fixed priority: an open card-info view takes all input; when it
	 * finishes it is dropped. A confirm dialog with result 0 is still waiting; 1 confirms and
	 * sends the sale; 2 cancels. Only with neither open do the list and buttons get the input. The
	 * screen returns to state 0 on the frame a modal closes.
	 */
	public void Step(TouchEvent te,KeyEvent ke)
	{
		if(mCardInfoLogic != null && !mCardInfoLogic.isOver()){
			mCardInfoLogic.step(te, ke);
		}else if(mCardInfoLogic != null && mCardInfoLogic.isOver()){
			mCardInfoLogic = null;
			mResult = 0;
		}
		else if(mConfirmDialog != null && mConfirmDialog.getResult() == 0){
			mConfirmDialog.step(te, ke);
		}else if(mConfirmDialog != null && mConfirmDialog.getResult() == 1){
			try {
				sendSell();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mConfirmDialog = null;
			mResult = 0;
		}
		else if(mConfirmDialog != null && mConfirmDialog.getResult() == 2){
			mConfirmDialog = null;
			mResult = 0;
		}
		else{
			mGirlUIList.stepList(te, ke);
			stepUI(te, ke);
		}
	}

	
	/**
	 * Sells at once unless a selected card has StarLevel 4 or more and a card type other than 4.
	 * For example, a 5-star card of type 4 sells without asking, but a 4-star card of type 2 opens
	 * the confirm dialog, and Step acts on its answer.
	 */
	private void doSell()
	{
		try{
			int star = 0;
			boolean shouldAsk = false;
			for(JSONObject card : mCardSellList){
				star = card.getInt("StarLevel");
				int cardtype = GamingScenes.UserInfo.CardInfoMap.get(card.getInt("CardID")).cardtype;
				if(star >= 4 && !(cardtype == 4)){
					shouldAsk = true;
					break;
				}
			}
			if(!shouldAsk){
				sendSell();
				return;
			}
			
			mConfirmDialog = new ConfirmDialog("当前选择的卡牌中包含了$4星或4星以上$的卡牌，是否继续？",1, null);
			mConfirmDialog.show();
			mResult = 2;
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Needs at least one selected card: the ids are joined as "12,34," and the last character is
	 * cut to give "12,34", so an empty selection makes substring throw. The sell button is
	 * touchable only while something is selected. mSellIDList is refilled here for updateData.
	 */
	private void sendSell()throws JSONException
	{
		PostEntity pe = new PostEntity("Card.Sell",  ((Cardstart)mApp).USERID + "", "1" , "1");
		if(sellcardids == null)
			sellcardids = new ArrayList<Integer>();
		
		if(mSellIDList == null)
			mSellIDList = new ArrayList<Integer>();
		mSellIDList.clear();
		StringBuilder sb = new StringBuilder();
		int id = 0;
		for(JSONObject card : mCardSellList){
			id = card.getInt("ID");
			sb.append(id).append(",");
			mSellIDList.add(id);
			sellcardids.add(card.getInt("CardID"));
		}
		String ids = sb.toString();
		ids = ids.substring(0, ids.length() - 1);
		pe.addNameValuePair("ids", ids);
		pe.addNameValuePair("tiny", "1");
		sendMsg(pe);
		Log.d("zbh", "sell " + ids);
	}
	
	/**
	 * Acts on the first matching touched row part only: a head opens the card-info view over the
	 * whole list at the row's index, and the row background toggles selection.
	 */
	private void doClick(TouchEvent te)throws Exception
	{
		ArrayList<DrawItem> theads = mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
		if(theads != null){
			for(DrawItem t : theads){
				if(t.Id.contains("headid")){
					try{SoundEngine.getInstance().playSound("sound_btn");}catch(GameException e){e.printStackTrace();}
					mCardInfoLogic = new CardInfoLogic(mApp);
					mCardInfoLogic.show((JSONObject)t.UserData, mCardlist,t.UserDataInt3);
					mResult = 2;
					return;
				}
				else if(t.Id.contains("cardselslotid_")){
					try{SoundEngine.getInstance().playSound("sound_btn");}catch(GameException e){e.printStackTrace();}
					doClickSelSlot(t);
					return;
				}
			}
		}
	}
	
	/**
	 * Toggles one row, keeping count, total and sell button in step. Selecting a row priced 120
	 * with a total of 0 gives total 120 and count 1, and deselecting it returns both to 0 and
	 * grays the button. The hard-coded index 6 must be where addOneSelSlot put the checkbox, which
	 * depends on the value CardUtil.setSubCardProperty returns.
	 */
	private void doClickSelSlot(DrawItem t)throws Exception
	{
		Log.d("zbh", "doclick~~~  " + t.Id);
		if(t.UserDataBln0){
			t.FatherDraw.SubDraws[6].GameResourceId = "tybg_liebiao_xuanze_tongyong";
			t.UserDataBln0 = false;
			JSONObject card = (JSONObject)t.UserData;
			mCardSellList.remove(card);
			
			if(mCardSellList.size() <= 0){
				mSellbtn.GameResourceId = "tybtn_shengji_btn_xiao_gray";
				mSellbtn.EnableTouched = false;
				mSellbtn.BtnTextColor = Util.colorFromHex(0xFFCCCCCC);
			}
			
			mCurPrice = mCurPrice - t.UserDataInt4;
			mInfoEngine.setInfoText("yxnum","ty_all24", "" + mCardSellList.size(),Util.colorFromHex(0xFFFFFFFF), 90+116, 200 - 2,0,0f);		
			mInfoEngine.setInfoText("zjcsnum","ty_all24", "" + mCurPrice,Util.colorFromHex(0xFFFFFFFF),90+258, 200 - 2,0,0f);
		}else{
			t.FatherDraw.SubDraws[6].GameResourceId = "tybg_liebiao_xuanze_sel_tongyong";
			t.UserDataBln0 = true;
			JSONObject card = (JSONObject)t.UserData;
			mCardSellList.add(card);
			mSellbtn.GameResourceId = "tybtn_shengji_btn_xiao";
			mSellbtn.EnableTouched = true;
			mSellbtn.BtnTextColor = Util.colorFromHex(0xFFFFFFFF);
			mCurPrice = mCurPrice + t.UserDataInt4;
			mInfoEngine.setInfoText("yxnum","ty_all24", "" + mCardSellList.size(),Util.colorFromHex(0xFFFFFFFF), 90+116, 200 - 2,0,0f);		
			mInfoEngine.setInfoText("zjcsnum","ty_all24", "" + mCurPrice,Util.colorFromHex(0xFFFFFFFF),90 + 258, 200 - 2,0,0f);
		}
	}
	
	
	/**
	 * Raises the loading send count, which updateData lowers on the response. The request, tagged
	 * with the scene interface given to the constructor, goes to the application's UI handler as a
	 * Message.
	 */
	private void sendMsg(PostEntity pe) {
		LoadingLogic.getInstance().increaseSendCount();
		pe.setSceneInterface(msf);
		Message msg = new Message();
		msg.obj = pe;
		((Cardstart) mApp).UIHandler.sendMessage(msg);
	}
	
	@Override
	public void pause() {

	}
	@Override
	public void resume() {

	}
	/**
	 * Frees every skill-name font created by addOneSelSlot and the head resources of every card
	 * sent for sale; a GameException stops the loop early.
	 */
	@Override
	public void doDispose() {
		try{
			for(String res : mFontRes){
				ResourceEngine.getInstance().recycleBMFontByResID(res);
			}
			
			if(sellcardids != null){
				for(int cardid : sellcardids){
					CardUtil.recycleHeadRes2(cardid);
				}
			}
		}catch(GameException e){e.printStackTrace();}
	}

	@Override
	public void doReset() {
		
	}

	/**
	 * Always false; leaving the screen is signalled through getResult instead.
	 */
	@Override
	public boolean isOver() {
		return false;
	}



	public int getResult() {
		return mResult;
	}



	/**
	 * Handles responses only, and each one lowers the loading send count. A JSON Error field or a
	 * non-200 status goes to ErrorProcess. A successful Card.Sell updates the user record and
	 * header, removes the sold cards from the user data and then rebuilds the list. The rebuild
	 * must come after removeCards, or the sold cards would be listed again.
	 */
	@Override
	public void updateData(Object obj) 
	{
		if(obj != null && (obj instanceof ResponseEntity)) 
		{
			LoadingLogic.getInstance().reduceSendCount();
			try{
				ResponseEntity resey = (ResponseEntity) obj;
				if(resey.getStatusCode() == 200)
				{
					JSONObject resjson = resey.getResponseJSONObj();
					if(resjson.has("Error"))
					{
						ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
						
						if(mIsSend > 0)
							mIsSend--;
					}else if(resey.getCmd().equals("Card.Sell")) 
					{
						JSONObject result = resey.getResponseJSONObj();
												
						mCurPrice = 0;
						GamingScenes.UserInfo.User = result.getJSONObject("User");
						MainHeadLogic.getInstance().initUserInfo(true);
						
						UserInfoUtil.removeCards(mSellIDList);
						doList();
						// The rebuilt rows all start unselected, so the selection, sell button and
						// labels are reset to match.
						mCardSellList.clear();
						mSellbtn.GameResourceId = "tybtn_shengji_btn_xiao_gray";
						mSellbtn.EnableTouched = false;
						mSellbtn.BtnTextColor = Util.colorFromHex(0xFFCCCCCC);
						
						// 206 and 198 are the same places used in initUserInfo, 90 + 116 and 200 -
						// 2, and 348 is 90 + 258.
						mInfoEngine.setInfoText("yxnum", "ty_all24", "0" ,
								Util.colorFromHex(0xFFFFFFFF), 206, 198, 0 ,0);
						mInfoEngine.setInfoText("zjcsnum", "ty_all24", "0" ,
								Util.colorFromHex(0xFFFFFFFF), 348, 198, 0 ,0);
						
						if(mIsSend > 0)
							mIsSend--;
						ErrorProcess.processGameErrorCode("出售成功", mApp);
					}
				}else
				{
					ErrorProcess.processServerErrorCode(mApp);

					if(mIsSend > 0)
						mIsSend--;
				}
				
				if(mIsSend <= 0){
					DrawEngine.getInstance().RemoveBaseEngine(mWaitEngine);
				}
				
			}catch(Exception e)
			{
				e.printStackTrace();
				Log.d("zbh","ex " + e.getMessage());
			}

		}
		
	}
	
	/**
	 * Sorts sale candidates in ascending order. Type-4 cards come before all others; otherwise
	 * lower DP comes first. On equal DP, type-5 cards come first, then lower Level, then lower
	 * CardID. For example, two cards with DP 3, levels 5 and 2, put the level-2 card first. Any
	 * lookup or JSON failure compares as equal.
	 */
	class ComparatorCard implements Comparator<JSONObject>{      //自己实现的排序规则
	    public int compare(JSONObject first, JSONObject second) {

	    	try{
	    		
	    		int cardtype0 = GamingScenes.UserInfo.CardInfoMap.get(first.getInt("CardID")).cardtype;
	    		int cardtype1 = GamingScenes.UserInfo.CardInfoMap.get(second.getInt("CardID")).cardtype;
	    		
				int rank0 = first.getInt("DP");
				int rank1 = second.getInt("DP");
				
				int level0 = first.getInt("Level");
				int level1 = second.getInt("Level");
				
				int card0 = first.getInt("CardID");
				int card1 = second.getInt("CardID");

				
				if(cardtype0 == 4 && cardtype1 != 4){
					return -1;
				}else if(cardtype0 != 4 && cardtype1 == 4){
					return 1;
				}
				
				if(rank0 == rank1){
					
					if(cardtype0 == 5 && cardtype1 != 5){
						return -1;
					}else if(cardtype0 != 5 && cardtype1 == 5){
						return 1;
					}
					
					if(level0 == level1){
						return card0 - card1;
					}else{
						return level0 - level1;
					}
				}else{
					if(rank1 == rank0){
						return card0 - card1;
					}else{
						return rank0 - rank1;
					}
				}
				
	    	}catch(Exception e){
	    		
	    	}
			
			
			return 0;

	    }
	}
	
}
