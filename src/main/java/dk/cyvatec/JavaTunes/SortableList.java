/*
 * Single-selection JList whose rows are drawn and clicked through the checkbox renderer and mouse
 * handler, with fixed 5-pixel insets.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Insets;

import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class SortableList extends JList {
	protected static Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

	public SortableList() {
		setCellRenderer(new CheckBoxListRenderer(this));
		addMouseListener(new CheckBoxListMouseHandler(this));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	
	@Override
	public Insets getInsets() {
		return new Insets(5, 5, 5, 5);
	}
}
