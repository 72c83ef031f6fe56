package dk.cyvatec.JavaTunes.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

import dk.cyvatec.JavaTunes.AppFiles;

/**
 * A list of songs. Every song held by any SongList is also kept in one static index by path, so
 * a song can be found by its path, and all songs can be walked in path order.
 */
public class SongList extends ArrayList<Song> {

	private static final TreeMap<String, Song> byPath = new TreeMap<String, Song>();
	/**
	 * Counts the changes, so a reader can tell that its copy is old.
	 */
	public int version;

	public SongList(int capacity) {
		super(capacity);
	}

	private static String pathKey(String path) {
		return AppFiles.ignoreCase && !Song.isUrl(path) ? path.toLowerCase() : path;
	}

	private void changed(Song added, Song removed) {
		version++;
		synchronized (byPath) {
			if (removed != null)
				byPath.remove(pathKey(removed.path));
			if (added != null)
				byPath.put(pathKey(added.path), added);
		}
	}

	public synchronized void addSong(Song song) {
		super.add(song);
		changed(song, null);
	}

	/**
	 * Adds the song at its place in the sort order.
	 */
	public synchronized void insert(Song song) {
		int index = Collections.binarySearch(this, song);
		if (index < 0)
			index = -index - 1;
		super.add(index, song);
		changed(song, null);
	}

	public synchronized void removeIndex(int index) {
		changed(null, super.remove(index));
	}

	@Override
	public synchronized boolean remove(Object song) {
		if (!super.remove(song))
			return false;
		changed(null, (Song) song);
		return true;
	}

	/**
	 * The songs of every list but the removed ones, in path order.
	 */
	public static Iterable<Song> getAll() {
		ArrayList<Song> songs = new ArrayList<Song>();
		synchronized (byPath) {
			for (Song song : byPath.values()) {
				if (!song.removed)
					songs.add(song);
			}
		}
		return songs;
	}

	public static Song findByPath(String path) {
		synchronized (byPath) {
			return byPath.get(path);
		}
	}
}
