package com.dravitia.card.conversation;

/**
 * One line of a conversation, one row of the card.db table _Conversation (LoginLogic.loadConversation).
 * ConversationLogic rewrites text and name in place when it substitutes the player's name.
 */
public class TalkData {
	/** Slot of the speaker: 1 left, 2 right, 3 center (column Position). */
	public int		position;
	/** Speaker number; picks the portrait "renwu" + who (column RoleID). */
	public int		who;
	/** Expression number of the speaker; picks "talk_renwu" + who + "_biaoqing" + expression (column Expression). */
	public int		expression;
	/** The spoken line; "role" stands for the player's name, $...$ marks coloured spans (column Dialogue). */
	public String	text;
	/** Speaker name shown in the center slot; "{role}" stands for the player's name (column Name). */
	public String	name;

	public TalkData(int position, int who, int expression, String text, String name) {
		this.position = position;
		this.who = who;
		this.expression = expression;
		this.text = text;
		this.name = name;
	}
}
