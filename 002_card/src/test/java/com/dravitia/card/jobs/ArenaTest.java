package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** The arena, a won challenge through Position and BattleOfPvp, back to the arena, its shop. */
public class ArenaTest extends EventTest {

	@Test
	public void aWonChallengeTakesTheRankAndPointsBuyACard() throws Exception {
		enter();
		play("/jobs/arena.txt");
		String out = printed();
		// The Battle scene must follow the challenge request straight away, so the fight opens
		// only after the server answers 200.
		assertTrue(out.contains("request Battle.Pvp -> 200\nscene Battle\n"));
		assertTrue(out.contains("PVPResultContent4: ty_all28 @426,800 \"3→2\""));
		assertEquals("ArenaExchange", host.scene());
		assertEquals("兑换成功！", host.toast());
		assertTrue(screen().contains("pmnb ty_all24 @200,230 \"2\""));
		assertTrue(screen().contains("jfnb ty_all24 @480,230 \"200\""));
		JSONObject arena = game().getJSONObject("Arena");
		// Rank 2 here, and rank 3 for the player now at index 2, match the "3→2" the result screen
		// printed.
		assertEquals(2, arena.getInt("Rank"));
		assertEquals(200, arena.getInt("Point"));
		assertEquals(10002, arena.getJSONArray("ArenaPlayers").getJSONObject(1).getInt("ID"));
		assertEquals(3, arena.getJSONArray("ArenaPlayers").getJSONObject(2).getInt("Rank"));
		assertEquals(78, game().getJSONObject("User").getInt("AP"));
		assertEquals(1002000, game().getJSONObject("User").getInt("Gold"));
		assertEquals("a2", last(game().getJSONArray("PCards")).getString("PCardID"));
		assertEquals(2, game().getJSONArray("ArenaItems").getJSONObject(0).getInt("Rts"));
	}
}
