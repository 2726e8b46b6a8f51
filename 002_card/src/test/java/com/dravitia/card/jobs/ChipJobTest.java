package com.dravitia.card.jobs;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/** The jobs on card chips and intimacy: input lines played between checks. */
abstract class ChipJobTest extends CardJobTest {

	/** Plays input lines (as an input file has them). */
	void steps(String lines) throws Exception {
		host.play(new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8)));
	}
}
