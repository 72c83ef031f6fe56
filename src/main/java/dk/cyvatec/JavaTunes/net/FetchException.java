package dk.cyvatec.JavaTunes.net;

import java.io.IOException;

/**
 * A resource could not be fetched.
 */
public class FetchException extends IOException {

	public FetchException(String message) {
		super(message);
	}
}
