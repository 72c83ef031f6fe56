package dk.cyvatec.JavaTunes;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseListener extends WindowAdapter {
	final Dispatcher frame;

	ExitOnCloseListener(Dispatcher parent) {
		frame = parent;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		boolean allowExit = DialogHelper.showDialogIfEnabled(null);
		if (!allowExit) 
			return;
		frame.saveState(false);
		frame.setVisible(false);
		System.exit(0);
	}
}
