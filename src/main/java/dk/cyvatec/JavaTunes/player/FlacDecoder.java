package dk.cyvatec.JavaTunes.player;

import b.a.a.c.j;
import b.a.a.c_2;
import b.a.a.d.b_2;
import b.a.a.e_2;
import b.a.a.i;
import dk.cyvatec.util.Log;

import java.io.EOFException;
import java.io.IOException;

public class FlacDecoder extends DecoderThread implements i{
	private int bitdepth;

	private void updateStreamInfo(j streamInfo) {
		int sampleRate = streamInfo.e();
		long lengthInSamples = streamInfo.d();
		song.bitDepth = streamInfo.f();
		// Integer division drops the fraction of a second. A sample rate of 0 throws
		// ArithmeticException.
		int length = (int)(lengthInSamples/sampleRate);
		song.durationSeconds = length;
	}
	
	@Override
	public void decode() throws IOException {
			c_2 stream = new c_2(input);
			stream.a(this);
			stream.b();
			j streamInfo = stream.a();
			updateStreamInfo(streamInfo);
			updateBitrate();

			/* decode all frames. */
			while(running) {
				stream.d();
				try {
					stream.e();
					stream.a(stream.a);
				} 
				catch (EOFException e) {
					break;
				} 
				catch (e_2 e) {
					Log.log("Bad frame: " + e);
				}
			}
	}

	@Override
	public void a(j streamInfo) {
		bitdepth = streamInfo.f();
		// 24-bit data is declared as 16-bit because a(b_2) converts each block before writing.
		int adjustedBitDepth = (bitdepth == 24 ? 16 : bitdepth); // 24 bit samples are converted to 16 bit before output
		int channels = streamInfo.g();
		int rate = streamInfo.e();
		setFormat(channels, rate, adjustedBitDepth, true, false);
	}

	/**
	 * Converts 24-bit samples to 16-bit in place and returns the new byte count, e.g. 6144 ->
	 * 4096. In-place writing works because count never passes i.
	 */
	public int applyGain(byte samples[], int length) {
		int sample24bit;
		int count = 0;
		for(int i = 0; i < length; i+=3) {
			sample24bit = (samples[i] & 0xFF) | (samples[i+1] & 0xFF) << 8 | (samples[i+2] & 0xFF) << 16;

			// Convert to 16 bit - no dither..
			sample24bit /= 256d;

			samples[count++] = (byte)(sample24bit & 0xFF);
			samples[count++] = (byte)((sample24bit >> 8) & 0xFF);
		}

		// length must be a multiple of 3. A partial trailing sample reads past the data.
		return count;
	}
	
	@Override
	public void a(b_2 samples) {
		byte [] sampleData = samples.a();
		int validCount = samples.b();		

		if(bitdepth == 24) // convert to 16 bit
			validCount = applyGain(sampleData, validCount);
		
		writeSamples(sampleData, validCount);
	}
}
