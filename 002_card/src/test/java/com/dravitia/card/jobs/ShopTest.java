package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import com.dravitia.card.host.HostTest;

/** J19: card draws in MoMo and the time shop. */
public class ShopTest extends HostTest {

	@Test
	public void drawsGirlsAndBuysInTheTimeShop() throws Exception {
		startAndLogin("veteran.json");
		play("/jobs/j19-shop.txt");
		String out = printed();
		assertTrue(out.contains("request Lottery.Get -> 200\n"));
		// the free draw's girl (a 2-star) shows her card; then the ten-draw
		assertTrue(out.contains("\"晓岚\""));
		assertTrue(out.contains("newcard_id9 CardDetail-2103_girlchip"));
		assertTrue(out.contains("skill_id 烈焰斩Lv3"));
		assertEquals("TimeShop", host.scene());
		assertEquals("购买成功！", host.toast());
		// 10000 diamonds - 500 (ten-draw) - 2 x 20 (card chips); the free draw cost nothing
		assertTrue(host.visibleItems().toString().contains("\"钻石 9460\""));
		JSONObject game = server.state().getJSONObject("Game");
		assertEquals(9460, game.getJSONObject("User").getInt("Coin"));
		assertEquals(6 + 1 + 10, game.getJSONArray("Cards").length());
		assertFalse(game.getJSONArray("Lotteries").getJSONObject(0).getBoolean("CanLottery"));
		assertEquals(2, game.getJSONArray("CardChips").getJSONObject(0).getInt("Amount"));
	}
}
