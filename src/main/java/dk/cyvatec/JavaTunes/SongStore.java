/*
 * Holds the song library in static lists and runs a load, save or missing-file cleanup on its own
 * thread, chosen by task before start. load parses songs.xml line by line into the normal, kept
 * and removed lists, collects years and genres, and groups runs of consecutive songs into albums.
 * buildVariousAlbums then groups the remaining songs by folder and album title. save writes songs
 * back in songList order in the same line format. Library changes set dirty, and finished plus
 * progressListener report completion. Artist lookups binary-search allSongs and need it sorted by
 * artist.
 */
package dk.cyvatec.JavaTunes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.JOptionPane;

import dk.cyvatec.JavaTunes.model.Album;
import dk.cyvatec.JavaTunes.model.AudioFormat;
import dk.cyvatec.JavaTunes.model.NoValue;
import dk.cyvatec.JavaTunes.model.RssSong;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.model.SongList;
import dk.cyvatec.util.AppContext;
import dk.cyvatec.util.Log;
import dk.cyvatec.util.StringUtil;

public class SongStore extends Thread {

	public static String variousArtists = "Various Artists";
	public AppContext progressListener = null;
	public static ArrayList cachedList;
	public static SongList allSongs = new SongList(4096);
	public static SongList keptSongs = new SongList(128);
	public static SongList removedSongs = new SongList(32);
	/**
	 * Combined view whose indexes cover allSongs, then keptSongs, then removedSongs.
	 */
	public static SongGroups songList = new SongGroups(allSongs, keptSongs, removedSongs);
	public static ArrayList albums = new ArrayList(256);
	private static HashSet years = new HashSet(64);
	private static HashSet genres = new HashSet(64);
	private int lastProgress;
	// Set by every change of the song lists, so the scanner knows that songs.xml must be saved.
	public static boolean dirty;
	/**
	 * Number of songs dropped by the last removeMissingSongs run.
	 */
	public static int removedCount = 0;
	/**
	 * The values "load", "save" and "remove" select the work; any other value does nothing but
	 * still reports 100 and sets finished.
	 */
	public String task = "load";
	public volatile boolean finished = false;
	public volatile boolean running = true;
	private static Album currentAlbum;

	public void run() {
		lastProgress = 0;
		finished = false;
		try {
			if (task.equals("load"))
				load();
			else if (task.equals("save"))
				save();
			else if (task.equals("remove")) {
				removeMissingSongs();
			}
		} catch (Exception ex) {
			Log.error("Load/Save thread error", ex);
		} finally {
			// Runs even when the task throws, so anything waiting on 100 percent or on finished is
			// released.
			if (progressListener != null) {
				progressListener.process(new Integer(100), null);
			}
			finished = true;
		}
	}

	public static void collectYearsAndGenres() {
		years.clear();
		genres.clear();
		synchronized (allSongs) {
			for (Song song : allSongs) {
				// A year of 0 means no year, as in load.
				if (song.year > 0)
					years.add(song.year);
				for (String g : song.genres) {
					genres.add(g);
				}
			}
		}
	}

	public static void rebuildAlbums() {
		long elapsedTime = System.currentTimeMillis();
		// Albums form from runs of consecutive songs, so the open album is reset to keep the
		// rebuild from continuing one left over from an earlier build.
		currentAlbum = null;
		albums.clear();
		synchronized (allSongs) {
			for (Song song : allSongs) {
				song.albumInfo = null;
				addToAlbum(song);
			}
		}
		// Passing null closes the album still being built and adds it if it is valid.
		addToAlbum(null);
		Collections.sort(albums);
		buildVariousAlbums();
		Log.elapsed("RebuildAlbumsTime", elapsedTime);
	}

	private static void addToAlbum(Song song) {
		// Songs without an album or an artist are skipped without closing the open album, so they
		// do not split a run.
		if (song != null && (song.album.length() == 0 || song.artist.length() == 0)) {
			return;
		}
		if (currentAlbum != null) {
			if (currentAlbum.belongs(song)) {
				currentAlbum.addSong(song);
			} else {
				// An invalid album is dropped when the next one starts.
				if (currentAlbum.isValid()) {
					currentAlbum.setVarious(false);
					albums.add(currentAlbum);
				}
				if (song != null) {
					currentAlbum = new Album(song);
					currentAlbum.addSong(song);
				} else {
					// Flushed: a later load starts a new album instead of adding to this one.
					currentAlbum = null;
				}
			}
		} else {
			if (song != null) {
				currentAlbum = new Album(song);
				currentAlbum.addSong(song);
			}
		}
	}

