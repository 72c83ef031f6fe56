/*
 * On a window-close request, asks for confirmation and, if allowed, saves the controller's state,
 * hides the window and exits the JVM; declining leaves the window open.
 */
package dk.cyvatec.JavaTunes.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import dk.cyvatec.JavaTunes.DialogHelper;

class ExitOnCloseListener extends WindowAdapter {
	final ListController frame;

	ExitOnCloseListener(ListController parent) {
		frame = parent;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		boolean allowExit = DialogHelper.confirmIfNeeded(null);
		if (!allowExit) 
			return;
		frame.saveState();
		frame.setVisible(false);
		System.exit(0);
	}
}
