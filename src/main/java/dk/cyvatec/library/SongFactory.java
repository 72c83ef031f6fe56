/*
 * Builds Song objects from media files through one shared instance. readPicture chooses reader
 * lists by AudioFormat and opens one reusable FileBuffer. It tries each reader in order until
 * readTags succeeds, and falls back to the file-name reader. It then copies the tag fields into a
 * new Song and fills in defaults. readPicture is synchronized because the buffer, the readers and
 * pictureData are shared between calls.
 */
package dk.cyvatec.library;

import dk.cyvatec.JavaTunes.AppFiles;
import dk.cyvatec.JavaTunes.model.AudioFormat;
import dk.cyvatec.JavaTunes.model.Song;

import java.io.File;

public class SongFactory 
{
	private static SongFactory instance;
	private FileBuffer fileBuffer = new FileBuffer();

	Id3v1TagReader id3v1Reader = new Id3v1TagReader();
	Id3v2TagReader id3v2Reader = new Id3v2TagReader();
	OggTagReader oggReader = new OggTagReader();
	FlacTagReader flacReader = new FlacTagReader();
	Mp4TagReader mp4Reader = new Mp4TagReader();
	FilenameTagReader filenameReader = new FilenameTagReader();

	/**
	 * Order matters: the first reader that succeeds wins, so ID3v2 is preferred over ID3v1.
	 */
	TagReader[] mp3Readers = new TagReader[] { id3v2Reader, id3v1Reader };
	TagReader[] oggReaders = new TagReader[] { oggReader };
	TagReader[] flacReaders = new TagReader[] { flacReader, id3v2Reader, id3v1Reader };
	TagReader[] mp4Readers = new TagReader[] { mp4Reader, id3v1Reader };

	public byte[] pictureData;
	public int errorCount;

	public static synchronized SongFactory getInstance() {
		if (instance == null) {
			instance = new SongFactory();
		}
		return instance;
	}

	private TagReader[] readersFor(AudioFormat format) {
		switch (format) {
		case mp3:	return mp3Readers;
		case vorbis:	return oggReaders;
		case flac: return flacReaders;
		case aac:
		case alac:	return mp4Readers;
		// Formats without readers get an empty list, so their files go straight to the file-name
		// fallback.
		default: return new TagReader[0];
		}
	}

	public Song create(File file) 
	{ 
		return readPicture(file, false); 
	}
	
	/**
	 * Reads tag information from a media file.
	 * 
	 * @param file
	 * @param readTagBytes
	 * @return a newly created song instance
	 */
	public synchronized Song readPicture(File file, boolean readTagBytes)
	{
		TagReader reader = null;
		String path = file.getAbsolutePath();
		AudioFormat format = AudioFormat.forPath(path);

		if (readTagBytes) {
			pictureData = null;
		}

		if (format == AudioFormat.unknown) {
			return null;
		}

		// An unopenable file returns null without raising errorCount.
		if (fileBuffer.open(file) == false) {
			return null;
		}

		Song song = new Song();
		song.path = path;

		TagReader[] readers = readersFor(format);

		for (TagReader r : readers) {
			if (r.readTags(fileBuffer, readTagBytes)) {
				reader = r;
				
				if(readTagBytes) {
					// When no tag bytes are requested, pictureData keeps the value from an earlier
					// file.
					pictureData = r.picture;
				}

				break;
			}
		}

		fileBuffer.close();

		if (reader == null) {
			// Counts files that no tag reader accepted.
			errorCount++;

			filenameReader.path = path;
			// The buffer is already closed; the file-name reader works only from path.
			filenameReader.readTags(null, false);

			reader = filenameReader;
		}

		// Got a reader. Now copy the valuable tag info
		song.copyFrom(reader);
		song.lyrics = reader.lyrics;
		
		//
		// Insert default values
		//
		if (song.title.length() == 0) {
			song.title = "No Title";
		}

		// Insert any missing information
		if (song.artist.length() == 0) {
			song.addArtist("Unknown");
		}
		
		///
		// Force to lowercase
		///
		if(AppFiles.ignoreCase && !Song.isUrl(song.path)) {
			song.path = song.path.toLowerCase();
		}

		return song;
	}

}
