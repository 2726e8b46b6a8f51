/*
 * Runs the new feedback scene. It hands the JSONObject stored under "NewFeedback" to
 * NewFeedbackLogic together with the application and animation type. It also loads and recycles
 * the feedback assets and lets callers read the feedback back through getFeedback.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.more.NewFeedbackLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

import org.json.JSONObject;

public class GameNewFeedback extends GameState {

	public GameNewFeedback(GameStateManager.GameScene gameState, HashMap<String, Object> param,
                           boolean isNeedFadeAlphaAnim) {
		super(gameState, param, isNeedFadeAlphaAnim);
	}

	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> param,
			SceneInterface scene) {
        NewFeedbackLogic logic = null;
		try {
            // The "NewFeedback" entry must be a JSONObject or absent; an absent key passes null
            // on. Any other type throws ClassCastException, which is not caught below. Only
            // GameException is caught, yielding a null result.
            JSONObject feedback = (JSONObject) param.get("NewFeedback");
			logic = new NewFeedbackLogic((GameApplication) param.get("App"),
                    feedback, scene, (Integer) param.get("SceneAnimType"));
		} catch (GameException e) {
			e.printStackTrace();
		}
		return logic;
	}

	@Override
	protected void loadResource() throws GameException {
        GamingScenes.loadFeedBack();
	}

	@Override
	protected void recycleResource() throws GameException {
        GamingScenes.recycleFeedBack();
	}

    /**
     * Casts mLogic to NewFeedbackLogic on every call, so this throws ClassCastException if mLogic
     * holds another type.
     */
    public JSONObject getFeedback() {
        return ((NewFeedbackLogic)mLogic).getFeedback();
    }
}
