/*
 * Logs the veteran in and plays a scripted formation job from Main, then checks the Change,
 * Upgrade and Enable requests in the log, the screen, and the Formations list on the server.
 * team() turns a formation's grids into the card IDs placed on it, so the whole team is compared
 * as one list string.
 */
package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** A fourth card into the team from Main; the default formation upgraded, another enabled. */
public class FormationTest extends CardJobTest {

	@Test
	public void addsACardUpgradesAFormationAndEnablesAnother() throws Exception {
		startAndLogin("veteran.json");
		play("/jobs/formation.txt");
		String out = printed();
		assertTrue(out.contains("request Formation.Change -> 200"));
		assertTrue(out.contains("request Formation.Upgrade -> 200\ntoast 队形升级成功!"));
		assertTrue(out.contains("zxdes 攻击+8%。开放4个队伍位，下一级开放4个。"));
		assertTrue(out.contains("request Formation.Enable -> 200"));
		assertEquals("Main", host.scene());
		assertTrue(seen().contains("mzztitleid main_zhuye_zhenxing2 "));
		assertTrue(seen().contains("cardlevel_3 ty_all22 @412,425 \"Lv.30\""));
		assertTrue(seen().contains("\"领导力:  55/100\""));
		// 30000 below the 1000000 gold the veteran starts with.
		assertEquals(970000, gold());
		JSONArray formations = game().getJSONArray("Formations");
		JSONObject first = formations.getJSONObject(0);
		assertEquals(4, first.getInt("Level"));
		assertEquals(8, first.getInt("Improve"));
		// Enabling the second formation takes the default flag away from the first.
		assertEquals(false, first.getBoolean("IsDefault"));
		JSONObject second = formations.getJSONObject(1);
		assertEquals(true, second.getBoolean("IsDefault"));
		// The list follows grid order, not the order the cards joined, so 152 comes last only
		// because its grid does.
		assertEquals("[103, 102, 101, 152]", team(second).toString());
	}

	/** The cards on the formation's grids, in grid order. */
	static java.util.List<Integer> team(JSONObject formation) throws Exception {
		java.util.List<Integer> ids = new java.util.ArrayList<Integer>();
		JSONArray grids = formation.getJSONArray("Grids");
		for (int i = 0; i < grids.length(); i++) {
			// Grids with a Card_ID of 0 or less are empty and skipped: grids holding 0, 103, 0,
			// 102, 101, 152 give [103, 102, 101, 152].
			if (grids.getJSONObject(i).getInt("Card_ID") > 0) {
				ids.add(grids.getJSONObject(i).getInt("Card_ID"));
			}
		}
		return ids;
	}
}
