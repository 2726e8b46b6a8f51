package com.dravitia.card.tool;

/**
 * A screen or dialog that lets the player type a text. It hands itself to Cardstart.myHandler as
 * msg.obj (what 16, 19 or 20); Cardstart shows an edit dialog filled with getText, calls setText
 * with the typed text on OK and queues the object on GamingScenes.UserInfo.MsgList, and the
 * render thread then calls resetText so the screen redraws the text.
 */
public interface TextInput {

	public String getText();

	public void setText(String text);

	/**
	 * Which of the object's texts the dialog edits (what 20 passes arg1; 1 is a password).
	 */
	public int setTextID(int id);

	public void resetText();
}
