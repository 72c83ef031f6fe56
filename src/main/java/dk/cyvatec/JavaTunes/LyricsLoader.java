/*
 * Fetches lyrics for one song on a low-priority thread and stores them on the song, refreshing the
 * main window. Lyrics found in the local file's tags are used first. Otherwise, unless the song's
 * lyrics are already loaded, two web lyrics services are tried in turn. Each loader takes a number
 * from a shared counter, and only the most recently constructed one may publish a web result.
 */
package dk.cyvatec.JavaTunes;

import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.net.HttpFetcher;
import dk.cyvatec.JavaTunes.ui.StatusBar;
import dk.cyvatec.library.SongFactory;
import dk.cyvatec.util.Log;
import dk.cyvatec.util.StringUtil;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

public class LyricsLoader extends Thread {

	private static volatile AtomicInteger runCounter = new AtomicInteger();
	private int sequence;

	Song song;

	/**
	 * True while no newer loader has been constructed since this one.
	 */
	private boolean isCurrent() {
		boolean current = (sequence == runCounter.get());
		if (!current) {
			Log.log("NOT RUNNING! " + runCounter.get() + "<>" + sequence);
		}
		return current;
	}

	public LyricsLoader(Song song) {
		this.sequence = runCounter.incrementAndGet();
		this.song = song;
		this.setPriority(Thread.MIN_PRIORITY);
	}

	@Override
	public void run() {
		if (!song.isRemote()) {
			File file = new File(song.path);
			// Tags are re-read from the file so lyrics stored there are picked up; a remote song
			// skips this step.
			Song fileSong = SongFactory.getInstance().create(file);
			if (fileSong != null && fileSong.lyrics.length() > 0) {
				song.lyrics = fileSong.lyrics;
				MainWindow.updateSong(song);
				return;
			}
		}
		if (!song.lyricsLoaded) {
			StatusBar.state = StatusBar.LOADING_LYRICS;
			String lyrics = fetchFromMirkforce(song);
			// Checked after each network call, since the song may have changed while it ran.
			if (!isCurrent()) {
				return;
			}

			if (lyrics == null) {
				lyrics = fetchFromLeoslyrics(song);
			}
			if (!isCurrent()) {
				return;
			}
			if (lyrics != null) {
				song.lyrics = lyrics;
				MainWindow.updateSong(song);
				StatusBar.setMessage("Lyrics loaded");
			} else {
				StatusBar.setMessage("No lyrics found");
			}
		}
	}

	/**
	 * Makes two requests. The search result must contain exactMatch="true", and the 12 characters
	 * after hid=" are taken as the id. The lyrics response is cut between <text> and </text>, with
	 * &#xD; carriage-return entities removed. Any exception gives null.
	 */
	private String fetchFromLeoslyrics(Song song) {
		try {
			String artist = song.artist;
			String title = song.title;
			String url = "http://api.leoslyrics.com/api_search.php?auth=YOUR_AUTH_KEY&artist=" + URLEncoder.encode(artist, "UTF-8") + "&songtitle=" + URLEncoder.encode(title, "UTF-8");
			HttpFetcher fetcher = new HttpFetcher();
			InputStream in = fetcher.open(url);
			if (in == null) {
				return null;
			}
			String xml = fetcher.readText(in, Settings.utf8Charset);
			Log.log("xml=" + xml);

			if (xml.indexOf("exactMatch=\"true\"") == -1) {
				Log.log("no hit");
				return null;
			}

			String hidKey = "hid=\"";

			int i = xml.indexOf(hidKey);
			i += hidKey.length();

			int keyLength = 12;
			String hid = xml.substring(i, i + keyLength);

			in = fetcher.open("http://api.leoslyrics.com/api_lyrics.php?auth=YOUR_AUTH_KEY&hid=" + URLEncoder.encode(hid, "UTF-8"));
			if (in == null) {
				return null;
			}
			xml = fetcher.readText(in, Settings.utf8Charset);

			String textKeyStart = "<text>";
			String textKeyEnd = "</text>";

			int textStart = xml.indexOf(textKeyStart);
			int textEnd = xml.indexOf(textKeyEnd);

			textStart += textKeyStart.length();

			xml = xml.substring(textStart, textEnd);

			return xml.replaceAll("&#xD;", "");
		} catch (Exception e) {
			Log.logException(e);
			return null;
		}
	}

	// Escapes text placed inside a double-quoted XML attribute
	private static String escapeXml(String s) {
		if (s == null) {
			return s;
		}
		// & is replaced first so the entities added afterwards are not escaped a second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	/**
	 * When artistAndTitle splits on '-' into exactly two parts, those parts replace artist and
	 * title and the album is cleared. For example, "Artist-Title" is used, while "A-B-C" keeps the
	 * tag fields. Surrounding spaces are kept, so "Artist - Title" yields "Artist " and " Title".
	 */
	private String fetchFromMirkforce(Song song) {
		String albumName = song.album;
		String artistName = song.artist;
		String songName = song.title;

		if (song.artistAndTitle.length() > 0) {
			String[] artistTitle = song.artistAndTitle.split("-");
			if (artistTitle.length == 2) {
				artistName = artistTitle[0];
				songName = artistTitle[1];
				albumName = "";
			}
		}

		String query = "<?xml version=\"1.0\"?>" + "<query agent=\"JavaTunes\" version=\"5.4\">" + "<song id=\"0\" artist=\"" + escapeXml(artistName) + "\" title=\"" + escapeXml(songName) + "\" album=\"" + escapeXml(albumName) + "\"/>" + "</query>";

		Log.log(query);
		try {
			String urlOut = "http://lyrics.mirkforce.net/cgi-bin/lepserver.cgi";

			HttpFetcher fetcher = new HttpFetcher();
			InputStream in = fetcher.post(urlOut, query);

			String result = fetcher.readText(in, Settings.utf8Charset);

			if (result.length() <= 0) {
				return null;
			}

			// A <text element at index 0 is treated as no hit. Otherwise the result is the text
			// between the first '>' after it and the next '<', with &amp; and &nbsp; decoded.
			int begpos = result.indexOf("<text");
			int endpos;
			if (begpos > 0) {
				begpos = result.indexOf('>', begpos);
				endpos = result.indexOf('<', begpos);
			} else {
				Log.log("no hit");
				return null;
			}
			if (begpos < 0 || endpos < 0) {
				return null;
			}

			result = result.substring(begpos + 1, endpos);
			result = StringUtil.replaceAll(result, "&amp;", "&");
			result = StringUtil.replaceAll(result, "&nbsp;", " ");

			return result;
		} catch (Exception e) {
			Log.log("fetchMirkforce: " + e);
		}

		return null;
	}
}
