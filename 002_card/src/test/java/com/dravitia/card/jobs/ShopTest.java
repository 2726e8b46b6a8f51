package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.dravitia.card.host.HostTest;

/** Card draws in MoMo and the time shop. */
public class ShopTest extends HostTest {

	@Test
	public void drawsGirlsAndBuysInTheTimeShop() throws Exception {
		startAndLogin("veteran.json");
		play("/jobs/shop.txt");
		String out = printed();
		// the timed draw is on sale: its countdown shows
		assertTrue(out.contains("request Lottery.Get -> 200\n"));
		assertTrue(out.contains("\"限时00:"));
		// the free draw's girl (a 4-star) shows her card; then the ten-draw
		assertTrue(out.contains("\"你好，我是雨嫣！\""));
		assertTrue(out.contains("newcard_id9 CardDetail-4130_girlchip"));
		assertTrue(out.contains("skill_id 烈焰斩Lv3"));
		assertEquals("TimeShop", host.scene());
		assertEquals("购买成功！", host.toast());
		// 10000 diamonds - 500 (ten-draw) - 2 x 20 (card chips); the free draw cost nothing
		assertTrue(host.visibleItems().toString().contains("\"钻石 9460\""));
		JSONObject game = server.state().getJSONObject("Game");
		assertEquals(9460, game.getJSONObject("User").getInt("Coin"));
		assertEquals(13 + 1 + 10, game.getJSONArray("Cards").length());
		assertFalse(game.getJSONArray("Lotteries").getJSONObject(0).getBoolean("CanLottery"));
		assertEquals(2, game.getJSONArray("CardChips").getJSONObject(2).getInt("Amount"));
	}

	/** From the main screen to MoMo. */
	private void openMoMo() throws Exception {
		host.waitFor("Main", 300);
		host.settle();
		host.frames(30);
		host.touch(320, 800);
		host.frames(20);
		host.touch(456, 870);
		host.waitFor("Shop", 100);
		host.frames(40);
		host.touch(320, 315);
		host.waitFor("MoMo", 100);
		host.frames(40);
	}

	@Test
	public void tooFewDiamondsOfferRechargeAndAFullBagOffersSelling() throws Exception {
		start("veteran.json", null);
		JSONObject game = server.state().getJSONObject("Game");
		game.getJSONObject("User").put("Coin", 50);
		JSONArray cards = game.getJSONArray("Cards");
		for (int i = cards.length(); i < 250; i++) {
			cards.put(new JSONObject(cards.getJSONObject(5).toString()).put("ID", 1000 + i));
		}
		play("/start/login.txt");
		openMoMo();
		// a paid draw (100) with 50 diamonds
		host.touch(320, 762);
		assertTrue(host.visibleItems().toString().contains("\"钻石不够啦，是否立即充值？\""));
		host.touch(205, 578);
		// the free draw with 250 girls: sell, cancel or upgrade
		host.touch(140, 762);
		assertTrue(host.visibleItems().toString().contains("toSell tybtn_tanchu_btn_tongyong @320,500 \"出  售\""));
		host.touch(320, 500);
		assertTrue(host.waitFor("Girls", 100));
		assertFalse(printed().contains("request Lottery.Draw"));
		assertEquals(50, game.getJSONObject("User").getInt("Coin"));
	}

	@Test
	public void refusalsShowTheirTextAndChangeNothing() throws Exception {
		startAndLogin("veteran.json");
		openMoMo();
		JSONObject game = server.state().getJSONObject("Game");
		// the free draw, then again while it cools down
		host.touch(140, 762);
		host.frames(150);
		host.touch(320, 480);
		host.frames(30);
		host.touch(320, 480);
		host.frames(30);
		String before = game.toString();
		host.touch(140, 762);
		host.settle();
		host.frames(2);
		assertEquals("免费摸摸还在冷却中", host.toast());
		assertEquals(before, game.toString());
		// the time shop's card sells out on the server while the player looks at it
		host.touch(132, 184);
		host.waitFor("Shop", 100);
		host.frames(40);
		host.touch(320, 700);
		host.waitFor("TimeShop", 100);
		host.frames(40);
		game.getJSONObject("TimeStore").getJSONArray("Items").getJSONObject(1).put("Num", 0);
		before = game.toString();
		host.touch(530, 437);
		host.touch(450, 553);
		host.settle();
		host.frames(2);
		assertEquals("库存不足", host.toast());
		assertEquals(before, game.toString());
	}
}
