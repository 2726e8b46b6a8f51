package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rob a chip and synthesize its card, divine a chip, synthesize from universal pieces, decompose. */
public class FragmentsTest extends CardJobTest {

	@Test
	public void robsDivinesSynthesizesAndDecomposes() throws Exception {
		startAndLogin("veteran.json");
		play("/jobs/fragments.txt");
		assertTrue(printed().contains("request RobCardChip.Battle -> 200\nscene Battle"));
		assertTrue(printed().contains("toast 合成成功！您获得了一张4星诗琪！"));
		assertEquals("Fragment", host.scene());
		assertTrue(seen(), seen().contains("\"万能碎片: 12\""));
		assertEquals(2, game().getJSONObject("RobCardChip").getJSONObject("Daily").getInt("RemainTimes"));
		// 40 chips made the card, the crystal ball gave one more
		assertEquals(1, entry("CardChips", "CardID", 4116).getInt("Amount"));
		assertEquals("诗琪", entry("Cards", "CardID", 4116).getString("Name"));
		assertEquals("诗涵", card(194 + 1).getString("Name"));
		assertNull(card(151)); // offered to the crystal ball
		assertNull(card(191)); // decomposed
		assertEquals(12, entry("UniversalPieces", "PieceID", 1).getInt("Amount"));
		assertEquals(1000000 + 1000 - 50000 - 10000, gold());
		assertFalse(game().getJSONObject("CrystalBall").has("Task"));
	}
}
