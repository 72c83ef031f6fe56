/*
 * Fills the shared TagReader fields from the iTunes metadata of an MP4 container, which JAAD opens
 * by file name rather than from the preloaded buffer. Success is set only once metadata is found.
 * A file JAAD cannot read, or one without metadata, therefore returns false, and SongFactory goes
 * on to the ID3v1 reader. The disc number comes from the box tree through readDiscNumber, not from
 * MetaData.
 */
package dk.cyvatec.library;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.sourceforge.jaad.mp4.MP4Container;
import net.sourceforge.jaad.mp4.api.Artwork;
import net.sourceforge.jaad.mp4.api.MetaData;
import net.sourceforge.jaad.mp4.api.Movie;
import net.sourceforge.jaad.mp4.boxes.Box;
import net.sourceforge.jaad.mp4.boxes.BoxTypes;
import net.sourceforge.jaad.mp4.boxes.impl.meta.ITunesMetadataBox;

/**
 * Reads the iTunes metadata of .m4a and .mp4 files, AAC or ALAC, through JAAD.
 */
public class Mp4TagReader extends TagReader
{
	@Override
	protected void parse(FileBuffer buf, byte[] data)
	{
		MP4Container container;
		// Random access, since the metadata may follow the audio.
		try (RandomAccessFile file = new RandomAccessFile(buf.fileName, "r")) {
			container = new MP4Container(file);
		} catch (IOException e) {
			return;
		}
		Movie movie = container.getMovie();
		if (!movie.containsMetaData()) {
			return;
		}
		MetaData meta = movie.getMetaData();

		if (meta.get(MetaData.Field.TITLE) != null) {
			title = meta.get(MetaData.Field.TITLE);
		}
		if (meta.get(MetaData.Field.ARTIST) != null) {
			addArtist(meta.get(MetaData.Field.ARTIST));
		}
		if (meta.get(MetaData.Field.ALBUM) != null) {
			album = meta.get(MetaData.Field.ALBUM);
		}
		if (meta.get(MetaData.Field.GENRE) != null) {
			addGenre(meta.get(MetaData.Field.GENRE));
		}
		if (meta.get(MetaData.Field.TRACK_NUMBER) != null) {
			trackNumber = meta.get(MetaData.Field.TRACK_NUMBER);
		}
		if (meta.get(MetaData.Field.LYRICS) != null) {
			lyrics = meta.get(MetaData.Field.LYRICS);
		}

		Date date = meta.get(MetaData.Field.RELEASE_DATE);
		if (date != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Only the year of the release date is kept.
			year = calendar.get(Calendar.YEAR);
		}

		List<Artwork> artworks = meta.get(MetaData.Field.COVER_ARTWORKS);
		if (artworks != null && artworks.size() > 0) {
			hasEmbeddedCover = true;
			if (readBinary) {
				// Only the first artwork is kept as the picture.
				setPicture(artworks.get(0).getData());
			}
		}
		readDiscNumber(container);
		success = true;
	}

	/**
	 * JAAD reads the data of the disk box as one number; the disc is its second 16-bit value.
	 */
	private void readDiscNumber(MP4Container container)
	{
		Box box = null;
		for (Box b : container.getBoxes()) {
			if (b.getType() == BoxTypes.MOVIE_BOX) {
				box = b;
			}
		}
		// Descends from the movie box through the user data, meta, item list and disk number boxes
		// to the metadata box. A missing level leaves box null, and the remaining steps are
		// skipped.
		for (long type : new long[] { BoxTypes.USER_DATA_BOX, BoxTypes.META_BOX, BoxTypes.ITUNES_META_LIST_BOX,
				BoxTypes.DISK_NUMBER_BOX, BoxTypes.ITUNES_METADATA_BOX }) {
			if (box != null) {
				box = box.getChild(type);
			}
		}
		if (box != null) {
			// Byte 3 is the low byte of the second 16-bit value, so data 0,0,0,2,0,3 gives disc 2.
			discNumber = ((ITunesMetadataBox) box).getData()[3];
		}
	}
}
