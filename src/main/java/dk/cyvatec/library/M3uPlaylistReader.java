/*
 * Loads an M3U playlist read as ISO-8859-1, line by line. The "#EXTM3U" header is skipped.
 * "#EXTINF" lines set the duration, artist and title fields. Every other line is passed to
 * addEntry, resolved against the playlist's folder.
 */
package dk.cyvatec.library;

import dk.cyvatec.JavaTunes.LineReader;
import dk.cyvatec.util.Log;

import java.io.File;

public class M3uPlaylistReader extends Playlist 
{
	@Override
	public void load(File file) 
	{
		LineReader reader = new LineReader();
		
		reader.open(file, "ISO-8859-1");
		String line;
		
		try {
			while ((line = reader.readLine()) != null) {
				if (line.indexOf("#EXTM3U") == 0) {
					continue;
				} else if (line.indexOf("#EXTINF") == 0) {
					// Dropping 8 characters removes "#EXTINF:".
					String s = line.substring(8);
					int index = s.indexOf(',');
					int secs = 0;
	
					if (index > -1) {
						try {
							// An unparsable duration leaves secs at 0.
							secs = Integer.parseInt(s.substring(0, index));
						} catch (Exception e) {
						}
						s = s.substring(index + 1);
					}

					// Only the first " - " splits artist from title, so later ones stay in the
					// title.
					int i = s.indexOf(" - ");
	
					// Determine artist song combination
					if (i > -1) {
						artist = s.substring(0, i);
						title = s.substring(i + 3);
						trackNumber = secs;
						this.hasTitle = true;
					} else {
						this.title = s;
						trackNumber = secs;
						this.hasTitle = true;
					}
				} else {
					addEntry(line, file.getParent(), false);
				}
			}
		}
		catch(Exception e) {
			Log.logException(e);
		}
		// The reader is closed after the loop, even when an exception was logged.
		reader.close();
	}
	
}
