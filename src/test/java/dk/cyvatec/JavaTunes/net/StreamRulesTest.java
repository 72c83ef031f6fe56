/*
 * Checks two wrappers for network audio: DetectingStream names the format from the first bytes
 * without taking them out of the stream, and IcyMetadataStream removes the metadata blocks that
 * follow each fixed number of audio bytes and puts the title it finds on the song.
 */
package dk.cyvatec.JavaTunes.net;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import dk.cyvatec.JavaTunes.model.Song;

class StreamRulesTest {

	static DetectedFormat detect(int... bytes) throws IOException {
		byte[] data = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			data[i] = (byte) bytes[i];
		DetectingStream in = new DetectingStream(new ByteArrayInputStream(data));
		DetectedFormat format = in.getDetectedFormat();
		// Detection must only peek: reading afterwards still returns every byte from the first
		// one.
		assertArrayEquals(data, in.readAllBytes(), "the first bytes stay in the stream");
		return format;
	}

	@Test
	void formatComesFromTheFirstBytes() throws IOException {
		assertEquals(DetectedFormat.OGG, detect('O', 'g', 'g', 'S', 0, 2));
		assertEquals(DetectedFormat.AACADTS, detect(0xFF, 0xF1, 0x50, 0x80));
		assertEquals(DetectedFormat.OTHER, detect(0xFF, 0xFB, 0x90, 0x64), "mp3");
		assertEquals(DetectedFormat.OTHER, detect('I', 'D', '3', 4));
		// A lone 0xFF byte gives OTHER.
		assertEquals(DetectedFormat.OTHER, detect(0xFF));
	}

	@Test
	void icyBlocksAreTakenOutAndTheTitleReachesTheSong() throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write("abcdefgh".getBytes());
		// A length byte of 2 announces 2 × 16 = 32 bytes of metadata, so the title is padded with
		// zeros to 32 bytes.
		stream.write(2);
		stream.write(Arrays.copyOf("StreamTitle='Artist - Title';".getBytes(), 32));
		stream.write("ijklmnop".getBytes());
		stream.write(0);
		stream.write("qr".getBytes());
		Song song = new Song();

		// 8 is the number of audio bytes between metadata blocks.
		IcyMetadataStream in = new IcyMetadataStream(new ByteArrayInputStream(stream.toByteArray()), song, 8);
		byte[] first = new byte[100];
		// A read stops at the block boundary with the first 8 audio bytes; the next read skips the
		// metadata and returns the following 8.
		assertEquals(8, in.read(first));
		assertEquals(8, in.read(first), "audio goes on after a metadata block");
		assertEquals("ijklmnop", new String(first, 0, 8));
		assertEquals("Artist - Title", song.streamTitle);
		assertEquals("Artist - Title", song.coverSearchText);
		// A zero length byte is a block with no text: it is skipped and the title stays as it was.
		assertEquals("qr", new String(in.readAllBytes()), "an empty block leaves the title");
		assertEquals("Artist - Title", song.streamTitle);
	}
}
