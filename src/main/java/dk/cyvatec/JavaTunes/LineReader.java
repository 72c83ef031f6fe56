package dk.cyvatec.JavaTunes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a text file line by line in a given charset and keeps count of the characters read so far.
 */

public class LineReader {

	BufferedReader reader = null;
	/**
	 * totalLength is the file size in bytes, while bytesRead counts characters without line
	 * endings, so it can stay below totalLength at end of file.
	 */
	public int totalLength, bytesRead;

	public boolean open(final File f, String charSet) {
		InputStreamReader in_r = null;

		try {
			if (!f.exists()) {

				return false;
			}

			totalLength = (int) f.length();

			in_r = new InputStreamReader(new FileInputStream(f), charSet);
			reader = new BufferedReader(in_r);
			return true;
		} catch (Exception e_) {
			// A missing file or an open failure returns false without setting reader.
			return false;
		}
	}

	public void close() {
		// Close failures are ignored, including when nothing was opened.
		try {
			reader.close();
		} catch (Exception e) {
		}
	}

	public boolean open(final String fileName, final String encoding) {
		return open(new File(fileName), encoding);
	}

	public final String readLine() throws IOException {
		String line = reader.readLine();
		if (line != null)
			bytesRead += line.length();
		return line;
	}
}
