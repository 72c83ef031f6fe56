package dk.cyvatec.JavaTunes;

/**
 * Holds two tracks found as duplicates of each other.
 */
class SongPair
{
	private Track first;
	private Track second;
	public SongPair(Track first,Track second)
	{
		this.first=first;
		this.second=second;
	}
	public Track getFirst()
	{
		return first;
	}
	public Track getSecond()
	{
		return second;
	}
	public String toString()
	{
		// Both tracks must be non-null.
		return first.toString()+" = "+second.toString();		
	}
}
