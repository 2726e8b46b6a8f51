/*
 * Links the new-year raid scene to NewYearRaidLogic and to the raid assets in GamingScenes. It
 * also exposes the logic's PostEntity to callers through getPostEntity.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.gamelogic.newyear.NewYearRaidLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameNewYearRaid extends GameState {

    public GameNewYearRaid(GameStateManager.GameScene gameState, HashMap<String, Object> param,
                           boolean isNeedFadeAlphaAnim) {
        super(gameState, param, isNeedFadeAlphaAnim);
    }

    /**
     * Builds NewYearRaidLogic from the "App" and "SceneAnimType" entries. A wrong type in either
     * throws ClassCastException uncaught, while a GameException is printed and leaves the result
     * null.
     */
    @Override
    protected BaseGameLogic createGameLogic(HashMap<String, Object> param,
                                            SceneInterface scene) {
        NewYearRaidLogic newYearRaidLogic = null;
        try {
            newYearRaidLogic = new NewYearRaidLogic(
                    (GameApplication) param.get("App"), scene, (Integer)param.get("SceneAnimType"));
        } catch (GameException e) {
            e.printStackTrace();
        }
        return newYearRaidLogic;
    }

    /**
     * Casts mLogic to NewYearRaidLogic on every call. If mLogic holds another type, this throws
     * ClassCastException, and if it is null, the call throws NullPointerException.
     */
    public PostEntity getPostEntity() {
        return ((NewYearRaidLogic)mLogic).getPostEntity();
    }
    @Override
    protected void loadResource() throws GameException {
        GamingScenes.loadNewYearRaid();
    }

    @Override
    protected void recycleResource() throws GameException {
        GamingScenes.recycleNewYearRaid();
    }
}
