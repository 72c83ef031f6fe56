/*
 * Opens a song's audio as an input stream, from a local file or over HTTP, and records the byte
 * length. For Ogg Vorbis songs of unknown duration it also records the last page's granule
 * position; callers read both fields after the call. A remote stream of unknown format is wrapped
 * to detect it and the result is written back to the song. The stream is wrapped again for ICY
 * metadata when the server gives an interval.
 */
package dk.cyvatec.JavaTunes.player;

import dk.cyvatec.JavaTunes.AppFiles;
import dk.cyvatec.JavaTunes.MainWindow;
import dk.cyvatec.JavaTunes.SongStore;
import dk.cyvatec.JavaTunes.model.AudioFormat;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.net.DetectedFormat;
import dk.cyvatec.JavaTunes.net.DetectingStream;
import dk.cyvatec.JavaTunes.net.HttpFetcher;
import dk.cyvatec.JavaTunes.net.IcyMetadataStream;
import dk.cyvatec.JavaTunes.net.StreamException;
import dk.cyvatec.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class StreamOpener {
	/**
	 * Bytes read from the end of the file; after each probe it is reduced to the count actually
	 * read, so the scan stays inside filled data.
	 */
	private int probeSize = 6500;

	public long length;
	public int granules;

	public InputStream openStream(Song song) throws StreamException, IOException  {
		InputStream inputStream = null;
		AudioFormat format = song.getFormat();
		
		// The probe runs before the main stream is opened and uses its own connection or file
		// handle.
		if(song.getFormat() == AudioFormat.vorbis && song.durationSeconds == 0)
			probeTail(song);

		// http stream or file?
		if (song.isRemote()) {
			HttpFetcher fetcher = new HttpFetcher();
			inputStream = fetcher.open(song.path);
			length = fetcher.contentLength;

			if(format == AudioFormat.unknown) {
				inputStream = new DetectingStream(inputStream);

				DetectedFormat detectedFormat = ((DetectingStream)inputStream).getDetectedFormat();
				
				AudioFormat newFormat;
				// Anything not detected as ADTS AAC or Ogg is played as MP3.
				if(detectedFormat == DetectedFormat.AACADTS)
					newFormat = AudioFormat.aacadts;
				else if(detectedFormat == DetectedFormat.OGG)
					newFormat = AudioFormat.vorbis;
				else
					newFormat = AudioFormat.mp3;
				
				song.setFormat(newFormat);
			}

			if (fetcher.icyMetaInt > 0) {
				inputStream = new IcyMetadataStream(inputStream, song, fetcher.icyMetaInt);
			}
			
			if (fetcher.hasStreamInfo() && song.setStreamInfo(fetcher.streamName, fetcher.streamGenre)) {
				SongStore.reorderSong(song);
				MainWindow.refreshDisplay();
			}
		}
		else {
			File file = new File(song.path);
			length = file.length();
			inputStream = new java.io.FileInputStream(file);
		}

		return inputStream;
	}
	
	void probeTail(Song song) {
		if(song.isRemote())
			probeRemote(song);
		else
			probeLocal(song);
	}

	void probeRemote(Song song) {
		try {
			HttpFetcher fetcher = new HttpFetcher();
			byte [] data = new byte[probeSize];
			// An HTTP suffix range asking for the last probeSize bytes.
			String range = "bytes=-" + probeSize;
			InputStream inputStream = fetcher.open(song.path, range);
			if(fetcher.contentLength >= 0) {
				probeSize = HttpFetcher.readFully(inputStream, data);
				findOggGranules(data);
			}
			AppFiles.close(inputStream);
		}
		catch(Exception e) {
			Log.logException(e);
		}
	}

	void probeLocal(Song song) {
		try {
			File file = new File(song.path);
			long length = file.length();
			BufferedInputStream inputStream = new BufferedInputStream(new java.io.FileInputStream(file));

			if(length > probeSize) {
				inputStream.skip(length-probeSize);
			}

			byte [] data = new byte[probeSize];
			probeSize = HttpFetcher.readFully(inputStream, data);
			AppFiles.close(inputStream);

			findOggGranules(data);
		}
		catch(Exception e) {
			Log.logException(e);
		}
	}

	void findOggGranules(byte [] data) {
		int granulesOffset = 6;
		// Scans backwards, so the first 'OggS' page header found belongs to the last page; its
		// granule position starts 6 bytes in, and only its low 4 bytes are read.
		for(int i = probeSize-4; i >= 0; i--) {
			if(data[i] == 'O' && data[i+1] == 'g' && data[i+2] == 'g' && data[i+3] == 'S') {
				granules = readLittleEndianInt(data, i+granulesOffset);
				Log.log("Ogg granules " + granules);
				break;
			}
		}
	}

	int unsignedByte(byte b) {
		return b&0xFF;
	}

	// Little-endian byte order
	int readLittleEndianInt(byte [] data, int offset) {
		// E.g. bytes 0x10, 0x27, 0, 0 give 10000.
		return unsignedByte(data[offset]) & 0x000000FF | 
		unsignedByte(data[offset+1])<<8 & 0x0000FF00 |
		unsignedByte(data[offset+2])<<16 & 0x00FF0000 |
		unsignedByte(data[offset+3])<<24 & 0xFF000000;
	}
}
