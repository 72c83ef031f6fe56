/*
 * Base thread for every format decoder. open stores the stream, song, volume and replay gain, and
 * start runs the subclass's decode, which must call setFormat before its first writeSamples so
 * that gain, skipping and position use the right sample size. All instances share one static audio
 * output and one write lock, so an old decoder and a new one never write at the same time. stop
 * clears running, which ends both the decode loops and the write loop.
 */
package dk.cyvatec.JavaTunes.player;

import dk.cyvatec.JavaTunes.AppFiles;
import dk.cyvatec.JavaTunes.MainWindow;
import dk.cyvatec.JavaTunes.Settings;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.ui.StatusBar;
import dk.cyvatec.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class DecoderThread extends Thread {
	protected BufferedInputStream input;
	private static AudioOutput audioOutput = new AudioOutput();
	public static boolean muted = false;
	protected volatile boolean running = true;
	protected Song song;
	private int skipFactor = 1;
	private int bitsPerSample;
	private int sampleRate;
	private int channels;
	private long bytesWritten;
	private static Object writeLock = new Object();
	private double volume;
	private boolean bigEndian;
	private double replayGainFactor = 1;
	private static volatile double replayGainMultiplier;
	private int startSeconds;

	protected double bitrateSum;
	protected int blockCount;
	protected Object lock = new Object();

	public static void setGlobalGain(double db) {
		Log.log("global rpgain set to "+db +" db");
		// Decibels to amplitude ratio, e.g. -6 dB gives about 0.501.
		replayGainMultiplier = Math.pow(10, db/20);
	}

	public void open(InputStream inputStream, Song sd, double volume, boolean useAlbumGain) {
		this.setPriority(MAX_PRIORITY);
		this.volume = volume;
		this.song = sd;
		startSeconds = sd.getStartSeconds();
		input = new BufferedInputStream(inputStream);
		boolean useRpGain = Settings.getBooleanSetting(Settings.replayGainKey);
		
		// get replay gain
		if(useRpGain) {
			double db = sd.getReplayGain(useAlbumGain);
			
			// Zero, or a magnitude of 50 dB or more, leaves the factor at 1; e.g. +3 dB gives
			// about 1.413.
			if(db != 0 && Math.abs(db) < 50) {
				Log.log("rpgain is "+db +" db");
				replayGainFactor = Math.pow(10, db/20);
			}
		}
	}
	
	/**
	 * Averages the frame bitrates that subclasses added since the last call and stores the result
	 * in thousands; with no new frames the song value stays as it was.
	 */
	public void updateAverageBitrate() {
			synchronized (lock) {
				if(blockCount != 0) {
					// The cast binds to bitrateSum before the integer divisions, e.g. 46000 / 2 /
					// 1000 = 23.
					int averageBitrate = (int)bitrateSum / blockCount / 1000;
					bitrateSum = 0;
					blockCount = 0;
					song.averageBitrate = averageBitrate;
				}
			}
	}

	public void pause() {
		audioOutput.togglePause();
	}

	public void setSkipFactor(int skipFactor) {
		this.skipFactor = skipFactor;
	}

	public void setVolume(double newVolume) {
		audioOutput.setVolume(newVolume);
	}

	public long getPosition() {
		// E.g. 16-bit stereo at 44100 Hz is 176400 bytes per second, so 352800 bytes written with
		// startSeconds 0 gives 2000 ms.
		int bytesPerSec = (bitsPerSample/8)*sampleRate*channels;
		return (long)((((double)bytesWritten)/bytesPerSec + startSeconds) * 1000);
	}

	public void updateBitrate() {
		if(song.fileSize > 0 && song.durationSeconds > 0) {
			// Kilobits per second, e.g. 4000000 bytes over 200 s gives 20000*8/1000 = 160.
			song.bitrate = (song.fileSize/song.durationSeconds)*8/1000;
		}
	}

	/**
	 * Clamps to the signed 16-bit range, e.g. 30000 at factor 1.5 becomes 32767.
	 */
	private int scaleSample(int sample, double factor) {
		int volumeAdjusted = (int) (sample*factor);
		if(volumeAdjusted > 0x7FFF) volumeAdjusted = 0x7FFF;
		else if(volumeAdjusted < -0x8000) volumeAdjusted = -0x8000;
		return volumeAdjusted;
	}

	private void applyGain(byte [] samples, int length) {
		double factor = replayGainFactor*replayGainMultiplier;
		
		// Unity gain leaves the buffer untouched, and so does any depth other than 8 or 16.
		if(factor == 1)
			return;

		if(bitsPerSample == 16) {
			int sample1, sample2;

			if(! bigEndian) {
				// Each step handles four bytes, two 16-bit samples; the low byte is masked while
				// the high byte keeps its sign through the shift.
				for(int i = 0; i < length; i+= 4) {
					sample1 = (samples[i+0] & 0xFF) | (samples[i+1] << 8);
					sample2 = (samples[i+2] & 0xFF) | (samples[i+3] << 8);

					sample1 = scaleSample(sample1, factor);
					sample2 = scaleSample(sample2, factor);

					samples[i  ] = (byte)(sample1 & 0xFF);
					samples[i+1] = (byte)((sample1 >> 8) & 0xFF);

					samples[i+2] = (byte)(sample2 & 0xFF);
					samples[i+3] = (byte)((sample2 >> 8) & 0xFF);
				}
			}
			else {
				for(int i = 0; i < length; i+= 4) {
					// In big-endian order the high byte comes first, at i+2 for sample1 and at i
					// for sample2.
					sample1 = (samples[i+3] & 0xFF) | (samples[i+2] << 8);
					sample2 = (samples[i+1] & 0xFF) | (samples[i  ] << 8);

					sample1 = scaleSample(sample1, factor);
					sample2 = scaleSample(sample2, factor);

					samples[i+3] = (byte)(sample1 & 0xFF);
					samples[i+2] = (byte)((sample1 >> 8) & 0xFF);

					samples[i+1] = (byte)(sample2 & 0xFF);
					samples[i  ] = (byte)((sample2 >> 8) & 0xFF);
				}
			}
		}
		else if(bitsPerSample == 8) {
			for(int i = 0; i < length; i++) {
				// Unsigned samples are scaled around their midpoint 128 and clamped to 0..255.
				int output = (int) (factor*((samples[i] & 0xFF) - 128)) + 128;
				if(output > 0xFF) output = 0xFF;
				else if(output < 0) output = 0;
				samples[i] = (byte)output;
			}
		}
	}

	protected void writeSamples(byte [] samples, int length) {
		if(running && ! muted) {
			applyGain(samples, length);
			// The full input length is counted even when skipping writes less, so the position
			// advances at input speed while fast-forwarding.
			bytesWritten += length;
			synchronized (writeLock) {
				int len = length;
				int offset = 0;

				if(skipFactor > 1 && bitsPerSample == 16) {
					// While skipping, only the first 4-byte frame of every 16 input bytes is kept,
					// so the output is a quarter of the input rounded up to a multiple of 4; e.g.
					// 4096 bytes become 1024.
					len = length/4;
					
					if(len%4 > 0) 
						len += 4-(len%4); // align to 4
					
					int inOffset = 0;
					int outOffset = 0;
					
					while(inOffset < length) {
						int sample1 = (samples[inOffset+0] & 0xFF) | (samples[inOffset+1] << 8);
						int sample2 = (samples[inOffset+2] & 0xFF) | (samples[inOffset+3] << 8);

						sample1 /= 4;
						sample2 /= 4;

						samples[outOffset + 0] = (byte)(sample1 & 0xFF);
						samples[outOffset + 1] = (byte)((sample1 >> 8) & 0xFF);

						samples[outOffset + 2] = (byte)(sample2 & 0xFF);
						samples[outOffset + 3] = (byte)((sample2 >> 8) & 0xFF);

						outOffset += 4;
						inOffset += 16;
					}
				}

				// Send to audio driver
				do {
					// offset advances by the count that write returns, so the loop runs until all
					// bytes are taken or the thread is stopped.
					offset += audioOutput.write(samples, offset, len-offset);
				} while(offset < len && running);
			}
		}
	}

	public void stop(boolean waitForStop) {
		running = false;

		if(waitForStop)
			audioOutput.flush();
	}

	public abstract void decode() throws IOException;

	@Override
	public void run() {
		boolean error = false;
		try {
			decode();
		}
		catch(Exception e) {
			error = true;
			Log.error("Decoding error", e);
			StatusBar.setMessage("Audio decoding error");
		}
		finally {
			AppFiles.close(input);

			// A stopped thread reports nothing, so only a stream that ended or failed on its own
			// lets the main window react.
			if(running)
				MainWindow.onDecodeFinished(error);
		}
	}

	protected void setFormat(int channels, int rate, int bitsPerSample, boolean signed, boolean bigEndian) {
		Log.log("channels : " + channels);
		Log.log("rate : " + rate);
		this.bitsPerSample = bitsPerSample;
		this.sampleRate = rate;
		this.channels = channels;
		this.bigEndian = bigEndian;
		song.sampleRate = rate;
		audioOutput.open(channels, rate, bitsPerSample, signed, bigEndian, song, volume);
	}
}
