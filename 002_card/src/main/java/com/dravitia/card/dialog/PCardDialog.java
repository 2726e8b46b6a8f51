/*
 * Shows a modal dialog for choosing how many higher-level cards to combine from a stack of
 * material cards, using a drag slider, a gold cost readout and OK/Cancel buttons. The constructor
 * builds every draw item once and spreads them over three engines: static graphics, text, and
 * hit-tested items. show(pcard) stores the card JSON, fills in the target card name and the
 * maximum, and registers the engines with the DrawEngine. step() turns touches into slider
 * movement, recomputes amount and cost from the stored card, and on OK or Cancel sets result and
 * unregisters the engines. Callers poll getResult() and getSelectedAmount().
 */
package com.dravitia.card.dialog;

import android.util.Log;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.data.boss.PCardData;
import com.dravitia.card.gamescenes.GamingScenes;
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
import java.util.Iterator;

import org.json.JSONObject;

public class PCardDialog extends BaseDialog {
	/**
	 * Dialog outcome: -1 before any show, 0 while open, 1 after OK, 2 after Cancel.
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
	private DrawItem mProgressBtn = null ;
	private DrawItem mOK = null ;
	private DrawItem mCancel = null ;
	private DrawItem mGold =null;
	private DrawItem mGoldCount=null;

	
	/**
	 * Last drag position; -999 in both coordinates means no previous point, so the first drag
	 * event of a gesture only records a position and moves nothing.
	 */
	private Vector2 mPreDragedV = null;
	private Vector2 mCurDragedV = null;
	private Vector2 mCaMoveV = null;
	
	
	/**
	 * Font resource ids generated for this dialog's texts; each is recycled through ResourceEngine
	 * when OK or Cancel closes the dialog.
	 */
	private ArrayList<String> mFontRes = null;
	public DrawItem getDialogbg() {
		return mdialogbg;
	}

	public DrawItem getOK() {
		return mOK;
	}

	public JSONObject getPcard() {
		return mPcard;
	}

