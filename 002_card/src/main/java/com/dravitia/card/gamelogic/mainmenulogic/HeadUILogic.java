/*
 * Builds and runs a modal status panel that lists up to four active buffs with countdown times,
 * three item slots with use buttons, and an action-point bar. The constructor creates the fonts,
 * draw items and four draw engines once. show() fills the slots from the caller's arrays and
 * registers all four engines with the shared DrawEngine. step() watches touch-up events for the
 * exit button, and remove(), Reset() and the exit path all unregister the same four engines.
 * isOver() reports whether the panel is closed: it is true until show() runs and true again after
 * exit or Reset().
 */
package com.dravitia.card.gamelogic.mainmenulogic;

import android.util.Log;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.data.userdata.PropData;
import com.dravitia.card.gamelogic.data.userdata.PropEffectData;
import com.dravitia.card.gamelogic.data.userdata.UserData;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.util.Util;

import java.util.ArrayList;

public class HeadUILogic
{
	private DrawItem mHeadUIBG = null;
	
	private DrawItem mHeadUIBACKBG = null;
	private DrawItem mAP = null;
	private DrawItem mTili = null;
	private DrawItem mExit = null;
	private DrawItem[] mUseBtns = null;
	
	/**
	 * Four fixed buff slots; show() copies caller buffs in by matching index, so a slot keeps its
	 * previous contents when the caller's entry at that index has no UserData.
	 */
	private DrawItem[] mBuffs = null;
	/**
	 * Three item slots, paired by index with mUseBtns at the same row.
	 */
	private DrawItem[] mItems = null;
	
	/**
	 * The four engines are always registered and removed together, so a layer is never left on
	 * screen alone.
	 */
	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mIconEngine = null;
	
	private GameBtnEngine mItemBtnEngine = null;
	
	private InfoEngine mDesEngine = null;
	
	private FreeTypeFontGenerator mFontGtor = null;
	
	/**
	 * Starts true, so the panel counts as closed until show() runs.
	 */
	private boolean isOver = true;
	
	
	public HeadUILogic()
	{
		isOver = true;

		
		mBGEngine = new GameObjectsEngine();
		mItemBtnEngine = new GameBtnEngine();
		mIconEngine = new GameObjectsEngine();
		mDesEngine = new InfoEngine();
		
		//初始化文字资源
		try
		{
			//生成所有需要的字体
			mFontGtor = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz");
			//显示时间的字符串整体生成
			BitmapFont bfont = mFontGtor.generateFont(Math.round(20 * DrawEngine.getInstance().getScaleX()), Util.removerepeatedchar("+-:/1234567890"), false);
			// Each font's point size is the base size times the screen X scale (20 at scale 1.5
			// rounds to 30), and it only gets glyphs for the listed characters; later info texts
			// name these keys.
			ResourceEngine.getInstance().addFontResource("time", bfont);
			//道具数量的特殊字
			BitmapFont bfont1 = mFontGtor.generateFont(Math.round(18 * DrawEngine.getInstance().getScaleX()), Util.removerepeatedchar("+-:/1234567890"), false);
			ResourceEngine.getInstance().addFontResource("count", bfont1);
			//使用按钮上的字
			BitmapFont bfont2 = mFontGtor.generateFont(Math.round(20 * DrawEngine.getInstance().getScaleX()), Util.removerepeatedchar("使用购买并0123456789"), false);
			ResourceEngine.getInstance().addFontResource("btn2", bfont2);
		}
		catch(GameException e)
		{
			// If font loading fails, construction still continues, and texts that name these keys
			// will have no font registered under them.
			e.printStackTrace();
		}
		
		mHeadUIBACKBG = new DrawItem();
		mHeadUIBACKBG.Id = "headui_black";
		mHeadUIBACKBG.GameResourceId = "headui_black";
		mHeadUIBACKBG.Width = 860f;
		mHeadUIBACKBG.Height = 480f;
		mHeadUIBACKBG.WorldCenterX = 360f;
		mHeadUIBACKBG.WorldCenterY = 240f;
		mHeadUIBACKBG.Alpha = 0.8f;
		
		mHeadUIBG = new DrawItem();
		mHeadUIBG.Id = "headui_bg";
		mHeadUIBG.GameResourceId = "headui_bg";
		mHeadUIBG.Width = 717f;
		mHeadUIBG.Height = 355f;
		mHeadUIBG.WorldCenterX = 360f;
		mHeadUIBG.WorldCenterY = 240f;
		
		mAP = new DrawItem();
		mAP.Id = "headui_ap";
		mAP.GameResourceId = "headui_ap";
		mAP.Width = 226f;
		mAP.Height = 20f;
		mAP.WorldCenterX = 464f;
		mAP.WorldCenterY = 349f;
		
		mTili = new DrawItem();
		mTili.Id = "tilisolt";
		mTili.GameResourceId = "headui_tili";
		// Starts at zero width; showAP() sets both the width and the centre from the current
		// action points.
		mTili.Width = 0;
		mTili.Height = 13f;
		mTili.WorldCenterX = 390f;
		mTili.WorldCenterY = 350f;
		
		mExit = new DrawItem();
		mExit.Id = "headui_exit";
		mExit.GameResourceId = "headui_exit";
		mExit.Width = 48f;
		mExit.Height = 48f;
		mExit.WorldCenterX = 678f;
		mExit.WorldCenterY = 382f;
		mExit.EnableTouched = true;
		
		mUseBtns = new DrawItem[3];
		
		mBGEngine.addToDrawList(mHeadUIBACKBG);
		mBGEngine.addToDrawList(mHeadUIBG);
		mBGEngine.addToDrawList(mAP);
		mBGEngine.addToDrawList(mTili);
		
		for(int i=0; i<mUseBtns.length; i++)
		{
			mUseBtns[i] = new DrawItem();
			mUseBtns[i].Id = "useitem" + i;
			mUseBtns[i].GameResourceId = "headui_tybtn";
			mUseBtns[i].Width = 114f;
			mUseBtns[i].Height = 46f;
			mUseBtns[i].WorldCenterX = 623f;
			// Rows step down by 69 from 258, giving Y values of 258, 189 and 120.
			mUseBtns[i].WorldCenterY = 258 - i*69f;
			mUseBtns[i].EnableTouched = true;
			mUseBtns[i].BtnTextGameResourceID = "btn";
			mItemBtnEngine.addToDrawList(mUseBtns[i]);
		}
		// The exit button shares the button engine so that one hit test in step() covers it and
		// the use buttons.
		mItemBtnEngine.addToDrawList(mExit);
		
		mBuffs = new DrawItem[4];
		for(int i=0; i<mBuffs.length; i++)
		{
			mBuffs[i] = new DrawItem();
			mBuffs[i].Id = "buff" + i;
			// The slot is left blank until show() assigns a resource to it.
			mBuffs[i].GameResourceId = "";
			mBuffs[i].Width = 55f;
			mBuffs[i].Height = 55f;
			mBuffs[i].WorldCenterX = 60f;
			mBuffs[i].WorldCenterY = 327 - i*71f;
			mIconEngine.addToDrawList(mBuffs[i]);
		}
		
		mItems = new DrawItem[3];
		for(int i=0; i<mItems.length; i++)
		{
			mItems[i] = new DrawItem();
			mItems[i].Id = "item" + i;
			mItems[i].GameResourceId = "";
			mItems[i].Width = 55f;
			mItems[i].Height = 55f;
			mItems[i].WorldCenterX = 378f;
			mItems[i].WorldCenterY = 256 - i*70f;
			mIconEngine.addToDrawList(mItems[i]);
		}
	}
	
