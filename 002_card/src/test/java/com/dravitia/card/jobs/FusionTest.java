/*
 * Plays the fusion script for a logged-in veteran, then checks the item screen it ends on and the
 * card, fit-item and AP state afterwards.
 */
package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Fuse a full-level card with its fit items and material card; browse the fusion items. */
public class FusionTest extends CardJobTest {

	@Test
	public void fusesACardAndShowsWhereItsItemsDrop() throws Exception {
		startAndLogin("veteran.json");
		play("/jobs/fusion.txt");
		assertEquals("ItemCollection", host.scene());
		assertEquals("主线关卡掉落", host.toast());
		// The item screen must show the collection counts and must never print 2147483647, which
		// is Integer.MAX_VALUE.
		assertTrue(seen(), seen().contains("\"85/100\"") && seen().contains("\"已收集0套\"")
				&& !seen().contains("2147483647"));
		assertEquals(1, card(150).getInt("EliteLevel"));
		assertEquals(50, card(150).getInt("LevelCap"));
		// Card 151, the material card, no longer exists after the fusion.
		assertNull(card(151));
		assertEquals(1, entry("FitItems", "FitItemID", 1).getInt("Amount"));
		assertEquals(0, entry("FitItems", "FitItemID", 2).getInt("Amount"));
		assertEquals(85, game().getJSONObject("User").getInt("AP"));
	}
}
