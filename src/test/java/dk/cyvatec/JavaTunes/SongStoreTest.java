/*
 * Saves the shared SongStore library to its XML songs file and loads it back, checking that songs,
 * kept and removed lists, albums, years and genres come out the same. The static helpers
 * clearLibrary and song are used by other tests too, to start from an empty library and to make
 * songs under the program folder. A SongStore run with task "save" writes the file; a run without
 * a task reads it, and an unreadable file shows an error dialog that a helper thread closes here.
 */
package dk.cyvatec.JavaTunes;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dk.cyvatec.JavaTunes.model.Album;
import dk.cyvatec.JavaTunes.model.NoValue;
import dk.cyvatec.JavaTunes.model.RssSong;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.model.SongList;

public class SongStoreTest {

	/** Empties the shared library, so each test starts from nothing. */
	public static void clearLibrary() {
		// removeIndex(0) is called until each list is empty, so the lists are emptied in place.
		for (SongList list : Arrays.asList(SongStore.allSongs, SongStore.keptSongs, SongStore.removedSongs)) {
			while (!list.isEmpty())
				list.removeIndex(0);
		}
		SongStore.albums.clear();
		// Years and genres are recomputed from the now empty lists so no earlier values remain.
		SongStore.collectYearsAndGenres();
		// Deleting the file keeps a later load from reading another test's songs.
		new File(AppFiles.songsFile).delete();
	}

	public static Song song(String path, String artist, String album, String title, int track) {
		Song song = new Song();
		// basePath puts the song under the program folder, so the relative-path setting applies to
		// it.
		song.path = AppFiles.basePath + path;
		song.addArtist(artist);
		song.album = album;
		song.title = title;
		song.trackNumber = track;
		return song;
	}

	@BeforeEach
	void setUp() {
		clearLibrary();
	}

	@Test
	void savedLibraryLoadsBackIntoTheSameSongsAlbumsYearsAndGenres() throws Exception {
		// With relative paths on, paths under the program folder are written starting with "." and
		// the separator.
		Settings.setBooleanSetting(Settings.relativePathKey, true);
		ArrayList<Song> saved = new ArrayList<Song>();
		for (int i = 1; i <= 3; i++) {
			Song s = song("music/alpha/" + i + ".mp3", "Artist A", "Alpha", "Song " + i, i);
			s.year = 2001;
			s.discNumber = 1;
			s.addGenre("Rock");
			s.trackGain = -6.5;
			s.albumGain = -7.2;
			saved.add(s);
		}
		for (int i = 1; i <= 3; i++) {
			Song s = song("music/hits/" + i + ".flac", "Singer " + i, "Hits", "Hit " + i, i);
			s.year = 1999;
			s.addGenre("Pop");
			s.albumGain = 2.5;
			saved.add(s);
		}
		// Empty album and track 0: the duet has two artists and two genres and joins no album.
		Song duet = song("music/duet.ogg", "Artist B", "", "Duet", 0);
		duet.addArtist("Artist C");
		duet.addGenre("Jazz");
		duet.addGenre("Soul");
		saved.add(duet);
		Song kept = song("music/kept.mp3", "Kept", "", "Kept song", 0);
		kept.kept = true;
		saved.add(kept);
		Song removed = song("music/removed.mp3", "Gone", "", "Removed song", 0);
		removed.removed = true;
		saved.add(removed);
		// A feed song with a URL path must load back as an RssSong.
		RssSong feed = new RssSong();
		feed.path = "http://feeds.example/episode.mp3";
		feed.addArtist("Zed");
		feed.title = "Episode";
		saved.add(feed);
		for (Song s : saved)
			SongStore.addSong(s);

		SongStore store = new SongStore();
		// With task "save", run writes the file on the calling thread and clears the dirty flag.
		store.task = "save";
		store.run();
		String xml = new String(Files.readAllBytes(new File(AppFiles.songsFile).toPath()), "UTF-8");
		assertTrue(xml.contains("<fi>." + AppFiles.separator + "music"), "paths under the program folder are saved relative");
		assertFalse(SongStore.dirty);

		clearLibrary();
		// The saved bytes are written back after clearLibrary deleted the file, and a store with
		// no task loads them.
		Files.write(new File(AppFiles.songsFile).toPath(), xml.getBytes("UTF-8"));
		store = new SongStore();
		store.run();

		// Ten songs were saved; the kept and the removed song go to their own lists, leaving 8.
		assertEquals(8, SongStore.allSongs.size());
		assertEquals(1, SongStore.keptSongs.size());
		assertEquals(1, SongStore.removedSongs.size());
		for (Song s : saved) {
			Song loaded = SongStore.findSong(s.path);
			assertNotNull(loaded, s.path);
			// Each song is found again by its path as a new object with the same data.
			assertNotSame(s, loaded);
			assertTrue(loaded.hasSameData(s), s.path);
			assertEquals(s.kept, loaded.kept);
			assertEquals(s.removed, loaded.removed);
			assertEquals(s.getFormat(), loaded.getFormat());
		}
		Song loadedDuet = SongStore.findSong(duet.path);
		// Two artists come back joined with " / ", and the genres keep their order.
		assertEquals("Artist B / Artist C", loadedDuet.artist);
		assertEquals(Arrays.asList("Jazz", "Soul"), loadedDuet.genres);
		// Hit 1 had only an album gain, so its track gain stays unset.
		assertEquals(NoValue.UNSET, SongStore.findSong(saved.get(3).path).trackGain);

		assertEquals(2, SongStore.albums.size());
		Album alpha = (Album) SongStore.albums.get(0);
		Album hits = (Album) SongStore.albums.get(1);
		assertEquals("Artist A", alpha.artist);
		assertEquals("Alpha", alpha.title);
		assertEquals(3, alpha.songs.size());
		assertSame(alpha, SongStore.findSong(saved.get(0).path).albumInfo);
		// Three different singers on Hits make its artist the various-artists value.
		assertEquals(SongStore.variousArtists, hits.artist);
		assertEquals("Hits", hits.title);
		assertEquals(3, hits.songs.size());
		assertSame(hits, SongStore.findSong(saved.get(5).path).albumInfo);
		assertNull(loadedDuet.albumInfo);
		assertTrue(SongStore.findSong(feed.path) instanceof RssSong);

		// Years keep the order of the load, 2001 before 1999, while genres are sorted; running
		// collectYearsAndGenres again must not change the year order.
		assertArrayEquals(new Integer[] { 2001, 1999 }, SongStore.getYears());
		assertArrayEquals(new String[] { "Jazz", "Pop", "Rock", "Soul" }, SongStore.getGenres());
		SongStore.collectYearsAndGenres();
		assertArrayEquals(new Integer[] { 2001, 1999 }, SongStore.getYears(), "as the load gave them");
	}

