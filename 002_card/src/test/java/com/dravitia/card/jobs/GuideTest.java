package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** The newbie guide from the first mission through all six stages to the career and the player's own girl. */
public class GuideTest extends CardJobTest {

	@Test
	public void theGuideEndsWithTheCareerAndThePlayersOwnGirl() throws Exception {
		startAndLogin("new-player.json");
		play("/jobs/story.txt");
		play("/jobs/guide.txt");
		String out = printed();
		for (String cmd : new String[] { "Formation.Change", "Battle.Pve", "Card.Strengthen", "Card.Fit", "Lottery.Draw",
				"FriendBound.GetForStory" }) {
			assertTrue(cmd, out.contains("request " + cmd + " -> 200\n"));
		}
		assertEquals(11, out.split("request Task.GetReward -> 200\n", -1).length - 1);
		// back on Reward, the guide's dimming gone, the last menu button unlocked
		assertEquals("Reward", host.scene());
		assertFalse(seen().contains("guidcover_id"));
		assertTrue(seen().contains("\"活 动\""));
		assertEquals(11040, game().getJSONObject("CheckPointX").getInt("CheckPoint"));
		JSONObject own = entry("Cards", "SelfCard", true);
		assertEquals(3106, own.getInt("CardID"));
		assertEquals(3, own.getInt("Career"));
		assertEquals("小明", own.getString("Name"));
		assertEquals(1, card(104).getInt("EliteLevel"));
		assertEquals("[{\"TaskID\":101,\"Complete\":false,\"Reward\":\"2,1000\",\"Progress\":0,\"Amount\":1}]",
				game().getJSONArray("Tasks").toString());
		assertEquals(2, game().getJSONArray("Instances").getJSONObject(0).getJSONArray("Stages").getJSONObject(5).getInt("State"));
	}
}
