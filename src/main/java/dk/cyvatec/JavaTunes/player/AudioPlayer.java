/*
 * Single shared player that routes play, stop, pause, volume and seek requests to the current
 * decoder thread, and replaces that thread with a new format-specific decoder on each play. play
 * and stop are synchronized on the instance, so a new song starts only after the previous decoder
 * has been told to stop. The karaoke player, when started, follows the audio through this object's
 * getPosition.
 */
package dk.cyvatec.JavaTunes.player;

import dk.cyvatec.JavaTunes.AppFiles;
import dk.cyvatec.JavaTunes.Settings;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.util.Log;

import java.io.InputStream;

import karaoke.cdg.player.CdgPlayer;

/**
 * Facade to decoder threads
 *
 */
public class AudioPlayer implements PlaybackPosition {
	public volatile boolean paused = false;
	public volatile boolean playing = false;
	private volatile Song song;
	/**
	 * Starts as a decoder that does nothing, so calls made before the first play have an instance
	 * to act on.
	 */
	private volatile DecoderThread decoder = new NullDecoder();
	private volatile CdgPlayer karaokePlayer;
	/**
	 * Percent, divided by 100 to give the decoder gain, e.g. 80 becomes 0.8.
	 */
	private volatile int volume;
	private static final AudioPlayer instance = new AudioPlayer();
	
	public static AudioPlayer getInstance() {
		return instance;
	}
	
	private AudioPlayer() {
		// Field initializers run before this body, so setVolume already reaches the NullDecoder
		// here.
		setVolume(Settings.getIntSetting(Settings.volumeKey));
	}

	public Thread getThread() {
		return decoder;
	}

	public boolean isKaraokeActive() {
		return karaokePlayer != null;
	}
	
	private void closeKaraoke() {
		if(karaokePlayer != null)
			karaokePlayer.close();
		
		karaokePlayer = null;
	}

	private void startKaraoke(Song song) {
		try {
			// Karaoke needs a .cdg file at the same path minus extension; without one nothing
			// starts and errors are only logged.
			String cdgFile = AppFiles.stripExtension(song.path) + ".cdg";

			if(AppFiles.fileExists(cdgFile)) {
				Log.log("Karaoke start");
				int delay = Settings.getIntSetting(Settings.karaokeTextDelayInMillisecondsKey);

				karaokePlayer = CdgPlayer.getInstance();
				karaokePlayer.cdgFile = cdgFile;
				karaokePlayer.control = this;
				karaokePlayer.start(delay);
			}
		}
		catch(Exception e) {
			Log.logException(e);
		}
	}

	@Override
	public long getPosition() {
		return decoder.getPosition();
	}
	
	public void updateDuration() {
		decoder.updateAverageBitrate();
		// Milliseconds to whole seconds, e.g. 183500 becomes 183.
		song.durationSeconds = (int) (decoder.getPosition()/1000);
	}

	public synchronized void stop(boolean waitForStop, boolean join) {
		closeKaraoke();
		decoder.stop(waitForStop);
		
		if (join) {
			joinDecoder();
		}
		
		paused = false;
		playing = false;
	}

	private void joinDecoder() {
		try {
			decoder.join();
		} catch (InterruptedException e) {
		}
	}

	public synchronized boolean play(Song songData, boolean waitForStop, boolean useAlbumGain) {
		try {
			if(songData.isRemote() || AppFiles.fileExists(songData.path)) {
				songData.prepareForPlay();
				// join is false, so the old thread is only signalled and may still be finishing
				// while the new one starts.
				stop(waitForStop, false);
				song = songData;
				StreamOpener streamer = new StreamOpener();

				InputStream inputStream = streamer.openStream(songData);
				song.fileSize = (int)streamer.length;
				song.granules = streamer.granules;

				// openStream may have replaced an unknown remote format with a detected one, so
				// the format is read only after it.
				switch (songData.getFormat()) {
					case vorbis:
						decoder = new VorbisDecoder();
						break;
					case flac:
						decoder = new FlacDecoder();
						break;
					case wavpack:
						decoder = new WavPackDecoder();
						break;
					case mp3:
						decoder = new GenericDecoder();
						break;
					case aac:
					case mp4codec:
						decoder = new Mp4AacPlayer();
						break;
					case aacadts:
						decoder = new AacAdtsPlayer();
						break;
					case alac:
						decoder = new AlacPlayer();
						break;
					case unknown:
					default:
						decoder = new GenericDecoder();
						break;
				}

				double gainFactor = volume/100.0;
				decoder.open(inputStream, songData, gainFactor, useAlbumGain);
				decoder.start();
				
				if(songData.karaoke)
					startKaraoke(songData);

				Log.log("Player initialized: " + song.getFormat());
				playing = true;
				return true;
			}
			else {
				Log.log("File not found");
			}
		} catch (Exception e) {
			Log.logException(e);
		}
		
		return false;
	}

	/**
	 * The value becomes the decoder's skip factor. Above 1, writeSamples keeps one of every
	 * four 16-bit stereo frames at a quarter of their amplitude.
	 */
	public void seek(int skipFactor) {
		decoder.setSkipFactor(skipFactor);
	}

	/**
	 * The flag and the output pause are both toggles and must be flipped together to stay in step.
	 */
	public void togglePause() {
		paused = ! paused;
		decoder.pause();
	}

	public Song getSong() {
		return song;
	}

	public int getVolume() {
		return volume;
	}
	
	public void setVolume(int newVolume) {
		volume = newVolume;
		decoder.setVolume(volume/100.0);
	}
}
