/*
 * Builds a small library on disk and starts the real program in this process so that it loads that
 * library, then drives its window from the tests. The library holds three 0.3 s songs by Ann on
 * the album Alpha and a 3 s song by Bob, with a .cdg file and a cover image beside them. start
 * saves this library through a SongStore save task, empties memory, and only then calls
 * JavaTunes.main, so the songs the tests use are the ones the program loaded. All tests share the
 * one running window, the player and the settings, so each test resets the queue and any setting
 * it changes. waitFor polls for up to about 10 s.
 */
package dk.cyvatec.JavaTunes.ui;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ConnectException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dk.cyvatec.JavaTunes.FileDropImporter;
import dk.cyvatec.JavaTunes.JavaTunes;
import dk.cyvatec.JavaTunes.MainWindow;
import dk.cyvatec.JavaTunes.Settings;
import dk.cyvatec.JavaTunes.SongStore;
import dk.cyvatec.JavaTunes.StatisticsLoader;
import dk.cyvatec.JavaTunes.model.Album;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.model.SongList;
import dk.cyvatec.JavaTunes.player.AudioPlayer;
import dk.cyvatec.library.SongFactory;
import sounddevice.SoundDevice;

/**
 * The program started in this process on a songs.xml made for the test: the window, playing
 * through the stand-in sound device, MainWindow's controls, the queue and file drops.
 */
class MainWindowTest {

	@TempDir
	static File music;
	/**
	 * The program's list controller, read after start; the tests reach the window's models, lists
	 * and queue through it.
	 */
	static ListController w;
	static AudioPlayer player = AudioPlayer.getInstance();
	static Song one, two, three, longSong;
	/**
	 * True when this test could bind the single-instance port, meaning no other running program
	 * holds it.
	 */
	static boolean singleInstance;

	/**
	 * Removes index 0 from each of the three song lists until they are empty, then clears the
	 * albums.
	 */
	static void clearLibrary() {
		for (SongList list : Arrays.asList(SongStore.allSongs, SongStore.keptSongs, SongStore.removedSongs)) {
			while (!list.isEmpty())
				list.removeIndex(0);
		}
		SongStore.albums.clear();
	}

	/**
	 * Returns the first library song with this title, or null when there is none.
	 */
	static Song song(String title) {
		for (Song song : SongStore.allSongs) {
			if (song.title.equals(title))
				return song;
		}
		return null;
	}

	@BeforeAll
	static void start() throws Exception {
		clearLibrary();
		for (String title : new String[] { "One", "Two", "Three" })
			SongStore.addSong(SongFactory.getInstance().create(
					StartProbe.sound(new File(music, "alpha/" + title + ".mp3"), 0.3, title, "Ann", "Alpha")));
		SongStore.addSong(SongFactory.getInstance().create(StartProbe.sound(new File(music, "long.flac"), 3, "Long", "Bob", "")));
		// The empty .cdg file sits beside long.flac; the first test expects Long to be the only
		// song in the karaoke list.
		new File(music, "long.cdg").createNewFile();
		// A 16 by 16 image in the alpha folder, which the first test expects to become the cover
		// while One plays.
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", new File(music, "alpha/cover.png"));
		SongStore store = new SongStore();
		store.task = "save";
		// The save task writes the library to the songs file, and clearing afterwards ensures the
		// program builds its songs from that file.
		store.run();
		clearLibrary();

		// A running program holds the single-instance port; then this one does not use it.
		try (ServerSocket socket = new ServerSocket(29877)) {
			singleInstance = true;
		} catch (Exception e) {
			singleInstance = false;
		}
		Settings.setBooleanSetting(Settings.onlyOneInstanceKey, singleInstance);
		// With random play off, an empty queue gives no next song, which
		// theNextSongIsTheQueuesFirstElseARandomOneWhenSet relies on.
		Settings.setBooleanSetting(Settings.playRandomKey, false);
		JavaTunes.main(new String[0]);
		w = ListController.getInstance();
		// The songs are looked up after main, so these are the objects that the running program
		// loaded.
		one = song("One");
		two = song("Two");
		three = song("Three");
		longSong = song("Long");
	}

