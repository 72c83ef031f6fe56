/*
 * Single consumer thread that takes play requests in order from a blocking deque and hands them to
 * AudioPlayer.play, while enqueue may be called from other threads. After each attempt it reports
 * the result to the main window. It retries a lost remote stream and skips ahead after too many
 * failed songs in a row.
 */
package dk.cyvatec.JavaTunes.player;

import dk.cyvatec.JavaTunes.AppFiles;
import dk.cyvatec.JavaTunes.MainWindow;
import dk.cyvatec.JavaTunes.Settings;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.util.Log;

import java.util.concurrent.LinkedBlockingDeque;

public class PlaybackQueue extends Thread {
	private LinkedBlockingDeque<QueueItem> queue = new LinkedBlockingDeque<QueueItem> ();

	private static final PlaybackQueue instance = new PlaybackQueue();
	
	public static PlaybackQueue getInstance() {
		return instance;
	}
	
	private PlaybackQueue() {

	}
	
	public void enqueue(Song song, boolean useAlbumGain, boolean high_priority, boolean clearQueue) {
		QueueItem item = new QueueItem();
		item.high_priority = high_priority;
		item.useAlbumReplayGain = useAlbumGain;
		item.song = song;
		item.clearQueue = clearQueue;
		// Requests still waiting are dropped first when asked.
		if(item.clearQueue)
			queue.clear();
		queue.offer(item);
	}
	
	@Override
	public void run() {
		int missingSongs = 0;
		QueueItem item;
		
		while(true) {
			try {
				item = queue.take();
				
				Log.log("AudioPlayerManager starting " + item.song.path);
				// high_priority is passed as waitForStop, so the previous decoder's output is
				// flushed when it is set.
				boolean result = AudioPlayer.getInstance().play(item.song, item.high_priority, item.useAlbumReplayGain);
						
						if(!result) {
							// A remote song that fails while nothing else waits is put back and
							// retried after one second.
							if(item.song.isRemote() && queue.isEmpty()) {
								MainWindow.showStatus("Lost connection to stream. Reconnecting...");
								queue.offer(item);
								AppFiles.sleep(1000);
								continue;
							}
	
							MainWindow.showStatus("Could not locate song");
							missingSongs ++;
						}
						else {
							missingSongs = 0;
						}
						
						// E.g. with the setting at 3, the third failure in a row skips the song
						// and resets the count; a setting of 0 or below skips on every failure.
						if(missingSongs > 0 && missingSongs >= Settings.getIntSetting(Settings.maxMissingSongsKey)) {
							MainWindow.skipSong();
							missingSongs = 0;
						}
						else {
							MainWindow.onPlaybackResult(result);
						}
					}
					catch(Exception e) {
						Log.logException(e);
					}
		}
	}
	
}
