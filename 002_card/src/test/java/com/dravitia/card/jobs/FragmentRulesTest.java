package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** The fragment screen: a refused synthesis, universal pieces first. */
public class FragmentRulesTest extends ChipJobTest {

	@Test
	public void aRefusedSynthesisShowsItsTextAndUniversalPiecesGoFirstWhenAsked() throws Exception {
		startAndLogin("veteran.json");
		steps("touch 320 820\ntouch 490 600\nuntil Fragment 200\nwait 60\n");
		// the gold is spent elsewhere after the screen showed it: 合成 诗涵 from pieces (10000 gold)
		game().getJSONObject("User").put("Gold", 5000);
		steps("touch 532 299\nwait 30\n");
		assertTrue(printed().contains("request CardChip.Synthesis -> 200 Error: 金币不足"));
		assertEquals("金币不足", host.toast());
		assertEquals(6, entry("UniversalPieces", "PieceID", 1).getInt("Amount"));
		assertNull(entry("Cards", "CardID", 4116));
		// 优先使用万能碎片, then 合成 诗琪: the 6 pieces stand in for 6 of her 40 chips
		game().getJSONObject("User").put("Gold", 1000000);
		steps("touch 82 774\ntouch 532 551\nwait 30\n");
		assertEquals(0, entry("UniversalPieces", "PieceID", 1).getInt("Amount"));
		assertEquals(39 - 34, entry("CardChips", "CardID", 4116).getInt("Amount"));
		assertEquals(1000000 - 50000, gold());
	}
}
