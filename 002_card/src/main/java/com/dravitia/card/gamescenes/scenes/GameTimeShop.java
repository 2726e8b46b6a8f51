/*
 * Supplies a TimeShopLogic built from the App and SceneAnimType entries of params as this scene's
 * logic. Both resource hooks are empty, so no GamingScenes assets are loaded or recycled.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.mainmenulogic.TimeShopLogic;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

/**限时商店
 */
public class GameTimeShop extends GameState{
	public GameTimeShop(GameStateManager.GameScene eScene, HashMap<String, Object> params,
			boolean blTransition) {
		super(eScene, params, blTransition);
	}

	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> params, SceneInterface scene) {
		TimeShopLogic timeshop = null;
		try {
			timeshop = new TimeShopLogic((GameApplication) params.get("App"),
					scene,(Integer) params.get("SceneAnimType"));
		} catch (GameException e) {
			// A GameException during construction is printed and turns into a null return; other
			// exceptions propagate.
			e.printStackTrace();
		}
		return timeshop;
	}

	@Override
	protected void loadResource() throws GameException {
	}

	@Override
	protected void recycleResource() throws GameException {
	}
}
