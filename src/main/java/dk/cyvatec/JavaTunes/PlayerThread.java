/*
 * Abstract base for decoding threads that push PCM data into one audio engine shared by all
 * instances. A subclass calls open with its input stream and track, sets the format through
 * startPlayback or configureFormat, then feeds decoded blocks to write. write scales samples by
 * the track replay gain times the static global gain, optionally thins them for fast skipping, and
 * hands them to the engine under a static lock so two threads never interleave writes. The count
 * of bytes written, together with the format, gives the elapsed play time, and halt stops a
 * thread's writes.
 */
package dk.cyvatec.JavaTunes;

import java.io.BufferedInputStream;
import java.io.InputStream;

import dk.cyvatec.b.Log;

/**
 * Base class for playback threads. Thread initializes sound and starts sound engine.
 *
 */
public abstract class PlayerThread extends Thread {
	protected BufferedInputStream input;
	/**
	 * Static, so every player thread writes to, flushes and sets the volume of the same engine.
	 */
	private static AudioEngine engine = new AudioEngine();	
	/**
	 * Static flag checked by write; while true, decoded data from every thread is dropped and not
	 * counted toward elapsed time.
	 */
	public static boolean suspended = false;
	/**
	 * Cleared by halt; write then returns early and its engine write loop stops.
	 */
	protected volatile boolean running = true;	

	protected Track track;
	private boolean useTrackGain = false;

	/**
	 * Values above 1 make write thin 16 bit data before passing it to the engine.
	 */
	private int skipFactor = 1;

	// track sample rate for duration calculations
	private int bytesWritten, sampleRate, channels, bitsPerSample;
	private volatile boolean formatConfigured;
	
	// serializes writes to the shared engine
	private static Object writeLock = new Object();	
	
	private double baseGainDb;
	/**
	 * Linear factor from the track's replay gain; stays 1.0 when replay gain is off or the value
	 * is rejected.
	 */
	private double replayGainScale = 1.0;	
	
	// -1000 means not loaded from the settings yet
	private static volatile double globalGainScale = -1000;

	/**
	 * Converts decibels to a linear amplitude factor: 0 dB gives 1.0, -6 dB about 0.501, +6 dB
	 * about 1.995.
	 */
	public static void setGlobalReplayGain(double dbGain) {
		Log.info("global rpgain is " + dbGain + " db");
		globalGainScale = Math.pow(10, dbGain/20);
	}
	
	/**
	 * Must be called before any write, since it sets the input, track and replay gain factor.
	 */
	public void open(InputStream in, Track track, final double baseGainDb, boolean useTrackGain) {
		// Loads the global gain from the settings once, on the first open in the process.
		if (globalGainScale == -1000)
			setGlobalReplayGain(Settings.getInt(Settings.globalReplayGainKey));
		
		setPriority(MAX_PRIORITY);
		this.useTrackGain = useTrackGain;
		this.baseGainDb = baseGainDb;
		this.track = track;		
		// The input is wrapped in a 200 KB buffer.
		input = new BufferedInputStream(in, 200 * 1024);
				
		if (Settings.getBoolean(Settings.replayGainKey)) {
			double rpGain = 0;
			// upperBound is taken only when useTrackGain is set and it holds a real value;
			// otherwise lowerBound is used if it holds one.
			if (useTrackGain && track.upperBound != Track.DEFAULT_VALUE)
				rpGain = track.upperBound;
			else if (track.lowerBound != Track.DEFAULT_VALUE)
				rpGain = track.lowerBound;

			// Zero and values of 50 dB or more in magnitude are rejected; for example -3 dB gives
			// a factor of about 0.708.
			if (rpGain != 0 && Math.abs(rpGain) < 50) {
				Log.info("rpgain is " + rpGain + " db");
				replayGainScale = Math.pow(10, rpGain/20);
			}
		}
	}

	public abstract String getSourceName();

	public void flushEngine() {
		engine.flush();
	}

	public void setSkipFactor(int skipFactor) {
		this.skipFactor = skipFactor;
	}

	public void setVolume(double gainDb) {
		engine.setVolume(gainDb);
	}
	
	/**
	 * Returns 0 until a format is configured, since the bytes per second are unknown before that.
	 */
	public int getElapsedMillis() {
		if (!formatConfigured)
			return 0;
		
		// Example: 44100 Hz, 2 channels, 16 bits is 176400 bytes per second, so 352800 bytes gives
		// 2000 ms; the long cast keeps bytesWritten * 1000 from overflowing int.
		return (int) ((long) bytesWritten * 1000
				/ (sampleRate*channels*(bitsPerSample/8)));
	}
	
