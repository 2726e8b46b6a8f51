/*
 * Maps each game scene to the state class that implements it and switches between scenes by
 * building a new state object through reflection. The static table fills the map once, and the
 * lazily created single instance keeps the current and previous state. changeState runs in a fixed
 * order: it recycles the old state's resources if the scene differs, constructs the new state,
 * shifts current to last, and then initializes the new state's logic. A flag passed to the new
 * state asks it to load only when the target scene differs from the current one or nothing is
 * current yet.
 */
package com.dravitia.card.refactor;

import com.dravitia.card.gamescenes.scenes.GameAccount;
import com.dravitia.card.gamescenes.scenes.GameAddFriend;
import com.dravitia.card.gamescenes.scenes.GameArena;
import com.dravitia.card.gamescenes.scenes.GameArenaExchange;
import com.dravitia.card.gamescenes.scenes.GameBattle;
import com.dravitia.card.gamescenes.scenes.GameBossBattle;
import com.dravitia.card.gamescenes.scenes.GameBossRank;
import com.dravitia.card.gamescenes.scenes.GameBreakUpdate;
import com.dravitia.card.gamescenes.scenes.GameChat;
import com.dravitia.card.gamescenes.scenes.GameChip;
import com.dravitia.card.gamescenes.scenes.GameCodeExchange;
import com.dravitia.card.gamescenes.scenes.GameCrystalBall;
import com.dravitia.card.gamescenes.scenes.GameCrystalShop;
import com.dravitia.card.gamescenes.scenes.GameDaily;
import com.dravitia.card.gamescenes.scenes.GameDate;
import com.dravitia.card.gamescenes.scenes.GameFeedback;
import com.dravitia.card.gamescenes.scenes.GameFeedbackDetail;
import com.dravitia.card.gamescenes.scenes.GameFirstGift;
import com.dravitia.card.gamescenes.scenes.GameFormation;
import com.dravitia.card.gamescenes.scenes.GameFragment;
import com.dravitia.card.gamescenes.scenes.GameFriend;
import com.dravitia.card.gamescenes.scenes.GameFriendManage;
import com.dravitia.card.gamescenes.scenes.GameFuben;
import com.dravitia.card.gamescenes.scenes.GameGirlCollection;
import com.dravitia.card.gamescenes.scenes.GameGirls;
import com.dravitia.card.gamescenes.scenes.GameGonglue;
import com.dravitia.card.gamescenes.scenes.GameGuardQueen;
import com.dravitia.card.gamescenes.scenes.GameHeti;
import com.dravitia.card.gamescenes.scenes.GameImRaid;
import com.dravitia.card.gamescenes.scenes.GameImmssion;
import com.dravitia.card.gamescenes.scenes.GameInvite;
import com.dravitia.card.gamescenes.scenes.GameItemCollection;
import com.dravitia.card.gamescenes.scenes.GameJuice;
import com.dravitia.card.gamescenes.scenes.GameKiss;
import com.dravitia.card.gamescenes.scenes.GameLogin;
import com.dravitia.card.gamescenes.scenes.GameLove;
import com.dravitia.card.gamescenes.scenes.GameMail;
import com.dravitia.card.gamescenes.scenes.GameMain;
import com.dravitia.card.gamescenes.scenes.GameMedal;
import com.dravitia.card.gamescenes.scenes.GameMeteor;
import com.dravitia.card.gamescenes.scenes.GameMoMo;
import com.dravitia.card.gamescenes.scenes.GameMore;
import com.dravitia.card.gamescenes.scenes.GameNewFeedback;
import com.dravitia.card.gamescenes.scenes.GameNewYearGift;
import com.dravitia.card.gamescenes.scenes.GameNewYearRaid;
import com.dravitia.card.gamescenes.scenes.GameOpenGirl;
import com.dravitia.card.gamescenes.scenes.GamePCard;
import com.dravitia.card.gamescenes.scenes.GamePosition;
import com.dravitia.card.gamescenes.scenes.GameProtocol;
import com.dravitia.card.gamescenes.scenes.GameQiangNiMei;
import com.dravitia.card.gamescenes.scenes.GameRankList;
import com.dravitia.card.gamescenes.scenes.GameRecharge;
import com.dravitia.card.gamescenes.scenes.GameReward;
import com.dravitia.card.gamescenes.scenes.GameSetting;
import com.dravitia.card.gamescenes.scenes.GameShop;
import com.dravitia.card.gamescenes.scenes.GameSkillChange;
import com.dravitia.card.gamescenes.scenes.GameSkillCollection;
import com.dravitia.card.gamescenes.scenes.GameSkillMain;
import com.dravitia.card.gamescenes.scenes.GameSkillUpper;
import com.dravitia.card.gamescenes.scenes.GameTimeShop;
import com.dravitia.card.gamescenes.scenes.GameUpdate;

import java.util.EnumMap;
import java.util.HashMap;

/**
 * 场景状态管理者
 *
 */
public class GameStateManager {
	
