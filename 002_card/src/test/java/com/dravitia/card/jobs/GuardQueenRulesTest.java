package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** The trial's refusals: no attempt left for a Join; a stage fight after the run has ended. */
public class GuardQueenRulesTest extends EventTest {

	@Test
	public void aJoinWithoutAttemptsAndAFightAfterTheRunAreRefused() throws Exception {
		enter();
		host.touch(320, 820);
		host.touch(266, 870);
		frames("request DailyActivity.Get -> 200", 300);
		host.frames(60);
		host.drag(320, 790, 320, 240);
		host.drag(320, 600, 320, 300);
		host.frames(60);
		host.touch(320, 490);
		frames("request GuardQueen.Get -> 200", 300);
		host.frames(60);
		// the list said 3 attempts, but they were spent elsewhere meanwhile
		JSONObject gq = game().getJSONObject("GuardQueen");
		JSONObject item = gq.getJSONArray("GuardQueenItems").getJSONObject(1);
		gq.put("RemainTimes", 0);
		host.touch(538, 412);
		frames("toast 今日可参加次数已用完！", 300);
		assertEquals("今日可参加次数已用完！", host.toast());
		assertEquals(0, item.getInt("State"));
		assertEquals(0, gq.getInt("RemainTimes"));

		// one attempt: the run starts; it is closed (code 100011) before the stage is fought
		gq.put("RemainTimes", 1);
		host.touch(538, 412);
		frames("request GuardQueen.Join -> 200\n", 300);
		host.frames(60);
		item.put("State", 0);
		host.touch(320, 532);
		host.waitFor("Position", 200);
		host.frames(60);
		host.touch(320, 762);
		host.waitFor("GuardQueen", 300);
		assertEquals("试炼已结束", host.toast());
		assertTrue(printed().contains("request GuardQueen.Battle -> 200 Error: 试炼已结束\n"));
		assertEquals(1, item.getJSONObject("Instance").getInt("InstanceID"));
		assertEquals(2, item.getInt("Stars"));
		assertEquals(0, gq.getInt("RemainTimes"));
	}
}
