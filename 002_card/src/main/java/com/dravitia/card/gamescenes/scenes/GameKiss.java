/*
 * Binds a kiss scene state to KissLogic and to the kiss assets held by GamingScenes. The logic is
 * built from the shared parameter map, and the asset load in loadResource is undone by
 * recycleResource.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.daily.KissLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameKiss extends GameState {

	public GameKiss(GameStateManager.GameScene gameState, HashMap<String, Object> param,
                    boolean isNeedFadeAlphaAnim) {
		super(gameState, param, isNeedFadeAlphaAnim);
	}

	/**
	 * Casts the "App" entry to GameApplication and "SceneAnimType" to Integer, and a mismatched
	 * type throws ClassCastException past this catch. A GameException from KissLogic is only
	 * printed, so the method then returns null.
	 */
	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> param,
											SceneInterface scene) {
		KissLogic kissLogic = null;
		try {
			kissLogic = new KissLogic(
                    (GameApplication) param.get("App"), scene, (Integer) param.get("SceneAnimType"));
		} catch (GameException e) {
			e.printStackTrace();
		}
		return kissLogic;
	}

	@Override
	protected void loadResource() throws GameException {
        GamingScenes.loadKiss();
	}

	@Override
	protected void recycleResource() throws GameException {
        GamingScenes.recycleKiss();
	}
}
