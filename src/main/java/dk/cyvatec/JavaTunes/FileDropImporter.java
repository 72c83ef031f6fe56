/*
 * Imports dropped files on a background thread by walking folders recursively, reading tracks from
 * each file and sorting them. In replace or queue mode it hands each track to the library one by
 * one. Otherwise it adds the tracks not yet in the library to the song store and refreshes the
 * display.
 */
package dk.cyvatec.JavaTunes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.ui.Library;
import dk.cyvatec.JavaTunes.ui.MainTabbedPane;
import dk.cyvatec.util.Log;

public class FileDropImporter extends Thread {
	public File[] files;
	public Library library;
	public ArrayList songs = new ArrayList();
	public boolean replace;
	public volatile static int dropCount = 0;
	public boolean skipExisting;

	void addFiles(File[] files) {
		for (File file : files) {
			if (file.isDirectory()) {
				File[] recur = file.listFiles();
				// listFiles gives null for an unreadable folder.
				if (recur != null)
					addFiles(recur);
			} else {
				LocalTrackReader reader = new LocalTrackReader();
				reader.load(file.getAbsolutePath());
				songs.addAll(reader.tracks);
			}
		}

	}

	int addedCount;

	public void run() {

		// Only non-empty drops that are not replacements raise the shared drop counter.
		if (files.length > 0) {
			if (replace == false) {
				dropCount++;
			}
		}
		addFiles(files);
		library.beginUpdate();
		Collections.sort(songs);
		
		if (skipExisting == true || replace == true) {
			for (Song s : (ArrayList<Song>) songs) {
				Log.log("S!ong " + s);
				library.addSong(s, skipExisting, skipExisting);
			}
			// Returns without the status message, cached list or refresh done by the other path.
			return;
		}
		for (Song s : (ArrayList<Song>) songs) {
			if (s.inLibrary == false) {
				SongStore.addSong(s);
				addedCount++;
			}
		}
		
		SongStore.cachedList = songs;
		MainWindow.showStatus(songs.size() + " file(s) dropped. "
				+ addedCount + " new file(s) added");
		
		library.refresh();
		MainTabbedPane.initSeparators();
		MainWindow.refreshDisplay();

	}
}
