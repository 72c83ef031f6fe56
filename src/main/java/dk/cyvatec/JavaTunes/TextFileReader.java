/*
 * Reads a text file line by line in a given charset and counts the characters read.
 */
package dk.cyvatec.JavaTunes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class TextFileReader {
	BufferedReader reader;
	int fileLength;
	int charsRead;


	/**
	 * Returns false for a missing file or for any failure while opening it, such as an unknown
	 * charset; fileLength is in bytes, cast to int.
	 */
	public boolean open(File file, String charSet) {
		try {
			if (!file.exists()) {
				return false;
			}
			fileLength = (int) file.length();
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charSet));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void close() {
		try {
			reader.close();
		} catch (Exception e) {
		}
	}

	public boolean open(String path, String charSet) {
		return open(new File(path), charSet);
	}

	public final String readLine() throws IOException {
		String line = reader.readLine();
		if (line != null) {
			// Line terminators are not counted.
			charsRead += line.length();
		}
		return line;
	}

}
