package com.dravitia.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.dravitia.card.host.HostTest;
import com.dravitia.game.contants.GameContants;

/** J1: the launcher checks for updates, downloads what changed, plays the intro once, starts the game. */
public class UpdateTest extends HostTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void withNothingChangedTheGameStartsAndTheIntroPlaysOnce() throws Exception {
		start("veteran.json", null);
		assertTrue(printed().contains("activity Cardstart\n"));
		host.waitFor("Login", 300);
		assertTrue(printed().contains("intro played, finishing=true"));
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("openvideo", Context.MODE_PRIVATE)
				.getBoolean("first", true));
	}

	@Test
	public void aChangedFileIsDownloadedBeforeTheGameStarts() throws Exception {
		File offered = new File(folder.getRoot(), "_aimei/data/notice.txt");
		offered.getParentFile().mkdirs();
		Files.write(offered.toPath(), "新的公告".getBytes(StandardCharsets.UTF_8));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		start("veteran.json", folder.getRoot());
		File local = new File(Environment.getExternalStorageDirectory() + GameContants.GameDir + "data/notice.txt");
		assertEquals("新的公告", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8).trim());
		assertTrue(printed().contains("activity Cardstart\n"));
	}
}
