package com.dravitia.card.conversation;

import android.os.Message;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.TextInput;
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
 * The name dialog of the opening conversation "0000". ConversationLogic opens it, steps it while
 * getResult() is 0 and, once it is 1, sends getName() with Role.UpdateName. A tap on the name
 * field asks Cardstart for its single-line input dialog (SHOWINPUTDIALOG); the typed text comes
 * back through setText and, on the game thread, resetText. There is no cancel: the dialog stays
 * until a name is confirmed.
 */
public class InputName implements TextInput {
	/** Longest name in getLength units: 6 Chinese or 12 other characters. */
	private static final int	MAX_LENGTH = 12;
	private static final String	HINT = "点击输入名字";

	/** -1: not shown yet, 0: showing, 1: name confirmed. */
	private int				result = -1;
	/* 弹框绘制引擎 */
	private GameBtnEngine	mDialogEg = null;
	private GameBtnEngine	mDialogBtnEg = null;

	private DrawItem		mblackbg = null;
	private DrawItem		mdialogbg = null;
	private DrawItem		mInput = null;
	private DrawItem		mOK = null;

	/** The typed name; null until something is typed. */
	private String			mText = null;
	/** Fonts made for the hint and the typed text, released when the dialog closes. */
	private ArrayList<String>	mFontRes = new ArrayList<String>();

	/**
	 * text is the name the field starts with (null: empty). type and id follow the dialog
	 * constructor shape (text, type, id) of ConfirmDialog; this dialog has only one kind, so they
	 * are not read.
	 */
	public InputName(String text, int type, String id) {
		mText = text;
		mDialogEg = new GameBtnEngine();
		mDialogBtnEg = new GameBtnEngine();

		mblackbg = new DrawItem();
		mblackbg.Id = "inputname_bbg";
		mblackbg.GameResourceId = "tybg_black";
		mblackbg.Width = 640;
		mblackbg.Height = 1140;
		mblackbg.WorldCenterX = 640 / 2;
		mblackbg.WorldCenterY = 960 / 2;
		mblackbg.Alpha = 0.6f;
		mDialogEg.addToDrawList(mblackbg);

		// The frame comes with the talk pack (GamingScenes.loadTalk).
		mdialogbg = new DrawItem();
		mdialogbg.Id = "inputname_bg";
		mdialogbg.GameResourceId = "talk_tanchukuang_mingcheng";
		mdialogbg.Width = 567;
		mdialogbg.Height = 325;
		mdialogbg.WorldCenterX = 640 / 2;
		mdialogbg.WorldCenterY = 960 / 2;
		mDialogEg.addToDrawList(mdialogbg);

		mInput = new DrawItem();
		mInput.Id = "inputname_edit";
		mInput.GameResourceId = "tybg_haoyou_sousuo";
		mInput.Width = 390;
		mInput.Height = 60;
		mInput.WorldCenterX = 640 / 2;
		mInput.WorldCenterY = 500;
		mInput.BtnTextPosition = 1;
		mInput.BtnTextOffsetX = 10;
		mInput.EnableTouched = true;
		mDialogBtnEg.addToDrawList(mInput);

		mOK = new DrawItem();
		mOK.Id = "inputname_ok";
		mOK.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mOK.Width = 181;
		mOK.Height = 55;
		mOK.WorldCenterX = 640 / 2;
		mOK.WorldCenterY = 385;
		mOK.EnableTouched = true;
		mOK.BtnTextGameResourceID = "ty_all28";
		mOK.BtnText = "确  定";
		mOK.BtnTextOffsetY = 2;
		mDialogBtnEg.addToDrawList(mOK);

		resetText();
	}

	/**
	 * 显示弹框
	 */
	public void show() {
		result = 0;
		try {
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A tap on the field asks for the input dialog, a tap on OK with a name closes the dialog
	 * with result 1.
	 */
	public void step(TouchEvent te, KeyEvent ke) {
		if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX, te.TouchY);
			if (at != null && at.size() > 0) {
				if (at.get(0).Id.equals(mInput.Id)) {
					// Only one input dialog at a time; Cardstart clears the flag when it closes.
					if (!Cardstart.ISSHOWINPUTDIALOG) {
						if (mText == null) {
							mText = "";
						}
						Message msg = new Message();
						msg.what = Cardstart.SHOWINPUTDIALOG;
						msg.obj = this;
						((Cardstart) Cardstart.mApp).myHandler.sendMessage(msg);
						Cardstart.ISSHOWINPUTDIALOG = true;
					}
				} else if (at.get(0).Id.equals(mOK.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					if (mText == null || mText.length() <= 0) {
						ErrorProcess.processGameErrorCode("请输入名字", Cardstart.mApp);
					} else {
						result = 1;
						close();
					}
				}
			}
		}
		mDialogEg.step(te, ke);
		mDialogBtnEg.step(te, ke);
	}

	private void close() {
		try {
			DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
			DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
			for (String res : mFontRes) {
				ResourceEngine.getInstance().recycleBMFontByResID(res);
			}
			mFontRes.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * -1: not shown, 0: showing, 1: name confirmed (getName() holds it).
	 */
	public int getResult() {
		return result;
	}

	public String getName() {
		return mText;
	}

	/**
	 * What the input dialog starts with; never null.
	 */
	public String getText() {
		if (mText == null) {
			mText = "";
		}
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	/**
	 * The dialog has one field only.
	 */
	public int setTextID(int id) {
		return id;
	}

	/**
	 * Shows the typed name in the field, cut to MAX_LENGTH, or the grey hint when it is empty.
	 */
	@Override
	public void resetText() {
		if (mText == null || mText.length() <= 0) {
			mInput.BtnText = HINT;
			mInput.BtnTextColor = Util.colorFromHex(0xFF82A7B1);
		} else {
			if (getLength(mText) > MAX_LENGTH) {
				mText = mText.substring(0, getIndexToLength(mText, MAX_LENGTH));
			}
			mInput.BtnText = mText;
			mInput.BtnTextColor = Util.colorFromHex(0xFFFFFFFF);
		}
		mInput.BtnTextGameResourceID = CardUtil.getFontRes(mInput.BtnText, 26);
		mFontRes.add(mInput.BtnTextGameResourceID);
	}

	/**
	 * Display length of s: a Chinese (double-byte) character counts 2, any other character 1.
	 * "ab中" is 4.
	 */
	public static int getLength(String s) {
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			len += charLength(s.charAt(i));
		}
		return len;
	}

	/**
	 * End index of the longest start of s whose getLength is at most len, for substring(0, ...).
	 * getIndexToLength("ab中文", 3) is 2: "ab中" would be 4.
	 */
	public static int getIndexToLength(String s, int len) {
		int total = 0;
		int i = 0;
		while (i < s.length()) {
			total += charLength(s.charAt(i));
			if (total > len) {
				break;
			}
			i++;
		}
		return i;
	}

	private static int charLength(char c) {
		return c > 0xff ? 2 : 1;
	}
}
