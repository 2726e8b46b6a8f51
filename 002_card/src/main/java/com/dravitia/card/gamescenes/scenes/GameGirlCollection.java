/*
 * Scene state for the girl collection screen. createGameLogic builds a GirlCollectionLogic from
 * the "App" and "SceneAnimType" map entries. The resource hooks call
 * GamingScenes.loadGirlCollection on entry and recycleGirlCollection on release.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.more.GirlCollectionLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameGirlCollection extends GameState
{

    public GameGirlCollection(GameStateManager.GameScene scene, HashMap<String, Object> param,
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
            // "App" must be a GameApplication and "SceneAnimType" an Integer; a ClassCastException
            // is not caught by the GameException handler.
            mLogic = new GirlCollectionLogic((GameApplication)param.get("App"), mScene, (Integer)param.get("SceneAnimType"));
        }
        catch (GameException e)
        {
            // A GameException is printed and the method returns null instead of a logic object.
            e.printStackTrace();
        }
        return mLogic;
    }

    @Override
    protected void loadResource() throws GameException
    {
        GamingScenes.loadGirlCollection();
    }

    @Override
    protected void recycleResource() throws GameException
    {
        GamingScenes.recycleGirlCollection();
    }

}
