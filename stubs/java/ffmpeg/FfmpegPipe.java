package ffmpeg;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

/**
 * Stand-in helper, not a library: the ALAC and WavPack decoder stand-ins hand their decoding to
 * Debian's ffmpeg through this. The stream is copied to a temporary file, ffprobe reads its
 * format, and ffmpeg writes the samples as 32-bit big-endian values.
 */
public class FfmpegPipe {
	public int sampleRate;
	public int channels;
	public int bitsPerSample;
	public long samples;
	private File file;
	private DataInputStream pcm;

	public FfmpegPipe(InputStream input) throws IOException {
		file = File.createTempFile("javatunes", ".audio");
		file.deleteOnExit();
		Files.copy(input, file.toPath(), StandardCopyOption.REPLACE_EXISTING);

		Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries",
				"stream=sample_rate,channels,bits_per_raw_sample,duration_ts", "-of", "default=nw=1", file.getPath())
				.start();
		Properties info = new Properties();
		info.load(probe.getInputStream());
		sampleRate = Integer.parseInt(info.getProperty("sample_rate"));
		channels = Integer.parseInt(info.getProperty("channels"));
		bitsPerSample = Integer.parseInt(info.getProperty("bits_per_raw_sample"));
		samples = Long.parseLong(info.getProperty("duration_ts"));

		Process decode = new ProcessBuilder("ffmpeg", "-v", "error", "-i", file.getPath(), "-f", "s32be", "-")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		pcm = new DataInputStream(new BufferedInputStream(decode.getInputStream()));
	}

	/**
	 * The next sample at bitsPerSample bits; EOFException at the end.
	 */
	public int readSample() throws IOException {
		try {
			return pcm.readInt() >> (32 - bitsPerSample);
		} catch (EOFException e) {
			pcm.close();
			file.delete();
			throw e;
		}
	}
}
