/*
 * Shows a modal dialog for inviting a friend, with an avatar, a platform badge, an editable
 * message and Invite/Cancel buttons. The constructor lays out static art in mDialogEg, touchable
 * items in mDialogBtnEg and text in mInfoEngine, and splits the highlighted prefix off the invite
 * message. show() registers all three engines with DrawEngine, and step() turns touch-ups into a
 * result of 1 (invite) or 2 (cancel), unregistering the engines. A tap on the input area posts
 * this object to the app handler, and setText plus resetText redraw the message. getResult()
 * recycles the bitmap fonts once the result is non-zero.
 */
package com.dravitia.card.gamelogic.invite;

import android.graphics.Point;
import android.os.Message;

import com.dravitia.card.Cardstart;
import com.dravitia.card.dialog.BaseDialog;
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

import org.json.JSONException;
import org.json.JSONObject;

public class InviteDialog extends BaseDialog implements TextInput {
	/**
	 * -1 before show(), 0 while open, 1 after Invite, 2 after Cancel.
	 */
	private int result = -1;

	/**
	 * Message body without the highlighted prefix; setText replaces it with raw edited text.
	 */
	private String mtext;

	/**
	 * Highlighted leading part of the invite message, kept fixed and prepended by showContent.
	 */
	private String mPrefix;

	private GameObjectsEngine mDialogEg = null;
	private GameBtnEngine mDialogBtnEg = null;
	private InfoEngine mInfoEngine = null;

	// bitmap font res that need recycle while dispose
	private ArrayList<String> mFontRes = null;

	public InviteDialog(JSONObject info) throws JSONException {

		mFontRes = new ArrayList<String>();

		// Only items in mDialogBtnEg are hit-tested in step(); mDialogEg holds non-interactive
		// art.
		mDialogEg = new GameObjectsEngine();
		mDialogBtnEg = new GameBtnEngine();
		mInfoEngine = new InfoEngine();

		DrawItem black_bg = new DrawItem();
		DrawItem dialogItem = new DrawItem();

		DrawItem btnItem = new DrawItem();
		DrawItem btnItem1 = new DrawItem();

		// 新建对话框
		black_bg.Id = "dialog_bbg";
		black_bg.GameResourceId = "tybg_black";
		// Covers the whole 640-wide world at 80% opacity to dim the screen behind the dialog.
		black_bg.Width = 640;
		black_bg.Height = 1140;
		black_bg.WorldCenterX = 320;
		black_bg.WorldCenterY = 480;
		black_bg.Alpha = 0.8f;

		dialogItem.Id = "dialog_bg";
		dialogItem.GameResourceId = "tybg_tanchu_bg_tongyong";
		dialogItem.Width = 536;
		dialogItem.Height = 335;
		dialogItem.WorldCenterX = 320;
		dialogItem.WorldCenterY = 533;

		mDialogEg.addToDrawList(black_bg);
		mDialogEg.addToDrawList(dialogItem);

		btnItem.Id = "dialogok";
		btnItem.GameResourceId = "tybtn_tanchu_btn_tongyong";
		btnItem.Width = 179;
		btnItem.Height = 52;
		btnItem.WorldCenterX = 448;
		btnItem.WorldCenterY = 420;
		btnItem.EnableTouched = true;
		btnItem.BtnTextGameResourceID = "ty_all28";
		btnItem.BtnText = "邀 请";
		btnItem.BtnTextOffsetY = 2f;

		mDialogBtnEg.addToDrawList(btnItem);

		btnItem1.Id = "cancel";
		btnItem1.GameResourceId = "tybtn_tanchu_btn_tongyong";
		btnItem1.Width = 179;
		btnItem1.Height = 52;
		btnItem1.WorldCenterX = 193;
		btnItem1.WorldCenterY = 420;
		btnItem1.EnableTouched = true;
		btnItem1.BtnTextGameResourceID = "ty_all28";
		btnItem1.BtnText = "取 消";
		btnItem1.BtnTextOffsetY = 2f;

		mDialogBtnEg.addToDrawList(btnItem1);

		// 用户头像
		DrawItem headDrawItem = new DrawItem();
		headDrawItem.Id = "inviteUserHead";

		headDrawItem.GameResourceId = CardUtil.getFriendRes(info);
		headDrawItem.Width = 91f;
		headDrawItem.Height = 91f;
		headDrawItem.WorldCenterX = 128;
		headDrawItem.WorldCenterY = 565;
		mDialogEg.addToDrawList(headDrawItem);

		// 头像背景
		DrawItem headBgDrawItem = new DrawItem();
		headBgDrawItem.Id = "inviteUserHeadBg";
		headBgDrawItem.GameResourceId = "tybg_haoyou_touxiang_bg2";
		headBgDrawItem.Width = 103f;
		headBgDrawItem.Height = 103f;
		// The frame shares the avatar's centre so it rings the 91px head with a 6px border each
		// side.
		headBgDrawItem.WorldCenterX = headDrawItem.WorldCenterX;
		headBgDrawItem.WorldCenterY = headDrawItem.WorldCenterY;
		mDialogEg.addToDrawList(headBgDrawItem);

		// 平台标识
		DrawItem platformIcon = new DrawItem();
		platformIcon.Id = "platformIcon";
		// The badge resource is built from the platform number, e.g. PlatformType 2 gives
		// "tybg_sj2s"; a missing key throws JSONException out of the constructor.
		platformIcon.GameResourceId = "tybg_sj" + info.getInt("PlatformType")
				+ "s";
		platformIcon.Width = 58f;
		platformIcon.Height = 35f;
		platformIcon.WorldCenterX = 153;
		platformIcon.WorldCenterY = 532;
		mDialogEg.addToDrawList(platformIcon);

		// 文本输入
		DrawItem editItem = new DrawItem();
		editItem.Id = "inputArea";
		editItem.GameResourceId = "invite_haoyou_fenxiang_bg";
		editItem.Width = 387;
		editItem.Height = 155;
		editItem.WorldCenterX = 375;
		editItem.WorldCenterY = 543;
		editItem.EnableTouched = true;
		// Placed in the button engine so taps on the text area are reported by TouchedUpItems.
		mDialogBtnEg.addToDrawList(editItem);

		try {

			// The x position centres the title on 320, e.g. a text width of 100 gives x = 270.
			mInfoEngine.setInfoText("invieteDialogTitle", "ty_all26", "邀请好友",
					Util.colorFromHex(0xffffffff), 320
							- CardUtil
									.getBitmapFontWidth("ty_all26", "邀请好友")
							/ 2.f, 685, 0, 0);

			mtext = Util.replaceBlank(info.getString("InviteMessage"));

			// split the highlighted prefix off the invite message
			ArrayList<Point> points = CardUtil.findTextWithSpecialColor(mtext);
			// Only the first highlighted span is used; its end is pushed two characters on, so for
			// span (0,5) the prefix is characters 0 to 6 and mtext keeps the rest from index 7.
			Point point = points.get(0);
			point.y = point.y + 2;
			mPrefix = mtext.substring(point.x, point.y);
			mtext = mtext.substring(point.y);

			this.showContent();
		} catch (GameException e) {
			e.printStackTrace();
		}

	}

