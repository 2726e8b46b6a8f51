/*
 * Runs a skill-upgrade screen. The player picks a card through a child card-selection logic, and
 * the screen then shows the next skill's chip, gold cost and star requirement. Pressing the
 * upgrade button sends an upgrade request, and a success reply plays an upgrade animation. On each
 * step call the screen runs one of these, in order: the scene's entry animation, the exit
 * animation once IsStartOut is set, the upgrade animation, the card-selection child, or stepUI's
 * touch handling. The last two are followed by the main menu and a draw. onUpdateData stores the
 * server's user, card and chip data in GamingScenes.UserInfo before it sets mIsStartUpateAnim.
 */
package com.dravitia.card.gamelogic.SkillUpper;

import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.animations.animationmanager.AnimationSequence;
import com.dravitia.card.gamelogic.data.carddata.SkillData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamelogic.update.CardSelLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技能升级界面
 */
public class SkillUpperLogic extends BaseGameLogic{
	
	/**
	 * Holds only the full-screen background, and it is never added to engs, so ScenesAnim is never
	 * handed it.
	 */
	private GameObjectsEngine mBGEngine = null;
	private GameBtnEngine mBtnsEngine = null;
	/**
	 * Holds the backdrop panel, both slots and both icons; stepUI hit-tests this engine for the
	 * card slot.
	 */
	private GameBtnEngine mCardsEngine = null;
	/**
	 * Holds the chosen card, the chip image and the white flash overlay that the upgrade animation
	 * moves and fades.
	 */
	private GameBtnEngine mCards1Engine = null;
	private InfoEngine mInfoEngine = null;
	private MainMenuLogic mMainMenu = null;
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mBackbtn = null;
	private DrawItem mUpperBtn = null;
	private DrawItem mMainCardSlot = null;
	/**
	 * UserData carries the chosen card's JSON; it is null and the resource id empty until a card
	 * is picked.
	 */
	private DrawItem mMainCard = null;
	private DrawItem mMainMatSlot = null;
	/**
	 * Shows the chip of the next skill level; stepUpperAnim also spins it and slides it onto the
	 * card.
	 */
	private DrawItem mMainMat = null;
	private DrawItem mTubiao = null;
	private DrawItem mGold = null;
	private CardSelLogic mMainCardSelLogic = null;
	private boolean mIsSelectMainCard = false;
	private boolean mIsSelectMatCard = false;
	/**
	 * Engines ScenesAnim animates; while a card is being chosen it is replaced by the selection
	 * logic's engines.
	 */
	private ArrayList<EngineInterface> engs = null;
	private AnimationFilterEngine mAnimationFilterEngine = null;
	private AnimationSequence mAnimSequ = null;
	/**
	 * Flash overlay for the upgrade animation: UserDataBln0 marks that the fade-in has finished,
	 * AnimAlphaOn that the frame animation has been registered.
	 */
	private DrawItem mWhite = null;
	/**
	 * 是否开始牌的升级动画
	 * 
	 */
	private boolean mIsStartUpateAnim = false;
	
	private int mFitAP = 0;
	
