/*
 * Modal prompt with a dimmed full-screen backdrop, a fixed panel, a centred title and one or two
 * touchable buttons, kept in three engines: panel items, text, and buttons. show() resets the
 * result and registers the three engines with the shared DrawEngine. step() must then be fed touch
 * events: a touch-up on a button records 1 for the right or 2 for the left and unregisters the
 * engines. Callers poll getResult(), which recycles the bitmap fonts gathered by the title and
 * label setters once a button has been pressed.
 */
package com.dravitia.card.dialog;

import com.badlogic.gdx.graphics.Color;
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

import java.util.ArrayList;

public class CommonDialog extends BaseDialog {
	/**
	 * Read through getResult; show() sets it back to 0, so a reused dialog starts each showing
	 * unanswered.
	 */
	private int result = 0;// 0 未点击 1 right 2 left

	private GameObjectsEngine mDialogEg = null;
	private GameBtnEngine mDialogBtnEg = null;

	private InfoEngine mInfoEngine = null;

	private DrawItem mblackbg = null;
	private DrawItem mdialogbg = null;

	private DrawItem mRight = null;
	private DrawItem mLeft = null;

	/**
	 * Font resource ids created for the title and button labels, kept so doDispose can recycle
	 * each of them.
	 */
	private ArrayList<String> mFontRes = null;

	/**
	 * nBtn picks the layout: 1 gives one centred button, 2 gives a right and a left button, and
	 * any other value adds no buttons and leaves both button fields null.
	 */
	public CommonDialog(int nBtn) {
		mFontRes = new ArrayList<String>();
		mDialogEg = new GameObjectsEngine();
		mDialogBtnEg = new GameBtnEngine();
		mInfoEngine = new InfoEngine();

		mblackbg = new DrawItem();
		mdialogbg = new DrawItem();

		mblackbg.Id = "dialog_bbg";
		mblackbg.GameResourceId = "tybg_black";
		// The backdrop spans the 640-wide layout centred on x 320 and is drawn at 70% opacity.
		mblackbg.Width = 640;
		mblackbg.Height = 1140;
		mblackbg.WorldCenterX = 320;
		mblackbg.WorldCenterY = 480;
		mblackbg.Alpha = 0.7f;

		mdialogbg.Id = "dialog_bg";
		mdialogbg.GameResourceId = "tybg_tanchu_bg_tongyong";

		mdialogbg.Width = 536;
		mdialogbg.Height = 335;
		mdialogbg.WorldCenterX = 320;
		mdialogbg.WorldCenterY = 565;

		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);

