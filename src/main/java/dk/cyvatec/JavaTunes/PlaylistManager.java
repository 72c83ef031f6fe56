/*
 * Keeps the application's single shared list of playlists, which callers may read, append to or
 * replace wholesale.
 */
package dk.cyvatec.JavaTunes;

import java.util.ArrayList;

public class PlaylistManager {

	private static final PlaylistManager INSTANCE = new PlaylistManager();
	private ArrayList items = new ArrayList();

	public static PlaylistManager getInstance() {
		return INSTANCE;
	}

	protected PlaylistManager() {
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public ArrayList getItems() {
		return items;
	}

	public void remove(Playlist item) {
		// Matches by key rather than identity and starts at index 1, so the first entry is never
		// removed.
		for (int i = 1; i < items.size(); i++) {
			Playlist list = (Playlist) items.get(i);
			if (list.key.equals(item.key)) {
				items.remove(i);
			}
		}
	}

	public void add(Playlist playlist) {
		items.add(playlist);
	}

	public static boolean enabled = false;
	public static boolean loaded;
}
