package dk.cyvatec.JavaTunes;

public abstract class TrackBase extends TrackInfo {

	public String album = "";
	public int rank, count;
	public String musicBrainzId = "";
	public boolean loaded;
	public boolean exactMatch;
	// bounds equal to DEFAULT_VALUE mean that no bounds are set
	public static double DEFAULT_VALUE = 1000.0;
	public double lowerBound = DEFAULT_VALUE;
	public double upperBound = DEFAULT_VALUE;

	/**
	 * True when either bound differs from DEFAULT_VALUE; setting just one bound is enough.
	 */
	public boolean hasBounds() {
		return !(lowerBound == DEFAULT_VALUE && upperBound == DEFAULT_VALUE);
	}

	// copy of track info
	public void copyFrom(final TrackBase info) {
		title = info.title;
		artist = info.artist;
		// Genres and artists get fresh ItemSet instances instead of sharing the source track's
		// references.
		genres = new ItemSet(info.genres);
		album = info.album;
		year = info.year;
		rank = info.rank;
		count = info.count;
		artists = new ItemSet(info.artists);
		loaded = info.loaded;
		lowerBound = info.lowerBound;
		upperBound = info.upperBound;
		musicBrainzId = info.musicBrainzId;
		exactMatch = info.exactMatch;
	}

	public void reset() {
		lowerBound = DEFAULT_VALUE;
		upperBound = DEFAULT_VALUE;
		title = "";
		artist = "";
		genres.clear();
		album = "";
		year = 0;
		rank = 0;
		count = 0;
		artists.clear();
		loaded = false;
		exactMatch = false;
		musicBrainzId = "";
	}

	/**
	 * Compares content only: artist, musicBrainzId and exactMatch are not checked, though the
	 * artists set is.
	 */
	public boolean contentEquals(final TrackBase info) {
		return album.equals(info.album) &&
				genres.sameAs(info.genres) &&
				title.equals(info.title) &&
				year == info.year &&
				artists.sameAs(info.artists) &&
				rank == info.rank &&
				count == info.count &&
				loaded == info.loaded &&
				lowerBound == info.lowerBound && upperBound == info.upperBound;
	}

	/**
	 * Like contentEquals, but tracks that differ only in exactMatch are also unequal.
	 */
	public boolean equalsIncludingFlag(final TrackBase info) {
		return exactMatch == info.exactMatch && contentEquals(info);
	}

}
