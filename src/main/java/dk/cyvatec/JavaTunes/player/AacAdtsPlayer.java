package dk.cyvatec.JavaTunes.player;

import net.sourceforge.jaad.aac.Decoder;
import net.sourceforge.jaad.aac.SampleBuffer;
import net.sourceforge.jaad.adts.ADTSDemultiplexer;

import java.io.EOFException;
import java.io.IOException;

/* Support for adts format aac */
public class AacAdtsPlayer extends DecoderThread {

	@Override
	public void decode() throws IOException {
		
		// The first frame is read before the loop. Its return value is passed to the decoder
		// constructor, so this call must come before any frame is read.
		ADTSDemultiplexer aacDataSource = new ADTSDemultiplexer(input);

		Decoder decoder = new Decoder(aacDataSource.getDecoderSpecificInfo());
		
		SampleBuffer frame = new SampleBuffer();
		// The output format is taken from the first decoded frame only. Later frames are written
		// as if they match it.
		boolean initial = true;
		
		// The loop ends when running is cleared, at the end of the stream, or when a call inside it
		// throws.
		while(true) {
			try {
				decoder.decodeFrame(aacDataSource.readNextFrame(), frame);
			}
			catch(EOFException e) {
				return;
			}
			// These counters are read and reset by updateAverageBitrate() under the same lock.
			synchronized (lock) {
				blockCount ++;
				bitrateSum += frame.getBitrate();
			}

			if(initial) {
				initial = false;
				// This player opens the output as big-endian. Mp4AacPlayer passes little-endian.
				setFormat(frame.getChannels(), frame.getSampleRate(), frame.getBitsPerSample(), true, true);	
			}

			// The stop check comes after setFormat, so a stop during the first frame still opens
			// the output once.
			if(!running)
				return;
			
			byte [] buff = frame.getData();
			writeSamples(buff, buff.length);	
		}
	}
}
