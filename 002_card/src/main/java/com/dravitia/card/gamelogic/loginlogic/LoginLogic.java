/*
 * Runs the login scene. It draws a background and a start button. On a first launch it also plays
 * the login audio, loads scripts and fonts, and starts a background thread that registers texture
 * paths. Server replies are handled in onUpdateData, which chains the steps: SDKVerify leads to
 * Server.GetList, which shows a server panel. Tapping start posts Account.APLogin, whose reply
 * posts User.Login. The User.Login reply copies the player's state into GamingScenes.UserInfo and
 * sets isLoading, so step() switches from touch handling to a staged loader. The loader advances a
 * progress bar by one stage per frame through loadIndex 0 to 13 and ends by setting isOver. The
 * static HasLoaded flag lets later visits skip most of the loading work.
 */
package com.dravitia.card.gamelogic.loginlogic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.dravitia.card.Cardstart;
import com.dravitia.card.NNPlatfomeCallback;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.conversation.Conversation;
import com.dravitia.card.conversation.TalkData;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.ServerChangeDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.data.boss.BossInfoData;
import com.dravitia.card.gamelogic.data.boss.PCardData;
import com.dravitia.card.gamelogic.data.cardchitaskdata.CardchiptaskData;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamelogic.data.carddata.CardGroupData;
import com.dravitia.card.gamelogic.data.carddata.FateCardData;
import com.dravitia.card.gamelogic.data.carddata.SkillData;
import com.dravitia.card.gamelogic.data.carddata.TipsData;
import com.dravitia.card.gamelogic.data.formationdata.FormationData;
import com.dravitia.card.gamelogic.data.guardQueen.GqBuffData;
import com.dravitia.card.gamelogic.data.guardQueen.GqInstanceData;
import com.dravitia.card.gamelogic.data.guardQueen.GqItemData;
import com.dravitia.card.gamelogic.data.guardQueen.GqStageData;
import com.dravitia.card.gamelogic.data.imRaid.ImInstanceData;
import com.dravitia.card.gamelogic.data.imRaid.ImStageData;
import com.dravitia.card.gamelogic.data.imdata.DateSceneData;
import com.dravitia.card.gamelogic.data.imdata.IMData;
import com.dravitia.card.gamelogic.data.imdata.ImTypeData;
import com.dravitia.card.gamelogic.data.imdata.UnburdenData;
import com.dravitia.card.gamelogic.data.instancedata.InstanceData;
import com.dravitia.card.gamelogic.data.instancedata.StageData;
import com.dravitia.card.gamelogic.data.itemdata.CloseItemData;
import com.dravitia.card.gamelogic.data.itemdata.ItemData;
import com.dravitia.card.gamelogic.data.itemdata.UnburdenItemData;
import com.dravitia.card.gamelogic.data.letterdata.LetterData;
import com.dravitia.card.gamelogic.data.medaldata.MedalData;
import com.dravitia.card.gamelogic.data.starconditiondata.StarConditionData;
import com.dravitia.card.gamelogic.data.taskdata.GiftData;
import com.dravitia.card.gamelogic.data.taskdata.TaskData;
import com.dravitia.card.gamelogic.data.universalFragmentData.UniFragmentData;
import com.dravitia.card.gamelogic.data.userdata.VipData;
import com.dravitia.card.gamelogic.mainmenulogic.MainLogic;
import com.dravitia.card.gamelogic.momo.MoMoLogic;
import com.dravitia.card.gamelogic.raid.RaidLogic;
import com.dravitia.card.gamelogic.reward.RewardLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.guide.GuideActionLogic;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.tool.AppUtil;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.ModuleLockTool;
import com.dravitia.card.tool.PayTool;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.script.ScriptsEngine;
import com.dravitia.game.engines.singletonengine.script.entries.GameResource;
import com.dravitia.game.engines.singletonengine.script.entries.subentries.SoundObject;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.game.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginLogic extends BaseGameLogic {

	/**
	 * Set to true when the loader reaches stage 13. While it is true, Initialize skips the sound,
	 * script and font loading and resets user info instead, stepcount starts at -1, and every
	 * loader stage except stage 12 (the tables) skips its load call.
	 */
	public static boolean HasLoaded = false;
	/**
	 * When true while stepcount is -1, step reloads the saved server id from the "server"
	 * preferences and shows that server. It then clears this flag and sets stepcount to -2, so the
	 * restore happens once.
	 */
	public static boolean FromConTimeOut = false;
	/**
	 * Set by the User.Login reply and cleared by onSDKLogout. While it is true, step runs one
	 * loader stage per frame and returns before stepForMainUI, so button touches are not processed
	 * during loading.
	 */
	private boolean isLoading;
	/**
	 * mBGEngine holds the background, mBtnEngine holds the start button, server panel and progress
	 * bar pieces, and mInfoEngine holds the version label. mTipEngine holds the tip texts and is
	 * registered with DrawEngine only in showLoadingTips.
	 */
	private GameObjectsEngine mBGEngine = null;
	private GameBtnEngine mBtnEngine = null;
	private GameObjectsEngine mTipEngine = null;
	private InfoEngine mInfoEngine = null;
	/**
	 * The start button. For channels 100002 and 100008, updateStatus turns it into a text label
	 * while login runs. In step its Alpha pulses while it is touchable, and UserDataBln3 serves as
	 * the fade direction flag.
	 */
	private DrawItem mUserID = null;
	private DrawItem mBackground = null;
	/**
	 * mpro0 is the knob that slides along the bar, mpro1 is the 517-wide track, and mpro2 is the
	 * fill drawn over the track through a stencil whose width grows with each stage.
	 */
	private DrawItem mpro0 = null;
	private DrawItem mpro1 = null;
	private DrawItem mpro2 = null;
	private DrawItem mTips = null;
	private DrawItem mTipsText = null;
	/**
	 * The current-server panel built by showServer. It is null until a server list arrives and
	 * after showStart(false) or onSDKLogout. Whether it is null decides whether tapping start
	 * posts Account.APLogin or launches the SDK login.
	 */
	private DrawItem mServer = null;
	private JSONObject mUser = null;
	private JSONArray mCardGroup = null;
	/**
	 * Both flags are written by the loader thread started in Initialize and read by step on the
	 * render thread, which is why they are volatile. isFontResLoaded gates loader stage 1.
	 * isResourcePathLoaded becomes true only after load4 returns, and stage 4 waits for it unless
	 * HasLoaded is set.
	 */
	private volatile boolean isResourcePathLoaded = false;
	private volatile boolean isFontResLoaded = false;
	private boolean mIsSendLogin = false;
	/**
	 * The loader stage executed on the next loading frame. Stages 0 to 12 each increment it once
	 * they finish. Stage 13 does not, so that branch repeats on every later loading frame.
	 */
	private int loadIndex = 0;
	/**
	 * Both fields end up holding the same generator instance from load1, which is registered under
	 * the keys "fz" and "hpfont". load5 uses the first field and load11 uses the second.
	 */
	private FreeTypeFontGenerator mFontGtor;
	private FreeTypeFontGenerator mFontHP;
	/**
	 * Starts at -1. It is replaced by the saved id when the server list arrives, or by the id
	 * picked in ServerChangeDialog. showServer then overwrites it with the id of the server it
	 * actually displays, which can differ when the requested id is not in the list.
	 */
	private int curServerID = -1;
	/**
	 * Set by onSDKLogout and cleared by onSDKLoginSuccess. While it is true, onUpdateData ignores
	 * every response, so a reply that arrives after logout cannot start loading.
	 */
	private boolean isSDKLogout = false;
	 /**
	  * Set to true by load3 once the sound lists of every script resource have been handed to
	  * SoundEngine.
	  */
	 public static boolean isSoundLoadOver=false;

	private enum Status{Login,Start};
	
	/**
	 * Creates the four draw engines but registers only the background, button and info engines
	 * with DrawEngine. The tip engine is registered later, so the tips are not drawn before
	 * loading starts.
	 */
	public LoginLogic(GameApplication mApp, SceneInterface mf)
			throws GameException {
		super(mApp, mf);
		mBGEngine = new GameObjectsEngine();
		mBtnEngine = new GameBtnEngine();
		mTipEngine = new GameObjectsEngine();
		mInfoEngine = new InfoEngine();
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
	}

	/**
	 * Lays the items out on a 640-wide world with x = 320 as the horizontal centre. It then either
	 * performs the first-launch loading or resets user state for a return visit, adds the version
	 * label, and chooses the starting value of stepcount.
	 */
	@Override
	public void Initialize() {

		mUserID = new DrawItem();
		mUserID.Id = "userid";
		mUserID.GameResourceId = "open_loading_btn";
		mUserID.Width = 201;
		mUserID.Height = 53;
		mUserID.WorldCenterX = 320f;
		mUserID.WorldCenterY = 80f;
		mUserID.EnableTouched = true;

		mBackground = new DrawItem();
		mBackground.Id = "bg";
		mBackground.GameResourceId = "loginloading_loading";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		mBackground.WorldCenterX = 320f;
		mBackground.WorldCenterY = 480f;
		
		// The knob starts at x = 61.5, which is the left edge of the bar: 320 - 517 / 2 = 61.5. At
		// stage 13 it is moved to the right edge, 61.5 + 517 = 578.5.
		mpro0 = new DrawItem();
		mpro0.Id = "pro0";
		mpro0.GameResourceId = "open_loading_jindu0";
		mpro0.Width=55;
		mpro0.Height=51;
		mpro0.WorldCenterX=61.5f;
		mpro0.WorldCenterY=102;
		
		mpro1 = new DrawItem();
		mpro1.Id = "pro1";
		mpro1.GameResourceId = "open_loading_jindu1";
		mpro1.Width=517;
		mpro1.Height=28;
		mpro1.WorldCenterX = 320;
		mpro1.WorldCenterY = 64;
		
		// The fill shares the track's size and position but starts with a stencil 0 wide, centred
		// on the left edge, so nothing is visible. Each stage widens the stencil and re-centres it
		// at 61.5 + width / 2, which keeps its left edge fixed at 61.5.
		mpro2 = new DrawItem();
		mpro2.Id = "pro2";
		mpro2.GameResourceId = "open_loading_jindu2";
		mpro2.Width=517;
		mpro2.Height=28;
		mpro2.WorldCenterX = 320;
		mpro2.WorldCenterY = 64;
		mpro2.StencilRes="mask_masksq";
		mpro2.StencilWidth = 0f;
		mpro2.StencilHeight = 30f;
		mpro2.StencilWorldCenterX = 61.5f;
		mpro2.StencilWorldCenterY = 64f;

		mTips = new DrawItem();
		mTips.Id = "loading_tips";
		mTips.WorldCenterX = 77;
		mTips.WorldCenterY = 45;
		mTips.color = Util.colorFromHex(0xFF4D308E);

		mTipsText = new DrawItem();
		mTipsText.Id = "loading_tips_text";
		mTipsText.WorldCenterX = 135;
		mTipsText.WorldCenterY = 45;
		mTipsText.TextWrapWidth = 435;
		mTipsText.color = Util.colorFromHex(0xFF4D308E);
	
		// The background goes into its own engine and the button into the button engine. The draw
		// order then follows the order in which the constructor registered the engines.
		mBGEngine.addToDrawList(mBackground);
		
		mBtnEngine.addToDrawList(mUserID);
		// First-launch path. Sounds, scripts, tips and font generators are prepared here, before
		// any loader stage runs. The loader stages only draw on this state, and on return visits
		// they skip the loading altogether.
		if(!HasLoaded){
			try {
				// Loads the login sounds and registers "sound_start", which launchSDK plays. The
				// login music then replaces any background track. A failure here is logged and
				// does not stop the remaining setup.
				SoundEngine.getInstance().loadLoginSound();
				SoundObject so = new SoundObject();
				so.Id="sound_start";
				so.path="sound/SFX_start.ogg";
				ArrayList<SoundObject> list = new ArrayList<SoundObject>();
				list.add(so);
				SoundEngine.getInstance().LoadSoundResource(list);
				SoundEngine.getInstance().stopBackGround();
				SoundEngine.getInstance().playBackGround("music_login", true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Scripts must be loaded before the loader thread and before stages 2 and 3,
				// because load2, load3 and load4 all iterate ScriptsEngine's game resource map.
				ScriptsEngine.getInstance().LoadScripts();
			} catch (GameException e) {
				e.printStackTrace();
			}
			
			// Registers the texture resource paths off the render thread, at background priority.
			// isFontResLoaded is set before load4 runs, so loader stage 1 can pass as soon as the
			// thread starts. isResourcePathLoaded is set only if load4 returns without throwing.
			new Thread(new Runnable() {
				@Override
				public void run() {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					try {
						isFontResLoaded = true;
						load4();
						isResourcePathLoaded = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			
			// Fills tipsMap from the local database now, so showLoadingTips can pick a tip as soon
			// as the User.Login reply arrives.
			loadLoadingTips();
			try {
				// Creates the font generators that load5 and load11 use later. Those stages would
				// fail on a null mFontGtor or mFontHP if this call had not run first.
				load1();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// A return visit. The user info from the previous session is reset, and
			// MainLogic.IsFirstIn is raised for the main menu.
			GamingScenes.UserInfo.resetUserInfo();
			MainLogic.IsFirstIn=true;
		}
		
			try {
				// The label text is "v" followed by the package versionName and
				// Cardstart.CodeVersion. It is placed at x = 630 minus its measured width, so a
				// label 100 wide starts at x = 530 and ends near the right edge at 630. The y
				// value adds DrawEngine's scale offset divided by the scale, turning a screen
				// offset into world units.
				PackageInfo pinfo = mApp.getPackageManager()
						.getPackageInfo(mApp.getPackageName(),PackageManager.GET_CONFIGURATIONS);
				GamingScenes.UserAccountInfo.GameVersion = "v"+pinfo.versionName+Cardstart.CodeVersion;
				String fontRes=CardUtil.getFontRes(GamingScenes.UserAccountInfo.GameVersion, 22);
				mFontRes.add(fontRes);
				mInfoEngine.setInfoText("round",fontRes,GamingScenes.UserAccountInfo.GameVersion,Color.WHITE,630-CardUtil.getBitmapFontWidth(fontRes, GamingScenes.UserAccountInfo.GameVersion),936+DrawEngine.getInstance().getScaleOffsetY()/DrawEngine.getInstance().getScaleY(),0,0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		// On a first launch stepcount starts at 0 and counts frames until step launches the SDK
		// login. On a return visit it starts at -1, so step never launches the SDK on its own.
		stepcount = HasLoaded?-1:0;

		GuideActionLogic.getIns().remove();
	}

	/**
	 * Has an effect only for pay channels 100002 and 100008; for other channels the button is left
	 * unchanged. Login turns the button into a text label whose font resource is generated for
	 * that text at size 36. Start restores the image button with the geometry set in Initialize.
	 */
	private void updateStatus(Status status){
		if(PayTool.getChannelID()==100002||PayTool.getChannelID()==100008){
			if(status==Status.Login){
				mUserID.Text="正在登陆...";
				mUserID.GameResourceId=CardUtil.getFontRes(mUserID.Text, 36);
				mFontRes.add(mUserID.GameResourceId);
				mUserID.color=Util.colorFromHex(0xFF4D308E);
				mUserID.Alpha=1;
				mUserID.IsOutLine=false;
				try {
					// The x position is 320 minus half the measured text width, so a text 180 wide
					// gets x = 230. If measuring throws, the position from the previous state is
					// kept.
					mUserID.WorldCenterX=320-CardUtil.getBitmapFontWidth(mUserID.GameResourceId, mUserID.Text)/2f;
					mUserID.WorldCenterY=95;
				} catch (GameException e) {
					e.printStackTrace();
				}
				mUserID.EnableTouched=true;
			}else if(status==Status.Start){
				mUserID.GameResourceId = "open_loading_btn";
				mUserID.Width = 201;
				mUserID.Height = 53;
				mUserID.WorldCenterX = 320f;
				mUserID.WorldCenterY = 80f;
				mUserID.EnableTouched=true;
			}
		}
	}
	
	/**
	 * SDKLoginLocked makes this run at most once until other code clears the lock. Repeated taps,
	 * the automatic launch in step and onSDKLogout can all call it, but only the first call plays
	 * the start sound and sends the APILOGIN message to the activity handler.
	 */
	private void launchSDK(){
		if(!GamingScenes.UserAccountInfo.SDKLoginLocked){
			try {
				SoundEngine.getInstance().playSound("sound_start");
			} catch (Exception e) {
				e.printStackTrace();
			}
			updateStatus(Status.Login);
			((Cardstart) mApp).myHandler.sendEmptyMessage(Cardstart.APILOGIN);
			GamingScenes.UserAccountInfo.SDKLoginLocked=true;
		}
	}
	
	/**
	 * Handles a touch release on the button engine's items, then always lets the button engine
	 * step. Ids are matched with contains, so any item whose id contains "userid" or "curServer"
	 * triggers that action.
	 */
	private void stepForMainUI(TouchEvent te, KeyEvent ke) {
		if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> list = mBtnEngine.TouchedUpItems(te.TouchX,
					te.TouchY);
			try {
				for (DrawItem item : list) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					// With a server shown, a tap posts Account.APLogin with the SDK uid and the
					// chosen server id. Without a server, and only after the automatic launch has
					// run (stepcount -1) and the platform reports it is initialised, a tap retries
					// the SDK login instead.
					if (item.Id.contains("userid")) {
						if (mServer != null) {
							PostEntity pe = new PostEntity("Account.APLogin",
									"" + ((Cardstart) mApp).USERID, "1",
									"1", 1);
							pe.addNameValuePair("v", "1.0.0");
							pe.addNameValuePair("username",GamingScenes.UserAccountInfo.SDKNNuid);
							pe.addNameValuePair("serverId", String.valueOf(curServerID));
							
							// The chosen server id is written to the "server" preferences only
							// when it differs from the stored value, which defaults to 0.
							// Server.GetList and the timeout restore in step read this value back.
							SharedPreferences serverPre = Cardstart.mApp
									.getSharedPreferences("server", Context.MODE_PRIVATE);
							if (this.curServerID != serverPre.getInt("serverID", 0)){
								serverPre.edit().putInt("serverID",
								 this.curServerID).commit();
							}
							
							this.sendMsg(pe);
						}else if(stepcount==-1&&NNPlatfomeCallback.ISINITED){
							launchSDK();
						}
					} else if(item.Id.contains("curServer")){
						// Hides the start button and removes the server panel while the dialog is
						// open. When the right button is pressed, the new id is stored and
						// showStart(true) rebuilds the panel for it. If reading the new server
						// fails, the start button stays hidden.
						showStart(false);
						final ServerChangeDialog dialog = new ServerChangeDialog();
						dialog.show();
						dialog.setRightBtnListener(new DialogClickListener() {
							@Override
							public void onClick() {
								try {
									curServerID = dialog.getNewServer().getInt("ID");
									showStart(true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mBtnEngine.step(te, ke);
	}
	
	/**
	 * Showing rebuilds the server panel through showServer, so GamingScenes.UserInfo.Servers must
	 * already be loaded. Hiding removes the panel from the button engine and clears mServer, which
	 * makes later taps on start take the SDK path.
	 */
	private void showStart(boolean show){
		mUserID.Alpha=show?1:0;
		mUserID.EnableTouched=show;
		if(show){
			try {
				showServer(curServerID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			if(mServer!=null){
				mBtnEngine.removeDrawItem(mServer.Id);
				mServer.SubDraws=null;
				mServer=null;
			}
		}
	}
	
	/**
	 * Called after the SDKVerify reply has been stored. A state of "ok", compared ignoring case,
	 * requests the server list. Any other state shows an error made of a fixed prefix followed by
	 * SDKInfo.
	 */
	public void checkSDKLogin(){
		if(GamingScenes.UserAccountInfo.SDKState.equalsIgnoreCase("ok")){
			PostEntity pe = new PostEntity("Server.GetList", "1",
					"1", "1", 1);
			this.sendMsg(pe);
		}else{
			ErrorProcess.processGameErrorCode("认证失败"+GamingScenes.UserAccountInfo.SDKInfo, mApp);
		}
	}
	
	/**
	 * Clearing isSDKLogout first lets onUpdateData accept the SDKVerify reply requested here. The
	 * request carries the SDK token stored in GamingScenes.UserAccountInfo.
	 */
	public void onSDKLoginSuccess(){
		isSDKLogout=false;
		updateStatus(Status.Start);
		PostEntity pe = new PostEntity("SDKVerify", "1",
					"1", "1", 2);
			pe.addNameValuePair("tokenId",GamingScenes.UserAccountInfo.SDKTokenId);
			this.sendMsg(pe);
	}
	
	public void onSDKLoginFail(){
		updateStatus(Status.Start);
	}
	
	/**
	 * Frame counter for the automatic SDK launch. While it is 0 or more, step adds one per frame.
	 * The launch happens on the first frame where it is at least 1 and the platform is
	 * initialised, and it is then set to -1. -2 marks that the timeout server restore has already
	 * run.
	 */
	private int stepcount = 0;

	/**
	 * Runs one frame. It first handles the one-shot automatic SDK launch and the timeout restore,
	 * then pulses the start button. If isLoading is set it runs one loader stage, draws and
	 * returns. Otherwise it processes touches, draws and advances stepcount.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		// On a first launch stepcount is 0 on the first frame, so nothing happens, and the end of
		// step raises it to 1. On the second frame the SDK is launched if
		// NNPlatfomeCallback.ISINITED is true; if not, the counter keeps rising until it is.
		if(stepcount>=1&&NNPlatfomeCallback.ISINITED){
			launchSDK();
			stepcount=-1;
		}
		if(FromConTimeOut&&stepcount==-1){
			this.curServerID = Cardstart.mApp
					.getSharedPreferences("server", Context.MODE_PRIVATE)
					.getInt("serverID", 0);
			try {
				showServer(this.curServerID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			stepcount=-2;
			FromConTimeOut=false;
		}
		try {
			// Alpha moves by 0.04 per frame, so a fade from 1 to 0 takes 25 frames and one full
			// pulse takes 50. UserDataBln3 switches the direction at each end, and each end is
			// clamped so Alpha stays within 0 to 1.
			if (this.mUserID.EnableTouched) {
				if (!this.mUserID.UserDataBln3) {
					this.mUserID.Alpha -= 0.04f;
					if (this.mUserID.Alpha <= 0f) {
						this.mUserID.Alpha = 0f;
						this.mUserID.UserDataBln3 = true;
					}
				} else {
					this.mUserID.Alpha += 0.04f;
					if (this.mUserID.Alpha >= 1f) {
						this.mUserID.Alpha = 1f;
						this.mUserID.UserDataBln3 = false;
					}
				}
			}
			if(isLoading){
				// each loading step advances the 517px progress bar by one thirteenth
				try {
					// Stage 0 only spends one frame before loading starts. Each later stage does
					// its work and moves the bar by 517 / 13 ≈ 39.77. An exception inside a stage
					// skips both the increment and the return, so that frame falls through to
					// stepForMainUI and the same stage is tried again on the next frame.
					if(loadIndex==0){
						loadIndex++;
					}else if(loadIndex==1){
						// Waits for the loader thread to have started, unless a previous visit
						// already loaded everything. Until then loadIndex stays at 1 and the bar
						// does not move.
						if(isFontResLoaded||HasLoaded){
							mpro0.WorldCenterX+=517f/13f;
							mpro2.StencilWidth+=517f/13f;
							mpro2.StencilWorldCenterX=61.5f+mpro2.StencilWidth/2f;
							loadIndex++;
						}
					}else if(loadIndex==2){
						if(!HasLoaded){						
							load2();
						}						
						mpro0.WorldCenterX+=517f/13f;
						mpro2.StencilWidth+=517f/13f;
						mpro2.StencilWorldCenterX=61.5f+mpro2.StencilWidth/2f;
						loadIndex++;
					}else if(loadIndex==3){
						if(!HasLoaded){
							load3();
						}
						mpro0.WorldCenterX+=517f/13f;
						mpro2.StencilWidth+=517f/13f;
						mpro2.StencilWorldCenterX=61.5f+mpro2.StencilWidth/2f;
						loadIndex++;
					}else if(loadIndex==4){
						// Waits for load4 on the loader thread to finish registering texture
						// paths. The empty branch leaves loadIndex at 4, so the stage is checked
						// again on every frame.
						if(!isResourcePathLoaded&&!HasLoaded){						
						}else{
							mpro0.WorldCenterX+=517f/13f;
							mpro2.StencilWidth+=517f/13f;
							mpro2.StencilWorldCenterX=61.5f+mpro2.StencilWidth/2f;						
							loadIndex++;
						}
					}else if(loadIndex==5){
						// Stages 5 to 11 build and register the bitmap fonts. Stages 6 to 10 only
						// register the font generated in stage 5 under further keys, so stage 5
						// must run before them.
						if(!HasLoaded){
							load5();
						}
						mpro0.WorldCenterX+=517f/13f;
						mpro2.StencilWidth+=517f/13f;
						mpro2.StencilWorldCenterX=61.5f+mpro2.StencilWidth/2f;
						loadIndex++;
					}else if(loadIndex==6){
						if(!HasLoaded){
							load6();
						}
						mpro0.WorldCenterX+=517f/13f;
						mpro2.StencilWidth+=517f/13f;
						mpro2.StencilWorldCenterX=61.5f+mpro2.StencilWidth/2f;
						loadIndex++;
						}else if(loadIndex==7){
							if(!HasLoaded){
								load7();
							}
						mpro0.WorldCenterX+=517f/13f;
						mpro2.StencilWidth+=517f/13f;
						mpro2.StencilWorldCenterX=61.5f+mpro2.StencilWidth/2f;
						loadIndex++;
					}else if(loadIndex==8){
						if(!HasLoaded){
							load8();
						}
						mpro0.WorldCenterX+=517f/13f;
						mpro2.StencilWidth+=517f/13f;
						mpro2.StencilWorldCenterX=61.5f+mpro2.StencilWidth/2f;
						loadIndex++;
					}
					else if(loadIndex==9){
						if(!HasLoaded){
							load9();
						}
						mpro0.WorldCenterX+=517f/13f;
						mpro2.StencilWidth+=517f/13f;
						mpro2.StencilWorldCenterX=61.5f+mpro2.StencilWidth/2f;
						loadIndex++;
					}
					else if(loadIndex==10){
						if(!HasLoaded){
							load10();
						}
						mpro0.WorldCenterX+=517f/13f;
						mpro2.StencilWidth+=517f/13f;
						mpro2.StencilWorldCenterX=61.5f+mpro2.StencilWidth/2f;
						loadIndex++;
					}else  if(loadIndex==11){
						if(!HasLoaded){
							load11();
						}
						mpro0.WorldCenterX+=517f/13f;
						mpro2.StencilWidth+=517f/13f;
						mpro2.StencilWorldCenterX=61.5f+mpro2.StencilWidth/2f;
						 loadIndex++;
					}
					else if(loadIndex==12){
						// The database tables are reloaded even when HasLoaded is set, so stage 12
						// always takes a frame of work on a return visit.
						load12();
						mpro0.WorldCenterX+=517f/13f;
						mpro2.StencilWidth+=517f/13f;
						mpro2.StencilWorldCenterX=61.5f+mpro2.StencilWidth/2f;
						loadIndex++;
					}else if(loadIndex==13){
						if(!HasLoaded){
							load13();
						}
							mpro0.WorldCenterX=578.5f;
							mpro2.StencilWidth=517;
							mpro2.StencilWorldCenterX=61.5f+mpro2.StencilWidth/2f;
						HasLoaded=true;
						isOver=true;
					}					
					
					DrawEngine.getInstance().Draw();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			stepForMainUI(te, ke);
			DrawEngine.getInstance().Draw();
			// Counts frames only while stepcount is 0 or more. It is not reached during loading,
			// because the loader returns earlier.
			if (stepcount>=0) {stepcount++;}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the mUser field; this class never assigns it, so the value is whatever was set
	 * elsewhere, or null.
	 */
	public JSONObject getUser() {
		return mUser;
	}

	public JSONArray getCardGroup() {
		return mCardGroup;
	}

	/**
	 * Hands each script resource's sound list to SoundEngine while holding the application
	 * object's monitor, then raises isSoundLoadOver. Loader stage 3 calls it on the render thread.
	 */
	private void load3() throws Exception {
		Log.d("tonyZhang", "load 3.........");
		synchronized (Cardstart.mApp) {
			for (GameResource resource : ScriptsEngine.getInstance()
					.getGameResourceMap().values()) {

				SoundEngine.getInstance().LoadSoundResource(resource.ResourceSoundList);
			}
			isSoundLoadOver = true;
			return;
		}
	}

	/**
	 * Stage 2 counterpart of load3 for music lists. It holds the same monitor on the application
	 * object while iterating ScriptsEngine's resource map.
	 */
	private void load2() throws Exception {
		Log.d("tonyZhang", "load 2.........");
		synchronized (Cardstart.mApp) {

			for (GameResource resource : ScriptsEngine.getInstance()
					.getGameResourceMap().values()) {
				SoundEngine.getInstance().LoadMusicResource(resource.ResourceMusicList);
			}
			return;
		}
	}

	/**
	 * Builds one FreeType generator from the internal font asset and registers that one instance
	 * under both "fz" and "hpfont", then reads both back into the fields. If construction throws,
	 * the exception is swallowed and null is registered under both keys.
	 */
	private void load1() throws Exception {
		Log.d("tonyZhang", "load 1.........");
		FreeTypeFontGenerator freetypeGenerator = null;
			try {
			 freetypeGenerator = new FreeTypeFontGenerator(
					Gdx.files.internal("font/fzcy.jpg"));
			} catch (Exception e) {
				
			}
			ResourceEngine.getInstance().addNewFreetypeGenerator("fz",
					freetypeGenerator);
			ResourceEngine.getInstance().addNewFreetypeGenerator("hpfont",
					freetypeGenerator);

			mFontGtor = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz");
			mFontHP = ResourceEngine.getInstance().getFreeTypeFontGenerator("hpfont");
	}
	/**
	 * tyall keeps the de-duplicated character set for the large font. bfont32 keeps the generated
	 * font so that load6 to load10 can register it again under further keys.
	 */
	private String tyall ;
	BitmapFont bfont32;
	/**
	 * Generates two fonts. The first, at size 50, covers a short fixed set of characters and is
	 * registered as "ty_all50". The second, at size 32, covers the long character list and is
	 * registered as "ty_all28". Both sizes are first passed through Util.getFontSize.
	 */
	private void load5() throws Exception{
		Log.d("TonyZhang", "load font............");
		BitmapFont bfont10 = mFontGtor.generateFont(Util.getFontSize(50),
				Util.removerepeatedchar("战斗关卡副本保卫奖励0123456789lv"),
				false);
		ResourceEngine.getInstance().addFontResource("ty_all50", bfont10);

		String str_tyall = "\u604b\u94bb\u77f3\u5c0f\u4eb2\u53d1\u8a00\u98ce\u66b4\u6bc1\u706d\u5b88\u62a4\u63f4\u52a9\u804c\u4e1a\u6536\u62d2\u7edd\u6dfb\u5237\u65b0\u7ba1\u7406\u51b7\u5374\u6761\u91cd\u7f6e\u5b8c\u6210\u5f20\u5f03\u5c31\u5360\u535c\u5deb\u4f69\u59ae\u7684\u6c34\u6676\u7403\u521d\u7231\u7528\u6237\u4e2d\u5fc3\u7ee7\u7eed\u4e0b\u8f7d\u529f\u97e7\u751f\u547d\u503c\u95ea\u907f\u653b\u51fb\u529b\u9632\u5fa1\u547d\u4e2d\u66b4\u51fb\u6297\u6027\u5c5e\u6027\u4e0a\u9650\u5361\u5c5e\u6027\u6740\u699c\u4f24\u5bb3\u6b63\u884c\u675f\u8d85\u8fc7\u9650\u5b9a\u957f\u5ea6\u683c\u5f0f\u9519\u8bef\u4ec5\u652f\u6301\u4e2d\u82f1\u6587\u548c\u6570\u5b57\u83b7\u5f97\u9014\u5f84\u5361\u724c\u8bf4\u660e\u6709\u4e34\u8bf7\u8d26\u53f7\u518d\u6b21\u8f93\u5165\u5bc6\u7801\u8f93\u5165\u90ae\u7bb1\u5bc6\u7801\u957f\u5ea6\u4e3a\u4f4d\u7ed1\u5b9a\u5207\u6362\u5f53\u524d\u670d\u52a1\u5668\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u8bdd\u6e38\u620f\u5f02\u5e38\u5176\u4ed6\u95ee\u9898\u8981\u5185\u89d2\u6309\u94ae\u53cd\u9988\u7ed9\u6211\u4eec\u611f\u8c22\u60a8\u7684\u652f\u6301\u5982\u679c\u60a8\u5728\u6e38\u620f\u4e2d\u4efb\u4f55\u95ee\u9898\u6216\u610f\u89c1\u8bf7\u70b9\u51fb\u53f3\u4e0a\u97f3\u4e50\u5c4f\u5e55\u9501\u5b9a\u4fdd\u6301\u5c4f\u5e55\u957f\u4eae\u5957\u6765\u6e90\u7cbe\u82f1\u56fe\u9274\u6e38\u620f\u653b\u7565\u8d26\u53f7\u53cd\u9988\u8bbe\u7f6e\u5408\u4f53\u9053\u5177\u9650\u6bcf\u65e5\u5929\u8d4b\u4fe1\u771f\u60b2\u50ac\u4f60\u7684\u597d\u53cb\u5df2\u7ecf1\u5929\u6ca1\u6709\u9080\u8bf7\u4f60\u53c2\u52a0\u6218\u6597\u5566\u5f53\u524d\u5fbd\u7ae0\u9886\u53d6\u540e\u5c06\u66ff\u6362\u73b0\u6709\u7684\u540c\u7c7b\u4f4e\u7ea7\u662f\u5426\u7ee7\u7eed\u8fd8\u6ca1\u6709\u6536\u96c6\u5230\u6280\u80fd\u82af\u7247\u4ece\u7b2c\u4e2a\u526f\u672c\u5f00\u59cb\u53ef\u6389\u843d\u54e6\u672a\u4efb\u4f55\u6536\u96c6\u4f69\u6234\u73cd\u8d35\u5b9d\u7269\u79f0\u8c13\u8f6c\u6362\u5361\u724c\u5206\u89e3\u540e\u53ef\u5f97\u76f8\u5e94\u7684\u6280\u80fd\u82af\u7247\u5fbd\u7ae0\u6280\u80fd\u5206\u89e3\u8be5\u961f\u5f62\u4e0d\u80fd\u5347\u7ea7\u5df2\u5168\u90e8\u81f3\u6ee1\u4f0d\u4f4d\u5f00\u653e\u63d0\u793a\u53ef\u8d60\u9001\u514d\u8d39\u6478\u4e00\u6b21\u5012\u8ba1\u65f6\u6781\u54c1\u5927\u6982\u7387\u83b7\u5f97\u7ecf\u9a8c\u5361\u548c\u91d1\u5e01\u51fa\u661f\u6c14\u8d28\u59b9\u7eb8\u771f\u9057\u61be\u60a8\u7684\u597d\u53cb\u6ca1\u6709\u9080\u8bf7\u4f60\u53c2\u52a0\u8fc7\u6218\u6597\u8eab\u4ef7\u7ed3\u7b97\u539f\u70b9\u6570\u5171\u6536\u76ca\u5f53\u524d\u5220\u9664\u7cfb\u7edf\u4fe1\u4ef6\u6e05\u7a7a\u5229\u8f7d\u5b8c\u6210\u9ad8\u6280\u653b\u51fb\u9632\u5fa1\u66b4\u529b\u4efb\u52a1\u59cb\u9ed8\u8ba4\u606f\u6240\u9700\u73a9\u5bb6\u7b49\u91cf\u6548\u679c\u589e\u5f3a\u9009\u62e9\u552e\u4e2d\u5305\u6db5\u4ee5\u4e0a\u5c11\u5973\u662f\u5426\u7ee7\u7eed\u8fd8\u73b0\u5728\u53bb\u65b0\u6d6a\u5fae\u535a\u817e\u8baf\u4eba\u7f51\u9886\u62a2\u4f53\u7acb\u5373\u7ed1\u5b9a\u6682\u5165\u6e38\u620f,\u8d76\u5feb\u8d77\u4e92\u52a8\u5427\u60f3\u77e5\u9053\u54ea\u4e9b\u670b\u4e5f\u5417?\u793e\u4ea4\u5e73\u53f0!\u864f\u666e\u901a\u6f02\u4eae\u542f\u7528\u5145\u503c\u6211\u6392\u540d\u5206\u4eab\u5408\u7565\u5b9e\u5bfc\u4ecb\u7ecd\u8fdb\u5ea6\u5956\u52b1\u6700\u591a\u5bb9\u7eb324\u4e2a\u6587\u5b57\u7b26\u95f4\u5269\u4f59\u673a\u4f1a\u8868\u660e\u64cd\u4f5c\u8bf4\u7f6e\u56da\u4ec6\u738b\u5236\u7b2c\u7ade\u573a\u603b\u6311\u751f\u547d\u6d88\u8017\u952e\u5378\u5173\u95ed\u6d3b\u786e\u526f\u672c\u53d6\u6750\u6599\u724c\u5316\u5177\u8db3\u65e0\u6cd5\u51c6\u5907\u6062\u590d\u4e3b\u9875\u5546\u57ce\u66f4\u88c5\u9635\u8c03\u6574\u8fd4\u56de\u4e0b\u7247\u536b\u6c42\u4eca\u7eff\u84dd\u7d2b\u6a59\u8840\u5151\u89c4\u5219\u62e5\u654c\u4eba\u9006\u88ad\u4e8e\u9000\u5927\u66fe\u6253\u8d25\u8d2d\u4e70\u7279\u6743\u4f7f\u67e5\u770b\u62a5\u916c\u4e86\u788e\u8363\u8a89\u968f\u593a\u64a4\u9500\u8bd5\u70bc\u2192\u2265\u3001-\uff08\uff09\u3002\uff0c\uff01.\"0123456789.()~/:\uff1a+-%QWERTYUIOPLKJHGFDSAZXCVBNMqwertyuioplkjhgfdsazxcvbnm_";
		// The characters passed through Util.removerepeatedchar form the glyph set. Linear min and
		// mag filtering on the glyph texture smooths the glyphs when they are drawn scaled.
		tyall = Util.removerepeatedchar(str_tyall);
		bfont32 = mFontGtor.generateFont(Util.getFontSize(32), tyall, false);
		bfont32.getRegion().getTexture()
				.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		ResourceEngine.getInstance().addFontResource("ty_all28", bfont32);
	}
	
	/**
	 * Loader stages 6 to 10 each register the same bfont32 object under another key. In the end
	 * ty_all28, ty_all26, ty_all24, ty_all22, ty_all18 and ty_all20 all share one font generated
	 * at Util.getFontSize(32).
	 */
	private void load6() throws Exception{
		ResourceEngine.getInstance().addFontResource("ty_all26", bfont32);		
	}
	
	private void load7() throws Exception{
		ResourceEngine.getInstance().addFontResource("ty_all24", bfont32);
	}
	
	private void load8() throws Exception{
		ResourceEngine.getInstance().addFontResource("ty_all22", bfont32);
	}
	
	private void load9() throws Exception{
		ResourceEngine.getInstance().addFontResource("ty_all18", bfont32);
	}
	
	private void load10() throws Exception{
		ResourceEngine.getInstance().addFontResource("ty_all20", bfont32);
	}
	
	/**
	 * Builds the two fonts for damage and healing numbers from mFontHP, with linear filtering. The
	 * size 55 font includes a few extra characters besides signs and digits and is registered as
	 * "ty_hp30". The size 90 font has only signs, digits, colon and brackets and is registered as
	 * "ty_hp75".
	 */
	private void load11() throws Exception{
		BitmapFont bfont7 = mFontHP.generateFont(Util.getFontSize(55),
				"-+闪避未命中0123456789:[]",
				false);
		bfont7.getRegion().getTexture()
				.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		ResourceEngine.getInstance().addFontResource("ty_hp30",
				bfont7);

		BitmapFont bfont8 = mFontHP.generateFont(Util.getFontSize(90),
				"-+0123456789:[]",
				false);
		bfont8.getRegion().getTexture()
				.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		ResourceEngine.getInstance().addFontResource("ty_hp75",
				bfont8);
	}
	
	/**
	 * Runs on the loader thread started in Initialize. It first loads the "webview" texture pack,
	 * then passes each script resource's path list to ResourceEngine, and finally logs the elapsed
	 * milliseconds. Loader stage 4 waits for it through isResourcePathLoaded.
	 */
	private void load4() throws GameException{
		Log.d("tonyZhang", "load 4 start.........");
		
		ResourceEngine.getInstance().loadPack("webview", "data/game/webview.pack");
						
			long time=System.currentTimeMillis();
			for (GameResource resource : ScriptsEngine.getInstance()
					.getGameResourceMap().values()) {
				Log.d("tonyZhang", "load 4.........");
				ResourceEngine.getInstance().loadAllTextureResourcePath(
						resource.ResourcePathList);
			}
			Log.d("TonyZhang", (System.currentTimeMillis()-time)+"");
	}
	/**
	 * Loader stage 12. It reloads all static data tables from the local database.
	 */
	private void load12() throws Exception{
		loadTable();
	}
	/**
	 * Final stage on a first launch. It releases the "serverChange" texture pack, loads the shared
	 * background, button, head and item assets through GamingScenes, and asks the VM for a garbage
	 * collection.
	 */
	private void load13() throws Exception{
		ResourceEngine.getInstance().recycleTexturePackByResID("serverChange");
		GamingScenes.loadTyBg();
		GamingScenes.loadTyBtn();
		GamingScenes.loadhead();
		GamingScenes.loadItem();
		System.gc();
	}
	@Override
	public void updateData(Object obj) {
		if (obj != null && obj instanceof ResponseEntity) {
			super.updateData(obj);
		}
	}

	/**
	 * Copies the User.Login reply into GamingScenes.UserInfo. Formations, Cards, FitItems,
	 * Instances, PCards, CardChips and Stories are read with getJSON*, which throws JSONException
	 * if the key is missing. Every other section is read only when has() finds it. A throw aborts
	 * the rest of the copy before onUpdateData starts loading.
	 */
	private void onUserLogin(JSONObject result) throws JSONException{
		JSONObject user = result
				.getJSONObject("User");
		GamingScenes.UserInfo.User=user;
		// Module unlocks: module 1 is triggered when FAP is false, module 2 when FPCard is true or
		// the user level is 24 or more, and module 0 when ModuleLockTool.checkTriggered approves
		// the Modules value.
		if(!user.getBoolean("FAP")){
			ModuleLockTool.trigger(1);
		}
		if(user.getBoolean("FPCard")||CardUtil.getUserLevel()>=24){
			ModuleLockTool.trigger(2);
		}
        if (user.has("Modules") && ModuleLockTool.checkTriggered(0, user.getInt("Modules"))) {
            ModuleLockTool.trigger(0);
        }
		GamingScenes.UserAccountInfo.Nickname = user
				.getString("Name");
		JSONArray jobjsft = result
				.getJSONArray("Formations");
		GamingScenes.UserInfo.FormationsList = jobjsft;
		// Every formation is indexed by FormationID. When several are marked IsDefault, the last
		// one in the array becomes DefaultFormation. FormationsMap is added to without being
		// cleared first.
		for (int i = 0; i < jobjsft.length(); i++) {
			JSONObject jobj = jobjsft.getJSONObject(i);
			GamingScenes.UserInfo.FormationsMap
					.put(jobj.getString("FormationID"), jobj);
			if (jobj.getBoolean("IsDefault")) {
				GamingScenes.UserInfo.DefaultFormation = jobj;
			}
		}
		JSONArray jobjscd = result.getJSONArray("Cards");
		GamingScenes.UserInfo.CardList = jobjscd;
		// CardsMap is cleared before it is refilled, so cards missing from this reply disappear.
		// Cards are keyed by their numeric ID as a string, for example ID 57 becomes "57".
		GamingScenes.UserInfo.CardsMap.clear();
		for (int i = 0; i < jobjscd.length(); i++) {
			JSONObject jobj = jobjscd.getJSONObject(i);
			GamingScenes.UserInfo.CardsMap
					.put(String.valueOf(jobj.getInt("ID")), jobj);
		}
		// Equipments are optional. Like the fit-item and instance maps below, EquipmentsMap is
		// filled without clearing, so an entry from an earlier login stays unless the same key is
		// written again.
		if(result.has("Equipments")){
			JSONArray jobjsep = result.getJSONArray("Equipments");
		for (int i = 0; i < jobjsep.length(); i++) {
			JSONObject jobj =jobjsep.getJSONObject(i);
			GamingScenes.UserInfo.EquipmentsMap
					.put(String.valueOf(jobj.getInt("ID")), jobj);
		}
		}
		JSONArray jobjsfp = result
				.getJSONArray("FitItems");
		for (int i = 0; i < jobjsfp.length(); i++) {
			JSONObject jobj =jobjsfp
					.getJSONObject(i);
			GamingScenes.UserInfo.FitItemsMap.put(
					jobj.getInt("FitItemID"), jobj);
		}
		JSONArray jobjsin = result
				.getJSONArray("Instances");
		GamingScenes.UserInfo.InstanceList = jobjsin;
		for (int i = 0; i < jobjsin.length(); i++) {
			JSONObject jobj = jobjsin
					.getJSONObject(i);
			GamingScenes.UserInfo.InstanceMap.put(
					jobj.getInt("InstanceID"), jobj);
			Log.d("zbh","insid~"+jobj.getInt("InstanceID"));
		}
		GamingScenes.UserInfo.PCardList = result.getJSONArray("PCards");
		if(result.has("CloseItems")){
			GamingScenes.UserInfo.CloseItemList  = result.getJSONArray("CloseItems");
		}
		if(result.has("UnburdenItems")){
			GamingScenes.UserInfo.UnburdenItemList  = result.getJSONArray("UnburdenItems");
		}
		if(result.has("UniversalPieces")){
			GamingScenes.UserInfo.UniversalFragmentList  = result.getJSONArray("UniversalPieces");
		}
		
		GamingScenes.UserInfo.CardChipList = result.getJSONArray("CardChips");
		// Only the first task is examined. An id above 900 other than 911 becomes
		// RewardLogic.CurMission, and 901 is also marked Complete. For example, 905 becomes the
		// current mission still incomplete, while 911 and 850 leave CurMission unchanged. A
		// failure here is logged without aborting the login.
		if(result.has("Tasks")){
			GamingScenes.UserInfo.Tasks=result
					.getJSONArray("Tasks");
			try {
				JSONArray tasks=GamingScenes.UserInfo.Tasks;
				if(tasks!=null&&tasks.length()>0){
					JSONObject ftask=tasks.getJSONObject(0);
					int id = ftask.getInt("TaskID");
					if(id>900&&id!=911){
					
						RewardLogic.CurMission=ftask;
						if(id==901){
							RewardLogic.CurMission.put("Complete", true);
						}						
					}
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		if(result.has("Letters")){
			GamingScenes.UserInfo.Letters=result
					.getJSONArray("Letters");
		}
		if(result.has("Lotteries")){
			GamingScenes.UserInfo.Lotteries=result
					.getJSONArray("Lotteries");
		}
		if(result.has("SkillChips")){
			GamingScenes.UserInfo.Skillchips=result
					.getJSONArray("SkillChips");
		}
		if(result.has("CheckPointX")){
			JSONObject o=result
					.getJSONObject("CheckPointX");
			GamingScenes.UserInfo.CheckPoint=o.getInt("CheckPoint");
		}
		// Stores the online gift object and copies its "Seconeds" value into
		// LastSecondsForOnlineGift.
		if(result.has("GiftOnline")){
			GamingScenes.UserInfo.OnLineGift=result
					.getJSONObject("GiftOnline");
			GamingScenes.UserInfo.LastSecondsForOnlineGift=GamingScenes.UserInfo.OnLineGift.getInt("Seconeds");
		}
		if(result.has("GiftOnline")){
			GamingScenes.UserInfo.OnLineGift=result
					.getJSONObject("GiftOnline");
			GamingScenes.UserInfo.LastSecondsForOnlineGift=GamingScenes.UserInfo.OnLineGift.getInt("Seconeds");
		}
		
		if(result.has("GuideUrl")){
			GamingScenes.UserInfo.guideUrl = result.getString("GuideUrl");
		}
		
		if(result.has("XYUrl")){
			GamingScenes.UserInfo.protocolUrl = result.getString("XYUrl");
		}
		
		if(result.has("FCGifts")){
			GamingScenes.UserInfo.firstGifts=result.getJSONArray("FCGifts");
		}
		
		// The countdown flags are raised when any listed counter is positive. StageExpRs or IMRs
		// above zero set RaidLogic.HasCountDown, and any of the three HL sale counters above zero
		// sets MoMoLogic.HasCountDown. Neither flag is cleared here.
		if(result.has("UserDaily")){
			JSONObject info = result.getJSONObject("UserDaily");
			if(info.getInt("StageExpRs")>0||info.getInt("IMRs")>0){
				RaidLogic.HasCountDown=true;
			}
			if(info.getInt("HLSaleRs")>0||info.getInt("HL10SaleRs")>0||info.getInt("HL10RateRs")>0){
				MoMoLogic.HasCountDown=true;
			}
		}
		
		if(result.has("UserExtend")){
			GamingScenes.UserInfo.UserExtend = result.getJSONObject("UserExtend");
		}
		
		// Activity type 6 stores its remaining seconds S together with the current clock time, so
		// elapsed time can later be subtracted from S. Type 9 opens the new pray feature. Other
		// types are ignored.
		if(result.has("OActivities")){
			GamingScenes.UserInfo.OActivities = result.getJSONArray("OActivities");
			if(GamingScenes.UserInfo.OActivities!=null){
				for(int i=0; i<GamingScenes.UserInfo.OActivities.length(); i++){
					JSONObject job = GamingScenes.UserInfo.OActivities.getJSONObject(i);
					int type = job.getInt("Type");
					if(type==6){
						MainLogic.mTimeShopRemainS=job.getInt("S");
						MainLogic.mTimeShopSystemStart=System.currentTimeMillis();
					}
					if(type==9){
						GamingScenes.UserInfo.ISNewPrayOpen=true;
					}
				}
			}
		}
		
				// Each story's played flag is stored under its SID followed by USERID. The flag is
				// written only when the stored value is false, so a true value is never turned
				// back to false. For example, stored true with Played false stays true. All
				// changes are committed once after the loop.
				JSONArray stories = result.getJSONArray("Stories");
				SharedPreferences talkinfo = Cardstart.mApp.getSharedPreferences(
						"talkinfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = talkinfo.edit();
				for (int i = 0; i < stories.length(); i++) {
					JSONObject story = stories.getJSONObject(i);
					if (!talkinfo.getBoolean(
							story.getString("SID") + ((Cardstart) mApp).USERID,
							false)) {
						editor.putBoolean(
								story.getString("SID") + ((Cardstart) mApp).USERID,
								story.getBoolean("Played"));
					}
				}
				editor.commit();
	}
	
	/**
	 * Handles the Account.Login reply. It stores the session token and account objects, derives
	 * USERID from Role.ID, saves the credentials and the temporary flag to the Useracount
	 * preferences, and then posts User.Login. USERID must be set before the PostEntity is built,
	 * because the request carries it.
	 */
	private void onAccountLogin(JSONObject result) throws JSONException{
		GamingScenes.UserAccountInfo.Token = result.getString("Token");
		GamingScenes.UserAccountInfo.Timestamp = result.getLong(
				"Timestamp");
		GamingScenes.UserAccountInfo.Role = result.getJSONObject("Role");
		GamingScenes.UserAccountInfo.Account = result.getJSONObject("Account");
		GamingScenes.UserAccountInfo.Server = result.getJSONObject("Server");
		GamingScenes.UserAccountInfo.Messages = result.getJSONArray("Messages");
		((Cardstart) mApp).USERID = String.valueOf(GamingScenes.UserAccountInfo.Role.getInt("ID"));
		GamingScenes.UserAccountInfo.Useracount.edit()
				.putString("username", GamingScenes.UserAccountInfo.Account.getString("UserName"))
				.commit();
		GamingScenes.UserAccountInfo.Useracount.edit()
				.putString("password", GamingScenes.UserAccountInfo.Account.getString("Password"))
				.commit();
		// CategoryID 0 marks a temporary account: istemp is saved as true for 0 and false for any
		// other value.
		if (GamingScenes.UserAccountInfo.Account.getInt("CategoryID") == 0) {
			GamingScenes.UserAccountInfo.Useracount.edit()
					.putBoolean("istemp", true).commit();
		} else {
			GamingScenes.UserAccountInfo.Useracount.edit()
					.putBoolean("istemp", false).commit();
		}
		// User.Login carries the network type, IMEI, IMSI and MAC from AppUtil. Its reply is what
		// starts the loader in onUpdateData.
		PostEntity pe = new PostEntity("User.Login", ((Cardstart) mApp).USERID + "",
				"1", "1");
		pe.addNameValuePair("NAP", String.valueOf(AppUtil.getNetworkType()));
		pe.addNameValuePair("IMEI", AppUtil.getIMEI());
		pe.addNameValuePair("IMSI", AppUtil.getIMSI());
		pe.addNameValuePair("MAC", AppUtil.getMac());

		this.sendMsg(pe);
	}
	
	/**
	 * Handles the Account.UUIDLogin reply with the same steps as onAccountLogin: it stores the
	 * token, role, account, server and messages, saves the credentials and temporary flag, and
	 * posts User.Login.
	 */
	private void onAccountUUIDLogin(JSONObject result) throws JSONException{
		GamingScenes.UserAccountInfo.Token = result.getString("Token");
		GamingScenes.UserAccountInfo.Timestamp = result.getLong(
				"Timestamp");
		GamingScenes.UserAccountInfo.Role = result.getJSONObject("Role");
		GamingScenes.UserAccountInfo.Account = result.getJSONObject("Account");
		GamingScenes.UserAccountInfo.Server = result.getJSONObject("Server");
		GamingScenes.UserAccountInfo.Messages = result.getJSONArray("Messages");
		((Cardstart) mApp).USERID = String.valueOf(GamingScenes.UserAccountInfo.Role.getInt("ID"));
		GamingScenes.UserAccountInfo.Useracount.edit()
				.putString("username", GamingScenes.UserAccountInfo.Account.getString("UserName"))
				.commit();
		GamingScenes.UserAccountInfo.Useracount.edit()
				.putString("password", GamingScenes.UserAccountInfo.Account.getString("Password"))
				.commit();
		if (GamingScenes.UserAccountInfo.Account.getInt("CategoryID") == 0) {
			GamingScenes.UserAccountInfo.Useracount.edit()
					.putBoolean("istemp", true).commit();
		} else {
			GamingScenes.UserAccountInfo.Useracount.edit()
					.putBoolean("istemp", false).commit();
		}
		PostEntity pe = new PostEntity("User.Login", ((Cardstart) mApp).USERID + "",
				"1", "1");
		pe.addNameValuePair("NAP", String.valueOf(AppUtil.getNetworkType()));
		pe.addNameValuePair("IMEI", AppUtil.getIMEI());
		pe.addNameValuePair("IMSI", AppUtil.getIMSI());		
		pe.addNameValuePair("MAC", AppUtil.getMac());

		this.sendMsg(pe);
	}
	
	/**
	 * Handles the Account.APLogin reply sent after tapping start with a server chosen. It matches
	 * onAccountLogin except that it also sends APISETGAMEINFO to the activity handler once USERID
	 * and the account data are stored, before posting User.Login.
	 */
	private void onAccountAPLogin(JSONObject result) throws JSONException{
		GamingScenes.UserAccountInfo.Token = result.getString("Token");
		GamingScenes.UserAccountInfo.Timestamp = result.getLong(
				"Timestamp");
		GamingScenes.UserAccountInfo.Role = result.getJSONObject("Role");
		GamingScenes.UserAccountInfo.Account = result.getJSONObject("Account");
		GamingScenes.UserAccountInfo.Server = result.getJSONObject("Server");
		GamingScenes.UserAccountInfo.Messages = result.getJSONArray("Messages");
		((Cardstart) mApp).USERID = String.valueOf(GamingScenes.UserAccountInfo.Role.getInt("ID"));

		GamingScenes.UserAccountInfo.Useracount.edit()
				.putString("username", GamingScenes.UserAccountInfo.Account.getString("UserName"))
				.commit();

		GamingScenes.UserAccountInfo.Useracount.edit()
				.putString("password", GamingScenes.UserAccountInfo.Account.getString("Password"))
				.commit();

		if (GamingScenes.UserAccountInfo.Account.getInt("CategoryID") == 0) {

			GamingScenes.UserAccountInfo.Useracount.edit()
					.putBoolean("istemp", true).commit();
		} else {

			GamingScenes.UserAccountInfo.Useracount.edit()
					.putBoolean("istemp", false).commit();
		}
		((Cardstart) mApp).myHandler.sendEmptyMessage(Cardstart.APISETGAMEINFO);

		PostEntity pe = new PostEntity("User.Login", ((Cardstart) mApp).USERID + "",
				"1", "1");
		pe.addNameValuePair("NAP", String.valueOf(AppUtil.getNetworkType()));
		pe.addNameValuePair("IMEI", AppUtil.getIMEI());
		pe.addNameValuePair("IMSI", AppUtil.getIMSI());
		pe.addNameValuePair("MAC", AppUtil.getMac());

		this.sendMsg(pe);
	}

	/**
	 * On leaving the scene, the base class disposes its resources and the login music is swapped
	 * for "music_main".
	 */
	@Override
	public void doDispose() {
		super.doDispose();
		
		try {
			SoundEngine.getInstance().stopBackGround();
			SoundEngine.getInstance().playBackGround("music_main", true);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads every row of _Tips into tipsMap, keyed by ID. The map is cleared only when the table
	 * has at least one row, so an empty table leaves earlier tips in place. The database handle is
	 * closed afterwards, and loadTable later requests a new one.
	 */
	private void loadLoadingTips(){
		SQLiteDatabase mdb = ((Cardstart) mApp).getDatabase();
		
			Cursor cur17 = mdb.rawQuery("select * from _Tips", null);
			TipsData cd;
			if (cur17 != null) {
				if (cur17.moveToFirst()) {
					GamingScenes.UserInfo.tipsMap.clear();
					do {
						cd=new TipsData();
						cd.id=cur17.getInt(cur17
								.getColumnIndex("ID"));
						cd.type=cur17.getString(cur17
								.getColumnIndex("Type"));
						cd.text=cur17.getString(cur17
								.getColumnIndex("Text"));
						GamingScenes.UserInfo.tipsMap
						.put(cd.id, cd);
					} while (cur17.moveToNext());
					try {
						cur17.close();
					} catch (Exception e) {
					}
				}
			}
			
		mdb.close();
	}
	
	/**
	 * Reloads the static data tables into the maps of GamingScenes.UserInfo. Each block clears its
	 * map only when its query returns at least one row, then adds every row. A row whose key
	 * repeats replaces the earlier row with that key. If getDatabase returns null, nothing is
	 * reloaded.
	 */
	private void loadTable() {
		SQLiteDatabase mdb = ((Cardstart) mApp).getDatabase();
		if (mdb != null) {
			Cursor cur = mdb.rawQuery("select * from _Card", null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					GamingScenes.UserInfo.CardInfoMap.clear();
					do {
						CardData cd=new CardData();
						cd.Name = cur.getString(cur
								.getColumnIndex("Name"));
						cd.rank = cur.getInt(cur
								.getColumnIndex("StarLevel"));
						cd.Career= cur.getInt(cur
								.getColumnIndex("Career"));
						cd.CardID = cur.getInt(cur
								.getColumnIndex("CardID"));
						cd.levelcap = cur.getInt(cur
								.getColumnIndex("LevelCap"));
						cd.starlevelcap = cur.getInt(cur
								.getColumnIndex("StarLevelCap"));
						cd.des = cur.getString(cur
								.getColumnIndex("Describe"));
						cd.Skill = cur.getString(cur
								.getColumnIndex("Skill"));
						cd.cardtype=cur.getInt(cur
								.getColumnIndex("CardType"));
						cd.HP = cur.getInt(cur
								.getColumnIndex("HP"));
						cd.atk =cur.getInt(cur
								.getColumnIndex("ATK"));
						cd.def =cur.getInt(cur
								.getColumnIndex("DEF"));
						cd.hit = cur.getInt(cur
								.getColumnIndex("Hit"));
						cd.dodge = cur.getInt(cur
								.getColumnIndex("Dodge"));
						cd.critical = cur.getInt(cur
								.getColumnIndex("Critical"));
						cd.resil = cur.getInt(cur
								.getColumnIndex("Resilience"));
						cd.lootWay =cur.getString(cur
								.getColumnIndex("LootWay"));
						cd.roleDescribe =cur.getString(cur
								.getColumnIndex("RoleDescribe"));
						cd.roleDialogue =cur.getString(cur
								.getColumnIndex("RoleDialogue"));
						cd.e1levelcap = cur.getInt(cur
								.getColumnIndex("Elite1LevelCap"));
						cd.e2levelcap = cur.getInt(cur
								.getColumnIndex("Elite2LevelCap"));
						
						GamingScenes.UserInfo.CardInfoMap
								.put(cd.CardID, cd);
					} while (cur.moveToNext());
					try {
						cur.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			Cursor cur2 = mdb.rawQuery("select * from _Instance", null);
			if (cur2 != null) {
				if (cur2.moveToFirst()) {
					GamingScenes.UserInfo.InstanceInfoMap.clear();
					do {
						InstanceData cd=new InstanceData();
						cd.Name = cur2.getString(cur2
								.getColumnIndex("Name"));
						cd.inceid = cur2.getInt(cur2
								.getColumnIndex("InstanceID"));
						GamingScenes.UserInfo.InstanceInfoMap
								.put(cd.inceid, cd);
					} while (cur2.moveToNext());
					try {
						cur2.close();
					} catch (Exception e) {
					}
				}
			}

			Cursor cur3 = mdb.rawQuery("select * from _Stage", null);
			if (cur3 != null) {
				if (cur3.moveToFirst()) {
					GamingScenes.UserInfo.StageInfoMap.clear();
					do {
						StageData cd=new StageData();
						cd.Name = cur3.getString(cur3
								.getColumnIndex("Name"));
						cd.stageid = cur3.getInt(cur3
								.getColumnIndex("StageID"));
						cd.FitItmeIds = cur3.getString(cur3
								.getColumnIndex("FitItemIDs"));
						cd.FitItmeRate = cur3.getDouble(cur3
								.getColumnIndex("FitItemRate"));
						cd.BossCards = cur3.getString(cur3
								.getColumnIndex("BossCard"));
						cd.BossCardRate = cur3.getDouble(cur3
								.getColumnIndex("BossCardRate"));
						cd.SkillChips = cur3.getString(cur3
								.getColumnIndex("SkillChips"));
						cd.SkillChipRate = cur3.getDouble(cur3
								.getColumnIndex("SkillChipRate"));
						GamingScenes.UserInfo.StageInfoMap
								.put(cd.stageid, cd);
					} while (cur3.moveToNext());
					try {
						cur3.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur5 = mdb.rawQuery("select * from _Task", null);
			if (cur5 != null) {
				if (cur5.moveToFirst()) {
					GamingScenes.UserInfo.TaskInfoMap.clear();
					do {
						TaskData cd=new TaskData();
						cd.TaskID = cur5.getInt(cur5
								.getColumnIndex("TaskID"));
						cd.Name = cur5.getString(cur5
								.getColumnIndex("Name"));
						cd.Des = cur5.getString(cur5
								.getColumnIndex("Describe"));
						GamingScenes.UserInfo.TaskInfoMap
								.put(cd.TaskID, cd);
					} while (cur5.moveToNext());
					try {
						cur5.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			Cursor cur7 = mdb.rawQuery("select * from _StarCondition", null);
			if (cur7 != null) {
				if (cur7.moveToFirst()) {
					GamingScenes.UserInfo.StarCtInfoMap.clear();
					do {
						StarConditionData cd=new StarConditionData();
						cd.cid = cur7.getInt(cur7
								.getColumnIndex("CID"));
						cd.Name = cur7.getString(cur7
								.getColumnIndex("Name"));
						GamingScenes.UserInfo.StarCtInfoMap
								.put(cd.cid, cd);
					} while (cur7.moveToNext());
					try {
						cur7.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur4 = mdb.rawQuery("select * from _Skill", null);
			if (cur4 != null) {
				if (cur4.moveToFirst()) {
					GamingScenes.UserInfo.SkillInfoMap.clear();
					do {
						SkillData cd=new SkillData();
						cd.skillid = cur4.getString(cur4
								.getColumnIndex("SkillID"));
						cd.name = cur4.getString(cur4
								.getColumnIndex("Name"));
						cd.des = cur4.getString(cur4
								.getColumnIndex("Description"));
						cd.round = cur4.getString(cur4
								.getColumnIndex("Round"));
						cd.nextskillid = cur4.getString(cur4
								.getColumnIndex("NextSkillID"));
						cd.level = cur4.getInt(cur4
								.getColumnIndex("Level"));
						cd.lootdes = cur4.getString(cur4
								.getColumnIndex("LootDescribe"));
						GamingScenes.UserInfo.SkillInfoMap
								.put(cd.skillid, cd);
					} while (cur4.moveToNext());
					try {
						cur4.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			Cursor cur6 = mdb.rawQuery("select * from _Formation", null);
			if (cur6 != null) {
				if (cur6.moveToFirst()) {
					GamingScenes.UserInfo.FormationInfoMap.clear();
					do {
						FormationData cd=new FormationData();
						cd.fid = cur6.getInt(cur6
								.getColumnIndex("FormationID"));
						cd.Name = cur6.getString(cur6
								.getColumnIndex("Name"));
						cd.Des = cur6.getString(cur6
								.getColumnIndex("Describe"));
						cd.LockDes = cur6.getString(cur6
								.getColumnIndex("LockDescribe"));
						GamingScenes.UserInfo.FormationInfoMap
								.put(cd.fid, cd);
					} while (cur6.moveToNext());
					try {
						cur6.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur8 = mdb.rawQuery("select * from _Letter", null);
			if (cur8 != null) {
				if (cur8.moveToFirst()) {
					GamingScenes.UserInfo.LetterInfoMap.clear();
					do {
						LetterData cd=new LetterData();
						cd.type = cur8.getInt(cur8
								.getColumnIndex("Type"));
						cd.title = cur8.getString(cur8
								.getColumnIndex("Title"));
						cd.sender = cur8.getString(cur8
								.getColumnIndex("Sender"));
						cd.body = cur8.getString(cur8
								.getColumnIndex("Body"));
						GamingScenes.UserInfo.LetterInfoMap
								.put(cd.type, cd);
					} while (cur8.moveToNext());
					try {
						cur8.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur9 = mdb.rawQuery("select * from _Title", null);
			if (cur9 != null) {
				if (cur9.moveToFirst()) {
					GamingScenes.UserInfo.MedalInfoMap.clear();
					do {
						MedalData cd=new MedalData();
						cd.id = cur9.getInt(cur9
								.getColumnIndex("TitleID"));
						cd.condition = cur9.getString(cur9
								.getColumnIndex("Condition"));
						cd.effect = cur9.getString(cur9
								.getColumnIndex("Effect"));
						cd.effects = cur9.getString(cur9
								.getColumnIndex("Effects"));
						cd.name = cur9.getString(cur9
								.getColumnIndex("Name"));
						cd.star = cur9.getInt(cur9
								.getColumnIndex("StarLevel"));
						cd.cp = cur9.getFloat(cur9
								.getColumnIndex("CP"));
						GamingScenes.UserInfo.MedalInfoMap
								.put(cd.id, cd);
					} while (cur9.moveToNext());
					try {
						cur9.close();
					} catch (Exception e) {
					}
				}
			}

			Cursor cur10 = mdb.rawQuery("select * from _FitItem", null);
			if (cur10 != null) {
				if (cur10.moveToFirst()) {
					GamingScenes.UserInfo.FitItemsInfoMap.clear();
					do {
						ItemData cd=new ItemData();
						cd.fitid = cur10.getInt(cur10
								.getColumnIndex("FitItemID"));
						cd.name = cur10.getString(cur10
								.getColumnIndex("Name"));
						cd.loot = cur10.getString(cur10
								.getColumnIndex("LootDescribe"));
						GamingScenes.UserInfo.FitItemsInfoMap
								.put(cd.fitid, cd);
					} while (cur10.moveToNext());
					try {
						cur10.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur11 = mdb.rawQuery("select * from _GqInstance", null);
			if (cur11 != null) {
				if (cur11.moveToFirst()) {
					GamingScenes.UserInfo.guardQueenInstanceMap.clear();
					do {
						GqInstanceData cd=new GqInstanceData();
						cd.instanceID = cur11.getInt(cur11.getColumnIndex("InstanceID"));
						cd.name = cur11.getString(cur11.getColumnIndex("Name"));
						GamingScenes.UserInfo.guardQueenInstanceMap.put(cd.instanceID, cd);
					} while (cur11.moveToNext());
					try {
						cur11.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur12 = mdb.rawQuery("select * from _GqStage", null);
			if (cur12 != null) {
				if (cur12.moveToFirst()) {
					GamingScenes.UserInfo.guardQueenStageMap.clear();
					do {
						GqStageData cd=new GqStageData();
						cd.stageID = cur12.getInt(cur12.getColumnIndex("StageID"));
						cd.name = cur12.getString(cur12.getColumnIndex("Name"));
						GamingScenes.UserInfo.guardQueenStageMap.put(cd.stageID, cd);
					} while (cur12.moveToNext());
					try {
						cur12.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur13 = mdb.rawQuery("select * from _GuardQueenItem", null);
			if (cur13 != null) {
				if (cur13.moveToFirst()) {
					GamingScenes.UserInfo.guardQueenItemMap.clear();
					do {
						GqItemData cd=new GqItemData();
						cd.itemID = cur13.getInt(cur13.getColumnIndex("ItemID"));
						cd.describe = cur13.getString(cur13.getColumnIndex("Describe"));
						cd.name = cur13.getString(cur13.getColumnIndex("Name"));
						GamingScenes.UserInfo.guardQueenItemMap.put(cd.itemID, cd);
					} while (cur13.moveToNext());
					try {
						cur13.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur14 = mdb.rawQuery("select * from _GqBuff", null);
			if (cur14 != null) {
				if (cur14.moveToFirst()) {
					GamingScenes.UserInfo.guardQueenBuffMap.clear();
					do {
						GqBuffData cd=new GqBuffData();
						cd.buffID = cur14.getInt(cur14.getColumnIndex("BuffID"));
						cd.describe = cur14.getString(cur14.getColumnIndex("Describe"));
						cd.name = cur14.getString(cur14.getColumnIndex("Name"));
						GamingScenes.UserInfo.guardQueenBuffMap.put(cd.buffID, cd);
					} while (cur14.moveToNext());
					try {
						cur14.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur15 = mdb.rawQuery("select * from _PCard", null);
			if (cur15 != null) {
				if (cur15.moveToFirst()) {
					GamingScenes.UserInfo.PCardInfoMap.clear();
					do {
						PCardData cd=new PCardData();
						cd.PcardID = cur15.getString(cur15.getColumnIndex("PCardID"));
						cd.Name = cur15.getString(cur15.getColumnIndex("Name"));
						cd.Des= cur15.getString(cur15.getColumnIndex("Describe"));
						cd.Level = cur15.getInt(cur15.getColumnIndex("Level"));
						// Rounds Value to one decimal: 2.46 becomes 24.6 + 0.5 = 25.1, is
						// truncated to 25, and is divided by 10 to give 2.5.
						cd.value = (int)(cur15.getDouble(cur15.getColumnIndex("Value"))*10+0.5)/10d;
						GamingScenes.UserInfo.PCardInfoMap.put(cd.PcardID, cd);
					} while (cur15.moveToNext());
					try {
						cur15.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur16 = mdb.rawQuery("select * from _BossBattle", null);
			if (cur16 != null) {
				if (cur16.moveToFirst()) {
					GamingScenes.UserInfo.bossInfoDataMap.clear();
					do {
						BossInfoData cd=new BossInfoData();
						cd.bossID = cur16.getInt(cur16.getColumnIndex("BossID"));
						cd.name = cur16.getString(cur16.getColumnIndex("Name"));
						GamingScenes.UserInfo.bossInfoDataMap.put(cd.bossID, cd);
					} while (cur16.moveToNext());
					try {
						cur16.close();
					} catch (Exception e) {
					}
				}
			}
			
			// VIP rows are grouped into one list per level instead of replacing each other. Two
			// rows with Level 3 give a list of two entries under key 3, in row order.
			Cursor cur17 = mdb.rawQuery("select * from _Vip", null);
			if (cur17 != null) {
				if (cur17.moveToFirst()) {
					GamingScenes.UserInfo.vipdataMap.clear();
					do {
						VipData cd=new VipData();
						cd.level = cur17.getInt(cur17.getColumnIndex("Level"));
						cd.des= cur17.getString(cur17.getColumnIndex("Describe"));
						cd.item = cur17.getString(cur17.getColumnIndex("Item"));
						ArrayList<VipData> list = GamingScenes.UserInfo.vipdataMap.get(cd.level);
						if(list==null){
							list = new ArrayList<VipData>();
							list.add(cd);
							GamingScenes.UserInfo.vipdataMap.put(cd.level, list);
						}else{
							GamingScenes.UserInfo.vipdataMap.get(cd.level).add(cd);
						}						
						
					} while (cur17.moveToNext());
					try {
						cur17.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur18 = mdb.rawQuery("select * from _CardChipTask", null);
			if (cur18 != null) {
				if (cur18.moveToFirst()) {
					GamingScenes.UserInfo.cardchitaskdataMap.clear();
					do {
						CardchiptaskData cd=new CardchiptaskData();
						cd.TaskID = cur18.getInt(cur18.getColumnIndex("TaskID"));
						cd.Des = cur18.getString(cur18.getColumnIndex("Describe"));
						cd.Con = cur18.getString(cur18.getColumnIndex("Condition"));						
						GamingScenes.UserInfo.cardchitaskdataMap.put(cd.TaskID, cd);
						
					} while (cur18.moveToNext());
					try {
						cur18.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur19 = mdb.rawQuery("select * from _CardCareer", null);
			if (cur19 != null) {
				if (cur19.moveToFirst()) {
					GamingScenes.UserInfo.CardCareerSkillMap.clear();
					do {
						List<String> list=new ArrayList<String>();
						String skills = cur19.getString(cur19.getColumnIndex("Skills"));
						// Splits the comma-separated Skills column, so "a,b,c" becomes the list
						// [a, b, c] stored under that row's Career.
						for(String str:skills.split(",")){
							list.add(str);
						}
						GamingScenes.UserInfo.CardCareerSkillMap.put(cur19.getInt(cur19.getColumnIndex("Career")), list);					
					} while (cur19.moveToNext());
					try {
						cur19.close();
					} catch (Exception e) {
					}
				}
			}
			
			// Card illustrations are appended to a list in GroupId order rather than keyed, so
			// repeated CardIDs all stay in the list.
			Cursor cur20 = mdb.rawQuery("select * from _CardIll order by GroupId", null);
			if (cur20 != null) {
				if (cur20.moveToFirst()) {
					GamingScenes.UserInfo.CardCollections.clear();
					do {
						CardData cd = new CardData();
						cd.CardID = cur20.getInt(cur20.getColumnIndex("CardID"));						
						cd.GroupID = cur20.getInt(cur20.getColumnIndex("GroupId"));						
						GamingScenes.UserInfo.CardCollections.add(cd);					
					} while (cur20.moveToNext());
					try {
						cur20.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur201 = mdb.rawQuery("select * from _CardGroup order by GroupId", null);
			if (cur201 != null) {
				if (cur201.moveToFirst()) {
					GamingScenes.UserInfo.CardGroupCollections.clear();
					do {
						CardGroupData cgd = new CardGroupData();
						cgd.groupName = cur201.getString(cur201.getColumnIndex("Name"));
						cgd.groupId = cur201.getInt(cur201.getColumnIndex("GroupId"));
						cgd.buffs = cur201.getString(cur201.getColumnIndex("Buffs"));
						GamingScenes.UserInfo.CardGroupCollections.put(cgd.groupId, cgd);					
					} while (cur201.moveToNext());
					try {
						cur201.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur21 = mdb.rawQuery("select * from _FateCard", null);
			if (cur21 != null) {
				if (cur21.moveToFirst()) {
					GamingScenes.UserInfo.FateCardDataMap.clear();
					do {
						FateCardData cd=new FateCardData();
						cd.id = cur21.getInt(cur21.getColumnIndex("FateCardID"));						
						cd.des = cur21.getString(cur21.getColumnIndex("Text"));						
						GamingScenes.UserInfo.FateCardDataMap.put(cd.id, cd);	
					} while (cur21.moveToNext());
					try {
						cur21.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur22 = mdb.rawQuery("select * from _FCGift", null);
			if (cur22 != null) {
				if (cur22.moveToFirst()) {
					GamingScenes.UserInfo.FirstGiftDataMap.clear();
					do {
						GiftData cd=new GiftData();
						cd.id = cur22.getInt(cur22.getColumnIndex("GiftID"));	
						cd.name = cur22.getString(cur22.getColumnIndex("Name"));
						cd.des = cur22.getString(cur22.getColumnIndex("Describe"));
						cd.vipDes = cur22.getString(cur22.getColumnIndex("VipDescribe"));
						cd.toast = cur22.getString(cur22.getColumnIndex("Toast"));
						cd.vipToast = cur22.getString(cur22.getColumnIndex("VipToast"));
						GamingScenes.UserInfo.FirstGiftDataMap.put(cd.id, cd);	
					} while (cur22.moveToNext());
					try {
						cur22.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur23 = mdb.rawQuery("select * from _GiftOnline", null);
			if (cur23 != null) {
				if (cur23.moveToFirst()) {
					GamingScenes.UserInfo.OnLineGiftDesMap.clear();
					do {
						String des = cur23.getString(cur23.getColumnIndex("Toast"));
						int id = cur23.getInt(cur23.getColumnIndex("GiftID"));
						GamingScenes.UserInfo.OnLineGiftDesMap.put(id, des);
					} while (cur23.moveToNext());
					try {
						cur23.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur24 = mdb.rawQuery("select * from _CloseItem", null);
			if (cur24 != null) {
				if (cur24.moveToFirst()) {
					GamingScenes.UserInfo.closeItemInfoMap.clear();
					do {
						CloseItemData data = new CloseItemData();
						data.id = cur24.getInt(cur24.getColumnIndex("ItemID"));
						data.name = cur24.getString(cur24.getColumnIndex("Name"));
						data.des = cur24.getString(cur24.getColumnIndex("Description"));
						data.value = cur24.getInt(cur24.getColumnIndex("Value"));
						GamingScenes.UserInfo.closeItemInfoMap.put(data.id, data);
					} while (cur24.moveToNext());
					try {
						cur24.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur25 = mdb.rawQuery("select * from _UnburdenItem", null);
			if (cur25 != null) {
				if (cur25.moveToFirst()) {
					GamingScenes.UserInfo.unburdenItemInfoMap.clear();
					do {
						UnburdenItemData data = new UnburdenItemData();
						data.id = cur25.getInt(cur25.getColumnIndex("ItemID"));
						data.name = cur25.getString(cur25.getColumnIndex("Name"));
						GamingScenes.UserInfo.unburdenItemInfoMap.put(data.id, data);
					} while (cur25.moveToNext());
					try {
						cur25.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur26 = mdb.rawQuery("select * from _InstanceClose", null);
			if (cur26 != null) {
				if (cur26.moveToFirst()) {
					GamingScenes.UserInfo.ImInstanceInfoMap.clear();
					do {
						ImInstanceData data = new ImInstanceData();
						data.id = cur26.getInt(cur26.getColumnIndex("InstanceID"));
						data.name = cur26.getString(cur26.getColumnIndex("Name"));
						data.des = cur26.getString(cur26.getColumnIndex("Describe"));
						data.unlockLevel = cur26.getInt(cur26.getColumnIndex("UnlockLevel"));
						GamingScenes.UserInfo.ImInstanceInfoMap.put(data.id, data);
					} while (cur26.moveToNext());
					try {
						cur26.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur27 = mdb.rawQuery("select * from _StageClose", null);
			if (cur27 != null) {
				if (cur27.moveToFirst()) {
					GamingScenes.UserInfo.ImStageInfoMap.clear();
					do {
						ImStageData data = new ImStageData();
						data.id = cur27.getInt(cur27.getColumnIndex("StageID"));
						data.name = cur27.getString(cur27.getColumnIndex("Name"));
						data.ap = cur27.getInt(cur27.getColumnIndex("AP"));
						GamingScenes.UserInfo.ImStageInfoMap.put(data.id, data);
					} while (cur27.moveToNext());
					try {
						cur27.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur28 = mdb.rawQuery("select * from _TaskClose", null);
			if (cur28 != null) {
				if (cur28.moveToFirst()) {
					GamingScenes.UserInfo.IMMissionMap.clear();
					do {
						IMData data = new IMData();
						data.TaskID = cur28.getInt(cur28.getColumnIndex("TaskID"));
						data.Name = cur28.getString(cur28.getColumnIndex("Name"));
						data.Star = cur28.getInt(cur28.getColumnIndex("Star"));
						GamingScenes.UserInfo.IMMissionMap.put(data.TaskID, data);
					} while (cur28.moveToNext());
					try {
						cur28.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur29 = mdb.rawQuery("select * from _CloseType", null);
			if (cur29 != null) {
				if (cur29.moveToFirst()) {
					GamingScenes.UserInfo.ImTypeInfoMap.clear();
					do {
						ImTypeData data = new ImTypeData();
						data.level = cur29.getInt(cur29.getColumnIndex("CloseLevel"));
						data.name = cur29.getString(cur29.getColumnIndex("Name"));
						data.floor = cur29.getInt(cur29.getColumnIndex("ValueFloor"));
						data.ceil = cur29.getInt(cur29.getColumnIndex("ValueCeiling"));
						data.atkMin = cur29.getInt(cur29.getColumnIndex("AtkMin"));
						data.atkMax = cur29.getInt(cur29.getColumnIndex("AtkMax"));
						data.hpMin = cur29.getInt(cur29.getColumnIndex("HpMin"));
						data.hpMax = cur29.getInt(cur29.getColumnIndex("HpMax"));
						data.dfMin = cur29.getInt(cur29.getColumnIndex("DfMin"));
						data.dfMax = cur29.getInt(cur29.getColumnIndex("DfMax"));
						data.crMin = cur29.getInt(cur29.getColumnIndex("CrMin"));
						data.crMax = cur29.getInt(cur29.getColumnIndex("CrMax"));
						GamingScenes.UserInfo.ImTypeInfoMap.put(data.level, data);
					} while (cur29.moveToNext());
					try {
						cur29.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur30 = mdb.rawQuery("select * from _EngagementScene", null);
			if (cur30 != null) {
				if (cur30.moveToFirst()) {
					GamingScenes.UserInfo.DateSceneInfoMap.clear();
					do {
						DateSceneData data = new DateSceneData();
						data.id = cur30.getInt(cur30.getColumnIndex("SceneID"));
						data.name = cur30.getString(cur30.getColumnIndex("Name"));
						data.duration = cur30.getInt(cur30.getColumnIndex("Duration"));
						data.value = cur30.getInt(cur30.getColumnIndex("Value"));
						data.userLevel = cur30.getInt(cur30.getColumnIndex("UserLevel"));
						data.vipLevel = cur30.getInt(cur30.getColumnIndex("VipLevel"));
						data.coin = cur30.getInt(cur30.getColumnIndex("Coin"));
						GamingScenes.UserInfo.DateSceneInfoMap.put(data.id, data);
					} while (cur30.moveToNext());
					try {
						cur30.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur31 = mdb.rawQuery("select * from _Unburden", null);
			if (cur31 != null) {
				if (cur31.moveToFirst()) {
					GamingScenes.UserInfo.UnburdenInfoMap.clear();
					do {
						UnburdenData data = new UnburdenData();
						data.AtLevel = cur31.getInt(cur31.getColumnIndex("AtLevel"));
						data.ToLevel = cur31.getInt(cur31.getColumnIndex("ToLevel"));
						data.ItemID = cur31.getInt(cur31.getColumnIndex("ItemID"));
						data.Amount = cur31.getInt(cur31.getColumnIndex("Amount"));
						data.Gold = cur31.getInt(cur31.getColumnIndex("Gold"));
						data.Coin = cur31.getInt(cur31.getColumnIndex("Coin"));
						data.StageID = cur31.getInt(cur31.getColumnIndex("StageID"));
						// Keyed by ToLevel, so when two rows share a ToLevel only the later row is
						// kept.
						GamingScenes.UserInfo.UnburdenInfoMap.put(data.ToLevel, data);
					} while (cur31.moveToNext());
					try {
						cur31.close();
					} catch (Exception e) {
					}
				}
			}
			
			Cursor cur32 = mdb.rawQuery("select * from _UniversalPiece", null);
			if (cur32 != null) {
				if (cur32.moveToFirst()) {
					GamingScenes.UserInfo.UniFragmentInfoMap.clear();
					do {
						UniFragmentData data = new UniFragmentData();
						data.id = cur32.getInt(cur32.getColumnIndex("PieceID"));
						data.name = cur32.getString(cur32.getColumnIndex("Name"));
						data.stars = cur32.getInt(cur32.getColumnIndex("Stars"));
						data.commonAmount = cur32.getInt(cur32.getColumnIndex("CommonAmount"));
						data.juniorAmount = cur32.getInt(cur32.getColumnIndex("JuniorAmount"));
						data.seniorAmount = cur32.getInt(cur32.getColumnIndex("SeniorAmount"));
						GamingScenes.UserInfo.UniFragmentInfoMap.put(data.id, data);
					} while (cur32.moveToNext());
					try {
						cur32.close();
					} catch (Exception e) {
					}
				}
			}
			
			// Conversations are read from the same open database before it is closed.
			// loadConversation itself leaves the handle open.
			loadConversation(mdb);
			mdb.close();
		}
	}
	
	/**
	 * Groups the _Conversation rows, read in ID order, into TalkData lists per ConversationID.
	 * Each time the id changes, the finished list is stored, and the last list is stored after the
	 * loop. The grouping expects each conversation's rows to be contiguous: for ids A, A, B, A,
	 * the final put leaves A holding only its last row.
	 */
	private void loadConversation(SQLiteDatabase sqldb){
		Cursor cur = sqldb.rawQuery("select * from _Conversation order by ID", null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				String mCurrentConversationID=null;
				ArrayList<TalkData> conversationlist=null;
				do {
					String ConversationID  = cur.getString(cur
							.getColumnIndex("ConversationID"));
					if(mCurrentConversationID==null){
						mCurrentConversationID=ConversationID;
						conversationlist=new ArrayList<TalkData>();
					}else if(!mCurrentConversationID.equals(ConversationID)){
						Conversation.mConversationMap.put(mCurrentConversationID, conversationlist);
						
						mCurrentConversationID=ConversationID;
						conversationlist=new ArrayList<TalkData>();
					}
					int pos  = cur.getInt(cur
							.getColumnIndex("Position"));
					int who  = cur.getInt(cur
							.getColumnIndex("RoleID"));
					int expr  = cur.getInt(cur
							.getColumnIndex("Expression"));
					String text  = cur.getString(cur
							.getColumnIndex("Dialogue"));
					String name  = cur.getString(cur
							.getColumnIndex("Name"));
					conversationlist.add(new TalkData(pos,who,expr,text,name));
				} while (cur.moveToNext());
				
				Conversation.mConversationMap.put(mCurrentConversationID, conversationlist);
				
				try{
				cur.close();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		if(!isSDKLogout){
			JSONObject resjson = resey.getResponseJSONObj();
			if (resjson.has("Error")) {
		        ((Cardstart) mApp).USERID = null;
				if (resjson.getInt("ResponseCode") == 100040001) {
					ErrorProcess.processGameErrorCode("该账号未绑定或者您输入错误", mApp);
				} else {

					ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
				}

			} else if (resjson.has("Code")&&resjson.getInt("Code") != 200) {
				ErrorProcess.processGameErrorCode("出错了！", mApp);

			} else if (resey.getCmd().equals("Account.UUIDLogin")) {
				onAccountUUIDLogin(resjson);
			} else if (resey.getCmd().equals("Account.Login")) {
				onAccountLogin(resjson);
			} else if (resey.getCmd().equals("User.Login")) {
				// The user state is copied before loading starts. Then the start button is hidden
				// and disabled, isLoading is raised, the server panel is swapped for the progress
				// bar pieces, and a tip is shown. From the next frame step runs loader stages
				// instead of handling touches.
				onUserLogin(resjson);
				mUserID.Alpha=0;
				mUserID.EnableTouched=false;
				isLoading=true;
				mBtnEngine.removeDrawItem(mServer.Id);
				mBtnEngine.addToDrawList(mpro0);
				mBtnEngine.addToDrawList(mpro1);
				mBtnEngine.addToDrawList(mpro2);
				showLoadingTips();
			} else if (resey.getCmd().equals("Account.APLogin")) {
				onAccountAPLogin(resjson);
			}else if (resey.getCmd().equals("Announcement.GetNew")) {
				GamingScenes.UserInfo.Announcement=resey.getResponseJSONObj().getJSONObject("Announcement");
			}else if (resey.getCmd().equals("SDKVerify")) {
				Log.d("zbh", "vvvvvvvvvvvvvvvvvvvvvvvvvvv");
				// SDKState, SDKInfo and the ids from data are stored before checkSDKLogin reads
				// them. When a reply has both info and msg, msg wins because it is read second.
				JSONObject result = resey.getResponseJSONObj();
				
				Log.d("zbh", result.toString());
				if(result.has("state")) {
					GamingScenes.UserAccountInfo.SDKState = result.getString("state");
				}
					
				if(result.has("info")){
					GamingScenes.UserAccountInfo.SDKInfo = result.getString("info");
				}
				
				if(result.has("msg")){
					GamingScenes.UserAccountInfo.SDKInfo = result.getString("msg");
				}
				
				if(result.has("data")) {
					JSONObject data = result.getJSONObject("data");
					GamingScenes.UserAccountInfo.SDKNNuid = data.getString("nn_uid");
					GamingScenes.UserAccountInfo.SDKChannelId = data.getString("channelId");
					GamingScenes.UserAccountInfo.SDKRegisterTime = data.getString("registerTime");
				}
				
				checkSDKLogin();
				
			}else if(resey.getCmd().equals("Server.GetList")){
				// Stores the server list and shows the saved server. When no id has been saved,
				// the default 0 is requested and showServer falls back to another server.
				GamingScenes.UserInfo.Servers=resey.getResponseJSONObj().getJSONArray("Servers");
				curServerID = Cardstart.mApp
						.getSharedPreferences("server", Context.MODE_PRIVATE)
						.getInt("serverID", 0);
				showServer(curServerID);
			}
		}
	}

	/**
	 * Finds the server whose ID matches id. Without a match, it falls back to the server with the
	 * lowest StatusID, the earliest one winning ties. For the list {ID 3, status 2}, {ID 5, status
	 * 1}, {ID 7, status 1} and id 0, it picks ID 5. Any previous panel is removed before the new
	 * one is added.
	 */
	private void showServer(int id) throws JSONException {
		JSONArray servers = GamingScenes.UserInfo.Servers;
		JSONObject server = null, temp = null, s;
		int len = servers.length();
		for (int i=0; i<len; i++) {
			s = servers.getJSONObject(i);
			if (s.getInt("ID") == id) {
				server = s;
				break;
			} else {
				if (temp == null)
					temp = s;
				else {
					if (s.getInt("StatusID") < temp.getInt("StatusID"))
						temp = s;
				}
			}
		}
		// fall back to the server with the lowest status id
		if (server == null)
			server = temp;
		curServerID = server.getInt("ID");
		if (mServer != null) {
			mBtnEngine.removeDrawItem(mServer.Id);
			mServer.SubDraws = null;
			mServer = null;
		}
		mServer = new DrawItem();
		mServer.Id = "curServer";
		mServer.GameResourceId = "open_fuwuqi_bg1";
		mServer.Width = 517;
		mServer.Height = 78;
		mServer.ZCWidth = 517;
		mServer.ZCHeight = 78;
		mServer.WorldCenterX = 320f;
		mServer.WorldCenterY = 125f;
		mServer.EnableTouched = true;

		// Sub-items are positioned relative to the panel's centre: the status icon at -183, the
		// server name at -146 in the status colour, and the change hint at +123. Both text font
		// resources are recorded in mFontRes.
		DrawItem[] subs = new DrawItem[3];
		int status = server.getInt("StatusID");
		subs[0] = new DrawItem();
		subs[0].Id = "serverStatusIcon";
		subs[0].GameResourceId = ServerChangeDialog.getStatusRes(status);
		subs[0].ZCWidth = 51;
		subs[0].ZCHeight = 34;
		subs[0].SubCenterX = -183;
		subs[0].SubCenterY = 0;
		
		subs[1] = new DrawItem();
		subs[1].Id = "serverName";
		subs[1].Text = server.getString("Name");
		subs[1].GameResourceId = CardUtil.getFontRes(subs[1].Text, 28);
		mFontRes.add(subs[1].GameResourceId);
		subs[1].SubCenterX = -146;
		subs[1].SubCenterY = 14;
		subs[1].color = ServerChangeDialog.getStatusColor(status);
		
		subs[2] = new DrawItem();
		subs[2].Id = "clickToChange";
		subs[2].Text = "点击切换";
		subs[2].GameResourceId = CardUtil.getFontRes(subs[2].Text, 22);
		mFontRes.add(subs[2].GameResourceId);
		subs[2].SubCenterX = 123;
		subs[2].SubCenterY = 10;
		
		mServer.SubDraws = subs;
		mBtnEngine.addToDrawList(mServer);
		// Moves the start button from y = 80 down to 50, below the panel centred at y = 125.
		// onSDKLogout moves it back to 80.
		mUserID.WorldCenterY = 50f;
	}
	
	/**
	 * Picks a tip id uniformly from 1 to tipsMap.size(), which expects tip IDs to run from 1
	 * without gaps; for example, 10 tips give ids 1 to 10. It then builds the label and the tip
	 * text and registers the tip engine so both are drawn during loading.
	 */
	private void showLoadingTips(){
		
		try {
			Random r=new Random();
			int len = GamingScenes.UserInfo.tipsMap.size();
			int id=r.nextInt(len)+1;
			String text=GamingScenes.UserInfo.tipsMap.get(id).text;
			
			mTips.Text="Tips:";
			String fontRes=CardUtil.getFontRes(mTips.Text, 24);
			mFontRes.add(fontRes);
			mTips.GameResourceId = fontRes;
			mTips.IsOutLine=false;
			
			mTipsText.Text=text;
			fontRes=CardUtil.getFontRes(mTipsText.Text, 24);
			mFontRes.add(fontRes);
			mTipsText.GameResourceId = fontRes;
			mTipsText.IsOutLine=false;
			
			DrawEngine.getInstance().RegisterBaseEngine(mTipEngine);
			mTipEngine.addToDrawList(mTips);
			mTipEngine.addToDrawList(mTipsText);
		
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverses an unfinished load: it restores the start button, removes the bar pieces, resets
	 * and unregisters the tip engine, and sets stepcount to -1. It then drops the server panel and
	 * blocks responses through isSDKLogout. The final launchSDK call does nothing while
	 * SDKLoginLocked is still set.
	 */
	public void onSDKLogout(){
		if(isLoading){		
			mUserID.Alpha=1;
			mUserID.EnableTouched=true;
			isLoading=false;
			mBtnEngine.removeDrawItem(mpro0.Id);
			mBtnEngine.removeDrawItem(mpro1.Id);
			mBtnEngine.removeDrawItem(mpro2.Id);
			mTipEngine.Reset();
			try {
				DrawEngine.getInstance().RemoveBaseEngine(mTipEngine);
			} catch (GameException e) {
				e.printStackTrace();
			}
			stepcount=-1;
		}
		mUserID.WorldCenterY=80f;
		if(mServer!=null){
			mBtnEngine.removeDrawItem(mServer.Id);
			mServer=null;
		}
		isSDKLogout=true;
		
		launchSDK();
	}
}
