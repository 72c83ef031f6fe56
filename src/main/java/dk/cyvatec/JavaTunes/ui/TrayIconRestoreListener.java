package dk.cyvatec.JavaTunes.ui;

import java.awt.Frame;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the tray icon removes it and shows the window again.
 */
class TrayIconRestoreListener extends MouseAdapter {

	final MinimizeWindowListener owner;

	TrayIconRestoreListener(MinimizeWindowListener owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		SystemTray.getSystemTray().remove((TrayIcon) e.getSource());
		owner.frame.setVisible(true);
		owner.frame.setExtendedState(Frame.NORMAL);
	}
}
