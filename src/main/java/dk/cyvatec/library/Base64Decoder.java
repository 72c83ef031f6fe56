/*
 * Decodes standard Base64 text (letters, digits, '+' and '/', with '=' padding) into bytes. A
 * static initializer builds the 64-character alphabet and a 128-entry reverse table.
 * decode(String) forwards to decode(char[]), which checks the length, strips the padding and turns
 * each group of four characters into up to three bytes.
 */
package dk.cyvatec.library;

public class Base64Decoder
{
	private static char[] ALPHABET = new char[64];
	private static byte[] DECODE_TABLE;

	static
	{
		int idx = 0;
		for (char ch = 'A'; ch <= 'Z'; ch++)
			ALPHABET[idx++] = ch;
		for (char ch = 'a'; ch <= 'z'; ch++)
			ALPHABET[idx++] = ch;
		for (char ch = '0'; ch <= '9'; ch++)
			ALPHABET[idx++] = ch;
		ALPHABET[idx++] = '+';
		ALPHABET[idx++] = '/';

		// Entries default to -1, so any ASCII character outside the alphabet is detected as
		// illegal.
		DECODE_TABLE = new byte[128];
		for (int i = 0; i < DECODE_TABLE.length; i++)
			DECODE_TABLE[i] = -1;
		for (int i = 0; i < 64; i++)
			DECODE_TABLE[ALPHABET[i]] = (byte) i;
	}

	public static byte[] decode(String base64String)
	{
		return decode(base64String.toCharArray());
	}

	public static byte[] decode(char[] base64Chars)
	{
		int base64Length = base64Chars.length;
		if (base64Length % 4 != 0)
		{
			throw new IllegalArgumentException(
					"Length of Base64 encoded input string is not a multiple of 4.");
		}
		// Removing the padding gives the count of real characters, from which the output size is
		// derived.
		while (base64Length > 0 && base64Chars[base64Length - 1] == '=')
		{
			base64Length--;
		}

		// Example: "TWE=" has 3 real characters, so 3*3/4 = 2 bytes.
		int resultLength = (base64Length * 3) / 4;
		byte[] result = new byte[resultLength];
		int resultIndex = 0;
		int base64Index = 0;
		while (base64Index < base64Length)
		{
			char ch1 = base64Chars[base64Index++];
			char ch2 = base64Chars[base64Index++];
			// Positions past the stripped end become 'A', which decodes to 0 and adds only zero
			// bits.
			char ch3 = base64Index < base64Length ? base64Chars[base64Index++]
					: 'A';
			char ch4 = base64Index < base64Length ? base64Chars[base64Index++]
					: 'A';

			// Characters above 127 would index past the 128-entry table.
			if ((ch1 > 127) || (ch2 > 127) || (ch3 > 127) || (ch4 > 127))
			{
				throw new IllegalArgumentException(
						"Illegal character in Base64 encoded data.");
			}

			byte byte1 = DECODE_TABLE[ch1];
			byte byte2 = DECODE_TABLE[ch2];
			byte byte3 = DECODE_TABLE[ch3];
			byte byte4 = DECODE_TABLE[ch4];

			if (byte1 < 0 || byte2 < 0 || byte3 < 0 || byte4 < 0)
			{
				throw new IllegalArgumentException(
						"Illegal character in Base64 encoded data.");
			}

			int out1 = (byte1 << 2) | (byte2 >>> 4);
			int out2 = ((byte2 & 0xF) << 4) | (byte3 >>> 2);
			int out3 = ((byte3 & 3) << 6) | byte4;

			result[resultIndex++] = (byte) out1;
			// These checks stop the bytes that come only from padding from being written.
			if (resultIndex < resultLength)
			{
				result[resultIndex++] = (byte) out2;
			}
			if (resultIndex < resultLength)
			{
				result[resultIndex++] = (byte) out3;
			}
		}

		return result;
	}

}
