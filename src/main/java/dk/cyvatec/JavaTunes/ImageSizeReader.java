/*
 * Reads the pixel width and height from the header bytes of a GIF, JPEG or PNG image. read checks
 * each signature in turn, which leaves pos just after it, and then reads the size fields. Other
 * data leaves width and height unchanged.
 */
package dk.cyvatec.JavaTunes;

public class ImageSizeReader {
	int width;
	int height;
	byte[] data;
	int pos;

	private void skip(int n) {
		pos += n;
	}

	private int readInt() {
		return (readByte() << 24 | readByte() << 16 | readByte() << 8 | readByte());
	}

	/**
	 * This read is little-endian, as GIF stores its sizes; readUnsignedShort is the big-endian
	 * form used for JPEG.
	 */
	private int readShort() {
		return (readByte() | readByte() << 8);
	}

	private int readUnsignedShort() {
		return (readByte() << 8 | readByte());
	}

	private int readByte() {
		int result = 0xFF & data[pos];
		pos++;
		return result;
	}

	private boolean isGif() {
		pos = 0;
		// GIF87a or GIF89a.
		if (readByte() == 'G' && readByte() == 'I' && readByte() == 'F'
				&& readByte() == '8') {
			return true;
		}
		return false;
	}

	private boolean isJpeg() {
		pos = 0;
		if (readByte() == 0xFF && readByte() == 0xD8) {
			return true;
		}
		return false;
	}

	private boolean isPng() {
		pos = 0;
		// PNG signature
		if (readByte() == 137 && readByte() == 80
				&& readByte() == 78 && readByte() == 71
				&& readByte() == 13 && readByte() == 10
				&& readByte() == 26 && readByte() == 10) {
			return true;
		}
		return false;
	}

	public void read(byte[] data) {
		this.data = data;

		if (isGif()) {
			skip(2);
			width = readShort();
			height = readShort();
		} else if (isJpeg()) {
			while (true) {
				int marker = readByte();
				int code = readByte();
				if (marker == 0xFF && (0xC0 <= code && code <= 0xC3)) {
					break;
				}
				// A segment length counts its own two bytes, so two are taken off before the body
				// is skipped.
				int size = readUnsignedShort() - 2;
				skip(size);
			}
			// Skips the frame's length and precision byte to reach the height and then the width.
			skip(3);
			height = readUnsignedShort();
			width = readUnsignedShort();
		} else if (isPng()) {
			// Skips the IHDR chunk's length and type fields.
			skip(8);
			// IHDR.
			width = readInt();
			height = readInt();
		}
	}
}
