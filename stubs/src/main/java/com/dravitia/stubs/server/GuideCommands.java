/*
 * Stand-in for the game's servers: the commands of the opening story, the home screen, the newbie guide, rewards, medals and sharing.
 */
package com.dravitia.stubs.server;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class GuideCommands extends Commands {

	JSONObject answer(PlayerState player, String cmd, Map<String, String> params) throws JSONException {
		return null;
	}
}
