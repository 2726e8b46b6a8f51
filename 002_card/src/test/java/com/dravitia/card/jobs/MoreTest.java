/*
 * Walks every entry of the More screen using a script cut into three parts, so the WebView pages
 * shown between the parts can be fetched and checked. Once the log-out request shows up, it checks
 * the log, the saved settings, the keep-screen-on flag, the finishing activity, the chosen server,
 * and the gold, gift code and feedback on the server side. game() reads the host's private
 * activity field by reflection, and webPage() finds the open WebView under the content view and
 * downloads the URL it last loaded.
 */
package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.host.Host;
import com.dravitia.card.host.HostTest;

/** More (guide, user center, settings, gift code, user agreement, feedback, account) and the exit. */
public class MoreTest extends HostTest {

	/** The game's activity, as the host runs it. */
	Activity game() throws Exception {
		// Host keeps its activity in a private field, so reflection with setAccessible is needed
		// to read it.
		Field f = Host.class.getDeclaredField("game");
		f.setAccessible(true);
		return (Activity) f.get(host);
	}

	/** The page the open WebView shows, fetched from the stand-in. */
	String webPage() throws Exception {
		ViewGroup root = (ViewGroup) game().findViewById(android.R.id.content);
		for (int i = 0; i < root.getChildCount(); i++) {
			// Only the first child of each direct child of the content view is checked, so a
			// WebView at any other depth is not found.
			View v = root.getChildAt(i) instanceof ViewGroup ? ((ViewGroup) root.getChildAt(i)).getChildAt(0) : null;
			if (v instanceof WebView) {
				HttpURLConnection c = (HttpURLConnection) new URL(shadowOf((WebView) v).getLastLoadedUrl()).openConnection();
				// Any answer other than 200 fails the test here instead of returning an error
				// page.
				assertEquals(200, c.getResponseCode());
				try (InputStream in = c.getInputStream()) {
					return new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		}
		// Returns null when no WebView is open; the callers then call contains on it and throw
		// NullPointerException.
		return null;
	}

	@Test
	public void usesEveryEntryOfMoreAndLeavesWithTheBackKey() throws Exception {
		startAndLogin("veteran.json");
		String[] parts;
		try (InputStream in = getClass().getResourceAsStream("/jobs/more.txt")) {
			// The lookahead splits just before each '# back to More' line without consuming it, so
			// that line starts the next part, and (?m) lets ^ match at every line start. The
			// script needs two such lines for parts[2] to exist.
			parts = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("(?m)^(?=# back to More)");
		}
		// Each part is replayed from its own byte stream, so the WebView page can be inspected
		// between parts.
		host.play(new ByteArrayInputStream(parts[0].getBytes(StandardCharsets.UTF_8)));
		assertTrue(webPage().contains("<h1>游戏攻略</h1>"));
		host.play(new ByteArrayInputStream(parts[1].getBytes(StandardCharsets.UTF_8)));
		assertTrue(webPage().contains("<h1>用户协议</h1>"));
		host.play(new ByteArrayInputStream(parts[2].getBytes(StandardCharsets.UTF_8)));
		// the log-out is answered after the game has gone; nothing waits for it
		for (int i = 0; i < 300 && !printed().contains("request User.LogOut"); i++) {
			host.frames(1);
		}
		String out = printed();
		for (String seen : new String[] { "dialog 用户中心", "新春礼包兑换成功！您获得了：金币x10000钻石x100", "<客服>写道:",
				"request Feedback.Reply -> 200\n", "request Feedback.Empty -> 200\n", "request Feedback.Add -> 200\n",
				"dialog 萌酱岛", "request User.LogOut -> 200\n" }) {
			assertTrue(seen, out.contains(seen));
		}
		SharedPreferences setting = RuntimeEnvironment.getApplication().getSharedPreferences("gamesetting", 0);
		// Each setting defaults to true when absent, so this holds only if music, sound and lock
		// were all stored as false.
		assertFalse(setting.getBoolean("music", true) || setting.getBoolean("sound", true) || setting.getBoolean("lock", true));
		// Masking the window flags with FLAG_KEEP_SCREEN_ON gives 0 only when that flag is
		// cleared.
		assertEquals(0, game().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertTrue(game().isFinishing());
		assertEquals("二区", GamingScenes.UserAccountInfo.Server.getString("Name"));

		JSONObject g = server.state().getJSONObject("Game");
		// 1010000 is the starting 1000000 plus the 10000 gold the gift code gave.
		assertEquals(1010000, g.getJSONObject("User").getInt("Gold"));
		assertTrue(g.getJSONArray("ExchangeCodes").getJSONObject(0).getBoolean("Used"));
		assertEquals(1, g.getJSONArray("Feedbacks").length());
		JSONObject fb = g.getJSONArray("Feedbacks").getJSONObject(0);
		assertEquals(3, fb.getInt("Type"));
		assertEquals("希望增加新的妹纸", fb.getString("Message"));
	}
}
