/*
 * A modal confirm dialog built from three engines: mDialogEg holds the dimmed full-screen backdrop
 * and the panel, mInfoEngine holds the title and text labels, and mDialogBtnEg holds the OK and
 * Cancel buttons plus a toggle icon. Callers construct it, may call setTitle, setZs,
 * setBossBattleBuff and then resetText, and then call show, which registers the engines with
 * DrawEngine. After that, step turns touch-ups into a result code. OK and Cancel each unregister
 * all three engines and recycle both runtime fonts, so the dialog is finished once getResult moves
 * past 0. Text fonts are generated at runtime from the "fz" FreeType generator, using a character
 * set built from the text.
 */
package com.dravitia.card.dialog;

import android.os.Message;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.dravitia.card.Cardstart;
import com.dravitia.card.gameengine.GameBtnEngine;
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

import org.json.JSONObject;

public class ZSDialog extends BaseDialog implements TextInput {
	/**
	 * Holds -1 until show, 0 while shown, 1 after OK and 2 after Cancel. It is read through
	 * getResult.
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
	private String mID = null;
	/**
	 * Flipped each time mPic is tapped in step and read through isNoTell; it starts false.
	 */
	private boolean mIsNoTell;
	private String mTitle = null;

	private FreeTypeFontGenerator mFontGtor = null;
	/**
	 * Drawn as dialoginfo2 by resetText, so only the value present when resetText runs is shown.
	 */
	private int zs;
	/**
	 * resetText reads numeric ATKAdd and HPAdd from this; if it is unset, the buff line is not
	 * drawn.
	 */
	private JSONObject mBossBattleBuff = null;

	public ZSDialog(String text, String id) {
		mID = id;
		this.mtext = text;
		mDialogEg = new GameBtnEngine();
		mDialogBtnEg = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mblackbg = new DrawItem();
		mdialogbg = new DrawItem();
		mOK = new DrawItem();
		mCancel = new DrawItem();
		mPic = new DrawItem();
		mblackbg.Id = "dialog_bbg";
		mblackbg.GameResourceId = "tybg_black";
		// This 640x1140 layer at 0.8 alpha, centred at (320,480), dims the scene behind the
		// 567x325 panel.
		mblackbg.Width = 640;
		mblackbg.Height = 1140;
		mblackbg.WorldCenterX = 320;
		mblackbg.WorldCenterY = 480;
		mblackbg.Alpha = 0.8f;

		mdialogbg.Id = "dialog_bg";
		mdialogbg.GameResourceId = "tybg_tanchu_bg_tongyong";
		mdialogbg.Width = 567;
		mdialogbg.Height = 325;
		mdialogbg.WorldCenterX = 320;
		mdialogbg.WorldCenterY = 480;

		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);

		mOK.Id = "dialogok";
		mOK.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mOK.Width = 181;
		mOK.Height = 55;
		mOK.WorldCenterX = 448;
		mOK.WorldCenterY = 382;
		mOK.EnableTouched = true;
		mOK.BtnTextGameResourceID = "ty_all28";
		mOK.BtnText = "确 定";
		mOK.BtnTextOffsetY = 2;

		// Touchable items go into mDialogBtnEg because step hit-tests that engine for OK, Cancel
		// and the icon.
		mDialogBtnEg.addToDrawList(mOK);

		mCancel.Id = "cancel_128";
		mCancel.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mCancel.Width = 181;
		mCancel.Height = 55;
		mCancel.WorldCenterX = 205;
		mCancel.WorldCenterY = 382;
		mCancel.EnableTouched = true;
		mCancel.BtnTextGameResourceID = "ty_all28";
		mCancel.BtnText = "取 消";
		mCancel.BtnTextOffsetY = 2;

		mPic.Id = "pic_id";
		mPic.GameResourceId = "tybg_shangcheng_tubiao";
		mPic.Width = 56;
		mPic.Height = 46;
		mPic.WorldCenterX = 165;
		mPic.WorldCenterY = 518;
		mDialogBtnEg.addToDrawList(mCancel);
		mDialogBtnEg.addToDrawList(mPic);
		try {
			// mTitle is still null at this point, so the constructor draws the default title.
			// Subtracting half the measured width from 320 centres it: a 100-pixel-wide title
			// starts at x 270.
			mInfoEngine
					.setInfoText("dialogts", "ty_all26", mTitle == null ? "提    示"
							: mTitle, Util.colorFromHex(-1L),
							320 - CardUtil.getBitmapFontWidth("ty_all26", mTitle == null ? "提    示"
									: mTitle) / 2, 628, 0, 0);
		} catch (GameException e1) {
			e1.printStackTrace();
		}

