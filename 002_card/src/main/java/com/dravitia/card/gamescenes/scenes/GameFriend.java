/*
 * Scene state for the friend list. createGameLogic passes the app, the scene, the "Friends"
 * JSONArray and the animation type to FriendLogic. The reward and battle-report getters read
 * results back from that logic through the inherited mLogic field. Resources are loaded by
 * GamingScenes.loadFriend and released by recycleFriend.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.friend.FriendLogic;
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

public class GameFriend extends GameState
{

    public GameFriend(GameStateManager.GameScene scene, HashMap<String, Object> param,
            boolean isFirstVisit)
    {
        super(scene, param, isFirstVisit);
    }
    
    /**
     * Casts mLogic to FriendLogic, the only type this class builds, and returns its reward object.
     */
    public JSONObject getJReward()
    {
        return ((FriendLogic)mLogic).getJReward();
    }
    
    /**
     * Uses the same cast as getJReward and returns the logic's battle report object.
     */
    public JSONObject getJBattleReport()
    {
        return ((FriendLogic)mLogic).getJBattleReport();
    }

    @Override
    protected BaseGameLogic createGameLogic(HashMap<String, Object> param,
            SceneInterface mScene)
    {
        BaseGameLogic mLogic = null;
        try
        {
            // A missing "Friends" entry yields null; a value that is not a JSONArray throws
            // ClassCastException, which is not caught below.
            JSONArray mjFriends = (JSONArray)param.get("Friends");
            // In this constructor call the scene comes before the friends array, unlike the
            // FeedbackLogic call, where the data comes first.
            mLogic = new FriendLogic((GameApplication)param.get("App"), mScene, mjFriends, (Integer)param.get("SceneAnimType"));
        }
        catch (GameException e)
        {
            // A GameException is printed and the method returns null.
            e.printStackTrace();
        }
        return mLogic;
    }

    @Override
    protected void loadResource() throws GameException
    {
        GamingScenes.loadFriend();
    }

    @Override
    protected void recycleResource() throws GameException
    {
        GamingScenes.recycleFriend();
    }

}
