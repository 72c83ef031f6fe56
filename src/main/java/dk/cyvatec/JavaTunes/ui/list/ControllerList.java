/*
 * A JList that installs the shared key, drag-select, type-ahead, click and selection handlers. It
 * forwards Enter, double-clicks and selection changes to a ListController. Delete and the context
 * menu reach empty methods.
 */
package dk.cyvatec.JavaTunes.ui.list;

import dk.cyvatec.JavaTunes.ui.ListController;

import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.text.Position;

public class ControllerList extends JList implements ListActions, ListEvents {

	public ListController controller;

	public ControllerList(ListController controller, ListModel model) {
		super(model);
		ListKeyHandler.install(this, this);
		DragSelectHandler.install(this);
		TypeAheadKeyHandler.install(this);
		ListListeners.bindListeners(this, this);
		this.controller = controller;

	}

	/**
	 * Returning -1 makes JList's built-in prefix navigation find nothing, leaving typed keys to
	 * TypeAheadKeyHandler.
	 */
	public int getNextMatch(String s, int i, Position.Bias bias) {
		return -1;
	}

	public void showContextMenu(MouseEvent e) {

	}

	public void doubleClicked(MouseEvent evt) {
		controller.itemsActivated(this);
	}

	public void selectionChanged(Object selectedItem) {
		controller.selectionChanged(selectedItem);
	}

	public void deleteSelection() {

	}

	public void activate() {
		controller.itemsActivated(this);
	}

}
