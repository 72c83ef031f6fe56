package dk.cyvatec.JavaTunes.player;

import a.a.a.a.c_2;
import a.a.a.a.f_2;
import a.a.a.b.a_2;

/* Support for adts format aac */
public class AacAdtsPlayer extends DecoderThread {

	@Override
	public void decode() {
		
		// The first frame is read before the loop. Its return value is passed to the decoder
		// constructor, so this call must come before any frame is read.
		a_2 aacDataSource = new a_2(input);

		c_2 decoder = new c_2(aacDataSource.a());
		
		f_2 frame = new f_2();
		// The output format is taken from the first decoded frame only. Later frames are written
		// as if they match it.
		boolean initial = true;
		
		// There is no end-of-stream test. The loop ends only when running is cleared or a call
		// inside it throws.
		while(true) {
			decoder.a(aacDataSource.b(), frame);
			// These counters are read and reset by updateAverageTime() under the same lock.
			synchronized (lock) {
				blockCount ++;
				elapsedTime += frame.e();
			}

			if(initial) {
				initial = false;
				// This player opens the output as big-endian. Mp4AacPlayer passes little-endian.
				setFormat(frame.c(), frame.b(), frame.d(), true, true);	
			}

			// The stop check comes after setFormat, so a stop during the first frame still opens
			// the output once.
			if(!running)
				return;
			
			byte [] buff = frame.a();
			writeSamples(buff, buff.length);	
		}
	}
}
