package dk.cyvatec.JavaTunes;

public class SongEntry2
{
	public Track song;
	public String label;
}
