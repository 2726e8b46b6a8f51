/*
 * Shows a modal quantity picker for a shop purchase. The constructor lays out a dimmed backdrop, a
 * panel, cancel and confirm buttons, plus and minus buttons, a count box and a total-price label,
 * and sets the title and prompt text. show(price, limit) registers the three engines with the
 * DrawEngine so they render. step() reads touch-up taps: it either moves mCount within
 * 1..mMaxCount and refreshes the count and total, or sets result to 1 (confirm) or 2 (cancel) and
 * unregisters the engines. Callers poll getResult() and then read getCount() or getZs().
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
import com.dravitia.game.util.Util;

import java.util.ArrayList;

public class ShopBuyDialog extends BaseDialog
{

	/**
	 * 0 while the dialog is open, 1 after confirm, 2 after cancel; show() resets it to 0.
	 */
	private int result = 0;
	
	private GameObjectsEngine mDialogEg = null;
	private GameBtnEngine mDialogBtnEg = null;
	private InfoEngine mInfoEngine = null; 
	private DrawItem mblackbg = null;
	private DrawItem mdialogbg = null;
	private DrawItem mCancel = null;
	private DrawItem mOK = null;
	
	private DrawItem mAdd = null;
	private DrawItem mReduce = null;
	private DrawItem mCountBg = null;
	private DrawItem mZs = null;
	
	/**
	 * Chosen quantity; it starts at 1 and step() clamps it to 1..mMaxCount.
	 */
	private int mCount;
	/**
	 * Unit price set by show(); the label shows mCount * mPrice.
	 */
	private int mPrice;
	/**
	 * Font resource ids obtained for the prompt text, recycled in doDispose().
	 */
	private ArrayList<String> mFontRes = null;
	/**
	 * Upper bound for mCount, replaced by show().
	 */
	private int mMaxCount = 99;
	private final String content;

	public ShopBuyDialog(String con)
	{
		// A null prompt falls back to the built-in default text.
		if (con != null)
		{
			content = con;
		}
		else
		{
			content = "请输入需要购买的商品数量：";
		}
		mFontRes = new ArrayList<String>();
		mDialogEg = new GameObjectsEngine();
		mDialogBtnEg = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		
		mblackbg = new DrawItem(); 
		mdialogbg = new DrawItem();
	
		mblackbg.Id = "dialog_bbg";
		mblackbg.GameResourceId = "tybg_black";
		mblackbg.Width = 640f;
		mblackbg.Height = 1140f;
		mblackbg.WorldCenterX = 320f;
		mblackbg.WorldCenterY = 480f;
		mblackbg.Alpha = 0.85f;
		
		mdialogbg.Id = "dialog_bg";
		mdialogbg.GameResourceId = "tybg_tanchu_bg_tongyong";
		mdialogbg.Width = 536f;
		mdialogbg.Height = 335f;
		mdialogbg.WorldCenterX = 320f;
		mdialogbg.WorldCenterY = 522f;
		
		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);
		
		mCancel = new DrawItem();
		mCancel.Id = "toCancel";
		mCancel.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mCancel.Width = 181f;
		mCancel.Height = 55f;
		mCancel.WorldCenterX = 190f;
		mCancel.WorldCenterY = 407f;
		mCancel.EnableTouched = true;
		mCancel.BtnTextGameResourceID = "ty_all26";
		mCancel.BtnText = "取  消";
		
		mOK = new DrawItem();
		mOK.Id = "toOK";
		mOK.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mOK.Width = 181f;
		mOK.Height = 55f;
		mOK.WorldCenterX = 450f;
		mOK.WorldCenterY = 407f;
		mOK.EnableTouched = true;
		mOK.BtnTextGameResourceID = "ty_all26";
		mOK.BtnText = "确  定";
		
		mAdd = new DrawItem();
		mAdd.Id = "toAdd";
		mAdd.GameResourceId = "tybtn_shangcheng_jia";
		mAdd.Width = 46f;
		mAdd.Height = 46f;
		mAdd.WorldCenterX = 454f;
		mAdd.WorldCenterY = 520f;
		mAdd.EnableTouched = true;
		
		mReduce = new DrawItem();
		mReduce.Id = "toReduce";
		// Minus starts gray and untouchable because the count starts at its minimum of 1.
		mReduce.GameResourceId = "tybtn_shangcheng_jian_gray";
		mReduce.Width = 46f;
		mReduce.Height = 46f;
		mReduce.WorldCenterX = 186f;
		mReduce.WorldCenterY = 520f;
		mReduce.EnableTouched = false;

		mCountBg = new DrawItem();
		mCountBg.Id = "toCount";
		mCountBg.GameResourceId = "tybtn_shangcheng_shurukuang";
		mCountBg.Width = 107f;
		mCountBg.Height = 54f;
		mCountBg.WorldCenterX = 320f;
		mCountBg.WorldCenterY = 520f;
		mCountBg.EnableTouched = true;
		mCountBg.BtnTextGameResourceID = "ty_all26";
		mCount = 1;
		mCountBg.BtnText = "" + mCount;
		mCountBg.BtnTextColor = Util.colorFromHex(0xff67EEFE);
		
		mZs = new DrawItem();
		mZs.Id = "toZs";
		mZs.GameResourceId = "tybg_zuanshi";
		mZs.Width = 34f;
		mZs.Height = 28f;
		mZs.WorldCenterX = 290f;
		mZs.WorldCenterY = 463f;
		mZs.EnableTouched = true;
		mZs.BtnTextGameResourceID = "ty_all26";
		// Placeholder total; show() overwrites it with the unit price.
		mZs.BtnText = "" + 1;
		mZs.BtnTextColor = Util.colorFromHex(0xff67EEFE);
		mZs.BtnTextOffsetX = 36;
		mZs.BtnTextPosition = 1;
		
		mDialogBtnEg.addToDrawList(mReduce);
		mDialogBtnEg.addToDrawList(mAdd);
		mDialogBtnEg.addToDrawList(mCountBg);
		mDialogBtnEg.addToDrawList(mZs);
		mDialogBtnEg.addToDrawList(mCancel);
		mDialogBtnEg.addToDrawList(mOK);
		

		try
		{
			// The title is centred on x = 320 by subtracting half of its measured bitmap-font
			// width.
			mInfoEngine.setInfoText("info1",
									"ty_all28",
									"提    示",
									Color.WHITE,
									320f - CardUtil.getBitmapFontWidth("ty_all28", "提    示") / 2f,
									674f, 0, 0);
			// Size-26 font resource for the prompt, recorded so it can be recycled later.
			String res = CardUtil.getFontRes(content,
					26);
			mFontRes.add(res);
			mInfoEngine.setInfoText("contentText",
									res,
									content,
									Color.WHITE,
									121f,
									590f,
									0, 0, 0);
		}
		catch (Exception e)
		{
			// If setting either text fails, the failure is only printed and the dialog is still
			// built without that text.
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void step(TouchEvent te, KeyEvent ke)
	{
		// a release that ends a drag is not treated as a button tap
		if (te != null && !te.IsTouchDragged && te.IsTouchUp)
		{
			// Only the first item hit at the release point is examined.
			ArrayList<DrawItem> _touchups = mDialogBtnEg.TouchedUpItems(
					te.TouchX, te.TouchY);
			
			if (_touchups != null && _touchups.size() > 0)
			{
				if (_touchups.get(0).Id.equals(mCancel.Id))
				{
					try
					{
						SoundEngine.getInstance().playSound("sound_btn");
					}
					catch (GameException e1)
					{
						e1.printStackTrace();
					}
						
					// Cancel and confirm both unregister the three engines so the dialog stops
					// drawing; removal failures are ignored.
					result = 2;

					try
					{
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					}
					catch (Exception e)
					{
					}
					
				}
				else if (_touchups.get(0).Id.equals(mOK.Id))
				{
					try
					{
						SoundEngine.getInstance().playSound("sound_btn");
					}
					catch (GameException e1)
					{
						e1.printStackTrace();
					}
						
					
					result = 1;

					try
					{
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					}
					catch (Exception e)
					{
					}
						
				}
				else if (_touchups.get(0).Id.equals(mAdd.Id))
				{
					try
					{
						SoundEngine.getInstance().playSound("sound_btn");
					}
					catch (GameException e1)
					{
						e1.printStackTrace();
					}
					
					// Example with a limit of 99: a count of 98 becomes 99, reaches the bound, and
					// plus turns gray and untouchable. Any increment re-enables minus.
					mCount++;
					if (mCount >= mMaxCount)
					{
						mCount = mMaxCount;
						mAdd.GameResourceId = "tybtn_shangcheng_jia_gray";
						mAdd.EnableTouched = false;
					}
					else
					{
						mAdd.GameResourceId = "tybtn_shangcheng_jia";
						mAdd.EnableTouched = true;
					}
					mReduce.EnableTouched = true;
					mReduce.GameResourceId = "tybtn_shangcheng_jian";
					
					mCountBg.BtnText = "" + mCount;
					// Total is count times price, e.g. 3 × 50 shows "150".
					mZs.BtnText = "" + (mCount * mPrice);
				}
				else if (_touchups.get(0).Id.equals(mReduce.Id))
				{
					try
					{
						SoundEngine.getInstance().playSound("sound_btn");
					}
					catch (GameException e1)
					{
						e1.printStackTrace();
					}
					
					// Mirror of plus: 2 becomes 1, hits the floor and disables minus; plus is
					// always re-enabled.
					mCount--;
					if (mCount <= 1)
					{
						mCount = 1;
						mReduce.GameResourceId = "tybtn_shangcheng_jian_gray";
						mReduce.EnableTouched = false;
					}
					else
					{
						mReduce.GameResourceId = "tybtn_shangcheng_jian";
						mReduce.EnableTouched = true;
					}
					mAdd.GameResourceId = "tybtn_shangcheng_jia";
					mAdd.EnableTouched = true;
					
					
					mCountBg.BtnText = "" + mCount;
					mZs.BtnText = "" + (mCount * mPrice);
				}
			}
		
		}
		
		// Every event is forwarded, not just taps, so the button engine can track its own touch
		// state.
		mDialogBtnEg.step(te, ke);

	}
	
	public void doDispose()
	{
		try
		{
			// Releases each font obtained in the constructor; one failure stops the loop and is
			// printed.
			for(String res: mFontRes)
			{
				
				ResourceEngine.getInstance().recycleBMFontByResID(res);
				
			}
		}
		catch (GameException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Every call made while result is nonzero runs doDispose() again, not just the first.
	 */
	@Override
	public int getResult()
	{ 
		if(result!=0)
			doDispose();
		return result;
	}
	public int getCount()
	{
		return mCount;
	}
	public int getPrice()
	{
		return mPrice;
	}
	public int getZs()
	{
		return mCount * mPrice;
	}
	
	/**
	 * limitcount caps the quantity; -1 means no limit was given and becomes 99.
	 */
	public void show(int price,int limitcount)
	{
		result = 0;
		mPrice = price;
		mZs.BtnText = "" + mPrice;
		mMaxCount = limitcount;
		if(mMaxCount == -1)mMaxCount = 99;
		try
		{
			// Registering these engines is what makes the dialog visible; step() unregisters them
			// on close.
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		super.show();
	}

}