	public void doDispose() {
		try {
			// showContent adds a font id on every call, so this recycles every font requested,
			// repeats included.
			for (String res : mFontRes) {
				ResourceEngine.getInstance().recycleBMFontByResID(res);
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	public void setText(String text) {
		mtext = text;
	}

	@Override
	public void resetText() {
		// Redraws only when a message exists.
		if (mtext != null)
			showContent();

	}

	private void showContent() {
		// Blanks are stripped here too, because setText stores the text unchanged.
		String text = mPrefix + " " + Util.replaceBlank(mtext);

		// The font is picked for this exact text at size 24 and recorded for recycling in
		// doDispose.
		String fontID = CardUtil.getFontRes(text, 24);
		mFontRes.add(fontID);
		mInfoEngine.setInfoText("inviteContent", fontID, text,
				Util.colorFromHex(0xffffffff), 210, 605, 354, 0, 0);
		// Recolours the highlighted span in the drawn text.
		CardUtil.setSpecialColor(mInfoEngine.getDrawFont("inviteContent"),
				text, Util.colorFromHex(0xff62ffee));
	}

	public int setTextID(int id)
	{

		return 0;
	}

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

	@Override
	public void step(TouchEvent keyevent, KeyEvent keydata) {

		// Null and touch-down events skip hit-testing, but the button engine is still stepped
		// below.
		if (keyevent == null
				|| (keyevent != null && keyevent.IsTouchDown == true))
		{

		}
		else if (keyevent.IsTouchUp) {
			ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(
					keyevent.TouchX, keyevent.TouchY);

			if (at != null && at.size() > 0) 

			{
				
				try {
					SoundEngine.getInstance().playSound("sound_btn");
				} catch (GameException e) {
					e.printStackTrace();
				}
				// Only the first touched item decides the action.
				if (at.get(0).Id.equals("dialogok"))
				{
					result = 1;
					try {
						// The result is set before the engines are removed, so the dialog
						// disappears on the next frame while getResult reports 1.
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance()
								.RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(
								mDialogBtnEg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (at.get(0).Id.equals("cancel")) {
					result = 2;
					try {
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance()
								.RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(
								mDialogBtnEg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (at.get(0).Id.equals("inputArea")) {
					Message msg = new Message();
					msg.what = Cardstart.SHOWEDITDIALOG;

					// Guarantees the edit flow gets a non-null text.
					if (mtext == null) {
						mtext = "";
					}
					msg.obj = this;
					((Cardstart) Cardstart.mApp).myHandler.sendMessage(msg);
				}

			}
		}

		// Stepped on every call so button press states follow each touch.
		mDialogBtnEg.step(keyevent, keydata);
	}

	public String getContent() {
		// Returns the text as drawn, prefix included, unlike getText.
		return mInfoEngine.getDrawFont("inviteContent").Text;
	}

	public String getText() {
		return mtext;
	}

	@Override
	public int getResult() {
		// Fonts are recycled once the dialog has closed, and again on each later call.
		if (result != 0)
			doDispose();
		return result;
	}
}