	@AfterAll
	static void hide() throws Exception {
		player.stop(true, true);
		onEdt(() -> w.setVisible(false));
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		// At most 1000 checks 10 ms apart, about 10 s, and the final assertion fails if the
		// condition still does not hold.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	static void pressDelete(JList list) {
		// The key press goes straight to the list's key listeners, so the list does not need
		// keyboard focus.
		KeyEvent delete = new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, (char) 127);
		for (KeyListener l : list.getKeyListeners())
			l.keyPressed(delete);
	}

	static MouseEvent mouse(JList list, int id, int row, int x, int clicks) {
		// The point lies 2 pixels below the top of the row's cell, and the caller chooses x; tests
		// use x 5 to drag and x 20 to double-click.
		Rectangle cell = list.getCellBounds(row, row);
		return new MouseEvent(list, id, System.currentTimeMillis(), 0, x, cell.y + 2, clicks, false,
				MouseEvent.BUTTON1);
	}

	@Test
	void theWindowShowsTheLibraryAndPlaysADoubleClickedSongThenTheQueue() throws Exception {
		onEdt(() -> {
			assertTrue(w.isVisible());
			assertEquals(" Songs, Albums, Karaoke, Statistic", w.tabs.getTitleAt(0) + "," + w.tabs.getTitleAt(1)
					+ "," + w.tabs.getTitleAt(2) + "," + w.tabs.getTitleAt(3));
			assertEquals(4, w.songsModel.getSize());
			assertEquals("Alpha", ((dk.cyvatec.JavaTunes.model.Album) w.albumsModel.getElementAt(0)).title);
			assertEquals(List.of(longSong), w.karaokeModel.items);
			// One is queued before Long starts, so it plays once Long reaches its end.
			w.enqueue(one, false, false);
			JList list = w.tabs.songList;
			int row = w.songsModel.items.indexOf(longSong);
			list.setSelectedIndex(row);
			// A two-click release on Long's row starts it playing.
			list.dispatchEvent(mouse(list, MouseEvent.MOUSE_RELEASED, row, 20, 2));
		});
		// After more than 1000 ms of play plus a 1.1 s sleep, the time label is expected to read 1
		// or 2 seconds of 3.
		waitFor(() -> w.playingSong == longSong && player.getPosition() > 1000);
		Thread.sleep(1100);
		onEdt(() -> {
			assertEquals("Song: Long", w.nowPlaying.songLabel.getText());
			assertTrue(w.nowPlaying.timeLabel.getText().matches("Time: 00:0[12] of 00:03"),
					w.nowPlaying.timeLabel.getText());
			assertTrue(StatisticsLoader.playedSongs.contains(longSong));
		});
		assertEquals(44100, SoundDevice.line.format.getSampleRate());
		assertTrue(SoundDevice.line.getFrames() > 0);
		// At its end the queued song plays, and its folder image is the cover.
		waitFor(() -> w.playingSong == one);
		assertEquals(0, w.queueModel.getSize());
		waitFor(() -> w.coverOrLyrics.coverPanel.hasCover());
	}

	@Test
	void pauseNextPreviousStopAndVolumeThroughMainWindow() throws Exception {
		MainWindow.play(longSong);
		waitFor(() -> w.playingSong == longSong && player.getPosition() > 300);
		MainWindow.pause();
		waitFor(() -> player.paused);
		// A second pause call resumes play.
		MainWindow.pause();
		waitFor(() -> !player.paused);
		onEdt(() -> w.enqueue(two, false, false));
		MainWindow.playNext();
		waitFor(() -> w.playingSong == two);
		// Previous goes back from Two to Long, the song played before it.
		MainWindow.playPrevious();
		waitFor(() -> w.playingSong == longSong && player.playing);
		MainWindow.stop();
		waitFor(() -> !player.playing);
		MainWindow.setVolume(30);
		waitFor(() -> player.getVolume() == 30);
		onEdt(() -> assertEquals(30, w.volumeBar.getValue()));
		// Volume is set back to 100 so later tests play at the usual level.
		MainWindow.setVolume(100);

		// Enter or a double-click on an album: its first song plays, the others are queued.
		onEdt(() -> {
			w.tabs.albumList.setSelectedIndex(0);
			// Activating Alpha plays One and, as the test expects, queues Three then Two; the
			// queue is then emptied so nothing follows One.
			w.itemsActivated(w.tabs.albumList);
			assertEquals(List.of(three, two), w.queueModel.items);
			w.queueModel.setItems(new ArrayList());
		});
		waitFor(() -> w.playingSong == one);
	}

	@Test
	void minimizingGoesToTheTopBarStripWhoseRestoreButtonBringsTheWindowBack() throws Exception {
		Settings.setBooleanSetting(Settings.minimizeToTopBarKey, true);
		// The iconify event is dispatched directly, without the window manager taking part.
		onEdt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_ICONIFIED)));
		onEdt(() -> {
			assertFalse(w.isVisible());
			assertTrue(w.miniPlayer.isVisible());
			w.miniPlayer.restoreButton.doClick();
			assertTrue(w.isVisible());
			// Restoring disposes the top bar strip instead of only hiding it.
			assertFalse(w.miniPlayer.isDisplayable());
		});
		// The setting is reset so other tests that minimize are not affected.
		Settings.setBooleanSetting(Settings.minimizeToTopBarKey, false);
	}

	@Test
	void aSecondStartWithQueuePutsTheFileInTheRunningWindowsQueue() throws Exception {
		assumeTrue(singleInstance, "another program holds the single-instance port");
		// Starts JavaTunes in a separate process with -queue and Three's path; with the port held
		// by this program, the file is expected to land in this window's queue.
		StartProbe.java(music, "dk.cyvatec.JavaTunes.JavaTunes", "-queue", three.path);
		waitFor(() -> w.queueModel.items.contains(three));
		onEdt(() -> w.queueModel.setItems(new ArrayList()));
	}

	@Test
	void theSingleInstancePortTakesNoConnectionFromTheNetwork() throws Exception {
		assumeTrue(singleInstance, "another program holds the single-instance port");
		InetAddress outside = null;
		// Keeps the last non-loopback IPv4 address found on any interface.
		for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces()))
			for (InetAddress a : Collections.list(n.getInetAddresses()))
				if (!a.isLoopbackAddress() && a instanceof Inet4Address)
					outside = a;
		assumeTrue(outside != null, "no network address");
		// Only a refused connection passes; connecting succeeds only if the port accepts outside
		// addresses, and then the test fails.
		try (Socket socket = new Socket(outside, 29877)) {
			fail("connected at " + outside);
		} catch (ConnectException e) {
		}
	}

	@Test
	void theNextSongIsTheQueuesFirstElseARandomOneWhenSet() throws Exception {
		onEdt(() -> {
			// Each nextSong call takes the front of the queue, and with the queue empty and random
			// off it returns null.
			w.queueModel.setItems(new ArrayList(List.of(two, one)));
			assertSame(two, w.nextSong());
			assertSame(one, w.nextSong());
			assertNull(w.nextSong());
			Settings.setBooleanSetting(Settings.playRandomKey, true);
			// With random on and the queue empty, the next song is some song from the library.
			assertTrue(SongStore.allSongs.contains(w.nextSong()));
			Settings.setBooleanSetting(Settings.playRandomKey, false);
		});
	}

	@Test
	void theQueueIsReorderedByDragShuffledAndDeletedFrom() throws Exception {
		// Twenty blank songs make an unchanged order after shuffling very unlikely, a 1 in 20!
		// chance.
		ArrayList<Song> many = new ArrayList<Song>();
		for (int i = 0; i < 20; i++)
			many.add(new Song());
		onEdt(() -> {
			PlaylistModel model = w.queueModel;
			model.setItems(new ArrayList(List.of(one, two, three, longSong)));
			JList list = w.queueList;
			// A press at the left edge drags the row.
			list.dispatchEvent(mouse(list, MouseEvent.MOUSE_PRESSED, 0, 5, 1));
			// Dragging row 0 to row 2 turns one, two, three, Long into two, three, one, Long.
			list.dispatchEvent(mouse(list, MouseEvent.MOUSE_RELEASED, 2, 5, 1));
			assertEquals(List.of(two, three, one, longSong), model.items);

			list.setSelectedIndices(new int[] { 0, 2 });
			// Deleting rows 0 and 2 removes two and one, and the selection moves to row 0.
			pressDelete(list);
			assertEquals(List.of(three, longSong), model.items);
			assertEquals(0, list.getSelectedIndex());

			model.setItems(new ArrayList(many));
			new QueueMenu(model).shuffleItem.doClick();
			assertNotEquals(many, model.items);
			assertTrue(model.items.containsAll(many));
			model.setItems(new ArrayList());
		});
	}

	@Test
	void droppedFilesGoIntoTheLibraryOrTheQueue() throws Exception {
		File dropped = new File(music, "dropped");
		StartProbe.sound(new File(dropped, "d1.mp3"), 0.3, "Dropped one", "Dee", "Deep");
		StartProbe.sound(new File(dropped, "deep/d2.ogg"), 0.3, "Dropped two", "Dee", "Deep");
		StartProbe.sound(new File(dropped, "d3.mp3"), 0.3, "Dropped three", "Dee", "Deep");
		FileDropImporter importer = new FileDropImporter();
		// A whole folder is dropped, and the d2 song in its deep subfolder is expected to be
		// imported too.
		importer.files = new File[] { dropped };
		importer.library = w;
		importer.run();
		// The empty task waits for work the importer posted to the event thread before the library
		// is read.
		onEdt(() -> {
		});
		Song d1 = song("Dropped one");
		assertNotNull(song("Dropped two"));
		Album deep = d1.albumInfo;
		onEdt(() -> {
			assertTrue(w.songsModel.items.contains(d1));
			// the three songs form an album at once, and Add album on one queues them
			assertTrue(w.albumsModel.items.contains(deep));
			// Add album on one song of Deep queues all three of its songs in album order.
			new SongPopupMenu(() -> new Song[] { d1 }, false).addAlbumItem.doClick();
			assertEquals(3, deep.songs.size());
			assertEquals(deep.songs, w.queueModel.items);
			w.queueModel.setItems(new ArrayList());
		});
		// The import left the library marked as changed.
		assertTrue(SongStore.dirty);

		importer = new FileDropImporter();
		importer.files = new File[] { new File(d1.path) };
		importer.library = w;
		// With skipExisting set, dropping d1 again is expected to leave only d1 in the queue.
		importer.skipExisting = true;
		importer.run();
		onEdt(() -> {
		});
		onEdt(() -> {
			assertEquals(List.of(d1), w.queueModel.items);
			w.queueModel.setItems(new ArrayList());
			// Delete in the song list takes the song out of the library.
			w.tabs.setSelectedIndex(0);
			w.tabs.songList.setSelectedValue(d1, false);
			pressDelete(w.tabs.songList);
			assertFalse(w.songsModel.items.contains(d1));
			assertTrue(d1.removed && SongStore.removedSongs.contains(d1));
			// With d1 removed, only two songs of Deep remain, and the album is no longer listed.
			assertFalse(w.albumsModel.items.contains(deep), "two songs are no album");
		});
	}
}
