/*
 * Links the open-girl scene state to OpenGirlLogic and to the open-girl assets loaded and recycled
 * through GamingScenes.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.loginlogic.OpenGirlLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameOpenGirl extends GameState {

	public GameOpenGirl(GameStateManager.GameScene gameState, HashMap<String, Object> param,
                        boolean isNeedFadeAlphaAnim) {
		super(gameState, param, isNeedFadeAlphaAnim);
	}

	/**
	 * Like the login scene, this passes only the application and the scene, so "SceneAnimType" is
	 * not read. A non-GameApplication "App" value throws ClassCastException uncaught. A
	 * GameException is printed, and null is returned.
	 */
	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> param,
			SceneInterface scene) {
		OpenGirlLogic openGirlLogic = null;
		try {
            openGirlLogic = new OpenGirlLogic((GameApplication) param.get("App"), scene);
		} catch (GameException e) {
			e.printStackTrace();
		}
		return openGirlLogic;
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadOpenGirl();
	}

	@Override
	protected void recycleResource() throws GameException {
        GamingScenes.recycleOpenGirl();
	}
}
