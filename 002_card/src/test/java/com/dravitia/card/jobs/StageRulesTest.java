package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The rules the formation and the stages rest on: a formation upgrade above the player's level is refused; too little
 * AP for a stage is bought (User.BuyAP); a full bag (250 cards) offers to sell cards instead of the
 * fight.
 */
public class StageRulesTest extends EventTest {

	@Test
	public void aRefusedUpgradeThenApBoughtForAStageThatAFullBagHoldsBack() throws Exception {
		start("veteran.json", null);
		JSONObject user = game().getJSONObject("User").put("AP", 3);
		JSONObject formation = game().getJSONArray("Formations").getJSONObject(0).put("UpgradeUserLevel", 70);
		JSONArray cards = game().getJSONArray("Cards");
		for (int id = 1000; cards.length() < 250; id++) {
			cards.put(new JSONObject(cards.getJSONObject(3).toString()).put("ID", id));
		}
		play("/start/login.txt");
		host.touch(320, 820);
		host.frames(30);
		host.drag(500, 650, 150, 650);
		host.frames(30);
		host.touch(374, 600);
		host.waitFor("Formation", 100);
		host.frames(60);
		host.touch(450, 768);
		frames("toast 玩家等级不足", 100);
		assertEquals("玩家等级不足", host.toast());
		assertTrue(screen().contains("zxlevel ty_all28 @205,420 \"Lv.3\""));
		assertEquals(3, formation.getInt("Level"));
		assertEquals(1000000, user.getInt("Gold"));

		// 副本, the area 森林, its stage 2001 (5 AP): 3 AP are too few, 50 diamonds buy them full
		host.touch(171, 870);
		host.waitFor("Fuben", 100);
		host.frames(60);
		host.touch(320, 291);
		host.frames(60);
		host.touch(530, 291);
		host.frames(60);
		assertTrue(screen().contains("\"当前体力不足,是否花费") && screen().contains("今日剩余购买次数:5次"));
		host.touch(440, 500);
		frames("request User.BuyAP -> 200", 100);
		assertEquals(100, user.getInt("AP"));
		assertEquals(9950, user.getInt("Coin"));
		assertEquals(4, user.getInt("APRts"));
		// with 250 cards the fight gives way to selling
		host.frames(30);
		host.touch(530, 291);
		host.frames(60);
		assertTrue(screen().contains("toSell tybtn_tanchu_btn_tongyong @320,500 \"出  售\""));
		host.touch(320, 500);
		host.waitFor("Girls", 200);
		assertFalse(printed().contains("request Battle.Pve"));
		assertEquals(100, user.getInt("AP"));
	}
}
