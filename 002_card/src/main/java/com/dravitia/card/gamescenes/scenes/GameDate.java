/*
 * Runs the date scene. Its assets are loaded and freed through GamingScenes.loadDateImg and
 * recycleDateImg, and createGameLogic builds a DateLogic from the "App" and "SceneAnimType"
 * entries of the creation map.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.daily.DateLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameDate extends GameState {
	
	public GameDate(GameStateManager.GameScene sceneID, HashMap<String, Object> params,
			boolean isRoot) {
		super(sceneID, params, isRoot);
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadDateImg();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleDateImg();
	}

	@Override
	protected BaseGameLogic createGameLogic(
			HashMap<String, Object> CreateParams,
			SceneInterface simpleGameScene) {
		// A GameException from the constructor is printed and turned into a null return. Cast
		// failures on the map values pass through to the caller.
		DateLogic logic = null;
		try {
			logic = new DateLogic(
					(GameApplication) CreateParams.get("App"),
					simpleGameScene,
					(Integer) CreateParams.get("SceneAnimType"));
		} catch (GameException e) {
			e.printStackTrace();
		}
		return logic;
	}

}
