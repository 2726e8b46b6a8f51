/*
 * Runs a screen where the player picks a main card, sees five material slots, and presses a button
 * that sends a Card.Fit request; the reply plays an animation and then opens a card-info popup for
 * the result. The constructor registers the draw engines and the ScenesAnim transition, Initialize
 * builds every DrawItem, and step runs once per frame. step hands each frame to one layer only, in
 * this order: the coming or outgoing transition, the fit animation, an open CardInfoLogic, the
 * card selector, or stepUI. onUpdateData handles the User.BuyAP and Card.Fit replies and rewrites
 * the shared GamingScenes.UserInfo state. Guide checkpoints in the 6020–6080 range move forward as
 * the player passes each step.
 */
package com.dravitia.card.gamelogic.heti;

import android.os.Message;
import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.conversation.ConversationListener;
import com.dravitia.card.conversation.ConversationManager;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.MissionDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.animations.animationmanager.AnimationAction;
import com.dravitia.card.gamelogic.animations.animationmanager.AnimationSequence;
import com.dravitia.card.gamelogic.animations.hetianim.Hetianim1;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamelogic.data.itemdata.ItemData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamelogic.update.CardSelLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.guide.GuideActionLogic;
import com.dravitia.card.guide.GuideArea;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.APUtil;
import com.dravitia.card.tool.CardUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * step checks mIsHetiAnimation, mCardInfoLogic, mIsSelectMainCard and mIsSelectMatCard to decide
 * which sub-view receives the frame's touch input.
 */
public class HetiLogic extends BaseGameLogic{
	private GameObjectsEngine mBGEngine = null;
	private GameBtnEngine mBtnsEngine = null;
	private GameBtnEngine mCardsEngine = null;
	/**
	 * Holds only mMainCard, so the main card can be drawn in its own layer apart from the slot and
	 * material items in mCardsEngine.
	 */
	private GameBtnEngine mCards1Engine = null;
	private InfoEngine mInfoEngine = null;
	private InfoEngine mInfoEngine1 = null;
	/**
	 * Holds the dark mHetiBg overlay only while the fit animation runs; it is emptied when the
	 * animation ends or the selector opens.
	 */
	private GameObjectsEngine mHetiBGEng = null;
	/**
	 * Passed to AnimationSequence as the engine the fit animation draws into.
	 */
	private GameObjectsEngine mHetiAnimEng = null;
	private CardInfoLogic mCardInfoLogic = null;
	private MainMenuLogic mMainMenu = null;
	
	/* heti background */
	private DrawItem mHetiBg = null;
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mBg2 = null;
	private DrawItem mBackbtn = null;
	private DrawItem mItembtn = null;
	private DrawItem mHetiBtn = null;
	
	/* main card related */
	private DrawItem mMainCardSlot = null;
	/**
	 * UserData holds the chosen card as a JSONObject, read for "ID" when sending Card.Fit and for
	 * "FitAP" when the selector closes; null means no main card is chosen.
	 */
	private DrawItem mMainCard = null;
	/* main mats related */
	private DrawItem[] mMainMatsSlot = null;
	/**
	 * A GameResourceId that contains "item_daoju" marks a fit-item icon, and an empty one marks a
	 * card requirement whose JSONObject sits in UserData4; stepUI branches on exactly these two
	 * cases.
	 */
	private DrawItem[] mMainMats = null;
	private CardSelLogic mMainCardSelLogic = null;
	private boolean mIsSelectMainCard = false;
	private boolean mIsSelectMatCard = false;
	/* cost ap */
	private int mFitAP ;
	private boolean mIsHetiAnimation;
	/**
	 * Shared with mScenesAnim through setEngs; it is swapped for the selector's engines while
	 * selecting and rebuilt with the same five engines afterwards.
	 */
	private ArrayList<EngineInterface> engs = null;
	private AnimationFilterEngine mAnimationFilterEngine = null;
	private JSONObject mNeedIDCard = null;
	private AnimationSequence mAnimSequ = null;
	/**
	 * Card object returned by Card.Fit; it becomes the main card once the animation finishes, and
	 * its resources are recycled when the result popup closes.
	 */
	private JSONObject mNewCard = null;
	/**
	 * True while CardInfoLogic shows a required material card instead of the fit result, so
	 * closing that popup must not clear the main card.
	 */
	private boolean mIsNeedIDCardShow;
	
