/*
 * Stand-in for the game's servers: one area of the game server's commands.
 */
package com.dravitia.stubs.server;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class Commands {

	/** The answer to cmd, built from the request and the player; null when cmd is not this area's. */
	abstract JSONObject answer(PlayerState player, String cmd, Map<String, String> params) throws JSONException;
}
