/*
 * Sends one scrobble through ScrobbleSubmitter to the local WebServices server, which works as a
 * proxy and writes each accepted submission as a line of scrobbles.txt in the temporary folder.
 * The login settings carry the account that users.properties defines, so the handshake succeeds;
 * the test then checks the posted fields and that the local queue file is gone.
 */
package dk.cyvatec.JavaTunes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dk.cyvatec.stubs.WebServices;

class ScrobbleSubmitterTest {

	@TempDir
	Path data;
	WebServices services;
	/**
	 * The local file of scrobbles still to send; deleted before each test so a leftover from an
	 * earlier run is not sent as well.
	 */
	File queue = new File(AppFiles.scrobbleFile);

	@BeforeEach
	void setUp() throws Exception {
		// The server reads its accounts from this file, one name=password line each.
		Files.writeString(data.resolve("users.properties"), "tester=secret\n");
		services = WebServices.startAsProxy(data.toFile());
		// The login settings are stored in the form Settings.encodeText produces.
		Settings.setSetting(Settings.lastFmUsernameKey, Settings.encodeText("tester"));
		Settings.setSetting(Settings.lastFmPasswordKey, Settings.encodeText("secret"));
		new File(AppFiles.dataDir).mkdirs();
		queue.delete();
	}

	@AfterEach
	void tearDown() throws Exception {
		services.close();
	}

	static void scrobble(String artist, String track) throws InterruptedException {
		ScrobbleSubmitter submitter = new ScrobbleSubmitter();
		submitter.artist = artist;
		submitter.track = track;
		submitter.album = "Album (Live)";
		submitter.mbid = "";
		submitter.source = "P";
		// The start time is in seconds, 200 seconds back; the recorded i field must then read 200
		// to 209.
		submitter.startTime = System.currentTimeMillis() / 1000 - 200;
		submitter.start();
		// start runs the submission on its own thread; join waits for it so the recorded file is
		// complete before it is read.
		submitter.join();
	}

	List<String> recorded() throws Exception {
		Path file = data.resolve("scrobbles.txt");
		// No file means nothing was accepted.
		return Files.exists(file) ? Files.readAllLines(file) : List.of();
	}

	@Test
	void theHandshakeIsAcceptedAndTheSubmissionRecorded() throws Exception {
		scrobble("Amber Road", "Open Sky");
		List<String> lines = recorded();
		assertEquals(1, lines.size());
		// Spaces are sent as "+" and the album goes without its bracketed part, "Album (Live)"
		// becoming "Album".
		assertTrue(lines.get(0).matches("&a\\[0\\]=Amber\\+Road&t\\[0\\]=Open\\+Sky&i\\[0\\]=20\\d&o\\[0\\]=P&r\\[0\\]="
				+ "&l\\[0\\]=P&b\\[0\\]=Album&n\\[0\\]=&m\\[0\\]="), lines.get(0));
		assertFalse(queue.exists(), "nothing left to send");
	}
}
