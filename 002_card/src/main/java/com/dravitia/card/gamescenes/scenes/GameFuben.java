/*
 * Scene state for a raid stage. createGameLogic builds a RaidLogic for the "FubenID" in the
 * parameter map. The public methods pass calls straight through to that logic: setting the
 * return-from-battle flag, moving to a stage or area, and reading the battle report and reward.
 * Resources are loaded by GamingScenes.loadFuben and released by recycleFuben.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.raid.RaidLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

import org.json.JSONObject;

public class GameFuben extends GameState
{

    public GameFuben(GameStateManager.GameScene scene, HashMap<String, Object> param,
            boolean isFirstVisit)
    {
        super(scene, param, isFirstVisit);
    }

    /**
     * Forwards the flag to RaidLogic; mLogic has to hold a RaidLogic for the cast to succeed.
     */
    public void setReturnFromBattle(boolean b)
    {
        ((RaidLogic)mLogic).setReturnFromBattle(b);
    }

    /**
     * Returns RaidLogic.toStage's result, and any GameException it throws, unchanged.
     */
    public int toStage() throws GameException
    {
        return((RaidLogic)mLogic).toStage();
    }
    
    /**
     * Same pass-through as toStage, for the area.
     */
    public int toArea() throws GameException
    {
        return((RaidLogic)mLogic).toArea();
    }
    
    /**
     * Returns the battle report object held by RaidLogic.
     */
    public JSONObject getBattlReport()
    {
        return ((RaidLogic)mLogic).getBattlReport();
    }

    /**
     * Returns the reward object held by RaidLogic.
     */
    public JSONObject getReward()
    {
        return ((RaidLogic)mLogic).getReward();
    }

    @Override
    protected BaseGameLogic createGameLogic(HashMap<String, Object> param,
            SceneInterface mScene)
    {
        BaseGameLogic mLogic = null;
        try
        {
            // Unboxing happens here: if "FubenID" is absent, the null Integer throws
            // NullPointerException before RaidLogic is built.
            int fubenId = (Integer)param.get("FubenID");
            mLogic = new RaidLogic((GameApplication)param.get("App"), mScene, fubenId, (Integer)param.get("SceneAnimType"));
        }
        catch (Exception e)
        {
            // Unlike the other scenes, this method catches Exception, so cast and unboxing
            // failures also end in a printed trace and a null return instead of propagating.
            e.printStackTrace();
        }
        return mLogic;
    }

    @Override
    protected void loadResource() throws GameException
    {
        GamingScenes.loadFuben();
    }

    @Override
    protected void recycleResource() throws GameException
    {
        GamingScenes.recycleFuben();
    }

}
