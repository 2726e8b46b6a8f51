package com.dravitia.card.jobs;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dravitia.card.host.HostTest;

/** The jobs on the player's cards: what the server now holds of them. */
abstract class CardJobTest extends HostTest {

	JSONObject game() throws Exception {
		return server.state().getJSONObject("Game");
	}

	int gold() throws Exception {
		return game().getJSONObject("User").getInt("Gold");
	}

	/** The entry of the game's list with the given key value; null when there is none. */
	JSONObject entry(String list, String key, Object value) throws Exception {
		JSONArray all = game().getJSONArray(list);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).get(key).toString().equals(value.toString())) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	JSONObject card(int id) throws Exception {
		return entry("Cards", "ID", id);
	}

	/** Everything the screen shows now, as one text. */
	String seen() throws Exception {
		return host.visibleItems().toString();
	}
}
