package com.dravitia.card.conversation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Conversation data shared by the players of conversations.
 */
public class Conversation {
	/**
	 * Every conversation by its ConversationID, its lines in table order. Filled at login from the
	 * card.db table _Conversation (LoginLogic.loadConversation). A missing key means the
	 * conversation does not exist.
	 */
	public static HashMap<String, ArrayList<TalkData>>	mConversationMap = new HashMap<String, ArrayList<TalkData>>();
	/**
	 * The last line shown in each slot of the running conversation, keyed by its position (1 left,
	 * 2 right, 3 center). ConversationLogic clears it when a conversation is shown.
	 */
	public static HashMap<Integer, TalkData>			mPreTalkMap = new HashMap<Integer, TalkData>();
}
