/*
 * Builds a share-for-AP dialog: a dimmed backdrop, a panel, three share icons, a close icon, a
 * title and a prompt text. The constructor loads the apShare atlas entries and fills three engines
 * for sprites, buttons and text. show registers those engines with the shared DrawEngine. step,
 * called with the latest input, turns a tap into a result code and unregisters the engines.
 * Callers poll getResult, which stays 0 until a tap and then frees the atlas and the fonts.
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

public class BindForApDialog extends BaseDialog
{
	/**
	 * Outcome code: 0 while open, 1, 2 and 3 for the three icons from left to right, 4 for close.
	 */
	private int result=0;
	
	private GameObjectsEngine mDialogEg=null;
	private GameBtnEngine mDialogBtnEg=null;
	
	private InfoEngine mInfoEngine=null;
	
	private DrawItem mblackbg=null;
	private DrawItem mdialogbg=null;
	
	private DrawItem mSina=null;
	private DrawItem mTencent=null;
	private DrawItem mRenren=null;
	private DrawItem mClose=null;
	
	/**
	 * Font resource IDs made for this dialog's text; doDispose recycles each one.
	 */
	private ArrayList<String> mFontRes=null;
	
	public BindForApDialog()
	{
		try
		{
			// A load failure is only printed, so construction continues with whatever entries did
			// load.
			loadResource();
		} catch (GameException e)
		{
			e.printStackTrace();
		}
		mFontRes=new ArrayList<String>();
		mDialogEg=new GameObjectsEngine();
		mDialogBtnEg=new GameBtnEngine();
		mInfoEngine=new InfoEngine();
		
		//---------------当前界面渲染信息初始化------------------------
		//黑色背景
		mblackbg=new DrawItem();
		mblackbg.Id="dialog_bbg";
		mblackbg.GameResourceId="tybg_black";
		// 640x1140 centred at (320,480) spans x 0 to 640 and y -90 to 1050.
		mblackbg.Width=640f;
		mblackbg.Height=1140f;
		mblackbg.WorldCenterX=320f;
		mblackbg.WorldCenterY=480f;
		mblackbg.Alpha=0.85f;
		//对话框背景
		mdialogbg=new DrawItem();
		mdialogbg.Id="dialog_bg";
		mdialogbg.GameResourceId="apShare_yindao_tankuang";
		mdialogbg.Width=611f;
		mdialogbg.Height=406f;
		mdialogbg.WorldCenterX=306f;
		mdialogbg.WorldCenterY=535f;
		
		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);
		
		//新浪图标
		mSina=new DrawItem();
		mSina.Id="bindSinaweibo";
		mSina.GameResourceId="apShare_haoyou_tubiao1";
		mSina.Width=86f;
		mSina.Height=87f;
		mSina.WorldCenterX=280f;
		mSina.WorldCenterY=414f;
		mSina.EnableTouched=true;
		//腾讯微博图标
		mTencent=new DrawItem();
		mTencent.Id="bindTencentWeibo";
		mTencent.GameResourceId="apShare_haoyou_tubiao2";
		mTencent.Width=86f;
		mTencent.Height=87f;
		mTencent.WorldCenterX=386f;
		mTencent.WorldCenterY=414f;
		mTencent.EnableTouched=true;
		//人人图标
		mRenren=new DrawItem();
		mRenren.Id="bindRenren";
		mRenren.GameResourceId="apShare_haoyou_tubiao3";
		mRenren.Width=86f;
		mRenren.Height=87f;
		mRenren.WorldCenterX=486f;
		mRenren.WorldCenterY=414f;
		mRenren.EnableTouched=true;
		//关闭图标
		mClose=new DrawItem();
		mClose.Id="closeDialog";
		mClose.GameResourceId="apShare_yindao_guanbi";
		mClose.Width=66f;
		mClose.Height=65f;
		mClose.WorldCenterX=600f;
		mClose.WorldCenterY=628f;
		mClose.EnableTouched=true;
		
		mDialogBtnEg.addToDrawList(mSina);
		mDialogBtnEg.addToDrawList(mTencent);
		mDialogBtnEg.addToDrawList(mRenren);
		mDialogBtnEg.addToDrawList(mClose);
		
		//---------------文字渲染信息初始化------------------------
		try
		{
			//标题文字
			String title="分享赠体力";
			String titleres=CardUtil.getFontRes(title);
			mFontRes.add(titleres);
			// The x of 330 minus half the measured width centres the title on x=330, e.g. a
			// 160-wide title starts at 250.
			mInfoEngine.setInfoText("bindForApTitle", titleres, titleres, Color.WHITE, 330-CardUtil.getBitmapFontWidth(titleres, titleres)/2f, 650f, 0f, 0f);
			//提示内容
			title="体力不足哦，$首次分享$游戏到社交平台可$恢复全部体力$，机不可失失不再来，赶紧行动吧！$(仅限第一天)$";
			titleres=CardUtil.getFontRes(title, 24);
			mFontRes.add(titleres);
			// The text keeps three $-delimited segments, and cList below holds three colors, the
			// first two equal, which go with this entry's font to setSpecialColor.
			mInfoEngine.setInfoText("bindForApContent", titleres, title, Color.WHITE,238f,566f, 343f, 0f, 0f);
			List<Color> cList=new ArrayList<Color>();
			cList.add(Util.colorFromHex(0xFF00E4FF));
			cList.add(Util.colorFromHex(0xFF00E4FF));
			cList.add(Util.colorFromHex(0xFFFF720B));
			CardUtil.setSpecialColor(mInfoEngine.getDrawFont("bindForApContent"), title, cList);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	public void show()
	{
		try
		{
			// The same three engines are removed in step once a button is hit.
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
			// Only the first hit item is checked; an ID matching none of the four leaves result
			// unchanged.
			ArrayList<DrawItem> at=mDialogBtnEg.TouchedUpItems(te.TouchX, te.TouchY);
			if(at!=null&&at.size()>0)
			{
				if(at.get(0).Id.equals(mSina.Id))
				{
					result=1;
				}else if(at.get(0).Id.equals(mTencent.Id))
				{
					result=2;
				}else if(at.get(0).Id.equals(mRenren.Id))
				{
					result=3;
				}else if(at.get(0).Id.equals(mClose.Id))
				{
					result=4;
				}
				
				// Any of the four codes plays the button sound and unregisters all three engines.
				if(result!=0)
				{
					try
					{
						SoundEngine.getInstance().playSound("sound_btn");
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
					
			}			
		}
		// Stepped on every call, including null input and after a result is set.
		mDialogBtnEg.step(te, ke);
	}
	
	private void loadResource() throws GameException
	{
		// Loads haoyou_tubiao1, 2 and 3 from the apShare pack, one per share icon by suffix
		// number.
		for(int i=1;i<=3;i++)
		{
			ResourceEngine.getInstance().loadTextureAtlasResByID("apShare", "haoyou_tubiao"+i);
		}
		ResourceEngine.getInstance().loadTextureAtlasResByID("apShare", "yindao_guanbi");
		ResourceEngine.getInstance().loadTextureAtlasResByID("apShare", "yindao_guanbi@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("apShare", "yindao_tankuang");
	}
	public void doDispose()
	{
		try
		{
			// Frees the apShare pack loaded in loadResource, then each font in mFontRes; an
			// exception ends the loop and the remaining fonts stay loaded.
			ResourceEngine.getInstance().recycleTexturePackByResID("apShare");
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
		// Once result is nonzero, every call runs doDispose before returning the code.
		if(result!=0)
		{
			doDispose();
		}
		return result;
	}
	
}
