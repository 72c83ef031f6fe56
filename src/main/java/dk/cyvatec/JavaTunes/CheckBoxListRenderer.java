/*
 * Renders list cells whose values are JCheckBox objects by restyling and returning each value
 * itself, so the checkbox held in the list model is what gets painted.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class CheckBoxListRenderer implements ListCellRenderer {
	final SortableList parentList;
	
	protected CheckBoxListRenderer(SortableList parentList)	{
		this.parentList = parentList;
	}
	
	public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The value is cast without a check, so every list element must be a JCheckBox or
		// rendering throws ClassCastException.
		final JCheckBox checkBox = (JCheckBox) value;
		
		// Colors, font and enabled state come from parentList rather than from the list argument,
		// and the selection flag picks between normal and selection colors and borders.
		checkBox.setBackground(isSelected ? parentList.getSelectionBackground() : parentList.getBackground());
		checkBox.setForeground(isSelected ? parentList.getSelectionForeground() : parentList.getForeground());
		checkBox.setEnabled(parentList.isEnabled());
		checkBox.setFont(parentList.getFont());
		checkBox.setFocusPainted(false);
		checkBox.setBorderPainted(true);
		checkBox.setBorder(isSelected ? UIManager.getBorder("List.focusCellHighlightBorder") : SortableList.emptyBorder);
		
		return checkBox;
	}
}
