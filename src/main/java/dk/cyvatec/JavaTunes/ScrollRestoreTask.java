/*
 * Runnable that puts back a saved vertical scroll position and list selection; the scroll pane is
 * fetched from the owner when the task runs, not when it is built.
 */
package dk.cyvatec.JavaTunes;

import javax.swing.JList;

class ScrollRestoreTask implements Runnable {
	final LibraryTabs owner;
	final int scrollPosition;
	final JList list;
	final int selectedIndex;

	ScrollRestoreTask(LibraryTabs owner, int scrollPosition, JList list, int selectedIndex) {
		this.owner = owner;
		this.scrollPosition = scrollPosition;
		this.list = list;
		this.selectedIndex = selectedIndex;
	}

	public void run() {
		owner.currentScrollPane().getVerticalScrollBar().setValue(scrollPosition);
		list.setSelectedIndex(selectedIndex);
	}
}
