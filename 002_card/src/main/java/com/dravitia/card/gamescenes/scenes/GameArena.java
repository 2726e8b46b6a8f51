/*
 * Runs the arena scene. Its assets come and go through GamingScenes.loadArena and recycleArena,
 * and createGameLogic builds an ArenaLogic from the "App", "Arean" and "SceneAnimType" map
 * entries. The three public getters pass on the reward, the battle report and the post entity held
 * by that logic, so other code can read them through this state.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.gamelogic.arena.ArenaLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

import org.json.JSONObject;

public class GameArena extends GameState {

	/**
	 * Each getter here casts mLogic to ArenaLogic. It throws ClassCastException if mLogic holds
	 * another logic type, and NullPointerException if mLogic is null.
	 */
	public JSONObject getJReward() {
		return ((ArenaLogic)mLogic).getJReward();
	}
	
	public JSONObject getJBattleReport() {
		return ((ArenaLogic)mLogic).getJBattleReport();
	}
	
	public PostEntity getArenaPostEntity(){
		return ((ArenaLogic)mLogic).getArenaPostEntity();
	}

	public GameArena(GameStateManager.GameScene sceneID, HashMap<String, Object> params,
			boolean isRoot) {
		super(sceneID, params, isRoot);
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadArena();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleArena();
	}

	@Override
	protected BaseGameLogic createGameLogic(
			HashMap<String, Object> CreateParams,
			SceneInterface simpleGameScene) {
		ArenaLogic logic = null;
		try {
			// The arena JSON is read under the key "Arean", spelled exactly as shown. If the
			// caller stored it under any other key, HashMap.get returns null, and null is what the
			// constructor receives.
			logic = new ArenaLogic(
					(GameApplication) CreateParams.get("App"),
					simpleGameScene,
					(JSONObject)CreateParams.get("Arean"),
					(Integer) CreateParams.get("SceneAnimType"));
		} catch (GameException e) {
			e.printStackTrace();
		}
		return logic;
	}

}
