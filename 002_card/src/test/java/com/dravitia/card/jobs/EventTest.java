package com.dravitia.card.jobs;

import org.json.JSONObject;

import com.dravitia.card.host.HostTest;

/** A test of the events: the veteran player logged in on the main screen. */
abstract class EventTest extends HostTest {

	/**
	 * Starts and logs in to the main screen with its notice up (the job files close it first); the
	 * start touch waits for the server list, however slow the machine.
	 */
	void enter() throws Exception {
		start("veteran.json", null);
		host.waitFor("Login", 300);
		frames("request Server.GetList -> 200", 600);
		play("/start/login.txt");
		host.waitFor("Main", 300);
		for (int i = 0; i < 300 && !screen().contains("dialogok webview_tanchu_btn_tongyong"); i++) {
			host.frames(1);
		}
	}

	/** Draws frames until the printed output holds the text (at most max frames). */
	void frames(String text, int max) throws Exception {
		for (int i = 0; i < max && !printed().contains(text); i++) {
			host.frames(1);
		}
	}

	static JSONObject last(org.json.JSONArray a) throws Exception {
		return a.getJSONObject(a.length() - 1);
	}

	JSONObject game() throws Exception {
		return server.state().getJSONObject("Game");
	}

	String screen() throws Exception {
		return host.visibleItems().toString();
	}
}
