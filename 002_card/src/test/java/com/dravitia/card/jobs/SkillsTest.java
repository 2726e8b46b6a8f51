/*
 * Plays the scripted skills job with the veteran.json seed and checks the toast of each step, the
 * SkillCollection scene, the skill chips left, the skills of cards 152 and 101, and the gold
 * spent.
 */
package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Synthesize skill chips, upgrade and change a card's skill, the skill catalogue. */
public class SkillsTest extends CardJobTest {

	@Test
	public void synthesizesUpgradesAndChangesSkills() throws Exception {
		startAndLogin("veteran.json");
		play("/jobs/skills.txt");
		assertEquals("SkillCollection", host.scene());
		assertTrue(printed().contains("toast 合成成功\n") && printed().contains("toast 技能升级成功\n"));
		assertEquals("技能转换成功", host.toast());
		assertTrue(seen(), seen().contains("\"技能详情\"") && seen().contains("\"烈焰斩Lv1\""));
		assertEquals(1, entry("SkillChips", "SkillID", "050").getInt("Amount"));
		assertEquals(2, entry("SkillChips", "SkillID", "051").getInt("Amount"));
		// entry must give null here, so no SkillChips entry with SkillID 020 may remain.
		assertNull(entry("SkillChips", "SkillID", "020"));
		assertEquals("051", card(152).getString("SkillID"));
		assertEquals("020", card(101).getString("SkillID"));
		// 2000 for a level-2 skill, 1000 for a level-1 change
		assertEquals(997000, gold());
	}
}
