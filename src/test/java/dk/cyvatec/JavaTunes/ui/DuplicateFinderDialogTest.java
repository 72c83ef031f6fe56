/*
 * Tests duplicate finding at two levels: the finder run directly with a listener that collects
 * pairs, and the dialog driven by clicks on the event thread. The direct run checks the keys the
 * finder builds, with and without the album. The dialog tests cover the search, the pair table,
 * both play buttons and moving the second copy away. Before each test the library is emptied and
 * the decoder's global gain is set to 0, and the owner frame is disposed after it. The helpers
 * openAndSearch, play and shownTableHeight block until the event thread or the player has
 * finished, so the assertions see completed work.
 */
package dk.cyvatec.JavaTunes.ui;

import static dk.cyvatec.JavaTunes.SongStoreTest.song;
import static dk.cyvatec.JavaTunes.ui.MainWindowTest.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dk.cyvatec.JavaTunes.AppFiles;
import dk.cyvatec.JavaTunes.DuplicateFinder;
import dk.cyvatec.JavaTunes.SongStore;
import dk.cyvatec.JavaTunes.SongStoreTest;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.player.AudioPlayer;
import dk.cyvatec.JavaTunes.player.DecoderThread;
import dk.cyvatec.library.Media;
import sounddevice.SoundDevice;

class DuplicateFinderDialogTest {

	/**
	 * A new frame for each test instance; it owns the dialog and is disposed in tearDown.
	 */
	JFrame owner = new JFrame();
	DuplicateFinderDialog dialog;

	@BeforeEach
	void setUp() {
		// Emptying the library keeps songs left by earlier tests from forming pairs.
		SongStoreTest.clearLibrary();
		DecoderThread.setGlobalGain(0);
	}

	@AfterEach
	void tearDown() {
		owner.dispose();
	}

	@Test
	void theKeyIsArtistAndTitleAndWithMatchArtistAlsoTheAlbum() {
		// The titles, the article "The" and the case differ, but both songs are expected to reduce
		// to the key "bandsongtitle": "The Band" and "Song-Title (Live)" become "band" and
		// "songtitle", as "Band" and "Song Title" do.
		Song live = song("a/x.mp3", "The Band", "One", "Song-Title (Live)", 1);
		Song plain = song("b/x.mp3", "Band", "Two", "Song Title", 1);
		SongStore.addSong(live);
		SongStore.addSong(plain);
		List<Song> found = new ArrayList<Song>();
		DuplicateListener listener = new DuplicateListener() {
			public void onDuplicate(Song first, Song second, String status) {
				// Only calls that carry a first song count as a pair; calls with a null first song
				// are ignored.
				if (first != null)
					found.add(second);
			}

			public void onFinished(int count) {
			}
		};
		// With false as the last argument the key leaves the album out, so "One" and "Two" do not
		// matter and the two songs pair up.
		new DuplicateFinder(listener, "", false).run();
		assertEquals("bandsongtitle", live.duplicateKey);
		assertEquals("bandsongtitle", plain.duplicateKey);
		assertEquals(1, found.size());

		found.clear();
		// With true the album is placed between artist and title in the key, so "bandonesongtitle"
		// and "bandtwosongtitle" no longer match.
		new DuplicateFinder(listener, "", true).run();
		assertEquals("bandonesongtitle", live.duplicateKey);
		assertEquals("bandtwosongtitle", plain.duplicateKey);
		assertTrue(found.isEmpty(), "the albums differ in 3 letters");
	}

	/** Clicks a play button; the frames the sound device got for the song. */
	long play(Runnable click, Song song) throws Exception {
		// Keeps the output line from before the click and its frame count, because the click may
		// open a new line whose frames start at 0.
		SoundDevice.Output before = SoundDevice.line;
		long start = before == null ? 0 : before.getFrames();
		SwingUtilities.invokeAndWait(click);
		assertSame(song, AudioPlayer.getInstance().getSong());
		// Joining the decoder thread and waiting for the line to go inactive ensures every frame
		// has been written before the count is read.
		AudioPlayer.getInstance().getThread().join();
		waitFor(() -> !SoundDevice.line.isActive());
		// The start count is subtracted only when the same line was reused; for example, a 0.3 s
		// song at 44100 frames a second adds 13230.
		return SoundDevice.line.getFrames() - (SoundDevice.line == before ? start : 0);
	}

	/** The pair table's height once the dialog is laid out again. */
	int shownTableHeight() throws Exception {
		// The empty task runs after any layout already queued on the event thread, so the height
		// read next reflects the table's new contents.
		SwingUtilities.invokeAndWait(() -> {
		});
		// A one-element array lets the lambda hand the height back out of the event thread.
		int[] height = new int[1];
		SwingUtilities.invokeAndWait(() -> height[0] = dialog.pairTable.getHeight());
		return height[0];
	}

