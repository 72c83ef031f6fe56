/*
 * Modal dialog showing the log text in an editable, scrolling area centred on the screen.
 */
package dk.cyvatec.JavaTunes;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import dk.cyvatec.util.Log;

public class LogDialog extends EscapeCloseDialog {
	JTextArea logArea = new JTextArea(30, 50);

	public LogDialog(final Frame parent) {
		super(parent, true);
		logArea.setEditable(true);
		// Copies the buffer once here, so later log writes do not show while the dialog is open.
		logArea.setText(Log.buffer.toString());
		JScrollPane scrollPane = new JScrollPane(logArea);
		getContentPane().add(scrollPane, BorderLayout.PAGE_START);
		pack();
		setTitle("Log");

		setLocationRelativeTo(null); // place dialog in center of screen
	}

}
