package dk.cyvatec.JavaTunes;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseAdapter extends MouseAdapter {
	final TrackInfoPanel owner;

	PopupMouseAdapter(TrackInfoPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only the right button refreshes the menu and shows it at the click point.
		boolean rightClick = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;

		if (rightClick) {
			owner.popupMenu.updateMenuState();
			owner.popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
