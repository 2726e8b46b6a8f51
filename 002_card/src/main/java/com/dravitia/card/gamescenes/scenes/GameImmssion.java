/*
 * Scene state for the IM mission screen. The base class gets an IMMissionLogic, built from the
 * "App" and "SceneAnimType" map entries, through createGameLogic. The resource hooks call
 * GamingScenes.loadImmission and recycleImmission.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.daily.IMMissionLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameImmssion extends GameState
{

    public GameImmssion(GameStateManager.GameScene scene, HashMap<String, Object> param,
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
            // "App" must hold a GameApplication and "SceneAnimType" an Integer; otherwise an
            // uncaught ClassCastException leaves the method.
            mLogic = new IMMissionLogic((GameApplication)param.get("App"), mScene, (Integer)param.get("SceneAnimType"));
        }
        catch (GameException e)
        {
            // A GameException from the constructor is printed and null is returned in place of a
            // logic object.
            e.printStackTrace();
        }
        return mLogic;
    }

    @Override
    protected void loadResource() throws GameException
    {
        GamingScenes.loadImmission();
    }

    @Override
    protected void recycleResource() throws GameException
    {
        GamingScenes.recycleImmission();
    }

}
