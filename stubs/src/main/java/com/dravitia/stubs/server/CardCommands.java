/*
 * Stand-in for the game's servers: the commands of strengthening, property cards, break-through, fusion, skills and the girls.
 */
package com.dravitia.stubs.server;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class CardCommands extends Commands {

	JSONObject answer(PlayerState player, String cmd, Map<String, String> params) throws JSONException {
		return null;
	}
}
