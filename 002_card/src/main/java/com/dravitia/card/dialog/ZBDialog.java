/*
 * Shows a modal confirmation dialog with a message, an optional remaining-purchases line, and OK
 * and Cancel buttons, then reports which button was pressed. The constructor builds every draw
 * item and generates the message fonts up front. show() registers the three engines with the
 * shared DrawEngine and sets the result to 0. The caller then feeds touches to step() and polls
 * getResult(). Pressing either button unregisters the engines, recycles the generated fonts and
 * plays a click sound.
 */
package com.dravitia.card.dialog;

import com.badlogic.gdx.graphics.Color;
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
import java.util.List;

import org.json.JSONObject;

public class ZBDialog extends BaseDialog
{
	/**
	 * Dialog outcome read through getResult(): -1 before show(), 0 while open, 1 after OK and 2
	 * after Cancel.
	 */
	private int result = -1;
	private GameBtnEngine mDialogEg = null;
	private GameBtnEngine mDialogBtnEg = null;
	private InfoEngine mInfoEngine = null;
	private DrawItem mblackbg = null;
	private DrawItem mdialogbg = null;
	private DrawItem mOK = null;
	private DrawItem mCancel = null;
	private DrawItem mEdit = null;
	private String mID = null;
	private String mTitle = null;
	
	private FreeTypeFontGenerator mFontGtor = null;
	
	private String mText=null;
	
	private int mZs;
	
	private JSONObject mBossBattleBuff = null;
	
	public void resetText()
	{
	}
	
	public DrawItem getDialogbg() {
		return mdialogbg;
	}
	
	public DrawItem getOK() {
		return mOK;
	}
	
	public DrawItem getCancel() {
		return mCancel;
	}
	
	/**
	 * Only updates the field; nothing drawn by this dialog reads mZs, so calling this changes
	 * nothing on screen.
	 */
	public void setZs(int zs) {
		mZs = zs;
	}
	
	public void setBossBattleBuff(JSONObject zs) {
		mBossBattleBuff = zs;
	}
	
	/**
	 * Overwrites the "dialogts" entry set in the constructor, so it can replace the default title
	 * after construction. A null title falls back to the default string without the padding spaces
	 * the constructor's default uses.
	 */
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
		
