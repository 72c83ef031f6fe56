package dk.cyvatec.JavaTunes.ui.list;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This MouseListener adds scrolling like that of an iphone to a list
 */
class ScrollPressHandler extends MouseAdapter {

	private final KineticScroller scroller;

	ScrollPressHandler(KineticScroller scroller) {
		super();

		this.scroller = scroller;
	}

	/**
	 * A press stops any glide and sets the anchor for drags.
	 */
	public void mousePressed(MouseEvent e) {
		scroller.pressAt(e.getPoint());
	}

	/**
	 * The release may start a glide.
	 */
	public void mouseReleased(MouseEvent e) {
		scroller.endDrag(e.getPoint());
	}

}
