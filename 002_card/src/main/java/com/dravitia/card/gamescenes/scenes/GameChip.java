/*
 * Runs the skill chip scene. Its assets are loaded and freed through GamingScenes.loadChips and
 * recycleChips, and createGameLogic builds a SkillChipLogic from the "App" and "SceneAnimType"
 * entries of the creation map.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.skillchip.SkillChipLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameChip extends GameState {
	
	public GameChip(GameStateManager.GameScene sceneID, HashMap<String, Object> params,
			boolean isRoot) {
		super(sceneID, params, isRoot);
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadChips();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleChips();
	}

	@Override
	protected BaseGameLogic createGameLogic(
			HashMap<String, Object> CreateParams,
			SceneInterface simpleGameScene) {
		SkillChipLogic logic = null;
		try {
			// Unboxing to int means a missing "SceneAnimType" throws NullPointerException. The
			// catch below takes any Exception, so that case, like any other failure, prints a
			// trace and returns null.
			int mSceneAnimType = (Integer) CreateParams.get("SceneAnimType");
			logic = new SkillChipLogic(
					(GameApplication) CreateParams.get("App"),
					simpleGameScene, 
					mSceneAnimType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logic;
	}

}
