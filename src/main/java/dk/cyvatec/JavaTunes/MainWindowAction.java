/*
 * Swing action that toggles the dispatcher's main window each time it is performed, ignoring the
 * event details.
 */
package dk.cyvatec.JavaTunes;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MainWindowAction extends AbstractAction {
	final Dispatcher frame;

	MainWindowAction(Dispatcher frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		frame.toggleMainWindow();
	}
}
