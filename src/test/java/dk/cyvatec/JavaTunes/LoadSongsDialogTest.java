/*
 * Drives LoadSongsDialog through whole scans of a temp music folder. It checks the counts in the
 * status panel, the songs in SongStore and the saved songs.xml. Before each test, setUp clears the
 * library, writes eleven sound files through Media.make and adds an empty .cdg. The files cover
 * each format plus a cover, a subfolder, karaoke, a tagless name and a name the starts-with filter
 * drops. tearDown empties that filter again. scan opens the dialog on the folder, clicks Start on
 * the Swing thread and polls until Close is enabled.
 */
package dk.cyvatec.JavaTunes;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.library.Media;
import dk.cyvatec.util.StringUtil;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LoadSongsDialogTest {

	@TempDir
	File music;
	JFrame owner = new JFrame();
	LoadSongsDialog dialog;

	@BeforeEach
	void setUp() throws Exception {
		SongStoreTest.clearLibrary();
		Settings.setSetting(Settings.fileExceptFilterStartsWithKey, "_");
		String[] tags = { "title=Tit", "artist=Art", "album=Alb", "REPLAYGAIN_TRACK_GAIN=-3 dB" };
		Media.make(new File(music, "id3.mp3"), false, tags, "-write_id3v1", "1");
		Media.make(new File(music, "vorbis.ogg"), false, tags, "-c:a", "libvorbis");
		Media.make(new File(music, "lossless.flac"), false, tags);
		Media.make(new File(music, "aac.m4a"), false, tags, "-c:a", "aac");
		Media.make(new File(music, "alac.m4a"), false, tags, "-c:a", "alac");
		Media.make(new File(music, "pack.wv"), false, tags);
		Media.make(new File(music, "cover.mp3"), true, tags);
		Media.make(new File(music, "sub/deep.mp3"), false, tags);
		Media.make(new File(music, "sing.mp3"), false, tags);
		// An empty .cdg with the same base name sits beside sing.mp3, the one song expected below
		// to be karaoke.
		new File(music, "sing.cdg").createNewFile();
		// This file has no tags, so its artist has to come from the file name.
		Media.make(new File(music, "Some Artist - Some Title.mp3"), false, new String[0]);
		Media.make(new File(music, "_skipped.mp3"), false, tags);
	}

	@AfterEach
	void tearDown() {
		Settings.setSetting(Settings.fileExceptFilterStartsWithKey, "");
		owner.dispose();
	}

	/** Opens the dialog on the chosen folder and runs a scan to its end. */
	void scan(boolean removeMissing) throws Exception {
		Settings.setSetting(Settings.songPathKey, StringUtil.toCsvLine(new String[] { music.getPath() }));
		SwingUtilities.invokeAndWait(() -> {
			dialog = new LoadSongsDialog(owner, false);
			dialog.setVisible(true);
			assertTrue(dialog.startButton.isEnabled());
			dialog.removeDeletedBox.setSelected(removeMissing);
			dialog.startButton.doClick();
		});
		// Checked right after the click: Close stays disabled while the scan runs. The loop then
		// waits up to 600 x 50 ms, about 30 seconds.
		assertFalse(dialog.closeButton.isEnabled());
		for (int i = 0; i < 600 && !dialog.closeButton.isEnabled(); i++)
			AppFiles.sleep(50);
		assertTrue(dialog.closeButton.isEnabled(), "the scan ends");
		dialog.dispose();
	}

	/** The value shown beside the label in the status panel. */
	String shown(String label) {
		Component[] cells = dialog.statusPanel.getComponents();
		// The panel holds labels and their values in pairs, so the labels sit at even indexes.
		for (int i = 0; i < cells.length; i += 2) {
			if (label.equals(((JLabel) cells[i]).getText()))
				return ((JLabel) cells[i + 1]).getText();
		}
		return null;
	}

	Song song(String name) {
		return SongStore.findSong(new File(music, name).getAbsolutePath());
	}

	String songsXml() throws Exception {
		return new String(Files.readAllBytes(new File(AppFiles.songsFile).toPath()), "UTF-8");
	}

	@Test
	@Order(1)
	void startScansTheChosenFolderIntoTheLibraryAndSongsXml() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			LoadSongsDialog noFolder = new LoadSongsDialog(owner, false);
			assertFalse(noFolder.startButton.isEnabled(), "no folder chosen");
			noFolder.dispose();
		});
		scan(false);

		// There are five MP3s: id3, cover, sub/deep, sing and the tagless one, while the filter
		// leaves _skipped.mp3 out. With one each of Ogg, FLAC, WavPack, AAC and ALAC, that makes
		// the Total of 10.
		assertEquals("5", shown("MP3"));
		for (String format : new String[] { "Ogg Vorbis", "FLAC", "WavPack", "AAC", "ALAC", "Karaoke", "Embedded cover" })
			assertEquals("1", shown(format), format);
		assertEquals("6", shown("Replay gain"));
		assertEquals("10", shown("Total"));
		assertEquals("10", shown("New"));
		assertEquals(10, SongStore.allSongs.size());
		assertEquals("Tit", song("sub/deep.mp3").title);
		assertEquals("Art", song("alac.m4a").artist);
		assertEquals("Some Artist", song("Some Artist - Some Title.mp3").artist);
		assertTrue(song("sing.mp3").karaoke);
		assertFalse(song("id3.mp3").karaoke);
		assertNull(song("_skipped.mp3"));
		assertFalse(SongStore.dirty, "saved");

		// A restart loads songs.xml into an empty library.
		String xml = songsXml();
		SongStoreTest.clearLibrary();
		Files.write(new File(AppFiles.songsFile).toPath(), xml.getBytes("UTF-8"));
		// Reloads the library from the written songs.xml alone.
		new SongStore().run();
		assertEquals(10, SongStore.allSongs.size());
		assertEquals("Alb", song("cover.mp3").album);
		assertTrue(song("cover.mp3").hasEmbeddedCover);
	}

	@Test
	@Order(2)
	void rescanWithRemoveMissingDropsDeletedFiles() throws Exception {
		scan(false);
		assertTrue(new File(music, "vorbis.ogg").delete());
		scan(true);

		// The second scan finds nothing new. With removal chosen, it drops the deleted file from
		// both the library and songs.xml.
		assertEquals("1", shown("Deleted"));
		assertEquals("9", shown("Total"));
		assertEquals("0", shown("New"));
		assertNull(song("vorbis.ogg"));
		assertNotNull(song("lossless.flac"));
		assertFalse(songsXml().contains("vorbis.ogg"));
		assertTrue(songsXml().contains("lossless.flac"));
	}
}
