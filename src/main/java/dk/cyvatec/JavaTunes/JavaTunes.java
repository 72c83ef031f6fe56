/*
 * Application entry point. It reads logging and gain settings and handles the decode-timing and
 * single-instance modes, either of which can end the process. Next it applies the look-and-feel
 * and loads the song library behind a progress dialog. It then shows the main window and starts
 * the playback queue. Optional features follow after short pauses: statistics, the Mac remote,
 * media keys, and the web interface when a positive port is set.
 */
package dk.cyvatec.JavaTunes;

import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.player.AudioPlayer;
import dk.cyvatec.JavaTunes.player.DecoderThread;
import dk.cyvatec.JavaTunes.player.PlaybackQueue;
import dk.cyvatec.JavaTunes.ui.ListController;
import dk.cyvatec.JavaTunes.ui.ProgressDialog;
import dk.cyvatec.util.Log;

public class JavaTunes {

	public static void main(String[] args) {
		long t0 = System.currentTimeMillis();

		Log.writeToFile = Settings.getBooleanSetting("DebugToFile");
		Log.filePath = AppFiles.dataDir + "debug.txt";

		DecoderThread.setGlobalGain(Settings.getIntSetting(Settings.globalReplayGainKey));

		// The timing mode runs first, so it exits before any single-instance server is started.
		decodeSpeedTest(args);
		singleInstance(args);

		LookAndFeels.applyLookAndFeel();

		Log.elapsed("Look and feel", t0);

		ProgressDialog progress = new ProgressDialog("Loading songs...", false);
		progress.setVisible(true);

		SongStore songStore = new SongStore();
		songStore.progressListener = progress;
		// run is called directly, so startup blocks on the main thread until the library has
		// loaded.
		songStore.run();
		Log.elapsed("Loading frame finished", t0);
		progress.setMessage("Initializing...");

		ListController mainFrame = ListController.getInstance();

		PlaybackQueue.getInstance().start();

		if (args.length > 0) {
			// The last argument is the path. The second parameter is true when the first argument
			// is "-queue", as in "-queue song.mp3".
			mainFrame.openPath(args[args.length - 1], args[0].equals("-queue"));
		}
		mainFrame.setVisible(true);

		progress.dispose();

		Log.elapsed("Show Frame", t0);

		AppFiles.sleep(500);
		if (Settings.getBooleanSetting(Settings.loadStatisticsStartUpKey)) {
			new StatisticsLoader().loadStatistics();
			MainWindow.refreshDisplay();
		}
		AppFiles.sleep(500);

		if (AppFiles.isMac && Settings.getBooleanSetting(Settings.appleRemoteKey)) {
			new RemoteControl().start();
		}

		new MediaKeyListener();

		int port = Settings.getIntSetting(Settings.webInterfacePortKey);
		if (port > 0) {
			new WebServer(port);
		}
	}

	/**
	 * When tryListen fails, the arguments are forwarded to the instance already listening and this
	 * process exits.
	 */
	public static void singleInstance(String[] args) {
		if (Settings.getBooleanSetting(Settings.onlyOneInstanceKey)) {
			SingleInstanceServer server = new SingleInstanceServer();
			if (server.tryListen()) {
				server.start();
			} else {
				if (args.length > 0) {
					server.sendCommand(args);
				}
				System.exit(0);
			}
		}
	}

	/**
	 * Only for exactly "-dec <path>": plays the file muted, waits for the decoder thread, and logs
	 * the elapsed time. The finally block always exits.
	 */
	public static void decodeSpeedTest(String[] args) {
		if (args.length == 2 && args[0].equals("-dec")) {
			String path = args[1];
			try {
				DecoderThread.muted = true;
				long t0 = System.currentTimeMillis();
				Song song = new Song();
				song.path = path;
				Log.log("decoding: " + song.path);
				AudioPlayer.getInstance().play(song, false, false);
				AudioPlayer.getInstance().getThread().join();
				Log.elapsed("decoded", t0);
			} catch (Exception e) {
				Log.log("Exception: " + e);
			} finally {
				System.exit(0);
			}
		}

	}

}
