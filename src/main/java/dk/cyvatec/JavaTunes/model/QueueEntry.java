/*
 * Holds two songs as a fixed pair; toString joins their texts with " = " and needs both to be
 * non-null.
 */
package dk.cyvatec.JavaTunes.model;

public class QueueEntry
{
	private Song first;
	private Song second;
	public QueueEntry(Song first,Song second)
	{
		this.first=first;
		this.second=second;
	}
	public Song getFirst()
	{
		return first;
	}
	public Song getSecond()
	{
		return second;
	}
	public String toString()
	{
		return first.toString()+" = "+second.toString();		
	}
}