	/**
	 * Sole instance, created on the first getInstance call and kept for the life of the process.
	 */
	private static GameStateManager mManager;
	
	/**场景状态映射表（新增场景请在此注册）*/
	public static final EnumMap<GameScene,Class<? extends GameState>> STATE_MAP = 
			new EnumMap<GameScene,Class<? extends GameState>>(GameScene.class);
	static {
		// A scene missing from this table cannot be entered, because changeState gets no class for
		// it. Each registered class needs a public constructor taking (GameScene, HashMap,
		// boolean), since getConstructor finds only public constructors.
		STATE_MAP.put(GameScene.FirstGift, GameFirstGift.class);
		STATE_MAP.put(GameScene.KeyCodeExchange, GameCodeExchange.class);
		STATE_MAP.put(GameScene.Shop, GameShop.class);
		STATE_MAP.put(GameScene.OpenGirl, GameOpenGirl.class);
		STATE_MAP.put(GameScene.Chat, GameChat.class);
		STATE_MAP.put(GameScene.AddFriend, GameAddFriend.class);
		STATE_MAP.put(GameScene.CrystalBall, GameCrystalBall.class);
		STATE_MAP.put(GameScene.QiangNiMei, GameQiangNiMei.class);
		STATE_MAP.put(GameScene.Recharge, GameRecharge.class);
		STATE_MAP.put(GameScene.Account, GameAccount.class);
		STATE_MAP.put(GameScene.Arena, GameArena.class);
		STATE_MAP.put(GameScene.ArenaExchange, GameArenaExchange.class);
		// All the BattleOf* scenes share GameBattle; the instance learns which battle it is from
		// the scene value passed to its constructor.
		STATE_MAP.put(GameScene.Battle, GameBattle.class);
		STATE_MAP.put(GameScene.BattleOfGrab, GameBattle.class);
		STATE_MAP.put(GameScene.BattleOfBoss, GameBattle.class);
		STATE_MAP.put(GameScene.BattleOfGuardQueen, GameBattle.class);
		STATE_MAP.put(GameScene.BattleOfPvp, GameBattle.class);
		STATE_MAP.put(GameScene.BossBattle, GameBossBattle.class);
		STATE_MAP.put(GameScene.BossRank, GameBossRank.class);
		STATE_MAP.put(GameScene.Chip, GameChip.class);
		STATE_MAP.put(GameScene.Daily, GameDaily.class);
		STATE_MAP.put(GameScene.Feedback, GameFeedback.class);
		STATE_MAP.put(GameScene.FeedbackDetail, GameFeedbackDetail.class);
		STATE_MAP.put(GameScene.Formation, GameFormation.class);
		STATE_MAP.put(GameScene.Friend, GameFriend.class);
		STATE_MAP.put(GameScene.Fuben, GameFuben.class);
		STATE_MAP.put(GameScene.GirlCollection, GameGirlCollection.class);
		STATE_MAP.put(GameScene.Girls, GameGirls.class);
		STATE_MAP.put(GameScene.Gonglue, GameGonglue.class);
		STATE_MAP.put(GameScene.GuardQueen, GameGuardQueen.class);
		STATE_MAP.put(GameScene.Heti, GameHeti.class);
		STATE_MAP.put(GameScene.Invite, GameInvite.class);
		STATE_MAP.put(GameScene.ItemCollection, GameItemCollection.class);
		STATE_MAP.put(GameScene.Login, GameLogin.class);
		STATE_MAP.put(GameScene.Mail, GameMail.class);
		STATE_MAP.put(GameScene.Main, GameMain.class);
		STATE_MAP.put(GameScene.Medal, GameMedal.class);
		STATE_MAP.put(GameScene.MoMo, GameMoMo.class);
		STATE_MAP.put(GameScene.More, GameMore.class);
		STATE_MAP.put(GameScene.NewFeedback, GameNewFeedback.class);
		STATE_MAP.put(GameScene.PCard, GamePCard.class);
		STATE_MAP.put(GameScene.BreakUpdate, GameBreakUpdate.class);
		STATE_MAP.put(GameScene.Position, GamePosition.class);
		STATE_MAP.put(GameScene.Reward, GameReward.class);
		STATE_MAP.put(GameScene.Setting, GameSetting.class);
		STATE_MAP.put(GameScene.SkillChange, GameSkillChange.class);
		STATE_MAP.put(GameScene.SkillCollection, GameSkillCollection.class);
		STATE_MAP.put(GameScene.SkillUpper, GameSkillUpper.class);
		STATE_MAP.put(GameScene.Update, GameUpdate.class);
		STATE_MAP.put(GameScene.Fragment, GameFragment.class);
		STATE_MAP.put(GameScene.FriendManage, GameFriendManage.class);
		STATE_MAP.put(GameScene.BattleOfNewYear, GameBattle.class);
		STATE_MAP.put(GameScene.NewyYearGift, GameNewYearGift.class);
		STATE_MAP.put(GameScene.NewYearRaid, GameNewYearRaid.class);
		STATE_MAP.put(GameScene.BattleOfNewYear, GameBattle.class);
		STATE_MAP.put(GameScene.RankList, GameRankList.class);
		STATE_MAP.put(GameScene.UserProtocol, GameProtocol.class);
		STATE_MAP.put(GameScene.SkillMain, GameSkillMain.class);
		STATE_MAP.put(GameScene.Juice, GameJuice.class);
		STATE_MAP.put(GameScene.Kiss, GameKiss.class);
		STATE_MAP.put(GameScene.IMShop, GameCrystalShop.class);
		STATE_MAP.put(GameScene.Meteor, GameMeteor.class);
		STATE_MAP.put(GameScene.ImRaid, GameImRaid.class);
		STATE_MAP.put(GameScene.BattleOfImRaid, GameBattle.class);
		STATE_MAP.put(GameScene.Immssion, GameImmssion.class);
		STATE_MAP.put(GameScene.Love, GameLove.class);
		STATE_MAP.put(GameScene.Date, GameDate.class);
		STATE_MAP.put(GameScene.TimeShop, GameTimeShop.class);
	}
	
