/*
 * Shows a modal dialog whose message embeds the amount passed to the constructor, with OK and
 * Cancel buttons and a tappable icon that toggles a flag read through isNoTell(). The message font
 * is generated for just that text. show() registers the backdrop, text and button engines and sets
 * the result to 0. In step(), a touch release on OK or Cancel sets the result, unregisters the
 * engines, recycles the font and plays a click sound. A release on the icon only flips its image
 * and the flag.
 */
package com.dravitia.card.dialog;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.tool.CardUtil;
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

public class ZBLQDialog extends BaseDialog
{
	/**
	 * The result is -1 before show(), 0 while open, 1 after OK and 2 after Cancel; toggling the
	 * icon leaves it unchanged.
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
	private String mID = null;
	private String mTitle = null;
	
	private FreeTypeFontGenerator mFontGtor = null;
	
	private int mZs;
	
	private JSONObject mBossBattleBuff = null;
	
	public void resetText()
	{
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
	 * Only updates the field; the message was built from the constructor's zs, so the amount on
	 * screen does not change.
	 */
	public void setZs(int zs) {
		mZs = zs;
	}
	
	public void setBossBattleBuff(JSONObject zs) {
		mBossBattleBuff = zs;
	}
	
	/**
	 * Replaces the title entry drawn by the constructor, centred on x 320; a null title uses the
	 * unpadded default.
	 */
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
		
		try
		{
			mInfoEngine.setInfoText("dialogts", "ty_all26", mTitle==null ? "提示" : mTitle, Util.colorFromHex(0xFFFFFFFF), 320-CardUtil.getBitmapFontWidth("ty_all26", mTitle==null ? "提示" : mTitle)/2, 628, 0, 0);
		} catch (GameException e)
		{
			e.printStackTrace();
		}
	}
	
	public ZBLQDialog(int zs)
	{
		// mZs must be set before the message is built, because the text below reads it.
		mZs = zs;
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
		
		// The icon sits left of the message line, at y 540 against the message's 548. It is added
		// to the button engine, where step() compares hit items against its Id.
		mPic.Id = "pic_id";
		mPic.GameResourceId = "tybg_shangcheng_tubiao";
		mPic.Width = 56;
		mPic.Height = 46;
		mPic.WorldCenterX = 232;
		mPic.WorldCenterY = 540;
		
		mDialogBtnEg.addToDrawList(mCancel);
		mDialogBtnEg.addToDrawList(mPic);
		
		try
		{
			// mTitle is still null here, so the default title is always drawn first.
			mInfoEngine.setInfoText("dialogts", "ty_all26", mTitle==null ? "提    示" : mTitle, Util.colorFromHex(0xFFFFFFFF), 320-CardUtil.getBitmapFontWidth("ty_all26", mTitle==null ? "提    示" : mTitle)/2, 628, 0, 0);
		} 
		catch (GameException e1)
		{
			e1.printStackTrace();
		}
			
		try
		{
			String t1;
			// The amount is placed between $ markers, so zs 50 gives "$50$" in the middle of the
			// text. setSpecialColor below receives the same text and a single highlight colour.
			t1="确定花费\b $"+mZs+"$来清除冷却时间吗？";
			mFontGtor = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz");
			// The glyph set is just the de-duplicated message plus digits and a few letters, so
			// every digit of mZs can render. The font is registered under "confirmdialogtext1"
			// before setInfoText refers to that key.
			BitmapFont bfont1 = mFontGtor.generateFont(Util.getFontSize(32), Util.removerepeatedchar(t1+"lv0123456789"), false);
			bfont1.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			Util.mfontsizemap.put("confirmdialogtext1",0.75f);
			ResourceEngine.getInstance().addFontResource("confirmdialogtext1", bfont1);
			mInfoEngine.setInfoText("dialoginfo1", "confirmdialogtext1", t1, Util.colorFromHex(0xFFFFFFFF), 120, 548, 0, 0);
			CardUtil.setSpecialColor(mInfoEngine.getDrawFont("dialoginfo1"), t1, Util.colorFromHex(0xFF12CFFE));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void show()
	{
		// Marks the dialog open; registration failures are ignored and the base show() still runs.
		result = 0;
		try
		{
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
		} catch (Exception e)
		{
		}
		super.show();
	}
	
	private boolean mIsNoTell;

	@Override
	public void step(TouchEvent te, KeyEvent ke)
	{
		if (te != null && te.IsTouchDown)
		{

		} else if (te != null && te.IsTouchUp)
		{
			// Only touch releases are handled. Only the first hit item in the button engine is
			// checked, compared by Id against OK, Cancel and the icon in that order.
			ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX, te.TouchY);
			if (at != null && at.size() > 0)
			{
				if (at.get(0).Id.equals(mOK.Id))
				{
					result = 1;
					try
					{
						// Teardown removes all three engines and recycles the one generated font;
						// exceptions are swallowed so the sound still plays.
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
						ResourceEngine.getInstance().recycleBMFontByResID("confirmdialogtext1");
					} catch (Exception e)
					{
					}
					try
					{
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e)
					{
						e.printStackTrace();
					}
				}
				else if (at.get(0).Id.equals(mCancel.Id))
				{
					result = 2;
					try
					{
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
						ResourceEngine.getInstance().recycleBMFontByResID("confirmdialogtext1");
					} catch (Exception e)
					{
					}
					try
					{
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e)
					{
						e.printStackTrace();
					}
				}
				else if(at.get(0).Id.equals(mPic.Id))
				{
					// The icon starts with a different image, so the first tap takes the else
					// branch: it sets the disable image and the flag to false. The second tap sets
					// the enable image and the flag to true, and later taps alternate. The result
					// is untouched, so the dialog stays open.
					if (mPic.GameResourceId.equals("sbtn_64_disable"))
					{
						mPic.GameResourceId = "sbtn_64_enable";
						mIsNoTell=true;
					}
					else
					{
						mPic.GameResourceId = "sbtn_64_disable";
						mIsNoTell=false;
					}
				}
			}
		}
		// Both button engines are stepped on every call, even after a button has closed the
		// dialog.
		mDialogEg.step(te, ke);
		mDialogBtnEg.step(te, ke);
	}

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
}
