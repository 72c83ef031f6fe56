/*
 * Rebuilds the shared songs list from a UTF-8 text file. Each line not starting with "#" is split
 * into fields. Fields 0–2 look up a Track through SongAgent.findSong, and field 4 becomes the
 * entry's label. Only found tracks are added, and the hit count and elapsed time are logged.
 */
package dk.cyvatec.library;

import dk.cyvatec.JavaTunes.LineReader;
import dk.cyvatec.JavaTunes.Settings;
import dk.cyvatec.JavaTunes.SongAgent;
import dk.cyvatec.JavaTunes.SongEntry2;
import dk.cyvatec.JavaTunes.Track;
import dk.cyvatec.util.Log;
import dk.cyvatec.util.StringUtils;

import java.util.ArrayList;

public class PlaylistLoader
{
	public static ArrayList songs = new ArrayList();

	public static void load(String file)
	{
		// Clearing first means the list holds only this file's entries.
		PlaylistLoader.songs.clear();
		
		long start = System.currentTimeMillis();

		LineReader lineReader = new LineReader();

		lineReader.open(file, Settings.charsetUtf8);

		MediaFileReader analyser = new MediaFileReader();

		int infoHits = 0;
		String line;

		try {
			while ((line = lineReader.readLine()) != null) {
				if (line.startsWith("#")) {
					continue;
				}

				// A line with fewer than five fields throws, and the outer catch then ends loading
				// for all remaining lines.
				String[] properties = StringUtils.splitFields(line);

				Track songFile = SongAgent.findSong(properties[0],
						properties[1], properties[2]);

				if (songFile != null) {
					SongEntry2 entry = new SongEntry2();
					entry.song = songFile;
					entry.label = properties[4];
					songs.add(entry);
					infoHits++;
				}
			}
		} catch (Exception e) {
			Log.logException(e);
		}

		Log.elapsed("Spend", start);
		Log.info("Inf Hits: " + infoHits);
	}


}
