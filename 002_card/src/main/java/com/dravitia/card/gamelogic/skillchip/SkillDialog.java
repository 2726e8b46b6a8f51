/*
 * Shows a modal slider dialog for choosing how many skill chips to combine. show() reads the
 * chip's Amount and SynAmount, registers the dialog's three engines with the shared DrawEngine and
 * labels the maximum as Amount/SynAmount. step() then turns touch-down, drag and touch-up events
 * into knob movement, a masked fill bar, a live count and the enabling of OK. Tapping OK or Cancel
 * sets result to 1 or 2 and unregisters the engines, so the caller reads getResult() and
 * getSelectedAmount() once the dialog has closed.
 */
package com.dravitia.card.gamelogic.skillchip;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.dravitia.card.dialog.BaseDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.util.Util;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class SkillDialog extends BaseDialog {
	
	/**
	 * -1 before any show(), 0 while open, 1 after OK, 2 after Cancel.
	 */
	private int result = -1;
	
	private GameObjectsEngine mDialogEg = null;
	private GameBtnEngine mDialogBtnEg = null;
	private InfoEngine mInfoEngine = null;
	
	private DrawItem mblackbg = null;
	private DrawItem mdialogbg = null;
	private DrawItem mSeBg = null;
	private DrawItem mProgressBG = null;
	private DrawItem mProgress = null;
	private DrawItem mProgressBtn = null;
	
	private DrawItem mOK = null;
	private DrawItem mCancel = null;
	
	/**
	 * Last drag position; -999 in both coordinates means no drag sample yet, so the first drag
	 * event after a touch-up produces no movement.
	 */
	private Vector2 mPreDragedV = null;
	private Vector2 mCurDragedV = null;
	private Vector2 mCaMoveV = null;
	
	/**
	 * Both are copied from the chip on each show(); mSynAmount divides every displayed count, so
	 * the labels show whole multiples of it.
	 */
	private int mAmount = -1;
	private int mSynAmount = -1;
	
	/**
	 * Raw chip count chosen by the slider, not divided by mSynAmount; show() does not reset it,
	 * nor the knob, fill or OK state, so these carry over between shows.
	 */
	private int selectedAmount;
	
	/**
	 * Shifts the count background and both count labels right together.
	 */
	private int offsetX = 40;
	
	private JSONObject mChip = null;
	
	public SkillDialog() {
		mPreDragedV = new Vector2();
		mCurDragedV = new Vector2();
		mCaMoveV = new Vector2();
		mPreDragedV.x = -999;
		mPreDragedV.y = -999;
		
		mDialogEg = new GameObjectsEngine();
		mDialogBtnEg = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		
		mblackbg = new DrawItem();
		mdialogbg = new DrawItem();
		mOK = new DrawItem();
		mSeBg = new DrawItem();
		mProgressBG = new DrawItem();
		mProgress = new DrawItem();
		mProgressBtn = new DrawItem();
		
		mblackbg.Id = "dialog_bbg";
		mblackbg.GameResourceId = "tybg_black";
		mblackbg.Width = 640;
		mblackbg.Height = 1140;
		mblackbg.WorldCenterX = 320;
		mblackbg.WorldCenterY = 480;
		mblackbg.Alpha = 0.85f;
		
		mdialogbg.Id = "dialog_bg";
		mdialogbg.GameResourceId = "tybg_jineng_tanchukuang_new";
		mdialogbg.Width = 620;
		mdialogbg.Height = 390;
		mdialogbg.WorldCenterX = 320;
		mdialogbg.WorldCenterY = 560;
		
		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);
		
		mOK.Id = "dialogok";
		mOK.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
		mOK.Width = 181;
		mOK.Height = 55;
		mOK.WorldCenterX = 440;
		mOK.WorldCenterY = 457;
		// OK starts grayed and untouchable; step() enables it once the slider selects at least
		// SynAmount chips.
		mOK.EnableTouched = false;
		mOK.BtnTextGameResourceID = "ty_all28";
		mOK.BtnText = "确 定";
		
		mCancel = new DrawItem();
		mCancel.Id = "dialogcancel";
		mCancel.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mCancel.Width = 181;
		mCancel.Height = 55;
		mCancel.WorldCenterX = 200;
		mCancel.WorldCenterY = 457;
		mCancel.EnableTouched = true;
		mCancel.BtnTextGameResourceID = "ty_all28";
		mCancel.BtnText = "取 消";
		
		mSeBg.Id = "sebgid";
		mSeBg.GameResourceId = "chips_jineng_tanchukuang_shuliang";
		mSeBg.Width = 80;
		mSeBg.Height = 49;
		mSeBg.WorldCenterX = offsetX + 398;
		mSeBg.WorldCenterY = 620;
		
		mProgressBG.Id = "probgid";
		mProgressBG.GameResourceId = "chips_jineng_tanchukuang_huadong1";
		mProgressBG.Width = 432;
		mProgressBG.Height = 23;
		mProgressBG.WorldCenterX = 320;
		mProgressBG.WorldCenterY = 539;
		
		mProgress.Id = "proid";
		mProgress.GameResourceId = "chips_jineng_tanchukuang_huadong2";
		mProgress.Width = 432;
		mProgress.Height = 23;
		mProgress.ZCWidth = 432;
		mProgress.ZCHeight = 23;
		mProgress.WorldCenterX = 320;
		mProgress.WorldCenterY = 539;
		// The fill is revealed through a stencil that starts 1 pixel wide at x 104, the bar's left
		// edge (320 - 432/2); step() widens it to follow the knob.
		mProgress.StencilRes = "mask_masksq";
		mProgress.StencilWidth = 1;
		mProgress.StencilHeight = 23;
		mProgress.StencilWorldCenterX = 104;
		mProgress.StencilWorldCenterY = mProgress.WorldCenterY;
		
		mProgressBtn.Id = "probtnid";
		mProgressBtn.GameResourceId = "chips_jineng_tanchukuang_huadong3";
		mProgressBtn.Width = 45;
		mProgressBtn.Height = 45;
		mProgressBtn.WorldCenterX = 104;
		mProgressBtn.WorldCenterY = 539;
		mProgressBtn.EnableTouched = true;
		
		mDialogEg.addToDrawList(mSeBg);
		mDialogEg.addToDrawList(mProgressBG);
		mDialogEg.addToDrawList(mProgress);
		
		mDialogBtnEg.addToDrawList(mOK);
		mDialogBtnEg.addToDrawList(mCancel);
		mDialogBtnEg.addToDrawList(mProgressBtn);
		
		// Static labels; any failure while measuring or setting them is swallowed and leaves them
		// unset.
		try {
			String titltTxt = "合成数量";
			mInfoEngine.setInfoText("info1", "ty_all28", titltTxt, Color.WHITE, 320-CardUtil.getBitmapFontWidth("ty_all28", titltTxt)/2f, 740, 0, 0);
			
			titltTxt = "选择合成技能芯片数量:";
			mInfoEngine.setInfoText("info3", "ty_all28", titltTxt, Color.WHITE, 94, 632, 0, 0);
		} catch (Exception ex) {
			
		}
	}
	
	public DrawItem getDialogbg() {
		return mdialogbg;
	}

	public DrawItem getOK() {
		return mOK;
	}
	
	public JSONObject getmChip() {
		return mChip;
	}

	public void show(JSONObject chip) {
		result = 0;
		mChip = chip;
		try {
			// A missing key throws JSONException, which is caught below and skips engine
			// registration, yet super.show() still runs.
			mAmount = mChip.getInt("Amount");
			mSynAmount = mChip.getInt("SynAmount");
			
			
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
			
			// Integer division: Amount 23 and SynAmount 5 show "/4". A zero SynAmount throws
			// ArithmeticException after the engines are already registered, leaving both count
			// labels unset.
			mInfoEngine.setInfoText("amoutid", "ty_all28",
					"/"+ (mAmount/mSynAmount), Util.colorFromHex(0xFFFFFFFF),
					offsetX + 444, 632, 0, 0);
			
			mInfoEngine.setInfoText("amoutselid", "ty_all28",
					"0", Util.colorFromHex(0xFF53E9F8),
					offsetX + 398-CardUtil.getBitmapFontWidth("ty_all28", "0")/2f, 632, 0, 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.show();
	}
	
	public int getSelectedAmount() {
		return selectedAmount;
	}
	
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		if (te != null) {
			// Only the first item returned is checked; if it is the knob, UserDataBln0 marks a
			// drag in progress until the next touch-up.
			if (te.IsTouchDown) {
				ArrayList<DrawItem> at = mDialogBtnEg.TouchedDownItems(te.TouchX, te.TouchY);
				// only the topmost touched item is considered
				Iterator<DrawItem> iterator = at.iterator();
				if (iterator.hasNext()) {
					DrawItem di = iterator.next();
					if (di.Id.equals(mProgressBtn.Id)) {
						mProgressBtn.UserDataBln0 = true;
					}
				}
				
				mCaMoveV.x = 0;
				mCaMoveV.y = 0;
			}
		}
		
		if (te != null && te.IsTouchDragged) {
			mCurDragedV.x = te.TouchX;
			mCurDragedV.y = te.TouchY;
			
			// Movement is the difference from the previous drag sample, so the knob follows the
			// finger's relative motion instead of jumping under it.
			if (mPreDragedV.x != -999 && mPreDragedV.y != -999) {
				mCaMoveV.x = mCurDragedV.x - mPreDragedV.x;
				mCaMoveV.y = mCurDragedV.y - mPreDragedV.y;
				
				try {
					if (mProgressBtn.UserDataBln0) {
						mProgressBtn.WorldCenterX += mCaMoveV.x;
						// Clamps the knob between 129 and 536; with the bar starting at 104, the
						// slider covers 25 to 432 pixels of the 432-pixel bar.
						if (mProgressBtn.WorldCenterX <= 129) {
							mProgressBtn.WorldCenterX = 129;
						} else if (mProgressBtn.WorldCenterX >= 536) {
							mProgressBtn.WorldCenterX = 536;
						}
						
						// The stencil spans from x 104 to the knob centre: with the knob at 320 it
						// is 216 wide and centred at 212, exposing the left half of the fill.
						mProgress.StencilWidth = mProgressBtn.WorldCenterX - 104;
						mProgress.StencilWorldCenterX = mProgress.StencilWidth / 2f + 104;
						
						// Maps knob offset to a chip count: knob at 320 with Amount 20 gives
						// round(216/432*20) = 10, shown as 10/5 = 2 when SynAmount is 5; at 536
						// the full Amount is selected.
						selectedAmount = Math.round((mProgressBtn.WorldCenterX - 104) / 432f * mChip.getInt("Amount"));
						
						mInfoEngine.setInfoText("amoutselid", "ty_all28",
								""+ selectedAmount / mSynAmount, Util.colorFromHex(0xFF53E9F8),
								offsetX + 398-CardUtil.getBitmapFontWidth("ty_all28", ""+ selectedAmount/mSynAmount)/2f, 632, 0, 0);
						
						// OK is usable only when at least one full SynAmount worth is selected.
						if (selectedAmount < mChip.getInt("SynAmount")) {
							mOK.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
							mOK.EnableTouched = false;
						} else {
							mOK.GameResourceId = "tybtn_tanchu_btn_tongyong";
							mOK.EnableTouched = true;
						}
					}
				} catch (Exception ex) {
					
				}
			} else {
				mCaMoveV.x = 0;
				mCaMoveV.y = 0;
			}
			
			// Every drag sample is remembered so the next one measures from it.
			mPreDragedV.x = mCurDragedV.x;
			mPreDragedV.y = mCurDragedV.y;
		} else if (te != null && te.IsTouchUp) {
			
			// Only the first touched-up item decides the outcome; both OK and Cancel unregister
			// the engines, which takes the dialog off the draw loop.
			ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX, te.TouchY);
			
			if (at != null && at.size() > 0) {
				if (at.get(0).Id.equals(mOK.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					
					result = 1;
					
					try {
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
				} else if (at.get(0).Id.equals(mCancel.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					
					result = 2;
					
					try {
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					} catch (Exception ex) {
						
					}
					
				}
				
			}
			
			// Every touch-up ends any drag and restores the sentinel, whether or not a button was
			// hit.
			mProgressBtn.UserDataBln0 = false;
			mPreDragedV.x = -999;
			mPreDragedV.y = -999;
		}
		// The button engine steps on every call, including events already handled above.
		mDialogBtnEg.step(te, ke);
	}
	
	@Override
	public int getResult() {
		return result;
	}
}
