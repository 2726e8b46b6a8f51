/*
 * Shows a share-for-stamina prompt: a dimmed backdrop and a panel holding the player's head image,
 * a tip, a title, an editable content area, a share button and a close button. The constructor
 * loads the needed atlas textures, puts static items in one engine and touchable ones in a button
 * engine, and writes the text through an InfoEngine. show registers all three engines. On release,
 * share sets the result to 1 and close sets it to 4, and both remove the engines. Tapping the
 * content area sends this dialog, as a TextInput, to the Cardstart handler so the text can be
 * edited; resetText then redraws it. getResult frees the collected font resources once the result
 * is no longer 0.
 */
package com.dravitia.card.dialog;

import android.os.Message;

import com.dravitia.card.Cardstart;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.TextInput;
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

public class ShareForApDialog extends BaseDialog implements TextInput{
	
	
	/**
	 * Stays -1 until show, is 0 while the dialog is open, then 1 after share or 4 after close.
	 */
	private int result = -1;
	/**
	 * 弹出界面绘制引擎
	 */
	private GameObjectsEngine mDialogEg = null;
	private GameBtnEngine mDialogBtnEg = null;
	private InfoEngine mInfoEngine = null;
	/**
	 * Collects font resource ids so that doDispose can recycle them.
	 */
	private ArrayList<String> mFontRes = null;
	
	/**
	 * 弹出显示的文本
	 */
	private String mtext;

