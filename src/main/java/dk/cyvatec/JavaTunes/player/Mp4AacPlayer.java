package dk.cyvatec.JavaTunes.player;

import a.a.a.a.f_2;
import a.a.a.c.a.c_2;
import a.a.a.c.a.d_2;
import a.a.a.c.a.l;
import a.a.a.c.a_2;

import java.util.List;

public class Mp4AacPlayer extends DecoderThread {

	@Override
	public void decode() {
		try {
			a_2 parser = new a_2(input);
	
			l movie = parser.a();
	
			// When several AAC tracks exist, only the first one is played.
			List audios = movie.a(d_2.AAC);
			
			if(audios.isEmpty())
				throw new Exception("movie does not contain any AAC track");
	
			c_2 audio = (c_2) audios.get(0); 
	
			f_2 frame = new f_2();
			frame.a(false);
			
			// This must be set before updateBitrate(), which skips the update while the duration
			// is 0.
			song.durationSeconds = (int) movie.a();
			updateBitrate();
			
			a.a.a.a.c_2 decoder = new a.a.a.a.c_2(audio.c());
			
			boolean initial = true;
	
			// The loop ends when audio.d() returns false or when running is cleared.
			while(audio.d()) {
				decoder.a(audio.e().c(), frame);
				synchronized (lock) {
					blockCount ++;
					elapsedTime += frame.e();
				}
	
				if(initial) {
					initial = false;
					// Unlike AacAdtsPlayer, the output is opened as little-endian.
					setFormat(frame.c(), frame.b(), frame.d(), true, false);	
				}
	
				if(!running)
					return;
	
				byte [] buff = frame.a();
				writeSamples(buff, buff.length);	
			}
		}
		catch(Throwable e) {
			// Checked exceptions are rethrown unchanged instead of being wrapped. run() still
			// catches them as Exception.
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * T is inferred as RuntimeException at the call site, so the compiler allows throwing a
	 * checked type. The erased cast does not alter the throwable. The return type lets callers
	 * write "throw sneakyThrow(e)".
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
	    throw (T) t;
	}
}
