/*
 * Runs the arena exchange scene. GamingScenes loads and frees its assets, and createGameLogic
 * builds an ArenaExchangeLogic from the "App", "Items" and "SceneAnimType" map entries.
 * getArenaPostEntity then exposes the post entity held by that logic.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.gamelogic.arena.ArenaExchangeLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

import org.json.JSONArray;

public class GameArenaExchange extends GameState {
	
	/**
	 * Casts mLogic to ArenaExchangeLogic, so it needs mLogic to hold that type and to be non-null.
	 */
	public PostEntity getArenaPostEntity(){
		return ((ArenaExchangeLogic)mLogic).getArenaPostEntity();
	}
	
	public GameArenaExchange(GameStateManager.GameScene sceneID, HashMap<String, Object> params,
			boolean isRoot) {
		super(sceneID, params, isRoot);
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadArenaExchange();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleArenaExchange();
	}

	@Override
	protected BaseGameLogic createGameLogic(
			HashMap<String, Object> CreateParams,
			SceneInterface simpleGameScene) {
		ArenaExchangeLogic logic = null;
		try {
			// "Items" must map to a JSONArray; a JSONObject there throws ClassCastException, which
			// the GameException catch does not handle.
			logic = new ArenaExchangeLogic(
					(GameApplication) CreateParams.get("App"),
					simpleGameScene,
					(JSONArray) CreateParams.get("Items"),
					(Integer) CreateParams.get("SceneAnimType"));
		} catch (GameException e) {
			e.printStackTrace();
		}
		return logic;
	}

}
