/*
 * Shows a scrollable list of the player's cards (card types 3 and 4 excluded), sorted with those
 * already in the default formation first. The user toggles which cards go into the formation,
 * within the number of unlocked grids and a leadership (DP) budget, and then submits the choice as
 * a "Formation.Change" request. The constructor builds the fixed draw items, and show() computes
 * the DP already in use, registers the engines and builds the list. Step() then routes each input
 * either to an open card detail view or to the list and buttons, and updateData() writes the
 * server's formations back into the shared GamingScenes.UserInfo. The outcome is exposed through
 * mResult.
 */
package com.dravitia.card.gamelogic.mainmenulogic;

import android.graphics.PointF;
import android.os.Message;
import android.util.Log;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.dravitia.card.Cardstart;
import com.dravitia.card.LoadingLogic;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.GameLogic;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.guide.GuideActionLogic;
import com.dravitia.card.guide.GuideArea;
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

public class BattleSelLogic implements GameLogic{
	private FreeTypeFontGenerator mFontGtor = null;
	protected GameApplication mApp = null;
	private SceneInterface mSceneInterface = null;
	/**
	 * Count of outstanding requests checked in updateData: each handled reply decrements it while
	 * it is positive, and once it is zero or below, the wait overlay engine is unregistered.
	 */
	private int mIsSend = 0;
	/**
	 * Non-null while a card detail view opened from a head icon is active; Step sends all input to
	 * it until it reports isOver, then drops it.
	 */
	private CardInfoLogic mCardInfoLogic = null;
	
	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mWaitEngine = null;
	
	private GameBtnEngine mBtnEngine = null;
	private GameBtnEngine mSelBtnEngine = null;
	
	private InfoEngine mInfoEngine = null;
	
	private DrawItem mBg1 = null;
	
	/**
	 * Suffix for slot and head ids; clearList resets it, so ids restart at 0 on every rebuild and
	 * match positions in mCardlist.
	 */
	private int mIndex = 0;
	
	private DrawItem mBackbtn = null;
	private DrawItem mOKbtn = null;
	private DrawItem mWait = null;
	private DrawItem mWaitBg = null;
	
	/**
	 * -1 before show, 0 while the list is active, 1 after back, a successful formation reply or
	 * remove, and 2 while a card detail view is open.
	 */
	private int mResult = -1;
	/**
	 * Sum of DP of the currently chosen cards; it is compared against the user's DP in
	 * updateListUI, and the deselect path clamps it at 0.
	 */
	private int mUsedDP = -1;
	
	private UIList mGirlUIList = null;
	
	/**
	 * Eligible cards in display order; it is also handed to CardInfoLogic together with the tapped
	 * card's index.
	 */
	private ArrayList<JSONObject> mCardlist = null;
	
	/**
	 * Cards currently chosen for the formation; their order becomes the order of the "positions"
	 * sent to the server.
	 */
	private ArrayList<JSONObject> mCardSellList = null;
	
	private ArrayList<EngineInterface> engs = null;
	/**
	 * Font resource ids recorded while building slots, so doDispose can recycle each one.
	 */
	private ArrayList<String> mFontRes = null;
	/**
	 * Touch-down point; a vertical drag of more than 10 units from it sets isCancelClick, so that
	 * lifting the finger after scrolling does not toggle a slot.
	 */
	private PointF downV = new PointF();
	private boolean isCancelClick = false;
	
