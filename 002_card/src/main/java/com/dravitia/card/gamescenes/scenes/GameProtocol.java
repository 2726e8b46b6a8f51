/*
 * Connects ProtocolLogic to the GameState lifecycle. createGameLogic builds it from the App and
 * SceneAnimType entries of params. Both resource hooks are empty, so this scene loads and recycles
 * no GamingScenes assets.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.more.ProtocolLogic;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameProtocol extends GameState{
	public GameProtocol(GameStateManager.GameScene eScene, HashMap<String, Object> params,
			boolean blTransition) {
		super(eScene, params, blTransition);
	}

	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> params,
			SceneInterface scene) {
		ProtocolLogic protocol = null;
		try {
			protocol = new ProtocolLogic((GameApplication) params.get("App"), scene,(Integer) params.get("SceneAnimType"));
		} catch (GameException e) {
			// A GameException from the constructor is only printed, which leaves null as the
			// returned logic.
			e.printStackTrace();
		}
		return protocol;
	}

	@Override
	protected void loadResource() throws GameException {
	}

	@Override
	protected void recycleResource() throws GameException {
	}
}
