/*
 * Scene state for the feedback list. createGameLogic builds a FeedbackLogic from the "App",
 * "Feedbacks" and "SceneAnimType" entries of the parameter map. loadResource and recycleResource
 * go through GamingScenes, and getFeedback reads the current feedback object back from the logic
 * held in the inherited mLogic field.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.more.FeedbackLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameFeedback extends GameState
{
    public GameFeedback(GameStateManager.GameScene scene, HashMap<String, Object> param,
              boolean isFirstVisit)
    {
        super(scene, param, isFirstVisit);
    }
    
    /**
     * Casts mLogic to FeedbackLogic, the only logic type this class's createGameLogic builds, and
     * returns whatever JSONObject that logic holds.
     */
    public JSONObject getFeedback()
    {
        return ((FeedbackLogic)mLogic).getFeedback();
    }

    @Override
    protected BaseGameLogic createGameLogic(HashMap<String, Object> param, SceneInterface mScene)
    {
        BaseGameLogic mLogic = null;
        try
        {
            // The "Feedbacks" value must be a JSONArray or absent, in which case null is passed
            // on; any other type throws ClassCastException, which the catch below does not handle.
            JSONArray Feedbacks = (JSONArray)param.get("Feedbacks");
            mLogic = new FeedbackLogic((GameApplication)param.get("App"), Feedbacks, mScene, (Integer)param.get("SceneAnimType"));
        }
        catch (GameException e)
        {
            // A GameException from the FeedbackLogic constructor is printed and the method returns
            // null instead of a logic object.
            e.printStackTrace();
        }
        return mLogic;
    }

    @Override
    protected void loadResource() throws GameException
    {
        GamingScenes.loadFeedBack();
    }

    @Override
    protected void recycleResource() throws GameException
    {
        GamingScenes.recycleFeedBack();
    }

}
