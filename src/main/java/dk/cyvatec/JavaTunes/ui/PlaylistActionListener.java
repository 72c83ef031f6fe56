/*
 * Forwards every action event it receives to the owning duplicate finder dialog so it refreshes
 * its views.
 */
package dk.cyvatec.JavaTunes.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlaylistActionListener implements ActionListener {
	final DuplicateFinderDialog owner;

	PlaylistActionListener(DuplicateFinderDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.refreshViews();
	}
}
