/*
 * Runs the battle scene. While the scene is open it trades shared assets for battle assets, and it
 * exposes results from its BattleLogic. createGameLogic unpacks the stage, area, battle, reward,
 * star reward and destination values from the creation map into the BattleLogic constructor. The
 * getters and showConversation forward to that logic, so they need mLogic to hold a BattleLogic;
 * otherwise the cast throws.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.battlelogic.BattleLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

import org.json.JSONObject;

public class GameBattle extends GameState {
	
	/**
	 * Each forwarding method below casts mLogic to BattleLogic on every call. It keeps no copy of
	 * the values it returns.
	 */
	public int getOverResult() {
		return ((BattleLogic)mLogic).getOverResult();
	}
	
	public int getStageID() {
		return ((BattleLogic)mLogic).getStageID();
	}
	
	public int getAreaID() {
		return ((BattleLogic)mLogic).getAreaID();
	}
	
	public void showConversation(String conver) {
		((BattleLogic)mLogic).showConversation(conver);
	}
	
	public JSONObject getBattleReport() {
		return ((BattleLogic)mLogic).getBattleReport();
	}
	
	public JSONObject getBattleJS() {
		return ((BattleLogic)mLogic).getBattleJS();
	}
	
	public JSONObject getRewardJS() {
		return ((BattleLogic)mLogic).getRewardJS();
	}

	public GameBattle(GameStateManager.GameScene sceneID, HashMap<String, Object> params,
			boolean isRoot) {
		super(sceneID, params, isRoot);
	}

	@Override
	protected void loadResource() throws GameException {
		// release the shared backgrounds, buttons and small cards before loading the battle assets
		GamingScenes.recycleTyBg();
		GamingScenes.recycleTyBtn();
		GamingScenes.recycleAllSmallCard();
		GamingScenes.loadBattleVS();
		GamingScenes.loadBattle();
	}

	@Override
	protected void recycleResource() throws GameException {
		// Undoes part of loadResource. The battle assets are freed first, and then the shared TyBg
		// and TyBtn resources are loaded again.
		GamingScenes.recycleBatlle();
		GamingScenes.loadTyBg();
		GamingScenes.loadTyBtn();
	}

	@Override
	protected BaseGameLogic createGameLogic(
			HashMap<String, Object> CreateParams,
			SceneInterface simpleGameScene) {
		BattleLogic logic = null;
		try {
			// StageID, AreaID and ToWhere are unboxed to int. A missing key therefore throws
			// NullPointerException, which the GameException catch does not handle, so it reaches
			// the caller.
			int StageID = (Integer) CreateParams.get("StageID");
			int AreaID = (Integer) CreateParams.get("AreaID");
			JSONObject BattleJS = (JSONObject) CreateParams.get("Battle");
			JSONObject RewardJS = (JSONObject) CreateParams.get("Reward");
			JSONObject StarReward = (JSONObject) CreateParams.get("StarReward");
			// The "ToWhere" entry reaches BattleLogic as its nowScene argument, after StarReward
			// and before the scene interface.
			int nowScene = (Integer) CreateParams.get("ToWhere");
			logic = new BattleLogic(
					(GameApplication) CreateParams.get("App"),
					StageID, AreaID, BattleJS, 
					RewardJS, StarReward, nowScene,
					simpleGameScene);
		} catch (GameException e) {
			e.printStackTrace();
		}
		return logic;
	}

	/**
	 * Forwards to BattleLogic.getWitchScenes; callers of this state must use the name
	 * getWitchSenes.
	 */
	public int getWitchSenes(){
		return ((BattleLogic)mLogic).getWitchScenes();
	}
}
