/*
 * Shows the modal confirmation dialog. confirmIfNeeded answers true without showing it when
 * confirmation is off or the dialog reports a remembered choice.
 */
package dk.cyvatec.JavaTunes;

import dk.cyvatec.JavaTunes.ui.ConfirmDialog;
import javax.swing.JFrame;

public class DialogHelper {

	public static boolean confirmEnabled = false;

	public static boolean showDialog(JFrame owner) {
		ConfirmDialog dialog = new ConfirmDialog(owner, true);
		dialog.setVisible(true);
		return dialog.isConfirmed();
	}

	public static boolean confirmIfNeeded(JFrame owner) {
		if (!confirmEnabled) {
			return true;
		}
		ConfirmDialog dialog = new ConfirmDialog(owner, true);
		if (dialog.isRemembered()) {
			return true;
		}
		dialog.setVisible(true);
		return dialog.isConfirmed();
	}

}
