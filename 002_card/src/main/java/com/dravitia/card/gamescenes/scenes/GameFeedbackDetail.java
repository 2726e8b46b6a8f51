/*
 * Scene state for a single feedback entry. createGameLogic wraps the JSONObject under "Feedback"
 * in a FeedbackContentLogic along with the app and the animation type, and getFeedback reads that
 * object back through the logic. Nothing is loaded on entry, but recycling calls the same
 * GamingScenes.recycleFeedBack that the feedback list scene uses.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.more.FeedbackContentLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

import org.json.JSONObject;

public class GameFeedbackDetail extends GameState
{
    public GameFeedbackDetail(GameStateManager.GameScene scene, HashMap<String, Object> param,
              boolean isFirstVisit)
    {
        super(scene, param, isFirstVisit);
    }
    
    /**
     * Casts the inherited mLogic to FeedbackContentLogic, the only type built here, and returns
     * the object from its getmFeedback.
     */
    public JSONObject getFeedback()
    {
        return ((FeedbackContentLogic)mLogic).getmFeedback();
    }

    @Override
    protected BaseGameLogic createGameLogic(HashMap<String, Object> param, SceneInterface mScene)
    {
        BaseGameLogic mLogic = null;
        try
        {
            // A missing "Feedback" entry gives null, which is handed unchanged to the logic
            // constructor; a value of another type throws an uncaught ClassCastException.
            JSONObject mjFeedback = (JSONObject)param.get("Feedback");
            mLogic = new FeedbackContentLogic((GameApplication)param.get("App"), mjFeedback, mScene, (Integer)param.get("SceneAnimType"));
        }
        catch (GameException e)
        {
            // A GameException from the constructor is printed and leaves null as the result.
            e.printStackTrace();
        }
        return mLogic;
    }

    @Override
    protected void loadResource() throws GameException
    {
    }

    @Override
    protected void recycleResource() throws GameException
    {
        GamingScenes.recycleFeedBack();
    }

}
