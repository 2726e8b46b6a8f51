package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** Gifts and a confession, then the daily intimacy activities, each's main action. */
public class IntimacyTest extends CardJobTest {

	@Test
	public void courtsAGirlAndPlaysTheIntimacyActivities() throws Exception {
		startAndLogin("veteran.json");
		play("/jobs/intimacy.txt");
		String out = printed();
		for (String step : new String[] { "Unburden.Unburden -> 200\n", "Pray.Pray -> 200\n",
				"Close.Battle -> 200\nscene Battle", "LotteryDoreen.Draw -> 200\n", "TaskClose.GetReward -> 200\n",
				"Engage.SayGoodbye -> 200\n", "Engage.Engage -> 200\n", "Kiss.GetRewards -> 200\n" }) {
			assertTrue(step, out.contains("request " + step));
		}
		assertTrue(out.contains("toast 成功恢复全部体力！"));
		// the gift screen counts each chocolate at its value: +50 a row, 亲密度+100 for two
		assertTrue(out.contains("love_tubiao_qinmi_id0 love_tubiao_qinmi @394,543 \"+50\"")
				&& out.contains("\"亲密度+100\""));
		assertEquals("Kiss", host.scene());
		assertTrue(seen(), seen().contains("\"钻戒 x1\"") && seen().contains("\"0/7\""));
		// 琉璃: two chocolates to the cap (99), then the confession (相识, attack +1); now on a date
		JSONObject girl = card(103);
		assertEquals(2, girl.getInt("IMLevel"));
		assertEquals(100, girl.getInt("IM"));
		assertEquals(1601, girl.getInt("ATK"));
		assertTrue(girl.getBoolean("Engaging"));
		assertEquals(90, card(192).getInt("IM")); // the ended date: +50
		assertFalse(card(192).getBoolean("Engaging"));
		// roses 5 + 3 drawn + the task's; chocolates 2 - 2 + 3; rings: the stage's, 2 drawn, the kiss's
		assertEquals(9, entry("CloseItems", "ItemID", 1).getInt("Amount"));
		assertEquals(3, entry("CloseItems", "ItemID", 2).getInt("Amount"));
		assertEquals(4, entry("CloseItems", "ItemID", 3).getInt("Amount"));
		assertEquals(2 - 1 + 2, entry("UnburdenItems", "ItemID", 1).getInt("Amount"));
		assertEquals(10000 - 100 + 110 - 280, game().getJSONObject("User").getInt("Coin"));
		assertEquals(1000000 - 1000 - 1000, gold());
		JSONObject stages = game().getJSONArray("CloseInstances").getJSONObject(1);
		assertEquals(2, stages.getJSONArray("Stages").getJSONObject(0).getInt("State"));
		assertEquals(1, stages.getJSONArray("Stages").getJSONObject(1).getInt("State"));
		assertEquals(1, game().getJSONArray("IMTasks").length());
		assertFalse(game().getBoolean("JuiceLeft"));
		assertEquals(0, game().getJSONObject("Kiss").getInt("CurrentCount"));
	}
}
