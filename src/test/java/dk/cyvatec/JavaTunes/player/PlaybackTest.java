/*
 * Plays short sine files made by ffmpeg through AudioPlayer and checks what reaches
 * SoundDevice.line, the output that keeps the written bytes, its format, gain control and flush
 * count. The files sit in one temporary folder and are made once per name, 440 Hz stereo at 44100
 * frames a second. Tests cover each format, replay gain and volume, pause, fast-forward and stop,
 * PlaybackQueue priorities, the CDG karaoke player, and songs served over HTTP. The player and the
 * line are shared by all tests, so playToEnd counts only the bytes the current song added.
 */
package dk.cyvatec.JavaTunes.player;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.sun.net.httpserver.HttpServer;

import dk.cyvatec.JavaTunes.Settings;
import dk.cyvatec.JavaTunes.model.AudioFormat;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.util.Log;
import karaoke.cdg.player.CdgPlayer;
import sounddevice.SoundDevice;

/**
 * Songs play through the stand-in sound device, which takes the samples at the real-time rate;
 * the sounds are short sines made by ffmpeg, 44100 frames a second.
 */
class PlaybackTest {
	@TempDir
	static File dir;
	static AudioPlayer player = AudioPlayer.getInstance();

	@BeforeAll
	static void globalGain() {
		// A global gain of 0 is set before any test plays, so every peak is measured under the
		// same global setting.
		DecoderThread.setGlobalGain(0);
	}

