/*
 * Starts the whole program in this process on a free port and fills its library with three
 * playable 30-second songs and 22 fillers that have no files. The tests then drive the one shared
 * player from outside: through raw HTTP requests to the web interface, through media-key codes,
 * and through button lines written to the remote helper process. All tests share the static state
 * set up once in start, so each one first waits until the expected song plays before it acts.
 * nextPreviousPause holds the check common to all three, fed with the next, previous and pause
 * actions of each input channel.
 */
package dk.cyvatec.JavaTunes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.player.AudioPlayer;
import dk.cyvatec.JavaTunes.ui.ListController;
import dk.cyvatec.JavaTunes.ui.StartProbe;
import dk.cyvatec.library.SongFactory;

/**
 * The program started in this process with WebInterfacePort set, on a library of 25 songs of
 * which three play: the web page, the media keys and the Mac remote helper (its stand-in) drive
 * the player.
 */
class RemoteControlTest {

	/**
	 * Static, so one folder serves the whole class; the three sound files are written there.
	 */
	@TempDir
	static File music;
	/**
	 * The program's list window, taken after main has run; its playingSong is what the waits
	 * check.
	 */
	static ListController w;
	/**
	 * The same player singleton the program uses, so its paused, playing and volume fields show
	 * the effect of each remote command.
	 */
	static AudioPlayer player = AudioPlayer.getInstance();
	static Song one, two, three;
	/**
	 * The web interface port, picked in start before the program reads the setting.
	 */
	static int port;

	/**
	 * Lets a lambda that throws checked exceptions, such as an HTTP request, be passed to
	 * nextPreviousPause.
	 */
	interface Action {
		void run() throws Exception;
	}

	static Song add(Song song) {
		SongStore.addSong(song);
		return song;
	}

	/**
	 * Writes a 30-second sound file named after the title into the temporary folder, turns it into
	 * a Song through SongFactory and adds it, so these songs can really play.
	 */
	static Song add(String title) throws Exception {
		return add(SongFactory.getInstance().create(
				StartProbe.sound(new File(music, title + ".mp3"), 30, title, "Ann", "Alpha")));
	}

	@BeforeAll
	static void start() throws Exception {
		// Removing the saved library keeps the program from loading songs of an earlier run, which
		// would change the count of 25 that the page tests expect.
		new File(AppFiles.songsFile).delete();
		// Binding port 0 lets the system pick an unused port; the socket closes at once so the web
		// interface can bind the same number when main starts.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Settings.setSetting(Settings.webInterfacePortKey, "" + port);
		// Single-instance checking, random play and cover lookups are turned off before start.
		Settings.setBooleanSetting(Settings.onlyOneInstanceKey, false);
		Settings.setBooleanSetting(Settings.playRandomKey, false);
		Settings.setBooleanSetting(Settings.coverFromGoogleKey, false);
		// The settings above must be written before this call, since the program reads them while
		// starting.
		JavaTunes.main(new String[0]);
		w = ListController.getInstance();
		one = add("One");
		two = add("Two");
		three = add("Three");
		// 22 fillers bring the library to 25 songs, 20 for the first web page and 5 for the
		// second; their files do not exist, so they are only listed, never played.
		for (int i = 1; i <= 22; i++) {
			Song filler = new Song();
			filler.title = "Filler " + i;
			filler.artist = "Zed";
			filler.path = music + "/filler" + i + ".mp3";
			add(filler);
		}
	}

