/*
 * Runs the daily activity scene. Its assets are loaded and freed through GamingScenes.loadActivity
 * and recycleActivity, and createGameLogic builds a DailyActivityLogic from the "App" and
 * "SceneAnimType" map entries. The public methods forward to that logic to read the target stage
 * and area, a skill id, a battle report, a reward and a boss item.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.daily.DailyActivityLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

import org.json.JSONObject;

public class GameDaily extends GameState {
	
	/**
	 * toStage, toArea and getSkillID pass on any GameException from DailyActivityLogic unchanged.
	 * All of these accessors need mLogic to hold a DailyActivityLogic, or the cast throws.
	 */
	public int toStage() throws GameException {
		return  ((DailyActivityLogic)mLogic).toStage();
		
	}
	
	public int toArea() throws GameException{
		return ((DailyActivityLogic) mLogic).toArea();
	}
	
	/**
	 * The logic's method is getSkillid; this state exposes it as getSkillID.
	 */
	public String getSkillID() throws GameException{
		return ((DailyActivityLogic) mLogic).getSkillid();
	}
	
	public JSONObject getBattlReport(){
		return ((DailyActivityLogic)mLogic).getBattlReport();
	}
	
	public JSONObject getReward(){
		return ((DailyActivityLogic)mLogic).getReward();
	}
	
	public JSONObject getBossitem(){
		return ((DailyActivityLogic)mLogic).getBossitem();
	}
	public GameDaily(GameStateManager.GameScene sceneID, HashMap<String, Object> params,
			boolean isRoot) {
		super(sceneID, params, isRoot);
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadActivity();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleActivity();
	}

	@Override
	protected BaseGameLogic createGameLogic(
			HashMap<String, Object> CreateParams,
			SceneInterface simpleGameScene) {
		DailyActivityLogic logic = null;
		try {
			// Unboxing to int throws NullPointerException if "SceneAnimType" is missing. The broad
			// catch below turns that, and any constructor failure, into a printed trace and a null
			// return.
			int mSceneAnimType = (Integer) CreateParams.get("SceneAnimType");
			logic = new DailyActivityLogic(
					(GameApplication) CreateParams.get("App"),
					simpleGameScene,
					mSceneAnimType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logic;
	}

}
