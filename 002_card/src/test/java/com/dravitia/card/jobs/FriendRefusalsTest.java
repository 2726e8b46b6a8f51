package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The friends screen's refusals: each shows its text and changes nothing (one test a class: the game keeps statics). */
public class FriendRefusalsTest extends BoundPlayerTest {

	@Test
	public void refusedRequestsShowTheirTextAndChangeNothing() throws Exception {
		startBound(100);
		game().getJSONObject("User").put("FriendLimit", 1);
		host.waitFor("Main", 300);
		host.frames(60);
		host.touch(320, 820);
		// AP full: taking 小美's AP is refused by the game itself, nothing is asked
		host.touch(551, 870);
		host.waitFor("Friend", 200);
		host.frames(60);
		host.touch(547, 470);
		host.frames(10);
		assertEquals("当前体力充沛哦~", host.toast());
		assertFalse(printed().contains("FriendBound.GetAP"));
		// one game friend of one allowed: 小玲's request can't be accepted
		host.touch(508, 184);
		host.waitFor("Invite", 200);
		host.frames(100);
		host.touch(320, 592);
		host.waitFor("AddFriend", 200);
		host.frames(60);
		host.touch(440, 301);
		host.frames(30);
		assertEquals("好友数量已达上限", host.toast());
		assertEquals(1, game().getJSONArray("FriendApplies").length());
		assertEquals(null, byId(game().getJSONArray("FriendBounds"), 10005));
		// 小美 is a friend already
		host.touch(76, 870);
		host.waitFor("Main", 200);
		host.frames(60);
		host.touch(320, 490);
		host.waitFor("Chat", 200);
		host.frames(90);
		host.touch(88, 327);
		host.frames(10);
		host.touch(200, 500);
		host.frames(30);
		assertEquals("对方已经是你的好友了", host.toast());
		assertFalse(game().has("SentApplies"));
	}
}
