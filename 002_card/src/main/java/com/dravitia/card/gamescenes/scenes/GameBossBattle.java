/*
 * Runs the boss battle scene. GamingScenes.loadBoss and recycleBoss manage its assets, and
 * createGameLogic builds a BossBeatLogic from the "App", "BossItem", "DailyFresh" and
 * "SceneAnimType" map entries. The public methods forward to that logic: they read the boss item
 * and the post entity, and they set its refresh flag.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.gamelogic.bossbattle.BossBeatLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

import org.json.JSONObject;

public class GameBossBattle extends GameState {
	
	public JSONObject getBossItem() {
		return ((BossBeatLogic)mLogic).getBossItem();
	}
	
	/**
	 * Passes the flag straight to BossBeatLogic.setneedrefresh; this class stores nothing itself.
	 */
	public void setneedrefresh(boolean isrefresh) {
		((BossBeatLogic)mLogic).setneedrefresh(isrefresh);
	}
	
	public PostEntity getPostEntity() {
		return ((BossBeatLogic)mLogic).getPostEntity();
	}
	
	public GameBossBattle(GameStateManager.GameScene sceneID, HashMap<String, Object> params,
			boolean isRoot) {
		super(sceneID, params, isRoot);
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadBoss();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleBoss();
	}

	@Override
	protected BaseGameLogic createGameLogic(
			HashMap<String, Object> CreateParams,
			SceneInterface simpleGameScene) {
		BossBeatLogic logic = null;
		try {
			JSONObject bossitem = (JSONObject) CreateParams.get("BossItem");
			// SceneAnimType and DailyFresh are unboxed to int and boolean, so a missing entry
			// throws NullPointerException, which goes past the GameException catch. Note that the
			// constructor takes them in the reverse order, with the fresh flag before the
			// animation type.
			int Type = (Integer) CreateParams.get("SceneAnimType");
			boolean bfresh_data = (Boolean) CreateParams.get("DailyFresh");
			logic = new BossBeatLogic(
					(GameApplication) CreateParams.get("App"),
					simpleGameScene,
					bossitem, bfresh_data, Type);
		} catch (GameException e) {
			e.printStackTrace();
		}
		return logic;
	}

}
