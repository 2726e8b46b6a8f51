package com.dravitia.card;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dravitia.card.host.Host;
import com.dravitia.stubs.server.GameServerStandIn;

/**
 * The program's start (README): the server stand-in, then the launcher under Robolectric as the
 * host, playing the input file named by -Dstart.input (default: the sample that logs in) with the
 * player seeded from -Dstart.seed (default: veteran.json), printing what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

	@Test
	public void run() throws Exception {
		String seed = System.getProperty("start.seed", "veteran.json");
		String input = System.getProperty("start.input");
		String updates = System.getProperty("start.updates");
		GameServerStandIn server = GameServerStandIn.start(Host.settings(),
				GameServerStandIn.class.getResourceAsStream(seed), updates == null ? null : new File(updates));
		server.log(System.out);
		try (InputStream in = input == null ? getClass().getResourceAsStream("/start/login.txt")
				: new FileInputStream(input)) {
			Host host = new Host(System.out);
			host.start();
			host.play(in);
			host.printScreen();
		} finally {
			server.stop();
		}
	}
}
