package dk.cyvatec.JavaTunes.player;

/**
 * The playing position in ms; the karaoke player follows it.
 */
public interface PlaybackPosition {
	long getPosition();
}
