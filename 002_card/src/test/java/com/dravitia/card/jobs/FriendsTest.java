/*
 * Drives a logged-in veteran player through the friends script, then checks two things. First, the
 * printed log of requests, toasts and screen texts. Then the server's game state the script left
 * behind: the last chat message, the sent friend request, the friend flags, AP, the invitation and
 * the binding fields.
 */
package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Chat, friends, invitations, friend requests and leaderboards. */
public class FriendsTest extends BoundPlayerTest {

	@Test
	public void chatsMakesFriendsInvitesAndReadsTheBoards() throws Exception {
		startAndLogin("veteran.json");
		play("/jobs/friends.txt");
		String out = printed();
		// Each fragment is also passed as the assertion message, so a failure names the text that
		// never appeared in the log.
		for (String seen : new String[] { "request Chat.Send -> 200\n", "request Friend.Apply -> 200\n",
				"toast 成功获得好友送的5点体力!", "toast 发送邀请成功！", "request Friend.Delete -> 200\n",
				"toast 已添加为好友！", "request User.Unbind -> 200\n", "userNameText 阿明  Lv.38", "titleName 冒险者",
				"request User.Info -> 200\n", "mingpian_name 小美" }) {
			assertTrue(seen, out.contains(seen));
		}
		assertEquals("RankList", host.scene());
		assertTrue(host.visibleItems().toString().contains("\"琉璃\""));

		JSONObject g = game();
		JSONArray chat = g.getJSONArray("ChatMessages");
		// The newest message is last in the array, so the one this player sent is read at index
		// length - 1.
		JSONObject said = chat.getJSONObject(chat.length() - 1);
		assertEquals("大家好，我是老玩家", said.getString("Text"));
		// Sender is stored as a JSON string inside the message, so it is parsed again before its
		// Name is read.
		assertEquals("老玩家", new JSONObject(said.getString("Sender")).getString("Name"));
		assertEquals(10006, g.getJSONArray("SentApplies").getInt(0));
		JSONArray friends = g.getJSONArray("FriendBounds");
		assertFalse(byId(friends, 10003).getBoolean("CanSend"));
		assertFalse(byId(friends, 10003).getBoolean("CanGet"));
		assertEquals(95, g.getJSONObject("User").getInt("AP"));
		// byId gives null when no entry carries the id, as for 10004 here.
		assertEquals(null, byId(friends, 10004));
		assertEquals(1, byId(friends, 10005).getInt("Type"));
		assertEquals(0, g.getJSONArray("FriendApplies").length());
		JSONObject invited = g.getJSONArray("FriendUnbounds").getJSONObject(0);
		assertFalse(invited.getBoolean("Caninvite"));
		assertTrue(invited.getString("Invitation").endsWith("一起来玩吧"));
		// Both binding fields end cleared, matching the User.Unbind request the loop above found
		// in the log.
		assertFalse(g.getJSONObject("User").getBoolean("RRbindState"));
		assertEquals(0, g.getJSONObject("User").getInt("BindingState"));
	}
}
