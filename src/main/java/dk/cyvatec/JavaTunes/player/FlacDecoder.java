package dk.cyvatec.JavaTunes.player;

import org.jflac.FLACDecoder;
import org.jflac.PCMProcessor;
import org.jflac.frame.Frame;
import org.jflac.metadata.StreamInfo;
import org.jflac.util.ByteData;

import java.io.IOException;

public class FlacDecoder extends DecoderThread implements PCMProcessor{
	private int bitdepth;

	private void updateStreamInfo(StreamInfo streamInfo) {
		int sampleRate = streamInfo.getSampleRate();
		long lengthInSamples = streamInfo.getTotalSamples();
		song.bitDepth = streamInfo.getBitsPerSample();
		// Integer division drops the fraction of a second. A sample rate of 0 throws
		// ArithmeticException.
		song.durationSeconds = (int)(lengthInSamples/sampleRate);
	}
	
	@Override
	public void decode() throws IOException {
			FLACDecoder stream = new FLACDecoder(input);
			stream.addPCMProcessor(this);
			stream.readMetadata();
			StreamInfo streamInfo = stream.getStreamInfo();
			updateStreamInfo(streamInfo);
			updateBitrate();

			/* decode all frames. */
			ByteData pcm = null;
			while(running) {
				// readNextFrame skips bad frames and gives null at the end of the stream.
				Frame frame = stream.readNextFrame();
				if(frame == null)
					break;
				pcm = stream.decodeFrame(frame, pcm);
				processPCM(pcm);
			}
	}

	@Override
	public void processStreamInfo(StreamInfo streamInfo) {
		bitdepth = streamInfo.getBitsPerSample();
		// 24-bit data is declared as 16-bit because processPCM converts each block before writing.
		int adjustedBitDepth = (bitdepth == 24 ? 16 : bitdepth); // 24 bit samples are converted to 16 bit before output
		int channels = streamInfo.getChannels();
		int rate = streamInfo.getSampleRate();
		setFormat(channels, rate, adjustedBitDepth, true, false);
	}

	/**
	 * Converts 24-bit samples to 16-bit in place and returns the new byte count, e.g. 6144 ->
	 * 4096. In-place writing works because count never passes i.
	 */
	public int convert24To16(byte samples[], int length) {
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
	public void processPCM(ByteData samples) {
		byte [] sampleData = samples.getData();
		int validCount = samples.getLen();		

		if(bitdepth == 24) // convert to 16 bit
			validCount = convert24To16(sampleData, validCount);
		
		writeSamples(sampleData, validCount);
	}
}
