/*
 * Connects Windows media keys to playback. On Windows, and only when the setting is on, the
 * constructor extracts the JIntellitype native library into the app folder if it is absent, checks
 * support and registers itself. onIntellitype then maps next, previous, stop and play/pause to the
 * main window.
 */
package dk.cyvatec.JavaTunes;

import com.melloware.jintellitype.IntellitypeListener;
import com.melloware.jintellitype.JIntellitype;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import dk.cyvatec.util.Log;

public class MediaKeyListener implements IntellitypeListener {

	public MediaKeyListener() {
		// Used only for the elapsed-time log at the end.
		long startTime = System.currentTimeMillis();
		if (AppFiles.isWindows == false) {
			return;
		}
		if (!Settings
				.getBooleanSetting(Settings.enableIntelliTypeKey)) {
			return;
		}
		installNativeLibrary();
		if (!JIntellitype.isJIntellitypeSupported()) {
			Log.log("JIntellitype not supported");
			return;
		}
		JIntellitype.getInstance().addIntellitypeListener(this);
		Log.elapsed("JIntellitype initialized", startTime);
	}

	@Override
	public void onIntellitype(int key) {
		switch (key) {
		case JIntellitype.APPCOMMAND_MEDIA_NEXTTRACK:
			MainWindow.playNext();
			break;
		case JIntellitype.APPCOMMAND_MEDIA_PREVIOUSTRACK:
			MainWindow.playPrevious();
			break;
		case JIntellitype.APPCOMMAND_MEDIA_STOP:
			MainWindow.stop();
			break;
		case JIntellitype.APPCOMMAND_MEDIA_PLAY_PAUSE:
			MainWindow.pause();
			break;
		default:
			// Other app commands are only logged.
			Log.log("Undefined INTELLITYPE " + key);
		}
	}

	private void installNativeLibrary() {
		// An existing file is reused, so the library is written once per app folder.
		if (AppFiles.fileExists(AppFiles.intellitypeDllPath)) {
			return;
		}
		new File(AppFiles.appDir).mkdirs();
		InputStream in = null;
		FileOutputStream fr = null;
		try {
			in = getClass().getResourceAsStream("/JIntellitype.dll");
			fr = new FileOutputStream(AppFiles.intellitypeDllPath);
			byte[] buf = new byte[4096];
			int len = 0;
			// Copies the bundled resource in 4 KB chunks until read reports no more bytes.
			while ((len = in.read(buf)) > 0) {
				fr.write(buf, 0, len);
			}
			Log.log("JIntellitype written to " + AppFiles.intellitypeDllPath);
			AppFiles.close(in);
			AppFiles.close(fr);
		} catch (Exception e) {
			Log.logException(e);
			// a partly written dll would pass the exists check on the next start
			AppFiles.close(in);
			AppFiles.close(fr);
			new File(AppFiles.intellitypeDllPath).delete();
		}
	}

}
