/*
 * Decodes an ALAC stream through the AlacUtils context. The stream's sample count, depth, channel
 * count and rate set the song duration and the output format. Unpacked int blocks are then turned
 * into bytes by convertSamples and written, until unpacking yields nothing or running is cleared.
 */
package dk.cyvatec.JavaTunes.player;

import com.beatofthedrum.alacdecoder.AlacContext;
import com.beatofthedrum.alacdecoder.AlacUtils;

public class AlacPlayer extends DecoderThread {
	@Override
	public void decode()  {
		AlacContext context = AlacUtils.AlacOpenFileInput(input);

		int length = AlacUtils.AlacGetNumSamples(context);
		int bitdepth = AlacUtils.AlacGetBitsPerSample(context);
		int channels = AlacUtils.AlacGetNumChannels(context);
		int rate = AlacUtils.AlacGetSampleRate (context);

		// Whole seconds by integer division, e.g. 441000 samples at 44100 Hz give 10.
		song.durationSeconds = length/rate;
		
		setFormat(channels, rate, bitdepth, true, false);

		int [] sampleBuffer = new int[73728];
		byte [] outBuffer = new byte[65536];

		
		int newSamples;
		int samples = 0;
		
		// From here bitdepth holds bytes per sample, the value convertSamples switches on.
		bitdepth = AlacUtils.AlacGetBytesPerSample(context);

		while(true) {
			newSamples = AlacUtils.AlacUnpackSamples(context, sampleBuffer);
			samples += newSamples;
			
			if(newSamples > 0) {
				outBuffer = convertSamples(bitdepth, sampleBuffer, newSamples);
				writeSamples(outBuffer, newSamples);
			}

			if(newSamples == 0)
				break;

			if(!running)
				return;
		}
	}

	/**
	 * Case 2 splits each int into its low then high byte and counts samples down by two per int,
	 * so samples is a byte count there; e.g. 0x1234 becomes 0x34, 0x12. A depth outside 1 to 3
	 * returns the new buffer all zeros.
	 */
	public static byte [] convertSamples(int bitdepth, int [] sampleBuffer, int samples) {
		int input = 0;
		int output = 0;
		byte [] consumeBuffer = new byte[65536]; // only used to temporary consume a frame, since it needs to be written to the sound driver.

		switch(bitdepth) {
			case 1:

				while(samples > 0) {
					consumeBuffer[output] = (byte)((sampleBuffer[output] + 128) & 0xFF); /* convert to unsigned */
					output++;
					samples--;
				}

				break;

			case 2:

				while(samples > 0) {
					int currentInt = sampleBuffer[input];
					consumeBuffer[output] = (byte)currentInt;
					output++;

					consumeBuffer[output] = (byte)(currentInt >>> 0x08);
					output++;

					samples -= 2;
					input++;
				}

				break;
				
			case 3:

				while(samples > 0) {
					int currentInt = sampleBuffer[input];

					consumeBuffer[output] = (byte)currentInt;

					output++;
					input++;
					samples--;
				}

				break;

			default:
				break;
		}
		
		return consumeBuffer;
	}
	
}