	public void show(DrawItem[] bufs, DrawItem[] items, UserData ud)
	{
		try
		{
			isOver = false;
			
			// bufs may hold at most four entries and items at most three, because they index the
			// fixed slots directly; any exception is caught below and the engines are then not
			// registered.
			if(bufs!=null)
			{
				for(int i=0; i<bufs.length; i++)
				{
					if(bufs[i].UserData!=null)
					{
						mBuffs[i].GameResourceId = bufs[i].GameResourceId;
						mBuffs[i].UserData = bufs[i].UserData;
						
						PropEffectData pe = (PropEffectData)bufs[i].UserData;
						String bufname = pe.Name;
						// Generated at a fixed size of 20 and then scaled, with a glyph set built
						// from this buff's own text; the font is registered under that text, and
						// the same text is passed as the key.
						BitmapFont bfontsn = mFontGtor.generateFont(20, 
								Util.removerepeatedchar(bufname), false);
						bfontsn.setScale(DrawEngine.getInstance().getScaleX());
						ResourceEngine.getInstance().addFontResource(bufname, bfontsn);
						
						mDesEngine.setInfoText("bufname" + i, bufname, bufname, Color.WHITE, 
								93f, 351-i*71f, 0, 0);
						
						String describe = pe.Describe;
						BitmapFont bfontsn1 = mFontGtor.generateFont(18, 
								Util.removerepeatedchar(describe), false);
						bfontsn1.setScale(DrawEngine.getInstance().getScaleX());
						ResourceEngine.getInstance().addFontResource(describe, bfontsn1);
						
						mDesEngine.setInfoText("bufdescribe" + i, describe, describe, Color.WHITE, 
								93f, 332-i*71f, 212, 0, 0);
					}
				}
			}
			
			if(items != null)
			{
				for(int i=0; i<items.length; i++)
				{
					if(items[i].UserData!=null)
					{
						PropData pd = (PropData)items[i].UserData;
						// The icon resource comes from the slot number (1 to 3), not from the
						// PropData.
						mItems[i].GameResourceId = "userbufitem_daoju&" + (i+1);
						int count = pd.Amount;
						mDesEngine.setInfoText("count" + i, "count", "" + count, Color.WHITE, 
								390f, 240-i*70f, 0, 0);
						
						// With stock left, the label uses the "btn" font; otherwise it uses the
						// longer buy-and-use label, whose characters only the "btn2" font built in
						// the constructor contains.
						if(count>0)
						{
							mUseBtns[i].BtnText = "使用";
							mUseBtns[i].BtnTextGameResourceID = "btn";
						}
						else
						{
							mUseBtns[i].BtnText = "购买并使用";
							mUseBtns[i].BtnTextGameResourceID = "btn2";
						}
					}
				}
			}

			// Runs after the buff slots are filled, so that the new buffs get time labels before
			// the engines start drawing.
			showBufAllTime();
			
			showAP(ud);
			
			DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mIconEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mItemBtnEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDesEngine);
		}
		catch(Exception e)
		{
			Log.d("zbh", "eee " + e.getMessage());
		}
	}
	
	public void remove()
	{
		try
		{
			DrawEngine.getInstance().RemoveBaseEngine(mBGEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mIconEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mItemBtnEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mDesEngine);
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Writes the remaining time for each occupied buff slot and clears any slot whose rounded
	 * Remain is zero or less, together with its name, description and time texts.
	 */
	private void showBufAllTime()
	{
		for(int i=0; i<mBuffs.length; i++)
		{
			
			if(mBuffs[i].UserData!=null)
			{
				int s = Math.round(((PropEffectData)mBuffs[i].UserData).Remain);
				
				mDesEngine.setInfoText("buftime" + i, "time", toTimeFormate(s), Color.ORANGE, 
						230f, 351-i*71f, 0, 0);
				
				if(s<=0)
				{
					mBuffs[i].GameResourceId = "";
					mBuffs[i].UserData = null;
					mDesEngine.removeInfoText("bufname" + i);
					mDesEngine.removeInfoText("bufdescribe" + i);
					mDesEngine.removeInfoText("buftime" + i);
				}
			}
		}
	}
	
	/**
	 * For example, 60 of a 120 limit gives a 92-wide fill centred at 436, so the left edge stays
	 * at 390 while the width grows to the right.
	 */
	private void showAP(UserData ud)
	{
		mDesEngine.setInfoText("tili", "count", 
				GamingScenes.UserInfo.ActionPoint + "/" + ud.ActionPointLimit, Color.WHITE, 
				452f, 355f, 0, 0);
		
		mTili.Width = 184f * ((float)GamingScenes.UserInfo.ActionPoint / (float)ud.ActionPointLimit);
		mTili.WorldCenterX = 390f + mTili.Width/2;
	}
	
	/**
	 * Splits the seconds into h:m:s and zero-pads each part below 10, so 3725 gives "01:02:05";
	 * hours of 100 or more print with every digit.
	 */
	private String toTimeFormate(int seconds)
	{
		int hour = seconds / 3600;
		int minute = (seconds - hour*3600)/60;
		int second = seconds - hour * 3600 - minute*60;
		
		String h = "" + hour;
		String m = "" + minute;
		String s = "" + second;
		
		if(hour<10)
		{
			h = "0" + h;
		}
		if(minute<10)
		{
			m = "0" + m;
		}
		if(second<10)
		{
			s = "0" + s;
		}
		
		return h + ":" + m + ":" + s ;
	}
	
	/**
	 * Only the first item hit on a touch-up is checked; the exit button removes the four engines
	 * and marks the panel over.
	 */
	public void step(TouchEvent te, KeyEvent ke)
	{
		if((te!=null) && (te.IsTouchUp))
		{
			ArrayList<DrawItem> at = mItemBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
		
			if(at!=null && at.size()>0)
			{
				if(at.get(0).Id.equals(mExit.Id))
				{
					try
					{
						DrawEngine.getInstance().RemoveBaseEngine(mBGEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mIconEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mItemBtnEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDesEngine);
						
						isOver=true;
					}
					catch(GameException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					for(int i=0; i<mUseBtns.length; i++)
					{
						if(at.get(0).Id.equals(mUseBtns[i].Id))
						{
							break;
						}
					}
					
				}
			}
		}
		else
		{
			if(te!=null)
			{
				boolean isDown = te.IsTouchDown;
			}
		}
		
		// Runs on every call, touched or not, so the button engine always gets the event.
		mItemBtnEngine.step(te, ke);
	}
	
	/**
	 * Unlike remove(), this also sets isOver; any failure while removing is ignored.
	 */
	public void Reset()
	{
		isOver = true;
		
		try
		{
			DrawEngine.getInstance().RemoveBaseEngine(mBGEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mIconEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mItemBtnEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mDesEngine);
		}
		catch(Exception e)
		{
			
		}
	}
	
	public boolean isOver()
	{
		return isOver;
	}
}
