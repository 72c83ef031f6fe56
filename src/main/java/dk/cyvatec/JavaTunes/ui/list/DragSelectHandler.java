package dk.cyvatec.JavaTunes.ui.list;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Implementation of drag select, also handling the control key.
 */
public class DragSelectHandler extends MouseInputAdapter {
	/**
	 * Presses at or left of this x position do not start a drag selection
	 */
	private int minDragX = -1;

	/** The position of the mouse when it was first pressed */
	Point dragStart = null;

	/**
	 * Installs a drag selection handler on a component.
	 * 
	 * @param component
	 *            the JList to install
	 */
	public static void install(Component component) {
		// One instance serves both listeners, because mouseDragged needs the start point recorded
		// by mousePressed.
		DragSelectHandler inst = new DragSelectHandler();
		component.addMouseMotionListener(inst);
		component.addMouseListener(inst);
	}

	private DragSelectHandler() {
	}

	public void mousePressed(MouseEvent e) {
		dragStart = e.getPoint();

		if (e.getPoint().getX() <= minDragX)
			dragStart = null;
	}

	public void mouseReleased(MouseEvent e) {
		dragStart = null;
	}

	public void mouseDragged(MouseEvent e) {

		if (dragStart == null)
			return;

		// The installed component must be a JList, or this cast throws.
		JList list = (JList) e.getSource();

		if (dragStart == null)
			return;

		// Consumed events, non-left buttons and shift-drags are left to the JList's own selection
		// handling.
		if (e.isConsumed() || !SwingUtilities.isLeftMouseButton(e)
				|| e.isShiftDown())
			return;

		int dragEnd = list.locationToIndex(e.getPoint());

		if (dragEnd == -1)
			return;

		int startIndex = list.locationToIndex(dragStart);

		// Nothing changes while the pointer is still on the start row.
		if (dragEnd == startIndex)
			return;

		Rectangle cellBounds = list.getCellBounds(dragEnd, dragEnd);

		if (cellBounds != null) {
			list.scrollRectToVisible(cellBounds);

			// With Control held, the start-to-current range is added when the start row is
			// selected and removed otherwise. Rows outside that range keep their state.
			if (e.isControlDown()) {
				if (list.isSelectedIndex(startIndex)) {
					list.removeSelectionInterval(startIndex, startIndex);
					list.addSelectionInterval(startIndex, dragEnd);
				} else {
					list.addSelectionInterval(startIndex, startIndex);
					list.removeSelectionInterval(startIndex, dragEnd);
				}
			} else {
				// Without Control, the selection becomes exactly the contiguous range.
				list.setSelectionInterval(startIndex, dragEnd);
			}
		}
	}
}
