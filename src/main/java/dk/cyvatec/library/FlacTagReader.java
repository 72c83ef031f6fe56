/*
 * Reads the Vorbis comments and the embedded picture of FLAC data. parse checks the "fLaC" marker
 * and resets the block positions. scanBlocks then walks the metadata block headers, recording the
 * offset and length of the comment block (type 4) and the picture block (type 6). parse then
 * passes each comment entry to parseComment and, when binary data is wanted, copies the picture
 * bytes. Before each region is read, buf.readUpTo is called with that region's end.
 */
package dk.cyvatec.library;

import java.io.UnsupportedEncodingException;

public class FlacTagReader extends OggTagReader
{
	private int commentOffset;
	private int commentLength;
	private int pictureOffset;
	private int pictureLength;

	private void scanBlocks(byte[] data, FileBuffer buf)
	{
		buf.readUpTo(8);
		
		if (data.length < 8) {
			return;
		}
		
		// The first block header sits right after the 4-byte marker. Its high bit flags the last
		// block, its low 7 bits give the type, and a 24-bit length follows.
		int offset = 4;
		byte metaHeader = data[offset++];
		
		int length = (int) unsigned(readInt24(data, offset));
	
		offset += 3;
		// The first block's body is skipped without checking its type.
		offset += length;
		
		// Read meta headers until we hit the last block
		while((metaHeader & 0x80) != 0x80 && offset <= data.length - 4) {
			buf.readUpTo(offset + 1 + 3);

			metaHeader = data[offset++];

			byte metaType = (byte) (metaHeader & 0x7f);
			
			boolean isPicture = (metaType == 6);
			boolean isComment = (metaType == 4);
			
			length = (int) unsigned(readInt24(data, offset));
			offset += 3;

			if (isComment) {
				commentOffset = offset;
				commentLength = length;
			}
			
			if (isPicture) {
				pictureOffset = offset;
				pictureLength = length;
			}

			offset += length;
			
			// Optimized for stopping when we found information
			if (commentLength > 0 && pictureLength > 0) {
				break;
			}
		}
	}

	@Override
	public void parse(FileBuffer buf, byte[] data) throws UnsupportedEncodingException
	{
		byte[] buffer;
		
		// A null data array means the bytes come from the buffer's own array.
		if(data == null) {
			buffer = buf.buffer;
		}
		else {
			buffer = data;
		}

		if (buffer[0] != 'f' || buffer[1] != 'L'
				|| buffer[2] != 'a' || buffer[3] != 'C') {
			return;
		}
		
		// Reset the block positions of the previous file
		pictureLength = 0;
		commentLength = 0;
		pictureOffset = 0;
		commentOffset = 0;

		scanBlocks(buffer, buf);
		
		if(commentLength > 0) {
			buf.readUpTo(commentOffset + commentLength);
			int pos = commentOffset;

			int vendorLength = -1;
			// The comment block starts with a 32-bit vendor length. The vendor string is skipped
			// before the 32-bit comment count.
			if (pos <= buffer.length - 4) {
				vendorLength = (int) unsigned(readInt32(buffer, pos));
				pos += 4;
			}

			int commentCount = 0;
			// The count is read only if 4 bytes remain after the vendor string; otherwise no
			// comments are parsed.
			if (vendorLength >= 0 && vendorLength <= buffer.length - pos - 4) {
				pos += vendorLength;

				commentCount = (int) unsigned(readInt32(buffer, pos));
				pos += 4;
			}

			for (int i = 0; i < commentCount; i++) {
				if (pos > buffer.length - 4) {
					break;
				}

				buf.readUpTo(pos + 4);

				int commentLen = (int) unsigned(readInt32(buffer, pos));
				pos += 4;

				// A negative or overrunning entry length ends the loop, keeping whatever comments
				// were parsed earlier.
				if (commentLen < 0 || commentLen > buffer.length - pos) {
					break;
				}

				String comment = readFieldName(buffer, pos);

				// Mark the read as successful when a comment was recognized
				if (parseComment(readBinary, buffer, comment, pos, commentLen)) {
					success = true;
				}
				pos += commentLen;
			}
		}

		// Read picture as well
		if(pictureLength > 0) {
			// Only copy the picture data when binary data is requested
			if (readBinary && pictureOffset >= 0
					&& pictureLength <= buffer.length - pictureOffset) {
				buf.readUpTo(pictureOffset + pictureLength);
				byte[] pictureData = new byte[pictureLength];
				System.arraycopy(buffer, pictureOffset, pictureData, 0, pictureLength);
				setPicture(pictureData);
			}
			// The cover is flagged even when its bytes are not copied.
			hasEmbeddedCover = true;
		}

	}
}
