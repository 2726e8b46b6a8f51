/*
 * Holds two mail tests. One plays the mail script and checks the read, delete and empty requests
 * in the log, then that the list slots, the header count and every letter are gone. The other
 * opens a letter that was already read, then removes it from the server state before deleting it,
 * so the refusal can be checked.
 */
package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import com.dravitia.card.host.HostTest;

/** Read, delete and empty the mail. */
public class MailTest extends HostTest {

	@Test
	public void readsDeletesAndEmptiesTheMail() throws Exception {
		startAndLogin("veteran.json");
		play("/jobs/mail.txt");
		String out = printed();
		// the unread letter opens, is marked read and the items refresh
		assertTrue(out.contains("body 新年活动开始了！"));
		// The item refresh must follow the read at once, so both requests are matched as one
		// adjacent string.
		assertTrue(out.contains("request Letter.Read -> 200\nrequest User.RefreshItem -> 200\n"));
		assertTrue(out.contains("dialoginfo confirmdialogtext @216,431 \"确定删除此邮件?\""));
		assertTrue(out.contains("request Letter.Delete -> 200\n"));
		assertTrue(out.contains("request Letter.Empty -> 200\n"));
		assertEquals("Mail", host.scene());
		String screen = host.visibleItems().toString();
		assertFalse(screen, screen.contains("mailselslotidMT_"));
		assertFalse(screen, screen.contains("mainheadmailcount_id"));
		assertEquals(0, server.state().getJSONObject("Game").getJSONArray("Letters").length());
	}

	@Test
	public void aReadLetterIsNotReadAgainAndARefusedDeleteKeepsItOpen() throws Exception {
		startAndLogin("veteran.json");
		host.waitFor("Main", 300);
		host.settle();
		host.frames(30);
		host.touch(320, 800);
		host.frames(20);
		host.touch(603, 36);
		host.waitFor("Mail", 100);
		host.frames(40);
		// the second letter was read before
		host.touch(320, 394);
		host.frames(30);
		// No Letter.Read request is sent for a letter already read.
		assertFalse(printed().contains("request Letter.Read"));
		// the server dropped it meanwhile
		JSONObject game = server.state().getJSONObject("Game");
		// Removing index 1 drops the letter now open, so the delete that follows is refused.
		game.getJSONArray("Letters").remove(1);
		// The state is kept as a string so the refused delete can be shown to change nothing at
		// all.
		String before = game.toString();
		host.touch(528, 773);
		host.touch(448, 578);
		// settle and two more frames give the reply time to arrive before the toast is read.
		host.settle();
		host.frames(2);
		assertEquals("邮件不存在", host.toast());
		// The opened letter's body stays on screen after the refusal.
		assertTrue(host.visibleItems().toString().contains("body 欢迎来到游戏！"));
		assertEquals(before, game.toString());
	}
}
