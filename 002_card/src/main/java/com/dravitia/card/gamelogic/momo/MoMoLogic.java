/*
 * Runs a card-draw screen with five draw buttons, each showing a price or free label, plus
 * countdown texts for a free-draw cooldown and two timed offers. A button press sends a
 * "Lottery.Draw" request through sendMsg, and a timer expiry sends "Lottery.Get". onUpdateData
 * applies the reply to the shared GamingScenes.UserInfo state, refreshes every button, and for a
 * draw builds and starts a reveal animation. step is the per-frame entry, and one layer takes each
 * frame in priority order: the scene transition, then the reveal animation, then the ten-card
 * animation or card detail view, then the menu and buttons. Guide checkpoints in
 * UserInfo.CheckPoint advance on draw replies and after guide conversations.
 */
package com.dravitia.card.gamelogic.momo;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.conversation.ConversationListener;
import com.dravitia.card.conversation.ConversationManager;
import com.dravitia.card.dialog.BaseDialog;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.ThreeBtnDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.animations.momoanim.MoMoTenanim;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamelogic.data.carddata.FateCardData;
import com.dravitia.card.gamelogic.girl.GirlsLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamelogic.raid.RaidLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.guide.GuideActionLogic;
import com.dravitia.card.guide.GuideArea;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.UserInfoUtil;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoMoLogic extends BaseGameLogic
{

	/**
	 * Holds only the full-screen background; mBGEngine2 holds the panel and frame behind the
	 * buttons.
	 */
	private GameObjectsEngine  mBGEngine         = null;
	private GameObjectsEngine  mBGEngine2        = null;
	private GameBtnEngine      mBtnsEngine       = null;
	private InfoEngine         mInfoEngine       = null;
	/**
	 * Holds the reveal-animation items; it is removed from DrawEngine when a reveal ends and
	 * registered again by loadMomoAnim.
	 */
	private GameObjectsEngine  mAnimEninge       = null;
	/**
	 * Plays the frame animations registered on the mAnimD items; step advances it by a fixed 0.02
	 * each frame while a reveal is showing.
	 */
	private AnimationFilterEngine mAnimationFilterEngine = null;
	private AnimationFilterEngine mAnimationFilterEngine2 = null;
	private MainMenuLogic mMainMenu      = null;
	/**
	 * First awarded card of a draw that did not return ten cards; it is handed to CardInfoLogic
	 * once the reveal settles.
	 */
	private JSONObject         mJGetCard         = null;
	private DrawItem           mCard             = null;
	private DrawItem           mBackground       = null;
	private DrawItem           mBg1              = null;
	
	private DrawItem           mBackbtn          = null;
	/**
	 * Buttons for LotteryID 1 to 5 in order; UserDataInt0 holds the current price, where 0 means
	 * free, and the Ids of buttons 2 to 5 end in their lottery ID so updateMomoNew can find them.
	 */
	private DrawItem mMoMo1 = null;
	private DrawItem mMoMo2 = null;
	private DrawItem mMoMo3 = null;
	private DrawItem mMoMo4 = null;
	private DrawItem mMoMo5 = null;
	
	/**
	 * Reveal layers: D0, D1 and D2 carry frame animations, D3 is the card image that grows, D4 and
	 * D5 are overlays and D6 is the fate-card text strip; UserDataBln0 marks that a stage has
	 * started.
	 */
	private DrawItem mAnimD0 = null;
	private DrawItem mAnimD1 = null;
	private DrawItem mAnimD2 = null;
	private DrawItem mAnimD3 = null;
	private DrawItem mAnimD4 = null;
	private DrawItem mAnimD5 = null;
	private DrawItem mAnimD6 = null;
	private DrawItem mAnimD7 = null;//连击
	
	private CardInfoLogic           mCardInfoLogic	   = null;
	private MoMoTenanim mTenAnim = null;
	/**
	 * Copied from CanLottery of lottery 1; it lets button 1 send a draw even when the coin check
	 * fails.
	 */
	private boolean mCanFreeMomo;
	
	/**
	 * Seconds left on a timed offer, where -1 means none; stepCD counts them down by frame time.
	 */
	private float  momo3CD = -1;//限时抽的
	private float  momo5CD = -1;//限时抽的
	private ArrayList<EngineInterface> engs = null;
	private boolean mIsShowSLMBCCanim = false;
	private List<DrawItem> mAnimList = null;
	/**
	 * FateCard value of the last draw; above 0 it selects the fate-card reveal path in stepAnim
	 * and step.
	 */
	private int mLuckCard;

	/**
	 * Static, so it outlives this screen; when it is set, the transition-done callback in
	 * Initialize asks for "Lottery.Get" to refresh the offers.
	 */
	public static boolean HasCountDown = false;
	/**
	 * Set only by fate cards 9 to 11; once true it keeps HasCountDown true in stepCD.
	 */
	private boolean mFateCountDown = false;

	/**
	 * Reveal stage: 0 grows the card, 1 slides in the fate-card strip.
	 */
	private int animstep = 0;
	/**
	 * Latched by a touch-up after stepAnim reports the reveal finished; it stays set across frames
	 * while moveup runs.
	 */
	private boolean ismoveup;
	/**
	 * Number of cards in a draw that did not return ten; it picks the combo image "momo_combo"
	 * plus that number.
	 */
	private int mOneMomoLuckCount = 1;
	private boolean mIsShowAnim;
	
	/**
	 * Combo count from the last draw reply; getMingYunDes reads it.
	 */
	private int mCombo = 0;
	
	private JSONObject userDaily = null;


	/**
	 * Registers the draw and filter engines once per instance. Only mBGEngine2, the button engine
	 * and the info engine go to ScenesAnim, so the transition does not move the full-screen
	 * background or the animation layer.
	 */
	public MoMoLogic(GameApplication app, SceneInterface mf,int scenestype) throws GameException
	{
		super(app, mf);
		mMainMenu =  new MainMenuLogic(mApp, mf,-3);

		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mAnimEninge = new GameObjectsEngine();
		mInfoEngine = new InfoEngine();
		mAnimationFilterEngine = new AnimationFilterEngine();
		mAnimationFilterEngine2 = new AnimationFilterEngine();

		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mAnimEninge);
		DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);
		DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine2);
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);
		mScenesAnim = new ScenesAnim(engs,scenestype);
	}

	/**
	 * Builds the static items and buttons and starts the entering transition; step then runs that
	 * transition before any input is handled.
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
		mBGEngine2.addToDrawList(mBg1);

		mBackbtn = new DrawItem();
		mBackbtn.Id = "back_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136;
		mBackbtn.Height = 52;
		mBackbtn.WorldCenterX = 132;
		mBackbtn.WorldCenterY = 776;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(0xfff1ecc4);
		mBackbtn.BtnDownTextColor = Util.colorFromHex(0xff5be1ff);
		mBackbtn.EnableTouched = true;
		mBtnsEngine.addToDrawList(mBackbtn);
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		// initWidgets must run before initFormation, because initFormation's updateMomoNew looks
		// the buttons up by Id and writes to mMoMo1.
		this.initWidgets();
		this.initFormation();
		mCard = new DrawItem();
		mScenesAnim.initComing();
		// Once the entering transition finishes, checkpoint 8040 plays its conversation and moves
		// the guide to 8050; any other checkpoint goes to onCardInfoClosed, which resumes a
		// pending guide step if there is one.
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			
			@Override
			public void doWhenDoneOuting() {
				
			}
			
			@Override
			public void doWhenDoneComing() {
				try {
					if (GamingScenes.UserInfo.CheckPoint == 8040) {
						ConversationManager.showConversation("guide8040",
								new ConversationListener() {

									@Override
									public void onFinish() {
										GamingScenes.UserInfo.CheckPoint = 8050;
										ConversationManager.remove();
										GuideActionLogic.getIns().showGuid8050();
									}
								});
					} else {
						MoMoLogic.this.onCardInfoClosed();
					}
					// A running countdown can be stale after coming back to this screen, so the
					// offers are fetched again.
					if(HasCountDown){
						PostEntity pe = new PostEntity("Lottery.Get", ((Cardstart) mApp).USERID + "", "1", "1");
						sendMsg(pe);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	/**
	 * Centres the title on x 320 by subtracting half its bitmap-font width, then fills the button
	 * labels if lottery data has already been loaded.
	 */
	private void initFormation() {
		try {
			mInfoEngine.setInfoText("szsjsn", "ty_all28", "摸    摸",
					Util.colorFromHex(0xffffffff),
					320 - CardUtil.getBitmapFontWidth("ty_all28", "摸    摸") / 2f,
					787, 0, 0);
			if(GamingScenes.UserInfo.Lotteries != null){
				updateMomoNew();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Lays out the panel and five buttons, buttons 1 to 3 in the row at y 198 and buttons 4 and 5
	 * at y 293. Button 1 starts free with price 0, and the others take their price from getPrice.
	 */
	private void initWidgets() {
		DrawItem momoBg = new DrawItem();
		momoBg.Id = "momoViewBg";
		momoBg.GameResourceId = "momo_momo_bg";
		momoBg.Width = 578;
		momoBg.Height = 598;
		momoBg.WorldCenterX = 320;
		momoBg.WorldCenterY = 445;
		mBGEngine2.addToDrawList(momoBg);

		mMoMo1 = new DrawItem();
		mMoMo1.Id = "momo_free1";
		mMoMo1.GameResourceId = "momo_momo_btn1";
		mMoMo1.Width = 142;
		mMoMo1.Height = 56;
		mMoMo1.ZCWidth = 142;
		mMoMo1.ZCHeight = 56;
		mMoMo1.WorldCenterX = 140;
		mMoMo1.WorldCenterY = 198;
		mMoMo1.EnableTouched = true;
		mMoMo1.UserDataInt0 = 0;
		this.createSubDraw(mMoMo1,"免费摸一次",true);
		mBtnsEngine.addToDrawList(mMoMo1);
		
		mMoMo2 = new DrawItem();
		mMoMo2.Id = "momo_qiangzhi2";
		mMoMo2.GameResourceId = "momo_momo_btn2";
		mMoMo2.Width = 142;
		mMoMo2.Height = 56;
		mMoMo2.ZCWidth = 142;
		mMoMo2.ZCHeight = 56;
		mMoMo2.WorldCenterX = 320;
		mMoMo2.WorldCenterY = 198;
		mMoMo2.EnableTouched = true;
		mMoMo2.UserDataInt0 = getPrice(2);
		this.createSubDraw(mMoMo2,mMoMo2.UserDataInt0+"摸一次",false);
		mBtnsEngine.addToDrawList(mMoMo2);
		
		mMoMo3 = new DrawItem();
		mMoMo3.Id = "momo_qiangzhi3";
		mMoMo3.GameResourceId = "momo_momo_btn3";
		mMoMo3.Width = 142;
		mMoMo3.Height = 56;
		mMoMo3.ZCWidth = 142;
		mMoMo3.ZCHeight = 56;
		mMoMo3.WorldCenterX = 504;
		mMoMo3.WorldCenterY = 198;
		mMoMo3.EnableTouched = true;
		mMoMo3.UserDataInt0 = getPrice(3);
		this.createSubDraw(mMoMo3,mMoMo3.UserDataInt0+"摸一次",false);
		mBtnsEngine.addToDrawList(mMoMo3);
		
		mMoMo4 = new DrawItem();
		mMoMo4.Id = "momo_qiangzhi4";
		mMoMo4.GameResourceId = "momo_momo_btn2";
		mMoMo4.Width = 142;
		mMoMo4.Height = 56;
		mMoMo4.ZCWidth = 142;
		mMoMo4.ZCHeight = 56;
		mMoMo4.WorldCenterX = 320;
		mMoMo4.WorldCenterY = 293;
		mMoMo4.EnableTouched = true;
		mMoMo4.UserDataInt0 = getPrice(4);
		this.createSubDraw(mMoMo4,mMoMo4.UserDataInt0+"十连摸",false);
		mBtnsEngine.addToDrawList(mMoMo4);
		
		mMoMo5 = new DrawItem();
		mMoMo5.Id = "momo_qiangzhi5";
		mMoMo5.GameResourceId = "momo_momo_btn3";
		mMoMo5.Width = 142;
		mMoMo5.Height = 56;
		mMoMo5.ZCWidth = 142;
		mMoMo5.ZCHeight = 56;
		mMoMo5.WorldCenterX = 504;
		mMoMo5.WorldCenterY = 293;
		mMoMo5.EnableTouched = true;
		mMoMo5.UserDataInt0 = getPrice(5);
		this.createSubDraw(mMoMo5,mMoMo5.UserDataInt0+"十连摸",false);
		mBtnsEngine.addToDrawList(mMoMo5);
		
		
		if(CardUtil.isSLMBCC())
		{
			showSLMBCCtip();
		}
	}
	
	/**
	 * Builds six icons in a row. x is 420 + (i-1)*30 + 15.5 - 1.8*i, so i=1 gives 433.7 and i=2
	 * gives 461.9. Each icon waits 5*i frames before its first hop and 50 frames between hops.
	 */
	private void showSLMBCCtip()
	{
		mAnimList = new ArrayList<DrawItem>();
		mIsShowSLMBCCanim = true;
		for(int i = 1;i <= 6;i++)
		{
			DrawItem card = new DrawItem();
			card.Id = "slmbccIcon_" + i;
			card.GameResourceId = "momo_momo_bichu"+i;
			card.Width = 31f;
			card.Height =35f;
			card.WorldCenterX = 420+(i - 1) * 30 + card.Width / 2 - i*1.8f;
			card.WorldCenterY = 665f-17f;
			card.UserDataInt0 = -i*5;
			card.UserDataInt1 = 50;
			card.UserDataBln0 = false;
			mBtnsEngine.addToDrawList(card);
			mAnimList.add(card);
		}
	}
	
	/**
	 * Called once per frame. A negative UserDataInt0 counts up as a delay. At 0 the icon starts a
	 * hop: UserDataBln1 true moves it 2.5 per frame from 648 to 665, which takes 7 frames with a
	 * clamp, and false moves it back. On return it waits UserDataInt1 frames again.
	 */
	private void stepSLMBCCanim()
	{
		for(DrawItem card : mAnimList)
		{
			if(card.UserDataInt0 < 0)
			{
				card.UserDataInt0++;
				if(card.UserDataInt0 >= 0)
				{
					card.UserDataBln0 = true;
					card.UserDataBln1 = true;
				}
			}
			if(card.UserDataBln0 == false)continue;
			if(card.UserDataBln1 == true)
			{
				card.WorldCenterY+=2.5f;
				if(card.WorldCenterY >= 665f)
				{
					card.WorldCenterY = 665f;
					card.UserDataBln1 = false;
				}
			}
			else
			{
				card.WorldCenterY-=2.5f;
				if(card.WorldCenterY <= 665f-17)
				{
					card.WorldCenterY = 665f-17;
					card.UserDataInt0 = -card.UserDataInt1;
					card.UserDataBln0 = false;
				}
			}
		}
	}
	
	/**
	 * Keeps the last three characters of the existing label, the text after the price, and puts
	 * the new price or the free text in front. For example, a price-120 label becomes the same
	 * suffix after 80 when the price drops to 80. The label must already exist, which
	 * createSubDraw in initWidgets ensures.
	 */
	private void updateSubDraw(DrawItem drawItem,int mPrice){
		DrawItem[] subs = drawItem.SubDraws;
		String price = "免费";
		if(mPrice > 0){
			price = String.valueOf(mPrice);
		}
		createSubDraw(drawItem,price+subs[0].Text.substring(subs[0].Text.length()-3),mPrice<=0?true:false);
		drawItem.UserDataInt0 = mPrice;
		
	}

	/**
	 * Fate cards 7 and 8 flag the raid screen's countdown, and 9 to 11 flag this screen's; any
	 * other id changes nothing.
	 */
	private void updateByFateCard(int id) {
		switch (id) {
		case 7:
		case 8:
			RaidLogic.HasCountDown = true;
			break;
		case 9:
		case 10:
		case 11:
			HasCountDown = true;
			mFateCountDown = true;
			break;
		}
	}
	/**
	 * Puts button 5 back to its normal art and 142x56 size and drops its countdown text and buff
	 * badge.
	 */
	private void clearMomo5(){
		mMoMo5.GameResourceId = "momo_momo_btn3";
		mMoMo5.Width = 142;
		mMoMo5.Height = 56;
		mMoMo5.ZCWidth = 142;
		mMoMo5.ZCHeight = 56;
		mInfoEngine.removeInfoText("momo5_cd");
		if (mBtnsEngine.isContainsDrawItem("rateRs")) {
			mBtnsEngine.removeDrawItem("rateRs");
		}
	}
	
	private void clearMomo3(){
		mMoMo3.GameResourceId = "momo_momo_btn3";
		mMoMo3.Width = 142;
		mMoMo3.Height = 56;
		mMoMo3.ZCWidth = 142;
		mMoMo3.ZCHeight = 56;
		mInfoEngine.removeInfoText("momo3_cd");
	}
	
	/**
	 * Needs userDaily set, and a missing key throws JSONException to the caller. A positive
	 * HLSaleRs enlarges button 3 to 164x66 with sale art and a countdown. For button 5 a sale
	 * (HL10SaleRs) is checked first, and only without one is HL10RateRs used, which also adds the
	 * "rateRs" badge under the button.
	 */
	private void handleUserDaily() throws JSONException{
		momo3CD = userDaily.getInt("HLSaleRs");
		if (momo3CD > 0) {
			mMoMo3.GameResourceId = "momo_momo_btn5";
			mMoMo3.Width = 164;
			mMoMo3.Height = 66;
			mMoMo3.ZCWidth = 164;
			mMoMo3.ZCHeight = 66;
			mInfoEngine.setInfoText("momo3_cd", "ty_all20",
					"限时" + Util.toTimeFormate1(Math.round(momo3CD)),
					Util.colorFromHex(0xfffb753a), 442,
					257, 0, 0);
		} else {
			momo3CD = -1;
			clearMomo3();
		}
		
		
		momo5CD = userDaily.getInt("HL10SaleRs");
		if(momo5CD > 0){
			mMoMo5.GameResourceId = "momo_momo_btn6";
			mMoMo5.Width = 164;
			mMoMo5.Height = 66;
			mMoMo5.ZCWidth = 164;
			mMoMo5.ZCHeight = 66;
			mInfoEngine.setInfoText("momo5_cd", "ty_all20",
					"限时" + Util.toTimeFormate1(Math.round(momo5CD)),
					Util.colorFromHex(0xfffb753a),  442,
					350, 0, 0);
		}else{
			momo5CD = -1;
			clearMomo5();
		}
		if(momo5CD <= 0){
			momo5CD = userDaily.getInt("HL10RateRs");
			if(momo5CD > 0){
				mMoMo5.GameResourceId = "momo_momo_btn4";
				mMoMo5.Width = 164;
				mMoMo5.Height = 66;
				mMoMo5.ZCWidth = 164;
				mMoMo5.ZCHeight = 66;
				mInfoEngine.setInfoText("momo5_cd", "ty_all20",
						"限时" + Util.toTimeFormate1(Math.round(momo5CD)),
						Util.colorFromHex(0xfffb753a),  442,
						350, 0, 0);
				DrawItem rateRs = new DrawItem();
				rateRs.Id = "rateRs";
				rateRs.GameResourceId = "momo_momo_buff";
				rateRs.Width = 149;
				rateRs.Height = 53;
				rateRs.WorldCenterX = mMoMo5.WorldCenterX;
				rateRs.WorldCenterY = 375;
				mBtnsEngine.addToDrawList(rateRs);
			}else{
				momo5CD = -1;
				clearMomo5();
			}
		}
	}
	
	/**
	 * Builds two sub-draws: the label, and a diamond icon 30 wide, or 0 wide when free. The icon
	 * centre is -(iconW+textW)/2 + iconW/2, and the label offset is the icon centre plus half its
	 * width. With textW 80 the icon sits at -40 and the label at -25. A GameException leaves the
	 * previous SubDraws in place.
	 */
	private void createSubDraw(DrawItem drawItem,String text,boolean isFree){
		try {
			DrawItem[] subs = new DrawItem[2];
			subs[0] = new DrawItem();
			subs[0].Id = "textSub";
			subs[0].Text = text;
			String mFont = CardUtil.getFontRes(text, 20);
			mFontRes.add(mFont);
			float textW = CardUtil.getBitmapFontWidth(mFont, text);
			subs[0].GameResourceId = mFont;
			subs[0].color = Util.colorFromHex(0xffffffff);
			subs[0].SubCenterX = 0;
			subs[0].SubCenterY = 7;
			
			subs[1] = new DrawItem();
			subs[1].Id = "zuanshiIcon";
			subs[1].GameResourceId = isFree ? "" : "tybg_zuanshi";
			subs[1].ZCWidth = isFree ? 0 : 30;
			subs[1].ZCHeight = 25;
			subs[1].SubCenterX = -(subs[1].ZCWidth + textW)/2 + subs[1].ZCWidth/2;
			subs[1].SubCenterY = 0;
			
			subs[0].SubCenterX = subs[1].SubCenterX + subs[1].ZCWidth/2;
			drawItem.SubDraws = subs;
		} catch (GameException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Finds the lottery entry with this LotteryID: CanLottery true gives 0 (free), otherwise its
	 * Coin. An ID with no entry, or a JSONException, also gives 0. Only JSONException is caught
	 * here.
	 */
	private int getPrice(int momoID)
	{
		try {
			JSONArray mms = null;
			mms = GamingScenes.UserInfo.Lotteries;
			int len = mms.length();
			for(int i = 0;i < len;i++)
			{
				JSONObject m = mms.getJSONObject(i);
				if(momoID == m.getInt("LotteryID"))
				{
					return m.getBoolean("CanLottery") ? 0 : m.getInt("Coin");
				}
			}
			return 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void step(TouchEvent te, KeyEvent ke)
	{
		try
		{
			// While entering or leaving, the transition takes the whole frame and no input reaches
			// the screen.
			if(mScenesAnim.IsComingFinish==false){
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
				return ;
			}else if(mScenesAnim.IsStartOut==true){
				if(mScenesAnim.stepOuting()){
					isOver = true;
				}
				DrawEngine.getInstance().Draw();
				return ;
			}
			// stepCD runs before the reveal check, so countdowns keep ticking while a reveal is
			// showing.
			if (mIsShowSLMBCCanim)
			{
				stepSLMBCCanim();
			}
			stepCD();
			if (mIsShowAnim) {
				try {
					// stepAnim returns true once the reveal is at rest; only then does a touch-up
					// start the exit.
					if (stepAnim()) {
						if (te != null && te.IsTouchUp) {
							ismoveup = true;
						}
						if (ismoveup) {
							animstep = 0;
							// The fate-card path closes at once: it restores the dim background,
							// frees the fate textures and runs the guide hook.
							if (mLuckCard > 0) {
								mAnimEninge.removeAll();
								DrawEngine.getInstance().RemoveBaseEngine(
										mAnimEninge);
								mIsShowAnim = false;
								ismoveup = false;
								mWaitBg.Alpha = 0.6f;
								GamingScenes.recycleMomoAnim();
								ResourceEngine.getInstance().recycleTextureByResID("mingyunka");
								ResourceEngine.getInstance().removeTextureRegionByGameResID("mingyunka_momo");
								mAnimD6 = null;
								onCardInfoClosed();
							} else if (moveup()) {
								mAnimEninge.removeAll();
								DrawEngine.getInstance().RemoveBaseEngine(
										mAnimEninge);
								mCardInfoLogic = new CardInfoLogic(mApp);
								mCard.UserData = mJGetCard;
								mCardInfoLogic.show(mJGetCard, null, -1);
								mIsShowAnim = false;
								ismoveup = false;
								mWaitBg.Alpha = 0.6f;
							}
						}
					}
					mAnimationFilterEngine.Step(0.02f);
					DrawEngine.getInstance().Draw();
					// Reveal frames return here, so the menu and buttons get no input until the
					// reveal closes.
					return;
				} catch (GameException e) {
					e.printStackTrace();
				}
			}
			// The ten-card animation, then the card detail view, take input before the menu; when
			// the detail view is over it is dropped and the guide hook runs.
			if (mTenAnim != null && mTenAnim.isShow()) {
				mTenAnim.step(te, ke);
			}
			else
			 if (mCardInfoLogic != null && !mCardInfoLogic.isOver()) {
				mCardInfoLogic.step(te, ke);
			} else if (mCardInfoLogic != null && mCardInfoLogic.isOver()) {
				mCardInfoLogic = null;
				onCardInfoClosed();
			} else
			
			{
				
				mMainMenu.step(te, ke);
				// Any menu result other than Show leaves the screen, with animation type 0 for
				// Main and 2 for everything else.
				if (mMainMenu.getResult() != null
						&& mMainMenu.getResult() != GameStateManager.GameScene.Show) {
					mWhichScene = mMainMenu.getResult();
					mScenesAnim.IsStartOut = true;
					if(mWhichScene == GameStateManager.GameScene.Main){
						mScenesAnim.setAnimtype(0);
					}else {
						mScenesAnim.setAnimtype(2);
					}
				}
				stepUI(te, ke);
			}
			DrawEngine.getInstance().Draw();
		} catch (GameException e)
		{
			Log.d("eeee", e.getMessage());
			e.printStackTrace();
		}
	}

	private void onCardInfoClosed() {
		try {
			int cp = GamingScenes.UserInfo.CheckPoint;
			if( cp == 8060){
				ConversationManager.showConversation("guide8060", new ConversationListener() {
					
					@Override
					public void onFinish() {
						GamingScenes.UserInfo.CheckPoint = 8070;
						ConversationManager.remove();
						GuideActionLogic.getIns().showGuid8070();
					}
				});
			} else if(cp == 8080){
				ConversationManager.showConversation("guide8080", new ConversationListener() {
					
					@Override
					public void onFinish() {
						GamingScenes.UserInfo.CheckPoint = 8090;
						ConversationManager.remove();
						GuideActionLogic.getIns().showGuid8090();
					}
				});
			} else if(cp == 8100){
				ConversationManager.showConversation("guide8100", new ConversationListener() {
					
					@Override
					public void onFinish() {
						GamingScenes.UserInfo.CheckPoint = 8110;
						ConversationManager.remove();
						GuideActionLogic.getIns().showGuid5020();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Handles only the first button under a touch-up. The CheckPoint sent with draws 1, 2 and 3
	 * (8100, 8080, 8060) is the value onUpdateData moves the guide to from 8090, 8070 and 8050.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke)
	{
		if (te != null && te.IsTouchUp)
		{
			ArrayList<DrawItem> tre = mBtnsEngine.TouchedUpItems(te.TouchX,
					te.TouchY);
			Iterator<DrawItem> iterator = tre.iterator();
			// 只处理第一个被点中的按钮
			if (iterator.hasNext())
			{
				DrawItem di = iterator.next();
				try {
					SoundEngine.getInstance().playSound("sound_btn");
				} catch (GameException e) {
					e.printStackTrace();
				}
				if (di.Id.equals(mBackbtn.Id))
				{
					
					mWhichScene = GameStateManager.GameScene.Shop;
					mScenesAnim.IsStartOut  = true;
				}else  if(di.Id.equals(mMoMo1.Id))//免费摸摸
				{
					boolean needStore = GuideArea.isShow;
					// A draw needs enough coins for the shown price or a free draw available, and
					// then room for another card; a card-full check runs only after the coin check
					// passes.
					if(!CardUtil.isCoinEnoughToBuy(di.UserDataInt0) && !this.mCanFreeMomo)
					{
						this.showRechargeDialog();
					}
					else if(CardUtil.checkCardsFull())
					{
						showCardFullDialog();
					}
					else
					{
						PostEntity pe = new PostEntity("Lottery.Draw", ((Cardstart) mApp).USERID + "", "1", "1");//抽免费
						pe.addNameValuePair("LotteryID", "1");
						pe.addNameValuePair("tiny", "1");
						if (needStore) {
							pe.addNameValuePair("CheckPoint", "8100");
						}
						sendMsg(pe);
					}
				}else  if(di.Id.equals(mMoMo2.Id))//强制摸摸
				{
					boolean needStore = GuideArea.isShow;
					if(!CardUtil.isCoinEnoughToBuy(di.UserDataInt0))
					{
						this.showRechargeDialog();
					}
					else if(CardUtil.checkCardsFull())
					{
						showCardFullDialog();
					}
					else
					{
						PostEntity pe = new PostEntity("Lottery.Draw", ((Cardstart) mApp).USERID + "", "1", "1");
						pe.addNameValuePair("LotteryID", "2");
						pe.addNameValuePair("tiny", "1");
						if (needStore) {
							pe.addNameValuePair("CheckPoint", "8080");
						}
						sendMsg(pe);
					}
				}else  if(di.Id.equals(mMoMo3.Id))//限时摸摸 LotteryID 3
				{
					boolean needStore = GuideArea.isShow;
					if(!CardUtil.isCoinEnoughToBuy(di.UserDataInt0))
					{
						this.showRechargeDialog();
					}
					else if(CardUtil.checkCardsFull())
					{
						showCardFullDialog();
					}
					else
					{
						PostEntity pe = new PostEntity("Lottery.Draw", ((Cardstart) mApp).USERID + "", "1", "1");
						pe.addNameValuePair("LotteryID", "3");
						pe.addNameValuePair("tiny", "1");
						if (needStore) {
							pe.addNameValuePair("CheckPoint", "8060");
						}
						sendMsg(pe);
					}
				}else  if(di.Id.equals(mMoMo4.Id))//十连摸摸
				{
					if(!CardUtil.isCoinEnoughToBuy(di.UserDataInt0))
					{
						this.showRechargeDialog();
					}
					else if(CardUtil.checkCardsFull())
					{
						showCardFullDialog();
					}
					else
					{
						PostEntity pe = new PostEntity("Lottery.Draw", ((Cardstart) mApp).USERID + "", "1", "1");
						pe.addNameValuePair("LotteryID", "4");
						pe.addNameValuePair("tiny", "1");
						sendMsg(pe);
					}
				}else  if(di.Id.equals(mMoMo5.Id))//十连摸摸
				{
					if(!CardUtil.isCoinEnoughToBuy(di.UserDataInt0))
					{
						this.showRechargeDialog();
					}
					else if(CardUtil.checkCardsFull())
					{
						showCardFullDialog();
					}
					else
					{
						PostEntity pe = new PostEntity("Lottery.Draw", ((Cardstart) mApp).USERID + "", "1", "1");
						pe.addNameValuePair("LotteryID", "5");
						pe.addNameValuePair("tiny", "1");
						sendMsg(pe);
					}
				}
			}

		}

		// The button engine steps after the press is handled, on every frame that reaches stepUI.
		mBtnsEngine.step(te, ke);
	}

	/**
	 * The middle button goes to the girls screen with its sell view flagged, and the right button
	 * goes to the Update scene.
	 */
	private void showCardFullDialog() {
		BaseDialog dialog = new ThreeBtnDialog();
		dialog.show();
		dialog.setMiddleBtnListener(new DialogClickListener() {
			
			@Override
			public void onClick() {
				GirlsLogic.IsToShowSellView = true;
				mScenesAnim.IsStartOut  = true;
				mWhichScene =  GameStateManager.GameScene.Girls;
			}
		});
		dialog.setRightBtnListener(new DialogClickListener() {
			
			@Override
			public void onClick() {
				mScenesAnim.IsStartOut  = true;
				mWhichScene = GameStateManager.GameScene.Update;
			}
		});
	}
	private void showRechargeDialog()
	{
		ConfirmDialog cd = new ConfirmDialog("钻石不够啦，是否立即充值？", 1, null);
		cd.setOKBtnText("充 值");
		cd.setRightBtnListener(new DialogClickListener() {
			
			@Override
			public void onClick() {
				mWhichScene = GameStateManager.GameScene.Recharge;
				mScenesAnim.IsStartOut  = true; 
				mScenesAnim.setAnimtype(2);
			}
		}).show();
	}

	/**
	 * Only redraws the free-draw cooldown text from MoCD[0]; this method does not decrease it.
	 */
	private void stepCD()
	{
		if (GamingScenes.UserInfo.MoCD[0] > 0)
		{
			mInfoEngine.setInfoText(
					"momo_cd",
					"ty_all20",
					Util.toTimeFormate1(Math
							.round(GamingScenes.UserInfo.MoCD[0])),
					Util.colorFromHex(0xfffb753a), 92, 257, 0, 0);

		}
		// Counts the offer down by the frame time in seconds, so 2.0 with a 0.016 s frame becomes
		// 1.984 and still shows as 2. When it reaches 0 or below, the button returns to normal and
		// "Lottery.Get" fetches fresh offer data.
		if(momo3CD >= 0){
			momo3CD -= Gdx.graphics.getDeltaTime();
			mInfoEngine.setInfoText(
					"momo3_cd",
					"ty_all20",
					"限时"+Util.toTimeFormate1(Math
							.round(momo3CD)),
							Util.colorFromHex(0xfffb753a), 442, 257, 0, 0);
			if(momo3CD <= 0){
				mMoMo3.GameResourceId = "momo_momo_btn3";
				mMoMo3.Width = 142;
				mMoMo3.Height = 56;
				mMoMo3.ZCWidth = 142;
				mMoMo3.ZCHeight = 56;
				mInfoEngine.removeInfoText("momo3_cd");
				PostEntity pe = new PostEntity("Lottery.Get", ((Cardstart)mApp).USERID+"", "1", "1");
				sendMsg(pe);
			}
			
		}
		if(momo5CD >= 0){
			momo5CD -= Gdx.graphics.getDeltaTime();
			mInfoEngine.setInfoText(
					"momo5_cd",
					"ty_all20",
					"限时"+Util.toTimeFormate1(Math
							.round(momo5CD)),
							Util.colorFromHex(0xfffb753a), 442, 350, 0, 0);
			if(momo5CD <= 0){
				mMoMo5.GameResourceId = "momo_momo_btn3";
				mMoMo5.Width = 142;
				mMoMo5.Height = 56;
				mMoMo5.ZCWidth = 142;
				mMoMo5.ZCHeight = 56;
				mInfoEngine.removeInfoText("momo5_cd");
				if (mBtnsEngine.isContainsDrawItem("rateRs")) {
					mBtnsEngine.removeDrawItem("rateRs");
				}
				PostEntity pe = new PostEntity("Lottery.Get", ((Cardstart)mApp).USERID+"", "1", "1");
				sendMsg(pe);
			}
			
		}
		// Recomputed every frame from the fate flag and both offer timers.
		HasCountDown = mFateCountDown || momo5CD > 0 || momo3CD > 0;
	}

	/**
	 * For each lottery entry, IDs other than 1 refresh the matching button label and price. For ID
	 * 1, the cooldown is seeded from Seconds only when none is running, so callers set MoCD[0] to
	 * 0 first to take the server value. A free draw clears the countdown texts and sets MoCD[0] to
	 * -1.
	 */
	public void updateMomoNew() {
		try {
			for(int i = 0;i < GamingScenes.UserInfo.Lotteries.length();i++)
			{
				JSONObject lottery = GamingScenes.UserInfo.Lotteries.getJSONObject(i);
				int lid = lottery.getInt("LotteryID");
				if(lid != 1){
					DrawItem momo = mBtnsEngine.getDrawItem("momo_qiangzhi"+lid);
					updateSubDraw(momo, getPrice(lid));
				}else{
					mCanFreeMomo = lottery.getBoolean("CanLottery");
					if(GamingScenes.UserInfo.MoCD[0] <= 0){
						GamingScenes.UserInfo.MoCD[0] = lottery.getInt("Seconds");
						Log.d("zbh","momocd:"+GamingScenes.UserInfo.MoCD[0]);
					}
					if(mCanFreeMomo){
						createSubDraw(mMoMo1,"免费摸一次",true);
						mInfoEngine.removeInfoText("momo_cddes");
						mInfoEngine.removeInfoText("momo_cd");
						GamingScenes.UserInfo.MoCD[0] = -1;
					}else{
						mMoMo1.UserDataInt0 = getPrice(1);
						createSubDraw(mMoMo1,mMoMo1.UserDataInt0+"摸一次",false);
						mInfoEngine.setInfoText("momo_cddes", "ty_all20",
								"免费摸摸倒计时", Util.colorFromHex(0xffffffff),
								64, 283, 0, 0);
						mInfoEngine.setInfoText("momo_cd", "ty_all20",
								Util.toTimeFormate1(Math
										.round(GamingScenes.UserInfo.MoCD[0])),
										Util.colorFromHex(0xfffb753a), 92, 257, 0, 0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stage 0 starts the D0 and D1 animations once. When D1's animation has ended, it reveals D3
	 * and starts the D2 burst. D3 grows 55 wide per frame with height set to width*1.44 and both
	 * clamped: from 100, the seventh frame gives 485, clamped to 466, and height 698.4, clamped to
	 * 673. A fate card starts at 640 and hits 640x960 on its first frame.
	 */
	private boolean stepAnim() {
		boolean ret = false;
		try {
		if (animstep == 0) {
			if (!mAnimD0.UserDataBln0) {
				mAnimationFilterEngine.registFrameAnimation(mAnimD0.Id,
						"momohb_animation");
				mAnimD0.UserDataBln0 = true;
			}
			if (!mAnimD1.UserDataBln0) {
				mAnimationFilterEngine.registFrameAnimation(mAnimD1.Id,
						"momokp_animation");
				mAnimD1.UserDataBln0 = true;
			}

			if (!mAnimD2.UserDataBln0 && mAnimD1.UserDataBln0 && mAnimationFilterEngine.queryAnimationByItem(mAnimD1.Id) == null) {
				mAnimD3.IsDraw = true;
				mAnimationFilterEngine.registFrameAnimation(mAnimD2.Id,
						"hetibz_animation");
				mAnimD2.UserDataBln0 = true;
				mAnimD3.UserDataBln0 = true;
			}
			int endWidth = 466;
			int endHeight = 673;
			if(mLuckCard > 0){
				endWidth = 640;
				endHeight = 960;
			}
			if (mAnimD3.UserDataBln0) { 
			mAnimD3.Width += 55;
			mAnimD3.Height = mAnimD3.Width * 1.44f;
				if (mAnimD3.Width >= endWidth) {
					mAnimD3.Width = endWidth;
				}
				if (mAnimD3.Height >= endHeight) {
					mAnimD3.Height = endHeight;
				}
			}
			// Once the burst has ended and the card is full size, the D4 and D5 loops start and D4
			// fades in by 0.05 per frame. A fate card then moves to stage 1; otherwise the combo
			// image is set and the reveal counts as done.
			if(mAnimD2.UserDataBln0 && mAnimationFilterEngine.queryAnimationByItem(mAnimD2.Id) == null && mAnimD3.Width == endWidth && mAnimD3.Height == endHeight){
				mAnimD1.GameResourceId = "";
				if(mAnimationFilterEngine.queryAnimationByItem(mAnimD4.Id) == null){
					mAnimationFilterEngine.registFrameAnimation(mAnimD4.Id,"momoxx_animation");
				}
				if(mAnimationFilterEngine.queryAnimationByItem(mAnimD5.Id) == null){
					mAnimationFilterEngine.registFrameAnimation(mAnimD5.Id,"momonew_animation");
				}
				mAnimD4.Alpha += 0.05f;
				if(mAnimD4.Alpha >= 1){
					mAnimD4.Alpha = 1;
				}
				if(mLuckCard > 0){
					animstep = 1;
					mAnimD6.UserDataFlt0 = 40;
				}else{
					mAnimD7.GameResourceId = "momo_combo"+mOneMomoLuckCount;
					ret = true;
				}
				
			}
		}
		// The strip's speed grows by 20 each frame from 40, so x moves -320, -260, -180, -80, 40,
		// 180 and then clamps to 320. Alpha at 0.06 per frame needs 17 frames and height 100 to
		// 378 needs 14, so the fade decides when this returns true.
		if(animstep == 1){
			mAnimD6.Alpha += 0.06f;
			if(mAnimD6.Alpha >= 1){
				mAnimD6.Alpha = 1;
			}
			mAnimD6.Height += 20;
			if(mAnimD6.Height >= mAnimD6.ZCHeight){
				mAnimD6.Height = mAnimD6.ZCHeight;
			}
			mAnimD6.UserDataFlt0 += 20;
			mAnimD6.WorldCenterX += mAnimD6.UserDataFlt0;
			if(mAnimD6.WorldCenterX >= 320){
				mAnimD6.WorldCenterX = 320;
			}
			if(mAnimationFilterEngine.queryAnimationByItem(mAnimD4.Id) == null){
				mAnimationFilterEngine.registFrameAnimation(mAnimD4.Id,"momoxx_animation");
			}
			if(mAnimD6.Alpha == 1 && mAnimD6.Height == mAnimD6.ZCHeight && mAnimD6.WorldCenterX == 320){
				ret = true;
			}
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Moves D3, D4, D5 and D7 by 25 per frame and clamps at 551: from 480 that is 505, 530, then
	 * 551. At rest it clears the started flags so a later reveal starts fresh.
	 */
	private boolean moveup() {
		boolean ret = false;
		mAnimD3.WorldCenterY = mAnimD3.WorldCenterY + 25;
		mAnimD4.WorldCenterY = mAnimD4.WorldCenterY +  25;
		mAnimD5.WorldCenterY = mAnimD5.WorldCenterY +  25;
		mAnimD7.WorldCenterY = mAnimD7.WorldCenterY +  25;
		if (mAnimD3.WorldCenterY >= 551) {
			mAnimD3.WorldCenterY = 551;
			mAnimD4.WorldCenterY = 551;
			mAnimD5.WorldCenterY = 551;
			mAnimD7.WorldCenterY = 551;
		}
		if(mAnimD3.WorldCenterY == 551){
			mAnimD0.UserDataBln0 = false;
			mAnimD1.UserDataBln0 = false;
			mAnimD2.UserDataBln0 = false;
			mAnimD3.UserDataBln0 = false;
			mAnimD4.UserDataBln0 = false;
			mAnimD5.UserDataBln0 = false;
			mAnimD7.UserDataBln0 = false;
			ret = true;
		}
		return ret;
	}


	/**
	 * Starts the leaving transition before the base class records the target scene.
	 */
	@Override
	public void setToWhichScene(GameStateManager.GameScene scene){
		mScenesAnim.IsStartOut  = true;
		super.setToWhichScene(scene);
	}

	/**
	 * An error reply is only passed to ErrorProcess and no state changes. Each reply replaces the
	 * shared Lotteries and sets MoCD[0] to 0 before updateMomoNew, so the button labels and
	 * cooldown follow the server.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException
	{
		final JSONObject resjson = resey.getResponseJSONObj();
		if (resjson.has("Error"))
		{
			ErrorProcess.processGameErrorCode(
					resjson.getString("Error"), mApp);
		} else {
			
		try {
			if (resey.getCmd().equals("User.Sync")) {
				JSONObject result = resey.getResponseJSONObj();

				GamingScenes.UserInfo.User = result.getJSONObject("User");
				MainHeadLogic.getInstance().initUserInfo(true);
				GamingScenes.UserInfo.Lotteries = result
						.getJSONArray("Lotteries");
				GamingScenes.UserInfo.MoCD[0] = 0;
				updateMomoNew();

			} else if (resey.getCmd().equals("Lottery.Get")) {
				JSONObject result = resey.getResponseJSONObj();
				GamingScenes.UserInfo.Lotteries = result
						.getJSONArray("Lotteries");
				userDaily = result.getJSONObject("UserDaily");
				handleUserDaily();
				GamingScenes.UserInfo.MoCD[0] = 0;
				updateMomoNew();

			} else if (resey.getCmd().equals("Lottery.Draw")) {
				// Offer timers are cleared before handleUserDaily sets them again from this
				// reply's data.
				momo3CD = -1;
				momo5CD = -1;
				int cp = GamingScenes.UserInfo.CheckPoint;
				if (GuideArea.isShow) {
					if (cp == 8050) {
						GamingScenes.UserInfo.CheckPoint = 8060;
					} else if (cp == 8070) {
						GamingScenes.UserInfo.CheckPoint = 8080;
					} else if (cp == 8090) {
						GamingScenes.UserInfo.CheckPoint = 8100;
					}
					GuideActionLogic.getIns().remove();
				}
				JSONObject result = resey.getResponseJSONObj();
				if(result.has("Combo")){
					mCombo  = result.getInt("Combo");
				}
				
				userDaily = result.getJSONObject("UserDaily");
				handleUserDaily();
				GamingScenes.UserInfo.Lotteries = result
					.getJSONArray("Lotteries");
				
				// FateCard is required, and a missing key ends handling here through the catch. A
				// 0 with no AwardCards builds no reveal.
				mLuckCard = result.getInt("FateCard");
				if (mLuckCard == 0 && result.has("AwardCards")) {
					// 普通抽卡
					mOneMomoLuckCount = 1;
					JSONArray cards = result.getJSONArray("AwardCards");
					UserInfoUtil.addCards(cards);
					// Exactly ten cards use the ten-card animation; any other count reveals the
					// first card and shows the count as a combo.
					if (cards.length() ==10) {
						mTenAnim = new MoMoTenanim(cards);
						mTenAnim.show();
					}
					else {	
						mJGetCard = cards.getJSONObject(0);
						mOneMomoLuckCount = cards.length();
					// D7 must exist before loadMomoAnim, which adds it to the animation layer only
					// when it is not null.
					mAnimD7 = new DrawItem();
					mAnimD7.Id = "combo_id";
					mAnimD7.GameResourceId = "";
					mAnimD7.Width = 154;
					mAnimD7.Height = 151;
					mAnimD7.ZCWidth = 154;
					mAnimD7.ZCHeight = 151;
					mAnimD7.WorldCenterX = 468;
					mAnimD7.WorldCenterY = 729;
					loadMomoAnim();
					// Runs after loadMomoAnim because loadMomoAnim replaces D3 with a fresh item.
					CardUtil.setCardDetail(mJGetCard, mAnimD3);
					if (mJGetCard.getBoolean("New")) {
						mAnimEninge.addToDrawList(mAnimD5);
					}
					}
				}else if (mLuckCard > 0) {
				//命运卡
					mAnimD6 = new DrawItem();
					mAnimD6.Id = "mingyundes_id";
					mAnimD6.GameResourceId = "momoanim_momokuang2";
					mAnimD6.Width = 640;
					mAnimD6.Height = 100;
					mAnimD6.ZCWidth = 640;
					mAnimD6.ZCHeight = 378;
					mAnimD6.WorldCenterX = -320;
					mAnimD6.WorldCenterY = 480;
					mAnimD6.Alpha = 0;
					// D7 can still hold an earlier draw's badge, and loadMomoAnim adds it whenever
					// it is not null, so its image is blanked.
					if(mAnimD7!=null){
						mAnimD7.GameResourceId = "";
					}
					DrawItem[] oksubs = new DrawItem[1];
					oksubs[0] = new DrawItem();
					oksubs[0].Id = "oksub_id";
					oksubs[0].Text = getMingYunDes(mLuckCard);
					oksubs[0].GameResourceId = CardUtil.getFontRes(oksubs[0].Text, 26);
					mFontRes.add(oksubs[0].GameResourceId);
					oksubs[0].TextWrapWidth = 600;
					// Offsets the text left by half its wrapped width, capped at the 600 wrap.
					oksubs[0].SubCenterX = -CardUtil.getBitmapFontWrapWidth(oksubs[0].Text, oksubs[0].Text, (int)oksubs[0].TextWrapWidth)/2f;
					oksubs[0].SubCenterY = 5.5f;
					CardUtil.setSpecialColor(oksubs[0], oksubs[0].Text);
					mAnimD6.SubDraws = oksubs;
					loadMomoAnim();
					ResourceEngine.getInstance().loadTextureByResID("mingyunka","momo",0,0,640,960);
					GamingScenes.loadMomoAnim();
					// Set after loadMomoAnim, which resets D3 to 100x144; the 640x960 size makes
					// stepAnim's growth clamp on the first frame.
					mAnimD3.GameResourceId = "mingyunka_momo";
					mAnimD3.Width = 640;
					mAnimD3.Height = 960;
					updateByFateCard(mLuckCard);
					
				}
				// The user record and header refresh come last, after the reveal has been set up.
				GamingScenes.UserInfo.User = result.getJSONObject("User");
				MainHeadLogic.getInstance().initUserInfo(true);
				GamingScenes.UserInfo.MoCD[0] = 0;
				updateMomoNew();
				

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}

	}
	
	 /**
	  * Loads the frame sets (24, 20, 35, 29 and 25 frames) and resets the filter engine. It then
	  * rebuilds D0 to D5, which clears their started flags. Removing the animation engine before
	  * registering it keeps a single registration whether or not the last reveal removed it. D5 is
	  * added later only for new cards, and the dim background goes to 0.85 until step restores
	  * 0.6.
	  */
	 private void loadMomoAnim() throws Exception{
			for (int i = 0; i <= 23; i++) {
				ResourceEngine.getInstance().loadTextureAtlasResByID("heti2bg",
						"baozha-" + i);
			}
			for (int i = 0; i <= 19; i++) {
				ResourceEngine.getInstance().loadTextureAtlasResByID("momokp",
						"kp-" + i);
			}
			for (int i = 0; i <= 34; i++) {
				ResourceEngine.getInstance().loadTextureAtlasResByID("momohb",
						"hb-" + i);
			}
			for (int i = 0; i <= 28; i++) {
				ResourceEngine.getInstance().loadTextureAtlasResByID("momoxx",
						"xx-" + i);
			}
			for (int i = 0; i <= 24; i++) {
				ResourceEngine.getInstance().loadTextureAtlasResByID("momonew",
						"new-" + i);
			}
			mAnimationFilterEngine.Reset();
			mAnimD0 = new DrawItem();
			mAnimD0.Id = "anim0_id";
			mAnimD0.WorldCenterX = 320;
			mAnimD0.WorldCenterY = 480;
			
			mAnimD1 = new DrawItem();
			mAnimD1.Id = "anim1_id";
			mAnimD1.WorldCenterX = 320;
			mAnimD1.WorldCenterY = 480;
			
			mAnimD2 = new DrawItem();
			mAnimD2.Id = "anim2_id";
			mAnimD2.WorldCenterX = 300;
			mAnimD2.WorldCenterY = 480;
			
			mAnimD3 = new DrawItem();
			mAnimD3.Id = "anim3_id";
			mAnimD3.WorldCenterX = 320;
			mAnimD3.WorldCenterY = 480;
			mAnimD3.Width = 100;
			mAnimD3.Height = 144;
			
			// D3 stays hidden until stepAnim starts the burst.
			mAnimD3.IsDraw = false;
			
			mAnimD4 = new DrawItem();
			mAnimD4.Id = "anim4_id";
			mAnimD4.WorldCenterX = 320;
			mAnimD4.WorldCenterY = 480;
			mAnimD4.GameResourceId = "";
			mAnimD4.Alpha = 0;
			mAnimD4.AnimAlphaOn = true;
			
			mAnimD5 = new DrawItem();
			mAnimD5.Id = "anim5_id";
			mAnimD5.WorldCenterX = 500;
			mAnimD5.WorldCenterY = 668;
			mAnimD5.GameResourceId = "";
			
			DrawEngine.getInstance().RemoveBaseEngine(mAnimEninge);
			DrawEngine.getInstance().RegisterBaseEngine(mAnimEninge);
			mAnimEninge.removeAll();
			mWaitBg.Alpha = 0.85f;
			mAnimEninge.addToDrawList(mWaitBg);
			mAnimEninge.addToDrawList(mAnimD0);
			mAnimEninge.addToDrawList(mAnimD1);
			mAnimEninge.addToDrawList(mAnimD3);
			mAnimEninge.addToDrawList(mAnimD2);
			mAnimEninge.addToDrawList(mAnimD4);
			if(mAnimD6 != null){
				mAnimEninge.addToDrawList(mAnimD6);
			}
			if(mAnimD7 != null){
				mAnimEninge.addToDrawList(mAnimD7);
			}
			mIsShowAnim = true;
	 }
	 
	 private String getMingYunDes(int id){
		 //连击超过2时，1号命运卡改用6号的描述
		 if(id == 1 && mCombo > 2){
			 id = 6;
		 }
		 // The description comes from the shared fate-card table keyed by the possibly remapped
		 // id.
		 FateCardData data  = GamingScenes.UserInfo.FateCardDataMap.get(id);
		 return data.des;
	 }
}
