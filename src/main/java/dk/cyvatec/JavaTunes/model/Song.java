package dk.cyvatec.JavaTunes.model;

import java.io.File;

import dk.cyvatec.JavaTunes.CoverInfo;

/**
 * The Song class represents a song (currently playing or not).
 * It also holds utility methods related to songs.
 */

public class Song extends SongData implements Comparable<Song>
{
	public String lyrics = "";
	public String path;
	public String key;
	public String artistAndTitle = "";
	public String coverSearchText = "";
	public String duplicateKey;
	public boolean removed = false;
	public boolean played = false;
	public boolean inLibrary = true;
	public boolean lyricsLoaded = false;
	public boolean karaoke = false;
	public long fileDate;
	public int timesPlayed = 0;
	public int playCount = 0;
	public int duplicateState = 0;
	public int fileSize = 0;
	public int bitrate = 0;
	public int currentBitrate = 0;
	public int averageBitrate = 0;
	public int granules = 0;
	public int sampleRate = 44100;
	public int bitsPerSample = 16;
	public int bitDepth = 16;
	public String streamTitle = "";
	public int durationSeconds = 0;
	public int position;
	public long lastModified;
	private AudioFormat format = null;

	public Album albumInfo = null;
	private CoverInfo cover = null;

	/**
	 * The songs of an album share the album's covers; a song without an album keeps its own.
	 */
	public synchronized CoverInfo getCover()
	{
		if (albumInfo != null)
		{
			if (albumInfo.cover == null)
				albumInfo.cover = new CoverInfo();
			return albumInfo.cover;
		}
		if (cover == null)
			cover = new CoverInfo();
		return cover;
	}

	/**
	 * The same object as getCover(), under the name the cover panel uses.
	 */
	public CoverInfo getSource()
	{
		return getCover();
	}

    public void prepareForPlay()
    {
        position = 0;
    }

    public int getStartSeconds()
    {
        return 0;
    }

    /**
     * The album gain when asked for and set, else the track gain; either falls back to the
     * other. UNSET when the song has none.
     */
    public double getReplayGain(boolean album)
    {
        if (album && albumGain != NoValue.UNSET || trackGain == NoValue.UNSET)
            return albumGain;
        return trackGain;
    }
    
    
    @Override
    public boolean matches(String query, boolean matchAlbum)
    {
    	// Case-insensitive substring match on artist and title, and on album only when matchAlbum
    	// is true. An empty query matches every track.
    	String q = query.toLowerCase();
        
        if (this.artist.toLowerCase().indexOf(q) != -1 
                || this.title.toLowerCase().indexOf(q) != -1 
                || (this.album.toLowerCase().indexOf(q) != -1 && matchAlbum))
        {
            return true;
        }
        return false;
    }
    
    
    @Override
    public String toString()
    {
        String nl = "\n";        
               
        return "Artist: " 
           + this.artist + nl + "Album: " + this.album 
           + nl + "Song: " + this.title + nl
           + "Track: " + this.getTrackNumber() + nl
           + "Year: " + this.getYearText() + nl
           + "Genre: " + this.getGenre() + nl  
           + "Location: " + this.path + nl;
    }
    
    public static boolean isUrl(String filePath)
    {
        return filePath.startsWith("http");
    }
    
    
    public AudioFormat getFormat()
    {
        // null means not yet derived. The format is computed from the path once and cached.
        if (this.format == null)
            this.format = AudioFormat.forPath(this.path);
        
        return this.format;        
    }

    public void setFormat(AudioFormat format)
    {
        this.format = format;
    }

    public static boolean isFileUrl(String filePath)
    {
        return filePath.startsWith("file:");
    }

    public boolean isRemote()
    {
        return isUrl(this.path) && !isFileUrl(this.path);
    }

    /**
     * A radio station's name is shown as the artist and its genre as the genre. Returns true if
     * the artists changed; either value may be null.
     */
    public boolean setStreamInfo(String name, String genre)
    {
        String oldArtist = getArtists();
        if (genre != null)
        {
            genres = new ItemSet();
            genres.add(genre);
        }
        if (name != null)
        {
            artist = "";
            artists = new ItemSet();
            addArtist(name);
        }
        return !oldArtist.equals(getArtists());
    }

    public static boolean isAbsolutePath(String filePath)
    {
        return (filePath.indexOf(":") == 1 
                || filePath.startsWith("/") 
                || filePath.startsWith("\\\\"));
    }    
    
    
    public String getTrackNumber()
    {        
        // Track number 0 means no number and gives "". One digit is zero-padded: 7 gives "07", 12 gives
        // "12".
        if (this.trackNumber == 0) 
            return "";
        else if (this.trackNumber < 10) 
            return "0" + this.trackNumber;
        else
           return this.trackNumber + "";
    }    
    
    public String getDisplayTitle()
    {
    	String text = this.artist;
        // The separator is added only when both parts are non-empty. Artist "A" with an empty
        // title gives "A".
        if (this.artist.length() > 0 && this.title.length() > 0)
            text += " : ";
        text += this.title;
        return text;  
    }

    public String getAlbumTitle()
    {
        // Disc 2 gives "Album (DISC 2)". 0 or 1 leaves the plain album name.
        if (discNumber > 1)     
            return album + " (DISC " + discNumber + ")"; 
        else         
            return album;  
    }

    
    /* return 0 if equal, negative if this is "lower" than other track,
     * positive if its higher (artist, album, track.rank) */
    public int compareTracks(Song other)
    {
        // Sort order is artist, then album (both ignoring case), then disc, then track number, then
        // title.
        int res = this.artist.compareToIgnoreCase(other.artist);
	        
        if (res == 0)
        {
            res = this.album.compareToIgnoreCase(other.album);
            
            // Compilations: sort by disc and rank before title.
            if (res == 0)
            {
                res = this.discNumber - other.discNumber;
                
                if (res == 0)
                {
		            res = this.trackNumber - other.trackNumber;
		            
		            if (res == 0)
		                res = this.title.compareToIgnoreCase(other.title);
                }
            }
        }
        
        return res;
    }
    
    
    public String getFileName()
    {
        return new File(path).getName();
    }

    public long readFileDate()
    {
        return new File(path).lastModified();
    }

	@Override
	public int compareTo(Song o) {
		return compareTracks(o);
	}
}
