/*
 * Parses M3U playlist text, read as ISO-8859-1. An #EXTINF line stores duration, artist and title
 * in the inherited fields, so the next path line picks them up through addEntry. Other #EXT tags
 * are skipped, and each remaining line goes to addEntry in file order. Errors are logged rather
 * than thrown.
 */
package dk.cyvatec.library;

import dk.cyvatec.JavaTunes.net.HttpFetcher;
import dk.cyvatec.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class M3uParser extends PlaylistParser {

	@Override
	public void parse(String baseDir, InputStream source) throws IOException {
		HttpFetcher fileReader = new HttpFetcher();
		String[] lines = fileReader.readLines(source, "ISO-8859-1");

		try {
			for (String line : lines) {
				if (line.indexOf("#EXTM3U") == 0) {
					continue;

				} else if (line.indexOf("#EXTINF") == 0) {
					// For example, "#EXTINF:215,Artist - Song" gives seconds 215, artist "Artist"
					// and title "Song".
					String info = line.substring("#EXTINF:".length());
					int i = info.indexOf(',');
					int seconds = 0;

					if (i > -1) {
						try {
							// A non-numeric duration leaves seconds at 0, and the rest of the line
							// is still used.
							seconds = Integer.parseInt(info.substring(0, i));
						} catch (Exception ex) {
							// Ignore
						}
						info = info.substring(i +1);
					}

					i = info.indexOf(" - ");
					if (i > -1) {
						this.artist = info.substring(0, i);
						this.title = info.substring(i +3);
						this.seconds = seconds;
						this.hasInfo = true;
					} else {
						this.title = info;
						this.seconds = seconds;
						this.hasInfo = true;
					}

				} else if (line.indexOf("#EXT") == 0) {
					// Ignore other #-tags:

				} else {
					addEntry(line, baseDir, false);
				}

			}

		} catch (Exception ex) {
			Log.logException(ex);
		}
	}



}
