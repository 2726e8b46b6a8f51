/*
 * Scene state for the first-gift reward screen. createGameLogic builds a FirstGiftLogic from the
 * "App" and "SceneAnimType" map entries. The load and recycle hooks hand off to
 * GamingScenes.loadFirstGift and recycleFirstGift, and the class keeps no state of its own.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.reward.FirstGiftLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameFirstGift extends GameState
{

    public GameFirstGift(GameStateManager.GameScene scene, HashMap<String, Object> param,
            boolean isFirstVisit)
    {
        super(scene, param, isFirstVisit);
    }

    @Override
    protected BaseGameLogic createGameLogic(HashMap<String, Object> param,
            SceneInterface mScene)
    {
        // This local shadows the inherited mLogic field; the new logic leaves the method only
        // through the return value.
        BaseGameLogic mLogic = null;
        try
        {
            mLogic = new FirstGiftLogic((GameApplication)param.get("App"), mScene, (Integer)param.get("SceneAnimType"));
        }
        catch (GameException e)
        {
            // A failure inside the FirstGiftLogic constructor is printed and yields null; a
            // ClassCastException from a wrongly typed parameter is not caught here.
            e.printStackTrace();
        }
        return mLogic;
    }

    @Override
    protected void loadResource() throws GameException
    {
        GamingScenes.loadFirstGift();
    }

    @Override
    protected void recycleResource() throws GameException
    {
        GamingScenes.recycleFirstGift();
    }

}
