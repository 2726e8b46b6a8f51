/*
 * Builds and runs a modal popup showing another player's name, level, power and medal, with an OK
 * button and an add-friend button. The constructor creates three draw engines and their fixed
 * items: mDialogEg holds the backdrop, mInfoEngine holds the text, and mDialogBtnEg holds the
 * buttons. show(user) registers those engines with DrawEngine and fills the text rows from the
 * JSON object. step reacts to a touch-up on a button by recording the choice and unregistering the
 * engines. The caller polls getResult, which releases the recorded font resources once a choice
 * exists.
 */
package com.dravitia.card.dialog;

import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gamelogic.data.medaldata.MedalData;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.tool.CardUtil;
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

import org.json.JSONObject;

public class PlayerInfoDialog extends BaseDialog{
	/**
	 * -1 before show, 0 while open, 1 after OK, 2 after add friend.
	 */
	private  int result=-1;
	
	private  GameBtnEngine mDialogEg=null;
	/**
	 * Only this engine is hit-tested in step, so only items added here can be tapped.
	 */
	private  GameBtnEngine mDialogBtnEg=null;
	private  InfoEngine mInfoEngine=null;
	private  DrawItem mblackbg=null;
	private  DrawItem mdialogbg=null;
	private  DrawItem mOK=null;
	private DrawItem mAddFriend=null;
	
	/**
	 * Every font resource id generated for this dialog is recorded here so that doDispose can
	 * recycle it.
	 */
	private ArrayList<String> mFontRes=null;
	
	public  PlayerInfoDialog() {
		mFontRes=new ArrayList<String>();
		mDialogEg=new GameBtnEngine();
		mDialogBtnEg=new GameBtnEngine();
		mInfoEngine=new InfoEngine();
		mblackbg=new DrawItem();
		mdialogbg=new DrawItem();
		mOK=new  DrawItem();
		mAddFriend=new DrawItem();
		
		mblackbg.Id="dialog_bbg";
		mblackbg.GameResourceId="tybg_black";
		mblackbg.Width=640;
		mblackbg.Height=1140;
		mblackbg.WorldCenterX=640/2.0f;
		mblackbg.WorldCenterY=960/2.0f;
		mblackbg.Alpha=0.8f;
		
		mdialogbg.Id="dialog_bg";
		mdialogbg.GameResourceId="tybg_tanchu_bg_tongyong";
		mdialogbg.Width=567;
		mdialogbg.Height=325;
		mdialogbg.WorldCenterX=640/2.0f;
		mdialogbg.WorldCenterY=566;
		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);
		
		mOK.Id="dialogok";
		mOK.GameResourceId="tybtn_tanchu_btn_tongyong";
		mOK.Width=181;
		mOK.Height=55;
		// OK sits at x 440 and add-friend at x 200, side by side at y 460; show moves OK to the
		// centre (x 320) when add-friend is hidden.
		mOK.WorldCenterX=480-40;
		mOK.WorldCenterY=460;  
		mOK.EnableTouched=true;
		mOK.BtnTextGameResourceID="ty_all28";
		mOK.BtnText="确    定";
		mDialogBtnEg.addToDrawList(mOK);
		
		mAddFriend.Id="dialogAdd";
		mAddFriend.GameResourceId="tybtn_tanchu_btn_tongyong";
		mAddFriend.Width=181;
		mAddFriend.Height=55;
		mAddFriend.WorldCenterX=320-120;
		mAddFriend.WorldCenterY=460;
		mAddFriend.EnableTouched=true;
		mAddFriend.BtnText="加为好友";
		// The button label gets its own generated font at size 28, recorded for disposal.
		String mFuntRes2=CardUtil.getFontRes(mAddFriend.BtnText,28);
		mAddFriend.BtnTextGameResourceID=mFuntRes2;
		mFontRes.add(mFuntRes2);
		mDialogBtnEg.addToDrawList(mAddFriend);
		
