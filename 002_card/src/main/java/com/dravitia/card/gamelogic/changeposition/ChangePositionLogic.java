/*
 * Runs the pre-battle screen where the player arranges cards on a 3×3 slot grid, optionally picks
 * a friend, and then starts a battle. The constructor copies the caller's request parameters and
 * registers the draw engines, and Initialize builds the items and fills the grid from
 * GamingScenes.UserInfo.DefaultFormation. Each frame, step plays the entry or exit animation,
 * handles drag-and-drop, buttons, the friend picker and the main menu, then draws. Drag edits
 * write Card_ID values straight into the shared DefaultFormation Grids array, which positions()
 * turns into the request that startFight sends. onUpdateData reads the server reply, updates the
 * shared UserInfo state, picks the next scene and sets isOver.
 */
package com.dravitia.card.gamelogic.changeposition;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.conversation.ConversationListener;
import com.dravitia.card.conversation.ConversationManager;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.battlelogic.BattleResult;
import com.dravitia.card.gamelogic.daily.DailyActivityLogic;
import com.dravitia.card.gamelogic.daily.QiangNiMeiLogic;
import com.dravitia.card.gamelogic.data.formationdata.FormationData;
import com.dravitia.card.gamelogic.data.medaldata.MedalData;
import com.dravitia.card.gamelogic.friend.FriendLogic;
import com.dravitia.card.gamelogic.guardQueen.DefendActivityLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamelogic.raid.RaidLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.gamescenes.scenes.GameGuardQueen;
import com.dravitia.card.guide.GuideActionLogic;
import com.dravitia.card.guide.GuideArea;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager.GameScene;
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
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePositionLogic extends BaseGameLogic {

	/**
	 * Background layer. It is registered with DrawEngine but left out of the engs list handed to
	 * ScenesAnim.
	 */
	private GameObjectsEngine mBGEngine = null;
	/**
	 * Holds the middle panel, the slot frames and their adjust overlays; step checks its
	 * touched-up items for a tap on the friend slot.
	 */
	private GameBtnEngine mFormationEngine = null;
	/**
	 * Holds the card heads and the drag proxy mDragGrid; touch-down hit tests on this engine pick
	 * the card to drag.
	 */
	private GameBtnEngine mFormationHeadEngine = null;
	/**
	 * Holds the back and start buttons plus the three bonus icons; its first touched-up item
	 * decides the button action in step.
	 */
	private GameBtnEngine mBtnsEngine = null;
	/**
	 * Text labels addressed by string keys; showEffects later moves some of them by key through
	 * getDrawFont.
	 */
	private InfoEngine mInfoEngine = null;
	/**
	 * Created only when the friend-slot unlock animation starts; step polls it while
	 * mIsShowUnLockFrendPosAnim is set.
	 */
	private AnimationFilterEngine mAnimationFilterEngine = null;
	
	private MainMenuLogic mMainmenu = null;
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mBackbtn = null;
	private DrawItem mInvite = null;
	private DrawItem mStartFight = null;
	/**
	 * mFormations, mFormationHeads and mFormationChanges are parallel arrays of 9, indexed by slot
	 * 0..8 with row i/3 and column i%3; the formation JSON's GridID equals index + 1.
	 */
	private DrawItem[] mFormations = null;
	private DrawItem[] mFormationHeads = null;
	private DrawItem[] mFormationChanges = null;
	/**
	 * Slot a card is being dragged from, or -1 when no drag is active; reset on every grid
	 * touch-up.
	 */
	private int mDragIndex = -1;
	/**
	 * Proxy that follows the finger during a drag. A non-null UserData means it is carrying a
	 * card.
	 */
	private DrawItem mDragGrid = null;
	
	private AskFriendLogic mAskFriendLogic = null;
	
	/**
	 * Previous touch position, with -999 in both fields as the sentinel for "no earlier sample in
	 * this drag".
	 */
	private Vector2 mPreDragedV = null;
	private Vector2 mCurDragedV = null;
	private Vector2 mCaMoveV = null;
	
	private Vector2 mPreDragedV0 = null;
	private Vector2 mCurDragedV0 = null;
	private int mDragReboundDistance = 50;
	/**
	 * Set on touch-down when the touch falls in the grid's vertical band; drag and drop handling
	 * run only while it is true.
	 */
	private boolean mIsGridAea;
	private Vector2 mCaMoveV0 = null;
	private Vector2 mUpImpulse = null;
	private int mImpulseReboundDistance = 20;
	private boolean mIsZZReboundLeft;
	private boolean mIsZZReboundRight;
	private boolean mIsImpulseZZReboundLeft;
	private boolean mIsImpulseZZReboundRight;
	private Vector2 mReBound = null;
	
	/**
	 * A value of -2 means no override. These statics are set before leaving for the Friend scene
	 * and read by the constructor, so the screen reopens on the same stage and area.
	 */
	public static int SStageID = -2;
	public static int SAreaID = -2;
	private int mStageID = -1;
	private int mAreaID = -1;
	private String mSkillID = null;
	private int mDefaultFormationID;
	private int mFormationID;
	/**
	 * 1-based GridID of the friend slot, read from the FriendPos field of DefaultFormation.
	 */
	private int mfriendPos;
	
	/**
	 * While true, step sends input to mAskFriendLogic and skips grid editing and the buttons.
	 */
	private boolean mIsSelectFriend;
	/**
	 * Friend picked in AskFriendLogic; startFight sends its ID as fid.
	 */
	private JSONObject mInvitedFriend = null;
	private ArrayList<EngineInterface> engs = null;
	private boolean mIsShowUnLockFrendPosAnim;
	private DrawItem mFriendItem;
	/**
	 * Snapshot of the caller's request parameters. startFight hands it to readParamList before
	 * adding "position".
	 */
	private List<BasicNameValuePair> mparaTmp;
	/**
	 * Caller-supplied request. When non-null it decides the back target and the request startFight
	 * sends, and readGrid keeps the friend slot fixed.
	 */
	private PostEntity mPostEntity;
	
	@SuppressWarnings("unused")
	private JSONObject mBattlReport = null;
	private JSONObject mReward = null;
	@SuppressWarnings("unused")
	private JSONObject mStarReward = null;

	/**
	 * The animtype argument is passed to ScenesAnim for the entry animation. The draw engines are
	 * registered here, but their items are only built later in Initialize.
	 */
	public ChangePositionLogic(GameApplication app,int area,int stageid,String skillid, PostEntity pe, SceneInterface scenesInfo, int animtype)
			throws GameException {
		super(app,scenesInfo);
		mPostEntity = pe;
		mparaTmp = new ArrayList<BasicNameValuePair>();
		// Copies the entries one at a time into a separate list, so mparaTmp keeps the original
		// parameters even after pe gets more pairs added.
		if(pe != null){
			for(int i = 0;i<pe.getParamList().size();i++){
				mparaTmp.add(pe.getParamList().get(i));
			}
		}
		
		mStageID = stageid;
		mAreaID = area;
		mSkillID = skillid;
		
		// The static overrides win over the constructor arguments when they hold something other
		// than -2, which happens when returning from the Friend scene.
		if(ChangePositionLogic.SStageID != -2)
			mStageID = ChangePositionLogic.SStageID;
		
		if(ChangePositionLogic.SAreaID != -2)
			mAreaID = ChangePositionLogic.SAreaID;
		
		mBGEngine = new GameObjectsEngine();
		mFormationEngine = new GameBtnEngine();
		mFormationHeadEngine = new GameBtnEngine();
		mBtnsEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mFormationEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mFormationHeadEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		// mBGEngine is left out of this list, so the scene animation works only on the four
		// foreground engines.
		engs = new ArrayList<EngineInterface>();
		engs.add(mFormationEngine);
		engs.add(mFormationHeadEngine);
		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);
		mScenesAnim = new ScenesAnim(engs, animtype);
		this.mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {


			@Override
			public void doWhenDoneOuting() {

			}

			// Runs once the entry animation ends and starts whichever guide step matches the
			// current CheckPoint and stage.
			@Override
			public void doWhenDoneComing() {
				try {
					
					if(GamingScenes.UserInfo.CheckPoint == 2073){
						GuideActionLogic.getIns().showGuid2073();	
					}
					
					// On stage 1005 at CheckPoint 9010, the conversation's onFinish moves
					// CheckPoint to 9020. stepForFormationGrid waits for 9020 to advance that
					// guide when a card is dragged.
					if(GamingScenes.UserInfo.CheckPoint == 9010 && mStageID == 1005) {
						ConversationManager.showConversation("guide9010", new ConversationListener() {
							@Override
							public void onFinish() {
								
								GamingScenes.UserInfo.CheckPoint = 9020;
								ConversationManager.remove();
								GuideActionLogic.getIns().showGuid9020();
							}
						});}
					
					// On stage 1006 at CheckPoint 10010, the conversation's onFinish moves through
					// 10020 and 10030 and plays the unlock animation on the way. That animation
					// needs mFormations, which Initialize has already built by this point.
					if(GamingScenes.UserInfo.CheckPoint == 10010 && mStageID == 1006) {
						ConversationManager.showConversation("guide10010", new ConversationListener() {
							@Override
							public void onFinish() {
								
								GamingScenes.UserInfo.CheckPoint = 10020;
								ConversationManager.remove();
								showUnLockFriendPosAnim();
								GamingScenes.UserInfo.CheckPoint = 10030;
								GuideActionLogic.getIns().showGuid10030();
							}
						});}

				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
			
		});
	}
	
	
	/**
	 * Loads seven atlas frames, "jiesuo1" to "jiesuo7", under the id "unlockPosAnim" and points
	 * the friend slot's texture at it. It then registers a frame animation for that slot and sets
	 * the flag that step polls.
	 */
	private void showUnLockFriendPosAnim(){
		try {
			
			for(int i = 1;i<=7;i++){
				ResourceEngine.getInstance().loadTextureAtlasResByID("unlockPosAnim", "jiesuo"+i);
			}
			
			// mfriendPos is 1-based, so FriendPos 5 selects mFormations[4], the centre slot.
			mFriendItem = mFormations[mfriendPos-1];
			mFriendItem.GameResourceId = "unlockPosAnim";
			mAnimationFilterEngine = new AnimationFilterEngine();
			// A new filter engine is created and registered on each call.
			DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);
			mAnimationFilterEngine.registFrameAnimation(mFriendItem.Id, "pos_unlock_animation");
			mIsShowUnLockFrendPosAnim = true;
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds every draw item before initFormation runs, because readGrid writes into the slot
	 * arrays created here. It ends by starting the entry animation.
	 */
	@Override
	public void Initialize() {

		try {
			// A construction failure is only printed, which leaves mMainmenu null for the show and
			// step calls that follow.
			mMainmenu = new MainMenuLogic(mApp,mInterface,-3);
		} catch (GameException e) {
			e.printStackTrace();
		}
		
		// Full-screen background, 640×1140, centred at (320, 480).
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640f;
		mBackground.Height = 1140f;
		mBackground.WorldCenterX = 320f;
		mBackground.WorldCenterY = 480f;
		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596f;
		mBg1.Height = 665f;
		mBg1.WorldCenterX = 320f;
		mBg1.WorldCenterY = 475f;
		
		mBGEngine.addToDrawList(mBackground);
		mFormationEngine.addToDrawList(mBg1);
		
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
		mBackbtn.BtnTextColor = Util.colorFromHex(-922428);
		mBackbtn.BtnDownTextColor = Util.colorFromHex(-10755585);
		
		mInvite = new DrawItem();
		mInvite.Id = "uper_btn";
		mInvite.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mInvite.Width = 181f;
		mInvite.Height = 55f;
		mInvite.WorldCenterX = 209f;
		mInvite.WorldCenterY = 198f;
		mInvite.BtnTextGameResourceID = "ty_all28";
		mInvite.BtnText = "邀请好友";
		mInvite.BtnTextOffsetY = 3f;
		
		mStartFight = new DrawItem();
		mStartFight.Id = "use_btn";
		mStartFight.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mStartFight.Width = 181f;
		mStartFight.Height = 55f;
		mStartFight.WorldCenterX = 320f;
		mStartFight.WorldCenterY = 198f;
		mStartFight.EnableTouched = true;
		mStartFight.BtnTextGameResourceID = "ty_all28";
		mStartFight.BtnText = "开始战斗";
		mStartFight.BtnTextOffsetY = 0f;

		mBtnsEngine.addToDrawList(mBackbtn);
		mBtnsEngine.addToDrawList(mStartFight);
		
		// Nine slots form a 3×3 grid. Each slot has a frame, a head for the card and an adjust
		// overlay drawn at the same centre.
		mFormations = new DrawItem[9];
		mFormationHeads = new DrawItem[9];
		mFormationChanges = new DrawItem[9];
		
		for(int i=0;i<mFormations.length;i++){
			mFormations[i] = new DrawItem();
			mFormations[i].Id = "ftid_"+i;
			mFormations[i].GameResourceId = "position_zhanzhen_guding";
			mFormations[i].Width = 112f;
			mFormations[i].Height = 112f;
			// Rows step down 127 from y 562 and columns step right 148 from x 173. For example i =
			// 4 gives row 1, column 1, centre (321, 435), and i = 8 gives (469, 308).
			mFormations[i].WorldCenterY = (562-(i/3)*127);
			mFormations[i].WorldCenterX = (((i%3))*148+173);
			// Stores the slot's own index on the frame item.
			mFormations[i].UserDataInt1 = i;
			
			mFormationHeads[i] = new DrawItem();
			mFormationHeads[i].Id = "ftheadid_"+i;
			mFormationHeads[i].GameResourceId = "";
			mFormationHeads[i].Width = 105f;
			mFormationHeads[i].Height = 111.299995f;
			mFormationHeads[i].WorldCenterY = (562-(i/3)*127);
			mFormationHeads[i].WorldCenterX = (((i%3))*148+173);
			mFormationHeads[i].EnableTouched = true;

			mFormationChanges[i] = new DrawItem();
			mFormationChanges[i].Id = "changeid_"+i;
			mFormationChanges[i].GameResourceId = "position_zhanzhen_tiaozheng";
			mFormationChanges[i].Width = 122f;
			mFormationChanges[i].Height = 122f;
			mFormationChanges[i].WorldCenterY = (562-(i/3)*127);
			mFormationChanges[i].WorldCenterX = (((i%3))*148+173);
			// Hidden at first; readGrid sets Alpha to 1 only for open slots.
			mFormationChanges[i].Alpha = 0f;
			
			mFormationEngine.addToDrawList(mFormationChanges[i]);
			mFormationEngine.addToDrawList(mFormations[i]);
			mFormationHeadEngine.addToDrawList(mFormationHeads[i]);
		}
		
		// The dragged card is drawn on this proxy. Its stencil mask is 640×396 and centred at y
		// 433 (1140 − 707), close to the middle grid row at 435.
		mDragGrid = new DrawItem();
		mDragGrid.Id = "dragid";
		mDragGrid.Width = 121f;
		mDragGrid.Height = 128.26f;
		mDragGrid.StencilRes = "mask_masksq";
		mDragGrid.StencilWidth = 640f;
		mDragGrid.StencilHeight = 396f;
		mDragGrid.StencilWorldCenterX = 320f;
		mDragGrid.StencilWorldCenterY = 1140f-707f;
		
		// Added to the head engine so the proxy is drawn with the card heads; it has no
		// "ftheadid_" Id, so the touch-down scan never matches it.
		mFormationHeadEngine.addToDrawList(mDragGrid);
		
		MainHeadLogic.getInstance().show();
		mMainmenu.show();
		
		initFormation();
		
		// Both drag sample vectors start at the -999 sentinel so the first drag event only records
		// a position.
		mPreDragedV = new Vector2();
		mCurDragedV = new Vector2();
		mCaMoveV = new Vector2();
		mPreDragedV.x = -999f;
		mPreDragedV.y = -999f;
		
		mPreDragedV0 = new Vector2();
		mCurDragedV0 = new Vector2();
		mCaMoveV0 = new Vector2();
		mReBound = new Vector2();
		mReBound.x = 50f;
		mUpImpulse = new Vector2();
		
		mPreDragedV0.x = -999f;
		mPreDragedV0.y = -999f;
		
		// step keeps calling stepComing until IsComingFinish is set, and touch handling waits
		// until then.
		mScenesAnim.initComing();
	}
	
	
	/**
	 * Centres the title by subtracting half its font width from x 320, then shows the bonus lines
	 * and reads the grid. A JSON error is printed, and the grid keeps the textures Initialize gave
	 * it.
	 */
	private void initFormation(){
		try {	
			mInfoEngine.setInfoText("zztab", "ty_all28", "调整位置", Util.colorFromHex(0xffffffff),
					320f-CardUtil.getBitmapFontWidth("ty_all28", "调整位置")/2f, 787f, 0f, 0f);
			JSONObject flist = GamingScenes.UserInfo.DefaultFormation;
			
			showEffects();
			
			mfriendPos = flist.getInt("FriendPos");
			JSONArray agds = flist.getJSONArray("Grids");
			readGrid(agds,mfriendPos);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Draws three icon and label rows for the formation, medal and affection bonuses from
	 * DefaultFormation and UserInfo. If the affection detail needs two lines, every row moves by
	 * 15 in y.
	 */
	private void showEffects() throws JSONException{
		JSONObject flist = GamingScenes.UserInfo.DefaultFormation;
		int level = flist.getInt("Level");
		int fid = flist.getInt("FormationID");
		String desp = flist.getString("DescribePara");
		FormationData fd = GamingScenes.UserInfo.FormationInfoMap.get(fid);
		
		DrawItem formationIcon = new DrawItem();
		formationIcon.Id = "foramtionEffectIcon";
		formationIcon.GameResourceId = "position_zhuye_duixing";
		formationIcon.Width = 30f;
		formationIcon.Height = 34f;
		formationIcon.WorldCenterX = 80f;
		formationIcon.WorldCenterY = 722f-10f;
		mBtnsEngine.addToDrawList(formationIcon);
		
		mInfoEngine.setInfoText("formationEffectText:", "ty_all22", "队形加成 :", Util.colorFromHex(0xff00e4ff),
				96f, 731f-10f, 0f, 0f);
		
		String des;
		
		// Only the first comma-separated field of DescribePara is used, and it must parse as an
		// integer.
		int paramX = Integer.valueOf(desp.split(",")[0]);
		
		if(paramX == 0){
			des = "无队形加成效果";
		}else{
		// Builds the first two characters of the formation name plus level × paramX. For example
		// level 3 and paramX 2 give "+6", and "%" is appended for every formation id except 5.
		des = fd.Name.substring(0, 2)+"+"+level*paramX;
		if(fid != 5)
			des +="%";
		}
		
		mInfoEngine.setInfoText("formationEffect:", "ty_all22", des, Util.colorFromHex(0xffffffff),
				208f, 731f-10f, 0f, 0f);
		
		DrawItem medalIcon = new DrawItem();
		medalIcon.Id = "medalEffectIcon";
		medalIcon.GameResourceId = "position_zhuye_huizhang";
		medalIcon.Width = 30f;
		medalIcon.Height = 34f;
		medalIcon.WorldCenterX = 80f;
		medalIcon.WorldCenterY = 698f-10f;
		mBtnsEngine.addToDrawList(medalIcon);
		
		mInfoEngine.setInfoText("medalEffectText:", "ty_all22", "徽章加成 :", Util.colorFromHex(0xff00e4ff),
				96f, 693f, 0f, 0f);
		
		// The medal is looked up by the user's TitleID. When it is missing the line shows "无".
		MedalData medalData = GamingScenes.UserInfo.MedalInfoMap
				.get(GamingScenes.UserInfo.User.getInt("TitleID"));
		
		if (medalData != null) {
			des = medalData.effect;
		}else{
			des = "无";
		}
		
		// Each dynamic text gets a font resource from CardUtil.getFontRes, and the name is added
		// to mFontRes.
		String fontRes = CardUtil.getFontRes(des, 22);
		mFontRes.add(fontRes);
		mInfoEngine.setInfoText("medalEffect:", fontRes, des, Util.colorFromHex(0xffffffff),
				208f, 693f, 0f, 0f);

		DrawItem imIcon = new DrawItem();
		imIcon.Id = "imEffectIcon";
		imIcon.GameResourceId = "tybg_zhuye_qinmidu";
		imIcon.Width = 30f;
		imIcon.Height = 34f;
		imIcon.WorldCenterX = 80f;
		imIcon.WorldCenterY = 658f;
		mBtnsEngine.addToDrawList(imIcon);
		
		String imEffect = CardUtil.getImEffectOnFormation();
		String[] detail = null;
		
		String text = "情感加成 :";
		fontRes = CardUtil.getFontRes(text, 22);
		mFontRes.add(fontRes);
		mInfoEngine.setInfoText("imEffectText:", fontRes, text, Util.colorFromHex(0xff00e4ff),
				96f, 663f, 0f, 0f);
		
		if(imEffect == null){
			des = "无";
		}else {
			// The effect string is split on "|". Field 0 is shown in parentheses, and fields 1 to
			// 4 are read as the four stat values below, so at least five fields are needed.
			detail = imEffect.split("\\|");
			des = "("+detail[0]+")";
		}
			
		fontRes = CardUtil.getFontRes(des, 22);
		mFontRes.add(fontRes);
		mInfoEngine.setInfoText("imEffect:", fontRes, des, imEffect == null ? Util.colorFromHex(0xffffffff) : Util.colorFromHex(0xff18ff00),
				208f, 663f, 0f, 0f);
		
		if(detail != null){
			int count = 0;
			StringBuilder sb = new StringBuilder();
			// Each non-zero value is labelled by format and followed by "\b", with a newline
			// before the third entry. For example values 10, 0, 5, 3 give three entries and two
			// lines.
			for (int i = 1; i <= 4; i++) {
				int value = Integer.parseInt(detail[i]);
				if (value != 0) {
					if (count == 2)
						sb.append("\n");

					sb.append(format(i, value));
					sb.append("\b");
					count++;
				}
			}
			try {
				// Placed just after the parenthesised summary by adding its rendered width to x
				// 210.
				mInfoEngine.setInfoText("imEffectDetail:", "ty_all22", sb.toString(), Util.colorFromHex(0xffffffff),
						210f+CardUtil.getBitmapFontWidth(fontRes, des), 663f, 258f, 0f, 0f);
			} catch (GameException e) {
				e.printStackTrace();
			}
			
			// More than two entries means the detail wraps, so every icon and label of the three
			// rows moves by 15.
			if(count > 2){
				int y = 15;
				formationIcon.WorldCenterY += y;
				medalIcon.WorldCenterY += y;
				imIcon.WorldCenterY += y;
				
				mInfoEngine.getDrawFont("formationEffectText:").WorldCenterY += y;
				mInfoEngine.getDrawFont("formationEffect:").WorldCenterY += y;
				mInfoEngine.getDrawFont("medalEffectText:").WorldCenterY += y;
				mInfoEngine.getDrawFont("medalEffect:").WorldCenterY += y;
				mInfoEngine.getDrawFont("imEffectText:").WorldCenterY += y;
				mInfoEngine.getDrawFont("imEffect:").WorldCenterY += y;
				mInfoEngine.getDrawFont("imEffectDetail:").WorldCenterY += y;
			}
		}
	}
	
	/**
	 * Maps indexes 1 to 4 to the attack, HP, defense and crit labels followed by the value; any
	 * other index gives an empty string.
	 */
	private String format(int index, int value) {
		String s;
		switch (index) {
		case 1:
			s = "攻击+" + value;
			break;
		case 2:
			s = "生命+" + value;
			break;
		case 3:
			s = "防御+" + value;
			break;
		case 4:
			s = "暴击+" + value;
			break;
		default:
			s = "";
			break;
		}
		return s;
	}
	
	//阵型变化
	private void stepForFormationGrid(TouchEvent te,KeyEvent ke) throws Exception{
		
		// While dragging inside the grid band, the proxy moves by the change from the last sample.
		// For example a move from (200, 400) to (210, 395) shifts it by (10, −5). The first sample
		// after the sentinel only records the position.
		if(te != null && te.IsTouchDragged && mIsGridAea){
			mCurDragedV.x = te.TouchX;
			mCurDragedV.y = te.TouchY;
			if(mPreDragedV.x!=-999f&&mPreDragedV.y!=-999f){
				mCaMoveV.x = mCurDragedV.x - mPreDragedV.x;
				mCaMoveV.y = mCurDragedV.y - mPreDragedV.y;
				// The proxy moves only when a card was picked up on touch-down, so dragging over
				// an empty slot does nothing.
				if (mDragIndex != -1 && mDragGrid.UserData != null) {
					mDragGrid.WorldCenterX += mCaMoveV.x;
					mDragGrid.WorldCenterY += mCaMoveV.y;
				}
			}else{
				mCaMoveV.x = 0f;
				mCaMoveV.y = 0f;
			}
			mPreDragedV.x = mCurDragedV.x;
			mPreDragedV.y = mCurDragedV.y;

		}else if(te != null && te.IsTouchUp && mIsGridAea){
			for(int i=0;i<mFormations.length;i++){
				if(mDragGrid.UserData != null&&
						mDragGrid.WorldCenterX >= mFormations[i].WorldCenterX-mFormations[i].Width/2
						&&mDragGrid.WorldCenterX <= mFormations[i].WorldCenterX+mFormations[i].Width/2
						&&mDragGrid.WorldCenterY >= mFormations[i].WorldCenterY-mFormations[i].Height/2
						&&mDragGrid.WorldCenterY <= mFormations[i].WorldCenterY+mFormations[i].Height/2){
					
					// Touch-down clears only the origin head's texture and SubDraws, not its
					// UserData. Dropping back on the origin therefore reaches doChange with i
					// equal to mDragIndex, which puts the card back in place.
					if(mFormationHeads[i].UserData != null){
						doChange(i);
						// Guide step: at CheckPoint 9020, moving the card from slot 1 onto the
						// centre slot 4 advances the guide to 9030.
						if(GuideArea.isShow && GamingScenes.UserInfo.CheckPoint == 9020 
								&& mDragIndex == 1 && i == 4){
								
							if(GuideArea.isShow){
								if(GamingScenes.UserInfo.CheckPoint == 9020){
									GamingScenes.UserInfo.CheckPoint = 9030;
								}
							GuideActionLogic.getIns().remove();
							}
							
							if(GamingScenes.UserInfo.CheckPoint == 9030)
								GuideActionLogic.getIns().showGuid9030();	
							}
						break;
					}else{
						if(mFormations[i].GameResourceId.equals("position_zhanzhen")){
							mFormationHeads[mDragIndex].GameResourceId = "";
							mFormationHeads[mDragIndex].UserData = null;
							mFormationHeads[mDragIndex].SubDraws = null;
							// Moves the card into the empty open slot and clears the origin head.
							mFormationHeads[i].GameResourceId = mDragGrid.GameResourceId;
							mFormationHeads[i].UserData = mDragGrid.UserData;
							CardUtil.setCardProperty(mFormationHeads[i], (JSONObject)mFormationHeads[i].UserData);
							
							// The shared Grids array records the move: GridID i+1 gets the card's
							// ID and the origin's GridID (mDragIndex+1) gets 0.
							JSONArray gs = GamingScenes.UserInfo.DefaultFormation.getJSONArray("Grids");
							for(int j=0;j<gs.length();j++){
								if(gs.getJSONObject(j).getInt("GridID") == i+1){
									gs.getJSONObject(j).put("Card_ID", ((JSONObject)mFormationHeads[i].UserData).getInt("ID"));
								}
								if(gs.getJSONObject(j).getInt("GridID") == mDragIndex+1){
									gs.getJSONObject(j).put("Card_ID", 0);
								}
								
							}
							
							if(GuideArea.isShow && GamingScenes.UserInfo.CheckPoint == 9020 
								&& mDragIndex == 1 && i == 4){
								
								if(GuideArea.isShow){
									if(GamingScenes.UserInfo.CheckPoint == 9020){
										GamingScenes.UserInfo.CheckPoint = 9030;
									}
									GuideActionLogic.getIns().remove();
								}

								if(GamingScenes.UserInfo.CheckPoint == 9030)
									GuideActionLogic.getIns().showGuid9030();
								
								}
							
							
							break;
						}else{
							// Target is fixed, locked or the friend slot, so the card is restored
							// to its origin.
							mFormationHeads[mDragIndex].GameResourceId = mDragGrid.GameResourceId;
							mFormationHeads[mDragIndex].UserData = mDragGrid.UserData;
							CardUtil.setCardProperty(mFormationHeads[mDragIndex], (JSONObject)mFormationHeads[mDragIndex].UserData);
							break;
						}
					}
				}else if(mDragIndex != -1){
					// not dropped on this grid: put the dragged card back to its origin
					mFormationHeads[mDragIndex].GameResourceId = mDragGrid.GameResourceId;
					mFormationHeads[mDragIndex].UserData = mDragGrid.UserData;
					CardUtil.setCardProperty(mFormationHeads[mDragIndex], (JSONObject)mFormationHeads[mDragIndex].UserData);
				}
			}
			// Drag state is reset after every release in the grid band, whether or not a slot was
			// hit.
			mDragIndex = -1;
			mDragGrid.UserData = null;
			mDragGrid.GameResourceId = "";
			mDragGrid.SubDraws = null;
			mPreDragedV.x = -999f;
			mPreDragedV.y = -999f;
			GuideActionLogic.getIns().setShowGirlAnim(true);
		}else if(te != null && te.IsTouchDown){
			// The grid band is y 233 to 635 (633 − 400 and 865 − 230), which covers all three row
			// centres, 308 to 562.
			if(te.TouchY >= 633-400f && te.TouchY <= 865-230f){
				mIsGridAea = true;
			}else{
				mIsGridAea = false;
			}
			if(mIsGridAea){
				mCaMoveV.x = 0f;
				mCaMoveV.y = 0f;
				
				// Only heads that hold a card start a drag. The head's texture is copied to the
				// proxy and cleared, and its UserData is kept for the drop logic.
				ArrayList<DrawItem> theads = mFormationHeadEngine.TouchedDownItems(
						te.TouchX, te.TouchY);
				
				if(theads != null){
					for(DrawItem thead : theads){
						for(int i=0;i<mFormationHeads.length;i++){
							if(thead.Id.equals(mFormationHeads[i].Id)
									&&mFormationHeads[i].UserData != null){
								mDragIndex = i;
								mDragGrid.GameResourceId = mFormationHeads[i].GameResourceId;
								mDragGrid.WorldCenterX = mFormationHeads[i].WorldCenterX;
								mDragGrid.WorldCenterY = mFormationHeads[i].WorldCenterY;
								mDragGrid.UserData = mFormationHeads[i].UserData;
								CardUtil.setCardProperty(mDragGrid, (JSONObject)mDragGrid.UserData);
								mFormationHeads[i].GameResourceId = "";
								mFormationHeads[i].SubDraws = null;
								break;
							}
						}
					}
				}
				
				// During guide step 9020, touching inside the guide area hides the guide girl
				// animation, and touch-up turns it back on.
				if(GuideArea.isInArea(te.TouchX, te.TouchY) && GuideArea.isShow
						&& GamingScenes.UserInfo.CheckPoint == 9020){
					GuideActionLogic.getIns().setShowGirlAnim(false);
				}
				
			}
		}
		
		
	}
	
	/**
	 * Swaps two slots: the origin takes the target's card, and the target takes the dragged card
	 * held by mDragGrid. The two Card_IDs are then written back to Grids. For example, dragging
	 * card 11 from index 0 onto card 22 at index 4 sets GridID 1 to 22 and GridID 5 to 11. Both
	 * heads must hold a card, because getInt is called on each UserData.
	 */
	private void doChange(int i) throws Exception{
		mFormationHeads[mDragIndex].GameResourceId = mFormationHeads[i].GameResourceId;
		mFormationHeads[mDragIndex].UserData = mFormationHeads[i].UserData;
		CardUtil.setCardProperty(mFormationHeads[mDragIndex], (JSONObject)mFormationHeads[mDragIndex].UserData);
		mFormationHeads[i].GameResourceId = mDragGrid.GameResourceId;
		mFormationHeads[i].UserData = mDragGrid.UserData;
		CardUtil.setCardProperty(mFormationHeads[i], (JSONObject)mFormationHeads[i].UserData);
		
		JSONArray gs = GamingScenes.UserInfo.DefaultFormation.getJSONArray("Grids");
		for(int j=0;j<gs.length();j++){
			if(gs.getJSONObject(j).getInt("GridID") == i+1){
				gs.getJSONObject(j).put("Card_ID", ((JSONObject)mFormationHeads[i].UserData).getInt("ID"));
			}
			if(gs.getJSONObject(j).getInt("GridID") == mDragIndex+1){
				gs.getJSONObject(j).put("Card_ID", ((JSONObject)mFormationHeads[mDragIndex].UserData).getInt("ID"));
			}
		}
	}
	
	/**
	 * Per-frame driver. The entry animation runs first, then the exit animation, and only after
	 * both does normal input handling run. Every path ends with a DrawEngine draw call, and any
	 * exception is printed and swallowed.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
		if(!mScenesAnim.IsComingFinish){
			mScenesAnim.stepComing();
			DrawEngine.getInstance().Draw();
			return;
		}else if(mScenesAnim.IsStartOut){
			if(mScenesAnim.stepOuting())
				isOver = true;
			DrawEngine.getInstance().Draw();
			return;
		}
		// The unlock animation advances 0.02 per frame. When it is gone, the slot gets the
		// friend-slot texture and becomes tappable.
		if(mIsShowUnLockFrendPosAnim){
			mAnimationFilterEngine.Step(0.02f);
			if(mAnimationFilterEngine.queryAnimationByItem(mFriendItem.Id) == null){
				mIsShowUnLockFrendPosAnim = false;
				ResourceEngine.getInstance().recycleTexturePackByResID("unlockPosAnim");
				mFriendItem.GameResourceId = "position_zhanzhen_haoyou";
				mFriendItem.EnableTouched = true;
			}
		}
		if(!mIsSelectFriend){
			stepForFormationGrid(te, ke);
			
			if(te != null && te.IsTouchUp){
				
				ArrayList<DrawItem> at1  = mFormationEngine.TouchedUpItems(te.TouchX, te.TouchY);
				// only the first touched item is checked
				for(DrawItem di : at1 ){
					// Tapping the friend slot moves the guide from 10030 to 10040, hides the four
					// scene engines and opens the friend picker.
					if(di.GameResourceId.equals("position_zhanzhen_haoyou")){
						
						try {
							SoundEngine.getInstance().playSound("sound_btn");
							
						} catch (GameException e) {
							e.printStackTrace();
						}
						if(GuideArea.isShow){
							if(GamingScenes.UserInfo.CheckPoint == 10030) {
								GamingScenes.UserInfo.CheckPoint = 10040;
							}
							GuideActionLogic.getIns().remove();
						}
						
						
						mFormationEngine.IsNoNeedToDraw = true;
						mFormationHeadEngine.IsNoNeedToDraw = true;
						mBtnsEngine.IsNoNeedToDraw = true;
						mInfoEngine.IsNoNeedToDraw = true;
						mAskFriendLogic = new AskFriendLogic(mApp,mInterface);
						mAskFriendLogic.show();
						mIsSelectFriend = true;
					}
					break;
				}
				
				ArrayList<DrawItem> at = mBtnsEngine.TouchedUpItems(te.TouchX, te.TouchY);
				if(at != null && at.size() > 0){
					// Back target: with a caller request it is the scene named by mSender
					// (resolved with GameScene.valueOf), area 1000 returns to Daily, and otherwise
					// to Fuben.
					if(at.get(0).Id.equals(mBackbtn.Id)){
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						if(mPostEntity != null){
							mWhichScene = GameScene.valueOf(mPostEntity.mSender);
							mScenesAnim.IsStartOut = true;
							mScenesAnim.setAnimtype(1);
						}else if(mAreaID == 1000){
							mWhichScene = GameScene.Daily;
							mScenesAnim.IsStartOut = true;
							mScenesAnim.setAnimtype(1);
						}else{
							mWhichScene = GameScene.Fuben;
							mScenesAnim.IsStartOut = true;
							mScenesAnim.setAnimtype(1);
						}
					}
					else if(at.get(0).Id.equals(mStartFight.Id)){
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						// startFight only sends the request; the scene changes later in
						// onUpdateData when the reply arrives.
						startFight();
					}
					else if(at.get(0).Id.equals(mInvite.Id)){
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						mFormationEngine.IsNoNeedToDraw = true;
						mFormationHeadEngine.IsNoNeedToDraw = true;
						mBtnsEngine.IsNoNeedToDraw = true;
						mInfoEngine.IsNoNeedToDraw = true;
						mAskFriendLogic = new AskFriendLogic(mApp,mInterface);
						mAskFriendLogic.show();
						mIsSelectFriend = true;
					}
				}
				
			}else if(te != null && te.IsTouchDown){
				
			}else if(te != null && te.IsTouchDragged){
				
			}
			// Engine step calls run after the handling above, including on frames without a touch.
			mFormationEngine.step(te, ke);
			mBtnsEngine.step(te, ke);
		}else{
			// Picker results 0 and 3 keep the picker running.
			if((mAskFriendLogic != null)&&( mAskFriendLogic.getResult() == 0) || mAskFriendLogic.getResult() == 3){
				mAskFriendLogic.Step(te, ke);
			}else if(mAskFriendLogic != null && mAskFriendLogic.getResult() == 1){
				mFormationEngine.IsNoNeedToDraw = false;
				mFormationHeadEngine.IsNoNeedToDraw = false;
				mBtnsEngine.IsNoNeedToDraw = false;
				mInfoEngine.IsNoNeedToDraw = false;
				mAskFriendLogic.remove();
				mAskFriendLogic = null;
				mIsSelectFriend = false;
			}else if(mAskFriendLogic != null && mAskFriendLogic.getResult() == 2){
				mFormationEngine.IsNoNeedToDraw = false;
				mFormationHeadEngine.IsNoNeedToDraw = false;
				mBtnsEngine.IsNoNeedToDraw = false;
				mInfoEngine.IsNoNeedToDraw = false;
				mAskFriendLogic.remove();
				mIsSelectFriend = false;
				mInvitedFriend = mAskFriendLogic.getInvitedFirend();
				mAskFriendLogic = null;
				
				if(GuideArea.isShow){
					if(GamingScenes.UserInfo.CheckPoint == 10040) {
						GamingScenes.UserInfo.CheckPoint = 10050;
					}
				GuideActionLogic.getIns().remove();
				}
				
				if(GamingScenes.UserInfo.CheckPoint == 10050) {
					GuideActionLogic.getIns().showGuid10050();
				}
				try {
					Log.d("CardTrace", "~ "+mInvitedFriend.getInt("ID"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setFriendSlot();
			}else if(mAskFriendLogic != null && mAskFriendLogic.getResult() == 4){
				mAskFriendLogic=null;
				FriendLogic.FormGameScene=GameScene.Position;
				ChangePositionLogic.SAreaID = mAreaID;
				ChangePositionLogic.SStageID = mStageID;
				mWhichScene=GameScene.Friend;
				mScenesAnim.IsStartOut = true;
				mScenesAnim.setAnimtype(2);
			}
		}
		// The main menu is not stepped while the picker reports result 3.
		if(mAskFriendLogic==null||mAskFriendLogic.getResult()!=3){
			mMainmenu.step(te, ke);
		
			// Any menu result other than Show starts the exit. Main uses animation type 0 and
			// every other target uses type 2.
			if (mMainmenu.getResult() != null
					&& mMainmenu.getResult() != GameScene.Show) {
				mScenesAnim.IsStartOut = true;
				mWhichScene = mMainmenu.getResult();
				if(mWhichScene == GameScene.Daily){
					DailyActivityLogic.INSTANCE = null;
				}
				if (mWhichScene == GameScene.Main) {
					mScenesAnim.setAnimtype(0);
				} else {
					mScenesAnim.setAnimtype(2);
				}
			}
		}
		DrawEngine.getInstance().Draw();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends one of three requests. With a caller request it adds only "position"; area 1000 builds
	 * Battle.Activity, and all other cases build Battle.Pve with the guide checkpoint when one
	 * applies.
	 */
	private void startFight() throws Exception{
		if(mPostEntity != null){
			// Passes the untouched parameter snapshot to readParamList before adding "position".
			mPostEntity.readParamList(mparaTmp);
			mPostEntity.addNameValuePair("position", positions());
			sendMsg(mPostEntity);
		}else if(mAreaID == 1000){
			PostEntity pe = new PostEntity("Battle.Activity", "" + ((Cardstart)mApp).USERID, "1", "1");
			pe.addNameValuePair("stageID", "" + mStageID);
			if(mSkillID != null)
				pe.addNameValuePair("skillID", mSkillID);
			pe.addNameValuePair("formationID", "" + GamingScenes.UserInfo.DefaultFormation.getInt("FormationID"));
			pe.addNameValuePair("position", positions());
			if(mInvitedFriend != null)
				pe.addNameValuePair("fid", ""+mInvitedFriend.getInt("ID"));
			sendMsg(pe);
		}else{
			
			// While a guide is shown, its checkpoint moves ahead: 2073 to 2080, 9030 to 9040 and
			// 10050 to 10060.
			if(GuideArea.isShow){			
				if(GamingScenes.UserInfo.CheckPoint == 2073){
					GamingScenes.UserInfo.CheckPoint = 2080;
				}
				
				if(GamingScenes.UserInfo.CheckPoint == 9030){
					GamingScenes.UserInfo.CheckPoint = 9040;
				}
				
				if(GamingScenes.UserInfo.CheckPoint == 10050){
					GamingScenes.UserInfo.CheckPoint = 10060;
				}
				
			GuideActionLogic.getIns().remove();
			}
			
			PostEntity pe = new PostEntity("Battle.Pve", "" + ((Cardstart)mApp).USERID, "1", "1");
			
			if(GamingScenes.UserInfo.CheckPoint == 2080){
				pe.addNameValuePair("CheckPoint", "" + GamingScenes.UserInfo.CheckPoint);
			}
			
			if(GamingScenes.UserInfo.CheckPoint == 9040){
			pe.addNameValuePair("CheckPoint", "" + GamingScenes.UserInfo.CheckPoint);
			}
			
			// At CheckPoint 10060 the request sends "10070" rather than the current value.
			if(GamingScenes.UserInfo.CheckPoint == 10060){
				pe.addNameValuePair("CheckPoint", "10070");
			}
			
			pe.addNameValuePair("returnAllStage", "0");
			pe.addNameValuePair("stageID", "" + mStageID);
			pe.addNameValuePair("formationID", "" + GamingScenes.UserInfo.DefaultFormation.getInt("FormationID"));
			pe.addNameValuePair("position", positions());
			pe.addNameValuePair("tiny", "1");
			if(mInvitedFriend != null)
				pe.addNameValuePair("fid", ""+mInvitedFriend.getInt("ID"));
			sendMsg(pe);
		}
	}

	/**
	 * Clears static selections that belong to other flows: the GuardQueen item, the daily activity
	 * instance and the grab id are reset unless the next scene is one that uses them.
	 */
	@Override
	public GameScene toWhichScene() {
		if(mWhichScene != GameScene.BattleOfGuardQueen && mWhichScene != GameScene.GuardQueen){
			GameGuardQueen.ItemID = -1;
		}
		
		if(mWhichScene != GameScene.Daily && mWhichScene != GameScene.Battle){
			DailyActivityLogic.INSTANCE = null;
		}
		
		if(mWhichScene != GameScene.BattleOfGrab && mWhichScene != GameScene.QiangNiMei){
			QiangNiMeiLogic.GrabID = -1;
		}
		return mWhichScene;
	}

	public int getStageid() {
		return mStageID;
	}
	
	public int getAreaID(){
		return mAreaID;
	}
	
	public JSONObject getBattlReport(){
		return mBattlReport;
	}
	
	public JSONObject getReward(){
		return mReward;
	}
	
	public JSONObject getStarReward(){
		return mStarReward;
	}
	
	/**
	 * Builds a comma-separated list of card IDs for the open and locked slots in index order, with
	 * 0 for an empty slot. Fixed and friend slots are skipped. For example, open slots with card
	 * 11, then nothing, then a locked empty slot give "11,0,0". FormationID 6 adds one extra 0.
	 */
	private String positions() throws JSONException {
		String pns = "";
		for(int k=0;k<mFormations.length;k++){
			if(mFormations[k].GameResourceId.equals("position_zhanzhen")||
					mFormations[k].GameResourceId.equals("position_zhanzhen_suoding")){
				if(mFormationHeads[k].UserData != null){
					JSONObject card = (JSONObject) mFormationHeads[k].UserData;
					try {
						pns += card.getInt("ID") + ",";
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					pns += "0,";
				}
			}
		}
		if(GamingScenes.UserInfo.DefaultFormation.getInt("FormationID") == 6){
			pns += "0,";
		}
		// When no slot qualified the string stays empty; otherwise the trailing comma is cut off.
		if(pns.equals("")){
			pns = "";
		}else {
			pns = pns.substring(0, pns.length() - 1);
		}
		return pns;
	}
	
	/**
	 * Draws the invited friend's card in the first slot whose texture is the friend-slot texture.
	 * UserData is not set, so positions() skips it, and the friend goes out only as fid.
	 * Exceptions are dropped without a trace.
	 */
	private void setFriendSlot(){
		JSONObject mInvitedFriend = this.mInvitedFriend;
		try {
		if(mInvitedFriend!=null){
			for(int i=0;i<mFormations.length;i++){
				if(mFormations[i].GameResourceId.equals("position_zhanzhen_haoyou")){
					mFormationHeads[i].GameResourceId = CardUtil.getFriendRes(this.mInvitedFriend);
					CardUtil.setCardProperty(mFormationHeads[i], this.mInvitedFriend.getJSONObject("SelfCard"));
					break;
				}
			}
		}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Rebuilds every slot from the Grids array: State 2 is fixed, 0 is locked and 1 is open. It
	 * also places the friend slot, shows the overlay and unlock level, and loads each card from
	 * CardsMap. A GridID outside 1 to 9 indexes outside the arrays.
	 */
	private void readGrid(JSONArray gds,int friendPos) throws Exception{
		clearGrid();
		
		for(int j=0;j<gds.length();j++){
			JSONObject g = gds.getJSONObject(j);
			
			int state = g.getInt("State");
			int gid = g.getInt("GridID");
			
			if(state == 2)
				mFormations[gid-1].GameResourceId = "position_zhanzhen_guding";
			else if(state == 0)
				mFormations[gid-1].GameResourceId = "position_zhanzhen_suoding";
			else if(state == 1)
				mFormations[gid-1].GameResourceId = "position_zhanzhen";
			
			// The friend slot gets the friend texture and becomes tappable only without a caller
			// request, outside area 1000 and at CheckPoint 10020 or later; otherwise it is fixed
			// and not tappable.
			if(gid == friendPos){
				if(mPostEntity == null && mAreaID != 1000 && GamingScenes.UserInfo.CheckPoint >= 10020){
					mFormations[gid-1].GameResourceId = "position_zhanzhen_haoyou";
					mFormations[gid-1].EnableTouched = true;
				}else{
					mFormations[gid-1].GameResourceId = "position_zhanzhen_guding";
					mFormations[gid-1].EnableTouched = false;
				}
			}
			
			// Only open slots show and enable the adjust overlay. Other slots clear only
			// UserDataBln0 and keep their current Alpha.
			if(mFormations[gid-1].GameResourceId.equals("position_zhanzhen")){
				mFormationChanges[gid-1].UserDataBln0 = true;
				mFormationChanges[gid-1].Alpha = 1f;
			}else
				mFormationChanges[gid-1].UserDataBln0 = false;
			
					
			mFormationHeads[gid-1].UserDataInt0 = state;
			
			// Locked slots other than the friend slot show their UnlockLevel label. For example
			// gid 3 is column 2, row 0, so the label goes at (444, 550).
			if(state == 0 && gid != friendPos){
				if(g.has("UnlockLevel")){
					String ul = "Lv."+g.getInt("UnlockLevel");
					mInfoEngine.setInfoText("unlocklevel_"+gid, "ty_all24", ul, Util.colorFromHex(0xff5be1ff),
							((gid-1)%3)*148+148, 550-((gid-1)/3)*127, 0f, 0f);
				}else{
					mInfoEngine.removeInfoText("unlocklevel_"+gid);
				}
			}else{
				mInfoEngine.removeInfoText("unlocklevel_"+gid);
			}
			
			int cardid = g.getInt("Card_ID");
			
			// A Card_ID of 0 or less, or an ID missing from CardsMap, leaves the slot empty.
			if(cardid <= 0){
				mFormationHeads[gid-1].GameResourceId = "";
				mFormationHeads[gid-1].UserData = null;
				mFormationHeads[gid-1].SubDraws = null;
			}else{
				JSONObject cardobj = GamingScenes.UserInfo.CardsMap
						.get(String.valueOf(cardid));
				if(cardobj == null ){
					mFormationHeads[gid-1].GameResourceId = "";
					mFormationHeads[gid-1].UserData = null;
					mFormationHeads[gid-1].SubDraws = null;
				}else{
				mFormationHeads[gid-1].GameResourceId = CardUtil.getCardRes(cardobj);
				mFormationHeads[gid-1].UserData = cardobj;
				CardUtil.setCardProperty(mFormationHeads[gid-1], cardobj);
				}
			}
		}
		
		// At CheckPoint 8010 or lower the centre slot (index 4, GridID 5) is forced to locked with
		// its overlay hidden. This runs after the loop, so it overrides the JSON state.
		if(GamingScenes.UserInfo.CheckPoint <= 8010){
			mFormations[4].GameResourceId = "position_zhanzhen_suoding";
			mFormationChanges[4].Alpha = 0f;
			mFormationChanges[4].UserDataBln0 = false;
		}
		
	}
	/**
	 * Resets only the frame texture and the head's texture and data. SubDraws and the overlays are
	 * left for readGrid to set.
	 */
	private void clearGrid(){
		for(int i=0;i<mFormations.length;i++){
			mFormations[i].GameResourceId = "position_zhanzhen_guding";
			mFormationHeads[i].GameResourceId = "";
			mFormationHeads[i].UserData = null;
		}
	}
	@Override
	public void updateData(Object obj) {
		// Friend list replies go to the picker while it is open and are dropped otherwise. Every
		// other command goes to the base class.
		if(obj != null && obj instanceof ResponseEntity){
			ResponseEntity resey = (ResponseEntity)obj;
			if(resey.getCmd().equals("FriendBound.Get") || resey.getCmd().equals("FriendBound.GetForStory")){
				if(mAskFriendLogic != null)
					mAskFriendLogic.updateData(obj);
			}else{
				super.updateData(obj);
			}
		}
	}	
	/**
	 * Puts the returned GuardQueen item in place of the one with the same ItemID. A loss sets
	 * DefendActivityLogic.LOSE and stops there; rewards, buff points and user data are applied
	 * only when WinSide is 1.
	 */
	private void onGuardQueenBattle(JSONObject resjson) throws JSONException {
		int index;
		Log.d("CardDebug",resjson.toString());
		mBattlReport = resjson.getJSONObject("BattleReport");
		JSONObject resItem = resjson.getJSONObject("GuardQueenItem");
		
		if(resjson.has("GqRemainTimes")){
			GamingScenes.UserInfo.GuardQueenInfo.put("RemainTimes",resjson.getInt("GqRemainTimes"));
		}
		
		JSONArray arr = GamingScenes.UserInfo.GuardQueenInfo.getJSONArray(
				"GuardQueenItems");
		int len = arr.length();
		index = -1;
		for(int i = 0;i<len;i++){
			if(arr.getJSONObject(i).getInt("ItemID") == 
					resItem.getInt("ItemID")){
				index = i;
				break;
			}
		}
		arr.put(index,resItem);
		
		if(mBattlReport.getInt("WinSide") != 1){
			DefendActivityLogic.LOSE = true;
				return;
		}else{
			
			if(resjson.has("LuckReward")){
				GamingScenes.UserInfo.LuckReward = resjson.getJSONObject("LuckReward");
			}
			// Reward, User, PCards and the optional RandomReward are handed to DefendActivityLogic
			// through guardResult.
			if(resjson.has("Reward") && resjson.getJSONObject("Reward") != null){
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("Reward",resjson.getJSONObject("Reward"));
				map.put("User", resjson.getJSONObject("User"));
				map.put("PCards", resjson.getJSONArray("PCards"));
				if(resjson.has("RandomReward"))
					map.put("RandomReward", resjson.getJSONObject("RandomReward"));
				DefendActivityLogic.guardResult = map;
			}
			GameGuardQueen.BuffPoint = resjson.getInt("BP");
			updateByReward(resjson);
		}
	}
	
	/**
	 * Dispatches on the reply's command; each branch updates the shared UserInfo and picks the
	 * next scene. An Error reply is passed to ErrorProcess, and for GuardQueen.Battle the screen
	 * exits back to GuardQueen.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
			if(resey.getCmd().equals("GuardQueen.Battle")){
				mWhichScene = GameScene.GuardQueen;
				mScenesAnim.IsStartOut = true;
			}
			
		}else {
			if (resey.getCmd().equals("BossBattle.Battle")) {
				JSONObject result = resey.getResponseJSONObj();
				Log.d("CardTrace", result.toString());
				// A reply with a BattleReport goes to the boss battle view; one without goes back
				// to the BossBattle scene. Each optional reward is set or nulled, so no value from
				// an earlier fight is left behind.
				if (result.has("BattleReport")) {
					mBattlReport = result.getJSONObject("BattleReport");
					GamingScenes.UserInfo.NewBossItem = result.getJSONObject("BossBattle");
					BattleResult.DMG = result.getInt("DMG");
					if(result.has("Reward"))
						GamingScenes.UserInfo.BossReward = result.getJSONObject("Reward");
					else
						GamingScenes.UserInfo.BossReward = null;
					
					if(result.has("CReward"))
						GamingScenes.UserInfo.BossCReward = result.getJSONObject("CReward");
					else
						GamingScenes.UserInfo.BossCReward = null;
					
					if(result.has("RReward"))
						GamingScenes.UserInfo.BossRReward = result.getJSONObject("RReward");
					else
						GamingScenes.UserInfo.BossRReward = null;
					
					if(result.has("KReward"))
						GamingScenes.UserInfo.BossKReward = result.getJSONObject("KReward");
					else
						GamingScenes.UserInfo.BossKReward = null;

					if(result.has("User"))
						GamingScenes.UserInfo.User = result.getJSONObject("User");					

					mWhichScene = GameScene.BattleOfBoss;
					isOver = true;
				}else{
					mWhichScene = GameScene.BossBattle;
					isOver = true;
				}
			}else if (resey.getCmd().equals("Battle.Pve")) {
				JSONObject result = resey.getResponseJSONObj();
				Log.d("CardDebug", result.toString());
				mBattlReport = result.getJSONObject("BattleReport");
				if(result.has("Reward"))
					mReward = result.getJSONObject("Reward");
				else
					mReward = null;

				// A non-zero NewStar stores StarReward with NewStar copied into it.
				int newstar = result.getInt("NewStar");
				if(newstar != 0){
					mStarReward = result.getJSONObject("StarReward");
					mStarReward.put("NewStar", newstar);
				}	
				
				if(result.has("EReward"))
					GamingScenes.UserInfo.EReward = result.getJSONObject("EReward");
								
				if(result.has("SkillChips"))
					GamingScenes.UserInfo.Skillchips = result.getJSONArray("SkillChips");
				
				if(result.has("User")){
					// The previous User is kept in OldUser before the new one is stored, and the
					// header is refreshed.
					GamingScenes.UserInfo.OldUser = GamingScenes.UserInfo.User;
					GamingScenes.UserInfo.User = null;
					GamingScenes.UserInfo.User = result.getJSONObject("User");
					MainHeadLogic.getInstance().updateInfo();
				}

				// HashMap.clone makes a shallow snapshot of the card map before the returned cards
				// are merged into it.
				GamingScenes.UserInfo.OldCardsMap = (HashMap<String, JSONObject>) GamingScenes.UserInfo.CardsMap.clone();
				
				// Cards are merged: a known ID replaces its entry in CardList at the same
				// position, a new ID is appended, and CardsMap is updated either way.
				if (result.has("Cards")) {
					JSONArray jobjscd = result.getJSONArray("Cards");
					for (int i = 0,len = jobjscd.length(); i < len; i++) {
						JSONObject card = jobjscd.getJSONObject(i);
						int id = card.getInt("ID");
						if(GamingScenes.UserInfo.CardsMap.containsKey(String.valueOf(id))){
							JSONArray cards = GamingScenes.UserInfo.CardList;
							for(int j = 0,lenJ = cards.length();j<lenJ;j++){
								if(cards.getJSONObject(j).getInt("ID") == id){
									cards.put(j,card);
									break;
								}
							}
						}else{
							GamingScenes.UserInfo.CardList.put(card);
						}
						GamingScenes.UserInfo.CardsMap.put(String.valueOf(id), card);
					}
				}

				if (result.has("Equipments")) {
					JSONArray jobjsep = result.getJSONArray("Equipments");
					for (int i = 0; i < jobjsep.length(); i++) {
						JSONObject jobj = jobjsep.getJSONObject(i);
						GamingScenes.UserInfo.EquipmentsMap.put(String.valueOf(jobj
								.getInt("ID")), jobj);
					}
				}

				if (result.has("FitItems")) {
					JSONArray jobjsfp = result.getJSONArray("FitItems");
					for (int i = 0; i < jobjsfp.length(); i++) {
						JSONObject jobj = jobjsfp.getJSONObject(i);
						GamingScenes.UserInfo.FitItemsMap.put(jobj.getInt("FitItemID"),
								jobj);
					}
				}
				
				// Every InstanceList entry with a matching InstanceID is replaced. An instance not
				// found is appended and sets RaidLogic.NeedToLoadNewInstance.
				if(result.has("Instances")){
					JSONArray jobjsin = result.getJSONArray("Instances");
					for (int i = 0,len = jobjsin.length(); i < len; i++) {
						JSONObject jobj = jobjsin.getJSONObject(i);
						GamingScenes.UserInfo.InstanceMap.put(jobj.getInt("InstanceID"),
								jobj);
						boolean has = false;
						for(int j = 0;j<GamingScenes.UserInfo.InstanceList.length();j++){
							JSONObject instance = GamingScenes.UserInfo.InstanceList.getJSONObject(j);
							if(instance.getInt("InstanceID") == jobj.getInt("InstanceID")){
								GamingScenes.UserInfo.InstanceList.put(j,jobj);
								has = true;
							}
						}
						if(!has){
							GamingScenes.UserInfo.InstanceList.put(jobj);
							RaidLogic.NeedToLoadNewInstance = true;
						}
					}
				}

				// Formations replace FormationsList. DefaultFormation becomes the entry marked
				// IsDefault; if several are marked, the last one wins.
				if (result.has("Formations")) {
					JSONArray jobjsft = result.getJSONArray("Formations");
					GamingScenes.UserInfo.FormationsList = jobjsft;
					for (int i = 0; i < jobjsft.length(); i++) {
						JSONObject jobj = jobjsft.getJSONObject(i);
						GamingScenes.UserInfo.FormationsMap.put(jobj
								.getString("FormationID"), jobj);
						if (jobj.getBoolean("IsDefault"))
							GamingScenes.UserInfo.DefaultFormation = jobj;
					}
				}
				if(result.has("PCards"))
					GamingScenes.UserInfo.PCardList = result.getJSONArray("PCards");
				
				mWhichScene = GameScene.Battle;
				isOver = true;
			}else if (resey.getCmd().equals("Battle.Activity")) {
				JSONObject result = resey.getResponseJSONObj();
				mBattlReport = result.getJSONObject("BattleReport");
				if(resjson.has("Instances"))
					GamingScenes.UserInfo.ActiveInstanceList = resjson.getJSONArray("Instances");
				
				if(result.has("Reward"))
					mReward = result.getJSONObject("Reward");
				else
					mReward = null;
				if(result.has("SkillChips"))
					GamingScenes.UserInfo.Skillchips = result.getJSONArray("SkillChips");
				if(result.has("User")){
					GamingScenes.UserInfo.OldUser = GamingScenes.UserInfo.User;
					GamingScenes.UserInfo.User = null;
					GamingScenes.UserInfo.User = result.getJSONObject("User");
					MainHeadLogic.getInstance().updateInfo();
				}
				// Unlike Battle.Pve, this replaces CardList whole and rebuilds CardsMap from it.
				if (result.has("Cards")) {
					JSONArray jobjscd = result.getJSONArray("Cards");
					GamingScenes.UserInfo.CardList = jobjscd;
					GamingScenes.UserInfo.CardsMap.clear();
					for (int i = 0; i < jobjscd.length(); i++) {
						JSONObject jobj = jobjscd.getJSONObject(i);
						GamingScenes.UserInfo.CardsMap.put(String.valueOf(jobj
								.getInt("ID")), jobj);
					}
				}
		
				if (result.has("FitItems")) {
					JSONArray jobjsfp = result.getJSONArray("FitItems");
					for (int i = 0; i < jobjsfp.length(); i++) {
						JSONObject jobj = jobjsfp.getJSONObject(i);
						GamingScenes.UserInfo.FitItemsMap.put(jobj.getInt("FitItemID"),
								jobj);
					}
				}
				
				// Instances is used when present, and InstanceActivitys otherwise.
				if(result.has("Instances")){
					GamingScenes.UserInfo.ActiveInstanceList = result.getJSONArray("Instances");
				}else if(result.has("InstanceActivitys")){
					GamingScenes.UserInfo.ActiveInstanceList = result.getJSONArray("InstanceActivitys");
				}
				
				if (result.has("Formations")) {
					JSONArray jobjsft = result.getJSONArray("Formations");
					GamingScenes.UserInfo.FormationsList = jobjsft;
					for (int i = 0; i < jobjsft.length(); i++) {
						JSONObject jobj = jobjsft.getJSONObject(i);
						GamingScenes.UserInfo.FormationsMap.put(jobj
								.getString("FormationID"), jobj);
						if (jobj.getBoolean("IsDefault"))
							GamingScenes.UserInfo.DefaultFormation = jobj;
					}
				}
				
				mWhichScene = GameScene.Battle;
				isOver = true;
			} else if (resey.getCmd().equals("Battle.Pvp")) {
				// 第一个布尔类型，判断排名有没有变化
				JSONObject result = resey.getResponseJSONObj();

				boolean ischange = result.getBoolean("RankChanged");
				
				// When the rank changed, a message is shown and the screen returns to the Arena
				// without a battle.
				if(ischange){
					ErrorProcess.processGameErrorCode("竞技场排名已变化", mApp);
					mWhichScene = GameScene.Arena;
					mScenesAnim.IsStartOut = true;
					mScenesAnim.setAnimtype(1);
				}else{

					GamingScenes.UserInfo.OldUser = GamingScenes.UserInfo.User;
					GamingScenes.UserInfo.User = null;
					GamingScenes.UserInfo.User = result.getJSONObject("User");
					MainHeadLogic.getInstance().updateInfo();
					mReward = result.getJSONObject("Reward");
					mBattlReport = result.getJSONObject("BattleReport");
					GamingScenes.UserInfo.PvpReturnArena = result
							.getJSONObject("Arena");
		
					mWhichScene = GameScene.BattleOfPvp;
					isOver = true;
				}
			} else if (resey.getCmd().equals("GuardQueen.Battle")) {
					onGuardQueenBattle(resjson);
					mWhichScene = GameScene.BattleOfGuardQueen;
					isOver = true;
			}else if(resey.getCmd().equals("RobCardChip.Battle")){
				onGrabBattle(resjson);
			}else if(resey.getCmd().equals("NyActivity.Battle")){
				onNewYearRaidBattle(resjson);
			}else if(resey.getCmd().equals("Close.Battle")){
				onImRaidBattle(resjson);
			}
		}
	}
	
	/**
	 * OldUser is set even when the reply has no User, in which case it equals the current User.
	 * Close items and unburden items are added through UserInfoUtil.
	 */
	private void onImRaidBattle(JSONObject resjson) throws JSONException {
		mBattlReport = resjson.getJSONObject("BattleReport");
		
		GamingScenes.UserInfo.OldUser = GamingScenes.UserInfo.User;
		if(resjson.has("User")){
			GamingScenes.UserInfo.User = resjson.getJSONObject("User");
			MainHeadLogic.getInstance().updateInfo();
		}
		
		mReward = resjson.has("Reward")?resjson.getJSONObject("Reward"):null;
		
		if(resjson.has("CloseItems")){
			UserInfoUtil.addCloseItems(resjson.getJSONArray("CloseItems"));
		}
		
		if(resjson.has("UnburdenItems")){
			UserInfoUtil.addUnburdenItems(resjson.getJSONArray("UnburdenItems"));
		}
		
		mWhichScene = GameScene.BattleOfImRaid;
		isOver = true;
	}
	
	/**
	 * Same shape as onImRaidBattle, adding card chips and cards through UserInfoUtil.
	 */
	private void onNewYearRaidBattle(JSONObject resjson) throws JSONException {
		mBattlReport = resjson.getJSONObject("BattleReport");
		
		GamingScenes.UserInfo.OldUser = GamingScenes.UserInfo.User;
		if(resjson.has("User")){
			GamingScenes.UserInfo.User = resjson.getJSONObject("User");
			MainHeadLogic.getInstance().updateInfo();
		}
		
		mReward = resjson.has("Reward")?resjson.getJSONObject("Reward"):null;
		
		if(resjson.has("CardChips")){
			UserInfoUtil.addCardChips(resjson.getJSONArray("CardChips"));
		}
		if(resjson.has("Cards")){
			UserInfoUtil.addCards(resjson.getJSONArray("Cards"));
		}
		mWhichScene = GameScene.BattleOfNewYear;
		isOver = true;
	}

	/**
	 * The returned Users list is stored under the current GrabID before SafeMode is checked. In
	 * SafeMode no battle runs, and the dialog's right button exits to the grab scene.
	 */
	private void onGrabBattle(JSONObject resjson) throws JSONException{
		QiangNiMeiLogic.CanGrabUserMap.put(QiangNiMeiLogic.GrabID, resjson
				.getJSONArray("Users"));
		GamingScenes.UserInfo.GrabInfo = resjson.getJSONObject("Daily");
		boolean isSafeMode = resjson.getBoolean("SafeMode");
		if(isSafeMode){
			ConfirmDialog dialog = new ConfirmDialog("你来晚了，该玩家刚被抢过哦，换一个玩家来抢夺吧~!", 0, null);
			dialog.setRightBtnListener(new DialogClickListener() {
				@Override
				public void onClick() {
					mWhichScene = GameScene.QiangNiMei;
					mScenesAnim.IsStartOut = true;
				}
			}).show();
		}else{
			mBattlReport = resjson.getJSONObject("BattleReport");
			GamingScenes.UserInfo.UseReplace = resjson.getBoolean("UseReplace");
			GamingScenes.UserInfo.RReward = resjson.has("RReward")?resjson.getJSONObject("RReward"):null;
			mReward = resjson.has("Reward")?resjson.getJSONObject("Reward"):null;
			
			if (resjson.has("Formations")) {
				JSONArray jobjsft = resjson.getJSONArray("Formations");
				GamingScenes.UserInfo.FormationsList = jobjsft;
				for (int i = 0; i < jobjsft.length(); i++) {
					JSONObject jobj = jobjsft.getJSONObject(i);
					GamingScenes.UserInfo.FormationsMap.put(jobj
							.getString("FormationID"), jobj);
					if (jobj.getBoolean("IsDefault"))
						GamingScenes.UserInfo.DefaultFormation = jobj;
				}
			}
			if(resjson.has("CardChips")){
				GamingScenes.UserInfo.CardChipList = resjson.getJSONArray("CardChips");
				
			}
			
			updateByReward(resjson);
			
			mWhichScene = GameScene.BattleOfGrab;
			isOver = true;
		}
	}
	
	/**
	 * Applies the common reward fields. OldUser is set each time, Cards replace the whole card
	 * list and map, and FitItems, SkillChips and PCards are stored when present.
	 */
	private void updateByReward(JSONObject result) throws JSONException{
		GamingScenes.UserInfo.OldUser = GamingScenes.UserInfo.User;
		if(result.has("User")){
			GamingScenes.UserInfo.User = result.getJSONObject("User");
			MainHeadLogic.getInstance().updateInfo();
		}
		if (result.has("Cards")) {
			JSONArray jobjscd = result.getJSONArray("Cards");
			GamingScenes.UserInfo.CardList = jobjscd;
			GamingScenes.UserInfo.CardsMap.clear();
			for (int i = 0; i < jobjscd.length(); i++) {
				JSONObject jobj = jobjscd.getJSONObject(i);
				GamingScenes.UserInfo.CardsMap.put(String.valueOf(jobj
						.getInt("ID")), jobj);
			}
		}
		
		if (result.has("FitItems")) {
			JSONArray jobjsfp = result.getJSONArray("FitItems");
			for (int i = 0; i < jobjsfp.length(); i++) {
				JSONObject jobj = jobjsfp.getJSONObject(i);
				GamingScenes.UserInfo.FitItemsMap.put(jobj.getInt("FitItemID"),
						jobj);
			}
		}
		
		if(result.has("SkillChips"))
			GamingScenes.UserInfo.Skillchips = result.getJSONArray("SkillChips");
		if(result.has("PCards"))
			GamingScenes.UserInfo.PCardList = result.getJSONArray("PCards");
	}
	
	
	/**
	 * The stage and area statics are cleared unless the next scene is Friend; keeping them there
	 * lets the next instance created after the friend screen restore the stage.
	 */
	@Override
	public void doDispose() {
		super.doDispose();
		if(mWhichScene != GameScene.Friend){
			ChangePositionLogic.SStageID = -2;
			ChangePositionLogic.SAreaID = -2;
		}
	}

}
