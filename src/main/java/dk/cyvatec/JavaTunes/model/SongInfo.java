package dk.cyvatec.JavaTunes.model;

/**
 * Holds base information about a track, and utility methods.
 */

public abstract class SongInfo implements Searchable
{
    public String title = "";
    public String artist = "";
    public int year;
    
    public ItemSet artists = new ItemSet(); 
    public ItemSet genres = new ItemSet();
        
    
    public abstract boolean matches(String query, boolean matchAlbum);
    
    
    // Matches on the search text first, then on genre, then on year.
    public boolean matchesQuery(String s, int y, String g)
    { 
        // A non-empty search text decides on its own; genre and year are then ignored.
        if (s.length() > 0)
            return this.matches(s, true);
        
        // If it is a match based on genre ...
        if (g.length() > 0 && this.genres.includes(g))
            return true;
        
        
        // A year of 0 or below turns the year test off.
        if (y > 0 && y == year)
            return true;
        
        
        return false;    
    }

    public String getYearText()
    {
        if (this.year != 0)
            return "" + this.year;
        else return "";
    }
    
    public boolean matches(char c)
    {
        // Compares only the first character of the artist, ignoring case.
        return artist.length() > 0 && (Character.toLowerCase(artist.charAt(0)) 
                == Character.toLowerCase(c));
    }        
    
    public String getGenre()
    {    
        return genres.join(" / ");   
    }
    
    public String getArtists()
    {    
        return artists.join(" / ");   
    }
    
    public void addGenre(String s)
    {
        genres.add(s);
    }
    
    public void addArtist(String s)
    {
    	// The artist string accumulates entries joined by " / ", while the artists set keeps them
    	// separately. Adding "A" then "B" gives "A / B".
    	if (artist.length() > 0)
    		artist += " / " + s;
    	else
    		artist = s;
    	artists.add(s);
    }
    
}
