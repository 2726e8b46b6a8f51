/*
 * Connects the main menu scene state to MainLogic and to the main assets in GamingScenes. Unlike
 * the other logic-backed scenes here, it passes a "NeedRefresh" flag to its logic rather than
 * "SceneAnimType".
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.mainmenulogic.MainLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameMain extends GameState {

	public GameMain(GameStateManager.GameScene gameState, HashMap<String, Object> param,
                    boolean isNeedFadeAlphaAnim) {
		super(gameState, param, isNeedFadeAlphaAnim);
	}

	/**
	 * "NeedRefresh" is cast to Boolean, and a non-Boolean value throws ClassCastException, which
	 * this catch does not handle. A GameException from MainLogic is printed and null is returned.
	 */
	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> param,
			SceneInterface scene) {
        MainLogic mainLogic = null;
		try {
            mainLogic = new MainLogic((GameApplication) param.get("App"), scene,
                    (Boolean)param.get("NeedRefresh"));
		} catch (GameException e) {
			e.printStackTrace();
		}
        return mainLogic;
	}

    public void showAnnouncement() {

    }

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadMain();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleMain();
	}
}
