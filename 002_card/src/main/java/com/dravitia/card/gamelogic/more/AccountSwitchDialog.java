/*
 * Shows an account-switch dialog with two tappable fields (account and password), an OK button and
 * a Cancel button. Tapping a field posts a SHOWACCOUNTDIALOG message to the app handler, with the
 * field index in arg1 and this dialog as obj. Through TextInput, setTextID picks the field,
 * setText stores the typed text and resetText writes it into that field's draw item. OK runs
 * checkInput: on failure the error goes to ErrorProcess and the dialog stays open, and on success
 * result becomes 1 and the engines are removed. Cancel sets result 2, and getUserName and
 * getPassword read the entered values back.
 */
package com.dravitia.card.gamelogic.more;

import android.os.Message;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.dialog.BaseDialog;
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

public class AccountSwitchDialog extends BaseDialog implements TextInput {

	private String mID;
	private int mType;
	/**
	 * Same codes as the server dialog: -1 before show(), 0 open, 1 confirmed, 2 cancelled.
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
	/**
	 * Index 0 is the account field and index 1 the password field. The same index serves as
	 * mTextID and as the message's arg1.
	 */
	private DrawItem[] mEdit = null;
	private DrawItem[] mTab = null;
	private String mTitle = null;

	private FreeTypeFontGenerator mFontGtor = null;
	private int mTextID;
	private boolean mIsNoTell;
	private String mText = null;

	public AccountSwitchDialog(String t, int type, String id) {
		mID = id;
		mType = type;

		mDialogEg = new GameBtnEngine();
		mDialogBtnEg = new GameBtnEngine();
		mInfoEngine = new InfoEngine();

		mblackbg = new DrawItem();
		mdialogbg = new DrawItem();
		mOK = new DrawItem();
		mCancel = new DrawItem();

		mEdit = new DrawItem[2];
		mTab = new DrawItem[2];

		for (int i = 0; i < mEdit.length; i++) {
			mEdit[i] = new DrawItem();
			mEdit[i].Id = "edit_id" + i;
			mEdit[i].GameResourceId = "";
			mEdit[i].Width = 406;
			mEdit[i].Height = 67;
			mEdit[i].WorldCenterX = 385;
			// The fields sit at y 553 and 467, 86 apart, and their labels 4 higher at 557 and 471.
			mEdit[i].WorldCenterY = 553 - i * 86;
			mEdit[i].EnableTouched = true;
			if (i == 0) {
				mEdit[i].BtnText = "请输入邮箱";
			} else if (i == 1) {
				mEdit[i].BtnText = "密码长度为6-16位";
			}
			mEdit[i].BtnTextGameResourceID = "ty_all26";
			mEdit[i].BtnTextPosition = 1;
			// This placeholder colour marks a field as unfilled; checkInput and resetText test for
			// exactly this colour, and getText tests the "ty_all26" font id.
			mEdit[i].BtnTextColor = Util.colorFromHex(0xFF9FA5C9);

			mDialogBtnEg.addToDrawList(mEdit[i]);

			mTab[i] = new DrawItem();
			mTab[i].Id = "tab_id" + i;
			if (i == 0) {
				mTab[i].Text="账    号";
			} else if (i == 1) {
				mTab[i].Text="密    码";
			} 
			mTab[i].GameResourceId = "ty_all26";
			mTab[i].WorldCenterX = 63;
			mTab[i].WorldCenterY = 557 - i * 86;
			mDialogBtnEg.addToDrawList(mTab[i]);
		}

		// shield bg.
		mblackbg.Id = "dialog_bbg";
		mblackbg.GameResourceId = "tybg_black";
		mblackbg.Width = 640;
		mblackbg.Height = 1140;
		mblackbg.WorldCenterX = 640 / 2;
		mblackbg.WorldCenterY = 960 / 2;
		mblackbg.Alpha = 0.8f;

		// dialog bg.
		mdialogbg.Id = "dialog_bg";
		mdialogbg.GameResourceId = "tybg_tanchu_bg_tongyong";
		mdialogbg.Width = 567;
		mdialogbg.Height = 325;
		mdialogbg.GameResourceId = "account_shezhi_qiehuanzhanghao";
		// The later size assignment takes effect: 620x390, centred at (320, 480).
		mdialogbg.Width = 620;
		mdialogbg.Height = 390;
		mdialogbg.WorldCenterX = 640 / 2;
		mdialogbg.WorldCenterY = 960 / 2;

		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);

		mOK.Id = "dialogok";
		mOK.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mOK.Width = 181;
		mOK.Height = 55;
		mOK.WorldCenterX = 438;
		mOK.WorldCenterY = 363;

		mOK.EnableTouched = true;
		mOK.BtnTextGameResourceID = "ty_all28";
		mOK.BtnText = "确  定";
		mOK.BtnTextOffsetY = 2;
		mDialogBtnEg.addToDrawList(mOK);

		mCancel = new DrawItem();
		mCancel.Id = "equ_btn";
		mCancel.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mCancel.Width = 181;
		mCancel.Height = 55;
		mCancel.WorldCenterX = 200;
		mCancel.WorldCenterY = 363;
		mCancel.EnableTouched = true;
		mCancel.BtnTextGameResourceID = "ty_all28";
		mCancel.BtnText = "取  消";

		mDialogBtnEg.addToDrawList(mCancel);

