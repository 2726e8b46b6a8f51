/*
 * Links the PCard scene state to PCardLogic and to the asset set that GamingScenes loads with
 * loadUpdate and releases with recycleUpdate.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.update.PCardLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GamePCard extends GameState {

	public GamePCard(GameStateManager.GameScene gameState, HashMap<String, Object> param,
					 boolean isNeedFadeAlphaAnim) {
		super(gameState, param, isNeedFadeAlphaAnim);
	}

	/**
	 * Casts "App" to GameApplication and "SceneAnimType" to Integer, and a mistyped entry throws
	 * ClassCastException, which this catch does not handle. A GameException from PCardLogic is
	 * printed, and null is returned.
	 */
	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> param,
											SceneInterface scene) {
		PCardLogic pCardLogic = null;
		try {
			pCardLogic = new PCardLogic(
                    (GameApplication) param.get("App"), scene, (Integer) param.get("SceneAnimType"));
		} catch (GameException e) {
			e.printStackTrace();
		}
		return pCardLogic;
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
