/*
 * Panel that shows text in a line wrapping text area inside a scroll pane, with a 5 pixel margin
 * around the text and fixed 7 pixel insets around the panel.
 */
package dk.cyvatec.JavaTunes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class TextAreaPanel extends JPanel {
	Component content;
	JTextArea textArea = new JTextArea();
	JScrollPane scrollPane = new JScrollPane(textArea);

	public TextAreaPanel(Component content, boolean border) {
		this.content = content;

		textArea.setLineWrap(true);
		textArea.setMargin(new Insets(5, 5, 5, 5));

		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Fixed insets apply regardless of any border set on the panel.
	 */
	@Override
	public Insets getInsets() {
		return new Insets(7, 7, 7, 7);
	}

	/**
	 * Moving the caret to 0 scrolls back to the start of the new text.
	 */
	public void showText(String text) {
		textArea.setText(text);
		textArea.setCaretPosition(0);
	}

}
