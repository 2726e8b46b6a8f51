/*
 * Pairs a love scene state with LoveLogic and with the love assets in GamingScenes. The logic
 * comes from the parameter map, and the assets loaded by loadResource are released by
 * recycleResource.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.love.LoveLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameLove extends GameState {

	public GameLove(GameStateManager.GameScene gameState, HashMap<String, Object> param,
					boolean isNeedFadeAlphaAnim) {
		super(gameState, param, isNeedFadeAlphaAnim);
	}

	/**
	 * Needs "App" as a GameApplication and "SceneAnimType" as an Integer in the map. A wrong type
	 * throws ClassCastException, which escapes this catch, while a GameException from LoveLogic
	 * makes the result null.
	 */
	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> param,
											SceneInterface scene) {
		LoveLogic loveLogic = null;
		try {
			loveLogic = new LoveLogic(
                    (GameApplication) param.get("App"), scene, (Integer) param.get("SceneAnimType"));
		} catch (GameException e) {
			e.printStackTrace();
		}
		return loveLogic;
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadLove();
	}

	@Override
	protected void recycleResource() throws GameException {
        GamingScenes.recycleLove();
	}
}
