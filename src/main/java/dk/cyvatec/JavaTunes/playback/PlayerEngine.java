/*
 * A single shared engine turns a song into a running decoder thread, plus a karaoke graphics
 * player when one applies. play stops the previous decoder, opens the song stream, picks a
 * DecoderThread subclass by codec, passes it the volume as gain and starts it. Position, seek,
 * pause and volume calls are forwarded to whichever decoder is current. It starts with a
 * SilentPlayer, so these calls work before the first song.
 */
package dk.cyvatec.JavaTunes.playback;

import dk.cyvatec.JavaTunes.Files;
import dk.cyvatec.JavaTunes.Settings;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.util.Logger;
import karaoke.cdg.player.CdgPlayer;

import java.io.InputStream;

public class PlayerEngine implements PlaybackControl {

	public volatile boolean paused = false;
	public volatile boolean playing = false;
	private volatile Song currentSong;
	private volatile DecoderThread decoder = new SilentPlayer();

	private static final PlayerEngine INSTANCE = new PlayerEngine();
	private volatile CdgPlayer karaokePlayer;
	private volatile int volume;

	public static PlayerEngine getInstance() {
		return INSTANCE;
	}

	private PlayerEngine() {
		setVolume(Settings.getInt(Settings.VOLUME));
	}

	/**
	 * Returns the current decoder thread
	 */
	public Thread getThread() {
		return decoder;
	}

	public synchronized boolean play(Song song, boolean stopOutput, boolean gain) {
		// Remote songs skip the file check.
		if (!song.isRemote() && !Files.exists(song.path)) {
			Logger.info("File not found");
			return false;
		}
		song.prepare();
		// Non-blocking stop, so the old decoder thread may still be ending while the new one
		// starts.
		stop(stopOutput, false);
		return openDecoder(song, gain);
	}

	public boolean isKaraoke() {
		if (karaokePlayer != null) {
			return true;
		}
		return false;
	}

	private void stopKaraoke() {
		if (karaokePlayer != null) {
			karaokePlayer.close();
		}
		karaokePlayer = null;
	}

	private void startKaraoke(Song song) {
		try {
			// The graphics file sits next to the audio file with a .cdg extension. If that file is
			// missing nothing starts, and any failure is logged without stopping the audio.
			String cdgPath = Files.stripExtension(song.path) + ".cdg";
			if (Files.exists(cdgPath)) {
				Logger.info("Karaoke start");
				int delay = Settings.getInt(Settings.KARAOKE_DELAY);
				karaokePlayer = CdgPlayer.getInstance();
				karaokePlayer.cdgFile = cdgPath;
				karaokePlayer.control = this;
				karaokePlayer.start(delay);
			}
		}
		catch (Exception e) {
			Logger.error(e);
		}
	}

	// playback position in milliseconds
	@Override
	public int getPosition() {
		return decoder.getPosition();
	}

	public void updateDisplay() {
		if (currentSong == null) {
			return;
		}
		String str = decoder.getBitrateText();
		if (str != null) {
			currentSong.bitrateText = str;
		}
		else if (currentSong.bitrate > 0) {
			currentSong.bitrateText = currentSong.bitrate + " kbps";
		}
		currentSong.seconds = decoder.getPosition() / 1000;
	}

	public synchronized void stop(boolean stopOutput, boolean block) {
		stopKaraoke();
		decoder.stopDecoding(stopOutput);
		if (block) {
			// Polls every 10 ms until the decoder's run has closed its input and set finished.
			while (!decoder.finished) {
				Files.sleep(10);
			}
		}
		paused = false;
		playing = false;
	}

	private boolean openDecoder(Song song, boolean replayGain) {
		InputStream in = null;
		try {
			currentSong = song;
			SongStream s = new SongStream();
			in = s.open(song);

			currentSong.fileSize = (int)s.size;
			if (s.durationMs > -1) {
				currentSong.durationMs = s.durationMs;
			}
			switch (song.codecType()) {
			case vorbis: decoder = new VorbisPlayer(); break;
			case wavpack: decoder = new WavPackPlayer(); break;
			case flac: decoder = new FlacPlayer(); break;
			// MP4 container audio and plain AAC both use AacPlayer.
			case mp4codec:
			case aac: decoder = new AacPlayer(); break;
			case alac: decoder = new AlacPlayer(); break;
			default: decoder = new UnsupportedPlayer(); break;
			}
			System.gc();
			// Volume is a percentage, so 75 becomes a gain of 0.75.
			double gain = volume / 100.0;
			decoder.init(in, song, gain, replayGain);
			decoder.start();
			playing = true;
			if (song.karaoke) {
				startKaraoke(song);
			}
			return true;
		}
		catch (Exception e) {
			Logger.error(e);
			// The decoder did not start, so nothing else closes the stream.
			if (in != null) {
				try {
					in.close();
				}
				catch (Exception e2) {}
			}
			return false;
		}
	}

	public void seek(int skipFactor) {
		decoder.setSkipFactor(skipFactor);
	}

	public void togglePause() {
		paused = !paused;
		decoder.flushOutput();
	}

	public Song getSong() {
		return currentSong;
	}

	public int getVolume() {
		return volume;
	}

	/**
	 * Goes through the current decoder to the output all decoders share.
	 */
	public void setVolume(int volume) {
		this.volume = volume;
		decoder.setGain(volume / 100.0);
	}
}
