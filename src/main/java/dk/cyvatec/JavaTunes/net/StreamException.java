package dk.cyvatec.JavaTunes.net;

import java.io.IOException;

/**
 * A stream could not be opened or read as audio.
 */
public class StreamException extends IOException {

	public StreamException(String message) {
		super(message);
	}
}
