/*
 * Scene state for managing friends. createGameLogic builds a FriendManageLogic from the "App" and
 * "SceneAnimType" map entries. Both resource hooks are empty, so entering or leaving this scene
 * loads and releases nothing through GamingScenes.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.friend.FriendManageLogic;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameFriendManage extends GameState
{

    public GameFriendManage(GameStateManager.GameScene scene, HashMap<String, Object> param,
            boolean isFirstVisit)
    {
        super(scene, param, isFirstVisit);
    }

    @Override
    protected BaseGameLogic createGameLogic(HashMap<String, Object> param,
            SceneInterface mScene)
    {
        BaseGameLogic mLogic = null;
        try
        {
            // The casts require a GameApplication under "App" and an Integer under
            // "SceneAnimType"; a mismatch throws ClassCastException out of this method.
            mLogic = new FriendManageLogic((GameApplication)param.get("App"), mScene, (Integer)param.get("SceneAnimType"));
        }
        catch (GameException e)
        {
            // A GameException from the constructor is printed and null is returned.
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
    }

}
