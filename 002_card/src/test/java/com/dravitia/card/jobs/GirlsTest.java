package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The girls' list and card info, selling girls, the picture book. */
public class GirlsTest extends CardJobTest {

	@Test
	public void showsSellsAndCollectsGirls() throws Exception {
		startAndLogin("veteran.json");
		play("/jobs/girls.txt");
		assertEquals("GirlCollection", host.scene());
		assertTrue(printed().contains("\"紫萱的介绍。\"") && printed().contains("toast 出售成功\n"));
		// after the sale nothing is picked: the sell button is gray again and the total is back in its place
		assertTrue(printed().contains("sell_btn tybtn_shengji_btn_xiao_gray @")
				&& printed().contains("zjcsnum ty_all24 @348,762 \"0\""));
		String seen = seen();
		assertTrue(seen, seen.contains("\"12/16\"") && seen.contains("\"生命+200\"") && seen.contains("\"小美的介绍。\""));
		assertNull(card(105));
		assertNull(card(106));
		assertEquals(1000200, gold());
	}
}
