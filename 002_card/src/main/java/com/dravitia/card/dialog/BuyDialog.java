/*
 * Shows a purchase-confirm dialog: a dimmed backdrop, a panel with a fixed header, a
 * caller-supplied body text, an optional remaining-count line and two buttons. The constructor
 * only lays out items and the header. show builds the body font, its wrapped position and the
 * count line, then registers the three engines with DrawEngine. step maps a tap on the right
 * button to 1 and the left to 2 and unregisters the engines. getResult hands the code back and,
 * once it is nonzero, recycles the fonts in mFontRes.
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
import java.util.List;

import org.json.JSONObject;

public class BuyDialog extends BaseDialog
{
	/**
	 * 0 until a button is tapped, then 1 for mOK or 2 for mCancel.
	 */
	private int result=0;
	
	private GameObjectsEngine mDialogEg=null;
	private GameBtnEngine mDialogBtnEg=null;
	
	private InfoEngine mInfoEngine=null;
	
	private DrawItem mblackbg=null;
	private DrawItem mdialogbg=null;
	
	private DrawItem mOK=null;
	private DrawItem mCancel=null;
	
	private DrawItem mContent=null;
	private DrawItem mBuyCountTip=null;//购买次数提示
	
	private ArrayList<String> mFontRes=null;
	
	private String mContentText;
	
	/**
	 * Remaining purchases, shown by show only when above 0; the default -1 and 0 both hide the
	 * line.
	 */
	private int mBuyCount=-1;
	private JSONObject mChip=null;
	
	public BuyDialog(String content,int buyCount)
	{
		// Only stored here; mContent.Text is filled from it in show.
		mContentText=content;
		mBuyCount=buyCount;
		
		mFontRes=new ArrayList<String>();
		mDialogEg=new GameObjectsEngine();
		mDialogBtnEg=new GameBtnEngine();
		mInfoEngine=new InfoEngine();
		mblackbg=new DrawItem();
		mdialogbg=new DrawItem();
		mOK=new DrawItem();
		
		//---------------当前界面渲染信息初始化------------------------
		//黑色背景
		mblackbg.Id="dialog_bbg";
		mblackbg.GameResourceId="tybg_black";
		mblackbg.Width=640f;
		mblackbg.Height=1140f;
		mblackbg.WorldCenterX=320f;
		mblackbg.WorldCenterY=480f;
		mblackbg.Alpha=0.85f;
		//对话框背景
		mdialogbg.Id="dialog_bg";
		mdialogbg.GameResourceId="tybg_tanchu_bg_tongyong";
		mdialogbg.Width=567f;
		mdialogbg.Height=325f;
		mdialogbg.WorldCenterX=320f;
		mdialogbg.WorldCenterY=560f;
		
		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);
		
		// mOK sits on the right at x=440 and mCancel on the left at x=200, both on y=460; both
		// labels use ty_all28 until setRightBtnText replaces mOK's.
		mOK.Id="dialogok";
		mOK.GameResourceId="tybtn_tanchu_btn_tongyong";
		mOK.Width=181f;
		mOK.Height=55f;
		mOK.WorldCenterX=440f;
		mOK.WorldCenterY=460f;
		mOK.EnableTouched=true;
		mOK.BtnTextGameResourceID="ty_all28";
		mOK.BtnText="购    买";
		
		mCancel=new DrawItem();
		mCancel.Id="dialogcancel";
		mCancel.GameResourceId="tybtn_tanchu_btn_tongyong";
		mCancel.Width=181f;
		mCancel.Height=55f;
		mCancel.WorldCenterX=200f;
		mCancel.WorldCenterY=460f;
		mCancel.EnableTouched=true;
		mCancel.BtnTextGameResourceID="ty_all28";
		mCancel.BtnText="取    消";
		
		mContent=new DrawItem();
		mContent.Id="buy_ap_content";
		mContent.WorldCenterX=102f;
		mContent.WorldCenterY=645f;
		mContent.TextWrapWidth=442f;
		
		// mContent is listed now but gets its font and final y in show; mBuyCountTip is added only
		// in show, when mBuyCount is positive.
		mDialogEg.addToDrawList(mContent);
		
		mBuyCountTip=new DrawItem();
		mBuyCountTip.Id="buy_ap_tips";
		mBuyCountTip.WorldCenterY=525f;
		
		mDialogBtnEg.addToDrawList(mOK);
		mDialogBtnEg.addToDrawList(mCancel);
		
		//---------------文字渲染信息初始化------------------------
		try
		{
			// Header centred on x=320 with the ty_all28 font, which is not put in mFontRes, so
			// doDispose leaves it.
			mInfoEngine.setInfoText("info1","ty_all28", "提    示",
					Color.WHITE, 320-CardUtil.getBitmapFontWidth("ty_all28", "提    示")/2f, 710f,0, 0);
			
		} catch (Exception e)
		{}
		
	}
	
	public DrawItem getDialogbg()
	{
		return mdialogbg;
	}
	
	public DrawItem getOK()
	{
		return mOK;
	}
	public DrawItem getCancel()
	{
		return mCancel;
	}
	public DrawItem getContent()
	{
		return mContent;
	}
	
	public void  setRightBtnText(String text)
	{
		mOK.BtnText=text;
		// The new size-28 font is recorded in mFontRes so doDispose recycles it with the rest.
		String texteg=CardUtil.getFontRes(mOK.BtnText, 28);
		mFontRes.add(texteg);
		mOK.BtnTextGameResourceID=texteg;
	}
	
	public JSONObject getmChip()
	{
		return mChip;
	}
	
	public void show()
	{
		try
		{
			mContent.Text=mContentText;
			
			// The body font comes from getFontResForPic at size 26 and is recorded for disposal.
			String picres=CardUtil.getFontResForPic(mContent.Text, 26);
			mFontRes.add(picres);
			mContent.GameResourceId=picres;
			// The centre y grows by half the wrapped height at width 442, e.g. 60 units of wrapped
			// text gives 580+30=610.
			mContent.WorldCenterY=580f+CardUtil.getBitmapFontWrapHeight(mContent.GameResourceId, 
					mContent.Text,(int)mContent.TextWrapWidth)/2f;
			List<DrawItem> dcList=new ArrayList<DrawItem>();
			List<Color> cList=new ArrayList<Color>();
			cList.add(Util.colorFromHex(0xFF5BE1FF));
			// Only the first item of the returned list is added to mDialogEg.
			dcList=CardUtil.renderPicAndSuperLinkAndColorForText(mContent, picres, cList);
			mDialogEg.addToDrawList(dcList.get(0));
			
			
			if(mBuyCount>0)//显示剩余购买次数
			{
				String countText="今日剩余购买次数:"+mBuyCount+"次";
				mBuyCountTip.Text=countText;
				picres=CardUtil.getFontRes(countText, 24);
				mFontRes.add(picres);
				mBuyCountTip.GameResourceId=picres;
				// Centres the line on x=320, e.g. a 200-wide line starts at x=220.
				mBuyCountTip.WorldCenterX=320f-CardUtil.getBitmapFontWidth(picres, countText)/2f;
				mBuyCountTip.color=Util.colorFromHex(0xFF5BE1FF);
				mDialogEg.addToDrawList(mBuyCountTip);
			}

			// If any step above throws, the rest of the try is skipped and the engines stay
			// unregistered, but super.show still runs.
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		super.show();
	}
	
	
	public void step(TouchEvent te,KeyEvent ke)
	{
		//抬起且非拖动时处理按钮点击
		if(te!=null&&!te.IsTouchDragged&&te.IsTouchUp)
		{				
			ArrayList<DrawItem> at=mDialogBtnEg.TouchedUpItems(te.TouchX, te.TouchY);
			if(at!=null&&at.size()>0)
			{
				// Both branches play the sound and unregister the same three engines; they differ
				// only in the code they set.
				if(at.get(0).Id.equals(mOK.Id))
				{
					try
					{
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e)
					{
						e.printStackTrace();
					}
					result=1;
					try
					{
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}else if(at.get(0).Id.equals(mCancel.Id))
				{
					try
					{
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e)
					{
						e.printStackTrace();
					}
					result=2;
					try
					{
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					} catch (Exception e)
					{}
				} 
			}			
		}
		// Stepped on every call, including null input and after a result is set.
		mDialogBtnEg.step(te, ke);
	}
	public void doDispose()
	{
		try
		{
			// Recycles fonts only, not textures; an exception ends the loop early.
			for(String res:mFontRes)
			{
				ResourceEngine.getInstance().recycleBMFontByResID(res);
			}
		} catch (GameException e)
		{
			e.printStackTrace();
		}
	}
	public int getResult()
	{
		// Once result is nonzero, each call recycles the fonts before returning the code.
		if(result!=0)
		{
			doDispose();
		}
		return result;
	}
}
