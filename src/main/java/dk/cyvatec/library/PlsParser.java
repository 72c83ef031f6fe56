/*
 * Parses PLS playlists by walking the lines from last to first and inserting each File entry at
 * the front, so the entries end up in file order.
 */
package dk.cyvatec.library;

import dk.cyvatec.JavaTunes.net.HttpFetcher;

import java.io.IOException;
import java.io.InputStream;

public class PlsParser extends PlaylistParser {

	@Override
	public void parse(String baseDir, InputStream source) throws IOException {
		HttpFetcher reader = new HttpFetcher();
		String[] lines = reader.readLines(source, "ISO-8859-1");
		String line;

		// Going backwards means that a Title line placed after its File line is read first, so it
		// is already pending when that File entry is added.
		for (int i=lines.length; i>0; i--) {
			line = lines[i-1];
			// j is one past the '=', or 0 when there is none, in which case the whole line is
			// used.
			int j = line.indexOf("=") + 1;
			if (line.indexOf("File") == 0) {
				// Add file
				String filePath = line.substring(j).trim();
				addEntry(filePath, baseDir, true);

			} else if (line.indexOf("Title") == 0) {
				// Remember title for next filename
				this.title = line.substring(j);
				this.hasInfo = true;
			}
		}
	}
}
