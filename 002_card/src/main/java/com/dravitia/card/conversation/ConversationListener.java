package com.dravitia.card.conversation;

/**
 * Told by ConversationManager when the conversation it shows has played its last line. The
 * listener is expected to call ConversationManager.remove() itself.
 */
public interface ConversationListener {
	public void onFinish();
}
