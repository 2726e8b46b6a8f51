/*
 * Builds and runs a modal share dialog: a dimmed backdrop, a framed picture and head image, a text
 * field, two buttons and centred caption lines. The constructor lays everything out across three
 * engines, and show() registers them with the DrawEngine. step() turns touch-ups into a result
 * code or a request for text input. Text typed elsewhere comes back through setText and resetText.
 * Those calls rebuild the "dialoginfo" line from the stored prefix and the new text.
 */
package com.dravitia.card.gamelogic.battlelogic;

import android.graphics.Point;
import android.os.Message;

import com.dravitia.card.Cardstart;
import com.dravitia.card.dialog.BaseDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.refactor.GameStateManager;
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
import java.util.Iterator;

public class ShareDialog extends BaseDialog implements TextInput {
	/**
	 * Dialog outcome: -1 until show(), 0 while open, 1 after the OK item is released, 2 after
	 * Cancel.
	 */
	private int result = -1;
	private GameBtnEngine mDialogEg = null;
	private GameBtnEngine mDialogBtnEg = null;
	private InfoEngine mInfoEngine = null;
	private DrawItem mblackbg = null;
	private DrawItem mdialogbg = null;
	private DrawItem mOK = null;
	private DrawItem mCancel = null;
	private DrawItem mPic = null;
	private DrawItem mEdit = null;

