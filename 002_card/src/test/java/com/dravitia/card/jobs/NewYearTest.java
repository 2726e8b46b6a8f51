/*
 * Plays the scripted new-year job after enter(), then checks the printed log, the host's scene,
 * toast and screen, and the game state read through game(): the user's Snow, AP and Gold, the
 * first two NyStages entries and the last PCards entry.
 */
package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** The new-year event: a stage won through Position and BattleOfNewYear, then a gift draw. */
public class NewYearTest extends EventTest {

	@Test
	public void aWonStageOpensTheNextAndASnowballDrawsAPrize() throws Exception {
		enter();
		play("/jobs/new-year.txt");
		String out = printed();
		// The request line and the scene line must be adjacent, so Battle has to follow the
		// NyActivity.Battle reply with nothing printed in between.
		assertTrue(out.contains("request NyActivity.Battle -> 200\nscene Battle\n"));
		assertTrue(out.contains("cardselslotid_1 tybg_fuben_liebiao @320,576"));
		assertEquals("NewYearGift", host.scene());
		assertEquals("恭喜获得[中级生命卡]！", host.toast());
		assertTrue(screen().contains("snowid tybg_xueqiu @128,267 \"104\""));
		JSONObject user = game().getJSONObject("User");
		assertEquals(104, user.getInt("Snow"));
		assertEquals(80, user.getInt("AP"));
		assertEquals(1001000, user.getInt("Gold"));
		assertEquals(2, game().getJSONArray("NyStages").getJSONObject(0).getInt("State"));
		assertEquals(1, game().getJSONArray("NyStages").getJSONObject(1).getInt("State"));
		assertEquals("h2", last(game().getJSONArray("PCards")).getString("PCardID"));
	}
}
