package dk.cyvatec.JavaTunes.ui;

import static dk.cyvatec.JavaTunes.ui.MainWindowTest.onEdt;
import static dk.cyvatec.JavaTunes.ui.MainWindowTest.song;
import static dk.cyvatec.JavaTunes.ui.MainWindowTest.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dk.cyvatec.JavaTunes.AppFiles;
import dk.cyvatec.JavaTunes.CoverInfo;
import dk.cyvatec.JavaTunes.JavaTunes;
import dk.cyvatec.JavaTunes.MainWindow;
import dk.cyvatec.JavaTunes.Settings;
import dk.cyvatec.JavaTunes.SimilarSongsThread;
import dk.cyvatec.JavaTunes.SongStore;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.player.AudioPlayer;
import dk.cyvatec.library.Media;
import dk.cyvatec.library.SongFactory;
import dk.cyvatec.stubs.WebServices;

/**
 * The online jobs as the running program starts them, against the web services stand-in with
 * the sample data: cover, lyrics, scrobble, the song popup's Last.fm items and radio.
 */
class OnlineJobsTest {

	/**
	 * Static, so one folder serves the whole class: songs, saved library and copied web data stay
	 * there for every test.
	 */
	@TempDir
	static File dir;
	static File data;
	static WebServices services;
	static ListController w;
	static AudioPlayer player = AudioPlayer.getInstance();
	/**
	 * The running program's Song objects, not the ones add() made; the tests compare playingSong
	 * against them with ==, so they must come from song() after the start.
	 */
	static Song openSky, lateTrain, harbour, paperBoats, smallHours, iceRoad, northern;

	/**
	 * Each song gets its own folder, music/TITLE/TITLE.mp3, and its title doubles as its album,
	 * which is why the scrobble test expects b[1]=Small+Hours.
	 */
	static void add(String title, String artist, double seconds) throws Exception {
		File file = new File(dir, "music/" + title + "/" + title + ".mp3");
		SongStore.addSong(SongFactory.getInstance().create(StartProbe.sound(file, seconds, title, artist, title)));
	}

	@BeforeAll
	static void start() throws Exception {
		data = new File(dir, "web");
		// Files.walk lists a folder before what it holds, and the root relativizes to the empty
		// path, so copying in walk order creates data and each subfolder before any file is copied
		// into it.
		Path sample = new File(System.getProperty("basedir"), "stubs/web-data").toPath();
		for (Path p : Files.walk(sample).toList())
			Files.copy(p, data.toPath().resolve(sample.relativize(p).toString()));
		// a second, smaller picture the search finds for Paper Boats
		ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(data, "images/Kite Key Paper Boats.jpg"));
		services = WebServices.startAsProxy(data);

		MainWindowTest.clearLibrary();
		add("Open Sky", "Amber Road", 0.3);
		add("Late Train", "Amber Road", 0.3);
		add("Harbour Song", "Amber Road", 0.3);
		add("Paper Boats", "Kite & Key", 0.3);
		add("Small Hours", "Kite & Key", 0.3);
		// Three seconds instead of 0.3, so the scrobble test can see the position pass 1500 ms
		// before the song ends.
		add("Northern Song", "Nordic Lights", 3);
		// With picture set, Media.make attaches a 16x16 PNG, the embedded cover the first test
		// recognises by its width of 16.
		SongStore.addSong(SongFactory.getInstance().create(Media.make(new File(dir, "music/Ice Road.mp3"), true,
				new String[] { "title=Ice Road", "artist=Nordic Lights", "album=Ice Road" })));
		// Running the save task directly writes the library on this thread, before the in-memory
		// copy is cleared below.
		SongStore store = new SongStore();
		store.task = "save";
		store.run();
		MainWindowTest.clearLibrary();

