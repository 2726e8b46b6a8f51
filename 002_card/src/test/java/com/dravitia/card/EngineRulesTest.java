/*
 * Checks the rules of the game's button engine and a few singletons after a real login: two
 * hand-built draw items go into a fresh GameBtnEngine and are probed with TouchedDownItems, step
 * and TouchedUpItems, then the LoadingLogic send count and a conversation are driven through the
 * host. The static helpers build items, touch events and a space-joined id list so each assert is
 * one string. GuideArea and ConversationManager hold static state, so each section switches it off
 * again before the next one runs.
 */
package com.dravitia.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import com.badlogic.gdx.graphics.Color;
import org.junit.Test;

import com.dravitia.card.conversation.Conversation;
import com.dravitia.card.conversation.ConversationListener;
import com.dravitia.card.conversation.ConversationManager;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.guide.GuideArea;
import com.dravitia.card.host.HostTest;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.events.TouchEvent;

/** The rules the game's engine classes hold: hit tests, the pressed look, the waiting count, conversations. */
public class EngineRulesTest extends HostTest {

	/**
	 * Sets both Width and ZCWidth (and both heights) to the same size, so a hit test that reads
	 * either field sees one box around the world centre.
	 */
	static DrawItem item(String id, String res, float x, float y, float w, float h) {
		DrawItem d = new DrawItem();
		d.Id = id;
		d.GameResourceId = res;
		d.WorldCenterX = x;
		d.WorldCenterY = y;
		d.Width = d.ZCWidth = w;
		d.Height = d.ZCHeight = h;
		d.EnableTouched = true;
		return d;
	}

	static TouchEvent touch(int x, int y, boolean down) {
		TouchEvent te = new TouchEvent();
		te.TouchX = x;
		te.TouchY = y;
		te.IsTouchDown = down;
		te.IsTouchUp = !down;
		return te;
	}

	/**
	 * Joins the ids with spaces and trims the result, so an empty list gives "" and one item gives
	 * just its id.
	 */
	static String ids(List<DrawItem> items) {
		StringBuilder b = new StringBuilder();
		for (DrawItem d : items) {
			b.append(d.Id).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void engineRules() throws Exception {
		startAndLogin("veteran.json");
		GameBtnEngine engine = new GameBtnEngine();
		DrawItem btn = item("btn", "main_zhuye_changyong", 100, 100, 60, 40);
		DrawItem plain = item("plain", "tybg_bg", 300, 100, 60, 40);
		plain.BtnDownTextColor = Color.RED;
		DrawItem sub = item("sub", "tybg_bg", 0, 0, 20, 20);
		sub.EnableTouched = false;
		sub.SubEnableTouched = true;
		sub.SubCenterX = 20;
		plain.SubDraws = new DrawItem[] { sub };
		engine.addToDrawList(btn);
		engine.addToDrawList(plain);

		// hit tests: edges count, sub items are hit on their own, in draw order
		assertEquals("btn", ids(engine.TouchedDownItems(130, 120)));
		// btn spans 70 to 130 across and 80 to 120 up; 130,120 is its corner and still hits, while
		// 131 is one past the right edge.
		assertEquals("", ids(engine.TouchedDownItems(131, 100)));
		assertEquals("plain sub", ids(engine.TouchedDownItems(320, 100)));
		// With IsNoNeedToDraw set, the engine reports no hits even inside btn.
		engine.IsNoNeedToDraw = true;
		assertEquals("", ids(engine.TouchedDownItems(100, 100)));
		engine.IsNoNeedToDraw = false;
		// The guide box spans 250 to 350 and 50 to 150, so btn at 100 is outside it; at 290 plain
		// is hit but sub is not.
		GuideArea.isShow = true;
		GuideArea.worldX = 300;
		GuideArea.worldY = 100;
		GuideArea.width = GuideArea.height = 100;
		assertEquals("", ids(engine.TouchedDownItems(100, 100)));
		assertEquals("plain", ids(engine.TouchedDownItems(290, 100)));
		GuideArea.isShow = false;

		// the pressed look: an @down region where one is loaded, else Down; undone on release
		engine.step(touch(100, 100, true), null);
		assertEquals("main_zhuye_changyong@down", btn.GameResourceId);
		engine.step(touch(300, 100, true), null);
		assertEquals("main_zhuye_changyong", btn.GameResourceId);
		assertNull(btn.BtndownId);
		assertTrue(plain.Down);
		assertEquals(Color.RED, plain.BtnTextColor);
		assertEquals("plain", ids(engine.TouchedUpItems(300, 100)).split(" ")[0]);
		assertFalse(plain.Down);
		assertEquals(Color.WHITE, plain.BtnTextColor);

		// the waiting count never goes below 0
		LoadingLogic loading = LoadingLogic.getInstance();
		// Reducing at 0 must leave 0: had it gone to -1, the increase would bring it back to 0 and
		// isLoading would stay false.
		loading.reduceSendCount();
		loading.increaseSendCount();
		assertTrue(loading.isLoading());
		loading.reduceSendCount();
		assertFalse(loading.isLoading());

		host.touch(320, 820); // closes the notice
		// a conversation holds back touches, goes on a line per tap and tells its end once
		String id = "guide2020";
		int lines = Conversation.mConversationMap.get(id).size();
		// One-slot array, so the anonymous listener can count calls.
		int[] finished = { 0 };
		ConversationManager.showConversation(id, new ConversationListener() {
			@Override
			public void onFinish() {
				finished[0]++;
			}
		});
		assertTrue(ConversationManager.ISSHOW);
		assertEquals("", ids(engine.TouchedDownItems(100, 100)));
		// Two taps past the line count, 30 frames apart, so a listener that fired again on spare
		// taps would push the count above 1.
		for (int i = 0; i < lines + 2; i++) {
			host.frames(30);
			host.touch(320, 480);
		}
		host.frames(5);
		assertEquals(1, finished[0]);
		assertFalse(ConversationManager.ISSHOW);
		// Clears the static conversation state for any test that runs after this one.
		ConversationManager.remove();
	}
}
