package dk.cyvatec.JavaTunes.ui;

import dk.cyvatec.JavaTunes.model.Song;

/**
 * Told by DuplicateFinder of each pair it finds (null songs carry only the progress text) and of
 * the end of the scan.
 */
public interface DuplicateListener {
	void onDuplicate(Song first, Song second, String status);

	void onFinished(int count);
}
