/*
 * Scene state for the ImRaid screen. createGameLogic builds an ImRaidLogic from the "App" and
 * "SceneAnimType" map entries, and getPostEntity reads that logic's PostEntity back through the
 * inherited mLogic field. Resources are loaded by GamingScenes.loadImRaid and released by
 * recycleImRaid.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.gamelogic.daily.ImRaidLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameImRaid extends GameState
{

    public GameImRaid(GameStateManager.GameScene scene, HashMap<String, Object> param,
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
            // A wrongly typed map value throws ClassCastException, which the GameException handler
            // does not catch.
            mLogic = new ImRaidLogic((GameApplication)param.get("App"), mScene, (Integer)param.get("SceneAnimType"));
        }
        catch (GameException e)
        {
            // A GameException is printed and leaves null as the result.
            e.printStackTrace();
        }
        return mLogic;
    }
    
    /**
     * Casts mLogic to ImRaidLogic, the only type created here, and returns its PostEntity.
     */
    public PostEntity getPostEntity()
    {
        return ((ImRaidLogic)mLogic).getPostEntity();
    }

    @Override
    protected void loadResource() throws GameException
    {
        GamingScenes.loadImRaid();
    }

    @Override
    protected void recycleResource() throws GameException
    {
        GamingScenes.recycleImRaid();
    }

}
