/*
 * Stand-in for the game's servers: the commands of the arena and its shop, the boss event, the guard-queen trial and the new-year event.
 */
package com.dravitia.stubs.server;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class EventCommands extends Commands {

	JSONObject answer(PlayerState player, String cmd, Map<String, String> params) throws JSONException {
		return null;
	}
}
