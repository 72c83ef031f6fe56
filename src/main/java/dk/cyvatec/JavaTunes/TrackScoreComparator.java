package dk.cyvatec.JavaTunes;

import java.util.Comparator;

class TrackScoreComparator implements Comparator {

	/**
	 * Sorts higher bits per sample first; equal depths compare as equal.
	 */
	public int compareByScore(final Track t1, final Track t2) {
		if (t1.bitsPerSample < t2.bitsPerSample)
			return 1;
		if (t1.bitsPerSample > t2.bitsPerSample)
			return -1;
		return 0;
	}

	@Override
	public int compare(final Object o1, final Object o2) {
		return compareByScore((Track) o1, (Track) o2);
	}
}
