/*
 * Maps between display names and class names of the installed Swing look-and-feels and applies the
 * configured one at startup. When no setting exists, applyLookAndFeel falls back to Nimbus, or to
 * the system look-and-feel if Nimbus is absent. It records whether Nimbus is active and, for touch
 * screens, enlarges rows, fonts and scroll bars.
 */
package dk.cyvatec.JavaTunes;

import dk.cyvatec.JavaTunes.ui.ListRowRenderer;
import dk.cyvatec.util.Log;
import java.awt.Font;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.plaf.FontUIResource;

public class LookAndFeels {

	public static String[] getLookAndFeelNames() {
		LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();
		String[] names = new String[infos.length];
		for (int i = 0; i < infos.length; i++) {
			names[i] = infos[i].getName();
		}
		return names;
	}

	/**
	 * Returns null when no installed look-and-feel has this display name.
	 */
	public static String getClassNameForName(String name) {
		LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();
		for (int i = 0; i < infos.length; i++) {
			if (infos[i].getName().equals(name)) {
				return infos[i].getClassName();
			}
		}

		return null;
	}

	public static String getNameForClassName(String className) {
		LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();
		for (int i = 0; i < infos.length; i++) {
			if (infos[i].getClassName().equals(className)) {
				return infos[i].getName();
			}
		}

		return null;
	}

	/**
	 * Needs to run before Swing components are created, because they pick up UIManager defaults
	 * when built. Any failure is only logged, leaving Swing's default look.
	 */
	public static void applyLookAndFeel() {
		try {
			String className = Settings.getNonEmptySetting(Settings.lookAndFeelKey);
			if (className == null) {
				className = findNimbusClassName();
			}

			UIManager.setLookAndFeel(className);
			AppFiles.isNimbus = UIManager.getLookAndFeel().getName().equals("Nimbus");
			if (Settings.getBooleanSetting(Settings.touchScreenZoomKey)) {
				// Touch-screen zoom sets rows to 26 pixels, buttons and combo boxes to 16-point
				// Dialog font, and scroll bars to 40 wide.
				ListRowRenderer.rowHeight = 26;
				FontUIResource f = new FontUIResource("Dialog", Font.PLAIN, 16);
				UIManager.getLookAndFeelDefaults().put("Button.font", f);
				UIManager.getLookAndFeelDefaults().put("ComboBox.font", f);
				UIManager.getLookAndFeelDefaults().put("ScrollBar.width", 40);
			}
		} catch (Exception e) {
			Log.error("LookAndFeel", e);
		}
	}

	private static String findNimbusClassName() {
		LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();
		for (LookAndFeelInfo info : infos) {
			if (info.getName().equals("Nimbus")) {
				return info.getClassName();
			}
		}
		return UIManager.getSystemLookAndFeelClassName();
	}
}
