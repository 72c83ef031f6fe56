/*
 * Makes tagged audio files with Media.make and checks what SongFactory and the ID3 readers take
 * from them: each format's tags, ReplayGain, lyrics, embedded pictures, names of untagged files
 * and the charset settings for tag text. The charset test changes global Settings and puts them
 * back in finally.
 */
package dk.cyvatec.library;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dk.cyvatec.JavaTunes.Settings;
import dk.cyvatec.JavaTunes.model.AudioFormat;
import dk.cyvatec.JavaTunes.model.Song;

class TagReadersTest {

	@TempDir
	File dir;
	SongFactory factory = SongFactory.getInstance();

	/**
	 * Media.TAGS followed by the given extra tags, so each file carries the shared ones plus its
	 * own genre and extras.
	 */
	static String[] tags(String... more) {
		String[] all = Arrays.copyOf(Media.TAGS, Media.TAGS.length + more.length);
		System.arraycopy(more, 0, all, Media.TAGS.length, more.length);
		return all;
	}

	static void assertTags(Song song, String genre) {
		String where = song.path;
		assertEquals("Tit", song.title, where);
		assertEquals("Art", song.artist, where);
		assertEquals("Alb", song.album, where);
		assertEquals(2004, song.year, where);
		assertEquals(3, song.trackNumber, where);
		assertEquals(2, song.discNumber, where);
		assertEquals(genre, song.getGenre(), where);
	}

	/**
	 * Runs one reader over the file through a FileBuffer it opens and closes itself; the reader
	 * keeps the values for the caller.
	 */
	static TagReader read(TagReader reader, File file) {
		FileBuffer buf = new FileBuffer();
		buf.open(file);
		reader.readTags(buf, false);
		buf.close();
		return reader;
	}

	/** The title read by a new ID3v1 (0) or ID3v2 (1) reader, which takes the settings as they are now. */
	static String title(int reader, File file) {
		return read(reader == 0 ? new Id3v1TagReader() : new Id3v2TagReader(), file).title;
	}

	@Test
	void mp3ReadsId3v2BeforeId3v1() throws Exception {
		for (String version : new String[] { "3", "4" }) {
			// Written with both an ID3v2 tag of the given version and an ID3v1 tag, so each reader
			// finds its own.
			File file = Media.make(new File(dir, "v" + version + ".mp3"), false,
					tags("genre=Rock", "REPLAYGAIN_TRACK_GAIN=-6.50 dB", "REPLAYGAIN_ALBUM_GAIN=-7.20 dB"),
					"-id3v2_version", version, "-write_id3v1", "1");
			Song song = factory.create(file);
			assertTags(song, "Rock");
			// The text "-6.50 dB" is read as -6.5.
			assertEquals(-6.5, song.trackGain);
			assertEquals(-7.2, song.albumGain);
			assertEquals(AudioFormat.mp3, song.getFormat());

			// No disc number is checked here: ID3v1 has no field for it.
			TagReader v1 = read(new Id3v1TagReader(), file);
			assertTrue(v1.success);
			assertEquals("Tit", v1.title);
			assertEquals("Art", v1.artist);
			assertEquals("Alb", v1.album);
			assertEquals(2004, v1.year);
			assertEquals(3, v1.trackNumber);
			assertEquals("Rock", v1.getGenre());
		}
	}

	@Test
	void oggAndFlacReadVorbisComments() throws Exception {
		for (String ext : new String[] { "ogg", "flac" }) {
			// Ogg needs the Vorbis encoder named; for .flac ffmpeg encodes FLAC by itself.
			String[] codec = ext.equals("ogg") ? new String[] { "-c:a", "libvorbis" } : new String[0];
			File file = Media.make(new File(dir, "a." + ext), false,
					tags("genre=Jazz", "REPLAYGAIN_TRACK_GAIN=-6.50 dB", "LYRICS=La la"), codec);
			Song song = factory.create(file);
			assertTags(song, "Jazz");
			assertEquals(-6.5, song.trackGain);
			assertEquals("La la", song.lyrics);
			assertEquals(ext.equals("ogg") ? AudioFormat.vorbis : AudioFormat.flac, song.getFormat());
		}
	}

	@Test
	void m4aReadsItunesTagsOfAacAndAlac() throws Exception {
		for (String codec : new String[] { "aac", "alac" }) {
			Song song = factory.create(Media.make(new File(dir, codec + ".m4a"), false, tags("genre=Pop"), "-c:a", codec));
			assertTags(song, "Pop");
			// The AudioFormat constants carry the codec names, so aac and alac map straight to
			// them.
			assertEquals(AudioFormat.valueOf(codec), song.getFormat());
		}
	}

