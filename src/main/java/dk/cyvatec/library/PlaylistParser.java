/*
 * Base for playlist parsers: forFile and forPath pick a subclass by file extension, and parseFile
 * opens the file and hands its stream and folder to parse. Subclasses call addEntry for each
 * entry, which resolves relative paths against the playlist's folder or URL. Local audio files
 * collect in paths, while remote URLs become Song objects in songs, using any title, artist and
 * duration the subclass stored before the call.
 */
package dk.cyvatec.library;

import dk.cyvatec.JavaTunes.AppFiles;
import dk.cyvatec.JavaTunes.model.AudioFormat;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public abstract class PlaylistParser {
	
	public ArrayList paths = new ArrayList();
	public ArrayList songs = new ArrayList();

	/**
	 * Pending metadata set by a subclass and used by the next remote entry; reset restores these
	 * defaults.
	 */
	protected int seconds = 0;
	protected boolean hasInfo = false;
	protected String title = "", artist = "";

	
	/**
	 * Only the file name is lower-cased, so ext must be given in lower case; ".M3U" matches
	 * ".m3u".
	 */
	private static boolean hasExtension(String fileName, String ext) {
		if (fileName.toLowerCase().endsWith(ext)) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Unlike forPath, this does not accept .m3u8, and it returns null for any unknown extension.
	 */
	public static PlaylistParser forFile(File f) {
		String fileName = f.getAbsolutePath();

		if (hasExtension(fileName, ".m3u")) {
			return new M3uParser();
		} else if (hasExtension(fileName, ".pls")) {
			return new PlsParser();
		}

		return null;
	}

	public static PlaylistParser forPath(String fileName) {
		if (hasExtension(fileName, ".m3u")
		 || hasExtension(fileName, ".m3u8")) {
			return new M3uParser();
		} else if (hasExtension(fileName, ".pls")) {
			return new PlsParser();
		}

		return null;
	}


	protected void reset() {
		seconds = 0;
		hasInfo = false;
		title = "";
		artist = "";
	}


	public void parseFile(File f) {
		// try-with-resources closes the stream after parse, also when parse fails; the failure is
		// logged and parseFile returns normally.
		try (FileInputStream fileStream = new FileInputStream(f)) {
			String baseDir = f.getParent();
			parse(baseDir, fileStream);

		} catch (Exception ex) {
			Log.logException(ex);
		}
	}


	public abstract void parse(String baseDir, InputStream source)
	throws IOException;


	/**
	 * A relative "song.mp3" under the folder "/music" becomes "/music" plus the separator plus
	 * "song.mp3"; under a URL base it is joined with "/". Absolute paths and URLs are kept as
	 * given.
	 */
	protected void addEntry(String path, String baseDir, boolean atStart) {
		TagReader resolver = new TagReader();

		if (!Song.isAbsolutePath(path) && !Song.isUrl(path)) {
			if (Song.isUrl(baseDir)) {
				path = baseDir +"/"+ path.trim();
			} else {
				path = baseDir + AppFiles.separator + path.trim();
			}
		}

		if (path.length() > 0) {
			if (Song.isUrl(path) && !Song.isFileUrl(path)) {
				// Add a remote resource:
				Song song = new Song();
				song.path = path.trim();
				if (hasInfo) {
					song.title = title;
					song.addArtist(artist);
					song.durationSeconds = seconds;
					// The metadata is cleared after use, so it applies to one remote entry only.
					reset();
				} else {
					// Without stored metadata the name is taken from the URL, a few
					// percent-escapes are decoded, and TagReader reads tags from that name; an
					// empty name falls back to the whole path as the artist.
					String title = FilenameTagReader.nameFromUrl(song.path);
					if (title.length() > 0) {
						resolver.name = title.replaceAll("%20", " ")
							.replaceAll("%27", "'")
							.replaceAll("%2C", ",")
							.replaceAll("%28", "(")
							.replaceAll("%29", ")")
							.replaceAll("%26", "&");
						resolver.readTags(null, false);
						song.copyFrom(resolver);
					} else {
						song.addArtist(path);
					}
				}

				// atStart lets a parser that reads lines backwards, such as PlsParser, still
				// produce entries in file order.
				if (atStart) {
					songs.add(0, song);
				} else {
					songs.add(song);
				}

			} else {
				// A local entry is kept only when its path looks like an audio file, so other
				// files are dropped.
				if (AudioFormat.isAudioFile(path)) {
					if (atStart) {
						paths.add(0, path.trim());
					} else {
						paths.add(path.trim());
					}
				}
			}

		}
	}


}
