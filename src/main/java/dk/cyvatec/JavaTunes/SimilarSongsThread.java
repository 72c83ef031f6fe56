/*
 * Supplies the next song to play in two ways: a shuffled walk over SongStore.allSongs that skips
 * songs in excluded genres, and a queue of similar tracks that a background thread fills. Each new
 * thread takes a rising id from a shared counter, and run() publishes its result only if no later
 * thread has been created since. pollSimilar then hands out the queued songs in order, blanking
 * each slot it returns. All state is static and shared, including the seed song, which every
 * constructor overwrites.
 */
package dk.cyvatec.JavaTunes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import dk.cyvatec.JavaTunes.model.Searchable;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.ui.StatusBar;
import dk.cyvatec.util.Log;
import dk.cyvatec.util.StringUtil;

public class SimilarSongsThread extends Thread {
	private static volatile AtomicInteger threadCounter = new AtomicInteger();
	/**
	 * Ids rise with each construction, so isLatest is true only for the most recently created
	 * thread.
	 */
	private int threadId = threadCounter.incrementAndGet();
	private static HashSet genreFilter = new HashSet();
	private static volatile boolean genreFilterLoaded = false;
	private static volatile ArrayList similarSongs = null;
	private static volatile Song seedSong;
	private static int shuffledVersion = -1;
	private static ArrayList shuffledSongs;
	private static int shuffleIndex;

	public SimilarSongsThread(Song seedSong) {
		this.seedSong = seedSong;
	}

	private boolean isLatest() {
		return threadId == threadCounter.get();
	}

	public static Song nextShuffled() {
		// The shuffled copy is rebuilt whenever allSongs reports a different version than the one
		// copied, and the walk restarts at index 0.
		if (shuffledVersion != SongStore.allSongs.version) {
			long tt = System.currentTimeMillis();
			shuffleIndex = 0;
			// The copy is taken under the allSongs lock, and the slower shuffle runs after the
			// lock is released.
			synchronized (SongStore.allSongs) {
				shuffledSongs = new ArrayList(SongStore.allSongs);
				shuffledVersion = SongStore.allSongs.version;
			}
			Collections.shuffle(shuffledSongs);
			Log.elapsed("Shuffel Songs", tt);
		}

		if (shuffledSongs.size() == 0) {
			return null;
		}
		final int initCount = shuffledSongs.size();
		Song song;
		loadGenreFilter();
		// At most one full lap is made, starting where the last call stopped, and the index wraps
		// to 0 after the last song. For example, with 5 songs that are all excluded, 5 are tried
		// and null is returned.
		for (int i = 0; i < initCount; i++) {
			song = (Song) shuffledSongs.get(shuffleIndex++);
			if (shuffleIndex == shuffledSongs.size()) {
				shuffleIndex = 0;
			}
			if (!hasExcludedGenre(song.genres)) {
				return song;
			}
		}
		return null;
	}

	public static void reloadGenreFilter() {
		genreFilterLoaded = false;
	}

	private static void loadGenreFilter() {
		// genreFilterLoaded marks the filter as loaded, and reloadGenreFilter() forces a reload. If
		// the setting is null, the previous filter stays.
		if (genreFilterLoaded) {
			return;
		}
		genreFilterLoaded = true;
		String exceptGenres = Settings.getSetting(Settings.exceptGenresKey);
		Log.log("loadExceptGenres: " + exceptGenres);
		if (exceptGenres != null) {
			genreFilter.clear();
			String[] exGenres = StringUtil.splitQuoted(exceptGenres);
			for (String genre : exGenres) {
				genreFilter.add(genre.toLowerCase());
			}
		}
	}

	public static void clearSimilar() {
		similarSongs = null;
	}

	private static void logSimilar(int size) {
		if (seedSong != null) {
			StatusBar.setMessage("Similar songs found : " + size);
			MainWindow.showStatus(seedSong.artist + " (" + size + ")");
		}
	}

	private static boolean hasExcludedGenre(ArrayList list) {
		// A song with no genres is tested as DEFAULT_GENRE, so excluding that genre also excludes
		// untagged songs.
		if (list.size() == 0) {
			list = new ArrayList();
			list.add(Searchable.DEFAULT_GENRE);
		}
		for (Object g : list) {
			if (genreFilter.contains(((String) g).toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	public static Song pollSimilar() {
		// The volatile field is read once, so a concurrent clearSimilar or a new result cannot
		// swap the list in the middle of the scan.
		ArrayList temp = similarSongs;
		if (temp != null) {
			for (int i = 0; i < temp.size(); i++) {
				if (temp.get(i) != null) {
					Song song = (Song) temp.get(i);
					temp.set(i, null);
					// Counts the slots after this one; for example, with size 10 and i = 3 the
					// count is 6.
					logSimilar(temp.size() - (i + 1));
					return song;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	public void run() {
		ArrayList list = SimilarTracksLoader.loadSimilarTracks(seedSong);
		Collections.shuffle(list);
		// An older thread that finishes after a newer one has started discards its list.
		if (isLatest()) {
			similarSongs = list;
			logSimilar(list.size());
		}
	}
}
