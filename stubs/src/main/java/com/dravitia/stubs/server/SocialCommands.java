/*
 * Stand-in for the game's servers: the commands of friends, invitations, chat, leaderboards, gift codes, the account and feedback.
 */
package com.dravitia.stubs.server;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class SocialCommands extends Commands {

	JSONObject answer(PlayerState player, String cmd, Map<String, String> params) throws JSONException {
		return null;
	}
}
