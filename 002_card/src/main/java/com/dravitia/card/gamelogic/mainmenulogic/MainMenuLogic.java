/*
 * Builds and runs the bottom navigation bar: a background strip, six page buttons spaced 95 units
 * apart, two highlight pairs and, past set checkpoints, a mail button and a head click area. The
 * constructor creates every DrawItem and locks buttons whose checkpoint or level requirement is
 * not yet met. show and remove register and unregister the three engines with DrawEngine. Each
 * frame, step drives an optional pulsing unlock animation on one button, slides the selection
 * highlight on touch down, and on touch up writes the chosen destination into result. The caller
 * reads it with getResult and resets it with clearResult.
 */
package com.dravitia.card.gamelogic.mainmenulogic;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.GameLogic;
import com.dravitia.card.gamelogic.battlelogic.BattleResult;
import com.dravitia.card.gamelogic.friend.FriendLogic;
import com.dravitia.card.gamelogic.raid.ActiveStageSelLogic;
import com.dravitia.card.gamelogic.recharge.RechargeLogic;
import com.dravitia.card.gamelogic.reward.RewardLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.guide.GuideActionLogic;
import com.dravitia.card.guide.GuideArea;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.ArrayList;

public class MainMenuLogic implements GameLogic{
	/**
	 * Ordinals 0 to 5 follow the left-to-right button order, so startUnLockAnim can compare them
	 * directly with mType.
	 */
	public enum MenuList{
		Main,
		Raid,
		
		Activity,
		Arena,
		MoMo,
		Friend;
	}
	protected GameApplication mApp = null;
	private SceneInterface msf = null;
	
	/**
	 * Not read anywhere in the code shown here.
	 */
	private int mIsSend = 0;
	private GameObjectsEngine mBGEngine = null;
	private GameBtnEngine mBtnEngine = null;
	private InfoEngine mInfoengine = null;
	
	/**
	 * All buttons hit-test by Id in step, so every Id added to mBtnEngine must be unique.
	 */
	private DrawItem mBG = null;
	private DrawItem mMainBtn = null;
	private DrawItem mRaidBtn = null;
	
	private DrawItem mArenaBtn = null;
	private DrawItem mDailyBtn = null;
	private DrawItem mShopBtn = null;
	private DrawItem mFriendBtn = null;
	/**
	 * mBtnSel1/mBtnSel2 form the selection highlight. It rests on the current page and follows a
	 * finger while it is held down.
	 */
	private DrawItem mBtnSel1 = null;
	private DrawItem mBtnSel2 = null;
	
	/**
	 * The "A" pair is a second highlight that starts invisible (Alpha 0). It only fades in and out
	 * over the button being pulsed by the unlock animation.
	 */
	private DrawItem mBtnSel1A = null;
	private DrawItem mBtnSel2A = null;
	
	private DrawItem mMail = null;
	
	/**
	 * Destination chosen by the last touch-up. It is null when nothing is pending, and Show means
	 * stay on this page.
	 */
	private GameStateManager.GameScene result = null;

	/**
	 * Index of the page this bar belongs to, matching MenuList ordinals. A button's centre x is
	 * mType * 95 + 76, so mType 3 gives 361, the arena button.
	 */
	private int mType = 0;
	
