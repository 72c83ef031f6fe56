/*
 * One frame of the glide, run on the event thread: it advances the stored position by the current
 * velocity and scrolls there, keeping x unchanged.
 */
package dk.cyvatec.JavaTunes.ui.list;

import java.awt.Point;

class ScrollStep implements Runnable {

	final KineticScroller scroller;

	ScrollStep(KineticScroller scroller) {

		this.scroller = scroller;
	}

	public void run() {

		// The position is a double so fractional steps add up instead of being rounded away.
		scroller.position = scroller.position + scroller.velocity;

		Point vp = scroller.viewport.getViewPosition();

		Point point = new Point();
		point.setLocation(vp.x, scroller.position);
		scroller.scrollTo(point);
	}
}
