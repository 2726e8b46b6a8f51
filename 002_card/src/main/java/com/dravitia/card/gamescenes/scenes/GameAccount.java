/*
 * Runs the account scene as a GameState. loadResource and recycleResource load and free its assets
 * through GamingScenes. createGameLogic builds an AccountLogic from the creation map, reading the
 * GameApplication under "App" and an Integer under "SceneAnimType".
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.more.AccountLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameAccount extends GameState {

	public GameAccount(GameStateManager.GameScene sceneID, HashMap<String, Object> params,
			boolean isRoot) {
		super(sceneID, params, isRoot);
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadAccount();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleAccount();
	}

	@Override
	protected BaseGameLogic createGameLogic(
			HashMap<String, Object> CreateParams,
			SceneInterface simpleGameScene) {
		AccountLogic logic = null;
		// The catch takes any Exception, including a ClassCastException from a wrongly typed map
		// value, so every failure here prints a stack trace and the method returns null instead of
		// throwing.
		try {
			logic = new AccountLogic(
					(GameApplication) CreateParams.get("App"),
					simpleGameScene,
					(Integer) CreateParams.get("SceneAnimType"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logic;
	}

}