	@Test
	void aSecondLoadGroupsItsOwnSongs() throws Exception {
		for (int i = 1; i <= 3; i++)
			SongStore.addSong(song("music/alpha/" + i + ".mp3", "Artist A", "Alpha", "Song " + i, i));
		SongStore store = new SongStore();
		store.task = "save";
		store.run();
		byte[] xml = Files.readAllBytes(new File(AppFiles.songsFile).toPath());
		// Loading twice, each time after clearLibrary, must leave one album holding exactly the
		// songs of the second load, not those of the first.
		for (int load = 0; load < 2; load++) {
			clearLibrary();
			Files.write(new File(AppFiles.songsFile).toPath(), xml);
			new SongStore().run();
		}
		assertEquals(1, SongStore.albums.size());
		assertEquals(SongStore.allSongs, ((Album) SongStore.albums.get(0)).songs);
	}

	@Test
	void missingSongsFileGivesAnEmptyLibrary() {
		// setUp deleted the songs file, so the load gives an empty library with no error.
		new SongStore().run();
		assertTrue(SongStore.allSongs.isEmpty());
		assertTrue(SongStore.albums.isEmpty());
	}

	@Test
	void brokenSongsFileShowsTheErrorMessage() throws Exception {
		new File(AppFiles.dataDir).mkdirs();
		// The file starts like XML but has no version, which the load rejects.
		Files.write(new File(AppFiles.songsFile).toPath(), "<?xml?>\nno version here\n".getBytes("UTF-8"));
		// A one-element array holds the message so the lambda can set it.
		String[] shown = new String[1];
		// The error dialog blocks run, so this thread looks every 50 ms for a showing JDialog
		// whose first component is a JOptionPane, keeps its message and disposes the dialog,
		// letting run return.
		Thread closer = new Thread(() -> {
			while (shown[0] == null) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()
							&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						shown[0] = "" + ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
						w.dispose();
					}
				}
				AppFiles.sleep(50);
			}
		});
		closer.start();
		new SongStore().run();
		// Waits at most 10 seconds; shown stays null if no dialog appeared.
		closer.join(10000);
		assertNotNull(shown[0]);
		assertTrue(shown[0].contains("Delete the file and load your songs again."), shown[0]);
		assertTrue(SongStore.allSongs.isEmpty());
	}
}
