/*
 * Builds a SkillChangeLogic from the App and SceneAnimType parameters. Its assets are handled by
 * GamingScenes.loadChipschoose and recycleChipschoose, the same pair that GameSkillUpper uses.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.skillchange.SkillChangeLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

/**技能更换界面
 */
public class GameSkillChange extends GameState{

	public GameSkillChange(GameStateManager.GameScene eScene, HashMap<String, Object> params,
			boolean blTransition) {
		super(eScene, params, blTransition);
	}

	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> params, SceneInterface scene) {
		SkillChangeLogic scl = null;
		try {
			scl = new SkillChangeLogic((GameApplication) params.get("App"),scene,(Integer) params.get("SceneAnimType"));
		} catch (GameException e) {
			// When the constructor throws GameException, the stack trace is printed and null is
			// returned.
			e.printStackTrace();
		}
		return scl;
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadChipschoose();
	}

	@Override
	protected void recycleResource() throws GameException {
		// GameSkillUpper calls this same recycle routine, so a change here affects both scenes.
		GamingScenes.recycleChipschoose();
	}
}
