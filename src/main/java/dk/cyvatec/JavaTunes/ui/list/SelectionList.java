/*
 * A JList of songs or playlist entries that reports to a ListController and passes itself as
 * SongSource to its right-click SongPopupMenu. Enter and double-clicks call itemsActivated, and
 * selection changes go to the controller. Delete asks the controller to delete the selected items
 * only when adjustSelection is true. The menu is built on the first right-click and refreshed
 * before each show.
 */
package dk.cyvatec.JavaTunes.ui.list;

import dk.cyvatec.JavaTunes.ui.ListController;
import dk.cyvatec.JavaTunes.ui.SongPopupMenu;
import dk.cyvatec.JavaTunes.SongSource;
import dk.cyvatec.JavaTunes.model.PlaylistEntry;
import dk.cyvatec.JavaTunes.model.Song;

import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.text.Position;

public class SelectionList extends JList implements ListActions, ListEvents,
		SongSource {

	public ListController controller;

	public Song[] getSongs() {

		// A selected PlaylistEntry is unwrapped to its song and any other value is cast to Song,
		// so other types fail with ClassCastException; the result keeps the selection order.
		Object[] list = getSelectedValues();

		Song[] selected = new Song[list.length];

		for (int i = 0; i < selected.length; i++) {

			if (list[i] instanceof PlaylistEntry) {
				PlaylistEntry d = (PlaylistEntry) list[i];
				selected[i] = d.song;
			} else {
				selected[i] = (Song) list[i];
			}

		}

		return selected;

	}

	private boolean adjustSelection;

	SongPopupMenu trackMenu;

	public SelectionList(ListController controller, ListModel model,
			boolean adjustSelection) {
		super(model);
		ListKeyHandler.install(this, this);
		TypeAheadKeyHandler.install(this);
		DragSelectHandler.install(this);
		ListListeners.bindListeners(this, this);
		this.adjustSelection = adjustSelection;
		this.controller = controller;
	}

	public int getNextMatch(String s, int i, Position.Bias bias) {
		return -1;
	}

	public void showContextMenu(MouseEvent e) {
		if (trackMenu == null)
			trackMenu = new SongPopupMenu(this, false);

		trackMenu.updateItemStates();
		trackMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	public void doubleClicked(MouseEvent evt) {
		controller.itemsActivated(this);
	}

	public void selectionChanged(Object selectedItem) {
		controller.selectionChanged(selectedItem);
	}

	public void deleteSelection() {
		if (!adjustSelection)
			return;

		// The lowest selected row is read before the controller changes the model. If the deleted
		// rows were at the end, it equals the new size and steps back one: with 5 rows and rows 3
		// and 4 deleted, the size is 3, so row 2 is selected.
		int minIndex = getMinSelectionIndex();
		controller.deleteSelectedItems();

		// make sure that the selected index is within bounds
		setSelectedIndex(minIndex);
		int nr = getModel().getSize();
		if (nr > 0) {
			if (minIndex == nr)
				minIndex--;
			setSelectedIndex(minIndex);
			ensureIndexIsVisible(minIndex);
		}
	}

	public void activate() {
		controller.itemsActivated(this);
	}

}
