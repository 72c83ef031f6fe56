package dk.cyvatec.JavaTunes.player;

import dk.cyvatec.JavaTunes.AppFiles;
import dk.cyvatec.JavaTunes.MixerUtil;
import dk.cyvatec.JavaTunes.Settings;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.util.Log;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

/**
 * The sound line the decoders write to, on the mixer the settings name, else the default one. A
 * song in the same format as the one before keeps the open line, so it follows without a gap.
 */
public class AudioOutput {
	private volatile SourceDataLine line;
	private AudioFormat format;
	private volatile boolean paused;

	/**
	 * A new song starts unpaused. With no sound device the line stays null and the samples are
	 * dropped.
	 */
	public synchronized void open(int channels, int rate, int bits, boolean signed, boolean bigEndian, Song song, double volume) {
		AudioFormat newFormat = new AudioFormat(rate, bits, channels, signed, bigEndian);

		if(line == null || !newFormat.matches(format) || MixerUtil.mixerChanged) {
			if(line != null) {
				line.drain();
				line.close();
				line = null;
			}
			MixerUtil.mixerChanged = false;
			format = newFormat;
			try {
				DataLine.Info info = new DataLine.Info(SourceDataLine.class, newFormat);
				Mixer mixer = MixerUtil.getSelectedMixer();
				SourceDataLine newLine = (SourceDataLine) (mixer != null ? mixer.getLine(info) : AudioSystem.getLine(info));
				// The SoundBuffer setting (KB) has no default; without it, or empty, the line picks its size.
				String bufferSize = Settings.getNonEmptySetting(Settings.soundBufferKey);
				if(bufferSize != null)
					newLine.open(newFormat, Integer.parseInt(bufferSize) * 1024);
				else
					newLine.open(newFormat);
				line = newLine;
			}
			catch(Exception e) {
				Log.log("No audio line for " + newFormat + ": " + e);
			}
		}

		paused = false;
		setVolume(volume);
		if(line != null)
			line.start();
	}

	/**
	 * Returns the count of bytes taken, which may be fewer than offered.
	 */
	public int write(byte [] b, int off, int len) {
		SourceDataLine out = line;
		if(out == null)
			return len;
		// A stopped line takes nothing, so the writer waits here instead of spinning.
		if(paused) {
			AppFiles.sleep(20);
			return 0;
		}
		return out.write(b, off, len);
	}

	/**
	 * Drops the audio queued in the line.
	 */
	public void flush() {
		SourceDataLine out = line;
		if(out != null)
			out.flush();
	}

	public void togglePause() {
		paused = ! paused;
		SourceDataLine out = line;
		if(out != null) {
			if(paused)
				out.stop();
			else
				out.start();
		}
	}

	/**
	 * The volume runs from 0 to 1 and becomes the line's gain in dB; a line without a gain
	 * control plays at full volume.
	 */
	public void setVolume(double volume) {
		SourceDataLine out = line;
		if(out != null && out.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
			FloatControl gain = (FloatControl) out.getControl(FloatControl.Type.MASTER_GAIN);
			float db = (float) (20 * Math.log10(volume));
			gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), db)));
		}
	}
}
