package dk.cyvatec.JavaTunes.ui;

import dk.cyvatec.JavaTunes.model.Song;

/**
 * What a file drop does to the window: songs go to the queue or the library, then the lists are
 * shown anew.
 */
public interface Library {

	void beginUpdate();

	void addSong(Song song, boolean queue, boolean skipExisting);

	void refresh();
}
