/*
 * Runs the login scene. It builds a LoginLogic from the "App" parameter and forwards SDK login
 * callbacks and queries for user and card group data to that logic. loadResource loads the login,
 * waiting and background assets, while recycleResource calls only recycleLogin.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.loginlogic.LoginLogic;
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

public class GameLogin extends GameState {

	public GameLogin(GameStateManager.GameScene gameState, HashMap<String, Object> param,
                     boolean isNeedFadeAlphaAnim) {
		super(gameState, param, isNeedFadeAlphaAnim);
	}

	/**
	 * Unlike most scenes here, LoginLogic takes no "SceneAnimType" entry. A GameException is
	 * printed and null is returned, while a non-GameApplication "App" value throws
	 * ClassCastException uncaught.
	 */
	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> param,
			SceneInterface scene) {
        LoginLogic loginLogic = null;
		try {
            loginLogic = new LoginLogic((GameApplication) param.get("App"), scene);
		} catch (GameException e) {
			e.printStackTrace();
		}
        return loginLogic;
	}
	
	@Override
	protected void loadResource() throws GameException {
		GamingScenes.loadLogin();
		GamingScenes.loadWaiting();
        GamingScenes.loadBG();
	}

	@Override
	protected void recycleResource() throws GameException {
		GamingScenes.recycleLogin();
	}

    /**
     * Each of these methods casts mLogic to LoginLogic on every call. If mLogic holds another
     * type, ClassCastException is thrown, and if it is null, the call throws NullPointerException.
     */
    public void checkSDKLogin() {
        ((LoginLogic)mLogic).checkSDKLogin();
    }

    public void onSDKLoginSuccess() {
        ((LoginLogic)mLogic).onSDKLoginSuccess();
    }

    public void onSDKLoginFail() {
        ((LoginLogic)mLogic).onSDKLoginFail();
    }

    public JSONObject getUser() {
        return ((LoginLogic)mLogic).getUser();
    }

    public JSONArray getCardGroup() {
        return ((LoginLogic)mLogic).getCardGroup();
    }
}
