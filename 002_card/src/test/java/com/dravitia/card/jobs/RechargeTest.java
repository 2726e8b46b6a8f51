package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import com.dravitia.card.host.HostTest;

/** J20: VIP reward, privileges, recharge through the SDK (unpaid), first-charge gift. */
public class RechargeTest extends HostTest {

	/** From the main screen to FirstGift. */
	private void openFirstGift() throws Exception {
		host.waitFor("Main", 300);
		host.settle();
		host.frames(30);
		host.touch(320, 800);
		host.frames(20);
		host.touch(580, 180);
		host.waitFor("FirstGift", 100);
		host.frames(40);
	}

	@Test
	public void refusedClaimsShowTheirTextAndChangeNothing() throws Exception {
		startAndLogin("veteran.json");
		openFirstGift();
		JSONObject game = server.state().getJSONObject("Game");
		String before = game.toString();
		// gift 3 needs 500 diamonds paid in all; the player paid 100
		host.touch(540, 718);
		host.settle();
		host.frames(2);
		assertEquals("累计充值不足，不能领取该礼包", host.toast());
		assertEquals(before, game.toString());
		// the VIP reward was claimed elsewhere meanwhile
		host.touch(280, 63);
		host.waitFor("Recharge", 100);
		host.frames(40);
		game.getJSONObject("User").put("VipLevelGot", 1);
		before = game.toString();
		host.touch(523, 278);
		host.settle();
		host.frames(2);
		assertEquals("没有可领取的VIP奖励", host.toast());
		assertEquals(before, game.toString());
	}

	@Test
	public void aPlayerWhoNeverPaidIsSentToRecharge() throws Exception {
		start("veteran.json", null);
		server.state().getJSONObject("Game").getJSONObject("User").put("PU", false);
		play("/start/login.txt");
		openFirstGift();
		host.touch(540, 474);
		assertTrue(host.visibleItems().toString().contains("您还不是充值玩家哦"));
		host.touch(448, 578);
		assertTrue(host.waitFor("Recharge", 100));
		host.frames(40);
		assertTrue(host.visibleItems().toString().contains("firstRechargeTip recharge_chongzhi_shouchong"));
		assertFalse(printed().contains("request User.DrawFCGift"));
	}
}
