package dk.cyvatec.JavaTunes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import dk.cyvatec.util.Log;

class AlbumGroup extends TrackInfo implements Comparable
{
	ArrayList tracks = new ArrayList();
	public int trackCount;
	public int discNumber;
	public String label = null;
	public int cursor = -1;
	
	public CoverSet coverSet;
	
	/**
	 * Read once at class load, so later settings changes do not apply to these thresholds.
	 */
	private static int minimumTrackCount = Settings.getInt(Settings.minimumTracksBeforeAlbumKey); 
	private static double minimumRatio = (double)Settings.getInt(Settings.minimumPercentTracksBeforeAlbumKey) / 100;
	
	public AlbumGroup(Track track)
	{
		this.addArtist(track.artist);
		this.title = track.album;
		this.year = track.year;
		this.trackNumber = track.trackNumber;
		// discNumber comes from track.count, and matchesTrack compares against that field.
		this.discNumber = track.count;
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

	public boolean matchesTrack(Track track)
	{
		return (track != null && artist.equalsIgnoreCase(track.artist) && title.equalsIgnoreCase(track.album) && discNumber == track.count);
	}

	/**
	 * Complete when every track is unranked, or when trackCount divided by max(highest rank,
	 * trackCount) reaches the ratio. Example: 8 tracks, highest rank 10, ratio 0.7 gives 0.8, so
	 * complete.
	 */
	public boolean isComplete()
	{
		if (trackCount < minimumTrackCount) return false;

		try
		{
			int tracks = -1;
			int count = 0;
			for (Iterator i = this.tracks.iterator(); i.hasNext();)
			{
				Track t = (Track)i.next();
				if (t.rank>0)
				{
					if (t.rank>tracks) tracks = t.rank;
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
			Log.error(e);
		}
		
		return false;
	}
	
	public void prepare(boolean autosort)
	{
		linkTracks();
		
		if (autosort)
		{
			sortTracks();
		}
	}
	
	private void linkTracks()
	{
		for (Iterator i = tracks.iterator(); i.hasNext();)
		{
			Track t = (Track)i.next();
			// A parent that is already set is kept.
			if (t.parent==null)
			{
				t.parent = this;
			}
		}
	}
	
	private void sortTracks()
	{
		Collections.sort(this.tracks, new TrackNumberComparator());
	}
	
	public void shuffleTracks()
	{
		Collections.shuffle(this.tracks);
	}

	public void addTrack(Track t)
	{
		// Skips a track whose title equals the last one's, ignoring case. Only the last track is
		// compared. A "[SINGLE]" track is refused as the first track.
		if (tracks.size()>0)
		{
			Track t1 = (Track)tracks.get(tracks.size()-1);
			if (t1.title.toLowerCase().equals(t.title.toLowerCase()))
			{
				return;
			}
		}
		else if (t.album.equals("[SINGLE]"))
		{
			return;
		}
		tracks.add(t);
		trackCount++;
	}

	public Track firstTrack()
	{
		return (Track)tracks.get(0);
	}
	
	/**
	 * Returns null once past the end. hasNextTrack resets the cursor to -1 when exhausted, so the
	 * next pass restarts.
	 */
	public Track nextTrack()
	{
		cursor++;
		if (cursor<trackCount)
		{
			return (Track)tracks.get(cursor);
		}
		return null;
	}
	
	public boolean hasNextTrack()
	{
		boolean hasNext = cursor<trackCount-1;
		if (!hasNext) cursor = -1;
		return hasNext;
	}
	
	@Override
	public boolean matches(String pattern, boolean exact)
	{
		pattern = pattern.toLowerCase();
		if (artist.toLowerCase().indexOf(pattern)!=-1 || title.toLowerCase().indexOf(pattern)!=-1) return true;
		return false;
	}
	
	public int compareTracks(AlbumGroup track)
	{
		// Orders by artist, then year, then title.
		int k = artist.compareToIgnoreCase(track.artist);
		if (k==0) k = year-track.year;
		if (k==0) k = title.compareToIgnoreCase(track.title);
		return k;
	}

	public int compareTo(Object o)
	{
		return compareTracks((AlbumGroup)o);
	}
}
