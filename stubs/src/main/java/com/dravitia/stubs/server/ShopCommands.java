/*
 * Stand-in for the game's servers: the commands of card draws, shops, recharge and VIP rewards, and mail.
 */
package com.dravitia.stubs.server;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class ShopCommands extends Commands {

	JSONObject answer(PlayerState player, String cmd, Map<String, String> params) throws JSONException {
		return null;
	}
}
