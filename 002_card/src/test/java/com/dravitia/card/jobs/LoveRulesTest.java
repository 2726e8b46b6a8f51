package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

/** A confession with diamonds: the stats rise by the most of their range. */
public class LoveRulesTest extends ChipJobTest {

	@Test
	public void aConfessionWithDiamondsGivesTheHighestGains() throws Exception {
		start("veteran.json", null);
		JSONObject girl = card(103);
		girl.put("IM", 99); // 琉璃 at her stage's cap
		play("/start/login.txt");
		// 恋爱, 选妹纸, 琉璃, 表白, 属性额外加成, 表白, 确定 (10 diamonds)
		steps("touch 320 820\ntouch 374 600\nuntil Love 200\nwait 60\ntouch 462 548\nwait 30\ntouch 320 283\nwait 30\n"
				+ "touch 530 772\nwait 30\ntouch 370 773\nwait 10\ntouch 538 772\nwait 20\ntouch 448 578\nwait 100\n");
		assertEquals(2, girl.getInt("IMLevel"));
		assertEquals(1600 + 2, girl.getInt("ATK"));
		assertEquals(6000 + 2, girl.getInt("HP"));
		assertEquals(10000 - 10, game().getJSONObject("User").getInt("Coin"));
		assertEquals(1000000 - 1000, gold());
	}
}