	/**
	 * Scales the first l bytes of the array in place; formats other than 8 or 16 bits are left
	 * untouched.
	 */
	private void applyReplayGain(byte[] array, int l) {		
		double gain = replayGainScale * globalGainScale;
		// Exactly 1.0 means unity gain, so the block is skipped unchanged.
		if (gain == 1.0)
			return;
		
		if (bitsPerSample == 16) {
			// Steps four bytes at a time, reading a left and a right little endian 16 bit sample;
			// the high byte keeps its sign through the shift.
			for (int i = 0; i < l; i += 4) {

				// push the signed 16 bit ints together from 2 unsigned bytes
				int sampleLeft = (array[i + 0] & 0xff) | (array[i + 1] << 8);
				int sampleRight = (array[i + 2] & 0xff) | (array[i + 3] << 8);

				sampleLeft *= gain;
				sampleRight *= gain;
				
				// Clamps to the 16 bit range; for example 20000 at gain 2.0 becomes 40000 and is
				// limited to 32767.
				if (sampleLeft > 32767) 
					sampleLeft = 32767;
				else if (sampleLeft < -32768)
					sampleLeft = -32768;
				
				if (sampleRight > 32767)
					sampleRight = 32767;
				else if (sampleRight < -32768)
					sampleRight = -32768;

				array[i + 0] = (byte) (sampleLeft & 0xff);
				array[i + 1] = (byte) ((sampleLeft >> 8) & 0xff);
				array[i + 2] = (byte) (sampleRight & 0xff);
				array[i + 3] = (byte) ((sampleRight >> 8) & 0xff);
			}

		} else if (bitsPerSample == 8) {
			for (int i = 0; i < l; i++) {
				// Unsigned samples are scaled around their midpoint 128 and clamped to 0..255.
				int sample = (int) (((array[i] & 0xff) - 128) * gain) + 128;
				if (sample > 255)
					sample = 255;
				else if (sample < 0)
					sample = 0;
				array[i] = (byte) sample;
			}
		} 		
		
	}

	/**
	 * Changes the data array in place before it reaches the engine; callers must not reuse the
	 * block expecting the original samples.
	 */
	protected void write(byte[] data, int outLen) {
		if (!running || suspended)
			return;
		
		applyReplayGain(data, outLen);
		
		// Held across the whole engine write so blocks from different threads are not mixed.
		synchronized (writeLock) {
			
			int inLen = outLen;
			// Keeps one stereo frame from every 16 input bytes (four frames) and divides each kept
			// sample by 4.
			if (skipFactor > 1 && bitsPerSample == 16) {
				// skipping will result in 1/4th of data
				// should probably be in number of samples
				outLen /= 4;
				// even 4 byte packet size
				if (outLen % 4 > 0)
					outLen += (4 - outLen % 4);

				int inOffset = 0, outOffset = 0;

				while (inOffset < inLen) {

					int sampleLeft = (data[inOffset + 0] & 0xff)
							| (data[inOffset + 1] << 8);
					int sampleRight = (data[inOffset + 2] & 0xff)
							| (data[inOffset + 3] << 8);

					sampleLeft /= 4;
					sampleRight /= 4;

					data[outOffset + 0] = (byte) (sampleLeft & 0xff);
					data[outOffset + 1] = (byte) ((sampleLeft >> 8) & 0xff);
					data[outOffset + 2] = (byte) (sampleRight & 0xff);
					data[outOffset + 3] = (byte) ((sampleRight >> 8) & 0xff);

					inOffset += 16;
					outOffset += 4;
				}
			}
			// ensure data written to the engine is not longer than original
			// data
			int total = 0;
			// engine.write may accept fewer bytes than offered, so it is retried from the new
			// offset until all are written or halt clears running.
			do {
				total += engine.write(data, total, outLen - total);
			} while (total < outLen && running);
			
			// Counts input bytes before thinning, so elapsed time follows the position in the
			// source.
			bytesWritten += inLen;
		}		
	}

	/**
	 * Stopping is cooperative: the thread notices running is false at its next write.
	 */
	public void halt(boolean clearEngine) {
		running = false;		
		if (clearEngine)
			engine.clear();
	}
	
	/**
	 * Shortcut for signed 16 bit samples.
	 */
	protected void startPlayback(int channels, int sampleRate) {
		configureFormat(channels, sampleRate, 16, true);
	}

	/**
	 * Records the track's sample rate, stores the format used by getElapsedMillis and
	 * applyReplayGain, then configures the shared engine with this thread's track and base gain.
	 */
	protected void configureFormat(int channels, int sampleRate,
			int bitsPerSample, boolean signed) {
		track.sampleRate = sampleRate;

		this.sampleRate = channels;
		this.channels = sampleRate;
		this.bitsPerSample = bitsPerSample;
		formatConfigured = true;
		engine.configure(channels, sampleRate, bitsPerSample, signed, track,
				baseGainDb);		
	}

}
