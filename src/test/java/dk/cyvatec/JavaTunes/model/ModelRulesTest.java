/*
 * Checks two model rules: AudioFormat chooses a format from the file extension, and for .m4a files
 * from the sample entry inside a small MP4 file built here byte by byte, while Album accepts songs
 * under its rules for repeated titles, track numbers and discs. box, concat and mp4 build the test
 * file that forPath then reads.
 */
package dk.cyvatec.JavaTunes.model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelRulesTest {

	/** An MP4 box: size, type and contents. */
	static byte[] box(String type, byte[]... contents) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] c : contents)
			body.write(c);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		data.writeInt(8 + body.size());
		data.writeBytes(type);
		body.writeTo(out);
		return out.toByteArray();
	}

	static File mp4(File dir, String name, String sampleEntry) throws IOException {
		// The sample entry type, "alac" or "mp4a" here, sits in the stsd box inside
		// moov/trak/mdia/minf/stbl, which is where forPath has to find it.
		byte[] stsd = box("stsd", new byte[] { 0, 0, 0, 0, 0, 0, 0, 1 }, box(sampleEntry, new byte[28]));
		byte[] moov = box("moov", box("mvhd", new byte[100]),
				box("trak", box("mdia", box("minf", box("stbl", stsd)))));
		File file = new File(dir, name);
		// The index may stand after the audio data.
		Files.write(file.toPath(), concat(box("ftyp", "M4A ".getBytes()), box("mdat", new byte[64]), moov));
		return file;
	}

	static byte[] concat(byte[]... parts) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts)
			out.write(p);
		return out.toByteArray();
	}

	@Test
	void formatComesFromThePathAndTheMp4SampleEntry(@TempDir File dir) throws IOException {
		// Extensions match in any case, ".MP3" too.
		assertEquals(AudioFormat.mp3, AudioFormat.forPath("/m/Song.MP3"));
		assertEquals(AudioFormat.vorbis, AudioFormat.forPath("/m/a.ogg"));
		assertEquals(AudioFormat.flac, AudioFormat.forPath("/m/a.fla"));
		assertEquals(AudioFormat.wavpack, AudioFormat.forPath("/m/a.wv"));
		assertEquals(AudioFormat.aacadts, AudioFormat.forPath("/m/a.aac"));
		assertEquals(AudioFormat.unknown, AudioFormat.forPath("/m/cover.jpg"));
		// Both files end in .m4a and only the sample entry tells ALAC from AAC; a URL is not read,
		// so a remote .m4a counts as AAC.
		assertEquals(AudioFormat.alac, AudioFormat.forPath(mp4(dir, "a.m4a", "alac").getPath()));
		assertEquals(AudioFormat.aac, AudioFormat.forPath(mp4(dir, "b.m4a", "mp4a").getPath()));
		assertEquals(AudioFormat.aac, AudioFormat.forPath("http://host/stream.m4a"));
		assertTrue(AudioFormat.isAudioFile("x.flac"));
		assertFalse(AudioFormat.isAudioFile("x.cdg"));
		assertEquals("alac", AudioFormat.alac.toString());
	}

	static Song track(String title, int number) {
		Song song = new Song();
		song.addArtist("A");
		song.album = "Album";
		song.title = title;
		song.trackNumber = number;
		return song;
	}

	@Test
	void albumNeedsEnoughOfItsTracks() {
		Album album = new Album(track("1", 1));
		album.addSong(track("1", 1));
		album.addSong(track("2", 2));
		// Two tracks are fewer than three.
		assertFalse(album.isValid(), "fewer than three tracks");
		album.addSong(track("2", 2));
		assertEquals(2, album.songs.size(), "a repeated title is skipped");
		album.addSong(track("10", 10));
		// With track 10 present, three tracks are three of ten, which is not enough.
		assertFalse(album.isValid(), "three of ten tracks");

		Album unnumbered = new Album(track("x", 0));
		for (String t : new String[] { "x", "y", "z" })
			unnumbered.addSong(track(t, 0));
		// Without track numbers, three different titles make a valid album.
		assertTrue(unnumbered.isValid());
		Song other = track("w", 0);
		other.discNumber = 2;
		// Same album fields but another disc number: the song does not belong.
		assertFalse(unnumbered.belongs(other), "another disc is another album");
	}
}
