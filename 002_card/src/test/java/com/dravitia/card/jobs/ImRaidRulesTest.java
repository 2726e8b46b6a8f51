package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

/** The intimacy instance with no challenges left: one is bought for diamonds. */
public class ImRaidRulesTest extends ChipJobTest {

	@Test
	public void aChallengeIsBoughtWhenNoneIsLeft() throws Exception {
		startAndLogin("veteran.json");
		JSONObject daily = game().getJSONObject("ICDaily");
		daily.put("Rts", 0);
		// 活动, 亲密副本 (sixth row at this first visit), 浪漫之旅, 公园 4's 挑战: none left, 购买 one (20 diamonds)
		steps("touch 320 820\ntouch 266 870\nuntil Daily 200\nwait 60\ndrag 320 700 320 440\nwait 10\ntouch 320 707\n"
				+ "until ImRaid 200\nwait 60\ntouch 320 576\nwait 30\ntouch 530 576\nwait 20\ntouch 440 500\nwait 20\n");
		assertEquals(1, daily.getInt("Rts"));
		assertEquals(1, daily.getInt("Rbts"));
		assertEquals(10000 - 20, game().getJSONObject("User").getInt("Coin"));
	}
}
