package dk.cyvatec.JavaTunes.net;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells the audio format of a stream from its first bytes, which stay in the stream.
 */
public class DetectingStream extends BufferedInputStream {

	public DetectingStream(InputStream in) {
		super(in);
	}

	public DetectedFormat getDetectedFormat() throws IOException {
		byte[] head = new byte[4];
		mark(head.length);
		int count = HttpFetcher.readFully(this, head);
		reset();
		if (count == 4 && new String(head, "ISO-8859-1").equals("OggS"))
			return DetectedFormat.OGG;
		// An ADTS header starts with 12 sync bits and a layer of 0; an mp3 frame's layer is not 0.
		if (count >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xF6) == 0xF0)
			return DetectedFormat.AACADTS;
		return DetectedFormat.OTHER;
	}
}
