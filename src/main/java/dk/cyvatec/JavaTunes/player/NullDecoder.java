package dk.cyvatec.JavaTunes.player;

/**
 * Used to ensure that we always have a valid decoder instance
 *
 */
public class NullDecoder extends DecoderThread {

	/**
	 * Does nothing, so run() ends at once if this thread is started.
	 */
	@Override
	public void decode() {
	}
}
