/*
 * Passes the lowest selected index of a list selection to the owning duplicate finder dialog once
 * the user finishes changing the selection.
 */
package dk.cyvatec.JavaTunes.ui;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PlaylistSelectionListener implements ListSelectionListener {
	final DuplicateFinderDialog owner;

	PlaylistSelectionListener(DuplicateFinderDialog owner) {
		this.owner = owner;
	}

	public void valueChanged(ListSelectionEvent e) {
		// Events fired while the selection is still being dragged are skipped, so selectPair runs
		// once per final selection.
		if (e.getValueIsAdjusting()) {
			return;
		}

		// The cast requires this listener to be registered on a ListSelectionModel, which must be
		// the event source.
		ListSelectionModel lsm = (ListSelectionModel) e.getSource();

		if (lsm.isSelectionEmpty()) {
			return;
		} else {
			// Find out which indexes are selected.
			int selectedIndex = lsm.getMinSelectionIndex();
			owner.selectPair(selectedIndex);
		}
	}
}
