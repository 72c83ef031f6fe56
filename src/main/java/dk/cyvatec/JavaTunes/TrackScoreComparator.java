/*
 * Orders songs by play count, highest first; a non-Song passed to compare throws
 * ClassCastException.
 */
package dk.cyvatec.JavaTunes;

import dk.cyvatec.JavaTunes.model.Song;

import java.util.Comparator;

class TrackScoreComparator implements Comparator {

	/**
	 * Sorts more plays first; equal counts compare as equal.
	 */
	public int compareByScore(final Song t1, final Song t2) {
		// Example: 3 plays against 5 returns 1, so the 5-play song sorts first.
		if (t1.timesPlayed < t2.timesPlayed)
			return 1;
		if (t1.timesPlayed > t2.timesPlayed)
			return -1;
		return 0;
	}

	@Override
	public int compare(final Object o1, final Object o2) {
		return compareByScore((Song) o1, (Song) o2);
	}
}
