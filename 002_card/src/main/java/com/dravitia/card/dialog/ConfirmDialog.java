/*
 * Confirmation dialog whose type chooses the layout: 0 shows one centred OK button, 1 adds Cancel,
 * and 2 also adds a toggleable picture, a tappable edit area and alternate panel and button
 * images. The constructor loads shared atlas regions, builds items into two GameBtnEngine
 * instances and an InfoEngine, and renders title and body text with fonts it generates. show()
 * applies the highlight colours and registers the engines. step() turns a touch-up into result 1
 * for OK or 2 for Cancel, toggles the picture, or posts a message asking the app to open a text
 * editor for this dialog. getResult() frees the collected fonts once answered.
 */
package com.dravitia.card.dialog;

import android.os.Message;
import android.util.Log;

import com.badlogic.gdx.graphics.Color;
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
import java.util.List;

/**
 * 
 * @Description:确认对话框，可以包含多种多样的操作，具体看type
 */
public class ConfirmDialog extends BaseDialog implements TextInput {
	/**
	 * Starts at -1 and show() sets it to 0, so getResult() reads -1 before the first showing; only
	 * values above 0 trigger disposal.
	 */
	private int result = -1;//1确定2取消

	private GameBtnEngine mDialogEg = null;
	private GameBtnEngine mDialogBtnEg = null;

	private InfoEngine mInfoEngine = null;

	private DrawItem mblackbg = null;
	private DrawItem mdialogbg = null;

	private DrawItem mOK = null;
	private DrawItem mCancel = null;
	private DrawItem mPic = null;
	/**
	 * Touch target for the edit area; with type 2 it uses the black image, otherwise an empty
	 * resource id.
	 */
	private DrawItem mEdit = null;// 编辑，备注标签

	private String mtext = null;
	private String mID = null; // 该提示框的ID，用于区分是哪个提示框发起的
	private String mTitle = null;

	/**
	 * A new body font is generated from this on construction and on each resetText.
	 */
	private FreeTypeFontGenerator mFontGtor = null;
	private ArrayList<String> mFontRes = null;

	/**
	 * Colours handed to CardUtil.setSpecialColor for the body text at show(); holds one default
	 * colour until setSpecialColor replaces it.
	 */
	private List<Color> mColorList = null;

	/**
	 * False until the picture is first tapped, then flipped by each further tap.
	 */
	private boolean mIsNoTell;// 不再提示
	private int mType;

