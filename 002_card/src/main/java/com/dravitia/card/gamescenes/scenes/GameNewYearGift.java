/*
 * Links the new-year gift scene state to NewYearLogic and to the gift assets that GamingScenes
 * loads and recycles for it.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.newyear.NewYearLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameNewYearGift extends GameState {

	public GameNewYearGift(GameStateManager.GameScene gameState, HashMap<String, Object> param,
                           boolean isNeedFadeAlphaAnim) {
		super(gameState, param, isNeedFadeAlphaAnim);
	}

	/**
	 * Reads "App" as GameApplication and "SceneAnimType" as Integer. A mistyped entry throws
	 * ClassCastException past this catch. If NewYearLogic throws GameException, the trace is
	 * printed and null is returned.
	 */
	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> param,
											SceneInterface scene) {
		NewYearLogic newYearLogic = null;
		try {
			newYearLogic = new NewYearLogic(
                    (GameApplication) param.get("App"), scene, (Integer) param.get("SceneAnimType"));
		} catch (GameException e) {
			e.printStackTrace();
		}
		return newYearLogic;
	}

	@Override
	protected void loadResource() throws GameException {
        GamingScenes.loadNewYearGift();
	}
	/**
	 * Releases the same asset set that loadResource loads, through the matching recycleNewYearGift
	 * call.
	 */
	@Override
	protected void recycleResource() throws GameException {
        GamingScenes.recycleNewYearGift();
	}
}