	/**
	 * Polls every 10 ms at most 1500 times, about 15 seconds, then asserts the condition, so a
	 * timeout fails at the wait that ran out.
	 */
	static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Splitting with limit -1 keeps trailing empty parts, so the part count minus one is the
	 * number of occurrences: for "xAyA" and "A" the parts are "x", "y" and "", giving 2.
	 * Pattern.quote makes the part literal.
	 */
	static int count(String text, String part) {
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	/** The whole answer of the web interface to the request line. */
	static String request(String line) throws Exception {
		// Sends the request line and an empty line, then reads until the server closes; ISO-8859-1
		// maps each byte to one character, so the answer comes back byte for byte.
		try (Socket socket = new Socket("localhost", port)) {
			socket.getOutputStream().write((line + "\r\n\r\n").getBytes());
			return new String(socket.getInputStream().readAllBytes(), "ISO-8859-1");
		}
	}

	static String get(String path) throws Exception {
		return request("GET " + path + " HTTP/1.0");
	}

	/** With a playing: b is queued, next plays b, previous a again, pause pauses and resumes. */
	static void nextPreviousPause(Song a, Song b, Action next, Action previous, Action pause) throws Exception {
		waitFor(() -> w.playingSong == a);
		// invokeAndWait returns only once b is queued on the Swing event thread, so the next
		// command cannot arrive before it.
		SwingUtilities.invokeAndWait(() -> w.enqueue(b, false, false));
		next.run();
		waitFor(() -> w.playingSong == b);
		previous.run();
		waitFor(() -> w.playingSong == a);
		pause.run();
		// The same pause action toggles: the first call pauses, the second resumes.
		waitFor(() -> player.paused);
		pause.run();
		waitFor(() -> !player.paused);
	}

	@Test
	void theWebPageListsSearchesAndPlaysTheLibraryAndItsLinksDriveThePlayer() throws Exception {
		String page = get("/");
		assertTrue(page.startsWith("HTTP/1.0 200 OK\r\n"), page);
		// 25 songs at 20 a page: the first page has 20 play links and a Next link to page 1, which
		// holds the other 5 and is also reached over HTTP/1.1.
		assertTrue(page.contains("Found: 25 | <a href='/page/1'>Next</a>"), page);
		assertEquals(20, count(page, "<a href=\"/play/"));
		assertEquals(5, count(request("GET /page/1 HTTP/1.1"), "<a href=\"/play/"));

		// The search is URL-decoded and starts again at page 0; its link plays the song.
		page = get("/?s=t%57o");
		// The search field shows the decoded text "tWo", and the match ignores case, finding only
		// the song Two.
		assertTrue(page.contains("value=\"tWo\"") && page.contains("Found: 1<table"), page);
		// The first /play/<number> link in the result is requested as it stands; its answer names
		// the started song and the list window then plays Two.
		Matcher link = Pattern.compile("/play/\\d+").matcher(page);
		assertTrue(link.find());
		assertTrue(get(link.group()).contains("Playing: Ann: Two"));
		waitFor(() -> w.playingSong == two);

		// The v parameter sets the volume: the page marks 40 as selected and the player reaches
		// it.
		assertTrue(get("/?v=40").contains("<option selected>40</option>"));
		waitFor(() -> player.getVolume() == 40);
		// With Two playing, One is queued, /next plays it, /prev goes back to Two and /pause
		// toggles twice.
		nextPreviousPause(two, one, () -> get("/next"), () -> get("/prev"), () -> get("/pause"));
	}

	@Test
	void theFaviconAnotherMethodAndABadRouteGetTheHandlersAnswers() throws Exception {
		// A favicon request gets the handler's 404 answer, a POST its 500 answer, and a page
		// number that does not parse returns the exception text with its quotes HTML-escaped.
		assertTrue(get("/favicon.ico").matches("(?s)HTTP/1.0 404 OK\r\n.*\r\n\r\nNot Found"));
		assertTrue(request("POST / HTTP/1.0").matches("(?s)HTTP/1.0 500 OK\r\n.*\r\n\r\nInvalid Method\\."));
		assertTrue(get("/page/x").endsWith("\r\n\r\njava.lang.NumberFormatException: For input string: &quot;x&quot;"));
	}

	@Test
	void theListHasTwentyAPageNamesAnArtistOnceAndMatchesArtistOrTitleInAnyCaseNotTheAlbum() throws Exception {
		// buildSongList is called directly, without a connection, on the library the running
		// program holds.
		HttpRequestHandler handler = new HttpRequestHandler(null);
		String first = handler.buildSongList("", 0);
		// Page 0 has no Prev link and must hold exactly 2 + 16 empty cells; page 1 starts with the
		// total and a link back to page 0.
		assertFalse(first.contains("Prev"));
		assertEquals(2 + 16, count(first, "<td>&nbsp;</td>"));
		assertTrue(handler.buildSongList("", 1).startsWith("Found: 25 | <a href='/page/0'>Prev</a>"));
		// The leading space and the case are ignored: " ANN" finds the three songs made by
		// add(title). "filler 1" matches Filler 1 and Filler 10 to 19, so 11; "alpha" finds
		// nothing because the album is not searched.
		assertTrue(handler.buildSongList(" ANN", 0).startsWith("Found: 3<table"));
		assertTrue(handler.buildSongList("filler 1", 0).startsWith("Found: 11<table"));
		assertTrue(handler.buildSongList("alpha", 0).startsWith("Found: 0<table"));
	}

	@Test
	void mediaKeysElevenToFourteenAreNextPreviousStopAndPause() throws Exception {
		MediaKeyListener keys = new MediaKeyListener();
		// MainWindow.play starts One, which nextPreviousPause waits for before sending key 11.
		MainWindow.play(one);
		// Key 11 is next, 12 previous and 14 the pause toggle; 13 afterwards stops the player.
		nextPreviousPause(one, three, () -> keys.onIntellitype(11), () -> keys.onIntellitype(12),
				() -> keys.onIntellitype(14));
		keys.onIntellitype(13);
		waitFor(() -> !player.playing);
	}

	static void press(RemoteControl remote, String code) throws Exception {
		// A line "<depressed>code" goes to the helper process's input and is flushed at once, so
		// it is read without waiting for more data.
		OutputStream helperInput = remote.process.getOutputStream();
		helperInput.write(("<depressed>" + code + "\n").getBytes());
		helperInput.flush();
	}

	@Test
	void theRemoteHelpersButtonLinesDriveThePlayerAndAHibernateGapStartsItAgain() throws Exception {
		// extracted afresh: only its owner may change it
		File helper = new File(AppFiles.dataDir, "iremoted_buttons");
		// Deleting the helper makes start extract it again, so the permission check below looks at
		// a file written in this run.
		helper.delete();
		RemoteControl remote = new RemoteControl();
		remote.start();
		// The helper process comes up in the background; process stays null until then.
		waitFor(() -> remote.process != null);
		// The extracted file must not be writable by other users.
		assertFalse(Files.getPosixFilePermissions(helper.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		Process first = remote.process;
		MainWindow.play(three);
		// 0x17 is next, 0x16 previous and 0x14 the pause toggle.
		nextPreviousPause(three, two, () -> press(remote, "0x17"), () -> press(remote, "0x16"),
				() -> press(remote, "0x14"));
		MainWindow.setVolume(50);
		waitFor(() -> player.getVolume() == 50);
		// Each volume button moves 5 from the 50 set above: 0x1D raises it to 55, 0x1e lowers it
		// back to 50.
		press(remote, "0x1D");
		waitFor(() -> player.getVolume() == 55);
		press(remote, "0x1e");
		waitFor(() -> player.getVolume() == 50);

		// The monitor is the running HibernateMonitor thread, found among all live threads.
		HibernateMonitor monitor = (HibernateMonitor) Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof HibernateMonitor).findFirst().get();
		// An entry 60 seconds old inserted at the head of its timestamps must make the remote
		// control start a new helper process and end the first one.
		monitor.timestamps.add(0, System.currentTimeMillis() - 60000);
		waitFor(() -> remote.process != first && !first.isAlive());
		// The new process takes buttons as well: 0x15 stops the player.
		press(remote, "0x15");
		waitFor(() -> !player.playing);
	}
}
