package dk.cyvatec.JavaTunes;

/**
 * The covers found for a song and which of them is shown. The songs of an album share one (see
 * Song.getCover). urls is null until the covers have been looked for; kind tells where they came
 * from.
 */
public class CoverInfo {

	public static final int KIND_COVER_FILES = 1;
	public static final int KIND_SONG_FILE = 2;
	public static final int KIND_GOOGLE = 3;

	public String[] urls = null;
	public int kind;
	private int index = 0;

	/**
	 * The url of the shown cover; null when there is none or it was discarded.
	 */
	public String current() {
		if (urls == null || urls.length == 0)
			return null;
		return urls[index];
	}

	/**
	 * Moves on to the next url; after the last comes the first again.
	 */
	public void next() {
		if (urls != null && urls.length > 0)
			index = (index + 1) % urls.length;
	}

	/**
	 * Drops the url that next() has just moved past, so one that gave no picture is not tried
	 * again.
	 */
	public void discardCurrent() {
		if (urls != null && urls.length > 0)
			urls[(index + urls.length - 1) % urls.length] = null;
	}

	/**
	 * A click on the cover: the next one is shown.
	 */
	public void reset() {
		next();
	}

	public boolean isSame(CoverInfo other) {
		return this == other;
	}
}
