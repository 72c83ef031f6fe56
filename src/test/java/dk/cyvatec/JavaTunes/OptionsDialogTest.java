/*
 * Runs the program's Options dialog in separate JVMs over one program folder. main opens the
 * dialog, edits and saves it when given an argument, and prints a line starting with "shown".
 * shown starts that process through StartProbe.java and returns the line. The first start, in
 * saveInTheDialog, saves the edits. The tests then start fresh processes to check that the dialog
 * and a playing program pick them up.
 */
package dk.cyvatec.JavaTunes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dk.cyvatec.JavaTunes.ui.StartProbe;

/**
 * The Options dialog in a program folder of its own: Save there, then new starts of the program
 * and of the dialog.
 */
class OptionsDialogTest {

	@TempDir
	static File dir;

	/** Opens the dialog and prints what it shows; with "change" it is edited as a user does and saved. */
	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			OptionsDialog d = new OptionsDialog(new JFrame());
			d.setModal(false);
			d.setVisible(true);
			if (args.length > 0) {
				d.hideKaraokeBox.doClick();
				d.missingSongsField.setText("7");
				d.replayGainField.setText("loud");
				d.lookAndFeelCombo.setSelectedItem("Metal");
				d.lastfmUserField.setText("javatunes");
				d.lastfmPasswordField.setText("ståndin");
				d.saveButton.doClick();
			}
			System.out.println("shown " + d.hideKaraokeBox.isSelected() + "," + d.missingSongsField.getText() + ","
					+ d.replayGainField.getText() + "," + d.lookAndFeelCombo.getSelectedItem() + ","
					+ d.lastfmUserField.getText() + "," + new String(d.lastfmPasswordField.getPassword()));
		});
		// Ends the process, which the open dialog and its frame would otherwise keep alive.
		System.exit(0);
	}

	static String shown(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = OptionsDialogTest.class.getName();
		System.arraycopy(args, 0, cmd, 1, args.length);
		List<String> out = StartProbe.java(dir, cmd);
		// Without a shown line the whole output is returned, so a failing assertion prints it.
		return out.stream().filter(l -> l.contains("shown ")).map(l -> l.substring(l.indexOf("shown "))).findFirst()
				.orElse(out.toString());
	}

	@BeforeAll
	static void saveInTheDialog() throws Exception {
		File data = new File(dir, "javatunes.data");
		data.mkdirs();
		Files.writeString(new File(data, "settings.properties").toPath(), "OnlyOneInstance=0\nGlobalReplayGain=-3\n");
		assertEquals("shown true,7,loud,Metal,javatunes,ståndin", shown("change"));
	}

	@Test
	void theSavedChoicesAreInEffectAfterARestart() throws Exception {
		File song = StartProbe.sound(new File(dir, "s.mp3"), 0.3, "S", "A", "B");
		List<String> probe = StartProbe.java(dir, StartProbe.class.getName(), song.getPath());
		assertTrue(probe.contains("probe tabs 3"), probe.toString());
		assertTrue(probe.contains("probe look Metal"), probe.toString());
		// the empty sound buffer field saved means the line's own size
		assertTrue(probe.stream().anyMatch(l -> l.endsWith("probe playing S")), probe.toString());
		assertFalse(probe.stream().anyMatch(l -> l.contains("No audio line")), probe.toString());
	}

	@Test
	void theSettingsRoundTripIntoANewDialogAndAnInvalidGainKeepsTheOldOne() throws Exception {
		// The gain shows -3 again because "loud" was not taken, so the value written before the
		// save is kept. The other edits persist.
		assertEquals("shown true,7,-3,Metal,javatunes,ståndin", shown());
	}
}