	/**
	 * 创建SkillUpper
	 * @param app
	 * @param mf
	 * @throws GameException
	 */
	public SkillUpperLogic(GameApplication app, SceneInterface mf,int scenestype) throws GameException {
		super(app, mf);
		
		// Bottom menu, stepped in step after the screen's own handling to detect navigation away.
		mMainMenu = new MainMenuLogic(mApp, mf, -3);
		// 创建游戏片
				
		mBGEngine = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mCardsEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mCards1Engine = new GameBtnEngine();
		mAnimationFilterEngine = new AnimationFilterEngine();
		
		// Card picker shown over this screen; it is given this logic's font resource list so fonts
		// it loads are added to the same list.
		mMainCardSelLogic = new CardSelLogic(mApp, mf,3);
		addChild(mMainCardSelLogic);
		mMainCardSelLogic.setMainFontRes(mFontRes);
		
		// The filter engine runs the "skillup_animation" frame animation that stepUpperAnim
		// registers on mWhite.
		DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);
		
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mCardsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mCards1Engine);
		
		// Only these four engines go to ScenesAnim, so the entry and exit animations leave the
		// background engine alone.
		engs  = new ArrayList<EngineInterface>();
		engs.add(mCardsEngine);
		engs.add(mCards1Engine);
		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);

		mScenesAnim = new ScenesAnim(engs,scenestype);
	}
	
	@Override
	public void Initialize() {

		
		// 初始化游戏封面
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
		
		
		
		//主卡槽
		mMainCardSlot = new DrawItem();
		mMainCardSlot.Id = "maincardslotid";
		mMainCardSlot.GameResourceId = "chipschoose_jineng_zhuka_bg";
		mMainCardSlot.Width = 285;
		mMainCardSlot.Height = 396;
		mMainCardSlot.WorldCenterX = 184;
		mMainCardSlot.WorldCenterY = 488;
		mMainCardSlot.EnableTouched = true;
		mCardsEngine.addToDrawList(mMainCardSlot);
		//主卡
		mMainCard = new DrawItem();
		mMainCard.Id = "maincardid";
		// Left empty here; the card picker fills the resource and UserData once a card is chosen.
		mMainCard.GameResourceId = "";
		mMainCard.Width = 289;
		mMainCard.Height = 396;
		mMainCard.WorldCenterX = 184;
		mMainCard.WorldCenterY = 488;
		// Not touchable, so taps over the card reach the slot underneath, which opens the picker.
		mMainCard.EnableTouched = false;
		mCards1Engine.addToDrawList(mMainCard);
		
		//技能芯片槽
		mMainMatSlot = new DrawItem();
		mMainMat = new DrawItem();
		mMainMatSlot.Id = "matslotid";
		mMainMatSlot.GameResourceId = "chipschoose_jineng_bgs";
		mMainMatSlot.Width = 96;
		mMainMatSlot.Height = 96;
		mMainMatSlot.EnableTouched = true;
		mMainMatSlot.WorldCenterX = 474;
		mMainMatSlot.WorldCenterY = 615;
		
		//技能芯片
		mMainMat.Id = "matid_";
		mMainMat.GameResourceId = "";
		mMainMat.Width = 96;
		mMainMat.Height = 96;
		mMainMat.EnableTouched = false;
		mMainMat.WorldCenterX = 474;
		mMainMat.WorldCenterY = 615;
		mCardsEngine.addToDrawList(mMainMatSlot);
		mCards1Engine.addToDrawList(mMainMat);
		
		//图标
		mTubiao = new DrawItem();
		mTubiao.Id = "tubiaoid";
		mTubiao.GameResourceId = "chipschoose_jineng_tubiao_hui";
		mTubiao.Width = 72;
		mTubiao.Height = 66;
		mTubiao.WorldCenterX = 372;
		mTubiao.WorldCenterY = 615;
		mCardsEngine.addToDrawList(mTubiao);
		//金币图标
				mGold = new DrawItem();
				mGold.Id = "goldid";
				mGold.GameResourceId = "tybg_tubiao_youxibi";
				mGold.Width = 49;
				mGold.Height = 37;
				mGold.WorldCenterX = 474;
				mGold.WorldCenterY = 355;
				mCardsEngine.addToDrawList(mGold);
		
		//返回按钮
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
		
		//升级按钮
		mUpperBtn = new DrawItem();
		mUpperBtn.Id = "update_btn";
		mUpperBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
		mUpperBtn.Width = 181;
		mUpperBtn.Height = 55;
		mUpperBtn.WorldCenterX = 320;
		mUpperBtn.WorldCenterY = 228;
		// Starts disabled and gray; step enables it only after a card meets the chip, star and
		// gold checks.
		mUpperBtn.EnableTouched = false;
		mUpperBtn.BtnTextGameResourceID = "ty_all26";
		mUpperBtn.BtnText = "升 级";
		
		mWhite = new DrawItem();
		mWhite.Id = "whiteid_";
		mWhite.GameResourceId = "";
		mWhite.Width = 285;
		mWhite.Height = 396;
		// Centered on the card slot so the flash covers the chosen card exactly.
		mWhite.WorldCenterX = mMainCardSlot.WorldCenterX;
		mWhite.WorldCenterY = mMainCardSlot.WorldCenterY;
		// Invisible until stepUpperAnim gives it a resource and raises its alpha.
		mWhite.Alpha = 0;
		mCards1Engine.addToDrawList(mWhite);
		
		mBtnsEngine.addToDrawList(mBackbtn);
		mBtnsEngine.addToDrawList(mUpperBtn);

		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		
		initFormation();
		


		// Must run before step, which plays the entry animation until IsComingFinish is set.
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			
			@Override
			public void doWhenDoneOuting() {
			
			}
			
			@Override
			public void doWhenDoneComing() {
				
			}
		});
	}

	/**
	 * 初始化文字信息
	 */
	private void initFormation() {
		// Places the fixed labels; the title is centered on x=320 by subtracting half its measured
		// bitmap-font width. Any exception is printed so a failed label does not abort Initialize.
		try {
		
			mInfoEngine.setInfoText("szsjsn","ty_all28", "技能升级", Util.colorFromHex(0xffffffff), 320-(CardUtil.getBitmapFontWidth("ty_all28", "技能升级")/2), 787, 0, 0);
			mInfoEngine.setInfoText("xzmz", "ty_all26", "选择妹纸", Util.colorFromHex(0xff53e9f8), 157, 505, 0, 0);
			mInfoEngine.setInfoText("sxxp", "ty_all26", "所需技能芯片:", Util.colorFromHex(0xff53e9f8), 337, 695, 0, 0);
			mInfoEngine.setInfoText("sjxg", "ty_all26", "升级效果:", Util.colorFromHex(0xff53e9f8), 337, 507, 0, 0);
			mInfoEngine.setInfoText("sxjb", "ty_all26", "所需金币:", Util.colorFromHex(0xff53e9f8), 337, 365, 0, 0);
			mInfoEngine.setInfoText("sxxj", "ty_all26", "所需卡牌星级:", Util.colorFromHex(0xff53e9f8), 337, 327, 0, 0);
			}catch(Exception e){
				e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * 界面的不停绘制
	 * @param te
	 * @param ke
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
		// 处理触摸点击事件
		if (te != null && te.IsTouchUp) {
			
			// 侦碰按钮点击事件			
			ArrayList<DrawItem> btnets = mBtnsEngine.TouchedUpItems(
					te.TouchX, te.TouchY);
			// Only the first button hit is handled; each branch breaks out of the loop.
			for (int i = 0; i < btnets.size(); i++) {
				DrawItem et = btnets.get(i);				
				if (et.Id.equals(mBackbtn.Id)) {//返回按钮
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					
					// Back returns to the SkillMain scene through exit animation type 2; step sets
					// isOver once stepOuting reports it has finished.
					mWhichScene = GameStateManager.GameScene.SkillMain;
					mScenesAnim.IsStartOut = true;
					mScenesAnim.setAnimtype(2);
					break;
				} else if (et.Id.equals(mUpperBtn.Id)) {//升级按钮
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					try {
						// The request carries the user id and the chosen card's ID. With no card
						// chosen, the cast UserData is null and getInt throws a
						// NullPointerException, which the catch below swallows, so nothing is
						// sent.
						PostEntity pe = new PostEntity("Card.SkillUpgrade",((Cardstart)mApp).USERID + "", "1",
								"1");
						pe.addNameValuePair("id", ((JSONObject) mMainCard.UserData).getInt("ID") + "");
						Log.d("zbh", "skillupper~"+((JSONObject) mMainCard.UserData).getInt("ID"));
						// The reply is handled in onUpdateData under the same "Card.SkillUpgrade"
						// command.
						sendMsg(pe);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
			ArrayList<DrawItem> cardbtns = mCardsEngine.TouchedUpItems(
					te.TouchX, te.TouchY);
			// 只检查第一个被点中的项
			for (int i = 0; i < cardbtns.size(); i++) {
				DrawItem et = cardbtns.get(i);
				
				if (et.Id.equals(mMainCardSlot.Id)) {//主卡槽
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					// Hides this screen's engines while the picker covers it; step restores them
					// when the picker reports result 1.
					mCardsEngine.IsNoNeedToDraw = true;
					mCards1Engine.IsNoNeedToDraw = true;
					mBtnsEngine.IsNoNeedToDraw = true;
					mInfoEngine.IsNoNeedToDraw = true;
					// Passes the card, button and slot items so the picker can fill mMainCard
					// directly.
					mMainCardSelLogic.show(mMainMenu,mMainCard,null,mUpperBtn,mMainCardSlot);
					MainHeadLogic.getInstance().show();
					mMainMenu.show();
					// Swaps the animated engine list to the picker's engines so an exit during
					// selection animates what is visible.
					engs = null;
					engs = mMainCardSelLogic.getEngs();
					mScenesAnim.setEngs(engs);
					try {
						if (mMainCard.UserData != null) {
							// Frees the previous card's resources before a new one is picked;
							// failures are ignored.
							CardUtil.recycleCardRes(mMainCard);
						}
					} catch (Exception e) {
					}
					mIsSelectMainCard = true;
				}
				break;
			}

		} else if (te != null && te.IsTouchDown) {
		
		} else if (te != null && te.IsTouchDragged) {
		}
		// Steps the button and card engines on every call, after the tap has been handled.
		mBtnsEngine.step(te, ke);
		mCardsEngine.step(te, ke);
	}
	

	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			// Entry animation first; no input is processed until it completes.
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else if (mScenesAnim.IsStartOut) {
				if (mScenesAnim.stepOuting()) {
					isOver = true;
				}
				DrawEngine.getInstance().Draw();
			} else {		
				// While the upgrade animation runs, the early return below skips touch, picker and
				// menu handling. When it finishes, the card, chip and every requirement text are
				// cleared so the next card starts empty.
				if (mIsStartUpateAnim) {
					try {
						if(stepUpperAnim()){
							try {
								if (mMainCard.UserData != null) {
									CardUtil.recycleCardRes(mMainCard);
								}
							} catch (Exception e) {
							}
							mMainCard.UserData = null;
							mMainCard.GameResourceId = "";
							mMainCard.SubDraws = null;
							mMainMat.GameResourceId = "";
							mInfoEngine.removeInfoText("sxjbnum");
							mInfoEngine.removeInfoText("sxxjnum");
							mInfoEngine.removeInfoText("sjxgdes");
							mInfoEngine.removeInfoText("xpinfo");
							mInfoEngine.removeInfoText("xpsl");
							mIsStartUpateAnim = false;
						}
						// Advances the frame animation by a fixed 0.02 per step call.
						mAnimationFilterEngine.Step(0.02f);
						DrawEngine.getInstance().Draw();
						return;
					} catch (GameException e) {
						e.printStackTrace();
					}
				}			  
				if (mIsSelectMainCard || mIsSelectMatCard) {
					if (mIsSelectMainCard) {
						mMainCardSelLogic.Step(te, ke);
						// Result 1 ends selection: engines are shown again, engs is rebuilt to the
						// screen's four engines, and the chosen card's requirements are evaluated.
						if (mMainCardSelLogic.getResult() == 1) {							
							mCardsEngine.IsNoNeedToDraw = false;
							mCards1Engine.IsNoNeedToDraw = false;
							mBtnsEngine.IsNoNeedToDraw = false;
							mInfoEngine.IsNoNeedToDraw = false;
							mMainCardSelLogic.remove();
							engs.clear();
							engs.add(mCardsEngine);
							engs.add(mCards1Engine);
							engs.add(mBtnsEngine);
							engs.add(mInfoEngine);
							mScenesAnim.setEngs(engs);
							mIsSelectMainCard = false;
							if(mMainCard.UserData!=null){
								JSONObject card = (JSONObject) mMainCard.UserData;

								try {
									// Cards without a SkillID leave the screen unchanged.
									if(card.has("SkillID")){
										String skillid = card.getString("SkillID");
										// A next skill id of "0" takes the else branch: everything
										// is cleared and a "cannot upgrade" message is shown.
										// nextLevel is the current level plus one, so a level 2
										// skill needs level 3.
										String nextskillid = GamingScenes.UserInfo.SkillInfoMap.get(skillid).nextskillid;
										int nextLevel = GamingScenes.UserInfo.SkillInfoMap.get(skillid).level+1;
										Log.d("zbh", nextskillid+" "+nextLevel);
										if(!nextskillid.equals("0")){
											// Resets to the disabled state first; only the
											// chip-found branch with enough stars and gold enables
											// the button again.
											mUpperBtn.EnableTouched = false;
											mUpperBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
											mTubiao.GameResourceId = "chipschoose_jineng_tubiao_hui";
											mInfoEngine.removeInfoText("sxjbnum");
											mInfoEngine.removeInfoText("sjxgdes");
											
											mInfoEngine.removeInfoText("sxxjnum");
											// The chip image name is the item prefix followed by
											// the next skill id.
											mMainMat.GameResourceId = "item_jineng_xinpian"+nextskillid;
											SkillData skd = GamingScenes.UserInfo.SkillInfoMap.get(nextskillid);
											String name = skd.name;
											String fontres = CardUtil.getFontRes(name, 24);
											mFontRes.add(fontres);
											mInfoEngine.setInfoText("clbz", fontres, name, Util.colorFromHex(0xff53e9f8), 475-(CardUtil.getBitmapFontWidth(fontres, name)/2), 560, 0, 0);	
											// Uses the first Skillchips entry for the next skill.
											// The count is shown as "(Amount/1)", but whether the
											// button is enabled depends on the entry existing, the
											// star level and the gold, not on Amount.
											for(int i = 0;i<GamingScenes.UserInfo.Skillchips.length();i++){
												JSONObject obj = GamingScenes.UserInfo.Skillchips.getJSONObject(i);
												if(obj.getString("SkillID").equals(nextskillid)){
													int num = obj.getInt("Amount");
													SkillData sd = GamingScenes.UserInfo.SkillInfoMap.get(nextskillid);
													String skillname = sd.name;
													String skillfont = CardUtil.getFontRes(skillname, 24);
													mFontRes.add(skillfont);
													mInfoEngine.setInfoText("xpsl", "ty_all24", "("+num+"/1)", Util.colorFromHex(0xff00ff00), 512, 695, 0, 0);
													mInfoEngine.setInfoText("xpinfo", skillfont, skillname,Util.colorFromHex(0xff53e9f8),475-(CardUtil.getBitmapFontWidth(skillfont, skillname)/2), 560, 0, 0);	
													// The card's StarLevel must reach nextLevel, e.g. a
													// 3-star card can go to skill level 3 but not 4.
													if(card.getInt("StarLevel")>=nextLevel){//卡牌等级>等级
														mUpperBtn.EnableTouched = true;
														mUpperBtn.GameResourceId = "tybtn_tanchu_btn_tongyong";
														mMainMat.GameResourceId = "item_jineng_xinpian"+obj.getString("SkillID");
														mTubiao.GameResourceId = "chipschoose_jineng_tubiao_liang";
														mInfoEngine.removeInfoText("clbz");//不显示需要自己提供什么
														
														String des1 = "";
														if(GamingScenes.UserInfo.SkillInfoMap.get(nextskillid)!=null){
															des1 = GamingScenes.UserInfo.SkillInfoMap.get(nextskillid).des;
														}
														
														String fonts2 = CardUtil.getFontRes(des1, 22);
														mFontRes.add(fonts2);
														mInfoEngine.setInfoText("sjxgdes",fonts2,des1,Util.colorFromHex(0xffFFFFFF),337,477,245, 0, 0);
																												
														//加入金币升级提示
														if(GamingScenes.UserInfo.User.getInt("Gold")>=((int)Math.pow(nextLevel-1, 2)*2000)){
															mInfoEngine.setInfoText("sxjbnum","ty_all26",""+((int)Math.pow(nextLevel-1, 2)*2000),Util.colorFromHex(0xffffffff),510,365,0,0);
														}else{
															mInfoEngine.setInfoText("sxjbnum","ty_all26",""+((int)Math.pow(nextLevel-1, 2)*2000),Util.colorFromHex(0xffff3333),510,365,0,0);
															mUpperBtn.EnableTouched = false;
															mUpperBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
														}
														
														mInfoEngine.setInfoText("sxxjnum","ty_all26",nextLevel+"星",Util.colorFromHex(0xffffffff),510,327,0,0);
													}else{
														// Star level too low: effect, gold cost and the star
														// requirement (in red) are still shown, and the
														// button stays disabled.
														mInfoEngine.removeInfoText("clbz");
														String des1 = "";
														if(GamingScenes.UserInfo.SkillInfoMap.get(nextskillid)!=null){
															des1 = GamingScenes.UserInfo.SkillInfoMap.get(nextskillid).des;
														}
														
														String fonts2 = CardUtil.getFontRes(des1, 22);
														mFontRes.add(fonts2);
														mInfoEngine.setInfoText("sjxgdes",fonts2,des1,Util.colorFromHex(0xffFFFFFF),337,477,245, 0, 0);
														if(GamingScenes.UserInfo.User.getInt("Gold")>=((int)Math.pow(nextLevel-1, 2)*2000)){
															mInfoEngine.setInfoText("sxjbnum","ty_all26",""+((int)Math.pow(nextLevel-1, 2)*2000),Util.colorFromHex(0xffffffff),510,365,0,0);
														}else{
															mInfoEngine.setInfoText("sxjbnum","ty_all26",""+((int)Math.pow(nextLevel-1, 2)*2000),Util.colorFromHex(0xffff3333),510,365,0,0);
														}
														
														mInfoEngine.setInfoText("sxxjnum","ty_all26",nextLevel+"星",Util.colorFromHex(0xffff3333),510,327,0,0);
														mUpperBtn.EnableTouched = false;
														mUpperBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
													}
													break;
												}														
											}
											// A second scan for the chip entry; if none exists,
											// "(0/1)" is shown in red and the button stays
											// disabled from the reset above.
											boolean isHavechips = false;
											for(int i = 0;i<GamingScenes.UserInfo.Skillchips.length();i++){
												JSONObject obj = GamingScenes.UserInfo.Skillchips.getJSONObject(i);
												if(obj.getString("SkillID").equals(nextskillid)){
													isHavechips = true;
													break;
												}	
											}
											if(!isHavechips){
												String des1 = "";
												if(GamingScenes.UserInfo.SkillInfoMap.get(nextskillid)!=null){
													des1 = GamingScenes.UserInfo.SkillInfoMap.get(nextskillid).des;
												}
												
												String fonts2 = CardUtil.getFontRes(des1, 22);
												mFontRes.add(fonts2);
												mInfoEngine.setInfoText("sjxgdes",fonts2,des1,Util.colorFromHex(0xffFFFFFF),337,477,245, 0, 0);
												mInfoEngine.setInfoText("xpsl", "ty_all24", "(0/1)", Util.colorFromHex(0xffff0000), 512, 695, 0, 0);
												mInfoEngine.removeInfoText("xpinfo");	
												if(GamingScenes.UserInfo.User.getInt("Gold")>=((int)Math.pow(nextLevel-1, 2)*2000)){
													mInfoEngine.setInfoText("sxjbnum","ty_all26",""+((int)Math.pow(nextLevel-1, 2)*2000),Util.colorFromHex(0xffffffff),510,365,0,0);
												}else{
													mInfoEngine.setInfoText("sxjbnum","ty_all26",""+((int)Math.pow(nextLevel-1, 2)*2000),Util.colorFromHex(0xffff3333),510,365,0,0);
												}
												if(card.getInt("StarLevel")>=nextLevel){
													mInfoEngine.setInfoText("sxxjnum","ty_all26",nextLevel+"星",Util.colorFromHex(0xffffffff),510,327,0,0);
												}else{
													mInfoEngine.setInfoText("sxxjnum","ty_all26",nextLevel+"星",Util.colorFromHex(0xffff3333),510,327,0,0);													
												}	
											}
										}else{
											mUpperBtn.EnableTouched = false;
											mUpperBtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
											mMainMat.GameResourceId = "";
											mTubiao.GameResourceId = "chipschoose_jineng_tubiao_hui";
											mInfoEngine.removeInfoText("sxjbnum");
											mInfoEngine.removeInfoText("sjxgdes");
											mInfoEngine.removeInfoText("sxxjnum");
											mInfoEngine.removeInfoText("clbz");
											ErrorProcess.processGameErrorCode("无法升级技能", mApp);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}							
						}
					}
				}else
					stepUI(te, ke);
				// The menu is not stepped while the picker's result is 2.
				if (mMainCardSelLogic.getResult() != 2) {
					mMainMenu.step(te, ke);
					// Any menu result other than Show leaves this screen: the Main scene uses exit
					// animation type 0, every other scene type 2.
					if (mMainMenu.getResult()!=null && mMainMenu.getResult() != GameStateManager.GameScene.Show) {
						mWhichScene = mMainMenu.getResult();
						mScenesAnim.IsStartOut = true;
						if(mWhichScene == GameStateManager.GameScene.Main){
							mScenesAnim.setAnimtype(0);
						}else{
							mScenesAnim.setAnimtype(2);
						}
					}
				}
				DrawEngine.getInstance().Draw();
			}			
		} catch (GameException e) {
			Log.d("eeee", e.getMessage());
			e.printStackTrace();
		}
	}
	
	/***
	 * 升级动画，动画结束时返回true
	 * @return
	 */
	private boolean stepUpperAnim(){
		// Phase one: each call spins the chip 15 degrees and moves it 12 along x and 6 along y
		// toward the slot center, clamping at it. From (474,615) to (184,488), x reaches 184 after
		// 25 calls (474-300 is clamped), y after 22. Once both coordinates match, the flash
		// appears at alpha 0.3 and the chip is hidden, which starts phase two.
		if(!mMainMat.GameResourceId.equals("")){
			mMainMat.AngleDgree-=15;
			if(mMainMat.AngleDgree<=-360){
				mMainMat.AngleDgree = 0;
			}
			mMainMat.WorldCenterX-=12;
			mMainMat.WorldCenterY-=6;
			if(mMainMat.WorldCenterX<=mMainCardSlot.WorldCenterX){
				mMainMat.WorldCenterX = mMainCardSlot.WorldCenterX;
			}
			if(mMainMat.WorldCenterY<=mMainCardSlot.WorldCenterY){
				mMainMat.WorldCenterY = mMainCardSlot.WorldCenterY;
			}
			if(mMainMat.WorldCenterX==mMainCardSlot.WorldCenterX&&mMainMat.WorldCenterY==mMainCardSlot.WorldCenterY){
				mWhite.GameResourceId = "whitecard_CardDetail-white";
				mWhite.Alpha = 0.3f;
				mMainMat.GameResourceId = "";
			}
		}else{
			// Phase two: the flash fades in by 0.05 per call to 1, about 14 calls from 0.3, then
			// fades out by 0.1 per call.
			if(!mWhite.UserDataBln0){
				mWhite.Alpha+=0.05f;
				if(mWhite.Alpha>=1){
					mWhite.UserDataBln0 = true;
					mWhite.Alpha = 1;
				}
			}else{
				if(!mWhite.AnimAlphaOn){
					mWhite.Alpha-=0.1;
					if(mWhite.Alpha<=0){
						mWhite.Alpha = 0.0f;
						try {
							mWhite.AnimAlphaOn  = true;
							// Once the fade-out reaches 0, the frame animation is registered on
							// the flash item; AnimAlphaOn is set first so this happens once.
							mAnimationFilterEngine.registFrameAnimation(mWhite.Id, "skillup_animation");
						} catch (GameException e) {
							e.printStackTrace();
						}
					}
				}else{
					// Phase three ends when the filter engine no longer reports an animation for
					// the flash. All animated fields return to their Initialize values so the next
					// upgrade can replay.
					if(mAnimationFilterEngine.queryAnimationByItem(mWhite.Id)==null){
						mWhite.UserDataBln0 = false;
						mWhite.GameResourceId = "";
						mWhite.Alpha = 0.0f;
						mWhite.Width = 285;
						mWhite.Height = 396;
						mWhite.AnimAlphaOn = false;
						mMainMat.WorldCenterX = 474;
						mMainMat.WorldCenterY = 615;
						mMainMat.GameResourceId = "";
						mMainMat.AngleDgree = 0;						
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void doDispose() {
		try {
			// Frees the chosen card's resources before base disposal; failures are ignored.
			if (mMainCard.UserData != null) {
				CardUtil.recycleCardRes(mMainCard);
			}
		} catch (Exception e) {
		}
		super.doDispose();
	}

	/**
	 * process data from server
	 * 
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		// Any server "Error" field is shown, and the command is not processed further.
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		} else if (resey.getCmd().equals("Card.SkillUpgrade")) {
			JSONObject result = resey.getResponseJSONObj();
			// Replaces the cached user and refreshes the header so the gold spent is shown.
			GamingScenes.UserInfo.User = result.getJSONObject("User");
			MainHeadLogic.getInstance().updateView();
			JSONObject job = result.getJSONObject("Card");
			// Replaces every list entry whose ID matches the upgraded card, and the map entry
			// under that ID.
			for (int i = 0; i < GamingScenes.UserInfo.CardList.length(); i++) {
				JSONObject jobj = GamingScenes.UserInfo.CardList.getJSONObject(i);
				if (jobj.getInt("ID") == job.getInt("ID")) {
					GamingScenes.UserInfo.CardList.put(i, job);
					GamingScenes.UserInfo.CardsMap.put(String.valueOf(jobj.getInt("ID")), job);
				}
			}
			GamingScenes.UserInfo.Skillchips = result.getJSONArray("SkillChips");
			Log.d("wxh", "Skillchips:" + GamingScenes.UserInfo.Skillchips.toString());
			if (result.has("Titles"))
				GamingScenes.UserInfo.Medals = result.getJSONArray("Titles");
			// Preloads up to eleven frames, "fanguang-0" to "fanguang-10", and stops at the first
			// one that fails to load.
			for(int i = 0;i<=10;i++){
				try {
					ResourceEngine.getInstance().loadTextureAtlasResByID("heti3bg", "fanguang-"+i);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}	
			// Starts the upgrade animation on the next step call and disables the button so the
			// request cannot be resent meanwhile.
			mIsStartUpateAnim = true;
			mUpperBtn.EnableTouched = false;
			mUpperBtn.GameResourceId ="tybtn_tanchu_btn_tongyong_gray";
			
			ErrorProcess.processGameErrorCode("技能升级成功", mApp);

		}
	}

	
	}
