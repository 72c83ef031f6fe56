/*
 * Attaches the click handler and the selection notifier that feed a ListEvents from a JList.
 */
package dk.cyvatec.JavaTunes.ui.list;

import javax.swing.JList;

class ListListeners {

	public static void bindListeners(ListEvents listener, JList target) {
		target.addMouseListener(new ListClickHandler(listener));
		target.addListSelectionListener(new SelectionNotifier(target, listener));

	}
}
