/*
 * Toggles the check box in the list row under a mouse press, so a row can be ticked without
 * focusing it.
 */
package dk.cyvatec.JavaTunes;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

class CheckBoxListMouseHandler extends MouseAdapter {
	final SortableList list;

	CheckBoxListMouseHandler(SortableList list) {
		this.list = list;
	}

	@Override
	public void mousePressed(MouseEvent e) {

		int index = list.locationToIndex(e.getPoint());
		// A result of -1 means the press hit no row, so nothing is toggled.
		if (index != -1) {
			// The cast requires every element of the list model to be a JCheckBox.
			JCheckBox checkbox = (JCheckBox) list.getModel().getElementAt(
					index);
			checkbox.setSelected(!checkbox.isSelected());
			// The model does not report the toggle, so the list is repainted to show the new
			// state.
			list.repaint();
		}
	}

}
