package dk.cyvatec.JavaTunes;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import dk.cyvatec.util.Log;

class LogDialogTest {

	@Test
	void theDialogShowsTheLog() throws Exception {
		Log.log("a line for the log dialog");
		SwingUtilities.invokeAndWait(() -> {
			JFrame owner = new JFrame();
			LogDialog dialog = new LogDialog(owner);
			assertEquals("Log", dialog.getTitle());
			assertTrue(dialog.logArea.getText().contains("a line for the log dialog"));
			assertEquals(Log.buffer.toString(), dialog.logArea.getText());
			owner.dispose();
		});
	}
}
