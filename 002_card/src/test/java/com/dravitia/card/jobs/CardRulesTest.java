package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** The rules the card jobs rest on: refusals by the server, and gates the client keeps itself. */
public class CardRulesTest extends CardJobTest {

	/** A touch, then some frames. */
	private void tap(int x, int y, int frames) throws Exception {
		host.touch(x, y);
		host.frames(frames);
	}

	/** Waits for the scene and for its entrance to end. */
	private void enter(String scene) throws Exception {
		host.waitFor(scene, 90);
		host.frames(30);
	}

	@Test
	public void aRefusedSaleOrFusionShowsItsTextAndChangesNothing() throws Exception {
		startAndLogin("veteran.json");
		tap(320, 800, 30);
		tap(258, 600, 0);
		enter("Girls");
		tap(508, 184, 30);
		tap(400, 427, 0);
		tap(400, 553, 5);
		// meanwhile 小美 has joined the team
		game().getJSONArray("Formations").getJSONObject(0).getJSONArray("Grids").getJSONObject(7).put("Card_ID", 105);
		tap(528, 773, 30);
		assertEquals("阵容中的妹纸不能出售", host.toast());
		assertNotNull(card(105));
		assertNotNull(card(106));
		assertEquals(1000000, gold());

		tap(76, 870, 0);
		enter("Main");
		host.drag(500, 650, 150, 650);
		tap(258, 600, 0);
		enter("Heti");
		tap(432, 415, 30);
		tap(400, 294, 30);
		// meanwhile the 蓝宝石 has been used up
		entry("FitItems", "FitItemID", 2).put("Amount", 0);
		tap(320, 770, 30);
		assertEquals("道具不足", host.toast());
		assertEquals("Heti", host.scene());
		assertEquals(0, card(150).getInt("EliteLevel"));
		assertNotNull(card(151));
		assertEquals(2, entry("FitItems", "FitItemID", 1).getInt("Amount"));
		assertEquals(90, game().getJSONObject("User").getInt("AP"));
	}

	@Test
	public void breakThroughBelowLevel45AndSynthesisWithTooFewChipsSendNothing() throws Exception {
		start("veteran.json", null);
		game().getJSONObject("User").put("Level", 40);
		play("/start/login.txt");
		tap(320, 800, 30);
		tap(374, 706, 0);
		enter("PCard");
		tap(132, 184, 30);
		assertEquals("该功能45级开放", host.toast());
		assertEquals("PCard", host.scene());

		tap(76, 870, 0);
		enter("Main");
		tap(490, 706, 0);
		enter("SkillMain");
		tap(320, 290, 0);
		enter("Chip");
		// 守护盾Lv2: one chip of the three a synthesis takes
		tap(515, 300, 30);
		assertEquals("数量不足无法合成，继续收集吧！", host.toast());
		assertFalse(printed().contains("request PCard") || printed().contains("request Skill.Synthesis"));
		assertEquals(1, entry("SkillChips", "SkillID", "051").getInt("Amount"));
	}
}
