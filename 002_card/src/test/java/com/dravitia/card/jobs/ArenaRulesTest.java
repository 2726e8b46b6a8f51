package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The arena's rules: a lost challenge keeps the ranks; a rank changed meanwhile cancels the fight. */
public class ArenaRulesTest extends EventTest {

	@Test
	public void aLostChallengeKeepsTheRanksAndAChangedRankCancelsTheNext() throws Exception {
		enter();
		host.touch(320, 820);
		host.touch(361, 870);
		frames("request Arena.Get -> 200", 300);
		host.frames(60);
		// rank 1's five 5-star cards outlast the player's team
		host.touch(545, 336);
		host.waitFor("Position", 200);
		host.frames(60);
		host.touch(320, 762);
		host.waitFor("Battle", 300);
		for (int i = 0; i < 4 && !host.scene().equals("Arena"); i++) {
			host.frames(300);
			host.touch(320, 480);
		}
		host.waitFor("Arena", 300);
		JSONObject arena = game().getJSONObject("Arena");
		JSONObject user = game().getJSONObject("User");
		assertEquals(3, arena.getInt("Rank"));
		assertEquals(1, arena.getJSONArray("ArenaPlayers").getJSONObject(0).getInt("Rank"));
		assertEquals(78, user.getInt("AP"));
		assertEquals(1000500, user.getInt("Gold"));

		// meanwhile 小李 (rank 4) beats the player: the challenge of rank 2 comes too late
		host.frames(100);
		JSONArray players = arena.getJSONArray("ArenaPlayers");
		arena.put("Rank", 4);
		players.getJSONObject(2).put("Rank", 4);
		players.getJSONObject(3).put("Rank", 3);
		host.touch(545, 452);
		host.waitFor("Position", 200);
		host.frames(60);
		host.touch(320, 762);
		host.waitFor("Arena", 300);
		assertEquals("竞技场排名已变化", host.toast());
		assertEquals(1, printed().split("scene Battle\n", -1).length - 1);
		assertEquals(78, user.getInt("AP"));
		assertEquals(1000500, user.getInt("Gold"));
		assertEquals(4, arena.getInt("Rank"));
	}
}
