/*
 * Shows a skill-chip picker: show registers four draw engines and builds a scrollable list of rows
 * from the user's skill chips, and Step drives scrolling and touch handling. Only chips at the
 * same level as the current skill, whose id matches a skill of the current career apart from the
 * last character, are listed, and the current skill itself is left out. Tapping a row stores that
 * chip's JSON and sets the result to 1. The back button also sets the result to 1, and getResult
 * and getChip expose the outcome. updateData handles "Card.Sell" responses by refreshing shared
 * user data and rebuilding the list.
 */
package com.dravitia.card.gamelogic.skillchange;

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
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamescenes.GamingScenes;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkillSelLogic implements GameLogic{
	private FreeTypeFontGenerator mFontGtor=null;
	protected GameApplication mApp=null;
	private SceneInterface mSceneInterface=null;
	/**
	 * Count of outstanding sends, decremented (never below zero) as responses arrive; once it is
	 * zero or less, updateData unregisters the wait overlay engine.
	 */
	private int mIsSend=0;
	private CardInfoLogic mCardInfoLogic=null;
	private GameObjectsEngine mBGEngine=null;
	private GameObjectsEngine mWaitEngine=null;
	private GameBtnEngine mBtnEngine=null;
	private GameBtnEngine mSelBtnEngine=null;
	private InfoEngine mInfoEngine=null;
	private DrawItem mBg1=null;
	/**
	 * Suffix that makes row and sub-item ids unique; clearList resets it to 0 so ids restart with
	 * each rebuild.
	 */
	private int mIndex=0;
	private DrawItem mBackbtn=null;
	private DrawItem mWait=null;
	private DrawItem mWaitBg=null;
	/**
	 * -1 before show, 0 while the picker is open, 1 once it was closed by the back button, a row
	 * tap or remove.
	 */
	private int mResult=-1;
	private int mUsedDP=-1;
	private UIList mChipList=null;
	private ArrayList<JSONObject> mChips=null;
	private ArrayList<JSONObject> mCardSellList=null;
	private ArrayList<EngineInterface> engs=null;
	/**
	 * Font resource ids generated for row names and descriptions; doDispose recycles each one. The
	 * list only grows, since clearList leaves it alone.
	 */
	private ArrayList<String> mFontRes=null;
	private String mCurSkill=null;
	private int mCurCareer=1;
	public SkillSelLogic(GameApplication gapp,SceneInterface scei)
	{
		try{
			mApp=gapp;
			mSceneInterface=scei;
			mFontRes=new ArrayList<String>();
			mBGEngine=new GameObjectsEngine();
			mWaitEngine=new GameObjectsEngine();
			mBtnEngine=new GameBtnEngine();
			mSelBtnEngine=new GameBtnEngine();
			mInfoEngine=new InfoEngine();
			engs=new ArrayList<EngineInterface>();
			
			mWait=new DrawItem();
			mWait.Id="wait_128_wait";
			mWait.GameResourceId="tybg_comu";
			mWait.Width=171f;
			mWait.Height=40f;
			mWait.WorldCenterX=320f;
			mWait.WorldCenterY=480f;
			
			mWaitBg=new DrawItem();
			mWaitBg.Id="wait_128_bg";
			mWaitBg.GameResourceId="tybg_black";
			mWaitBg.Width=640f;
			mWaitBg.Height=1140f;
			mWaitBg.WorldCenterX=320f;
			mWaitBg.WorldCenterY=480f;
			mWaitBg.Alpha=0.6f;
			// The dimmed backdrop is added before the wait label in the same engine.
			mWaitEngine.addToDrawList(mWaitBg);
			mWaitEngine.addToDrawList(mWait);
			
			mBg1=new DrawItem();
			mBg1.Id="mainheadbgid";
			mBg1.GameResourceId="tybg_meizhi_zhongjian_bg";
			mBg1.Width=596f;
			mBg1.Height=665f;
			mBg1.WorldCenterX=320f;
			mBg1.WorldCenterY=475f;
			mBGEngine.addToDrawList(mBg1);
			 
			mBackbtn=new DrawItem();
			mBackbtn.Id="backsel_btn";
			mBackbtn.GameResourceId="tybtn_btn_top_tongyong_L";
			mBackbtn.Width=136f;
			mBackbtn.Height=52f;
			mBackbtn.WorldCenterX=132f;
			mBackbtn.WorldCenterY=776f;
			mBackbtn.EnableTouched=true;
			mBackbtn.BtnTextGameResourceID="ty_all28";
			mBackbtn.BtnText="返回";
			mBackbtn.BtnTextColor=Util.colorFromHex(0xFFFFFFFF);
			mBtnEngine.addToDrawList(mBackbtn);
			 
			
			mChipList=new UIList(570f, 566f, 320f,442f, 129f, 560f, false);
			mChips=new ArrayList<JSONObject>();
			mCardSellList=new ArrayList<JSONObject>();
			initUserInfo();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	private void initUserInfo()
	{
		try{
			mInfoEngine.setInfoText("zzszsnxz", "ty_all28", "选择芯片", Util.colorFromHex(0xFFFFFFFF), 320f-CardUtil.getBitmapFontWidth("ty_all28", "选择芯片")/2f, 787f, 0, 0);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Stores the skill and career that filter the rows, sets the result to 0, registers the
	 * engines and builds the list. engs mirrors the registration order and is appended on every
	 * call.
	 */
	public void show(String skillID,int career)
	{
		try{
			mCurSkill=skillID;
			mCurCareer=career;
			mResult=0;
			DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			
			engs.add(mBGEngine);
			engs.add(mSelBtnEngine);
			engs.add(mBtnEngine);
			engs.add(mInfoEngine);
			
			doList();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public ArrayList<EngineInterface> getEngs()
	{
		return engs;
	}
	/**
	 * Copies every entry of the shared Skillchips array into mChips and sorts it; callers empty
	 * mChips first (doList calls clearList), otherwise entries would repeat.
	 */
	private void order() throws Exception
	{
		JSONObject cards=null;
		for(int j=0;j<GamingScenes.UserInfo.Skillchips.length();j++)
		{
			cards=GamingScenes.UserInfo.Skillchips.getJSONObject(j);
			mChips.add(cards);
		}
		
		Comparator comp=new ComparatorCard();
		Collections.sort(mChips,comp);
	}
	/**
	 * True when cid equals a positive Card_ID in the default formation's Grids; any JSON failure
	 * yields false.
	 */
	private boolean isOnFormation(int cid)
	{
		try{
			JSONObject grd=null;
			JSONArray gs=GamingScenes.UserInfo.DefaultFormation.getJSONArray("Grids");
			for(int j=0;j<gs.length();j++)
			{
				grd=gs.getJSONObject(j);
				int id=grd.getInt("Card_ID");
				if(id>0)
				if(cid==id)
				{
					return true;
				}
			}
		}catch(Exception ex)
		{
			
		}
		return false;
	}
	/**
	 * Rebuilds rows from scratch in sorted chip order, comparing the SkillInfoMap level of the
	 * current skill with that of each chip before checking the career match.
	 */
	private void doList() throws Exception
	{
		clearList();
		order();
		JSONObject skillo=null;
		List<String> skills=GamingScenes.UserInfo.CardCareerSkillMap.get(mCurCareer);
		// The label lets a matched chip skip the remaining career skills, so each chip adds at
		// most one row.
		outter:for(int i=0;i<mChips.size();i++)
		{
			skillo=mChips.get(i);
			String sid=skillo.getString("SkillID");
			int mSkillLV=GamingScenes.UserInfo.SkillInfoMap.get(mCurSkill).level;
			int skillLV=GamingScenes.UserInfo.SkillInfoMap.get(sid).level;
			if(mSkillLV == skillLV)
			{
				// a chip fits the career when its id matches a career skill apart from the last character
				for(String ssid:skills)
				{
					// Example: career skill "3011" and chip "3012" both trim to "301" and match;
					// an empty id would throw, because substring's end index would be -1.
					ssid=ssid.substring(0, ssid.length()-1);
					String sidc=sid.substring(0, sid.length()-1);
					if(ssid.equals(sidc))
					{
						if(!sid.equals(mCurSkill))
						{
							addOneSelSlot(skillo);
						}
						continue outter;
					}
				}
				
			}
		}
	}
	/**
	 * Builds one 560x128 touchable row holding the chip JSON in UserData and seven sub-draws:
	 * icon, name, an empty level slot, the "数量:" label, amount, wrapped description and another
	 * empty slot. The row is added to the list for layout and scrolling, and to mSelBtnEngine for
	 * drawing and touches.
	 */
	private DrawItem addOneSelSlot(JSONObject jo)
	{
		DrawItem oneselslot=new DrawItem();
		try{
			// doClick recognises rows by this id prefix.
			oneselslot.Id="rewardselslotidMT_"+mIndex;
			oneselslot.GameResourceId="tybg_fuben_liebiao";
			oneselslot.Width=560f;
			oneselslot.Height=128f;
			oneselslot.ZCWidth=560f;
			oneselslot.ZCHeight=128f;
			oneselslot.WorldCenterX=320f;
			oneselslot.EnableTouched=true;
			oneselslot.StencilRes="mask_masksq";
			// The stencil takes the list's size and center, so rows are clipped to the list
			// viewport while scrolling.
			oneselslot.StencilWidth=mChipList.getmListWidth();
			oneselslot.StencilHeight=mChipList.getmListHeight();
			oneselslot.StencilWorldCenterX=mChipList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY=mChipList.getListWorldCenterY();
			oneselslot.UserData=jo;
			DrawItem subs[]=new DrawItem[7];
			
			
			subs[0]=new DrawItem();
			subs[0].Id="iconid_"+mIndex;
			// The icon resource id is the fixed prefix with the skill id appended.
			subs[0].GameResourceId="item_jineng_xinpian"+jo.getString("SkillID");
			subs[0].SubCenterX=-222f;
			subs[0].SubCenterY=-1f;
			subs[0].ZCWidth=100f;
			subs[0].ZCHeight=100f;

			
			subs[1]=new DrawItem();
			subs[1].Id="skillnameid_"+mIndex;
			subs[1].Text=GamingScenes.UserInfo.SkillInfoMap.get(jo.getString("SkillID")).name;
			String fontRes=CardUtil.getFontRes(subs[1].Text,26);
			// Recorded so doDispose can recycle this generated font.
			mFontRes.add(fontRes);
			subs[1].GameResourceId=fontRes;
			subs[1].SubCenterX=-160f;
			subs[1].SubCenterY=38f;
			subs[1].Outlinebound=2;
			

			subs[2]=new DrawItem();
			subs[2].Id="skilllevelid_"+mIndex;
			subs[2].Text="";
			subs[2].GameResourceId="";
			subs[2].SubCenterX=-30f;
			subs[2].SubCenterY=33f;
			
		
			subs[3]=new DrawItem();
			subs[3].Id="sl"+mIndex;
			subs[3].Text="数量:";
			subs[3].GameResourceId="ty_all24";
			subs[3].SubCenterX=165f;
			subs[3].SubCenterY=38f;
			subs[3].color=Util.colorFromHex(0xFF53E9F8);
			
			subs[4]=new DrawItem();
			subs[4].Id="slnum"+mIndex;
			subs[4].Text=jo.getInt("Amount")+"";
			subs[4].GameResourceId="ty_all24";
			subs[4].SubCenterX=222f;
			subs[4].SubCenterY=39f;
		
			subs[5]=new DrawItem();
			subs[5].Id="sl"+mIndex;
			subs[5].Text=GamingScenes.UserInfo.SkillInfoMap.get(jo.getString("SkillID")).des;
			fontRes=CardUtil.getFontRes(subs[5].Text,22);
			mFontRes.add(fontRes);
			subs[5].GameResourceId=fontRes;
			subs[5].SubCenterX=-160f;
			subs[5].SubCenterY=3f;
			subs[5].color=Util.colorFromHex(0xFF53E9F8);
			// Descriptions wrap at 408 units, to the right of the icon.
			subs[5].TextWrapWidth=408f;
			
			subs[6]=new DrawItem();
			subs[6].Id="slnum"+mIndex;
			subs[6].Text="";
			subs[6].GameResourceId="";
			subs[6].SubCenterX=41f;
			subs[6].SubCenterY=-11f;
			
			oneselslot.SubDraws=subs;
			mChipList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return oneselslot;
	}
	// higher level first, then ascending skill id
	class ComparatorCard implements Comparator<JSONObject> {
        @Override
        public int compare(JSONObject left, JSONObject right) {
        	int r=0;
        	try{
        		// Example: levels 2 and 3 put the level-3 chip first; if any field is missing the
        		// exception is swallowed and 0 is returned, treating the pair as equal.
        		int leftFormationid=left.getInt("Level");
                int rightFormationid=right.getInt("Level");
                
                // Skill ids are compared as numbers, so "102" sorts before "1010", though as
                // strings it would sort after.
                int leftCostAll=Integer.valueOf(left.getString("SkillID"));
                int rightCostAll=Integer.valueOf(right.getString("SkillID"));
                
                if(rightFormationid==leftFormationid)
                {
                	r=leftCostAll-rightCostAll;
                }else
                	{
                	r=rightFormationid-leftFormationid;
                	}
        	}catch(Exception ex)
        	{
        		
        	}
            
            return r;
        }
    }
	/**
	 * Empties the row engine, the list and the chip buffer together, so the three stay in step
	 * before doList refills them.
	 */
	private void clearList()
	{
		mSelBtnEngine.removeAll();
		mChipList.clearList();
		mChips.clear();
		mIndex=0;
	}
	/**
	 * Sets the result to 1, unregisters the four engines registered by show and recycles the row
	 * fonts; any exception is swallowed.
	 */
	public void remove()
	{
		try{
			mResult=1;
			DrawEngine.getInstance().RemoveBaseEngine(mBGEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mSelBtnEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mBtnEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
			doDispose();
		}catch(Exception ex)
		{
		}
	}
	@Override
	public void doReset() {
		
		
	}
	private PointF downV=new PointF();
	private boolean isCancelClick=false;
	/**
	 * Tells taps from scrolls. A touch-down records the position and clears the cancel flag, a
	 * drag moving far enough vertically sets it, and on release a row is picked only if the flag
	 * is still clear and the touch is in the list area.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
    	try{
    		if(te!=null&&te.IsTouchUp)
        	{
        		// The back button lives in its own engine, so it is checked on every release
        		// regardless of scrolling.
        		ArrayList<DrawItem> at=mBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
        		if(at!=null)
        		{
        			if(at.size()>0)
        			{
        				if(at.get(0).Id.equals(mBackbtn.Id))
        				{
        					try {
								SoundEngine.getInstance().playSound("sound_btn");
							} catch (GameException e)
							{
								e.printStackTrace();
							}
        					mResult=1;
        				}
        				
        			}
        		}
        		if(!isCancelClick&&mChipList.isListArea())
        			doClick(te);
        		else{
        			// After a scroll, or outside the list, the release still goes to the selection
        			// engine, but the touched items are ignored, so no row is picked.
        			mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
        		}
        	}else if(te!=null&&te.IsTouchDown)
        	{
        		downV.x=te.TouchX;
        		downV.y=te.TouchY;
        		isCancelClick=false;
        	}else if(te!=null&&te.IsTouchDragged)
        	{
        		// Only vertical travel counts: down at y=400 and a drag to y=412 gives 12 > 10, so
        		// the release will not select.
        		if(Math.abs(downV.y-te.TouchY)>10f)
    				isCancelClick=true;
        	}
        	mBtnEngine.step(te, ke);
        	mSelBtnEngine.step(te, ke);
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
       
	}

	/**
	 * The list steps first, scrolling on this event, then taps and buttons are handled.
	 */
	public void Step(TouchEvent te, KeyEvent ke) {
		mChipList.stepList(te, ke);
    	stepUI(te,ke);
	}

	@Override
	public void doDispose() {
		try{
			for(String res:mFontRes)
			{
				ResourceEngine.getInstance().recycleBMFontByResID(res);
			}
		}catch(GameException ex)
		{
    		ex.printStackTrace();
    	}
		
	}

	@Override
	public void pause() {
		
		
	}

	@Override
	public void resume() {
		
		
	}
	/**
	 * Takes the first released item whose id has the row prefix, plays the button sound and
	 * returns, so a single release picks at most one row.
	 */
	private void doClick(TouchEvent te) throws Exception
	{
		ArrayList<DrawItem> theads=mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
    	if(theads!=null)
    		for(DrawItem t:theads)
    		{
    			if(t.Id.contains("rewardselslotidMT_"))
    			{
    				try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e)
					{
						e.printStackTrace();
					}
    				doClickSelSlot(t);
    				return;
    			}
    		}
	}
	/**
	 * The row's UserData is the chip JSON attached in addOneSelSlot; setting the result to 1
	 * signals that a choice was made.
	 */
	private void doClickSelSlot(DrawItem t) throws Exception
	{
		Log.d("zbh", "doclick~~~  "+t.Id);
		mChip=(JSONObject)t.UserData;
		mResult=1;
	}
	private JSONObject mChip=null;
	public JSONObject getChip()
	{
		return mChip;
	}
	/**
	 * Raises the loading count, which updateData lowers per response, and posts the entity to the
	 * application's UI handler; mApp must be a Cardstart, or the cast throws.
	 */
	private void sendMsg(PostEntity pe) {
		LoadingLogic.getInstance().increaseSendCount();
		pe.setSceneInterface(mSceneInterface);
		Message msg = new Message();
		msg.obj = pe;
		((Cardstart) mApp).UIHandler.sendMessage(msg);
	}
	/**
	 * Always false; the picker reports that it is finished through getResult instead.
	 */
	@Override
	public boolean isOver() {
		return false;
	}
	public int getResult()
	{
		return mResult;
	}
	/**
	 * Every ResponseEntity lowers the loading count before status and content are checked. A 200
	 * carrying "Error" goes to the game error handler, a 200 "Card.Sell" refreshes data and
	 * rebuilds the list, and other statuses go to the server error handler. A 200 with any other
	 * command changes nothing but the wait check.
	 */
	@Override
	public void updateData(Object obj) {
		if(obj!=null&&obj instanceof ResponseEntity)
		{
			LoadingLogic.getInstance().reduceSendCount();
			try {
				ResponseEntity resey=(ResponseEntity)obj;
				if (resey.getStatusCode() == 200) {
					JSONObject resjson = resey.getResponseJSONObj();
					
					if (resjson.has("Error")) {
						String err = resjson.getString("Error");
						ErrorProcess.processGameErrorCode(err, mApp);
						if (mIsSend > 0)
							mIsSend--;
					}else
					{
						if (resey.getCmd().equals("Card.Sell"))
						{
							JSONObject result=resey.getResponseJSONObj();
							GamingScenes.UserInfo.User=result.getJSONObject("User");
							MainHeadLogic.getInstance().initUserInfo(true);
							if(result.has("Cards"))
							{
								JSONArray jobjscd=result.getJSONArray("Cards");
								GamingScenes.UserInfo.CardList=jobjscd;
								// Cleared before refilling, so cards absent from the response
								// leave the map; keys are the card ID as a string.
								GamingScenes.UserInfo.CardsMap.clear();
								JSONObject jobj=null;
								for(int i=0;i<jobjscd.length();i++)
								{
									jobj=jobjscd.getJSONObject(i);
									GamingScenes.UserInfo.CardsMap.put(String.valueOf(jobj.getInt("ID")), jobj);
								}
							}
							
							// The list is rebuilt from the shared Skillchips, and both counters on
							// the info layer are reset to "0".
							doList();
							mCardSellList.clear();
							mInfoEngine.setInfoText("yxnum", "ty_all24", "0", Util.colorFromHex(0xFFFFFFFF), 191f, 198f, 0, 0);
							mInfoEngine.setInfoText("zjcsnum", "ty_all24", "0", Util.colorFromHex(0xFFFFFFFF), 348f, 198f, 0, 0);
							if (mIsSend > 0)mIsSend--;
						}
					}
				} else {
					ErrorProcess.processServerErrorCode(mApp);
					if (mIsSend > 0)mIsSend--;
				}
				
				// The wait overlay stays registered until no sends remain counted.
				if (mIsSend <= 0)
				{
					DrawEngine.getInstance().RemoveBaseEngine(mWaitEngine);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("zbh", "ex "+e.getMessage());
			}
		}
		
	}
}
