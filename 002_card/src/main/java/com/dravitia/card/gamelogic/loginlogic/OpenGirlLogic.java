/*
 * Plays the opening conversation: Initialize creates a ConversationOpen and shows it with the
 * "open" key, and each step advances it until isIsConverFinish reports true, then removes it and
 * sets the inherited isOver flag. The scene is redrawn on every frame, and both data callbacks do
 * nothing.
 */
package com.dravitia.card.gamelogic.loginlogic;

import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.conversation.ConversationOpen;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import org.json.JSONException;

/**
 * 开场女祭
 */
public class OpenGirlLogic extends BaseGameLogic {

	private ConversationOpen mConversationOpen = null;

	public OpenGirlLogic(GameApplication app, SceneInterface sceneInterface) throws GameException {
		super(app, sceneInterface);
	}

	@Override
	public void Initialize() {
		mConversationOpen = new ConversationOpen();
		mConversationOpen.show("open");
	}

	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			// Initialize must run before the first step, because mConversationOpen stays null
			// until then.
			if (!mConversationOpen.isIsConverFinish()) {
				mConversationOpen.step(te, ke);
			} else {
				mConversationOpen.remove();
				isOver = true;
			}
			DrawEngine.getInstance().Draw();
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
	}

	@Override
	public void updateData(Object obj) {
	}

}