	/**
	 * Button currently running the unlock pulse, or null when no animation is active. Only one
	 * button can pulse at a time.
	 */
	private DrawItem mUnLock = null;
	public MainMenuLogic(GameApplication app, SceneInterface mf, int type) throws GameException
	{
		mApp = app;
		msf = mf;
		mType = type;
		
		mBGEngine = new GameObjectsEngine();
		mBtnEngine = new GameBtnEngine();
		mInfoengine = new InfoEngine();
		
		mBG = new DrawItem();
		mBG.Id = "mainmenubgid";
		mBG.GameResourceId = "mainmenu_zhujie_btn_bg";
		mBG.Width = 640;
		mBG.Height = 159;
		mBG.WorldCenterX = 320;
		mBG.WorldCenterY = 43.5f;
		mBGEngine.addToDrawList(mBG);
		
		mMainBtn = new DrawItem();
		mMainBtn.Id = "mainbtnid";
		mMainBtn.GameResourceId = "mainmenu_zhuye_btn_nav0";
		mMainBtn.Width = 99;
		mMainBtn.Height = 101;
		mMainBtn.WorldCenterX = 76;
		mMainBtn.WorldCenterY = 90;
		mMainBtn.EnableTouched = true;
		mMainBtn.BtnTextGameResourceID = "ty_all28";
		mMainBtn.BtnText = "主 页";
		mMainBtn.BtnTextOffsetY = -59;
		mMainBtn.Outlinebound = 2;
		
		
		mRaidBtn = new DrawItem();
		mRaidBtn.Id = "raidbtnid";
		mRaidBtn.GameResourceId = "mainmenu_zhuye_btn_nav1";
		mRaidBtn.Width = 99;
		mRaidBtn.Height = 101;
		mRaidBtn.WorldCenterX = 171;
		mRaidBtn.WorldCenterY = 90;
		mRaidBtn.EnableTouched = true;
		mRaidBtn.BtnTextGameResourceID = "ty_all28";
		mRaidBtn.BtnText = "副 本";
		mRaidBtn.BtnTextOffsetY = -59;
		mRaidBtn.Outlinebound = 2;
		
		
		mArenaBtn = new DrawItem();
		mArenaBtn.Id = "arenabtnid";
		mArenaBtn.GameResourceId = "mainmenu_zhuye_btn_nav2";
		mArenaBtn.Width = 99;
		mArenaBtn.Height = 101;
		mArenaBtn.WorldCenterX = 361;
		mArenaBtn.WorldCenterY = 90;
		mArenaBtn.EnableTouched = true;
		mArenaBtn.BtnTextGameResourceID = "ty_all28";
		mArenaBtn.BtnText = "竞技场";
		mArenaBtn.BtnTextOffsetY = -59;
		mArenaBtn.Outlinebound = 2;
		
		mDailyBtn = new DrawItem();
		mDailyBtn.Id = "friendbtnid";
		mDailyBtn.GameResourceId = "mainmenu_zhuye_btn_nav3";
		mDailyBtn.Width = 99;
		mDailyBtn.Height = 101;
		mDailyBtn.WorldCenterX = 266;
		mDailyBtn.WorldCenterY = 90;
		mDailyBtn.EnableTouched = true;
		mDailyBtn.BtnTextGameResourceID = "ty_all28";
		mDailyBtn.BtnText = "活 动";
		mDailyBtn.BtnTextOffsetY = -59;
		mDailyBtn.Outlinebound = 2;
		
		mShopBtn = new DrawItem();
		mShopBtn.Id = "shopbtnid";
		mShopBtn.GameResourceId = "mainmenu_zhuye_btn_nav4";
		mShopBtn.Width = 99;
		mShopBtn.Height = 101;
		mShopBtn.WorldCenterX = 456;
		mShopBtn.WorldCenterY = 90;
		mShopBtn.EnableTouched = true;
		mShopBtn.BtnTextGameResourceID = "ty_all28";
		mShopBtn.BtnText = "商 城";
		mShopBtn.BtnTextOffsetY = -59;
		mShopBtn.Outlinebound = 2;
		
		mFriendBtn = new DrawItem();
		mFriendBtn.Id = "morebtnid";
		mFriendBtn.GameResourceId = "mainmenu_zhuye_btn_nav5";
		mFriendBtn.Width = 99;
		mFriendBtn.Height = 101;
		mFriendBtn.WorldCenterX = 551;
		mFriendBtn.WorldCenterY = 90;
		mFriendBtn.EnableTouched = true;
		mFriendBtn.BtnTextGameResourceID = "ty_all28";
		mFriendBtn.BtnText = "好 友";
		mFriendBtn.BtnTextOffsetY = -59;
		mFriendBtn.Outlinebound = 2;
		
		mBtnSel1 = new DrawItem();
		mBtnSel1.Id = "btnsel1_id";
		mBtnSel1.GameResourceId = "mainmenu_zhuye_btn_zhuye_sel1";
		mBtnSel1.Width = 207;
		mBtnSel1.Height = 196;
		// Start the highlight on the current page's button. Sel1 sits 15 units higher than Sel2.
		mBtnSel1.WorldCenterX = mType * 95 + 76;
		mBtnSel1.WorldCenterY = 90 + 15;	
		
		mBtnSel2 = new DrawItem();
		mBtnSel2.Id = "btnsel2_id";
		mBtnSel2.GameResourceId = "mainmenu_zhuye_btn_zhuye_sel2";
		mBtnSel2.Width = 207;
		mBtnSel2.Height = 196;
		mBtnSel2.WorldCenterX = mType * 95 + 76;
		mBtnSel2.WorldCenterY = 90 + 0;
		
		mBtnSel1A = new DrawItem();
		mBtnSel1A.Id = "btnsel1A_id";
		mBtnSel1A.GameResourceId = "mainmenu_zhuye_btn_zhuye_sel1";
		mBtnSel1A.Width = 207;
		mBtnSel1A.Height = 196;
		mBtnSel1A.WorldCenterX = 266;
		mBtnSel1A.WorldCenterY = 90 + 15;
		mBtnSel1A.Alpha = 0.0f;
		
		mBtnSel2A = new DrawItem();
		mBtnSel2A.Id = "btnsel2A_id";
		mBtnSel2A.GameResourceId = "mainmenu_zhuye_btn_zhuye_sel2";
		mBtnSel2A.Width = 207;
		mBtnSel2A.Height = 196;
		mBtnSel2A.WorldCenterX = 266;
		mBtnSel2A.WorldCenterY = 90 + 0;
		mBtnSel2A.Alpha = 0.0f;
		// Sel1 pieces are added ahead of the nav buttons and Sel2 pieces after them, so each
		// highlight pair brackets the buttons in the engine's list.
		mBtnEngine.addToDrawList(mBtnSel1);
		mBtnEngine.addToDrawList(mBtnSel1A);
		mBtnEngine.addToDrawList(mMainBtn);
		mBtnEngine.addToDrawList(mRaidBtn);
		mBtnEngine.addToDrawList(mArenaBtn);
		mBtnEngine.addToDrawList(mDailyBtn);
		mBtnEngine.addToDrawList(mShopBtn);
		mBtnEngine.addToDrawList(mFriendBtn);

		mBtnEngine.addToDrawList(mBtnSel2);
		mBtnEngine.addToDrawList(mBtnSel2A);
		
		// Must run after the buttons exist, because it attaches lock overlays to them.
		updateTouchEnable();
		//mMail
		if( GamingScenes.UserInfo.CheckPoint >= 11010)
		{
			// The mail button and its count badge only exist from checkpoint 11010 on. Below that,
			// mMail stays null and a "mail_id" touch can never occur.
			mMail = new DrawItem();
			mMail.Id = "mail_id";
			mMail.GameResourceId = "mainmenu_zhujiemian_youjian";
			mMail.Width = 84;
			mMail.Height = 81;
			mMail.WorldCenterX = 603;
			mMail.WorldCenterY = 924;
			mMail.EnableTouched = true;
			mBtnEngine.addToDrawList(mMail);
			mBtnEngine.addToDrawList(MainHeadLogic.getInstance().getMailCounDraw());
		}
		
		// The head click area comes from MainHeadLogic. step handles a touch-up on
		// "mainheadClickArea" by opening Recharge.
		if( GamingScenes.UserInfo.CheckPoint >= 9010)
			mBtnEngine.addToDrawList(MainHeadLogic.getInstance().getClickBg());
			
		
	}
	
	
	
	
	/**
	 * Only ever locks. Each unmet requirement adds a lock overlay, and nothing here removes one;
	 * unlocking happens through startUnLockAnim. Main is never locked. Daily and friend share the
	 * 11010 threshold, and arena is gated by user level (below 13) instead of checkpoint.
	 */
	public void updateTouchEnable()
	{
		if( GamingScenes.UserInfo.CheckPoint < 2070)
		{
			enableMenu(mRaidBtn, false);
		}
		if( GamingScenes.UserInfo.CheckPoint < 11010)
		{
			enableMenu(mDailyBtn,false);
		}
		if( CardUtil.getUserLevel() < 13)
		{
			enableMenu(mArenaBtn,false);
		}
		if( GamingScenes.UserInfo.CheckPoint < 8030)
		{
			enableMenu(mShopBtn,false);
		}
		if( GamingScenes.UserInfo.CheckPoint < 11010)
		{
			enableMenu(mFriendBtn,false);
		}
		
	}
	
