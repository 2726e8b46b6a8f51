/*
 * Runs a New Year prize-wheel scene: twelve gift slots in a ring around a centre point, a draw
 * button and a snow counter. A touch on the button either opens a recharge dialog or posts an
 * NyActivity.Draw request. onUpdateData takes the winning slot from the reply, refreshes the
 * shared GamingScenes.UserInfo and starts the roll. step then runs one phase per frame: the entry
 * transition, the exit transition, the roll in doRollAnim (a highlight that speeds up, holds full
 * speed, then slows onto the prize slot), and the prize animation (setGetDraw, then doGetAnim).
 * Touches are handled only while no roll is running.
 */
package com.dravitia.card.gamelogic.newyear;

import android.graphics.PointF;

import com.badlogic.gdx.Gdx;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.ZBDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.daily.DailyActivityLogic;
import com.dravitia.card.gamelogic.daily.QiangNiMeiLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.gamescenes.scenes.GameGuardQueen;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.refactor.GameStateManager.GameScene;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.baseengine.animationfilter.AnimationFilterEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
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
 * mScenesAnim, mWhichScene, isOver, mFontRes, mApp, mInterface and sendMsg are not declared here
 * and come from BaseGameLogic.
 */
public class NewYearLogic extends BaseGameLogic {
	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mContentEngine = null;
	private GameBtnEngine   mBtnsEngine = null;
	private InfoEngine mInfoEngine = null;

	private AnimationFilterEngine mAnimationFilterEngine = null;

	private MainMenuLogic mMainmenu = null;

	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mGetItem = null;
	private DrawItem[] mGifts = null;
	
	/**
	 * Engines handed to ScenesAnim for the scene transition; mBGEngine is not in this list.
	 */
	private ArrayList<EngineInterface> engs = null;

	private boolean mIsShowUnLockFrendPosAnim = false;
	private DrawItem mFriendItem = null;
	
	
	/**
	 * True once the roll has stopped and the prize animation in doGetAnim is running; it is read
	 * only while mIsRoll is true.
	 */
	private boolean mIsGet;
	/**
	 * True from startRoll until doGetAnim finishes; while it is set, step skips stepUI and the
	 * main menu, so no new draw can be requested mid-roll.
	 */
	private boolean mIsRoll;
	
	/**
	 * Seconds to wait before highlighting the next slot: starts at 0.8, falls 0.1 per step to a
	 * floor of 0.03, then rises 0.1 per step during the slowdown, capped at 0.7.
	 */
	private float mWaittingTime = 0.8f;
	/**
	 * Time accumulated since the last highlight; reset to 0 on each step.
	 */
	private float mWaittingTimeStep;
	/**
	 * Slot highlighted on the next step; wraps from 11 back to 0.
	 */
	private int mGiftIndex;
	
	
	/**
	 * Point the prize flies to, at x 320 and 60 below the row of slots 4 and 11: with mBg1's top
	 * edge at 836, y = 960-(124+330.5)-60 = 445.5.
	 */
	private PointF pcf;
	private DrawItem mOneRoll;
	private DrawItem mSnow;
	
	/**
	 * Set once the highlight lands on mGetIndex during the slowdown; after that no more steps are
	 * taken and only the remaining glints fade.
	 */
	private boolean isRollPendingOver = false;
	
	/**
	 * Slot six steps before mGetIndex on the ring; reaching it at full speed starts the slowdown.
	 */
	private int mStartSlowIndex;
	
	/**
	 * Zero-based prize slot, taken from the first entry of the reply's IDs array minus one.
	 */
	private int mGetIndex;
	
	private boolean isstartslowdown;
	
	/**
	 * Counts steps taken at the 0.03 s floor; full speed continues until the count exceeds 72 and
	 * the slowdown slot comes round.
	 */
	private int maxspeedcount;
	