		try
		{
			// The x position centres the title on the 640-wide screen: a title 100 units wide in
			// ty_all26 starts at 320 - 50 = 270. At y 628 it sits near the top edge of the panel,
			// which spans y 317.5 to 642.5.
			mInfoEngine.setInfoText("dialogts", "ty_all26", mTitle==null ? "提示" : mTitle, Util.colorFromHex(0xFFFFFFFF), 320-CardUtil.getBitmapFontWidth("ty_all26", mTitle==null ? "提示" : mTitle)/2, 628, 0, 0);
		} catch (GameException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * A buytimecount of -1 drops the appended note and skips the remaining-count line; text
	 * becomes the message body.
	 */
	public ZBDialog(int zs,int buytimecount,String text)
	{
		mText=text;
		mZs = zs;
		mDialogEg = new GameBtnEngine();
		mDialogBtnEg = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mblackbg = new DrawItem();
		mdialogbg = new DrawItem();
		mOK = new DrawItem();
		mCancel = new DrawItem();
		
		// The full-screen backdrop is 640 by 1140, centred at (320, 480) and drawn at 80% opacity.
		// The panel is 567 by 325 on the same centre, spanning x 36.5 to 603.5.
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
		
		// Both backgrounds go into mDialogEg rather than the button engine, so touch hit-testing
		// in step() sees only the buttons and the message item.
		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);
		
		mOK.Id = "dialogok";
		mOK.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mOK.Width = 181;
		mOK.Height = 55;
		// OK sits right of centre and Cancel left of it at the same height. With a width of 181
		// their spans are 357.5 to 538.5 and 114.5 to 295.5, so they do not overlap.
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
		
		mDialogBtnEg.addToDrawList(mCancel);
				
		try
		{
			// mTitle is still null here, so the constructor always draws the default title;
			// setTitle replaces it later.
			mInfoEngine.setInfoText("dialogts", "ty_all26", mTitle==null ? "提    示" : mTitle, Util.colorFromHex(0xFFFFFFFF), 320-CardUtil.getBitmapFontWidth("ty_all26", mTitle==null ? "提    示" : mTitle)/2, 628, 0, 0);
		} 
		catch (GameException e1)
		{
			e1.printStackTrace();
		}
			
		try
		{
			// The appended note is kept only when a remaining-purchase count is given; with
			// buytimecount -1 the message is shown exactly as passed in.
			String t1=mText+"$(购买后将屏蔽4个较难任务)$";
			if(buytimecount==-1)
			{
				t1=mText;
			}
			String t3;
			// t3 is built and its font generated whatever buytimecount is; with 3 the count 3 sits
			// between the prefix and the suffix. It is drawn only when the count is not -1.
			t3="剩余可购买次数："+buytimecount+"次";
			mFontGtor = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz");
			// The font holds only the glyphs in this string, so the text is de-duplicated and
			// extended with digits and a few Latin letters. Any character not in this string would
			// not render. The linear filter set next smooths the glyph texture when it is scaled.
			BitmapFont bfont1 = mFontGtor.generateFont(Util.getFontSize(32), Util.removerepeatedchar(t1+"\blv0123456789"), false);
			bfont1.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			// The 0.75 entry is stored under the same key as the font resource. setInfoText refers
			// to the font by that key, so the font must be added before the text entry is set.
			Util.mfontsizemap.put("confirmdialogtext1",0.75f);
			ResourceEngine.getInstance().addFontResource("confirmdialogtext1", bfont1);
			mFontGtor = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz");
			BitmapFont bfont3 = mFontGtor.generateFont(Util.getFontSize(32), Util.removerepeatedchar(t3+"lv0123456789"), false);
			bfont3.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			Util.mfontsizemap.put("confirmdialogtext3", 0.75f);
			ResourceEngine.getInstance().addFontResource("confirmdialogtext3", bfont3);
			mInfoEngine.setInfoText("dialoginfo1", "confirmdialogtext1", t1, Util.colorFromHex(0xFFFFFFFF), 120, 548, 408, 0, 0);
			List<Color>clist=new ArrayList<Color>();
			clist.add(Util.colorFromHex(0xFF12CFFE));
			clist.add(Util.colorFromHex(0xFF12CFFE));
			// Two copies of the highlight colour are passed. Only the first item returned by
			// CardUtil is added, and it goes into the button engine, so it is drawn and stepped
			// with the buttons rather than with mInfoEngine.
			mDialogBtnEg.addToDrawList(CardUtil.renderPicAndSuperLinkAndColorForText(mInfoEngine.getDrawFont("dialoginfo1"), "confirmdialogtext1", clist).get(0));
			if(buytimecount!=-1)
			{
				// The green remaining-count line is centred horizontally like the title, at y 437,
				// between the message at 548 and the buttons at 382.
				mInfoEngine.setInfoText("dialoginfo3", "confirmdialogtext3", t3, Util.colorFromHex(0xFF6BFF49), 320-CardUtil.getBitmapFontWidth("confirmdialogtext3", t3)/2, 437, 0, 0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void show()
	{
		// Resetting to 0 marks the dialog as open. Registration failures are silently ignored, and
		// the base class show() still runs.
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
			// Touch-down does nothing. Only a touch release is hit-tested, only against
			// mDialogBtnEg, and only the first item returned decides the action, compared by Id.
			ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX, te.TouchY);
			if (at != null && at.size() > 0)
			{
				if (at.get(0).Id.equals(mOK.Id))
				{
					result = 1;
					try
					{
						// The three engines leave the DrawEngine and the generated fonts are
						// recycled by resource ID. Any exception here is swallowed, so the result
						// stays set and the sound still plays.
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
						ResourceEngine.getInstance().recycleBMFontByResID("confirmdialogtext1");
						ResourceEngine.getInstance().recycleBMFontByResID("confirmdialogtext2");
						ResourceEngine.getInstance().recycleBMFontByResID("confirmdialogtext3");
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
						ResourceEngine.getInstance().recycleBMFontByResID("confirmdialogtext2");
						ResourceEngine.getInstance().recycleBMFontByResID("confirmdialogtext3");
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
			}
		}
		// Both button engines are stepped on every call, including the call that closed the
		// dialog; mInfoEngine is not stepped here.
		mDialogEg.step(te, ke);
		mDialogBtnEg.step(te, ke);
	}

	@Override
	public int getResult()
	{
		// Callers poll this after step(); a value of 1 or 2 means the dialog has closed.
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
