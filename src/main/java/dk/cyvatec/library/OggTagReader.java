package dk.cyvatec.library;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads the Vorbis comments of Ogg files: the second packet of the stream. FlacTagReader uses the
 * same comment helpers.
 */
public class OggTagReader extends TagReader
{
	@Override
	protected void parse(FileBuffer buf, byte[] data) throws UnsupportedEncodingException
	{
		byte[] buffer = buf.buffer;
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		int packetIndex = 0;
		int pos = 0;

		// Each page: "OggS", a 27-byte header ending with the segment count, the segment sizes,
		// then the data. A segment shorter than 255 bytes ends a packet.
		while (packetIndex < 2 && buf.readUpTo(pos + 27) >= pos + 27
				&& buffer[pos] == 'O' && buffer[pos + 1] == 'g' && buffer[pos + 2] == 'g' && buffer[pos + 3] == 'S') {
			int segments = buffer[pos + 26] & 0xff;
			int dataPos = pos + 27 + segments;
			buf.readUpTo(dataPos);
			int pageLength = 0;
			for (int i = 0; i < segments; i++) {
				pageLength += buffer[pos + 27 + i] & 0xff;
			}
			buf.readUpTo(dataPos + pageLength);

			for (int i = 0; i < segments && packetIndex < 2; i++) {
				int size = buffer[pos + 27 + i] & 0xff;
				if (packetIndex == 1) {
					packet.write(buffer, dataPos, size);
				}
				dataPos += size;
				if (size < 255) {
					packetIndex++;
				}
			}
			pos += 27 + segments + pageLength;
		}

		// Packet type 3, "vorbis", the vendor string, then the comment count and the comments.
		byte[] comments = packet.toByteArray();
		if (comments.length < 11 || comments[0] != 3) {
			return;
		}
		pos = 7;
		pos += 4 + readInt32(comments, pos);
		int count = readInt32(comments, pos);
		pos += 4;

		for (int i = 0; i < count; i++) {
			int length = readInt32(comments, pos);
			pos += 4;
			if (parseComment(readBinary, comments, readFieldName(comments, pos), pos, length)) {
				success = true;
			}
			pos += length;
		}
	}

	static long unsigned(int value)
	{
		return value & 0xffffffffL;
	}

	/**
	 * Big-endian, as FLAC block lengths are.
	 */
	int readInt24(byte[] data, int pos)
	{
		return (data[pos] & 0xff) << 16 | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff);
	}

	/**
	 * Little-endian, as Vorbis comment lengths are.
	 */
	int readInt32(byte[] data, int pos)
	{
		return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16
				| (data[pos + 3] & 0xff) << 24;
	}

	/**
	 * The field name of the comment at pos: the text before its '='.
	 */
	String readFieldName(byte[] data, int pos)
	{
		int end = pos;
		while (end < data.length && data[end] != '=') {
			end++;
		}
		return new String(data, pos, end - pos, StandardCharsets.US_ASCII);
	}

	/**
	 * comment is the field name of the len bytes "NAME=value" at pos. True when the field is one
	 * that is kept.
	 */
	boolean parseComment(boolean readBinary, byte[] buf, String comment, int pos, int len)
			throws UnsupportedEncodingException
	{
		int start = pos + comment.length() + 1;
		String value = new String(buf, start, pos + len - start, "UTF-8");
		String name = comment.toUpperCase();

		if (name.equals("TITLE")) {
			title = value;
		} else if (name.equals("ARTIST")) {
			addArtist(value);
		} else if (name.equals("ALBUM")) {
			album = value;
		} else if (name.equals("DATE") || name.equals("YEAR")) {
			setYear(value);
		} else if (name.equals("TRACKNUMBER")) {
			setTrackNumber(value);
		} else if (name.equals("DISCNUMBER")) {
			setDiscNumber(value);
		} else if (name.equals("GENRE")) {
			addGenre(value);
		} else if (name.equals("REPLAYGAIN_TRACK_GAIN")) {
			setGain(value, false);
		} else if (name.equals("REPLAYGAIN_ALBUM_GAIN")) {
			setGain(value, true);
		} else if (name.equals("LYRICS")) {
			lyrics = value;
		} else if (name.equals("METADATA_BLOCK_PICTURE")) {
			hasEmbeddedCover = true;
			if (readBinary) {
				setPicture(Base64.decode(value));
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Takes a FLAC picture block (type, MIME type, description, size and colours, then the image)
	 * and keeps the image.
	 */
	@Override
	public void setPicture(byte[] block)
	{
		ByteBuffer data = ByteBuffer.wrap(block);
		int pos = 4;
		pos += 4 + data.getInt(pos);
		pos += 4 + data.getInt(pos);
		pos += 16;
		int length = data.getInt(pos);
		super.setPicture(Arrays.copyOfRange(block, pos + 4, pos + 4 + length));
	}
}
