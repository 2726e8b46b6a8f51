/*
 * Runs a screen where the player picks a main card and up to six material cards, sends a
 * "Card.Break" request, and plays a merge animation when the reply arrives. The constructor
 * creates and registers the draw engines. Initialize lays out every DrawItem. Each frame, step
 * chooses one branch in priority order: the entry animation, the exit animation, the break
 * animation (stepAnim), a card selection sub-logic, or stepUI for direct touches. The chosen cards
 * live as JSON in mMainCard.UserData and mMainMats[i].UserData, and the boolean flags decide which
 * branch receives input. onUpdateData handles the server reply and sets mIsUperAnim, which the
 * next step call picks up.
 */
package com.dravitia.card.gamelogic.update;

import android.graphics.PointF;
import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.PCardDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.UserInfoUtil;
import com.dravitia.game.UI.UIList;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.baseengine.animationfilter.AnimationFilterEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.game.util.Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all screen state in fields. Initialize must run before step, because step and its helpers
 * read the DrawItems without null checks.
 */
public class BreakUpdateLogic extends BaseGameLogic
{
	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mUpdateInfoEng = null;
	
	/**
	 * mBtnsEngine holds the back and break buttons. mCardsEngine holds the centre panel, the main
	 * slot and all material slots and cards. mCards1Engine holds only the main card image.
	 */
	private GameBtnEngine mBtnsEngine = null;
	private GameBtnEngine mCardsEngine = null;
	private GameBtnEngine mCards1Engine = null;
	/**
	 * Holds the white flash and the six material overlays used only by stepAnim.
	 */
	private GameObjectsEngine mAnimEngine = null;
	
	/**
	 * mInfoEngine carries the title plus the limit, cost and break-bonus texts. mInfoEngine1
	 * carries only the selection hint over the main slot.
	 */
	private InfoEngine mInfoEngine = null;
	private InfoEngine mInfoEngine1 = null;
	
	private MainMenuLogic mMainMenu = null;
	
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	
	private DrawItem mBackbtn = null;
	private DrawItem mBreakUpBtn = null;
	
	private DrawItem mWhite = null;
	
	private DrawItem mMainCardSlot = null;
	private DrawItem mMainCard = null;
	
	/**
	 * Three parallel arrays of six, indexed alike: slot backgrounds, chosen material cards, and
	 * overlays that carry the frame animation during a break.
	 */
	private DrawItem[] mMainMatsSlot = null;
	private DrawItem[] mMainMats = null;
	private DrawItem[] mMainMatUpers = null;
	
	/**
	 * Two selection sub-logics built with different mode arguments, one opened from the main slot
	 * and one from a material slot; both are child logics of this screen.
	 */
	private CardSelLogic mMainCardSelLogic = null;
	private CardSelLogic mMainMatSelLogic = null;
	
	private AnimationFilterEngine mAnimationFilterEngine = null;
	
	/**
	 * mIsSelectMainCard and mIsSelectMatCard route input to a selection sub-logic. onUpdateData
	 * sets mIsUperAnim. The next three flags are the phases of stepAnim, and stepAnim resets them
	 * together when it finishes.
	 */
	private boolean mIsSelectMainCard = false;
	private boolean mIsSelectMatCard = false;
	private boolean mIsUperAnim = false;
	private boolean mIsAnimRegistered = false;
	private boolean mIsMatsFaded = false;
	private boolean mIsUppersMoved = false;
	
	/**
	 * The engine list handed to mScenesAnim; it is swapped for a sub-logic's engines while
	 * selecting and rebuilt afterwards.
	 */
	private ArrayList<EngineInterface> engs = null;
	/**
	 * IDs of the materials sent in the latest break request; onUpdateData removes exactly these
	 * cards from the user's data on success.
	 */
	private ArrayList<Integer> mMatIDList = null;
	
	/**
	 * Touch-down point; isCancelClick turns true once a drag moves far enough vertically that the
	 * release should not count as a click.
	 */
	private PointF downV=new PointF();
	private boolean isCancelClick = false;
	private UIList mList = null;
	private GameBtnEngine mSelBtnEngine = null;

	 /**
	  * The six engines in engs are the ones mScenesAnim animates; mBGEngine and mAnimEngine are
	  * registered for drawing but left out of the transition. step rebuilds this same list after
	  * each selection, so the two places must stay in sync.
	  */
	 public BreakUpdateLogic(GameApplication application, SceneInterface sceneInterface, 
	    		int scenestype) throws GameException 
    {
        super(application, sceneInterface);
        
        mMainMenu = new MainMenuLogic(mApp, sceneInterface, -3);
        
        mAnimEngine = new GameObjectsEngine();
        mBGEngine = new GameObjectsEngine();
        mUpdateInfoEng = new GameObjectsEngine();
        mBtnsEngine = new GameBtnEngine();
        mCardsEngine = new GameBtnEngine();
        mInfoEngine = new InfoEngine();
        mInfoEngine1 = new InfoEngine();
        mCards1Engine = new GameBtnEngine();
        
        mAnimationFilterEngine = new AnimationFilterEngine();
        
        mMainCardSelLogic = new CardSelLogic(mApp, sceneInterface, 6);
        mMainMatSelLogic = new CardSelLogic(mApp, sceneInterface, 7);
        
        addChild(mMainCardSelLogic);
        addChild(mMainMatSelLogic);
        
        // Only the main card sub-logic receives this screen's font resource list.
        mMainCardSelLogic.setMainFontRes(mFontRes);
        
        DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
        DrawEngine.getInstance().RegisterBaseEngine(mCardsEngine);
        DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine1);
        DrawEngine.getInstance().RegisterBaseEngine(mCards1Engine);
        DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
        DrawEngine.getInstance().RegisterBaseEngine(mUpdateInfoEng);
        DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
        DrawEngine.getInstance().RegisterBaseEngine(mAnimEngine);
        
        DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);
        
        engs = new ArrayList<EngineInterface>();
        engs.add(mCardsEngine);
        engs.add(mInfoEngine1);
        engs.add(mCards1Engine);
        engs.add(mBtnsEngine);
        engs.add(mUpdateInfoEng); 
        engs.add(mInfoEngine);
        mScenesAnim = new ScenesAnim(engs, scenestype);
    }

	/**
	 * Builds every DrawItem on a 640-wide layout centred at x 320, then sets up texts and starts
	 * the entry animation; those last two calls need the items and engines already filled.
	 */
	@Override
	public void Initialize() 
	{	
		mBackground = new DrawItem();
        mBackground.Id = "formationbg";
        mBackground.GameResourceId = "tybg_bg";
        mBackground.Width = 640;
        mBackground.Height = 1140;
        mBackground.WorldCenterX = 320;
        mBackground.WorldCenterY = 480;
        
        mBg1 = new DrawItem();
        mBg1.Id = "formationbg1";
        mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
        mBg1.Width = 596;
        mBg1.Height = 665;
        mBg1.WorldCenterX = 320;
        mBg1.WorldCenterY = 475;
        
        mBGEngine.addToDrawList(mBackground);
        mCardsEngine.addToDrawList(mBg1);
        
        mMainCardSlot = new DrawItem();
        mMainCardSlot.Id = "maincardslotid";
        mMainCardSlot.GameResourceId = "update_shengji_zhuka_bg";
        mMainCardSlot.Width = 285;
        mMainCardSlot.Height = 396;
        mMainCardSlot.WorldCenterX = 320;
        mMainCardSlot.WorldCenterY = 538;
        mMainCardSlot.EnableTouched = true;
        
        mCardsEngine.addToDrawList(mMainCardSlot);
        
        // Starts with no texture; the main card sub-logic fills its resource and UserData. It
        // shares the slot's centre so the card sits inside the slot frame.
        mMainCard = new DrawItem();
        mMainCard.Id = "maincardid";
        mMainCard.GameResourceId = "";
        mMainCard.Width = 265;
        mMainCard.Height = 362;
        mMainCard.WorldCenterX = 320;
        mMainCard.WorldCenterY = 538;
        mMainCard.EnableTouched = true;
        
        mCards1Engine.addToDrawList(mMainCard);
        
        // Copies the main card's size and position so the flash in stepAnim covers the card
        // exactly; it starts fully transparent.
        mWhite = new DrawItem();
        mWhite.Id = "mainwhiteid";
        mWhite.GameResourceId = "whitecard_CardDetail-white";
        mWhite.Width = mMainCard.Width;
        mWhite.Height = mMainCard.Height;
        mWhite.WorldCenterX = mMainCard.WorldCenterX;
        mWhite.WorldCenterY = mMainCard.WorldCenterY;
        mWhite.Alpha = 0f;
        
        mAnimEngine.addToDrawList(mWhite);
        
        mMainMatsSlot = new DrawItem[6];
        mMainMats = new DrawItem[6];
        mMainMatUpers = new DrawItem[6];
        
        // Places the slots in two columns (x 98 left, x 542 right) of three rows 118 apart. For
        // example, i = 0 gives y 656, i = 1 gives 538 and i = 2 gives 420; i = 3 to 5 repeat those
        // rows on the right. stepAnim uses the same formula to return the overlays home.
        for (int i = 0; i < mMainMatsSlot.length; i++) 
        {
			mMainMatsSlot[i] = new DrawItem();
			mMainMatsSlot[i].Id = "matslotid_" + i;
			mMainMatsSlot[i].GameResourceId = "update_zhuye_kapai_bg";
			mMainMatsSlot[i].Width = 112;
			mMainMatsSlot[i].Height = 112;
			mMainMatsSlot[i].EnableTouched = true;
			
			if (i < 3) 
			{
				mMainMatsSlot[i].WorldCenterX = 98;
				mMainMatsSlot[i].WorldCenterY = 656 - i * 118;
			}
			else
			{
				mMainMatsSlot[i].WorldCenterX = 542;
				mMainMatsSlot[i].WorldCenterY = 656 - (i - 3) * 118;
			}
			
			mMainMats[i] = new DrawItem();
			mMainMats[i].Id = "matid_" + i;
			mMainMats[i].GameResourceId = "";
			mMainMats[i].Width = 112;
			mMainMats[i].Height = 112;
			mMainMats[i].EnableTouched = true;
			
			if (i < 3) 
			{
				mMainMats[i].WorldCenterX = 98;
				mMainMats[i].WorldCenterY = 656 - i * 118;
			}
			else
			{
				mMainMats[i].WorldCenterX = 542;
				mMainMats[i].WorldCenterY = 656 - (i - 3) * 118;
			}
			
			mMainMatUpers[i] = new DrawItem();
			mMainMatUpers[i].Id = "matuperid_" + i;
			mMainMatUpers[i].GameResourceId = "";
			mMainMatUpers[i].Width = 105;
			mMainMatUpers[i].Height = 105;
			// Overlays stay invisible until stepAnim attaches a frame animation to them.
			mMainMatUpers[i].Alpha = 0f;
			mMainMatUpers[i].AnimAlphaOn = true;
			
			if (i < 3) 
			{
				mMainMatUpers[i].WorldCenterX = 98;
				mMainMatUpers[i].WorldCenterY = 656 - i * 118;
			}
			else
			{
				mMainMatUpers[i].WorldCenterX = 542;
				mMainMatUpers[i].WorldCenterY = 656 - (i - 3) * 118;
			}
			
			mCardsEngine.addToDrawList(mMainMatsSlot[i]);
			mCardsEngine.addToDrawList(mMainMats[i]);
			mAnimEngine.addToDrawList(mMainMatUpers[i]);
		}
        
        mBackbtn = new DrawItem();
        mBackbtn.Id = "back_btn";
        mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
        mBackbtn.Width = 136;
        mBackbtn.Height = 52;
        mBackbtn.WorldCenterX = 132;
        mBackbtn.WorldCenterY = 776;
        mBackbtn.EnableTouched = true;
        mBackbtn.BtnTextGameResourceID = "ty_all28";
        mBackbtn.BtnText = "返回";  
        mBackbtn.BtnTextColor = Util.colorFromHex(0xfff1ecc4);
        mBackbtn.BtnDownTextColor = Util.colorFromHex(0xff5be1ff);
        
        // Starts gray and untouchable. Only showUpdate enables it, when the user's gold covers the
        // cost, and onUpdateData grays it again after a break.
        mBreakUpBtn = new DrawItem();
        mBreakUpBtn.Id = "update_btn";
        mBreakUpBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
        mBreakUpBtn.Width = 181;
        mBreakUpBtn.Height = 51;
        mBreakUpBtn.WorldCenterX = 320;
        mBreakUpBtn.WorldCenterY = 190;
        mBreakUpBtn.EnableTouched = false;
        mBreakUpBtn.BtnText = "突  破";  
        // The font resource for this text is built on demand and recorded in mFontRes with the
        // others this screen creates.
        mBreakUpBtn.BtnTextGameResourceID = CardUtil.getFontRes(mBreakUpBtn.BtnText, 28);
        mFontRes.add(mBreakUpBtn.BtnTextGameResourceID);
        mBreakUpBtn.BtnTextOffsetY = 2;
        mBreakUpBtn.BtnTextColor = Util.colorFromHex(0xffffffff);
        mBtnsEngine.addToDrawList(mBreakUpBtn);
        
        mBtnsEngine.addToDrawList(mBackbtn);
        
        MainHeadLogic.getInstance().show();
		mMainMenu.show();
		
		initFormation();
		mScenesAnim.initComing();
	}

	/**
	 * Centres the title on x 320 by subtracting half its rendered width: a 200-px text starts at x
	 * 220. The hint is centred the same way, then shifted 20 px right. Any failure is only
	 * printed, leaving the text missing.
	 */
	private void initFormation() 
	{
		try 
    	{
    		String content = "属性突破";
    		String name = CardUtil.getFontRes(content, 28);
    		mFontRes.add(name);
    		
	        mInfoEngine.setInfoText("szsjsn", name, content, Util.colorFromHex(0xffffffff),
	        		320 -  CardUtil.getBitmapFontWidth(name, content) / 2f, 790, 0f, 0f);
	        
	        content = "选择妹纸";
	        mInfoEngine1.setInfoText("info1", "ty_all24", content, Util.colorFromHex(0xff5be1ff),
	        		320 - CardUtil.getBitmapFontWidth("ty_all24", content) / 2f + 20, 553, 0f, 0f);
	        
		} 
    	catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * On release, checks the buttons first, then the card slots, then the optional list. On press,
	 * it stores the start point. On drag, it may cancel the click. Afterwards the optional list
	 * and engines are stepped every frame, whatever the event.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) 
	{
		if (te != null && te.IsTouchUp)
        {
            ArrayList<DrawItem> btnets = mBtnsEngine.TouchedUpItems(te.TouchX, te.TouchY);
		    for (int i = 0; i < btnets.size(); i++)
		    {
		    	DrawItem et = btnets.get(i);
		    	// Sets the target scene and starts the exit animation; step marks the logic over
		    	// once that animation completes.
		    	if (et.Id.equals(mBackbtn.Id)) 
		    	{
		    		try 
		    		{
	                	SoundEngine.getInstance().playSound("sound_btn");
	                } 
		    		catch (Exception e) { e.printStackTrace(); }
		    		
		    		mWhichScene = GameStateManager.GameScene.PCard; 
		    		mScenesAnim.IsStartOut = true;
					break;
				}
		    	else if (et.Id.equals(mBreakUpBtn.Id)) 
		    	{
					try 
		    		{
	                	SoundEngine.getInstance().playSound("sound_btn");
	                } 
		    		catch (GameException e) { e.printStackTrace(); }
					
					// Sends the main card ID and the filled materials' IDs joined by commas; IDs
					// 12 and 40 give "12," then "40,", trimmed to "12,40". With no material
					// filled, mats is empty and substring throws; the catch prints it and no
					// request is sent.
					try 
					{
						PostEntity pe =new PostEntity("Card.Break", ((Cardstart)mApp).USERID +"", "1", "1");
						pe.addNameValuePair("id", ((JSONObject)mMainCard.UserData).getInt("ID") + "");
						
						if(mMatIDList == null)
						{
							mMatIDList = new ArrayList<Integer>();
						}
						
						// Cleared each time so that it matches only the request being sent, which
						// onUpdateData relies on.
						mMatIDList.clear();
						
						String mats = "";
						
						for (int j = 0; j < mMainMats.length; j++) 
						{
							if (mMainMats[j].UserData != null) 
							{
								int id = ((JSONObject)mMainMats[j].UserData).getInt("ID");
								
								mMatIDList.add(id);
								
								mats += id + ",";
							}
						}
						
						mats = mats.substring(0, mats.length() - 1);
						
						pe.addNameValuePair("mids",mats);
						sendMsg(pe);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					break;
				}
		    } 
		    
		    ArrayList<DrawItem> cardbtns = mCardsEngine.TouchedUpItems(te.TouchX, te.TouchY);
		    // only the first touched item is handled
		    for (int i = 0; i < cardbtns.size(); i++) 
		    {
				DrawItem et = cardbtns.get(i);
				// Opening main card selection hides this screen's engines and hands the transition
				// list to the sub-logic. It also releases the current main card's textures and
				// empties every material slot, so a new main card starts with no materials.
				if (et.Id.equals(mMainCardSlot.Id)) 
				{
					try 
		    		{
	                	SoundEngine.getInstance().playSound("sound_btn");
	                } 
		    		catch (GameException e) { e.printStackTrace(); }
		    		
					mCardsEngine.IsNoNeedToDraw = true;
					mCards1Engine.IsNoNeedToDraw = true;
					mBtnsEngine.IsNoNeedToDraw = true;
					mInfoEngine.IsNoNeedToDraw = true;	
					mInfoEngine1.IsNoNeedToDraw = true;	
					mUpdateInfoEng.IsNoNeedToDraw = true;
					
					mMainCardSelLogic.show(mMainMenu, mMainCard, mMainMats, mBreakUpBtn, mMainCardSlot);
					MainHeadLogic.getInstance().show();		
					mMainMenu.show();
					
					engs = null;
					engs = mMainCardSelLogic.getEngs();
					mScenesAnim.setEngs(engs);
					
					try 
					{
						if (mMainCard.UserData != null) 
						{
							CardUtil.recycleCardRes(mMainCard);
						}
					}
					catch (Exception e) 
					{}
					
					for (int j = 0; j < mMainMats.length; j++) 
					{
						mMainMats[j].UserData = null;
						mMainMats[j].SubDraws = null;
						mMainMats[j].GameResourceId = "";
						mMainMatsSlot[j].GameResourceId = "update_zhuye_kapai_bg";
						mMainMatsSlot[j].Alpha = 1f;
					}
					
					mIsSelectMainCard = true;
				}
				else 
				{
					// A material slot opens selection only when a main card is already chosen;
					// otherwise the tap plays the sound and does nothing more.
					for (int j = 0; j < mMainMatsSlot.length; j++)
					{
						if (et.Id.equals(mMainMatsSlot[j].Id)) 
						{
							try 
							{
			                	SoundEngine.getInstance().playSound("sound_btn");
			                } 
							catch (GameException e) { e.printStackTrace(); }
							
							if (mMainCard.UserData != null)
							{
								mCardsEngine.IsNoNeedToDraw = true;
								mCards1Engine.IsNoNeedToDraw = true;
								mBtnsEngine.IsNoNeedToDraw = true;
								mInfoEngine.IsNoNeedToDraw = true;	
								mInfoEngine1.IsNoNeedToDraw = true;	
								mUpdateInfoEng.IsNoNeedToDraw = true;
								
								mMainMatSelLogic.show(mMainMenu, mMainCard, mMainMats, mBreakUpBtn, mMainCardSlot);
								MainHeadLogic.getInstance().show();		
								mMainMenu.show();
								
								engs = null;
								engs = mMainMatSelLogic.getEngs();
								mScenesAnim.setEngs(engs);
								
								mIsSelectMatCard = true;
							}
							
							break;
						}
					}
				}
				break;
			}
		    
		    // The list branch runs only when a list exists, the release was not a drag, and the
		    // list reports the touch inside its area.
		    if (mList != null && !isCancelClick && mList.isListArea()) 
		    {
	        	try 
	        	{
					doClick(te);
				}
	        	catch (Exception e) 
	        	{
		        	e.printStackTrace();
				}
			}
		    else 
		    {
				if (mSelBtnEngine != null) 
				{
					ArrayList<DrawItem> pBtns = mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
					for (int j = 0; j < pBtns.size(); j++) 
					{
						DrawItem t = pBtns.get(j);
					}
				}
			}
		}
		else if (te != null && te.IsTouchDown) 
		{
			// A new press clears any cancel left from the previous gesture.
			downV.x=te.TouchX;
			downV.y=te.TouchY;
			isCancelClick =false;
		}
		else if (te != null && te.IsTouchDragged) 
		{
			// Only vertical movement counts: a press at y 300 dragged to y 309 differs by 9, which
			// is over 8, so the release is ignored as a click.
			if (Math.abs(downV.y - te.TouchY) > 8) 
			{
				isCancelClick = true;
			}
		}
		
		if (mList != null) 
		{
			mList.stepList(te, ke);
		}
		
		if (mSelBtnEngine != null) 
		{
			mSelBtnEngine.step(te, ke);
		}
		
        mBtnsEngine.step(te, ke);
        mCardsEngine.step(te, ke);
	}
	
	/**
	 * Acts on the first released item whose Id contains "pcardhc_". It opens a PCardDialog with
	 * that item's JSON, and the dialog's right button posts "PCard.Synthesis" with the card ID and
	 * chosen amount.
	 */
	private void doClick(TouchEvent te) throws Exception
	{
		ArrayList<DrawItem> theads = mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
        if (theads !=null)
        {
        	for (final DrawItem t : theads) 
        	{
        		if (t.Id.contains("pcardhc_")) 
        		{
					try 
		    		{
	                	SoundEngine.getInstance().playSound("sound_btn");
	                } 
		    		catch (GameException e) { e.printStackTrace(); }

					final PCardDialog dialog = new PCardDialog();
					dialog.show((JSONObject) t.UserData);
					
					dialog.setRightBtnListener(new DialogClickListener() {
						
						@Override
						public void onClick() 
						{
							try 
							{
								PostEntity pe = new PostEntity("PCard.Synthesis", ((Cardstart)mApp).USERID +"", "1", "1");
								pe.addNameValuePair("pid", dialog.getPcard().getString("PCardID"));
								pe.addNameValuePair("num", dialog.getSelectedAmount() + "");
								sendMsg(pe);
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
					});
					
					break;
				}
			}
        }
	}
	
	/**
	 * Every branch ends in exactly one DrawEngine.Draw call per frame. Input is only processed
	 * once the entry animation has finished and no exit animation has started.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) 
	{
        try 
        {
			if (!mScenesAnim.IsComingFinish) 
			{
				mScenesAnim.stepComing();	
				
				DrawEngine.getInstance().Draw();
			}
			else
			{
				if (mScenesAnim.IsStartOut) 
				{
					boolean isFinish = mScenesAnim.stepOuting();
					
					if (isFinish) 
					{
						isOver = true;
					}
					
					DrawEngine.getInstance().Draw();
				}
				else
				{
					// While the break animation runs, this branch returns early, so no touches
					// reach stepUI, the sub-logics or the main menu. When stepAnim reports
					// completion, the main card info is refreshed and every material slot is
					// emptied.
					if (mIsUperAnim) 
					{
						Log.d("wxh", "mIsUperAnim is true");
						
						try 
						{
							if (stepAnim()) 
							{
								Log.d("wxh", "stepAnim() success!");
								showMainCardInfo();
								
								for (int i = 0; i < mMainMats.length; i++) 
								{
									mMainMats[i].UserData = null;
									mMainMats[i].GameResourceId = "";
									mMainMats[i].SubDraws = null;
									mMainMats[i].Alpha = 1f;
								}
								
								mIsUperAnim = false;
							}
							
							// The filter engine advances by a fixed 0.02 per frame, not by elapsed
							// time.
							mAnimationFilterEngine.Step((float) 0.02);
							DrawEngine.getInstance().Draw();
							return;
							
						} 
						catch (GameException e) 
						{
							e.printStackTrace();
						}

					}
					
					if (!mIsSelectMainCard && !mIsSelectMatCard) 
					{
						stepUI(te, ke);
					}
					else
					{
						if (mIsSelectMainCard) 
						{
							mMainCardSelLogic.Step(te, ke);
							
							// A result of 1 closes the sub-logic: engines are shown again and engs
							// is rebuilt with the constructor's six engines. The cost line appears
							// only if a main card is chosen and at least one material is filled.
							if (mMainCardSelLogic.getResult() == 1) 
							{
								mCardsEngine.IsNoNeedToDraw = false;
								mCards1Engine.IsNoNeedToDraw = false;
								mBtnsEngine.IsNoNeedToDraw = false;
								mInfoEngine.IsNoNeedToDraw = false;	
								mInfoEngine1.IsNoNeedToDraw = false;	
								mUpdateInfoEng.IsNoNeedToDraw = false;
								
								mMainCardSelLogic.remove();
								
								engs.clear();
								engs.add(mCardsEngine);
								engs.add(mInfoEngine1);
								engs.add(mCards1Engine);
								engs.add(mBtnsEngine);
								engs.add(mUpdateInfoEng);
								engs.add(mInfoEngine);
								mScenesAnim.setEngs(engs);
								
								mIsSelectMainCard = false;
								
								if (mMainCard.UserData != null) 
								{
									removeUpInfo();
									showMainCardInfo();
									
									for (int i = 0; i < mMainMats.length; i++) 
									{
										if (mMainMats[i].UserData != null) 
										{
											showUpdate();
											break;
										}
									}
								}
								else
								{
									removeUpInfo();
								}
							}
						}
						else if (mIsSelectMatCard) 
						{
							mMainMatSelLogic.Step(te, ke);
							
							// Same restore as for the main card. In addition, each filled
							// material's slot background is hidden so the card image replaces it,
							// and empty slots show their background again.
							if (mMainMatSelLogic.getResult() == 1) 
							{
								mCardsEngine.IsNoNeedToDraw = false;
								mCards1Engine.IsNoNeedToDraw = false;
								mBtnsEngine.IsNoNeedToDraw = false;
								mInfoEngine.IsNoNeedToDraw = false;	
								mInfoEngine1.IsNoNeedToDraw = false;	
								mUpdateInfoEng.IsNoNeedToDraw = false;
								
								mMainMatSelLogic.remove();
								
								engs.clear();
								engs.add(mCardsEngine);
								engs.add(mInfoEngine1);
								engs.add(mCards1Engine);
								engs.add(mBtnsEngine);
								engs.add(mUpdateInfoEng);
								engs.add(mInfoEngine);
								mScenesAnim.setEngs(engs);
								
								mIsSelectMatCard = false;
								
								removeUpInfo();
								showMainCardInfo();
								
								for (int i = 0; i < mMainMats.length; i++) 
								{
									if (mMainMats[i].UserData != null) 
									{
										showUpdate();
										break;
									}
								}
								for(int i = 0; i < mMainMats.length; i++) 
								{
									if (mMainMats[i].UserData != null) 
									{
										mMainMatsSlot[i].Alpha = 0f;
									}
									else
									{
										mMainMatsSlot[i].Alpha = 1f;
									}
								}
							}
						}
					}
					
					// The main menu is stepped only when neither sub-logic reports 2. A result
					// other than Show starts the exit; Main uses transition type 0 and every other
					// scene uses type 2.
					if (mMainMatSelLogic.getResult() != 2 && mMainCardSelLogic.getResult() != 2) 
					{
						mMainMenu.step(te, ke);
				        if (mMainMenu.getResult() != null && mMainMenu.getResult() != GameStateManager.GameScene.Show) 
				        {
				        	mWhichScene = mMainMenu.getResult();
							mScenesAnim.IsStartOut = true;
							
							if (mWhichScene == GameStateManager.GameScene.Main) 
							{
								mScenesAnim.setAnimtype(0);
							}
							else
							{
								mScenesAnim.setAnimtype(2);
							}
				        }
					}

					DrawEngine.getInstance().Draw();
				}
			}
		}
        catch (GameException e) 
        {
        	Log.d("eeee", e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Hides the cost layer and removes the limit numbers, cost and break-bonus texts by key. The
	 * limit header texts keep their keys and are overwritten by the next showPCardLimit.
	 */
	private void removeUpInfo()
	{
		mUpdateInfoEng.IsNoNeedToDraw = true;
		mInfoEngine.removeInfoText("pcardsx1");
		mInfoEngine.removeInfoText("pcardsxnum1");
		mInfoEngine.removeInfoText("pcardsx2");
		mInfoEngine.removeInfoText("pcardsxnum2");
		mInfoEngine.removeInfoText("pcardsx3");
		mInfoEngine.removeInfoText("pcardsxnum3");
		mInfoEngine.removeInfoText("pcardxhjb");
		mInfoEngine.removeInfoText("pcardsxhjbnum");
		
		mInfoEngine.removeInfoText("cardbreak0");
		mInfoEngine.removeInfoText("cardbreak1");
		mInfoEngine.removeInfoText("cardbreak2");
	}
	
	/**
	 * Reads three amount/cap pairs from the card JSON; a missing key throws before any text is
	 * set. Columns sit 180 px apart, so P1Amount 40 with P1Cap 100 shows "40/100" at x 110, and
	 * the next tiers follow at x 290 and 470.
	 */
	private void showPCardLimit(JSONObject card) throws JSONException, GameException
	{
		int p1count = card.getInt("P1Amount");
		int p1limit = card.getInt("P1Cap");
		int p2count = card.getInt("P2Amount");
		int p2limit = card.getInt("P2Cap");
		int p3count = card.getInt("P3Amount");
		int p3limit = card.getInt("P3Cap");
		
		String des = "(每阶属性卡可突破的最大上限为250)";
		
		String name = CardUtil.getFontRes(des, 22);
		mFontRes.add(name);
		
		mInfoEngine.setInfoText("pcardLimitTip", "ty_all26", "属性卡上限:", Util.colorFromHex(0xff55edff), 50, 335, 0f, 0f);
		
		mInfoEngine.setInfoText("pcardLimitdes", name, des, Util.colorFromHex(0xff55edff), 190, 335, 0f, 0f);

		mInfoEngine.setInfoText("pcardsx1", "ty_all24", "初级:", Util.colorFromHex(0xff2ea5f1), 50, 290, 0f, 0f);
		
		mInfoEngine.setInfoText("pcardsxnum1", "ty_all24", p1count + "/" + p1limit, Util.colorFromHex(0xffffffff), 110, 290, 0f, 0f);
		
		mInfoEngine.setInfoText("pcardsx2", "ty_all24", "中级:", Util.colorFromHex(0xffe56cff), 230, 290, 0f, 0f);
		
		mInfoEngine.setInfoText("pcardsxnum2", "ty_all24", p2count + "/" + p2limit, Util.colorFromHex(0xffffffff), 290, 290, 0f, 0f);
		
		mInfoEngine.setInfoText("pcardsx3", "ty_all24", "高级:", Util.colorFromHex(0xffffa724), 410, 290, 0f, 0f);
		
		mInfoEngine.setInfoText("pcardsxnum3", "ty_all24", p3count + "/" + p3limit, Util.colorFromHex(0xffffffff), 470, 290, 0f, 0f);
	}
	
	/**
	 * Shows the limits plus the break bonus and gold cost taken from CardSelLogic's static values.
	 * If gold is below the cost, for example cost 5000 against 4000 gold, the cost turns red and
	 * the button stays gray and untouchable.
	 */
	private void showUpdate() 
	{
		int pLimitSum = CardSelLogic.BREAKNUM;
		
		int coin = CardSelLogic.COIN;
		
		try 
		{
			JSONObject card = (JSONObject) mMainCard.UserData;
			
			showPCardLimit(card);
			 
			// A bonus of zero or less produces empty strings, so the three bonus texts are blank.
			String breakadd = pLimitSum > 0 ? "+" + pLimitSum : "";
			
			for (int i = 0; i < 3; i++) 
			{
				// Bonus positions i*180+185 give x 185, 365 and 545, 75 px right of each count
				// column.
				mInfoEngine.setInfoText("cardbreak" + i, "ty_all24", breakadd, Util.colorFromHex(0xff00ff00), i * 180 + 185, 290, 0f, 0f);
			}
			
			mInfoEngine.setInfoText("pcardxhjb", "ty_all24", "消耗金币", Util.colorFromHex(0xff6ad7ff), 240, 250, 0f, 0f);
			
			// The cost number starts 10 px past the rendered width of its label, which begins at x
			// 240.
			mInfoEngine.setInfoText("pcardsxhjbnum", "ty_all24", coin + "", Util.colorFromHex(0xffffffff), 250 + CardUtil.getBitmapFontWidth("ty_all24", "消耗金币"), 250, 0f, 0f);
			
			if (GamingScenes.UserInfo.User.getInt("Gold") < coin) 
			{
				mInfoEngine.setInfoText("pcardsxhjbnum", "ty_all24", coin + "", Util.colorFromHex(0xffff0033), 250 + CardUtil.getBitmapFontWidth("ty_all24", "消耗金币"), 250, 0f, 0f);
			}
			
			mUpdateInfoEng.IsNoNeedToDraw = false;
			
			if (GamingScenes.UserInfo.User.getInt("Gold") < coin) 
			{
				mBreakUpBtn.EnableTouched = false;
		        mBreakUpBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
			}
			else
			{
				mBreakUpBtn.EnableTouched = true;
		        mBreakUpBtn.GameResourceId = "tybtn_tanchu_btn_tongyong";
			}
			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the main card's limits with a cost of 0 and hides the cost layer. With no main card,
	 * showPCardLimit throws on the null card, and the error is only printed.
	 */
	private void showMainCardInfo()
	{
		try 
		{
			mUpdateInfoEng.IsNoNeedToDraw = true;
			JSONObject card = (JSONObject) mMainCard.UserData;
			
			showPCardLimit(card);
			
			mInfoEngine.setInfoText("pcardxhjb", "ty_all24", "消耗金币", Util.colorFromHex(0xff6ad7ff), 240, 250, 0f, 0f);
			
			mInfoEngine.setInfoText("pcardsxhjbnum", "ty_all24", 0 + "", Util.colorFromHex(0xffffffff), 250 + CardUtil.getBitmapFontWidth("ty_all24", "消耗金币"), 250, 0f, 0f);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Advances one frame of a four-phase animation and returns true only on the frame the white
	 * flash fades out; the phase flags are reset at that point. Any exception is swallowed and the
	 * call returns false.
	 */
	@SuppressWarnings("null")
	private boolean stepAnim() 
	{
			try 
			{
				DrawItem di1=mMainMats[0];
				Log.d("wxh", "di1.GameResourceId:"+di1.GameResourceId);
				Log.d("wxh", "di1.UserData:"+di1.UserData.toString());
				// Phase one, run once: attach the frame animation to the overlay of each filled
				// material and restore all slot backgrounds.
				if (!mIsAnimRegistered) 
				{				
					for (int i = 0; i < mMainMats.length; i++) 
					{
						DrawItem di = mMainMats[i];
						di.SubDraws = null;	
						if (di.UserData != null) 
						{
							if (i == 0) 
							{
								mAnimationFilterEngine.registFrameAnimation(mMainMatUpers[i].Id, "kpsj_animation");
							}else if (i == 1 ||
									  i == 2 ||
									  i == 3 ||
									  i == 4 ||
									  i == 5
									  ) 
							{
								mAnimationFilterEngine.registFrameAnimation(mMainMatUpers[i].Id, "kpsj_animation");
							}
						}
					}
					
					for (int i = 0; i < mMainMats.length; i++) 
					{
						mMainMatsSlot[i].Alpha = 1f;
					}
					
					mIsAnimRegistered = true;
					Log.d("wxh", "1");
				}
				
				// Phase two: filled materials lose 0.08 alpha per frame. The phase ends as soon as
				// any filled material's overlay has no animation left in the filter engine.
				if (!mIsMatsFaded) 
				{
					for (int i = 0; i < mMainMats.length; i++) 
					{
						DrawItem di = mMainMats[i];
						if (di.UserData != null) 
						{
							di.Alpha -= 0.08f;
							if (di.Alpha <= 0f) 
							{
								di.Alpha = 0f;
							}
						}
					}
					
					for (int i = 0; i < mMainMats.length; i++) 
					{
						DrawItem di = mMainMats[i];
						if (di.UserData != null) 
						{
							if (mIsAnimRegistered) 
							{
								if (mAnimationFilterEngine.queryAnimationByItem(mMainMatUpers[i].Id) == null) 
								{
									mIsMatsFaded = true;
									break;
								}
							}
						}
					}
					Log.d("wxh", "2");
				}
				
				// Phase three: overlays of filled materials move 20 px per frame horizontally
				// toward x 320. Left and right columns both start 222 px away, so they arrive
				// together on frame 12 (98 becomes 338, clamped to 320). Top-row overlays also
				// move 10 px per frame vertically: 656 reaches 536 and clamps to 538 on that same
				// frame. Middle rows already sit at y 538.
				if (mIsMatsFaded && !mIsUppersMoved) 
				{
					for (int i = 0; i < mMainMats.length; i++) 
					{
						DrawItem di = mMainMats[i];
						if (di.UserData != null) 
						{
							if (i < 3) 
							{
								mMainMatUpers[i].WorldCenterX += 20;
								if (mMainMatUpers[i].WorldCenterX >= mMainCardSlot.WorldCenterX) 
								{
									mMainMatUpers[i].WorldCenterX = mMainCardSlot.WorldCenterX;
									mIsUppersMoved = true;
								}
								
								if (i == 0) 
								{
									mMainMatUpers[i].WorldCenterY -= 10;
									if (mMainMatUpers[i].WorldCenterY <= mMainCardSlot.WorldCenterY) 
									{
										mMainMatUpers[i].WorldCenterY = mMainCardSlot.WorldCenterY;
									}
								}
								
								if (i == 2) 
								{
									mMainMatUpers[i].WorldCenterY += 10;
									if (mMainMatUpers[i].WorldCenterY >= mMainCardSlot.WorldCenterY) 
									{
										mMainMatUpers[i].WorldCenterY = mMainCardSlot.WorldCenterY;
									}
								}
							}
							else 
							{
								mMainMatUpers[i].WorldCenterX -= 20;
								if (mMainMatUpers[i].WorldCenterX <= mMainCardSlot.WorldCenterX) 
								{
									mMainMatUpers[i].WorldCenterX = mMainCardSlot.WorldCenterX;
									mIsUppersMoved = true;
								}
								
								if (i == 3)
								{
									mMainMatUpers[i].WorldCenterY -= 10;
									if (mMainMatUpers[i].WorldCenterY <= mMainCardSlot.WorldCenterY) 
									{
										mMainMatUpers[i].WorldCenterY = mMainCardSlot.WorldCenterY;
									}
								}
								
								if (i == 5) 
								{
									mMainMatUpers[i].WorldCenterY += 10;
									if (mMainMatUpers[i].WorldCenterY >= mMainCardSlot.WorldCenterY) 
									{
										mMainMatUpers[i].WorldCenterY = mMainCardSlot.WorldCenterY;
									}
								}
							}
						}
					}
					Log.d("wxh", "3");
				}
				
				// Phase four: overlays return to their slot positions invisible. The white flash
				// then rises 0.08 per frame to 1 (13 frames) and falls 0.1 per frame to 0, with
				// UserDataBln0 marking the peak.
				if (mIsUppersMoved) 
				{
					for (int i = 0; i < mMainMatUpers.length; i++) 
					{
						if (i < 3) 
						{
							mMainMatUpers[i].WorldCenterX = 98;
							mMainMatUpers[i].WorldCenterY = 656 - i * 118;
						}
						else
						{
							mMainMatUpers[i].WorldCenterX = 542;
							mMainMatUpers[i].WorldCenterY = 656 - (i - 3) * 118;
						}
						
						mMainMatUpers[i].GameResourceId = "";
						mMainMatUpers[i].Alpha = 0f;
					}
					
					if (!mWhite.UserDataBln0) 
					{
						mWhite.Alpha += 0.08;
						if (mWhite.Alpha >= 1f) 
						{
							mWhite.Alpha = 1f;
							mWhite.UserDataBln0 = true;
						}
					}
					else
					{
						mWhite.Alpha -= 0.1;
						if (mWhite.Alpha <= 0f) 
						{
							mWhite.Alpha = 0f;
							mWhite.UserDataBln0 = false;
							
							mIsAnimRegistered = false;
							mIsMatsFaded = false;
							mIsUppersMoved = false;
							return true;
						}
					}
					Log.d("wxh", "4");
				}
			} 
			catch (Exception e) 
			{
			}
		
		return false;
	}
	
	/**
	 * Releases the main card's textures before the base class disposes the rest; exceptions are
	 * ignored.
	 */
	@Override
	public void doDispose()
	{
		try
		{
			if (mMainCard.UserData != null) 
			{
				CardUtil.recycleCardRes(mMainCard);
			}
			
			super.doDispose();
		}
		catch (Exception e) 
		{}
	}
	
	/**
	 * An "Error" key goes to ErrorProcess. Otherwise only "Card.Break" is handled: it updates the
	 * gold and header, removes the consumed materials listed in mMatIDList, stores the returned
	 * card, clears the bonus and cost texts, and starts the break animation that step then runs.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
        
		if (resjson.has("Error"))
		{	
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		}
		else
		{
			if (resey.getCmd().equals("Card.Break")) 
			{
				JSONObject result = resey.getResponseJSONObj();
				int gold = result.getInt("Gold");
				GamingScenes.UserInfo.User.put("Gold", gold);
				MainHeadLogic.getInstance().initUserInfo(true);
				UserInfoUtil.removeCards(mMatIDList);
				mMainCard.UserData = result.getJSONObject("Card");
				JSONObject card = result.getJSONObject("Card");
				UserInfoUtil.updateCard(card);
				
				if (mMainCard.UserData != null) 
				{
					mMainCard.UserData = card;
				}
				
				mInfoEngine.removeInfoText("cardbreak0");
				mInfoEngine.removeInfoText("cardbreak1");
				mInfoEngine.removeInfoText("cardbreak2");
				
				mInfoEngine.removeInfoText("pcardsxhjbnum");
				
				try 
				{
					// Preloads all 19 frames (0 through 18) from the "kpsj" atlas, so they are
					// ready before stepAnim attaches the frame animation.
					for (int i = 0; i <= 18; i++) 
					{
						ResourceEngine.getInstance().loadTextureAtlasResByID("kpsj", "shengjikp-" + i);
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				// Resetting the flash and graying the button before setting mIsUperAnim prevents a
				// second break request during the animation.
				mWhite.Alpha = 0f;
				mIsUperAnim = true;
				mBreakUpBtn.EnableTouched = false;
		        mBreakUpBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
				
		        if (result.has("Title")) 
		        {
		        	JSONObject title = result.getJSONObject("Title");
		        	UserInfoUtil.updateTitle(title);
				}
			}
		}
	}
}
