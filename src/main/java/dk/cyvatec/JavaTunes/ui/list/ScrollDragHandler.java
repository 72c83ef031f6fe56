package dk.cyvatec.JavaTunes.ui.list;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This MouseMotionListener adds scrolling like that of an iphone to a list
 */
class ScrollDragHandler extends MouseAdapter {

	private final KineticScroller scroller;

	ScrollDragHandler(KineticScroller scroller) {
		super();

		this.scroller = scroller;
	}

	/**
	 * Each drag scrolls relative to the press point.
	 */
	public void mouseDragged(MouseEvent e) {

		scroller.dragTo(e.getPoint());
	}

}
