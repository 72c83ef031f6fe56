package dk.cyvatec.JavaTunes.model;

/**
 * Marks a number that was never set, such as a missing replay gain.
 */
public class NoValue {

	public static final double UNSET = 1000.0;
}
