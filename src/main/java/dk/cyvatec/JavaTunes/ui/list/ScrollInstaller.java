/*
 * Sets up kinetic scrolling for a list in a scroll pane. Each call starts one KineticScroller
 * thread, which is fed by press and drag handlers on the list and a press handler on the vertical
 * scroll bar.
 */
package dk.cyvatec.JavaTunes.ui.list;

import java.awt.event.MouseListener;

import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class ScrollInstaller {

	public static void install(JList list, JScrollPane scrollPane) {

		KineticScroller scroller = new KineticScroller();

		scroller.viewport = scrollPane.getViewport();

		scroller.start();

		JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();

		MouseListener l = new ScrollbarPressHandler(scroller);
		verticalScrollBar.addMouseListener(l);

		list.addMouseListener(new ScrollPressHandler(scroller));
		list.addMouseMotionListener(new ScrollDragHandler(scroller));
	}

}
