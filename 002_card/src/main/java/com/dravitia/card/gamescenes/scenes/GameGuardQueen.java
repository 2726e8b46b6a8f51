/*
 * Scene state for the defend activity. createGameLogic builds a DefendActivityLogic from "App" and
 * "SceneAnimType", and getPostEntity reads that logic's PostEntity. Resources go through
 * GamingScenes.loadGuardQueen and recycleGuardGueen. Two static ints are kept at class level
 * alongside the scene.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.gamelogic.guardQueen.DefendActivityLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameGuardQueen extends GameState
{
    /**
     * Static, so a single value is shared by every instance and persists between visits to this
     * scene; it starts at -1 and nothing in this class writes it.
     */
    public static int ItemID = -1;
    /**
     * Like ItemID, this is one class-wide value starting at -1 that persists across instances.
     */
    public static int BuffPoint = -1;

    public GameGuardQueen(GameStateManager.GameScene scene, HashMap<String, Object> param,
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
            mLogic = new DefendActivityLogic((GameApplication)param.get("App"), mScene, (Integer)param.get("SceneAnimType"));
        }
        catch (GameException e)
        {
            // A GameException from the constructor is printed and the method returns null.
            e.printStackTrace();
        }
        return mLogic;
    }
    
    /**
     * Casts mLogic to DefendActivityLogic, the only type this class builds, and returns its
     * PostEntity.
     */
    public PostEntity getPostEntity()
    {
        return ((DefendActivityLogic)mLogic).getPostEntity();
    }

    @Override
    protected void loadResource() throws GameException
    {
        GamingScenes.loadGuardQueen();
    }

    @Override
    protected void recycleResource() throws GameException
    {
        GamingScenes.recycleGuardGueen();
    }

}
