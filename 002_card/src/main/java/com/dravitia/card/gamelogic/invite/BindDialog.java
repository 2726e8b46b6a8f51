/*
 * Asks the player to bind an account on one of three platforms, chosen by a code of 1, 2 or 3.
 * That code picks the icon on the bind button and the start of the message. show() resets the
 * result, fades in the backdrop, text and buttons, and registers those three engines with
 * DrawEngine. step(), called each frame by the caller, waits for every fade to finish and then
 * reacts to a button release. The bind button sets the result to 1 and cancel sets it to 2. Both
 * unregister the engines and recycle the same bitmap-font resource, and the caller reads
 * getResult() and getID().
 */
package com.dravitia.card.gamelogic.invite;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.dravitia.card.dialog.BaseDialog;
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

/**
 * 邀请界面中绑定对话框类
 *
 */
public class BindDialog extends BaseDialog{

	/**
	 * -1 before show(), 0 while open, 1 after the bind button, 2 after cancel.
	 */
	private int result = -1;
	private boolean mIsNoTell;//不再提示
	
	private GameObjectsEngine mDialogEg = null;
	private GameBtnEngine mDialogBtnEg = null;
	
	private InfoEngine mInfoEngine = null;
	
	private DrawItem mblackbg = null;
	private DrawItem mdialogbg = null;
	private DrawItem mOK = null;
	private DrawItem mCancel = null;
	
	/**
	 * Opaque id kept only so the caller can read it back through getID() after the dialog closes.
	 */
	private String mID = null;
	
	private FreeTypeFontGenerator   mFontGtor = null;
	
	private int mPlatform;
	public DrawItem getDialogbg() {
		return mdialogbg;
	}
	
	public DrawItem getOK() {
		return mOK;
	}
	
	public DrawItem getCancel(){
		return mCancel;
	}
	/**
	 * The platform code picks both the icon and the first half of the message. Any code other than
	 * 1, 2 or 3 leaves the icon without a resource and the message with only its second half.
	 */
	public BindDialog(int platform, String id) {
		
		mID = id;
		
		mPlatform = platform;
		
		mDialogEg = new GameObjectsEngine();
		mDialogBtnEg = new GameBtnEngine();
		
		mInfoEngine = new InfoEngine();
		
		mblackbg = new DrawItem();
		mdialogbg = new DrawItem();
		mOK = new DrawItem();
		mCancel = new DrawItem();
		
		mblackbg.Id = "dialog_bbg";
		mblackbg.GameResourceId = "tybg_black";
		mblackbg.Width = 640;
		mblackbg.Height = 1140;
		mblackbg.WorldCenterX = 320;
		mblackbg.WorldCenterY = 480;
		mblackbg.Alpha = 0.8f;
		
		mdialogbg.Id = "dialog_bg";
		mdialogbg.GameResourceId = "tybg_tanchu_bg_tongyong";
		mdialogbg.Width = 549;
		mdialogbg.Height = 300;
		
		mdialogbg.WorldCenterX = 320;
		mdialogbg.WorldCenterY = 480;
			
		mdialogbg.Alpha = 0.8f;
		
		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);
		
		mOK.Id = "dialogok";
		mOK.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mOK.Width = 181;
		mOK.Height = 55;
		mOK.ZCWidth = 181;
		mOK.ZCHeight = 55;
		
		mOK.WorldCenterX = 443;
		mOK.WorldCenterY = 390;
		
		mOK.EnableTouched = true;

		mOK.BtnTextGameResourceID = "ty_all24";
		mOK.BtnText = "立即绑定";	
		// The label is shifted 20 pixels right, while the icon sub-draw is centred 59 pixels left
		// of the button centre, so the two do not overlap.
		mOK.BtnTextOffsetX = 20;
		mOK.BtnTextOffsetY = 3;
		//添加图标
		{
			DrawItem[] sub = new DrawItem[1];
			sub[0] = new DrawItem();
			sub[0].Id = "icon_sub";

			if(mPlatform == 2){
				sub[0].GameResourceId = "invite_yaoqing_tubiao1s";
			}else if(mPlatform == 3){
				sub[0].GameResourceId = "invite_yaoqing_tubiao2s";
			}else if(mPlatform == 1){
				sub[0].GameResourceId = "invite_yaoqing_tubiao3s";
			}
			
			sub[0].ZCWidth = 58;
			sub[0].ZCHeight = 35;
			sub[0].SubCenterX = -59;
			sub[0].SubCenterY = 0;
			
			mOK.SubDraws = sub;
		}
		
