package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dravitia.card.host.HostTest;

/** J23: read, delete and empty the mail. */
public class MailTest extends HostTest {

	@Test
	public void readsDeletesAndEmptiesTheMail() throws Exception {
		startAndLogin("veteran.json");
		play("/jobs/j23-mail.txt");
		String out = printed();
		// the unread letter opens, is marked read and the items refresh
		assertTrue(out.contains("body 新年活动开始了！"));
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
}
