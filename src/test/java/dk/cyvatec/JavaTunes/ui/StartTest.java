/*
 * Starts the program in separate JVMs through StartProbe, each run in the test's temp folder, and
 * checks what the probe prints. probe keeps only the "probe " lines, without that prefix, so the
 * second start can show what the first left in the folder.
 */
package dk.cyvatec.JavaTunes.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Whole starts of the program, each in a process of its own with its own program folder.
 */
class StartTest {

	@TempDir
	File dir;

	List<String> probe(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = StartProbe.class.getName();
		System.arraycopy(args, 0, cmd, 1, args.length);
		// The kept lines are indexed: 0 bounds, 1 tabs, 2 to 6 the five lists, 7 playing, 8 onward
		// the queue.
		return StartProbe.java(dir, cmd).stream().filter(l -> l.contains("probe "))
				.map(l -> l.substring(l.indexOf("probe ") + 6))
				.collect(Collectors.toList());
	}

	@Test
	void anEmptyLibraryStartsEmptyThenThePlaceComesBackAndAPlaylistArgumentPlays() throws Exception {
		File data = new File(dir, "javatunes.data");
		data.mkdirs();
		Files.writeString(new File(data, "settings.properties").toPath(), "OnlyOneInstance=0\nPlayRandom=0\n");
		List<String> first = probe();
		assertEquals("tabs 4", first.get(1));
		assertEquals(List.of("list 0", "list 0", "list 0", "list 0", "list 0", "playing null"), first.subList(2, 8));
		// The probe moves the window to 10,20,700,500 only just before closing, so the first start
		// cannot show those bounds and the second start shows them back.
		assertNotEquals("bounds 10,20,700,500", first.get(0));

		StartProbe.sound(new File(dir, "m/one.mp3"), 3, "One", "Ann", "Alpha");
		StartProbe.sound(new File(dir, "m/two.ogg"), 3, "Two", "Ann", "Alpha");
		// Relative entries, resolved against the list's folder: the first plays, the second is
		// queued.
		Files.writeString(new File(dir, "m/list.m3u").toPath(), "one.mp3\ntwo.ogg\n");
		List<String> second = probe(new File(dir, "m/list.m3u").getPath());
		assertEquals("bounds 10,20,700,500", second.get(0));
		assertEquals("playing One", second.get(7));
		assertEquals("queued Two", second.get(8));
	}

	@Test
	void decTimesTheDecodingWithNoWindow() throws Exception {
		File song = StartProbe.sound(new File(dir, "s.flac"), 0.5, "S", "A", "B");
		// java() asserts exit code 0, so both runs, the missing file included, must end normally.
		List<String> out = StartProbe.java(dir, "dk.cyvatec.JavaTunes.JavaTunes", "-dec", song.getPath());
		assertTrue(out.stream().anyMatch(l -> l.contains("decoded in")), out.toString());
		out = StartProbe.java(dir, "dk.cyvatec.JavaTunes.JavaTunes", "-dec", "missing.mp3");
		assertTrue(out.stream().anyMatch(l -> l.contains("File not found")), out.toString());
	}
}
