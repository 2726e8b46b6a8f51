/*
 * Shows a player card for the JSON object given to the constructor. The constructor builds the
 * backdrop, the OK button and a VIP icon chosen by VipLevel. show() reads name, level, power, a
 * comma-separated card list and badge list. It registers three draw engines and places text
 * labels, a row of badge icons and a row of card heads filled in through CardUtil. step closes on
 * OK, setting result 1, and also renders a frame every call. getResult recycles the recorded fonts
 * once the result is nonzero.
 */
package com.dravitia.card.dialog;

import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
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

import org.json.JSONException;
import org.json.JSONObject;

public class RankListDialog extends BaseDialog{
	private  int result=-1;
	/**
	 * Holds the source JSON; it stays null when the constructor receives null.
	 */
	private JSONObject jo_mingpian=null;
	private  GameObjectsEngine mDialogEg=null;
	private  GameBtnEngine mDialogBtnEg=null;
	private  InfoEngine mInfoEngine=null;
	private  DrawItem mblackbg=null;
	private  DrawItem mdialogbg=null;
	private  DrawItem mOK=null;
	private DrawItem mVipIcon=null; //Vip图标
	/**
	 * These are filled from the JSON in show, not in the constructor.
	 */
	private int mUserVipLevel;
	private String mUserName=null;
	private int mUserLevel;
	private int mUserAtk;
	
	private ArrayList<String> mFontRes=null;
	
