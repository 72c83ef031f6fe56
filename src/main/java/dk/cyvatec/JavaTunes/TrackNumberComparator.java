package dk.cyvatec.JavaTunes;

import java.util.Comparator;

/**
 * Utility compare for sorting tracks by number
 */

class TrackNumberComparator implements Comparator
{    
    /**
     * Ascending by rank.
     */
    public int compareTrackNumbers(Track o1, Track o2)
    {
        // The lower track number the better
        return o1.rank - o2.rank;    
    }    
    
    // Must be Track objects
    public int compare(Object o1, Object o2)
    {
        // Both arguments must be Tracks, or a ClassCastException is thrown.
        Track a = (Track)o1;
        Track b = (Track)o2;
        return compareTrackNumbers(a, b);
    }   
            
}
