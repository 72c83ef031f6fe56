/*
 * Decodes FLAC through jflac, acting as its PCMProcessor. The decoder hands stream info and each
 * decoded frame's PCM back to this class, which opens the output and feeds writeOutput. 24-bit
 * streams are reduced in place to 16-bit before writing, so the output is opened at 16 bits for
 * them.
 */
package dk.cyvatec.JavaTunes.playback;

import dk.cyvatec.JavaTunes.PlaybackEvents;
import dk.cyvatec.util.Logger;
import org.kc7bfi.jflac.FLACDecoder;
import org.kc7bfi.jflac.FrameDecodeException;
import org.kc7bfi.jflac.PCMProcessor;
import org.kc7bfi.jflac.metadata.StreamInfo;
import org.kc7bfi.jflac.util.ByteData;

import java.io.EOFException;
import java.io.IOException;

public class FlacPlayer extends DecoderThread implements PCMProcessor {
	private int bitDepth;

	private void applyHeader(StreamInfo streamInfo) {
		int sampleRate = streamInfo.getSampleRate();
		long numSamples = streamInfo.getTotalSamples();
		song.bitsPerSample = streamInfo.getBitsPerSample();
		song.lengthSeconds = (int)(numSamples / sampleRate);
	}

	@Override
	public void decode() throws IOException {	
		FLACDecoder dec = new FLACDecoder(input);
		dec.addPCMProcessor(this);
		dec.readMetadata();
		applyHeader(dec.getStreamInfo());
		updateSongInfo();

		// Bad frames are logged and skipped. The loop ends at end of stream or when decoding is
		// stopped.
		while (running) {
			try {
				// The sync search can reach the end of the stream too.
				dec.findFrameSync();
				dec.readFrame();
				dec.callPCMProcessors(dec.frame);
			} catch (EOFException e) {
				// end of stream, done playing
				PlaybackEvents.onSongEnded();
				return;
			} catch (FrameDecodeException ex) {
				Logger.info("Bad frame: " + ex);
			}
		}
	}

	@Override
	public void processStreamInfo(StreamInfo info) {
		bitDepth = info.getBitsPerSample();
		int bits = bitDepth == 24 ? 16 : bitDepth; 
		setFormat(info.getChannels(), info.getSampleRate(), bits, true, false);
	}

	/**
	 * Packs little-endian 24-bit samples into 16-bit in the same array and returns the new byte
	 * count, two thirds of n. Dividing by 256 keeps the top 16 bits: bytes 0x10, 0x34, 0x12 give
	 * 0x123410, then 0x1234, written as 0x34, 0x12. Writing never overtakes reading, since d moves
	 * two bytes for every three read.
	 */
	public int convert24To16(byte data[], int n) {
		// convert 24 bit samples to 16 bit, at the cost of dropping dynamic range
		int d = 0;
		for (int i = 0; i < n; i+=3) {
			int val = (data[i] & 0xFF) | ((data[i + 1] & 0xFF) << 8) | ((data[i + 2] & 0xFF) << 16); 
			val = (int)(val / 256.0);
			data[d] = (byte)(val & 0xFF);
			data[d + 1] = (byte)((val >> 8) & 0xFF);
			d += 2;
		}
		return d;
	}

	@Override
	public void processPCM(ByteData samples) {
		byte data[] = samples.getData();
		int size = samples.getLen();
		// bitDepth is set in processStreamInfo before any PCM arrives.
		if (bitDepth == 24) {
			size = convert24To16(data, size);
		}
		writeOutput(data, size);
	}

	@Override
	public String getBitrateText() {
		return null;
	}
}
