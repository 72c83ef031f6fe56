/*
 * Selects list rows by typed letters or digits, asking each Searchable row whether it matches the
 * key. A new key selects the first matching row from the top. Repeating the same key moves to the
 * next row if that row also matches.
 */
package dk.cyvatec.JavaTunes.ui.list;

import dk.cyvatec.JavaTunes.model.Searchable;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JList;

/**
 * This KeyListener provides a type ahead search functionality, and should be
 * installed on JLists using Searchable items.
 */

class TypeAheadKeyHandler implements KeyListener {
	int matchIndex = -1;
	/**
	 * The value '_' means no run is active; only letters and digits get through, so it never
	 * equals a typed key and forces a scan from the top.
	 */
	char lastChar = '_';

	JList list;

	public static void install(JList list) {

		TypeAheadKeyHandler l = new TypeAheadKeyHandler();
		l.list = list;
		list.addKeyListener(l);
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {

		char keyChar = e.getKeyChar();
		keyChar = Character.toLowerCase(keyChar);

		if (!Character.isLetterOrDigit(keyChar))
			return;

		int length = list.getModel().getSize();

		// Suppose rows 2 and 3 match 'a'. Typing a, a, a selects row 2, then row 3; on the third
		// press row 4 does not match, so row 3 stays selected and the run resets, and the next 'a'
		// selects row 2 again.
		if (lastChar == keyChar) {
			if (matchIndex < length - 1
					&& ((Searchable) list.getModel().getElementAt(
							matchIndex + 1)).matches(keyChar)) {
				matchIndex = matchIndex + 1;
				list.ensureIndexIsVisible(matchIndex);
				list.setSelectedIndex(matchIndex);
				lastChar = keyChar;

			} else
				lastChar = '_';

		} else {

			for (int i = 0; i < length; i++) {
				if (((Searchable) list.getModel().getElementAt(i)).matches(keyChar)) {
					matchIndex = i;
					list.ensureIndexIsVisible(matchIndex);
					list.setSelectedIndex(matchIndex);
					lastChar = keyChar;
					break;
				}
			}
		}

	}
}
