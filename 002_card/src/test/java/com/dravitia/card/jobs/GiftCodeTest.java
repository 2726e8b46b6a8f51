package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dravitia.card.host.HostTest;

/** The gift code serves once, an unknown one not at all; the user center's account switch. */
public class GiftCodeTest extends HostTest {

	@Test
	public void aGiftCodeServesOnceAndTheUserCenterSwitchesAccount() throws Exception {
		startAndLogin("veteran.json");
		host.waitFor("Main", 300);
		host.frames(60);
		host.touch(320, 820);
		host.swipe(500, 650, 150, 650);
		host.frames(30);
		host.touch(142, 706);
		host.waitFor("More", 200);
		host.frames(40);
		host.touch(320, 654);
		host.waitFor("CodeExchange", 200);
		host.frames(60);
		String[] codes = { "AIMEI2014", "AIMEI2014", "NOPE" };
		for (String code : codes) {
			host.touch(268, 347);
			host.type(code);
			host.touch(520, 347);
			host.frames(60);
			host.touch(320, 578);
		}
		assertTrue(printed().contains("request ExchangeCode.Exchange -> 200 Error: 该激活码已经使用过了\n"));
		assertEquals("激活码无效", host.toast());
		assertEquals(1010000, server.state().getJSONObject("Game").getJSONObject("User").getInt("Gold"));
		// the user center's 切换账号 signs out of the SDK: back to the login screen
		host.touch(132, 184);
		host.waitFor("More", 200);
		host.frames(40);
		host.touch(320, 412);
		host.frames(10);
		host.dialogButton(-1);
		assertTrue(host.waitFor("Login", 300));
	}
}
