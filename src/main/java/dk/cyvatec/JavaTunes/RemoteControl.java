/*
 * Listens to a Mac remote through a helper executable bundled as a resource. The helper is copied
 * to the data directory and made executable on first use, then started as a child process. Each
 * line it prints is mapped to a player action. run restarts the helper in an endless loop. The
 * HibernateMonitor calls process, which clears running so the current helper is destroyed and a
 * fresh one started.
 */
package dk.cyvatec.JavaTunes;

import dk.cyvatec.JavaTunes.player.AudioPlayer;
import dk.cyvatec.util.AppContext;
import dk.cyvatec.util.Log;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class RemoteControl extends Thread implements AppContext {

	private String resourceName = "iremoted_buttons";
	Process process;
	public volatile boolean running = true;

	@Override
	public void run() {
		try {
			HibernateMonitor monitor = new HibernateMonitor();
			monitor.listener = this;
			monitor.start();
			while (true) {
				Log.log("startIremoted");
				runRemoteProcess();
			}

		} catch (Exception e) {
			Log.logException(e);
		}
	}

	/**
	 * Lines are trimmed and lowercased, then matched by prefix. Volume presses change the volume
	 * by 5, pause also beeps, and other lines are only logged.
	 */
	private void handleLine(String line) {
		Log.log(line);

		line = line.trim().toLowerCase();

		if (line.startsWith("<depressed>0x16")) {
			MainWindow.playPrevious();
		} else if (line.startsWith("<depressed>0x17")) {
			MainWindow.playNext();
		} else if (line.startsWith("<depressed>0x15")) {
			MainWindow.stop();
		} else if (line.startsWith("<depressed>0x1d")) {
			MainWindow.setVolume(AudioPlayer.getInstance().getVolume() + 5);
		} else if (line.startsWith("<depressed>0x1e")) {
			MainWindow.setVolume(AudioPlayer.getInstance().getVolume() - 5);
		} else if (line.startsWith("<depressed>0x14")) {
			MainWindow.pause();
			java.awt.Toolkit.getDefaultToolkit().beep();
		}
	}

	@Override
	public void process(Object source, String reason) {
		running = false;
	}

	private synchronized void runRemoteProcess() throws IOException, InterruptedException {
		// Reset at every start so a stop request affects only the helper that was running when it
		// arrived.
		running = true;
		String p = AppFiles.dataDir + resourceName;
		extractBinary(p);

		Log.log("Starting remote");
		process = Runtime.getRuntime().exec(new String[] { p });
		// A ProcessKiller hook is registered for each started helper.
		Runtime.getRuntime().addShutdownHook(new ProcessKiller(process));
		Log.log("Started");

		InputStream in = process.getInputStream();
		InputStreamReader reader = new InputStreamReader(in);
		BufferedReader b = new BufferedReader(reader);
		// Polls with ready and 200 ms sleeps rather than blocking in readLine, so a cleared
		// running flag is noticed while the helper is silent.
		while (running) {
			if (b.ready()) {
				String line = b.readLine();
				handleLine(line);
			} else {
				Thread.sleep(200);
			}
		}
		process.destroy();
		AppFiles.close(b);
	}

	/**
	 * Skips when the file already exists. Otherwise it copies the resource in 4 KB chunks and runs
	 * chmod 755, then waits one second because exec returns without waiting for chmod to finish.
	 */
	private void extractBinary(String localPath) {
		if (AppFiles.fileExists(localPath)) {
			return;
		}

		InputStream in = null;
		FileOutputStream out = null;
		try {
			Log.log("Creating iremoted");
			new File(AppFiles.dataDir).mkdirs();
			int i = 0;

			in = this.getClass().getResourceAsStream("/" + resourceName);
			out = new FileOutputStream(localPath);
			Log.log("in: " + in);
			Log.log("out: " + out);
			byte[] b = new byte[4096];
			while ((i = in.read(b)) > 0) {
				out.write(b, 0, i);
			}

			AppFiles.close(in);
			AppFiles.close(out);
			Log.log("iremoted written: " + localPath);

			String[] cmd = new String[] { "chmod", "755", localPath };
			Log.log("calling chmod");
			Runtime.getRuntime().exec(cmd);
			Log.log("chmod done");
			Thread.sleep(1000);

		} catch (Exception e) {
			Log.logException(e);
			// a partly written or unusable helper would pass the exists check on the next start
			AppFiles.close(in);
			AppFiles.close(out);
			new File(localPath).delete();
		}

	}
}
