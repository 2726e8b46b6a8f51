package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * J7: a story stage won with an invited friend, fought again and shared; the next stage lost, its
 * battle analysis and team comparison read.
 */
public class StageTest extends BoundPlayerTest {

	@Test
	public void winsWithAFriendFightsAgainSharesAndLosesTheNextStage() throws Exception {
		startAndLogin("veteran.json");
		play("/jobs/j07-stage.txt");
		String out = printed();
		assertEquals("Fuben", host.scene());
		assertEquals(3, out.split("request Battle.Pve -> 200\n", -1).length - 1);
		assertTrue(out.contains("request Share.Share -> 200\ntoast 成功分享\n"));
		assertTrue(out.contains("dialogTitle 战斗分析_ @264,90 \"战斗分析\""));
		assertTrue(out.contains("power_o 战力：5000 @375,45"));
		// the comparison draws both teams' cards
		assertTrue(out.contains("mCardsBgm_2 failedlook_duibi") && out.contains("mCardsBgo_0 failedlook_duibi_bg2"));
		JSONObject user = game().getJSONObject("User");
		// two wins of 500 gold, 5000 for the friend; three fights of 5 AP
		assertEquals(996000, user.getInt("Gold"));
		assertEquals(75, user.getInt("AP"));
		assertEquals(1100, user.getInt("Exp"));
		assertEquals(2, byId(game().getJSONArray("FriendBounds"), 10003).getInt("RemainInviteTimes"));
		JSONArray stages = game().getJSONArray("Instances").getJSONObject(1).getJSONArray("Stages");
		assertEquals(2, stages.getJSONObject(0).getInt("State"));
		assertEquals(1, stages.getJSONObject(1).getInt("State"));
		assertEquals(0, stages.getJSONObject(2).getInt("State"));
	}
}
