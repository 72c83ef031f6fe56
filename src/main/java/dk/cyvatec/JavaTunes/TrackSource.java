package dk.cyvatec.JavaTunes;

/**
 * Represents a currently selected set of tracks, or a playlist or other source.
 */

public interface TrackSource
{
    /**
     * Returns the tracks this source currently holds.
     */
    public Track[] getTracks();
}
