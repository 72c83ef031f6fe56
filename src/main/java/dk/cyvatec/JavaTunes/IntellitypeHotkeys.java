/*
 * Routes Windows media-key app commands from JIntellitype to playback actions in MainWindow.
 * Construction does all the setup: on Windows with the IntelliType setting on, it copies the
 * bundled native library to dllPath if no file is there yet, then registers this object as the
 * listener when the library reports support. After that, each incoming command arrives in
 * onIntellitype and becomes a track or playback call.
 */
package dk.cyvatec.JavaTunes;

import com.melloware.jintellitype.JIntellitype;

import dk.cyvatec.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class IntellitypeHotkeys implements com.melloware.jintellitype.IntellitypeListener {	
	private volatile int lastCommand = 0;
	private volatile boolean initialized = false;

	public IntellitypeHotkeys() {
		final long start = System.currentTimeMillis();
		// A non-Windows system or a disabled setting leaves the object inert, with no listener
		// registered and no library extracted.
		if (!AppPaths.isWindows)
			return;
		if (!Settings.getBoolean(Settings.enableIntelliTypeKey)) return;
		
		extractDll();
		if (JIntellitype.isJIntellitypeSupported()) {
			JIntellitype.getInstance().addIntellitypeListener(this);
			Log.logElapsed("JIntellitype initialized", start);
		} else {
			Log.debug("JIntellitype not supported");
		}
	}
	
	// command is a Windows app command code
	public void onIntellitype(int command) {
		switch(command) {
		case JIntellitype.APPCOMMAND_MEDIA_NEXTTRACK: MainWindow.nextTrack(); break;
		case JIntellitype.APPCOMMAND_MEDIA_PREVIOUSTRACK: MainWindow.previousTrack(); break;
		// The stop key maps to pause rather than to a separate stop action.
		case JIntellitype.APPCOMMAND_MEDIA_STOP: MainWindow.pause(); break;
		case JIntellitype.APPCOMMAND_MEDIA_PLAY_PAUSE: MainWindow.playPause(); break;
		default: Log.debug("Undefined INTELLITYPE " + command); break;
		}
	}

	private void extractDll() {
		// An existing file at dllPath is reused as it is, so the copy runs only when no file is
		// present.
		if (AppPaths.exists(AppPaths.dllPath))
			return;
		// extract jintellitype dll
		(new File(AppPaths.dataDir)).mkdirs();
		InputStream inputStream = null;
		FileOutputStream output = null;
		int r = 0;
		byte[] buffer = new byte[4096];
		try {
			// A missing resource yields null here, which makes the read below throw, and the catch
			// then cleans up.
			inputStream = getClass().getResourceAsStream("/JIntellitype.dll");
			output = new FileOutputStream(AppPaths.dllPath);
			// read returns -1 at end of stream, which ends the loop, and each pass writes only the
			// r bytes actually read into the 4096-byte buffer.
			while ((r = inputStream.read(buffer)) > 0) {
				output.write(buffer, 0, r);
			}
			Log.debug("JIntellitype written to " + AppPaths.dllPath);
			inputStream.close();
			output.close();
		} catch (Exception ex) {
			Log.logException(ex);
			// a partly written dll would pass the exists check on the next start
			AppFiles.close(inputStream);
			AppFiles.close(output);
			new File(AppPaths.dllPath).delete();
		}

	}

}
