/*
 * Logs the veteran in, plays a scripted boss fight, a bought-off cool-down and a visit to the
 * board, then checks the printed log, the scene and the first BossBattles entry the server holds.
 */
package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** The boss event: a fight through Position and BattleOfBoss, its cool-down cleared, the board. */
public class BossTest extends EventTest {

	@Test
	public void aFightDamagesTheBossItsCoolDownIsBoughtOffAndTheBoardRanksIt() throws Exception {
		enter();
		play("/jobs/boss.txt");
		String out = printed();
		assertTrue(out.contains("request BossBattle.Battle -> 200\nscene Battle\n"));
		assertTrue(out.contains("dialoginfo2 confirmdialogtext @185,431 \"5\""));
		assertTrue(out.contains("request BossBattle.ClearCD -> 200\n"));
		assertTrue(out.contains("jszshnn ty_all22 @182,674 \"3700 (3.700%)\""));
		assertEquals("BossRank", host.scene());
		assertTrue(screen().contains("jjc ty_all28 @278,173 \"击杀榜\""));
		JSONObject boss = game().getJSONArray("BossBattles").getJSONObject(0);
		// 3700 damage shown as 3.700% means 100000 HP in all, and 100000 - 3700 = 96300.
		assertEquals(96300, boss.getInt("RemainHP"));
		assertEquals(3700, boss.getInt("Dmg"));
		assertEquals(1, boss.getInt("AtkTimes"));
		assertEquals(0, boss.getInt("AtkSeconds"));
		assertEquals(2, boss.getInt("Rank"));
		// The 10000 diamonds the veteran starts with, less the 5 the cool-down dialog asked for.
		assertEquals(9995, game().getJSONObject("User").getInt("Coin"));
	}
}