	public static Integer[] getYears() {
		Integer[] ints = (Integer[]) years.toArray(new Integer[0]);
		// Years are returned newest first.
		Arrays.sort(ints, new DescendingIntComparator());
		return ints;
	}

	public static String[] getGenres() {
		String[] names = (String[]) genres.toArray(new String[0]);
		Arrays.sort(names);
		return names;
	}

	private double parseVersion(String version) throws Exception {
		if (version == null) {
			throw new Exception("No versions found");
		}
		try {
			String str = "version=\"";
			int startIdx = version.indexOf(str) + str.length();
			// Exactly three characters follow the quote, so version="1.5" gives 1.5, while a
			// longer value such as 1.10 would read as 1.1.
			return Double.parseDouble(version.substring(startIdx, startIdx + 3));
		} catch (Exception ex) {
			Log.error("Could not parse version from : " + version, ex);
			throw ex;
		}

	}

	private void reportProgress(int readBytes, int fileSize) {
		if (progressListener != null) {
			// For example, 500 of 2000 chars gives 25, and lastProgress becomes 27, so the next
			// report waits until progress reaches 28.
			int progress = (int) (((double) readBytes / (double) fileSize) * 100f);
			if (lastProgress < progress) {
				lastProgress = progress + 2;
				progressListener.process(new Integer(progress), null);
			}
		}
	}

