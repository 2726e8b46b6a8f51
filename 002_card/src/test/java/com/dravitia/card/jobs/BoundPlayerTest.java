package com.dravitia.card.jobs;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dravitia.card.host.HostTest;

/** The server's state as the job tests read it, and a start bound to Renren for a rule test. */
abstract class BoundPlayerTest extends HostTest {

	/** Starts the veteran, bound to Renren and with the given AP, and logs in. */
	void startBound(int ap) throws Exception {
		start("veteran.json", null);
		game().getJSONObject("User").put("BindingState", 1).put("RRbindState", true).put("AP", ap);
		play("/start/login.txt");
	}

	JSONObject game() throws Exception {
		return server.state().getJSONObject("Game");
	}

	static JSONObject byId(JSONArray a, int id) throws Exception {
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getInt("ID") == id) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}
}
