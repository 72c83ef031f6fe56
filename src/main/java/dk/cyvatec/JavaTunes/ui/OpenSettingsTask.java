/*
 * Runnable that replaces the main window with a MiniPlayer for playerFrame and stores that player
 * on mainWindow.
 */
package dk.cyvatec.JavaTunes.ui;

// open miniplayer dialog
class OpenSettingsTask implements Runnable {
	final ListController playerFrame;
	final ListController mainWindow;

	OpenSettingsTask(ListController mainWindow, ListController playerFrame) {
		this.mainWindow = mainWindow;
		this.playerFrame = playerFrame;
	}

	public void run() {
		// Counts as playing only when playback has started and is not paused.
		boolean playing = mainWindow.player.playing && !mainWindow.player.paused;
		mainWindow.miniPlayer = new MiniPlayer(playerFrame, playing);
		mainWindow.miniPlayer.setVisible(true);
		mainWindow.setVisible(false);
		// Called after the mini player is shown and the main window hidden.
		mainWindow.miniPlayer.keepOnTop();
	}
}
