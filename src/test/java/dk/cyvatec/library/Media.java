package dk.cyvatec.library;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Makes short audio files with ffmpeg, so no audio is kept in the repository.
 */
public class Media {

	/** Tags of every tagged test file; the genre is given per file. */
	public static final String[] TAGS = { "title=Tit", "artist=Art", "album=Alb", "date=2004", "track=3/12", "disc=2" };

	/**
	 * A second of sine tone with the given metadata ("key=value") and further ffmpeg options,
	 * in the format the name's extension says. With picture, a 16x16 PNG is attached as cover.
	 */
	public static File make(File file, boolean picture, String[] tags, String... options) throws Exception {
		ArrayList<String> cmd = new ArrayList<String>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=d=0.3"));
		if (picture)
			cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "color=red:s=16x16:d=0.04", "-map", "0", "-map", "1",
					"-frames:v", "1", "-c:v", "png", "-disposition:v", "attached_pic"));
		for (String tag : tags)
			cmd.addAll(Arrays.asList("-metadata", tag));
		cmd.addAll(Arrays.asList(options));
		cmd.add(file.getPath());
		file.getParentFile().mkdirs();
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		if (p.waitFor() != 0)
			throw new IllegalStateException("ffmpeg failed: " + cmd);
		return file;
	}
}