		String mFontRes1=CardUtil.getFontRes("玩家信息");
		mFontRes.add(mFontRes1);
		try {
			// Centres the title: x = 320 minus half its rendered width, at y 715. If this throws,
			// the title is missing but construction still finishes.
			mInfoEngine.setInfoText("skillInfoTitle",mFontRes1,mFontRes1, Util.colorFromHex(0xFFFFFFFF),640/2.0f-CardUtil.getBitmapFontWidth(mFontRes1, mFontRes1)/2.0f, 955-240, 0, 0);
		} catch (GameException e1) {
			e1.printStackTrace();
		}
		
	}
	public DrawItem getDialogbg(){
		return mdialogbg;
	}
	public DrawItem getOK(){
		return mOK;
	}
	/**
	 * Labels are drawn in cyan at x 133 and values in white at x 233. The rows step down 40 units
	 * each, at y 640, 600 and 560.
	 */
	public void show(JSONObject user) {
		result=0;
		try {
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
			
			String str="名\b称 :";
			String mFontRes1=CardUtil.getFontRes(str);
			mFontRes.add(mFontRes1);
			mInfoEngine.setInfoText("userNameTip",mFontRes1,str, Util.colorFromHex(0xFF00F0FF),133, 1140-500, 0, 0);
			// For example, name "Ann" at level 12 gives "Ann  Lv.12".
			str=user.getString("Name")+"  Lv."+user.getInt("Level");
			mFontRes1=CardUtil.getFontRes(str);
			mFontRes.add(mFontRes1);
			mInfoEngine.setInfoText("userNameText",mFontRes1,str, Util.colorFromHex(0xFFFFFFFF),233, 1140-500, 0, 0);
			
			str="战斗力 :";
			mFontRes1=CardUtil.getFontRes(str);
			mFontRes.add(mFontRes1);
			mInfoEngine.setInfoText("powerTips",mFontRes1,str, Util.colorFromHex(0xFF00F0FF),133, 1140-540, 0, 0);
			str=user.getInt("Power")+"";
			mFontRes1=CardUtil.getFontRes(str);
			mFontRes.add(mFontRes1);
			mInfoEngine.setInfoText("powerText",mFontRes1,str, Util.colorFromHex(0xFFFFFFFF),233, 1140-540, 0, 0);
			
			str="徽\b章 :";
			mFontRes1=CardUtil.getFontRes(str);
			mFontRes.add(mFontRes1);
			mInfoEngine.setInfoText("medalNameTip",mFontRes1,str, Util.colorFromHex(0xFF00F0FF),133, 1140-580, 0, 0);
			
			// The medal is looked up by TitleID in the logged-in user's MedalInfoMap. An unknown
			// id shows the placeholder text instead of a name and icon.
			MedalData mData=GamingScenes.UserInfo.MedalInfoMap.get(user.getInt("TitleID"));
			if(mData==null){
				str="未佩戴";
				mFontRes1=CardUtil.getFontRes(str);
				mFontRes.add(mFontRes1);
				mInfoEngine.setInfoText("medalNameText",mFontRes1,str, Util.colorFromHex(0xFFFFFFFF),233, 1140-580, 0, 0);
			}else{
				str=mData.name;
				mFontRes1=CardUtil.getFontRes(str);
				mFontRes.add(mFontRes1);
				// The text colour comes from the medal's star rating. The x shifts to 270 to clear
				// the 35x35 icon centred at x 250.
				mInfoEngine.setInfoText("medalNameText",mFontRes1,str, Util.colorFromHex(MedalData.colormap.get(mData.star)), 270, 1140-580, 0, 0);
				DrawItem di=new DrawItem();
				di.Id="medalIconInPlayerInfoDialog";
				di.GameResourceId="tybg_huizhang-"+mData.id;  
				di.Width=35;
				di.Height=35;
				di.WorldCenterX=250;
				di.WorldCenterY=550;
				mDialogEg.addToDrawList(di);
			}
			
			// The player is matched against the logged-in user by name only. A match makes the
			// button untouchable and gray.
			if(user.getString("Name").equals(GamingScenes.UserInfo.User.getString("Name"))){
					mAddFriend.EnableTouched=false;
					mAddFriend.GameResourceId="tybtn_tanchu_btn_tongyong_gray";
				
			}
			// This runs after the own-name check, so without a social binding the button is hidden
			// entirely (alpha 0, empty text), whatever that check did.
			if(!CardUtil.isBoundToSocialPlatform()){
				mAddFriend.EnableTouched=false;
				mAddFriend.Alpha=0;
				mAddFriend.BtnText="";
				
				mOK.WorldCenterX=640/2.0f;
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	    super.show();
	}
	@Override
	public void step(TouchEvent te,KeyEvent ke) {
		// Touch-down is ignored; only touch-up selects, and only the first item returned decides.
		if(te!=null&&te.IsTouchDown){
			
		}else if(te!=null&&te.IsTouchUp){
			//抬起
			ArrayList<DrawItem> at=mDialogBtnEg.TouchedUpItems(te.TouchX, te.TouchY);
			if(at!=null&&at.size()>0){
				if(at.get(0).Id.equals(mOK.Id)){
					result=1;
					try {
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
				}else if(at.get(0).Id.equals(mAddFriend.Id)){//点击加为好友
					result=2;
					try {
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The button engine is stepped on every call, whether or not a button was hit.
		mDialogBtnEg.step(te, ke);
	}
	@Override
	public int getResult() {
		// Any nonzero result, including -1 before show, triggers disposal, and this repeats on
		// each such call.
		if(result!=0){
			doDispose();
		}
		return result;
	}
	private void doDispose(){
		// A single try wraps the loop, so the first failing recycle skips every id after it.
		try{
			for(String resid:mFontRes){
				ResourceEngine.getInstance().recycleBMFontByResID(resid);
			}
		}catch (GameException e) {
			e.printStackTrace();
		}
	}
}
