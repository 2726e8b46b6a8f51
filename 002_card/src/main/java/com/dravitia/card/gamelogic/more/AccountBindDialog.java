/*
 * Builds a modal account-binding dialog with three input rows (email, password, password
 * confirmation) and OK and Cancel buttons, all drawn by three engines that show() registers with
 * DrawEngine. Tapping a row does not edit in place: step() records the row in mTextID and posts a
 * SHOWACCOUNTDIALOG message carrying this dialog to the app handler. Typed text comes back through
 * setText() followed by resetText(), which write into the row chosen by mTextID. OK runs
 * checkInput(); on success, and on Cancel, the engines are unregistered and getResult() changes so
 * the caller polling it can read getUserName() and getPassword().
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

public class AccountBindDialog extends BaseDialog implements TextInput
{
	/* 返回值 */
	private int result = -1;

	private boolean mIsNoTell;
	
	/**
	 * Index 0 to 2 into mEdit that resetText() and getText() act on; step() sets it to the tapped
	 * row, setTextID() sets it from outside.
	 */
	private int mTextID;
	/* 弹框绘制引擎 */
	private GameBtnEngine mDialogEg = null;
	private GameBtnEngine mDialogBtnEg = null;

	/* 信息显示引擎 */
	private InfoEngine mInfoEngine = null;

	private DrawItem mblackbg = null;
	private DrawItem mdialogbg = null;
	
	private DrawItem mOK = null;
	private DrawItem mCancel = null;
	private DrawItem mPic = null;
	/**编辑框数组*/
	private DrawItem[] mEdit = null;
	/**标签数组*/
	private DrawItem[] mTab = null;

	/**弹框唯一标识 */
	private String mID = null;
	/**弹框标题*/
	private String mTitle = null;
	
	private FreeTypeFontGenerator mFontGtor = null;
	/**当前输入的文本*/
	private String mText = null;
	
	private int mType;

	/**
	 * 构造函数，text 参数未被使用
	 */
	public AccountBindDialog(String text, int type, String id)
	{
		mID = id;
		mType = type;
		mDialogEg = new GameBtnEngine();
		mDialogBtnEg = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mblackbg = new DrawItem();
		mdialogbg = new DrawItem();
		mOK = new DrawItem();
		mCancel = new DrawItem();
		mEdit = new DrawItem[3];
		mTab = new DrawItem[3];
		// Rows are stacked 78 units apart, so edit centres land at Y 569, 491 and 413, with each
		// label one unit higher at 570, 492 and 414.
		for (int i = 0; i < mEdit.length; i++) 
		{
			mEdit[i] = new DrawItem();
			mEdit[i].Id = "edit_id_"+i;
			mEdit[i].GameResourceId = "";
			mEdit[i].Width = 406;
			mEdit[i].Height = 67;
			mEdit[i].WorldCenterX = 385;
			mEdit[i].WorldCenterY = 569-(i*78);
			mEdit[i].EnableTouched = true;
			if (i == 0) {
				// The placeholder hint is shown in gray 0xFF9FA5C9 with font ty_all26;
				// checkInput() and getText() use that color and font to tell an unfilled row from
				// a filled one.
				mEdit[i].BtnText = "请输入邮箱";
			}else if(i == 1){
				mEdit[i].BtnText = "密码长度为6-16位";
			}else if(i == 2){
				mEdit[i].BtnText = "请再次输入密码";
			}
			mEdit[i].BtnTextGameResourceID = "ty_all26";
			mEdit[i].BtnTextPosition = 1;
			mEdit[i].BtnTextColor = Util.colorFromHex(0xFF9FA5C9);
			mDialogBtnEg.addToDrawList(mEdit[i]);
			
			mTab[i] =new DrawItem();
			mTab[i].Id = "tab_id_"+i;
			if (i == 0) {
				mTab[i].Text = "账    号";
			}else if(i == 1){
				mTab[i].Text = "密    码";
			}else if(i == 2){
				mTab[i].Text = "密码确定";
			}
			mTab[i].GameResourceId = "ty_all26";
			mTab[i].WorldCenterX = 63;
			mTab[i].WorldCenterY = 570-(i*78);
			mDialogBtnEg.addToDrawList(mTab[i]);
		}
		
		
		mblackbg.Id = "dialog_bbg";
		mblackbg.GameResourceId = "tybg_black";
		mblackbg.Width = 640;
		mblackbg.Height = 1140;
		mblackbg.WorldCenterX = 640 / 2;
		mblackbg.WorldCenterY = 960 / 2;
		mblackbg.Alpha = 0.8f;

		mdialogbg.Id = "dialog_bg";

		mdialogbg.GameResourceId = "tybg_tanchu_bg_tongyong";
		mdialogbg.Width = 567;
		mdialogbg.Height = 325;

		// These later assignments replace the resource and size set just above, so the background
		// drawn is the 620 by 390 binding image.
		mdialogbg.GameResourceId = "account_shezhi_bangdingzhanghao";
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
		mOK.WorldCenterY = 340;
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
		mCancel.WorldCenterY = 340;
		mCancel.EnableTouched = true;
		mCancel.BtnTextGameResourceID = "ty_all28";
		mCancel.BtnText = "取  消";
		mDialogBtnEg.addToDrawList(mCancel);

		// 标题显示
		try
		{
			// Centres the title horizontally: x is half the 640-wide world minus half the rendered
			// width of the text in ty_all26.
			mInfoEngine.setInfoText("dialogts", "ty_all26", "账号绑定",
					Util.colorFromHex(0xFFFFFFFF),
					640 / 2 - CardUtil.getBitmapFontWidth("ty_all26", "账号绑定") / 2,
					659, 0, 0);
		}
		catch (GameException e)
		{
			e.printStackTrace();
		}

	}

	public DrawItem getDialogbg()
	{
		return mdialogbg;
	}

	public DrawItem getPic()
	{
		return mPic;
	}

	public DrawItem getOK()
	{
		return mOK;
	}

	public DrawItem getCancel()
	{
		return mCancel;
	}

	/**
	 * 显示弹框
	 */
	@Override
	public void show()
	{
		result = 0;
		try
		{
			// These are the same three engines removed on OK or Cancel; any failure while
			// registering is ignored and the dialog still reports result 0.
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
		}
		catch (Exception e)
		{
		}
		super.show();
	}

	/**
	 * 弹框的按键反馈
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke)
	{
		// Only touch-up does anything here; touch-down is passed to the engines below without
		// dialog logic.
		if (te != null && te.IsTouchDown)
		{

		}
		else if (te != null && te.IsTouchUp)
		{
			ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX,
					te.TouchY);
			if (at != null && at.size() > 0)
			{
				// Only the first item the button engine reports under the touch point is checked,
				// matched against each row and button by Id.
				if (at.get(0).Id.equals(mEdit[0].Id))
				{
					Message msg = new Message();
					msg.what = Cardstart.SHOWACCOUNTDIALOG;
					msg.arg1 = 0;
					mTextID = 0;
					// Guarantees mText is non-null so a later resetText() call is not skipped; if
					// it is still empty then, the row goes back to its placeholder.
					if (mText == null)
					{
						mText = "";
					}

					msg.obj = this;
					((Cardstart) Cardstart.mApp).myHandler.sendMessage(msg);
				}
				else if (at.get(0).Id.equals(mEdit[1].Id))
				{
					Message msg = new Message();
					msg.what = Cardstart.SHOWACCOUNTDIALOG;
					msg.arg1 = 1;
					mTextID = 1;
					if (mText == null)
					{
						mText = "";
					}

					msg.obj = this;
					((Cardstart) Cardstart.mApp).myHandler.sendMessage(msg);
				}
				else if(at.get(0).Id.equals(mEdit[2].Id)){
					Message msg = new Message();
					msg.what = Cardstart.SHOWACCOUNTDIALOG;
					msg.arg1 = 2;
					mTextID = 2;
					if (mText == null)
					{
						mText = "";
					}

					msg.obj = this;
					((Cardstart) Cardstart.mApp).myHandler.sendMessage(msg);
				}
				else if (at.get(0).Id.equals(mOK.Id))
				{
					// On failure the message text returned by checkInput() is passed to the game's
					// error handler and the dialog stays open with result 0.
					if(checkInput() != null){
						ErrorProcess.processGameErrorCode(checkInput(), Cardstart.mApp);
					}else{
						result = 1;
						try
						{
							DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
							DrawEngine.getInstance()
									.RemoveBaseEngine(mInfoEngine);
							DrawEngine.getInstance().RemoveBaseEngine(
									mDialogBtnEg);
						}
						catch (Exception e)
						{
						}
						try
						{
							SoundEngine.getInstance().playSound(
									"sound_btn");
						}
						catch (GameException e)
						{
							e.printStackTrace();
						}
					}
					
				}
				else if (at.get(0).Id.equals(mCancel.Id))
				{
					result = 2;
					try
					{
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance()
								.RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance()
								.RemoveBaseEngine(mDialogBtnEg);
						// Cancel also releases the bitmap font loaded under "confirmdialogtext";
						// the OK path does not.
						ResourceEngine.getInstance().recycleBMFontByResID(
								"confirmdialogtext");
					}
					catch (Exception e)
					{
					}
					try
					{
						SoundEngine.getInstance().playSound("sound_btn");
					}
					catch (GameException e)
					{
						e.printStackTrace();
					}
				
				}
			}
		}

		// Both engines step every frame regardless of which button, if any, was hit.
		mDialogEg.step(te, ke);
		mDialogBtnEg.step(te, ke);
	}

	/**
	 * 返回对话框的结果 -1：未显示 0：显示中 1：OK按钮 2：cancel按钮
	 */
	@Override
	public int getResult()
	{
		return result;
	}

	public boolean isNoTell()
	{
		return mIsNoTell;
	}

	public String getID()
	{
		return mID;
	}
	
	/**
	 * Returns "" while the current row still uses the ty_all26 placeholder font, otherwise its
	 * displayed text; for password rows that is the asterisk string, not the real password.
	 */
	public String getText()
	{
		if(mEdit[mTextID].BtnTextGameResourceID.equals("ty_all26")){
			return "";
		}else{
			return mEdit[mTextID].BtnText != null ? mEdit[mTextID].BtnText
				: "";
		}
	}
	
	public int setTextID(int id)
	{
		mTextID = id;
		return mTextID;
	}

	public void setText(String text)
	{
		mText = text;
	}
	
	/**
	 * Must run after setText() and after mTextID points at the right row, since it writes mText
	 * into mEdit[mTextID].
	 */
	@Override
	public void resetText(){
		if(mText != null){
			// Empty text restores the row's hint text, gray color and ty_all26 font, so the row
			// counts as unfilled again.
			if(mText.length() <=0){
				mEdit[mTextID].BtnTextGameResourceID = "ty_all26";
				mEdit[mTextID].BtnText = mText;
				if (mTextID == 0) {
					mEdit[mTextID].BtnText = "请输入邮箱";
				}else if(mTextID == 1){
					mEdit[mTextID].BtnText = "密码长度为6-16位";
				}else if(mTextID == 2){
					mEdit[mTextID].BtnText = "请再次输入密码";
				}
				mEdit[mTextID].BtnTextColor = Util.colorFromHex(0xFF9FA5C9);
			}else{
				mEdit[mTextID].BtnTextGameResourceID = CardUtil.getFontRes(mText);
				mEdit[mTextID].BtnText = mText;
				mEdit[mTextID].BtnTextColor = Util.colorFromHex(0xFFFFFFFF);
				// Password rows show one asterisk per character and keep the real text in
				// UserDataStr0; for example "abc123" displays as "******" and stores "abc123".
				if(mTextID == 1 || mTextID == 2){
					// 密码框只显示星号，明文保存在 UserDataStr0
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
	 * Returns null when the input is valid, otherwise a message naming the first rule broken.
	 */
	private String checkInput(){
		// A row still in gray still shows its placeholder, so any gray row or any null or empty
		// text counts as incomplete input.
		if(mEdit[0].BtnTextColor.equals(Util.colorFromHex(0xFF9FA5C9))||mEdit[1].BtnTextColor.equals(Util.colorFromHex(0xFF9FA5C9))||mEdit[2].BtnTextColor.equals(Util.colorFromHex(0xFF9FA5C9))||mEdit[0].BtnText == null||mEdit[0].BtnText.length() <=0
				||mEdit[1].BtnText == null||mEdit[1].BtnText.length() <=0||mEdit[2].BtnText == null||mEdit[2].BtnText.length() <=0){
			return "请输入完整";
		}else{
			// The displayed asterisk string has the same length as the password, so this measures
			// the real length; a 5-character password gives 5 asterisks and fails.
			if(mEdit[1].BtnText.length() > 16 || mEdit[1].BtnText.length() < 6){
				return "密码长度为6-16位";
			}else if(!mEdit[1].UserDataStr0.equals(mEdit[2].UserDataStr0)){
				return "两次密码输入不一致";
			}else{
				return null;
			}
		}
	}
	
	/**
	 * Returns the email row's displayed text; before that row is filled, that is the placeholder
	 * hint.
	 */
	public String getUserName(){
		return mEdit[0].BtnText;
	}
	
	/**
	 * Returns the plain text stored by resetText(); it is null until a non-empty password has been
	 * entered in that row.
	 */
	public String getPassword(){
		return mEdit[1].UserDataStr0;
		
	}
}
