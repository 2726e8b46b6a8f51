package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** A refused kiss: the server's error text is shown and the kisses stay as they were. */
public class KissRulesTest extends ChipJobTest {

	@Test
	public void aRefusedKissShowsItsTextAndCountsNothing() throws Exception {
		startAndLogin("veteran.json");
		// 活动, 亲吻兔美酱 (the last row)
		steps("touch 320 820\ntouch 266 870\nuntil Daily 200\nwait 60\ndrag 320 760 320 240\ndrag 320 760 320 240\n"
				+ "drag 320 760 320 240\nwait 30\ntouch 320 736\nuntil Kiss 200\nwait 60\n");
		// today's kiss was given elsewhere after the screen showed the button
		JSONObject kiss = game().getJSONObject("Kiss").put("CanKiss", false);
		steps("touch 463 679\nwait 20\n");
		assertTrue(printed().contains("request Kiss.Kiss -> 200 Error: 今天已经亲过了，明天再来吧"));
		assertEquals("今天已经亲过了，明天再来吧", host.toast());
		assertEquals(6, kiss.getInt("CurrentCount"));
	}
}
