/*
 * Checks the launcher's update path through HostTest's start: with no update folder the game
 * starts, the intro plays once and GameDir stays put across a second launcher; with a folder of
 * changed files, the new notice text and a card.db with one renamed medal must reach the device
 * and show after login.
 */
package com.dravitia.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.dravitia.card.host.HostTest;
import com.dravitia.game.contants.GameContants;

/** The launcher checks for updates, downloads what changed, plays the intro once, starts the game. */
public class UpdateTest extends HostTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void withNothingChangedTheGameStartsAndTheIntroPlaysOnce() throws Exception {
		start("veteran.json", null);
		assertTrue(printed().contains("activity Cardstart\n"));
		host.waitFor("Login", 300);
		assertTrue(printed().contains("intro played, finishing=true"));
		// The "first" flag defaults to true, so it reads false only when the intro run wrote it.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("openvideo", Context.MODE_PRIVATE)
				.getBoolean("first", true));
		// the game is left and started again in the same process: its folder stays the same
		String dir = GameContants.GameDir;
		// A second launcher in the same process must leave the static GameDir unchanged.
		Robolectric.buildActivity(LauncherActivity.class).setup();
		assertEquals(dir, GameContants.GameDir);
	}

	@Test
	public void changedFilesAreDownloadedBeforeTheGameStartsAndTheNewDataShows() throws Exception {
		File offered = new File(folder.getRoot(), "_aimei/data/notice.txt");
		offered.getParentFile().mkdirs();
		// Written with a CRLF ending, which the check below trims away.
		Files.write(offered.toPath(), "新的公告\r\n".getBytes(StandardCharsets.UTF_8));
		// a card.db whose medal 31 is named anew
		File db = new File(folder.getRoot(), "_aimei/db/card.db");
		db.getParentFile().mkdirs();
		// The shipped card.db is copied and only medal 31's name changed, so that title is the one
		// row that tells the downloaded file was used.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("card.db")) {
			Files.copy(in, db.toPath());
		}
		try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
			d.execSQL("update _Title set Name = ? where TitleID = ?", new Object[] { "老手", 31 });
		}
		start("veteran.json", folder.getRoot());
		File local = new File(Environment.getExternalStorageDirectory() + GameContants.GameDir + "data/notice.txt");
		assertEquals("新的公告", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8).trim());
		assertTrue(printed().contains("activity Cardstart\n"));
		play("/start/login.txt");
		host.waitFor("Main", 300);
		// The main screen's title item must carry the new name, which only the updated card.db
		// holds.
		assertTrue(host.visibleItems().toString().contains("mainheadtitle 老手"));
	}
}
