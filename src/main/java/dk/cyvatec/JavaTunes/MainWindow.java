package dk.cyvatec.JavaTunes;

import dk.cyvatec.JavaTunes.ui.StatusBar;

/**
 * The player's calls to the main window. Each is safe with no window built, as -dec runs before
 * any; the main window fills them.
 */
public class MainWindow {

	public static void onDecodeFinished(boolean error) {
	}

	public static void onPlaybackResult(boolean result) {
	}

	public static void skipSong() {
	}

	public static void showStatus(String message) {
		StatusBar.setMessage(message);
	}

	public static void refreshDisplay() {
	}
}