		if (mtext != null)
			try {
				mFontGtor = (FreeTypeFontGenerator) ResourceEngine
						.getInstance().getFreeTypeFontGenerator("fz");
				// The glyph set is the dialog text plus "lv" and the ten digits, passed through
				// Util.removerepeatedchar, so the font holds only the characters this text uses.
				BitmapFont bfont1 = mFontGtor.generateFont(
						Util.getFontSize(32),
						Util.removerepeatedchar(mtext + "lv0123456789"), false);
				bfont1.getRegion()
						.getTexture()
						.setFilter(
								com.badlogic.gdx.graphics.Texture.TextureFilter.Linear,
								com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
				// Registers a 26/32 = 0.8125 scale under the same key the font resource is added
				// with.
				Util.mfontsizemap.put("confirmdialogtext", 26f / 32);
				ResourceEngine.getInstance().addFontResource(
						"confirmdialogtext", bfont1);
				// y is 520 plus half the wrapped height measured with ty_all26 at width 480; a
				// 60-pixel wrap gives y 550. The empty catch drops any failure and leaves the text
				// undrawn.
				mInfoEngine.setInfoText("dialoginfo", "confirmdialogtext", mtext,
						Util.colorFromHex(-1L), 90,
						520 + CardUtil.getBitmapFontWrapHeight("ty_all26", mtext, 480)/ 2,
						480, 0, 0);
			} catch (Exception e) {
			}

	}

	public void setText(String text) {
		this.mtext = text;
	}

