/*
 * Scene state for the invite screen. createGameLogic builds an InviteLogic from the "App" and
 * "SceneAnimType" map entries. The reward and battle-report getters read results back from that
 * logic through the inherited mLogic field. Resources are loaded by GamingScenes.loadInvite and
 * released by recycleInvite.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.invite.InviteLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

import org.json.JSONObject;

public class GameInvite extends GameState
{

    public GameInvite(GameStateManager.GameScene scene, HashMap<String, Object> param,
            boolean isFirstVisit)
    {
        super(scene, param, isFirstVisit);
    }
    
    /**
     * Casts mLogic to InviteLogic, the only type this class builds, and returns its reward object.
     */
    public JSONObject getJReward()
    {
        return ((InviteLogic)mLogic).getJReward();
    }
    
    /**
     * Uses the same cast as getJReward and returns the logic's battle report object.
     */
    public JSONObject getJBattleReport()
    {
        return ((InviteLogic)mLogic).getJBattleReport();
    }

    @Override
    protected BaseGameLogic createGameLogic(HashMap<String, Object> param,
            SceneInterface mScene)
    {
        BaseGameLogic mLogic = null;
        try
        {
            // A wrongly typed map value throws ClassCastException, which escapes because only
            // GameException is caught.
            mLogic = new InviteLogic((GameApplication)param.get("App"), mScene, (Integer)param.get("SceneAnimType"));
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
        GamingScenes.loadInvite();
    }

    @Override
    protected void recycleResource() throws GameException
    {
        GamingScenes.recycleInvite();
    }

}
