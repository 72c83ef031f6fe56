package dk.cyvatec.JavaTunes.model;

import java.io.IOException;
import java.io.RandomAccessFile;

import dk.cyvatec.util.StringUtil;

/**
 * The audio formats the player decodes. toString() stays the constant name, which songs.xml
 * stores; name is the text shown to the user.
 */
public enum AudioFormat {
	mp3("MP3"), vorbis("Ogg Vorbis"), flac("FLAC"), wavpack("WavPack"), aac("AAC"), mp4codec("MP4"),
	aacadts("AAC (ADTS)"), alac("Apple Lossless"), unknown("Unknown");

	public final String name;

	private AudioFormat(String name) {
		this.name = name;
	}

	public static boolean isAudioFile(String path) {
		return forExtension(path) != unknown;
	}

	/**
	 * The format of a file or URL. An .m4a or .mp4 file is read to tell ALAC from AAC.
	 */
	public static AudioFormat forPath(String path) {
		AudioFormat format = forExtension(path);
		if (format == aac && !Song.isUrl(path) && "alac".equals(readSampleEntry(path)))
			return alac;
		return format;
	}

	private static AudioFormat forExtension(String path) {
		if (StringUtil.endsWithIgnoreCase(path, ".mp3"))
			return mp3;
		else if (StringUtil.endsWithIgnoreCase(path, ".ogg"))
			return vorbis;
		else if (StringUtil.endsWithIgnoreCase(path, ".flac") || StringUtil.endsWithIgnoreCase(path, ".fla"))
			return flac;
		else if (StringUtil.endsWithIgnoreCase(path, ".wv"))
			return wavpack;
		else if (StringUtil.endsWithIgnoreCase(path, ".aac"))
			return aacadts;
		else if (StringUtil.endsWithIgnoreCase(path, ".m4a") || StringUtil.endsWithIgnoreCase(path, ".mp4"))
			return aac;
		return unknown;
	}

	/**
	 * Walks the MP4 boxes moov/trak/mdia/minf/stbl/stsd down to the type of the first sample
	 * entry, e.g. "mp4a" or "alac". Null when the file has none.
	 */
	private static String readSampleEntry(String path) {
		String[] boxPath = { "moov", "trak", "mdia", "minf", "stbl", "stsd" };
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			long pos = 0, end = file.length();
			int depth = 0;
			while (pos + 8 <= end) {
				file.seek(pos);
				long size = file.readInt() & 0xFFFFFFFFL;
				String type = readType(file);
				if (size == 1)
					size = file.readLong();
				else if (size == 0)
					size = end - pos;
				if (size < 8)
					return null;
				if (type.equals(boxPath[depth])) {
					if (depth == boxPath.length - 1) {
						// Version, flags and entry count, then the first entry's size and type.
						file.seek(pos + 16 + 4);
						return readType(file);
					}
					depth++;
					end = pos + size;
					pos += 8;
				} else {
					pos += size;
				}
			}
		} catch (IOException e) {
		}
		return null;
	}

	private static String readType(RandomAccessFile file) throws IOException {
		byte[] type = new byte[4];
		file.readFully(type);
		return new String(type, "ISO-8859-1");
	}
}
