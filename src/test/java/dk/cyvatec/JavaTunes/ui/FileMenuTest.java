/*
 * Starts the whole program once for this class, reusing MainWindowTest.start with the music folder
 * pointed at this class's own temporary directory. Each test opens a File menu item by its text
 * and drives the window that comes up. A click is posted with invokeLater, because it may open a
 * modal dialog, and the test then polls the showing windows until the expected one appears.
 * Message boxes are answered by setting the value of their option pane, and controls are found by
 * searching the component tree. The tests share the running program and its songs one, two, three
 * and longSong, so labels, statistics and the playing song carry over between them.
 */
package dk.cyvatec.JavaTunes.ui;

import static dk.cyvatec.JavaTunes.ui.MainWindowTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dk.cyvatec.JavaTunes.FileOpenDialog;
import dk.cyvatec.JavaTunes.LogDialog;
import dk.cyvatec.JavaTunes.OptionsDialog;
import dk.cyvatec.JavaTunes.Playlist;
import dk.cyvatec.JavaTunes.PlaylistManager;
import dk.cyvatec.JavaTunes.StatisticsLoader;
import dk.cyvatec.JavaTunes.model.Song;

/**
 * The dialogs of the window's File menu, each opened from its item, in the program started as
 * MainWindowTest starts it.
 */
class FileMenuTest {

	@TempDir
	static File dir;

	@BeforeAll
	static void startProgram() throws Exception {
		// The music field belongs to MainWindowTest, and it must be set before start so that the
		// library files are created under this class's directory.
		music = dir;
		start();
	}

