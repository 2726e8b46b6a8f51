/*
 * Creates a SkillMainLogic as this scene's logic and loads and recycles its assets through
 * GamingScenes.loadSkillMain and recycleSkillMain. Only App and SceneAnimType are taken from
 * params.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.skillchip.SkillMainLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

/**技能主界面
 */
public class GameSkillMain extends GameState{
	public GameSkillMain(GameStateManager.GameScene eScene, HashMap<String, Object> params,
			boolean blTransition) {
		super(eScene, params, blTransition);
	}

	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> params, SceneInterface scene) {
		SkillMainLogic sml = null;
		try {
			// Both casts run before the constructor. A value of the wrong type throws
			// ClassCastException, which is not caught below.
			sml = new SkillMainLogic((GameApplication) params.get("App"),scene,(Integer) params.get("SceneAnimType"));
		} catch (GameException e) {
			// On GameException the method prints the trace and returns null.
			e.printStackTrace();
		}
		return sml;
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadSkillMain();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleSkillMain();
	}
}
