/*
 * Runs the boss ranking scene, which has empty resource hooks and so loads or frees nothing.
 * createGameLogic builds a BossRankLogic from the "App", "BossItem" and "SceneAnimType" map
 * entries, and getBossItem reads the boss item back from that logic.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.bossbattle.BossRankLogic;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

import org.json.JSONObject;

public class GameBossRank extends GameState {
	
	/**
	 * Requires mLogic to hold a BossRankLogic, since the cast throws for any other type.
	 */
	public JSONObject getBossItem() {
		return ((BossRankLogic)mLogic).getBossItem();
	}
	
	public GameBossRank(GameStateManager.GameScene sceneID, HashMap<String, Object> params,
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
		BossRankLogic logic = null;
		try {
			JSONObject bossitem = (JSONObject) CreateParams.get("BossItem");
			// SceneAnimType is unboxed to int, so a missing entry throws NullPointerException
			// rather than returning null.
			int Type = (Integer) CreateParams.get("SceneAnimType");
			// BossRankLogic takes the boss item before the scene interface, which is the reverse
			// of BossBeatLogic's order.
			logic = new BossRankLogic(
					(GameApplication) CreateParams.get("App"),
					bossitem,
					simpleGameScene,
					Type);
		} catch (GameException e) {
			e.printStackTrace();
		}
		return logic;
	}
	
}