	public BattleSelLogic(GameApplication app,SceneInterface scenceInterface)
	{	
		try
		{
			this.mApp = app;
			this.mSceneInterface = scenceInterface;
			mFontRes = new ArrayList<String>();
			engs = new ArrayList<EngineInterface>();
			
			mBGEngine = new GameObjectsEngine();
			mWaitEngine = new GameObjectsEngine();
			mBtnEngine = new GameBtnEngine();
			mSelBtnEngine = new GameBtnEngine();
			mInfoEngine = new InfoEngine();
			// Waiting overlay: the icon is centered over a translucent full-screen backdrop, and
			// both live in mWaitEngine, which updateData unregisters once no requests remain.
			mWait = new DrawItem();
			mWait.Id = "wait_128_wait";
			mWait.GameResourceId = "waiting_wangluo9";
			mWait.Width = 157;
			mWait.Height = 185;
			mWait.WorldCenterX = 320;
			mWait.WorldCenterY = 480;
			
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
			mBackbtn.BtnTextColor = Util.colorFromHex(-1L);
			
			// Starts gray and untouchable. doList and doClickSelSlot switch it to the active
			// resource and enable touch whenever at least one card is chosen, and back to gray
			// when none are.
			mOKbtn = new DrawItem();
			mOKbtn.Id = "sell_btn";
			mOKbtn.GameResourceId = "tybtn_shengji_btn_xiao_gray";
			mOKbtn.Width = 149;
			mOKbtn.Height = 55;
			mOKbtn.WorldCenterX = 528;
			mOKbtn.WorldCenterY = 187;
			mOKbtn.EnableTouched = false;
			mOKbtn.BtnTextGameResourceID = "ty_all26";
			mOKbtn.BtnText = "确 定";
			mOKbtn.BtnTextOffsetX = 3;
			mOKbtn.BtnTextOffsetY = 1;
			mOKbtn.BtnTextColor = Util.colorFromHex(0xffcccccc);
			mBtnEngine.addToDrawList(mBackbtn);
			mBtnEngine.addToDrawList(mOKbtn);
			
			// Each slot takes its stencil size and center from this list, so slots are clipped to
			// the list area while scrolling.
			mGirlUIList = new UIList(570, 492, 320, 476, 126, 565, false);
			
			
			
			mCardlist = new ArrayList<JSONObject>();
			mCardSellList = new ArrayList<JSONObject>();
			initUserInfo();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	private void initUserInfo()
	{
		try
		{
			// Centers the title horizontally: x is 320 minus half its measured width, e.g. a width
			// of 200 puts the left edge at 220.
			mInfoEngine.setInfoText("zzszsnxz", "ty_all26", "选择上阵妹纸",
					Util.colorFromHex(-1L),320 - CardUtil.getBitmapFontWidth("ty_all26", "选择上阵妹纸")/2f, 787, 0, 0);
			mInfoEngine.setInfoText("szmz", "ty_all24", "上阵妹纸",
					Util.colorFromHex(-10755585L),90, 198, 0, 0);
			mInfoEngine.setInfoText("ldl", "ty_all24", "领导力",
					Util.colorFromHex(-10755585L),256, 198, 0, 0);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Sums the DP of every grid in the default formation whose Card_ID is positive, looking each
	 * card up in CardsMap; empty grids with id 0 are skipped. Any missing JSON key throws to the
	 * caller.
	 */
	private void initUsedDP() throws JSONException
	{
		mUsedDP = 0;
		JSONArray gs = GamingScenes.UserInfo.DefaultFormation.getJSONArray("Grids");
		for (int j = 0; j < gs.length(); j++) 
		{
			int id = gs.getJSONObject(j).getInt("Card_ID");
			if(id > 0)
			{
				int cdp = GamingScenes.UserInfo.CardsMap.get(String.valueOf(id)).getInt("DP");
				mUsedDP+=cdp;
			}
		}
	}
	
	public void show()
	{
		try
		{
			mResult = 0;
			// Runs before doList because updateListUI, called inside doList, compares mUsedDP plus
			// each card's DP against the user's total.
			initUsedDP();
			DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			
			engs.add(mBGEngine);
			engs.add(mSelBtnEngine);
			engs.add(mBtnEngine);
			engs.add(mInfoEngine);
			doList();
			// Set after doList because getSelectedCount reads the flags on the freshly built list
			// items; e.g. 2 preselected cards and 4 unlocked grids show "2/4".
			mInfoEngine.setInfoText("szmznum", "ty_all24", getSelectedCount()+"/"+getUnlockCount(),
					Util.colorFromHex(-1L),191, 198, 0, 0);
			mInfoEngine.setInfoText("ldlnum", "ty_all24", (mUsedDP)+"/"+GamingScenes.UserInfo.User.getInt("DP"),
					Util.colorFromHex(-1L),348, 198, 0, 0);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public ArrayList<EngineInterface> getEngs()
	{
		return engs;
	}
	/**
	 * Appends without clearing, so it relies on doList calling clearList first. Cards with no
	 * CardData count as type 1 and are kept; types 3 and 4 are skipped before sorting.
	 */
	private void order() throws Exception
	{
		for (int j = 0; j < GamingScenes.UserInfo.CardList.length(); j++) 
		{
			JSONObject cards = GamingScenes.UserInfo.CardList.getJSONObject(j);
			CardData cd = GamingScenes.UserInfo.CardInfoMap.get(cards.getInt("CardID"));
			int cardtype = 1;
			if(cd!=null)
			{
				cardtype = cd.cardtype;
			}
			if(cardtype == 3 || cardtype == 4)
			{
				continue;
			}
			
			mCardlist.add(cards);
		}
		ComparatorCard comparator = new ComparatorCard();
		Collections.sort(mCardlist, comparator);
	}
	/**
	 * True when cid equals a positive Card_ID in the default formation's grids; any JSON error is
	 * swallowed and reads as false.
	 */
	private boolean isOnFormation(int cid)
	{
		try
		{
			JSONArray gs = GamingScenes.UserInfo.DefaultFormation.getJSONArray("Grids");
			for (int j = 0; j < gs.length(); j++) {
				int id = gs.getJSONObject(j).getInt("Card_ID");
				if(id >0 && cid == id)
				{
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		return false;
	}
	/**
	 * Rebuilds the list from scratch, in the order produced by order(); cards already on the
	 * formation start selected and are added to mCardSellList in that sorted order.
	 */
	private void doList() throws Exception
	{
		clearList();
		order();
		for (int i = 0; i < mCardlist.size(); i++) 
		{
			JSONObject card = mCardlist.get(i);
			DrawItem one = addOneSelSlot(card);
			if(isOnFormation(card.getInt("ID")))
			{
				// Marks the slot the same way the select branch of doClickSelSlot does: the
				// selection frame gets the selected resource and the slot button's flag is set.
				one.SubDraws[6].GameResourceId = "tybg_liebiao_xuanze_sel_tongyong";
				one.SubDraws[5].UserDataBln0 = true;
				mCardSellList.add(card);
			}
		}
		
		// Preselected cards mean there is already something to submit, so the OK button starts
		// active.
		if(mCardSellList.size()>0)
		{
			mOKbtn.GameResourceId = "tybtn_shengji_btn_xiao";
			mOKbtn.EnableTouched = true;
			mOKbtn.BtnTextColor = Util.colorFromHex(-1L);
		}
		updateListUI();
		mSelBtnEngine.addToDrawList(mGirlUIList.getBottomLine());
	}
	
	/**
	 * Counts the list items whose slot button (SubDraws[5]) has its selection flag set; this is
	 * the same flag doList and doClickSelSlot set on touch.
	 */
	private int getSelectedCount()
	{
		int count = 0;
		for (int i = 0; i < mGirlUIList.getUIItemList().size(); i++) {
			DrawItem one = mGirlUIList.getUIItemList().get(i);
			if(one.SubDraws[5].UserDataBln0 == true)
			{
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Counts grids with State 1, stopping at 5 to match the five positions sent by sendOnBattle;
	 * e.g. 7 unlocked grids give 5, and 3 give 3.
	 */
	private int getUnlockCount() throws JSONException
	{
		int unlockcount = 0;
		JSONArray gs = GamingScenes.UserInfo.DefaultFormation.getJSONArray("Grids");
		for (int j = 0; j < gs.length(); j++) {
			if(gs.getJSONObject(j).getInt("State") == 1)
			{
				unlockcount++;
				if(unlockcount == 5)
				{
					break;
				}
			}
		}
		return unlockcount;
	}
	
	
	/**
	 * Full when the number of chosen cards reaches the unlocked count; a JSON error is treated as
	 * not full.
	 */
	private boolean isFull()
	{
		try
		{
			if(getSelectedCount() >= getUnlockCount())
			{
				return true;
			}
		}
		catch(Exception ex)
		{
			
		}
		return false;
	}
	/**
	 * Refreshes only unselected slots; slots whose frame holds the selected resource are left
	 * touchable, so a chosen card can always be deselected. An unselected slot is locked when the
	 * list is full, and is also locked and its DP text tinted when its DP would overrun the
	 * budget. For example, with a total DP of 100 and 80 used, a card with DP 25 (105) locks, but
	 * one with DP 20 (100) stays enabled.
	 */
	private void updateListUI() throws JSONException
	{
		for (int i = 0; i < mGirlUIList.getUIItemList().size(); i++) {
			DrawItem one = mGirlUIList.getUIItemList().get(i);
			if(isFull())
			{
				if(!one.SubDraws[6].GameResourceId.equals("tybg_liebiao_xuanze_sel_tongyong"))
				{
					one.SubDraws[6].GameResourceId = "tybg_liebiao_guding_tongyong";
					one.SubDraws[5].GameResourceId = "tybtn_liebiao_tongyong_guding";
					one.SubDraws[5].SubEnableTouched = false;
				}
			}
			else
			{
				if(!one.SubDraws[6].GameResourceId.equals("tybg_liebiao_xuanze_sel_tongyong"))
				{
					one.SubDraws[6].GameResourceId = "tybg_liebiao_xuanze_tongyong";
					one.SubDraws[5].GameResourceId = "tybtn_liebiao_tongyong";
					// The tint set by the DP check below is cleared only on this path, so it stays
					// on locked slots while the list is full.
					one.SubDraws[10].color = Util.colorFromHex(-1L);
					one.SubDraws[5].SubEnableTouched = true;
				}
			}
			
			if(!one.SubDraws[6].GameResourceId.equals("tybg_liebiao_xuanze_sel_tongyong"))
			{
				int allDP = GamingScenes.UserInfo.User.getInt("DP");
				int cardDP = ((JSONObject)one.UserData).getInt("DP");
				if(mUsedDP + cardDP  > allDP)
				{
					one.SubDraws[6].GameResourceId = "tybg_liebiao_guding_tongyong";
					one.SubDraws[5].GameResourceId = "tybtn_liebiao_tongyong_guding";
					one.SubDraws[10].color = Util.colorFromHex(-1420471L);
					one.SubDraws[5].SubEnableTouched = false;
				}
			}
		}
	}
	
	
	/**
	 * Builds one list row with 15 sub-items. Index 0 is the head icon; CardUtil.setSubCardProperty
	 * fills from index 0 and returns add, and the remaining items go at add+1 to add+10. Other
	 * methods address SubDraws[5], [6] and [10] directly, and these are the slot button, the
	 * selection frame and the DP text only when add is 4. If an exception is thrown, the partly
	 * filled item is still returned.
	 */
	private DrawItem addOneSelSlot(JSONObject card )
	{
		DrawItem oneselslot = new DrawItem();
		
		try
		{
			//背景
			oneselslot.Id = "cardselslotidMT_"+mIndex;
			oneselslot.GameResourceId  = "";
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
			
			// updateListUI reads the card's DP back from this UserData.
			oneselslot.UserData = card;
			
			DrawItem[] subs = new DrawItem[15];
			//头像
			subs[0] = new DrawItem();
			subs[0].Id = "headid_"+mIndex;
			subs[0].GameResourceId = "";
			subs[0].SubCenterX = -223;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 112;
			subs[0].ZCHeight = 118;
			subs[0].SubEnableTouched = true;
			// The card and its index travel with the head icon to CardInfoLogic; the index matches
			// mCardlist because slots are created in mCardlist order and mIndex restarts at 0.
			subs[0].UserData = card;
			subs[0].UserDataInt3 = mIndex;
			
			int add  = CardUtil.setSubCardProperty(subs, card, 0);
			
			//背景按钮
			subs[add+1] = new DrawItem();
			subs[add+1].Id = "cardselslotid_"+mIndex;
			subs[add+1].GameResourceId = "tybtn_liebiao_tongyong";
			subs[add+1].SubCenterX = 4;
			subs[add+1].SubCenterY = -3;
			subs[add+1].ZCWidth = 565;
			subs[add+1].ZCHeight = 125;
			subs[add+1].SubEnableTouched = true;
			// false means not chosen. FatherDraw lets doClickSelSlot reach the sibling selection
			// frame through the parent's SubDraws.
			subs[add+1].UserDataBln0 = false;
			subs[add+1].FatherDraw = oneselslot;
			subs[add+1].UserData = card;
			
			
			//按钮选择框
			subs[add+2] = new DrawItem();
			subs[add+2].Id = "zzid";
			subs[add+2].GameResourceId = "tybg_liebiao_xuanze_tongyong";
			subs[add+2].SubCenterX = 240;
			subs[add+2].SubCenterY = 7;
			subs[add+2].ZCWidth = 58;
			subs[add+2].ZCHeight = 54;
			
			//名字
			subs[add+3] = new DrawItem();
			subs[add+3].Id = "nameid";
			// Without CardData the label shows only the level, and no font resource is recorded
			// for it.
			CardData cd = GamingScenes.UserInfo.CardInfoMap.get(card.getInt("CardID"));
			if(cd == null)
			{
				subs[add+3].Text = "  Lv."+card.getInt("Level");
			}
			else
			{
				subs[add+3].Text = CardUtil.getCardName(card, subs[add+3])+"  Lv."+card.getInt("Level");
				mFontRes.add(subs[add+3].GameResourceId);
			}
			Log.d("zbh", card.getInt("ID")+" "+subs[add+1].Text+" ~~");
			
			subs[add+3].SubCenterX = -145;
			subs[add+3].SubCenterY = 34;
			//hp
			subs[add+4] = new DrawItem();
			subs[add+4].Id = "hpid";
			subs[add+4].Text = card.getInt("HP")+"";
			subs[add+4].GameResourceId = "ty_all22";
			subs[add+4].SubCenterX = -119;
			subs[add+4].SubCenterY = -3;
			subs[add+4].color = Util.colorFromHex(-922428L);
			//atk
			subs[add+5] = new DrawItem();
			subs[add+5].Id = "atkid";
			subs[add+5].Text = card.getInt("ATK")+"";
			subs[add+5].GameResourceId = "ty_all22";
			subs[add+5].SubCenterX = -23;
			subs[add+5].SubCenterY = -3;
			subs[add+5].color = Util.colorFromHex(-922428L);
			//dp
			subs[add+6] = new DrawItem();
			subs[add+6].Id = "dpid";
			subs[add+6].Text = "领导力 "+card.getInt("DP");
			subs[add+6].GameResourceId = "ty_all24";
			subs[add+6].SubCenterX = 90;
			subs[add+6].SubCenterY = 34;
			subs[add+6].color = Util.colorFromHex(0x0fffffffL);
			subs[add+6].IsOutLine = false;
			//hpicon
			subs[add+7] = new DrawItem();
			subs[add+7].Id = "hpicon";
			subs[add+7].GameResourceId = "tybg_tubiao_xue";
			subs[add+7].SubCenterX = -132;
			subs[add+7].SubCenterY = -13;
			subs[add+7].ZCWidth = 28;
			subs[add+7].ZCHeight = 29;
			//atkicon
			subs[add+8] = new DrawItem();
			subs[add+8].Id = "atkicon";
			subs[add+8].GameResourceId = "tybg_tubiao_gong";
			subs[add+8].SubCenterX = -36;
			subs[add+8].SubCenterY = -13;
			subs[add+8].ZCWidth = 28;
			subs[add+8].ZCHeight = 29;
			// With a skill, the icon resource is built from the skill id and the name comes from
			// SkillInfoMap with a size-22 font that is recorded for disposal. Without one, empty
			// placeholders still fill both indices.
			if(card.has("SkillID"))
			{
				//skillicon
				subs[add+9] = new DrawItem();
				subs[add+9].Id = "skillicon";
				subs[add+9].GameResourceId = "tybg_jineng1_xinpian"+card.getString("SkillID");
				subs[add+9].SubCenterX = 60;
				subs[add+9].SubCenterY = -13;
				subs[add+9].ZCWidth = 40;
				subs[add+9].ZCHeight = 40;
				//skilname
				subs[add+10] = new DrawItem();
				subs[add+10].Id = "skilnameid";
				subs[add+10].Text = GamingScenes.UserInfo.SkillInfoMap.get(card.getString("SkillID")).name;
				String fontRes = CardUtil.getFontRes(subs[add+10].Text, 22);
				mFontRes.add(fontRes);
				subs[add+10].GameResourceId = fontRes;
				subs[add+10].SubCenterX = 79;
				subs[add+10].SubCenterY = -3;
				subs[add+10].color = Util.colorFromHex(-922428L);
			}
			else
			{
				//skillicon
				subs[add+9] = new DrawItem();
				subs[add+9].Id = "skillicon";
				subs[add+9].GameResourceId = "";
				subs[add+9].SubCenterX = 40;
				subs[add+9].SubCenterY = -13;
				subs[add+9].ZCWidth = 34;
				subs[add+9].ZCHeight = 30;
				//skilname
				subs[add+10] = new DrawItem();
				subs[add+10].Id = "skilnameid";
				subs[add+10].Text = "";
				subs[add+10].SubCenterX = 59;
				subs[add+10].SubCenterY = -3;
				subs[add+10].color = Util.colorFromHex(-922428L);
			}
			oneselslot.SubDraws = subs;
			
			// Added to the UIList for scrolling and to mSelBtnEngine for drawing and touch
			// hit-testing.
			mGirlUIList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			
			mIndex ++;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return oneselslot;
	}
	
	/**
	 * Empties the slot engine, the UI list and mCardlist, and resets the id counter; mCardSellList
	 * is not touched here.
	 */
	private void clearList()
	{
		mSelBtnEngine.removeAll();
		mGirlUIList.clearList();
		mCardlist.clear();
		mIndex = 0;
	}
	
	/**
	 * Marks the screen finished, unregisters the four engines registered in show, and recycles the
	 * recorded fonts; any exception is swallowed.
	 */
	public void remove()
	{
		try
		{
			mResult=1;
			DrawEngine.getInstance().RemoveBaseEngine(mBGEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mSelBtnEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mBtnEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
			doDispose();
		}
		catch(Exception ex)
		{
		}
	}
	
	/**
	 * On touch-up the fixed buttons are checked first. The touch then goes either to mSelBtnEngine
	 * alone, which releases pressed items without acting, when the gesture was a scroll or lies
	 * outside the list, or to doClick. Touch-down resets the scroll flag; e.g. a touch-down at y
	 * 400 dragged to y 412 moves 12 units, which is more than 10 and cancels the click.
	 */
	private void stepUI(TouchEvent te,KeyEvent ke)
	{
		try
		{
			if(te!=null&&te.IsTouchUp==true)
			{
				ArrayList<DrawItem> at = mBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
				if(at != null && at.size() > 0)
				{
					if(at.get(0).Id.equals(mBackbtn.Id))
					{
						mResult = 1;
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
					}
					else if(at.get(0).Id.equals(mOKbtn.Id))
					{
						doOnBattle();
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
					}
				}
				if(isCancelClick || !mGirlUIList.isListArea() )
				{
					mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
				}
				else
				{
					doClick(te);
				}
			}
			else if(te!=null&&te.IsTouchDown == true)
			{
				downV.x = te.TouchX;
				downV.y = te.TouchY;
				isCancelClick = false;
			}
			else if(te!=null&&te.IsTouchDragged==true)
			{
				if(Math.abs(downV.y - te.TouchY) > 10f )
				{
					isCancelClick = true;
				}
			}
			//btn
			mBtnEngine.step(te, ke);
			mSelBtnEngine.step(te, ke);
			// Touches left of x 160 cover the head icons (slot center 320 minus 223 gives 97).
			// Each slot button's "@down" suffix is cut back at the first "@" and its Down flag
			// cleared, so the row does not keep a pressed look.
			if(te!=null&&te.TouchX < 160)
			{
				for(DrawItem one : mGirlUIList.getUIItemList())
				{
					if(one.SubDraws[5].GameResourceId.contains("@down"))
					{
						one.SubDraws[5].GameResourceId = one.SubDraws[5].GameResourceId.substring(0,one.SubDraws[5].GameResourceId.indexOf("@"));
					}
					one.SubDraws[5].Down = false;
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * While a detail view is open it gets all input. On the first frame after it ends, it is
	 * cleared and mResult returns to 0 without stepping the list, and the list resumes on the next
	 * frame.
	 */
	public void Step(TouchEvent te,KeyEvent ke)
	{
		if(mCardInfoLogic!=null&&mCardInfoLogic.isOver()==false)
		{
			mCardInfoLogic.step(te, ke);
		}
		else if(mCardInfoLogic!=null&&mCardInfoLogic.isOver()==true)
		{
			mCardInfoLogic = null;
			mResult=0;
		}
		else
		{
			//list
			mGirlUIList.stepList(te, ke);
			stepUI(te,ke);
		}
	}
	
	
	private void doOnBattle()
	{
		try
		{
			sendOnBattle();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Advances the guide checkpoint when the guide is visible, and attaches a CheckPoint value for
	 * checkpoints 2060 and 8140. The chosen card IDs are sent in mCardSellList order and padded
	 * with 0 to five entries, then the trailing comma is cut; e.g. cards 12 and 7 give
	 * "12,7,0,0,0", and no cards give "0,0,0,0,0".
	 */
	private void sendOnBattle() throws JSONException
	{
		if(GuideArea.isShow)
		{
			if(GamingScenes.UserInfo.CheckPoint == 2050)
			{
				GamingScenes.UserInfo.CheckPoint = 2060;
			}
			GuideActionLogic.getIns().remove();
		}
		
		PostEntity pe = 
				new PostEntity("Formation.Change", ((Cardstart)mApp).USERID+"","1","1");
		if(GamingScenes.UserInfo.CheckPoint == 2060 )
			pe.addNameValuePair("CheckPoint", GamingScenes.UserInfo.CheckPoint+"");
		else if(GamingScenes.UserInfo.CheckPoint == 8140)
		{
			pe.addNameValuePair("CheckPoint", "8150");
		}
		String ids = "";
		for(JSONObject card : mCardSellList)
		{
			ids+= card.getInt("ID")+",";
		}
		// pad the remaining formation slots with 0
		int leave = 5 - mCardSellList.size();
		for (int i = 0; i < leave; i++) {
			ids +="0"+",";
		}
		ids = ids.substring(0, ids.length()-1);
		pe.addNameValuePair("positions", ids);
		// The reply arrives later through updateData, which sets mResult to 1 on success; until
		// then the screen stays open.
		sendMsg(pe);
		Log.d("zbh", "Formation.Change "+ids);
	}
	/**
	 * Acts on the first hit item that matches. A head icon opens the detail view and sets mResult
	 * to 2; a slot button toggles selection. The row container's id "cardselslotidMT_n" does not
	 * contain "cardselslotid_", so only the button matches.
	 */
	private void doClick(TouchEvent te) throws Exception
	{
		ArrayList<DrawItem> theads = mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
		if (theads != null) 
		{
			for(DrawItem t : theads)
			{
				Log.d("zbh", "dcdc~ "+t.Id);
			}
			for(DrawItem t : theads)
			{
				if(t.Id.contains("headid"))
				{
					mCardInfoLogic = new CardInfoLogic(mApp);
					mCardInfoLogic.show((JSONObject)t.UserData, mCardlist,t.UserDataInt3);
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					mResult =2;
					return;
				}
				else if(t.Id.contains("cardselslotid_"))//selslot
				{
					// While the guide is shown, selecting a slot moves checkpoint 2040 to 2050 or
					// 8130 to 8140 and switches the guide overlay.
					if(GuideArea.isShow)
					{
						if(GamingScenes.UserInfo.CheckPoint == 2040)
						{
							GamingScenes.UserInfo.CheckPoint = 2050;
						}
						else if(GamingScenes.UserInfo.CheckPoint == 8130)
						{
							GamingScenes.UserInfo.CheckPoint = 8140;
						}
						GuideActionLogic.getIns().remove();
						GuideActionLogic.getIns().showGuid2050();
					}
					
					doClickSelSlot(t);
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					return;
				}
			}
		}
	}
	
	/**
	 * Toggles one slot and keeps mUsedDP, mCardSellList, the OK button and both counters
	 * consistent with it. The select branch does no full or budget check of its own; it relies on
	 * updateListUI having disabled touch on slots that may not be chosen. updateListUI runs right
	 * after mUsedDP changes, so the other slots are re-locked or unlocked against the new total.
	 */
	private void doClickSelSlot(DrawItem t) throws Exception
	{
		if(t.UserDataBln0 == true)
		{
			//选中牌
			t.FatherDraw.SubDraws[6].GameResourceId = "tybg_liebiao_xuanze_tongyong";
			t.UserDataBln0 = false;
			JSONObject card = ((JSONObject)t.UserData);
			int dp = card.getInt("DP");
			mUsedDP-=dp;
			if(mUsedDP <= 0)
			{
				mUsedDP = 0;
			}
			updateListUI();
			
			mCardSellList.remove(card);
			
			if(mCardSellList.size()<=0)
			{
				mOKbtn.GameResourceId = "tybtn_shengji_btn_xiao_gray";
				mOKbtn.EnableTouched = false;
				mOKbtn.BtnTextColor = Util.colorFromHex(0xffcccccc);
			}
			mInfoEngine.setInfoText("szmznum", "ty_all24", getSelectedCount()+"/"+getUnlockCount(),
					Util.colorFromHex(-1L),191, 198, 0, 0);
			mInfoEngine.setInfoText("ldlnum", "ty_all24", (mUsedDP)+"/"+GamingScenes.UserInfo.User.getInt("DP"),
					Util.colorFromHex(-1L),348, 198, 0, 0);
		}
		else
		{
			//未选中牌
			t.FatherDraw.SubDraws[6].GameResourceId = "tybg_liebiao_xuanze_sel_tongyong";
			t.UserDataBln0 = true;
			JSONObject card = ((JSONObject)t.UserData);
			int dp = card.getInt("DP");
			mUsedDP+=dp;
			updateListUI();
			mCardSellList.add(card);
			
			mOKbtn.GameResourceId = "tybtn_shengji_btn_xiao";
			mOKbtn.EnableTouched = true;
			mOKbtn.BtnTextColor = Util.colorFromHex(-1L);
			
			
			mInfoEngine.setInfoText("szmznum", "ty_all24", getSelectedCount()+"/"+getUnlockCount(),
					Util.colorFromHex(-1L),191, 198, 0, 0);
			mInfoEngine.setInfoText("ldlnum", "ty_all24", (mUsedDP)+"/"+GamingScenes.UserInfo.User.getInt("DP"),
					Util.colorFromHex(-1L),348, 198, 0, 0);
		}
	}
	
	/**
	 * Raises the loading counter, which updateData lowers when the reply arrives, then posts the
	 * request as the obj of a Message to the application's UI handler.
	 */
	private void sendMsg(PostEntity pe)
	{
		LoadingLogic.getInstance().increaseSendCount();
		pe.setSceneInterface(mSceneInterface);
		Message msg = new Message();
		msg.obj = pe;
		((Cardstart)mApp).UIHandler.sendMessage(msg);
	}
	
	public int getResult()
	{
		return this.mResult;
	}
	
	/**
	 * Handles only ResponseEntity replies. For a 200 status without an "Error" key to a
	 * Formation.Change command, the global formation list is replaced, each formation is stored in
	 * FormationsMap by FormationID, and the one with IsDefault becomes DefaultFormation. Error
	 * replies and non-200 statuses go to ErrorProcess. Every path that completes decrements
	 * mIsSend and may unregister the wait overlay.
	 */
	public void updateData(Object obj)
	{
		if(obj != null && obj instanceof ResponseEntity)
		{
			LoadingLogic.getInstance().reduceSendCount();
			try
			{
				ResponseEntity resey = (ResponseEntity)obj;
				if (resey.getStatusCode()== 200)
				{
					JSONObject resjson = resey.getResponseJSONObj();
					if (resjson.has("Error")==true)
					{
						ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
						if(mIsSend>0)
				    	{
							mIsSend--;
				    	}
					}
					else
					{
						if(resey.getCmd().equals("Formation.Change"))
						{
							JSONArray jobjsft  = resey.getResponseJSONObj().getJSONArray("Formations");
							GamingScenes.UserInfo.FormationsList = jobjsft;
							for (int i = 0; i < jobjsft.length(); i++) 
							{
								JSONObject	jobj = jobjsft.getJSONObject(i);
								GamingScenes.UserInfo.FormationsMap.put(jobj.getString("FormationID"), jobj);
								if(jobj.getBoolean("IsDefault"))
								{
									GamingScenes.UserInfo.DefaultFormation = jobj;
								}
							}
							
							mResult = 1;
							if(mIsSend>0)
					    	{
								mIsSend--;
					    	}
							if(GamingScenes.UserInfo.CheckPoint == 8140)
							{
								GamingScenes.UserInfo.CheckPoint = 8150;
								GuideActionLogic.getIns().remove();
							}
						}
					}
				}
				else
				{
					ErrorProcess.processServerErrorCode(mApp);
					if(mIsSend>0)
			    	{
						mIsSend--;
			    	}
				}
				if(mIsSend<=0)
				{
					DrawEngine.getInstance().RemoveBaseEngine(mWaitEngine);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				Log.d("zbh", "ex "+ex.getMessage());
			}
		}
	}
	 
	/**
	 * Sort order: cards on the formation first, then SelfCard true, then higher DP, then lower
	 * card type, then higher Level, then lower CardID. For example, two off-formation self cards
	 * with DP 10 (o1) and DP 8 (o2) return 8 - 10 = -2, so the DP 10 card comes first. If any key
	 * is missing, the pair compares as equal.
	 */
	class ComparatorCard implements Comparator<JSONObject> 
	{  
         public int compare(JSONObject o1, JSONObject o2) 
         {  
        	 try
        	 {
        		 boolean self1 = o1.getBoolean("SelfCard");
        		 boolean self2 = o2.getBoolean("SelfCard");
        		 
        		 int id1 = o1.getInt("ID");
        		 int id2 = o2.getInt("ID");
        		 
	  				 
	  			 int rank1 = o1.getInt("DP");
	  			 int rank2 = o2.getInt("DP");
        		 
	        	 int level1 = o1.getInt("Level");
	   			 int level2 = o2.getInt("Level");
	   			
                 int cardtype1 = getCardType(o1.getInt("CardID"));
                 int cardtype2 = getCardType(o2.getInt("CardID"));
	        	 
                 boolean onFormation1 = isOnFormation(id1);
     		 	 boolean onFormation2 = isOnFormation(id2);
     		 	 
                 int cardid1 = o1.getInt("CardID");
                 int cardid2 = o2.getInt("CardID");
	        	 
	   			 if(onFormation1 && !onFormation2)
	        	 {
	        		 return -1;
	        	 }
	        	 else if(!onFormation1 && onFormation2)
	        	 {
	        		 return 1;
	        	 }
	   			 if(self1 && !self2)
	        	 {
	        		 return -1;
	        	 }
	        	 else if(!self1 && self2)
	        	 {
	        		 return 1;
	        	 }
	   			
	        	 if(rank1 == rank2)
	        	 {
	        		 if(cardtype1 == cardtype2)
	        		 {
	        			 if(level1 == level2)
	        			 {
	        				 return cardid1-cardid2;
	        			 }
	        			 else
	        			 {
	        				 return level2 - level1;
	        			 }
	        		 }
	        		 else
	        		 {
	        			 return cardtype1-cardtype2;
	        		 }
	        	 }
	        	 else if(rank2 == rank1)
	        	 {
	        		 return cardid1-cardid2;
	        	 }
	        	 else
	        	 {
	        		 return rank2 - rank1;
	        	 }
        	 }
        	 catch(Exception ex)
        	 {
        		 
        	 }
        	 return 0;
         }  
    } 

	/**
	 * Same fallback as order(): a card with no CardData counts as type 1.
	 */
	private int getCardType(int cardId)
	{
		CardData cd = GamingScenes.UserInfo.CardInfoMap.get(cardId);
		return cd != null ? cd.cardtype : 1;
	}

	/**
	 * Passes every recorded font id to the resource engine, including repeats added by earlier
	 * rebuilds; a GameException ends the loop, and the remaining ids are not recycled.
	 */
	public void doDispose()
	{
		try
		{
			for (String res : mFontRes) 
			{
				ResourceEngine.getInstance().recycleBMFontByResID(res);
			}
		} catch (GameException e) 
		{
			 e.printStackTrace();
		}
	}
	public void doReset(){
		
	}
	public void pause() {
		
	}
	public void resume() {
		
	}
	/**
	 * Always false; completion is signalled only through getResult.
	 */
	public boolean isOver() {
		
		return false;
	}
}
