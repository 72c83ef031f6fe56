package com.beatofthedrum.alacdecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import ffmpeg.FfmpegPipe;

/**
 * Stand-in for the ALAC decoder library (com.beatofthedrum.alacdecoder, not served by Maven
 * Central): the members the player calls, handing the decoding to Debian's ffmpeg.
 */
public class AlacUtils {

	public static AlacContext AlacOpenFileInput(InputStream input) {
		AlacContext context = new AlacContext();
		try {
			context.pipe = new FfmpegPipe(input);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return context;
	}

	public static int AlacGetNumSamples(AlacContext context) {
		return (int) context.pipe.samples;
	}

	public static int AlacGetBitsPerSample(AlacContext context) {
		return context.pipe.bitsPerSample;
	}

	public static int AlacGetNumChannels(AlacContext context) {
		return context.pipe.channels;
	}

	public static int AlacGetSampleRate(AlacContext context) {
		return context.pipe.sampleRate;
	}

	public static int AlacGetBytesPerSample(AlacContext context) {
		return (context.pipe.bitsPerSample + 7) / 8;
	}

	/**
	 * Unpacks one ALAC frame (4096 samples a channel) and returns its size in bytes, 0 at the end.
	 * As in the library, a 3-byte sample is given as its 3 bytes, low byte first, one a cell;
	 * other sizes give one sample a cell.
	 */
	public static int AlacUnpackSamples(AlacContext context, int[] buffer) {
		int bytesPerSample = AlacGetBytesPerSample(context);
		int samples = 0;
		int count = 0;
		try {
			while (samples < 4096 * context.pipe.channels) {
				int sample = context.pipe.readSample();
				samples++;
				if (bytesPerSample == 3) {
					buffer[count++] = sample;
					buffer[count++] = sample >> 8;
					buffer[count++] = sample >> 16;
				} else {
					buffer[count++] = sample;
				}
			}
		} catch (IOException e) {
		}
		return samples * bytesPerSample;
	}
}