	/**
	 * The lock state lives entirely in SubDraws. Unlocking clears them, and locking replaces them
	 * with one lock icon centred on the button and sized 99x101. The button's ZC size is also set
	 * to its current size.
	 */
	private void enableMenu(DrawItem menu,boolean enable)
	{
		if(enable)
		{
			menu.SubDraws = null;
		}
		else
		{
			DrawItem[] subs = new DrawItem[1];
			subs[0] = new DrawItem();
			subs[0].Id = menu.Id + "_Lock";
			subs[0].GameResourceId = "mainmenu_zhuye_btn_suoding";
			subs[0].SubCenterX = 0.0f;
			subs[0].SubCenterY = 0.0f;
			subs[0].ZCWidth = 99;
			subs[0].ZCHeight = 101;
			menu.ZCWidth = menu.Width;
			menu.ZCHeight = menu.Height;
			menu.SubDraws = subs;
		}
	}
	/**
	 * Any non-null SubDraws counts as locked, so giving a button other sub-draws would also block
	 * it.
	 */
	private boolean isLock(DrawItem item)
	{
		if(item.SubDraws != null)
			return true;
		else
			return false;
	}
	
	
	/**
	 * Each engine is removed before it is registered, so calling show again re-registers it rather
	 * than adding a second entry. Any failure is only printed, leaving result at Show.
	 */
	public void show() {
	
		try{
			this.result = GameStateManager.GameScene.Show;
			
			DrawEngine.getInstance().RemoveBaseEngine(mBGEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mBtnEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mInfoengine);
			DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
			
			DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
			
			DrawEngine.getInstance().RegisterBaseEngine(mInfoengine);
			// A positive NewLevel from the last battle triggers the pulse on whichever button that
			// level maps to.
			if(BattleResult.NewLevel >0)
			{
				showUnLockAnim(BattleResult.NewLevel);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clearing result here means a stale destination is not reported after the bar leaves the
	 * screen.
	 */
	public void remove() {
		try{
			this.result = null;
			DrawEngine.getInstance().RemoveBaseEngine(mBGEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mBtnEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mInfoengine);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps a newly reached level to the button to pulse. Levels not listed do nothing. Most
	 * entries point at Activity or Main; level 13 points at Arena.
	 */
	private void showUnLockAnim(int level)
	{
		
		switch(level)
		{
			
			// Level 1 only pulses Activity when no reward mission is active.
			case 1:
				if(RewardLogic.CurMission == null)
				{
					startUnLockAnim(MenuList.Activity);
					
				}
				break;
			case 7:
				{
					startUnLockAnim(MenuList.Main);
				}break;
			case 8:
				{
					startUnLockAnim(MenuList.Activity);
				}break;
			case 9:
				{
					startUnLockAnim(MenuList.Activity);
				}break;
			case 10:
				{
					startUnLockAnim(MenuList.Main);
				}break;
			case 12:
				{
					startUnLockAnim(MenuList.Activity);
				}break;
			case 13:
				{
					startUnLockAnim(MenuList.Arena);
				}break;
			case 14:
				{
					startUnLockAnim(MenuList.Main);
				}break;
			case 17:
				{
					startUnLockAnim(MenuList.Activity);
				}break;
			case 18:
				{
					startUnLockAnim(MenuList.Activity);
				}break;
			case 20:
				{
					startUnLockAnim(MenuList.Activity);
				}break;
			case 25:
				{
					startUnLockAnim(MenuList.Main);
				}break;
			case 27:
				{
					startUnLockAnim(MenuList.Activity);
				}break;
			case 30:
				{
					startUnLockAnim(MenuList.Activity);
				}break;
			case 35:
				{
					startUnLockAnim(MenuList.Main);
				}break;
			case 40:
				{
					startUnLockAnim(MenuList.Activity);
				}break;
		}
	}
	
	public void startUnLockAnim(MenuList menu)
	{
		// Does nothing if a pulse is already running or if the target is the page already shown.
		// For example, when mType is 2, Activity (ordinal 2) is skipped.
		if(mUnLock == null && mType != menu.ordinal())
		{
			Log.d("MenuDebug", "startUnLockAnim............");
			switch(menu)
			{
				case Main:
					mUnLock = mMainBtn;
					break;
				case Raid:
					mUnLock = mRaidBtn;
					break;
				case Activity:
					mUnLock = mDailyBtn;
					break;
				case Arena:
					mUnLock = mArenaBtn;
					break;
				case MoMo:
					mUnLock = mShopBtn;
					break;
				case Friend:
					mUnLock = mFriendBtn;
					break;
			}
			
			// Unlocking first means a button locked by updateTouchEnable becomes tappable once its
			// pulse starts. It stays unlocked after stopUnLockAnim.
			enableMenu(mUnLock,true);
			// The label is parked in UserDataStr2 because stepUnLockAnim blanks the button's own
			// text every frame. stopUnLockAnim restores it from here.
			mUnLock.UserDataStr2 = mUnLock.BtnText;
					//选中闪烁效果
			mBtnSel1A.WorldCenterX = mUnLock.WorldCenterX;
			mBtnSel2A.WorldCenterX = mUnLock.WorldCenterX;
			
			// A fixed-size, untouchable text item at the button's rest position. It keeps the
			// label steady while the button image shrinks and grows. It is added once per
			// animation, since the mUnLock guard blocks repeats.
			DrawItem btn = new DrawItem();
			btn.Id = "unLockTextID";
			btn.GameResourceId = "";
			btn.Width = 99;
			btn.Height = 101;
			btn.WorldCenterX = mUnLock.WorldCenterX;
			btn.WorldCenterY = 90;
			btn.EnableTouched = false;
			btn.BtnTextGameResourceID = "ty_all28";
			btn.BtnText = mUnLock.UserDataStr2;
			btn.BtnTextOffsetY = -59;
			
			
			mBtnEngine.addToDrawList(btn);
		}
	}
	
	/**
	 * Puts the pulsing button back to its rest state (99x101, centre y 90, label restored) and
	 * hides the A highlight. It also removes the overlay label, then frees mUnLock so another
	 * pulse can start.
	 */
	public void stopUnLockAnim()
	{
		
		if(mUnLock != null)
		{
			mUnLock.Width = 99;
	        mUnLock.Height =101;
	        mUnLock.WorldCenterY = 90;
			mUnLock.BtnTextGameResourceID = "ty_all28";
			mUnLock.BtnText = mUnLock.UserDataStr2;
			mUnLock.UserDataStr2 = null;
			mUnLock.BtnTextOffsetY = -59;
			mBtnSel1A.Alpha = 0.0f;
			mBtnSel2A.Alpha = 0.0f;
			
			// Checked first so that removeDrawItem is only called when the overlay is actually
			// present.
			if(mBtnEngine.isContainsDrawItem("unLockTextID"))
				mBtnEngine.removeDrawItem("unLockTextID");
			mUnLock = null;
			//取消选中闪烁效果
		}
	}
	
	

	/**
	 * Advances the pulse by one frame. Each cycle shrinks the width by 2 per frame from 99 to 82
	 * while the A highlight fades in by 0.1 per frame. It then grows back to 99 while fading out.
	 * 99 - 2 * 9 = 81 clamps to 82, so each half takes 9 frames.
	 */
	private void stepUnLockAnim()
	{
		if(mUnLock != null)
		{
			// The button's own text is blanked every frame; the overlay item from startUnLockAnim
			// shows the label instead.
			mUnLock.BtnTextGameResourceID = "";
			mUnLock.BtnText = null;
			mUnLock.BtnTextOffsetY = -59;
			//UserDataBln0  false:缩小  true:放大
			//UserDataInt0  已完成的缩放次数，到2时暂停后重新开始
			//UserDataFlt0  暂停计时
			if(mUnLock.UserDataInt0 == 2)
			{
				
				// After two full cycles the pulse rests. Frame time is summed until half a second
				// passes, and then the cycle count restarts.
				mUnLock.UserDataFlt0 += Gdx.graphics.getDeltaTime();
				if(mUnLock.UserDataFlt0 >= 0.5)
				{
					
					mUnLock.UserDataFlt0 = 0;
					mUnLock.UserDataInt0 = 0;
				}
			}
			else
			{
				
				// UserDataBln0 false is the shrinking half. Reaching 82 flips it to growing and
				// forces both highlights fully opaque.
				if(!mUnLock.UserDataBln0)
				{
					mBtnSel1A.Alpha += 0.1f;
					if(mBtnSel1A.Alpha >= 1.0f)
						mBtnSel1A.Alpha = 1.0f;
					mBtnSel2A.Alpha += 0.1f;
					if(mBtnSel2A.Alpha >= 1.0f)
						mBtnSel2A.Alpha = 1.0f;	
					
					mUnLock.Width -= 2;
					if(mUnLock.Width <= 82)
					{
						mUnLock.Width = 82;
						mUnLock.UserDataBln0 = true;
						mBtnSel1A.Alpha = 1;
						mBtnSel2A.Alpha = 1;
					}
				}
				else
				{
					mBtnSel1A.Alpha -= 0.1f;
					if(mBtnSel1A.Alpha <= 0.0f)
						mBtnSel1A.Alpha = 0.0f;	
					mBtnSel2A.Alpha -= 0.1f;
					if(mBtnSel2A.Alpha <= 0.0f)
						mBtnSel2A.Alpha = 0.0f;	
					
					// The growing half. Reaching 99 flips back to shrinking, counts one finished
					// cycle and forces the highlights invisible.
					mUnLock.Width += 2;
					if(mUnLock.Width >= 99)
					{
						mUnLock.Width = 99;
						mUnLock.UserDataBln0 = false;
						mUnLock.UserDataInt0 += 1;
						mBtnSel1A.Alpha = 0f;
						mBtnSel2A.Alpha = 0f;
					}
				}
			}
			
			// Height keeps the 99:101 ratio, and centre y is set so the bottom edge stays at 39.5.
			// At height 101 that gives 39.5 + 50.5 = 90, the normal button y.
			mUnLock.Height = (mUnLock.Width *101) / 99;
			mUnLock.WorldCenterY = 39.5f + mUnLock.Height/2;
		}
	}
	
	/**
	 * These remember which flag started the Activity pulse, so it is stopped only after that flag
	 * has cleared.
	 */
	private boolean isShowBossAnim = false;
	private boolean isShowPrayAnim = false;
	public void step(TouchEvent te, KeyEvent ke) {
		// While a new daily or a new prayer is flagged and no reward mission is active, Activity
		// keeps pulsing. startUnLockAnim ignores the repeat calls made on later frames.
		if( GamingScenes.UserInfo.ISNEWDAIILY && RewardLogic.CurMission == null)
		{
			isShowBossAnim = true;
			startUnLockAnim(MenuList.Activity);
			
		}
		else if( GamingScenes.UserInfo.ISNewPrayOpen && RewardLogic.CurMission == null)
		{
			isShowPrayAnim = true;
			startUnLockAnim(MenuList.Activity);
			
		}
		else
		{
			// Both flags share the one pulse. Once neither condition holds, any pulse either of
			// them started is stopped, whatever button it was on.
			if(isShowBossAnim)
			{
				stopUnLockAnim();
				isShowBossAnim = false;
			}
			if(isShowPrayAnim)
			{
				stopUnLockAnim();
				isShowPrayAnim = false;
			}
		}
		// Runs every frame, whatever the pulse came from: a flag or a level-up in show.
		stepUnLockAnim();
		
		// Touch-down only moves the highlight to the pressed button as a preview. Locked buttons
		// are included, and the real choice is made on touch-up.
		if(te != null && te.IsTouchDown)
		{
		
			ArrayList<DrawItem> at = mBtnEngine.TouchedDownItems(te.TouchX, te.TouchY);
			
			if(at != null && at.size() > 0)
			{
				// Only the first item returned by the hit test is used.
				if(at.get(0).Id.equals(mMainBtn.Id))
				{
					mBtnSel1.WorldCenterX = 76;
					mBtnSel2.WorldCenterX = 76;
				}
				else if(at.get(0).Id.equals(mRaidBtn.Id))
				{
					mBtnSel1.WorldCenterX = 171;
					mBtnSel2.WorldCenterX = 171;
				}
				else if(at.get(0).Id.equals(mArenaBtn.Id))
				{
					mBtnSel1.WorldCenterX = 361;
					mBtnSel2.WorldCenterX = 361;
				}
				else if(at.get(0).Id.equals(mDailyBtn.Id))
				{
					mBtnSel1.WorldCenterX = 266;
					mBtnSel2.WorldCenterX = 266;
				}
				else if(at.get(0).Id.equals(mShopBtn.Id))
				{
					mBtnSel1.WorldCenterX = 456;
					mBtnSel2.WorldCenterX = 456;
				}
				else if(at.get(0).Id.equals(mFriendBtn.Id))
				{
					mBtnSel1.WorldCenterX = 551;
					mBtnSel2.WorldCenterX = 551;
				}
				
			}
		}
		else if(te != null && te.IsTouchUp)
		{
			// Touch-up decides the destination. Whenever an item is hit, result is first reset to
			// Show, so a tap on a locked button or on the current page's arena or shop leaves the
			// bar on the current page.
			ArrayList<DrawItem> at = mBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			
			if(at != null && at.size() > 0)
			{
				result = GameStateManager.GameScene.Show;
				DrawItem item = at.get(0);
				if(item.Id.equals("mail_id"))
				{
					result = GameStateManager.GameScene.Mail;
					try{
						SoundEngine.getInstance().playSound("sound_choose");
  					}catch(GameException e)
  					{
  						e.printStackTrace();
  					}
				}
				else if(item.Id.equals("mainheadClickArea"))
				{
					RechargeLogic.FromHeadClick = true;
					result = GameStateManager.GameScene.Recharge;
					try{
						SoundEngine.getInstance().playSound("sound_choose");
  					}catch(GameException e)
  					{
  						e.printStackTrace();
  					}
				}
				else if(item.Id.equals(mMainBtn.Id))
				{
					
					result = GameStateManager.GameScene.Main;
					try{
						SoundEngine.getInstance().playSound("sound_choose");
  					}catch(GameException e)
  					{
  						e.printStackTrace();
  					}
					// During the guide, tapping Main advances checkpoint 2010 to 2020 and 5020 to
					// 5030, then closes the guide action.
					if(GuideArea.isShow)
					{
						
						if( GamingScenes.UserInfo.CheckPoint == 2010)
							GamingScenes.UserInfo.CheckPoint = 2020;
						if( GamingScenes.UserInfo.CheckPoint == 5020)
							GamingScenes.UserInfo.CheckPoint = 5030;
						GuideActionLogic.getIns().remove();
					}
				}
				else if(item.Id.equals(mRaidBtn.Id))
				{
					
					// A locked button shows a message instead of navigating, and moves the
					// highlight back from the touch-down preview to the current page.
					if(isLock(item))
					{
						ErrorProcess.processGameErrorCode("副本将在新手引导任务2解锁哦~", mApp);
						mBtnSel1.WorldCenterX = mType * 95 + 76;
						mBtnSel2.WorldCenterX = mType * 95 + 76;
					}
					else
					{
						result = GameStateManager.GameScene.Fuben;
						try{
							SoundEngine.getInstance().playSound("sound_choose");
	  					}catch(GameException e)
	  					{
	  						e.printStackTrace();
	  					}
						if(GuideArea.isShow)
						{
							
							if( GamingScenes.UserInfo.CheckPoint == 2070)
								GamingScenes.UserInfo.CheckPoint = 2071;
			
							GuideActionLogic.getIns().remove();
							stopUnLockAnim();
						}
					}
				}
				else if(item.Id.equals(mArenaBtn.Id))
				{
					
					if(isLock(item))
					{
						ErrorProcess.processGameErrorCode("竞技场将在15级开放哦~", mApp);
						mBtnSel1.WorldCenterX = mType * 95 + 76;
						mBtnSel2.WorldCenterX = mType * 95 + 76;
					}
					else
					{
						try{
							// No Arena result is set when already on the arena page (mType 3); the
							// sound still plays.
							if(mType != 3)
								result = GameStateManager.GameScene.Arena;
							SoundEngine.getInstance().playSound("sound_choose");
	  					}catch(Exception e)
	  					{
	  						e.printStackTrace();
	  					}
					}
				}
				else if(item.Id.equals(mDailyBtn.Id))
				{
					
					if(isLock(item))
					{
						
						ErrorProcess.processGameErrorCode("活动将在10级开放哦~", mApp);
						mBtnSel1.WorldCenterX = mType * 95 + 76;
						mBtnSel2.WorldCenterX = mType * 95 + 76;
					}
					else
					{
						result = GameStateManager.GameScene.Daily;
						ActiveStageSelLogic.IsSkillStage = false;
						ActiveStageSelLogic.CurStageID = -1;
						try{
							SoundEngine.getInstance().playSound("sound_choose");
	  					}catch(GameException e)
	  					{
	  						e.printStackTrace();
	  					}
					}
				}
				else if(item.Id.equals(mShopBtn.Id))
				{
					
					if(isLock(item))
					{
						ErrorProcess.processGameErrorCode("完成新手引导任务8解锁哦~", mApp);
						mBtnSel1.WorldCenterX = mType * 95 + 76;
						mBtnSel2.WorldCenterX = mType * 95 + 76;
					}
					else
					{
						// Same rule for the shop page, mType 4.
						if(mType != 4)
							result = GameStateManager.GameScene.Shop;
						try{
							SoundEngine.getInstance().playSound("sound_choose");
	  					}catch(GameException e)
	  					{
	  						e.printStackTrace();
	  					}
						if(GuideArea.isShow)
						{
							
							if( GamingScenes.UserInfo.CheckPoint == 8030)
								GamingScenes.UserInfo.CheckPoint = 8031;
			
							GuideActionLogic.getIns().remove();
						}
					}
				}
				else if(item.Id.equals(mFriendBtn.Id))
				{
					
					
					if(isLock(item))
					{
						ErrorProcess.processGameErrorCode("完成新手引导任务10解锁哦~", mApp);
						mBtnSel1.WorldCenterX = mType * 95 + 76;
						mBtnSel2.WorldCenterX = mType * 95 + 76;
					}
					else
					{
						result = GameStateManager.GameScene.Friend;
						// Records which scene Friend was opened from, unless the current scene is
						// already Friend, so the stored origin is never Friend itself.
						GameStateManager.GameScene curScene = GameStateManager.getInstance().getCurrentState().getScene();
						
						if(curScene != result)
						{
							FriendLogic.FormGameScene = curScene;
						}
						
						try{
							SoundEngine.getInstance().playSound("sound_choose");
	  					}catch(GameException e)
	  					{
	  						e.printStackTrace();
	  					}
					}
				}
				else
				{
					// A touch-up on any other item (mail and head click area are handled above),
					// or on nothing, returns the highlight to the current page.
					mBtnSel1.WorldCenterX = mType * 95 + 76;
					mBtnSel2.WorldCenterX = mType * 95 + 76;
				}
			}
			else
			{
				mBtnSel1.WorldCenterX = mType * 95 + 76;
				mBtnSel2.WorldCenterX = mType * 95 + 76;
			}
			
		}
		// The button engine is stepped after this logic has read the touch, on every frame.
		mBtnEngine.step(te, ke);
	}

	/**
	 * Polled by the owner. Show means stay, null means nothing is pending, and any other scene is
	 * the requested destination.
	 */
	public GameStateManager.GameScene getResult() {
		return result;
	}
	
	/**
	 * Call after acting on getResult; otherwise the same destination is reported again on the next
	 * poll.
	 */
	public void clearResult()
	{
		result = null;
	}

	@Override
	public void updateData(Object obj) {
		
	}

	@Override
	public void doDispose() {
		
	}

	@Override
	public void doReset() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	/**
	 * Always false: the bar never reports itself finished, and navigation is signalled only
	 * through getResult.
	 */
	@Override
	public boolean isOver() {
		return false;
	}

}
