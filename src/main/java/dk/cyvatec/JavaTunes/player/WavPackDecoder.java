/*
 * Decodes a WavPack stream for the DecoderThread base class. It reads the stream's channel count,
 * length, sample size and rate, then sets the song's duration and bit depth and the output format.
 * It then loops, reading sample blocks, converting them with toPcmBytes and passing them to
 * writeSamples until a read returns nothing or running turns false. The buffers are static, so all
 * instances share them.
 */
package dk.cyvatec.JavaTunes.player;

import java.io.DataInputStream;
import java.io.IOException;

import decoder.DecoderContext;
import decoder.DecoderUtils;

public class WavPackDecoder extends DecoderThread {

	static int BUFFER_SAMPLES = 256;
	static int pcmSamples[] = new int[BUFFER_SAMPLES];
	static byte pcmBytes[] = new byte[4 * BUFFER_SAMPLES];

	@Override
	public void decode() throws IOException {
		try {
			int bytes_per_sample;
			long total_samples;
			long total_bytes = 0;
			int bits_per_sample;

			DecoderContext data = DecoderUtils.openInput(new DataInputStream(input));

			int channels = DecoderUtils.getNumChannels(data);
			total_samples = DecoderUtils.getNumSamples(data);

			bytes_per_sample = DecoderUtils.getBytesPerSample(data);
			// Duration below truncates: 441000 samples at 44100 Hz gives 10 seconds; a zero rate
			// throws and surfaces as an IOException.
			long sampleRate = DecoderUtils.getSampleRate(data);
			bits_per_sample = DecoderUtils.getBitsPerSample(data);
			DecoderUtils.checkStatus(data);

			// seconds
			song.durationSeconds = (int) (total_samples / sampleRate);
			updateBitrate();

			// output is at most 16 bits per sample; 8-bit output is unsigned
			song.bitDepth = bits_per_sample;
			// 24- or 32-bit output becomes 16, 12-bit becomes 16, and only 8-bit output is
			// unsigned, matching toPcmBytes.
			boolean signed = true;
			if (bits_per_sample > 16)
				bits_per_sample = 16;
			if (bits_per_sample == 12)
				bits_per_sample = 16;
			if ((bits_per_sample == 8))
				signed = false;

			boolean readSuccess = true;
			long samplesRead;

			setFormat(channels, (int) sampleRate, bits_per_sample, signed, false);

			while (true) {
				// stopped: leave without signalling the end of the track
				if (!this.running)
					return;
				// Requests BUFFER_SAMPLES / channels frames, 128 for stereo, so interleaved
				// samples fit pcmSamples; the count returned is per channel.
				samplesRead = DecoderUtils.readSamples(data, pcmSamples, BUFFER_SAMPLES / channels);
				total_bytes += samplesRead;
				if (samplesRead > 0) {
					samplesRead *= channels;
					pcmBytes = toPcmBytes(bytes_per_sample, pcmSamples, samplesRead);
					// Samples wider than two bytes were scaled to 16 bits, so each takes two
					// output bytes.
					int bytesPerSampleTmp = bytes_per_sample > 2 ? 2 : bytes_per_sample;

					writeSamples(pcmBytes, (int) samplesRead * bytesPerSampleTmp);
				}

				// A zero read is the end of the stream and ends decoding normally.
				readSuccess = (samplesRead != 0);

				if (!readSuccess) {
					break;
				}
			}
		} catch (Exception e) {
			// run() logs it and reports the track as failed
			throw new IOException(e);
		}
	}

	/*
	 * Converts decoded samples to PCM bytes: 8-bit samples become one unsigned byte,
	 * wider samples are scaled to 16 bits and written little-endian.
	 */
	static byte[] toPcmBytes(int bytesPerSample, int[] in, long numSamples) {

		int i_out = 0;
		int i_in = 0;

		// A fresh 1024-byte array each call, enough for 256 samples at two bytes.
		byte[] out = new byte[4 * BUFFER_SAMPLES];

		switch (bytesPerSample) {

			case 1:
				// Adding 128 shifts signed to unsigned: -128 becomes 0, 127 becomes 255; one index
				// serves input and output.
				for (; (numSamples--) > 0; i_out++)
					out[i_out] = (byte) (0xff & (in[i_out] + 128));
				break;

			case 2:
				// Low byte first: 0x1234 writes 0x34 then 0x12.
				for (; (numSamples--) > 0; i_in++) {
					int sample = in[i_in];
					out[i_out++] = (byte) (sample);
					out[i_out++] = (byte) (sample >>> 8);
				}
				break;

			case 3:

				// Drops the lowest 8 bits: 0x123456 becomes 0x1234.
				double d8 = 1.0 / 256;
				for (; (numSamples--) > 0; i_in++) {
					int sample = (int) (d8 * in[i_in]);
					out[i_out++] = (byte) (sample);
					out[i_out++] = (byte) (sample >>> 8);

				}
				break;

			case 4:
				// Keeps the top 16 of 32 bits.
				double d32 = 1.0 / 65536;
				for (; (numSamples--) > 0; i_in++) {
					int sample = (int) (d32 * in[i_in]);
					out[i_out++] = (byte) (sample);
					out[i_out++] = (byte) (sample >>> 8);
				}
				break;
		}

		return out;
	}
}
