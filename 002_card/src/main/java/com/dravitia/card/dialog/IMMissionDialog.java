/*
 * Shows a notice with a title, a content line, a reward icon with a name and count label, and an
 * OK button. The constructor builds the fixed items and text; show(itemid, count) fills in the
 * reward and registers the three engines. step sets the result to 1 when OK is released and
 * removes the engines. getResult then recycles the generated fonts, and DialogManager pops the
 * dialog.
 */
package com.dravitia.card.dialog;

import com.badlogic.gdx.graphics.Color;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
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

import java.util.ArrayList;

public class IMMissionDialog extends BaseDialog {
	/**
	 * Starts at 0 and goes to 1 when OK is released.
	 */
	private int result = 0;
	private GameObjectsEngine mDialogEg=null;
	private GameBtnEngine mDialogBtnEg=null;
	private InfoEngine mInfoEngine=null;
	private DrawItem mblackbg=null;
	private DrawItem mdialogbg=null;
	private DrawItem mOK=null;
	private DrawItem mReward=null;
	private ArrayList<String> mFontRes=null;
	
	private final String content;
	/**
	 * A null content falls back to the built-in notice text.
	 */
	public IMMissionDialog(String content){
		if(content!=null)
			this.content=content;
		else
			this.content="您完成了一个任务，获得了：";
		mFontRes=new ArrayList<String>();
		mDialogEg=new GameObjectsEngine();
		mDialogBtnEg=new GameBtnEngine();
		mInfoEngine=new InfoEngine();
		mblackbg=new DrawItem();
		mdialogbg=new DrawItem();
		mblackbg.Id="dialog_bbg";
		mblackbg.GameResourceId="tybg_black";
		mblackbg.Width=640;
		mblackbg.Height=1140;
		mblackbg.WorldCenterX=320;
		mblackbg.WorldCenterY=480;
		mblackbg.Alpha=0.5f;
		
		
		mdialogbg.Id="dialog_bg";
		mdialogbg.GameResourceId="tybg_tanchu_bg_tongyong";
		mdialogbg.Width=536;
		mdialogbg.Height=335;
		mdialogbg.WorldCenterX=320;
		mdialogbg.WorldCenterY=522;
		
		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);
		
		mOK=new DrawItem();
		mOK.Id="toOK";
		mOK.GameResourceId="tybtn_tanchu_btn_tongyong";
		mOK.Width=181;
		mOK.Height=55;
		mOK.WorldCenterX=320;
		mOK.WorldCenterY=407;
		mOK.EnableTouched=true;
		
		mOK.BtnTextGameResourceID="ty_all26";
		mOK.BtnText="确  定";
		
		mReward=new DrawItem();
		mReward.Id="toReward";
		mReward.GameResourceId="";
		mReward.Width=86;
		mReward.Height=86;
		mReward.WorldCenterX=158;
		mReward.WorldCenterY=522;
		
		mDialogBtnEg.addToDrawList(mOK);
		mDialogBtnEg.addToDrawList(mReward);
		
		try {
			// The title uses the existing ty_all28 font and is centered on x = 320; the content
			// gets a generated font and starts left-aligned at x = 121.
			mInfoEngine.setInfoText("info1", "ty_all28", 
					"提    示",Color.WHITE,320-CardUtil.getBitmapFontWidth("ty_all28", "提    示")/2, 674, 0, 0);
			String res=CardUtil.getFontRes(this.content, 26);
			mFontRes.add(res);
			mInfoEngine.setInfoText("contentText", res, 
					this.content,Color.WHITE, 
						121, 590, 0, 0,0);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}			
	}
	
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		if(te!=null&&te.IsTouchDragged){}
		else if(te!=null&&te.IsTouchUp){
			// The reward item is in the button engine too, but only OK closes the dialog.
			ArrayList<DrawItem> at=mDialogBtnEg.TouchedUpItems(te.TouchX, te.TouchY);
			if(at!=null&&at.size()>0){
				if(at.get(0).Id.equals(mOK.Id))
				{
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} 
					catch (GameException e) {
						e.printStackTrace();
					}
					result=1;
					try {
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					}
					catch (Exception e) {
					}	
				}
			}
		}
		// Called on every step, even with no touch, so that the button engine keeps its state
		// current.
		mDialogBtnEg.step(te,ke);
	}
	/**
	 * Recycles every generated font, including one added by each call to show.
	 */
	public void doDispose(){
		try {
			for(String res:mFontRes){
				ResourceEngine.getInstance().recycleBMFontByResID(res);
			}
		}
		catch (GameException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getResult() {
		if(result!=0)
		{
			doDispose();
		}
		return result;
	}
	/**
	 * 显示窗口
	 * @param itemid 物品编号
	 * @param count 物品数量
	 */
	public void show(int itemid,int count){
		// Resetting result lets the same instance be shown again.
		result=0;
		mReward.GameResourceId="item_qinmidaoju"+itemid;
		// The label joins the item's name from closeItemInfoMap with the count: itemid 3 and count
		// 2 give icon "item_qinmidaoju3" and a label ending in "x2". A missing itemid throws
		// before any engine is registered.
		mReward.BtnText=GamingScenes.UserInfo.closeItemInfoMap.get(itemid).name+
			"x"+count;
		mReward.BtnTextGameResourceID=CardUtil.getFontRes(mReward.BtnText, 22);
		mFontRes.add(mReward.BtnTextGameResourceID);
		mReward.BtnTextPosition=1;
		mReward.BtnTextOffsetX=90;
		
		try {
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		super.show();
	}


	
}