	@Test
	void embeddedPicturesAreFlaggedAndReadOnRequest() throws Exception {
		// The first four bytes of every PNG file, enough to show the attached picture was
		// returned.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G' };
		for (String name : new String[] { "pic.mp3", "pic.flac", "pic.m4a" }) {
			File file = Media.make(new File(dir, name), true, Media.TAGS);
			assertTrue(factory.create(file).hasEmbeddedCover, name);
			factory.readPicture(file, true);
			assertArrayEquals(png, Arrays.copyOf(factory.pictureData, 4), name);
		}
		// An untagged file shows no picture of the file before.
		factory.readPicture(Media.make(new File(dir, "plain.mp3"), false, new String[0]), true);
		assertNull(factory.pictureData);
	}

	@Test
	void untaggedFilesTakeArtistAndTitleFromTheirName() throws Exception {
		// Each untagged file adds one to errorCount, so the three files add 3.
		int errors = factory.errorCount;
		for (String name : new String[] { "Some Artist - Some Title.mp3", "01 - Some Artist - Some Title.flac",
				"Some Artist - Some Title.wv" }) {
			Song song = factory.create(Media.make(new File(dir, name), false, new String[0]));
			// Even after a leading track number, as in the second name, the parts around " - "
			// give artist and title.
			assertEquals("Some Artist", song.artist, name);
			assertEquals("Some Title", song.title, name);
		}
		assertEquals(errors + 3, factory.errorCount);
		// A WavPack file keeps its file name as title even with tags written.
		Song song = factory.create(Media.make(new File(dir, "tagged.wv"), false, Media.TAGS));
		assertEquals(AudioFormat.wavpack, song.getFormat());
		assertEquals("tagged", song.title);
		// A name with no audio extension gives null.
		assertNull(factory.create(new File(dir, "notes.txt")));
	}

	@Test
	void charsetSettingsDecodeTagText() throws Exception {
		// In UTF-8, å and æ take two bytes each, 8 bytes for 6 letters; read as Latin-1 they give
		// BlÃ¥bÃ¦r.
		byte[] text = "Blåbær".getBytes(StandardCharsets.UTF_8);
		// No ID3v2 tag, so the 128-byte TAG block appended below is the only tag, its title field
		// starting at byte 3.
		File v1 = Media.make(new File(dir, "v1.mp3"), false, new String[0], "-id3v2_version", "0");
		byte[] tag = new byte[128];
		tag[0] = 'T';
		tag[1] = 'A';
		tag[2] = 'G';
		System.arraycopy(text, 0, tag, 3, text.length);
		try (FileOutputStream out = new FileOutputStream(v1, true)) {
			out.write(tag);
		}
		// An ID3v2.3 tag with one title frame in encoding 0
		File v2 = new File(dir, "v2.mp3");
		try (FileOutputStream out = new FileOutputStream(v2)) {
			// ID3v2.3 header: flags 0, then a syncsafe size of 11 + 8 = 19, the 10-byte frame
			// header plus encoding byte and text; small enough for the last byte alone.
			out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, (byte) (11 + text.length) });
			// TIT2 frame: size 1 + 8 = 9, two flag bytes, then encoding byte 0 (ISO-8859-1) before
			// the text.
			out.write(new byte[] { 'T', 'I', 'T', '2', 0, 0, 0, (byte) (1 + text.length), 0, 0, 0 });
			out.write(text);
		}

		File[] files = { v1, v2 };
		String[] keys = { Settings.id3v1DefaultCharsetKey, Settings.id3v2DefaultCharsetKey };
		try {
			for (int i = 0; i < 2; i++) {
				// First the default Latin-1 decoding, then the fix setting repairs UTF-8 read as
				// Latin-1, then the charset set to UTF-8 decodes it directly.
				assertEquals("BlÃ¥bÃ¦r", title(i, files[i]), keys[i]);
				Settings.setBooleanSetting(Settings.fixErrorInTextEncodingKey, true);
				assertEquals("Blåbær", title(i, files[i]), keys[i]);
				Settings.setBooleanSetting(Settings.fixErrorInTextEncodingKey, false);
				Settings.setSetting(keys[i], "UTF-8");
				assertEquals("Blåbær", title(i, files[i]), keys[i]);
			}
		} finally {
			Settings.setBooleanSetting(Settings.fixErrorInTextEncodingKey, false);
			// Restores both charsets to Latin-1, which the first assertion of each pass relies on.
			Settings.setSetting(Settings.id3v1DefaultCharsetKey, Settings.latin1Charset);
			Settings.setSetting(Settings.id3v2DefaultCharsetKey, Settings.latin1Charset);
		}
	}
}
