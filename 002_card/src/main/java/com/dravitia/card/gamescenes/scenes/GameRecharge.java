/*
 * Connects RechargeLogic to the GameState lifecycle. createGameLogic builds it from the App and
 * SceneAnimType parameters, and the load and recycle hooks call GamingScenes.loadRecharge and
 * recycleRecharge.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.recharge.RechargeLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

/**充值界面
 */
public class GameRecharge extends GameState{
	
	public GameRecharge(GameStateManager.GameScene eScene, HashMap<String, Object> params,
			boolean blTransition) {
		super(eScene, params, blTransition);
	}

	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> params, SceneInterface scene) {
		RechargeLogic recharge = null;
		try {
			// App is cast to GameApplication, so any other object stored there throws
			// ClassCastException. That exception leaves this method, since only GameException is
			// caught.
			recharge = new RechargeLogic((GameApplication) params.get("App"),
					scene,(Integer) params.get("SceneAnimType"));
		} catch (GameException e) {
			// The failure is printed and null is returned.
			e.printStackTrace();
		}
		return recharge;
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadRecharge();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleRecharge();		
	}
}