	private String mtext = null;
	private DrawItem mHead = null;
	private String mID = null;
	private String mTitle = null;
	private String mPrefix;
	/**
	 * Sizes and positions are world coordinates on a 640-wide layout centred at x 320. The firstid
	 * argument is not read.
	 */
	public ShareDialog(String text, int firstid, String mID) {
		this.mID = mID;
		mtext = text;
		mDialogEg = new GameBtnEngine();
		mDialogBtnEg = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mblackbg = new DrawItem();
		mdialogbg = new DrawItem();
		mOK = new DrawItem();
		mCancel = new DrawItem();
		mPic = new DrawItem();
		mEdit = new DrawItem();
		mHead = new DrawItem();
		// The only item in mDialogEg that step() reacts to; releasing it requests the text-input
		// dialog.
		mEdit.Id = "edit_id";
		mEdit.GameResourceId = "tybg_black";
		mEdit.Width = 356;
		mEdit.Height = 111;
		mEdit.WorldCenterX = 380;
		mEdit.WorldCenterY = 702;
		mEdit.EnableTouched = true;
		mblackbg.Id = "dialog_bbg";
		mblackbg.GameResourceId = "tybg_black";
		mblackbg.Width = 640;
		mblackbg.Height = 1140;
		mblackbg.WorldCenterX = 320;
		mblackbg.WorldCenterY = 480;
		mblackbg.Alpha = 0.8f;
		mdialogbg.Id = "dialog_bg";
		mdialogbg.GameResourceId = "battlereport_zhandou_fenxiang_bg";
		mdialogbg.Width = 620;
		mdialogbg.Height = 733;
		mdialogbg.WorldCenterX = 320;
		mdialogbg.WorldCenterY = 480;
		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mEdit);
		mDialogEg.addToDrawList(mdialogbg);
		mOK.Id = "dialogok";
		mOK.GameResourceId = "battlereport_shengji_btn_xiao";
		mOK.Width = 181;
		mOK.Height = 55;
		mOK.WorldCenterX = 448;
		mOK.WorldCenterY = 182;
		mOK.EnableTouched = true;
		mOK.BtnTextGameResourceID = "ty_all28";
		mOK.BtnText = "\u5206 \u4eab";
		mOK.BtnTextOffsetY = 2;
		mDialogBtnEg.addToDrawList(mOK);
		mCancel.Id = "cancel_128";
		mCancel.GameResourceId = "battlereport_shengji_btn_xiao_gray";
		mCancel.Width = 181;
		mCancel.Height = 55;
		mCancel.WorldCenterX = 205;
		mCancel.WorldCenterY = 182;
		mCancel.EnableTouched = true;
		mCancel.BtnTextGameResourceID = "ty_all28";
		mCancel.BtnText = "\u53d6 \u6d88";
		mCancel.BtnTextOffsetY = 2;
		// The empty resource id means mPic draws only through its sub-draw; it is exposed via
		// getPic, and its id is what step() compares touches against.
		mPic.Id = "pic_id";
		mPic.GameResourceId = "";
		mPic.Width = 228;
		mPic.Height = 343;
		mPic.ZCWidth = 228;
		mPic.ZCHeight = 343;
		mPic.WorldCenterX = 330;
		mPic.WorldCenterY = 450;
		// The frame sub-draw is 4 px larger in each dimension (232x347 around 228x343), so at
		// offset 0,0 it overhangs by 2 px per side; the head frame does the same, 96 around 90.
		DrawItem[] picsub = new DrawItem[] { new DrawItem() };
		picsub[0].Id = "picsubid";
		picsub[0].GameResourceId = "battlereport_zhandou_fenxiang_jietu";
		picsub[0].ZCWidth = 232;
		picsub[0].ZCHeight = 347;
		picsub[0].SubCenterX = 0;
		picsub[0].SubCenterY = 0;
		mPic.SubDraws = picsub;
		mHead.Id = "head_id";
		mHead.GameResourceId = "";
		mHead.Width = 90;
		mHead.Height = 90;
		mHead.ZCWidth = 90;
		mHead.ZCHeight = 90;
		mHead.WorldCenterX = 108;
		mHead.WorldCenterY = 710;
		DrawItem[] headsub = new DrawItem[] { new DrawItem() };
		headsub[0].Id = "headsubid";
		headsub[0].GameResourceId = "battlereport_yaoqing_biankuang";
		headsub[0].ZCWidth = 96;
		headsub[0].ZCHeight = 96;
		headsub[0].SubCenterX = 0;
		headsub[0].SubCenterY = 0;
		mHead.SubDraws = headsub;
		mDialogBtnEg.addToDrawList(mHead);
		mDialogBtnEg.addToDrawList(mCancel);
		mDialogBtnEg.addToDrawList(mPic);
		try {
			// Each caption's x is 320 minus half its bitmap-font width, centring it on the layout;
			// a 100 px wide string starts at 270. Font errors are only printed, so the dialog
			// still builds without captions.
			mInfoEngine.setInfoText("dialogts", "ty_all26",
					(mTitle == null ? "\u6218\u6597\u5206\u4eab" : mTitle), Util
							.colorFromHex(-1L),
					(320 - CardUtil
							.getBitmapFontWidth(
									"ty_all26",
									(mTitle == null ? "\u6218\u6597\u5206\u4eab"
											: mTitle)) / 2.0f), 828, 0, 0);
			mInfoEngine
					.setInfoText(
							"infodes",
							"ty_all26",
							"\u6210\u529f\u5206\u4eab\u6709\u673a\u4f1a\u83b7\u5f97\u8be5\u5173\u5361\u7684\u597d\u53cb\u5361\uff01",
							Util.colorFromHex(-9053196L),
							320 - CardUtil.getBitmapFontWidth("ty_all26",
									"\u6210\u529f\u5206\u4eab\u6709\u673a\u4f1a\u83b7\u5f97\u8be5\u5173\u5361\u7684\u597d\u53cb\u5361\uff01") / 2.0f, 242, 0, 0);
		} catch (GameException e1) {
			e1.printStackTrace();
		}
		if (mtext != null) {
			// the first colored span plus two characters becomes the prefix
			Point now = (Point) CardUtil.findTextWithSpecialColor(mtext).get(0);
			// Extending the span end by two keeps two more characters in the prefix; e.g. a span
			// at x=0, y=5 gives prefix chars 0 to 6 and text from 7. substring throws if y+2
			// passes the string length.
			now.y += 2;
			mPrefix = mtext.substring(now.x, now.y);
			mtext = mtext.substring(now.y);
			showContent();
		}
	}
	
	/**
	 * Joins prefix and text with a NUL character, picks a font resource covering that whole string
	 * and registers it with the current state's game logic before drawing it at x 200, y 747.
	 */
	private void showContent() {
		String dc = mPrefix + "\0" + mtext;
		String resid = CardUtil.getFontRes(dc);
		GameStateManager.getInstance().getCurrentState().getGameLogic().addFontRes(resid);
		mInfoEngine.setInfoText("dialoginfo", resid, dc, Util.colorFromHex(-1L), 200, 747, 356, 0, 0);
		// Recolours the specially marked spans of the joined string after the line is built, so it
		// must follow setInfoText.
		CardUtil.setSpecialColor(mInfoEngine.getDrawFont("dialoginfo"), dc, Util.colorFromHex(-10289170L));
	}

	public void setText(String mtext) {
		this.mtext = mtext;
	}
	/**
	 * Returns the drawn line, which includes the prefix and the NUL separator, not only the user
	 * text.
	 */
	public String getContent() {
		return mInfoEngine.getDrawFont("dialoginfo").Text;
	}
	/**
	 * Redraws from the stored prefix and the latest setText value; does nothing while the text is
	 * null.
	 */
	@Override
	public void resetText() {
		if (mtext != null) {
			showContent();
		}
	}
	public DrawItem getDialogbg() {
		return mdialogbg;
	}
	public DrawItem getPic() {
		return mPic;
	}
	public DrawItem getOK() {
		return mOK;
	}
	public DrawItem getHead() {
		return mHead;
	}
	public DrawItem getCancel() {
		return mCancel;
	}
	/**
	 * Replaces the title line built in the constructor, using a different fallback string and y
	 * 628.
	 */
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
		try {
			mInfoEngine.setInfoText("dialogts", "ty_all26", (mTitle == null ? "\u63d0\u793a" : mTitle), Util.colorFromHex(-1L), 
					(320 - CardUtil.getBitmapFontWidth("ty_all26", (mTitle == null ? "\u63d0\u793a" : mTitle)) / 2.0f), 628, 0, 0);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Resets the result to 0 and registers the backdrop, text and button engines in that order;
	 * registration errors are printed and showing continues.
	 */
	@Override
	public void show() {
		result = 0;
		try {
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.show();
	}

	/**
	 * Only touch-up events act; touch-down is ignored. Both item engines are stepped on every
	 * call, whatever happened before.
	 */
	@Override
	public void step(TouchEvent mTouchEvent, KeyEvent mKeyEvent) {
		if (mTouchEvent != null && mTouchEvent.IsTouchDown) {
		} else if (mTouchEvent != null && mTouchEvent.IsTouchUp) {
			// Only the first released item counts. OK and Cancel both unregister the three
			// engines, free a font and play the button sound, differing only in the result code.
			ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(mTouchEvent.TouchX, mTouchEvent.TouchY);
			if (at != null && at.size() > 0) {
				if (at.get(0).Id.equals(mOK.Id)) {
					result = 1;
					try {
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
						ResourceEngine.getInstance().recycleBMFontByResID("confirmdialogtext");
					} catch (Exception e) {
					}
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
				} else if (at.get(0).Id.equals(mCancel.Id)) {
					result = 2;
					try {
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
						ResourceEngine.getInstance().recycleBMFontByResID("confirmdialogtext");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
				}else if(at.get(0).Id.equals(mPic.Id)){
					// The picture works as a toggle: starting from an empty id, the first release
					// sets the disabled image and clears the no-tell flag, and the next sets the
					// enabled image and raises it.
					if(mPic.GameResourceId.equals("sbtn_64_disable")){
						mPic.GameResourceId = "sbtn_64_enable";
						mIsNoTell = true;
					}else{
						mPic.GameResourceId = "sbtn_64_disable";
						mIsNoTell = false;
					}
				}
			}
			// Checked even after OK or Cancel in the same event, so a release over the edit box
			// still sends the input request.
			ArrayList<DrawItem> at1 = mDialogEg.TouchedUpItems(mTouchEvent.TouchX, mTouchEvent.TouchY);
			Iterator<DrawItem> iterator = at1.iterator();
			if (iterator.hasNext()) {
				DrawItem di = iterator.next();
				if (di.Id.equals(mEdit.Id)) {
					// ask the app handler to open text input for this dialog
					Message msg = new Message();
					msg.what = Cardstart.SHOWEDITDIALOG;
					// An empty string keeps getText non-null for the input handler, and lets a
					// later resetText draw.
					if (mtext == null) {
						mtext = "";
					}
					// Passing the dialog as the message object lets the application handler call
					// back through its TextInput methods.
					msg.obj = this;
					((Cardstart) Cardstart.mApp).myHandler.sendMessage(msg);
				}
			}
		}
		mDialogEg.step(mTouchEvent, mKeyEvent);
		mDialogBtnEg.step(mTouchEvent, mKeyEvent);
	}

	public String getText() {
		return mtext;
	}

	@Override
	public int getResult() {
		return result;
	}
	/**
	 * Raised when the picture toggle is in its enabled state; read through isNoTell.
	 */
	private boolean mIsNoTell;
	public boolean isNoTell() {
		return mIsNoTell;
	}
	public String getID() {
		return mID;
	}

	/**
	 * Returns 0 whatever id is passed, and stores nothing.
	 */
	public int setTextID(int mCurrentTextId) {
		return 0;
	}
}