		try {
			// The x coordinate is 320 minus half the title's rendered width, which centres it
			// horizontally.
			mInfoEngine.setInfoText("dialogts", "ty_all26", "账号切换", Util.colorFromHex(0xFFFFFFFF), 640 / 2 - CardUtil.getBitmapFontWidth("ty_all26", "账号切换") / 2, 658, 0, 0);
		} catch (GameException e1) {
			e1.printStackTrace();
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

	public void show() {
		result = 0;

		try {
			// Only three engines are registered here; this dialog has no list engine.
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
		} catch (Exception e) {
		}
		super.show();
	}

	public void step(TouchEvent te, KeyEvent ke) {
		if (te == null || te.IsTouchDown == false) {
			if (te != null && te.IsTouchUp == true) {
				ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX, te.TouchY);

				if (at != null && at.size() > 0) {
					// The dialog itself is sent as msg.obj so the handler receives this TextInput.
					// A null mText becomes "", so a resetText with nothing typed restores the
					// placeholder.
					if (at.get(0).Id.equals(mEdit[0].Id) == true) {
						Message msg = new Message();
						msg.what = Cardstart.SHOWACCOUNTDIALOG;
						msg.arg1 = 0;
						if (mText == null) {
							mText = "";
						}
						msg.obj = this;
						((Cardstart) Cardstart.mApp).myHandler.sendMessage(msg);
					} else if (at.get(0).Id.equals(mEdit[1].Id) == true) {
						Message msg = new Message();
						msg.what = Cardstart.SHOWACCOUNTDIALOG;
						msg.arg1 = 1;
						if (mText == null) {
							mText = "";
						}
						msg.obj = this;
						((Cardstart) Cardstart.mApp).myHandler.sendMessage(msg);
					} else if (at.get(0).Id.equals(mOK.Id) == true) {

						// On a validation error, result stays 0 and the engines stay registered,
						// so the dialog remains on screen.
						if (checkInput() != null) {
							ErrorProcess.processGameErrorCode(checkInput(), Cardstart.mApp);
						} else {

							result = 1;

							try {
								DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
								DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
								DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);

							} catch (Exception e) {
							}

							try {
								SoundEngine.getInstance().playSound("sound_btn");
							} catch (GameException e) {
								e.printStackTrace();
							}

						}
					} else if (at.get(0).Id.equals(mCancel.Id) == true) {

						result = 2;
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

					}

				}
			}
		}

		mDialogEg.step(te, ke);

		mDialogBtnEg.step(te, ke);
	}

	public int getResult() {
		return result;
	}

	public boolean isNoTell() {
		return mIsNoTell;
	}

	public String getID() {
		return mID;
	}

	public String getText() {
		// Returns "" while the field still shows its placeholder font. Otherwise it returns the
		// visible text, which for the password is the asterisk mask, not the real password.
		if (mEdit[mTextID].BtnTextGameResourceID.equals("ty_all26") == true) {
			return "";
		}
		if (mEdit[mTextID].BtnText != null) {
			return mEdit[mTextID].BtnText;
		} else {
			return "";
		}
	}

	public int setTextID(int id) {
		mTextID = id;
		return mTextID;
	}

	public void setText(String text) {
		mText = text;
	}

	/**
	 * Applies mText to field mTextID, and does nothing when mText is null. Empty text restores the
	 * placeholder string, font and colour. Other text is shown in white, and for the password it
	 * is masked: "abc123" shows as "******" while UserDataStr0 keeps "abc123".
	 */
	@Override
	public void resetText() {
		if (mText != null) {
			if (mText.length() <= 0) {
				mEdit[mTextID].BtnTextGameResourceID = "ty_all26";
				mEdit[mTextID].BtnText = mText;
				if (mTextID == 0) {
					mEdit[mTextID].BtnText = "请输入邮箱";
				} else if (mTextID == 1) {
					mEdit[mTextID].BtnText = "密码长度为6-16位";
				}
				mEdit[mTextID].BtnTextColor = Util.colorFromHex(0xFF9FA5C9);

			} else {
					mEdit[mTextID].BtnTextGameResourceID = CardUtil.getFontRes(mText);
					mEdit[mTextID].BtnText = mText;
					mEdit[mTextID].BtnTextColor = Util.colorFromHex(0xFFFFFFFF);
				// the password is shown masked; the real text is kept in UserDataStr0
				if (mTextID == 1) {
					String pp = "";
					for (int i = 0; i < mText.length(); i++) {
						pp += "*";
					}
					mEdit[mTextID].BtnText = pp;
					mEdit[mTextID].UserDataStr0 = mText;
					mEdit[mTextID].BtnTextGameResourceID = CardUtil.getFontRes(mEdit[mTextID].BtnText);
				}
			}
		}
	}

	/**
	 * Returns the first error message, or null if the input is acceptable. A field still in the
	 * placeholder colour, or with null or empty text, counts as incomplete. The length check reads
	 * the password's asterisk mask, which has the same length as the real text, so 5 characters
	 * fail, and 6 and 16 both pass.
	 */
	private String checkInput() {
		if (mEdit[0].BtnTextColor.equals(Util.colorFromHex(0xFF9FA5C9)) 
				|| mEdit[1].BtnTextColor
				.equals(Util.colorFromHex(0xFF9FA5C9)) 
				||mEdit[0].BtnText == null
				|| mEdit[0].BtnText.length() <= 0
				|| mEdit[1].BtnText == null
				|| mEdit[1].BtnText.length() <= 0

		) {
			return "请输入完整";
		}

			if(mEdit[1].BtnText.length()>16||mEdit[1].BtnText.length()<6){
				return "密码长度为6-16位";
			}
		return null;
	}

	/**
	 * The account's visible text, which after a successful checkInput is what the user typed.
	 */
	public String getUserName() {
		return mEdit[0].BtnText;
	}

	/**
	 * The real password, set only when resetText handles non-empty text for field 1; it is null if
	 * that never happened.
	 */
	public String getPassword() {
		return mEdit[1].UserDataStr0;
	}
}
