/*
 * Checks PlaylistParser on in-memory text: forPath picks a parser by the name's extension, parse
 * reads the bytes against a base folder or URL, and the entries split into paths, for local audio
 * files, and songs, for remote ones.
 */
package dk.cyvatec.library;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import dk.cyvatec.JavaTunes.AppFiles;
import dk.cyvatec.JavaTunes.model.Song;

class PlaylistParserTest {

	static PlaylistParser parse(String name, String baseDir, String text) throws Exception {
		PlaylistParser parser = PlaylistParser.forPath(name);
		parser.parse(baseDir, new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
		return parser;
	}

	@Test
	void m3uGivesLocalAudioPathsAndRemoteSongs() throws Exception {
		PlaylistParser parser = parse("list.m3u8", "/music", "#EXTM3U\n#EXTINF:215,Band - Song\nhttp://radio/live\n"
				+ "a/b.mp3\n/abs/c.ogg\nnotes.txt\nhttp://host/x/Some%20Artist%20-%20Hit.mp3\n");

		// The relative entry is joined to the base with the separator, the absolute one kept as
		// is, the URLs left out and notes.txt dropped.
		assertEquals(Arrays.asList("/music" + AppFiles.separator + "a/b.mp3", "/abs/c.ogg"), parser.paths);
		assertEquals(2, parser.songs.size());
		Song live = (Song) parser.songs.get(0);
		assertEquals("http://radio/live", live.path);
		assertEquals("Band", live.artist);
		assertEquals("Song", live.title);
		assertEquals(215, live.durationSeconds);
		Song hit = (Song) parser.songs.get(1);
		// With no #EXTINF line before it, artist and title come from the URL's decoded file name.
		assertEquals("Some Artist", hit.artist);
		assertEquals("Hit", hit.title);
	}

	@Test
	void plsKeepsTheFileOrderAndTitlesAndResolvesAgainstAUrl() throws Exception {
		PlaylistParser parser = parse("list.PLS", "http://host/lists",
				"[playlist]\nFile1=http://a/one\nTitle1=First\nFile2=two.mp3\nTitle2=Second\nNumberOfEntries=2\n");

		assertTrue(parser.paths.isEmpty());
		assertEquals(2, parser.songs.size());
		Song one = (Song) parser.songs.get(0);
		assertEquals("http://a/one", one.path);
		assertEquals("First", one.title);
		Song two = (Song) parser.songs.get(1);
		// Under a URL base a relative entry becomes a remote song, not a path.
		assertEquals("http://host/lists/two.mp3", two.path);
		assertEquals("Second", two.title);
		assertNull(PlaylistParser.forPath("list.txt"));
	}
}
