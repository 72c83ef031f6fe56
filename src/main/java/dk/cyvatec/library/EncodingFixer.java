package dk.cyvatec.library;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

/**
 * Mends UTF-8 text that was read as ISO-8859-1, e.g. "BlÃ¥" gives "Blå". Text that is not such
 * a misreading comes back as it was.
 */
public class EncodingFixer
{
	public static String fix(String s)
	{
		if (!StandardCharsets.ISO_8859_1.newEncoder().canEncode(s)) {
			return s;
		}
		try {
			byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return s;
		}
	}
}
