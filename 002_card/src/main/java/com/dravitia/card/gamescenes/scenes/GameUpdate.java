/*
 * Provides an UpdateLogic for this scene, built from the App and SceneAnimType parameters.
 * GamingScenes.loadUpdate and recycleUpdate serve as the load and recycle hooks.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.update.UpdateLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

/**活动界面
 */
public class GameUpdate extends GameState{
	public GameUpdate(GameStateManager.GameScene eScene, HashMap<String, Object> params,
			boolean blTransition) {
		super(eScene, params, blTransition);
	}

	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> params, SceneInterface scene) {
		UpdateLogic update = null;
		try {
			// Both values are cast before the call, so a wrong type throws ClassCastException,
			// which the catch does not handle.
			update = new UpdateLogic((GameApplication) params.get("App"),scene,(Integer) params.get("SceneAnimType"));
		} catch (GameException e) {
			// On GameException the trace is printed and null is returned.
			e.printStackTrace();
		}
		return update;
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadUpdate();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleUpdate();
	}
}
