/*
 * Singleton worker that plays the most recently requested track. enqueue stores a request in a
 * single slot under a shared lock, replacing any request not yet taken, and run polls that slot
 * every 25 ms, passes each request to the Player, and reports the outcome to MainWindow.
 */
package dk.cyvatec.JavaTunes;

import dk.cyvatec.util.Log;

class PlaybackThread extends Thread {
	private static Object lock = new Object();
	private static final PlaybackThread instance = new PlaybackThread();
	private PlaybackRequest pendingRequest;

	public static PlaybackThread getInstance() {
		return instance;
	}

	private PlaybackThread() {
	}


	public void enqueue(Track t, boolean cont, boolean highPriority) {
		synchronized (PlaybackThread.lock) {
			pendingRequest = new PlaybackRequest();
			pendingRequest.restart = highPriority;
			pendingRequest.fadeIn = cont;
			pendingRequest.track = t;
		}
	}
	
	@Override
	public void run() {
		PlaybackRequest request = null;
		// Counts consecutive failed plays; a successful play resets it to zero.
		int missingSongs = 0;
		try {
			while (true) {
				synchronized (PlaybackThread.lock) {
					request = pendingRequest;
					pendingRequest = null;
				}
				if (request != null) {
					boolean result = Player.getInstance().play(request.track, request.restart, request.fadeIn);
					if (!result) {
						MainWindow.showMessage("Could not locate song");
						missingSongs++;
					} else {
						missingSongs = 0;
					}
					// With a limit of 3, the first two failures report not playing and the third
					// stops playback and resets the count; a limit of zero or less stops on the
					// first failure.
					if (missingSongs > 0 && missingSongs >= Settings.getInt(Settings.maxMissingSongsKey)) {
						MainWindow.stopAfterFailures();
						missingSongs = 0;
					} else {
						MainWindow.setPlaying(result);
					}
				}
				Thread.sleep(25);
			}
		} catch (Exception ex) {
			Log.logException(ex);
		}
	}
}
