/*
 * Holds up to 1 MB of a file in a reusable byte buffer for reading tags. open records the file
 * size, opens a stream and preloads the first 5 KB; readUpTo then extends the loaded prefix, while
 * readTail and readId3v1 replace the buffer contents with bytes from the end of the file. close
 * releases the stream, and every read swallows its errors.
 */
package dk.cyvatec.library;

import java.io.File;
import java.io.FileInputStream;

/**
 * Buffer to read bytes from file
 *
 */
public class FileBuffer {
	// 1 mb
	final int bufferSize = 1048576;
	/**
	 * The buffer is reused across open calls, so one allocation serves many files; loadedLength
	 * counts how many leading bytes are valid.
	 */
	public byte[] buffer = null;

	int loadedLength;
	FileInputStream stream;
	int fileSize;

	String fileName;


	public boolean open(File file) {
		// Allocate buffer on first use
		try {
			if (buffer == null) {
				buffer = new byte[bufferSize];
			}

			loadedLength = 0;
			fileName = file.getPath();
			// The size is narrowed to int, so a length beyond the int range does not fit.
			fileSize = (int) file.length();

			stream = new FileInputStream(file);
			readUpTo(5 * 1024);

		} catch (Exception ex) {
			return false;
		}

		return true;
	}


	public void close() {
		try {
			stream.close();
		} catch (Exception ex) {
			// Silent fail
		}
	}


	public int readTail(int requestedLength) {
		try {
			int length = requestedLength;
			if (length > bufferSize) length = bufferSize;

			// Rewinding the channel first makes the skip below an offset from the start of the
			// file, so repeated tail reads land at the same place.
			stream.getChannel().position(0);
			// For example, a 10,000-byte file read with length 4,096 skips 5,904 bytes.
			int skipLen = fileSize - length;
			stream.skip(skipLen);

			stream.read(buffer, 0, length);
			loadedLength = length;

		} catch (Exception ex) {
			// Silent fail
		}
		return loadedLength;
	}


	public void readId3v1() {
		try {
			// The last 128 bytes of the file are where an ID3v1 tag sits.
			int skipLen = fileSize - 128;

			stream.getChannel().position(0);
			stream.skip(skipLen);

			stream.read(buffer, 0, 128);
			loadedLength = 128;

		} catch (Exception ex) {
			// Silent fail
		}
	}


	public int readUpTo(int requestedLength) {

		// A request that fits within the loaded prefix returns at once without touching the
		// stream.
		if (requestedLength <= loadedLength) {
			// Already loaded
			return loadedLength;
		}

		int length = requestedLength;
		if (length > bufferSize) length = bufferSize;
		// Reads append after the loaded prefix; with 5,120 bytes loaded, readUpTo(8192) asks for
		// 3,072 more. A single read may return fewer, so callers compare the returned length with
		// what they need.
		int lengthToRead = length - loadedLength;
		int bytesRead = 0;

		try {
			bytesRead = stream.read(buffer, loadedLength, lengthToRead);
			// read returns -1 at end of file
			if (bytesRead > 0) loadedLength += bytesRead;

		} catch (Exception ex) {
			// Silent fail
		}

		return loadedLength;
	}
}
