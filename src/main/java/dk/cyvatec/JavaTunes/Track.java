package dk.cyvatec.JavaTunes;

import dk.cyvatec.util.StringUtils;

/**
 * The Track class represents a track (currently playing or not).
 * It also holds utility methods related to tracks.
 */

public class Track extends TrackBase implements Comparable
{
	public String lyrics = "";
    public String comment = null;
	
    public String location;
    public String imagePath = null;
    public boolean isLoaded = false;
    public boolean isIncomplete = false;
    public int bitsPerSample = 0;
    public int fileSize = 0;
    public int bitRate = 0;
    public int channels = 0;
    public int sampleRate = 44100;
    public int bitDepth = 16;
    public String streamTitle = "";
    public int duration = 0;
    public int position;
    public int startTime;
    public int endTime;
    public long lastModified;
    public String tag = null;
    public byte format = -1;
    private byte flags = 0;

    public boolean hasLyrics = false;
    public boolean isPlaying = false;
    
    public AlbumGroup parent = null;
    private CoverSet cache;
    
    
    
    /**
     * Tracks in an album group share the group's CoverSet, which is created from whichever track
     * asks first. A track without a group keeps its own set, also created lazily.
     */
    public synchronized CoverSet getCache()
    {
        if (this.parent != null)
        {
            if (parent.coverSet == null)
                parent.coverSet = new CoverSet(this);
            return parent.coverSet;
        }
        
        if (this.cache == null)
        {
            this.cache = new CoverSet(this);
        }
        return this.cache;
    }
         
    public void resetState()
    {
        position = 0;
        isPlaying = false;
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
           + "Track: " + this.getTrackNumberText() + nl
           + "Year: " + this.getYearText() + nl
           + "Genre: " + this.getGenres() + nl  
           + "Location: " + this.location + nl;
    }
    
    public static boolean isUrl(String filePath)
    {
        return StringUtils.hasPrefix(filePath, "http");
    }
    
    
    public byte getFormat()
    {
        // -1 means not yet derived. The code is computed from the location once and cached.
        if (this.format == -1)
            this.format = formatForPath(this.location);
        
        return this.format;        
    }
       
    /**
     * Codes: 1 mp3, 2 ogg, 3 flac or fla, 4 wv, 0 anything else.
     */
    public static byte formatForPath(String filePath)
    {
        if (StringUtils.hasSuffix(filePath, ".mp3"))
            return 1;
        else if (StringUtils.hasSuffix(filePath, ".ogg"))
            return 2;
        else if (StringUtils.hasSuffix(filePath, ".flac"))
            return 3;
        else if (StringUtils.hasSuffix(filePath, ".fla"))
            return 3;
        else if (StringUtils.hasSuffix(filePath, ".wv"))
            return 4;
        else
            return 0;
    }

    public static boolean isAbsolutePath(String filePath)
    {
        return (filePath.indexOf(":") == 1 
                || filePath.startsWith("/") 
                || filePath.startsWith("\\\\"));
    }    
    
    
    public static boolean isUnsupportedFormat(String filePath)
    {
        // Trimmed and lower-cased first, so "Song.WMA " is still rejected.
        filePath = filePath.trim().toLowerCase();
        String[] exts = {".wma", ".m4a", ".mp4", ".ape", ".acc", ".rm", ".wav", ".m3u"}; 
        
        for (int i = 0; i < exts.length; i++)
        {
            if (filePath.endsWith(exts[i]))
                return true;
        }
        return false;   
    }
    
    public boolean isUrlLocation()
    {
        return isUrl(this.location);
    }
    
    
    public String getTrackNumberText()
    {        
        // Rank 0 means no number and gives "". One digit is zero-padded: 7 gives "07", 12 gives
        // "12".
        if (this.rank == 0) 
            return "";
        else if (this.rank < 10) 
            return "0" + this.rank;
        else
           return this.rank + "";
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
        // count is shown as the disc number: count 2 gives "Album (DISC 2)". 0 or 1 leaves the
        // plain album name.
        if (count > 1)     
            return album + " (DISC " + count + ")"; 
        else         
            return album;  
    }

    
    /* return 0 if equal, negative if this is "lower" than other track,
     * positive if its higher (artist, album, track.rank) */
    public int compareTracks(Track other)
    {
        // Sort order is artist, then album (both ignoring case), then disc count, then rank, then
        // title.
        int res = this.artist.compareToIgnoreCase(other.artist);
	        
        if (res == 0)
        {
            res = this.album.compareToIgnoreCase(other.album);
            
            // Compilations: sort by disc and rank before title.
            if (res == 0)
            {
                res = this.count - other.count;
                
                if (res == 0)
                {
		            res = this.rank - other.rank;
		            
		            if (res == 0)
		                res = this.title.compareToIgnoreCase(other.title);
                }
            }
        }
        
        return res;
    }
    
    
    public boolean hasKaraokeFile()
    {
        // The karaoke file is the track path with its extension replaced by ".cdg".
        return AppPaths.fileExists(AppPaths.stripExtension(this.location)+".cdg");
    }   
    
	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException if o is not a Track.
		return compareTracks((Track) o);
	}
}
