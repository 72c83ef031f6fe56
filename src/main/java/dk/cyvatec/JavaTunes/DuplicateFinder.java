/*
 * Searches a snapshot of the song store on a background thread for likely duplicate songs, and
 * reports each pair and the progress to a listener. The constructor copies the store and clears
 * each copied song's duplicateState. run then builds a compact key per song and compares each song
 * with the later ones by first letter, length and edit distance. It marks matched candidates so
 * they are not reported again. Setting running to false stops the scan at the next candidate
 * check, and no finished callback is sent.
 */
package dk.cyvatec.JavaTunes;

import java.util.ArrayList;
import java.util.Iterator;

import dk.cyvatec.JavaTunes.model.AudioFormat;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.ui.DuplicateListener;
import dk.cyvatec.util.Log;
import dk.cyvatec.util.StringUtil;

public class DuplicateFinder extends Thread {

	ArrayList songs;
	DuplicateListener listener;
	String filter;
	boolean matchArtist;
	public volatile boolean running = true;

	public DuplicateFinder(DuplicateListener listener, String filter,
			boolean matchArtist) {
		this.filter = filter.toLowerCase();
		this.listener = listener;
		this.matchArtist = matchArtist;
		// The copy is taken while holding the store's lock, so the scan works on a stable list
		// even if the store changes meanwhile.
		synchronized (SongStore.allSongs) {
			this.songs = new ArrayList(SongStore.allSongs);
		}

		for (Iterator iterator = this.songs.iterator(); iterator.hasNext();) {
			Song song = (Song) iterator.next();
			song.duplicateState = 0;
		}
	}

	/**
	 * Returns true when the strings differ only in digits: each differing position holds two
	 * digits, and any tail past the shorter length is all digits. So 'track01' and 'track02', or
	 * 'song1' and 'song12', count as numbered variants and are not reported. Equal strings return
	 * false, so identical keys still count as duplicates.
	 */
	private boolean isNumericVariant(String string1, String string2) {
		int max = string1.length();

		if (string2.length() < max) {
			max = string2.length();
		}

		if (string1.equals(string2)) {
			return false;
		}
		int i = 0;
		for (; i < max; i++) {
			char c1 = string1.charAt(i);
			char c2 = string2.charAt(i);

			if (c1 == c2) {
				continue;
			}
			if (Character.isDigit(c1) && Character.isDigit(c2)) {
				continue;
			}
			return false;

		}

		if (i < string1.length()) {
			for (int m = i; m < string1.length(); m++) {
				if (!Character.isDigit(string1.charAt(m))) {
					return false;
				}
			}
		}
		if (i < string2.length()) {
			for (int m = i; m < string2.length(); m++) {
				if (!Character.isDigit(string2.charAt(m))) {
					return false;
				}
			}
		}
		return true;
	}

	public void run() {

		int duplicates = 0;
		try {

			// 1. Generate lookup string with artist and song name
			for (Iterator iterator = songs.iterator(); iterator.hasNext();) {
				Song a = (Song) iterator.next();

				// Songs with an empty title or an unknown format are given no key here.
				if (a.title.length() == 0 || a.getFormat() == AudioFormat.unknown) {
					continue;
				}
				// Example with matchArtist off: artist 'The Band' and a title normalizing to 'My
				// Song' give 'the bandmy song', then 'bandmy song', then 'bandmysong'.
				String key = matchArtist ? a.artist + a.album
						+ SongStore.normalizeTitle(a.title, true) : a.artist
						+ SongStore.normalizeTitle(a.title, true);
				key = key.toLowerCase().trim();
				if (key.startsWith("the ")) {
					key = key.substring(4);
				}
				a.duplicateKey = StringUtil.replaceAll(key, " ", "");
			}
			int songCount = songs.size();
			for (int x = 0; x < songCount; x++) {
				Song basesong = (Song) songs.get(x);
				if (basesong.duplicateKey == null) {
					continue;
				}
				if (filter.length() > 0) {
					if (!basesong.toString().toLowerCase().contains(filter)) {
						continue;
					}
				}

				for (int i = x + 1; i < songCount; i++) {
					Song candidate = (Song) songs.get(i);
					if (candidate.duplicateKey == null) {
						continue;
					}
					// Candidates already reported are skipped, so each song is flagged at most
					// once.
					if (candidate.duplicateState == 1) {
						continue;
					}

					String base = basesong.duplicateKey;
					String key2 = candidate.duplicateKey;

					// If first letter of song name does not match, do not
					// bother checking any further
					if (!base.substring(0, 1).equals(key2.substring(0, 1))) {
						// Stops at the first later song whose key starts with another character,
						// so only the consecutive run sharing the base key's first character is
						// compared.
						break;
					}
					if (base.length() < 6 || key2.length() < 6) {
						continue;
					}
					// Ignore song names where length difference is too big
					int maxDiff = 3;
					int diff = base.length() - key2.length();
					if (diff > maxDiff || diff < -maxDiff) {
						continue;
					}
					/* Do fast difference check */
					int diffs = DuplicateFinder.levenshtein(base, key2);
					// A distance of 0, 1 or 2 counts as a match, unless the keys differ only in
					// numbers or both songs have the same path.
					if (diffs < 3) {
						if (!isNumericVariant(base, key2)) {
							// Only skip if full path match
							if (!basesong.path.equals(candidate.path)) {
								duplicates++;
								candidate.duplicateState = 1;
								listener.onDuplicate(basesong, candidate, (x + 1)
										+ " out of " + songCount
										+ ". Duplicates found: " + duplicates);
							}
						}
					}

					// Progress is sent for every candidate of every fourth base song. Null songs
					// tell the listener it is a status update only.
					if (x % 4 == 0) {
						// Report progress
						listener.onDuplicate(null, null, (x + 1) + " out of "
								+ songCount + ". Duplicates found: " + duplicates);

					}
					// An early stop returns before onFinished is called.
					if (running == false) {
						return;
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the scan, and the count found so far is still reported through
			// onFinished.
			Log.log("DUP Error: " + e);
		}
		listener.onFinished(duplicates);

	}

	/**
	 * Edit distance over a full table of (len1+1) by (len2+1) cells, where each cell holds the
	 * fewest single-character inserts, deletes or substitutions that turn the first i chars of
	 * str1 into the first j of str2; for example, 'songab' and 'songac' give 1.
	 */
	public static int levenshtein(String str1, String str2) {
		int[][] distance = new int[str1.length() + 1][];
		int cost;

		int len1 = str1.length();
		int len2 = str2.length();
		for (int i = 0; i < len1 + 1; i++) {
			distance[i] = new int[len2 + 1];
		}
		distance[0][0] = 0;

		for (int j = 1; j <= len2; j++) {
			distance[0][j] = distance[0][j - 1] + 1;
		}

		for (int i = 1; i <= len1; i++) {
			distance[i][0] = distance[i - 1][0] + 1;

			for (int j = 1; j <= len2; j++) {
				cost = distance[i - 1][j - 1];
				if (str1.charAt(i - 1) != str2.charAt(j - 1)) {
					cost++;
				}
				// find lowest cost path
				distance[i][j] = Math.min(cost,
						Math.min(distance[i - 1][j] - 0 + 1,
								distance[i][j - 1] - 0 + 1));
			}
		}
		return distance[str1.length()][str2.length()];
	}

}
