/*
 * Turns mouse releases on a JList into ListEvents calls: the right button goes to showContextMenu,
 * and other buttons with a click count above one go to doubleClicked.
 */
package dk.cyvatec.JavaTunes.ui.list;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JList;

/**
 * This MouseListener translates right clicks and double clicks on a JList
 * into ListEvents calls.
 */
class ListClickHandler extends MouseAdapter {

	private final ListEvents listener;

	ListClickHandler(ListEvents listener) {
		super();

		this.listener = listener;
	}

	public void mouseReleased(MouseEvent e) {
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			JList target = (JList) e.getComponent();
			int idx = target.locationToIndex(e.getPoint());

			int[] selected = target.getSelectedIndices();

			// A right-click outside the current selection selects just the clicked row; inside it,
			// the multi-row selection is kept. The binary search relies on getSelectedIndices
			// returning ascending indices.
			if (selected.length == 0
					|| Arrays.binarySearch(selected, idx) < 0) {
				target.setSelectedIndex(idx);
			}

			listener.showContextMenu(e);
		}

		else {

			if (e.getClickCount() > 1) {

				listener.doubleClicked(e);
			}

		}
	}
}
