/*
 * Rebuilds the static hits list from a text file of quoted fields, skipping lines that start with
 * '#'. The first three fields of each line look up a song already in SongStore. A match becomes a
 * playlist entry whose info is the fifth field, and unmatched lines are dropped. The elapsed time
 * and the match count are logged.
 */
package dk.cyvatec.library;

import dk.cyvatec.JavaTunes.Settings;
import dk.cyvatec.JavaTunes.SongStore;
import dk.cyvatec.JavaTunes.TextFileReader;
import dk.cyvatec.JavaTunes.model.PlaylistEntry;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.util.Log;
import dk.cyvatec.util.StringUtil;

import java.util.ArrayList;

public class HitListLoader {
	public static ArrayList hits = new ArrayList();
	
	public static void loadHits(String file) {
		hits.clear();
		long start = System.currentTimeMillis();
		TextFileReader hitFile = new TextFileReader();
		hitFile.open(file, Settings.utf8Charset);
		String line;
		int count = 0;
		
		try {
			while ((line = hitFile.readLine()) != null) {
				if (!line.startsWith("#")) {
					// A non-comment line with too few quoted fields throws, which ends the loop
					// through the catch below, so the lines after it are not loaded.
					String[] cols = StringUtil.splitQuoted(line);
					Song song = SongStore.findSongByArtistTitle(cols[0], cols[1], cols[2]);

					if (song != null) {
						PlaylistEntry entry = new PlaylistEntry();
						entry.song = song;
						entry.info = cols[4];
						hits.add(entry);
						count++;
					}
				}
			}

		} catch (Exception ex) {
			Log.logException(ex);
		}
		
		// close runs after the catch, so the file is also closed when a line fails.
		hitFile.close();
		Log.elapsed("Spend", start);
		Log.log("Inf Hits: "+ count);
	}
}
