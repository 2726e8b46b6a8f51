package com.dravitia.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

import com.dravitia.card.host.HostTest;

/** SDK sign-in, the server list, the start button, the account and game logins. */
public class LoginTest extends HostTest {

	@Test
	public void signsInAndReachesTheMainScreen() throws Exception {
		startAndLogin("veteran.json");
		assertEquals("Main", host.scene());
		String out = printed();
		for (String cmd : new String[] { "SDKVerify", "Server.GetList", "Account.APLogin", "User.Login" }) {
			// Each line must end right after 200, so a reply printed with an Error suffix fails
			// it.
			assertTrue(cmd, out.contains("request " + cmd + " -> 200\n"));
		}
		assertTrue(host.visibleItems().toString().contains("\"老玩家\""));
	}

	@Test
	public void aRefusedAccountLoginShowsItsTextAndStaysOnLogin() throws Exception {
		start("veteran.json", null);
		host.waitFor("Login", 300);
		host.frames(60);
		// the chosen server closes before the player taps start
		JSONArray servers = server.state().getJSONArray("Servers");
		servers.remove(0);
		host.touch(320, 910);
		host.frames(60);
		assertTrue(printed().contains("request Account.APLogin -> 200 Error: 服务器不存在"));
		assertEquals("服务器不存在", host.toast());
		assertEquals("Login", host.scene());
	}
}
