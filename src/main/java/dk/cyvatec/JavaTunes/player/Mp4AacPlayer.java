/*
 * Decodes the first AAC track of an MP4 container. Remote songs are streamed from the buffered
 * input; local songs are opened as a file, which the finally block closes. Duration comes from the
 * container and the output format from the first decoded frame, and each frame's bitrate is added
 * under lock for updateAverageBitrate.
 */
package dk.cyvatec.JavaTunes.player;

import dk.cyvatec.JavaTunes.AppFiles;
import net.sourceforge.jaad.aac.Decoder;
import net.sourceforge.jaad.aac.SampleBuffer;
import net.sourceforge.jaad.mp4.MP4Container;
import net.sourceforge.jaad.mp4.api.AudioTrack;
import net.sourceforge.jaad.mp4.api.Movie;

import java.io.RandomAccessFile;
import java.util.List;

public class Mp4AacPlayer extends DecoderThread {

	@Override
	public void decode() {
		RandomAccessFile file = null;
		try {
			// A local file is read with random access, so its index may stand after the audio.
			MP4Container parser;
			if(song.isRemote())
				parser = new MP4Container(input);
			else
				parser = new MP4Container(file = new RandomAccessFile(song.path, "r"));
	
			Movie movie = parser.getMovie();
	
			List audios = movie.getTracks(AudioTrack.AudioCodec.AAC);
			
			if(audios.isEmpty())
				throw new Exception("movie does not contain any AAC track");
	
			AudioTrack audio = (AudioTrack) audios.get(0); 
	
			SampleBuffer frame = new SampleBuffer();
			// Little-endian output, matching the false bigEndian passed to setFormat below.
			frame.setBigEndian(false);
			
			song.durationSeconds = (int) movie.getDuration();
			// Runs after the duration is set, since updateBitrate divides by it.
			updateBitrate();
			
			Decoder decoder = new Decoder(audio.getDecoderSpecificInfo());
			
			boolean initial = true;
	
			// The loop ends when hasMoreFrames() returns false or when running is cleared.
			while(audio.hasMoreFrames()) {
				decoder.decodeFrame(audio.readNextFrame().getData(), frame);
				synchronized (lock) {
					blockCount ++;
					bitrateSum += frame.getBitrate();
				}
	
				if(initial) {
					initial = false;
					setFormat(frame.getChannels(), frame.getSampleRate(), frame.getBitsPerSample(), true, false);	
				}
	
				if(!running)
					return;
	
				byte [] buff = frame.getData();
				writeSamples(buff, buff.length);	
			}
		}
		catch(Throwable e) {
			// Rethrows the original throwable even though decode declares no checked exceptions.
			throw sneakyThrow(e);
		}
		finally {
			AppFiles.close(file);
		}
	}
	
	/**
	 * The cast to T is unchecked and erased, so any throwable passes through as itself.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
	    throw (T) t;
	}
}
