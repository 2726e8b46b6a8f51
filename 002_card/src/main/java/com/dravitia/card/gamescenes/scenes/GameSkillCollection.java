/*
 * Gives this scene a SkillCollectionLogic built from the App and SceneAnimType entries of params.
 * It wraps the logic with GamingScenes.loadSkillCollection and recycleSkillCollection, and uses
 * nothing else from params.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.more.SkillCollectionLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

/**技能组合界面
 */
public class GameSkillCollection extends GameState{

	public GameSkillCollection(GameStateManager.GameScene eScene,
			HashMap<String, Object> params, boolean blTransition) {
		super(eScene, params, blTransition);
	}

	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> params, SceneInterface scene) {
		SkillCollectionLogic scl = null;
		try {
			// A value of the wrong type under App or SceneAnimType throws ClassCastException,
			// which is not caught by the GameException handler.
			scl = new SkillCollectionLogic((GameApplication) params.get("App"),
					scene,(Integer) params.get("SceneAnimType"));
		} catch (GameException e) {
			// The GameException is printed and null becomes the returned logic.
			e.printStackTrace();
		}
		return scl;
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadSkillCollection();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleSkillCollection();		
	}
}
