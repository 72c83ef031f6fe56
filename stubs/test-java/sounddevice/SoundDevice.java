package sounddevice;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound card (none on these machines): a Java Sound mixer provider, registered on
 * the test and run class path only, whose line takes the bytes at the format's real-time rate
 * and keeps them. line is the last line opened.
 */
public class SoundDevice extends MixerProvider {
	public static volatile Output line;
	private static final Mixer.Info info = new Mixer.Info("Test sound device", "JavaTunes", "stand-in", "1") {
	};
	private static final Mixer mixer = new Device();

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { info };
	}

	@Override
	public Mixer getMixer(Mixer.Info mixerInfo) {
		if (mixerInfo == null || mixerInfo == info)
			return mixer;
		throw new IllegalArgumentException("not this provider's mixer");
	}

	/**
	 * The line: bytes played so far run at the real-time rate while it is started; a write
	 * blocks while its buffer is full. data keeps what was written, less what flush dropped.
	 */
	public static class Output implements SourceDataLine {
		public AudioFormat format;
		public byte[] data = new byte[0];
		public int size;
		public volatile long flushes;
		/**
		 * Setting this control's value leaves the kept bytes unchanged, unlike a real master gain
		 * control, which scales the sound the line plays.
		 */
		public final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80, 6, 0.01f, -1, 0, "dB") {
		};
		private int bufferSize;
		private boolean open, running;
		private long written, playedBase, startNanos;

		public synchronized long getFrames() {
			return size / format.getFrameSize();
		}

		private synchronized long played() {
			if (!running)
				return playedBase;
			long frames = (System.nanoTime() - startNanos) * (long) format.getFrameRate() / 1000000000L;
			long played = playedBase + frames * format.getFrameSize();
			if (played < written)
				return played;
			// Out of data: the clock waits for the next bytes.
			playedBase = written;
			startNanos = System.nanoTime();
			return written;
		}

		@Override
		public void open(AudioFormat format, int bufferSize) {
			this.format = format;
			int frame = format.getFrameSize();
			this.bufferSize = Math.max(frame, bufferSize / frame * frame);
			open = true;
			line = this;
		}

		@Override
		public void open(AudioFormat format) {
			open(format, (int) (format.getFrameRate() * format.getFrameSize() / 2));
		}

		@Override
		public void open() {
			open(new AudioFormat(44100, 16, 2, true, false));
		}

		@Override
		public int write(byte[] b, int off, int len) {
			if (len % format.getFrameSize() != 0)
				throw new IllegalArgumentException("not whole frames: " + len);
			int done = 0;
			long flushCount = flushes;
			while (done < len) {
				synchronized (this) {
					if (!open || flushes != flushCount)
						break;
					int free = (int) Math.min(len - done, bufferSize - (written - played()));
					if (free > 0) {
						if (size + free > data.length)
							data = java.util.Arrays.copyOf(data, Math.max(2 * data.length, size + free));
						System.arraycopy(b, off + done, data, size, free);
						size += free;
						written += free;
						done += free;
						continue;
					}
					if (!running)
						break;
				}
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					break;
				}
			}
			return done;
		}

		@Override
		public synchronized void flush() {
			long queued = written - played();
			size -= queued;
			written -= queued;
			flushes++;
		}

		@Override
		public void drain() {
			while (isActive()) {
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		@Override
		public synchronized void start() {
			if (!running) {
				running = true;
				startNanos = System.nanoTime();
			}
		}

		@Override
		public synchronized void stop() {
			playedBase = played();
			running = false;
		}

		@Override
		public synchronized boolean isRunning() {
			return running;
		}

		@Override
		public synchronized boolean isActive() {
			return open && running && played() < written;
		}

		@Override
		public AudioFormat getFormat() {
			return format;
		}

		@Override
		public int getBufferSize() {
			return bufferSize;
		}

		@Override
		public synchronized int available() {
			return (int) (bufferSize - (written - played()));
		}

		@Override
		public int getFramePosition() {
			return (int) getLongFramePosition();
		}

		@Override
		public long getLongFramePosition() {
			return played() / format.getFrameSize();
		}

		@Override
		public long getMicrosecondPosition() {
			return (long) (getLongFramePosition() * 1000000 / format.getFrameRate());
		}

		@Override
		public float getLevel() {
			return AudioSystem.NOT_SPECIFIED;
		}

		@Override
		public Line.Info getLineInfo() {
			return new DataLine.Info(SourceDataLine.class, format);
		}

		@Override
		public synchronized void close() {
			open = false;
			running = false;
		}

		@Override
		public boolean isOpen() {
			return open;
		}

		@Override
		public Control[] getControls() {
			return new Control[] { gain };
		}

		@Override
		public boolean isControlSupported(Control.Type control) {
			return control == FloatControl.Type.MASTER_GAIN;
		}

		@Override
		public Control getControl(Control.Type control) {
			if (control != FloatControl.Type.MASTER_GAIN)
				throw new IllegalArgumentException("unsupported control: " + control);
			return gain;
		}

		/**
		 * Listeners are dropped here, so they never get the open, close, start or stop events that
		 * a Java Sound line sends to its registered listeners.
		 */
		@Override
		public void addLineListener(LineListener listener) {
		}

		@Override
		public void removeLineListener(LineListener listener) {
		}
	}

	static class Device implements Mixer {
		private final Line.Info lineInfo = new Line.Info(SourceDataLine.class);

		@Override
		public Mixer.Info getMixerInfo() {
			return info;
		}

		@Override
		public Line.Info[] getSourceLineInfo() {
			return new Line.Info[] { lineInfo };
		}

		@Override
		public Line.Info[] getTargetLineInfo() {
			return new Line.Info[0];
		}

		@Override
		public Line.Info[] getSourceLineInfo(Line.Info info) {
			return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
		}

		@Override
		public Line.Info[] getTargetLineInfo(Line.Info info) {
			return new Line.Info[0];
		}

		@Override
		public boolean isLineSupported(Line.Info info) {
			return info.getLineClass().isAssignableFrom(SourceDataLine.class);
		}

		@Override
		public Line getLine(Line.Info info) {
			if (!isLineSupported(info))
				throw new IllegalArgumentException("unsupported line: " + info);
			return new Output();
		}

		@Override
		public int getMaxLines(Line.Info info) {
			return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
		}

		/**
		 * Always empty in this stub, even while Output lines are open, whereas a real mixer lists
		 * the source lines currently open on it.
		 */
		@Override
		public Line[] getSourceLines() {
			return new Line[0];
		}

		@Override
		public Line[] getTargetLines() {
			return new Line[0];
		}

		@Override
		public void synchronize(Line[] lines, boolean maintainSync) {
			throw new IllegalArgumentException("no synchronization");
		}

		@Override
		public void unsynchronize(Line[] lines) {
		}

		@Override
		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
			return false;
		}

		@Override
		public Line.Info getLineInfo() {
			return new Line.Info(Mixer.class);
		}

		@Override
		public void open() {
		}

		@Override
		public void close() {
		}

		/**
		 * Always reports open, and open and close above do nothing, whereas a real mixer is open
		 * only between its open and close calls.
		 */
		@Override
		public boolean isOpen() {
			return true;
		}

		@Override
		public Control[] getControls() {
			return new Control[0];
		}

		@Override
		public boolean isControlSupported(Control.Type control) {
			return false;
		}

		@Override
		public Control getControl(Control.Type control) {
			throw new IllegalArgumentException("unsupported control: " + control);
		}

		@Override
		public void addLineListener(LineListener listener) {
		}

		@Override
		public void removeLineListener(LineListener listener) {
		}
	}
}
