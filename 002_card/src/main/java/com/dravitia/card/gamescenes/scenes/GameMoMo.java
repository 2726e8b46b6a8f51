/*
 * Binds the MoMo scene state to MoMoLogic and to the assets that GamingScenes loads with loadMomo
 * and releases with recycleMomo.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.momo.MoMoLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameMoMo extends GameState {

	public GameMoMo(GameStateManager.GameScene gameState, HashMap<String, Object> param,
					boolean isNeedFadeAlphaAnim) {
		super(gameState, param, isNeedFadeAlphaAnim);
	}

	/**
	 * Builds MoMoLogic from the "App" and "SceneAnimType" entries. A ClassCastException from a
	 * mistyped entry is not caught. A GameException is printed, and the method then returns null.
	 */
	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> param,
											SceneInterface scene) {
		MoMoLogic moMoLogic = null;
		try {
			moMoLogic = new MoMoLogic(
                    (GameApplication) param.get("App"), scene, (Integer) param.get("SceneAnimType"));
		} catch (GameException e) {
			e.printStackTrace();
		}
		return moMoLogic;
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadMomo();
	}

	@Override
	protected void recycleResource() throws GameException {
        GamingScenes.recycleMomo();
	}
}
