package dk.cyvatec.JavaTunes;

import java.io.Closeable;
import java.io.File;

/**
 * Where the program keeps its files, and small file helpers. The data folder javatunes.data lies
 * in the program folder (the working directory), which is also the base of relative song paths.
 * Nothing here reads Settings, since Settings reads its file from here.
 */
public class AppFiles {

	public static final String separator = File.separator;
	public static final String fileSeparator = File.separator;
	private static final String osName = System.getProperty("os.name").toLowerCase();
	public static final boolean isMac = osName.startsWith("mac");
	public static final boolean isWindows = osName.startsWith("windows");
	public static final boolean isLinux = osName.startsWith("linux");
	/**
	 * A menu bar along the top of the screen, which the mini player strip keeps below.
	 */
	public static final boolean hasTopBar = isMac;
	/**
	 * True where the file system ignores the case of names, so paths are compared in lower case.
	 */
	public static final boolean ignoreCase = isMac || isWindows;
	public static boolean isNimbus = false;

	public static final String basePath = System.getProperty("user.dir") + separator;
	public static final String appDir = basePath;
	public static final String dataDir = basePath + "javatunes.data" + separator;
	public static final String settingsFolder = dataDir;
	public static final String settingsFile = dataDir + "settings.properties";
	public static final String songsFile = dataDir + "songs.xml";
	public static final String statsFile = dataDir + "statistic.txt";
	public static final String scrobbleFile = dataDir + "scrobble.txt";
	public static final String cacheDir = dataDir + "cache";
	public static final String duplicatesDir = dataDir + "duplicates" + separator;
	public static final String intellitypeDllPath = dataDir + "JIntellitype.dll";

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	public static void close(Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (Exception e) {
		}
	}

	/**
	 * "dir/song.mp3" gives "dir/song"; a dot in a folder name is not an extension.
	 */
	public static String stripExtension(String path) {
		int dot = path.lastIndexOf('.');
		if (dot <= path.lastIndexOf(separator) || dot <= path.lastIndexOf('/'))
			return path;
		return path.substring(0, dot);
	}

	/**
	 * The path without its extension, in lower case where names ignore case, so "x.cdg" and
	 * "x.mp3" give the same text.
	 */
	public static String normalizePath(String path) {
		path = stripExtension(path);
		return ignoreCase ? path.toLowerCase() : path;
	}

	/**
	 * The folder of a file, or the part of a URL before its last slash.
	 */
	public static String baseDir(String path) {
		int end = Math.max(path.lastIndexOf('/'), path.lastIndexOf(separator));
		return end < 0 ? "" : path.substring(0, end);
	}

	/**
	 * Called when songs.xml has been read; nothing more is kept up to date here.
	 */
	public static void onSongsLoaded() {
	}
}
