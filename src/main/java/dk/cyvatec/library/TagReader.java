package dk.cyvatec.library;

import dk.cyvatec.JavaTunes.model.SongData;
import dk.cyvatec.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * The tags of one file, filled by a subclass's parse. One instance serves many files, so readTags
 * clears the fields first. This base class takes artist and title from name alone.
 */
public class TagReader extends SongData
{
	public String name = "";
	public String lyrics = "";
	// The picture bytes, when readBinary was asked for
	public byte[] picture;
	public boolean readBinary, success;

	public boolean readTags(FileBuffer buf, boolean readBinary)
	{
		reset();
		lyrics = "";
		picture = null;
		success = false;
		this.readBinary = readBinary;

		try {
			parse(buf, null);
		} catch (Exception e) {
			Log.logException(e);
		}
		return success;
	}

	/**
	 * data is null for files; readers then work on buf.buffer.
	 */
	protected void parse(FileBuffer buf, byte[] data) throws UnsupportedEncodingException
	{
		String[] parts = FilenameTagReader.splitArtistTitle(name);
		addArtist(parts[0]);
		title = parts[1];
	}

	public void setYear(String s)
	{
		year = leadingNumber(s);
	}

	/**
	 * "3/12" gives track 3.
	 */
	public void setTrackNumber(String s)
	{
		trackNumber = leadingNumber(s);
	}

	public void setDiscNumber(String s)
	{
		discNumber = leadingNumber(s);
	}

	/**
	 * "-6.50 dB" gives -6.5; text that is no number leaves the gain unset.
	 */
	protected void setGain(String s, boolean album)
	{
		try {
			double gain = Double.parseDouble(s.replace("dB", "").trim());
			if (album) {
				albumGain = gain;
			} else {
				trackGain = gain;
			}
		} catch (NumberFormatException e) {
		}
	}

	public void setPicture(byte[] data)
	{
		picture = data;
	}

	private static int leadingNumber(String s)
	{
		s = s.trim();
		int end = 0;
		while (end < s.length() && Character.isDigit(s.charAt(end))) {
			end++;
		}
		return end == 0 ? 0 : Integer.parseInt(s.substring(0, end));
	}

	@Override
	public boolean matches(String query, boolean matchAlbum)
	{
		return false;
	}
}
