package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

/** The new-year event's costs: a stage fight without AP is refused; a draw without snowballs takes diamonds. */
public class NewYearRulesTest extends EventTest {

	@Test
	public void aFightWithoutApIsRefusedAndADrawWithoutSnowballsCostsDiamonds() throws Exception {
		enter();
		JSONObject user = game().getJSONObject("User");
		host.touch(320, 820);
		host.touch(266, 870);
		frames("request DailyActivity.Get -> 200", 300);
		host.frames(60);
		host.touch(320, 300);
		frames("request NyActivity.GetStage -> 200", 300);
		host.frames(60);
		// the AP went elsewhere after the list was shown
		user.put("AP", 5);
		host.touch(320, 700);
		host.waitFor("Position", 200);
		host.frames(60);
		host.touch(320, 762);
		frames("toast 体力不足", 300);
		assertEquals("Position", host.scene());
		assertEquals(5, user.getInt("AP"));
		assertEquals(1, game().getJSONArray("NyStages").getJSONObject(0).getInt("State"));

		// no snowballs and 50 diamonds: refused; with 500 diamonds a draw costs 100
		user.put("Snow", 0).put("Coin", 50);
		host.touch(132, 184);
		host.waitFor("NewYearRaid", 200);
		frames("request NyActivity.GetStage -> 200\nrequest NyActivity.GetStage -> 200", 300);
		host.frames(30);
		host.touch(76, 870);
		host.waitFor("Main", 200);
		host.frames(60);
		host.touch(372, 180);
		host.waitFor("NewYearGift", 200);
		host.frames(60);
		host.touch(320, 777);
		frames("toast 钻石不足", 300);
		assertEquals(0, game().getInt("NyDraws"));
		assertEquals(50, user.getInt("Coin"));
		user.put("Coin", 500);
		host.touch(320, 777);
		frames("request NyActivity.Draw -> 200\n", 300);
		assertEquals(1, game().getInt("NyDraws"));
		assertEquals(400, user.getInt("Coin"));
		assertEquals("h2", last(game().getJSONArray("PCards")).getString("PCardID"));
	}
}
