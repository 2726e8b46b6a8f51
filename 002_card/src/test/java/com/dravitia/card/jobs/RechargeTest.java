package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import com.dravitia.card.host.HostTest;

/** J20: VIP reward, privileges, recharge through the SDK (unpaid), first-charge gift. */
public class RechargeTest extends HostTest {

	@Test
	public void claimsVipRewardAndGiftAndAnUnpaidRechargeCreditsNothing() throws Exception {
		startAndLogin("veteran.json");
		play("/jobs/j20-recharge.txt");
		String out = printed();
		assertTrue(out.contains("toast 成功领取1张一小波经验卡和1张一小波金币卡\n"));
		assertTrue(out.contains("titleName 冒险者"));
		assertTrue(out.contains("skill_id 烈焰斩Lv3"));
		// the recharge button asks the SDK, which answers unpaid: no request, nothing credited
		String recharge = out.substring(out.indexOf("touch 523 377"), out.indexOf("touch 132 184"));
		assertTrue(recharge, !recharge.contains("request"));
		assertEquals("FirstGift", host.scene());
		assertEquals("领取成功，VIP额外奖励已发放", host.toast());
		assertTrue(host.visibleItems().toString().contains("\"钻石 10000\""));
		JSONObject game = server.state().getJSONObject("Game");
		JSONObject user = game.getJSONObject("User");
		assertEquals(10000, user.getInt("Coin"));
		assertEquals(100, user.getInt("PayAmount"));
		assertEquals(1, user.getInt("VipLevel"));
		assertEquals(1, user.getInt("VipLevelGot"));
		assertEquals(1901, game.getJSONArray("Cards").getJSONObject(6).getInt("CardID"));
		assertEquals(1, game.getJSONArray("FCGifts").getJSONObject(0).getInt("GiftID"));
	}
}