	public ShareForApDialog(String content) {
		try {
			// The textures are loaded first because the close button and the edit area use their
			// "apShare_" ids; a load failure is only printed.
			loadResource();
		} catch (GameException e) {
			e.printStackTrace();
		}
		mFontRes = new ArrayList<String>();
		mDialogEg = new GameObjectsEngine();
		mDialogBtnEg = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		DrawItem blackBg = new DrawItem();
		DrawItem dialogBg = new DrawItem();
		DrawItem inviteBtn = new DrawItem();
		
		blackBg.Id = "dialog_bbg";
		blackBg.GameResourceId = "tybg_black";
		blackBg.Width = 640;
		blackBg.Height = 1140;
		blackBg.WorldCenterX = 320;
		blackBg.WorldCenterY = 480;
		// An alpha of 0.8 leaves the scene behind the dialog faintly visible.
		blackBg.Alpha =0.8f;
	
		dialogBg.Id = "dialog_bg";
		dialogBg.GameResourceId = "tybg_tanchu_bg_tongyong";
		dialogBg.Width = 536;
		dialogBg.Height = 335;
		dialogBg.WorldCenterX = 320;
		dialogBg.WorldCenterY = 533;
		mDialogEg.addToDrawList(blackBg);
		mDialogEg.addToDrawList(dialogBg);
		
		inviteBtn.Id = "dialogok";
		inviteBtn.GameResourceId = "tybtn_tanchu_btn_tongyong";
		inviteBtn.Width = 179;
		inviteBtn.Height = 52;
		inviteBtn.WorldCenterX = 482;
		inviteBtn.WorldCenterY = 420;
		inviteBtn.EnableTouched = true;
		inviteBtn.BtnTextGameResourceID = "ty_all28";
		inviteBtn.BtnText = "分 享";
		inviteBtn.BtnTextOffsetY = 2;
		mDialogBtnEg.addToDrawList(inviteBtn);
		
		DrawItem closeBtn = new DrawItem();
		closeBtn.Id = "closeBtn";
		closeBtn.GameResourceId = "apShare_yindao_guanbi";
		closeBtn.Width = 66;
		closeBtn.Height = 65;
		closeBtn.WorldCenterX = 570;
		closeBtn.WorldCenterY = 660;
		closeBtn.EnableTouched = true;
		mDialogBtnEg.addToDrawList(closeBtn);
		
		DrawItem head = new DrawItem();
		head.Id = "inviteUserHead";
		head.GameResourceId = CardUtil.getSelfImgRes();
		head.Width = 91;
		head.Height = 91;
		head.WorldCenterX = 128;
		head.WorldCenterY = 565;
		mDialogEg.addToDrawList(head);
		
		DrawItem headBg = new DrawItem();
		headBg.Id = "inviteUserHeadBg";
		headBg.GameResourceId = "tybg_haoyou_touxiang_bg2";
		headBg.Width = 103;
		headBg.Height = 103;
		headBg.WorldCenterX = head.WorldCenterX;
		headBg.WorldCenterY = head.WorldCenterY;
		mDialogEg.addToDrawList(headBg);
		
		DrawItem editArea= new DrawItem();
		editArea.Id = "inputArea";
		editArea.GameResourceId = "apShare_haoyou_fenxiang_bg";
		editArea.Width = 387;
		editArea.Height = 155;
		editArea.WorldCenterX = 375;
		editArea.WorldCenterY = 543;
		editArea.EnableTouched = true;
				
		mDialogBtnEg.addToDrawList(editArea);
		
		try {
			String tips = "体力不足，首次分享游戏到社交平台可恢复全部体力！$(仅限第一天)$";
			String res = CardUtil.getFontRes(tips,22);
			mFontRes.add(res);
			
			mInfoEngine.setInfoText("shareForApTips", res,
					 tips, Util.colorFromHex(0xff4aff32),
					 84, 455, 300, 0, 0);
			// After the tip is set, CardUtil.setSpecialColor applies a second color to parts of
			// it.
			CardUtil.setSpecialColor(mInfoEngine.getDrawFont("shareForApTips"), tips,
					 Util.colorFromHex(0xffff720b));
			
			String title = "分享赠体力";
			res = CardUtil.getFontRes(title);
			mFontRes.add(res);
			// The x value centres the title on 320: a title 200 wide starts at 320 - 100 = 220.
			mInfoEngine.setInfoText("invieteDialogTitle", res, res, Util.colorFromHex(0xffffffff),
					320-CardUtil.getBitmapFontWidth(res, res)/2, 685, 
					0, 0);
			
			// mtext is set before showContent because showContent reads it.
			mtext = content;
			
			showContent();
		} catch (GameException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * An exception in recycling stops the loop, so later entries in mFontRes are not recycled.
	 */
	public void doDispose(){
		try {
			for(String res : mFontRes)
				ResourceEngine.getInstance().recycleBMFontByResID(res);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	
	public void setText(String text){
		mtext = text;
	}
	/**
	 * TextInput callback, run after editing; it redraws only when text exists.
	 */
	@Override
	public void resetText() {
		if(mtext != null)
			showContent();
	}
	private void showContent(){
		// The text goes through Util.replaceBlank before its font resource is built and drawn
		// under the fixed id "inviteContent".
		String content = Util.replaceBlank(mtext);
		String fontRes = CardUtil.getFontRes(content);
		mFontRes.add(content);
		mInfoEngine.setInfoText("inviteContent", fontRes,
				content, Util.colorFromHex(0xffffffff),
				210, 605, 354, 0, 0);
		CardUtil.setSpecialColor(mInfoEngine.getDrawFont("inviteContent"), content,
				Util.colorFromHex(0xff62ffee));
	}

	@Override
	public void show() {
		result = 0;
		
		try {
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		super.show();
	}

	

	@Override
	public void step(TouchEvent te, KeyEvent ke) {

		// A touch down has no effect; all button handling happens on release.
		if (te != null && te.IsTouchDown) {
			// 按下时不做处理
		} else if (te != null && te.IsTouchUp) {

			ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(
					te.TouchX, te.TouchY);
			// The button sound plays for any released item, including the edit area.
			if (at != null && at.size()>0) {
				
				try {
					SoundEngine.getInstance().playSound(
							"sound_btn");
				} catch (GameException e) {
					e.printStackTrace();
				}
				// Only the first released item's id decides the action.
				if (at.get(0).Id.equals("dialogok")) {
					
					result = 1;
					
					try {
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(at.get(0).Id.equals("inputArea")){

					Message msg = new Message();
					msg.what = Cardstart.SHOWEDITDIALOG;
					// Null text becomes "" so the edit dialog reads non-null text through getText.
					if(mtext == null){
						mtext = "";
					}
					// The handler gets this dialog as msg.obj, and the edit result comes back
					// through setText and resetText.
					msg.obj = this;
					((Cardstart)Cardstart.mApp).myHandler
							.sendMessage(msg);
				} else if (at.get(0).Id.equals("closeBtn")) {
					// Close uses a different code from share, so callers can tell the two apart.
					result = 4;
					try {
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The button engine steps on every frame, whether or not there was a touch.
		mDialogBtnEg.step(te, ke);
	}
	/**
	 * Loads three textures from the "apShare" atlas, including the pressed state of the close
	 * button.
	 */
	private void loadResource() throws GameException {
		ResourceEngine.getInstance()
		.loadTextureAtlasResByID("apShare", "yindao_guanbi");
		ResourceEngine.getInstance()
		.loadTextureAtlasResByID("apShare", "yindao_guanbi@down");
		ResourceEngine.getInstance()
		.loadTextureAtlasResByID("apShare", "haoyou_fenxiang_bg");
		
	}

	public String getText() {
		return mtext;
	}
	@Override
	public int getResult() {
		// Each call made while the result is not 0 runs doDispose again.
		if(result != 0){
			doDispose();
		}
		return result;
	}

	/**
	 * Ignores ID and always returns 0.
	 */
	public int setTextID(int ID) {
		return 0;
	}
}
