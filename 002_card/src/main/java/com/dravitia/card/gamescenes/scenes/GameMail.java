/*
 * Connects the mail scene state to MailLogic and to the mail assets that loadResource and
 * recycleResource load and release through GamingScenes.
 */
package com.dravitia.card.gamescenes.scenes;

import com.dravitia.card.gamelogic.mail.MailLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.HashMap;

public class GameMail extends GameState {

	public GameMail(GameStateManager.GameScene gameState, HashMap<String, Object> param,
                    boolean isNeedFadeAlphaAnim) {
		super(gameState, param, isNeedFadeAlphaAnim);
	}

	/**
	 * Builds MailLogic from the "App" and "SceneAnimType" entries of the map. Only GameException
	 * is caught: its trace is printed and null is returned. A ClassCastException from a mistyped
	 * entry propagates to the caller.
	 */
	@Override
	protected BaseGameLogic createGameLogic(HashMap<String, Object> param,
			SceneInterface scene) {
        MailLogic mailLogic = null;
		try {
            mailLogic = new MailLogic((GameApplication) param.get("App"),
                    scene, (Integer) param.get("SceneAnimType"));
		} catch (GameException e) {
			e.printStackTrace();
		}
        return mailLogic;
	}

	@Override
	protected void loadResource() throws GameException {
        GamingScenes.loadMail();
	}

	@Override
	protected void recycleResource() throws GameException {
        GamingScenes.recycleMail();
	}
}
