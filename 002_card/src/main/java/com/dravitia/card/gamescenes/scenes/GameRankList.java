/*
 * Supplies a RankListLogic as this scene's logic. It pairs the logic with
 * GamingScenes.loadRankList on load and recycleRankList on recycle. Only the App and SceneAnimType
 * entries of params are read.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.ranklist.RankListLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

/**排行榜界面
 */
public class GameRankList extends GameState{
	public GameRankList(GameStateManager.GameScene eScene, HashMap<String, Object> params,
			boolean blTransition) {
		super(eScene, params, blTransition);
	}

	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> params, SceneInterface scene) {
		RankListLogic ranglist = null;
		try {
			// A SceneAnimType value that is not an Integer throws ClassCastException. The
			// GameException catch below does not handle it.
			ranglist = new RankListLogic((GameApplication) params.get("App"),
					scene,(Integer) params.get("SceneAnimType"));
		} catch (GameException e) {
			// On GameException the caller receives null.
			e.printStackTrace();
		}
		return ranglist;
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadRankList();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleRankList();
	}
}
