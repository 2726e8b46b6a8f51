/*
 * Shows a modal ranking-rules panel: a dimmed full-screen backdrop, a central panel, a centred
 * title, a confirm button and a scroll view holding two tall text images. show() resets the
 * result, starts the fade-ins and registers the three engines with the shared DrawEngine. The
 * caller then calls step() each frame, which finishes the fades before passing any input on. A
 * touch-up on the confirm button sets the result to 1, unregisters the engines, hides the scroll
 * view and frees the textures this dialog loaded.
 */
package com.dravitia.card.gamelogic.guardQueen;

import com.dravitia.card.dialog.BaseDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.ScrollView;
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

public class RankRuleDialog extends BaseDialog{
	/**
	 * Stays -1 until show() sets it to 0 while the dialog is open; step() sets it to 1 once the
	 * confirm button is released.
	 */
	private int result = -1;
	
	private GameBtnEngine mDialogEg = null;
	private GameObjectsEngine mDialogImgEg = null;
	
	private InfoEngine mInfoEngine = null;
	
	private DrawItem mblackbg = null;
	private DrawItem mdialogbg = null;
	private DrawItem mOK = null;
	
	private ScrollView mScrollView = null;
	
	/**
	 * Texture-region ids loaded by the constructor, kept so step() can free each one, and its
	 * parent texture, when the dialog closes.
	 */
	private ArrayList<String> mImgRes = new ArrayList<String>();

	public DrawItem getDialogbg() {
		return mdialogbg;
	}
	
	public DrawItem getOK() {
		return mOK;
	}