		Settings.setBooleanSetting(Settings.onlyOneInstanceKey, false);
		Settings.setBooleanSetting(Settings.playRandomKey, false);
		new File(AppFiles.scrobbleFile).delete();
		File[] cached = new File(AppFiles.cacheDir).listFiles();
		for (File kind : cached == null ? new File[0] : cached)
			for (File f : kind.listFiles())
				f.delete();
		// The in-memory library is empty at this point, so the songs looked up next are the ones
		// this start brought back from the saved library.
		JavaTunes.main(new String[0]);
		w = ListController.getInstance();
		openSky = song("Open Sky");
		lateTrain = song("Late Train");
		harbour = song("Harbour Song");
		paperBoats = song("Paper Boats");
		smallHours = song("Small Hours");
		northern = song("Northern Song");
		iceRoad = song("Ice Road");
	}

	@AfterAll
	static void stop() throws Exception {
		player.stop(true, true);
		onEdt(() -> w.setVisible(false));
		services.close();
	}

	@BeforeEach
	void stopAndEmptyTheQueue() throws Exception {
		SimilarSongsThread.clearSimilar();
		player.stop(true, true);
		onEdt(() -> w.queueModel.setItems(new ArrayList()));
	}

	/**
	 * 0 while no picture is shown; otherwise the width tells the pictures apart: 16 for the
	 * embedded one, 300 or 200 for the two the search finds for Paper Boats.
	 */
	static int coverWidth() {
		Image cover = CoverArtPanel.coverImage;
		return cover == null ? 0 : cover.getWidth(null);
	}

	@Test
	void aPlayedSongShowsItsEmbeddedPictureOrTheSearchedCoverAndItsLyricsAndAClickShowsTheNextCover()
			throws Exception {
		MainWindow.play(iceRoad);
		waitFor(() -> w.playingSong == iceRoad && iceRoad.getCover().kind == CoverInfo.KIND_SONG_FILE
				&& coverWidth() == 16);
		// a song without a cover: the panel paints its background over the last one
		CoverArtPanel panel = w.coverOrLyrics.coverPanel;
		BufferedImage shot = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		onEdt(() -> panel.paint(shot.getGraphics()));
		// While the cover is shown, the pixel at 15,15 of a 40x40 painting is not the panel's
		// background.
		assertNotEquals(panel.getBackground().getRGB(), shot.getRGB(15, 15));
		MainWindow.play(smallHours);
		waitFor(() -> w.playingSong == smallHours && !panel.hasCover());
		onEdt(() -> panel.paint(shot.getGraphics()));
		assertEquals(panel.getBackground().getRGB(), shot.getRGB(15, 15));

		MainWindow.play(paperBoats);
		// Paper Boats has no embedded picture, so its cover comes from the image search; either
		// matching picture may come first.
		waitFor(() -> w.playingSong == paperBoats && paperBoats.getCover().kind == CoverInfo.KIND_GOOGLE
				&& (coverWidth() == 300 || coverWidth() == 200));
		String lyrics = Files.readString(new File(data, "lyrics/Kite & Key - Paper Boats.txt").toPath());
		waitFor(() -> w.coverOrLyrics.lyricsPanel.textArea.getText().equals(lyrics));
		assertFalse(w.coverOrLyrics.showingCover, "the lyrics come forward");

		int shown = coverWidth();
		onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		// The two pictures are 300 and 200 wide, so the next one is 500 minus the shown one: 300
		// gives 200, 200 gives 300.
		waitFor(() -> coverWidth() == 500 - shown);
	}

	@Test
	void aSongPlayedToItsEndIsScrobbledWithTheTimeItBeganAndOneThatCouldNotBeSentGoesWithTheNext()
			throws Exception {
		File queue = new File(AppFiles.scrobbleFile);
		Settings.setSetting(Settings.lastFmUsernameKey, Settings.encodeText("javatunes"));
		Settings.setSetting(Settings.lastFmPasswordKey, Settings.encodeText("standin"));
		try {
			services.close();
			// left before its end: not scrobbled; played again to its end: queued, as it cannot be sent
			onEdt(() -> w.playingSong = null);
			MainWindow.play(northern);
			waitFor(() -> w.playingSong == northern && player.getPosition() > 1500);
			assertFalse(queue.exists(), "not scrobbled before its end");
			// Taken just before the replay starts, in Unix seconds like the queued i[0] field; the
			// first play, stopped past 1.5 of its 3 seconds, never reached its end.
			long began = System.currentTimeMillis() / 1000;
			MainWindow.play(northern);
			waitFor(() -> queue.length() > 0);
			String queued = Files.readString(queue.toPath());
			assertTrue(queued.startsWith("&a[0]=Nordic+Lights&t[0]=Northern+Song&i[0]="), queued);
			assertFalse(queued.contains("[1]"), queued);
			long sentBegan = Long.parseLong(queued.replaceAll(".*&i\\[0\\]=(\\d+)&.*", "$1"));
			// the decoder ends a little before the sound: within a second
			assertTrue(Math.abs(sentBegan - began) <= 1, sentBegan + " began " + began);

			services = new WebServices(data, services.port);
			MainWindow.play(smallHours);
			waitFor(() -> w.playingSong == smallHours && !queue.exists());
			List<String> sent = Files.readAllLines(new File(data, "scrobbles.txt").toPath());
			assertEquals(1, sent.size());
			assertTrue(sent.get(0).matches("&a\\[0\\]=Nordic\\+Lights&t\\[0\\]=Northern\\+Song&.*"
					+ "&a\\[1\\]=Kite\\+%26\\+Key&t\\[1\\]=Small\\+Hours&.*&b\\[1\\]=Small\\+Hours&.*"), sent.get(0));
		} finally {
			Settings.setSetting(Settings.lastFmUsernameKey, "");
		}
	}

	@Test
	void thePopupsLastFmItemsFillTheQueueWithTheLibrarysMatchingSongs() throws Exception {
		SongPopupMenu menu = new SongPopupMenu(() -> new Song[] { openSky }, false);
		onEdt(() -> menu.searchPopularItem.doClick());
		waitFor(() -> w.queueModel.items.equals(List.of(openSky, lateTrain, harbour)));
		assertEquals(48210, openSky.playCount);
		assertEquals(StatusBar.IDLE, StatusBar.state);

		List<Song> similar = List.of(iceRoad, northern, paperBoats, smallHours);
		onEdt(() -> {
			// Emptying the queue in the same EDT task as the click makes sure it is empty before
			// the job can add to it.
			w.queueModel.setItems(new ArrayList());
			menu.searchSimilarItem.doClick();
		});
		waitFor(() -> w.queueModel.items.equals(similar));

		onEdt(() -> {
			w.queueModel.setItems(new ArrayList());
			menu.addGreatestHitsItem.doClick();
		});
		waitFor(() -> w.queueModel.items.equals(List.of(openSky, lateTrain, harbour)));
		assertEquals("Amber Road Greatest Hits", lateTrain.albumInfo.title);

		// Play similar: the song plays, then a song of a similar artist or of its own.
		onEdt(() -> {
			w.queueModel.setItems(new ArrayList());
			new SongPopupMenu(() -> new Song[] { northern }, false).playSimilarItem.doClick();
		});
		waitFor(() -> w.playingSong == northern);
		waitFor(() -> List.of(openSky, lateTrain, harbour, iceRoad).contains(w.playingSong));
	}

	@Test
	void aRadioStationFromAPlaylistPlaysAndItsTitleShows() throws Exception {
		File list = new File(dir, "radio.m3u");
		Files.writeString(list.toPath(), "http://radio.example.com/standin\n");
		w.openPath(list.getPath(), false);
		waitFor(() -> w.playingSong != null && w.playingSong.isRemote() && player.getPosition() > 500);
		Song radio = w.playingSong;
		waitFor(() -> w.nowPlaying.songLabel.getText().equals("Now Playing: Amber Road - Open Sky"));
		onEdt(() -> assertEquals("Radio: Stand-in FM", w.nowPlaying.artistLabel.getText()));
		assertEquals("Amber Road - Open Sky", radio.coverSearchText);
	}
}
