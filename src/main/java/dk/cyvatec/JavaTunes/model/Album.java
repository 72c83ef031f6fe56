/*
 * Groups songs into an album identified by the first song's artist, title and disc number. belongs
 * tests a song against these, ignoring case; addSong appends while skipping back-to-back duplicate
 * titles, and isValid decides whether the group counts as an album using minimum-count and ratio
 * settings. After filling, finish or setVarious link the songs back to this album, and nextTrack
 * with hasNextTrack walk the songs through a cursor.
 */
package dk.cyvatec.JavaTunes.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import dk.cyvatec.JavaTunes.CoverInfo;
import dk.cyvatec.JavaTunes.Settings;
import dk.cyvatec.util.Log;

public class Album extends SongInfo implements Comparable
{
	public ArrayList<Song> songs = new ArrayList<Song>();
	public int trackCount;
	public int discNumber;
	public String label = null;
	public int cursor = -1;
	public CoverInfo cover = null;
	
	/**
	 * Read once when the class loads; later changes to these settings do not apply.
	 */
	private static int minimumTrackCount = Settings.getIntSetting(Settings.minimumTracksBeforeAlbumKey); 
	private static double minimumRatio = (double)Settings.getIntSetting(Settings.minimumPercentTracksBeforeAlbumKey) / 100;
	
	public Album(Song track)
	{
		this.addArtist(track.artist);
		this.title = track.album;
		this.year = track.year;
		// belongs compares against the first song's disc number.
		this.discNumber = track.discNumber;
	}

	public String getAlbum()
	{
		return title;
	}

	@Override
	public String toString()
	{
		return artist + ", " + title + ", " + year;
	}

	public boolean belongs(Song track)
	{
		return (track != null && artist.equalsIgnoreCase(track.artist) && title.equalsIgnoreCase(track.album) && discNumber == track.discNumber);
	}

	public boolean isValid()
	{
		// Example with a ratio of 0.5: four songs numbered up to 10 give 4/10 = 0.4 and fail; if
		// no song has a number, count equals trackCount and the album is valid.
		if (trackCount < minimumTrackCount) return false;

		try
		{
			int tracks = -1;
			int count = 0;
			for (Iterator i = this.songs.iterator(); i.hasNext();)
			{
				Song t = (Song)i.next();
				if (t.trackNumber>0)
				{
					if (t.trackNumber>tracks) tracks = t.trackNumber;
				}
				else
					count++;
			}

			if (tracks<trackCount) tracks = trackCount;
			
			if (count==trackCount) return true;
			
			if ((double)trackCount/(double)tracks>=minimumRatio)
				return true;
		}
		catch (Exception e)
		{
			Log.logException(e);
		}
		
		return false;
	}
	
	/**
	 * Links the songs to this album; a various artists album is also sorted by track number.
	 */
	public void setVarious(boolean autosort)
	{
		linkTracks();
		
		if (autosort)
		{
			sortTracks();
		}
	}
	
	public void finish()
	{
		linkTracks();
	}

	private void linkTracks()
	{
		for (Iterator i = songs.iterator(); i.hasNext();)
		{
			Song t = (Song)i.next();
			// An album link that is already set is kept.
			if (t.albumInfo==null)
			{
				t.albumInfo = this;
			}
		}
	}
	
	private void sortTracks()
	{
		Collections.sort(this.songs, new TrackNumberComparator());
	}
	
	public void shuffleTracks()
	{
		Collections.shuffle(this.songs);
	}

	public void addSong(Song t)
	{
		if (songs.size()>0)
		{
			Song t1 = songs.get(songs.size()-1);
			// Only the last added song is compared, ignoring case, so duplicates apart from each
			// other are kept.
			if (t1.title.toLowerCase().equals(t.title.toLowerCase()))
			{
				return;
			}
		}
		else if (t.album.equals("[SINGLE]"))
		{
			// A first song marked "[SINGLE]" is rejected, so such an album stays empty.
			return;
		}
		songs.add(t);
		trackCount++;
	}

	public Song firstTrack()
	{
		return songs.get(0);
	}
	
	public Song nextTrack()
	{
		// Advances before reading, so the first call after a reset returns song 0.
		cursor++;
		if (cursor<trackCount)
		{
			return songs.get(cursor);
		}
		return null;
	}
	
	public boolean hasNextTrack()
	{
		boolean hasNext = cursor<trackCount-1;
		// Resetting the cursor at the end lets the next walk start from the first song.
		if (!hasNext) cursor = -1;
		return hasNext;
	}
	
	@Override
	public boolean matches(String pattern, boolean exact)
	{
		pattern = pattern.toLowerCase();
		// exact is ignored; any case-insensitive substring of the artist or title matches.
		if (artist.toLowerCase().indexOf(pattern)!=-1 || title.toLowerCase().indexOf(pattern)!=-1) return true;
		return false;
	}
	
	public int compareAlbums(Album other)
	{
		// Sorts by artist, then year, then title.
		int k = artist.compareToIgnoreCase(other.artist);
		if (k==0) k = year-other.year;
		if (k==0) k = title.compareToIgnoreCase(other.title);
		return k;
	}

	public int compareTo(Object o)
	{
		return compareAlbums((Album)o);
	}
}
