/*
 * Plays the scripted strengthen job with the veteran.json seed, then checks the BreakUpdate scene,
 * the gold left, the main card's level, which cards and property cards were used up, and the
 * raised stats and cap.
 */
package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Strengthen a card, synthesize and attach property cards, break through. */
public class StrengthenTest extends CardJobTest {

	@Test
	public void strengthensAttachesPropertyCardsAndBreaksThrough() throws Exception {
		startAndLogin("veteran.json");
		play("/jobs/strengthen.txt");
		assertEquals("BreakUpdate", host.scene());
		// 150 strengthen, 1000 synthesis, 4000 two property cards, 50000 one break material
		assertTrue(seen(), seen().contains("\"0/17\"") && seen().contains("\"金币 944850\""));
		assertEquals(944850, gold());
		assertEquals(31, card(152).getInt("Level"));
		assertNull(card(151));
		assertNull(card(105));
		assertEquals(2, card(101).getInt("P2Amount"));
		assertEquals(3850, card(101).getInt("HP"));
		assertNull(entry("PCards", "PCardID", "a2"));
		assertEquals(2, game().getJSONArray("PCards").length());
		assertEquals(17, card(103).getInt("P3Cap"));
		assertNull(card(153));
	}
}
