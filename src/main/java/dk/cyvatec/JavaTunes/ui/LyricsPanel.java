/*
 * Shows lyrics in a line-wrapping text area inside a scroll pane.
 */
package dk.cyvatec.JavaTunes.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class LyricsPanel extends JPanel
{
	JTextArea textArea = new JTextArea();
	JScrollPane scrollPane = new JScrollPane(textArea);
	Component owner;
	
	public LyricsPanel(Component co, boolean border)
	{		
		owner = co;
		textArea.setLineWrap(true);	
		textArea.setMargin(new Insets(5, 5, 5, 5));
		
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
	}
	
	/**
	 * A fixed 7-pixel inset on every side, whatever border is set.
	 */
	public Insets getInsets() { return new Insets(7, 7, 7, 7); }

	public void setLyrics(String lyrics)
	{
		textArea.setText(lyrics);
		// Moves the caret to the start so the scroll pane shows the top of the new text.
		textArea.setCaretPosition(0);
	}

}
