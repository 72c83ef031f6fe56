package dk.cyvatec.JavaTunes;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Rows of a form: a label on the left, its field on the right.
 */
public class LabeledRowFactory {

	private static final int fieldWidth = 120;

	/**
	 * Fixes the width and keeps the preferred height.
	 */
	public static void setFixedWidth(JComponent component, int width) {
		Dimension size = new Dimension(width, component.getPreferredSize().height);
		component.setPreferredSize(size);
		component.setMinimumSize(size);
		component.setMaximumSize(size);
	}

	public static JPanel createRow(String label, JComponent field) {
		return createSizedRow(label, field, fieldWidth);
	}

	public static JPanel createSizedRow(String label, JComponent field, int width) {
		setFixedWidth(field, width);
		JPanel row = new JPanel(new BorderLayout(10, 0));
		row.add(new JLabel(label), BorderLayout.CENTER);
		row.add(field, BorderLayout.EAST);
		return row;
	}
}
