package dk.cyvatec.JavaTunes;

// open miniplayer dialog
class OpenSettingsTask implements Runnable {
	final Dispatcher playerFrame;
	final Dispatcher mainWindow;

	OpenSettingsTask(Dispatcher mainWindow, Dispatcher playerFrame) {
		this.mainWindow = mainWindow;
		this.playerFrame = playerFrame;
	}

	public void run() {
		boolean playing = mainWindow.player.playing && !mainWindow.player.paused;
		mainWindow.miniPlayer = new MiniPlayer(playerFrame, playing);
		mainWindow.miniPlayer.setVisible(true);
		mainWindow.setVisible(false);
		mainWindow.miniPlayer.keepOnTop();
	}
}
