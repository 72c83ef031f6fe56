package dk.cyvatec.JavaTunes.model;

public abstract class SongData extends SongInfo {

	public String album = "";
	public int trackNumber, discNumber;
	public String musicBrainzId = "";
	public boolean hasEmbeddedCover;
	public boolean kept;
	// gains equal to NoValue.UNSET mean that no replay gain is set
	public double trackGain = NoValue.UNSET;
	public double albumGain = NoValue.UNSET;

	/**
	 * True when either gain differs from UNSET; setting just one gain is enough.
	 */
	public boolean hasReplayGain() {
		return !(trackGain == NoValue.UNSET && albumGain == NoValue.UNSET);
	}

	// copy of track info
	public void copyFrom(final SongData info) {
		title = info.title;
		artist = info.artist;
		// Genres and artists get fresh ItemSet instances instead of sharing the source track's
		// references.
		genres = new ItemSet(info.genres);
		album = info.album;
		year = info.year;
		trackNumber = info.trackNumber;
		discNumber = info.discNumber;
		artists = new ItemSet(info.artists);
		hasEmbeddedCover = info.hasEmbeddedCover;
		trackGain = info.trackGain;
		albumGain = info.albumGain;
		musicBrainzId = info.musicBrainzId;
		kept = info.kept;
	}

	public void reset() {
		trackGain = NoValue.UNSET;
		albumGain = NoValue.UNSET;
		title = "";
		artist = "";
		genres.clear();
		album = "";
		year = 0;
		trackNumber = 0;
		discNumber = 0;
		artists.clear();
		hasEmbeddedCover = false;
		kept = false;
		musicBrainzId = "";
	}

	/**
	 * Compares content only: artist, musicBrainzId and kept are not checked, though the
	 * artists set is.
	 */
	public boolean hasSameData(final SongData info) {
		return album.equals(info.album) &&
				genres.equals(info.genres) &&
				title.equals(info.title) &&
				year == info.year &&
				artists.equals(info.artists) &&
				trackNumber == info.trackNumber &&
				discNumber == info.discNumber &&
				hasEmbeddedCover == info.hasEmbeddedCover &&
				trackGain == info.trackGain && albumGain == info.albumGain;
	}

	/**
	 * Like hasSameData, but tracks that differ only in kept are also unequal.
	 */
	public boolean equalsIncludingFlag(final SongData info) {
		return kept == info.kept && hasSameData(info);
	}

}