	/** Opens the dialog, not modal, and runs a search to its end. */
	void openAndSearch() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			dialog = new DuplicateFinderDialog(owner);
			dialog.setModal(false);
			dialog.setVisible(true);
			// The click starts the search, and it runs on after invokeAndWait returns; the test
			// takes "Start" on the button again as the sign that the search has ended.
			dialog.startButton.doClick();
		});
		waitFor(() -> dialog.startButton.getText().equals("Start"));
	}

	@Test
	void aNewSearchEmptiesTheTableOfTheLastOne() throws Exception {
		SongStore.addSong(song("a/x.mp3", "Band", "", "Title", 1));
		SongStore.addSong(song("b/x.mp3", "Band", "", "Title", 1));
		openAndSearch();
		// A height above zero means the pair row of the first search is shown.
		assertTrue(shownTableHeight() > 0);
		SwingUtilities.invokeAndWait(() -> {
			// No song matches this filter, so the second search finds nothing, and a height of 0
			// shows that the old row was removed.
			dialog.filterField.setText("no such song");
			dialog.startButton.doClick();
		});
		waitFor(() -> dialog.startButton.getText().equals("Start"));
		assertEquals(0, shownTableHeight());
		dialog.dispose();
	}

	@Test
	void aCopyInAnotherFolderIsListedPlaysAndMovesToTheDuplicatesFolderUnderAFreeName() throws Exception {
		Song a = song("duplicates-test/a/copy.flac", "Some Band", "", "Same Song", 1);
		Song b = song("duplicates-test/b/copy.flac", "Some Band", "", "Same Song", 1);
		// The third song differs in both artist and title, so exactly one pair is expected.
		for (Song s : new Song[] { a, b, song("duplicates-test/other.flac", "Other", "", "Other Song", 1) }) {
			// Each song is given a file at its path, which the test later plays, measures and
			// moves.
			Media.make(new File(s.path), false, new String[0]);
			SongStore.addSong(s);
		}
		// An empty copy.flac already sits in the duplicates folder and copy(1).flac is removed, so
		// the moved file must take the name copy(1).flac.
		File taken = new File(AppFiles.duplicatesDir, "copy.flac");
		taken.getParentFile().mkdirs();
		Files.write(taken.toPath(), new byte[0]);
		new File(AppFiles.duplicatesDir, "copy(1).flac").delete();

		openAndSearch();
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("Process ended. Duplicates found : 1", dialog.statusLabel.getText());
			assertEquals(1, dialog.pairTable.getRowCount());
			dialog.pairTable.setRowSelectionInterval(0, 0);
		});
		// The finder may report the pair in either order, so both orders are accepted.
		Song first = dialog.selectedPair.getFirst(), second = dialog.selectedPair.getSecond();
		assertTrue(first == a && second == b || first == b && second == a);

		// 0.3 s at 44100 frames a second
		assertEquals(13230, play(dialog.playFirstButton::doClick, first));
		assertEquals(13230, play(dialog.playSecondButton::doClick, second));

		// The delete click opens a modal question on the event thread, and invokeAndWait stays
		// blocked until it is answered, so another thread has to answer it.
		String[] message = new String[1];
		Thread yes = new Thread(() -> {
			// Polls every 50 ms for a showing dialog whose content is an option pane, records the
			// pane's message and then stops.
			while (message[0] == null) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()
							&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						message[0] = "" + pane.getMessage();
						// Setting the value on the event thread closes the question as if Yes had
						// been clicked.
						SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.YES_OPTION));
					}
				}
				AppFiles.sleep(50);
			}
		});
		yes.start();
		SwingUtilities.invokeAndWait(() -> {
			dialog.deleteSecondButton.doClick();
			// Runs after the modal question has closed, so the pair's row is already gone.
			assertEquals(0, dialog.pairTable.getRowCount());
		});
		assertTrue(message[0].contains(AppFiles.duplicatesDir), message[0]);
		assertEquals(0, shownTableHeight(), "no empty row is left where the pair was");

		assertFalse(new File(second.path).exists());
		// The moved copy matches the kept file's length, and it was stored under the next free
		// name.
		assertEquals(new File(first.path).length(), new File(AppFiles.duplicatesDir, "copy(1).flac").length());
		assertFalse(SongStore.allSongs.contains(second));
		assertTrue(SongStore.allSongs.contains(first));
		// Reads the saved library back as UTF-8 to check that only the kept copy's path remains,
		// written as its folder name "a" or "b" followed by the separator and copy.flac.
		String xml = new String(Files.readAllBytes(new File(AppFiles.songsFile).toPath()), "UTF-8");
		assertFalse(xml.contains(new File(second.path).getParentFile().getName() + AppFiles.separator + "copy.flac"));
		assertTrue(xml.contains(new File(first.path).getParentFile().getName() + AppFiles.separator + "copy.flac"));
		dialog.dispose();
	}
}
