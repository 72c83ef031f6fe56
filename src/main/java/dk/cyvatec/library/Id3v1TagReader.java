/*
 * Reads the fixed ID3v1 block that buf.readId3v1 places in buf.buffer. After the "TAG" marker come
 * 30-byte title, artist and album fields at offsets 3, 33 and 63, a 4-byte year at 93, the track
 * byte at 126 and the genre byte at 127.
 */
package dk.cyvatec.library;

import dk.cyvatec.JavaTunes.Settings;

import java.io.UnsupportedEncodingException;

public class Id3v1TagReader extends TagReader 
{
	private byte genreId;
	/**
	 * Both settings are read once, when the reader is constructed.
	 */
	boolean fixEncoding = Settings.getBooleanSetting(Settings.fixErrorInTextEncodingKey);

	String charset = Settings.getSetting(Settings.id3v1DefaultCharsetKey);
	
	@Override
	protected void parse(FileBuffer buf, byte[] data) throws UnsupportedEncodingException
	{
		buf.readId3v1();
		
		byte[] buffer = buf.buffer;
		
		if (buffer[0] != 'T' || buffer[1] != 'A' || buffer[2] != 'G') {
			return;
		}

		// An empty charset setting uses the platform default encoding.
		if (charset.length() == 0) {
			title = new String(buffer, 3, 30).trim();
			addArtist(new String(buffer, 33, 30).trim());
			album = new String(buffer, 63, 30).trim();
			setYear(new String(buffer, 93, 4));
		} else {
			title = new String(buffer, 3, 30, charset).trim();
			addArtist(new String(buffer, 33, 30, charset).trim());
			album = new String(buffer, 63, 30, charset).trim();
			setYear(new String(buffer, 93, 4, charset));
		}

		// The track byte is signed, so values above 127 come out negative.
		setTrackNumber(("" + buffer[126]).trim());

		genreId = buffer[127];

		if (fixEncoding) {
			title = EncodingFixer.fix(title);
			album = EncodingFixer.fix(album);
		}

		// Negative genre bytes, meaning raw values 128–255, add no genre.
		if (genreId >= 0 && genreId < Genres.names.length) {
			addGenre(Genres.names[genreId]);
		}

		success = true;
	}

}
