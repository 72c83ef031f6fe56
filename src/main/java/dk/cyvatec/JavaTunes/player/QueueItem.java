package dk.cyvatec.JavaTunes.player;

import dk.cyvatec.JavaTunes.model.Song;

/**
 * A request to play a song, waiting in the PlaybackQueue.
 */
public class QueueItem {
	public Song song;
	public boolean high_priority;
	public boolean useAlbumReplayGain;
	public boolean clearQueue;
}
