/*
 * Runs the break-update scene. It loads and frees its assets through GamingScenes.loadUpdate and
 * recycleUpdate, and createGameLogic builds a BreakUpdateLogic from the "App" and "SceneAnimType"
 * entries of the creation map.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.update.BreakUpdateLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameBreakUpdate extends GameState {
	
	public GameBreakUpdate(GameStateManager.GameScene sceneID, HashMap<String, Object> params,
			boolean isRoot) {
		super(sceneID, params, isRoot);
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadUpdate();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleUpdate();
	}

	@Override
	protected BaseGameLogic createGameLogic(
			HashMap<String, Object> CreateParams,
			SceneInterface simpleGameScene) {
		// If the constructor throws a GameException, a stack trace is printed and null is
		// returned. A wrongly typed map value instead raises ClassCastException to the caller.
		BreakUpdateLogic logic = null;
		try {
			logic = new BreakUpdateLogic(
					(GameApplication) CreateParams.get("App"),
					simpleGameScene,
					(Integer) CreateParams.get("SceneAnimType"));
		} catch (GameException e) {
			e.printStackTrace();
		}
		return logic;
	}

}
