/*
 * Runs LyricsLoader with the WebServices stub as a proxy over stubs/web-data and checks the order
 * of sources. The file's own lyrics tag comes first, then the first service, then the second when
 * the first finds nothing. When neither service has the song, the lyrics stay empty and the status
 * bar says so.
 */
package dk.cyvatec.JavaTunes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.ui.StatusBar;
import dk.cyvatec.library.Media;
import dk.cyvatec.library.SongFactory;
import dk.cyvatec.stubs.WebServices;

class LyricsLoaderTest {

	@TempDir
	File dir;

	static void load(Song song) {
		new LyricsLoader(song).run();
	}

	@Test
	void theTagWinsThenTheFirstServiceThenTheSecond() throws Exception {
		File data = new File(System.getProperty("basedir"), "stubs/web-data");
		WebServices services = WebServices.startAsProxy(data);
		try {
			// A FLAC made with a lyrics comment, read through SongFactory so that the tag reaches
			// the song.
			Song tagged = SongFactory.getInstance().create(Media.make(new File(dir, "tagged.flac"), false,
					new String[] { "title=Open Sky", "artist=Amber Road", "lyrics=Words of the tag" }));
			load(tagged);
			assertEquals("Words of the tag", tagged.lyrics);

			Song untagged = SongStoreTest.song("missing.mp3", "Amber Road", "", "Open Sky", 1);
			load(untagged);
			assertEquals(Files.readString(new File(data, "lyrics/Amber Road - Open Sky.txt").toPath()), untagged.lyrics,
					"the first service's text, &amp; undone");

			// "artist-title" replaces the tags in the first service's query only.
			Song song = SongStoreTest.song("missing.mp3", "Kite & Key", "", "Paper Boats", 1);
			song.artistAndTitle = "Nobody-Nothing";
			load(song);
			assertTrue(song.lyrics.startsWith("Paper boats on the water\nFold them small "), song.lyrics);

			song = SongStoreTest.song("missing.mp3", "Nobody", "", "Nothing", 1);
			load(song);
			assertEquals("", song.lyrics);
			assertEquals("No lyrics found", StatusBar.message);
		} finally {
			services.close();
		}
	}
}