	/**
	 * Redraws dialoginfo at a fixed y of 529, replacing the constructor's layout, and adds the zs
	 * number and the buff line. setZs and setBossBattleBuff must therefore be called before this.
	 */
	public void resetText() {
		if (mtext != null)
			try {
				mFontGtor = (FreeTypeFontGenerator) ResourceEngine
						.getInstance().getFreeTypeFontGenerator("fz");
				BitmapFont bfont1 = mFontGtor.generateFont(
						Util.getFontSize(32),
						Util.removerepeatedchar(mtext + "lv0123456789"), false);
				bfont1.getRegion()
						.getTexture()
						.setFilter(
								com.badlogic.gdx.graphics.Texture.TextureFilter.Linear,
								com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
				Util.mfontsizemap.put("confirmdialogtext", 26f / 32);
				ResourceEngine.getInstance().addFontResource(
						"confirmdialogtext", bfont1);
				// The second font's glyphs are fixed to the buff template's characters plus
				// digits, so the replaced percentages render without regenerating it.
				BitmapFont bfont2 = mFontGtor.generateFont(
						Util.getFontSize(32),
						Util.removerepeatedchar("消除后队伍增加攻击生命上限持续一场战斗()、%，lv0123456789"), false);
				bfont2.getRegion()
						.getTexture()
						.setFilter(
								com.badlogic.gdx.graphics.Texture.TextureFilter.Linear,
								com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
				Util.mfontsizemap.put("confirmdialogbuff", 0.75f);
				ResourceEngine.getInstance().addFontResource("confirmdialogbuff", bfont2);
				mInfoEngine.setInfoText("dialoginfo", "confirmdialogtext", mtext,
						Util.colorFromHex(-1L), 90, 529, 480, 0, 0);
				mInfoEngine.setInfoText("dialoginfo2", "confirmdialogtext", zs+"",
						Util.colorFromHex(-13580801L),  185, 529, 424, 0, 0);
				String buff = "(消除后队伍增加{X}攻击、{Y}生命上限，持续一场战斗)";

				// With ATKAdd 0.15, Math.round(15.0) gives 15, so {X} becomes "15%". If a key is
				// missing, getDouble throws after the two labels above are already set, and only
				// the buff line is skipped.
				buff = buff.replace("{X}", (Math.round(mBossBattleBuff.getDouble("ATKAdd")*100))+"%");
				buff = buff.replace("{Y}", (Math.round(mBossBattleBuff.getDouble("HPAdd")*100))+"%");
				// y is 484 plus half the wrap height of mtext measured with ty_all24 at width 448,
				// the same width the line is drawn with.
				mInfoEngine.setInfoText("dialoginfobuff", "confirmdialogbuff", buff,
						Util.colorFromHex(-9699511L), 102, 484+CardUtil.getBitmapFontWrapHeight("ty_all24", mtext, 448)/ 2,
						448, 0, 0);
			} catch (Exception e) {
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

	public DrawItem getCancel() {
		return mCancel;
	}
	public void setZs(int zs) {
		this.zs= zs;
	}
	public void setBossBattleBuff(JSONObject zs) {
		this.mBossBattleBuff= zs;
	}
	/**
	 * Redraws the dialogts label right away, so the title can change after construction. A null
	 * title falls back to an unspaced default, unlike the constructor's spaced one.
	 */
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
		try {
			mInfoEngine
					.setInfoText("dialogts", "ty_all26", mTitle == null ? "提示"
							: mTitle, Util.colorFromHex(-1L),
							320 - CardUtil.getBitmapFontWidth("ty_all26", mTitle == null ? "提示"
									: mTitle) / 2, 628, 0, 0);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void show() {
		// The result returns to 0 on every show, so a reused dialog forgets an earlier OK or
		// Cancel.
		result = 0;

		try {
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
		} catch (Exception e) {
		}

		super.show();
	}

	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		// The test reduces to te != null, not a touch-down, and a touch-up.
		if ((te == null || !te.IsTouchDown) && te != null && te.IsTouchUp) {
			ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX,
					te.TouchY);

			if (at != null && at.size() > 0) {

				if (at.get(0).Id.equals(mOK.Id)) {
					result = 1;
					// Tear-down happens before the sound, so a sound failure cannot leave the
					// engines registered.
					try {
						DrawEngine.getInstance().RemoveBaseEngine(
								mDialogEg);

						DrawEngine.getInstance().RemoveBaseEngine(
								mInfoEngine);

						DrawEngine.getInstance().RemoveBaseEngine(
								mDialogBtnEg);
						ResourceEngine.getInstance().recycleBMFontByResID(
								"confirmdialogtext");
						ResourceEngine.getInstance().recycleBMFontByResID(
								"confirmdialogbuff");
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
						DrawEngine.getInstance().RemoveBaseEngine(
								mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(
								mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(
								mDialogBtnEg);
						ResourceEngine.getInstance().recycleBMFontByResID(
								"confirmdialogtext");
						ResourceEngine.getInstance().recycleBMFontByResID(
								"confirmdialogbuff");

					} catch (Exception e) {
					}
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
				} else if (at.get(0).Id.equals(mPic.Id)) {
					// The icon starts as "tybg_shangcheng_tubiao", so the first tap takes the else
					// branch: it becomes "sbtn_64_disable" with mIsNoTell false, and the second
					// tap sets it to enabled and true.
					if (mPic.GameResourceId.equals("sbtn_64_disable")) {
						mPic.GameResourceId = "sbtn_64_enable";
						mIsNoTell = true;
					} else {
						mPic.GameResourceId = "sbtn_64_disable";
						mIsNoTell = false;
					}
				}
			}

			// mDialogEg, not the button engine, is hit-tested here against mEdit's Id.
			ArrayList<DrawItem> at1 = mDialogEg.TouchedUpItems(te.TouchX,
					te.TouchY);
			// only the first touched item is checked
			for (DrawItem di : at1) {
				if (di.Id.equals(mEdit.Id)) {
					Message msg = new Message();
					msg.what = Cardstart.SHOWEDITDIALOG;
					// mtext is made non-null before this dialog is handed to Cardstart's handler
					// as msg.obj, so getText returns a string from here on.
					if (mtext == null)
						mtext = "";
					msg.obj = this;

					((Cardstart) Cardstart.mApp).myHandler.sendMessage(msg);
				}
				break;
			}
		}

		// Both engines step on every call, touched or not; mInfoEngine is not stepped here.
		mDialogEg.step(te, ke);
		mDialogBtnEg.step(te, ke);
	}

	public String getText() {
		return mtext;
	}

	/**
	 * Ignores id and always returns 0.
	 */
	public int setTextID(int id) {
		return 0;
	}

	@Override
	public int getResult() {
		return result;
	}

	public boolean isNoTell() {
		return mIsNoTell;
	}

	public String getID() {
		return mID;
	}
}