	/**
	 * Builds every drawable and loads the two scroll images up front, so show() only has to fade
	 * in and register.
	 */
	public RankRuleDialog() {
		mDialogEg = new GameBtnEngine();
		mDialogImgEg = new GameObjectsEngine();
		
		mInfoEngine = new InfoEngine();
		
		mblackbg = new DrawItem();
		mdialogbg = new DrawItem();
		mOK = new DrawItem();
		
		mblackbg.Id = "dialog_bbg";
		mblackbg.GameResourceId = "tybg_black";
		mblackbg.Width = 640;
		mblackbg.Height = 1140;
		mblackbg.WorldCenterX = 320;
		mblackbg.WorldCenterY = 480;
		mblackbg.Alpha = 0.5f;
		
		mdialogbg.Id = "dialog_bg";
		mdialogbg.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mdialogbg.Width = 623;
		mdialogbg.Height = 694;
		
		mdialogbg.WorldCenterX = 320;
		mdialogbg.WorldCenterY = 480;
		
		mDialogImgEg.addToDrawList(mblackbg);
		mDialogImgEg.addToDrawList(mdialogbg);

		
		mOK.Id = "dialogok";
		mOK.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mOK.Width = 181;
		mOK.Height = 55;
		
		mOK.WorldCenterX = 320;
		mOK.WorldCenterY = 180;
		
		mOK.EnableTouched = true;

		mOK.BtnTextGameResourceID = "ty_all28";
		mOK.BtnText = "确    定";	
		
		mDialogEg.addToDrawList(mOK);
		
		String info = "排行规则";
		try {
			
			// Centres the title on x=320, the backdrop's centre: a title 100 pixels wide would
			// start at 320-50=270.
			mInfoEngine.setInfoText("dialogts", "ty_all28", 
					info, 
					Util.colorFromHex(-1L), 
					320-CardUtil.getBitmapFontWidth("ty_all28", info)/2, 810, 0, 0);
		} catch (GameException e) {
			e.printStackTrace();
		}
		
		mScrollView = new ScrollView(320, 485, 588, 550);
		
		// Both images load inside one try, so if the first load throws, the second image is never
		// added either.
		try {
			String guardQueen_wenzi_resID = "guardQueen_wenzi1_Gq";
			// Both locals alias mScrollView, so the two images end up in the same scroll view.
			ScrollView sub_sv1 = mScrollView;
			ResourceEngine.getInstance().loadTextureByResID("guardQueen_wenzi1", 
					"Gq", 15, 32, 515, 992);
			mImgRes.add(guardQueen_wenzi_resID);
			
			DrawItem guardQueen_wenzi = new DrawItem();
			guardQueen_wenzi.Id = "wenzi1";
			guardQueen_wenzi.GameResourceId = guardQueen_wenzi_resID;
			guardQueen_wenzi.Width = 515;
			guardQueen_wenzi.Height = 992;
			
			guardQueen_wenzi.WorldCenterX = 295;
			// Setting the centre to half the height puts the image's top edge at 0 in scroll
			// coordinates: 992/2=496.
			guardQueen_wenzi.WorldCenterY = guardQueen_wenzi.Height/2;
			
			sub_sv1.addDrawItem(guardQueen_wenzi, 0);
			
			guardQueen_wenzi_resID = "guardQueen_wenzi2_Gq";
			ScrollView sub_sv2 = mScrollView;
			ResourceEngine.getInstance().loadTextureByResID("guardQueen_wenzi2", 
					"Gq", 15, 0, 515, 987);
			mImgRes.add(guardQueen_wenzi_resID);
			
			DrawItem guardQueen_wenzi2 = new DrawItem();
			guardQueen_wenzi2.Id = "wenzi2";
			guardQueen_wenzi2.GameResourceId = guardQueen_wenzi_resID;
			guardQueen_wenzi2.Width = 515;
			guardQueen_wenzi2.Height = 987;
			
			guardQueen_wenzi2.WorldCenterX = 295;
			guardQueen_wenzi2.WorldCenterY = guardQueen_wenzi2.Height/2;
			
			sub_sv2.addDrawItem(guardQueen_wenzi2, 0);
			
			
			
		} catch (GameException e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * Exceptions from fading or registering are swallowed, so super.show() always runs even if an
	 * engine failed to register.
	 */
	public void show(){
		
		result = 0;
		
		try{
			
			mDialogEg.FadeIn();
			mDialogImgEg.FadeIn();
			mInfoEngine.FadeIn();
			DrawEngine.getInstance().RegisterBaseEngine(mDialogImgEg);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			mScrollView.show();
			
		}catch(Exception e){
						
		}
		
		super.show();
		
	}
	
	/**
	 * Each frame, any engine still fading gets another FadeIn(). Touches, scrolling and the button
	 * engine's own step are handled only after all three fades finish.
	 */
	public void step(TouchEvent te,KeyEvent ke){
		
		if(!mDialogEg.isFadeFinish)
      	   mDialogEg.FadeIn();
		
		if(!mInfoEngine.isFadeFinish)
      	   mInfoEngine.FadeIn();
		
		if(!mDialogImgEg.isFadeFinish)
			mDialogImgEg.FadeIn();		
      
		if(mDialogEg.isFadeFinish&&mInfoEngine.isFadeFinish&&mDialogImgEg.isFadeFinish){
			
			
			mScrollView.step(te, ke);
		
		if(te==null||(!te.IsTouchDown)){
			if(te!=null&&te.IsTouchUp){
				ArrayList<DrawItem> at = mDialogEg.TouchedUpItems(te.TouchX,te.TouchY);
				if(at!=null){
	    			if(at.size()>0){
	    				// Only the first item under the release point is checked against the
	    				// confirm button.
	    				if(at.get(0).Id.equals(mOK.Id)){
	    					result = 1;
	    					try{
	    						
	    						DrawEngine.getInstance().RemoveBaseEngine(mDialogImgEg);
	    						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
	    						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
	    						mScrollView.hidden();
	    						// The scroll view is dropped here, so step() is not meant to run
	    						// again once the result is 1.
	    						mScrollView = null;

	    						// Each id is split at its last underscore. For example,
	    						// "guardQueen_wenzi1_Gq" gives "guardQueen_wenzi1", the texture id
	    						// passed to loadTextureByResID, and the full id is used to remove
	    						// the region.
	    						for(String res:mImgRes) {
	    							int index = res.lastIndexOf("_");
	    							ResourceEngine.getInstance().recycleTextureByResID(res.substring(0,index));
	    							ResourceEngine.getInstance().removeTextureRegionByGameResID(res);
	    						}
	    						mImgRes.clear();
	    					}catch(Exception e){
	    						
	    					}				
	    					try {
								SoundEngine.getInstance().playSound("sound_btn");
							} catch (GameException e) {
								e.printStackTrace();
							}
	    					
	    				}
	    			}
				}	
			}
		}
		
		mDialogEg.step(te, ke);
		}
	}
	
	public int getResult(){
		return result;
	}
	
	
}
