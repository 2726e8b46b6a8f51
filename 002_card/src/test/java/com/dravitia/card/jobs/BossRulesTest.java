package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** The boss event's rules: a fight that takes the last HP kills the boss; too few diamonds for a cool-down. */
public class BossRulesTest extends EventTest {

	@Test
	public void theLastHitKillsTheBossAndACoolDownWithoutDiamondsLeadsToRecharge() throws Exception {
		enter();
		JSONObject boss = game().getJSONArray("BossBattles").getJSONObject(0).put("RemainHP", 1000);
		host.touch(320, 820);
		host.touch(266, 870);
		frames("request DailyActivity.Get -> 200", 300);
		host.frames(60);
		host.drag(320, 790, 320, 240);
		host.drag(320, 790, 320, 240);
		host.frames(60);
		host.touch(320, 500);
		host.frames(60);
		host.touch(538, 300);
		frames("request BossBattle.Join -> 200", 300);
		host.frames(100);
		host.touch(320, 760);
		host.waitFor("Position", 200);
		host.frames(60);
		host.touch(320, 762);
		host.waitFor("Battle", 300);
		for (int i = 0; i < 4 && !host.scene().equals("Daily"); i++) {
			host.frames(300);
			host.touch(320, 480);
		}
		// back at the boss, Join finds it killed (no reward) and the event leaves for the daily list
		host.waitFor("Daily", 300);
		assertEquals(1, boss.getInt("KillState"));
		assertEquals(0, boss.getInt("RemainHP"));
		assertEquals(1000, boss.getInt("Dmg"));

		// the boss again, cooling down 10 minutes, and only 3 diamonds: clearing it costs 10
		boss.put("KillState", 0).put("RemainHP", 99000).put("AtkSeconds", 600).remove("AtkSecondsAt");
		game().getJSONObject("User").put("Coin", 3);
		frames("request DailyActivity.Get -> 200\nrequest DailyActivity.Get -> 200", 300);
		host.frames(60);
		host.touch(538, 300);
		frames("request BossBattle.Join -> 200\nrequest BossBattle.Join -> 200\nrequest BossBattle.Join -> 200", 300);
		host.frames(100);
		host.touch(320, 760);
		host.frames(100);
		assertTrue(screen().contains("消除冷却时间需要花费"));
		host.touch(448, 578);
		host.waitFor("Recharge", 300);
		assertEquals(3, game().getJSONObject("User").getInt("Coin"));
		assertTrue(boss.getInt("AtkSeconds") > 590);
	}
}
