/*
 * Opens the Friend screen from Main and checks that it offers the binding button, shows no
 * invitation text and makes no FriendBound.Get request. A tap in Chat then brings up 阿明's details,
 * which offer no add-friend option.
 */
package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dravitia.card.host.HostTest;

/** The friends screen for a player bound to no social platform: the binding is offered, friend requests are not. */
public class UnboundFriendsTest extends HostTest {

	@Test
	public void anUnboundPlayerIsOfferedTheBindingAndNoFriendRequest() throws Exception {
		startAndLogin("veteran.json");
		host.waitFor("Main", 300);
		host.frames(60);
		host.touch(320, 820);
		host.touch(551, 870);
		host.waitFor("Friend", 200);
		host.frames(60);
		String screen = host.visibleItems().toString();
		assertTrue(screen.contains("bindbtn_2 friend_yaoqing_tubiao3 @480,520 \"立即绑定\""));
		assertFalse(screen.contains("邀请"));
		// The check covers the whole log, so no friend-bound list was fetched at any point.
		assertFalse(printed().contains("FriendBound.Get"));
		host.touch(76, 870);
		host.waitFor("Main", 200);
		host.frames(60);
		host.touch(320, 490);
		host.waitFor("Chat", 200);
		host.frames(90);
		host.touch(88, 415);
		host.frames(10);
		screen = host.visibleItems().toString();
		assertTrue(screen.contains("userNameText 阿明  Lv.38"));
		assertFalse(screen.contains("加为好友"));
	}
}