	public void load() {
		TextFileReader sr = null;
		try {
			long elapsedTime = System.currentTimeMillis();
			sr = new TextFileReader();
			if (!sr.open(AppFiles.songsFile, Settings.utf8Charset)) {
				return;
			}
			int fSize = sr.fileLength;
			Song dbitem = null;
			// The first line is skipped; the second must carry the version attribute.
			sr.readLine();
			String line = sr.readLine();
			double version = parseVersion(line);

			Log.log("songs.xml version is " + version);

			String str = null;
			while ((line = sr.readLine()) != null) {
				// Each element sits on its own line and is recognised by its prefix. Lines outside
				// <so> or <rss> (a feed song) are ignored, and a field line must follow one of them.
				if (line.startsWith("<so>") || line.startsWith("<rss>")) {
					dbitem = line.startsWith("<rss>") ? new RssSong() : new Song();
					continue;
				}
				// Done.. Add song to collection
				else if (line.startsWith("</so>") || line.startsWith("</rss>")) {
					// The removed flag takes precedence over kept, and removed songs add no years
					// or genres.
					if (!dbitem.removed) {
						if (dbitem.year > 0)
							years.add(dbitem.year);
						for (String genre : dbitem.genres) {
							genres.add(genre);
						}

						if (!dbitem.kept) {
							allSongs.addSong(dbitem);
							// Only normal songs are grouped into albums here, in file order.
							addToAlbum(dbitem);
						} else {
							keptSongs.addSong(dbitem);
						}
					} else {
						removedSongs.addSong(dbitem);
					}
					reportProgress(sr.charsRead, fSize);
					continue;
				}
				if (line.startsWith("<fi>")) {
					dbitem.path = parseTextValue(line);
					if (dbitem.path.startsWith("."))
						dbitem.path = AppFiles.basePath + dbitem.path.substring(2);
					continue;
				}
				if (line.startsWith("<ti>")) {
					dbitem.title = parseTextValue(line);
					continue;
				}
				if (line.startsWith("<ar>")) {
					// Unlike the other fields, ar and ge lines fall through to the end of the loop
					// instead of using continue, which has the same effect.
					dbitem.addArtist(parseTextValue(line).intern());
				} else if (line.startsWith("<al>")) {
					dbitem.album = parseTextValue(line).intern();
					continue;
				} else if (line.startsWith("<ge>")) {
					dbitem.addGenre(parseTextValue(line).intern());
				} else if (line.startsWith("<ye>")) {
					dbitem.year = parseIntValue(line);
					continue;
				} else if (line.startsWith("<tn>")) {
					dbitem.trackNumber = parseIntValue(line);
					continue;
				} else if (line.startsWith("<dn>")) {
					dbitem.discNumber = parseIntValue(line);
					continue;
				} else if (line.startsWith("<ec>")) {
					dbitem.hasEmbeddedCover = true;
					continue;
				} else if (line.startsWith("<ka>")) {
					dbitem.kept = true;
					continue;
				} else if (line.startsWith("<ra>")) {
					dbitem.removed = true;
					continue;
				} else if (line.startsWith("<co>")) {
					dbitem.setFormat(AudioFormat.valueOf(parseTextValue(line)));
					continue;
				} else if (line.startsWith("<lm>")) {
					dbitem.lastModified = Long.parseLong(parseTextValue(line));
					continue;
				} else if (line.startsWith("<rg>")) {
					try {
						str = parseTextValue(line);
						// The value is "trackGain;albumGain". For example, "-3.2;-4.1" sets both
						// gains, ";-4.1" sets only the album gain, and "-3.2" sets only the track
						// gain. A parse failure is logged and the song is still kept.
						int cIdx = str.indexOf(';');
						if (cIdx > -1) {
							if (cIdx != 0) {
								dbitem.trackGain = Double.parseDouble(str.substring(0, cIdx));
							}
							dbitem.albumGain = Double.parseDouble(str.substring(cIdx + 1));
						} else {
							dbitem.trackGain = Double.parseDouble(str);
						}
					} catch (Exception ex) {
						Log.log("Exception when loading: " + dbitem);
						Log.logException(ex);
					}
				}

			}
			if (progressListener != null) {
				progressListener.process(new Integer(100), null);
			}
			// Closes the last open album before the list is sorted.
			addToAlbum(null);
			Collections.sort(albums);
			buildVariousAlbums();

			// Re-sort lists read from files older than version 1.4
			if (version < 1.4) {
				Collections.sort(allSongs);
				Collections.sort(keptSongs);
				Collections.sort(removedSongs);
			}

			Log.elapsed("Songs loaded", elapsedTime);
			AppFiles.onSongsLoaded();

			// dirty is cleared only when the load completes without an exception.
			dirty = false;
		} catch (Exception ex) {
			String msg = "A problem occurred while reading the file " + AppFiles.songsFile;
			msg += "\nDelete the file and load your songs again.";
			msg += "\n -> " + ex;
			JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE);
			Log.logException(ex);
		} finally {
			if (sr != null) {
				sr.close();
			}
		}
	}

	private final int parseIntValue(String line) {
		int idx = "<xx>".length();
		// The value sits between a four-char "<xx>" and a five-char "</xx>", so tag names must be
		// two letters: "<ye>1999</ye>" (13 chars) gives substring(4, 8), which is "1999".
		return Integer.parseInt(line.substring(idx, line.length() - (idx + 1)));
	}

	private final String parseTextValue(String line) {
		int idx = "<xx>".length();
		String str = line.substring(idx, line.length() - (idx + 1));
		// &amp; is the only entity turned back into text.
		return StringUtil.replaceAll(str, "&amp;", "&");
	}

	/**
	 * Groups songs that are not remote, not kept, have an album title and are not yet in an album.
	 * Each run of consecutive songs sharing a directory and album title, compared ignoring case,
	 * becomes one candidate; valid ones become various-artist albums inserted at their sorted
	 * position. An exception is logged, and albums inserted before it remain.
	 */
	private static void buildVariousAlbums() {
		int albCount = 0;
		Album album;
		String curDir = "";
		String curAlbumTitle = "";
		long elapsedTime = System.currentTimeMillis();
		try {
			album = null;
			char sep = AppFiles.separator.charAt(0);
			for (Song song : SongList.getAll()) {
				if (song.isRemote() || song.albumInfo != null)
					continue;

				if (song.kept || song.album.length() <= 0) {
					continue;
				}

				int sepIdx = song.path.lastIndexOf(sep);
				// The directory is the path up to its last separator.
				String dir = song.path.substring(0, sepIdx);
				String albumTitle = song.album;
				if (!dir.equalsIgnoreCase(curDir) || !albumTitle.equalsIgnoreCase(curAlbumTitle)) {
					if (album != null) {
						if (album.isValid()) {
							album.setVarious(true);
							insertAlbum(album);
							albCount++;
						}
					}
					album = new Album(song);
					album.artist = variousArtists;
				}
				album.addSong(song);
				curDir = dir;
				curAlbumTitle = albumTitle;
			}
			if (album != null) {
				if (album.isValid()) {
					album.setVarious(true);
					insertAlbum(album);
					albCount++;
				}
			}
		} catch (Exception ex) {
			Log.logException(ex);
		}
		Log.elapsed("Various Albums", elapsedTime);
		Log.log("Various Albums Count:" + albCount);
	}

	public static void clearPlayedFlags() {
		int len = songList.size();
		for (int i = 0; i < len; i++) {
			songList.get(i).played = false;
		}
	}

	private void removeMissingSongs() {
		running = true;
		removedCount = 0;
		int len = songList.size();
		// Played songs and remote songs are never removed, and setting running to false stops the
		// loop early.
		for (int i = 0; i < len && running; i++) {
			Song song = songList.get(i);
			if (!song.played && !song.isRemote() && !AppFiles.fileExists(song.path)) {
				removedCount++;
				dirty = true;
				// i and len both drop after a removal, so the song that moves into slot i is
				// checked next.
				songList.removeAt(i);
				i--;
				len--;
			}
			reportProgress(i, len);
		}
	}

	public void save() throws IOException {
		Log.log("Save()");
		new File(AppFiles.dataDir).mkdirs();
		Log.log("Creating new songs.xml");
		boolean saveRelative = Settings.getBooleanSetting(Settings.relativePathKey);
		XmlWriter xw = new XmlWriter();
		// Files are written as version 1.5, so a later load skips the re-sort meant for versions
		// below 1.4.
		xw.openRoot("items", "version", "1.5");
		int len = songList.size();
		for (int i = 0; i < len; i++) {
			Song song = songList.get(i);
			if (song instanceof RssSong) {
				xw.openElement("rss");
			} else {
				xw.openElement("so");
			}
			if (saveRelative) {
				String songPath = AppFiles.basePath;
				String fileName = song.path;
				// On case-insensitive file systems the prefix test ignores case. The written path
				// keeps its case.
				if (fileName.regionMatches(AppFiles.ignoreCase, 0, songPath, 0, songPath.length())) {
					// The base-path prefix is replaced by "." and a separator, which load turns
					// back into an absolute path.
					fileName = "." + AppFiles.separator + fileName.substring(songPath.length());
				}
				xw.writeElement("fi", fileName);
			} else {
				xw.writeElement("fi", song.path);
			}

			if (song.title.length() != 0)
				xw.writeElement("ti", song.title);

			for (String a : song.artists) {
				xw.writeElement("ar", a);
			}

			if (song.album.length() != 0)
				xw.writeElement("al", song.album);

			for (String s : song.genres) {
				xw.writeElement("ge", s);
			}
			if (song.year > 0)
				xw.writeIntElement("ye", song.year);
			if (song.trackNumber > 0)
				xw.writeIntElement("tn", song.trackNumber);
			if (song.discNumber > 0)
				xw.writeIntElement("dn", song.discNumber);
			if (song.hasEmbeddedCover) {
				xw.writeElement("ec", "1");
			}
			if (song.kept) {
				xw.writeElement("ka", "1");
			}
			if (song.removed) {
				xw.writeElement("ra", "1");
			}

			xw.writeElement("lm", "" + song.lastModified);
			// Mirrors the load format: the track gain, then ";" and the album gain, so a song with
			// only an album gain is written as ";value".
			String value = "";
			if (song.trackGain != NoValue.UNSET)
				value += song.trackGain;
			if (song.albumGain != NoValue.UNSET)
				value += ";" + song.albumGain;
			if (value.length() > 0)
				xw.writeElement("rg", value);
			xw.writeElement("co", "" + song.getFormat());
			xw.closeElement();
			reportProgress(i, len);
		}
		xw.closeElement();
		Log.log("Closing new songs.xml");
		xw.close();

		dirty = false;
	}

	public static Song findSong(String path) {

		// On case-insensitive file systems local paths are lowercased before lookup; URLs keep
		// their case.
		if (AppFiles.ignoreCase) {
			if (!Song.isUrl(path))
				path = path.toLowerCase();
		}
		return SongList.findByPath(path);
	}

	public static void addSong(Song song) {
		songList.add(song);
		dirty = true;

	}

	// Removes the song from its list; returns true if it was there
	public static boolean removeSong(Song song) {
		// dirty is set even when the song was not found.
		dirty = true;
		return songList.remove(song);
	}

	public static void reorderSong(Song song) {
		// Removing and re-adding puts the song into the list that matches its current kept and
		// removed flags; a song that is not present is left alone.
		if (removeSong(song)) {
			SongStore.addSong(song);
			Log.log("Song reordered");
		}
	}

	private static void insertAlbum(Album album) {
		int index = Collections.binarySearch(albums, album);
		if (index < 0) {
			// A miss returns -(insertion point) - 1, so -3 becomes index 2. On a hit, the album is
			// inserted at the found position.
			index = -index - 1;
		}
		albums.add(index, album);
	}

	/**
	 * Drops any text inside brackets. Nesting is not counted, so the first closing bracket ends
	 * the skip: "a (b (c) d)" becomes "a  d". With ignorePunktuation set, hyphens become spaces
	 * and the listed marks are removed before trimming.
	 */
	public static String normalizeTitle(String title, boolean ignorePunktuation) {
		String newTitle = "";
		boolean isInParentices = false;
		for (int i = 0; i < title.length(); i++) {
			if (title.charAt(i) == '(' || title.charAt(i) == '[' || title.charAt(i) == '{') {
				isInParentices = true;
			} else if (title.charAt(i) == ')' || title.charAt(i) == ']' || title.charAt(i) == '}') {
				isInParentices = false;
			} else if (!isInParentices) {
				newTitle += title.charAt(i);
			}
		}
		if (ignorePunktuation) {
			newTitle = StringUtil.replaceAll(newTitle, "-", " ");
			newTitle = StringUtil.replaceAll(newTitle, "'", "");
			newTitle = StringUtil.replaceAll(newTitle, "´", "");
			newTitle = StringUtil.replaceAll(newTitle, ",", "");
			newTitle = StringUtil.replaceAll(newTitle, ".", "");
			newTitle = StringUtil.replaceAll(newTitle, "!", "");
			newTitle = StringUtil.replaceAll(newTitle, "  ", " ");
		}
		return newTitle.trim();
	}

	public static ArrayList searchByPath(String path) {
		ArrayList matches = new ArrayList();
		synchronized (allSongs) {
			for (Song song : allSongs) {
				// This is a case-sensitive substring match anywhere in the path.
				if (song.path.indexOf(path) > -1)
					matches.add(song);
			}
		}
		return matches;
	}

	public static Song findSongByArtistTitle(String artist, String title, String album) {
		ArrayList<Song> matches = new ArrayList<Song>();
		String helpTitle = normalizeTitle(title, true);
		synchronized (allSongs) {
			final int len = allSongs.size();
			// Starts at the first song of this artist and walks forward while the artist still
			// matches, ignoring case.
			int i = indexOfArtist(artist);
			if (i > -1) {
				while (i < len) {
					Song song = allSongs.get(i);
					if (!song.artist.equalsIgnoreCase(artist)) {
						break;
					}
					if (!song.kept && normalizeTitle(song.title, true).equalsIgnoreCase(helpTitle)) {
						matches.add(song);
					}
					i++;
				}
			}
		}
		// A match on the normalized album wins; otherwise the earliest year wins, and on ties the
		// first match is kept.
		if (matches.size() > 0) {
			if (album != null) {
				album = normalizeTitle(album, true);
				for (Song s : matches) {
					if (normalizeTitle(s.album, true).equalsIgnoreCase(album)) {
						return s;
					}
				}
			}
			Song bestMatch = matches.get(0);
			for (Song s : matches) {
				if (bestMatch.year > s.year)
					bestMatch = s;
			}
			return bestMatch;
		}
		return null;
	}

	/**
	 * Returns only the first contiguous run of songs whose artists include artist. This relies on
	 * allSongs keeping those songs together.
	 */
	public static ArrayList findByArtist(String artist) {
		ArrayList matches = new ArrayList();
		synchronized (allSongs) {
			for (int i = 0, len = allSongs.size(); i < len; i++) {
				if (allSongs.get(i).artists.includes(artist)) {
					for (int j = i; j < len; j++) {
						Song song = allSongs.get(j);
						if (song.artists.includes(artist))
							matches.add(song);
						else
							return matches;
					}
					break;
				}
			}
		}
		return matches;
	}

	private static int indexOfArtist(String artist) {
		// Only the artist is set, since the comparator compares artists. After any hit, the index
		// is moved back to the first song of that artist; a miss returns the negative binarySearch
		// result.
		Song helpSong = new Song();
		helpSong.artist = artist;
		synchronized (allSongs) {
			int i = Collections.binarySearch(allSongs, helpSong, new ArtistComparator());
			if (i > -1) { // Found

				// Move index to first occurrence
				while (i > 0 && allSongs.get(i - 1).artist.equalsIgnoreCase(artist)) {
					i--;
				}
			}
			return i;
		}
	}

}
