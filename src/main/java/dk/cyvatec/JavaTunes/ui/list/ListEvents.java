/*
 * Callbacks that ListClickHandler and SelectionNotifier make for a list's mouse and selection
 * events.
 */
package dk.cyvatec.JavaTunes.ui.list;

import java.awt.event.MouseEvent;

interface ListEvents {

	void showContextMenu(MouseEvent e);

	void selectionChanged(Object selectedItem);

	void doubleClicked(MouseEvent evt);

}
