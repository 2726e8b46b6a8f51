/*
 * Stand-in for the game's servers: the commands of card fragments (rob, crystal ball, synthesis, decomposition) and intimacy.
 */
package com.dravitia.stubs.server;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class FragmentCommands extends Commands {

	JSONObject answer(PlayerState player, String cmd, Map<String, String> params) throws JSONException {
		return null;
	}
}
