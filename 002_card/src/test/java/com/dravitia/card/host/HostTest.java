package com.dravitia.card.host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dravitia.stubs.server.GameServerStandIn;

/** A test that runs the program from its start, with the server stand-in seeded from a file. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

	protected GameServerStandIn server;
	protected Host host;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	/** Starts the server stand-in with the given seed (and update folder) and the program. */
	protected void start(String seed, File updates) throws Exception {
		server = GameServerStandIn.start(Host.settings(), GameServerStandIn.class.getResourceAsStream(seed), updates);
		PrintStream out = new PrintStream(printed, true, "UTF-8");
		server.log(out);
		host = new Host(out);
		host.start();
	}

	/** Starts the program and logs in to the main screen. */
	protected void startAndLogin(String seed) throws Exception {
		start(seed, null);
		play("/start/login.txt");
	}

	/** Plays an input file from the test resources. */
	protected void play(String resource) throws Exception {
		try (InputStream in = getClass().getResourceAsStream(resource)) {
			host.play(in);
		}
	}

	/** What the host and the server printed so far. */
	protected String printed() {
		return new String(printed.toByteArray(), StandardCharsets.UTF_8);
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}
}
