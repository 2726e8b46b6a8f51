/*
 * Runs the add-friend scene as a GameState that loads and frees no assets of its own, since both
 * resource hooks are empty. Its only work is building an AddFriendLogic from the "App" and
 * "SceneAnimType" entries of the creation map.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.friend.AddFriendLogic;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameAddFriend extends GameState {

	public GameAddFriend(GameStateManager.GameScene sceneID, HashMap<String, Object> params,
			boolean isRoot) {
		super(sceneID, params, isRoot);
	}

	@Override
	protected void loadResource() throws GameException {
		
	}

	@Override
	protected void recycleResource() throws GameException {
		
	}

	@Override
	protected BaseGameLogic createGameLogic(
			HashMap<String, Object> CreateParams,
			SceneInterface simpleGameScene) {
		AddFriendLogic logic = null;
		// Only GameException is caught, and it leads to a null return. A ClassCastException from a
		// wrongly typed map value is not caught and reaches the caller.
		try {
			logic = new AddFriendLogic(
					(GameApplication) CreateParams.get("App"),
					simpleGameScene,
					(Integer) CreateParams.get("SceneAnimType"));
		} catch (GameException e) {
			e.printStackTrace();
		}
		return logic;
	}

}
