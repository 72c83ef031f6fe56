/*
 * Checks how SimilarTracksLoader turns Last.fm replies, served by the local WebServices proxy from
 * the sample files in stubs/web-data, into songs of the library, and how it keeps replies as files
 * under the cache folder. Each test starts with an empty library and empty toptracks, similar and
 * topTracksByTag cache folders, so answers come from the server unless a test reads the cache on
 * purpose. The status bar message carries the error or the result count.
 */
package dk.cyvatec.JavaTunes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.ui.StatusBar;
import dk.cyvatec.stubs.WebServices;

/**
 * Last.fm replies (the stand-in's sample data) matched against the library, and their cache.
 */
class SimilarTracksLoaderTest {

	/**
	 * The sample replies, under the project folder given by the basedir system property.
	 */
	static final File DATA = new File(System.getProperty("basedir"), "stubs/web-data");
	WebServices services;

	@BeforeEach
	void setUp() throws Exception {
		SongStoreTest.clearLibrary();
		for (String kind : new String[] { "toptracks", "similar", "topTracksByTag" }) {
			// listFiles gives null when the folder does not exist, as on a first run; that case
			// counts as empty.
			File[] cached = new File(AppFiles.cacheDir, kind).listFiles();
			for (File f : cached == null ? new File[0] : cached)
				f.delete();
		}
		services = WebServices.startAsProxy(DATA);
	}

	@AfterEach
	void tearDown() throws Exception {
		services.close();
	}

	static Song add(String artist, String title) {
		// The path is artist/title.mp3, the title also serves as album, and the track number is 1.
		Song song = SongStoreTest.song(artist + "/" + title + ".mp3", artist, title, title, 1);
		SongStore.addSong(song);
		return song;
	}

	@Test
	void topTracksAreAskedByTheNormalizedNameAndKeptInTheCacheUnderTheGivenOne() throws Exception {
		String artist = "Kite & Key (Live)";
		Song small = add(artist, "Small Hours");
		Song paper = add(artist, "Paper-Boats");
		add(artist, "Other");
		List<Song> expected = List.of(paper, small);
		// The name is asked with "(Live)" dropped and & sent as "and", while the cache file keeps
		// the name as given. The reply puts Paper-Boats before Small Hours with play counts 30112
		// and 12045, and the song titled Other is left out.
		assertEquals(expected, SimilarTracksLoader.loadTopTracks(artist, true), "brackets dropped, & sent as and");
		assertEquals(30112, paper.playCount);
		assertEquals(12045, small.playCount);
		File cache = new File(AppFiles.cacheDir, "toptracks/Kite & Key (Live).xml");
		assertTrue(cache.isFile());

		// With the server closed, the call with false reads the answer from the cache file alone.
		services.close();
		assertEquals(expected, SimilarTracksLoader.loadTopTracks(artist, false), "from the cache");
		// An unfinished XML file gives an empty list and is deleted; with neither cache nor server
		// the next call is empty too and the status bar reads "Unknown Error".
		Files.writeString(cache.toPath(), "<mostknowntracks><track>");
		assertEquals(List.of(), SimilarTracksLoader.loadTopTracks(artist, false));
		assertFalse(cache.exists(), "a bad cache file is removed");
		assertEquals(List.of(), SimilarTracksLoader.loadTopTracks(artist, false));
		assertEquals("Unknown Error", StatusBar.message, "no server");
		assertFalse(cache.exists());

		// A new server on the old port, which the proxy settings still point at; an artist it does
		// not know gives "Last.fm 404" and no cache file.
		services = new WebServices(DATA, services.port);
		assertEquals(List.of(), SimilarTracksLoader.loadTopTracks("Nobody", false));
		assertEquals("Last.fm 404", StatusBar.message);
		assertFalse(new File(AppFiles.cacheDir, "toptracks/Nobody.xml").exists());
	}

	@Test
	void similarSongsAreFiveASimilarArtistThenTheSeedsArtistAndATagGivesItsTopTracks() throws Exception {
		List<Song> amber = new ArrayList<Song>();
		for (String title : new String[] { "A", "B", "C", "D", "E", "F" })
			amber.add(add("Amber Road", title));
		Song fox = add("The Pale Foxes", "Fox");
		Song paper = add("Kite & Key", "Paper Boats");
		Song small = add("Kite & Key", "Small Hours");

		// For Paper Boats the similar songs are five of the six Amber Road songs, then the Pale
		// Foxes song, then Small Hours by the seed's own artist.
		List<Song> expected = new ArrayList<Song>(amber.subList(0, 5));
		expected.add(fox);
		expected.add(small);
		assertEquals(expected, SimilarTracksLoader.loadSimilarTracks(paper), "the seed song left out");

		// The "folk" tag gives the two Kite & Key songs in reply order, and the status bar reports
		// how many were found.
		assertEquals(List.of(paper, small), SimilarTracksLoader.loadTopTracksByTag("folk"));
		assertEquals("Songs found : 2", StatusBar.message);
	}
}