	/**
	 * State of the scene now on screen; null until the first successful changeState.
	 */
	private GameState mState = null;
	/**
	 * State that was current just before the latest successful switch; null after the first
	 * switch.
	 */
	private GameState mLastState;
	
	private GameStateManager() {}
	
	/**
	 * Every caller shares this one manager, so current and last state are global to the game.
	 */
	public static GameStateManager getInstance() {
		if (mManager == null) {
			mManager = new GameStateManager();
		}
		return mManager;
	}
	
	/**
	 * 切换至指定场景状态
	 * @param scene 目标场景
	 * @param parameter 传递的参数
	 */
	public GameState changeState(GameScene scene,HashMap<String,Object> parameter, boolean needLoad) {
		GameState state = null;
		try {
			// Resources are freed only when moving to a different scene; re-entering the same
			// scene keeps the old state's resources. The first switch frees nothing because mState
			// is still null.
			if (needToRecycle(scene)) {
				mState.recycleResource();
			}
			// The load flag is true only if the caller asked for loading and the scene changes.
			// With current scene Main and needLoad true, going to Shop passes true, while going to
			// Main again passes false. Equip and Show have no entry, so get returns null, the
			// chained call throws, and the catch returns null.
			state = STATE_MAP.get(scene).getConstructor(
					GameScene.class,HashMap.class,boolean.class).
					newInstance(scene,parameter,(needLoad && needToLoad(scene)));
			// The current and last state move only after construction succeeds, so a failed
			// constructor leaves both references as they were.
			mLastState = mState;
			mState = state;
			// By the time initialize runs, getCurrentState already returns the new state and
			// getLastState returns the old one.
			state.getGameLogic().initialize();
		} catch (Exception e) {
			e.printStackTrace();
			state = null;
		}
		return state;
	}
	
	/**
	 * Loading still depends on whether the scene changes, because needToLoad is combined with this
	 * true.
	 */
	public GameState changeState(GameScene scene,HashMap<String,Object> parameter) {
		return changeState(scene, parameter, true);
	}
	
	public GameState getCurrentState() {
		return mState;
	}
	
	public GameState getLastState() {
		return mLastState;
	}
	
	/**
	 * True only when a state is current and it belongs to another scene.
	 */
	private boolean needToRecycle(GameScene scene) {
		return mState != null && mState.getScene() != scene;
	}
	
	/**
	 * True on the very first switch, and whenever the target scene differs from the current one.
	 */
	private boolean needToLoad(GameScene scene) {
		return mState == null || mState.getScene() != scene;
	}
	
	/**
	 * Scenes that changeState can be asked for; Equip and Show have no class in STATE_MAP.
	 */
	public enum GameScene {
		TimeShop,
		Date,
		Love,
		Immssion,
		ImRaid,
		BattleOfImRaid,
		Meteor,
		IMShop,
		Kiss,
		Juice,
		SkillMain,
		UserProtocol,
		RankList,
		ArenaExchange,
		BattleOfNewYear,
		NewYearRaid,
		NewyYearGift,
		FirstGift,
		KeyCodeExchange,
		Shop,
		OpenGirl,
		Chat,
		FriendManage,
		AddFriend,
		CrystalBall,
		QiangNiMei,
		Recharge,
		Account,
		Arena,
		Battle,
		BattleOfGrab,
		BattleOfBoss,
		BattleOfGuardQueen,
		BattleOfPvp,
		BossBattle,
		BossRank,
		Chip,
		Daily,
		Equip,
		Feedback,
		FeedbackDetail,
		Formation,
		Friend,
		Fuben,
		GirlCollection,
		Girls,
		Gonglue,
		GuardQueen,
		Heti,
		Invite,
		ItemCollection,
		Login,
		Mail,
		Main,
		Medal,
		MoMo,
		More,
		NewFeedback,
		PCard,
		Position,
		Reward,
		Setting,
		SkillChange,
		SkillCollection,
		SkillUpper,
		Update,
		Fragment,
		Show,
		BreakUpdate,
		
	}
}
