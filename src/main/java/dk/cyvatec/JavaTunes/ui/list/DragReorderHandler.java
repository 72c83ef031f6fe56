/*
 * Lets the user reorder a PlaylistModel by pressing within 15 pixels of the list's left edge and
 * releasing over another row. The press arms the handler and shows a move cursor. The release
 * passes the press and release rows to the model's moveItem and restores the default cursor.
 */
package dk.cyvatec.JavaTunes.ui.list;

import dk.cyvatec.JavaTunes.ui.PlaylistModel;

import java.awt.Cursor;
import java.awt.dnd.DragSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * This mouse listener adds reordering of a PlaylistModel using drag and drop on
 * a JList.
 */
class DragReorderHandler extends MouseAdapter {
	private JList list;
	private int pressIndex = 0;
	private int releaseIndex = 0;

	private boolean armed;

	public DragReorderHandler(JList list) {
		this.list = list;
	}

	public void mousePressed(MouseEvent e) {
		pressIndex = list.locationToIndex(e.getPoint());

		if (e.getPoint().getX() > 15)
			armed = false;
		else {
			armed = true;
			list.setCursor(DragSource.DefaultMoveDrop);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (armed == false)
			return;

		releaseIndex = list.locationToIndex(e.getPoint());
		// Equal rows, or -1 as JList returns for an empty model, move nothing; pressing row 2 and
		// releasing on row 5 calls moveItem(2, 5).
		if (releaseIndex != pressIndex && pressIndex != -1 && releaseIndex != -1)
			moveItem();

		Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
		list.setCursor(cursor);
	}

	private void moveItem() {
		if (armed == false)
			return;

		((PlaylistModel) list.getModel()).moveItem(pressIndex, releaseIndex);
		list.clearSelection();
	}
}
