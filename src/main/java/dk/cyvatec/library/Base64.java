/*
 * Decodes standard Base64 text into bytes, using A–Z, a–z, 0–9, '+' and '/' with '=' padding;
 * there is no encoder. A static initializer fills the 64-character alphabet and a 128-entry
 * reverse table once. decodeChars then walks the input four characters at a time, turning each
 * group into up to three bytes.
 */
package dk.cyvatec.library;

public class Base64 {

	static private char[] alphabet = new char[64];
	static private byte[] decodeTable = null;
	static {

		int i = 0;
		for (char c = 'A'; c <= 'Z'; c++) alphabet[i++] = c;
		for (char c = 'a'; c <= 'z'; c++) alphabet[i++] = c;
		for (char c = '0'; c <= '9'; c++) alphabet[i++] = c;
		alphabet[i++] = '+';
		alphabet[i++] = '/';

		// Entries left at 0xFF read back as -1 when the byte is widened to int, which is how
		// decodeChars detects characters outside the alphabet.
		decodeTable = new byte[128];
		for (int j = 0; j < decodeTable.length; j++)
			decodeTable[j] = (byte) 0xFF;
		for (int j = 0; j < 64; j++)
			decodeTable[alphabet[j]] = (byte) j;
	}

	public static byte[] decode(String s) {
		return decodeChars(s.toCharArray());
	}

	public static byte[] decodeChars(char[] chars) {
		int sLen = chars.length;
		if (sLen % 4 != 0)
			throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");

		// Trailing '=' padding is dropped before sizing, so "QQ==" gives sLen 2 and oLen (2*3)/4 =
		// 1 byte.
		while (sLen > 0 && chars[sLen - 1] == '=')
			sLen--;

		int oLen = (sLen * 3) / 4;
		byte[] out = new byte[oLen];

		int sIx = 0, oIx = 0;
		while (sIx < sLen) {

			int i0 = chars[sIx++];
			int i1 = chars[sIx++];
			// Missing characters of a short last group count as 'A' (value 0), so they add no
			// bits; the oIx < oLen checks below keep their zero bytes out of the result.
			int i2 = sIx < sLen ? chars[sIx++] : 'A';
			int i3 = sIx < sLen ? chars[sIx++] : 'A';

			// This is checked before indexing so that a char above 127 cannot run past the
			// 128-entry table.
			if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127)
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");

			int b0 = decodeTable[i0];
			int b1 = decodeTable[i1];
			int b2 = decodeTable[i2];
			int b3 = decodeTable[i3];

			if (b0 < 0 ||
			    b1 < 0 ||
			    b2 < 0 ||
			    b3 < 0)
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");

			// Six bits from each of four characters regroup into three bytes; for example "TWFu"
			// has values 19, 22, 5 and 46 and yields bytes 77, 97 and 110.
			int o0 = (b0 <<2) | (b1 >>> 4);
			int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
			int o2 = ((b2 & 3) << 6) | b3;
			out[oIx++] = (byte) o0;
			if (oIx < oLen)
				out[oIx++] = (byte) o1;
			if (oIx < oLen)
				out[oIx++] = (byte) o2;
		}

		return out;
	}
}
