/*
 * Shows a modal list of game servers built from GamingScenes.UserInfo.Servers, with one row for
 * each entry. The row whose ID matches the account's current server gets a plain label, and every
 * other row gets a touchable enter button. The constructor lays out the backdrop, the cancel
 * button, the title and the rows. show() registers the four engines with DrawEngine, and step() is
 * then called each frame to turn touch-ups into a result. The caller polls getResult() and, on
 * result 1, reads the chosen server's JSON from getNewServer().
 */
package com.dravitia.card.gamelogic.more;

import android.util.Log;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.dravitia.card.dialog.BaseDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.UI.UIList;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.util.Util;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class AccountServerDialog extends BaseDialog {
	private String mID;
	private int mType;
	/**
	 * Result codes: -1 before show(), 0 while open, 1 after an enter button is tapped, 2 after
	 * cancel.
	 */
	private int result=-1;
	private GameBtnEngine mDialogEg=null;
	private GameBtnEngine mDialogBtnEg=null;
	private InfoEngine mInfoEngine=null;
	private GameBtnEngine mSelBtnEngine=null;
	private DrawItem mblackbg=null;
	private DrawItem mdialogbg=null;
	private JSONObject mNewServer=null;
	private DrawItem mCancel=null;
	private String mTitle=null;

	private FreeTypeFontGenerator mFontGtor=null;
	
	private UIList mUIList=null;
	
	public AccountServerDialog(String t,int type, String id) {
		mID = id;
		mType = type;
		
		
		mDialogEg=new GameBtnEngine();
		mDialogBtnEg=new GameBtnEngine();
		mInfoEngine=new InfoEngine();
		mSelBtnEngine=new GameBtnEngine();
		
		
		mblackbg=new DrawItem();
		mdialogbg=new DrawItem();
		mCancel=new DrawItem();
		
		
		//shield bg.
		mblackbg.Id="dialog_bbg";
		mblackbg.GameResourceId="tybg_black";
		mblackbg.Width=640;
		mblackbg.Height=1140;
		// The centre is (320, 480), so a height of 1140 spans y from -90 to 1050 and covers the
		// whole 960-high layout.
		mblackbg.WorldCenterX=640/2;
		mblackbg.WorldCenterY=960/2;
		mblackbg.Alpha=0.8f;
		
		//dialog bg.
		mdialogbg.Id="dialog_bg";
		mdialogbg.Width=567;
		mdialogbg.Height=325;
		mdialogbg.GameResourceId="tybg_jineng_tanchukuang_new";
		mdialogbg.Width=620;
		mdialogbg.Height=390;
		// The second size assignment is the one that takes effect, giving 620x390 centred at (320,
		// 480).
		mdialogbg.WorldCenterX=640/2;
		mdialogbg.WorldCenterY=960/2;
		
		
		
		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);
		
	
		mCancel=new DrawItem();
		mCancel.Id="equ_btn";
		mCancel.GameResourceId="tybtn_btn_top_tongyong_L";
		mCancel.Width=136;
		mCancel.Height=52;
		mCancel.WorldCenterX=150;
		mCancel.WorldCenterY=650;
		mCancel.EnableTouched=true;
		mCancel.BtnTextGameResourceID="ty_all28";
		mCancel.BtnText="返回";
		mCancel.BtnTextColor=Util.colorFromHex(0xFFF1ECC4);
		
		// The cancel button sits in its own engine, apart from mSelBtnEngine, so step() can tell a
		// cancel tap from a row tap by which engine reports it.
		mDialogBtnEg.addToDrawList(mCancel);
		
		mUIList=new UIList(640-96,600-296,640/2,450,100,640-96,false);
		
		try {
			// The x coordinate is 320 minus half the rendered text width, which centres the title;
			// a 120-pixel title gives x=260.
			mInfoEngine.setInfoText("dialogts", "ty_all26", "切换服务器", Util.colorFromHex(0xFFFFFFFF), 640/2-CardUtil.getBitmapFontWidth("ty_all26", "切换服务器")/2, 659, 0, 0);

			// Any exception from the title or from doList is printed and swallowed, so a bad
			// server entry leaves the rows built before it in place.
			doList();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	public DrawItem getDialogbg(){
		return mdialogbg;
	}
	
	public DrawItem getCancel(){
		return mCancel;
	}
	

	public void show(){
		result=0;
		
		try {
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
		}catch (Exception e) {
		}
		
		super.show();
	}
	
	/**
	 * Index of the next row. It gives unique row and sub-item IDs, picks the alternating
	 * background and is stored in UserDataInt3; clearList resets it to 0.
	 */
	private int mIndex;
	private void doList() throws Exception {
		clearList();
		// Rows are added in array order. A getJSONObject failure throws out to the constructor's
		// catch.
		for(int j=0;j<GamingScenes.UserInfo.Servers.length();j++) {
			JSONObject one=GamingScenes.UserInfo.Servers.getJSONObject(j);
			addOneSelSlot(one);
			}

	}
	
	/**
	 * Builds one 565x100 row, clipped by a stencil set to the list's size and centre. The row is
	 * added to mUIList for layout and scrolling and to mSelBtnEngine for drawing and touch. If
	 * reading StatusID, Name or ID throws, the row is added to neither, mIndex does not advance
	 * and the partly built item is still returned.
	 */
	private DrawItem addOneSelSlot(JSONObject oneRecord) {
		DrawItem oneselslot=new DrawItem();
		try {
			oneselslot.Id="cardselslotidMT_"+mIndex;
			// rows alternate between no background and a striped one
			if(mIndex%2==0){
				oneselslot.GameResourceId="";
			}else{
				oneselslot.GameResourceId="account_shezhi_bg";
			}
			
			oneselslot.Width=565;
			oneselslot.Height=100;
			oneselslot.ZCWidth=565;
			oneselslot.ZCHeight=100;
			oneselslot.WorldCenterX=640/2;
			oneselslot.StencilRes="mask_masksq";
			oneselslot.StencilWidth=mUIList.getmListWidth();
			oneselslot.StencilHeight=mUIList.getmListHeight();
			oneselslot.StencilWorldCenterX = mUIList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY=mUIList.getListWorldCenterY();
			oneselslot.UserDataInt3=mIndex;
			DrawItem[] subs=new DrawItem[3];
			
			subs[0]=new DrawItem();
			subs[0].Id="statue_id"+mIndex;
			subs[0].GameResourceId=getStatusRes(oneRecord.getInt("StatusID"));
			Log.d("ServerList", "serverstatus:"+subs[0].GameResourceId);
			
			subs[0].SubCenterX=-235;
			subs[0].SubCenterY=20;
			subs[0].ZCWidth=61;
			subs[0].ZCHeight=29;
			
			subs[1]=new DrawItem();
			subs[1].Id="name_id"+mIndex;
			subs[1].Text=oneRecord.getString("Name");
			subs[1].GameResourceId=CardUtil.getFontRes(subs[1].Text);
			// The font resource chosen for the server name is registered with the current state's
			// game logic.
			GameStateManager.getInstance().getCurrentState().getGameLogic().addFontRes(subs[1].GameResourceId);
			subs[1].SubCenterX=-198;
			subs[1].SubCenterY=13;
			
			subs[2]=new DrawItem();
			subs[2].Id="enter_id"+mIndex;
			// The whole server record rides on the enter item, and step() copies it into
			// mNewServer when that item is tapped.
			subs[2].UserData=oneRecord;
			// The current server's row gets only a text label with no touch enabled, so it can't
			// be chosen again.
			if(GamingScenes.UserAccountInfo.Server.getInt("ID")==oneRecord.getInt("ID")){
				subs[2].Text="当前服务器";
				subs[2].GameResourceId="ty_all24";
				subs[2].SubCenterX=135;
				subs[2].SubCenterY=12;
			}else{
				subs[2].GameResourceId="tybtn_shengji_btn_xiao";
				subs[2].SubCenterX=200;
				subs[2].SubCenterY=0;
				subs[2].ZCWidth=135;
				subs[2].ZCHeight=55;
				subs[2].BtnText="进入";
				subs[2].BtnTextGameResourceID="ty_all26";
				subs[2].SubEnableTouched=true;
			}
			
			oneselslot.SubDraws=subs;
			
			mUIList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;
			}catch (Exception e) {
				e.printStackTrace();
			}

		
		return oneselslot;
	}
	
	/**
	 * Status 0 maps to the "new" badge and 2, 3 or 4 to the "hot" badge; any other value, such as
	 * 1, gets an empty resource id.
	 */
	private String getStatusRes(int serverStatus){
		if(serverStatus==0){
			return "account_shezhi_new";
		}else
		if(serverStatus==2||serverStatus==3||serverStatus==4){
			return "account_shezhi_hot";
		}else{
			return "";
		}
	}
	

	/**
	 * Empties both containers that addOneSelSlot fills and restarts IDs at index 0.
	 */
	private void clearList() {
		mSelBtnEngine.removeAll();
		mUIList.clearList();
		mIndex=0;
		}
	
	public void step(TouchEvent te,KeyEvent ke){
		DrawItem di=null;
		// Touches are handled only on a touch-up that is not also a touch-down. A null event skips
		// straight to the list and engine stepping.
		if(te==null || te.IsTouchDown==false){
			if(te!=null && te.IsTouchUp==true){
				

				
				ArrayList<DrawItem> at1=mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
				Iterator iter = at1.iterator();
				// Only the first touched-up item is examined.
				if(iter.hasNext()) {
					 di = (DrawItem) iter.next();
					// Matching on the "enter_id" prefix accepts the enter button of any row,
					// whatever its index.
					if(di.Id.contains("enter_id")) {
						mNewServer=(JSONObject) di.UserData;
							
						try {
							// Undoes show() by unregistering all four engines. Exceptions are
							// ignored so that the sound and result still follow.
							DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
							DrawEngine.getInstance().RemoveBaseEngine(mSelBtnEngine);
							DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
							DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
							
							
							ResourceEngine.getInstance().recycleBMFontByResID("confirmdialogtext");
						}catch (Exception e) {
						}
						
						try{
							SoundEngine.getInstance().playSound("sound_btn");
						}catch (GameException e) {
							e.printStackTrace();
						}

						result=1;
					}
				}
				
				
				// The cancel check runs after the row check, so if both engines report a hit on
				// the same event, result ends as 2.
				ArrayList<DrawItem> at=mDialogBtnEg.TouchedUpItems(te.TouchX, te.TouchY);
				
				if(at!=null && at.size()>0){
					if(at.get(0).Id.equals(mCancel.Id)==true){
						result=2;
						
						try {
							DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
							DrawEngine.getInstance().RemoveBaseEngine(mSelBtnEngine);
							DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
							DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
							
							ResourceEngine.getInstance().recycleBMFontByResID("confirmdialogtext");
						}catch (Exception e) {
						}
						
						try{
							SoundEngine.getInstance().playSound("sound_btn");
						}catch (GameException e) {
							e.printStackTrace();
						}

					}
					
					
				}
			}
		}
		
		// The list is stepped only when it has rows, but both engines are stepped on every call.
		if(mUIList.getUIItemList().size()>0){
		mUIList.stepList(te, ke);
		}
		
		mSelBtnEngine.step(te, ke);
		mDialogBtnEg.step(te, ke);
	
	}
	
	public JSONObject getNewServer(){
		return mNewServer;
	}
	
	public int getResult(){
		return result;
	}
	
	private boolean mIsNoTell;
	public boolean isNoTell(){
		return mIsNoTell;
	}
	
	public String getID(){
		return mID;
	}

	
}
