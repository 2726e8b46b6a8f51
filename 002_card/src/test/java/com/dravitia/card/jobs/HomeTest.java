/*
 * Logs in a veteran player and checks the page loaded by the notice WebView and the home header
 * texts. It then plays the home script and checks the scenes it passed through, plus the gold and
 * online-gift state. The static webView helper finds the notice dialog's WebView by searching the
 * window's view tree.
 */
package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;

import com.dravitia.card.Cardstart;
import com.dravitia.card.host.HostTest;

/** The home screen's notice, header, online gift, chat ticker and buttons. */
public class HomeTest extends HostTest {

	@Test
	public void theHomeScreenShowsItsPartsAndLeadsOn() throws Exception {
		startAndLogin("veteran.json");
		// the notice dialog shows the page the stand-in serves for the chosen server
		String url = shadowOf(webView(Cardstart.mApp.getWindow().getDecorView())).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/Message/ListForClient/Server/1"));
		// try-with-resources closes the stream even when the assertion inside fails.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h4>开服公告</h4>"));
		}
		String screen = host.visibleItems().toString();
		// Each expected text is matched against the visible items' string form, and it is passed
		// as the message so a failure names the missing one.
		for (String s : new String[] { "\"老玩家\"", "\"Lv.60\"", "\"90/100\"", "\"金币 1000000\"", "\"钻石 10000\"",
				"contentItem0 欢迎来到游戏！" }) {
			assertTrue(s, screen.contains(s));
		}
		play("/jobs/home.txt");
		String out = printed();
		for (String s : new String[] { "toast 可以领取1000金币！", "toast 继续在线", "scene Reward", "scene More",
				"scene Fuben", "scene Chat" }) {
			assertTrue(s, out.contains(s));
		}
		assertEquals("Chat", host.scene());
		JSONObject game = server.state().getJSONObject("Game");
		// Gold rises by the 1000 the online gift offered, from 1000000 to 1001000, and GiftID
		// moves on to 2.
		assertEquals(1001000, game.getJSONObject("User").getInt("Gold"));
		assertEquals(2, game.getJSONObject("GiftOnline").getInt("GiftID"));
	}

	/**
	 * Returns the first WebView in a depth-first, pre-order walk of v's tree, or null if there is
	 * none. For a leaf view the ViewGroup test fails, so the loop never runs.
	 */
	static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}
}
