/*
 * Presents three song lists (normal, kept and archived) as one indexed sequence in that order.
 * Adds go to a list chosen by the song's flags, and removals try each list in turn.
 */
package dk.cyvatec.JavaTunes;

import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.model.SongList;

public class SongGroups {

	private SongList normalSongs;
	private SongList keptSongs;
	private SongList archivedSongs;

	public SongGroups(SongList normalSongs, SongList keptSongs, SongList archivedSongs) {
		this.normalSongs = normalSongs;
		this.keptSongs = keptSongs;
		this.archivedSongs = archivedSongs;
	}

	public boolean remove(Song song) {
		// Stops at the first list that held the song and returns false if none did.
		return normalSongs.remove(song) || archivedSongs.remove(song) || keptSongs.remove(song);
	}

	public void add(Song song) {
		// kept is tested before removed, so a song with both flags goes to the kept list.
		if (song.kept)
			keptSongs.insert(song);
		else if (song.removed)
			archivedSongs.insert(song);
		else
			normalSongs.insert(song);
	}

	/**
	 * For example, with sizes 3, 2 and 4, index 4 maps to kept index 1 and index 6 maps to
	 * archived index 1. Any index at or past the normal and kept sizes falls through to the
	 * archived list.
	 */
	public Song get(int i1) {
		int normalOffset = normalSongs.size();
		int removedOffset = normalSongs.size() + keptSongs.size();
		if (i1 < normalOffset) {
			return normalSongs.get(i1);
		} else if (i1 < removedOffset) {
			return keptSongs.get(i1 - normalOffset);
		} else {
			return archivedSongs.get(i1 - removedOffset);
		}

	}

	/**
	 * Uses the same index mapping as get, tested from the archived end.
	 */
	public void removeAt(int i) {
		int normalOffset = normalSongs.size();
		int removedOffset = normalSongs.size() + keptSongs.size();
		if (i >= removedOffset) {
			archivedSongs.removeIndex(i - removedOffset);
		} else if (i >= normalOffset) {
			keptSongs.removeIndex(i - normalOffset);
		} else {
			normalSongs.removeIndex(i);
		}
	}

	public int size() {
		return normalSongs.size() + keptSongs.size() + archivedSongs.size();
	}
}