	/**
	 * Registers the four engines with the shared DrawEngine; ScenesAnim is built over only the
	 * content, button and info engines.
	 */
	public NewYearLogic(GameApplication app, SceneInterface mf, int scenetype) throws GameException {
		super(app, mf);
		
		mBGEngine = new GameObjectsEngine();
		mContentEngine = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();

		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mContentEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		
		engs = new ArrayList<EngineInterface>();
		engs.add(mContentEngine);

		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);
		
		mScenesAnim = new ScenesAnim(engs,scenetype); 
	}
	
	@Override
	public void Initialize() {
		try {
			mMainmenu = new MainMenuLogic(mApp, mInterface, -3);
		} catch (GameException e) {
			e.printStackTrace();
		}
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		mBackground.WorldCenterX = 320f;
		mBackground.WorldCenterY = 480f;
		
		// mBg1 must be set up before pcf and the gifts, because both read its WorldCenterY and
		// Height: its top edge is 480+712/2 = 836.
		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "newyeargift_yuandan_bg";
		mBg1.Width = 640;
		mBg1.Height = 712;
		mBg1.WorldCenterX = 320f;
		mBg1.WorldCenterY = 480f;
		
		pcf = new PointF();
		pcf.y = 960-(960-(mBg1.WorldCenterY+mBg1.Height/2f)+330.5f)-60;
		pcf.x = 320;
		
		

		mBGEngine.addToDrawList(mBackground);
		mContentEngine.addToDrawList(mBg1);
		
		// Twelve 99x99 slots, each with three sub-draws: the prize icon newyeargift_jiangli1..12,
		// a 110 snow frame, and a 120 white light that starts transparent and is the layer doGlint
		// flashes.
		mGifts = new DrawItem[12];
		for(int i = 0; i < mGifts.length; i++)
		{
			mGifts[i] = new DrawItem();
			mGifts[i].Id = "gift_"+i;
			mGifts[i].GameResourceId = "";
			mGifts[i].Width = 99;
			mGifts[i].Height = 99;
			mGifts[i].ZCWidth = 99;
			mGifts[i].ZCHeight = 99;
			mGifts[i].WorldCenterX = getGiftPosition(i).x;
			mGifts[i].WorldCenterY = getGiftPosition(i).y;
	
			
			mGifts[i].SubDraws = new DrawItem[3];
			mGifts[i].SubDraws[0] = new DrawItem();
			mGifts[i].SubDraws[0].Id = "gsub_"+i;
			mGifts[i].SubDraws[0].GameResourceId = "newyeargift_jiangli"+(i+1);
			mGifts[i].SubDraws[0].SubCenterX = 0;
			mGifts[i].SubDraws[0].SubCenterY = 0;
			mGifts[i].SubDraws[0].ZCWidth = 99;
			mGifts[i].SubDraws[0].ZCHeight = 99;
			
			mGifts[i].SubDraws[1] = new DrawItem();
			mGifts[i].SubDraws[1].Id = "xsub_"+i;
			mGifts[i].SubDraws[1].GameResourceId = "newyeargift_yuandan_xue";
			mGifts[i].SubDraws[1].SubCenterX = 0;
			mGifts[i].SubDraws[1].SubCenterY = 0;
			mGifts[i].SubDraws[1].ZCWidth = 110;
			mGifts[i].SubDraws[1].ZCHeight = 110;
			
			mGifts[i].SubDraws[2] = new DrawItem();
			mGifts[i].SubDraws[2].Id = "wsub_"+i;
			mGifts[i].SubDraws[2].GameResourceId = "newyeargift_yuandan_baiguang";
			mGifts[i].SubDraws[2].SubCenterX = 0;
			mGifts[i].SubDraws[2].SubCenterY = 0;
			mGifts[i].SubDraws[2].ZCWidth = 120;
			mGifts[i].SubDraws[2].ZCHeight = 120;
			mGifts[i].SubDraws[2].Alpha = 0f;
			
			mContentEngine.addToDrawList(mGifts[i]);
		}
		
		
		// mGetItem has no image until setGetDraw gives it the prize icon; doGetAnim clears the
		// image again when it finishes.
		mGetItem = new DrawItem();
		mGetItem.Id = "getgift_id";
		mGetItem.GameResourceId = "";
		mGetItem.Width = 99;
		mGetItem.Height = 99;
		mGetItem.ZCWidth = 99;
		mGetItem.ZCHeight = 99;
	
		mContentEngine.addToDrawList(mGetItem);
		
		
		mOneRoll = new DrawItem();
		mOneRoll.Id = "onerollid";
		mOneRoll.GameResourceId = "newyeargift_yuandan_btn1";
		mOneRoll.Width = 130;
		mOneRoll.Height = 63;
		mOneRoll.WorldCenterX = 320;
		mOneRoll.WorldCenterY = 183;
		mOneRoll.EnableTouched = true;
		
		// The user's Snow count is shown as this item's button text; initFormation and
		// onUpdateData rewrite it.
		mSnow = new DrawItem();
		mSnow.Id = "snowid";
		mSnow.GameResourceId = "tybg_xueqiu";
		mSnow.Width = 32;
		mSnow.Height = 32;
		mSnow.WorldCenterX = 128;
		mSnow.WorldCenterY = 693;
		mSnow.BtnText = "0";
		mSnow.BtnTextGameResourceID = "ty_all26";
		mSnow.BtnTextPosition = 1;
		mSnow.BtnTextOffsetX = 35;
		
		mBtnsEngine.addToDrawList(mOneRoll);
		mBtnsEngine.addToDrawList(mSnow);
		
		MainHeadLogic.getInstance().show();
		mMainmenu.show();
		
		initFormation();
		
		// The entry transition starts here; step does nothing else until IsComingFinish is set.
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener(){
			@Override
			public void doWhenDoneOuting() {
			}
			@Override
			public void doWhenDoneComing() {
			}});
	}
	
	/**
	 * Picks the button image by Snow count (btn1 at 1 or more, btn2 otherwise) and shows the
	 * count. It then draws the End time, as MM-dd HH:mm, of the first OActivities entry of Type 4,
	 * with its right edge at x 540 and y 702. Any exception, such as a missing key, is printed and
	 * skips the rest.
	 */
	private void initFormation() {
		try {
			if(GamingScenes.UserInfo.User.getInt("Snow") >= 1)
				mOneRoll.GameResourceId = "newyeargift_yuandan_btn1";
			else
				mOneRoll.GameResourceId = "newyeargift_yuandan_btn2";
			
			mSnow.BtnText = ""+GamingScenes.UserInfo.User.getInt("Snow");

			if(GamingScenes.UserInfo.OActivities != null)
				for(int i = 0; i < GamingScenes.UserInfo.OActivities.length(); i++)
				{
					JSONObject job = GamingScenes.UserInfo.OActivities.getJSONObject(i);
					if(job.getInt("Type") == 4)
					{
						String time = "截止时间 "+Util.toFormateDate(job.getString("End"), "MM-dd HH:mm");
						String resid = CardUtil.getFontRes(time,26);
						mInfoEngine.setInfoText("hdcxsj", resid, time, Util.colorFromHex(0xFFFFFFFF),
								540-CardUtil.getBitmapFontWidth(resid, time), 702
								,0,0);
						mFontRes.add(resid);
						break;
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each frame handles exactly one phase and ends with Draw. While the entry animation runs,
	 * nothing else happens. Once exiting, stepOuting returning true sets isOver.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			
			if(!mScenesAnim.IsComingFinish)
			{
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
				return;
			}
			if(mScenesAnim.IsStartOut)
			{
				if(mScenesAnim.stepOuting())
					isOver = true;
				DrawEngine.getInstance().Draw();
				return;
			}
			if(mIsRoll)
			{
				// The phases chain: doRollAnim returning true calls setGetDraw, which sets mIsGet,
				// so later frames run doGetAnim until it returns true and clears mIsRoll.
				if(mIsGet)
				{
					if(doGetAnim())
						mIsRoll = false;
				}
				else
				{
					if(doRollAnim())
						setGetDraw();
				}
			}
			else
			{
				stepUI(te, ke);
				mMainmenu.step(te, ke);
				// A menu result other than Show leaves the scene: Main uses exit animation type 0
				// and every other scene type 2; choosing Daily also clears
				// DailyActivityLogic.INSTANCE.
				if(mMainmenu.getResult() != null && mMainmenu.getResult() != GameScene.Show)
				{
					mScenesAnim.IsStartOut = true;
					mWhichScene = mMainmenu.getResult();
					if(mWhichScene == GameScene.Daily)
						DailyActivityLogic.INSTANCE = null;
					if(mWhichScene == GameScene.Main)
						mScenesAnim.setAnimtype(0);
					else
						mScenesAnim.setAnimtype(2);
				}
			}
			DrawEngine.getInstance().Draw();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only a touch-up on mOneRoll is acted on here; touch-downs and drags are ignored, and
	 * mBtnsEngine.step still runs on every call.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
		ArrayList<DrawItem> bts;
		if(te != null)
			if(te.IsTouchUp)
			{
				bts = mBtnsEngine.TouchedUpItems(te.TouchX, te.TouchY);
				for(DrawItem di : bts)
					if(di.Id.equals(mOneRoll.Id)) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
							
							// The dialog appears only when the user has no Snow and fewer than 100
							// Coin; with either one, a draw request is sent. The dialog's right
							// button sets the next scene to Recharge with exit animation type 2.
							if(GamingScenes.UserInfo.User.getInt("Snow") <= 0&&
									GamingScenes.UserInfo.User.getInt("Coin") < 100)
							{//need show recharge box.
								ZBDialog zbd = new ZBDialog(100, -1, "钻石不够哦，是否立即充值？");
								zbd.setRightBtnListener(new DialogClickListener() {
									@Override
									public void onClick() {
										mScenesAnim.IsStartOut = true;
										mWhichScene = GameScene.Recharge;
										mScenesAnim.setAnimtype(2);
									}}).show();
							}
							else
							{
								// The reply arrives through onUpdateData, which starts the roll;
								// nothing moves on screen until then.
								PostEntity pe = new PostEntity("NyActivity.Draw", (((Cardstart) mApp).USERID)+"", "1", "1");
								sendMsg(pe);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
			}
			else if(te.IsTouchDown)
			{
			}
			else
			{
				if(te.IsTouchDragged)
				{
				}
			}
		
		mBtnsEngine.step(te, ke);
	}
	/**
	 * Picks the slot six steps before mGetIndex on the twelve-slot ring, so the slowdown covers
	 * exactly six steps: mGetIndex 3 gives 9 (3+6), and mGetIndex 8 gives 2.
	 */
	private void setStartSlowIndex()
	{
		if(mGetIndex-6 >= 0)
			mStartSlowIndex = mGetIndex-6;
		else
			mStartSlowIndex = mGetIndex+6;
	}
	
	/**
	 * Places mGetItem over the winning slot with its icon and a 210 rotating glow behind it,
	 * resetting alpha and size. UserDataBln0 false means it has not yet reached pcf, and setting
	 * mIsGet moves step into doGetAnim.
	 */
	private void setGetDraw()
	{
		mGetItem.BackSubDraws = new DrawItem[1];
		mGetItem.BackSubDraws[0] = new DrawItem();
		mGetItem.BackSubDraws[0].Id = "subguangmang_id";
		mGetItem.BackSubDraws[0].GameResourceId = "newyeargift_yuandan_guangmang";
		mGetItem.BackSubDraws[0].ZCWidth = 210;
		mGetItem.BackSubDraws[0].ZCHeight = 210;
		mGetItem.BackSubDraws[0].UseSubAngle = true;
		mGetItem.BackSubDraws[0].SubCenterX = 0;
		mGetItem.BackSubDraws[0].SubCenterY = 0;
		
		mGetItem.Alpha = 1;
		mGetItem.Width = 99;
		mGetItem.Height = 99;
		mGetItem.ZCWidth = 99;
		mGetItem.ZCHeight = 99;
		mGetItem.UserDataBln0 = false;
		mGetItem.WorldCenterX = getGiftPosition(mGetIndex).x;
		mGetItem.WorldCenterY = getGiftPosition(mGetIndex).y;
		mGetItem.GameResourceId = "newyeargift_jiangli"+(mGetIndex+1);
		mIsGet = true;
	}
	/**
	 * Moves the prize 3 units per frame from its slot toward pcf, against the getRadiansByIndex
	 * direction. It grows 3 per frame up to 141 and spins the glow 2 degrees per frame. Slots 2 to
	 * 7 lie right of x 320, so they stop on crossing it leftward; the rest lie left and stop
	 * crossing it rightward. The item then snaps to pcf and the prize name is shown.
	 */
	private boolean doGetAnim() {
		if(!mGetItem.UserDataBln0)
		 {
			mGetItem.WorldCenterX -= 3*Math.cos(getRadiansByIndex(mGetIndex));
			mGetItem.WorldCenterY -= 3*Math.sin(getRadiansByIndex(mGetIndex));
			
			mGetItem.Width+=3;
			mGetItem.Height+=3;
			if(mGetItem.Width >= 141)
			 {
				mGetItem.Width = 141;
				mGetItem.Height = 141;
			 }
			mGetItem.BackSubDraws[0].AngleDgree += 2;
			// Example for slot 4 at (490.5, 505.5): the angle is atan(60/170.5) ≈ 0.338, so x
			// falls about 2.83 per frame and reaches 320 after 61 frames, while the width hits 141
			// after 14 frames.
			if(mGetIndex >= 2 && mGetIndex <= 7)
				if(mGetItem.WorldCenterX <= 320)
			{
					mGetItem.WorldCenterX = pcf.x;
					mGetItem.WorldCenterY = pcf.y;
					mGetItem.UserDataBln0 = true;
					mGetItem.UserDataFlt0 = 0;
					ErrorProcess.processGameErrorCode("恭喜获得["+getGiftName(mGetIndex)+"]！", mApp);
			}
			else;
			else
				if(mGetItem.WorldCenterX >= 320)
				{
					mGetItem.WorldCenterX = pcf.x;
					mGetItem.WorldCenterY = pcf.y;
					mGetItem.UserDataBln0 = true;
					mGetItem.UserDataFlt0 = 0;
					ErrorProcess.processGameErrorCode("恭喜获得["+getGiftName(mGetIndex)+"]！", mApp);
				}
			
		}
		else
		{
			// At pcf the item holds for 1.2 s with the glow still turning, then item and glow fade
			// by 0.02 per frame, about 50 frames. At zero the glow is dropped, the image cleared,
			// and true ends the roll.
			mGetItem.UserDataFlt0+=Gdx.graphics.getDeltaTime();
			if(mGetItem.UserDataFlt0 < 1.2f)
			{
				mGetItem.BackSubDraws[0].AngleDgree += 2;
				return false;
			}
			mGetItem.BackSubDraws[0].Alpha -= .02f;
			mGetItem.Alpha -= .02f;
			if(mGetItem.BackSubDraws[0].Alpha <= 0)
			{
				mGetItem.BackSubDraws[0].Alpha = 0;
				mGetItem.Alpha = 0;
				mGetItem.BackSubDraws = null;
				
				mGetItem.GameResourceId = "";
				return true;
			}
		}
		return false;
	}
	/**
	 * Each time the wait elapses, the white light of slot mGiftIndex flashes and the wait changes
	 * by phase: it speeds up to 0.03, holds that floor until maxspeedcount passes 72 and the
	 * highlight hits mStartSlowIndex, then slows until the highlight lands on mGetIndex. Glints
	 * are stepped every frame, and true comes only when the roll is pending over and every glint
	 * has faded.
	 */
	private boolean doRollAnim()
	{
		if(!isRollPendingOver)
		{
			mWaittingTimeStep = mWaittingTimeStep+Gdx.graphics.getDeltaTime();
			
			if(mWaittingTimeStep >= mWaittingTime)
			{
				doGlint(mGifts[mGiftIndex].SubDraws[2]);
				
				// Once the slowdown begins at mStartSlowIndex, the next six waits are about 0.13,
				// 0.23 … 0.63 s, and the sixth highlighted slot is mGetIndex, so the 0.7 cap is
				// not reached in this sequence.
				if(isstartslowdown)
				{
					mWaittingTime += 0.1f;
					if(mWaittingTime >= 0.7f)
						mWaittingTime = 0.7f;
					if(mGiftIndex == mGetIndex)
						isRollPendingOver = true;
				}
				else
					if(maxspeedcount <= 72)
					{
						mWaittingTime -= 0.1f;
						if(mWaittingTime <= 0.03f)
						{
							mWaittingTime = 0.03f;
							maxspeedcount++;
						}
					}
					else
						if(mGiftIndex != mStartSlowIndex)
						{
							mWaittingTime -= 0.1f;
							if(mWaittingTime <= 0.03f)
							{
								mWaittingTime = 0.03f;
							}
						}
						else if(mGiftIndex == mStartSlowIndex)
							isstartslowdown = true;
				
				mGiftIndex++;
				if(mGiftIndex >= mGifts.length)
					mGiftIndex = 0;		
				
				mWaittingTimeStep = 0;
			}
		}
		// At full speed the glints overlap, so several slots can be fading at once, and the final
		// result waits for all of them.
		boolean isAllover = true;
		for(int i = 0; i < mGifts.length; i++)
			if(mGifts[i].SubDraws[2].UserDataBln1)
			{
				stepGlint(mGifts[i].SubDraws[2]);
				isAllover = false;
			}
		if(isAllover && isRollPendingOver)
		{
			return true;
		}
		return false;
	}

	/**
	 * Resets every roll field to its starting value; mGetIndex and mStartSlowIndex must already be
	 * set, as onUpdateData does just before calling this.
	 */
	private void startRoll() {
		isRollPendingOver = false;
		mWaittingTimeStep = 0;
		mWaittingTime = 0.8f;
		maxspeedcount = 0;
		mGiftIndex = 0;
		isstartslowdown = false;
		
		
		mIsRoll = true;
		mIsGet = false;
	}

	/**
	 * UserDataBln1 marks the light active and UserDataBln0 false puts it in the rising phase;
	 * alpha is not reset, so a light retriggered while fading rises from its current value.
	 */
	private void doGlint(DrawItem di)
	{
		di.UserDataBln1 = true;
		di.UserDataBln0 = false;
	}
	/**
	 * Rises 0.1 per frame to 1 (10 frames), then falls 0.02 per frame to 0 (50 frames), then
	 * clears both flags so doRollAnim counts it as finished.
	 */
	private void stepGlint(DrawItem di)
	{
		if(di.UserDataBln1)
		{
			if(!di.UserDataBln0)
			{
				di.Alpha += 0.1;
				if(di.Alpha >= 1)
				{
					di.Alpha = 1;
					di.UserDataBln0 = true;
				}
			}
			else if(di.UserDataBln0)
			{
				di.Alpha -= 0.02;
				if(di.Alpha <= 0)
				{
					di.Alpha = 0;
					di.UserDataBln0 = false;
					di.UserDataBln1 = false;
				}
			}
		}
	}
	
	
	/**
	 * Slots form a ring: 0 to 3 on the row at offset 219.5, 3 to 6 in column x 490.5, 6 to 9 on
	 * the row at offset 551.5, and 9 to 11 in column x 152.5. Each y is mBg1's top edge 836 minus
	 * the offset, e.g. slot 4 is 836-330.5 = 505.5. Indexes outside 0 to 11 take slot 0's place.
	 */
	private PointF getGiftPosition(int index)
	{
		PointF pf = new PointF();
		switch(index)
		{
		case 11:
			pf.x = 152.5f;
			pf.y = 960-(960-(mBg1.WorldCenterY+mBg1.Height/2f)+330.5f);
			break;
		case 10:
			pf.x = 152.5f;
			pf.y = 960-(960-(mBg1.WorldCenterY+mBg1.Height/2f)+441.5f);
			break;
		case 9:
			pf.x = 152.5f;
			pf.y = 960-(960-(mBg1.WorldCenterY+mBg1.Height/2f)+551.5f);
			break;
		case 8:
			pf.x = 265.5f;
			pf.y = 960-(960-(mBg1.WorldCenterY+mBg1.Height/2f)+551.5f);
			break;
		case 7:
			pf.x = 377.5f;
			pf.y = 960-(960-(mBg1.WorldCenterY+mBg1.Height/2f)+551.5f);
			break;
		case 6:
			pf.x = 490.5f;
			pf.y = 960-(960-(mBg1.WorldCenterY+mBg1.Height/2f)+551.5f);
			break;
		case 5:
			pf.x = 490.5f;
			pf.y = 960-(960-(mBg1.WorldCenterY+mBg1.Height/2f)+441.5f);
			break;
		case 4:
			pf.x = 490.5f;
			pf.y = 960-(960-(mBg1.WorldCenterY+mBg1.Height/2f)+330.5f);
			break;
		case 3:
			pf.x = 490.5f;
			pf.y = 960-(960-(mBg1.WorldCenterY+mBg1.Height/2f)+219.5f);
			break;
		case 2:
			pf.x = 377.5f;
			pf.y = 960-(960-(mBg1.WorldCenterY+mBg1.Height/2f)+219.5f);
			break;
		case 1:
			pf.x = 265.5f;
			pf.y = 960-(960-(mBg1.WorldCenterY+mBg1.Height/2f)+219.5f);
			break;
		case 0:
		default:
			pf.x = 152.5f;
			pf.y = 960-(960-(mBg1.WorldCenterY+mBg1.Height/2f)+219.5f);
			break;
		}
		return pf;
	}
	// direction from the centre point to the gift slot, corrected for the left half-plane
	private double getRadiansByIndex(int index)
	{
		PointF pf = getGiftPosition(index);
		float dy = pf.y-pcf.y; 
		float dx = pf.x-pcf.x;
		double radian = Math.atan(dy/dx);
		
		// dx is never zero, since no slot sits at x 320. Example for slot 9 at (152.5, 284.5): dx
		// is -167.5 and dy is -161, atan gives about 0.766, and adding π gives about 3.91, whose
		// cosine and sine are both negative.
		if(dy > 0 && dx < 0)
			radian += Math.PI;
		if(dy < 0 && dx < 0)
			radian += Math.PI;
		return radian;
	}
	
	
	/**
	 * Clears other scenes' static state unless the next scene uses it: ItemID is kept only for
	 * GuardQueen or its battle, DailyActivityLogic.INSTANCE for Daily or Battle, and GrabID for
	 * QiangNiMei or BattleOfGrab.
	 */
	@Override
	public GameStateManager.GameScene toWhichScene()
	{
		if(mWhichScene != GameScene.BattleOfGuardQueen
				&& mWhichScene != GameScene.GuardQueen)
			GameGuardQueen.ItemID = -1;
		if(mWhichScene != GameScene.Daily
				&& mWhichScene != GameScene.Battle)
			DailyActivityLogic.INSTANCE = null;
		if(mWhichScene != GameScene.BattleOfGrab && 
				mWhichScene != GameScene.QiangNiMei)
			QiangNiMeiLogic.GrabID = -1;
		return mWhichScene;
	}
	

	/**
	 * A reply with an Error key is only reported, so no roll starts. For NyActivity.Draw, IDs[0]
	 * is one-based: a value of 5 means slot 4.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		if (resjson.has("Error")) 
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		else
		{
			if (resey.getCmd().equals("NyActivity.Draw")) {
				mGetIndex = resey.getResponseJSONObj().getJSONArray("IDs").getInt(0)-1;
				
				// The reply's User replaces the shared user object, and the header is refreshed
				// from it.
				GamingScenes.UserInfo.User = resjson.getJSONObject("User");
				MainHeadLogic.getInstance().initUserInfo(false);
				
				int i, len;

				// New cards are appended to CardList and indexed in CardsMap under their ID as a
				// string; a JSONException stops the loop but keeps the cards already added.
				if (resjson.has("Cards")) {
					JSONArray cards = resjson.getJSONArray("Cards");
					try {
						for (i = 0, len = cards.length(); i < len; i++)
						{
							JSONObject card = cards.getJSONObject(i);
							GamingScenes.UserInfo.CardList.put(card);
							GamingScenes.UserInfo.CardsMap.put(String.valueOf(card.getInt("ID")), card);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (resjson.has("CardChips")) {
					JSONArray newChips = resjson.getJSONArray("CardChips");

					for (i = 0, len = newChips.length(); i < len; i++) {
						JSONObject newChip = newChips.getJSONObject(i);
						addCardChip(newChip);
					}
				}

				if(resjson.has("PCards"))
				{
					JSONArray pcards = resjson.getJSONArray("PCards");
					for (i = 0, len = pcards.length(); i < len; i++) 
					{
						GamingScenes.UserInfo.PCardList.put(pcards.getJSONObject(i));
					}
				}
				
				// The button image and count follow the same rule as initFormation; the slowdown
				// slot is then set before startRoll begins the animation.
				mSnow.BtnText = ""+GamingScenes.UserInfo.User.getInt("Snow");
				if(GamingScenes.UserInfo.User.getInt("Snow") >= 1)
					mOneRoll.GameResourceId = "newyeargift_yuandan_btn1";
				else
					mOneRoll.GameResourceId = "newyeargift_yuandan_btn2";
				
				setStartSlowIndex();
				startRoll();
			}
		}
	}

	
	/**
	 * Replaces, in place, the first CardChipList entry whose CardID matches the new chip; when
	 * none matches, the chip is appended at the end.
	 */
	private void addCardChip(JSONObject chip)
	{
		JSONArray chips = GamingScenes.UserInfo.CardChipList;
	
		try {
			for(int i = 0, len = chips.length(); i < len; i++)
			{
				JSONObject tc = chips.getJSONObject(i);
				if(tc.getString("CardID").equals(chip.getString("CardID")))
				{
					chips.put(i, chip);
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		chips.put(chip);
	}
	
	
	@Override
	public void doDispose()
	{
		super.doDispose();
	}

	
	  
	/**
	 * Name shown in the prize message for a slot index; any other index gives an empty string.
	 */
	private String getGiftName(int index)
 	{
		String name = "";
		switch(index)
		{
		case 0:
			name = "元旦五星卡碎片";break;
		case 1:
			name = "中级生命卡";break;
		case 2:
			name = "一波金币卡";break;
		case 3:
			name = "高级攻击卡";break;
		case 4:
			name = "元旦四星卡碎片";break;
		case 5:
			name = "一波经验卡";break;
		case 6:
			name = "金币";break;
		case 7:
			name = "元旦五星卡";break;
		case 8:
			name = "一大波经验卡";break;
		case 9:
			name = "一小波经验卡";break;
		case 10:
			name = "元旦四星卡";break;
		case 11:
			name = "一小波金币卡";break;
		}
		return name;
 	}

}
