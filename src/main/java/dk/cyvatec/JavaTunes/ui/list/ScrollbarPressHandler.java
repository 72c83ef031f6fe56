package dk.cyvatec.JavaTunes.ui.list;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A press on the scroll bar stops a glide.
 */
class ScrollbarPressHandler extends MouseAdapter {

	private final KineticScroller scroller;

	ScrollbarPressHandler(KineticScroller scroller) {
		this.scroller = scroller;
	}

	public void mousePressed(MouseEvent e) {
		scroller.halt();
	}

}
