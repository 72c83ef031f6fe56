/*
 * Anything that can report a current integer value on request.
 */
package dk.cyvatec.JavaTunes;

public interface ValueSource
{
	public int getValue ();
}