	/**
	 * 
	 * @param text
	 *            提示内容
	 * @param type
	 *            0 确定 |1 确定，取消|2确定，取消，加点击头像功能
	 * @param id
	 *            提示框名字，说明此提示框的用处，用于区分不同提示框的点击
	 */
	public ConfirmDialog(String text, int type, String id) {

		// A failed atlas load is printed and construction continues.
		try {
			loadResource();
		} catch (Exception e) {
			e.printStackTrace();
		}

		mColorList = new ArrayList<Color>();
		mColorList.add(Util.colorFromHex(0xFF5BE1FF));

		mFontRes = new ArrayList<String>();
		mID = id;
		mType = type;// 0 确定 1 确定，取消2确定，取消，加点击头像功能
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
		mEdit.Id = "edit_id";
		if (mType == 2)
			mEdit.GameResourceId = "tybg_black";
		else
			mEdit.GameResourceId = "";

		mEdit.Width = 400;
		mEdit.Height = 156;
		// The edit area sits to the right of the picture, which is centred at x 130, y 494.
		mEdit.WorldCenterX = 390;
		mEdit.WorldCenterY = 497;

		mblackbg.Id = "dialog_bbg";
		mblackbg.GameResourceId = "tybg_black";
		mblackbg.Width = 640;
		mblackbg.Height = 1140;
		mblackbg.WorldCenterX = 320;
		mblackbg.WorldCenterY = 480;
		mblackbg.Alpha = 0.8f;

		mdialogbg.Id = "dialog_bg";
		mdialogbg.GameResourceId = "tybg_tanchu_bg_tongyong";
		mdialogbg.Width = 567;
		mdialogbg.Height = 325;
		// Type 2 swaps in a larger panel image, and further down smaller button images lowered
		// from y 382 to 342.
		if (mType == 2) {
			mdialogbg.GameResourceId = "battlereport_yaoqing_fenxiang_bg";
			mdialogbg.Width = 620;
			mdialogbg.Height = 386;
		}
		mdialogbg.WorldCenterX = 320;
		mdialogbg.WorldCenterY = 480;

		mDialogEg.addToDrawList(mblackbg);
		// The edit area shares this engine with the backdrop and panel; step() checks its
		// touch-ups here to start editing.
		mDialogEg.addToDrawList(mEdit);
		mDialogEg.addToDrawList(mdialogbg);

		mOK.Id = "dialogok";
		mOK.GameResourceId = "tybtn_tanchu_btn_tongyong";
		if (mType == 2)
			mOK.GameResourceId = "battlereport_shengji_btn_xiao";
		mOK.Width = 181;
		mOK.Height = 55;
		// OK sits at x 448 and Cancel at 205; a type-0 dialog later moves OK to x 320.
		mOK.WorldCenterX = 448;
		mOK.WorldCenterY = 382;
		if (mType == 2)
			mOK.WorldCenterY = 342;
		mOK.EnableTouched = true;
		mOK.BtnText = "确 定";
		String res = CardUtil.getFontRes(mOK.BtnText, 28);
		mFontRes.add(res);
		mOK.BtnTextGameResourceID = res;
		mOK.BtnTextOffsetY = 2;

		// 如果只有一个按钮，则居中
		if (type == 0)
			mOK.WorldCenterX = 320;

		mDialogBtnEg.addToDrawList(mOK);

		mCancel.Id = "cancel_128";
		mCancel.GameResourceId = "tybtn_tanchu_btn_tongyong";
		if (mType == 2)
			mCancel.GameResourceId = "battlereport_shengji_btn_xiao";
		mCancel.Width = 181;
		mCancel.Height = 55;
		mCancel.WorldCenterX = 205;
		mCancel.WorldCenterY = 382;
		if (mType == 2)
			mCancel.WorldCenterY = 342;
		mCancel.EnableTouched = true;
		mCancel.BtnText = "取 消";
		res = CardUtil.getFontRes(mCancel.BtnText, 28);
		mFontRes.add(res);
		mCancel.BtnTextGameResourceID = res;
		mCancel.BtnTextOffsetY = 2;

		// 头像
		mPic.Id = "pic_id";
		mPic.GameResourceId = "";
		mPic.Width = 97;
		mPic.Height = 140;
		mPic.WorldCenterX = 130;
		mPic.WorldCenterY = 494;

		// For type 0 Cancel is never added to the button engine, so it cannot be hit; only type 2
		// adds the picture as a touchable button.
		if (type == 0) {
			mCancel.GameResourceId = "";
		} else {
			mDialogBtnEg.addToDrawList(mCancel);
			if (type == 2) {
				mDialogBtnEg.addToDrawList(mPic);
			}
		}

		try {
			// mTitle is still null at this point, so the default title is always drawn here;
			// setTitle re-renders it later.
			String reskey = CardUtil.getFontRes("提    示", 26);
			mFontRes.add(reskey);
			mInfoEngine.setInfoText("dialogts", reskey, mTitle == null ? "提    示"
					: mTitle, Util.colorFromHex(0xFFFFFFFF),
					320 - CardUtil.getBitmapFontWidth(reskey,
							mTitle == null ? "提    示" : mTitle) / 2, 628, 0, 0);
			// Type 2 sets the same "dialogts" key again, at y 658 to fit the taller panel.
			if (mType == 2) {
				mInfoEngine.setInfoText("dialogts",
						reskey,
						mTitle == null ? "提    示" : mTitle,
						Util.colorFromHex(0xFFFFFFFF),
						320 - CardUtil.getBitmapFontWidth(reskey,
								mTitle == null ? "提    示" : mTitle) / 2, 658, 0,
						0);
			}
		} catch (GameException e) {
			e.printStackTrace();
		}

		// A null text skips the body; any exception in this block is swallowed and leaves the body
		// text unset.
		if (mtext != null)
			try {
				String model = "lv0123456789";
				mFontGtor = ResourceEngine.getInstance().getFreeTypeFontGenerator(
						"fz");
				// The font covers only the characters passed through Util.removerepeatedchar, the
				// text plus the model characters, so new text from setText needs resetText to get
				// its glyphs.
				BitmapFont bfont1 = mFontGtor.generateFont(Util.getFontSize(32),
						Util.removerepeatedchar(mtext + model), false);
				bfont1.getRegion()
						.getTexture()
						.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				Util.mfontsizemap.put("confirmdialogtext", 0.8125f);
				// Registered under the fixed id "confirmdialogtext", which every instance uses and
				// step() recycles when a button is pressed.
				ResourceEngine.getInstance().addFontResource(
						"confirmdialogtext", bfont1);

				// Type 2 places the text from x 115 at y 560 with wrap width 386.
				if (mType == 2) {// 分享用
					mInfoEngine.setInfoText("dialoginfo", "confirmdialogtext",
							mtext, Util.colorFromHex(0xFFFFFFFF), 115, 560, 386,
							0, 0);
				} else
					{
						float textWidth = CardUtil.getBitmapFontWidth(
								"confirmdialogtext", mtext);
						Log.d("PatKim", String.valueOf(textWidth));
						// Text wider than 424 wraps at 424 from x 115 with y based on 500; shorter
						// text is centred on x 320, so width 200 starts at 220, with y based on
						// 520.
						if (textWidth > 424) {
							mInfoEngine.setInfoText(
									"dialoginfo",
									"confirmdialogtext",
									mtext,
									Util.colorFromHex(0xFFFFFFFF),
									115,
									500 + CardUtil.getBitmapFontWrapHeight(
											"confirmdialogtext", mtext, 424) / 2,
									424, 0, 0);
						} else {
							mInfoEngine.setInfoText(
									"dialoginfo",
									"confirmdialogtext",
									mtext,
									Util.colorFromHex(0xFFFFFFFF),
									320 - textWidth / 2,
									520 + CardUtil.getBitmapFontWrapHeight(
											"confirmdialogtext", mtext, 424) / 2,
									0, 0);
						}
					}
			} catch (Exception e) {

			}
	}

