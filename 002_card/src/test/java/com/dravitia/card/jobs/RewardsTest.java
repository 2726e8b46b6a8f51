/*
 * Plays the scripted rewards job with the veteran.json seed, then checks that each of six server
 * commands was requested and answered 200, which scene and screen the job ends on, and the user,
 * task and title state the server holds.
 */
package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import com.dravitia.card.host.HostTest;

/** Task rewards, binding Sina Weibo, sharing to it and to WeChat, receiving and wearing a medal. */
public class RewardsTest extends HostTest {

	@Test
	public void rewardsBindingSharesAndMedals() throws Exception {
		startAndLogin("veteran.json");
		play("/jobs/rewards.txt");
		String out = printed();
		for (String cmd : new String[] { "Task.GetReward", "User.Binding", "Share.GetContent", "Share.Share",
				"Title.Receive", "User.ChangeTitle" }) {
			assertTrue(cmd, out.contains("request " + cmd + " -> 200\n"));
		}
		// the WeChat share is sent once the player is back from WeChat
		assertTrue(out.contains("return\nrequest Share.Share -> 200\n"));
		assertEquals("Medal", host.scene());
		String screen = host.visibleItems().toString();
		assertTrue(screen.contains("\"冒险者\"") && screen.contains("\"钻石 10020\""));
		JSONObject game = server.state().getJSONObject("Game");
		JSONObject user = game.getJSONObject("User");
		assertEquals(1001000, user.getInt("Gold"));
		assertTrue(user.getBoolean("XLbindState"));
		assertEquals(41, user.getInt("TitleID"));
		String tasks = game.getJSONArray("Tasks").toString();
		// The trailing comma makes the check match TaskID 101 and 701 exactly, so an ID such as
		// 1010 does not count; neither task may remain in the list.
		assertTrue(tasks, !tasks.contains("\"TaskID\":101,") && !tasks.contains("\"TaskID\":701,"));
		assertTrue(tasks, tasks.contains("{\"TaskID\":704,\"Complete\":true") && tasks.contains("{\"TaskID\":705,\"Complete\":true"));
		assertEquals(2, game.getJSONArray("Titles").getJSONObject(1).getInt("State"));
	}
}
