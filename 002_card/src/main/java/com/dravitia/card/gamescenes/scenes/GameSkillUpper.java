/*
 * Builds a SkillUpperLogic from the App and SceneAnimType parameters. It uses
 * GamingScenes.loadChipschoose and recycleChipschoose for its assets, the same routines that
 * GameSkillChange calls.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.SkillUpper.SkillUpperLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameSkillUpper extends GameState{

	public GameSkillUpper(GameStateManager.GameScene eScene, HashMap<String, Object> params,
			boolean blTransition) {
		super(eScene, params, blTransition);
	}

	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> params,SceneInterface scene) {
		SkillUpperLogic sul = null;
		try {
			sul = new SkillUpperLogic((GameApplication) params.get("App"),scene,(Integer) params.get("SceneAnimType"));
		} catch (GameException e) {
			// A GameException is printed and null is returned in place of the logic.
			e.printStackTrace();
		}
		return sul;
	}

	@Override
	protected void loadResource() throws GameException {
		// This routine is shared with GameSkillChange, so editing it changes asset loading for
		// both scenes.
		GamingScenes.loadChipschoose();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleChipschoose();
	}	
}
