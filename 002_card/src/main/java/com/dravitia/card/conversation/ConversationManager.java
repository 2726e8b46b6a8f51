package com.dravitia.card.conversation;

import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;

/**
 * Shows the newbie guide conversations ("guideNNNN") over the current scene. One conversation at
 * a time is played by a ConversationLogic on a dimmed background. While ISSHOW is true,
 * GameState.step hands the touches to step() instead of the scene, and the button engines report
 * no hits.
 */
public class ConversationManager {
	/**
	 * True from showConversation until the conversation has played its last line (ConversationLogic
	 * clears it then) or remove() is called.
	 */
	public static boolean ISSHOW = false;

	private static ConversationLogic	mConversationLogic = null;
	private static ConversationListener	mListener = null;

	/**
	 * Loads the talk art (ConversationLogic.remove recycles it again), shows the conversation
	 * converID dimmed, and keeps the listener until the conversation ends.
	 */
	public static void showConversation(String converID, ConversationListener listener) {
		try {
			GamingScenes.loadTalk();
		} catch (GameException e) {
			e.printStackTrace();
		}
		mConversationLogic = new ConversationLogic();
		mConversationLogic.show(converID, true);
		mListener = listener;
		ISSHOW = true;
	}

	/**
	 * Called once per frame with the scene's touch. When the last line has been tapped away, the
	 * listener is told once.
	 */
	public static void step(TouchEvent te, KeyEvent ke) {
		if (mConversationLogic != null) {
			mConversationLogic.step(te, ke);
			if (mConversationLogic.isIsConverFinish() && mListener != null) {
				// The listener is dropped before it runs, so it is told only once.
				ConversationListener listener = mListener;
				mListener = null;
				listener.onFinish();
			}
		}
	}

	/**
	 * Takes the conversation off the screen and releases its art and fonts.
	 */
	public static void remove() {
		if (mConversationLogic != null) {
			mConversationLogic.remove();
			mConversationLogic = null;
		}
		mListener = null;
		ISSHOW = false;
	}
}
