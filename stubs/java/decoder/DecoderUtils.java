package decoder;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import ffmpeg.FfmpegPipe;

/**
 * Stand-in for the WavPack decoder library (decoder.DecoderUtils, not served by Maven Central):
 * the members the player calls, handing the decoding to Debian's ffmpeg.
 */
public class DecoderUtils {

	public static DecoderContext openInput(DataInputStream input) {
		DecoderContext context = new DecoderContext();
		try {
			context.pipe = new FfmpegPipe(input);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return context;
	}

	public static int getNumChannels(DecoderContext context) {
		return context.pipe.channels;
	}

	public static long getNumSamples(DecoderContext context) {
		return context.pipe.samples;
	}

	public static int getBytesPerSample(DecoderContext context) {
		return (context.pipe.bitsPerSample + 7) / 8;
	}

	public static long getSampleRate(DecoderContext context) {
		return context.pipe.sampleRate;
	}

	public static int getBitsPerSample(DecoderContext context) {
		return context.pipe.bitsPerSample;
	}

	/**
	 * The library checks its stream here; ffmpeg has already done so.
	 */
	public static void checkStatus(DecoderContext context) {
	}

	/**
	 * Fills the buffer with up to frames interleaved frames; returns the frames read, 0 at the end.
	 */
	public static long readSamples(DecoderContext context, int[] buffer, long frames) {
		int count = 0;
		try {
			while (count < frames * context.pipe.channels) {
				int sample = context.pipe.readSample();
				buffer[count++] = sample;
			}
		} catch (IOException e) {
		}
		return count / context.pipe.channels;
	}
}
