/*
 * Decodes an ALAC file through the alacdecoder utilities and opens the output with the stream's
 * own format. It then unpacks samples, converts them to bytes and writes them until the decoder
 * returns none.
 */
package dk.cyvatec.JavaTunes.playback;

import com.beatofthedrum.alacdecoder.AlacContext;
import com.beatofthedrum.alacdecoder.AlacUtils;
import dk.cyvatec.JavaTunes.PlaybackEvents;

public class AlacPlayer extends DecoderThread {

	@Override
	public void decode() {
		AlacContext md = AlacUtils.AlacOpenFileInput(input);
		int samples = AlacUtils.AlacGetNumSamples(md);
		int sampleRate = AlacUtils.AlacGetSampleRate(md);
		int channels = AlacUtils.AlacGetNumChannels(md);
		int bitsPerSample = AlacUtils.AlacGetBitsPerSample(md);
		// Whole seconds only: 13,230,000 samples at 44100 Hz give 300.
		song.lengthSeconds = samples / sampleRate;

		setFormat(channels, sampleRate, bitsPerSample, true, false);
		int size = 65536 + 8192; 
		byte output[] = new byte[65536];
		int total = 0;
		int data[] = new int[size];
		int bits = AlacUtils.AlacGetBytesPerSample(md);

		while (true) {
			int n = 0;
			n = AlacUtils.AlacUnpackSamples(md, data);
			total += n;
			if (n > 0) {
				byte[] pcmBytes = toPcmBytes(bits, data, n);
				writeOutput(pcmBytes, n);
			}
			// A count of zero marks the end of the stream, and only that path reports the song as
			// ended.
			if (n == 0) break;
			if (!running) return;
		}
		PlaybackEvents.onSongEnded();
	}

	/**
	 * Packs samples into bytes by sample width. One-byte samples are offset by 128 into unsigned
	 * form, so -5 becomes 123. Two-byte samples are split low byte first. Three-byte entries keep
	 * only their low byte. Any other width returns the new buffer unfilled.
	 */
	public static byte[] toPcmBytes(int bits, int data[], int nbytes) {
		byte pcmBytes[] = new byte[65536];
		int sIdx = 0;
		int oIdx = 0;
		while (nbytes > 0) {
			switch (bits) {
			case 1:
				pcmBytes[oIdx] = (byte)(128 + (data[sIdx]) & 0xFF);
				sIdx++;
				oIdx++;
				nbytes--;
				break;
			case 3:
				pcmBytes[oIdx++] = (byte)data[sIdx++];
				nbytes--;
				break;
			case 2:
				int inv = data[sIdx++];
				pcmBytes[oIdx++] = (byte)inv;
				pcmBytes[oIdx++] = (byte)(inv >>> 8);
				nbytes -= 2;
				break;
			default:
				return pcmBytes;
			}
		}
		return pcmBytes;
	}

	@Override
	public String getBitrateText() {
		return null;
	}
}
