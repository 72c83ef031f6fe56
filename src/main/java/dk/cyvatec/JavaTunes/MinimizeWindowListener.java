package dk.cyvatec.JavaTunes;

import dk.cyvatec.util.Log;

import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MinimizeWindowListener extends WindowAdapter {

	final Dispatcher frame;

	MinimizeWindowListener(Dispatcher parent) {
		frame = parent;
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
		Log.debug("windowDeiconified");
	}

	@Override
	public void windowIconified(WindowEvent e) {
		Log.debug("windowIconified");
		if (frame.exiting) 
			return;
		if (Settings.getBoolean(Settings.minimizeToTopBarKey)) {
			Log.debug("minimizeToTop()");
			frame.minimizeToTopBar();
		} else if (Settings.getBoolean(Settings.minimizeToSysTrayKey) && AppPaths.javaVersion > 15 && SystemTray.isSupported()) {
			try {
				TrayIconRestoreListener list = new TrayIconRestoreListener(this);
				SystemTray tray = SystemTray.getSystemTray();
				TrayIcon trayIcon = new TrayIcon(Icons.iconImage, "JavaTunes", null);
				trayIcon.addMouseListener(list);
				tray.add(trayIcon);
				frame.setVisible(false);
			} catch (Exception ee) {

			}
		}
	}
}
