/*
 * Plays song requests one at a time. request stores a single pending request, replacing any not
 * yet taken. run polls it every 25 ms, passes it to PlayerEngine and reports the outcome through
 * PlaybackEvents.
 */
package dk.cyvatec.JavaTunes.playback;

import dk.cyvatec.JavaTunes.PlaybackEvents;
import dk.cyvatec.JavaTunes.Settings;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.util.Logger;

public class PlayerThread extends Thread {
	private static Object lock = new Object();
	private SongRequest pendingRequest;

	private static final PlayerThread INSTANCE = new PlayerThread();
	public static PlayerThread getInstance() {
		return INSTANCE;
	}

	private PlayerThread() {}

	public void request(Song song, boolean gain, boolean stopOutput) {
		synchronized(lock) {
			pendingRequest = new SongRequest();
			pendingRequest.stopOutput = stopOutput;
			pendingRequest.useReplayGain = gain;
			pendingRequest.song = song;
		}
	}

	@Override
	public void run() {
		int failedPlays = 0;
		SongRequest request = null;

		try {
			while (true) {
				// Takes and clears the request under the lock but plays it outside, so callers are
				// not held up while a song starts.
				synchronized(lock) {
					request = pendingRequest;
					pendingRequest = null;
				}
				if (request != null) {
					boolean success = PlayerEngine.getInstance().play(request.song, request.stopOutput, request.useReplayGain);
					if (!success) {
						PlaybackEvents.onError("Could not locate song");
						failedPlays++;
					}
					else {
						failedPlays = 0;
					}
					// Counts consecutive failures. With MAX_ERRORS at 3, the third failure in a
					// row reports too many failures instead of a result and restarts the count.
					if (failedPlays > 0 && failedPlays >= Settings.getInt(Settings.MAX_ERRORS)) {
						PlaybackEvents.onTooManyFailures();
						failedPlays = 0;
					}
					else {
						PlaybackEvents.onRequestResult(success);
					}
				}
				sleep(25);
			}
		}
		catch (Exception e) {
			Logger.error(e);
		}
	}
}
