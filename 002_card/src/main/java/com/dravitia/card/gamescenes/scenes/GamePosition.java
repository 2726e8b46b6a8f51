/*
 * Builds a ChangePositionLogic from the scene's parameter map and lets callers read its results.
 * createGameLogic reads StageID, AreaID, SkillID, ArenaPostEntity, App and SceneAnimType from
 * params. The two resource hooks pass asset work to the GamingScenes position routines. The five
 * accessors read from the inherited mLogic, so they work only while it holds a
 * ChangePositionLogic.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.gamelogic.changeposition.ChangePositionLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

import org.json.JSONObject;

public class GamePosition extends GameState{
	public GamePosition(GameStateManager.GameScene eScene, HashMap<String, Object> params,
			boolean blTransition) {
		super(eScene, params, blTransition);
	}

	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> params, SceneInterface scene) {
		ChangePositionLogic changePositionLogic = null;
		try {
			// A missing StageID or AreaID unboxes null into int and throws NullPointerException. A
			// value of the wrong type throws ClassCastException. Only GameException is caught, so
			// neither is handled here.
			int idx = (Integer) params.get("StageID");
			int areaID = (Integer) params.get("AreaID");
			String arenataid = (String) params.get("SkillID");
			PostEntity arenapostentity = (PostEntity) params
					.get("ArenaPostEntity");
			changePositionLogic = new ChangePositionLogic((GameApplication) params.get("App"),
					areaID, idx,arenataid,arenapostentity,scene,(Integer) params.get("SceneAnimType"));
		} catch (GameException e) {
			// On GameException the stack trace is printed and null is returned in place of a
			// logic.
			e.printStackTrace();
		}
		return changePositionLogic;
	}

	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadPosition();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recyclePosition();
	}
	
	/**
	 * Each accessor casts mLogic, so it throws when mLogic is null or is not a
	 * ChangePositionLogic.
	 */
	public int toStage() throws GameException{
		return ((ChangePositionLogic) mLogic).getStageid();
	}
	public int toArea() throws GameException{
		return ((ChangePositionLogic) mLogic).getAreaID();
	}
	public JSONObject getBattlReport() {
		return ((ChangePositionLogic) mLogic).getBattlReport();
	}
	public JSONObject getReward(){
		return ((ChangePositionLogic) mLogic).getReward();
	}
	public JSONObject getStarReward(){
		return ((ChangePositionLogic) mLogic).getStarReward();
	}
}