	//升级按钮所使用到的材料卡牌数量
	private int selectedAmount;
	/**
	 * Material cards owned, from the JSON's count; the slider maximum is mAmount/3 by integer
	 * division, so 10 gives 3.
	 */
	private int mAmount=-1;
	/**
	 * Horizontal shift shared by the amount box and its "/max" label so they move together.
	 */
	private int offsetX=40;
	private JSONObject mPcard = null;
	/**
	 * Opens the dialog for one card JSON; any exception while filling the text is printed and
	 * super.show() still runs.
	 */
	public void show(JSONObject pcard) {
		result = 0;
		mPcard = pcard;
		try {
			mAmount=mPcard.getInt("count");
			String key = pcard.getString("PCardID");
			char c1 = key.charAt(0);
			char c2 = key.charAt(1);
			// The target card id keeps the first character and adds one to the second, read as a
			// single digit: "A3" becomes "A4". A non-digit second character throws
			// NumberFormatException.
			String cardid=c1+""+(Integer.valueOf(c2+"")+1);
			PCardData d = GamingScenes.UserInfo.PCardInfoMap.get(cardid);
			DrawItem txtnumdes = new DrawItem();
			txtnumdes.Id = "info3";
			txtnumdes.Text = "合成$"+d.Name+"$数量:";
			txtnumdes.GameResourceId = CardUtil.getFontRes(txtnumdes.Text, 28);
			txtnumdes.WorldCenterX =94f;
			txtnumdes.WorldCenterY = 758-126f;
			CardUtil.setSpecialColor(txtnumdes,txtnumdes.Text,Util.colorFromHex(0xff53e9f8));
			// Kept so this generated font is recycled on close; each show adds another entry.
			mFontRes.add(txtnumdes.GameResourceId);
			mInfoEngine.addFontDraw(txtnumdes);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
			// Amount box and gold cost both start at "0", matching the empty selection.
			mSeBg.BtnText="0";
			mSeBg.BtnTextColor=Util.colorFromHex(0xff53e9f8);
			mSeBg.BtnTextGameResourceID="ty_all28";
			mGoldCount.Text = "0";
			mGoldCount.color = Color.WHITE;
			mGoldCount.GameResourceId ="ty_all26";
			// Label after the amount box shows the maximum, e.g. count 10 gives "/3"; its x is the
			// box center plus 56, less half the width of a "0" glyph.
			mInfoEngine.setInfoText("aountall", "ty_all28","/"+mAmount/3, Util.colorFromHex(0xffffffff),offsetX+398+56-CardUtil.getBitmapFontWidth("ty_all28", "0")/2f, 762-130f, 0, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.show();
	}
	public PCardDialog() {
		// 定义静态图片
		mFontRes = new ArrayList<String>();
		mPreDragedV = new Vector2();
		mCurDragedV = new Vector2();
		mCaMoveV = new Vector2();
		// Start in the no-previous-point state used by step.
		mPreDragedV.x = -999;
		mPreDragedV.y = -999;
		
		mDialogEg = new GameObjectsEngine();
		mDialogBtnEg = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mblackbg = new DrawItem();
		mdialogbg = new DrawItem();
		mOK = new DrawItem();
		mSeBg = new DrawItem();
		mProgressBG=new DrawItem();
		mProgress=new DrawItem();
		mProgressBtn=new DrawItem();
		mGold = new DrawItem();
		mGoldCount = new DrawItem();
		
		mblackbg.Id = "dialog_bbg";
		mblackbg.GameResourceId = "tybg_black";
		mblackbg.Width = 640f;
		mblackbg.Height = 1140f;
		mblackbg.WorldCenterX = 640f /2f;
		mblackbg.WorldCenterY = 480f;
		mblackbg.Alpha=0.85f;
		
		mdialogbg.Id = "dialog_bg";
		mdialogbg.GameResourceId = "tybg_jineng_tanchukuang_new";
		mdialogbg.Width = 620;
		mdialogbg.Height = 390;
		mdialogbg.WorldCenterX = 640f /2f;
		mdialogbg.WorldCenterY = 758-198f;

		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);
			
		mOK.Id = "dialogok";
		mOK.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
		mOK.Width = 181;
		mOK.Height = 55;
		mOK.WorldCenterX = 220*2f;
		mOK.WorldCenterY = 758f-318f;
		// OK starts gray and untouchable until a drag selects an affordable amount of at least
		// one.
		mOK.EnableTouched=false;
		mOK.BtnTextGameResourceID = "ty_all28";
		mOK.BtnText = "确 定";
		
		mCancel = new DrawItem();
		mCancel.Id = "dialogcancel";
		mCancel.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mCancel.Width = 181;
		mCancel.Height = 55;
		mCancel.WorldCenterX = 200f;
		mCancel.WorldCenterY = 758-318f;
		mCancel.EnableTouched = true;
		mCancel.BtnTextGameResourceID = "ty_all28";
		mCancel.BtnText = "取 消";
		
		mSeBg.Id="sebgid";
		mSeBg.GameResourceId="tybtn_jineng_tanchukuang_shuliang";
		mSeBg.Width=80;
		mSeBg.Height=49;
		mSeBg.WorldCenterX=offsetX+398;
		mSeBg.WorldCenterY=766-146f;
		
		mProgressBG.Id="probgid";
		mProgressBG.GameResourceId="tybtn_jineng_tanchukuang_huadong1";
		mProgressBG.Width=432;
		mProgressBG.Height=23;
		// The track spans x 104 to 536 (320 ± 216), the same bounds step clamps the knob to.
		mProgressBG.WorldCenterX=640f /2f;
		mProgressBG.WorldCenterY=766-227f;		
		
		mProgress.Id="proid";
		mProgress.GameResourceId="tybtn_jineng_tanchukuang_huadong2";
		mProgress.Width=432;
		mProgress.Height=23;
		mProgress.ZCWidth=432;
		mProgress.ZCHeight=23;
		mProgress.WorldCenterX=640f /2f;
		mProgress.WorldCenterY=766-227f;
		// A stencil mask reveals the fill bar; a width of 1 at x 104 shows it nearly empty, and
		// step widens the mask as the knob moves.
		mProgress.StencilRes="mask_masksq";
		mProgress.StencilWidth=1;
		mProgress.StencilHeight=23;
		mProgress.StencilWorldCenterX = 104;
		mProgress.StencilWorldCenterY = mProgress.WorldCenterY;
		
		mProgressBtn.Id="probtnid";
		mProgressBtn.GameResourceId="tybtn_jineng_tanchukuang_huadong3";
		mProgressBtn.Width=45;
		mProgressBtn.Height=45;
		mProgressBtn.WorldCenterX=104;
		mProgressBtn.WorldCenterY=766-227f;
		mProgressBtn.EnableTouched=true;
		
		mGold.Id= "goldid";
		mGold.GameResourceId="tybg_tubiao_youxibi";
		mGold.Width=49;
		mGold.Height=37;
		mGold.WorldCenterX = 340;
		mGold.WorldCenterY = 766-276f;
		
		mGoldCount.Id = "goldcountid";
		mGoldCount.WorldCenterX = 370;
		mGoldCount.WorldCenterY = 766-266f;
		
		mDialogEg.addToDrawList(mSeBg);
		mDialogEg.addToDrawList(mProgressBG);
		mDialogEg.addToDrawList(mProgress);
		mDialogEg.addToDrawList(mGoldCount);
		
		// Items in this engine are hit-tested on touch down and up; step acts on the first hit
		// only.
		mDialogBtnEg.addToDrawList(mOK);
		mDialogBtnEg.addToDrawList(mCancel);
		mDialogBtnEg.addToDrawList(mProgressBtn);	
		mDialogBtnEg.addToDrawList(mGold);
		
		try {
			String text = "消耗金币：";
			String fontRes = CardUtil.getFontRes(text, 24);
			mFontRes.add(fontRes);
			
			// 定义静态文字信息--开始
			mInfoEngine.setInfoText("info1",// id
					"ty_all28",// fontId
					"合成数量",// txt
					Color.WHITE,// color
					330 - CardUtil.getBitmapFontWidth("ty_all28", "合成数量")/2f, // wx
					766-26f, // wy
					0,// angle
					0);
			// Right-aligned to x 320 by subtracting the full text width, so it ends just left of
			// the gold icon at 340.
			mInfoEngine.setInfoText("info2", // id
					fontRes,// fontId
					text,// txt
					Util.colorFromHex(0xff53e9f8),// color
					320 - CardUtil.getBitmapFontWidth(fontRes,text ), // wx
					766-266f, // wy
					0,// angle
					0);
			
		} catch (Exception e) {

		}
	}

	/**
	 * Handles one frame: touch down may grab the knob, drags move it and recompute amount and
	 * cost, touch up checks the buttons and ends the drag.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		
		if (te != null) { 
			if (te.IsTouchDown) { // 一次Touch Down			
				 
				ArrayList<DrawItem> at = mDialogBtnEg.TouchedDownItems(te.TouchX, te.TouchY);
				Iterator<DrawItem> iterator = at.iterator();
			    // Only the first touched item is examined, so the knob is grabbed only when it is
			    // the top hit.
			    if(iterator.hasNext()) {
			    	DrawItem di = iterator.next();
					if (di.Id.equals(mProgressBtn.Id)) { // 拖动进度滑块
						// UserDataBln0 serves as the dragging flag until touch up clears it.
						mProgressBtn.UserDataBln0 = true;
					}
				}
				
				// 移动初始化
				mCaMoveV.x = 0;
				mCaMoveV.y = 0;
			}	
			
			if (te.IsTouchDragged) { // 一次Touch Dragged
				
				// Only the x component of the drag delta is used to move the knob.
				mCurDragedV.x = te.TouchX;
				mCurDragedV.y = te.TouchY;
				
				
				
				// 移动有效 
				if (mPreDragedV.x != -999 && mPreDragedV.y != -999) {
					// 计算移动矢量 
					mCaMoveV.x =mCurDragedV.x - mPreDragedV.x;
					mCaMoveV.y =mCurDragedV.y - mPreDragedV.y;
					
					if (mProgressBtn.UserDataBln0) {
						mProgressBtn.WorldCenterX += mCaMoveV.x;
						if(mProgressBtn.WorldCenterX<=(104)){
							mProgressBtn.WorldCenterX=104;
							
						}else if(mProgressBtn.WorldCenterX>=(432+104)){
							mProgressBtn.WorldCenterX=432+104;
							
						}
						// Mask stretches from x 104 to the knob: knob at 320 gives width 216 and
						// center 212.
						mProgress.StencilWidth=mProgressBtn.WorldCenterX-104;
						mProgress.StencilWorldCenterX=mProgress.StencilWidth/2f+104;
						
						// Fraction of the track times the maximum, truncated: maximum 3 with knob
						// at 320 gives 0.5 × 3 = 1.5, so 1.
						selectedAmount=(int) ((mProgressBtn.WorldCenterX-104)/432f*(mAmount/3));
						mSeBg.BtnText=""+selectedAmount;
						try {
							JSONObject j = this.getPcard();
							String key  = j.getString("PCardID");
							char c1 = key.charAt(0);
							char c2 = key.charAt(1);
							// Same derivation as in show, giving the next card's data.
							String cardid = c1+""+(Integer.valueOf(c2+"") + 1);
							PCardData pcs = GamingScenes.UserInfo.PCardInfoMap.get(cardid);
							int mPcardLevel = pcs.Level -1;
						
							Log.d("PCardDialog", "mPcardLevel:"+mPcardLevel);
							// Cost is amount × (target level − 1) × 1000: 2 cards at level 4 cost
							// 2 × 3 × 1000 = 6000.
							int goldCount = (int) (selectedAmount*mPcardLevel*1000);
							mGoldCount.Text=""+goldCount;
							if(goldCount <= GamingScenes.UserInfo.User.getInt("Gold")){
								mGoldCount.color = Color.WHITE;
							}else{
								mGoldCount.color = Color.RED;
							}
							// OK is enabled only for a nonzero, affordable amount; any exception
							// here leaves the previous cost text and OK state as they were.
							if(selectedAmount >=1&&goldCount <= GamingScenes.UserInfo.User.getInt("Gold")) {
								mOK.GameResourceId = "tybtn_tanchu_btn_tongyong";
								mOK.EnableTouched=true;
							}else{
								mOK.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
								mOK.EnableTouched=false;
							}
							
						} catch (Exception e) {
							
						}
					}
				} else { 
					mCaMoveV.x = 0;
					mCaMoveV.y = 0;
				}
				
				// 移动数据 
				mPreDragedV.x = mCurDragedV.x; 
				mPreDragedV.y = mCurDragedV.y;
				
				
				
			} else if (te.IsTouchUp) {
				// Touch up is checked only when the event is not also a drag.
				ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX, te.TouchY);			
				if (at != null && at.size() > 0) {
					// OK sets result 1, then the dialog removes itself from drawing and frees its
					// fonts.
					if (at.get(0).Id.equals(mOK.Id)) {
						
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							
							e.printStackTrace();
						}
						result = 1;
						try {
							// Engines are removed before fonts are recycled so no frame draws text
							// with a freed font.
							DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
				    		DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
				    		DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
				    	
				    		for (String r : mFontRes) {
				    			ResourceEngine.getInstance().recycleBMFontByResID(r);
				    		}
				    		
				    	} catch (Exception e) {
				    		e.printStackTrace();
				    	} 
					} else if (at.get(0).Id.equals(mCancel.Id)) {
						
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							
							e.printStackTrace();
						}
						// Cancel sets result 2 with the same teardown, ignoring any exception.
						result = 2;
						try {
							DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
				    		DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
				    		DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
				   	
				    		for (String r : mFontRes) {
				    			ResourceEngine.getInstance().recycleBMFontByResID(r);
				    		}
				    		
				    	} catch (Exception e) {
				    		
				    	} 
					}
				}
				
				// 重置可驱动标志 
				mProgressBtn.UserDataBln0 = false;
				
				
				// 移动重置 
				mPreDragedV.x = -999;
				// Restoring the sentinel ends the gesture, so the next drag cannot jump the knob
				// by the distance from this release point.
				mPreDragedV.y = -999;
				
			}
		
		}
		// The button engine steps every frame, even when te is null.
		mDialogBtnEg.step(te, ke);
	}
	
	/**
	 * Polled by the caller; values are as described for result.
	 */
	@Override
	public int getResult() {
		return result;
	}
	
	/**
	 * Number of higher-level cards chosen by the last slider drag, not material cards.
	 */
	public int getSelectedAmount(){
		return selectedAmount;
	}

}
