package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** 抢你妹: buying rob times, the stand-in chip, a lost rob. */
public class RobRulesTest extends ChipJobTest {

	@Test
	public void robbingWithNoTimesLeftBuysOneAndAStrongerTeamKeepsItsChip() throws Exception {
		startAndLogin("veteran.json");
		JSONObject daily = game().getJSONObject("RobCardChip").getJSONObject("Daily");
		daily.put("RemainTimes", 0);
		// 抢你妹, 抢夺 诗琪's chip: none left today, 购买 one for 20 diamonds
		steps("touch 320 820\ntouch 266 870\nuntil Daily 200\nwait 60\ntouch 320 560\nuntil QiangNiMei 200\nwait 60\n"
				+ "touch 538 345\nwait 20\ntouch 440 500\nwait 20\n");
		assertEquals(1, daily.getInt("RemainTimes"));
		assertEquals(1, daily.getInt("RemainBuyTimes"));
		assertEquals(10000 - 20, game().getJSONObject("User").getInt("Coin"));
		// 碎片, 使用 the stand-in chip (first row), back
		steps("touch 508 184\nwait 20\ntouch 538 293\nwait 20\ntouch 132 184\nwait 20\n");
		assertTrue(game().getJSONObject("User").getBoolean("UseRC"));
		// 抢夺, the player 小强 (second row, his team's attack is higher): the fight is lost
		steps("touch 538 345\nwait 30\ntouch 538 412\nuntil Position 200\nwait 60\ntouch 320 762\nuntil Battle 200\n");
		assertEquals("Battle", host.scene());
		assertEquals(0, daily.getInt("RemainTimes"));
		assertEquals(39, entry("CardChips", "CardID", 4116).getInt("Amount"));
		assertEquals(1000000, gold());
	}
}
