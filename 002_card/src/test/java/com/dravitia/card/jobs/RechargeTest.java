/*
 * Each of the three tests starts from the veteran.json seed. One plays the scripted recharge job,
 * one taps claims the server refuses on FirstGift and Recharge, and one logs in a player whose PU
 * flag is false. Each test checks the printed log or the host's screen and toast, and reads the
 * server's state through server.state() to see what changed.
 */
package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import com.dravitia.card.host.HostTest;

/** VIP reward, privileges, recharge through the SDK (unpaid), first-charge gift. */
public class RechargeTest extends HostTest {

	@Test
	public void claimsVipRewardAndGiftAndAnUnpaidRechargeCreditsNothing() throws Exception {
		startAndLogin("veteran.json");
		play("/jobs/recharge.txt");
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
		assertEquals(1901, game.getJSONArray("Cards").getJSONObject(13).getInt("CardID"));
		assertEquals(1, game.getJSONArray("FCGifts").getJSONObject(0).getInt("GiftID"));
	}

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
		// The state is compared as JSON text before and after the tap, so a change to any key
		// fails the test. The later VipLevelGot edit reaches the server only because this is the
		// same object the server edits.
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
		// Setting VipLevelGot to 1 after the Recharge screen has loaded stands for a claim made
		// elsewhere; the snapshot is taken again after this edit, so only the tap's effect is
		// compared.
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
		// Starting without a login lets the seed's PU flag be set to false before the login script
		// runs.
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
		// The whole log holds no User.DrawFCGift request, so the "not a paying player" text came
		// from the client alone.
		assertFalse(printed().contains("request User.DrawFCGift"));
	}
}
