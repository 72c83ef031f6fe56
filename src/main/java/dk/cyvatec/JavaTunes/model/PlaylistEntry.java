/*
 * Type-ahead finds a playlist row through its song, so song must be non-null.
 */
package dk.cyvatec.JavaTunes.model;

public class PlaylistEntry implements Searchable
{
	public Song song;
	public String info;

	public boolean matches(char c)
	{
		return song.matches(c);
	}
}
