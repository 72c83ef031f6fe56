/*
 * Passes a source and reason to the ListController's process method on the Swing event thread,
 * calling it directly when already on that thread or when now is true.
 */
package dk.cyvatec.JavaTunes;

import dk.cyvatec.JavaTunes.ui.ListController;
import dk.cyvatec.util.AppContext;
import javax.swing.SwingUtilities;

class EdtDispatcher implements Runnable {

	static AppContext handler = ListController.getInstance();
	private Object source;
	private String reason;

	public void dispatch(Object source, String reason) {
		dispatchOn(source, reason, false);
	}

	public void dispatchOn(Object source, String reason, boolean now) {
		// Fields are overwritten on each call, so a queued run uses the pair set most recently on
		// this instance.
		this.source = source;
		this.reason = reason;
		if (SwingUtilities.isEventDispatchThread() || now) {
			run();
		} else {
			SwingUtilities.invokeLater(this);
		}
	}

	@Override
	public void run() {
		handler.process(source, reason);
	}
}
