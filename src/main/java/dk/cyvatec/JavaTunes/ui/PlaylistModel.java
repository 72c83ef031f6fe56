/*
 * ListModel over a plain ArrayList of playlist items. Each mutator changes the list first and then
 * notifies every registered listener with the affected index range, in the order the listeners
 * were added.
 */
package dk.cyvatec.JavaTunes.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class PlaylistModel
implements javax.swing.ListModel {
	ArrayList items = new ArrayList();
	ArrayList listeners = new ArrayList();
	
	public void setItems(ArrayList newItems) {
		// The ranges end at the last index; an empty list has no range to report.
		if (items.size() > 0)
			fireIntervalRemoved(0, items.size() - 1);
		// The given list itself is kept, not a copy, so later changes made to it by the caller
		// send no events.
		items = newItems;
		if (newItems.size() > 0)
			fireIntervalAdded(0, newItems.size() - 1);
	}
	
	public void addListDataListener(javax.swing.event.ListDataListener l) {
		listeners.add(l);
	}
	
	public void removeListDataListener(javax.swing.event.ListDataListener l) {
	}
	
	public void removeItem(int index) {
		removeIndices(new int[] { index });
	}
	
	public void insertItem(int index, Object item) {
		items.add(index, item);
		fireItemAdded(index);
	}
	
	public void addItem(Object item) {
		items.add(item);
		fireItemAdded(items.size() - 1);
	}
	
	private void fireItemAdded(int index) {
		fireIntervalAdded(index, index);
	}
	
	public void fireContentsChanged(int indexFrom, int indexTo) {
		Iterator itr = listeners.iterator();
		while (itr.hasNext()) {
			javax.swing.event.ListDataListener listener = 
				(javax.swing.event.ListDataListener) itr.next();
			listener.contentsChanged(new javax.swing.event.ListDataEvent(this, javax.swing.event.ListDataEvent.CONTENTS_CHANGED, indexFrom, indexTo));
		}
	}
	
	public void fireIntervalAdded(int indexFrom, int indexTo) {
		Iterator itr = listeners.iterator();
		while (itr.hasNext()) {
			javax.swing.event.ListDataListener listener = 
				(javax.swing.event.ListDataListener) itr.next();
			listener.intervalAdded(new javax.swing.event.ListDataEvent(this, javax.swing.event.ListDataEvent.INTERVAL_ADDED, indexFrom, indexTo));
		}
	}
	
	private void fireIntervalRemoved(int indexFrom, int indexTo) {
		Iterator itr = listeners.iterator();
		while (itr.hasNext()) {
			javax.swing.event.ListDataListener listener = 
				(javax.swing.event.ListDataListener) itr.next();
			listener.intervalRemoved(new javax.swing.event.ListDataEvent(this, javax.swing.event.ListDataEvent.INTERVAL_REMOVED, indexFrom, indexTo));
		}
	}
	
	/**
	 * Removes from the last index to the first so the earlier indexes stay valid, which expects
	 * them in ascending order. For example, {2, 5, 7} removes 7, then 5, then 2, and reports the
	 * range 2..7.
	 */
	public void removeIndices(int[] indexes) {
		if (indexes.length > 0) {
			for (int i = indexes.length - 1; i != -1; i--) {
				items.remove(indexes[i]);
			}
			fireIntervalRemoved(indexes[0], indexes[indexes.length - 1]);
		}
	}
	
	/**
	 * Shifts the items between the two indexes one step toward fromIndex, then puts the moved item
	 * at toIndex. For example, [A,B,C,D] moving 0 to 2 gives [B,C,A,D], and moving 3 to 1 gives
	 * [A,D,B,C]; both report the changed range between the two indexes.
	 */
	public void moveItem(int fromIndex, int toIndex) {
		Object from = getElementAt(fromIndex);
		int first = fromIndex < toIndex  ? fromIndex : toIndex;
		int last = fromIndex < toIndex  ? toIndex : fromIndex;
		if (fromIndex < toIndex) {
			for (int i = first; i < last; i++) {
				items.set(i, getElementAt(i + 1));
			}
			items.set(last, from);
		}
		else {
			for (int i = last; i > first; i--) {
				items.set(i, getElementAt(i - 1));
			}
			items.set(first, from);
		}
		
		fireContentsChanged(first, last);
	}
	
	public Object getElementAt(int index) {
		return items.get(index);
	}
	
	public int getSize() {
		return items.size();
	}
	
	public void shuffle() {
		Collections.shuffle(items);
		fireContentsChanged(0, items.size() - 1);
	}
}
