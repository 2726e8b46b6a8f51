/*
 * Plays back a server-computed card battle on a three-by-three grid per side. The constructor
 * builds nine lower (attacker) and nine upper (defender) card slots, the skill icons and the
 * drawing engines. Initialize sets up the scene and either starts a pre-battle conversation or
 * startVs, which runs the VS intro and has readBattleAndReward fill the slots from the report.
 * Each frame, step() runs one mode in priority order: timeout resend, conversation, VS intro,
 * result screen, dialog, or fighting. While fighting, stepFight runs open() to fade the cards in,
 * then calls fight() once per speed level; fight() turns one BattleTurns item string at a time
 * into delayed card actions, effects and floating texts, and waits until isAllFinish reports them
 * done. The BattleResult choice and the onUpdateData server replies then decide whether to share,
 * show an after-battle conversation or end the scene through isOver.
 */
package com.dravitia.card.gamelogic.battlelogic;

import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.conversation.Conversation;
import com.dravitia.card.conversation.ConversationListener;
import com.dravitia.card.conversation.ConversationLogic;
import com.dravitia.card.conversation.ConversationManager;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.baseengine.animationfilter.AnimationFilterEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.script.ScriptsEngine;
import com.dravitia.game.engines.singletonengine.script.entries.GameAnimation;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.game.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BattleLogic extends BaseGameLogic {
	/**
	 * Static, so it holds the type set by the most recently constructed battle for any code that
	 * reads it; setBattleType fills it from the stage ID.
	 */
	public static BattleType battleType = null;
	public static enum BattleType
	{
		Grab,//夺宝
		PVENormal,//普通关卡
		PVEActivity,//活动副本
		GuardQueen,//皇城守卫
		BossBattle,//世界BOSS
		PVP,//竞技场
		NewYear,//节日
		ImRaid;//异次元突袭
	}
	/**
	 * Extra seconds added to effect timings after a crit cut-in. fight() sets it to 1.5 when the
	 * cut-in plays and to 0 for a friend card, so a crit hurt delay of 0.4 s becomes 1.9 s, or
	 * stays 0.4 s for a friend.
	 */
	private float mCtcWaitTime = 1.5f;
	/**
	 * Extra seconds added while the five-flash skill effect plays. fight() resets it to 0 on every
	 * call and sets it to 0.7 only when startSkillAttack runs for a non-friend caster without a
	 * crit.
	 */
	private float mSkillATKTime = 0.0f;
	/**
	 * Holds WinSide, Attacker.AttackerArmy, Defender.DefenderArmy and the inner Report object;
	 * Report is kept in mBattle and supplies BattleTurns.
	 */
	private JSONObject mBattlReport = null;//战斗报告
	private JSONObject mBattle = null;//战斗
	private JSONObject mReward = null;//奖励
	private JSONObject mStarReward = null;//星级奖励
	
	private AnimationFilterEngine mAnimationFilterEngine = null;
	
	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mLowerCardEngine = null;
	private GameObjectsEngine mUpperCardEngine = null;
	private GameObjectsEngine mSkillEngine = null;
	private GameObjectsEngine mCTCEngine = null;
	private GameObjectsEngine mBloodEngine = null;//血条
	private GameObjectsEngine mAnimEngine = null;//技能动画
	private GameObjectsEngine mSkillAttackEngine = null;//集中 五个闪光
	private InfoEngine mInfoShowEngine = null;//屏幕中文字
	private GameBtnEngine mBtnEngine = null;
	private InfoEngine mInfoEngine = null;
	private DrawItem mAnimationTest = null;
	private DrawItem mBack = null;
	private DrawItem mAccBtn = null;
	private DrawItem mBackground = null;
	private HashMap<Integer,String> mSkillnamemap = null;
	/**
	 * Scene code. It starts as the constructor's towhare argument and is overwritten by the
	 * BattleResult choice. getWitchScenes remaps 1 by stage. The values 4 and 1000 change what
	 * happens when a conversation ends, and 1000 also skips normal rewards in readBattleAndReward.
	 */
	private int mWitchScenes = 1;
	private int mStageID = -1;
	private int mAreaID = -1;
	private int mRemain = 0;
	private int mcoin = 1;
	private int mResult = -1;//战斗结果
	/**
	 * Result screen created in readBattleAndReward. A getResult of 0 means it is still open and
	 * receives input, above 0 means a choice was made, and step() then acts on it once and drops
	 * it.
	 */
	private BattleResult mBR = null;
	/**
	 * Returned by getOverResult; only the consurprise dialog sets it, to 1021 or 1022, otherwise
	 * it stays 0.
	 */
	private int mOverResult = 0;
	
	/**
	 * Nine slots per side, indexed row-major. Attacker Position 11..19 maps to this array at
	 * Position-11, defender Position 21..29 to mUpperCards at Position-21.
	 */
	private DrawItem[] mLowerCards = null;
	private DrawItem[] mUpperCards = null;
	private ArrayList<DrawItem>[] mLeftSkills = null;
	private ArrayList<DrawItem>[] mRightSkills = null;
	
	/**
	 * Full blood bar width in pixels, equal to the blood slot width; current bars are scaled
	 * against it and changeHPColor compares against it.
	 */
	private float mBloodWidth = 85.0f;
	private DrawItem mHead1 = null;
	private DrawItem mHead2 = null;
	
	/**
	 * Floating texts in flight; stepAll steps them and removes each one from this list and the
	 * info engine once it has finished.
	 */
	private ArrayList<DrawItem> mBattleInfoList = null;
	/**
	 * Effects, projectiles and buff layers in flight; stepAll steps them and drops any that no
	 * longer run in any mode.
	 */
	private ArrayList<DrawItem> mBattleAnimList = null;
	/**
	 * BattleTurns from the report. Each element holds a BattleTurn array of item strings that
	 * fight() plays in order.
	 */
	private JSONArray mBattleTurn = null;
	/**
	 * Cursor of fight(). True means the next call fetches a new turn. BattleIndex counts turns
	 * already fetched and is shown as the round number. BattleitemIndex is the next item inside
	 * the current turn and is reset at each turn's end.
	 */
	private boolean IsFinishBattleturns = true;//当前回合播放完毕
	private int BattleIndex = 0;
	private JSONArray OneBattleItems = null;
	/**
	 * True once the previous item's effects are done and its short pause has elapsed, letting
	 * fight() parse the next item string.
	 */
	private boolean IsFinishBattlitem = true;//一个动作播放完毕
	private int BattleitemIndex = 0;
	private HashMap<Integer, Boolean> BattleItemIndexBuffed = new HashMap<Integer, Boolean>();
	/**
	 * readBattleAndReward sets mStartFightOpen, which makes stepFight run open(). When the
	 * entrance finishes, control switches to mStartfight. fight() clears mStartfight after the
	 * last turn, so stepFight falls through to the result screen.
	 */
	private boolean mStartfight = false;
	private boolean mStartFightOpen = false;

	private JSONObject OneItem = null;
	private boolean IsAtkAction = true;
	private boolean ISFetchAttackerAction = true;
	private int[] AttackActionIndex = new int[3];
	private int[] AtkPos = new int[3];
	private boolean IsAtkBack = false;
	private ArrayList<Integer>[] AtkBufSkills = new ArrayList[3];
	private ArrayList<Integer>[] AtkBufTypes = new ArrayList[3];
	private boolean[] IsFinishAtkAction = new boolean[3];
	private boolean[] IsStepingOneAtkAction = new boolean[3];
	private JSONObject[][] OneAtkAction = null;
	private boolean[] IsAtkActionFinish = new boolean[3];
	private boolean[] IsAtkActionInfoFinish = new boolean[3];
	private boolean[] IsAtkActionSkillFinish = new boolean[3];
	private boolean[] IsAtkFinishHPShow = new boolean[3];
	private boolean[] IsAtkFinishHPChange = new boolean[3];
	private boolean[] IsAtkAllOneActFinish = new boolean[3];
	
	private boolean ISFetchDefenderAction = false;
	private int[] DefenderActionIndex = new int[3];
	private int[] DefPos = new int[3];
	private boolean[] IsFinishDefAction = new boolean[3];
	private boolean[] IsStepingDefOneAction = new boolean[3];
	private JSONObject[][] OneDefAction = null;
	private boolean[] IsDefActionFinish = new boolean[3];
	private boolean[] IsDefActionInfoFinish = new boolean[3];
	private boolean[] IsDefActionSkillFinish = new boolean[3];
	private boolean[] IsDefFinishHPShow = new boolean[3];
	private boolean[] IsDefFinishHPChange = new boolean[3];
	private boolean[] IsDefAllOneActFinish = new boolean[3];
	
	private boolean[] IsFinishAtkDequeue = new boolean[3];
	private int[] TagPos = null;
	private JSONObject[] mOtherHpChange = new JSONObject[3];
	/**
	 * Pause accumulated after every effect of an item has finished; fight() compares it against
	 * finishidelay before allowing the next item.
	 */
	private float OneItemWaitTime = 0.0f;
	String Skillname = null;
	
	private boolean isAcc = false;//是否加速
	
	/**
	 * Pause between items: 0.02 normally and 0.04 during the last turn. fight() adds 0.02 per call
	 * once the item is done, so the wait is one call, or two calls in the final turn.
	 */
	private float finishidelay = 0.02f;
	
	/**
	 * Guards open() so the entrance animations are started only once, on its first call.
	 */
	private boolean isdefanimfinish;
	
	/**
	 * Last touch-drag point. -999 in both coordinates marks that no drag is in progress, so the
	 * first drag event yields a zero move vector instead of a jump from an old point.
	 */
	private Vector2 mPreDragedV = null;
	private Vector2 mCurDragedV = null;
	private Vector2 mCaMoveV = null;//拖拽向量
	
	private ConfirmDialog mDialog = null;	
	private ConversationLogic mConversationLogic = null;
	private boolean mIsConversation = false;
	/**
	 * Set by onConnectTimeOut. While it is set, step() only draws and waits for a touch-up to
	 * resend Battle.Story.
	 */
	private boolean mIsReSendFirstBattle = false;
	private BattleVSAnim mBattleVSAnim = null;
	private boolean IsleftAtkSide = false;
	private int mAnimSkillID;//技能ID
	/**
	 * True while the pre-battle conversation runs, so its end starts the VS intro instead of
	 * ending the scene.
	 */
	private boolean mhasPreConversation = false;
	private int mChestCount;
	private SharedPreferences talkinfo = null;
	private int atkactindex;
	private int defactindex;
	private int atkmaxactsize;
	private int defmaxactsize;
	private int OtherChangeIndex;
	private String atcname;
	private String defname;
	private String deftype;
	private int whodequeue;
	private boolean IsAntiInjury;
	/**
	 * Stores the report, reward and scene code, then builds every reusable draw item, so later
	 * steps only have to fill in resources. That is nine card slots per side, each with thirteen
	 * sub-draws, and six skill icons in each of three columns per side. All engines are registered
	 * with the DrawEngine at the end, in the order written.
	 */
	public BattleLogic(GameApplication app, int stageid,int areaid,JSONObject battle,JSONObject reward,JSONObject starreward,int towhare,SceneInterface sf) throws GameException
	{
		super(app,sf);
		mStageID = stageid;
		// Must follow the mStageID assignment because setBattleType reads that field.
		setBattleType();
		
		mAreaID = areaid;
		
		mWitchScenes = towhare;
		mBattlReport = battle;
		mReward = reward;
		mStarReward = starreward;

		mSkillnamemap = new HashMap<Integer, String>();
		mBGEngine = new GameObjectsEngine();
		mUpperCardEngine = new GameObjectsEngine();
		mLowerCardEngine = new GameObjectsEngine();
		mBtnEngine = new GameBtnEngine();
		mSkillEngine = new GameObjectsEngine();
		mBloodEngine = new GameObjectsEngine();
		mCTCEngine = new GameObjectsEngine();
		mAnimEngine = new GameObjectsEngine();
		mSkillAttackEngine = new GameObjectsEngine();
		mInfoShowEngine = new InfoEngine();
		mInfoEngine = new InfoEngine();
		mAnimationFilterEngine = new AnimationFilterEngine();
		mBattleInfoList = new ArrayList<DrawItem>();		
		mBattleAnimList = new ArrayList<DrawItem>();
		
		mLowerCards = new DrawItem[9];
		for(int i = 0;i<9;i++)
		{
			mLowerCards[i] = new DrawItem();
			mLowerCards[i].Id = "atccard"+i;
			mLowerCards[i].GameResourceId = "";
			
			mLowerCards[i].Width = 120.0f;
			mLowerCards[i].Height = 126.0f;
			mLowerCards[i].ZCWidth = 120.0f;
			mLowerCards[i].ZCHeight = 126.0f;
			mLowerCards[i].Action = new BattleAction(mLowerCards[i]);
			
			// Row-major grid with 152 px between columns and 135 px between rows. Attacker rows go
			// down from y 356, so slot 4 (column 1, row 1) sits at x 169+152 = 321, y 356-135 =
			// 221.
			mLowerCards[i].WorldCenterX = 169+(i%3)*152;
			mLowerCards[i].WorldCenterY = 356-(i/3)*135;
			mLowerCards[i].ZCWorldCenterX = 169+(i%3)*152;
			mLowerCards[i].ZCWorldCenterY = 356-(i/3)*135;
			// Position of this card inside mLowerCardEngine's draw list, which equals i because
			// lower cards are added in index order; startSkillAttack passes it to moveToPosition.
			mLowerCards[i].UserDataInt4 = i;
			mLowerCards[i].UserDataBln1 = true;//主动家坐标系
			
			// Thirteen sub-draws: 0 head, 7 blood slot, 8 blood bar that starts at width 0, 9
			// colour frame, 10 shade, 11 empty placeholder, 12 buff layer that startShowBufAnim
			// later animates. Entries 1..6 are left unset here, and readBattleAndReward sets their
			// alpha after the card data has been applied.
			DrawItem[] bloods = new DrawItem[13];
			bloods[0] = new DrawItem();
			bloods[0].Id = "lowerheadid_"+i;
			bloods[0].GameResourceId = "";
			bloods[0].Width = 112.0f;
			bloods[0].Height = 118.0f;
			bloods[0].ZCWidth = 112.0f;
			bloods[0].ZCHeight = 118.0f;
			bloods[0].SubCenterX = 0.0f;
			bloods[0].SubCenterY = 0.0f;
			bloods[7] = new DrawItem();
			bloods[7].Id = "lowerbloodslot"+i;
			bloods[7].GameResourceId = "";
			bloods[7].Width = 85.0f;
			bloods[7].Height = 9.0f;
			bloods[7].ZCWidth = 85.0f;
			bloods[7].ZCHeight = 9.0f;
			// The slot and the bar share the offset (-14.5, -55) from the card centre.
			// readBattleAndReward re-centres the bar from ZCSubCenterX whenever it shortens it.
			bloods[7].SubCenterX = -14.5f;
			bloods[7].SubCenterY = -55.0f;
			bloods[7].ZCSubCenterX = -14.5f;
			bloods[7].ZCSubCenterY = -55.0f;
			bloods[8] = new DrawItem();
			bloods[8].Id = "lowerblood"+i;
			bloods[8].GameResourceId = "";
			bloods[8].Width = 0.0f;
			bloods[8].Height = 9.0f;
			bloods[8].ZCWidth = 0.0f;
			bloods[8].ZCHeight = 9.0f;
			bloods[8].SubCenterX = -14.5f;
			bloods[8].SubCenterY = -55.0f;
			bloods[8].ZCSubCenterX = -14.5f;
			bloods[8].ZCSubCenterY = -55.0f;
			bloods[9] = new DrawItem();
			bloods[9].Id = "lowercolor_"+i;
			bloods[9].GameResourceId = "";
			bloods[9].ZCWidth = 120.0f;
			bloods[9].ZCHeight = 126.0f;
			bloods[9].SubCenterX = 0.0f;
			bloods[9].SubCenterY = 0.0f;
			bloods[10] = new DrawItem();
			bloods[10].Id = "lowershade_"+i;
			bloods[10].GameResourceId = "";
			bloods[10].ZCWidth = 140.0f;
			bloods[10].ZCHeight = 39.0f;
			bloods[10].SubCenterX = 0.0f;
			bloods[10].SubCenterY = -77.0f;
			
			bloods[12] = new DrawItem();
			bloods[12].Id = "lowerbuf_sub"+i;
			bloods[12].GameResourceId = "";
			bloods[12].ZCWidth = 120.0f;
			bloods[12].ZCHeight = 126.0f;
			bloods[12].SubCenterX = -2.0f;
			bloods[12].SubCenterY = -5.0f;
			bloods[12].Alpha = 1.0f;
			
			bloods[11] = new DrawItem();
			bloods[11].Id = "empty_sub"+i;
			bloods[11].GameResourceId = "";
			bloods[11].ZCWidth = 0.0f;
			bloods[11].ZCHeight = 0.0f;
			bloods[11].SubCenterX = 0.0f;
			bloods[11].SubCenterY = 0.0f;
			bloods[11].Alpha = 0.0f;
								
			mLowerCards[i].SubDraws = bloods;
			// Called with no card JSON to prepare the empty slot; readBattleAndReward calls it
			// again with each card's data.
			CardUtil.setSubCardPropertyBattle(bloods,null,0);
			mLowerCardEngine.addToDrawList(mLowerCards[i]);
		}
		
		mUpperCards = new DrawItem[9];
		for(int i = 0;i<9;i++)
		{		
			mUpperCards[i] = new DrawItem();
			mUpperCards[i].Id = "adefcard"+i;
			mUpperCards[i].GameResourceId = "";
			
			mUpperCards[i].Width = 120.0f;
			mUpperCards[i].Height = 126.0f;
			mUpperCards[i].ZCWidth = 120.0f;
			mUpperCards[i].ZCHeight = 126.0f;
			mUpperCards[i].Action = new BattleAction(mUpperCards[i]);
			
			mUpperCards[i].WorldCenterX = 169+(i%3)*152;
			// Defender rows go up from y 548, mirroring the attacker rows around the middle, so
			// upper slot 4 sits at x 321, y 548+135 = 683.
			mUpperCards[i].WorldCenterY = 548+(i/3)*135;
			mUpperCards[i].ZCWorldCenterX = 169+(i%3)*152;
			mUpperCards[i].ZCWorldCenterY = 548+(i/3)*135;
			// Draw-list position: upper cards are added in reverse order below, so card i lands at
			// position 8-i, for example card 0 at 8 and card 8 at 0.
			mUpperCards[i].UserDataInt4 = 8-i;
			mUpperCards[i].UserDataBln1 = false;//非主动家坐标系
			
			DrawItem[] bloods = new DrawItem[13];
			bloods[0] = new DrawItem();
			bloods[0].Id = "upperheadid_"+i;
			bloods[0].GameResourceId = "";
			bloods[0].Width = 112.0f;
			bloods[0].Height = 118.0f;
			bloods[0].ZCWidth = 112.0f;
			bloods[0].ZCHeight = 118.0f;
			bloods[0].SubCenterX = 0.0f;
			bloods[0].SubCenterY = 0.0f;
			bloods[7] = new DrawItem();
			bloods[7].Id = "upperbloodslot"+i;
			bloods[7].GameResourceId = "";
			bloods[7].Width = 85.0f;
			bloods[7].Height = 9.0f;
			bloods[7].ZCWidth = 85.0f;
			bloods[7].ZCHeight = 9.0f;
			bloods[7].SubCenterX = -14.5f;
			bloods[7].SubCenterY = -55.0f;
			bloods[7].ZCSubCenterX = -14.5f;
			bloods[7].ZCSubCenterY = -55.0f;
			bloods[8] = new DrawItem();
			bloods[8].Id = "upperblood"+i;
			bloods[8].GameResourceId = "";
			bloods[8].Width = 0.0f;
			bloods[8].Height = 9.0f;
			bloods[8].ZCWidth = 0.0f;
			bloods[8].ZCHeight = 9.0f;
			bloods[8].SubCenterX = -14.5f;
			bloods[8].SubCenterY = -55.0f;
			bloods[8].ZCSubCenterX = -14.5f;
			bloods[8].ZCSubCenterY = -55.0f;
			bloods[9] = new DrawItem();
			bloods[9].Id = "uppercolor_"+i;
			bloods[9].GameResourceId = "";
			bloods[9].ZCWidth = 120.0f;
			bloods[9].ZCHeight = 126.0f;
			bloods[9].SubCenterX = 0.0f;
			bloods[9].SubCenterY = 0.0f;
			
			bloods[11] = new DrawItem();
			bloods[11].Id = "upershade_"+i;
			bloods[11].GameResourceId = "";
			bloods[11].ZCWidth = 140.0f;
			bloods[11].ZCHeight = 39.0f;
			bloods[11].SubCenterX = 0.0f;
			bloods[11].SubCenterY = -77.0f;
			
			bloods[12] = new DrawItem();
			bloods[12].Id = "upperbuf_sub"+i;
			bloods[12].GameResourceId = "";
			bloods[12].ZCWidth = 120.0f;
			bloods[12].ZCHeight = 126.0f;
			bloods[12].SubCenterX = -2.0f;
			bloods[12].SubCenterY = -5.0f;
			bloods[12].Alpha = 1.0f;
			
			// Compared with lower cards, upper cards swap sub-draws 10 and 11. Here 10 holds the
			// boss frame, hidden until readBattleAndReward gives it a resource, and 11 holds the
			// shade.
			bloods[10] = new DrawItem();
			bloods[10].Id = "bossid_"+i;
			bloods[10].GameResourceId = "";
			bloods[10].ZCWidth = 150.0f;
			bloods[10].ZCHeight = 150.0f;
			bloods[10].SubCenterX = 0.0f;
			bloods[10].SubCenterY = 0.0f;
			bloods[10].Alpha = 0.0f;
						
			mUpperCards[i].SubDraws = bloods;
			CardUtil.setSubCardPropertyBattle(bloods,null,0);
		}
		// Adding from index 8 down to 0 puts the front row (indices 0..2) last in the draw list.
		// stepAll rebuilds the list in this same order after a skill flash.
		for(int i = 0;i<mUpperCards.length;i++)
		{
			mUpperCardEngine.addToDrawList(mUpperCards[mUpperCards.length-i-1]);
		}
		
		// Three skill columns of six icons per side, spaced 27 px vertically. The left columns are
		// at x 180 starting y 160 and at x 20 starting y 274 and y 50; the right columns mirror
		// them at x 536 and x 696.
		mLeftSkills = new ArrayList[3];
		for(int i = 0;i<mLeftSkills.length;i++)
		{
			mLeftSkills[i] = new ArrayList<DrawItem>();			
			for(int j = 0;j<6;j++)
			{
				DrawItem sk = new DrawItem();
				sk.Id = "atcskill_"+i+"_"+j;
				sk.GameResourceId = "";
				sk.Width = 28.0f;
				sk.Height = 25.0f;
				sk.ZCWidth = 28.0f;
				sk.ZCHeight = 25.0f;
				sk.Action = new BattleAction(sk);
				if(i == 0){
					sk.WorldCenterX = 180.0f;
					sk.WorldCenterY = j*27+160;
					sk.ZCWorldCenterX = 180.0f;
					sk.ZCWorldCenterY = j*27+160;
				}
				else if(i == 1){
					sk.WorldCenterX = 20.0f;
					sk.WorldCenterY = j*27+274;
					sk.ZCWorldCenterX = 20.0f;
					sk.ZCWorldCenterY = j*27+274;
				}
				else if(i == 2){
					sk.WorldCenterX = 20.0f;
					sk.WorldCenterY = j*27+50;
					sk.ZCWorldCenterX = 20.0f;
					sk.ZCWorldCenterY = j*27+50;
				}
				mLeftSkills[i].add(sk);
				mSkillEngine.addToDrawList(sk);
			}
		}
		mRightSkills = new ArrayList[3];
		for(int i = 0;i<mRightSkills.length;i++)
		{
			mRightSkills[i] = new ArrayList<DrawItem>();			
			for(int j = 0;j<6;j++)
			{
				DrawItem sk = new DrawItem();
				sk.Id = "defskill_"+i+"_"+j;
				sk.GameResourceId = "";
				sk.Width = 28.0f;
				sk.Height = 25.0f;
				sk.ZCWidth = 28.0f;
				sk.ZCHeight = 25.0f;
				sk.Action = new BattleAction(sk);
				if(i == 0){
					sk.WorldCenterX = 536.0f;
					sk.WorldCenterY = j*27+160;
					sk.ZCWorldCenterX = 536.0f;
					sk.ZCWorldCenterY = j*27+160;
				}
				else if(i == 1){
					sk.WorldCenterX = 696.0f;
					sk.WorldCenterY = j*27+274;
					sk.ZCWorldCenterX = 696.0f;
					sk.ZCWorldCenterY = j*27+274;
				}
				else if(i == 2){
					sk.WorldCenterX = 696.0f;
					sk.WorldCenterY = j*27+50;
					sk.ZCWorldCenterX = 696.0f;
					sk.ZCWorldCenterY = j*27+50;
				}
				mRightSkills[i].add(sk);
				mSkillEngine.addToDrawList(sk);
			}
		}
		
		// Engines are registered in this order. The animation filter is registered separately as a
		// filter engine and is handed to the blood bar steps, BattleAnim and showctc for frame
		// animations.
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mSkillEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mUpperCardEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mLowerCardEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mSkillAttackEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mCTCEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mAnimEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoShowEngine);
		DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);

	}
	
	/**
	 * The special negative stage IDs and 1000 map to fixed types; every other ID is classified by
	 * check().
	 */
	private void setBattleType(){
		switch(mStageID){
		case -110://夺宝战斗
			battleType = BattleType.Grab;
			break;
		case -108://城队长或皇城卫队
			battleType = BattleType.GuardQueen;
			break;
		case -105://世界boss
			battleType = BattleType.BossBattle;
			break;
		case -100://竞技场
			battleType = BattleType.PVP;
			break;
		case -120://新年
			battleType = BattleType.NewYear;
			break;
		case -130://异次元突袭
			battleType = BattleType.ImRaid;
			break;
		case 1000:
			battleType = BattleType.PVEActivity;
			break;
		default:
			battleType = check();
			break;
		}
	}
	
	/**
	 * Uses the hundreds digit of the stage ID: 1 means an activity stage, any other value a normal
	 * one. For example 1105/100 = 11 and 11%10 = 1 gives PVEActivity, while 2205 gives 22%10 = 2
	 * and PVENormal.
	 */
	private BattleType check(){
		int n = mStageID/100;
		if(n%10==1){
			return BattleType.PVEActivity;
		}else{
			return BattleType.PVENormal;
		}
	}

	/**
	 * Builds the fixed scene items. When a report was supplied, it either starts a pre-battle
	 * conversation or the VS intro directly; with no report nothing further is started.
	 */
	@Override
	public void Initialize() {
		try {
			GamingScenes.recycleTalkRenWu();
		} catch (GameException e2) {
			e2.printStackTrace();
		}
		// Per-user flags of conversations already seen are read from this preference file, keyed
		// by conversation ID plus user ID.
		talkinfo=Cardstart.mApp.getSharedPreferences("talkinfo", 0);
		mBack = new DrawItem();
		mBack.Id = "back_64";
		mBack.GameResourceId = "battle_red";
		mBack.Width = 150.0f;
		mBack.Height = 75.0f;
		mBack.WorldCenterX = 500.0f;
		mBack.WorldCenterY = 60.0f;
		mBack.EnableTouched = false;
		
		mAccBtn = new DrawItem();
		mAccBtn.Id = "accbtn_id";
		// The button art follows the current speed level, and stepFight changes it whenever the
		// level cycles.
		mAccBtn.GameResourceId = "battle_zhandou_sudu"+GamingScenes.UserInfo.CURRENT_BATTLE_SPEED;
		mAccBtn.Width = 121.0f;
		mAccBtn.Height = 75.0f;
		mAccBtn.WorldCenterX = 580.0f;
		try {
			// Lowers the button by the screen's vertical scale offset converted to world units; a
			// GameException leaves the y coordinate at its default.
			mAccBtn.WorldCenterY = 40.0f - DrawEngine.getInstance().getScaleOffsetY()/DrawEngine.getInstance().getScaleY();
		} catch (GameException e1) {
			e1.printStackTrace();
		}
		mAccBtn.EnableTouched = true;
		
		mBackground = new DrawItem();
		mBackground.Id = "battlebgid";
		// Areas 1002..1004 share one backdrop. Other areas use their own for 1..25, map 26..50
		// onto 1..25 and clamp higher ones to 25. So area 30 gives zhandou5_bg, area 60 gives
		// zhandou25_bg, and 0 or below gives zhandou1_bg.
		if(mAreaID == 1002||mAreaID == 1003||mAreaID == 1004){
			mBackground.GameResourceId = "zhandou10_bg";
		}else{
			int ar = mAreaID - 25;
			if (ar > 25) ar = 25;
			mBackground.GameResourceId = "zhandou"+ (mAreaID <= 0 ? 1 : (mAreaID <= 25 ? mAreaID : ar))+"_bg";		
		}
		mBackground.Width = 640.0f;
		mBackground.Height = 1140.0f;
		mBackground.WorldCenterX = 320.0f;
		mBackground.WorldCenterY = 480.0f;
		
		mHead1 = new DrawItem();
		mHead1.Id = "head1";
		mHead1.GameResourceId = "heroh1_256_h";
		mHead1.Width = 111.0f;
		mHead1.Height = 42.0f;
		mHead1.WorldCenterX = 57.5f;
		mHead1.WorldCenterY = 456.0f;
		
		mHead2 = new DrawItem();
		mHead2.Id = "head2";
		mHead2.GameResourceId = "heroh2_256_h";
		mHead2.Width = 111.0f;
		mHead2.Height = 42.0f;
		mHead2.WorldCenterX = 661.5f;
		mHead2.WorldCenterY = 456.0f;
		 
		mBtnEngine.addToDrawList(mAccBtn);
		
		mPreDragedV = new Vector2();
		mCurDragedV = new Vector2();
		mCaMoveV = new Vector2();
		
		// The -999 marker means no drag has started yet.
		mPreDragedV.x = -999;
		mPreDragedV.y = -999;
		
		mBGEngine.addToDrawList(mBackground);
		mAnimSkillID = 0;
		if(mBattlReport != null)
		{
			try {
				showPreConversation();
				// A pre-conversation delays the VS intro until step() sees that conversation
				// finish.
				if(!mhasPreConversation){
					startVs();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Starts the VS intro, reads the report into the card slots, switches to the battle music and
	 * shows the round counter at 1/20. Any exception is only printed, which leaves the scene
	 * without loaded cards.
	 */
	private void startVs(){
		try {
			mBattleVSAnim = new BattleVSAnim();
			mBattleVSAnim.show(mBattlReport);
			
			mBattle = mBattlReport.getJSONObject("Report");
			readBattleAndReward();
			
			System.gc();
			
			SoundEngine.getInstance().stopBackGround();
			SoundEngine.getInstance().playBackGround("music_battle", true);
			
			// Right-aligns the text at x 635 by subtracting its rendered width, and lifts it by
			// the scale offset as the speed button is moved.
			mInfoEngine.setInfoText("round", "ty_all22", "回合数 1/20",Color.WHITE, 635.0f-CardUtil.getBitmapFontWidth("ty_all22", "回合数 1/20") , 936.0f+DrawEngine.getInstance().getScaleOffsetY()/DrawEngine.getInstance().getScaleY(), 0.0f, 0.0f);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwards input to the result screen; mBR must already exist, so this is only valid after
	 * readBattleAndReward.
	 */
	public void stepForBattleResult(TouchEvent te,KeyEvent ke)
	{
		mBR.step(te, ke);
	}
	
	/**
	 * Steps the intro until it finishes. It then frees the VS resources and loads the frames each
	 * crit backdrop needs, plus every skill animation the two armies can use, before fighting
	 * starts.
	 */
	private void stepBattleVS()
	{
		if(mBattleVSAnim != null){
			if(!mBattleVSAnim.isFinish()){
				mBattleVSAnim.step();
			}else{
				mBattleVSAnim.remove();
				mBattleVSAnim = null;
				
				try {
					GamingScenes.recycleBattleVS();

					int i = 0;
					// Frames 0..12 of each backdrop: battlectc is the set showctc plays for an
					// upper-side caster, battlectcl the set for a lower-side one.
					for(i =0;i<=12;i++){
						ResourceEngine.getInstance().loadTextureAtlasResByID("battlectc", "zdbg-"+i);
					}
					for(i =0;i<=12;i++){
						ResourceEngine.getInstance().loadTextureAtlasResByID("battlectcl", "zdbgl-"+i);
					}
					loadBattleResBySkill();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Handles the speed button and drag tracking, then advances whichever phase is active:
	 * fighting, the entrance animation, or, when neither is active, it clears the cards and shows
	 * the result screen. The button engine is stepped last on every call.
	 */
	public void stepFight(TouchEvent te, KeyEvent ke)
	{
		// Drag deltas are measured against the previous drag point. The first point after a
		// release yields a zero vector because of the -999 marker.
		if (te != null && te.IsTouchDragged) {
			mCurDragedV.x = te.TouchX;
			mCurDragedV.y = te.TouchY;
			if (mPreDragedV.x != -999 && mPreDragedV.y != -999) {
				mCaMoveV.x = mCurDragedV.x - mPreDragedV.x;
				mCaMoveV.y = mCurDragedV.y - mPreDragedV.y;
			} else {
				mCaMoveV.x = 0;
				mCaMoveV.y = 0;
			}
			mPreDragedV.x = mCurDragedV.x;
			mPreDragedV.y = mCurDragedV.y;
		}
		else if(te != null && te.IsTouchUp)
		{
			ArrayList<DrawItem> btnlist = mBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			if(btnlist != null && btnlist.size()>0 && btnlist.get(0).Id.equals(mAccBtn.Id))
			{
				try {
					// Speed control needs level 30 or VIP 1. VIP players cycle 1→2→3→1 and the
					// others 1→2→1, so a level-30 player without VIP at speed 2 wraps back to 1.
					// Reading the user fields can throw, and the empty catch then leaves the speed
					// unchanged.
					if(GamingScenes.UserInfo.User.getInt("Level")<30 && GamingScenes.UserInfo.User.getInt("VipLevel")<1){
						ErrorProcess.processGameErrorCode("玩家等级30级或成为VIP1开放战斗加速", mApp);
					}else{
						if(GamingScenes.UserInfo.User.getInt("VipLevel")>=1){
							GamingScenes.UserInfo.CURRENT_BATTLE_SPEED++;
							if(GamingScenes.UserInfo.CURRENT_BATTLE_SPEED >3)
							{
								GamingScenes.UserInfo.CURRENT_BATTLE_SPEED = 1;
							}
						}else{
							GamingScenes.UserInfo.CURRENT_BATTLE_SPEED++;
							if(GamingScenes.UserInfo.CURRENT_BATTLE_SPEED >2)
							{
								GamingScenes.UserInfo.CURRENT_BATTLE_SPEED = 1;
							}
						}
						mAccBtn.GameResourceId = "battle_zhandou_sudu"+GamingScenes.UserInfo.CURRENT_BATTLE_SPEED;
					}
				} catch (Exception e) {
				}
			}
			// Any touch-up ends the drag, so the next drag starts again from a zero move.
			mPreDragedV.x = -999;
			mPreDragedV.y = -999;
		}
		else if(te != null)
		{
			if(te.IsTouchDown){
			}
		}
		
		if(mStartfight){
			// At speed levels above 1, each frame first sleeps 7 ms before running several fight()
			// steps.
			if(GamingScenes.UserInfo.CURRENT_BATTLE_SPEED>1)
			{
				try {
					TimeUnit tu =  TimeUnit.MILLISECONDS;
					tu .sleep(7);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
			}
			// Runs fight() once per speed level per frame, so speed 3 advances three steps. A true
			// result means the battle is over, and the remaining steps are skipped.
			for(int i = 0;i<GamingScenes.UserInfo.CURRENT_BATTLE_SPEED;i++)
			{
				if(fight())
				{
					break;
				}
			}
			// IM halos are animated only while fighting; boss halos run on every normal frame from
			// step().
			stepIMHalo();
		}
		else if(mStartFightOpen){
			// Once every card has faded in, fighting begins. Only the first upper card that
			// carries back sub-draws gets its second back layer made visible.
			if(open()){
				mStartfight = true;
				mStartFightOpen = false;
				for(int i = 0;i<mUpperCards.length;i++)
				{
					if(mUpperCards[i].BackSubDraws != null)
					{
						mUpperCards[i].BackSubDraws[1].Alpha = 1.0f;
						break;
					}
				}
				// Guide checkpoint: at checkpoint 10060 a guide conversation plays after the
				// entrance. Finishing it advances the checkpoint to 10070 and lets the battle
				// continue.
				if (GamingScenes.UserInfo.CheckPoint == 10060) {
					try {
						mIsConversation = true;
						ConversationManager.showConversation("guide10060",new ConversationListener() {

							@Override
							public void onFinish() {
								ConversationManager.remove();
								GamingScenes.UserInfo.CheckPoint = 10070;
								mIsConversation = false;
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				}
		}else{
			// Reached when neither the entrance nor fighting is active: the board is emptied and
			// the result screen is shown for the current area and stage.
			if(mBR != null)
			{
				dispearCards();
				mBR.show(mAreaID,mStageID);
			}
		}
		
		mBtnEngine.step(te, ke);
	}
	
	/**
	 * Starts the entrance animations once, then steps every started one on each call. Returns true
	 * when isOpenFinish reports nothing still running.
	 */
	private boolean open(){
		
		if(!isdefanimfinish){
			// Only slots with a card resource animate. Defenders appear at once, while attackers
			// grow in one after another, 0.2 s apart from 0.3 s, so slot 8 starts at 1.9 s. On
			// both sides the bars appear at 2.0 s and fill at 2.3 s.
			for(DrawItem di:mUpperCards)
			{
				if(!di.GameResourceId.equals(""))
				{
					BattleAction ba = (BattleAction)di.Action;
					ba.startAppear(0.0f);
					ba.startBloodSlotAppear(2.0f);
					ba.startBloodAppear(2.0f);
					ba.startBloodAnim(2.3f);
				}
			}
			for(int i = 0;i<mLowerCards.length;i++)
			{
				DrawItem di = mLowerCards[i];
				if(!di.GameResourceId.equals(""))
				{
					BattleAction ba = (BattleAction)di.Action;
					float delay = 0.3f + i*0.2f;
					ba.startBigAppear(delay);
					ba.startBloodSlotAppear(2.0f);
					ba.startBloodAppear(2.0f);
					ba.startBloodAnim(2.3f);
				}
			}
			
			isdefanimfinish = true;
		}
		
		for(DrawItem di:mUpperCards)
		{
			BattleAction ba = (BattleAction)di.Action;
			if(ba.isStartAppear())
				ba.stepAppear();
			if(ba.isStartBloodSlotAppear())
				ba.stepBloodSlotAppear();
			if(ba.isStartBloodAppear())
				ba.stepBloodAppear();
			// Defender bars animate toward the stored width, which is shorter for defenders that
			// start damaged; attacker bars always fill to the full width.
			if(ba.isStartBloodAnim())
				ba.stepBloodAnim(mBloodWidth,di.SubDraws[8].UserDataFlt0,mAnimationFilterEngine);
		}
		for(DrawItem di:mLowerCards)
		{
			BattleAction ba = (BattleAction)di.Action;
			if(ba.isStartBigAppear())
				ba.stepBigAppear();
			if(ba.isStartBloodSlotAppear())
				ba.stepBloodSlotAppear();
			if(ba.isStartBloodAppear())
				ba.stepBloodAppear();
			if(ba.isStartBloodAnim())
				ba.stepBloodAnim(mBloodWidth,mBloodWidth,mAnimationFilterEngine);
		}

		return isOpenFinish();
	}
	
	/**
	 * Defenders count as done once the appear and bar-appear steps stop; attackers must also
	 * finish the bar fill animation.
	 */
	private boolean isOpenFinish()
	{
		for(DrawItem di:mUpperCards)
		{
			BattleAction ba = (BattleAction)di.Action;
			if(ba.isStartAppear()||ba.isStartBloodSlotAppear()||ba.isStartBloodAppear())
				return false;
		}
		for(DrawItem di:mLowerCards)
		{
			BattleAction ba = (BattleAction)di.Action;
			if(ba.isStartBigAppear()||ba.isStartBloodSlotAppear()||ba.isStartBloodAppear()||ba.isStartBloodAnim())
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Starts a conversation and switches to the talk music. step() then routes all input to it
	 * until it reports finished.
	 */
	public void showConversation(String converID){
		mConversationLogic = new ConversationLogic();
		mConversationLogic.show(converID);
		Log.d("battle", "battle conversation show~ ");
		mIsConversation = true;
		try {
			SoundEngine.getInstance().stopBackGround();
			SoundEngine.getInstance().playBackGround("music_talk", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs one mode per frame in priority order and draws at the end. A GameException is printed
	 * and the frame dropped.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			// Timeout recovery: the next touch-up resends Battle.Story with stageID 1001 for area
			// 0 and 0 otherwise, then leaves resend mode.
			if(mIsReSendFirstBattle)
			{
				if(te != null && te.IsTouchUp)
				{
					int si = 0;
					if(mAreaID == 0)
					{
						si = 1001;
					}
					PostEntity pe = new PostEntity("Battle.Story", ""+((Cardstart)mApp).USERID, "1","1");
					pe.addNameValuePair("stageID", ""+si);
					sendMsg(pe);
					mIsReSendFirstBattle = false;
				}
				DrawEngine.getInstance().Draw();
			}
			else
			{
				// A running conversation blocks everything else and returns after drawing. When it
				// ends the scene code decides: 4 requests the story battle, 1000 ends the scene, a
				// pre-conversation starts the VS intro, and anything else ends the scene.
				if(mIsConversation)
				{
					try {
						if(mConversationLogic != null)
						{
							mConversationLogic.step(te, ke);
							if(mConversationLogic.isIsConverFinish())
							{
								mIsConversation = false;
								if(mWitchScenes == 4)
								{
									int si = 0;
									if(mAreaID == 0)
									{
										si = 1001;
									}
									PostEntity pe = new PostEntity("Battle.Story", ""+((Cardstart)mApp).USERID, "1","1");
									pe.addNameValuePair("stageID", ""+si);
									sendMsg(pe);
									Log.d("battle", "0000000conbbbbbbbbb~ "+si);
								}else if(mWitchScenes == 1000){
									 isOver = true;
								}else if(mhasPreConversation){
									mhasPreConversation = false;
									mConversationLogic.remove();
									startVs();
								}else{
									isOver = true;
								}
							}
						}
						DrawEngine.getInstance().Draw();
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The VS intro takes the frame until stepBattleVS clears it.
				if(mBattleVSAnim != null)
				{
					stepBattleVS();
				}
				else if(mBR != null&&mBR.getResult() == 0)
				{
					stepForBattleResult(te,ke);
				}
				else if(mBR != null&&mBR.getResult() > 0)
				{
					if(mWitchScenes == 1000){
						Log.d("battle", "gs~~~~~~~  "+mAreaID);
						String converID = getConversation();
						if(Conversation.mConversationMap.get(converID) != null ){
							// A conversation is shown only if its preference flag for this user is
							// still false.
							boolean is = mApp.getSharedPreferences("talkinfo", 0).getBoolean(converID +((Cardstart)mApp).USERID, false);
							if(!is){
								GamingScenes.recycleBatlle2();
								GamingScenes.loadTalk();
								showConversation(converID);
								Log.d("battle", "battle conversation1~ ");
							}else{
								isOver = true;
							}
						}else{
							isOver = true;
						}
					}else{
						mWitchScenes = mBR.getResult();
					}
					// Result 1 shows the stage's after-battle conversation once, and only when the
					// attacker side won (WinSide 1); otherwise the scene ends.
					if(mWitchScenes == 1)
					{
						String converID = getConversation();
						if(Conversation.mConversationMap.get(converID) != null ){
							boolean is = mApp.getSharedPreferences("talkinfo", 0).getBoolean(converID +((Cardstart)mApp).USERID, false);
							if(!is){
								try {
									if(mBattlReport.getInt("WinSide") == 1){
										mBR.remove();
										GamingScenes.recycleBatlle2();
										GamingScenes.loadTalk();
										showConversation(converID);
										Log.d("battle", "battle conversation2~ ");
									}else{
										isOver = true;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								isOver = true;
							}
						}else{
							isOver = true;
						}
					}
					else if(mWitchScenes == 3)
					{
						try {
							PostEntity pe = new PostEntity("Share.Share", ""+((Cardstart)mApp).USERID, "1","1");
							pe.addNameValuePair("type", "1");
							pe.addNameValuePair("sid", ""+mBattlReport.getInt("SID"));
							pe.addNameValuePair("fid", ""+mBattlReport.getInt("Fid"));
							pe.addNameValuePair("text", Base64.encodeToString(mBR.getShareText().getBytes(), Base64.DEFAULT));
							pe.addNameValuePair("image", CardUtil.getScreenshotBase64());
							sendMsg(pe);
						} catch (Exception e) {
							isOver = true;
						}
					}
					else if(mWitchScenes == 5 || mWitchScenes == 11 || mWitchScenes == 12 || mWitchScenes == 13 || mWitchScenes == 14)
					{
						isOver = true;
					}
					mBR = null;
				}
				else if(mDialog != null && mDialog.getResult() == 0)
				{
					mDialog.step(te, ke);
				}
				else if(mDialog != null && mDialog.getResult() > 0)
				{
					int result = mDialog.getResult();
					String id = mDialog.getID();
					if(!id.equals("null"))
					{
						if(id.equals("consurprise"))
						{
							if(result == 1)
							{
								mOverResult = 1021;
								isOver = true;
							}
							else if(result == 2)
							{
								mOverResult = 1022;
								isOver = true;
							}
						}
					}
					mDialog = null;
				}
				else
				{
					// Normal frame: animate boss halos, then handle input and battle progress.
					stepBossHalo();
					stepFight(te,ke);
				}
				DrawEngine.getInstance().Draw();
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pulses and spins the boss halo on upper cards flagged by UserDataBln3, with UserDataBln0 on
	 * the halo marking the rising phase. Alpha drops 0.01 a frame from 1.0 until it reaches 0.5
	 * (about 50 frames), snaps to 0.3, then climbs 0.04 a frame back to 1.0 (about 18 frames). The
	 * halo turns 2 degrees a frame and wraps at 360.
	 */
	private void stepBossHalo(){
		for(int i = 0;i<mUpperCards.length;i++)
		{
			if(mUpperCards[i].UserDataBln3 && mUpperCards[i].BackSubDraws!=null)
			{
				if(!mUpperCards[i].BackSubDraws[0].UserDataBln0)
				{
					mUpperCards[i].BackSubDraws[0].Alpha -= 0.01f;
					if(mUpperCards[i].BackSubDraws[0].Alpha<=0.5)
					{
						mUpperCards[i].BackSubDraws[0].Alpha = 0.3f;
						mUpperCards[i].BackSubDraws[0].UserDataBln0 = true;
					}
				}
				else
				{
					mUpperCards[i].BackSubDraws[0].Alpha += 0.04f;
					if(mUpperCards[i].BackSubDraws[0].Alpha>=1.0f)
					{
						mUpperCards[i].BackSubDraws[0].Alpha = 1.0f;
						mUpperCards[i].BackSubDraws[0].UserDataBln0 = false;
					}
				}
				
				
				mUpperCards[i].BackSubDraws[0].AngleDgree += 2.0f;
				if(mUpperCards[i].BackSubDraws[0].AngleDgree >= 360.0f)
				{
					mUpperCards[i].BackSubDraws[0].AngleDgree = 0.0f;
				}
				
			}
		}
	}
	
	/**
	 * Animates the three-layer halo on cards flagged by UserDataBln4. Layer 0 fades in and out by
	 * 0.011 a frame, and each time it peaks it launches ring 1 at size 256 and full alpha. Ring 1
	 * fades 0.022 a frame while growing, and after growing far enough it launches ring 2 the same
	 * way. Flags on layer 0 track the state: UserDataBln0 fading out, UserDataBln1 ring 1 active,
	 * UserDataBln2 ring 2 active. Every layer turns 1 degree a frame.
	 */
	private void stepIMHalo()
	{
		for(int i = 0;i<mLowerCards.length;i++)
		{
			if(mLowerCards[i].UserDataBln4 && mLowerCards[i].BackSubDraws!=null)
			{
				if(!mLowerCards[i].BackSubDraws[0].UserDataBln0)
				{
					mLowerCards[i].BackSubDraws[0].Alpha += 0.011f;
					if(mLowerCards[i].BackSubDraws[0].Alpha>=1.0f)
					{
						mLowerCards[i].BackSubDraws[0].Alpha = 1.0f;
						mLowerCards[i].BackSubDraws[0].UserDataBln0 = true;
						mLowerCards[i].BackSubDraws[0].UserDataBln1 = true;
						mLowerCards[i].BackSubDraws[1].Alpha = 1.0f;
						mLowerCards[i].BackSubDraws[1].ZCWidth = 256.0f;
						mLowerCards[i].BackSubDraws[1].ZCHeight = 256.0f;
					}
				}
				else
				{
					mLowerCards[i].BackSubDraws[0].Alpha -= 0.011f;
					if(mLowerCards[i].BackSubDraws[0].Alpha<=0.0f)
					{
						mLowerCards[i].BackSubDraws[0].Alpha = 0.0f;
						mLowerCards[i].BackSubDraws[0].UserDataBln0 = false;
					}
				}
				
				if(mLowerCards[i].BackSubDraws[0].UserDataBln1)
				{
					mLowerCards[i].BackSubDraws[1].Alpha -= 0.022f;
					if(mLowerCards[i].BackSubDraws[1].Alpha<=0.0f)
					{
						mLowerCards[i].BackSubDraws[1].Alpha = 0.0f;
						mLowerCards[i].BackSubDraws[0].UserDataBln1 = false;
					}
					mLowerCards[i].BackSubDraws[1].ZCWidth += 3.07f;
					mLowerCards[i].BackSubDraws[1].ZCHeight += 3.07f;
					// Lower rings grow 3.07 a frame, so ring 1 passes 300 after 15 frames
					// ((300-256)/3.07 ≈ 14.3), and ring 2 starts then; UserDataBln2 stops it
					// restarting while it runs.
					if(mLowerCards[i].BackSubDraws[1].ZCWidth >= 300.0f&& !mLowerCards[i].BackSubDraws[0].UserDataBln2)
					{
						mLowerCards[i].BackSubDraws[0].UserDataBln2 = true;
						mLowerCards[i].BackSubDraws[2].Alpha = 1.0f;
						mLowerCards[i].BackSubDraws[2].ZCWidth = 256.0f;
						mLowerCards[i].BackSubDraws[2].ZCHeight = 256.0f;
					}
				}
				if(mLowerCards[i].BackSubDraws[0].UserDataBln2)
				{
					mLowerCards[i].BackSubDraws[2].Alpha -= 0.022f;
					if(mLowerCards[i].BackSubDraws[2].Alpha<=0.0f)
					{
						mLowerCards[i].BackSubDraws[2].Alpha = 0.0f;
						mLowerCards[i].BackSubDraws[0].UserDataBln2 = false;
					}
					mLowerCards[i].BackSubDraws[2].ZCWidth += 3.07f;
					mLowerCards[i].BackSubDraws[2].ZCHeight += 3.07f;
				}
				mLowerCards[i].BackSubDraws[0].AngleDgree += 1.0f;
				if(mLowerCards[i].BackSubDraws[0].AngleDgree >= 360.0f)
				{
					mLowerCards[i].BackSubDraws[0].AngleDgree = 0.0f;
				}
				mLowerCards[i].BackSubDraws[1].AngleDgree += 1.0f;
				if(mLowerCards[i].BackSubDraws[1].AngleDgree >= 360.0f)
				{
					mLowerCards[i].BackSubDraws[1].AngleDgree = 0.0f;
				}
				mLowerCards[i].BackSubDraws[2].AngleDgree += 1.0f;
				if(mLowerCards[i].BackSubDraws[2].AngleDgree >= 360.0f)
				{
					mLowerCards[i].BackSubDraws[2].AngleDgree = 0.0f;
				}
			}
		}
		
		for(int i = 0;i<mUpperCards.length;i++)
		{
			if(mUpperCards[i].UserDataBln4 && mUpperCards[i].BackSubDraws!=null)
			{
				if(!mUpperCards[i].BackSubDraws[0].UserDataBln0)
				{
					mUpperCards[i].BackSubDraws[0].Alpha += 0.011f;
					if(mUpperCards[i].BackSubDraws[0].Alpha>=1.0f)
					{
						mUpperCards[i].BackSubDraws[0].Alpha = 1.0f;
						mUpperCards[i].BackSubDraws[0].UserDataBln0 = true;
						mUpperCards[i].BackSubDraws[0].UserDataBln1 = true;
						mUpperCards[i].BackSubDraws[1].Alpha = 1.0f;
						mUpperCards[i].BackSubDraws[1].ZCWidth = 256.0f;
						mUpperCards[i].BackSubDraws[1].ZCHeight = 256.0f;
					}
				}
				else
				{
					mUpperCards[i].BackSubDraws[0].Alpha -= 0.011f;
					if(mUpperCards[i].BackSubDraws[0].Alpha<=0.0f)
					{
						mUpperCards[i].BackSubDraws[0].Alpha = 0.0f;
						mUpperCards[i].BackSubDraws[0].UserDataBln0 = false;
					}
				}
				
				if(mUpperCards[i].BackSubDraws[0].UserDataBln1)
				{
					mUpperCards[i].BackSubDraws[1].Alpha -= 0.022f;
					if(mUpperCards[i].BackSubDraws[1].Alpha<=0.0f)
					{
						mUpperCards[i].BackSubDraws[1].Alpha = 0.0f;
						mUpperCards[i].BackSubDraws[0].UserDataBln1 = false;
					}
					// Upper rings grow faster, 4.07 a frame, and start ring 2 at 284, after 7
					// frames ((284-256)/4.07 ≈ 6.9).
					mUpperCards[i].BackSubDraws[1].ZCWidth += 4.07f;
					mUpperCards[i].BackSubDraws[1].ZCHeight += 4.07f;
					if(mUpperCards[i].BackSubDraws[1].ZCWidth >= 284.0f&& !mUpperCards[i].BackSubDraws[0].UserDataBln2)
					{
						mUpperCards[i].BackSubDraws[0].UserDataBln2 = true;
						mUpperCards[i].BackSubDraws[2].Alpha = 1.0f;
						mUpperCards[i].BackSubDraws[2].ZCWidth = 256.0f;
						mUpperCards[i].BackSubDraws[2].ZCHeight = 256.0f;
					}
				}
				if(mUpperCards[i].BackSubDraws[0].UserDataBln2)
				{
					mUpperCards[i].BackSubDraws[2].Alpha -= 0.022f;
					if(mUpperCards[i].BackSubDraws[2].Alpha<=0.0f)
					{
						mUpperCards[i].BackSubDraws[2].Alpha = 0.0f;
						mUpperCards[i].BackSubDraws[0].UserDataBln2 = false;
					}
					mUpperCards[i].BackSubDraws[2].ZCWidth += 4.07f;
					mUpperCards[i].BackSubDraws[2].ZCHeight += 4.07f;
				}
				mUpperCards[i].BackSubDraws[0].AngleDgree += 1.0f;
				if(mUpperCards[i].BackSubDraws[0].AngleDgree >= 360.0f)
				{
					mUpperCards[i].BackSubDraws[0].AngleDgree = 0.0f;
				}
				mUpperCards[i].BackSubDraws[1].AngleDgree += 1.0f;
				if(mUpperCards[i].BackSubDraws[1].AngleDgree >= 360.0f)
				{
					mUpperCards[i].BackSubDraws[1].AngleDgree = 0.0f;
				}
				mUpperCards[i].BackSubDraws[2].AngleDgree += 1.0f;
				if(mUpperCards[i].BackSubDraws[2].AngleDgree >= 360.0f)
				{
					mUpperCards[i].BackSubDraws[2].AngleDgree = 0.0f;
				}
			}
		}
	}
	
	/**
	 * Maps a scene code of 1 to the stage-specific code for special stages: -100→2, -101→3,
	 * -105→7, -108→8, -110→9, -120→10. The mapping is written back to the field, so later calls
	 * return the mapped code.
	 */
	public int getWitchScenes() {
		if(mStageID == -100&&mWitchScenes ==1)
		{
			mWitchScenes = 2;
		}
		if(mStageID == -101&&mWitchScenes ==1)
		{
			mWitchScenes = 3;
		}
		if(mStageID == -105&&mWitchScenes ==1)
		{
			mWitchScenes = 7;
		}
		if(mStageID == -108&&mWitchScenes ==1)
		{
			mWitchScenes = 8;
		}
		if(mStageID == -110&&mWitchScenes ==1)//夺宝
		{
			mWitchScenes = 9;
		}
		if(mStageID == -120&&mWitchScenes ==1)//新年
		{
			mWitchScenes = 10;
		}
		if(mWitchScenes == 5)
		{
			mWitchScenes = 5;
		}
		return mWitchScenes;
	}

	public int getOverResult() {
		return mOverResult;
	}

	public int getStageID() {
		return mStageID;
	}
	
	public int getAreaID() {
		return mAreaID;
	}
	
	public JSONObject getBattleReport() {
		return mBattlReport;
	}
	
	public JSONObject getBattleJS() {
		return mBattle;
	}
	
	public JSONObject getRewardJS() {
		return mReward;
	}
	
	public JSONObject getStarReward() {
		return mStarReward;
	}
	
	/**
	 * Empties every slot and removes the round counter before the result screen, then frees the
	 * head images of all cards in both armies. Errors while reading the report are ignored.
	 */
	private void dispearCards()
	{
		for(int i = 0;i<9;i++)
		{
			mUpperCards[i].GameResourceId = "";
			mUpperCards[i].SubDraws = null;
			mUpperCards[i].BackSubDraws = null;
			mLowerCards[i].GameResourceId = "";
			mLowerCards[i].SubDraws = null;
			mLowerCards[i].BackSubDraws = null;
		}
		mInfoEngine.removeInfoText("round");
		try {
			JSONArray attackerArmy = mBattlReport.getJSONObject("Attacker").getJSONArray("AttackerArmy");
			JSONArray defenderArmy = mBattlReport.getJSONObject("Defender").getJSONArray("DefenderArmy");
			for(int i = 0;i<attackerArmy.length();i++)
			{
				JSONObject onecard = attackerArmy.getJSONObject(i);
				int cardid = onecard.getInt("CardID");
				CardUtil.recycleHeadRes(cardid);
			}
			for(int i = 0;i<defenderArmy.length();i++)
			{
				JSONObject onecard = defenderArmy.getJSONObject(i);
				int cardid = onecard.getInt("CardID");
				CardUtil.recycleHeadRes(cardid);
			}
		} catch (Exception e) {
		}

	}
	
	/**
	 * Creates the result screen and fills the card slots from both armies, hiding every part
	 * (alpha 0) so open() can fade them in. It finally loads BattleTurns and arms the entrance
	 * phase. It runs again when a Battle.Pve reply arrives.
	 */
	private void readBattleAndReward()throws Exception
	{
		int winside = mBattlReport.getInt("WinSide");//1攻击方胜利
		// Scene 1000 uses a fixed win-side value of 20 and passes no reward, star reward, old user
		// data or share text.
		if(mWitchScenes == 1000){
			winside = 20;
			mBR = new BattleResult(this,null, null, winside,null,null);
		}else{
			// A report the server offers for sharing carries the share text.
			mBR = new BattleResult(this,mReward, mStarReward, winside,GamingScenes.UserInfo.OldUser,mBattlReport.has("Text")?mBattlReport.getString("Text"):null);
		}
		
		JSONArray attackerArmy = this.mBattlReport.getJSONObject("Attacker").getJSONArray("AttackerArmy");
		JSONArray defenderArmy = this.mBattlReport.getJSONObject("Defender").getJSONArray("DefenderArmy");
		for(int i = 0;i<attackerArmy.length();i++)
		{
			JSONObject onecard = attackerArmy.getJSONObject(i);
			int position = onecard.getInt("Position");
			int cardid = onecard.getInt("CardID");
			int cardhp = onecard.getInt("CardMaxHP");
			int rank = onecard.getInt("StarLevel");
			// Attackers default to IM level 4 when the field is missing, while defenders below
			// default to 0.
			int imlevel = 4;
			if(onecard.has("IMLevel")){
				 imlevel = onecard.getInt("IMLevel");
			}
			boolean elite = false;
			if(onecard.has("Elite")){
				elite = onecard.getBoolean("Elite");
			}
			
			// Any non-empty resource id marks the slot as occupied, and open() animates only such
			// slots.
			mLowerCards[position-11].GameResourceId = "dfg";
			
			mLowerCards[position-11].UserData = new CardData();
			CardData lcd = (CardData)mLowerCards[position-11].UserData;
			lcd.CardID = cardid;
			lcd.HP = cardhp;
			lcd.rank = rank;
			// The card type comes from the global card table; a CardID missing from CardInfoMap
			// throws and aborts loading of the remaining cards.
			lcd.cardtype = GamingScenes.UserInfo.CardInfoMap.get(cardid).cardtype;
			lcd.isboss = false;
			lcd.iselite = elite;
			if(onecard.has("FriendImageID"))
			{
				lcd.isfriend = true;
				mLowerCards[position-11].GameResourceId ="dfg";
			}
						
			CardUtil.setSubCardPropertyBattle(mLowerCards[position-11].SubDraws, onecard,0);
			mLowerCards[position-11].UserDataStr0 = mLowerCards[position-11].SubDraws[1].GameResourceId;
			mLowerCards[position-11].UserDataStr1 = mLowerCards[position-11].SubDraws[2].GameResourceId;
			
			// Card, picture layers, bar and shade start invisible so the entrance animation can
			// fade them in.
			mLowerCards[position-11].Alpha = 0.0f;
			
			mLowerCards[position-11].SubDraws[1].Alpha = 0.0f;
			mLowerCards[position-11].SubDraws[2].Alpha = 0.0f;
			mLowerCards[position-11].SubDraws[3].Alpha = 0.0f;
			mLowerCards[position-11].SubDraws[4].Alpha = 0.0f;
			mLowerCards[position-11].SubDraws[5].Alpha = 0.0f;
			mLowerCards[position-11].SubDraws[6].Alpha = 0.0f;
			
			mLowerCards[position-11].SubDraws[7].GameResourceId = "battle_bloodslot";
			mLowerCards[position-11].SubDraws[8].GameResourceId = "battle_blood1";
			mLowerCards[position-11].SubDraws[10].GameResourceId = "battle_shade";
			mLowerCards[position-11].SubDraws[10].Alpha = 0.0f;
			
			mLowerCards[position-11].SubDraws[8].UserDataFlt0 = mBloodWidth;

			mLowerCards[position-11].SubDraws[7].Alpha = 0.0f;
			mLowerCards[position-11].SubDraws[8].Alpha = 0.0f;
			
			// UserData1 is the card's list of active status IDs for buff display, and UserData2
			// gets a fresh DrawItem. UserDataInt3 is the current HP that fight() lowers on damage
			// and raises on healing.
			mLowerCards[position-11].UserData1 = new ArrayList<String>();
			mLowerCards[position-11].UserData2 = new DrawItem();
			mLowerCards[position-11].UserDataInt3 = cardhp;
			
			// Halo layers are built only when no formation-wide IM effect is active and the card
			// has a positive IM level; UserDataBln4 then makes stepIMHalo animate them.
			if(CardUtil.getImEffectOnFormation() == null && imlevel > 0)
			{
				DrawItem[] backsub = new DrawItem[3];
				backsub[0] = new DrawItem();
				backsub[0].Id = "imguanhuanid1";
				backsub[0].GameResourceId = CardUtil.getIMHaloRes(imlevel);
				backsub[0].ZCWidth = 256.0f;
				backsub[0].ZCHeight = 256.0f;
				backsub[0].SubCenterX = 0.0f;
				backsub[0].SubCenterY = 0.0f;
				backsub[0].UseSubAngle = true;
				backsub[0].Alpha = 0.0f;
				backsub[1] = new DrawItem();
				backsub[1].Id = "imguanhuanid2";
				backsub[1].GameResourceId = CardUtil.getIMHaloRes(imlevel);
				backsub[1].ZCWidth = 256.0f;
				backsub[1].ZCHeight = 256.0f;
				backsub[1].SubCenterX = 0.0f;
				backsub[1].SubCenterY = 0.0f;
				backsub[1].UseSubAngle = true;
				backsub[1].Alpha = 0.0f;
				backsub[2] = new DrawItem();
				backsub[2].Id = "imguanhuanid3";
				backsub[2].GameResourceId = CardUtil.getIMHaloRes(imlevel);
				backsub[2].ZCWidth = 256.0f;
				backsub[2].ZCHeight = 256.0f;
				backsub[2].SubCenterX = 0.0f;
				backsub[2].SubCenterY = 0.0f;
				backsub[2].UseSubAngle = true;
				backsub[2].Alpha = 0.0f;
				
				mLowerCards[position-11].BackSubDraws = backsub;
				mLowerCards[position-11].UserDataBln4 = true;
			}
		
		}
		for(int i = 0;i<defenderArmy.length();i++)
		{
			JSONObject onecard = defenderArmy.getJSONObject(i);
			int position = onecard.getInt("Position");
			int cardid = onecard.getInt("CardID");
			int cardhp = onecard.getInt("CardMaxHP");
			// Defenders may start damaged: a CardHP below CardMaxHP becomes the current HP and
			// shortens the bar.
			int cardcurhp = onecard.getInt("CardHP");
			int rank = onecard.getInt("StarLevel");
			boolean isBoss = onecard.getBoolean("IsBoss");
			boolean elite = false;
			if(onecard.has("Elite")){
				elite = onecard.getBoolean("Elite");
			}
			int imlevel = 0;
			if(onecard.has("IMLevel")){
				imlevel = onecard.getInt("IMLevel");
			}
			
			mUpperCards[position-21].GameResourceId = "dfg";
			
			mUpperCards[position-21].UserData = new CardData();
			CardData ucd = (CardData)mUpperCards[position-21].UserData;
			ucd.CardID = cardid;
			ucd.HP = cardhp;
			ucd.rank = rank;
			ucd.cardtype = GamingScenes.UserInfo.CardInfoMap.get(cardid).cardtype;
			ucd.isboss = isBoss;
			ucd.iselite = elite;
			if(onecard.has("FriendImageID"))
			{
				ucd.isfriend = true;
				mUpperCards[position-21].GameResourceId ="sdf";
			}
						
			CardUtil.setSubCardPropertyBattle(mUpperCards[position-21].SubDraws, onecard,0);
			mUpperCards[position-21].UserDataStr0 = mUpperCards[position-21].SubDraws[1].GameResourceId;
			mUpperCards[position-21].UserDataStr1 = mUpperCards[position-21].SubDraws[2].GameResourceId;
			
			mUpperCards[position-21].Alpha = 0.0f;
			
			mUpperCards[position-21].SubDraws[1].Alpha = 0.0f;
			mUpperCards[position-21].SubDraws[2].Alpha = 0.0f;
			mUpperCards[position-21].SubDraws[3].Alpha = 0.0f;
			mUpperCards[position-21].SubDraws[4].Alpha = 0.0f;
			mUpperCards[position-21].SubDraws[5].Alpha = 0.0f;
			mUpperCards[position-21].SubDraws[6].Alpha = 0.0f;

			mUpperCards[position-21].SubDraws[7].GameResourceId = "battle_bloodslot";
			mUpperCards[position-21].SubDraws[8].GameResourceId = "battle_blood1";
			mUpperCards[position-21].SubDraws[11].GameResourceId = "battle_shade";
			mUpperCards[position-21].SubDraws[11].Alpha = 0.0f;
			
			mUpperCards[position-21].SubDraws[8].UserDataFlt0 = mBloodWidth;
			
			mUpperCards[position-21].SubDraws[7].Alpha = 0.0f;
			mUpperCards[position-21].SubDraws[8].Alpha = 0.0f;

			
			mUpperCards[position-21].UserData1 = new ArrayList<String>();
			mUpperCards[position-21].UserData2 = new DrawItem();
			mUpperCards[position-21].UserDataInt3 = cardhp;
			if(cardcurhp < cardhp)
			{
				mUpperCards[position-21].UserDataInt3 = cardcurhp;
			}
			if(cardcurhp < cardhp)
			{
				// Bar width scales with remaining HP: 85 + 85*((cur-max)/max). With max 1000 and
				// current 400 it is 85 - 51 = 34. The new centre, -14.5 - 42.5 + 17 = -40, keeps
				// the bar's left edge where the full bar's edge was, and 34/85 = 0.4 selects the
				// third colour.
				mUpperCards[position-21].SubDraws[8].ZCWidth = mUpperCards[position-21].SubDraws[8].UserDataFlt0 + mBloodWidth* ((cardcurhp-cardhp)/(float)cardhp);
				mUpperCards[position-21].SubDraws[8].UserDataFlt0 = mUpperCards[position-21].SubDraws[8].ZCWidth;
				mUpperCards[position-21].SubDraws[8].SubCenterX =  mUpperCards[position-21].SubDraws[8].ZCSubCenterX - mBloodWidth/2.0f+ mUpperCards[position-21].SubDraws[8].ZCWidth/2.0f;
				changeHPColor(mUpperCards[position-21],mBloodWidth);
			}
			// Boss cards get a rotating halo and a red layer behind them, a boss frame on sub-draw
			// 10, a 12.5% larger size (135 by 141.75) and UserDataBln3, which makes stepBossHalo
			// animate the halo.
			if(isBoss)
			{
				DrawItem[] backsub = new DrawItem[2];
				backsub[0] = new DrawItem();
				backsub[0].Id = "guanhuanid";
				backsub[0].GameResourceId = "battle_zhandou_boss1";
				backsub[0].ZCWidth = 202.0f;
				backsub[0].ZCHeight = 202.0f;
				backsub[0].SubCenterX = 0.0f;
				backsub[0].SubCenterY = 0.0f;
				backsub[0].UseSubAngle = true;
				backsub[0].Alpha = 0.0f;
				backsub[1] = new DrawItem();
				backsub[1].Id = "bossredid";
				backsub[1].GameResourceId = "battle_zhandou_boss3";
				backsub[1].ZCWidth = 143.0f;
				backsub[1].ZCHeight = 149.0f;
				backsub[1].SubCenterX = 0.0f;
				backsub[1].SubCenterY = 0.0f;
				backsub[1].Alpha = 0.0f;
				
				mUpperCards[position-21].BackSubDraws = backsub;
				mUpperCards[position-21].SubDraws[10].GameResourceId = "battle_zhandou_boss2";
				mUpperCards[position-21].Width = mUpperCards[position-21].Width*1.125f;
				mUpperCards[position-21].Height = mUpperCards[position-21].Height*1.125f;
				mUpperCards[position-21].UserDataBln3 = true;
			}
			
			// A defender that is both a boss and IM-haloed gets this three-ring array in place of
			// the boss layers, while UserDataBln3 stays set.
			if(CardUtil.getImEffectOnFormation() == null && imlevel > 0)
			{
				DrawItem[] backsub = new DrawItem[3];
				backsub[0] = new DrawItem();
				backsub[0].Id = "imguanhuanid1";
				backsub[0].GameResourceId = CardUtil.getIMHaloRes(imlevel);
				backsub[0].ZCWidth = 256.0f;
				backsub[0].ZCHeight = 256.0f;
				backsub[0].SubCenterX = 0.0f;
				backsub[0].SubCenterY = 0.0f;
				backsub[0].UseSubAngle = true;
				backsub[0].Alpha = 0.0f;
				backsub[1] = new DrawItem();
				backsub[1].Id = "imguanhuanid2";
				backsub[1].GameResourceId = CardUtil.getIMHaloRes(imlevel);
				backsub[1].ZCWidth = 256.0f;
				backsub[1].ZCHeight = 256.0f;
				backsub[1].SubCenterX = 0.0f;
				backsub[1].SubCenterY = 0.0f;
				backsub[1].UseSubAngle = true;
				backsub[1].Alpha = 0.0f;
				backsub[2] = new DrawItem();
				backsub[2].Id = "imguanhuanid3";
				backsub[2].GameResourceId = CardUtil.getIMHaloRes(imlevel);
				backsub[2].ZCWidth = 256.0f;
				backsub[2].ZCHeight = 256.0f;
				backsub[2].SubCenterX = 0.0f;
				backsub[2].SubCenterY = 0.0f;
				backsub[2].UseSubAngle = true;
				backsub[2].Alpha = 0.0f;
				
				mUpperCards[position-21].BackSubDraws = backsub;
				mUpperCards[position-21].UserDataBln4 = true;
			}
			
		}
		
		// Turns are read from the inner Report object, which must already be stored in mBattle.
		mBattleTurn = mBattle.getJSONArray("BattleTurns");
		
		mStartFightOpen = true;
	}
	
	/**
	 * Picks the bar colour from the fraction of full width: 0.75 and above gives the first colour,
	 * 0.5 to 0.75 the second, 0.25 to 0.5 the third, and anything below 0.25 the fourth.
	 */
	private void changeHPColor(DrawItem mCardDI, float maxwidth) {
		float bfb = mCardDI.SubDraws[8].ZCWidth  / maxwidth;
		if (bfb >= 0.75) {
			mCardDI.SubDraws[8].GameResourceId = "battle_blood1";
		} else if (bfb >= 0.5&&bfb<0.75) {
			mCardDI.SubDraws[8].GameResourceId = "battle_blood2";
		} else if (bfb >= 0.25&&bfb<0.5) {
			mCardDI.SubDraws[8].GameResourceId = "battle_blood3";
		} else {
			mCardDI.SubDraws[8].GameResourceId = "battle_blood4";
		}
	}
	
	/**
	 * Preloads the frames of every animation a card's skill may play: both attack, both hurt and
	 * the buff animation, looked up through the card's SkillID. -1 marks no skill or no animation.
	 * Both armies are handled the same way.
	 */
	private void loadBattleResBySkill() throws Exception {
		JSONArray attackerArmy = this.mBattlReport.getJSONObject("Attacker").getJSONArray("AttackerArmy");
		JSONArray defenderArmy = this.mBattlReport.getJSONObject("Defender").getJSONArray("DefenderArmy");

		for(int i = 0;i<attackerArmy.length();i++)
		{
			JSONObject onecard = attackerArmy.getJSONObject(i);
			String skillid = "-1";
			if(onecard.has("SkillID"))
			{
				skillid = onecard.getString("SkillID");
			}
			OneAConfig oac = GamingScenes.mActionConfigMap.get(skillid);
			if(oac != null)
			{
				String atk = oac.atkanim;
				String atk1 = oac.atkanim1;
				String hurt = oac.hurtanim;
				String hurt1 = oac.hurtanim1;
				String buf = oac.bufanim;
				
				if(atk != null && !atk.equals("-1"))
				{
					loadBigSkillRes(atk);
				}
				if(atk1 != null && !atk1.equals("-1"))
				{
					loadBigSkillRes(atk1);
				}
				if(hurt != null && !hurt.equals("-1"))
				{
					loadBigSkillRes(hurt);
				}
				if(hurt1 != null && !hurt1.equals("-1"))
				{
					loadBigSkillRes(hurt1);
				}
				if(buf != null && !buf.equals("-1"))
				{
					loadBigSkillRes(buf);
				}
			}
		}
		for(int i = 0;i<defenderArmy.length();i++)
		{
			JSONObject onecard = defenderArmy.getJSONObject(i);
			String skillid = "-1";
			if(onecard.has("SkillID"))
			{
				skillid = onecard.getString("SkillID");
			}
			OneAConfig oac = GamingScenes.mActionConfigMap.get(skillid);
			if(oac != null)
			{
				String atk = oac.atkanim;
				String atk1 = oac.atkanim1;
				String hurt = oac.hurtanim;
				String hurt1 = oac.hurtanim1;
				String buf = oac.bufanim;
				
				if(atk != null && !atk.equals("-1"))
				{
					loadBigSkillRes(atk);
				}
				if(atk1 != null && !atk1.equals("-1"))
				{
					loadBigSkillRes(atk1);
				}
				if(hurt != null && !hurt.equals("-1"))
				{
					loadBigSkillRes(hurt);
				}
				if(hurt1 != null && !hurt1.equals("-1"))
				{
					loadBigSkillRes(hurt1);
				}
				if(buf != null && !buf.equals("-1"))
				{
					loadBigSkillRes(buf);
				}
			}
		}
	}
	
	/**
	 * Loads every frame of one registered animation. The pack name is the text before the first
	 * underscore, and each frame id replaces _animation with a dash plus the frame index, so
	 * fire_animation with 3 frames loads fire-0, fire-1 and fire-2 from pack fire. magic1 and
	 * unregistered ids load nothing, and errors are ignored.
	 */
	private void loadBigSkillRes(String animid) {
		try {
			if(ScriptsEngine.getInstance().getGameAnimationMap().get(animid)!=null)
			{
				String packname = animid.split("_")[0];
				if(!animid.equals("magic1"))
				{
					int Count = ((GameAnimation)ScriptsEngine.getInstance().getGameAnimationMap().get(animid)).AnimationList.size();
					String temp = animid;
					temp = temp.replace("_animation", "-");
					for(int i = 0;i<Count;i++)
					{
						ResourceEngine.getInstance().loadTextureAtlasResByID(packname, temp+i);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Advances the battle by one step and returns true once every turn has been played. A new item
	 * string is parsed only when the previous item has finished. Parsing schedules delayed actions
	 * on cards, effects and floating texts; every call then steps all of them once and checks
	 * whether the item is complete. Exceptions are printed and count as not over.
	 */
	private boolean fight()
	{
		mSkillATKTime = 0.0f;
		try {
			if(IsFinishBattleturns)
			{
				// All turns consumed: stop fighting so stepFight shows the result screen on the
				// next frame.
				if(BattleIndex>=mBattleTurn.length())
				{
					mStartfight = false;
					// The battlefield is still drawn: a result with share text takes its picture
					// for the share dialog and Share.Share now.
					if(mWitchScenes != 1000 && mBattlReport.has("Text"))
					{
						CardUtil.loadScreenshot("sharebattleshot");
					}
					return true;
				}
				OneBattleItems = mBattleTurn.getJSONObject(BattleIndex).getJSONArray("BattleTurn");
				BattleIndex++;				
				mInfoEngine.setInfoText("round", "ty_all22", "回合数 "+BattleIndex+"/20",Color.WHITE, 635.0f-CardUtil.getBitmapFontWidth("ty_all22", "回合数 "+BattleIndex+"/20") , 936.0f+DrawEngine.getInstance().getScaleOffsetY()/DrawEngine.getInstance().getScaleY(), 0.0f, 0.0f);
				// Doubles the pause between items in the final turn.
				if(BattleIndex>= mBattleTurn.length())
				{
					finishidelay = 0.04f;
				}
				else
				{
					finishidelay = 0.02f;
				}
				IsFinishBattleturns = false;
			}
			if(IsFinishBattlitem)
			{
				// End of this turn's items: reset the item cursor so the next call fetches the
				// next turn.
				if(BattleitemIndex>=OneBattleItems.length()){
					IsFinishBattleturns = true;
					IsFinishBattlitem = true;
					BattleitemIndex = 0;
					BattleItemIndexBuffed.clear();
				}
				else
				{
					// An item has up to three '*'-separated parts, attack, HP changes and
					// statuses, each a '|'-separated list. For example A1|12|23|1*D|23|150 is a
					// normal hit from attacker slot 12 (lower index 1) on defender slot 23 (upper
					// index 2), followed by 150 damage to slot 23.
					String item = (String)OneBattleItems.get(BattleitemIndex);
					String attack = null;
					String hpchange = null;
					String status = null;
					if(item.contains("*"))
					{
						attack = item.split("\\*")[0];
						int kinds = item.split("\\*").length;
						if(kinds>=2)
						{
							hpchange = item.split("\\*")[1];
						}
						if(kinds>=3)
						{
							status = item.split("\\*")[2];
						}
					}
					else
					{
						attack = item;
					}
					String attacktype = null;
					String skillid = "1";
					Action ac = null;
					BattleAction action = null;
					int targetPos = -1;
					float casterX = -1;
					float casterY = -1;
					float targetX = -1;
					float targetY = -1;
					OneAConfig oac = null;
					boolean isCrit = false;
					float caster_x = -1;
					float caster_y = -1;
					// Positions above 20 are defender slots (upper array, index Position-21); the
					// others are attacker slots (lower array, index Position-11).
					if(attack != null)
					{
						String [] attackinfo = attack.split("\\|");
						attacktype = attackinfo[0];
						// A0 only names a card and schedules no effect. HP changes in the same
						// item then use the flat 0.2 s timing, unless a status part in the item
						// supplied a config.
						if(attacktype.equals("A0"))
						{
							targetPos = Integer.valueOf(attackinfo[1]);
							if(targetPos>20){
								int targetposition = targetPos-21;
								action = (BattleAction)mUpperCards[targetposition].Action;
								caster_x = mUpperCards[targetposition].WorldCenterX;
								caster_y = mUpperCards[targetposition].WorldCenterY;
							}else{
								int targetposition = targetPos-11;
								action = (BattleAction)mLowerCards[targetposition].Action;
								caster_x = mLowerCards[targetposition].WorldCenterX;
								caster_y = mLowerCards[targetposition].WorldCenterY;
							}
						}
						else if(attacktype.equals("A1"))//无技能攻击
						{
							// A normal attack uses action config 1. Its fields are caster, target
							// and outcome; outcome 1 is a hit, 2 a crit, 3 a dodge and any other
							// value a miss.
							oac = GamingScenes.mActionConfigMap.get("1");
							int casterPos = Integer.valueOf(attackinfo[1]);
							targetPos = Integer.valueOf(attackinfo[2]);
							
							BattleAction casterba = null;
							BattleAction targetba = null;
							DrawItem ctccarddi = null;
							int side = 0;
							
							int accident = Integer.valueOf(attackinfo[3]);
							if(casterPos>20){
								int casterposition = casterPos-21;
								casterba = (BattleAction)mUpperCards[casterposition].Action;
								casterX = mUpperCards[casterposition].WorldCenterX;
								casterY = mUpperCards[casterposition].WorldCenterY;
								ctccarddi = mUpperCards[casterposition];
								side = 1;
							}else{
								int casterposition = casterPos-11;
								casterba = (BattleAction)mLowerCards[casterposition].Action;
								casterX = mLowerCards[casterposition].WorldCenterX;
								casterY = mLowerCards[casterposition].WorldCenterY;
								ctccarddi = mLowerCards[casterposition];
							}
							if(targetPos>20){
								int targetposition = targetPos-21;
								targetba = (BattleAction)mUpperCards[targetposition].Action;
								targetX = mUpperCards[targetposition].WorldCenterX;
								targetY = mUpperCards[targetposition].WorldCenterY;
							}else{
								int targetposition = targetPos-11;
								targetba = (BattleAction)mLowerCards[targetposition].Action;
								targetX = mLowerCards[targetposition].WorldCenterX;
								targetY = mLowerCards[targetposition].WorldCenterY;
							}
							if(accident == 1)//命中
							{
								casterba.startNormalAttack(0.2f, oac.atktype,"1");
								// The projectile ac carries the hurt effect and the target's
								// action on its BeenWaittingActionList, each flagged IsWaitting.
								// HP changes later in this item are added to ac the same way.
								ac = startShowMovedAnim("1", 1, oac.atkanim, casterX, casterY, targetX, targetY, 0.0f, accident);
								Action dac = startShowAnim("1", 2, oac.hurtanim, targetX, targetY, (oac.hurtdelay/1000.0f), 0);
								ac.BeenWaittingActionList.add(dac);
								dac.IsWaitting = true;
								ac.BeenWaittingActionList.add(targetba);
								targetba.IsWaitting = true;
								targetba.startHurt(oac.hurtdelay/1000.0f, oac.hurttype,"1");
							}
							else if(accident == 2)//暴击
							{
								isCrit = true;
								// Friend cards skip the crit cut-in, so their attack is not
								// delayed. Otherwise the attack and the projectile wait out the
								// 1.5 s cut-in.
								if(!((CardData)ctccarddi.UserData).isfriend)
								{
									casterba.startCrit(0.0f,false);
									showctc(casterba.getCardDI(),side);
									mCtcWaitTime = 1.5f;
								}
								else
								{
									mCtcWaitTime = 0.0f;
								}
								casterba.startNormalAttack(0.2f+mCtcWaitTime, oac.atktype,"1");
								ac = startShowMovedAnim("1", 1, oac.atkanim, casterX, casterY, targetX, targetY, mCtcWaitTime, accident);
								Action dac = startShowAnim("1", 2, oac.hurtanim, targetX, targetY, (oac.hurtdelay/1000.0f), 0);
								ac.BeenWaittingActionList.add(dac);
								dac.IsWaitting = true;
								ac.BeenWaittingActionList.add(targetba);
								targetba.IsWaitting = true;
								// A crit hurt uses hurt type 1 instead of the configured type.
								targetba.startHurt(oac.hurtdelay/1000.0f, 1,"1");
							}
							else if(accident == 3)//闪避
							{
								casterba.startNormalAttack(0.2f, oac.atktype,"1");
								ac = startShowMovedAnim("1", 1, oac.atkanim, casterX, casterY, targetX, targetY, 0.0f, accident);
								ac.BeenWaittingActionList.add(targetba);
								targetba.IsWaitting = true;
								targetba.startDodge(oac.hurtdelay/1000.0f,0.2f);
								Action dac = startShowAnim("1", 2, oac.hurtanim, targetX, targetY, (oac.hurtdelay/1000.0f), 0);
								ac.BeenWaittingActionList.add(dac);
								dac.IsWaitting = true;
								Action si = startShowInfo("闪避", Util.colorFromHex(0xffffffff), targetX, targetY, (oac.hurtdelay/1000.0f), "ty_hp30",1);
								ac.BeenWaittingActionList.add(si);
									si.IsWaitting = true;
							}
							else//未命中
							{
								casterba.startNormalAttack(0.2f, oac.atktype,"1");
								ac = startShowMovedAnim("1", 1, oac.atkanim, casterX, casterY, targetX, targetY, 0.0f, accident);
								Action si = startShowInfo("未命中", Util.colorFromHex(0xffffffff), targetX, targetY, (oac.hurtdelay/1000.0f), "ty_hp30",2);
								ac.BeenWaittingActionList.add(si);
								si.IsWaitting = true;
							}
						}
						else if(attacktype.equals("A2"))//有技能攻击
						{
							// Skill attack: caster, primary target, skill id, then target/outcome
							// pairs from index 4 on. Any crit outcome among the pairs makes the
							// whole cast a crit.
							int casterPos = Integer.valueOf(attackinfo[1]);
							targetPos = Integer.valueOf(attackinfo[2]);						
							skillid = attackinfo[3];
							
							BattleAction casterba = null;
							BattleAction targetba = null;
							DrawItem ctccarddi = null;
							int side = 0;
							
							int accident = 1;
							if(casterPos>20){
								int casterposition = casterPos-21;
								casterba = (BattleAction)mUpperCards[casterposition].Action;
								casterX = mUpperCards[casterposition].WorldCenterX;
								casterY = mUpperCards[casterposition].WorldCenterY;
								ctccarddi = mUpperCards[casterposition];
								side = 1;
							}else{
								int casterposition = casterPos-11;
								casterba = (BattleAction)mLowerCards[casterposition].Action;
								casterX = mLowerCards[casterposition].WorldCenterX;
								casterY = mLowerCards[casterposition].WorldCenterY;
								ctccarddi = mLowerCards[casterposition];
							}
							if(targetPos>20){
								int targetpositionT = targetPos-21;
								targetba = (BattleAction)mUpperCards[targetpositionT].Action;
								targetX = mUpperCards[targetpositionT].WorldCenterX;
								targetY = mUpperCards[targetpositionT].WorldCenterY;
							}else{
								int targetpositionT = targetPos-11;
								targetba = (BattleAction)mLowerCards[targetpositionT].Action;
								targetX = mLowerCards[targetpositionT].WorldCenterX;
								targetY = mLowerCards[targetpositionT].WorldCenterY;
							}
							
							// The skill name is rendered as a floating text with its own font
							// resource, which is recorded in mFontRes.
							String skillname = GamingScenes.UserInfo.SkillInfoMap.get(skillid).name;
							
							String fontRes = CardUtil.getFontRes(skillname, 35);
							mFontRes.add(fontRes);
							
							oac = GamingScenes.mActionConfigMap.get(skillid);
							for(int i = 4;i<attackinfo.length;i+=2)
							{
								accident = Integer.valueOf(attackinfo[i+1]);
								if(accident == 2)
								{
									isCrit = true;
								}
							}
							
							// The skill name appears over the caster after 0.05 s, or after the
							// cut-in on a crit.
							startShowInfo(skillname, Util.colorFromHex(0xffffffff), casterX, casterY, (isCrit?mCtcWaitTime:0.05f), fontRes,1);
							if(isCrit)//暴击
							{
								if(!((CardData)ctccarddi.UserData).isfriend)
								{
									casterba.startCrit(0.0f,true);
									showctc(casterba.getCardDI(),side);
									mCtcWaitTime = 1.5f;
								}
								else
								{
									mCtcWaitTime = 0.0f;
								}
								casterba.startNormalAttack(0.2f+mCtcWaitTime, oac.atktype,skillid);
							}
							else
							{
								// Without a crit, a non-friend caster plays the five-flash skill
								// effect first, and its 0.7 s is added to every later delay. The
								// upper and lower branches are identical. With locusdelay 300, for
								// example, the attack starts at 0.3 + 0.7 = 1.0 s.
								if(casterPos>20){
									if(!((CardData)ctccarddi.UserData).isfriend)
									{
										startSkillAttack(ctccarddi,oac.locusdelay/1000.0f,1);
										mSkillATKTime = 0.7f;
										casterba.startNormalAttack((oac.locusdelay/1000.0f)+mSkillATKTime, oac.atktype,skillid);
									}
									else
									{
										mSkillATKTime = 0.0f;
										casterba.startNormalAttack((oac.locusdelay/1000.0f), oac.atktype,skillid);
									}
								}else{
									if(!((CardData)ctccarddi.UserData).isfriend)
									{
										startSkillAttack(ctccarddi,oac.locusdelay/1000.0f,1);
										mSkillATKTime = 0.7f;
										casterba.startNormalAttack((oac.locusdelay/1000.0f)+mSkillATKTime, oac.atktype,skillid);
									}
									else
									{
										mSkillATKTime = 0.0f;
										casterba.startNormalAttack((oac.locusdelay/1000.0f), oac.atktype,skillid);
									}
								}
							}
							// Projectile skill: one projectile flies from the caster to the
							// primary target, except for families 070 and 0200, which fire one per
							// target in the loop below. The hurt effect rides on that projectile
							// unless the last pair's outcome is 4.
							if(oac.islocus.equals("1"))//弹道
							{
								if(!isSkillID(skillid,"070")&& !isSkillID(skillid,"0200"))
									ac = startShowMovedAnim(skillid, 1, oac.atkanim, casterX, casterY, targetX, targetY, (isCrit?mCtcWaitTime:(0.0f+mSkillATKTime)), accident);
								if(!oac.hurtanim.equals("-1"))
								{
									if((!isSkillID(skillid,"070")&& !isSkillID(skillid,"0200"))&&accident!= 4)
									{
										Action dac = startShowAnim(skillid, 2, oac.hurtanim, targetX, targetY, (oac.hurtdelay/1000.0f), 0);
										ac.BeenWaittingActionList.add(dac);
										dac.IsWaitting = true;
									}
								}
							}
							else//非弹道
							{
								// Stationary skill: family 0130 plays the attack effect at the
								// target, others at the caster. Families 010 and 060 shift it 30
								// px toward the enemy and rotate it for an upper-side caster.
								if(!oac.atkanim.equals("-1"))
								{
									if(isSkillID(skillid,"0130")){
										startShowAnim(skillid, 1, oac.atkanim, targetX, targetY, (isCrit?mCtcWaitTime:(0.0f+mSkillATKTime)), 0);
									}else{
										int side1 = 0;
										if(isSkillID(skillid,"010")||isSkillID(skillid,"060")){
											if(casterPos>20){
												side1 = 1;
												casterY -= 30;
											}else{
												side1 = 0;
												casterY += 30;
											}
										}

										startShowAnim(skillid, 1, oac.atkanim, casterX, casterY, (isCrit?mCtcWaitTime:(0.0f+mSkillATKTime)), side1);
									}
								}
								// Hurt effect placement: family 060 centres it at x 320 and 080
								// raises it 42 px. 050 places it on a fixed row, y 392 for an
								// upper caster or y 568 rotated for a lower one. 010 plays it per
								// target in the loop instead.
								if(!oac.hurtanim.equals("-1"))
								{
									if(isSkillID(skillid,"060")){
										targetX = 320.0f;
									}
									if(isSkillID(skillid,"080")){
										targetY += 42;
									}
									int side1 = 0;
									if(isSkillID(skillid,"050")){
										if(casterPos>20){
											side1 = 0;
										}else{
											side1 = 2;
										}
										targetY = side1==0?392:568;
										startShowAnim(skillid, 2, oac.hurtanim, targetX, targetY, (isCrit?((oac.hurtdelay/1000.0f)+mCtcWaitTime):(0.0f+(oac.hurtdelay/1000.0f)+mSkillATKTime)), side1);
									}else if(isSkillID(skillid,"010")){
									}else{
										startShowAnim(skillid, 2, oac.hurtanim, targetX, targetY, (isCrit?((oac.hurtdelay/1000.0f)+mCtcWaitTime):(0.0f+(oac.hurtdelay/1000.0f)+mSkillATKTime)), 0);
									}
								}
							}
							// Second projectile, delayed by locusdelay. It replaces ac, so the
							// per-target hurts below are added to this one; family 0200 raises its
							// hurt effect 30 px.
							if(oac.islocus1.equals("1"))//弹道1
							{
								String animname = oac.atkanim1;
								ac = startShowMovedAnim(skillid, 1, animname, casterX, casterY, targetX, targetY, (isCrit?((oac.locusdelay/1000.0f)+mCtcWaitTime):((oac.locusdelay/1000.0f)+mSkillATKTime)), accident);
								if(!oac.hurtanim1.equals("-1")&&accident!= 4)
								{
									if(isSkillID(skillid,"0200")){
										targetY += 30;
									}
									Action dac = startShowAnim(skillid, 2, oac.hurtanim1, targetX, targetY, (oac.hurtdelay/1000.0f), 0);
									ac.BeenWaittingActionList.add(dac);
									dac.IsWaitting = true;
								}
							}
							else//非弹道
							{
								if(!oac.atkanim1.equals("-1"))
								{
									startShowAnim(skillid, 1, oac.atkanim1, casterX, casterY, (isCrit?((oac.locusdelay/1000.0f)+mCtcWaitTime):((oac.locusdelay/1000.0f)+mSkillATKTime)), 0);
								}
								if(!oac.hurtanim1.equals("-1"))
								{
									if(isSkillID(skillid,"060")){
										targetX = 320.0f;
									}
									startShowAnim(skillid, 2, oac.hurtanim1, targetX, targetY, (isCrit?((oac.hurtdelay/1000.0f)+mCtcWaitTime):((oac.hurtdelay/1000.0f)+mSkillATKTime)), 0);
								}
							}
							// Per-target outcomes, in pairs from index 4. Families 0170 and 0180
							// never start a hurt on a hit or crit. When a projectile exists, the
							// target's hurt is added to it; otherwise it is timed directly, with
							// family 080 adding 1.2 s.
							for(int i = 4;i<attackinfo.length;i+=2)
							{
								targetPos = Integer.valueOf(attackinfo[i]);
								accident = Integer.valueOf(attackinfo[i+1]);
								
								targetba = null;
								if(targetPos>20){
									int targetsposition = targetPos-21;
									targetba = (BattleAction)mUpperCards[targetsposition].Action;
									targetX = mUpperCards[targetsposition].WorldCenterX;
									targetY = mUpperCards[targetsposition].WorldCenterY;
								}else{
									int targetsposition = targetPos-11;
									targetba = (BattleAction)mLowerCards[targetsposition].Action;
									targetX = mLowerCards[targetsposition].WorldCenterX;
									targetY = mLowerCards[targetsposition].WorldCenterY;
								}
								// Families 070 and 0200 fire a separate projectile at each target,
								// which becomes ac for that target's effects.
								if(isSkillID(skillid,"070")|| isSkillID(skillid,"0200"))
								{
									ac = startShowMovedAnim(skillid, 1, oac.atkanim, casterX, casterY, targetX, targetY, (isCrit?mCtcWaitTime:(0.0f+mSkillATKTime)), accident);
								}
								
								if(accident == 1)//命中
								{
									if(oac.islocus1.equals("1"))
									{
										ac.BeenWaittingActionList.add(targetba);
										targetba.IsWaitting = true;
										if(!isSkillID(skillid,"0170")&&!isSkillID(skillid,"0180"))
											targetba.startHurt(oac.hurtdelay/1000.0f, oac.hurttype,skillid);
									}	
									else if(oac.islocus.equals("1"))
									{
										if(isSkillID(skillid,"070")|| isSkillID(skillid,"0200"))
										{
											if(isSkillID(skillid,"0200")){
												targetY += 30;
											}
											Action dac = startShowAnim(skillid, 2, oac.hurtanim, targetX, targetY, (oac.hurtdelay/1000.0f), 0);
											ac.BeenWaittingActionList.add(dac);
											dac.IsWaitting = true;
										}
										ac.BeenWaittingActionList.add(targetba);
										targetba.IsWaitting = true;
										if(!isSkillID(skillid,"0170")&&!isSkillID(skillid,"0180"))
											targetba.startHurt(oac.hurtdelay/1000.0f, oac.hurttype,skillid);
									}
									else 
									{								
										if(!isSkillID(skillid,"0170")&&!isSkillID(skillid,"0180")){
											if(isSkillID(skillid,"080")){
												// Family 080's hurt comes 1.2 s after the usual
												// delay, for example 0.4 + 1.2 + 0.7 = 2.3 s with
												// the flash and no crit.
												targetba.startHurt((isCrit?(mCtcWaitTime+(oac.hurtdelay/1000.0f)+1.2f):(oac.hurtdelay/1000.0f)+1.2f+mSkillATKTime), oac.hurttype,skillid);
											}else{
												if(isSkillID(skillid,"010")){
													startShowAnim(skillid, 2, oac.hurtanim, targetX, targetY, (isCrit?mCtcWaitTime+(oac.hurtdelay/1000.0f):((oac.hurtdelay/1000.0f)+mSkillATKTime)), 0);
												}
												targetba.startHurt((isCrit?mCtcWaitTime+(oac.hurtdelay/1000.0f):((oac.hurtdelay/1000.0f)+mSkillATKTime)), oac.hurttype,skillid);
											}
										}
									}
								}
								else if(accident == 2)//暴击
								{
									if(oac.islocus1.equals("1"))
									{
										ac.BeenWaittingActionList.add(targetba);
										targetba.IsWaitting = true;
										if(!isSkillID(skillid,"0170")&&!isSkillID(skillid,"0180"))
											targetba.startHurt(oac.hurtdelay/1000.0f, oac.hurttype,skillid);
									}	
									else if(oac.islocus.equals("1"))
									{
										if(isSkillID(skillid,"070")|| isSkillID(skillid,"0200"))
										{
											if(isSkillID(skillid,"0200")){
												targetY += 30;
											}
											Action dac = startShowAnim(skillid, 2, oac.hurtanim, targetX, targetY, (oac.hurtdelay/1000.0f), 0);
											ac.BeenWaittingActionList.add(dac);
											dac.IsWaitting = true;
										}
										ac.BeenWaittingActionList.add(targetba);
										targetba.IsWaitting = true;
										if(!isSkillID(skillid,"0170")&&!isSkillID(skillid,"0180"))
											targetba.startHurt(oac.hurtdelay/1000.0f, oac.hurttype,skillid);
									}
									else
									{
										if(!isSkillID(skillid,"0170")&&!isSkillID(skillid,"0180")){
											if(isSkillID(skillid,"080")){
												// Any crit pair makes isCrit true, which keeps
												// mSkillATKTime at 0, so this delay is the cut-in
												// wait plus the hurt delay.
												targetba.startHurt(mCtcWaitTime+(oac.hurtdelay/1000.0f)+1.2f+mSkillATKTime, oac.hurttype,skillid);
											}else{
												if(isSkillID(skillid,"010")){
													startShowAnim(skillid, 2, oac.hurtanim, targetX, targetY, (isCrit?mCtcWaitTime+(oac.hurtdelay/1000.0f):((oac.hurtdelay/1000.0f)+mSkillATKTime)), 0);
												}
												targetba.startHurt(mCtcWaitTime+(oac.hurtdelay/1000.0f)+mSkillATKTime, oac.hurttype,skillid);
											}
										}
									}
								}
								else if(accident == 3)//闪避
								{
									// Dodge: the target sidesteps after the hurt delay and the
									// dodge text appears above it; both are added to the
									// projectile when there is one.
									if(oac.islocus1.equals("1"))
									{
										ac.BeenWaittingActionList.add(targetba);
										targetba.IsWaitting = true;
										targetba.startDodge(oac.hurtdelay/1000.0f,0.3f);
										Action si = startShowInfo("闪避", Util.colorFromHex(0xffffffff), targetX, targetY, 0.0f, "ty_hp30",1);
										ac.BeenWaittingActionList.add(si);
										si.IsWaitting = true;
									}	
									else if(oac.islocus.equals("1"))
									{
										if(isSkillID(skillid,"070")|| isSkillID(skillid,"0200"))
										{
											if(isSkillID(skillid,"0200")){
												targetY += 30;
											}
											Action dac = startShowAnim(skillid, 2, oac.hurtanim, targetX, targetY, (oac.hurtdelay/1000.0f), 0);
											ac.BeenWaittingActionList.add(dac);
											dac.IsWaitting = true;
										}
										ac.BeenWaittingActionList.add(targetba);
										targetba.IsWaitting = true;
										targetba.startDodge(oac.hurtdelay/1000.0f,0.3f);
										Action si = startShowInfo("闪避", Util.colorFromHex(0xffffffff), targetX, targetY, 0.0f, "ty_hp30",1);
										ac.BeenWaittingActionList.add(si);
										si.IsWaitting = true;
									}
									else
									{
										if(isSkillID(skillid,"080")){
											targetba.startDodge(oac.hurtdelay/1000.0f+1.0f+mSkillATKTime,0.3f);
											startShowInfo("闪避", Util.colorFromHex(0xffffffff), targetX, targetY, (isCrit?(mCtcWaitTime+(oac.hurtdelay/1000.0f)+1.2f):((oac.hurtdelay/1000.0f)+1.2f+mSkillATKTime)), "ty_hp30",1);
										}else{
											targetba.startDodge(oac.hurtdelay/1000.0f+mSkillATKTime,0.3f);
											startShowInfo("闪避", Util.colorFromHex(0xffffffff), targetX, targetY, (isCrit?(mCtcWaitTime+(oac.hurtdelay/1000.0f)):((oac.hurtdelay/1000.0f)+mSkillATKTime)), "ty_hp30",1);
										}
									}
								}
								else//未命中
								{
									// Miss: only a text is shown, added to the projectile when the
									// skill has one.
									if(isSkillID(skillid,"080")){
										startShowInfo("未命中", Util.colorFromHex(0xffffffff), targetX, targetY, (isCrit?(mCtcWaitTime+(oac.hurtdelay/1000.0f)+1.2f):((oac.hurtdelay/1000.0f)+1.2f+mSkillATKTime)), "ty_hp30",2);
									}else{
										BattleInfo bi = startShowInfo("未命中", Util.colorFromHex(0xffffffff), targetX, targetY, (isCrit?(mCtcWaitTime+(oac.hurtdelay/1000.0f)):((oac.hurtdelay/1000.0f)+mSkillATKTime)), "ty_hp30",2);
										if(oac.islocus1.equals("1"))
										{
											ac.BeenWaittingActionList.add(bi);
											bi.IsWaitting = true;
										}	
										else if(oac.islocus.equals("1"))
										{
											ac.BeenWaittingActionList.add(bi);
											bi.IsWaitting = true;
										}
									}
								}
							}
						}
						else if(attacktype.equals("A3"))//AOE攻击
						{
							// AOE: caster, affected side, skill id, then target/outcome pairs.
							// side1 records the caster's half for the crit backdrop, while side
							// steers effect placement and rotation.
							int casterPos = Integer.valueOf(attackinfo[1]);
							int side = Integer.valueOf(attackinfo[2]);
							skillid = attackinfo[3];
							
							BattleAction casterba = null;
							DrawItem ctccarddi = null;
							int side1 = 0;
							
							int accident = 1;
							if(casterPos>20){
								int casterposition = casterPos-21;
								casterba = (BattleAction)mUpperCards[casterposition].Action;
								casterX = mUpperCards[casterposition].WorldCenterX;
								casterY = mUpperCards[casterposition].WorldCenterY;
								ctccarddi = mUpperCards[casterposition];
								side1 = 1;
							}else{
								int casterposition = casterPos-11;
								casterba = (BattleAction)mLowerCards[casterposition].Action;
								casterX = mLowerCards[casterposition].WorldCenterX;
								casterY = mLowerCards[casterposition].WorldCenterY;
								ctccarddi = mLowerCards[casterposition];
							}
							
							String skillname = GamingScenes.UserInfo.SkillInfoMap.get(skillid).name;
							
							String fontRes = CardUtil.getFontRes(skillname, 35);
							mFontRes.add(fontRes);
							
							oac = GamingScenes.mActionConfigMap.get(skillid);
							for(int i = 4;i<attackinfo.length;i+=2)
							{
								accident = Integer.valueOf(attackinfo[i+1]);
								if(accident == 2)
								{
									isCrit = true;
								}
							}
							startShowInfo(skillname, Util.colorFromHex(0xffffffff), casterX, casterY, (isCrit?mCtcWaitTime:0.05f), fontRes,1);
							if(isCrit)//暴击
							{
								if(!((CardData)ctccarddi.UserData).isfriend)
								{
									casterba.startCrit(0.0f,true);
									showctc(casterba.getCardDI(),side1);
									mCtcWaitTime = 1.5f;
								}
								else
								{
									mCtcWaitTime = 0.0f;
								}
								casterba.startNormalAttack(0.2f+mCtcWaitTime, oac.atktype,skillid);
							}
							else
							{
								if(casterPos>20){
									if(!((CardData)ctccarddi.UserData).isfriend)
									{
										startSkillAttack(ctccarddi,oac.locusdelay/1000.0f,1);
										mSkillATKTime = 0.7f;
										casterba.startNormalAttack((oac.locusdelay/1000.0f)+mSkillATKTime, oac.atktype,skillid);
									}
									else
									{
										mSkillATKTime = 0.0f;
										casterba.startNormalAttack((oac.locusdelay/1000.0f), oac.atktype,skillid);
									}
								}else{
									if(!((CardData)ctccarddi.UserData).isfriend)
									{
										startSkillAttack(ctccarddi,oac.locusdelay/1000.0f,1);
										mSkillATKTime = 0.7f;
										casterba.startNormalAttack((oac.locusdelay/1000.0f)+mSkillATKTime, oac.atktype,skillid);
									}
									else
									{
										mSkillATKTime = 0.0f;
										casterba.startNormalAttack((oac.locusdelay/1000.0f), oac.atktype,skillid);
									}
								}
							}
							// Family 020 draws its attack effect centred at x 320, y 220 for side
							// 1 and y 660 otherwise. 0190 draws its second one at y 206 or 674,
							// and 090 draws one hurt effect at y 280 or 600.
							if(!oac.atkanim.equals("-1"))
							{
								if(isSkillID(skillid,"020")){
									if(side!=1){
										casterY = 660.0f;
									}else{
										casterY = 220.0f;
									}
									casterX = 320.0f;
								}
								startShowAnim(skillid, 1, oac.atkanim, casterX, casterY, (isCrit?mCtcWaitTime:(0.0f+mSkillATKTime)), side);
							}
							if(!oac.atkanim1.equals("-1"))
							{
								if(isSkillID(skillid,"0190")){
									casterX = 320.0f;
									if(side!=1){
										casterY = 674;
									}else{
										casterY = 206;
									}
								}
								startShowAnim(skillid, 1, oac.atkanim1, casterX, casterY, (isCrit?mCtcWaitTime+(oac.locusdelay/1000.0f):((oac.locusdelay/1000.0f)+mSkillATKTime)), side);
							}
							if(isSkillID(skillid,"090")){
								if(!oac.hurtanim.equals("-1"))
								{
									int y = 0;
									if(side ==1){
										y = 280;
									}else{
										y= 600;
									}
									startShowAnim(skillid, 2, oac.hurtanim, 320.0f, y, (isCrit?(mCtcWaitTime+(oac.hurtdelay/1000.0f)):(0.0f+(oac.hurtdelay/1000.0f)+mSkillATKTime)), side);
								}
							}
							// Per-target outcomes. Family 0190 never starts a hurt, 020 adds the
							// hurt effect on each target, and any hurtanim1 plays on each target,
							// forced to side 0 once 0190 is involved.
							for(int i = 4;i<attackinfo.length;i+=2)
							{
								targetPos = Integer.valueOf(attackinfo[i]);
								accident = Integer.valueOf(attackinfo[i+1]);
								
								BattleAction targetba = null;
								if(targetPos>20){
									int targetsposition = targetPos-21;
									targetba = (BattleAction)mUpperCards[targetsposition].Action;
									targetX = mUpperCards[targetsposition].WorldCenterX;
									targetY = mUpperCards[targetsposition].WorldCenterY;
								}else{
									int targetsposition = targetPos-11;
									targetba = (BattleAction)mLowerCards[targetsposition].Action;
									targetX = mLowerCards[targetsposition].WorldCenterX;
									targetY = mLowerCards[targetsposition].WorldCenterY;
								}
								if(accident == 1)//命中
								{
									if(!isSkillID(skillid,"0190"))
										targetba.startHurt((isCrit?(mCtcWaitTime+(oac.hurtdelay/1000.0f)):((oac.hurtdelay/1000.0f)+mSkillATKTime)), oac.hurttype,skillid);
									if(isSkillID(skillid,"020")&&!oac.hurtanim.equals("-1"))
									{
										startShowAnim(skillid, 2, oac.hurtanim, targetX, targetY, (isCrit?(mCtcWaitTime+(oac.hurtdelay/1000.0f)):(0.0f+(oac.hurtdelay/1000.0f)+mSkillATKTime)), side);									
									}
									if(!oac.hurtanim1.equals("-1"))
									{
										if(isSkillID(skillid,"0190")){
											side = 0;
										}
										startShowAnim(skillid, 2, oac.hurtanim1, targetX, targetY, (isCrit?(mCtcWaitTime+(oac.hurtdelay/1000.0f)):(0.0f+(oac.hurtdelay/1000.0f)+mSkillATKTime)), side);									
									}
								}
								else if(accident == 2)//暴击
								{

									if(!isSkillID(skillid,"0190"))
										targetba.startHurt((mCtcWaitTime+(oac.hurtdelay/1000.0f)+mSkillATKTime), oac.hurttype,skillid);
									if(isSkillID(skillid,"020")&&!oac.hurtanim.equals("-1"))
									{
										startShowAnim(skillid, 2, oac.hurtanim, targetX, targetY, (isCrit?(mCtcWaitTime+(oac.hurtdelay/1000.0f)):(0.0f+(oac.hurtdelay/1000.0f)+mSkillATKTime)), side);									
									}
									if(!oac.hurtanim1.equals("-1"))
									{
										if(isSkillID(skillid,"0190")){
											side = 0;
										}
										startShowAnim(skillid, 2, oac.hurtanim1, targetX, targetY, (isCrit?(mCtcWaitTime+(oac.hurtdelay/1000.0f)):(0.0f+(oac.hurtdelay/1000.0f)+mSkillATKTime)), side);									
									}
								}
								else if(accident == 3)//闪避
								{
									// A dodging AOE target sidesteps and shows the dodge text at
									// the same delay as a hit would.
									targetba.startDodge((isCrit?(mCtcWaitTime+(oac.hurtdelay/1000.0f)):((oac.hurtdelay/1000.0f)+mSkillATKTime)),0.3f);
									startShowInfo("闪避", Util.colorFromHex(0xffffffff), targetX, targetY, (isCrit?(mCtcWaitTime+(oac.hurtdelay/1000.0f)):((oac.hurtdelay/1000.0f)+mSkillATKTime)),"ty_hp30",1);
								}
								else//未命中
								{
									startShowInfo("未命中", Util.colorFromHex(0xffffffff), targetX, targetY, (isCrit?(mCtcWaitTime+(oac.hurtdelay/1000.0f)):((oac.hurtdelay/1000.0f)+mSkillATKTime)), "ty_hp30",2);
								}
							}						
						}
					}
					
					// Status part: S|position|statusID|change. Change 1 adds the ID to the card's
					// UserData1 list once and starts or continues the looping buff effect on
					// sub-draw 12. Any other value removes one occurrence and stops the loop when
					// the list is empty.
					if(status != null)//状态
					{
						String [] statusinfo = status.split("\\|");
						
						for(int i = 0;i<statusinfo.length;i++)
						{
							if(statusinfo[i].equals("S"))
							{
								int status_targetPos = Integer.valueOf(statusinfo[i+1]);
								String status_id = statusinfo[i+2];
								int statuschange = Integer.valueOf(statusinfo[i+3]);
								
								float target_x = -1;
								float target_y = -1;
								ArrayList<String> skillidsforbuf = null;
								DrawItem buffdi = null;
								if(status_targetPos>20){
									int targetsposition = status_targetPos-21;
									target_x = mUpperCards[targetsposition].WorldCenterX;
									target_y = mUpperCards[targetsposition].WorldCenterY;
									skillidsforbuf = (ArrayList<String>)mUpperCards[targetsposition].UserData1;
									// Buff display reuses sub-draw 12 of the card and renames it,
									// so upper and lower ids differ.
									buffdi = mUpperCards[targetsposition].SubDraws[12];
									buffdi.Id = "buf_up_sub"+targetsposition;
								}else{
									int targetsposition = status_targetPos-11;
									target_x = mLowerCards[targetsposition].WorldCenterX;
									target_y = mLowerCards[targetsposition].WorldCenterY;
									skillidsforbuf = (ArrayList<String>)mLowerCards[targetsposition].UserData1;
									buffdi = mLowerCards[targetsposition].SubDraws[12];
									buffdi.Id = "buf_low_sub"+targetsposition;
								}
								
								oac = GamingScenes.mActionConfigMap.get(status_id);
								if(statuschange == 1)
								{
									boolean allreadyhas = false;
									for(String bufskillid:skillidsforbuf)
									{
										if(bufskillid.equals(status_id))
										{
											allreadyhas = true;
											break;
										}
									}
									if(!allreadyhas)
									{
										skillidsforbuf.add(status_id);
									}
									
									// The first buff on a card creates its BattleAnim on the
									// reused sub-draw. Later buffs only update the ID list,
									// restart the loop if it had stopped, and re-add the layer to
									// the list if it had been dropped.
									if(buffdi.Action == null)
									{
										startShowBufAnim(skillidsforbuf, 3, oac.bufanim, target_x,target_y, (isCrit?(mCtcWaitTime+(oac.bufdelay/1000.0f)):(oac.bufdelay/1000.0f)+mSkillATKTime), 0,buffdi);
									}
									else
									{
										BattleAnim banim = (BattleAnim)buffdi.Action;
										banim.setSkillIDList(skillidsforbuf);
										if(!(banim).isStartAnimLoop())
										{
											banim.startAnimLoop((isCrit?(mCtcWaitTime+(oac.bufdelay/1000.0f)):(oac.bufdelay/1000.0f)+mSkillATKTime));
										}
										if(!mBattleAnimList.contains(buffdi))
											mBattleAnimList.add(buffdi);
									}
								}
								else
								{
									// Removes only the first matching ID; additions skip
									// duplicates, so one removal clears the status.
									Iterator<String> itr = skillidsforbuf.iterator();
									while(itr.hasNext()){
										String skill = itr.next();
										if(skill.equals(status_id))
										{
											itr.remove();
											break;
										}
									}
									
									if(buffdi.Action != null)
									{
										BattleAnim banim = (BattleAnim)buffdi.Action;
										banim.setSkillIDList(skillidsforbuf);
										if(skillidsforbuf.size()<=0)
										{
											if((banim).isStartAnimLoop()){
												banim.stopAnimLoop();
											}
										}
									}
								}
							}
						}
							
					}
					// HP part: D|position|amount for damage and H|position|amount for healing,
					// possibly several entries in a row.
					if(hpchange != null||(hpchange != null&& hpchange.length()>0))//血量变化
					{
						String [] hpchangeinfo = hpchange.split("\\|");
						for(int i = 0;i<hpchangeinfo.length;i++)
						{
							String hp = hpchangeinfo[i];
							if(hp.equals("D"))//损血
							{
								int hp_targetPos = Integer.valueOf(hpchangeinfo[i+1]);	
								int damage = Integer.valueOf(hpchangeinfo[i+2]);
								
								BattleAction targetba = null;
								DrawItem targetdi = null;
								float target_x = -1;
								float target_y = -1;
								if(hp_targetPos>20){
									int targetposition = hp_targetPos-21;
									targetba = (BattleAction)mUpperCards[targetposition].Action;
									targetdi = mUpperCards[targetposition];
									target_x = mUpperCards[targetposition].WorldCenterX;
									target_y = mUpperCards[targetposition].WorldCenterY;
								}else{
									int targetposition = hp_targetPos-11;
									targetba = (BattleAction)mLowerCards[targetposition].Action;
									targetdi = mLowerCards[targetposition];
									target_x = mLowerCards[targetposition].WorldCenterX;
									target_y = mLowerCards[targetposition].WorldCenterY;
								}

								// Three timings: added to the projectile after the hurt delay;
								// timed from the skill config plus the cut-in or flash wait, and
								// 1.2 s more for family 080; or a flat 0.2 s when the item
								// supplied no config.
								if(damage>0)
								{
									if(ac != null)
									{
										ac.BeenWaittingActionList.add(targetba);
										targetba.IsWaitting = true;
										targetba.startHPChange(oac.hurtdelay/1000.0f,damage*-1);
										// Crit damage uses the large ty_hp75 font; other numbers
										// use ty_hp30.
										BattleInfo ba = startShowInfo(""+damage, Util.colorFromHex((isCrit?0x0fffff00:0xffff7777)), target_x, target_y, (oac.hurtdelay/1000.0f), isCrit?"ty_hp75":"ty_hp30",1);
										ac.BeenWaittingActionList.add(ba);
										ba.IsWaitting = true;
									}
									else if(oac != null){
										if(isSkillID(skillid,"080")){
											targetba.startHPChange((isCrit?(mCtcWaitTime+(oac.hurtdelay/1000.0f)+1.2f):(oac.hurtdelay/1000.0f)+1.2f+mSkillATKTime),damage*-1);
											startShowInfo(""+damage, Util.colorFromHex((isCrit?0xffffff00:0xffff7777)), target_x, target_y, (isCrit?mCtcWaitTime+(oac.hurtdelay/1000.0f)+1.2f:(oac.hurtdelay/1000.0f)+1.2f+mSkillATKTime),isCrit?"ty_hp75":"ty_hp30",1);
										}else{
											targetba.startHPChange((isCrit?mCtcWaitTime+(oac.hurtdelay/1000.0f):(oac.hurtdelay/1000.0f)+mSkillATKTime),damage*-1);
											startShowInfo(""+damage, Util.colorFromHex((isCrit?0xffffff00:0xffff7777)), target_x, target_y, (isCrit?mCtcWaitTime+(oac.hurtdelay/1000.0f):(oac.hurtdelay/1000.0f)+mSkillATKTime),isCrit?"ty_hp75":"ty_hp30",1);
										}
									}
									else
									{
										targetba.startHPChange(0.2f,damage*-1);
										startShowInfo(""+damage, Util.colorFromHex((isCrit?0xffffff00:0xffff7777)), target_x, target_y, 0.2f,isCrit?"ty_hp75":"ty_hp30",1);
									}		
									
									// Current HP is tracked separately from the bar. Reaching 0
									// clamps it and queues the death effect, offset by half the
									// card height minus 5, on the target's own action with a 0.6 s
									// delay.
									targetdi.UserDataInt3 = targetdi.UserDataInt3 - damage;
									if(targetdi != null)
									{
										if(targetdi.UserDataInt3 <= 0)
										{
											targetdi.UserDataInt3 = 0;
											Action dieac = startShowAnim("die", 1, "die_animation", target_x-3, target_y+targetdi.Height/2.0f-5, 0.6f, 0);
											targetba.BeenWaittingActionList.add(dieac);
											dieac.IsWaitting = true;
										}
									}
								}
							}
							else if(hp.equals("H"))//回血
							{
								int hp_targetPos = Integer.valueOf(hpchangeinfo[i+1]);	
								int heal = Integer.valueOf(hpchangeinfo[i+2]);	
								BattleAction targetba = null;
								DrawItem targetdi = null;
								float target_x = -1;
								float target_y = -1;
								if(hp_targetPos>20){
									int targetposition = hp_targetPos-21;
									targetba = (BattleAction)mUpperCards[targetposition].Action;
									targetdi = mUpperCards[targetposition];
									target_x = mUpperCards[targetposition].WorldCenterX;
									target_y = mUpperCards[targetposition].WorldCenterY;
								}else{
									int targetposition = hp_targetPos-11;
									targetba = (BattleAction)mLowerCards[targetposition].Action;
									targetdi = mLowerCards[targetposition];
									target_x = mLowerCards[targetposition].WorldCenterX;
									target_y = mLowerCards[targetposition].WorldCenterY;
								}
									if(ac != null)
									{
										ac.BeenWaittingActionList.add(targetba);
										targetba.IsWaitting = true;
										targetba.startHPChange(oac.hurtdelay/1000.0f,heal);
										BattleInfo ba = startShowInfo(""+heal, Util.colorFromHex(0xff33ff00), target_x, target_y, (oac.hurtdelay/1000.0f), isCrit?"ty_hp75":"ty_hp30",1);
										ac.BeenWaittingActionList.add(ba);
										ba.IsWaitting = true;
									}
									else if(oac != null){
										targetba.startHPChange((isCrit?mCtcWaitTime+(oac.hurtdelay/1000.0f):(oac.hurtdelay/1000.0f)+mSkillATKTime),heal);
										startShowInfo(""+heal, Util.colorFromHex(0xff33ff00), target_x, target_y, (isCrit?mCtcWaitTime+(oac.hurtdelay/1000.0f):(oac.hurtdelay/1000.0f)+mSkillATKTime),isCrit?"ty_hp75":"ty_hp30",1);
									}
									else
									{
										targetba.startHPChange(0.2f,heal);
										startShowInfo(""+heal, Util.colorFromHex(0xff33ff00), target_x, target_y, 0.2f,isCrit?"ty_hp75":"ty_hp30",1);
									}
		
									// Healing is capped at the card's maximum HP, so 900 of 1000
									// healed by 300 ends at 1000.
									targetdi.UserDataInt3 = targetdi.UserDataInt3 + heal;
									if(targetdi.UserDataInt3 >= ((CardData)targetdi.UserData).HP)
									{
										targetdi.UserDataInt3 = ((CardData)targetdi.UserData).HP;
									}
							}
						}
					}

					// Moves to the next item; it is parsed only after this one's effects finish.
					BattleitemIndex++;
					 
				}
				IsFinishBattlitem = false;
			}

			// Frame time is capped at 0.04 s, so a long frame advances filter animations by at
			// most that much.
			float t = Gdx.graphics.getDeltaTime();
			if(t>=0.04f)
				t = 0.04f;
			
			mAnimationFilterEngine.Step(t);
			
			stepAll();

			// The next item starts only after every effect has finished and the pause has run out.
			if(!IsFinishBattlitem&&isAllFinish())
			{
				OneItemWaitTime += 0.02f;
				if(OneItemWaitTime>=finishidelay)
				{
					OneItemWaitTime = 0.0f;
					IsFinishBattlitem = true;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Advances every running effect by one step; the speed factor passed along is 2 when isAcc is
	 * set, otherwise 1. Finished texts and effects are removed from their lists and engines here.
	 */
	private void stepAll()
	{
		for(DrawItem lowercard:mLowerCards)
		{
			
			BattleAction ba = (BattleAction)lowercard.Action;
			if(ba.isStartNormalAttack())
			{
				ba.stepNormalAttack(true,0.0f,isAcc?2:1);
			}
			else if(lowercard.UserData3 != null && lowercard.UserData3 instanceof DrawItem[])
			{
				DrawItem[] di = (DrawItem[])lowercard.UserData3;
				
				mSkillAttackEngine.remove(di[0]);
				mSkillAttackEngine.remove(di[1]);
				mSkillAttackEngine.remove(di[2]);
				mSkillAttackEngine.remove(di[3]);
				mSkillAttackEngine.remove(di[4]);
				lowercard.UserData3 = null;
				
				if(ba.getCardDI().UserDataBln1)
				{
					mLowerCardEngine.removeAll();
					for(int j = 0;j<mLowerCards.length;j++)
					{
						mLowerCardEngine.addToDrawList(mLowerCards[j]);
					}
				}
				else
				{
					mUpperCardEngine.removeAll();
					for(int j = 0;j<mUpperCards.length;j++)
					{
						mUpperCardEngine.addToDrawList(mUpperCards[mUpperCards.length-j-1]);
					}
				}
			}
			if(ba.isStartCrit())
			{
				ba.stepCrit(isAcc?2:1);
			}
			else
			{
				// The crit cut-in is removed on the first step after the crit ends; removectc does
				// nothing for cards without one.
				removectc(ba.getCardDI());	
			}		
			if(ba.isStartSkillAttack())
			{
				ba.stepSkillAttack(mAnimationFilterEngine,isAcc?2:1);
			}
			if(ba.isStartHurt())
			{
				ba.stepHurt(null, true,isAcc?2:1);
			}
			if(ba.isStartDodge())
			{
				ba.stepDodge(true,isAcc?2:1);
			}
			if(ba.isStartRaise1())
			{
				ba.stepRaise1(isAcc?2:1);
			}
			if(ba.isStartRaise2())
			{
				ba.stepRaise2(isAcc?2:1);
			}
			if(ba.isStartHPChange())
			{
				// The bar steps toward the current HP, using the card's maximum HP and the full
				// bar width.
				ba.stepHpChange(((CardData)lowercard.UserData).HP, mBloodWidth,isAcc?2:1);
			}
			if(ba.isStartDie())
			{
				ba.stepDie();
			}
		}
		for(DrawItem uppercard:mUpperCards)
		{
			
			BattleAction ba = (BattleAction)uppercard.Action;
			if(ba.isStartNormalAttack())
			{
				ba.stepNormalAttack(false,0.0f,isAcc?2:1);
			}
			else if(uppercard.UserData3 != null && uppercard.UserData3 instanceof DrawItem[])
			{
				DrawItem[] di = (DrawItem[])uppercard.UserData3;
				
				mSkillAttackEngine.remove(di[0]);
				mSkillAttackEngine.remove(di[1]);
				mSkillAttackEngine.remove(di[2]);
				mSkillAttackEngine.remove(di[3]);
				mSkillAttackEngine.remove(di[4]);
				uppercard.UserData3 = null;
				
				if(ba.getCardDI().UserDataBln1)
				{
					mLowerCardEngine.removeAll();
					for(int j = 0;j<mLowerCards.length;j++)
					{
						mLowerCardEngine.addToDrawList(mLowerCards[j]);
					}
				}
				else
				{
					mUpperCardEngine.removeAll();
					for(int j = 0;j<mUpperCards.length;j++)
					{
						mUpperCardEngine.addToDrawList(mUpperCards[mUpperCards.length-j-1]);
					}
				}
			}
			if(ba.isStartCrit())
			{
				ba.stepCrit(isAcc?2:1);
			}
			else
			{
				removectc(ba.getCardDI());	
			}		
			if(ba.isStartSkillAttack())
			{
				ba.stepSkillAttack(mAnimationFilterEngine,isAcc?2:1);
			}
			if(ba.isStartHurt())
			{
				ba.stepHurt(null, false,isAcc?2:1);
			}
			if(ba.isStartDodge())
			{
				ba.stepDodge(false,isAcc?2:1);
			}
			if(ba.isStartRaise1())
			{
				ba.stepRaise1(isAcc?2:1);
			}
			if(ba.isStartRaise2())
			{
				ba.stepRaise2(isAcc?2:1);
			}
			if(ba.isStartHPChange())
			{
				ba.stepHpChange(((CardData)uppercard.UserData).HP, mBloodWidth,isAcc?2:1);
			}
			if(ba.isStartDie())
			{
				ba.stepDie();
			}
		}
		// Texts stay listed while showing; once finished they are dropped from the list and the
		// info engine.
		Iterator<DrawItem> itr = mBattleInfoList.iterator();
		while(itr.hasNext()){
			DrawItem info = itr.next();
			BattleInfo bi = (BattleInfo)info.Action;
			if(bi.isStartShowInfo())
			{
				bi.stepShowUpInfo(isAcc?2:1);
			}
			else
			{
				itr.remove();
				mInfoShowEngine.removeInfoText(info.Id);
			}
		}
		// An effect leaves the list once none of its one-shot, looping or moving modes runs. Buff
		// layers live on the card's sub-draw 12 and are not in mAnimEngine.
		Iterator<DrawItem> animitr = mBattleAnimList.iterator();
		while(animitr.hasNext()){
			DrawItem anim = animitr.next();
			if(anim.Action != null)
			{
				BattleAnim bi = (BattleAnim)anim.Action;
				if(bi.isStartAnim())
				{
					bi.stepOneAnim(isAcc?2:1);
				}
				else if(bi.isStartAnimLoop())
				{
					bi.stepAnimLoop(isAcc?2:1);
				}
				else if(bi.isStartMovedAnim())
				{
					bi.stepMovedAnim(isAcc?2:1);
				}
				else
				{
					animitr.remove();
					mAnimEngine.remove(anim);
				}
			}
		}
	}
	
	/**
	 * True only when no card action, floating text or one-shot effect is running. Looping buff
	 * effects and moving projectiles are not checked here.
	 */
	private boolean isAllFinish()
	{
		for(DrawItem lowercard:mLowerCards)
		{
			
			BattleAction ba = (BattleAction)lowercard.Action;
			if(ba.isStartNormalAttack())
			{
				return false;
			}
			if(ba.isStartCrit())
			{
				return false;
			}		
			if(ba.isStartSkillAttack())
			{
				return false;
			}
			if(ba.isStartHurt())
			{
				return false;
			}
			if(ba.isStartDodge())
			{
				return false;
			}
			if(ba.isStartRaise1())
			{
				return false;
			}
			if(ba.isStartRaise2())
			{
				return false;
			}
			if(ba.isStartDie())
			{
				return false;
			}
			if(ba.isStartHPChange())
			{
				return false;
			}
		}
		for(DrawItem uppercard:mUpperCards)
		{
			
			BattleAction ba = (BattleAction)uppercard.Action;
			if(ba.isStartNormalAttack())
			{
				return false;
			}
			if(ba.isStartCrit())
			{
				return false;
			}		
			if(ba.isStartSkillAttack())
			{
				return false;
			}
			if(ba.isStartHurt())
			{
				return false;
			}
			if(ba.isStartDodge())
			{
				return false;
			}
			if(ba.isStartRaise1())
			{
				return false;
			}
			if(ba.isStartRaise2())
			{
				return false;
			}
			if(ba.isStartDie())
			{
				return false;
			}
			if(ba.isStartHPChange())
			{
				return false;
			}
		}
		for(DrawItem info:mBattleInfoList)
		{
			BattleInfo bi = (BattleInfo)info.Action;
			if(bi.isStartShowInfo())
			{
				return false;
			}
		}
		for(DrawItem anim:mBattleAnimList)
		{		
			if(anim.Action != null)
			{
				BattleAnim bi = (BattleAnim)anim.Action;
				if(bi.isStartAnim())
				{
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Creates a floating text that BattleInfo reveals after the delay. The world position is
	 * shifted by half the text's rendered size so it is centred on (x, y), which is kept in the ZC
	 * fields; a text 60 px wide at x 321 starts at x 291. Returns null if creation fails.
	 */
	private BattleInfo startShowInfo(String info,Color c,float x,float y,float delay,String res,int type)
	{
		try {
			DrawItem infodi = new DrawItem();
			infodi.Id = "showinfo_"+UUID.randomUUID();
			infodi.GameResourceId = res;
			infodi.Text = info;
			infodi.Alpha = 0.0f;
			infodi.WorldCenterX = x-CardUtil.getBitmapFontWidth(res, info)/2.0f;
			infodi.WorldCenterY = (CardUtil.getBitmapFontHeight(res, info)/2.0f)+y;
			infodi.ZCWorldCenterX = x;
			infodi.ZCWorldCenterY = y;
			infodi.color = c;
			infodi.Action = new BattleInfo(infodi);
			infodi.OutlineColor = Color.BLACK;
			infodi.Outlinebound = 2;
			
			BattleInfo bi = (BattleInfo)infodi.Action;
			bi.startShowInfo(delay,type);
			mBattleInfoList.add(infodi);
			mInfoShowEngine.addFontDraw(infodi);
			return bi;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Creates a one-shot effect at (x, y) and starts it after the delay, except type 3, which is
	 * left unstarted. It is rotated 180 degrees for a hurt effect with side 2 or an attack effect
	 * with side 1. Returns null if creation fails.
	 */
	private BattleAnim startShowAnim(String skillid,int type,String sanim,float x,float y,float delay,int side){
		try {
			DrawItem anim = new DrawItem();
			anim.Id = "anim_"+UUID.randomUUID();
			anim.GameResourceId = "";
			anim.WorldCenterX = x;
			anim.WorldCenterY = y;
			anim.ZCWorldCenterX = x;
			anim.ZCWorldCenterY = y;
			anim.AnimAlphaOn = true;
			if((type == 2&&side == 2)){
				anim.AngleDgree = 180.0f;
			}else if((type == 1&&side == 1)){
				anim.AngleDgree = 180.0f;
			}
			anim.Action = new BattleAnim(anim,null,skillid,null,type,sanim,mAnimationFilterEngine);
			BattleAnim ba = (BattleAnim)anim.Action;
			if(type != 3)
				ba.startAnim(delay);
			mBattleAnimList.add(anim);
			mAnimEngine.addToDrawList(anim);
			return ba;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Turns the card's buff sub-draw into a looping effect over the given status IDs. It is drawn
	 * as part of the card, so only mBattleAnimList receives it.
	 */
	private BattleAnim startShowBufAnim(ArrayList<String> skillidlist,int type,String anim,float x,float y,float delay,int side,DrawItem buffdi){
		try {
			buffdi.ZCSubCenterX = 0.0f;
			buffdi.ZCSubCenterY = 0.0f;
			if(side == 2)
				buffdi.AngleDgree = 180.0f;
			buffdi.Action = new BattleAnim(buffdi,null,null,skillidlist,type,anim,mAnimationFilterEngine);
			BattleAnim ba = (BattleAnim)buffdi.Action;
			if(type == 3)
				ba.startAnimLoop(delay);
			mBattleAnimList.add(buffdi);
			return ba;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Creates an effect that travels from (x, y) to (ex, ey) after the delay, passing the outcome
	 * code to BattleAnim. fight() adds hurts, texts and HP changes to the returned action.
	 */
	private BattleAnim startShowMovedAnim(String skillid,int type,String anims,float x,float y,float ex,float ey,float delay,int acc){
		try {
			DrawItem anim = new DrawItem();
			anim.Id = "anim_"+UUID.randomUUID();
			anim.GameResourceId = "";
			anim.WorldCenterX = x;
			anim.WorldCenterY = y;
			anim.ZCWorldCenterX = x;
			anim.ZCWorldCenterY = y;
			anim.AnimAlphaOn = true;
			anim.Action = new BattleAnim(anim,null,skillid,null,type,anims,mAnimationFilterEngine);
			BattleAnim ba = (BattleAnim)anim.Action;
			ba.startMovedAnim(delay,x,y,ex,ey,acc);
			mBattleAnimList.add(anim);
			mAnimEngine.addToDrawList(anim);
			return ba;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Creates the five blur items of the skill flash and stores them on the card for stepAll to
	 * remove. It then moves the card within its engine's draw list, passing 8 and its slot index.
	 * The flash engine is cleared first, so only the latest caster's flash remains.
	 */
	private void startSkillAttack(DrawItem carddi,float delay,int acc)
	{
		try {
			DrawItem[] blurs = new DrawItem [5];
			blurs[0] = new DrawItem();
			blurs[0].Id = carddi.Id+"_blur1";
			blurs[1] = new DrawItem();
			blurs[1].Id = carddi.Id+"_blur2";
			blurs[2] = new DrawItem();
			blurs[2].Id = carddi.Id+"_bigblur1";
			blurs[3] = new DrawItem();
			blurs[3].Id = carddi.Id+"_bigblur2";
			blurs[4] = new DrawItem();
			blurs[4].Id = carddi.Id+"_quanquan";
			
			carddi.UserData3 = blurs;
			mSkillAttackEngine.removeAll();
			mSkillAttackEngine.addToDrawList(blurs[2]);
			mSkillAttackEngine.addToDrawList(blurs[3]);
			mSkillAttackEngine.addToDrawList(blurs[0]);
			mSkillAttackEngine.addToDrawList(blurs[1]);
			mSkillAttackEngine.addToDrawList(blurs[4]);
			BattleAction ba = (BattleAction)carddi.Action;
			ba.startSkillAttack(delay);
			if(carddi.UserDataBln1)
			{
				mLowerCardEngine.moveToPosition(8, carddi.UserDataInt4, carddi);
			}
			else
			{
				mUpperCardEngine.moveToPosition(8, carddi.UserDataInt4, carddi);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the crit cut-in: the backdrop frame animation for the caster's side (battlectc for
	 * side 1, else battlectcl) and the card's full art at alpha 0. UserData4 marks the card as
	 * owning the cut-in for removectc, and clearing the engine keeps a single cut-in at a time.
	 */
	private void showctc(DrawItem carddi,int side)
	{
		mCTCEngine.removeAll();
		DrawItem ctcback = new DrawItem();
		ctcback.Id = "ctcback_id";
		ctcback.GameResourceId = "";
		ctcback.WorldCenterX = 320.0f;
		ctcback.WorldCenterY = 480.0f;
		try {
			if(side == 1)
				mAnimationFilterEngine.registFrameAnimation("ctcback_id", "battlectc"+"_animation");
			else 
				mAnimationFilterEngine.registFrameAnimation("ctcback_id", "battlectcl"+"_animation");
		} catch (GameException e) {
			e.printStackTrace();
		}
		
		DrawItem ctcrenwu = new DrawItem();
		ctcrenwu.Id = "ctcrenwuid";
		ctcrenwu.GameResourceId = CardUtil.LoadGirlCardRes(((CardData)carddi.UserData).CardID);
		ctcrenwu.Width = 849.0f*1.0f;
		ctcrenwu.Height = 961.0f*1.0f;
		ctcrenwu.WorldCenterX = 290.0f;
		ctcrenwu.WorldCenterY = 480.0f;
		ctcrenwu.Alpha = 0.0f;
		
		carddi.UserData4 = ctcrenwu;
		
		mCTCEngine.addToDrawList(ctcback);
		mCTCEngine.addToDrawList(ctcrenwu);
		
	}
	
	/**
	 * Frees the full card art and clears the cut-in, only for the card whose UserData4 was set by
	 * showctc.
	 */
	private void removectc(DrawItem carddi)
	{
		if(carddi.UserData4 != null)
		{
			CardUtil.recycleGirlCardRes(((CardData)carddi.UserData).CardID);
			carddi.UserData4 = null;
			
			mCTCEngine.removeAll();
			mAnimationFilterEngine.unregistFrameAnimation("ctcback_id");
		}
	}
	
	/**
	 * Maps a 1-based position to a card: lower when the side flags agree (left side attacking
	 * during an attack action, or neither), upper otherwise.
	 */
	private CardData getCurCardData(int pos)
	{
		DrawItem carddi = null;
		if((IsleftAtkSide&&IsAtkAction)||(!IsleftAtkSide&&!IsAtkAction))
		{
			carddi = mLowerCards[pos-1];
		}
		else
		{
			carddi = mUpperCards[pos-1];
		}
		return (CardData)carddi.UserData;
	}
	
	/**
	 * Restores the main music when the battle scene is disposed.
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
	 * Matches a skill family: the pattern's last digit is dropped and 0 to 4 appended, so 070
	 * matches 070..074 and 0200 matches 0200..0204.
	 */
	private boolean isSkillID(String skillid,String skillid0)
	{
		skillid0 = skillid0.substring(0, skillid0.length()-1);
		for(int i =0;i< 5;i++)
		{
			String comskillid  = skillid0+i;
			if(skillid.equals(comskillid))
				return true;
		}
		return false;
	}

	/**
	 * Conversation IDs are the stage ID as text, with stages 0 and 1 written as 0000 and 0001; the
	 * pre-battle one adds _pre.
	 */
	private String getConversation() {
		if (mStageID == 0) {
			return "0000";
		}else if(mStageID == 1){
			return "0001";
		} else {
			return "" + mStageID;
		}

	}
	
	/**
	 * Sets the resend flag before the base class handles the timeout.
	 */
	@Override
	protected void onConnectTimeOut()
	{
		mIsReSendFirstBattle = true;
		super.onConnectTimeOut();
	}

	/**
	 * Handles server replies. Any Error is shown and nothing else happens; other commands update
	 * user state or this battle.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		} else if (resey.getCmd().equals("User.BuyAP")) {
			JSONObject result = resey.getResponseJSONObj();
			if(result.has("User"))
			{
				GamingScenes.UserInfo.User = result.getJSONObject("User");
				MainHeadLogic.getInstance().initUserInfo(true);
				ErrorProcess.processGameErrorCode("购买体力成功" , mApp);
			}
		}else if(resey.getCmd().equals("Share.Share"))
		{
			JSONObject result = resey.getResponseJSONObj();
			if(result.has("Tasks"))
			{
				GamingScenes.UserInfo.Tasks =  result.getJSONArray("Tasks");
			}
			ErrorProcess.processGameErrorCode("成功分享" , mApp);
			String converID = getConversation();
			if (Conversation.mConversationMap.get(converID) != null) {
				boolean is = mApp.getSharedPreferences("talkinfo", 0).getBoolean(converID + ((Cardstart) mApp).USERID, false);
				if (!is) {
					try {
						if(mBattlReport.getInt("WinSide") == 1){
							if(mBR != null){
								mBR.remove();
							}
							GamingScenes.recycleBatlle2();
							GamingScenes.loadTalk();
							showConversation(converID);
						}else if(mWitchScenes == 1000){
							if(mBR != null){
								mBR.remove();
							}
							GamingScenes.recycleBatlle2();
							GamingScenes.loadTalk();
							showConversation(converID);
						}else{
							isOver = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
						isOver = true;
					}
				}else{
				isOver = true;
			}
			mWitchScenes = 1;
		}else if (resey.getCmd().equals("Battle.Story")) {
			Log.d("battle", "story response......");
			JSONObject result = resey.getResponseJSONObj();
			mBattlReport = result.getJSONObject("BattleReport");
			isOver = true;
		} else if (resey.getCmd().equals("Battle.Pve")) {
			JSONObject result = resey.getResponseJSONObj();
			mBattlReport = result.getJSONObject("BattleReport");
			mBattle = mBattlReport.getJSONObject("Report");
			if(result.has("Reward"))
			{
				mReward = result.getJSONObject("Reward");
			}else{
				mReward = null;
			}
			
			try {
				readBattleAndReward();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(result.has("User"))
			{
				GamingScenes.UserInfo.User = result.getJSONObject("User");
				MainHeadLogic.getInstance().initUserInfo(true);
			}
			if(result.has("Cards"))
			{
				JSONArray jobjscd = result.getJSONArray("Cards");
				GamingScenes.UserInfo.CardList = jobjscd;
				GamingScenes.UserInfo.CardsMap.clear();
				for(int i = 0;i<jobjscd.length();i++)
				{
					JSONObject jobj = jobjscd.getJSONObject(i);
					GamingScenes.UserInfo.CardsMap.put(String.valueOf(jobj.getInt("ID")), jobj);
				}
			}
			if(result.has("Equipments"))
			{
				JSONArray jobjsep = result.getJSONArray("Equipments");
				for(int i = 0;i<jobjsep.length();i++)
				{
					JSONObject jobj = jobjsep.getJSONObject(i);
					GamingScenes.UserInfo.EquipmentsMap.put(String.valueOf(jobj.getInt("ID")), jobj);
				}
			}	
			if(result.has("FitItems"))
			{
				JSONArray jobjsfp = result.getJSONArray("FitItems");
				for(int i = 0;i<jobjsfp.length();i++)
				{
					JSONObject jobj = jobjsfp.getJSONObject(i);
					GamingScenes.UserInfo.FitItemsMap.put(jobj.getInt("FitItemID"), jobj);
				}
			}
			if(result.has("Instances"))
			{
				JSONArray jobjsin = result.getJSONArray("Instances");
				GamingScenes.UserInfo.InstanceList =  jobjsin;
				for(int i = 0;i<jobjsin.length();i++)
				{
					JSONObject jobj = jobjsin.getJSONObject(i);
					GamingScenes.UserInfo.InstanceMap.put(jobj.getInt("InstanceID"), jobj);
				}
				
				// Formations are read only when Instances is present. Each one updates its map
				// entry, and the one marked IsDefault becomes the default formation.
				if(result.has("Formations"))
				{
					JSONArray jobjsft = result.getJSONArray("Formations");
					GamingScenes.UserInfo.FormationsList = jobjsft;
					for(int i = 0;i<jobjsft.length();i++)
					{
						JSONObject jobj = jobjsft.getJSONObject(i);
						GamingScenes.UserInfo.FormationsMap.put(jobj.getString("FormationID"), jobj);
						if(jobj.getBoolean("IsDefault"))
						{
							GamingScenes.UserInfo.DefaultFormation = jobj;
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Starts the pre-battle conversation when one exists for this stage and this user has not seen
	 * it yet; Initialize then holds back the VS intro until it ends.
	 */
	private void showPreConversation(){
		String converID = getConversation();
		if (Conversation.mConversationMap.get(converID+"_pre") != null) {
			boolean is = mApp.getSharedPreferences("talkinfo", 0).getBoolean(converID + "_pre" + ((Cardstart) mApp).USERID, false);
			if (!is) {
				try {
					GamingScenes.loadTalk();
					showConversation(converID+"_pre");
					mhasPreConversation = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.d("battle", "battle conversationpre~ ");
			}
		}
	}
}
