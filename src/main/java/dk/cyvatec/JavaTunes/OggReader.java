package dk.cyvatec.JavaTunes;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import dk.cyvatec.util.Log;

/**
 * Helper class to open a ogg file through a stream. The last granule position can also be obtained
 *
 */
public class OggReader
{
	/**
	 * Stays -1 unless an "OggS" page is found in the tail.
	 */
	public int granules = -1;
	public long totalLength;
	/**
	 * Bytes read from the end of the stream. A shorter file leaves the rest of the buffer zero,
	 * which the scan passes over.
	 */
	private int tailSize = 6500;
	private byte[] tailBuffer;

	public InputStream openTrack(Track song)
	{
		// Format 2 goes through the Ogg path; every other format is opened directly.
		if (song.getFormat() == 2)
		{
			return openOgg(song);
		}
		return openSource(song);
	}

	/**
	 * Opens a track through a stream. Handles both URL tracks and file tracks
	 * @param song
	 * @return A stream or null if the operation did not succeed 
	 */
	public InputStream openSource(Track song)
	{
		InputStream reader = null;
		try
		{
			if (song.isUrlLocation())
			{
				HttpFetcher fetcher = new HttpFetcher();
				InputStream stream = fetcher.fetch(song.location, null);
				totalLength = fetcher.contentLength;
				reader = new IcyStreamReader(stream, song);
				if (fetcher.resumeOffset > 0)
				{
					((IcyStreamReader) reader).setMetaInterval(fetcher.resumeOffset);
					song.artist = fetcher.streamArtist;
					MainWindow.loadCover();
					song.hasLyrics = true;
				}
			}
			else
			{
				reader = new FileInputStream(song.location);
				// available() is an int estimate, not the long file size used in openLocal.
				totalLength = reader.available();
			}
		}
		catch (Exception e)
		{
			reader = null;
			Log.debug("selectSource: " + e);
		}
		return reader;
	}

	public InputStream openOgg(Track song)
	{
		InputStream reader;
		// The tail is read only when the duration is unknown (0).
		boolean needTail = song.duration == 0;
		if (song.isUrlLocation())
		{
			InputStream inputStream = openRemote(song.location, needTail);
			reader = new IcyStreamReader(inputStream, song);
		}
		else
		{
			reader = openLocal(song.location, needTail);
		}
		// A local file that could not be opened returns null without a tail to scan.
		if (needTail && reader != null)
		{
			int pos = 0, index = 0;
			// Scans backwards for the last "OggS" capture pattern. Offset 6 of an Ogg page header
			// is the granule position; only its low 32 bits are read.
			for (pos = tailSize - 4; pos >= 0; pos--)
			{
				if (tailBuffer[pos] == 'O' && tailBuffer[pos + 1] == 'g' &&
						tailBuffer[pos + 2] == 'g' && tailBuffer[pos + 3] == 'S')
				{
					index = pos + 6;
					granules = readLittleEndianInt(tailBuffer, index);
					break;
				}
			}
		}
		return reader;
	}

	public InputStream openRemote(String loc, boolean needTail)
	{
		InputStream inputStream = null;
		try
		{
			HttpFetcher fetcher = new HttpFetcher();
			if (needTail)
			{
				tailBuffer = new byte[tailSize];
				// HTTP Range suffix "bytes=-6500" asks for the last 6500 bytes. A second full
				// request follows for playback.
				inputStream = fetcher.fetch(loc, "bytes=-" + tailSize);
				if (fetcher.contentLength > 0)
				{
					HttpFetcher.readFully(inputStream, tailBuffer);
				}
				inputStream.close();
			}
			inputStream = fetcher.fetch(loc, null);
			totalLength = fetcher.contentLength;
		}
		catch (Exception e)
		{
			Log.debug("OggReader.read: " + e);
			AppFiles.close(inputStream);
			inputStream = null;
		}
		return inputStream;
	}

	public InputStream openLocal(String loc, boolean needTail)
	{
		InputStream inputStream = null;
		try
		{
			File file = new File(loc);
			totalLength = file.length();

			if (needTail)
			{
				FileInputStream fis = new FileInputStream(file);
				tailBuffer = new byte[tailSize];
				BufferedInputStream bis = new BufferedInputStream(fis);
				// Skips to the last tailSize bytes; shorter files are read from the start.
				if (totalLength > tailSize)
					bis.skip(totalLength - tailSize);
				bis.read(tailBuffer, 0, tailSize);
				bis.close();
			}
			inputStream = new FileInputStream(file);
		}
		catch (Exception e)
		{
			Log.error(e);
			inputStream = null;
		}
		return inputStream;
	}

	private int toUnsigned(byte b)
	{
		return b & 0xFF;
	}

	private int readLittleEndianInt(byte[] buf, int pos)
	{
		// Little-endian: bytes 01 02 03 04 give 0x04030201.
		return (toUnsigned(buf[pos + 0]) << 0 & 0x000000FF) |
				(toUnsigned(buf[pos + 1]) << 8 & 0x0000FF00) |
				(toUnsigned(buf[pos + 2]) << 16 & 0x00FF0000) |
				(toUnsigned(buf[pos + 3]) << 24 & 0xFF000000);
	}
}
