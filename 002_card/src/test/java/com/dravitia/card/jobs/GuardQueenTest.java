/*
 * Enters the event, plays the guard-queen script, and then checks the log for the join, the
 * queen's HP, the buff, the cool-down prompt, the rules dialog and the billboard. Afterwards it
 * reads the trial's state from the game.
 */
package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** The guard-queen trial: join, a buff, a won and a lost stage, the cool-down cleared, the boards. */
public class GuardQueenTest extends EventTest {

	@Test
	public void aRunEndsOnALostStageAndItsCoolDownIsBoughtOff() throws Exception {
		enter();
		play("/jobs/guard-queen.txt");
		String out = printed();
		assertTrue(out.contains("request GuardQueen.Join -> 200\n"));
		// The queen's remaining HP is printed as 0 at its fixed screen position.
		assertTrue(out.contains("lastHP_Queen ty_all24 @550,775 \"0\""));
		assertTrue(out.contains("buffText_2 ty_all24 @160,604 \"+10%\""));
		assertTrue(out.contains("4来清除冷却时间吗？\""));
		assertTrue(out.contains("dialogts ty_all28 @264,150 \"排行规则\""));
		assertTrue(out.contains("request GuardQueen.Billboard -> 200\n"));
		assertEquals("GuardQueen", host.scene());
		assertTrue(screen().contains("\"排行榜(橙)\""));
		JSONObject gq = game().getJSONObject("GuardQueen");
		// The second trial item (index 1) is the one the script plays; both objects are read live
		// from the game state after the run.
		JSONObject item = gq.getJSONArray("GuardQueenItems").getJSONObject(1);
		assertEquals(2, gq.getInt("RemainTimes"));
		assertEquals(0, item.getInt("State"));
		assertEquals(0, item.getInt("CoolSeconeds"));
		assertEquals(1, item.getInt("Stars"));
		assertEquals(1, item.getInt("Passed"));
		assertEquals(1, item.getJSONArray("Buffs").getJSONObject(0).getInt("Amount"));
		assertEquals(9996, game().getJSONObject("User").getInt("Coin"));
	}
}
