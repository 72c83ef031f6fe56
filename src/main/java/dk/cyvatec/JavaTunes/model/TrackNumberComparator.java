package dk.cyvatec.JavaTunes.model;

import java.util.Comparator;

/**
 * Utility compare for sorting tracks by number
 */

class TrackNumberComparator implements Comparator
{    
    /**
     * Ascending by rank.
     */
    public int compareTrackNumbers(Song o1, Song o2)
    {
        // The lower track number the better
        return o1.trackNumber - o2.trackNumber;    
    }    
    
    // Must be Song objects
    public int compare(Object o1, Object o2)
    {
        // Both arguments must be Songs, or a ClassCastException is thrown.
        return compareTrackNumbers((Song)o1, (Song)o2);
    }   
            
}
