package com.dravitia.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.dravitia.card.host.HostTest;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.BaseEngineInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;

/**
 * The art and data of screens no job test opens: one run from the start through the bottom bar,
 * both pages of the main screen's buttons and the More list. On each screen every region the code
 * loaded is in its pack, every picture it shows has a file, and nothing printed an exception (a
 * missing file, card.db row or animconfig entry shows as one).
 */
public class ScreensTest extends HostTest {

	private final Set<String> missing = new TreeSet<>();

	@Test
	public void screensOpenWithTheirArtAndData() throws Exception {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream was = System.err;
		System.setErr(new PrintStream(new OutputStream() {
			public void write(int b) {
				err.write(b);
				was.write(b);
			}
		}, true));
		try {
			startAndLogin("veteran.json");
			host.touch(320, 820); // the notice
			open(false, 258, 600, "Girls");
			open(false, 374, 600, "Love");
			open(false, 490, 600, "Fragment");
			open(false, 490, 706, "SkillMain");
			open(320, 725, "SkillCollection");
			open(true, 142, 600, "RankList");
			open(true, 374, 600, "Formation");
			open(true, 490, 600, "GirlCollection");
			open(true, 258, 600, "Heti");
			open(508, 184, "ItemCollection");
			for (int[] entry : new int[][] { { 290, 0 }, { 532, 1 }, { 774, 2 } }) {
				open(true, 142, 706, "More");
				open(320, entry[0], new String[] { "Gonglue", "Setting", "Protocol" }[entry[1]]);
			}
			open(false, 372, 180, "NewYearGift");
			open(266, 870, "Daily");
		} finally {
			System.setErr(was);
		}
		assertEquals("", String.join("\n", missing));
		String out = printed() + new String(err.toByteArray(), StandardCharsets.UTF_8);
		for (String line : out.split("\n")) {
			// the game's code is on the class path here, so no dex jar ships (README)
			assertTrue(line, !line.contains("Exception") || line.contains("carddex_99.jar"));
		}
	}

	/** From the main screen (its second page if asked), taps a button and opens a screen there. */
	private void open(boolean secondPage, int x, int y, String scene) throws Exception {
		host.touch(76, 870);
		assertTrue(host.waitFor("Main", 200));
		host.frames(20);
		if (secondPage) {
			host.drag(540, 650, 100, 650);
			host.frames(20);
		}
		open(x, y, scene);
	}

	/** Taps x, y and checks the screen that opens. */
	private void open(int x, int y, String scene) throws Exception {
		host.touch(x, y);
		assertTrue(scene, host.waitFor(scene, 200));
		host.frames(40);
		check(scene);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/** Regions loaded but not in their pack, and pictures on the screen with no file. */
	private void check(String scene) throws Exception {
		ResourceEngine re = ResourceEngine.getInstance();
		Map<String, Object> regions = field(ResourceEngine.class, re, "mTextureRegionResource");
		for (Map.Entry<String, Object> e : regions.entrySet()) {
			if (e.getValue() == null) {
				missing.add(scene + ": " + e.getKey() + " is not in its pack");
			}
		}
		List<String> names = new ArrayList<>();
		List<BaseEngineInterface> engines = field(DrawEngine.class, DrawEngine.getInstance(), "mEngineList");
		for (BaseEngineInterface e : new ArrayList<>(engines)) {
			List<DrawItem> items = e.QueryItemsForDraw(-1000, -1000, 2000, 2000);
			for (DrawItem d : items == null ? new ArrayList<DrawItem>() : new ArrayList<>(items)) {
				names(d, names);
			}
		}
		for (String res : names) {
			// fonts and head pictures are made at run time; the code draws card names with a font
			// "all_cardnames" it never makes
			if (res == null || !res.matches("[\\x21-\\x7e]*_[\\x21-\\x7e]*") || res.startsWith("all_cardnames")
					|| re.getTextureRegionResource(res) != null || re.getFontBitmapResource(res) != null) {
				continue;
			}
			boolean shipped = false;
			for (int i = res.indexOf('_'); i > 0 && !shipped; i = res.indexOf('_', i + 1)) {
				// a region of a shipped pack the code never loads is the code's choice, not missing art
				shipped = Gdx.files.internal("data/game/" + res.substring(0, i) + ".pack").exists();
			}
			if (!shipped) {
				missing.add(scene + ": " + res + " has no picture");
			}
		}
	}

	private static void names(DrawItem d, List<String> names) {
		if (d != null && d.IsDraw) {
			names.add(d.GameResourceId);
			names.add(d.StencilRes);
			for (DrawItem[] subs : new DrawItem[][] { d.SubDraws, d.BackSubDraws }) {
				for (DrawItem s : subs == null ? new DrawItem[0] : subs) {
					names(s, names);
				}
			}
		}
	}
}
