/*
 * Makes SettingLogic the logic of this scene, taking only App and SceneAnimType from params. Both
 * resource hooks are empty, so no GamingScenes load or recycle happens for this scene, unlike the
 * scenes that load assets.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.more.SettingLogic;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

/**设置界面
 */
public class GameSetting extends GameState{
	public GameSetting(GameStateManager.GameScene eScene, HashMap<String, Object> params,
			boolean blTransition) {
		super(eScene, params, blTransition);
	}

	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> params,
			SceneInterface scene) {
		SettingLogic settingLogic = null;
		try {
			settingLogic = new SettingLogic((GameApplication) params.get("App"), scene,(Integer) params.get("SceneAnimType"));
		} catch (GameException e) {
			// A GameException is caught and printed, so the method returns null in that case.
			e.printStackTrace();
		}
		return settingLogic;
	}

	@Override
	protected void loadResource() throws GameException {
	}

	@Override
	protected void recycleResource() throws GameException {
	}
}
