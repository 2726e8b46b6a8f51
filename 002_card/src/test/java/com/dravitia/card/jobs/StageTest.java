package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import android.graphics.BitmapFactory;
import android.util.Base64;

import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;

/**
 * A story stage won with an invited friend, fought again and shared; the next stage won with
 * the friend, and the one after lost with the friend, its battle analysis and team comparison read;
 * then back to the areas.
 */
public class StageTest extends BoundPlayerTest {

	@Test
	public void winsWithAFriendFightsAgainSharesAndLosesALaterStage() throws Exception {
		startAndLogin("veteran.json");
		play("/jobs/stage.txt");
		String out = printed();
		assertEquals("Fuben", host.scene());
		assertEquals(4, out.split("request Battle.Pve -> 200\n", -1).length - 1);
		assertTrue(out.contains("request Share.Share -> 200\ntoast 成功分享\n"));
		// the share dialog's picture is the battlefield taken at the fight's end; Share.Share sends
		// it 250 pixels wide
		assertTrue(out.contains("pic_id sharebattleshot"));
		assertEquals(512, ResourceEngine.getInstance().getTextureRegionResource("sharebattleshot").getRegionWidth());
		byte[] image = Base64.decode(CardUtil.getScreenshotBase64(), Base64.DEFAULT);
		assertEquals(250, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
		assertTrue(out.contains("dialogTitle 战斗分析_ @264,90 \"战斗分析\""));
		assertTrue(out.contains("power_o 战力：8000 @375,45"));
		// the comparison draws both teams' cards, the invited friend's not among the player's
		assertTrue(out.contains("mCardsBgm_2 failedlook_duibi") && out.contains("mCardsBgo_0 failedlook_duibi_bg2"));
		assertFalse(out.contains("mCardsBgm_3"));
		JSONObject user = game().getJSONObject("User");
		// three wins of 500 gold, 5000 for each of three invitations; four fights of 5 AP
		assertEquals(986500, user.getInt("Gold"));
		assertEquals(70, user.getInt("AP"));
		assertEquals(1150, user.getInt("Exp"));
		assertEquals(0, byId(game().getJSONArray("FriendBounds"), 10003).getInt("RemainInviteTimes"));
		JSONArray stages = game().getJSONArray("Instances").getJSONObject(1).getJSONArray("Stages");
		assertEquals(2, stages.getJSONObject(0).getInt("State"));
		assertEquals(2, stages.getJSONObject(1).getInt("State"));
		assertEquals(1, stages.getJSONObject(2).getInt("State"));

		// back from the stages to the areas: the stage list's enemy animation goes with it
		host.frames(60);
		host.touch(132, 184);
		host.frames(60);
		assertFalse(host.visibleItems().toString().contains("stageselback_btn"));
		Field f = DrawEngine.class.getDeclaredField("mFilterEngineList");
		f.setAccessible(true);
		List<?> filters = (List<?>) f.get(DrawEngine.getInstance());
		assertEquals(new HashSet<>(filters).size(), filters.size());
	}
}
