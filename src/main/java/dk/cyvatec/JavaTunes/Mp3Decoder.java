/*
 * Decodes a FLAC stream from the inherited input with jflac and writes the PCM to the player
 * output. decode reads the metadata to fill the track's bit depth, duration and a bitrate label,
 * then loops over frames while running is set, and the decoder hands each frame's samples back
 * through processPCM. processStreamInfo records the source bit depth and sets the output format,
 * and processPCM narrows 24-bit samples to 16 bits before writing. run drives decode and closes
 * the input however it ends.
 */
package dk.cyvatec.JavaTunes;

import dk.cyvatec.util.Log;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

import org.kc7bfi.jflac.FLACDecoder;
import org.kc7bfi.jflac.FrameDecodeException;
import org.kc7bfi.jflac.PCMProcessor;
import org.kc7bfi.jflac.metadata.StreamInfo;
import org.kc7bfi.jflac.util.ByteData;

public class Mp3Decoder extends PlayerThread implements PCMProcessor {
	private int bitDepth;
	
	private void setStreamInfo(StreamInfo streamInfo) {
		int sampleRate = streamInfo.getSampleRate();
		long length = streamInfo.getTotalSamples();
		track.bitDepth = streamInfo.getBitsPerSample();
		// Integer division gives whole seconds, e.g. 2,646,000 samples at 44,100 Hz give 60.
		track.duration = (int)(length / sampleRate);
	}

	public void decode() throws IOException {
		FLACDecoder decoder = new FLACDecoder(input);
		decoder.addPCMProcessor(this);
		decoder.readMetadata();
		setStreamInfo(decoder.getStreamInfo());
		if (!track.isUrlLocation() && track.duration > 0) {
			File f = new File(track.location);
			// Average rate from file size: 5,000,000 bytes over 200 s gives 25,000 bytes/s, times
			// 8 over 1000, so "200 kbps"; the division by duration truncates before the
			// multiplication.
			track.streamTitle = (f.length() / track.duration * 8 / 1000) + " kbps";
		}
		while (running) {
			try {
				// The sync search can reach the end of the stream too.
				decoder.findFrameSync();
				decoder.readFrame();
				decoder.callPCMProcessors(decoder.frame);
			} catch (EOFException e) {
				MainWindow.onEndOfStream();
				break;
			} catch (FrameDecodeException e1) {
				Log.debug("Bad frame: " + e1);
				continue;
			}
		}
	}

	public void processStreamInfo(StreamInfo streamInfo) {
		bitDepth = streamInfo.getBitsPerSample();
		// 24-bit sources are announced as 16-bit output because processPCM narrows their samples
		// before writing.
		int bits = bitDepth == 24 ? 16 : bitDepth;
		configureFormat(streamInfo.getChannels(), streamInfo.getSampleRate(), bits, true);
	}
	
	// converts 24 bit samples in place to 16 bit, returns the new length
	public int to16Bit(byte[] buffer, int length) {
		int input = 0;
		int output = 0;
		// Expects length to be a multiple of 3; the write index never passes the read index, so
		// writing in place never overwrites bytes still to be read.
		while (input < length) {
			int v1 = buffer[input] & 0xFF;
			int v2 = buffer[input + 1] & 0xFF;
			int v3 = v1 | (v2 << 8) | ((buffer[input + 2] & 0xFF) << 16);
			
			// Dividing the unsigned value by 256 drops the low byte: bytes 0x12 0x34 0x56 form
			// 0x563412, which becomes 0x5634, stored as 0x34 0x56.
			int v = (int)(v3 / 256.0);
			buffer[output] = (byte) (v & 0xFF);
			buffer[output+1] = (byte) ((v >> 8) & 0xFF);
			input+=3;
			output+=2;
		}
		return output;
	}
	
	public void processPCM(ByteData pcm) {
		byte[] buffer = pcm.getData();
		int length = pcm.getLen();
		// Relies on bitDepth having been set in processStreamInfo; six 24-bit bytes shrink to
		// four.
		if (bitDepth == 24) {
			length = to16Bit(buffer, length);
		}
		write(buffer, length);
	}
	
	@Override
	public void run() {
		try {
			decode();
		} catch (Exception exn) {
			Log.debug("e:" + exn);
		} finally {
			// Runs whether decode returns at end of stream, stops because running was cleared, or
			// throws.
			AppFiles.close(input);
		}
	}

	@Override
	public String getSourceName() {
		return null;
	}

}
