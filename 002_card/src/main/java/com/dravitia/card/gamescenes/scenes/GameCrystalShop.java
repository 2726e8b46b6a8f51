/*
 * Runs the crystal shop scene. Its assets are loaded and freed through GamingScenes.loadQmShop and
 * recycleQmShop, and createGameLogic builds a CrystalShopLogic from the "App" and "SceneAnimType"
 * map entries.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.daily.CrystalShopLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameCrystalShop extends GameState {
	
	public GameCrystalShop(GameStateManager.GameScene sceneID, HashMap<String, Object> params,
			boolean isRoot) {
		super(sceneID, params, isRoot);
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadQmShop();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleQmShop();
	}

	@Override
	protected BaseGameLogic createGameLogic(
			HashMap<String, Object> CreateParams,
			SceneInterface simpleGameScene) {
		// A GameException from the constructor is printed and turned into a null return. Other
		// exceptions, such as a bad cast, reach the caller.
		CrystalShopLogic logic = null;
		try {
			logic = new CrystalShopLogic(
					(GameApplication) CreateParams.get("App"),
					simpleGameScene, 
					(Integer) CreateParams.get("SceneAnimType"));
		} catch (GameException e) {
			e.printStackTrace();
		}
		return logic;
	}

}
