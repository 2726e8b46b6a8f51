/*
 * Runs the chat scene. Its assets are loaded and freed through GamingScenes.loadChat and
 * recycleChat, and createGameLogic builds a ChatLogic from the "App" and "SceneAnimType" entries
 * of the creation map.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.chat.ChatLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameChat extends GameState {
	
	public GameChat(GameStateManager.GameScene sceneID, HashMap<String, Object> params,
			boolean isRoot) {
		super(sceneID, params, isRoot);
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadChat();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleChat();
	}

	@Override
	protected BaseGameLogic createGameLogic(
			HashMap<String, Object> CreateParams,
			SceneInterface simpleGameScene) {
		// Only GameException is caught, and it leads to a null return. Cast failures on the map
		// values pass through to the caller.
		ChatLogic logic = null;
		try {
			logic = new ChatLogic(
					(GameApplication) CreateParams.get("App"),
					simpleGameScene,
					(Integer) CreateParams.get("SceneAnimType"));
		} catch (GameException e) {
			e.printStackTrace();
		}
		return logic;
	}

}
