/*
 * Reacts to the controller window being minimized by moving it to the top bar or to the system
 * tray, as the settings choose, and only logs when it is restored.
 */
package dk.cyvatec.JavaTunes.ui;

import dk.cyvatec.JavaTunes.Icons;
import dk.cyvatec.JavaTunes.Settings;
import dk.cyvatec.util.Log;

import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MinimizeWindowListener extends WindowAdapter {

	final ListController frame;

	MinimizeWindowListener(ListController parent) {
		frame = parent;
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
		Log.log("windowDeiconified");
	}

	@Override
	public void windowIconified(WindowEvent e) {
		Log.log("windowIconified");
		// Does nothing while the application is exiting.
		if (frame.exiting) 
			return;
		// The top-bar setting takes precedence when both options are on.
		if (Settings.getBooleanSetting(Settings.minimizeToTopBarKey)) {
			Log.log("minimizeToTop()");
			frame.minimizeToTopBar();
		} else if (Settings.getBooleanSetting(Settings.minimizeToSysTrayKey) && SystemTray.isSupported()) {
			try {
				TrayIconRestoreListener list = new TrayIconRestoreListener(this);
				SystemTray tray = SystemTray.getSystemTray();
				TrayIcon trayIcon = new TrayIcon(Icons.iconImage, "JavaTunes", null);
				trayIcon.addMouseListener(list);
				tray.add(trayIcon);
				// Reached only after the tray icon was added, so a failed tray setup leaves the
				// window visible, since the catch ignores the error.
				frame.setVisible(false);
			} catch (Exception ee) {

			}
		}
	}
}