	/**
	 * 修改文字，比如填入其他数字
	 * 
	 * @param text
	 *            提示内容
	 */
	public void setText(String text) {
		// Only stores the text; resetText regenerates the font and redraws it, and show() colours
		// it.
		mtext = text;
	}

	/**
	 * 修改按钮上显示的文字
	 * 
	 * @param text
	 */
	public void setOKBtnText(String text) {
		mOK.BtnText = text;
		String res = CardUtil.getFontRes(mOK.BtnText, 28);
		mFontRes.add(res);
		mOK.BtnTextGameResourceID = res;
	}

	/**
	 * 修改按钮上显示的文字
	 * 
	 * @param text
	 */
	public void setCanCelBtnText(String text) {
		mCancel.BtnText = text;
		String res = CardUtil.getFontRes(mCancel.BtnText, 28);
		mFontRes.add(res);
		mCancel.BtnTextGameResourceID = res;
	}

	public void resetText()
	{
		// Rebuilds the body font and text from mtext like the constructor, but non-type-2 text
		// always wraps at 424 from x 115 instead of being centred when short.
		String text = mtext;
		
		try {
			if (text != null) 
			{
				String model = "lv0123456789";
				mFontGtor = ResourceEngine.getInstance().getFreeTypeFontGenerator(
						"fz");
				BitmapFont bfont1 = mFontGtor.generateFont(Util.getFontSize(32),
						Util.removerepeatedchar(mtext + model), false);
				bfont1.getRegion()
						.getTexture()
						.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				Util.mfontsizemap.put("confirmdialogtext", 0.8125f);
				ResourceEngine.getInstance().addFontResource(
						"confirmdialogtext", bfont1);

				if (mType == 2) {// 分享用
					mInfoEngine.setInfoText("dialoginfo", "confirmdialogtext",
							text, Util.colorFromHex(0xFFFFFFFF), 115, 560, 386,
							0, 0);
				} else
					{
						mInfoEngine.setInfoText("dialoginfo",
								"confirmdialogtext", text,
								Util.colorFromHex(0xFFFFFFFF), 115,
								520 + CardUtil.getBitmapFontWrapHeight("confirmdialogtext", text, 424) / 2, 424,
								0, 0);
					}
			}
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

	/**
	 * 修改标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		// Null restores the default title; each call records another size-26 font for disposal and
		// centres at y 628, even for type 2.
		mTitle = title == null ? "提    示" : title;
		String reskey = CardUtil.getFontRes(mTitle, 26);
		mFontRes.add(reskey);
		try {
			mInfoEngine.setInfoText(
					"dialogts",
					reskey,
					mTitle,
					Util.colorFromHex(0xFFFFFFFF),
					320 - CardUtil.getBitmapFontWidth(reskey, mTitle) / 2, 628,
					0, 0);
		} catch (GameException e) {
			e.printStackTrace();
		}

	}

	public void setSpecialColor(Color c) {
		// Replaces rather than appends; the colours take effect at the next show().
		mColorList.clear();
		mColorList.add(c);
	}

	public void setSpecialColor(List<Color> cList) {
		mColorList.clear();
		mColorList.addAll(cList);
	}

	@Override
	public void show() {
		result = 0;
		try {
			// Colouring and registration share one try block, so an exception from any call stops
			// the remaining ones without output.
			CardUtil.setSpecialColor(
					mInfoEngine.getDrawFont("dialoginfo"), mtext, mColorList);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
		} catch (Exception e) {
		}
		super.show();
	}

	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		if (te != null && te.IsTouchDown) {

		} else if (te != null && te.IsTouchUp) {
			// Only touch-up acts; the first item the button engine reports decides the action.
			ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX,
					te.TouchY);

			if (at != null && at.size() > 0) {
				if (at.get(0).Id.equals(mOK.Id)) {
					result = 1;
					try {
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
						// After hiding, the shared body font is recycled; the click sound plays
						// after removal.
						ResourceEngine.getInstance().recycleBMFontByResID(
								"confirmdialogtext");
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
						ResourceEngine.getInstance().recycleBMFontByResID(
								"confirmdialogtext");
					} catch (Exception e) {

					}
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
				} else if (at.get(0).Id.equals(mPic.Id)) {
					// From the initial empty id, the first tap sets the disable image and false,
					// the second the enable image and true, alternating after that.
					if (mPic.GameResourceId.equals("sbtn_64_disable")) {
						mPic.GameResourceId = "sbtn_64_enable";
						mIsNoTell = true;
					} else {
						mPic.GameResourceId = "sbtn_64_disable";
						mIsNoTell = false;
					}
				}
			}

			// Runs on every touch-up after the button handling; the unconditional break means at
			// most the first reported item is examined.
			at = mDialogEg.TouchedUpItems(te.TouchX, te.TouchY);// for 编辑

			// 只检查最上面的一个
			for (DrawItem di : at) {
				if (di.Id.equals(mEdit.Id)) {
					Message msg = new Message();
					msg.what = Cardstart.SHOWEDITDIALOG;
					// Keeps getText non-null for the editor, which gets this dialog as the message
					// object through the app handler.
					if (mtext == null)
						mtext = "";
					msg.obj = this;
					((Cardstart) Cardstart.mApp).myHandler.sendMessage(msg);
				}
				break;
			}

		}
		// Both engines get every event after the dialog's own handling.
		mDialogEg.step(te, ke);
		mDialogBtnEg.step(te, ke);
	}

	public String getText() {
		return mtext;
	}

	/**
	 * Ignores the id and always returns 0.
	 */
	public int setTextID(int id) {
		return 0;
	}

	/**
	 * Clearing after recycling means later calls free nothing more; a failure skips the clear.
	 */
	public void doDispose() {
		try {
			for (String res : this.mFontRes) {
				ResourceEngine.getInstance().recycleBMFontByResID(res);
			}
			this.mFontRes.clear();
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getResult() {
		// A result below 1 means not yet shown or not yet answered, and nothing is freed.
		if (result > 0) {
			doDispose();
		}
		return result;
	}

	public boolean isNoTell() {
		return mIsNoTell;
	}

	/**
	 * Lets code handling a result or the edit message tell which dialog sent it.
	 */
	public String getID() {
		return mID;
	}

	private void loadResource() throws GameException {
		// Loads the backdrop, panel and button regions plus their "@down" variants; the type-2
		// images are not loaded here.
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "black");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"tanchu_bg_tongyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"tanchu_bg_tongyong@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"tanchu_btn_tongyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"tanchu_btn_tongyong@down");
	}

}