		createBtn(nBtn);
		setTitle("提  示");
	}

	private void createBtn(int nBtn) {
		if (nBtn == 1) {
			mRight = new DrawItem();
			mRight.Id = "dialogok";
			mRight.GameResourceId = "tybtn_tanchu_btn_tongyong";
			mRight.Width = 181;
			mRight.Height = 55;
			// A single button sits on the horizontal centre, below the panel centre at y 565.
			mRight.WorldCenterX = 320;
			mRight.WorldCenterY = 464;
			mRight.EnableTouched = true;
			mRight.BtnTextGameResourceID = "ty_all28";
			mRight.BtnText = "确    定";
			mDialogBtnEg.addToDrawList(mRight);
		} else if (nBtn == 2) {
			mRight = new DrawItem();
			mRight.Id = "dialogok";
			mRight.GameResourceId = "tybtn_tanchu_btn_tongyong";
			mRight.Width = 181;
			mRight.Height = 55;
			// With two buttons each is 108 from x 320: right at 428, left at 214, leaving a 33 gap
			// between the 181-wide images.
			mRight.WorldCenterX = 428;
			mRight.WorldCenterY = 464;
			mRight.EnableTouched = true;
			mRight.BtnTextGameResourceID = "ty_all28";
			mRight.BtnText = "确    定";

			mLeft = new DrawItem();
			mLeft.Id = "dialogcancel";
			mLeft.GameResourceId = "tybtn_tanchu_btn_tongyong";
			mLeft.Width = 181;
			mLeft.Height = 55;
			mLeft.WorldCenterX = 214;
			mLeft.WorldCenterY = 464;
			mLeft.EnableTouched = true;
			mLeft.BtnTextGameResourceID = "ty_all28";
			mLeft.BtnText = "取    消";

			mDialogBtnEg.addToDrawList(mRight);
			mDialogBtnEg.addToDrawList(mLeft);
		}
	}

	/**
	 * Each call gets a size-28 font resource for the text and records it for recycling, then
	 * centres the title on x 320: a title 120 wide starts at 320 - 60 = 260, at y 716.
	 */
	public void setTitle(String title) {
		String fontRes = CardUtil.getFontRes(title, 28);
		mFontRes.add(fontRes);
		try {
			mInfoEngine.setInfoText("dialogTitle", fontRes, title, Color.WHITE,
					320 - CardUtil.getBitmapFontWidth(fontRes, title) / 2, 716,
					0, 0);
		} catch (GameException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Item coordinates are read as offsets from the panel centre and rewritten in place, so (0,
	 * -50) becomes (320, 515); passing the same item twice shifts it twice.
	 */
	public void addDrawItem(DrawItem item) {
		item.WorldCenterX += mdialogbg.WorldCenterX;
		item.WorldCenterY += mdialogbg.WorldCenterY;
		mDialogEg.addToDrawList(item);
	}

	/**
	 * Requires the two-button layout, since mLeft stays null otherwise; disabling also swaps in
	 * the gray button image.
	 */
	public void setLeftBtnEnable(boolean enable) {
		mLeft.EnableTouched = enable;
		if (!enable) {
			mLeft.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
		}
	}

	public void setRightBtnEnable(boolean enable) {
		mRight.EnableTouched = enable;
		if (!enable) {
			mRight.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
		}
	}

	/**
	 * 设置右边按钮文字
	 * 
	 * @param text
	 */
	public void setRightBtnText(String text) {
		// The new label gets its own size-28 font resource, recorded so doDispose recycles it.
		mRight.BtnText = text;
		String res = CardUtil.getFontRes(mRight.BtnText, 28);
		mFontRes.add(res);
		mRight.BtnTextGameResourceID = res;
	}

	/**
	 * 设置左边按钮文字
	 * 
	 * @param text
	 */
	public void setLeftBtnText(String text) {
		mLeft.BtnText = text;
		String res = CardUtil.getFontRes(mLeft.BtnText, 28);
		mFontRes.add(res);
		mLeft.BtnTextGameResourceID = res;
	}

	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		if (te != null && te.IsTouchDown) {

		}
		if (te != null && te.IsTouchDragged) {

		} else if (te != null && te.IsTouchUp) {
			// Only a touch-up acts, and the first item the button engine reports decides which
			// button was pressed.
			ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX,
					te.TouchY);

			if (at != null && at.size() > 0) {
				if (at.get(0).Id.equals(mRight.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}

					result = 1;
					try {
						// Removing the three engines hides the dialog; failures are printed and
						// the result still stands.
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (at.get(0).Id.equals(mLeft.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}

					// Same as the right button but records 2, and removal errors here are ignored
					// without output.
					result = 2;
					try {
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					} catch (Exception e) {
					}
				}
			}
		}

		// The button engine still receives every event, including the one that closed the dialog.
		mDialogBtnEg.step(te, ke);
	}

	/**
	 * A failure stops the loop at that entry, leaving later fonts unrecycled.
	 */
	public void doDispose() {
		try {
			for (String res : this.mFontRes) {
				ResourceEngine.getInstance().recycleBMFontByResID(res);
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	public DrawItem getRight() {
		return mRight;
	}

	public DrawItem getLeft() {
		return mLeft;
	}

	@Override
	public int getResult() {
		// Fonts are released only once a button was pressed, and on every such call while the
		// result stays nonzero.
		if (result != 0) {
			doDispose();
		}
		return result;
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

}
