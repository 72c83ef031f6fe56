/*
 * Maps between display names and class names of the installed Swing look and feels, and applies
 * the stored choice at start up. applyLookAndFeel reads the class name from Settings; if none is
 * stored it picks Nimbus when installed, otherwise the platform's system look and feel. It then
 * marks Nimbus as active when that is what took effect and sets a shared plain 12 point Dialog
 * font for lists, labels, panels and menus. Any failure is logged, so start up continues with
 * whatever look and feel is current.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import dk.cyvatec.b.Log;

class LookAndFeelUtil {
	public static String[] getLookAndFeelNames() {
		UIManager.LookAndFeelInfo lf[] = UIManager.getInstalledLookAndFeels();
		String[] lfNames = new String[lf.length];
		for (int i = 0; i < lf.length; i++) {
			lfNames[i] = lf[i].getName();
		}
		return lfNames;
	}

	/**
	 * Returns null when no installed look and feel has this display name.
	 */
	public static String getClassNameFor(String lookAndFeelName) {
		UIManager.LookAndFeelInfo lf[] = UIManager.getInstalledLookAndFeels();
		for (int i = 0; i < lf.length; i++) {
			if (lf[i].getName().equals(lookAndFeelName))
				return lf[i].getClassName();
		}
		return null;
	}

	/**
	 * Reverse of getClassNameFor; returns null when the class name is not installed.
	 */
	public static String getNameFor(String className) {
		UIManager.LookAndFeelInfo lf[] = UIManager.getInstalledLookAndFeels();
		for (int i = 0; i < lf.length; i++) {
			if (lf[i].getClassName().equals(className))
				return lf[i].getName();
		}
		return null;
	}

	public static void applyLookAndFeel() {
		try {
			String className = Settings
					.getString(Settings.lookAndFeelKey);
			
			if (className != null) {
				try {
					// A stored class that no longer exists is ignored, leaving the current look
					// and feel in place.
					UIManager.setLookAndFeel(className);
					
				} catch (ClassNotFoundException e) {
				}
			} else {
				// prefer Nimbus, fall back to the system look and feel
				className = findNimbusClassName();
				UIManager.setLookAndFeel(className);
				
			}			
			// remember that Nimbus is active
			if (UIManager.getLookAndFeel().getName().equals("Nimbus"))
				AppPaths.nimbusActive = true;
			
			
			// Must run after setLookAndFeel, which installs new defaults that would otherwise
			// replace these fonts.
			FontUIResource resource = new FontUIResource("Dialog", Font.PLAIN,
					12);

			UIManager.put("List.font", resource);
			UIManager.put("Label.font", resource);
			UIManager.put("Panel.font", resource);
			UIManager.put("Menu.font", resource);
			UIManager.put("MenuItem.font", resource);
			UIManager.put("CheckBoxMenuItem.font", resource );							

		} catch (Exception e) {
			Log.info("LookAndFeel:" + e);
		}
	}
	
	private static String findNimbusClassName() {
		UIManager.LookAndFeelInfo lf[] = UIManager.getInstalledLookAndFeels();
		
		for (int i = 0; i < lf.length; i++) {
			if (lf[i].getName().equals("Nimbus")) {
				return lf[i].getClassName();
			}
		}
		
		// Fallback when no installed entry is named Nimbus.
		return UIManager.getSystemLookAndFeelClassName();
	}
}
