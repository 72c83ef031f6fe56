/*
 * Decodes the first AAC track of an MP4 container frame by frame and writes the PCM through
 * DecoderThread. The output is opened from the first decoded frame, because channels, rate and
 * sample size are known only once the decoder has run. Each frame's bitrate is summed under the
 * lock so that getBitrateText, which may run on another thread, can report an average.
 */
package dk.cyvatec.JavaTunes.playback;

import dk.cyvatec.JavaTunes.PlaybackEvents;
import dk.cyvatec.util.Logger;
import lombok.SneakyThrows;
import net.sourceforge.jaad.aac.Decoder;
import net.sourceforge.jaad.aac.SampleBuffer;
import net.sourceforge.jaad.mp4.MP4Container;
import net.sourceforge.jaad.mp4.api.AudioTrack;
import net.sourceforge.jaad.mp4.api.Frame;
import net.sourceforge.jaad.mp4.api.Movie;

import java.util.List;

public class AacPlayer extends DecoderThread {
	private Object lock = new Object();
	private int frameCount;
	private double totalBits;

	@Override
	@SneakyThrows
	public void decode() {
		Logger.info("AacPlayer.decode()");
		boolean started = false;
		Movie f = new MP4Container(input).getMovie();
		List tl = f.getTracks(AudioTrack.AudioCodec.AAC);
		if (tl.isEmpty()) {
			throw new Exception("movie does not contain any AAC track");
		}
		AudioTrack t = (AudioTrack)tl.get(0);
		SampleBuffer frm = new SampleBuffer();
		frm.setBigEndian(false);
		// Length must be set before updateSongInfo, which divides the file size by it.
		song.lengthSeconds = (int)f.getDuration();
		updateSongInfo();
		Decoder coder = new Decoder(t.getDecoderSpecificInfo());
		while (t.hasMoreFrames()) {
			Frame chunk = t.readNextFrame();

			coder.decodeFrame(chunk.getData(), frm);
			synchronized(lock) {
				frameCount++;
				totalBits += frm.getBitrate();
			}
			if (!started) {
				setFormat(frm.getChannels(), frm.getSampleRate(), frm.getBitsPerSample(), true, false);
				started = true;
			}
			if (!running) return;
			byte data[] = frm.getData();
			writeOutput(data, data.length);
		}
		PlaybackEvents.onSongEnded();
	}

	@Override
	public String getBitrateText() {
		synchronized(lock) {
			if (frameCount == 0) {
				return null;
			}
			// Gives the average since the last call, which then resets the sums: frames at 128000,
			// 130000 and 132000 bps give 390000 / 3 / 1000 = 130.
			int bitrate = (int)totalBits / frameCount / 1000; // bps to kbps
			totalBits = 0;
			frameCount = 0;
			return song.bitrate + " kbps (" + bitrate + " kbps)";
		}
	}
}
