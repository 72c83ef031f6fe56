package dk.cyvatec.library;

import dk.cyvatec.JavaTunes.AppPaths;
import dk.cyvatec.JavaTunes.Track;

import java.io.File;

public class MediaFileReader 
{
	private FileBuffer fileBuffer = new FileBuffer();

	Id3v1TagReader id3v1Reader = new Id3v1TagReader();
	Id3v2TagReader id3v2Reader = new Id3v2TagReader();
	OggTagReader oggReader = new OggTagReader();
	FlacTagReader flacReader = new FlacTagReader();
	Mp4TagReader mp4Reader = new Mp4TagReader();
	FilenameTagReader filenameReader = new FilenameTagReader();

	/**
	 * Order matters: the first reader whose readTags returns true wins, so ID3v1 acts only as a
	 * fallback.
	 */
	TagReader[] mp3Readers = new TagReader[] { id3v2Reader, id3v1Reader };
	TagReader[] oggReaders = new TagReader[] { oggReader };
	/**
	 * FLAC tries its own blocks first, then ID3v2, then ID3v1.
	 */
	TagReader[] flacReaders = new TagReader[] { flacReader, id3v2Reader, id3v1Reader };
	TagReader[] mp4Readers = new TagReader[] { mp4Reader, id3v1Reader };

	public byte[] tagBytes;
	public int unrecognizedCount;

	private TagReader[] readersFor(byte kind) {
		switch (kind) {
		case 1:	return mp3Readers;
		case 2:	return oggReaders;
		case 3: return flacReaders;
		case 4:	return mp4Readers;
		default: return new TagReader[0];
		}
	}

	public Track readTag(File file) 
	{ 
		return readTagWithOptions(file, false); 
	}
	
	/**
	 * Reads tag information from a media file.
	 * 
	 * @param file
	 * @param readTagBytes
	 * @return a newly created song instance
	 */
	public Track readTagWithOptions(File file, boolean readTagBytes)
	{
		TagReader reader = null;
		String path = file.getAbsolutePath();
		byte kind = Track.formatForPath(path);

		if (kind == 0) {
			return null;
		}

		if (fileBuffer.open(file) == false) {
			return null;
		}

		Track track = new Track();
		track.isIncomplete = true;
		track.location = path;

		TagReader[] readers = readersFor(kind);

		for (TagReader r : readers) {
			if (r.readTags(fileBuffer, readTagBytes)) {
				reader = r;
				
				if(readTagBytes) {
					// When no tag bytes are requested, tagBytes keeps the value from an earlier
					// file.
					tagBytes = r.buffer;
				}

				break;
			}
		}

		// Closed before the fallback, which works from the path alone and gets no buffer.
		fileBuffer.close();

		if (reader == null) {
			// Counts files whose tags no reader recognised. LibraryScanner shows this count in its
			// status.
			unrecognizedCount++;

			filenameReader.path = path;
			filenameReader.readTags(null, false);

			reader = filenameReader;
		}

		// Got a reader. Now copy the valuable tag info
		track.copyFrom(reader);
		
		//
		// Insert default values
		//
		if (track.title.length() == 0) {
			track.title = "No Title";
		}

		// Insert any missing information
		if (track.artist.length() == 0) {
			track.addArtist("Unknown");
		}
		
		///
		// Force to lowercase
		///
		if(AppPaths.lowerCasePaths && !track.isUrlLocation()) {
			track.location = track.location.toLowerCase();
		}

		return track;
	}

}
