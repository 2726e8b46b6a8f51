package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The rules the daily raid rests on: a raid whose attempts were spent meanwhile is refused (Battle.Activity);
 * a skill raid with no attempt and no purchase left offers VIP privileges instead of a purchase.
 */
public class DailyRulesTest extends EventTest {

	@Test
	public void aRaidWithoutAttemptsIsRefusedAndNoPurchaseLeftOffersVip() throws Exception {
		enter();
		JSONObject user = game().getJSONObject("User");
		JSONObject exp = game().getJSONArray("InstanceActivitys").getJSONObject(0);
		game().getJSONArray("InstanceActivitys").getJSONObject(2).put("Rbtms", 0);
		host.touch(320, 820);
		host.touch(266, 870);
		frames("request DailyActivity.Get -> 200", 300);
		host.frames(60);
		// 经验副本 (14th row): its 3 attempts spent elsewhere after the list was shown
		for (int i = 0; i < 3; i++) {
			host.drag(320, 790, 320, 240);
		}
		host.frames(60);
		host.touch(320, 606);
		host.frames(100);
		exp.getJSONArray("StageActivitys").getJSONObject(0).put("RemainTimes", 0);
		host.touch(530, 449);
		host.waitFor("Position", 100);
		host.frames(60);
		host.touch(320, 762);
		frames("toast 今日挑战次数已用完", 300);
		assertEquals("Position", host.scene());
		assertEquals(90, user.getInt("AP"));
		assertEquals(1000000, user.getInt("Gold"));

		// back to the list, 技能芯片副本's stage: no attempt and no purchase left today
		host.touch(132, 184);
		host.waitFor("Daily", 100);
		host.frames(100);
		host.touch(132, 184);
		host.frames(60);
		// (许愿流星 no longer leads the list: 技能芯片副本 is a row higher than the first time)
		host.drag(320, 700, 320, 440);
		host.frames(60);
		host.touch(320, 447);
		host.frames(100);
		host.touch(320, 449);
		host.frames(60);
		host.touch(530, 449);
		host.frames(60);
		assertTrue(screen().contains("今日可购买挑战次数已用完,成为高级VIP可享受更多特权"));
		assertFalse(printed().contains("request InstanceActivity.BuySkillTimes"));
		assertFalse(printed().contains("request Battle.Activity -> 200\n"));
		assertEquals(10000, user.getInt("Coin"));
	}
}
