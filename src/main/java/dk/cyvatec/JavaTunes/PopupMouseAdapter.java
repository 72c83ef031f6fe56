package dk.cyvatec.JavaTunes;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseAdapter extends MouseAdapter {
	final TrackInfoPanel owner;

	PopupMouseAdapter(TrackInfoPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Mask 4 is InputEvent.BUTTON3_MASK, the right button; only then is the menu refreshed and
		// shown at the click point.
		boolean rightClick = (e.getModifiers() & 4) != 0;

		if (rightClick) {
			owner.popupMenu.updateMenuState();
			owner.popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