	public  RankListDialog(JSONObject jo) {
		try {
			if(jo!=null){
				jo_mingpian=jo;
			}
			mFontRes=new ArrayList<String>();
			
			mDialogEg=new GameObjectsEngine();
			mDialogBtnEg=new GameBtnEngine();
			mInfoEngine=new InfoEngine();
			mblackbg=new DrawItem();
			mdialogbg=new DrawItem();
			mOK=new  DrawItem();
			mVipIcon=new DrawItem();
			mblackbg.Id="dialog_bbg";
			mblackbg.GameResourceId="tybg_black";
			mblackbg.Width=640;
			mblackbg.Height=1140;
			mblackbg.WorldCenterX=640/2.0f;
			mblackbg.WorldCenterY=960/2.0f;
			mblackbg.Alpha=0.5f;
			
			mdialogbg.Id="dialog_bg";
			mdialogbg.GameResourceId="paihangbang_paihangbang_mingpian";
			mdialogbg.Width=536;
			mdialogbg.Height=587;
			mdialogbg.WorldCenterX=640/2.0f;
			mdialogbg.WorldCenterY=950/2.0f;
			
			mDialogEg.addToDrawList(mblackbg);
			mDialogEg.addToDrawList(mdialogbg);
			
			mOK.Id="dialogok";
			mOK.GameResourceId="tybtn_tanchu_btn_tongyong";
			mOK.Width=181;
			mOK.Height=55;
			// OK is centred at (320, 248), below the card contents.
			mOK.WorldCenterX=480-160;
			mOK.WorldCenterY=330-82;
			mOK.EnableTouched=true;
			mOK.BtnTextGameResourceID="ty_all28";
			mOK.BtnText="确 定";
			mOK.BtnTextOffsetY=2;
			mDialogBtnEg.addToDrawList(mOK);
			
			// The level is appended to the resource name; VipLevel 3 gives "tybg_vip1-3", drawn at
			// (500, 675).
			mUserVipLevel=jo_mingpian.getInt("VipLevel");
			mVipIcon.Id="vipIcon_Dialog";
			mVipIcon.GameResourceId="tybg_vip1-"+mUserVipLevel;
			mVipIcon.Width=77;
			mVipIcon.Height=37;
			mVipIcon.WorldCenterX=500;
			mVipIcon.WorldCenterY=675;
			mDialogEg.addToDrawList(mVipIcon);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public  void show() {
		result=0;
		try {
			mUserName=jo_mingpian.getString("Name");
			mUserLevel=jo_mingpian.getInt("Level");
			mUserAtk=jo_mingpian.getInt("Power");
			String str=jo_mingpian.getString("Cards");
			String badge = jo_mingpian.getString("TitleIDs");
			// An empty card list returns before the engines are registered and before super.show,
			// so nothing appears and result stays 0.
			if(str==null || str.length() <= 0){
				return;
			}
			String[] badges = badge.split(",");
			String  []ids=str.split(",");
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
			
			String dgtitle="玩家名片";
			String wjlevel=" Lv. "+mUserLevel;
			String wjAtk="总战力："+mUserAtk;
			String wjh_yumao="最疼爱妹纸：";
			String wjh_huizhang="徽章：";
			
			
			//开始读取字符串资源
			String mFuntRes1=CardUtil.getFontRes(dgtitle,28);
			String mFuntRes2=CardUtil.getFontRes(mUserName,29);
			String mFuntRes3=CardUtil.getFontRes(wjAtk,25);
			String mFuntRes5=CardUtil.getFontRes(wjh_yumao, 25);
			String mFuntRes6=CardUtil.getFontRes(wjh_huizhang,25);
			String mFuntRes7=CardUtil.getFontRes(wjlevel,25);
			mFontRes.add(mFuntRes1);
			mFontRes.add(mFuntRes3);
			mFontRes.add(mFuntRes5);
			mFontRes.add(mFuntRes6);
			mFontRes.add(mFuntRes7);
			// The title is centred on x 203: x = 203 minus half its width, at y 755.
			mInfoEngine.setInfoText("mingpian_head", mFuntRes1, dgtitle, Util.colorFromHex(0xFFFFFFFF), 203-CardUtil.getBitmapFontWidth(mFuntRes1, dgtitle)/2.0f, 1140-385,0, 0);
			mInfoEngine.setInfoText("mingpian_name", mFuntRes2, mUserName, Util.colorFromHex(0xFFFFFFFF), 140, 682,0, 0);
			mInfoEngine.setInfoText("mingpian_atk", mFuntRes3, wjAtk, Util.colorFromHex(0xFFFFFFFF), 140, 630,0, 0);

			mInfoEngine.setInfoText("mingpian_label1", mFuntRes5, wjh_yumao, Util.colorFromHex(0xFF75DBF4), 85, 568,0, 0);
			mInfoEngine.setInfoText("mingpian_label2", mFuntRes6, wjh_huizhang, Util.colorFromHex(0xFF75DBF4), 85, 420,0, 0);
			// The level follows the name: x = 160 plus the name's rendered width, 20 units past
			// the name's start at 140.
			mInfoEngine.setInfoText("mingpian_level", mFuntRes7, wjlevel, Util.colorFromHex(0xFFFFFFFF),160+CardUtil.getBitmapFontWidth( mFuntRes2, mUserName),678,0, 0);
			
			if(badges!=null){
				for(int i=0;i<badges.length;i++){
					DrawItem di2=new DrawItem();
					di2.Id="huizhang_"+i;
					di2.GameResourceId="tybg_huizhang"+badges[i];
					di2.Width=100;
					di2.Height=100;
					di2.ZCWidth=100;
					di2.ZCHeight=100;
					// Badges are spaced 102 apart from x 118 (118, 220, 322, ...) at y 340. The
					// card heads below use the same x positions at y 486.
					di2.WorldCenterX=i*102+118;
					di2.WorldCenterY=340;
					mDialogBtnEg.addToDrawList(di2);
				}
					
			}
			//头像
			if(ids!=null){
				for(int i=0;i<ids.length;i++){
					DrawItem di=new DrawItem();
					di.Id="head_"+i;
					di.GameResourceId="";
					di.Width=100;
					di.Height=100;
					di.ZCWidth=105;
					di.ZCHeight=100;
					di.WorldCenterX=i*102+118;
					di.WorldCenterY=486;
					// Only slot 0 of the five sub-draws is created here. It is then filled by
					// setSubCardProperty with index 0.
					DrawItem cardradararray[]=new DrawItem[5];
					cardradararray[0]=new DrawItem();
					cardradararray[0].Id="headid_"+i;
					cardradararray[0].GameResourceId="";
					cardradararray[0].SubCenterX=0.0f;
					cardradararray[0].SubCenterY=0.0f;
					cardradararray[0].ZCWidth=103.0f-8;
					cardradararray[0].ZCHeight=106.0f-8;
					
					// Each card entry is split on a literal '|'. Index 0 is the card id, index 2
					// an image id or the text "null", and index 3 the elite level; index 1 is not
					// read.
					String []abc=ids[i].split("\\|");
					JSONObject cardInfo=CardUtil.getCardByCardID(Integer.valueOf(abc[0]));
					// The literal string "null" means no image, so FriendImageID is left as the
					// card lookup returned it.
					if(!abc[2].equals("null")){
						//头像
						cardInfo.put("FriendImageID",abc[2]);
					}
					int EliteLevel=Integer.valueOf(abc[3]);
					cardInfo.put("EliteLevel",EliteLevel);
					CardUtil.setSubCardProperty(cardradararray, cardInfo, 0);
					di.SubDraws=cardradararray;
					mDialogBtnEg.addToDrawList(di);
				}
			}
		} catch (GameException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    super.show();
	}
	@Override
	public int getResult() {
		if(result!=0){
			doDispose();
		}
		return result;
	}
	@Override
	public void step(TouchEvent te,KeyEvent ke) {
		if(te!=null&&te.IsTouchDown){
			
		}else if(te!=null&&te.IsTouchUp){
			//抬起
			ArrayList<DrawItem> at=mDialogBtnEg.TouchedUpItems(te.TouchX, te.TouchY);
			if(at!=null&&at.size()>0){
				// Only the OK button is handled; a tap on a badge or card head changes nothing
				// here.
				if(at.get(0).Id.equals(mOK.Id)){
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					result=1;
					try {
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					} catch (GameException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The button engine is stepped on every call, before the frame is drawn.
		mDialogBtnEg.step(te, ke);
		try {
			// Each step call also renders a frame through DrawEngine.
			DrawEngine.getInstance().Draw();
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	private void doDispose(){
		// Each recycle has its own try, so one failing id does not stop the rest.
		for(String resid:mFontRes){
			try {
				ResourceEngine.getInstance().recycleBMFontByResID(resid);
			} catch (GameException e) {
				e.printStackTrace();
			}
		}
	}
}
