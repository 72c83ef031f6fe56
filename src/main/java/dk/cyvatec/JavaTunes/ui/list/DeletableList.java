/*
 * A JList over a PlaylistModel whose rows can be deleted with the Delete key, reordered by
 * dragging from the left edge, and acted on through a right-click QueueMenu. ListKeyHandler routes
 * Delete to removeSelected, DragReorderHandler moves rows inside the model, and ListListeners
 * routes right-clicks to showContextMenu. Enter and double-clicks do nothing.
 */
package dk.cyvatec.JavaTunes.ui.list;

import dk.cyvatec.JavaTunes.ui.PlaylistModel;
import dk.cyvatec.JavaTunes.ui.QueueMenu;
import dk.cyvatec.JavaTunes.DialogHelper;

import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.text.Position;

import dk.cyvatec.util.AppContext;

/**
 * A list that allows its items to be removed from its model using the
 * keyboard
 */
public class DeletableList extends JList implements ListActions, ListEvents {

	AppContext owner;

	/**
	 * Built on the first right-click and reused afterwards; the model must be a PlaylistModel for
	 * the cast to succeed.
	 */
	QueueMenu contextMenu;

	public DeletableList(AppContext owner, ListModel model) {
		super(model);
		this.owner = owner;
		ListKeyHandler.install(this, this);
		DragSelectHandler.install(this);
		ListListeners.bindListeners(this, this);

		DragReorderHandler reorderHandler = new DragReorderHandler(
				this);
		this.addMouseListener(reorderHandler);
		this.addMouseMotionListener(reorderHandler);

	}

	public void showContextMenu(MouseEvent e) {

		if (contextMenu == null) {
			contextMenu = new QueueMenu((PlaylistModel) getModel());
		}

		contextMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	public void doubleClicked(MouseEvent evt) {

	}

	public void selectionChanged(Object selectedItem) {

	}

	public int getNextMatch(String prefix, int startIndex, Position.Bias bias) {
		return -1;
	}

	public void activate() {
		// do nothing
	}

	public void deleteSelection() {
		removeSelected();
	}

	public void removeSelected() {

		// Nothing is removed when DialogHelper.confirmIfNeeded returns false.
		if (DialogHelper.confirmIfNeeded(null) == false)
			return;

		PlaylistModel model = (PlaylistModel) getModel();
		if (model.getSize() > 0) {
			int[] indices = getSelectedIndices();
			// The lowest selected row is kept so the selection can move to the row that took its
			// place. For example, with 5 rows and rows 3 and 4 removed, 3 exceeds the new last
			// index 2, so row 2 is selected.
			int minIndex = getSelectedIndex();

			if (indices.length > 0) {
				model.removeIndices(indices);
				// make sure that the selected index is within bounds
				if (minIndex > model.getSize() - 1)
					minIndex = model.getSize() - 1;

				// minIndex is -1 once the model is empty, so no row is selected.
				if (minIndex >= 0) {
					setSelectedIndex(minIndex);
					ensureIndexIsVisible(minIndex);
				}

			}
		}

		if (model.getSize() == 0)
			clearSelection();
	}

}
