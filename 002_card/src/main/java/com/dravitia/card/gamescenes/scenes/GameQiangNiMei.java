/*
 * Creates a QiangNiMeiLogic for this scene, wraps it with GamingScenes.loadGrab and recycleGrab,
 * and lets callers fetch the PostEntity the logic holds. The logic is built from the App and
 * SceneAnimType entries of params.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.gamelogic.daily.QiangNiMeiLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameQiangNiMei extends GameState{
	public GameQiangNiMei(GameStateManager.GameScene eScene, HashMap<String, Object> params,
			boolean blTransition) {
		super(eScene, params, blTransition);
	}

	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> params, SceneInterface scene) {
		QiangNiMeiLogic qiangnimei = null;
		try {
			qiangnimei = new QiangNiMeiLogic((GameApplication) params.get("App"),
					scene,(Integer) params.get("SceneAnimType"));
		} catch (GameException e) {
			// If construction throws GameException, the stack trace is printed and null is
			// returned.
			e.printStackTrace();
		}
		return qiangnimei;
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadGrab();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleGrab();
	}
	
	/**
	 * Casts the inherited mLogic, so this throws when mLogic is null or is not a QiangNiMeiLogic.
	 */
	public PostEntity getPostEntity(){
		return ((QiangNiMeiLogic) mLogic).getPostEntity();
	}
}
