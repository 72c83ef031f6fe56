package dk.cyvatec.JavaTunes.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import dk.cyvatec.JavaTunes.JavaTunes;
import dk.cyvatec.JavaTunes.model.Song;

/**
 * Starts the program in its own process with the given arguments, prints what the window shows
 * ("probe ..." lines), moves the window and closes it as the user does. Also the tests' helpers
 * for sounds and processes.
 */
public class StartProbe {

	public static void main(String[] args) throws Exception {
		JavaTunes.main(args);
		ListController w = ListController.getInstance();
		for (int i = 0; i < 200 && args.length > 0 && w.playingSong == null; i++)
			Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> {
			Rectangle b = w.getBounds();
			System.out.println("probe bounds " + b.x + "," + b.y + "," + b.width + "," + b.height);
			System.out.println("probe tabs " + w.tabs.getTabCount());
			for (JList list : w.tabs.lists)
				System.out.println("probe list " + list.getModel().getSize());
			System.out.println("probe playing " + (w.playingSong == null ? null : w.playingSong.title));
			for (Object song : w.queueModel.items)
				System.out.println("probe queued " + ((Song) song).title);
			System.out.println("probe look " + UIManager.getLookAndFeel().getName());
			w.setBounds(10, 20, 700, 500);
			w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
		});
	}

	/** A stereo sine tone of the given seconds with title and artist tags, made by ffmpeg. */
	public static File sound(File file, double seconds, String title, String artist, String album)
			throws Exception {
		file.getParentFile().mkdirs();
		Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=d=" + seconds, "-ac",
				"2", "-metadata", "title=" + title, "-metadata", "artist=" + artist, "-metadata", "album=" + album,
				file.getPath()).inheritIO().start();
		assertEquals(0, p.waitFor());
		return file;
	}

	/** Runs java on this class path in the folder; the lines it printed. */
	public static List<String> java(File dir, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path")));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
		return Arrays.asList(out.split("\n"));
	}
}