	/**
	 * Returns the first menu item with exactly this text, or null when there is none.
	 */
	static JMenuItem item(String text) {
		for (Component c : w.fileMenu.getMenuComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text))
				return (JMenuItem) c;
		return null;
	}

	/**
	 * Returns the first showing window, in Window.getWindows order, that the predicate accepts, or
	 * null when there is none.
	 */
	static Window showing(Predicate<Window> p) {
		for (Window win : Window.getWindows())
			if (win.isShowing() && p.test(win))
				return win;
		return null;
	}

	/** Clicks on the event thread; the window that the click brought up. */
	static <T extends Window> T open(Runnable click, Class<T> type) throws Exception {
		// invokeLater rather than invokeAndWait, because a click that opens a modal dialog would
		// block until that dialog closed.
		SwingUtilities.invokeLater(click);
		waitFor(() -> showing(type::isInstance) != null);
		return type.cast(showing(type::isInstance));
	}

	/** Clicks, answers the message or question that comes up; its text. */
	static String answer(Runnable click, Object value) throws Exception {
		SwingUtilities.invokeLater(click);
		// The component count is checked first because getComponent(0) on an empty content pane
		// throws.
		Predicate<Window> isPane = win -> win instanceof JDialog && ((JDialog) win).getContentPane().getComponentCount() > 0
				&& ((JDialog) win).getContentPane().getComponent(0) instanceof JOptionPane;
		waitFor(() -> showing(isPane) != null);
		Window d = showing(isPane);
		JOptionPane pane = (JOptionPane) ((JDialog) d).getContentPane().getComponent(0);
		// Setting the value closes the pane's dialog, and the wait below confirms that it is
		// hidden before the message is returned.
		onEdt(() -> pane.setValue(value));
		waitFor(() -> !d.isShowing());
		// Concatenating with "" turns a null message into the text "null" instead of throwing.
		return "" + pane.getMessage();
	}

	/** The first component of the type, and of that text when it is a button. */
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			// The text is compared through AbstractButton, so a non-null text may only be passed
			// with a button type.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			// Depth first: a child's descendants are searched before its later siblings.
			T found = child instanceof Container ? find((Container) child, type, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	static void escape(JDialog d) throws Exception {
		// Runs the root pane's action named "close" directly, with a null event, then waits until
		// the dialog is hidden.
		onEdt(() -> d.getRootPane().getActionMap().get("close").actionPerformed(null));
		waitFor(() -> !d.isShowing());
	}

	@Test
	void theMenuHasOneItemPerDialogAndOpensFindDuplicatesAndTheLog() throws Exception {
		List<String> texts = new ArrayList<String>();
		for (Component c : w.fileMenu.getMenuComponents())
			texts.add(c instanceof JMenuItem ? ((JMenuItem) c).getText() : "-");
		assertEquals(List.of("Load songs...", "Open file...", "Options...", "Find duplicates...", "Labels...", "Log",
				"-", "Exit"), texts);
		escape(open(item("Find duplicates...")::doClick, DuplicateFinderDialog.class));
		escape(open(item("Log")::doClick, LogDialog.class));
	}

	@Test
	void optionsFindsTheLibrarySongsOfStatisticEntriesWhoseFilesAreGone() throws Exception {
		// A statistics entry whose file does not exist but whose artist and title, Bob and Long,
		// match the library song longSong.
		Song gone = new Song();
		gone.path = "gone/long.flac";
		gone.addArtist("Bob");
		gone.title = "Long";
		gone.timesPlayed = 4;
		StatisticsLoader.unknownSongs.clear();
		StatisticsLoader.unknownSongs.add(gone);
		// Recovery is expected to move the 4 plays onto longSong, add it to the played songs and
		// empty the unknown entries.
		OptionsDialog d = open(item("Options...")::doClick, OptionsDialog.class);
		assertEquals("1 items recovered. 0 items were not recovered",
				answer(find(d, JButton.class, "Do it!")::doClick, JOptionPane.OK_OPTION));
		onEdt(() -> {
			assertEquals(4, longSong.timesPlayed);
			assertTrue(StatisticsLoader.playedSongs.contains(longSong));
			assertTrue(StatisticsLoader.unknownSongs.isEmpty());
			find(d, JButton.class, "Cancel").doClick();
			assertFalse(d.isShowing());
		});
	}

	@Test
	void openFilePlaysATypedPathThenAnM3u() throws Exception {
		FileOpenDialog d = open(item("Open file...")::doClick, FileOpenDialog.class);
		onEdt(() -> {
			// Typing the library path of song one and clicking Open should make it the playing
			// song.
			find(d, JTextField.class, null).setText(one.path);
			find(d, JButton.class, "Open").doClick();
		});
		waitFor(() -> w.playingSong == one);

		File m3u = new File(dir, "list.m3u");
		// The list holds relative paths, and the test expects them to reach songs Two and Three in
		// the alpha folder and play them in that order.
		Files.writeString(m3u.toPath(), "alpha/Two.mp3\nalpha/Three.mp3\n");
		FileOpenDialog again = open(item("Open file...")::doClick, FileOpenDialog.class);
		onEdt(() -> {
			JTextField field = find(again, JTextField.class, null);
			// The dialog shows the last path it opened.
			assertEquals(one.path, field.getText());
			field.setText(m3u.getPath());
			// Enter opens too
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
		});
		waitFor(() -> w.playingSong == two);
		waitFor(() -> w.playingSong == three);
	}

	@Test
	void labelsAreCreatedRenamedAndDeletedAndTheSongMenuLabelsTwoSongs() throws Exception {
		PlaylistDialog d = open(item("Labels...")::doClick, PlaylistDialog.class);
		JComboBox box = find(d, JComboBox.class, null);
		// The combo box is editable, and its editor is the text field that the name is typed into.
		JTextField typed = (JTextField) box.getEditor().getEditorComponent();
		for (String name : new String[] { "Rock", "Pop" }) {
			onEdt(() -> {
				typed.setText(name);
				// postActionEvent fires the field's action listeners, as Enter would, so the combo
				// box takes the typed name.
				typed.postActionEvent();
			});
			assertEquals("Label was created", answer(find(d, JButton.class, "Create")::doClick, JOptionPane.OK_OPTION));
		}
		onEdt(() -> {
			typed.setText("Soul");
			typed.postActionEvent();
		});
		assertEquals("Label was renamed", answer(find(d, JButton.class, "Rename")::doClick, JOptionPane.OK_OPTION));
		// After creating Rock and Pop and renaming with "Soul" typed, the list is expected to read
		// Rock, Soul.
		assertEquals("[Rock, Soul]", PlaylistManager.getInstance().getItems().toString());
		assertEquals("Delete this Label?", answer(find(d, JButton.class, "Delete")::doClick, JOptionPane.YES_OPTION));
		onEdt(find(d, JButton.class, "Close")::doClick);
		// Answering Yes deleted Soul, so Rock is the only label left.
		assertEquals("[Rock]", PlaylistManager.getInstance().getItems().toString());
		Playlist rock = (Playlist) PlaylistManager.getInstance().getItems().get(0);

		// Selects songs one and two by their positions in the song list's model.
		onEdt(() -> w.tabs.songList.setSelectedIndices(new int[] { w.songsModel.items.indexOf(one),
				w.songsModel.items.indexOf(two) }));
		// The popup menu is built directly for the song list instead of being opened with the
		// mouse.
		SongPopupMenu menu = new SongPopupMenu(w.tabs.songList, false);
		assertTrue(Arrays.asList(menu.getComponents()).contains(menu.labelItem));
		PlaylistDialog picker = open(menu.labelItem::doClick, PlaylistDialog.class);
		// Rock is the only label, so OK in the picker labels both selected songs with it.
		onEdt(find(picker, JButton.class, "OK")::doClick);
		// after the click the menu item's action ends: both songs are in the label already
		onEdt(() -> {
			assertFalse(rock.addSong(one));
			assertFalse(rock.addSong(two));
			// addSong returns false for a song that is already in the label, and true for three,
			// which was not selected.
			assertTrue(rock.addSong(three));
		});
	}
}
