/*
 * Logs in with the new-player.json seed, plays the story script and checks three things: the
 * script ends on Main with the chosen name shown, four commands were answered 200, and the name
 * and the played story reached the server state.
 */
package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import com.dravitia.card.host.HostTest;

/** A new player's opening story, the name dialog and the story battle, to the main screen. */
public class StoryTest extends HostTest {

	@Test
	public void theOpeningStoryNamesThePlayerAndEndsOnMain() throws Exception {
		startAndLogin("new-player.json");
		play("/jobs/story.txt");
		assertEquals("Main", host.scene());
		assertTrue(host.visibleItems().toString().contains("mainheadname 小明 @22,12 \"小明\""));
		String out = printed();
		for (String cmd : new String[] { "Role.UpdateName", "User.Sync", "User.PlayStory", "Battle.Story" }) {
			assertTrue(cmd, out.contains("request " + cmd + " -> 200\n"));
		}
		JSONObject seed = server.state();
		assertEquals("小明", seed.getJSONObject("Role").getString("Name"));
		assertEquals("小明", seed.getJSONObject("Game").getJSONObject("User").getString("Name"));
		// The chosen name must also appear as Pname in the first FriendBounds entry, not only in
		// Role and User.
		assertEquals("小明", seed.getJSONObject("Game").getJSONArray("FriendBounds").getJSONObject(0).getString("Pname"));
		assertEquals("{\"SID\":\"0000\",\"Played\":true}", seed.getJSONObject("Game").getJSONArray("Stories").get(0).toString());
	}
}
