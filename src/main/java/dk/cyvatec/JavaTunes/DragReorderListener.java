/*
 * Lets the user reorder a JList by dragging rows. A press records the starting row and, if it
 * lands near the left edge, arms the drag and shows a move cursor. The matching release picks the
 * target row and asks the list's model, cast to PlaylistModel, to move the item.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Cursor;
import java.awt.dnd.DragSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

class DragReorderListener 
extends MouseAdapter {
	private JList list;
	private int fromIndex = 0;
	private int toIndex = 0;
	private boolean dragStarted;
	
	public DragReorderListener(JList list) {
		this.list = list;
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		fromIndex = list.locationToIndex(e.getPoint());
		// Only a press within 15 pixels of the left edge starts a drag; a press anywhere else
		// leaves normal selection alone.
		if (e.getPoint().getX() > 15) {
			dragStarted = false;
		} else {
			dragStarted = true;
			list.setCursor(DragSource.DefaultMoveDrop); 
		}
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		if (!dragStarted) return;
		
		toIndex = list.locationToIndex(e.getPoint());
		// locationToIndex returns -1 when there is no row to hit, and dropping on the start row
		// needs no move.
		if (toIndex != fromIndex && fromIndex != -1 && toIndex != -1) {
			moveItem();
		}
		
		list.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	private void moveItem() {
		if (!dragStarted ) return;
		
		PlaylistModel list_model = (PlaylistModel) list.getModel();
		
		list_model.moveItem(fromIndex, toIndex);
		
		list.clearSelection();
	}
}
