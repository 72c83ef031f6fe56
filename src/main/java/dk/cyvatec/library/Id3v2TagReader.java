package dk.cyvatec.library;

import dk.cyvatec.JavaTunes.Settings;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an ID3v2.2, 2.3 or 2.4 tag at the start of a file.
 */
public class Id3v2TagReader extends TagReader
{
	private static final Pattern genreNumber = Pattern.compile("\\(?(\\d+)\\)?");

	boolean fixEncoding = Settings.getBooleanSetting(Settings.fixErrorInTextEncodingKey);

	// Used for text in encoding 0, which ID3v2 means as ISO-8859-1
	String charset = Settings.getSetting(Settings.id3v2DefaultCharsetKey);

	@Override
	protected void parse(FileBuffer buf, byte[] data) throws UnsupportedEncodingException
	{
		byte[] buffer = buf.buffer;

		if (buffer[0] != 'I' || buffer[1] != 'D' || buffer[2] != '3') {
			return;
		}

		int version = buffer[3];
		// The tag may be larger than the preloaded head, and is cut at the buffer size.
		int end = 10 + syncSafe(buffer, 6);
		end = Math.min(end, buf.readUpTo(end));
		int pos = 10;

		if ((buffer[5] & 0x40) != 0) {
			// Skip the extended header
			pos += version == 4 ? syncSafe(buffer, 10) : 4 + readInt32(buffer, 10);
		}

		// Version 2 has 3-letter frame ids and 3-byte sizes; version 4 has sync-safe sizes.
		int idLength = version == 2 ? 3 : 4;
		int headerLength = version == 2 ? 6 : 10;

		while (pos + headerLength < end && buffer[pos] != 0) {
			String id = new String(buffer, pos, idLength, "ISO-8859-1");
			int size;
			if (version == 2) {
				size = readInt32(buffer, pos + 2) & 0xffffff;
			} else if (version == 4) {
				size = syncSafe(buffer, pos + 4);
			} else {
				size = readInt32(buffer, pos + 4);
			}
			pos += headerLength;

			if (size < 1 || pos + size > end) {
				break;
			}
			if (parseFrame(id, buffer, pos, pos + size)) {
				success = true;
			}
			pos += size;
		}
	}

	private boolean parseFrame(String id, byte[] data, int pos, int end) throws UnsupportedEncodingException
	{
		int encoding = data[pos];

		if (id.equals("APIC") || id.equals("PIC")) {
			hasEmbeddedCover = true;
			if (readBinary) {
				// MIME type (or a 3-letter format in version 2), picture type, description, image
				int p = id.equals("PIC") ? pos + 4 : textEnd(data, pos + 1, end, 0) + 1;
				p = textEnd(data, p + 1, end, encoding) + (isUtf16(encoding) ? 2 : 1);
				setPicture(Arrays.copyOfRange(data, p, end));
			}
			return true;
		}

		if (id.equals("USLT") || id.equals("ULT")) {
			// A 3-letter language and a description come before the text.
			String text = text(data, pos + 4, end, encoding);
			lyrics = text.substring(text.indexOf('\0') + 1);
			return true;
		}

		// Text frames: version 4 separates several values with a null.
		String[] values = text(data, pos + 1, end, encoding).split("\0");
		if (values.length == 0) {
			return false;
		}

		if (id.equals("TIT2") || id.equals("TT2")) {
			title = values[0];
		} else if (id.equals("TPE1") || id.equals("TP1")) {
			for (String value : values) {
				addArtist(value);
			}
		} else if (id.equals("TALB") || id.equals("TAL")) {
			album = values[0];
		} else if (id.equals("TYER") || id.equals("TYE") || id.equals("TDRC")) {
			setYear(values[0]);
		} else if (id.equals("TRCK") || id.equals("TRK")) {
			setTrackNumber(values[0]);
		} else if (id.equals("TPOS") || id.equals("TPA")) {
			setDiscNumber(values[0]);
		} else if (id.equals("TCON") || id.equals("TCO")) {
			for (String value : values) {
				addGenre(genreName(value));
			}
		} else if ((id.equals("TXXX") || id.equals("TXX")) && values.length > 1
				&& values[0].equalsIgnoreCase("REPLAYGAIN_TRACK_GAIN")) {
			setGain(values[1], false);
		} else if ((id.equals("TXXX") || id.equals("TXX")) && values.length > 1
				&& values[0].equalsIgnoreCase("REPLAYGAIN_ALBUM_GAIN")) {
			setGain(values[1], true);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Encodings: 0 ISO-8859-1 (read in the charset setting), 1 UTF-16 with byte order mark,
	 * 2 UTF-16BE, 3 UTF-8.
	 */
	private String text(byte[] data, int pos, int end, int encoding) throws UnsupportedEncodingException
	{
		if (encoding == 1) {
			// Each value has its own byte order mark; the first is read, the others removed.
			return new String(data, pos, end - pos, "UTF-16").replace("\uFEFF", "");
		} else if (encoding == 2) {
			return new String(data, pos, end - pos, "UTF-16BE");
		} else if (encoding == 3) {
			return new String(data, pos, end - pos, "UTF-8");
		}

		String text;
		// An empty charset means the platform default charset is used.
		if (charset.length() == 0) {
			text = new String(data, pos, end - pos);
		} else {
			text = new String(data, pos, end - pos, charset);
		}
		return fixEncoding ? EncodingFixer.fix(text) : text;
	}

	/**
	 * Where the null that ends the text at pos lies, or end.
	 */
	private static int textEnd(byte[] data, int pos, int end, int encoding)
	{
		int step = isUtf16(encoding) ? 2 : 1;
		while (pos + step <= end && (data[pos] != 0 || data[pos + step - 1] != 0)) {
			pos += step;
		}
		return Math.min(pos, end);
	}

	private static boolean isUtf16(int encoding)
	{
		return encoding == 1 || encoding == 2;
	}

	/**
	 * "(17)" and "17" give "Rock"; other text stays.
	 */
	private static String genreName(String s)
	{
		Matcher m = genreNumber.matcher(s);
		if (m.matches() && Integer.parseInt(m.group(1)) < Genres.names.length) {
			return Genres.names[Integer.parseInt(m.group(1))];
		}
		return s;
	}

	private static int readInt32(byte[] data, int pos)
	{
		return (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8
				| (data[pos + 3] & 0xff);
	}

	/**
	 * Four bytes of 7 bits each.
	 */
	private static int syncSafe(byte[] data, int pos)
	{
		return (data[pos] & 0x7f) << 21 | (data[pos + 1] & 0x7f) << 14 | (data[pos + 2] & 0x7f) << 7
				| (data[pos + 3] & 0x7f);
	}
}
