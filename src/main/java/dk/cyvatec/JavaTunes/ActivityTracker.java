/*
 * Stamps the dispatcher's lastActivityTime with the current wall-clock milliseconds each time an
 * AWT event is delivered to this listener.
 */
package dk.cyvatec.JavaTunes;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;

class ActivityTracker implements AWTEventListener {
	final Dispatcher frame;

	ActivityTracker(Dispatcher parent) {
		frame = parent;
	}

	public void eventDispatched(AWTEvent e) {
		frame.lastActivityTime = System.currentTimeMillis();
	}
}
