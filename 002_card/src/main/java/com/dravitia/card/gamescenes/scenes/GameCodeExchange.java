/*
 * Runs the code exchange scene. Its assets are loaded and freed through
 * GamingScenes.loadCodeExchange and recycleCodeExchange, and createGameLogic builds a
 * CodeExchangeLogic from the "App" and "SceneAnimType" map entries.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.more.CodeExchangeLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameCodeExchange extends GameState {
	
	public GameCodeExchange(GameStateManager.GameScene sceneID, HashMap<String, Object> params,
			boolean isRoot) {
		super(sceneID, params, isRoot);
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadCodeExchange();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleCodeExchange();
	}

	@Override
	protected BaseGameLogic createGameLogic(
			HashMap<String, Object> CreateParams,
			SceneInterface simpleGameScene) {
		// A GameException from the constructor leaves logic null, and null is returned. A
		// ClassCastException from a wrongly typed map value is not caught.
		CodeExchangeLogic logic = null;
		try {
			logic = new CodeExchangeLogic(
					(GameApplication) CreateParams.get("App"),
					simpleGameScene, 
					(Integer) CreateParams.get("SceneAnimType"));
		} catch (GameException e) {
			e.printStackTrace();
		}
		return logic;
	}

}
