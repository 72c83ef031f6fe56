package dk.cyvatec.JavaTunes.ui.list;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This selection listener notifies a ListEvents about selection changes in
 * the JList, unless the selected index lies beyond the model
 */
class SelectionNotifier implements ListSelectionListener {

	private final JList list;

	private final ListEvents listener;

	SelectionNotifier(JList list, ListEvents listener) {

		this.list = list;
		this.listener = listener;
	}

	public void valueChanged(ListSelectionEvent e) {

		// Only the final event of an adjusting series is forwarded.
		if (e.getValueIsAdjusting())
			return;

		int size = list.getModel().getSize();

		// With no selection the index is -1, so this passes and the listener receives null.
		if (list.getSelectedIndex() < size)
			listener.selectionChanged(list.getSelectedValue());
	}
}
