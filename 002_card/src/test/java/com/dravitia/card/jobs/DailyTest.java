/*
 * Logs the veteran in and plays a scripted skill-chip raid, then checks that the attempt purchase
 * and the battle reached the server in order, and what the user and raid 904 now hold.
 */
package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** A skill-chip raid with no attempt left: one bought, then fought and won for a chip. */
public class DailyTest extends CardJobTest {

	@Test
	public void buysAnAttemptAndWinsASkillChip() throws Exception {
		startAndLogin("veteran.json");
		play("/jobs/daily.txt");
		String out = printed();
		assertTrue(out.contains("request DailyActivity.Get -> 200"));
		assertTrue(out.contains("request InstanceActivity.BuySkillTimes -> 200"));
		assertTrue(out.contains("request Battle.Activity -> 200\nscene Battle"));
		assertTrue(out.contains("recid_0 item_jineng_xinpian010 "));
		assertEquals("Daily", host.scene());
		assertTrue(seen().contains("\"今日剩余次数：0\""));
		JSONObject user = game().getJSONObject("User");
		// 10000 diamonds at the start less 20 for the bought attempt.
		assertEquals(9980, user.getInt("Coin"));
		// AP falls from the veteran's 90 to 85 for the fight.
		assertEquals(85, user.getInt("AP"));
		JSONObject raid = entry("InstanceActivitys", "InstanceID", 904);
		assertEquals(1, raid.getInt("Rbtms"));
		// The one bought attempt is spent by the fight, so none remain, as the screen's
		// remaining-count text also shows.
		assertEquals(0, raid.getJSONArray("StageActivitys").getJSONObject(0).getInt("RemainTimes"));
		assertEquals(1, entry("SkillChips", "SkillID", "010").getInt("Amount"));
	}
}
