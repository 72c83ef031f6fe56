package decoder;

import ffmpeg.FfmpegPipe;

/**
 * Stand-in for the WavPack decoder library's context (decoder.DecoderContext, not served by Maven
 * Central): the ffmpeg decoding of one file.
 */
public class DecoderContext {
	FfmpegPipe pipe;
}
