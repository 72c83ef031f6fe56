/*
 * Base for one decoder thread per song: decode reads the buffered input, calls setFormat once the
 * format is known and passes PCM to writeOutput. writeOutput applies replay gain and optional
 * fast-forward thinning, then blocks until the output takes the data. The SoundOutput and its lock
 * are static, so all decoders share one output and only one writes at a time. run closes the input
 * after decode ends or fails and then sets finished, which a blocking stop polls.
 */
package dk.cyvatec.JavaTunes.playback;

import dk.cyvatec.JavaTunes.Settings;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.util.Logger;
import javazoom.jl.decoder.JavaLayerException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class DecoderThread extends Thread {
	protected BufferedInputStream input;
	private static SoundOutput output = new SoundOutput();

	public static boolean muted;
	protected volatile boolean running = true;
	public volatile boolean finished = false;
	protected Song song;
	private boolean useReplayGain = false;
	private int skipFactor = 1;

	private int bytesDecoded;
	private int channels;
	private int sampleRate;
	private int bitsPerSample;
	private volatile boolean formatKnown;
	private static Object outputLock = new Object();
	private double gain;

	private boolean bigEndian;

	private double replayGainFactor = 1;
	private static volatile double globalGainFactor;

	/**
	 * Converts decibels to a linear amplitude factor: -6 dB gives 10^(-0.3), about 0.5.
	 */
	public static void setGlobalGain(double gain) {
		Logger.info("global rpgain set to " + gain + " db");
		globalGainFactor = java.lang.Math.pow(10, gain / 20);
	}

	/**
	 * Prepares the thread for decoding the given stream of the song.
	 */
	public void init(InputStream in, Song song, double gain, boolean replayGain) {
		setPriority(MAX_PRIORITY);
		this.useReplayGain = replayGain;
		this.gain = gain;
		this.song = song;
		this.input = new BufferedInputStream(in, 200 * 1024);
		if (Settings.getBoolean(Settings.REPLAY_GAIN)) {
			double rpGain = song.replayGain(useReplayGain);
			// Zero and magnitudes of 50 dB or more are ignored and the factor stays 1; -8 dB
			// becomes about 0.398.
			if (rpGain != 0 && Math.abs(rpGain) < 50) {
				Logger.info("rpgain is " + rpGain + " db");
				replayGainFactor = java.lang.Math.pow(10, rpGain / 20);
			}
		}
	}

	public abstract void decode() throws IOException, JavaLayerException;

	/**
	 * Retrieve the bitrate for the currently playing file
	 * @return text to be displayed as bitrate, or null
	 */
	public abstract String getBitrateText();

	public void flushOutput() {
		output.flush();
	}

	/**
	 * Values above 1 make 16 bit output keep only every fourth frame
	 */
	public void setSkipFactor(int skipFactor) {
		this.skipFactor = skipFactor;
	}

	public void setGain(double value) {
		output.setGain(value);
	}

	public int getPosition() {
		if (!formatKnown) {
			return 0;
		}
		// Multiplies by 1000 before dividing, so the position moves in milliseconds. For example,
		// 16-bit stereo at 44.1 kHz is 176,400 bytes/s, so 441,000 bytes gives 2500 ms.
		return (int)((long)bytesDecoded * 1000 / (channels * sampleRate * (bitsPerSample / 8)));
	}

	public void updateSongInfo() {
		if (song.fileSize > 0 && song.lengthSeconds > 0) {
			// Integer kbps from the whole file size: 4,000,000 bytes over 250 s is 16000 bytes/s,
			// times 8 and then divided by 1000, giving 128.
			song.bitrate = song.fileSize / song.lengthSeconds * 8 / 1000;
		}
	}

	private int scaleSample(int sample, double gain) {
		int res = (int)(sample * gain);
		if (res > 32767) {
			res = 32767;
		}
		else if (res < -32768) {
			res = -32768;
		}
		return res;
	}

	private void applyReplayGain(byte data[], int n) {
		double factor = replayGainFactor * globalGainFactor;
		if (factor == 1) {
			return;
		}
		// Each step takes four bytes as two 16-bit samples. The high byte is not masked, so its
		// sign extends: bytes 0x00, 0x80 read as -32768, and doubling that is clamped back to
		// -32768.
		if (bitsPerSample == 16) {
			if (!bigEndian) {
				// Little endian
				 for (int i = 0; i < n; i += 4) {
					int lc = (data[i + 0] & 0xFF) | ((data[i + 1]) << 8);
					int rc = (data[i + 2] & 0xFF) | ((data[i + 3]) << 8);
					lc = scaleSample(lc, factor);
					rc = scaleSample(rc, factor);
					data[i + 0] = (byte)(lc & 0xFF);
					data[i + 1] = (byte)((lc >> 8) & 0xFF);
					data[i + 2] = (byte)(rc & 0xFF);
					data[i + 3] = (byte)((rc >> 8) & 0xFF);
				}
			}
			else {
				// big endian
				for (int i = 0; i < n; i += 4) {
					// Same pairs with the byte order reversed; each sample is written back to the
					// positions it came from.
					int lc = (data[i + 3] & 0xFF) | ((data[i + 2]) << 8);
					int rc = (data[i + 1] & 0xFF) | ((data[i + 0]) << 8);
					lc = scaleSample(lc, factor);
					rc = scaleSample(rc, factor);
					data[i + 3] = (byte)(lc & 0xFF);
					data[i + 2] = (byte)((lc >> 8) & 0xFF);
					data[i + 1] = (byte)(rc & 0xFF);
					data[i + 0] = (byte)((rc >> 8) & 0xFF);
				}
			}
		}
		else if (bitsPerSample == 8) {
			for (int i = 0; i < n; i++) {
				// Unsigned samples are scaled around their midpoint 128 and clamped to 0..255.
				int val = (int)(((data[i] & 0xFF) - 128) * factor) + 128;
				data[i] = (byte)Math.max(0, Math.min(255, val));
			}
		}
	}

	protected void writeOutput(byte data[], int n) {
		// Nothing is written or counted while stopped or muted, so the position does not advance.
		if (!running || muted) {
			return;
		}
		applyReplayGain(data, n);
		synchronized(outputLock) {
			int inLength = n;
			if (skipFactor > 1 && bitsPerSample == 16) {
				// The output is a quarter of the input, rounded up to whole four-byte frames: 4100
				// bytes give 1025, raised to 1028.
				n /= 4;
				if ((n % 4) > 0) {
					n += 4 - (n % 4);
				}
				// keep every fourth stereo frame at a quarter of its amplitude
				// overwriting the same byte array like this is a tight space, but works
				int di = 0;
				for (int si = 0; si < inLength; si += 16) {
					int lc = (data[si + 0] & 0xFF) | ((data[si + 1]) << 8);
					int rc = (data[si + 2] & 0xFF) | ((data[si + 3]) << 8);
					lc /= 4;
					rc /= 4;
					data[di + 0] = (byte)(lc & 0xFF);
					data[di + 1] = (byte)((lc >> 8) & 0xFF);
					data[di + 2] = (byte)(rc & 0xFF);
					data[di + 3] = (byte)((rc >> 8) & 0xFF);
					di += 4;
				}
			}
			int written = 0;
			// write returns how many bytes it took, so this loops until all n are taken or
			// decoding stops.
			do {
				written += output.write(data, written, n - written);
			}
			while (written < n && running);

			// Counts the full input length even when thinned, so the position moves faster while
			// skipping.
			bytesDecoded += inLength;
		}
	}

	/**
	 * Stops the thread from decoding
	 */
	public void stopDecoding(boolean stopOutput) {
		running = false;
		if (stopOutput) {
			output.discard();
		}
	}

	@Override
	public void run() {
		try {
			decode();
		}
		catch (Exception e) {
			Logger.error(e);
		}
		finally {
			// Runs after a normal end, a stop or an error alike; finished is set last, so a
			// blocking stop returns only after the input is closed.
			try {
				input.close();
			}
			catch (Exception e) {}
			finished = true;
		}
	}

	/**
	 * Records the format before opening the output, so getPosition and replay gain can use it;
	 * gain is the volume factor passed to init.
	 */
	protected void setFormat(int channels, int sampleRate, int bits, boolean signed, boolean bigEndian) {
		song.sampleRate = sampleRate;
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.bitsPerSample = bits;
		this.bigEndian = bigEndian;
		formatKnown = true;
		output.open(channels, sampleRate, bits, signed, bigEndian, song, gain);
	}
}
