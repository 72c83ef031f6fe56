/*
 * Holds a named playlist with its library key and a song list; playlists sort by name.
 */
package dk.cyvatec.JavaTunes;

import java.util.ArrayList;

import dk.cyvatec.JavaTunes.model.Song;

public class Playlist implements Comparable {
	public String name;
	public String key;

	private ArrayList songs = new ArrayList();
	public boolean hidden = false;
	public boolean modified = false;
	public int[] sortIndex = null;
	public int rank = 0;

	private ArrayList extraSongs = new ArrayList();

	public Playlist(String name, String libid) {
		this.name = name;
		this.key = libid;
	}

	public String toString() {
		return this.name;
	}

	/**
	 * Rejects a song already present by equals and sets modified only when a song is added, so the
	 * return value tells whether the list changed.
	 */
	public boolean addSong(Song song) {
		if (!songs.contains(song)) {
			songs.add(song);
			modified = true;
			return true;
		}
		return false;
	}

	public void addSongs(Song[] list) {
		for (Song song : list) {
			addSong(song);
		}
	}

	public int compareByName(Playlist anotherPlaylist) {
		return name.compareTo(anotherPlaylist.name);
	}

	/**
	 * Throws ClassCastException for objects that are not Playlists.
	 */
	public int compareTo(Object object) {
		return this.compareByName((Playlist) object);
	}

}