	public HetiLogic(GameApplication app, SceneInterface rf, int scenestype) throws GameException {
		super(app, rf);
		// The menu is shown in Initialize and stepped at the end of step whenever no popup or
		// selector blocks it.
		mMainMenu = new MainMenuLogic(mApp, rf, -3);
		mAnimationFilterEngine = new AnimationFilterEngine();
		mBGEngine = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mCardsEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mInfoEngine1 = new InfoEngine();
		mCards1Engine = new GameBtnEngine();
		mHetiBGEng = new GameObjectsEngine();
		mHetiAnimEng = new GameObjectsEngine();
		// mHetiBGEng, mCards1Engine and mHetiAnimEng are registered later, in Initialize, after
		// these five.
		DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mCardsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine1);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		// mBGEngine is left out of this list, so the transition passed to ScenesAnim covers only
		// these five engines.
		engs = new ArrayList<EngineInterface>();
		engs.add(mCardsEngine);
		engs.add(mInfoEngine1);
		engs.add(mCards1Engine);
		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);
		mScenesAnim = new ScenesAnim(engs, scenestype);
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			@Override
			public void doWhenDoneOuting() {
			}
			@Override
			public void doWhenDoneComing() {
				try {
					if(GamingScenes.UserInfo.CheckPoint == 6020){
						ConversationManager.showConversation("guide6020", new ConversationListener() {
				    		@Override
				    		public void onFinish() {
				    			GamingScenes.UserInfo.CheckPoint = 6030;
				    			ConversationManager.remove();
				    			GuideActionLogic.getIns().showGuid6030();
				    		}
				    	});
					}
				
			
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void Initialize() {
		// Full-screen overlay, 640 wide and centred at x = 320, with 0.85 alpha; it is only added
		// to mHetiBGEng when a Card.Fit reply arrives.
		mHetiBg = new DrawItem();
		mHetiBg.Id = "hetibgblackid";
		mHetiBg.GameResourceId = "tybg_black";
		mHetiBg.Width = 640;
		mHetiBg.Height = 1140;
		mHetiBg.WorldCenterX = mHetiBg.Width / 2;
		mHetiBg.WorldCenterY = 480;
		mHetiBg.Alpha = 0.85f;
		
		
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		mBackground.WorldCenterX = mBackground.Width / 2;
		mBackground.WorldCenterY = 480;
		
		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = mBackground.Width / 2;
		mBg1.WorldCenterY = 475;
		
		mBg2 = new DrawItem();
		mBg2.Id = "formationbg2";
		mBg2.GameResourceId = "heti_heti_renwu";
		mBg2.Width = 303;
		mBg2.Height = 307;
		mBg2.WorldCenterX = 216;
		mBg2.WorldCenterY = 491;
		mBGEngine.addToDrawList(mBackground);
		mCardsEngine.addToDrawList(mBg1);
		
		// main card slot
		mMainCardSlot = new DrawItem();
		mMainCardSlot.Id = "maincardslotid";
		mMainCardSlot.GameResourceId = "heti_heti_zhuka_bg";
		mMainCardSlot.Width = (int)(285 / 1);
		mMainCardSlot.Height = (int)(396 / 1);
		mMainCardSlot.WorldCenterX = 432;
		mMainCardSlot.WorldCenterY = 545;
		mMainCardSlot.EnableTouched = true;
		mCardsEngine.addToDrawList(mMainCardSlot);
		mCardsEngine.addToDrawList(mBg2);
		// main card 
		mMainCard = new DrawItem();
		mMainCard.Id = "maincardid";
		// Left empty until a card is chosen; stepUI and the selector tell the states apart by this
		// empty resource id.
		mMainCard.GameResourceId = "";
		mMainCard.Width = (int)(265 / 1);
		mMainCard.Height = (int)(362 / 1);
		mMainCard.WorldCenterX = 432;
		mMainCard.WorldCenterY = 545;
		mMainCard.EnableTouched = true;
		mCards1Engine.addToDrawList(mMainCard);
		
		// main mats slot
		mMainMatsSlot = new DrawItem[5];
		mMainMats = new DrawItem[5];
		for(int i = 0; i < mMainMatsSlot.length; i++){
			mMainMatsSlot[i] = new DrawItem();
			mMainMatsSlot[i].Id = "matslotid_" + i;
			mMainMatsSlot[i].GameResourceId = "heti_heti_daoju_bg";
			mMainMatsSlot[i].Width = (int)(96);
			mMainMatsSlot[i].Height = (int)(96);
			// Slots ignore touches; taps land on the matching mMainMats item drawn at the same
			// place, which is touchable.
			mMainMatsSlot[i].EnableTouched = false;
			mMainMatsSlot[i].WorldCenterX = i * 103 + 115;
			mMainMatsSlot[i].WorldCenterY = 293;
			mMainMats[i] = new DrawItem();
			mMainMats[i].Id = "matid_" + i;
			mMainMats[i].GameResourceId = "";
			mMainMats[i].Width = (int)(96);
			mMainMats[i].Height = 101.76f;
			mMainMats[i].EnableTouched = true;
			mMainMats[i].WorldCenterX = i * 103 + 115;
			mMainMats[i].WorldCenterY = 293;
			mCardsEngine.addToDrawList(mMainMatsSlot[i]);
			mCardsEngine.addToDrawList(mMainMats[i]);
		}
		
		mBackbtn  = new DrawItem();
		mBackbtn.Id = "back_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136;
		mBackbtn.Height = 52;
		mBackbtn.WorldCenterX = 132;
		mBackbtn.WorldCenterY = 776;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(0xFFF1ECC4);
		mBackbtn.BtnDownTextColor = Util.colorFromHex(0xFF5BE1FF);
		
		mItembtn  = new DrawItem();
		mItembtn.Id = "item_btn";
		mItembtn.GameResourceId = "tybtn_btn_top_tongyong_R";
		mItembtn.Width = 136;
		mItembtn.Height = 52;
		mItembtn.WorldCenterX = 508;
		mItembtn.WorldCenterY = 776;
		mItembtn.EnableTouched = true;
		mItembtn.BtnTextGameResourceID = "ty_all28";
		mItembtn.BtnText = "合体道具";
		mItembtn.BtnTextColor = Util.colorFromHex(0xFFFFFFFF);
		mItembtn.BtnDownTextColor = Util.colorFromHex(0xFF5BE1FF);
		
		// Starts gray and untouchable; it is enabled only after a main card is chosen and the
		// selector flags allow it, or after hasFitItem succeeds.
		mHetiBtn  = new DrawItem();
		mHetiBtn.Id = "update_btn";
		mHetiBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
		mHetiBtn.Width = 181;
		mHetiBtn.Height = 55;
		mHetiBtn.WorldCenterX = 320;
		mHetiBtn.WorldCenterY = 190;
		mHetiBtn.EnableTouched = false;
		mHetiBtn.BtnTextGameResourceID = "ty_all28";
		mHetiBtn.BtnText = "合 体";
		mHetiBtn.BtnTextColor = Util.colorFromHex(0xFFFFFFFF);
		
		mBtnsEngine.addToDrawList(mHetiBtn);
		mBtnsEngine.addToDrawList(mItembtn);
		
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		
		try {
			
			// Registered after the engines added in the constructor; the same three are removed
			// and registered again when the selector opens.
			DrawEngine.getInstance().RegisterBaseEngine(mHetiBGEng);
			DrawEngine.getInstance().RegisterBaseEngine(mCards1Engine);
			DrawEngine.getInstance().RegisterBaseEngine(mHetiAnimEng);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		initFormation();
		// Starts the coming transition, which step runs until mScenesAnim.IsComingFinish is set.
		mScenesAnim.initComing();
	}
	
	private void initFormation() {
		try {
			// The title is centred on x = 320 by subtracting half its bitmap-font width.
			mInfoEngine.setInfoText("szsjsn", "ty_all28", "合    体", 
					Util.colorFromHex(0xFFFFFFFF), 320 - CardUtil.getBitmapFontWidth("ty_all28", "合    体") / 2f, 
					787, 0, 0);
			
			mInfoEngine1.setInfoText("info1", "ty_all24", "选择妹纸", 
					Util.colorFromHex(0xFF5BE1FF), 410, 
					560, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Enables the fit button only when CardSelLogic.hasFitItem accepts the current main card, then
	 * redraws the cost label in the normal colour whatever that result was.
	 */
	public void updateViewOnShareForAp(){
		try {
			if(CardSelLogic.hasFitItem((JSONObject)mMainCard.UserData)){
				mHetiBtn.EnableTouched = true;
				mHetiBtn.GameResourceId = "tybtn_tanchu_btn_tongyong";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mInfoEngine.setInfoText("sxtl", "ty_all26", "消耗体力: " + mFitAP, 
				Util.colorFromHex(0xFF5BE1FF), 64, 
				688, 0, 0);
	}
	
	/**
	 * Acts only on touch-up; each engine list is scanned and stops at the first item it handles,
	 * so one tap triggers at most one button action and one card action.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
		if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> btnets = mBtnsEngine.TouchedUpItems(te.TouchX, te.TouchY);
			for (int i = 0; i < btnets.size(); ++i) {
				DrawItem et = btnets.get(i);
				if (et.Id.equals(mBackbtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					mWhichScene = GameStateManager.GameScene.Main;
					mScenesAnim.IsStartOut = true;
					mScenesAnim.setAnimtype(0);
					break;
				}else if(et.Id.equals(mItembtn.Id)){
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					mWhichScene = GameStateManager.GameScene.ItemCollection;
					mScenesAnim.IsStartOut = true;
					break;
				}else if(et.Id.equals(mHetiBtn.Id)){
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					try {
						// With FitAP 10 and AP 6 the AP dialog opens and no request is sent; with
						// FitAP 0 the request is always sent, whatever the AP.
						if(mFitAP != 0 && mFitAP > GamingScenes.UserInfo.AP){
							APUtil.showDialog(APUtil.checkState(), this);
						}else{
							PostEntity pe = new PostEntity("Card.Fit", ((Cardstart)mApp).USERID + "", "1", "1");
							// Pressing fit while the guide is showing moves checkpoint 6060 to
							// 6070, and the checkpoint is sent with the request only at 6070.
							if(GuideArea.isShow){
								if(GamingScenes.UserInfo.CheckPoint == 6060)
									GamingScenes.UserInfo.CheckPoint = 6070;
								GuideActionLogic.getIns().remove();
							}
							if(GamingScenes.UserInfo.CheckPoint == 6070)
								pe.addNameValuePair("CheckPoint", GamingScenes.UserInfo.CheckPoint + "");
							pe.addNameValuePair("id",((JSONObject)mMainCard.UserData).getInt("ID") + "");
							Log.d("zbh", "fit~" + ((JSONObject)mMainCard.UserData).getInt("ID"));
							sendMsg(pe);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					} 
					break;
				}
			}
			ArrayList<DrawItem> cardbtns = mCardsEngine.TouchedUpItems(te.TouchX, te.TouchY);
			// only the first touched card item is handled
			for (int i = 0; i < cardbtns.size(); ++i) {
				DrawItem et = cardbtns.get(i);
				if(et.Id.contains("matid_")){
					if(et.GameResourceId.contains("item_daoju")){
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.what = Cardstart.SHOWDTOAST;
						// For a resource id such as "item_daoju12", split yields "" and "12", so
						// fitid is 12; a missing ItemData leaves the toast text empty.
						int fitid = Integer.parseInt(et.GameResourceId.split("item_daoju")[1]);
						ItemData id = GamingScenes.UserInfo.FitItemsInfoMap.get(fitid);
						String des = "";
						if(id != null)
							des = id.loot;
						msg.obj = des;
						msg.arg1 = 0;
						((Cardstart)mApp).myHandler.sendMessage(msg);
						
					}else if(et.GameResourceId.equals("")){
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						try {
							// A requirement is previewed only once a main card is chosen; CardUtil
							// builds the card from CardID and EliteLevel, and the popup is marked
							// not to dispose.
							if(mMainCard.UserData != null && et.UserData4 != null){
								JSONObject matcard = (JSONObject) et.UserData4;
								int needcardid = matcard.getInt("CardID");
								matcard.getInt("Level");
								int needelitelevel = matcard.getInt("EliteLevel");
								JSONObject card = CardUtil.getCardByCardID(needcardid, false,needelitelevel);
								mCardInfoLogic = new CardInfoLogic(mApp);
								mCardInfoLogic.show(card, null, 100);
								mCardInfoLogic.setNotNeedDipose(true);
								mIsNeedIDCardShow = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else if(et.Id.equals(mMainCardSlot.Id)){
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					// Tapping the slot during the guide moves checkpoint 6030 to 6040 before the
					// selector opens.
					if(GuideArea.isShow){
						if(GamingScenes.UserInfo.CheckPoint == 6030)
							GamingScenes.UserInfo.CheckPoint = 6040;
						GuideActionLogic.getIns().remove();
					}
					// Hides the scene's own layers while CardSelLogic draws its list; step turns
					// them back on when the selector returns result 1.
					mCardsEngine.IsNoNeedToDraw = true;
					mCards1Engine.IsNoNeedToDraw = true;
					mBtnsEngine.IsNoNeedToDraw = true;
					mInfoEngine.IsNoNeedToDraw = true;
					mInfoEngine1.IsNoNeedToDraw = true;
					mMainCardSelLogic = new CardSelLogic(mApp, mInterface, 2);
					addChild(mMainCardSelLogic);
					// The selector receives the main card, material, fit-button and slot items,
					// and step later reads its choice back from mMainCard and from mHetiBtn's
					// flags.
					mMainCardSelLogic.show(mMainMenu, mMainCard, mMainMats, mHetiBtn, mMainCardSlot);
					mMainCardSelLogic.setMainFontRes(mFontRes);
					MainHeadLogic.getInstance().show();
					mMainMenu.show();
					if(GamingScenes.UserInfo.CheckPoint == 6040)
						GuideActionLogic.getIns().showGuid6040();
					try {
						// Removing and registering the three engines again places them after
						// whatever the selector registered; mHetiBGEng is emptied in between.
						DrawEngine.getInstance().RemoveBaseEngine(mHetiBGEng);
						DrawEngine.getInstance().RemoveBaseEngine(mCards1Engine);
						DrawEngine.getInstance().RemoveBaseEngine(mHetiAnimEng);
						mHetiBGEng.removeAll();
						DrawEngine.getInstance().RegisterBaseEngine(mHetiBGEng);
						DrawEngine.getInstance().RegisterBaseEngine(mCards1Engine);
						DrawEngine.getInstance().RegisterBaseEngine(mHetiAnimEng);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					engs = null;
					// The transition now moves the selector's engines instead of this scene's
					// five.
					engs = mMainCardSelLogic.getEngs();
					mScenesAnim.setEngs(engs);
					try {
						if(mMainCard.UserData != null){
							// Frees the textures of the previously chosen card before a new one is
							// picked.
							CardUtil.recycleCardRes((JSONObject) mMainCard.UserData);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					mIsSelectMainCard = true;
				}else{
					for(int j = 0; j < mMainMatsSlot.length; j++){
						if(et.Id.equals(mMainMatsSlot[j].Id)){
							try {
								SoundEngine.getInstance().playSound("sound_btn");
							} catch (GameException e) {
								e.printStackTrace();
							}
							// Hides the card layers and the menu and sets mIsSelectMatCard, which
							// keeps stepUI from running on later frames.
							mCardsEngine.IsNoNeedToDraw = true;
							mCards1Engine.IsNoNeedToDraw = true;
							mBtnsEngine.IsNoNeedToDraw = true;
							mInfoEngine1.IsNoNeedToDraw = true;
							mMainMenu.remove();
							mIsSelectMatCard = true;
							break;
						}
					}
				}
				break;
			}
			
		} else if (te != null && te.IsTouchDown) {
		} else if (te != null && te.IsTouchDragged) {
		}
		
		// Both engines are stepped on every frame, including frames with no touch.
		mBtnsEngine.step(te, ke);
		mCardsEngine.step(te, ke);
		
	}
	
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			// While the coming transition runs, or once the outgoing one has started, only the
			// transition steps and draws; isOver is set when stepOuting reports that it is done.
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else if(mScenesAnim.IsStartOut){
				if(mScenesAnim.stepOuting())
					isOver = true;
				DrawEngine.getInstance().Draw();
			} else{	
				
				// While the fit animation plays, only the sequence and the filter engine advance,
				// by a fixed 0.02 per frame, and the early return keeps all other input out.
				if(mIsHetiAnimation){
					try {
						if(!mAnimSequ.isAllFinish()){
							mAnimSequ.step();
						}else{
							Log.d("zbh", "finish anim~");
							mIsHetiAnimation = false;
							// When the sequence ends, the new card replaces the main card, the
							// result popup opens with mode -1, and the overlay and animation
							// engines are removed.
							if(mNewCard != null)
								mMainCard.UserData = mNewCard;
							mCardInfoLogic = new CardInfoLogic(mApp);
							mCardInfoLogic.show(mNewCard, null, -1);
							mHetiBGEng.removeAll();
							DrawEngine.getInstance().RemoveBaseEngine(mHetiBGEng);
							DrawEngine.getInstance().RemoveBaseEngine(mHetiAnimEng);
						}
						mAnimationFilterEngine.Step(0.02f);
						DrawEngine.getInstance().Draw();
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(mCardInfoLogic != null && !mCardInfoLogic.isOver()){
					mCardInfoLogic.step(te, ke);
				}else if(mCardInfoLogic != null && mCardInfoLogic.isOver()){
					mCardInfoLogic = null;
					// Closing a requirement preview only clears its flag; closing the fit-result
					// popup resets the main card to its empty state and recycles mNewCard's
					// resources.
					if(mIsNeedIDCardShow){
						mIsNeedIDCardShow = false;
					}else{
						mMainCard.UserData = null;
						mMainCard.GameResourceId = "";
						mMainCardSlot.GameResourceId = "heti_heti_zhuka_bg";
						mMainCard.SubDraws = null;
						mMainCard.Width = 251;
						mMainCard.Height = 362;
						mMainCard.WorldCenterX = 432;
						mMainCard.WorldCenterY = 545;
						try {
							CardUtil.recycleCardRes(mNewCard);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// After the first fit under the guide, checkpoint 6070 becomes 6080, and
						// the dialog's right button leaves for the Reward scene.
						if(GamingScenes.UserInfo.CheckPoint == 6070){
							GamingScenes.UserInfo.CheckPoint = 6080;
							MissionDialog cd = new MissionDialog();
							cd.setRightBtnListener(new DialogClickListener() {
								@Override
								public void onClick() {
									mWhichScene = GameStateManager.GameScene.Reward;
									mScenesAnim.IsStartOut = true;
								}
							}).show();
						}
					}
				}else if(!mIsSelectMainCard && !mIsSelectMatCard){
					stepUI(te, ke);
				}else{
					// The selector steps until it returns result 1, then the hidden layers come
					// back, the selector is dropped, and engs is refilled with the constructor's
					// five engines.
					if(mIsSelectMainCard && mMainCardSelLogic != null){
						mMainCardSelLogic.Step(te, ke);
						if(mMainCardSelLogic.getResult() == 1){
							mCardsEngine.IsNoNeedToDraw = false;
							mCards1Engine.IsNoNeedToDraw = false;
							mBtnsEngine.IsNoNeedToDraw = false;
							mInfoEngine.IsNoNeedToDraw = false;
							mInfoEngine1.IsNoNeedToDraw = false;
							mMainCardSelLogic.remove();
							mMainCardSelLogic = null;
							try {
								if(GamingScenes.UserInfo.CheckPoint == 6050){
									ConversationManager.showConversation("guide6050", new ConversationListener() {
							    		@Override
							    		public void onFinish() {
							    		     ConversationManager.remove();
							    		     GamingScenes.UserInfo.CheckPoint = 6060;
							    		     GuideActionLogic.getIns().showGuid6060();
							    		}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							engs.clear();
							engs.add(mCardsEngine);
							engs.add(mInfoEngine1);
							engs.add(mCards1Engine);
							engs.add(mBtnsEngine);
							engs.add(mInfoEngine);
							mScenesAnim.setEngs(engs);
							mIsSelectMainCard = false;
							if(mMainCard.UserData != null){
								JSONObject object = (JSONObject) mMainCard.UserData;
								try {
									// The cost label is drawn in the normal colour first; it is
									// redrawn in red below when FitAP exceeds the player's AP,
									// while the button stays enabled so a press opens the AP
									// dialog.
									mFitAP =  object.getInt("FitAP");
									// 消耗体力
									mInfoEngine.setInfoText("sxtl", "ty_all26", "消耗体力: " + mFitAP, 
											Util.colorFromHex(0xFF5BE1FF), 64, 
											688, 0, 0);
									// UserDataBln3 and UserDataBln4 on the fit button are read
									// here as blocking conditions; either one keeps the button
									// gray and shows its own error code, and Bln3 is checked
									// first.
									if(!mHetiBtn.UserDataBln3 && !mHetiBtn.UserDataBln4){
										mHetiBtn.EnableTouched = true;
										mHetiBtn.GameResourceId = "tybtn_tanchu_btn_tongyong";
										if(mFitAP > GamingScenes.UserInfo.AP){
											// 消耗体力
											mInfoEngine.setInfoText("sxtl", "ty_all26", "消耗体力: " + mFitAP, 
													Util.colorFromHex(0xFFFF3333), 64, 
													688, 0, 0);
										}
									}else if(mHetiBtn.UserDataBln3){
										mHetiBtn.EnableTouched = false;
										mHetiBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
										ErrorProcess.processGameErrorCode("等级不足", mApp);
									}else if(mHetiBtn.UserDataBln4){
										mHetiBtn.EnableTouched = false;
										mHetiBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
										ErrorProcess.processGameErrorCode("道具不足", mApp);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
						}
					}
				}
				// The main menu gets input while the selector is open unless its result is 2, or
				// when neither the selector nor a popup exists; choosing Main uses transition type
				// 0, and any other scene uses type 2.
				if(mMainCardSelLogic != null && mMainCardSelLogic.getResult() != 2){
					mMainMenu.step(te, ke);
					if(mMainMenu.getResult() != null && mMainMenu.getResult() != GameStateManager.GameScene.Show){
						mWhichScene = mMainMenu.getResult();
						mScenesAnim.IsStartOut = true;
						if(mWhichScene == GameStateManager.GameScene.Main)
							mScenesAnim.setAnimtype(0);
						else 
							mScenesAnim.setAnimtype(2);
							
					}
				}else if(mMainCardSelLogic == null && mCardInfoLogic == null){
					mMainMenu.step(te, ke);
					if(mMainMenu.getResult() != null && mMainMenu.getResult() != GameStateManager.GameScene.Show){
						mWhichScene = mMainMenu.getResult();
						mScenesAnim.IsStartOut = true;
						if(mWhichScene == GameStateManager.GameScene.Main)
							mScenesAnim.setAnimtype(0);
						else 
							mScenesAnim.setAnimtype(2);
							
					}
				}
				DrawEngine.getInstance().Draw();
			}
		} catch (GameException e) {
			// Only GameException is caught at this level, so a failing frame is logged and skipped
			// instead of ending the loop.
			Log.d("eeee", e.getMessage());
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onUpdateData(ResponseEntity re) throws JSONException {
		JSONObject resjson = re.getResponseJSONObj();
		// Any reply with an "Error" key is only passed to the error handler, and no scene state
		// changes.
		if(resjson.has("Error")){
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		}else{
			try {
				if(re.getCmd().equals("User.BuyAP")){
					JSONObject result = re.getResponseJSONObj();
					if(result.has("User")){
						GamingScenes.UserInfo.User = result.getJSONObject("User");
						MainHeadLogic.getInstance().initUserInfo(true);
						// After buying AP, the button is enabled again only if the main card still
						// passes hasFitItem.
						if(CardSelLogic.hasFitItem((JSONObject)mMainCard.UserData)){
							mHetiBtn.EnableTouched = true;
							mHetiBtn.GameResourceId = "tybtn_tanchu_btn_tongyong";
						}
						// 消耗体力
						mInfoEngine.setInfoText("sxtl", "ty_all26", "消耗体力: " + mFitAP, 
								Util.colorFromHex(0xFF5BE1FF), 64, 
								688, 0, 0);
					}
				}
				if(re.getCmd().equals("Card.Fit")){
					JSONObject result = re.getResponseJSONObj();
					GamingScenes.UserInfo.User = result.getJSONObject("User");
					if(result.has("Formation"))
						GamingScenes.UserInfo.DefaultFormation = result.getJSONObject("Formation");
					MainHeadLogic.getInstance().initUserInfo(true);
					JSONArray jobjscd = result.getJSONArray("Cards");
					// The card list and CardsMap are replaced in full from the reply, while
					// FitItemsMap entries are only put by FitItemID, so ids missing from the reply
					// keep their old values.
					GamingScenes.UserInfo.CardList = jobjscd;
					GamingScenes.UserInfo.CardsMap.clear();
					for(int i = 0; i < jobjscd.length(); i++){
						JSONObject jobj = jobjscd.getJSONObject(i);
						GamingScenes.UserInfo.CardsMap.put(String.valueOf(jobj.getInt("ID")), jobj);
					}
					
					JSONArray jobjsfp = result.getJSONArray("FitItems");
					for(int i = 0; i < jobjsfp.length(); i++){
						JSONObject jobj = jobjsfp.getJSONObject(i);
						GamingScenes.UserInfo.FitItemsMap.put(jobj.getInt("FitItemID"), jobj);
					}
					
					//clean data
					for(int i = 0; i < mMainMats.length; i++){
						mMainMats[i].UserData = null;
						mMainMats[i].GameResourceId = "";
						mMainMats[i].SubDraws = null;
						mMainMats[i].BtnText = "";
						mMainMats[i].BtnTextGameResourceID = "";
					}
					mHetiBtn.EnableTouched = false;
					mHetiBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
					
					mHetiBGEng.addToDrawList(mHetiBg);
					// Loads the animation frames ahead of time: 24, 19, 28 and 11 frames, since
					// each loop bound is inclusive.
					for(int i = 0; i <= 23; i++){
						ResourceEngine.getInstance().loadTextureAtlasResByID("heti2bg", "baozha-" + i);
					}
					for(int i = 0; i <= 18; i++){
						ResourceEngine.getInstance().loadTextureAtlasResByID("hetiitem", "heti-" + i);
					}
					for(int i = 0; i <= 27; i++){
						ResourceEngine.getInstance().loadTextureAtlasResByID("heti1bg", "diwen-" + i);
					}
					for(int i = 0; i <= 10; i++){
						ResourceEngine.getInstance().loadTextureAtlasResByID("heti3bg", "fanguang-" + i);
					}
					// The new card's detail resources must load before startHetiAnim so that
					// Hetianim1 and the result popup can draw it.
					CardUtil.loadCardDetailRes(result.getJSONObject("Card"));
					startHetiAnim(result.getJSONObject("Card"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * Builds a one-step AnimationSequence from a Hetianim1 that moves from mMainCard to the new
	 * card, starts it at 0, and sets mIsHetiAnimation so step runs only this sequence until it
	 * finishes.
	 */
	private void startHetiAnim(JSONObject newCard) {
		mNewCard = newCard;
		mIsHetiAnimation = true;
		mAnimSequ = null;
		mAnimSequ = new AnimationSequence(mAnimationFilterEngine, mHetiAnimEng);
		ArrayList<AnimationAction> aalist = new ArrayList<AnimationAction>();
		AnimationAction ha1 = new Hetianim1(mMainCard, newCard);
		aalist.add(ha1);
		ha1.startAnimation(0);
		mAnimSequ.addAnimationActions(aalist);
	}

	/**
	 * Runs the base disposal first, then frees the textures of whatever card is still in the main
	 * slot.
	 */
	@Override
	public void doDispose() {
		super.doDispose();
		try {
			if(mMainCard.UserData != null){
				CardUtil.recycleCardRes((JSONObject) mMainCard.UserData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doReset() {		
	}
	
	/**
	 * Starts the outgoing transition before the target scene is stored, so the next step call runs
	 * stepOuting instead of the normal UI.
	 */
	@Override
	public void setToWhichScene(GameStateManager.GameScene gs) {
		mScenesAnim.IsStartOut = true;
		super.setToWhichScene(gs);
	}
	
	@Override
	public void pause() {
	}
	
	@Override
	public void resume() {
	}


}
