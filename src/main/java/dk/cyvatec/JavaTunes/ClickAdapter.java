/*
 * Makes each completed mouse click on the watched component reload the owning CoverPanel; a press
 * alone does nothing.
 */
package dk.cyvatec.JavaTunes;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickAdapter extends MouseAdapter {
	final CoverPanel owner;

	ClickAdapter(CoverPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent me) {
	}

	@Override
	public void mouseClicked(MouseEvent me) {
		owner.reload();
	}
}