	static File sound(String name, double seconds, String options) throws Exception {
		File file = new File(dir, name);
		// A file already made under this name is reused whatever options are passed, so a name
		// must always come with the same options; s.mp3 and s.aac are used in two tests with
		// matching ones.
		if (!file.exists()) {
			List<String> command = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
					"sine=frequency=440:sample_rate=44100:duration=" + seconds, "-ac", "2"));
			if (!options.isEmpty())
				command.addAll(List.of(options.split(" ")));
			command.add(file.getPath());
			// The test fails if ffmpeg exits with a non-zero code; inheritIO shows its errors.
			assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
		}
		return file;
	}

	static Song song(String path) {
		Song song = new Song();
		song.path = path;
		return song;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 1000 polls of 10 ms, about 10 seconds.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Byte offset in SoundDevice.line where the song of the last playToEnd began; peak reads from
	 * there.
	 */
	static int firstByte;

	/**
	 * Plays without flushing and waits for the decoder; the frames the device got for the song.
	 */
	static long playToEnd(Song song, boolean albumGain) throws Exception {
		// If the song reuses the line, its bytes start after the earlier size; if a new line was
		// opened for another format they start at 0. A reused line already holding 176400 bytes
		// gives firstByte 176400.
		SoundDevice.Output before = SoundDevice.line;
		int start = before == null ? 0 : before.size;
		// The false argument plays without flushing, and join waits until the decoder thread has
		// written the whole song.
		assertTrue(player.play(song, false, albumGain));
		player.getThread().join();
		firstByte = SoundDevice.line == before ? start : 0;
		// Frames are bytes over the frame size, 4 for 16-bit stereo.
		return (SoundDevice.line.size - firstByte) / SoundDevice.line.format.getFrameSize();
	}

	/**
	 * Each row gives the file name, extra ffmpeg options, the sample bits and byte order the
	 * device must get, and how many frames past 44100 the format may add.
	 */
	@ParameterizedTest
	@CsvSource({ "s.mp3, '', 16, false, 4000", "s.ogg, -c:a libvorbis, 16, false, 1024", "s16.flac, '', 16, false, 0",
			"s24.flac, -sample_fmt s32, 16, false, 0", "start.m4a, -c:a aac -movflags +faststart, 16, false, 2048",
			"end.m4a, -c:a aac, 16, false, 2048", "s.aac, -c:a aac, 16, true, 2048", "a16.m4a, -c:a alac, 16, false, 0",
			"a24.m4a, -c:a alac -sample_fmt s32p, 24, false, 0", "s.wv, -c:a wavpack, 16, false, 0" })
	void eachFormatReachesTheSoundDevice(String name, String options, int bits, boolean bigEndian, int slack)
			throws Exception {
		Song song = song(sound(name, 1, options).getPath());
		long frames = playToEnd(song, false);
		if (name.endsWith(".mp3"))
			assertEquals(1, song.durationSeconds, "the encoder's info frame leaves the length alone");
		javax.sound.sampled.AudioFormat format = SoundDevice.line.format;
		assertEquals(44100, format.getSampleRate());
		assertEquals(2, format.getChannels());
		assertEquals(bits, format.getSampleSizeInBits());
		assertEquals(bigEndian, format.isBigEndian());
		// A one-second sound must give at least 44100 frames and at most 44100 plus the row's
		// slack, up to 48100 for mp3.
		assertTrue(frames >= 44100 && frames <= 44100 + slack, name + ": " + frames + " frames");
	}

	/** The largest 16-bit little-endian sample the device got since firstByte. */
	static int peak() {
		int peak = 0;
		byte[] data = SoundDevice.line.data;
		for (int i = firstByte; i < SoundDevice.line.size; i += 2)
			peak = Math.max(peak, Math.abs((data[i] & 0xFF) | (data[i + 1] << 8)));
		return peak;
	}

	@Test
	void replayGainAndVolumeAreApplied() throws Exception {
		Song song = song(sound("gain.flac", 0.3, "").getPath());
		playToEnd(song, false);
		double full = peak();
		// -6.0206 dB is 20·log10(0.5), so the track gain halves the samples; -12.0412 dB quarters
		// them.
		song.trackGain = -6.0206;
		song.albumGain = -12.0412;
		playToEnd(song, false);
		assertEquals(0.5, peak() / full, 0.01, "track gain");
		// With album gain chosen, the album value applies instead of the track value.
		playToEnd(song, true);
		assertEquals(0.25, peak() / full, 0.01, "album gain");

		player.setVolume(25);
		playToEnd(song, false);
		// Volume 25 becomes 20·log10(0.25) ≈ -12.04 dB on the line's gain control, 50 becomes
		// -6.02 and 100 becomes 0 dB, and a change applies to the open line at once.
		assertEquals(-12.04, SoundDevice.line.gain.getValue(), 0.01, "a new song opens at the volume");
		player.setVolume(50);
		assertEquals(-6.02, SoundDevice.line.gain.getValue(), 0.01);
		player.setVolume(100);
		assertEquals(0, SoundDevice.line.gain.getValue(), 0.01);
	}

	@Test
	void pauseFastForwardAndStop() throws Exception {
		Song song = song(sound("long.flac", 2, "").getPath());
		// A flushing play; waiting past position 300 makes sure audio flows before pausing.
		assertTrue(player.play(song, true, false));
		waitFor(() -> player.getPosition() > 300);
		SoundDevice.Output line = SoundDevice.line;

		player.togglePause();
		assertTrue(player.paused);
		// Pausing stops the line; over the next 300 ms neither the frames it received nor the
		// position may change.
		assertFalse(line.isRunning());
		Thread.sleep(100);
		long frames = line.getFrames(), position = player.getPosition();
		Thread.sleep(300);
		assertEquals(frames, line.getFrames(), "nothing is written while paused");
		assertEquals(position, player.getPosition());
		player.togglePause();
		assertTrue(line.isRunning());

		// Fast-forward keeps one frame of four; the position still runs at the song's speed.
		frames = line.getFrames();
		position = player.getPosition();
		// Fast-forward by 4 runs to the end of the 2-second song, position 2000, and the decoder
		// thread then ends.
		player.seek(4);
		player.getThread().join();
		assertEquals(2000, player.getPosition());
		// The position runs at 44.1 frames per unit: from position 400 the input is 1600 × 441 /
		// 10 = 70560 frames, so written must lie between 17540 and 22640.
		long written = line.getFrames() - frames, input = (2000 - position) * 441 / 10;
		// A block that was being written when seek came is written whole (ffmpeg's FLAC blocks
		// are 4608 frames).
		assertTrue(written > input / 4 - 100 && written < input / 4 + 5000, written + " of " + input);

		assertTrue(player.play(song, true, false));
		waitFor(() -> player.getPosition() > 300);
		long flushes = line.flushes;
		// Stop ends the decoder thread before it returns and flushes the line once.
		player.stop(true, true);
		assertFalse(player.getThread().isAlive());
		assertFalse(player.playing);
		assertEquals(flushes + 1, line.flushes, "stop drops the queued audio");
	}

	@Test
	void theQueuePlaysRequestsWithTheirPriority() throws Exception {
		String[] paths = new String[5];
		for (int i = 0; i < paths.length; i++)
			paths[i] = sound("q" + i + ".flac", 1, "").getPath();
		Song last = song(paths[3]);
		PlaybackQueue queue = PlaybackQueue.getInstance();
		// paths[0] carries the high-priority flag, the third argument, and paths[2] the fourth,
		// which drops the requests queued before it; the queue starts only afterwards, so paths[0]
		// and paths[1] never start and paths[2] then last play.
		queue.enqueue(song(paths[0]), false, true, false);
		queue.enqueue(song(paths[1]), false, false, false);
		queue.enqueue(song(paths[2]), false, false, true);
		queue.enqueue(last, false, false, false);
		SoundDevice.Output before = SoundDevice.line;
		long flushes = before == null ? 0 : before.flushes;
		queue.start();

		waitFor(() -> player.getSong() == last && !player.getThread().isAlive());
		String log = Log.buffer.toString();
		// The log holds a "starting <path>" line for each song the player began.
		assertFalse(log.contains("starting " + paths[0]) || log.contains("starting " + paths[1]), "cleared");
		assertTrue(log.contains("starting " + paths[2]));
		SoundDevice.Output line = SoundDevice.line;
		// Going on from paths[2] to last adds no flush on a reused line; a newly opened line
		// starts at 0 flushes.
		assertEquals(line == before ? flushes : 0, line.flushes, "a following song keeps the queued audio");

		long kept = line.flushes;
		// A high-priority request made once the queue has run out still flushes the line once, and
		// the same format keeps the same line object.
		queue.enqueue(song(paths[4]), false, true, false);
		waitFor(() -> player.getSong().path.equals(paths[4]));
		assertSame(line, SoundDevice.line, "the same format keeps the line");
		assertEquals(kept + 1, line.flushes, "a high-priority request drops it");
		player.stop(true, true);
	}

	@Test
	void aCdgBesideTheSongStartsTheKaraokePlayer() throws Exception {
		Song song = song(sound("karaoke.flac", 1, "").getPath());
		song.karaoke = true;
		// The .cdg file has the song's base name and sits in the same folder.
		File cdg = new File(dir, "karaoke.cdg");
		Files.write(cdg.toPath(), new byte[24]);
		// The delay setting, in milliseconds and here negative, must reach the karaoke player's
		// delay.
		Settings.setSetting(Settings.karaokeTextDelayInMillisecondsKey, "-500");

		assertTrue(player.play(song, true, false));
		CdgPlayer karaoke = CdgPlayer.getInstance();
		assertTrue(player.isKaraokeActive() && karaoke.playing);
		assertEquals(cdg.getPath(), karaoke.cdgFile);
		assertEquals(-500, karaoke.delay);
		// The karaoke player is controlled by this AudioPlayer, and stopping the song stops it
		// too.
		assertSame(player, karaoke.control);
		player.stop(true, true);
		assertFalse(player.isKaraokeActive() || karaoke.playing);
	}

	@Test
	void aRemoteFileAndARadioStreamPlay() throws Exception {
		byte[] mp3 = Files.readAllBytes(sound("s.mp3", 1, "").toPath());
		byte[] aac = Files.readAllBytes(sound("s.aac", 1, "-c:a aac").toPath());
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/song.mp3", exchange -> {
			// The mp3 is sent with its exact length and the exchange is then closed.
			exchange.sendResponseHeaders(200, mp3.length);
			exchange.getResponseBody().write(mp3);
			exchange.close();
		});
		// The station sends a title block after every 4000 bytes of audio.
		server.createContext("/radio", exchange -> {
			exchange.getResponseHeaders().add("icy-metaint", "4000");
			exchange.getResponseHeaders().add("icy-name", "Test FM");
			exchange.getResponseHeaders().add("icy-genre", "Jazz");
			// Length 0 sends the reply chunked, with no length known ahead, as a radio stream is.
			exchange.sendResponseHeaders(200, 0);
			OutputStream out = exchange.getResponseBody();
			byte[] title = Arrays.copyOf("StreamTitle='Artist - Title';".getBytes(), 32);
			// After each full 4000-byte audio block come the length byte 2 and the 32-byte title;
			// the last aac.length % 4000 bytes follow with no block after them.
			for (int i = 0; i + 4000 <= aac.length; i += 4000) {
				out.write(aac, i, 4000);
				out.write(2);
				out.write(title);
			}
			out.write(aac, aac.length / 4000 * 4000, aac.length % 4000);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://localhost:" + server.getAddress().getPort();
			long frames = playToEnd(song(url + "/song.mp3"), false);
			// 48100 allows 4000 frames past one second, as for the local mp3.
			assertTrue(frames >= 44100 && frames <= 48100, "remote mp3: " + frames);

			Song radio = song(url + "/radio");
			frames = playToEnd(radio, false);
			// The URL has no extension; the upper bound below is 44100 + 2048 frames, as for the
			// local aac file.
			assertEquals(AudioFormat.aacadts, radio.getFormat(), "from the stream's first bytes");
			assertTrue(frames >= 44100 && frames <= 46148, "radio: " + frames);
			// The title comes from the metadata blocks, the artist from icy-name and the genre
			// from icy-genre.
			assertEquals("Artist - Title", radio.streamTitle);
			assertEquals("Test FM", radio.artist);
			assertEquals("Jazz", radio.getGenre());
		} finally {
			server.stop(0);
		}
	}
}
