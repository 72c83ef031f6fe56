package com.beatofthedrum.alacdecoder;

import ffmpeg.FfmpegPipe;

/**
 * Stand-in for the ALAC decoder library's context (com.beatofthedrum.alacdecoder, not served by
 * Maven Central): the ffmpeg decoding of one file.
 */
public class AlacContext {
	FfmpegPipe pipe;
}