		mDialogBtnEg.addToDrawList(mOK);
		
		mCancel.Id = "cancel_128";
		mCancel.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mCancel.Width = 181;
		mCancel.Height = 55;
		
		// Cancel at x=195 and bind at x=443 sit on either side of the panel centre at x=320, both
		// at y=390.
		mCancel.WorldCenterX = 195;
		mCancel.WorldCenterY = 390;
		
		mCancel.EnableTouched = true;

		mCancel.BtnTextGameResourceID = "ty_all24";
		mCancel.BtnText = "取消";
		mCancel.BtnTextOffsetY = 3;
		
		mDialogBtnEg.addToDrawList(mCancel);
		
		String info1 = "";
		String info2 = "现在去绑定,与好友一起互动吧!";
		
		// info1 stays empty for unknown codes, so info1 + info2 is then just the second sentence.
		if(mPlatform == 2){
			info1 = "你还没有绑定新浪微博,";
		}else if(mPlatform == 3){
			info1 = "你还没有绑定腾讯微博,";
		}else if(mPlatform == 1){
			info1 = "你还没有绑定人人网,";
		}
		
		// Any failure while setting the text is swallowed, leaving the dialog without its title or
		// message.
		try {
			String info = "提示";
			mInfoEngine.setInfoText("info1", "ty_all26", 
					info, 
					Color.WHITE, 
					320-CardUtil.getBitmapFontWidth("ty_all26", info)/2, 
					618, 0, 0);
			
			mInfoEngine.setInfoText("info2", "ty_all24", 
					info1 + info2, 
					Util.colorFromHex(-10755585L), 
					106, 518, 432, 0, 0);
		} catch (Exception e) {

		}
	
		
	}
	
	/**
	 * Registration errors are swallowed, so super.show() runs even if an engine was not
	 * registered.
	 */
	public void show(){
		
		result = 0;
		
		
		try{
			
			mDialogEg.FadeIn();
			mInfoEngine.FadeIn();
			mDialogBtnEg.FadeIn();	
			
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
			
		}catch(Exception e){
						
		}
		
		super.show();
		
	}
	
	/**
	 * Input and the button engine's step are ignored until all three engines finish fading in. Any
	 * engine still fading gets FadeIn() again each frame.
	 */
	public void step(TouchEvent te,KeyEvent ke){
		
		if(!mDialogEg.isFadeFinish)
      	   mDialogEg.FadeIn();
		
		if(!mInfoEngine.isFadeFinish)
      	   mInfoEngine.FadeIn();
		
		if(!mDialogBtnEg.isFadeFinish)
			mDialogBtnEg.FadeIn();	
      
		if(mDialogEg.isFadeFinish && mInfoEngine.isFadeFinish && mDialogBtnEg.isFadeFinish){
			
		if(te==null||(!te.IsTouchDown)){
			if(te!=null&&te.IsTouchUp){
				ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX,te.TouchY);
				if(at!=null){
	    			if(at.size()>0){
	    				// Only the first item under the release point is compared, first with the
	    				// bind button, then with cancel.
	    				if(at.get(0).Id.equals(mOK.Id)){
	    					
	    					try {
								SoundEngine.getInstance().playSound("sound_btn");
							} catch (GameException e) {
								e.printStackTrace();
							}
	    					
	    					result = 1;
	    					
	    					try{
	    						
	    						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
	    						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
	    						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
	    						// Both close paths run the same unregister-and-recycle steps and
	    						// differ only in the result value.
	    						ResourceEngine.getInstance().recycleBMFontByResID("dialoginfo_");
	    					}catch(Exception e){
	    						
	    					}
	    				
	    				}else if(at.get(0).Id.equals(mCancel.Id)){
	    					try {
								SoundEngine.getInstance().playSound("sound_btn");
							} catch (GameException e) {
								e.printStackTrace();
							}
	    					
	    					result = 2;
	    					
	    					try{
	    						
	    						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
	    						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
	    						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
	    	
	    						ResourceEngine.getInstance().recycleBMFontByResID("dialoginfo_");
	    						
	    					}catch(Exception e){
	    						
	    					}
	    					

	    				}
	    			}
				}	
			}
		}
		
		// Runs every frame after the fades, including the frame on which a button closed the
		// dialog.
		mDialogBtnEg.step(te, ke);
		}
	}
	
	public int getResult(){
		return result;
	}
	
	public boolean isNoTell(){
		return mIsNoTell;
	}
	
	/**
	 * Returns the id given to the constructor unchanged.
	 */
	public String getID(){
		return mID;
	}

}
